package quarano.base.log;

/**
 * LogLevel Configuration Interface.
 * 
 */
public class LogLevel {
	/**
	 * Level of log.<br/>
	 * Specifies that log-message is an error log-level.
	 */
	public static final int ERROR = 1;
	/**
	 * Level of log.<br/>
	 * Error String value
	 */
	public static final String ERROR_TEXT = "Error";
	/**
	 * Level of log.<br/>
	 * Specifies that log-message is an warning log-level.
	 */
	public static final int WARNING = 2;
	/**
	 * Level of log.<br/>
	 * warning String value
	 */
	public static final String WARNING_TEXT = "Warning";
	/**
	 * Level of log.<br/>
	 * Specifies that log-message is an info log-level.
	 */
	public static final int INFO = 4;
	/**
	 * Level of log.<br/>
	 * info String value
	 */
	public static final String INFO_TEXT = "Info";
	/**
	 * Level of log.<br/>
	 * Specifies that log-message is an debug log-level.
	 */
	public static final int DEBUG = 128;
	/**
	 * Level of log.<br/>
	 * debug String value
	 */
	public static final String DEBUG_TEXT = "Debug";

	/**
	 * numeric level type to string level type level numeric level type
	 */
	public static String levelNumToString (int level) {
		// Only 1, 2, 4 and 128 are known; any other value, such as 3, gives "Unknown".
		String type = null;
		switch (level) {
			case INFO:
				type = INFO_TEXT;
				break;
			case DEBUG:
				type = DEBUG_TEXT;
				break;
			case ERROR:
				type = ERROR_TEXT;
				break;
			case WARNING:
				type = WARNING_TEXT;
				break;
			default:
				type = "Unknown";
				break;
		}
		return type;
	}

	/**
	 * string level type to numberic level type levelName string level type
	 */
	public static int levelStringToNum (String levelName) {
		int type = 0;
		// Case is ignored, so "error" and "ERROR" both give 1; an unmatched name gives 0 and a
		// null name throws NullPointerException.
		if (levelName.equalsIgnoreCase(ERROR_TEXT)) {
			type = ERROR;
		} else if (levelName.equalsIgnoreCase(WARNING_TEXT)) {
			type = WARNING;
		} else if (levelName.equalsIgnoreCase(INFO_TEXT)) {
			type = INFO;
		} else if (levelName.equalsIgnoreCase(DEBUG_TEXT)) {
			type = DEBUG;
		}
		return type;
	}

	/**
	 * string level type to constant symbol name levelName string level type
	 */
	public static String levelStringToSymbol (String levelName) {
		String type = null;
		if (levelName.equalsIgnoreCase(ERROR_TEXT)) {
			// Returns Java source text naming the constant, e.g. "debug" gives "LogLevel.DEBUG";
			// an unmatched name gives "0", matching levelStringToNum.
			type = "LogLevel." + "ERROR";
		} else if (levelName.equalsIgnoreCase(WARNING_TEXT)) {
			type = "LogLevel." + "WARNING";
		} else if (levelName.equalsIgnoreCase(INFO_TEXT)) {
			type = "LogLevel." + "INFO";
		} else if (levelName.equalsIgnoreCase(DEBUG_TEXT)) {
			type = "LogLevel." + "DEBUG";
		} else {
			type = "0";
		}
		return type;
	}
}
