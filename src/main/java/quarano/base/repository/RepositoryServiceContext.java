/*
 * Gives access to a service's repositories by name or as the default, and to their configurations,
 * together with the names and count of the repositories that are loaded.
 */
package quarano.base.repository;

import java.util.Enumeration;

import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceContext;

/**
 * interface RepositoryServiceContext
 */
public interface RepositoryServiceContext extends ServiceContext {
	public final static String DEFAULT_REPOSITORY_NAME = "default.repository";
	
	public String getDefaultElement();
	public boolean isDefaultElement(String element);
	public ServiceConfig getDefaultServiceConfig();
	public RepositoryServiceConfig getRepositoryServiceConfig(String name);
	/**
	 * Both getRepository forms throw UndeployedRepositoryServiceException, a subtype of
	 * RepositoryServiceException, so a handler for the parent type also catches them.
	 */
	public Repository getRepository(String name) throws UndeployedRepositoryServiceException;
	public Repository getRepository() throws UndeployedRepositoryServiceException;
	public Enumeration loadedRepositoryNames();
	public boolean isLoaded(String name);
	public int getLoadedRepositoryCount();
}
