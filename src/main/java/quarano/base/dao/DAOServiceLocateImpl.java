/*
 * Calls a DAO method chosen by name at run time. It loads the class, finds the public method
 * matching the given parameter types, builds a new instance and invokes the method with the
 * arguments. A reflection failure becomes an Exception naming the class and method, and a failure
 * inside the method is rethrown as itself.
 */
package quarano.base.dao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DAOServiceLocateImpl implements DAOServiceLocate {
	public Object invokeDAO(String daoClassName, String methodName,
			Class[] classTypes, Object[] model) throws Exception{
		Object result = null;
		try {
			// A class that cannot be found raises ClassNotFoundException, which is not caught here
			// and reaches the caller unchanged.
			Class c = Class.forName(daoClassName);
			Method meth = c.getMethod(methodName, classTypes);
			// A fresh instance is made on each call through the no-argument constructor, so no DAO
			// state carries over between calls.
			Object obj = c.newInstance();
			result = meth.invoke(obj, model);
		} catch (java.lang.NoSuchMethodException e) {
			throw new Exception( "["+daoClassName+":"+methodName+"] no such method");
		} catch (java.lang.InstantiationException e) {
			throw new Exception( "["+daoClassName+":"+methodName+"] abstract(interface), so can't instantiate");
		} catch (java.lang.IllegalAccessException e) {
			throw e;
		} catch (InvocationTargetException e) {
			if (e.getTargetException()==null){
				Throwable cause = e.getCause();
				Exception causeException = (Exception)cause;
				throw causeException;
			}
			// Unwraps the exception thrown inside the DAO method: an Error is rethrown as an
			// Error, anything else is cast to Exception. Callers see the DAO's own exception, not
			// InvocationTargetException.
			Throwable rootCause = e.getTargetException();
			if (rootCause instanceof Error) {
				throw (Error)rootCause;
			}
			Exception rootException = (Exception)rootCause;
			throw rootException;
		}
		return result;
	}
}
