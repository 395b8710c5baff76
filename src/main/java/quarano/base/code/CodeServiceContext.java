/*
 * Read side of the code-service context: it looks up string-array repositories by name or by
 * default, and throws UndeployedCodeServiceException when they are unavailable.
 */
package quarano.base.code;

import quarano.base.repository.RepositoryServiceContext;
import quarano.base.repository.StringArrayRepository;

public interface CodeServiceContext extends RepositoryServiceContext
{
	public final static String DEFAULT_QUERY_NAME = "default.code";


	public CodeServiceConfig getCodeServiceConfig(String serviceElementName);
	public StringArrayRepository getStringArrayRepository(String repositoryName) throws UndeployedCodeServiceException;
	public StringArrayRepository getStringArrayRepository() throws UndeployedCodeServiceException;
}
