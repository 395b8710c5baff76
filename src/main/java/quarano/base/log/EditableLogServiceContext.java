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
	 * Hashtable (nullable) target Get the context config.
	 */
	Hashtable getContextConfig (String target);
	
	/**
	 * Hashtable (nullable) syncList Sync the client map with that of server.
	 */
	Hashtable syncConfig (Hashtable syncList);
	
	/**
	 * Hashtable (nullable) session id log service context information.
	 */
	Hashtable syncContext (String sessionId);
	
	/**
	 * Hashtable (nullable) session id Synchronize the verbose setting.
	 */
	Hashtable syncVerbose (String sessionId);
	
	/**
	 * Hashtable (nullable) String (nullable) Synchronize the default service element.
	 */
	Hashtable syncDefaultElement (String sessionId);
	
	/**
	 * Hashtable (nullable) Synchronize the log service config.
	 */
	Hashtable syncLogServiceConfig (String sessionId, String target, String cmd, String serviceElementName);
}
