package quarano.base.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import quarano.base.domain.DomainService;
import quarano.base.log.impl.DefaultLogFilter;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class Logger {
    public static final String RCS_ID   = "$Id: Logger.java,v 1.3 2017/08/10 07:23:01 devuser Exp $";
    public static final String RCS_REV  = "$Revision: 1.3 $";
    /**
     * These codes are returned by getLocation and named by parseLocation. In this class only
     * ONLY_LOG4J changes behavior directly; console and file output follow isConsole and isFile.
     */
    public static final int NOT_LOGGING   = 0;   /*  Location */
    public static final int ONLY_CONSOLE  = 1;
    public static final int ONLY_FILE     = 2;
    public static final int CONSOLE_FILE  = 3;
    public static final int ONLY_LOG4J    = 4;

    private File            m_logFile        = null;
    private File            m_idxFile        = null;
    private LogServiceConfig        m_logConfig      = null;
    private DomainService           m_domain         = null;
    private PrintStream     m_idx            = null;
    private LogFilter       m_filter         = null;       // 로그 여부를 결정한다.
    private String          m_logLevel       = null;
    private String          m_currFileDate   = null;
    private String          m_logDate        = null;
    private String          m_logFileName    = null;
    private String          m_currDomain     = null;
    private String          m_currInstanceId = null;
    private String          m_currTier       = null;
    private String          m_logSrvName     = null;
    private String          m_endFix         = null;
    private org.apache.log4j.Logger   log4jLogger      = null;

    /**
     * An empty name, or a name with no registered config, leaves the Logger a dummy: m_logConfig
     * is null, so every sink is off, and only the filter is set. With a config, m_filter is
     * also set to a DefaultLogFilter.
     */
    public Logger(String logServiceName) {
        try {
            if (logServiceName != null && !logServiceName.equals("")) {
                if (!LogService.getInstance().getLogServiceContext().hasServiceConfig(logServiceName)) {
                    m_filter = new DefaultLogFilter();
                } else {
                    m_logConfig = LogService.getInstance().getLogServiceContext().
                                       getLogServiceConfig(logServiceName);
                    m_filter = new DefaultLogFilter();
                }
            } else {
                m_filter = new DefaultLogFilter();
            }

            m_currFileDate = DateHelper.currentTime("yyyyMMdd");
            // Target Domain Id 가 NULL 인 경우 Null Pointer 에러 발생함.
            m_domain = DomainService.getInstance();
            m_currInstanceId = m_domain.getCurrentInstanceId();
            m_currTier       = m_domain.getCurrentTier();

            // The target is expected in the form "domain.rest", and the domain is the part before
            // the first dot: "dom1.svc" gives "dom1". A target with no dot, or a dummy Logger with
            // a null config, throws here, and the catch falls back to the current domain.
            String sTempCurrDomain = ((EditableLogServiceConfig)m_logConfig).getTarget();
            m_currDomain     = sTempCurrDomain.substring(0, sTempCurrDomain.indexOf("."));
            sTempCurrDomain  = null;

            // Log4j의 활용을 위한 코드...
            if (org.apache.log4j.Logger.getLogger(logServiceName) != null) {
                log4jLogger = org.apache.log4j.Logger.getLogger(logServiceName);
            }
        } catch (Exception e) {
            //Domain명이 정상적으로 설정 되지 않았을 때에는 Current Domain을 설정한다.
            LogHelper.printlnDefaultOut(new StringBuilder("Log Service[")
            												.append(logServiceName)
            												.append("] \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd Logger\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.").toString());
            if (log4jLogger == null && logServiceName != null) {
                log4jLogger = org.apache.log4j.Logger.getLogger(logServiceName);
            }
            // The fallback domain, used in index file names.
            m_currDomain = m_domain.getCurrentDomain();
        }
    }

    /**
     * As in the name-based constructor, any non-null config gets a DefaultLogFilter. A null
     * config makes a dummy Logger; the cast and getTarget below then fail into the catch, so the
     * domain falls back as well.
     */
    public Logger(LogServiceConfig config) {
        m_logConfig = config;

        if (config != null) {
            m_filter = new DefaultLogFilter();
        }

        // openIdxFileStream sets this to the current date whenever it opens the index file.
        m_currFileDate   = DateHelper.currentTime("yyyyMMdd");
        m_domain         = DomainService.getInstance();
        m_currInstanceId = m_domain.getCurrentInstanceId();
        m_currTier       = m_domain.getCurrentTier();

        try {
        	String sTempCurrDomain = ((EditableLogServiceConfig)m_logConfig).getTarget();
            m_currDomain     = sTempCurrDomain.substring(0, sTempCurrDomain.indexOf("."));
            sTempCurrDomain  = null;

            // Log4j의 활용을 위한 코드...
            if (org.apache.log4j.Logger.getLogger(config.getLogName()) != null) {
                log4jLogger = org.apache.log4j.Logger.getLogger(config.getLogName());
            }
        } catch (Exception e) {
            //Domain명이 정상적으로 설정 되지 않았을 때에는 Current Domain을 설정한다.
            LogHelper.printlnDefaultOut(new StringBuilder(" Logger\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.[")
            														.append(m_logConfig)
            														.append("]").toString());
            if (log4jLogger == null && config != null && config.getLogName() != null) {
                log4jLogger = org.apache.log4j.Logger.getLogger(config.getLogName());
            }
            m_currDomain = m_domain.getCurrentDomain();
        }
    }

    public int getLocation() {
        return ((isDummy()) ? NOT_LOGGING : m_logConfig.getLocation());
    }

    public int getLevel() {
        // 128 is the number writeLog4j treats as debug, so a dummy accepts every level in the
        // level check.
        return ((isDummy()) ? LogLevel.DEBUG : m_logConfig.getLevel());
    }

    public String getLogName() {
        return ((isDummy()) ? "" : m_logConfig.getLogName());
    }

    public static String levelNumToString(int levelNum) {
        return LogLevel.levelNumToString(levelNum);
    }

    public static int levelStringToNum(String levelName) {
        return LogLevel.levelStringToNum(levelName);
    }

    public static String levelStringToSymbol(String levelName) {
        return LogLevel.levelStringToSymbol(levelName);
    }

    public boolean isFile() {
        return ((isDummy()) ? false : m_logConfig.isFile());
    }

    public boolean isConsole() {
        return ((isDummy()) ? false : m_logConfig.isConsole());
    }

    public boolean isLogging() {
        return ((isDummy()) ? false : m_logConfig.isLogging());
    }

    /**
     * Only location ONLY_LOG4J sends output to log4j. CONSOLE_FILE and the other codes never do.
     */
    public boolean isLog4j() {
        if (getLocation() == ONLY_LOG4J) {
            return true;
        } else {
            return false;
        }
    }

    public String getDirectory() {
        return ((isDummy()) ? null : m_logConfig.getDirectory());
    }

    /**
     * A dummy Logger (no config) reports location NOT_LOGGING, level 128, an empty name and every
     * sink flag false. The print methods therefore pass the level check but write nothing.
     */
    public boolean isDummy() {
        if (m_logConfig == null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isShowPrefix() {
    	return ((isDummy()) ? false : m_logConfig.isShowPrefix());
    }

    public boolean isCheckParam() {
    	return ((isDummy()) ? false : m_logConfig.isCheckParam());
    }

    /**
     * Without a filter, every check reports false. A sink guarded by isCheckParam is then skipped.
     */
    public boolean isLogging(Object caller) {
        return (m_filter == null) ? false : m_filter.accept(m_logConfig, caller);
    }

    public boolean isLogIndex() {
        boolean isIdx = false;
        // Depends on m_logSrvName, which the print and println methods assign before any sink
        // runs. Only names ending in "logm" get an index file.
        if(m_logSrvName.endsWith("logm")) {
            isIdx = true;
        }
        return isIdx;
    }

    public boolean isStLog() {
        boolean isSt = false;
        // Same dependency on m_logSrvName. Names ending in "stlog" drop the prefix, and for biz
        // services they also use the shortened getBtSt text.
        if(m_logSrvName.endsWith("stlog")) {
            isSt = true;
        }
        return isSt;
    }

    /**
     * Maps level numbers 128, 1, 2 and 4 to debug, error, warn and info. Any other number writes
     * nothing. A non-null ex must be a Throwable.
     */
    public void writeLog4j(String logLevel, String msg, Object ex) {
        int _level = levelStringToNum(logLevel);
        if( LogLevel.DEBUG == _level)
        {//debug - LOG_ALL인 경우 debug로 로깅한다.
            if (ex == null) {
                log4jLogger.debug(msg);
            } else {
                log4jLogger.debug(msg, (Throwable)ex);
            }
        }
        else if( LogLevel.ERROR == _level )
        {//error
            if (ex == null) {
                log4jLogger.error(msg);
            } else {
                log4jLogger.error(msg, (Throwable)ex);
            }
        }
        else if( LogLevel.WARNING == _level )
        {//warn
            if (ex == null) {
                log4jLogger.warn(msg);
            } else {
                log4jLogger.warn(msg, (Throwable)ex);
            }
        }
        else if( LogLevel.INFO == _level )
        {//info
            if (ex == null) {
                log4jLogger.info(msg);
            } else {
                log4jLogger.info(msg, (Throwable)ex);
            }
        }
    }

    /**
     * Writes an empty line to each enabled sink. There is no level check here, and m_logLevel is
     * taken from the configured level, not from a message.
     */
    public synchronized void println() {
        m_logLevel   = LogLevel.levelNumToString(getLevel());
        m_logDate    = DateHelper.currentTime("yyyy-MM-dd HH:mm:ss");
        m_logSrvName = getLogName();

        if (isConsole()) {
        	//콘솔 출력 속성이 true경우에만 콘솔로 출력
            if (isCheckParam()) {//로그여부 확인여부가 true이면 로그를 남기지 않는다.
                return;
            }
            LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(null):"")+"");//콘솔에다 로그를 남기도록 한다.
        }

        if (openFileStream()) {
        	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
            if (isCheckParam()) {//로그여부 확인여부가 true이면 로그를 남기지 않는다.
                return;
            }
            if(isShowPrefix()) {
                m_outprint(getPrefix(null));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
            }
            m_outprintln("");//파일에 로그를 기록한다.
        }

        if (isLogIndex() && openIdxFileStream()) {
        	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
            if (isCheckParam()) {//로그여부 확인여부가 true이면 로그를 남기지 않는다.
                return;
            }
            if(isShowPrefix()) {
                m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
            }
            m_idx.println();//파일에 로그를 기록한다.
        }

        //no regards for idx File
        if (log4jLogger != null) {
            if (isLog4j()) {
                if (isCheckParam()) {//로그여부 확인여부가 true이면 로그를 남기지 않는다.
                    return;
                }
                log4jLogger.debug("");//Logger가 Log4j를 이용해서 로그를 남기도록 한다.
            }
        }
    }

    /**
     * Always logged at "Debug" with no caller. The text goes through LogHelper.replaceLogStr
     * before reaching any sink.
     */
    public synchronized void print(String x) {
        m_logLevel              = "Debug";
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (LogLevel.levelStringToNum(m_logLevel) <= getLevel()) {
            m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
            m_logSrvName  = getLogName();

            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(null)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(null):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(null)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(null));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(rx);//파일에 로그를 기록한다.
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(null)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(null)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, null);
                }
            }
        }
    }

    /**
     * Console output always ends the line, but file and index output do not. Consecutive print
     * calls therefore join on one line there until a println.
     */
    public synchronized void print(String level, Object caller, String x) {
        m_logLevel              = level;
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (LogLevel.levelStringToNum(level) <= getLevel()) {
            m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
            m_logSrvName  = getLogName();

            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(rx);//파일에 로그를 기록한다.
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
            }


            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, null);
                }
            }
        }
    }

    public synchronized void print(int level, Object caller, String x) {
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        // A message passes when its number is at most the configured level. With error as 1 and
        // debug as 128, a configured 4 lets error, warn and info through and drops debug.
        if (level <= getLevel()) {
            m_logLevel = levelNumToString(level);
            m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
            m_logSrvName  = getLogName();


            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(rx);//파일에 로그를 기록한다.
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam()&& !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, null);
                }
            }
        }
    }

    public synchronized void println(String x) {
        m_logLevel = "Debug";
        m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
        m_logSrvName          = getLogName();
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (LogLevel.levelStringToNum(m_logLevel) <= getLevel()) {
            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(null)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(null):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(null)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(null));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(rx);//파일에 로그를 기록한다.
                m_outprintln("");
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(null)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
                m_idx.println();
            }


            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(null)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, null);
                }
            }
        }
    }


    /**
     * Same as the three-argument print, but it also ends the line in the file and index output.
     */
    public synchronized void println(String level, Object caller, String x) {
        m_logLevel = level;
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (LogLevel.levelStringToNum(level) <= getLevel()) {
            m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
            m_logSrvName  = getLogName();

            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(rx);//파일에 로그를 기록한다.
                m_outprintln("");
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
                m_idx.println();
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, null);
                }
            }
        }
    }

    protected void m_outprintln(String msg) {
        m_outprint(msg, true);
    }

    protected void m_outprint(String msg) {
        m_outprint(msg, false);
    }

    /**
     * All file output goes through LogHdr, keyed by the log name. This class opens no file for it.
     */
    protected void m_outprint(String msg, boolean newLine) {
        LogHdr.getInstance().print(getLogName(), msg, newLine);
    }

    public synchronized void println(int level, Object caller, String x) {
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (level <= getLevel()) {
             m_logLevel   = levelNumToString(level);
             m_logDate    = DateHelper.currentTime("yyyy-MM-dd HH:mm:ss");
             m_logSrvName = getLogName();

             if (isConsole()) {
            	 //콘솔 출력 속성이 true경우에만 콘솔로 출력
                 if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                     return;
                 }
                 LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
             }

             if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                 if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                     return;
                 }
                 if(isShowPrefix()) {
                     m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                 }
                 m_outprint(rx);//파일에 로그를 기록한다.
                 m_outprintln("");
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
                m_idx.println();
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, null);
                }
            }
        }
    }


    /**
     * Like print, but the file also gets the stack trace of ex after the text, through the LogHdr
     * writer for this log name. The console and index lines carry only the text, while log4j gets
     * ex as the throwable.
     */
    public synchronized void print(String level, Object caller, String x, Object ex) {
        m_logLevel   = level;
        m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
        m_logSrvName = getLogName();
        String rx = LogHelper.replaceLogStr(m_logSrvName, x);

        if (LogLevel.levelStringToNum(level) <= getLevel()) {

            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(getSt(rx));//파일에 로그를 기록한다.

                // ex may be null, which adds no stack trace, or any Throwable.
                Throwable out_ex = (Throwable)ex;
                if (out_ex != null) {
                    out_ex.printStackTrace(LogHdr.getInstance().getPrintWriter(getLogName()));
                }
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, ex);
                }
            }
        }
    }

    public synchronized void print(int level, Object caller, String x, Object ex) {
        m_logLevel   = levelNumToString(level);
        m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
        m_logSrvName = getLogName();
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (level <= getLevel()) {
        	//콘솔 출력 속성이 true경우에만 콘솔로 출력
            if (isConsole()) {
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(getSt(rx));//파일에 로그를 기록한다.

                Throwable out_ex = (Throwable)ex;
                if (out_ex != null) {
                    out_ex.printStackTrace(LogHdr.getInstance().getPrintWriter(getLogName()));
                }
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, ex);
                }
            }
        }
    }


    /**
     * Same as print with an exception, but ends with a line break after the stack trace.
     */
    public synchronized void println(String level, Object caller, String x, Object ex) {
        m_logLevel   = level;
        m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
        m_logSrvName = getLogName();
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (LogLevel.levelStringToNum(level) <= getLevel()) {
            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(getSt(rx));//파일에 로그를 기록한다.

                Throwable out_ex = (Throwable)ex;
                if (out_ex != null) {
                    out_ex.printStackTrace(LogHdr.getInstance().getPrintWriter(getLogName()));
                }
                m_outprintln("");
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
                m_idx.println();
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, ex);
                }
            }
        }
    }


    public synchronized void println(int level, Object caller, String x, Object ex) {
        m_logLevel   = levelNumToString(level);
        m_logDate    = DateHelper.currentTime("yyMMdd_HHmmss");
        m_logSrvName = getLogName();
        String rx = LogHelper.replaceLogStr(getLogName(), x);

        if (level <= getLevel()) {
            if (isConsole()) {
            	//콘솔 출력 속성이 true경우에만 콘솔로 출력
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                LogHelper.printlnDefaultOut((isShowPrefix()?getPrefix(caller):"")+rx);//콘솔에다 로그를 남기도록 한다.
            }

            if (openFileStream()) {
            	//파일 로그를 남겨야 하는 설정일때에만 아래의 코드가 실행된다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_outprint(getPrefix(caller));//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_outprint(getSt(rx));//파일에 로그를 기록한다.

                Throwable out_ex = (Throwable)ex;
                if (out_ex != null) {
                    out_ex.printStackTrace(LogHdr.getInstance().getPrintWriter(getLogName()));
                }
                m_outprintln("");
            }

            if (isLogIndex() && openIdxFileStream()) {
            	//로그명이 logm으로 끝날 때만 인덱스 로그도 기록하도록 한다.
                if (isCheckParam() && !isLogging(caller)){//filter에 설정된 로그레벨에 대해서 검증
                    return;
                }
                if(isShowPrefix()) {
                    m_idx.print(getPrefix());//프리픽스 출력여부가 true일 경우에만 로그에 프리픽스를 붙인다.
                }
                m_idx.print(getIdx(rx));//파일에 로그를 기록한다.
                m_idx.println();
            }

            if (log4jLogger != null) {
                if (isLog4j()) {
                    if (isCheckParam() && !isLogging(caller)) {//filter에 설정된 로그레벨에 대해서 검증
                        return;
                    }
                    writeLog4j(m_logLevel, rx, ex);
                }
            }
        }
    }


    /**
     * Only clears m_logFile. Neither the file output held by LogHdr nor the index stream is closed
     * here.
     */
    public void outClose() {
        m_logFile   = null;
    }

    /**
     * Close errors are ignored. Both fields are cleared, so the next openIdxFileStream opens a
     * fresh stream.
     */
    public synchronized void idxClose() {
        if(m_idx != null) {
		      try {
		          m_idx.close();
		      }
		      catch (Exception e) {}
		      m_idx = null;
		      m_idxFile = null;
		  }
    }

    /**
     * Flushes only the index stream, and only when file output is on.
     */
    public synchronized void flush() {
         if (isFile() && m_idx != null) {
             m_idx.flush();
         }
    }

    /**
     * Bytes are decoded with the platform default charset. A null array passes a null message on.
     */
    public void write(String level, byte[] b, int off, int len) {
        print(level, null, ((b == null) ? null : new String(b, off, len)));
    }

    public void write(int level, byte[] b, int off, int len) {
        print(level, null, ((b == null) ? null : new String(b, off, len)));
    }

    public void write(String level, int b) {
        print(level, null, String.valueOf(b));
    }

    public void write(int level, int b) {
        print(level, null, String.valueOf(b));
    }

    public void write(String level, byte[] b) {
        print(level, null, (b == null) ? null : new String(b));
    }

    public void write(int level, byte[] b) {
        print(level, null, (b == null) ? null : new String(b));
    }

    public void print(String level, boolean x) {
        print(level, null, String.valueOf(x));
    }

    public void print(int level, boolean x) {
        print(level, null, String.valueOf(x));
    }

    public void print(String level, char x) {
        print(level, null, String.valueOf(x));
    }

    public void print(int level, char x) {
        print(level, null, String.valueOf(x));
    }

    /**
     * A null array is logged as the text "null".
     */
    public void print(String level, char[] x) {
        print(level, null, (x == null) ? "null" : String.valueOf(x));
    }

    public void print(int level, char[] x) {
         print(level, null, (x == null) ? "null" : String.valueOf(x));
    }

    public void print(String level, int x) {
        print(level, null, String.valueOf(x));
    }

    public void print(int level ,int x) {
        print(level, null, String.valueOf(x));
    }

    public void print(String level, long x) {
        print(level, null, String.valueOf(x));
    }

    public void print(int level, long x) {
        print(level, null, String.valueOf(x));
    }

    public void print(String level, float x) {
        print(level, null, String.valueOf(x));
    }

    public void print(int level, float x) {
        print(level, null, String.valueOf(x));
    }

    public void print(String level, double x) {
        print(level, null, String.valueOf(x));
    }

    public void print(int level, double x) {
        print(level, null, String.valueOf(x));
    }

    public void print(String level, String x) {
        print(level, null, x);
    }

    public void print(int level, String x) {
        print(level, null, x);
    }

    public void print(String level, Object x) {
        print(level, null, (x == null) ? "null" : x.toString());
    }

    public void print(int level, Object x) {
        print(level, null, (x == null) ? "null" : x.toString());
    }

    public void println(String level, boolean x) {
        println(level, null, String.valueOf(x));
    }

    public void println(int level, boolean x) {
        println(level, null, String.valueOf(x));
    }

    public void println(String level, char x) {
        println(level, null, String.valueOf(x));
    }

    public void println(int level, char x) {
        println(level, null, String.valueOf(x));
    }

    public void println(String level ,char[] x) {
        println(level, null, ((x == null) ? "null" : String.valueOf(x)));
    }

    public void println(int level, char[] x) {
        println(level, null, ((x == null) ? "null" : String.valueOf(x)));
    }

    public void println(String level, int x) {
        println(level, null, String.valueOf(x));
    }

    public void println(int level, int x) {
        println(level, null, String.valueOf(x));
    }

    public void println(String level, long x) {
        println(level, null, String.valueOf(x));
    }

    public void println(int level, long x) {
        println(level, null, String.valueOf(x));
    }

    public void println(String level, float x) {
        println(level, null, String.valueOf(x));
    }

    public void println(int level, float x) {
        println(level, null, String.valueOf(x));
    }

    public void println(String level, double x) {
        println(level, null, String.valueOf(x));
    }

    public void println(int level, double x) {
        println(level, null, String.valueOf(x));
    }

    public void println(String level, String x) {
        println(level, null, x);
    }

    public void println(int level, String x) {
        println(level, null, x);
    }

    public void println(String level, Object x) {
        println(level, null, (x == null) ? "null" : x.toString());
    }

    public void println(int level, Object x) {
        println(level, null, (x == null) ? "null" : x.toString());
    }


    public void print(String level, Object caller, boolean x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(int level, Object caller, boolean x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(String level, Object caller, char x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(int level, Object caller, char x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(String level, Object caller, char[] x) {
        print(level, caller, (x == null) ? "null" : String.valueOf(x));
    }

    public void print(int level, Object caller, char[] x) {
         print(level, caller, (x == null) ? "null" : String.valueOf(x));
    }

    public void print(String level, Object caller, int x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(int level ,Object caller, int x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(String level, Object caller, long x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(int level, Object caller, long x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(String level, Object caller, float x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(int level, Object caller, float x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(String level, Object caller, double x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(int level, Object caller, double x) {
        print(level, caller, String.valueOf(x));
    }

    public void print(String level, Object caller, Object x) {
        print(level, caller, (x == null) ? "null" : x.toString());
    }

    public void print(int level, Object caller, Object x) {
        print(level, caller, (x == null) ? "null" : x.toString());
    }

    public void println(String level, Object caller, boolean x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(int level, Object caller, boolean x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(String level, Object caller, char x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(int level, Object caller, char x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(String level ,Object caller, char[] x) {
        println(level, caller, ((x == null) ? "null" : String.valueOf(x)));
    }

    public void println(int level, Object caller, char[] x) {
        println(level, caller, ((x == null) ? "null" : String.valueOf(x)));
    }

    public void println(String level, Object caller, int x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(int level, Object caller, int x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(String level, Object caller, long x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(int level, Object caller, long x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(String level, Object caller, float x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(int level, Object caller, float x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(String level, Object caller, double x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(int level, Object caller, double x) {
        println(level, caller, String.valueOf(x));
    }

    public void println(String level, Object caller, Object x) {
        println(level, caller, (x == null) ? "null" : x.toString());
    }

    public void println(int level, Object caller, Object x) {
        println(level, caller, (x == null) ? "null" : x.toString());
    }

    /////////////////////////////////////////////////////////////
    public static String parseLocation(int loc) {
        // Unknown codes give null rather than a name.
        switch (loc) {
        case NOT_LOGGING: return "NOT_LOGGING";
        case ONLY_CONSOLE: return "ONLY_CONSOLE";
        case ONLY_FILE: return "ONLY_FILE";
        case CONSOLE_FILE: return "CONSOLE_FILE";
        case ONLY_LOG4J: return "ONLY_LOG4J";
        default: return null;
        }
    }

    /**
     * Matching ignores case. Null, "NOT_LOGGING" and any unknown text all give NOT_LOGGING.
     */
    public static int parseLocation(String loc) {
        if (loc == null) {
            return NOT_LOGGING; // default
        }
        else if (loc.equalsIgnoreCase("ONLY_CONSOLE")) {
            return ONLY_CONSOLE;
        }
        else if (loc.equalsIgnoreCase("ONLY_FILE")) {
            return ONLY_FILE;
        }
        else if (loc.equalsIgnoreCase("CONSOLE_FILE")) {
            return CONSOLE_FILE;
        }
        else if (loc.equalsIgnoreCase("ONLY_LOG4J")) {
            return ONLY_LOG4J;
        }
        else {
            return NOT_LOGGING; // default
        }
    }

    /**
     * A Class gives its name, and a String is returned as is. Anything else gives its runtime
     * class name, and null stays null.
     */
    public static String parseClass(Object o) {
        if (o == null) {
            return null;
        }
        else if (o instanceof Class) {
            return ((Class)o).getName();
        }
        else if (o instanceof String) {
            return (String)o;
        }
        else {
            return o.getClass().getName();
        }
    }

    /////////////////////////////////////////////////////////////
    /*
     *  Private Methods
     */

     private boolean openFileStream() {
         // Opens nothing. It only reports whether file output with a directory is configured.
         if ((!isFile()) || (getDirectory() == null)) {
             return false;
         }
         return true;
     }

     /**
     * 인덱스 로그 파일을 연다.
     * 날짜가 바뀌었거나 최대 크기를 넘은 경우 기존 파일에 일련번호를 붙여 분리한다.
     */
    private boolean openIdxFileStream() {
        if ((!isFile()) || (getDirectory() == null)) {
            return false;
        }
         // The size and date check, the rename and the reopen run under this lock. Two threads on
         // the same Logger therefore do not split or reopen the file at the same time, and the
         // print methods hold it too, so no other thread closes the stream while a line is written.
         synchronized(this) //Idx 로그 동기화 처리
         {
         try {
            String sCurrDate = DateHelper.currentTime("yyyyMMdd");
            // Keeps the current stream while the file is below the size limit and its name still
            // ends with today's date plus ".idx". getMaxLogSize is multiplied by 1024 before it is
            // compared with the byte length, so a setting of 500 allows 512000 bytes.
            if(m_idxFile != null
                && ( m_idxFile.length() < (m_logConfig.getMaxLogSize()*1024)
                && m_idxFile.getName().endsWith(new StringBuilder(String.valueOf(sCurrDate)).append(".idx").toString()) ) )
            {
                return true;
            } else {
            //날자가 변경되었거나 Max Size 보다 File 크기가 클경우
                idxClose();
                StringBuffer sb = new StringBuffer();
                // Index files go into a month subfolder of the configured directory, in the form
                // <dir>/yyyyMM/, created on first use.
                sb.append(getDirectory()).append("/")
                    .append(DateHelper.currentTime("yyyyMM"))
                    .append("/");
                File aFile = new File(sb.toString());
                if(!aFile.exists()) {
                    aFile.mkdirs();
                }

                File[] faFiles = aFile.listFiles();
                StringBuffer sbPast = new StringBuffer();
                m_currFileDate = sCurrDate;
                // Built from m_currFileDate, which was just set to today's date, so this prefix
                // names the file of the current day.
                sbPast   .append(m_currDomain).append("_").append(m_currInstanceId)
                        .append("_").append(m_logSrvName).append("_").append(m_currFileDate);
                // Built from today's date. A file under this name is created when the
                // current-date file is split.
                StringBuffer sbCurr = new StringBuffer();
                sbCurr   .append(m_currDomain).append("_").append(m_currInstanceId)
                        .append("_").append(m_logSrvName).append("_").append(sCurrDate);


                int iFileCnt = 0;
                // Counts every file whose name starts with the current-date prefix, and the
                // unsplit .idx file is one of them. The first split finds 1 and renames to _001.
                // The next finds the base file plus _001 and uses _002.
                for(int i=0; i<faFiles.length; i++) {
                    if(faFiles[i].isFile()
                       && faFiles[i].getName().startsWith(sbPast.toString()))
                    {
                       iFileCnt++;
                    }
                }
                // Counts above 999 restart at 1, so the suffix never needs a fourth digit.
                if(iFileCnt > 999) {
                   iFileCnt = 1;
                }

                // 일련번호를 세 자리로 맞춘다.
                StringBuffer sbSeqTmp = new StringBuffer().append("00" + iFileCnt).reverse();
                sbSeqTmp = new StringBuffer().append(sbSeqTmp.substring(0, 3)).reverse();
                String sLogFileSeq = sbSeqTmp.toString();

                // The file named with the current date. If it is neither full nor out of
                // date, it is the one reopened for append below.
                aFile = new File(new StringBuilder(String.valueOf(sb.toString())).append(sbPast.toString()).append(".idx").toString());
                // Splits only when that file exists and either has reached the size limit or does
                // not carry today's date.
                if(aFile.exists()
                      && ( aFile.length() >= (m_logConfig.getMaxLogSize()*1024)
                      || !aFile.getName().endsWith(new StringBuilder(String.valueOf(sCurrDate)).append(".idx").toString()) ) )
                {
                    idxClose();
                    //파일 분리
                    LogHelper.printlnDefaultOut("[Logger] idxFile rename ["
                          + aFile.renameTo(new File(new StringBuilder(String.valueOf(sb.toString())).append(sbPast.toString()).append("_").append(sLogFileSeq).append(".idx").toString())) + "]");

                    // After the split, output moves to a file named with today's date.
                    // createNewFile reports false when that file already exists, and the append
                    // open below works either way.
                    aFile = new File(new StringBuilder(String.valueOf(sb.toString())).append(sbCurr.toString()).append(".idx").toString());
                    LogHelper.printlnDefaultOut("[Logger] idxFile Create [" +aFile.createNewFile() + "]");
                }

                idxClose();
                // Opened in append mode with autoflush. Reopening on the same day continues the
                // file, and each println reaches the file without an explicit flush.
                m_idx = new PrintStream(new FileOutputStream(aFile.getCanonicalPath(),true),true);
                m_idxFile = aFile;
            }//end of if

            return true;

         } catch(Exception e) {
                // Any failure leaves no open stream and returns false. The caller then skips the
                // index write for this message, and the next call starts over.
                idxClose();
                LogHelper.printlnDefaultOut(e.getMessage(),e);
             return false;
         }
         }
     }

     private String getPrefix(Object caller) {
         StringBuffer sb = new StringBuffer();
         // Lines for stlog services carry no prefix at all, even when isShowPrefix is true. For
         // them m_logDate also keeps the format set by the caller.
         if (isStLog()) {
             sb.append("");//stlog인 경우 별도로 프리픽스를 지정하지 않는다.
         } else {
             // Overwrites m_logDate with the "yyyy-MM-dd HH:mm:ss" form. In the print methods the
             // console and file prefixes are built before getIdx runs. So when a prefix is shown,
             // the index line carries this format instead of the one set at the top of the method.
             // Moving the index block earlier would change the date column of index lines.
             m_logDate = DateHelper.currentTime("yyyy-MM-dd HH:mm:ss");
             sb.append("<").append(m_logDate.trim()).append("> ").append("<").append(m_logLevel).append("> ");
             if (caller != null) {
                 sb.append("<").append(caller).append("> ");
             }
         }
         return sb.toString();
     }
     /**
      * Always empty. Index lines get no date, level or caller prefix, whatever isShowPrefix says.
      */
     private String getPrefix() {
         StringBuffer sb = new StringBuffer();
         sb.append("");
         return sb.toString();
     }


     private String getIdx(String x) {
         // The index layout depends on the service name. Names starting with "web" use the
         // getPtIdx layout, names starting with "biz" use the getBtIdx layout, and any other name
         // writes the text unchanged.
         if (m_logSrvName.startsWith("web")) {
             return getPtIdx(x);
         } else if (m_logSrvName.startsWith("biz")) {
             return getBtIdx(x);
         } else {
             return x;
         }
     }

     private String getSt(String x) {
         // Only services whose name starts with "biz" and ends with "stlog" have their file text
         // reduced by getBtSt. Others write it as given.
         if (m_logSrvName.startsWith("biz") && isStLog()) {
             return getBtSt(x);
         } else {
             return x;
         }
     }

     private String getPtIdx(String x) {
        HashMap   hmapLog = new HashMap();
        String    logSubStr = x;
        String    logValue = "";
        String    strtemp = "";
        int       point = 0;
        int       index = 0;

        // 탭으로 구분된 항목을 순서대로 담는다.
        while (logSubStr.length() != 0) {
             point = logSubStr.indexOf("\t");
             if (point == -1) {
                  logSubStr = logSubStr.trim();
                  logValue  = logSubStr; // 더이상 남은 데이터는 마지막 항목이 되도록 한다.
                  hmapLog.put(String.valueOf(index), StringHelper.nvl(logValue, ""));
                  break;
             }
             logValue = logSubStr.substring(0,point+1);
             logSubStr = logSubStr.substring(point+1, logSubStr.length());
             logSubStr = new StringBuilder(" ").append(logSubStr).toString();

             hmapLog.put(String.valueOf(index), StringHelper.nvl(logValue, ""));
             index++;
        }

        try {
            // The line starts with a key of the date, item 0 and item 1 joined with no separator.
            // Then come, tab-separated: the date, items 0 to 4, m_logFileName and the last item.
            // For "a\tb\tc" the columns after the key are date, a, b, c, empty, empty, file name,
            // c, so the last item appears both in its own column and at the end. Items between 4
            // and the last are dropped. m_logFileName is never assigned in this class, so its
            // column is written empty.
            strtemp  = new StringBuilder(String.valueOf(StringHelper.nvl(m_logDate, "").trim()))
                       .append(StringHelper.nvl((String)hmapLog.get("0"), "").trim())
                       .append(StringHelper.nvl((String)hmapLog.get("1"), "").trim())
                       .append("\t").append(StringHelper.nvl(m_logDate, "").trim())
                       .append("\t").append(StringHelper.nvl((String)hmapLog.get("0"), "").trim())
                       .append("\t").append(StringHelper.nvl((String)hmapLog.get("1"), "").trim())
                       .append("\t").append(StringHelper.nvl((String)hmapLog.get("2"), "").trim())
                       .append("\t").append(StringHelper.nvl((String)hmapLog.get("3"), "").trim())
                       .append("\t").append(StringHelper.nvl((String)hmapLog.get("4"), "").trim())
                       .append("\t").append(StringHelper.nvl(m_logFileName, "").trim())
                       .append("\t").append(StringHelper.nvl((String)hmapLog.get(String.valueOf(index)), "").trim())
                       .toString();
        }
        catch (Exception ex) {
            // If the line cannot be built, the text is written as it came in.
            strtemp = x;
        }

      return strtemp;
     }

     private String getBtIdx(String x) {
         HashMap   hmapLog = new HashMap();
         String    logSubStr = x;
         String    logValue = "";
         String    strtemp = "";
         int       point = 0;
         int       index = 0;

         // 탭으로 구분된 항목을 순서대로 담는다.
         while (logSubStr.length() != 0) {
             point = logSubStr.indexOf("\t");
             if (point == -1) {
                 logSubStr = logSubStr.trim();
                 logValue  = logSubStr; // 더이상 남은 데이터는 마지막 항목이 되도록 한다.
                 hmapLog.put(String.valueOf(index), StringHelper.nvl(logValue, ""));
                 break;
             }
             logValue = logSubStr.substring(0,point+1);
             logSubStr = logSubStr.substring(point+1, logSubStr.length());
             logSubStr = new StringBuilder(" ").append(logSubStr).toString();

             hmapLog.put(String.valueOf(index), StringHelper.nvl(logValue, ""));
             index++;
         }

         try {
             // Same layout as getPtIdx, but with items 0 to 10 before the file name column. The
             // key is still built from items 0 and 1 only.
             strtemp  = new StringBuilder(String.valueOf(StringHelper.nvl(m_logDate, "").trim()))
                        .append(StringHelper.nvl((String)hmapLog.get("0"), "").trim())
                        .append(StringHelper.nvl((String)hmapLog.get("1"), "").trim())
                        .append("\t").append(StringHelper.nvl(m_logDate, "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("0"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("1"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("2"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("3"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("4"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("5"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("6"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("7"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("8"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("9"), "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("10"), "").trim())
                        .append("\t").append(StringHelper.nvl(m_logFileName, "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get(String.valueOf(index)), "").trim())
                        .toString();
         }
         catch (Exception ex) {
             strtemp = x;
         }

         return strtemp;
     }

     private String getBtSt(String x) {
         HashMap   hmapLog = new HashMap();
         String    logSubStr = x;
         String    logValue = "";
         String    strtemp = "";
         int       point = 0;
         int       index = 0;

         // 탭으로 구분된 항목을 순서대로 담는다.
         while (logSubStr.length() != 0) {
             point = logSubStr.indexOf("\t");
             if (point == -1) {
                 logSubStr = logSubStr.trim();
                 logValue  = logSubStr; // 더이상 남은 데이터는 마지막 항목이 되도록 한다.
                 hmapLog.put(String.valueOf(index), StringHelper.nvl(logValue, ""));
                 break;
             }
             logValue = logSubStr.substring(0,point+1);
             logSubStr = logSubStr.substring(point+1, logSubStr.length());
             logSubStr = new StringBuilder(" ").append(logSubStr).toString();

             hmapLog.put(String.valueOf(index), StringHelper.nvl(logValue, ""));
             index++;
         }

         try {
             // Keeps only item 0. The line is a key of the date plus item 0, then the date, item 0
             // and the file name, ending with a tab. Everything after the first tab of the input
             // is dropped.
             strtemp  = new StringBuilder(String.valueOf(StringHelper.nvl(m_logDate, "").trim()))
                        .append(StringHelper.nvl((String)hmapLog.get("0"), "").trim())
                        .append("\t").append(StringHelper.nvl(m_logDate, "").trim())
                        .append("\t").append(StringHelper.nvl((String)hmapLog.get("0"), "").trim())
                        .append("\t").append(StringHelper.nvl(m_logFileName, "").trim())
                        .append("\t")
                        .toString();
         }
         catch (Exception ex) {
             strtemp = x;
         }

         return strtemp;
     }

}
