package quarano.base.repository;

import java.util.EventListener;

/**
 * Listener interface for {@link Repository} objects. 
 */
public interface RepositoryListener extends EventListener {

	/**
	 * Signals that the repository was loaded.
	 * 
	 * @param evt The RepositoryEvent containing repository and the RepositoryServiceConfig
	 */
	public void repositoryDidLoad(RepositoryEvent evt);
	
	/**
	 * Signals that a repository is about to be stored.
	 * 
	 * @param evt The RepositoryEvent containing repository to be stored and the RepositoryServiceConfig
	 * depicting the store details.
	 */
	public void repositoryWillStore(RepositoryEvent evt);
}
