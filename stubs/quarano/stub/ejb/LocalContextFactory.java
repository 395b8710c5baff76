/*
 * Stands in for the naming client of the EJB container that hosts the application's EJB 2 beans.
 * That container is the host program and no small embedded one with EJB 2 homes is served for
 * Java 17, so this in-process replacement is named in jndi-service.xml as the initial context
 * factory. Its contexts read one namespace of this JVM, in which the home of the Hello bean is bound
 * under "Hello".
 */
package quarano.stub.ejb;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

public class LocalContextFactory implements InitialContextFactory {

	/**
	 * The name under which javax.rmi.PortableRemoteObject finds its delegate.
	 */
	public static final String DELEGATE_KEY = "javax.rmi.CORBA.PortableRemoteObjectClass";

	private static final Hashtable s_bindings = new Hashtable();

	static {
		// A container client brings its own RMI-IIOP delegate; this one lets
		// PortableRemoteObject.narrow take the in-process homes. A delegate set by the JVM's
		// start options is kept.
		if (System.getProperty(DELEGATE_KEY) == null) {
			System.setProperty(DELEGATE_KEY, LocalRemoteObjectDelegate.class.getName());
		}
		s_bindings.put("Hello", new HelloHomeImpl());
	}

	public Context getInitialContext(Hashtable environment) {
		return new LocalContext(s_bindings, environment);
	}
}
