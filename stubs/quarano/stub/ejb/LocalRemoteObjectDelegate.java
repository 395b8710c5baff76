/*
 * Stands in for the RMI-IIOP delegate of javax.rmi.PortableRemoteObject that an EJB container's
 * client brings (the ORB itself is not on the classpath). Set by LocalContextFactory; the homes
 * and beans of this JVM are plain objects, so narrowing is a type check and export is not needed.
 */
package quarano.stub.ejb;

import java.rmi.Remote;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public class LocalRemoteObjectDelegate implements PortableRemoteObjectDelegate {

	public Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
		if (narrowTo.isInstance(narrowFrom)) {
			return narrowFrom;
		}
		throw new ClassCastException(narrowFrom + " is not a " + narrowTo.getName());
	}

	public void exportObject(Remote obj) {
	}

	public Remote toStub(Remote obj) {
		return obj;
	}

	public void unexportObject(Remote obj) {
	}

	public void connect(Remote target, Remote source) {
	}
}
