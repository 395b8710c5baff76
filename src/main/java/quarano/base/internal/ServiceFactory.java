package quarano.base.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the parts of the service framework from the class names in service.xml and in the
 * service definitions. Groups, definitions, contexts and configs are built with their no-argument
 * constructor, which may be protected; a service is the singleton its static getInstance()
 * returns. Failures are thrown as RuntimeException naming the class.
 */
public class ServiceFactory {

	private ServiceFactory() {
	}

	public static ServiceGroup createServiceGroup(String className) {
		return (ServiceGroup) newInstance(className);
	}

	public static ServiceDefinition createServiceDefinition(String className) {
		return (ServiceDefinition) newInstance(className);
	}

	public static ServiceContext createServiceContext(String className) {
		return (ServiceContext) newInstance(className);
	}

	public static ServiceConfig createServiceConfig(String className) {
		return (ServiceConfig) newInstance(className);
	}

	/**
	 * Returns the service singleton of className through its static getInstance().
	 */
	public static Service getService(String className) {
		try {
			return (Service) Class.forName(className).getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
		} catch (InvocationTargetException e) {
			throw failure(className, e.getTargetException());
		} catch (Exception e) {
			throw failure(className, e);
		}
	}

	private static Object newInstance(String className) {
		try {
			Constructor ctor = Class.forName(className).getDeclaredConstructor(new Class[0]);
			ctor.setAccessible(true);
			return ctor.newInstance(new Object[0]);
		} catch (InvocationTargetException e) {
			throw failure(className, e.getTargetException());
		} catch (Exception e) {
			throw failure(className, e);
		}
	}

	private static RuntimeException failure(String className, Throwable cause) {
		if (cause instanceof RuntimeException) {
			return (RuntimeException) cause;
		}
		RuntimeException re = new RuntimeException(new StringBuffer(String.valueOf(className))
			.append(" can not be created: ").append(cause).toString());
		re.initCause(cause);
		return re;
	}
}
