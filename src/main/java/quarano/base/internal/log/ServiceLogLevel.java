package quarano.base.internal.log;

/**
 * 서비스 로그 레벨 관련 Utility 클래스
 */
public class ServiceLogLevel
{
	// log levels
	public static final int		ERROR						= 1;
	/**
	 * Lower numbers are more severe. A message is written when its number is <= the configured
	 * one, so INFO (4) lets ERROR, WARNING and INFO through but drops DEBUG (128).
	 */
	public static final String	ERROR_TEXT					= "ERROR";
	public static final int		WARNING						= 2;
	public static final String	WARNING_TEXT				= "WARNING";
	public static final int		INFO						= 4;
	public static final String	INFO_TEXT					= "INFO";
	public static final int		DEBUG						= 128;
	public static final String	DEBUG_TEXT					= "DEBUG";

	/**
	 * level number를 level string으로 변환 
	 * @param levelNum [1=ERROR,2=WARNING,4=INFO,128=DEBUG]
	 * @return 
	 */
	public static String levelNumToString(int levelNum) 
	{
		switch (levelNum) 
		{
			case ERROR:
				return ERROR_TEXT;
			case WARNING:
				return WARNING_TEXT;
			case INFO:
				return INFO_TEXT;
			case DEBUG:
				return DEBUG_TEXT;
		}
		// Any number other than 1, 2, 4 or 128 maps here.
		return "Unknown";
	}

	/**
	 * level string을 int로 변환 
	 * @param levelString ERROR, WARNING, INFO, DEBUG
	 * @return [0=Unknown,1=ERROR,2=WARNING,4=INFO,128=DEBUG]
	 */
	public static int levelStringToNum(String levelString) 
	{
		// Matching ignores case. Anything unmatched gives 0, and as a configured level 0 passes no
		// known level.
		if (levelString.equalsIgnoreCase(ERROR_TEXT))
			return ERROR;
		if (levelString.equalsIgnoreCase(WARNING_TEXT))
			return WARNING;
		if (levelString.equalsIgnoreCase(INFO_TEXT))
			return INFO;
		if (levelString.equalsIgnoreCase(DEBUG_TEXT))
			return DEBUG;

		return 0;
	}

	/**
	 * level string을 String symbol로 변환
	 * @param levelStr
	 * @return
	 */
	public static String levelStringToSymbol(String levelStr) 
	{
		if (levelStr.equalsIgnoreCase(ERROR_TEXT))
			return "LogLevel.ERROR";
		else if (levelStr.equalsIgnoreCase(WARNING_TEXT))
			return "LogLevel.WARNING";
		else if (levelStr.equalsIgnoreCase(INFO_TEXT))
			return "LogLevel.INFO";
		else if (levelStr.equalsIgnoreCase(DEBUG_TEXT))
			return "LogLevel.DEBUG";
		else
			return "0";
	}		
}
