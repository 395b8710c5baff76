/*
 * Exception type of the message service. MessageService.init and store rethrow other
 * ServiceExceptions as this type, keeping their message and root cause.
 */
package quarano.base.message;

import quarano.base.internal.ServiceException;

public class MessageServiceException extends ServiceException
{

			/**
	 * Default Constructor.
	 */

	public MessageServiceException()
	{
	}

		public MessageServiceException(String errorMessage)
	{
		super(errorMessage);
	}

		public MessageServiceException(String errorMessage, Throwable rootCause)
	{
		super(errorMessage, rootCause);
	}

		public MessageServiceException(Throwable rootCause)
	{
		super(rootCause);
	}

}
