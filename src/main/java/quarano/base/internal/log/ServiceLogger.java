package quarano.base.internal.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import quarano.base.internal.ServiceConfig;
import quarano.base.internal.SyncMgr;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 서비스 관련 로그를 Console, Log File, Log4j로 남기기 위한  Class.
 *
 * 서비스 별 로그를 별도로 생성한다.
 * ERROR, WARNING, INFO, DEBUG 4가지 level 설정이 가능하다.
 * </pre>
 */
public class ServiceLogger 
{
	public static final String	RCS_ID		= "$Id: ServiceLogger.java,v 1.2 2017/08/10 07:23:04 devuser Exp $";
	public static final String	RCS_REV		= "$Revision: 1.2 $";

	/**
	 * Logging types are compared case-sensitively. Any other value counts as logging but selects
	 * no console, file or log4j output.
	 */
	public static final String NOT_LOGGING = "NOT_LOGGING";
	public static final String ONLY_CONSOLE = "ONLY_CONSOLE";
	public static final String ONLY_FILE = "ONLY_FILE";
	public static final String CONSOLE_FILE = "CONSOLE_FILE";
	public static final String ONLY_LOG4J = "ONLY_LOG4J";


	private File m_logFile = null;
	private File m_idxFile = null;
	private PrintStream m_out = null;
	private String m_logDate = null;
	private String m_logFileName = null;

	private String m_currDomain = null;
	private String m_currInstanceId = null;
	private String m_loggingType = null;
	private String m_logLevel = null;
	private String m_serviceName = null;
	private String m_serviceElementName = null;
	private String m_logLocation = null;
	/**
	 * Level text shown in the prefix. Only the console branches set it, so a file-only logger
	 * prefixes with whatever level was last stored, or none while null.
	 */
	private String m_preLogLevel = null;

	private Logger log4jLogger = null;

	public ServiceLogger(ServiceConfig serviceConfig) {
		this(null, serviceConfig);
	}

	/**
	 * The config values are copied once; later changes go through this logger's setters.
	 */
	public ServiceLogger(String serviceName, ServiceConfig serviceConfig) {
		this(serviceName, serviceConfig.getServiceElementName(), serviceConfig.getLoggingType(),
				serviceConfig.getLogLevel(), serviceConfig.getLogLocation());
	}

	/**
	 * 서비스 Logger 를 초기화 한다.
	 * @param serviceName			prefix 및 log4j logger 이름
	 * @param serviceElementName	log 파일 이름을 결정
	 * @param loggingType			NOT_LOGGING, ONLY_CONSOLE, ONLY_FILE, CONSOLE_FILE, ONLY_LOG4J
	 * @param logLevel				ERROR, WARNING, INFO, DEBUG
	 * @param logLocation			log 파일 Directory
	 */
	public ServiceLogger(String serviceName, String serviceElementName, String loggingType, String logLevel, String logLocation) 
	{
		final SyncMgr syncMgr = SyncMgr.getInstance();
		
		// Domain and instance are read once here and become part of every log file name.
		m_currDomain = syncMgr.getStartCFG("quarano.domain");
		m_currInstanceId = syncMgr.getStartCFG("quarano.instance");
		
		m_serviceName = serviceName;
		m_serviceElementName = serviceElementName;
		m_loggingType = loggingType;
		m_logLevel = logLevel;
		m_logLocation = logLocation;
		
		// log4jLogger can stay null; every writer checks for that before calling writeLog4j.
		if ( serviceName != null && Logger.getLogger(serviceName) != null )
		{
			log4jLogger = Logger.getLogger(serviceName);
		}
	}

	/**
	 * loggingType 반환
	 * @return NOT_LOGGING, ONLY_CONSOLE, ONLY_FILE, CONSOLE_FILE, ONLY_LOG4J
	 */
	public String getLoggingType() 
	{
		return m_loggingType;
	}
	
	/**
	 * loggingType 설정
	 * @param type NOT_LOGGING, ONLY_CONSOLE, ONLY_FILE, CONSOLE_FILE, ONLY_LOG4J
	 */
	public void setLoggingType(String type) 
	{
		this.m_loggingType = type;
	}
	
	/**
	 * log level 반환
	 * @return [0=Unknown,1=ERROR,2=WARNING,4=INFO,128=DEBUG]
	 */
	public int getLevel() 
	{
		// Parsed from the stored text on each call, so setLevel takes effect on the next message.
		return levelStringToNum(this.m_logLevel);
	}
	
	/**
	 * ERROR, WARNING, INFO, DEBUG 설정
	 * @param level ERROR, WARNING, INFO, DEBUG
	 */
	public void setLevel(String level) 
	{
		this.m_logLevel = level;
	}
	
	/**
	 * log 이름 반환
	 * @return
	 */
	public String getLogName() 
	{
		return m_serviceElementName;
	}
	
	/**
	 * 로그이름 설정
	 * @param name
	 */
	public void setLogName(String name) 
	{
		this.m_serviceElementName = name;
	}
	
	/**
	 * logging 하고자 하는 Directory 반환
	 * @return
	 */
	public String getLocation() 
	{
		return this.m_logLocation;
	}
	
	/**
	 * logging 하고자 하는 Directory 설정
	 * @param location
	 */
	public void setLocation(String location) 
	{
		this.m_logLocation = location;
	}
	
	/**
	 * level number를 level string으로 변환 
	 * @param levelNum
	 * @return
	 */
	public static String levelNumToString(int levelNum) 
	{
		return ServiceLogLevel.levelNumToString(levelNum);
	}
	
	/**
	 * level string을 int로 변환 
	 * @param levelString
	 * @return
	 */
	public static int levelStringToNum(String levelString) 
	{
		return ServiceLogLevel.levelStringToNum(levelString);
	}
	
	/**
	 * level string을 String symbol로 변환
	 * @param levelStr
	 * @return
	 */
	public static String levelStringToSymbol(String levelStr) 
	{
		return ServiceLogLevel.levelStringToSymbol(levelStr);
	}
	
	/**
	 * isFile - return true		loggintType이 'Only file' or 'both file and Console'
	 * @return
	 */
	public boolean isFile() 
	{
		// CONSOLE_FILE enables both this and isConsole().
		if ( ONLY_FILE.equals(getLoggingType()) || CONSOLE_FILE.equals(getLoggingType()) )
			return true;
		else
			return false;
	}
	
	/**
	 * isConsole - return true  	loggingType이 'Only Console' or 'both file and Console'
	 * @return
	 */
	public boolean isConsole() 
	{
		if ( ONLY_CONSOLE.equals(getLoggingType()) || CONSOLE_FILE.equals(getLoggingType()) )
			return true;
		else
			return false;
	}
	
	/**
	 * isLog4j 
	 * @return
	 */
	public boolean isLog4j() 
	{
		// Log4j output is only used with ONLY_LOG4J, which excludes console and file.
		if ( ONLY_LOG4J.equals(getLoggingType()) )
			return true;
		else
			return false;
	}
	
	
	/**
	 * isLog  return false if loggingType is 'Not Logging'
	 * @return
	 */
	public boolean isLogging() 
	{
		if ( NOT_LOGGING.equals(getLoggingType()) )
			return false;
 		else
			return true;
	}

	/**
	 * isShowPrefix - prefix (local time, log level, service name : ) write
	 * @return
	 */
	public boolean isShowPrefix() 
	{
		// Always true, so every prefix branch is taken.
		return true;
	}

	/**
	 * Unknown level text writes nothing. ex must be null or a Throwable, since it is cast before
	 * log4j gets it. Expects log4jLogger to be non-null.
	 */
	public void writeLog4j(String logLevel, String msg, Object ex)
	{
		int _level = ServiceLogLevel.levelStringToNum(logLevel);
		if ( ServiceLogLevel.DEBUG == _level )
		{
			if ( ex == null ) log4jLogger.debug(msg); else log4jLogger.debug(msg, (Throwable)ex);
		}
		else if ( ServiceLogLevel.ERROR == _level )
		{
			if ( ex == null ) log4jLogger.error(msg); else log4jLogger.error(msg, (Throwable)ex);
		}
		else if ( ServiceLogLevel.WARNING == _level )
		{
			if ( ex == null ) log4jLogger.warn(msg); else log4jLogger.warn(msg, (Throwable)ex);
		}
		else if ( ServiceLogLevel.INFO == _level )
		{
			if ( ex == null ) log4jLogger.info(msg); else log4jLogger.info(msg, (Throwable)ex);
		}
	}
	
	/**
	 * println 
	 */
	public synchronized void println() 
	{
		// print to Screen
		if (isConsole() && isShowPrefix()) { LogHelper.printlnDefaultOut(getPrefix()); }

		// False both for non-file types and when the file cannot be opened, so the file branch is
		// skipped in either case.
		if (openFileStream() == true) 
		{
			if (isShowPrefix()) { m_out.print(getPrefix()); }
			m_out.println();
		}

		if ( log4jLogger != null && isLog4j() ) 
		{
			log4jLogger.debug("");
		}
	}

	/**
	 * print
	 * @param x
	 */
	public synchronized void print(String x) 
	{
		String logLevel = "Debug";
		if ( ServiceLogLevel.levelStringToNum(logLevel) <= getLevel() )
		{
			// print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        // No line break is written to the file here; only the println variants end the file
	        // line.
	        if (openFileStream() == true) 
	        {
				if ( !isLogging() ) return;
	        	
	        	if (isShowPrefix()) 
				{
	                m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	        }
	        
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(logLevel, x, null);
	        }
		}
	}

	/**
	 * print
	 * @param level[String]
	 * @param x
	 */
	public synchronized void print(String level, String x) 
	{
		if ( ServiceLogLevel.levelStringToNum(level) <= getLevel() ) 
		{
			
			// print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) { m_preLogLevel = level; }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
				if ( !isLogging() ) return;
				
				if (isShowPrefix()) 
				{
					m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	        }
	        
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(level, x, null);
	        }
		}
	}

	/**
	 * print
	 * @param level[int]
	 * @param x
	 */
	public synchronized void print(int level, String x) 
	{
		// Example: with "WARNING" (2) configured, levels 1 and 2 are written, while 4 and 128 are
		// dropped.
		if ( level <= getLevel() ) 
		{
			
			// print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
	        	
				// Stored before getPrefix runs; in CONSOLE_FILE mode the file prefix written next
				// shows the same level.
				if (isShowPrefix()) { m_preLogLevel = levelNumToString(level); }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) 
				{
	                m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	        }
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	// The number goes back to text for log4j; anything other than 1, 2, 4 or 128
	        	// becomes "Unknown" and log4j gets nothing.
	        	writeLog4j(levelNumToString(level), x, null);
	        }
		}
	}

	/**
	 * println
	 * @param x
	 */
	public synchronized void println(String x) 
	{
		String logLevel = "Debug";
		if ( ServiceLogLevel.levelStringToNum(logLevel) <= getLevel() )
		{
			// print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
	        	
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) 
				{
	                m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	            m_out.println();
	        }
	
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(logLevel, x, null);
	        }
		}
	}

	/**
	 * println
	 * @param level[String]
	 * @param x
	 */
	public synchronized void println(String level, String x) 
	{
		
		if ( ServiceLogLevel.levelStringToNum(level) <= getLevel() ) 
		{
			
			// print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
				if (isShowPrefix()) { m_preLogLevel = level; }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) 
				{
	                m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	            m_out.println();
	        }
	
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(level, x, null);
	        }
		}
	}

	/**
	 * println
	 * @param level[int]
	 * @param x
	 */
	public synchronized void println(int level, String x) 
	{
		if ( level <= getLevel() ) 
		{
			
			// print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
				if (isShowPrefix()) { m_preLogLevel = levelNumToString(level); }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) 
				{
	                m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	            m_out.println();
	        }
	
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(levelNumToString(level), x, null);
	        }
		}	
	}

	/**
	 * print
	 * @param level[String]
	 * @param x
	 * @param ex[Exception] 
	 */
	public synchronized void print(String level, String x, Object ex) 
	{
		if ( ServiceLogLevel.levelStringToNum(level) <= getLevel() ) 
		{
	        // print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) { m_preLogLevel = level; }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
	        	if ( !isLogging() ) return;
				if (isShowPrefix()) 
				{
	                m_out.print( getPrefix());
	            }
	            m_out.print(x);
	            // ex may be null, which adds no stack trace, or any Throwable.
	            Throwable out_ex = (Throwable)ex;
	            if ( out_ex != null ) out_ex.printStackTrace( m_out );
	        }
	
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(level, x, ex);
	        }

		}
	}

	/**
	 * print 
	 * @param level[int]
	 * @param x
	 * @param ex[Exception] 
	 */
	public synchronized void print(int level, String x, Object ex) 
	{
		if ( level <= getLevel() )
		{
	        // print to Screen
			if (isConsole()) 
			{
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) { m_preLogLevel = levelNumToString(level); }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) {
   				if ( !isLogging() ) return;
				if (isShowPrefix()) 
				{
	                m_out.print( getPrefix());
	            }
	            m_out.print(x);
	            Throwable out_ex = (Throwable)ex;
	            if ( out_ex != null ) out_ex.printStackTrace( m_out );
	        }
	
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(levelNumToString(level), x, ex);
	        }

		}
	}

	/**
	 * println
	 * @param level[String]
	 * @param x
	 * @param ex[Exception] 
	 */
	public synchronized void println(String level, String x, Object ex) 
	{
		if ( ServiceLogLevel.levelStringToNum(level) <= getLevel() ) 
		{
	        // print to Screen
	        if (isConsole()) 
	        {
				if ( !isLogging() ) return;
	        	
				if (isShowPrefix()) { m_preLogLevel = level; }
				LogHelper.printlnDefaultOut((isShowPrefix() ? getPrefix() : "") + x);
	        }
	
	        if (openFileStream() == true) 
	        {
	        	if ( !isLogging() ) return;
	            if (isShowPrefix()) 
	            {
	                m_out.print( getPrefix() );
	            }
	            m_out.print(x);
	            Throwable out_ex = (Throwable)ex;
	            if ( out_ex != null ) out_ex.printStackTrace( m_out );
	            m_out.println();
	        }
	
	        if ( log4jLogger != null && isLog4j() ) 
	        {
				if ( !isLogging() ) return;
	        	writeLog4j(level, x, ex);
	        }
		}
	}

	/**
	 * outClose
	 */
	public void outClose() 
	{
		// Close errors are ignored. Clearing both fields makes the next openFileStream open a
		// fresh file, and makes repeated calls harmless.
		if ( this.m_out != null ) 
		{
			try 
			{
				this.m_out.close();
			}
			catch (Exception e) 
			{
				// ignore
			}
			this.m_out = null;
			this.m_logFile = null;
		}
	}

	/**
	 *  flush :: log file stream flush
	 */
	public void flush() 
	{
		// Only an open file stream is flushed.
		if ( isFile() && this.m_out != null ) 
		{
			this.m_out.flush();
		}
	}

	/**
	 * <pre>
	 * log file stream 생성
	 * 
	 * 일자별 log file stream을 append mode로 open한다.
	 * 날짜가 바뀌면 기존 stream을 닫고 새 log file을 연다.
	 * </pre>
	 */
	private boolean openFileStream() 
	{
		if ( isFile() == false ) return false;
		// Serialises the date check and reopen so concurrent writers cannot open two streams for
		// the same day.
		synchronized (this) 
		{
			try 
			{
				// 일단위 Log naming
				// Check Server Current Date
				String sCurrDate 		= DateHelper.currentTime("yyyyMMdd");

				// Current Date와 Setting된 Date가 같을 경우 종료
				if ( this.m_logFile != null && this.m_logFile.getName().endsWith(sCurrDate + ".log") ) return true;
				
				// Reached on first use, after a failed open, or when the current name no longer
				// ends with today's yyyyMMdd plus ".log"; the previous day's stream is closed
				// first.
				outClose();
				
				StringBuffer sb = new StringBuffer();
				
				// The directory is created on demand, including missing parents.
				sb.append(m_logLocation).append("/");
				File aFile = new File(sb.toString());
				if ( !aFile.exists() ) 
				{
					aFile.mkdirs();
				}
				
				StringBuffer sbCurr = new StringBuffer();
				// Example: domain d1, instance i1, element svc gives d1_i1_svc_ followed by the
				// yyyyMMdd date and ".log" under the location.
				sbCurr
					.append(m_currDomain).append("_")
					.append(m_currInstanceId).append("_")
					.append(m_serviceElementName).append("_")
					.append(sCurrDate + ".log");
				m_logFileName = sb.toString() + sbCurr.toString();
				aFile = new File(m_logFileName);
				if ( aFile.exists() ) 
				{
				}
				
				//Require Always Append Mode
				m_out = new PrintStream(new FileOutputStream(aFile.getCanonicalPath(), true), true);

				// Set only after the stream opened, so a failure leaves it null and the next write
				// retries.
				this.m_logFile = aFile;
				return true;
			}
			catch (Exception e) 
			{
				// Drops any half-open stream and reports the error; the caller skips its file
				// output for this message.
				outClose();
				LogHelper.printlnDefaultOut(e.getMessage(), e);
				return false;
			}
		}
	}

	/**
	 * getPrefix 
	 * @return
	 */
	private String getPrefix() 
	{
		// Format: "<yyyy-MM-dd HH:mm:ss> <LEVEL> <service> : ". The level and service parts are
		// left out while they are null.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<").append(DateHelper.currentTime("yyyy-MM-dd HH:mm:ss")).append("> <");
		
		if (m_preLogLevel != null)
			sb.append(m_preLogLevel).append("> <");
		
		if (m_serviceName != null)
			sb.append(m_serviceName).append("> : ");
		
		return sb.toString();
	}	

}
