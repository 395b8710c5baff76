/*
 * Read-only view of one domain's settings: default user and EJB limits with the page or code
 * returned when they are exceeded, the URL and URI prefix, peak point and monitoring settings,
 * per-instance configs looked up by instance ID, and environment and parameter properties.
 */
package quarano.base.domain;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quarano.base.internal.ServiceConfig;

public interface DomainServiceConfig extends ServiceConfig
{
	public int getDefaultMaxUser();
	public String getDefaultMaxUserReturnPage();
	public int getDefaultMaxEJB();
	public String getDefaultMaxEJBReturnCode();
	public String getDomainURL();

	public boolean getPeakPointControl();
	public int getMonitoringInterval();
	public String getApplicationCheckPage();	
	public String getDomainURIPrefixType();
	public String getDomainURIPrefix();
    public String getDomainName();
	public int getInstanceConfigCount(String domain);
	public InstanceConfig getInstanceConfig(String instanceId);
	public Hashtable getInstanceConfigData();	
	public Enumeration getInstanceConfigNames();

	public String getEnvironmentName();
	public Properties getEnvironment();
	
	public Properties getParameter();
}
