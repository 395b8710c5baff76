/*
 * Exception for a failed alarm socket send: AlarmManager wraps the IOException in it, then marks
 * that user as logged out.
 */
package quarano.admin.alarm;

import quarano.base.dao.BaseDaoException;

/**
 * Alarm Exception
 *
 */
public class AlarmException extends BaseDaoException {
	
	public AlarmException() {
		super();
	}
	public AlarmException(String msg) {
		super(msg);
	}
	public AlarmException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}
	public AlarmException (Throwable rootCause) {
		super (rootCause);
	}
}
