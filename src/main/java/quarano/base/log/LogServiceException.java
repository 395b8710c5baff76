package quarano.base.log;

import quarano.base.internal.ServiceException;

/**
 * log service If a log service relevant exception is thrown, this Exception should be throwned.
 * 
 */
public class LogServiceException
		extends ServiceException {
	/**
	 * Constructor.
	 */
	public LogServiceException () {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public LogServiceException (String msg) {
		super(msg);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public LogServiceException (String msg, Throwable rootCause) {
		super(msg, rootCause);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public LogServiceException (Throwable rootCause) {
		// Cause-only form; LogService.store uses it when translating a ServiceException.
		super(rootCause);
	}
}
