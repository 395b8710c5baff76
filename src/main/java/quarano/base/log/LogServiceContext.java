package quarano.base.log;

import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceContext;

/**
 * {@link LogServiceContext} Represents interface which defines methods to access log service related
 * information.
 * 
 */
public interface LogServiceContext
		extends ServiceContext {
	/**
	 * DEFAULT_LOGGER Name of main log.<br/>
	 * Name of main log service.
	 */
	String DEFAULT_LOGGER = "out";
	/**
	 * JDBC_LOGGER Name of log to jdbc log.<br/>
	 * Name of jdbc log service.
	 */
	String JDBC_LOGGER = "jdbc";
	
	/**
	 * Returns the name of the default service element.
	 */
	String getDefaultElement ();
	
	/**
	 * true function Returns true if default service element. serviceElementName Name of service element.
	 */
	boolean isDefaultElement (String serviceElementName);
	
	/**
	 * {@link ServiceConfig} Returns the config of the default service element.
	 */
	ServiceConfig getDefaultServiceConfig ();
	
	/**
	 * {@link LogServiceConfig} Returns the service config of the given service element name.
	 * serviceElementName Name of service element.
	 */
	LogServiceConfig getLogServiceConfig (String serviceElementName);
	
	/**
	 * The object wrapped the log. loggerId the log id. Implementation about logger.
	 */
	Logger getLogger (String loggerId);
	
	/**
	 * The object wrapped the default log. implementation about logger.
	 */
	Logger getLogger ();
}
