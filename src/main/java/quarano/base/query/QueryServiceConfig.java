package quarano.base.query;

import quarano.base.internal.ServiceConfig;

/**
 * A service configuration protocol that is used in query service.
 */

public interface QueryServiceConfig 
  extends ServiceConfig
{
  /**
	 * Returns the query name for the query element.
	 * 
	 */
  public String getQueryName();
  
  /**
	 * Returns the config file's alias
	 * 
	 */
  public String getConfigAlias();
  
  /**
	 * Returns the config file's directory
	 * 
	 */
  public String getConfigDir();
  
  
  /**
   * Returns whether the query element is on preload(pre-loading).
   *
   * @return boolean
   */
  public boolean isPreLoad();
}
