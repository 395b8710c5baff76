/*
 * Gives UserDefinedService no-op defaults: both init forms, store and destroy do nothing, and sync
 * returns null. Subclasses override only the lifecycle steps they need.
 */
package quarano.base.internal.impl;

import java.util.Hashtable;

import quarano.base.internal.UserDefinedService;
import quarano.base.internal.UserDefinedServiceException;

/**
 * Abstract implementation class of the UserDefinedService interface.
 *  
 */
public abstract class AbstractUserDefinedService implements
		UserDefinedService {
	
	public void init() throws UserDefinedServiceException {
	}
	
	public void init(Hashtable parameter) throws UserDefinedServiceException {
	}
	
	/**
	 * Returns null rather than an empty table, so callers of the default have to handle null.
	 */
	public Hashtable sync(Hashtable syncList) throws UserDefinedServiceException {
		return null;
	}

	public void store() throws UserDefinedServiceException {
	}

	public void destroy() throws UserDefinedServiceException {
	}
	
}
