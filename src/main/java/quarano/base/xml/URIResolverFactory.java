package quarano.base.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.xml.transform.URIResolver;

import quarano.base.util.LogHelper;

/**
 * <code>URIResolverFactory</code> is used to create
 * a
 * <code>javax.xml.transform.URIResolver</code> Object.
 * If success, an Object that extends
 * <code>javax.xml.transform.URIResolver</code> is returned.
 * Otherwise, an
 * <code>DefaultURIResolver</code> instance will be
 * created and returned.
 *
 * @see		javax.xml.transform.URIResolver
 * @see		quarano.base.xml.DefaultURIResolver
 */

public class URIResolverFactory
{
	/**
	 * Not allowed to create.
	 */

	private URIResolverFactory()
	{
		super();
	}

	/**
	 * Create an URIResolver instance with the
	 * class name without any constructor parameters.
	 *
	 * @param 	uriResolverClass
	 *         	the class name of the URIResolver to create
	 * @return	an URIResolver Object or an
	 *          <code>DefaultURIResolver</code> Object if fails.
	 */

	public static URIResolver createURIResolver(String uriResolverClass)
	{
		// Null argc and argv select the public no-argument constructor of the named class.
		return createURIResolver(uriResolverClass, null, null);
	}

	/**
	 * Create an URIResolver instance with the
	 * class name and its constructor parameters.
	 *
	 * @param 	uriResolverClass
	 *         	the class name of the URIResolver to create
	 * @param	argc        contructor's arguments class
	 * @param	argv        contructor's parameters
	 *
	 * @return	an URIResolver Object or an
	 *          <code>DefaultURIResolver</code> Object if fails.
	 */

	public static URIResolver createURIResolver(
		String uriResolverClass,
		Class[] argc,
		Object[] argv)
	{
		try
		{
			Class aClass = Class.forName(uriResolverClass);
			// Only a public constructor whose parameter types match argc exactly is found. A
			// mismatch ends in NoSuchMethodException and the default resolver.
			Constructor aConstructor = aClass.getConstructor(argc);

			// A loaded class that is not a URIResolver throws ClassCastException, and a null name
			// throws NullPointerException. Neither is caught here.
			return (URIResolver)aConstructor.newInstance(argv);
		}
		catch (ClassNotFoundException e)
		{
			// Each reflective failure is logged and replaced by a DefaultURIResolver, so the
			// result is never null.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultURIResolver();
		}
		catch (InstantiationException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultURIResolver();
		}
		catch (IllegalAccessException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultURIResolver();
		}
		catch (NoSuchMethodException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultURIResolver();
		}
		catch (InvocationTargetException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultURIResolver();
		}

	}
}
