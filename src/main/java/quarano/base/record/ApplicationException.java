package quarano.base.record;

/**
 * 업무 처리 시 발생한 Error를 처리하는 Exception
 * 
 */
public class ApplicationException extends JDTOException
{
	/**
	 * @param code
	 */
	public ApplicationException(String code)
	{
		super(code);
	}

	/**
	 * @param code
	 * @param msg
	 */
	public ApplicationException(String code, String msg)
	{
		super(code, msg);
	}

	/**
	 * @param code
	 * @param ex
	 */
	public ApplicationException(String code, Throwable ex)
	{
		super(code, ex);
	}

	/**
	 * @param code
	 * @param msg
	 * @param ex
	 */
	public ApplicationException(String code, String msg, Throwable ex)
	{
		super(code, msg, ex);
	}
	
	/**
	 * @param causeException
	 */
	public ApplicationException( JDTOException causeException)
	{
		// Code and message come from the cause, and the cause itself becomes the nested exception,
		// so getCode still reports the original error code.
		super(causeException.getCode(), causeException.getMessage(), causeException);
	}

}
