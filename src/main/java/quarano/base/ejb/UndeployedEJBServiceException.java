package quarano.base.ejb;

/**
 * 배포되지 않은 EJB 서비스를 처리하면서 발생하는 오류코드를 담는 UndeployedEJBServiceException 클래스<p>
 *
 */

public class UndeployedEJBServiceException extends EJBServiceException {

	/**
	 * Subclass of EJBServiceException, so any catch of EJBServiceException also catches this.
	 */
	public UndeployedEJBServiceException() {
	}
	

	public UndeployedEJBServiceException( String msg ) {
		super( msg );
	}
	

	public UndeployedEJBServiceException( String msg, Throwable rootCause ) {
		super( msg, rootCause );
	}
	

	public UndeployedEJBServiceException( Throwable rootCause ) {
		super( rootCause );
	}
}
