package quarano.fc.session;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;

/**
 * Extends SessionServiceContext with editing calls; each sync method returns its result as a
 * Hashtable.
 */
public interface EditableSessionServiceContext extends SessionServiceContext,
		EditableServiceContext
{

	public void setDefaultElement(String elementName);

	public Hashtable getContextConfig(String elementName);

	public Hashtable syncConfig(Hashtable config);

	public Hashtable syncContext(String elementName);

	public Hashtable syncVerbose(String elementName);

	public Hashtable syncDefaultElement(String elementName);

	public Hashtable syncSessionServiceConfig(String serviceElementName,
			String location, String name, String value);
}
