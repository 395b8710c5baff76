package quarano.base.property;

import quarano.base.repository.RepositoryServiceException;

/**
 * Base exception of this package. Init and store rethrow it unchanged and wrap other
 * ServiceExceptions into it, keeping the root cause.
 */
public class PropertyServiceException extends RepositoryServiceException
{
	/**
	 * Default constructor
	 */
	public PropertyServiceException()
	{
	}

	/**
	 * Create a PropertyServiceException with message
	 */
	public PropertyServiceException( String msg )
	{
		super(msg);
	}

	/**
	 * Create a PropertyServiceException with message and nested root cause exception
	 */
	public PropertyServiceException( String msg, Throwable rootCause )
	{
		super(msg, rootCause);
	}

	/**
	 * Create a PropertyServiceException with nested root cause exception
	 */
	public PropertyServiceException( Throwable rootCause )
	{
		super(rootCause);
	}
}
