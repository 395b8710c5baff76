/*
 * Stands in for the Hello session bean, and for its remote object, in the EJB container that hosts
 * the application (see LocalContextFactory). In this JVM the bean is called directly.
 */
package quarano.stub.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

public class HelloBean implements Hello {

	private final HelloHome m_home;

	public HelloBean(HelloHome home) {
		m_home = home;
	}

	public String hello(String name) {
		return "Hello, " + name;
	}

	public EJBHome getEJBHome() {
		return m_home;
	}

	/**
	 * Stateless beans of one home are all identical.
	 */
	public boolean isIdentical(EJBObject obj) {
		return obj instanceof HelloBean && ((HelloBean) obj).m_home == m_home;
	}

	public Object getPrimaryKey() throws RemoteException {
		throw new RemoteException("a session bean has no primary key.");
	}

	public Handle getHandle() throws RemoteException {
		throw new RemoteException("handles are not offered.");
	}

	public void remove() {
	}
}
