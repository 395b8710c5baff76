/*
 * Editable query service context that loads a repository from a QueryServiceConfig and stores a
 * service element's configuration back. It syncs queries, configuration, context, verbosity and
 * the default element, each sync returning a Hashtable. It also holds environment parameters,
 * deployment of service elements, the default element and loaded repositories by service name.
 */
package quarano.base.query;

import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;
import quarano.base.repository.RepositoryServiceException;

public interface EditableQueryServiceContext extends QueryServiceContext, EditableServiceContext 
{
	public void loadRepository(QueryServiceConfig config) throws QueryServiceException;
	public void setEnvParam(String envName, String envValue);
	public Hashtable getEnvParam();
	public QueryServiceConfig storeRepository(String serviceElementName) throws QueryServiceException;
	/**
	 * Variant taking a command, a value list and CLOB data; it can also fail with a
	 * RepositoryServiceException.
	 */
	public QueryServiceConfig storeRepository(String serviceElementName, String cmd, LinkedList valueList, Hashtable CLOBData) throws QueryServiceException, RepositoryServiceException;
	public Hashtable syncQuery(String sessionId, String target, String cmd, String serviceElementName, String queryName);
	/**
	 * Returns the column names for a query id and may throw UndeployedQueryServiceException.
	 */
	public String[] getColumnNames(String qID) throws UndeployedQueryServiceException;
	public ServiceConfig setDefaultElement(final String elementName);
	public String getDefaultElement();
	public void setDeployed(final String serviceElementName);
	public void setRepositoryData(final Hashtable table);
	public void setRepositoryListenerData(final Hashtable table);
	public Hashtable syncConfig(final Hashtable table);
	public Hashtable syncContext(final String sessionId);
	public Hashtable syncVerbose(final String sessionId);
	public Hashtable syncDefaultElement(final String sessionId);
	public Hashtable syncQueryServiceConfig(final String sessionId, final String target, final String cmd, final String serviceElementName);
	public boolean isDefaultElement(final String name);
	public BaseRepository getLoadedRepository(String serviceName);
	public String getRepositoryType();
}
