package quarano.base.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.traversal.NodeFilter;

/**
 * <code>NodeFilterFactory</code> is used to create a
 * <code>org.w3c.dom.traversal.NodeFilter</code> object.
 * 
 * If success, an Object which extends
 * the interface <code>org.w3c.dom.traversal.NodeFilter</code> will be created,
 * otherwise a runtime exception <code>quarano.base.xml.NodeFilterCreateException</code> will be thrown.
 */

public class   NodeFilterFactory
{
	/**
	 * Not allowed to create.
	 */

	private NodeFilterFactory ()
	{
		super ();
	}

	/**
	 * Create a NodeFilter instance with the
	 * class name without any constructor parameters.
	 * 
	 * @param 	filterClass
	 *         	the class name of the NodeFilter to create
	 * @return	a NodeFilter Object
	 * @throws	quarano.base.xml.NodeFilterCreateException
	 *         	if the NodeFilter can not be created.
	 */

	public static NodeFilter createNodeFilter (String filterClass)
	{
		// Null argc and argv select the public no-argument constructor.
		return createNodeFilter (filterClass, null, null);
	}

	/**
	 * Create a NodeFilter instance with the
	 * class name and its constructor parameters.
	 * 
	 * @param 	filterClass
	 *         	the class name of the NodeFilter to create
	 * @param	argc        contructor's arguments class
	 * @param	argv        contructor's parameters
	 * 
	 * @return	a NodeFilter Object
	 * @throws	quarano.base.xml.NodeFilterCreateException
	 *         	if the NodeFilter can not be created.
	 */

	public static NodeFilter createNodeFilter (
			String filterClass,
			Class[] argc,
			Object[] argv)
	{

		try
		{
			Class aClass = Class.forName(filterClass);
			Constructor aConstructor = aClass.getConstructor(argc);

			// ClassCastException for a class that is not a NodeFilter, and NullPointerException
			// for a null name, pass through unwrapped.
			return (NodeFilter)aConstructor.newInstance(argv);
		}
		catch (ClassNotFoundException e)
		{
			// Unlike the other factories in this package there is no default fallback. Every
			// reflective failure becomes an unchecked NodeFilterCreateException that carries the
			// original as its root cause and takes its message.
			throw new NodeFilterCreateException (e);
		}
		catch (InstantiationException e)
		{
			throw new NodeFilterCreateException (e);
		}
		catch (IllegalAccessException e)
		{
			throw new NodeFilterCreateException (e);
		}
		catch (NoSuchMethodException e)
		{
			throw new NodeFilterCreateException (e);
		}
		catch (InvocationTargetException e)
		{
			throw new NodeFilterCreateException (e);
		}

	}
}
