/*
 * MessageServiceException subtype declared by getBaseRepository and getColumnNames; its
 * constructors only pass their arguments to the parent.
 */
package quarano.base.message;

public class UndeployedMessageServiceException extends MessageServiceException
{

			/**
	 * Default Constructor.
	 */

	public UndeployedMessageServiceException()
	{
	}

		public UndeployedMessageServiceException(String errorMessage)
	{
		super(errorMessage);
	}

		public UndeployedMessageServiceException(String errorMessage, Throwable rootCause)
	{
		super(errorMessage, rootCause);
	}

		public UndeployedMessageServiceException(Throwable rootCause)
	{
		super(rootCause);
	}
}
