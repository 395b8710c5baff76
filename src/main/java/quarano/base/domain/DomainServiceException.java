/*
 * Domain-layer subtype of ServiceException whose four constructors each pass their message, root
 * cause or both straight to the superclass.
 */
package quarano.base.domain;

import quarano.base.internal.ServiceException;

public class DomainServiceException extends ServiceException {
	public DomainServiceException() {
		super();
	}
	
	public DomainServiceException(String msg) {
		super(msg);
	}
	
	public DomainServiceException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }
	
	public DomainServiceException(Throwable rootCause) {
        super(rootCause);
    }
}
