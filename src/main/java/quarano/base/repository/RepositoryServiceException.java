/*
 * Exception for repository failures; its four constructors pass the message and root cause
 * straight to ServiceException, and the stores wrap their IOExceptions in it.
 */
package quarano.base.repository;

import quarano.base.internal.ServiceException;

/**
 * class RepositoryServiceException
 */
public class RepositoryServiceException extends ServiceException {
	public RepositoryServiceException() {
	}

	public RepositoryServiceException(String msg) {
		super(msg);
	}

	public RepositoryServiceException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public RepositoryServiceException(final Throwable rootCause) {
		super(rootCause);
	}
}
