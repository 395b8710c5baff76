package quarano.base.query;

import java.util.HashMap;
import java.util.LinkedList;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.ServiceContext;

/**
 * A service context protocol for an service that is used in
 * query service.
 */

public interface QueryServiceContext 
  extends ServiceContext
{
  /** default message name */
  public static final String DEFAULT_MESSAGE_NAME = "default.query";

    /**
	 * Returns the context's QueryServiceConfig with service elment name. 
	 *
	 * @return QueryServiceConfig
	 * @param serviceElementName required
	 */
  public QueryServiceConfig getQueryServiceConfig(String serviceElementName);

	/**
	 * Returns the BaseRepository with specified queryName.
	 * <br>if queryName is null then return default BaseRepository
	 * @return BaseRepository
	 */
	public BaseRepository getBaseRepository(String queryName)
      throws UndeployedQueryServiceException;

	/**
	 * Returns the default BaseRepository.
	 * @return BaseRepository
	 */
	public BaseRepository getBaseRepository()
      throws UndeployedQueryServiceException;
  
  /**
   * Sets the initialized repository-type. 
   * @param repositoryType
   */
  public void setRepositoryType(String repositoryType);
  
  /**
   * get a static SQL statement with stmtKey.
   *
   * @return String
   */
  public String getSQL(String stmtKey)
    throws QueryServiceException;
  
  /**
   * get SQL statement with added statement by specified paramter Map object.
   *
   * @return String
   */
  public String getSQL(String stmtKey, HashMap params)
    throws QueryServiceException;
  
  /**
   * get JDBC Service name
   *
   * @return String
   */
  public String getJDBCServiceName(String stmtKey);
  
  /**
   * get SQL parameter(key) array from SQL string
   *
   * @return Object[]
   */
  public Object[] getSQLParam(String stmtKey);
  
  /**
   * get SQL parameter(key) list from SQL string
   *
   * @return LinkedList
   */
  public LinkedList getSQLParamList(String stmtKey);
  
}
