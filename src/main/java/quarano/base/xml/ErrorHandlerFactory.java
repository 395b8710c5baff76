package quarano.base.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import quarano.base.util.LogHelper;

import org.xml.sax.ErrorHandler;

/**
 * <code>ErrorHandlerFactory</code> is used to create
 * a
 * <code>org.xml.sax.ErrorHandler</code> Object.
 * If success, an Object that extends
 * <code>org.xml.sax.ErrorHandler</code> is returned.
 * Otherwise, an
 * <code>DefaultErrorHandler</code> instance will be
 * created and returned.
 *
 * @see		org.xml.sax.ErrorHandler
 * @see		quarano.base.xml.DefaultErrorHandler
 */

public class   ErrorHandlerFactory
{
	/**
	 * Not allowed to create.
	 */

	private ErrorHandlerFactory()
	{
		super();
	}

	/**
	 * Create an ErrorHandler instance with the
	 * class name without any constructor parameters.
	 *
	 * @param 	errHandlerClass
	 *         	the class name of the ErrorHandler to create
	 * @return	an ErrorHandler Object or an
	 *          <code>DefaultErrorHandler</code> Object if fails.
	 */

	public static ErrorHandler createErrorHandler(String errHandlerClass)
	{
		// Null argc and argv select the public no-argument constructor of the named class.
		return createErrorHandler(errHandlerClass, null, null);
	}

	/**
	 * Create an ErrorHandler instance with the
	 * class name and its constructor parameters.
	 *
	 * @param 	errHandlerClass
	 *         	the class name of the ErrorHandler to create
	 * @param	argc        contructor's arguments class
	 * @param	argv        contructor's parameters
	 *
	 * @return	an ErrorHandler Object or an
	 *          <code>DefaultErrorHandler</code> Object if fails.
	 */

	public static ErrorHandler createErrorHandler(
		String errHandlerClass,
		Class[] argc,
		Object[] argv)
	{
		try
		{
			Class aClass = Class.forName(errHandlerClass);
			// Only public constructors with exactly matching parameter types are found. Anything
			// else gives NoSuchMethodException and the default handler.
			Constructor aConstructor = aClass.getConstructor(argc);

			// A loaded class that is not an ErrorHandler throws ClassCastException, and a null
			// name throws NullPointerException. Neither is caught here.
			return (ErrorHandler)aConstructor.newInstance(argv);
		}
		catch (ClassNotFoundException e)
		{
			// Each reflective failure is logged, then a fresh DefaultErrorHandler is returned, so
			// the result is never null.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorHandler();
		}
		catch (InstantiationException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorHandler();
		}
		catch (IllegalAccessException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorHandler();
		}
		catch (NoSuchMethodException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorHandler();
		}
		catch (InvocationTargetException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorHandler();
		}
	}
}
