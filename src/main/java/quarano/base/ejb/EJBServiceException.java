/*
 * Exception for EJB service failures; each constructor only passes its message and root cause on
 * to ServiceException.
 */
package quarano.base.ejb;

import quarano.base.internal.ServiceException;

/**
 * EJB 서비스처리하면서 발생하는 오류코드를 담는 EJBServiceException 클래스<p>
 *
 */

public class EJBServiceException extends ServiceException {
	

	public EJBServiceException() {
	}
	

	public EJBServiceException( String msg ) {
		super( msg );
	}
	

	/**
	 * EJBService uses this form to rewrap any other ServiceException, keeping its message and root
	 * cause.
	 */
	public EJBServiceException( String msg, Throwable rootCause ) {
		super( msg, rootCause );
	}
	

	public EJBServiceException( Throwable rootCause ) {
		super( rootCause );
	}
}
