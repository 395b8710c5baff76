package quarano.base.log;

import quarano.base.internal.ServiceConfig;

/**
 * {@link LogServiceConfig} Configuration Interface .
 * 
 */
public interface LogServiceConfig
		extends ServiceConfig {
	/**
	 * Default maximum log file size in KB; LogHdr rotates a file once it exceeds this times 1024,
	 * i.e. 51200 bytes for 50.
	 */
	int DEFAULT_MAX_SIZE = 50;
	
	/**
	 * logName Returns log name. service element name(name attribute)
	 */
	String getLogName ();
	
	/**
	 * location Location of log.<br/>
	 * Specifies the (location) of logs. Location of log. {@link Logger}
	 */
	int getLocation ();
	
	/**
	 * level Level of log.<br/>
	 * Specifies the level of logs. {@link LogLevel}
	 */
	int getLevel ();
	
	/**
	 * boolean Need to print out to the file.
	 */
	boolean isFile ();
	
	/**
	 * boolean Need to print out to console.
	 */
	boolean isConsole ();
	
	/**
	 * boolean Whether logging is enabled.
	 */
	boolean isLogging ();
	
	/**
	 * directory The directory for the log-file
	 */
	String getDirectory ();
	
	/**
	 * maxLogSize max file size of logfile - KB
	 */
	int getMaxLogSize ();
	
	/**
	 * Test log file naming convention Prefix in filename
	 */
	boolean isShowPrefix ();
	
	/**
	 * checkParam Debugging option
	 */
	boolean isCheckParam ();
}
