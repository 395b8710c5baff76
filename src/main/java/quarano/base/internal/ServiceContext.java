/*
 * Gives read access to one service's configured elements: each ServiceConfig by name, which names
 * are deployed and how many, plus a context Hashtable per name.
 */
package quarano.base.internal;

import java.util.Enumeration;
import java.util.Hashtable;

public interface ServiceContext {

	public String getServiceName();
	
	public boolean getVerbose();
	
	public ServiceConfig getServiceConfig(String name);
	
	public boolean hasServiceConfig(String name);
	
	public boolean isDeployed(String name);
	
	public Enumeration serviceElementNames();
	
	public int getServiceElementCount();
	
	public Enumeration deployedServiceElementNames();
	
	public int getDeployedServiceElementCount();	

	public Hashtable getContextConfig(String name);
}
