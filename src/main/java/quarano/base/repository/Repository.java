package quarano.base.repository;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Generic Repository interface. Repositories make data available via unique keys.
 * Concrete implementations specify a datatype and set up
 * data structures to store data instances.
 * 
 * Configuration data like file names or URLs is passed in via a RepositoryServiceConfig
 * and retrieved via RepositoryServiceConfig.getParameter(...).
 * Repositories implement load() and store() to store and re-read the
 * repository content from a storage instance.
 */
public interface Repository extends Serializable, Cloneable {

	/**
	 * Passes the repository service config to be used by the repository.
	 * @param config a RepositoryServiceConfig instance used to configure the repository
	 */
	public void setRepositoryServiceConfig(RepositoryServiceConfig config);

	/**
	 * Clone repository.
	 * 
	 * @return Object clone of current repository
	 */
	public Object clone();
	
	/**
	 * Load data from the defined storage. The data input is controlled by 
	 * the data in the RepositoryServiceConfig.
	 * 
	 * @param config RepositoryServiceConfig used to control access to file, URL or the like.
	 */
	public void load(RepositoryServiceConfig config)
	throws RepositoryServiceException;

	/**
	 * Put data to the storage. The data output is controlled by 
	 * the data in the RepositoryServiceConfig.
	 *  
	 * @param config RepositoryServiceConfig used to control access to file, URL or the like.
	 */
	public void store(RepositoryServiceConfig config)
	throws RepositoryServiceException;

	/**
	 * Load data from text representation in stream
	 * and add to repository. RepositoryServiceConfig should give necessary delimiters/parameters to parse
	 * in-data.
	 * 
	 * @param in InputStream used for data input
	 * @param config RepositoryServiceConfig that controls repository
	 */
	public void loadFrom(InputStream in, RepositoryServiceConfig config)
	throws RepositoryServiceException;

	/**
	 * Write in text representation to a stream
	 * what is currently in repository. RepositoryServiceConfig should allow to control what is 
	 * written to stream.
	 * 
	 * @param out OutputStream used to store data to
	 * @param config RepositoryServiceConfig that controls repository
	 */
	public void writeTo(OutputStream out, RepositoryServiceConfig config)
	throws RepositoryServiceException;
	
}
