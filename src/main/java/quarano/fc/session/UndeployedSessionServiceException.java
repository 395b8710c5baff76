/*
 * A subtype of SessionServiceException, so any handler catching SessionServiceException also
 * receives it; its four constructors pass the message and cause unchanged to the parent.
 */
package quarano.fc.session;

public class UndeployedSessionServiceException extends SessionServiceException {

	public UndeployedSessionServiceException() {
		super();
	}

	/**
	 * @param msg
	 */
	public UndeployedSessionServiceException(String msg) {
		super(msg);
	}

	/**
	 * @param msg
	 * @param rootCause
	 */
	public UndeployedSessionServiceException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	/**
	 * @param rootCause
	 */
	public UndeployedSessionServiceException(Throwable rootCause) {
		super(rootCause);
	}

}
