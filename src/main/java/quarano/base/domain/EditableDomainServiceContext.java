package quarano.base.domain;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;

/**
 * Adds setters and sync operations to DomainServiceContext. The sync methods take plain strings,
 * including the numeric maxUser and maxEJB limits, and return a Hashtable.
 */
public interface EditableDomainServiceContext extends
		DomainServiceContext, EditableServiceContext {
	
	public void setDefaultElement(String serviceElementName);
	
	public void setMachineConfigData(Hashtable machineConfigData);
	
	public void setMachineConfig(String machineName, MachineConfig machineConfig);
	
	public void removeMachineConfig(String machineName);
	
	public Hashtable getContextConfig(String machineType);
	
	public Hashtable syncConfig(Hashtable configHt);
	
	public Hashtable syncContext(String machineType);
	
	public Hashtable syncVerbose(String verbose);
	
	public Hashtable syncDefaultElement(String serviceElementName);
	
	public Hashtable syncDomainServiceConfig(String domainName, String instanceName, String maxUser, String maxEJB);
	
	public Hashtable syncInstanceConfig(String machineName, String instanceName, String instType, String ipAddr, String port);
	
	public Hashtable syncMachineConfig(String machineName, String machineIp, String machineOs, String machineCpu);

}
