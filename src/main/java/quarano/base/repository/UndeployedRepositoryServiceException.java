/*
 * Subtype of RepositoryServiceException declared by RepositoryServiceContext.getRepository; its
 * constructors only forward the message and root cause, so handlers for the parent type catch it
 * too.
 */
package quarano.base.repository;

/**
 * class UndeployedRepositoryServiceException
 */
public class UndeployedRepositoryServiceException extends RepositoryServiceException {
	public UndeployedRepositoryServiceException() {
	}

	public UndeployedRepositoryServiceException(String msg) {
		super(msg);
	}

	public UndeployedRepositoryServiceException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public UndeployedRepositoryServiceException(final Throwable rootCause) {
		super(rootCause);
	}
}
