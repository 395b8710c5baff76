/*
 * Repository config that also exposes a property name.
 */
package quarano.base.property;

import quarano.base.repository.RepositoryServiceConfig;

public interface PropertyServiceConfig	extends	RepositoryServiceConfig
{
	public String	getPropertyName();
}
