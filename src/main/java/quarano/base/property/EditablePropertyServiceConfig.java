/*
 * Merges property config and editable repository config into one type.
 */
package quarano.base.property;

import quarano.base.repository.EditableRepositoryServiceConfig;

public interface EditablePropertyServiceConfig extends	PropertyServiceConfig,
														EditableRepositoryServiceConfig
{
}
