/*
 * Unchecked exception type with an optional message.
 */
package quarano.base.internal;

public class NotInitializedServiceException extends RuntimeException {

	public NotInitializedServiceException() {
	}

	public NotInitializedServiceException(String msg) {
		super(msg);
	}
}
