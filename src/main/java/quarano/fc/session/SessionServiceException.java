/*
 * Exception raised by the session service; each of its four constructors passes the message and
 * root cause unchanged to ServiceException.
 */
package quarano.fc.session;

import quarano.base.internal.ServiceException;

public class SessionServiceException extends ServiceException {

	public SessionServiceException() {
		super();
	}

	/**
	 * @param msg
	 */
	public SessionServiceException(String msg) {
		super(msg);
	}

	/**
	 * @param msg
	 * @param rootCause
	 */
	public SessionServiceException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	/**
	 * @param rootCause
	 */
	public SessionServiceException(Throwable rootCause) {
		super(rootCause);
	}

}
