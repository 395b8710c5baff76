/*
 * Stands in for the Hello bean's home that the EJB container hosting the application would serve
 * (see LocalContextFactory). In this JVM the home is its own metadata and its own handle.
 */
package quarano.stub.ejb;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

public class HelloHomeImpl implements HelloHome, EJBMetaData, HomeHandle {

	public Hello create() {
		return new HelloBean(this);
	}

	public EJBMetaData getEJBMetaData() {
		return this;
	}

	public HomeHandle getHomeHandle() {
		return this;
	}

	public EJBHome getEJBHome() {
		return this;
	}

	public Class getHomeInterfaceClass() {
		return HelloHome.class;
	}

	public Class getRemoteInterfaceClass() {
		return Hello.class;
	}

	public Class getPrimaryKeyClass() {
		throw new EJBException("a session bean has no primary key.");
	}

	public boolean isSession() {
		return true;
	}

	public boolean isStatelessSession() {
		return true;
	}

	public void remove(Handle handle) throws RemoveException {
		throw new RemoveException("removal is not offered.");
	}

	public void remove(Object primaryKey) throws RemoveException {
		throw new RemoveException("a session bean has no primary key.");
	}
}
