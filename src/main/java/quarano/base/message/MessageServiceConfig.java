/*
 * Read access to one message config; isPreLoad decides whether init loads an undeployed
 * repository.
 */
package quarano.base.message;

import quarano.base.internal.ServiceConfig;

public interface MessageServiceConfig extends ServiceConfig 
{

	public String getMessageName();
	
	public String getConfigAlias();
	public String getConfigDir();

	public boolean isPreLoad();
}
