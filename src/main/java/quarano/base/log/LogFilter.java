package quarano.base.log;

/**
 * Filter which decides whether a log entry is accepted.
 * 
 */
public interface LogFilter {
	/**
	 * true Wether the criteria has been met. config(LogServiceConfig) information about log info (Object) object
	 * to filter.
	 */
	boolean accept (LogServiceConfig config, Object info);
}
