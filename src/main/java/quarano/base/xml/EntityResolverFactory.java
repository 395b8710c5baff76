package quarano.base.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import quarano.base.util.LogHelper;

import org.xml.sax.EntityResolver;

/**
 * <code>EntityResolverFactory</code> is used to create
 * a
 * <code>org.xml.sax.EntityResolver</code> Object.
 * If success, an Object that extends
 * <code>org.xml.sax.EntityResolver</code> is returned.
 * Otherwise, an
 * <code>DefaultEntityResolver</code> instance will be
 * created and returned.
 *
 * @see		org.xml.sax.EntityResolver
 * @see		quarano.base.xml.DefaultEntityResolver
 */

public class EntityResolverFactory
{
	/**
	 * Not allowed to create.
	 */

	private EntityResolverFactory()
	{
		super();
	}

	/**
	 * Create an EntityResolver instance with the
	 * class name without any constructor parameters.
	 *
	 * @param 	entityResolverClass
	 *         	the class name of the EntityResolver to create
	 * @return	an EntityResolver Object or an
	 *          <code>DefaultEntityResolver</code> Object if fails.
	 */

	public static EntityResolver createEntityResolver(String entityResolverClass)
	{
		// Null argc and argv select the public no-argument constructor of the named class.
		return createEntityResolver(entityResolverClass, null, null);
	}

	/**
	 * Create an EntityResolver instance with the
	 * class name and its constructor parameters.
	 *
	 * @param 	entityResolverClass
	 *         	the class name of the EntityResolver to create
	 * @param	argc        contructor's arguments class
	 * @param	argv        contructor's parameters
	 *
	 * @return	an EntityResolver Object or an
	 *          <code>DefaultEntityResolver</code> Object if fails.
	 */

	public static EntityResolver createEntityResolver(
		String entityResolverClass,
		Class[] argc,
		Object[] argv)
	{
		try
		{
			// A null class name raises NullPointerException here, which is not caught.
			Class aClass = Class.forName(entityResolverClass);
			// getConstructor finds only public constructors whose parameter types match argc
			// exactly. A non-public or mismatched one ends in NoSuchMethodException and the
			// default resolver.
			Constructor aConstructor = aClass.getConstructor(argc);

			// A class that loads but does not implement EntityResolver throws ClassCastException,
			// which reaches the caller instead of falling back.
			return (EntityResolver)aConstructor.newInstance(argv);
		}
		catch (ClassNotFoundException e)
		{
			// Every reflective failure is logged and replaced by a new DefaultEntityResolver, so a
			// caller never receives null.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultEntityResolver();
		}
		catch (InstantiationException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultEntityResolver();
		}
		catch (IllegalAccessException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultEntityResolver();
		}
		catch (NoSuchMethodException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultEntityResolver();
		}
		catch (InvocationTargetException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultEntityResolver();
		}
	}
}
