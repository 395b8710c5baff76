/*
 * Checked exception for the code service and its sources; the four constructors pass the message
 * and root cause unchanged to BaseDaoException.
 */
package quarano.admin.code;

import quarano.base.dao.BaseDaoException;

/**
 * Used to contain exceptions occurring in this package.
 */
public class CodeServiceException extends BaseDaoException {

	public CodeServiceException() {
		super();

	}

	public CodeServiceException(String msg) {
		super(msg);

	}

	public CodeServiceException(String msg, Throwable rootCause) {
		super(msg, rootCause);

	}

	public CodeServiceException(Throwable rootCause) {
		super(rootCause);

	}

}
