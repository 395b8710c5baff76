/*
 * Defines an EJBException subtype that keeps its own root cause and carries a SQL error code taken
 * from that cause. The code can still be read after the exception has been wrapped in a
 * RemoteException.
 */
package quarano.base.ejb;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.EJBException;

//==============================================================================
public class BaseException
	extends EJBException
{
	//----------------------------------------------------------------------
	private Throwable m_rootCause = null;
	//----------------------------------------------------------------------
	// SQL error code taken from the root cause, if any.
	private int m_intSQLErrCode = 0;
	
	//----------------------------------------------------------------------
	public BaseException()
	{
	}
	
	//----------------------------------------------------------------------
	public BaseException( String msg )
	{
		super(msg);
	}
	
	//----------------------------------------------------------------------
	public BaseException( String msg, Throwable rootCause )
	{
		// Only the message goes to the superclass; rootCause is kept in this class's own field.
		super(msg);
		m_rootCause = rootCause;
		if( rootCause != null ) {
			// The code is read directly from an SQLException. For a RemoteException it is read
			// only when the detail is itself a BaseException, which got its code the same way, so
			// a code survives nested wrapping. Any other cause leaves it at 0.
			if( rootCause instanceof SQLException ) {
				m_intSQLErrCode = ((SQLException)rootCause).getErrorCode();
			} else if( rootCause instanceof RemoteException ) {
				RemoteException re = (RemoteException) rootCause;
				if( re.detail != null && re.detail instanceof BaseException ) {
					BaseException be = (BaseException) re.detail;
					m_intSQLErrCode = be.getSQLErrorCode();
				};
			};
		};
	}
	
	//----------------------------------------------------------------------
	public BaseException( Throwable rootCause )
	{
			// rootCause must be non-null, because getMessage is called on it before delegating; a
			// null cause throws NullPointerException.
			this( rootCause.getMessage(), rootCause );
	}
	
	//----------------------------------------------------------------------
	public String getMessage()
	{
		return super.getMessage();
	}
	
	//-----------------------------------------------------------------------
	public Throwable getRootCause()
	{
		// Uses the field set by the two-argument constructor first. When that field is null, it
		// falls back to EJBException's getCausedByException.
		return (m_rootCause==null) 
			? super.getCausedByException()
			: m_rootCause;
	}
	
	//-----------------------------------------------------------------------
	public int getSQLErrorCode()
	{
			return m_intSQLErrCode;
	}
	
}
//==============================================================================
