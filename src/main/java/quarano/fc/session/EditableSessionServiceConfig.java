/*
 * Extends the read-only session service config and EditableServiceConfig with setters for the
 * attribute-modification and replication flags, location and description, and for the element
 * Hashtable, which can be set whole or one name at a time.
 */
package quarano.fc.session;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceConfig;

public interface EditableSessionServiceConfig extends SessionServiceConfig, EditableServiceConfig
{

	public void setAttributeModification(boolean attributeModification);

	public void setLocation(String location);

	public void setReplication(boolean replication);

	public void setElements(Hashtable elements);

	public void setElement(String name, String value);

	public void remove(String name);

	public void setDescription(String description);
}
