package quarano.base.repository;

import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceConfigFilter;

/**
 * Implementation of an {@link quarano.base.internal.ServiceConfigFilter} which
 * accepts RepositoryServiceConfigs whose isPreLoad() flag matches the flag of the filter.
 * 
 * Default behavior is to accept preload configs.
 * 
 */
public class PreLoadServiceConfigFilter implements ServiceConfigFilter {
	
	private boolean m_isPreLoad = true;
	
	/**
	 * Constructor
	 * 
	 * @param isPreLoad preload flag set for this filter
	 */
	public PreLoadServiceConfigFilter(boolean isPreLoad){
		m_isPreLoad = isPreLoad;
	}
	
	/**
	 * Constructor. Calls PreLoadServiceConfigFilter(true)
	 */
	public PreLoadServiceConfigFilter(){
		this(true);
	}
	
	/**
	 * @see quarano.base.internal.ServiceConfigFilter#accept(ServiceConfig)
	 */
	public boolean accept(ServiceConfig config) {
		// A config that is not a RepositoryServiceConfig throws ClassCastException here.
		return accept((RepositoryServiceConfig) config);
	}
	
	/**
	 * Checks whether a given RepositoryServiceConfig passes the condition imposed by
	 * this filter.
	 * 
	 * @param config RepositoryServiceConfig to be checked
	 * @return true if isPreLoad flag matches filter, false otherwise
	 */
	public boolean accept(RepositoryServiceConfig config) {
		// The flags must be equal, so a filter built with false accepts only configs that are not
		// preloaded.
		if(config.isPreLoad() == m_isPreLoad){
			return true;
		}
		return false;
	}
}
