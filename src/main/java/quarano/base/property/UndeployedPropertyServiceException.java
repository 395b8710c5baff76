package quarano.base.property;

/**
 * Thrown when a named property element is not deployed. The PropertyService lookup helpers catch
 * it and return null or the default instead.
 */
public class UndeployedPropertyServiceException	extends PropertyServiceException
{
	/**
	 * Default constructor
	 */
	public UndeployedPropertyServiceException()
	{
	}

	/**
	 * Create a UndeployedPropertyServiceException with message
	 */
	public UndeployedPropertyServiceException( String msg )
	{
		super(msg);
	}

	/**
	 * Create a UndeployedPropertyServiceException with message and nested root cause exception
	 */
	public UndeployedPropertyServiceException( String msg, Throwable rootCause )
	{
		super(msg, rootCause);
	}

	/**
	 * Create a UndeployedPropertyServiceException with nested root cause exception
	 */
	public UndeployedPropertyServiceException( Throwable rootCause )
	{
		super(rootCause);
	}
}
