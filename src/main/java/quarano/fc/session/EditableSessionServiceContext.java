/*
 * Adds to SessionServiceContext and EditableServiceContext a setter for the default element name
 * and sync methods that each return a Hashtable, built from a given config table, a target name or
 * a session id.
 */
package quarano.fc.session;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;

public interface EditableSessionServiceContext extends SessionServiceContext,
		EditableServiceContext
{

	public void setDefaultElement(String elementName);

	public Hashtable getContextConfig(String target);

	public Hashtable syncConfig(Hashtable config);

	public Hashtable syncContext(String sessionId);

	public Hashtable syncVerbose(String sessionId);

	public Hashtable syncDefaultElement(String sessionId);

	public Hashtable syncSessionServiceConfig(String sessionId,
			String target, String cmd, String serviceElementName);
}
