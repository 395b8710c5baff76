package quarano.base.internal;

/**
 * 사용자 정의 서비스 수행에 따른 예외 발생
 */
public class UserDefinedServiceException extends Exception
{
	private Throwable m_rootCause = null;

	public UserDefinedServiceException()
	{
		super();
	}

	public UserDefinedServiceException(String msg)
	{
		super(msg);
	}

	/**
	 * Exception을 생성
	 * 
	 * @param msg
	 *            일반 메시지
	 * @param rootCause
	 *            원인
	 */
	public UserDefinedServiceException(String msg, Throwable rootCause)
	{
		super(msg);
		m_rootCause = rootCause;
	}

	/**
	 * The constructor with root cause
	 * 
	 * @param rootCause
	 *            원인
	 */
	public UserDefinedServiceException(Throwable rootCause)
	{
		this(rootCause.getMessage(), rootCause);
	}

	@Override
	public String getMessage()
	{
		return super.getMessage();
	}

	/**
	 * 원인 리턴
	 * 
	 * @return Throwable
	 */
	public Throwable getRootCause()
	{
		return m_rootCause;
	}
}
