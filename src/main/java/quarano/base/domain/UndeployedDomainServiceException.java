/*
 * Subtype of DomainServiceException, so handlers for that type or for ServiceException also catch
 * it. Each constructor forwards its arguments unchanged.
 */
package quarano.base.domain;

public class UndeployedDomainServiceException extends DomainServiceException {
	public UndeployedDomainServiceException() {
		super();
	}
	
	public UndeployedDomainServiceException(String msg) {
		super(msg);
	}
	
	public UndeployedDomainServiceException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }
	
	public UndeployedDomainServiceException(Throwable rootCause) {
        super(rootCause);
    }
}
