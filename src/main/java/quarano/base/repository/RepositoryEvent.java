package quarano.base.repository;

import java.util.EventObject;

/**
 * Represents events occurring on Repository objects.  
 */
public class RepositoryEvent extends EventObject {

    /** Config object attached to this event */
    private RepositoryServiceConfig m_config = null; 
	
	/**
	 * Constructor. This constructor will pass src to super(..)
	 * 
	 * @param src the Repository which causes the event
	 * @param config a RepositoryServiceConfig attached to the event
	 */
	public RepositoryEvent(Repository src, RepositoryServiceConfig config) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(src);
		m_config = config; 
	}

	/**
	 * Retrieve the Repository that produced this event.
	 * 
	 * @return Repository the event is produced for
	 */
	public Repository getRepository(){
		// The cast holds because the constructor only accepts a Repository as source.
		return (Repository)super.getSource();
	}
	
	/**
	 * Get the RepositoryServiceConfig attached to this event.
	 * 
	 * @return RepositoryServiceConfig the metadata controlling the repository behavior
	 */
	public RepositoryServiceConfig getRepositoryServiceConfig(){
		return m_config;
	}
}
