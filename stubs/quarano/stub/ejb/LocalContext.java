/*
 * Stands in for the naming context of the EJB container that hosts the application's EJB 2 beans
 * (see LocalContextFactory). It looks names up in the in-memory namespace of this JVM; the other
 * naming operations are not offered.
 */
package quarano.stub.ejb;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Answers lookups from the table of bindings it shares with its factory, keyed by the name's exact
 * text, and throws NameNotFoundException for a name that is not bound. An empty name is treated
 * like any other key in this stub, unlike the javax.naming.Context contract, under which looking
 * up an empty name returns a new instance of the context.
 */
public class LocalContext implements Context {

	private final Hashtable m_bindings;

	private final Hashtable m_env;

	public LocalContext(Hashtable bindings, Hashtable env) {
		m_bindings = bindings;
		m_env = (env == null) ? new Hashtable() : (Hashtable) env.clone();
	}

	public Object lookup(String name) throws NamingException {
		Object obj = m_bindings.get(name);
		if (obj == null) {
			throw new NameNotFoundException(name + " is not bound.");
		}
		return obj;
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public Hashtable<?, ?> getEnvironment() {
		return m_env;
	}

	public void close() {
	}

	public void bind(Name name, Object obj) throws NamingException {
		throw unsupported();
	}

	public void bind(String name, Object obj) throws NamingException {
		throw unsupported();
	}

	public void rebind(Name name, Object obj) throws NamingException {
		throw unsupported();
	}

	public void rebind(String name, Object obj) throws NamingException {
		throw unsupported();
	}

	public void unbind(Name name) throws NamingException {
		throw unsupported();
	}

	public void unbind(String name) throws NamingException {
		throw unsupported();
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		throw unsupported();
	}

	public void rename(String oldName, String newName) throws NamingException {
		throw unsupported();
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		throw unsupported();
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		throw unsupported();
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		throw unsupported();
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		throw unsupported();
	}

	public void destroySubcontext(Name name) throws NamingException {
		throw unsupported();
	}

	public void destroySubcontext(String name) throws NamingException {
		throw unsupported();
	}

	public Context createSubcontext(Name name) throws NamingException {
		throw unsupported();
	}

	public Context createSubcontext(String name) throws NamingException {
		throw unsupported();
	}

	public Object lookupLink(Name name) throws NamingException {
		throw unsupported();
	}

	public Object lookupLink(String name) throws NamingException {
		throw unsupported();
	}

	public NameParser getNameParser(Name name) throws NamingException {
		throw unsupported();
	}

	public NameParser getNameParser(String name) throws NamingException {
		throw unsupported();
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		throw unsupported();
	}

	public String composeName(String name, String prefix) throws NamingException {
		throw unsupported();
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		throw unsupported();
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		throw unsupported();
	}

	public String getNameInNamespace() throws NamingException {
		throw unsupported();
	}

	private static NamingException unsupported() {
		return new OperationNotSupportedException("only lookup is offered by this context.");
	}
}
