/*
 * The write-side view of a repository service context. It loads and stores named repositories,
 * keeps their listeners and the default element, and offers Hashtable-based sync calls keyed by
 * session id or target.
 */
package quarano.base.repository;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;

public interface EditableRepositoryServiceContext 
	extends RepositoryServiceContext, EditableServiceContext 
{
	public ServiceConfig setDefaultElement(String element);
	public Repository getLoadedRepository(String name);
	/**
	 * There are two storeRepository overloads. This one takes only a name, returns a config and
	 * may throw; the one below takes the repository object and returns nothing.
	 */
	public RepositoryServiceConfig storeRepository(String name)
		throws RepositoryServiceException;
	public RepositoryServiceConfig loadRepository(String name)
		throws RepositoryServiceException;
	public void storeRepository(String name, Repository repository);
	public void setRepositoryData(Hashtable data);
	public RepositoryListener getRepositoryListener(String name);
	public void setRepositoryListenerData(Hashtable data);
	public void setDeployed(String serviceElementName);
	public Hashtable getContextConfig(String target);
	public Hashtable syncConfig(Hashtable data);
	public Hashtable syncContext(String sessionId);
	public Hashtable syncVerbose(String sessionId);
	public Hashtable syncDefaultElement(String sessionId);
	public Hashtable syncRepositoryServiceConfig(String sessionId, String target, String cmd, String serviceElementName);	
}
