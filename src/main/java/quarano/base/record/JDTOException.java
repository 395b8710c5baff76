/*
 * Checked exception that carries a string error code beside the usual message, with an optional
 * cause kept in its own field.
 */
package quarano.base.record;

/**
 * Record에 관련한 Exception
 * 
 *
 *
 */
public class JDTOException extends Exception
{
	private String code = null;
	private Throwable ex = null;

	/**
	 * With no msg argument, getMessage() returns null.
	 */
	public JDTOException(String code)
	{
		super();
		
		this.code = code;
		
	}
	public JDTOException(String code, String msg)
	{
		super(msg);
		
		this.code = code;
	}
	
	public JDTOException(String code, Throwable ex)
	{
		super();
		
		this.code = code;
		// The cause goes only into this field, not to Exception's constructor; read it back with
		// getNestedException().
		this.ex = ex;
	}
	
	public JDTOException(String code, String msg, Throwable ex)
	{
		super(msg);
		
		this.code = code;
		this.ex = ex;
	}

	/**
	 * 에러코드를 반환한다.
	 */
	public String getCode()
	{
		return this.code;
	}
	
	/**
	 * 유발시킨 Exception을 반환한다.
	 */
	public Throwable getNestedException()
	{
		return ex;
	}
}
