package quarano.base.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.xml.transform.ErrorListener;

import quarano.base.util.LogHelper;

/**
 * <code>ErrorListenerFactory</code> is used to create
 * a
 * <code>javax.xml.transform.ErrorListener</code> Object.
 * If success, an Object that extends
 * <code>javax.xml.transform.ErrorListener</code> is returned.
 * Otherwise, an
 * <code>DefaultErrorListener</code> instance will be
 * created and returned.
 *
 * @see		javax.xml.transform.ErrorListener
 * @see		quarano.base.xml.DefaultErrorListener
 */

public class ErrorListenerFactory
{
	/**
	 * Not allowed to create.
	 */

	private ErrorListenerFactory()
	{
		super();
	}

	/**
	 * Create an ErrorListener instance with the
	 * class name without any constructor parameters.
	 *
	 * @param 	errListenerClass
	 *         	the class name of the ErrorListener to create
	 * @return	an ErrorListener Object or an
	 *          <code>DefaultErrorListener</code> Object if fails.
	 */

	public static ErrorListener createErrorListener(String errListenerClass)
	{
		// Null argc and argv select the public no-argument constructor of the named class.
		return createErrorListener(errListenerClass, null, null);
	}

	/**
	 * Create an ErrorListener instance with the
	 * class name and its constructor parameters.
	 *
	 * @param 	errListenerClass
	 *         	the class name of the ErrorListener to create
	 * @param	argc        contructor's arguments class
	 * @param	argv        contructor's parameters
	 *
	 * @return	an ErrorListener Object or an
	 *          <code>DefaultErrorListener</code> Object if fails.
	 */

	public static ErrorListener createErrorListener(
		String errListenerClass,
		Class[] argc,
		Object[] argv)
	{
		try
		{
			Class aClass = Class.forName(errListenerClass);
			// Only a public constructor whose parameter types match argc exactly is found.
			// Otherwise NoSuchMethodException leads to the default listener.
			Constructor aConstructor = aClass.getConstructor(argc);

			// A loaded class that is not an ErrorListener throws ClassCastException, and a null
			// name throws NullPointerException. Neither is caught below.
			return (ErrorListener)aConstructor.newInstance(argv);
		}
		catch (ClassNotFoundException e)
		{
			// Each reflective failure is logged, then a fresh DefaultErrorListener is returned, so
			// callers never get null.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorListener();
		}
		catch (InstantiationException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorListener();
		}
		catch (IllegalAccessException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorListener();
		}
		catch (NoSuchMethodException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorListener();
		}
		catch (InvocationTargetException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return new DefaultErrorListener();
		}
	}
}
