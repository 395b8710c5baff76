package quarano.base.domain;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;

/**
 * Adds setters and sync operations to DomainServiceContext. The sync methods take the session id
 * and, where they apply, the target, command and config names as plain strings, and return a Hashtable.
 */
public interface EditableDomainServiceContext extends
		DomainServiceContext, EditableServiceContext {
	
	public void setDefaultElement(String serviceElementName);
	
	public void setMachineConfigData(Hashtable machineConfigData);
	
	public void setMachineConfig(String machineName, MachineConfig machineConfig);
	
	public void removeMachineConfig(String machineName);
	
	public Hashtable getContextConfig(String target);
	
	public Hashtable syncConfig(Hashtable configHt);
	
	public Hashtable syncContext(String sessionId);
	
	public Hashtable syncVerbose(String sessionId);
	
	public Hashtable syncDefaultElement(String sessionId);
	
	public Hashtable syncDomainServiceConfig(String sessionId, String target, String cmd, String serviceElementName);
	
	public Hashtable syncInstanceConfig(String sessionId, String target, String cmd, String serviceElementName, String instanceElementName);
	
	public Hashtable syncMachineConfig(String sessionId, String target, String cmd, String machineConfigName);

}
