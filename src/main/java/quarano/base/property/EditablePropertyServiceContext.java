/*
 * Extends the property context with editable operations; PropertyService calls setLogger from its
 * sync-based init for each deploy config, and syncProperty returns a Hashtable.
 */
package quarano.base.property;

import java.util.Hashtable;

import quarano.base.internal.ServiceException;
import quarano.base.repository.EditableRepositoryServiceContext;

public interface EditablePropertyServiceContext	extends	PropertyServiceContext,
														EditableRepositoryServiceContext
{
	public Hashtable syncProperty(	String	sessionId,
									String	target,
									String	cmd,
									String	serviceElementName,
									String	propertyName);
	
	public void	setLogger(	String	serviceElementName)
		throws ServiceException;
}
