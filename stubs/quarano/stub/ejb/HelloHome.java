/*
 * Stands in for the home interface of the Hello session bean deployed in the EJB container that
 * hosts the application (see LocalContextFactory); EJBService.healthCheck looks this bean up.
 */
package quarano.stub.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface HelloHome extends EJBHome {

	Hello create() throws CreateException, RemoteException;
}
