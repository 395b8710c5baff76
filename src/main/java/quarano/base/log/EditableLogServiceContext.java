package quarano.base.log;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;

/**
 * LogServiceContext for Editing.
 * 
 */
public interface EditableLogServiceContext
		extends LogServiceContext, EditableServiceContext {
	
	/**
	 * ServiceConfig (nullable) {@link ServiceConfig} service element name Set the default service config (log).
	 */
	ServiceConfig setDefaultElement (String serviceElementName);
	
	/**
	 * Hashtable (nullable) service element name Get the context config.
	 */
	Hashtable getContextConfig (String serviceElementName);
	
	/**
	 * Hashtable (nullable) syncList Sync the client map with that of server.
	 */
	Hashtable syncConfig (Hashtable syncList);
	
	/**
	 * Hashtable (nullable) service element name log service context information.
	 */
	Hashtable syncContext (String serviceElementName);
	
	/**
	 * Hashtable (nullable) service element name Synchronize the verbose setting.
	 */
	Hashtable syncVerbose (String serviceElementName);
	
	/**
	 * Hashtable (nullable) String (nullable) Synchronize the default service element.
	 */
	Hashtable syncDefaultElement (String serviceElementName);
	
	/**
	 * Hashtable (nullable) Synchronize the log service config.
	 */
	Hashtable syncLogServiceConfig (String serviceElementName, String logName, String target, String directory);
}
