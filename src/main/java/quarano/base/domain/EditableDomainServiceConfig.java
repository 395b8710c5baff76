/*
 * Write side of DomainServiceConfig: it adds setters for the domain defaults, URL and monitoring
 * settings on top of what EditableServiceConfig already offers. It also adds operations to store,
 * replace or remove InstanceConfig entries, each identified by an instance config name.
 */
package quarano.base.domain;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceConfig;

public interface EditableDomainServiceConfig extends
		DomainServiceConfig, EditableServiceConfig {
	
	public void setDefaultMaxUser(int defaultMaxUser);
	
	public void setDefaultMaxUserReturnPage(String maxUserReturnPage);
	
	public void setDefaultMaxEJB(int defaultMaxEJB);
	
	public void setDefaultMaxEJBReturnCode(String maxEJBReturnCode);
	
	public void setDomainURL(String domainURL);
	
	public void setPeakPointControl(boolean peakPointControl);
	
	public void setMonitoringInterval(int monitoringInterval);
	
	public void setApplicationCheckPage(String applicationUserCheckPage);
	
	public void setDomainURIPrefixType(String domainURIPrefixType);
	
	public void setDomainURIPrefix(String domainURIPrefix);
	
	public void setDomainName(String defaultDomainName);
	
	/**
	 * Takes the instance table as a raw Hashtable, whereas setInstanceConfig and
	 * removeInstanceConfig change one named entry at a time.
	 */
	public void setInstanceConfigData(Hashtable instanceConfigData);
	
	public void setInstanceConfig(String instanceConfigName, InstanceConfig instanceConfig);
	
	public void removeInstanceConfig(String instanceConfigName);

}
