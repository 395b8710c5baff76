/*
 * Static helpers for log output: a message can be rewritten by a renderer class configured in
 * quarano.properties, and lines are sent either to the log4j root logger or to standard output.
 * The static block decides once, at class load, to use log4j only when the servlet init parameter
 * quarano.use.log4j equals "true"; in every other case printing falls back to System.out.
 */
package quarano.base.util;

import quarano.base.internal.BaseServletContextListener;
import quarano.base.property.PropertyService;

import org.apache.log4j.Logger;

public class LogHelper {
    public static final String RCS_ID = "$Id: $";

    public static final String RCS_REV = "$Revision: $";
    
    private static volatile ILogRender m_logRender = null;
    
    private static Logger log4jLogger = null;
    
    static {
        try {
            if ("true".equals(BaseServletContextListener.getInitParam().get("quarano.use.log4j"))) {
                log4jLogger = Logger.getRootLogger();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private LogHelper() {
        
    }
    
    public static String replaceLogStr(String logSrvName,String s) {
        // The renderer class name comes from quarano.properties. While none is configured, the
        // lookup repeats on every call.
        if (m_logRender == null) {
            synchronized(LogHelper.class) {
                try {
                    String logReplaceClassName = PropertyService.getInstance().getProperty("quarano.properties","log.rendering.className");
                    if (logReplaceClassName != null) {
                        // The configured class must implement ILogRender and have a public
                        // no-argument constructor; any failure is printed, the renderer stays null
                        // and the message passes through unchanged.
                        m_logRender = (ILogRender)Class.forName(logReplaceClassName).newInstance();
                    }   
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any exception thrown by the renderer yields the original string, so a message is never
        // lost.
        try {
            if (m_logRender == null) {
                return s;
            } else {
            	return m_logRender.getRenderedMessage(logSrvName,s);
            }
        } catch(Exception e) {
            return s;
        }
    }
    
    public static void printlnDefaultOut(String s) {
        printlnDefaultOut(s,null);
    }
    
    public static void printlnDefaultOut(String s, Object e) {
        if (log4jLogger != null) {
            if (e != null) {
                // The second argument is cast to Exception, so a non-null object of another type
                // throws ClassCastException here.
                log4jLogger.error(s,(Exception)e);
            } else {
                log4jLogger.info(s);
            }
        } else {
            System.out.println(s);
        }
    }
    
}
