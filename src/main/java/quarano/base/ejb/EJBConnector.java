/*
 * Wraps calls to EJBService.getInstance().invokeEJBMethod, fixing the EJB service name and the
 * caller's class name at construction. Each overload either takes a JNDI name or reuses the one
 * stored in m_jndiName. Overloads without a jndiName argument first check that a name is stored,
 * throwing JDTOException if not, then delegate to their counterpart that takes one. The argTypes
 * overloads, with and without callback, store the given JNDI name for later short calls; the
 * two-argument and JDTORecord ones do not. Some overloads unwrap a RemoteException's cause before
 * rethrowing, while others rethrow it unchanged.
 */
package quarano.base.ejb;

import java.rmi.RemoteException;

import javax.servlet.ServletRequest;

import quarano.base.record.JDTOException;
import quarano.base.record.JDTORecord;
import quarano.base.util.quaraNoMessageCode;

/** EJBConnector
 *  This class provides convenience methods for users to
 *  invoke EJB methods through the EJBService.
 *
 */
public class EJBConnector
{
	//----------------------------------------------------------------------
	protected String m_ejbServiceName;
	protected String m_jndiName;
	protected String m_methodName;
	protected String m_caller;
	
	//----------------------------------------------------------------------
	public EJBConnector( String ejbServiceName, Object caller )
	{
		// m_jndiName stays null here, so the short trx overloads throw until setJndiName or an
		// overload that stores a JNDI name has run.
		m_ejbServiceName = ejbServiceName;
		// caller must be non-null. Only its class name is kept, and it is passed as the last
		// argument of every invocation.
		m_caller = caller.getClass().getName();
	}
	
	public EJBConnector( String ejbServiceName, String jndiName, Object caller )
	{
		m_ejbServiceName = ejbServiceName;
		m_jndiName = jndiName;
		m_caller = caller.getClass().getName();
	}
	
	public void setJndiName(String jndiName)
	{
		this.m_jndiName = jndiName;
	}
	
	public String getJndiName()
	{
		return m_jndiName;
	}
	
	//------------------------------------------------------------------------
	public Object trx( String methodName )
		throws RemoteException, Exception
	{
		// The message text is looked up by key, and the exception is thrown before any EJB call is
		// made.
		if( m_jndiName == null ) {
			throw new JDTOException(
				quaraNoMessageCode.getString("QUARANO.EJB.trx.001") );
		};
		return trx(m_jndiName, methodName);
	}
	
	//------------------------------------------------------------------------
	// Without callback. Invokes the method with a single JDTORecord argument.
	public Object trx( String methodName, JDTORecord inRecord )
		throws RemoteException, Exception
	{
		if( m_jndiName == null ) {
			throw new JDTOException(
				quaraNoMessageCode.getString("QUARANO.EJB.trx.001") );
		};
		return trx( m_jndiName, methodName, inRecord );
	}
	
	//------------------------------------------------------------------------
	public Object trx( String jndiName, String methodName )
		throws Exception
	{
		Object oResult = null;
		try {
			// Null argument types and values are passed, so the target method is invoked with no
			// arguments.
			oResult =
				EJBService.getInstance().invokeEJBMethod
					(
						m_ejbServiceName, jndiName, methodName,
						null, null, m_caller
					);
		} catch( RemoteException re ) {
			// If the RemoteException wraps an Exception, that cause is thrown instead, so callers
			// see the bean's own exception. A null cause, or an Error, rethrows the
			// RemoteException itself.
			Throwable cause = re.getCause();
			if( !(cause instanceof Exception) ) {
				throw re;
			};
			Exception e = (Exception) cause;
			throw e;
		} catch( Exception e ) {
			throw e;
		};
		return oResult;
	}
	
	//------------------------------------------------------------------------
	// Without callback. Invokes the method with a single JDTORecord argument.
	public Object trx( String jndiName, String methodName, JDTORecord inRecord )
		throws Exception
	{
		Object oResult = null;
		
		try {
			// The argument types are fixed to one JDTORecord parameter, and inRecord is passed
			// even when null.
			oResult =
				EJBService.getInstance().invokeEJBMethod(
					 m_ejbServiceName, jndiName, methodName,
					 new Class[]{JDTORecord.class},
					 new Object[]{inRecord}, m_caller
				);
		} catch( RemoteException re ) {
			// Here the RemoteException is rethrown unchanged, unlike the no-argument and argTypes
			// overloads, which unwrap its cause.
			throw re;
		} catch( Exception e ) {
			throw e;
		};
		return oResult;
	}
	
	//-----------------------------------------------------------------------
	public Object trx( String methodName, ServletRequest req )
			throws JDTOException
	{
		if( m_jndiName == null ) {
			throw new JDTOException(
				quaraNoMessageCode.getString("QUARANO.EJB.trx.001") );
		};
		// The JNDI check still throws even though the delegated overload returns null without
		// using the name.
		return trx( m_jndiName, methodName, req );
	}
	
	//-----------------------------------------------------------------------
	// Not supported; always returns null.
	public Object trx( String jndiName, String methodName, ServletRequest req )
			throws JDTOException
	{
		return null;
	}
	
	//------------------------------------------------------------------------
	// Without callback. A direct invocation to a home/remote method.
	public Object trx( String methodName, Class[] argTypes, Object[] argValues )
		throws RemoteException, Exception
	{
		if( m_jndiName == null ) {
			throw new JDTOException(
				quaraNoMessageCode.getString("QUARANO.EJB.trx.001") );
		};
		return trx( m_jndiName, methodName, argTypes, argValues );
	}
	
	//------------------------------------------------------------------------
	// Without callback. A direct invocation to a home/remote method.
	public Object trx(
		String jndiName, String methodName,
		Class[] argTypes, Object[] argValues )
		throws Exception
	{
		// The stored name is overwritten before the call, even if the call then fails, so later
		// short overloads target this JNDI name.
		m_jndiName = jndiName;
		
		Object oResult = null;
		try {
			oResult =
				EJBService.getInstance().invokeEJBMethod
				(
					m_ejbServiceName, m_jndiName, methodName,
					argTypes, argValues, m_caller
				);
		} catch( RemoteException re ) {
			// Unwraps the cause the same way as the no-argument overload: an Exception cause is
			// thrown and anything else rethrows the RemoteException.
			Throwable cause = re.getCause();
			if( !(cause instanceof Exception) ) {
				throw re;
			};
			Exception e = (Exception) cause;
			throw e;
		} catch( Exception e ) {
			throw e;
		};
		return oResult;
	}
	
	//------------------------------------------------------------------------
	// With call back. A direct invocation to a home/remote method.
	public Object trx(
		String methodName,
		Class[] argTypes, Object[] argValues,
		String callBackMethodName,
		Class[] callBackArgTypes, Object[] callBackArgValues )
		throws Exception
	{
		if( m_jndiName == null ) {
			throw new JDTOException(
				quaraNoMessageCode.getString("QUARANO.EJB.trx.001") );
		};
		return trx(
			m_jndiName, methodName, argTypes, argValues,
			callBackMethodName, callBackArgTypes, callBackArgValues );
	}
	
	//------------------------------------------------------------------------
	// With call back. A direct invocation to a home/remote method.
	public Object trx(
		String jndiName, String methodName,
		Class[] argTypes, Object[] argValues,
		String callBackMethodName,
		Class[] callBackArgTypes, Object[] callBackArgValues )
		throws Exception
	{
		// Stores the name as the argTypes overload does. The callback method name, types and
		// values are passed on to the nine-argument invokeEJBMethod.
		m_jndiName = jndiName;
		
		Object oResult = null;
		try {
			oResult =
				EJBService.getInstance().invokeEJBMethod(
					 m_ejbServiceName, m_jndiName, methodName,
					 argTypes, argValues,
					 callBackMethodName, callBackArgTypes, callBackArgValues,
					 m_caller
				);			
		} catch( RemoteException re ) {
			// Unlike the argTypes overload without callback, the RemoteException is rethrown
			// without unwrapping its cause.
			throw re;
		} catch( Exception e ) {
			throw e;
		};
		return oResult;
	}
	
}
//==============================================================================
