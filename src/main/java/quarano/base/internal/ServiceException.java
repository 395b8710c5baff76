package quarano.base.internal;

public class ServiceException extends Exception
{
	/**
	 * The cause is kept here and not passed to super, so getCause() returns null. Use
	 * getRootCause() to reach it.
	 */
	private Throwable m_rootCause = null;

	/**
	 * Constructor.
	 */
	public ServiceException()
	{
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param String
	 *          message of this exception
	 */
	public ServiceException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructor.
	 * 
	 * @param String
	 *          message of this exception
	 * @param Throwable
	 *          cause root exception of this exception
	 */
	public ServiceException(String msg, Throwable rootCause)
	{
		super(msg);
		m_rootCause = rootCause;
	}

	/**
	 * Constructor.
	 * 
	 * @param Throwable
	 *          cause root exception of this exception
	 */
	public ServiceException(Throwable rootCause)
	{
		// rootCause must not be null, since its message is read here.
		this(rootCause.getMessage(), rootCause);
	}

	/**
	 * Returns message of this exception.
	 * 
	 * @return String message of this exception.
	 */
	public String getMessage()
	{
		return super.getMessage();
	}

	/**
	 * Returns root exception of this exception.
	 * 
	 * @return Throwable root exception of this exception
	 */
	public Throwable getRootCause()
	{
		return m_rootCause;
	}
}
