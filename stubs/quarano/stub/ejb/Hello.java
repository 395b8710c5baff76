/*
 * Stands in for the remote interface of the Hello session bean deployed in the EJB container that
 * hosts the application (see LocalContextFactory).
 */
package quarano.stub.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Hello extends EJBObject {

	/**
	 * Returns the greeting for the given name, e.g. "Hello, quaraNo".
	 */
	String hello(String name) throws RemoteException;
}
