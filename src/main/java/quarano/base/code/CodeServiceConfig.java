/*
 * Repository service config for the code service, adding a code-name accessor.
 */
package quarano.base.code;

import quarano.base.repository.RepositoryServiceConfig;

public interface CodeServiceConfig extends RepositoryServiceConfig
{
	public String getCodeName();
}
