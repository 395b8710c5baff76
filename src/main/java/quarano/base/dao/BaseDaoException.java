/*
 * Carries DAO failures as a ServiceException; each constructor hands its message and/or cause
 * unchanged to the parent constructor.
 */
package quarano.base.dao;

import quarano.base.internal.ServiceException;

public class BaseDaoException extends ServiceException{
    /**
     * Constructor with no arguments
     */
    public BaseDaoException() {
    	super();
    }
    /**
     * Constructor
     * @param message Exception message
     */
    public BaseDaoException(String message) {
    	super(message);
    }
    
    public BaseDaoException(String message, Throwable throwable){
    	super(message,throwable);
    }
    public BaseDaoException(Throwable throwable){
    	super(throwable);
    }
}
