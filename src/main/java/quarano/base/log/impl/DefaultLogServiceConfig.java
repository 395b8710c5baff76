/*
 * Holds one named log service's settings on top of the shared service fields of
 * AbstractServiceConfig: output location, level, directory, maximum size, prefix flag and per-name
 * boolean parameters. load fills the object from a log-service-config DOM element, and store
 * writes the same element shape back. validation reports the first broken rule as a message for
 * the deploying context. clone copies every field that load sets, parameter table included, into a
 * fresh instance through the setters.
 */
package quarano.base.log.impl;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.log.EditableLogServiceConfig;
import quarano.base.log.LogLevel;
import quarano.base.log.LogServiceException;
import quarano.base.log.Logger;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultLogServiceConfig extends AbstractServiceConfig implements EditableLogServiceConfig
{
    public final static String RCS_ID  = "$Id: $";
    public final static String RCS_REV = "$Revision: $";

    /**
     * This is the indent depth the public store passes to printTab for the opening and closing
     * tags. Child elements go one level deeper, and the children of log-param go two levels
     * deeper.
     */
    private final static int DEFAULT_TAB_COUNT = 2;

    /**
     * The location starts at NOT_LOGGING, so a config loaded without a log-location element
     * reports false from isLogging, isFile and isConsole.
     */
    private int m_intLoc      = Logger.NOT_LOGGING; // location
    private int m_intLevel    = LogLevel.DEBUG; // level
    private int m_intMaxSize  = DEFAULT_MAX_SIZE;
    private String  m_strDir  = null; // directory
    private boolean m_isShowPrefix = false;
    private boolean m_isCheckParam = false;

    /**
     * clone uses this constructor and then fills every field through the setters.
     */
    protected DefaultLogServiceConfig()
    {
    }

    public DefaultLogServiceConfig(String logName)
    {
        super(logName);
    }

    // loading from xml
    public void load (Element logServiceConfigElement) throws LogServiceException
    {
        // DOM getAttribute returns an empty string for a missing attribute. Each attribute
        // therefore goes through a StringHelper helper that is given a default such as false,
        // DEFAULT_LOAD_ON_STARTUP, 0 or "*.*".
        super.setServiceElementName(logServiceConfigElement.getAttribute("name"));
        super.setDeploy(StringHelper.parseBoolean(logServiceConfigElement.getAttribute("deploy"), false));
        super.setLoadOnStartup(StringHelper.parseInt(logServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(logServiceConfigElement.getAttribute("verbose"), false));
        super.setLastModified(StringHelper.parseLong(logServiceConfigElement.getAttribute("lastModified"), 0));
        super.setTarget(StringHelper.evl(logServiceConfigElement.getAttribute("target"), "*.*"));

        NodeList aChildList = logServiceConfigElement.getChildNodes();
        Element  aElement   = null;
        String   strNodeName  = null;
        NodeList aParamList = null;
        Element  aParamElement = null;
        String   strParamName  = null;
        boolean  isLogging  = false;
        int intLen = aChildList.getLength();
        for (int i=0; i<intLen; i++)
        {
            // Only element children are read, so text and comment nodes between them are skipped.
            // Children are applied in document order, so with two log-level elements the last one
            // stays in force.
            if ( aChildList.item(i).getNodeType()!= Node.ELEMENT_NODE) continue;

            aElement = (Element)aChildList.item(i);
            strNodeName = aElement.getNodeName();

            if ( strNodeName.equals("log-location") )
            {
                // The value goes through setLocation, which throws IllegalArgumentException for a
                // number Logger.parseLocation(int) can't name. load does not catch that exception.
                setLocation(Logger.parseLocation(XMLHelper.getChildText(aElement).trim()));
            }
            else if ( strNodeName.equals("log-level") )
            {
                setLevel(LogLevel.levelStringToNum(XMLHelper.getChildText(aElement).trim()));
            }
            else if ( strNodeName.equals("log-directory") )
            {
                setDirectory(XMLHelper.getChildText(aElement).trim());
            }
            else if ( strNodeName.equals("max-log-size") )
            {
                // A missing or unparsable size falls back to DEFAULT_MAX_SIZE here. setMaxLogSize
                // also replaces zero or negative values with it.
                setMaxLogSize(StringHelper.parseInt(XMLHelper.getChildText(aElement).trim(), DEFAULT_MAX_SIZE));
            }
            else if ( strNodeName.equals("show-prefix") )
            {
                setShowPrefix(StringHelper.parseBoolean(XMLHelper.getChildText(aElement).trim(), false));
            }
            else if ( strNodeName.equals("check-param") )
            {
                setCheckParam(StringHelper.parseBoolean(XMLHelper.getChildText(aElement).trim(), false));
            }
            else if ( strNodeName.equals("log-param") )
            {
                // The name and flag are reset for each log-param, so nothing carries over from an
                // earlier parameter. A missing param-value leaves the flag false, and with two
                // param-name children the last one wins.
                strParamName = null;
                isLogging = false;
                aParamList = aElement.getChildNodes();
                int len = aParamList.getLength();
                for (int k = 0; k < len; k++)
                {
                    if ( aParamList.item(k).getNodeType()!= Node.ELEMENT_NODE)
                    {
                        continue;
                    }

                    aParamElement = (Element)aParamList.item(k);
                    // strNodeName is reused for the inner elements. The outer loop reassigns it at
                    // the top of each pass before comparing it again.
                    strNodeName = aParamElement.getNodeName();

                    if ( strNodeName.equals("param-name") )
                    {
                        strParamName = XMLHelper.getChildText(aParamElement).trim();
                    }
                    else if ( strNodeName.equals("param-value") )
                    {
                        isLogging  = StringHelper.parseBoolean(XMLHelper.getChildText(aParamElement).trim(), false);
                    }
                }
                // An absent or empty param-name aborts the whole load with LogServiceException.
                // Settings already applied from earlier children stay on this object.
                if ( strParamName != null && !strParamName.equals("") )
                {
                    super.setParameter(strParamName, isLogging);
                }
                else
                {
                    throw new LogServiceException("param-name, param-value must be not null.");
                }
            }
            else if ( strNodeName.equals("description") )
            {
                // An empty description element is ignored, leaving any earlier description in
                // place.
                if ( aElement.hasChildNodes() )
                {
                    super.setDescription(XMLHelper.getChildText(aElement));
                }
            }
        }
    }

    // storing to xml
    public void store (java.io.OutputStream out) throws LogServiceException
    {
        // Write errors don't surface as exceptions here, because PrintStream records an
        // IOException internally instead of throwing it.
        store(out, DEFAULT_TAB_COUNT);
    }

    /**
     * Returns null when the config can be deployed, and otherwise a message. deployServiceElement
     * throws that message as a LogServiceException. The name is checked first. A file location
     * needs a directory: CONSOLE_FILE with no log-directory fails, while ONLY_CONSOLE with no
     * directory passes.
     */
    public String validation()
    {
        if ( getServiceElementName() == null )
            return "log name (log-service-config name attribute value) must be not null.";
        if ( isFile() && getDirectory() == null )
            return new StringBuffer().append("if the log-location is ONLY_FILE or CONSOLE_FILE, the log-directory must be not null. ")
                .append("[").append(getServiceElementName()).append("]").toString();
        return null;
    }

    public String getLogName()
    {
        return super.getServiceElementName();
    }

    public int getLocation()
    {
        return m_intLoc;
    }

    public int getLevel()
    {
        return m_intLevel;
    }

    // file output locations: 2 and 3
    public boolean isFile()
    {
        if ( m_intLoc == Logger.ONLY_FILE || m_intLoc == Logger.CONSOLE_FILE )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // console output locations: 1 and 3
    public boolean isConsole()
    {
        if ( m_intLoc == Logger.ONLY_CONSOLE || m_intLoc == Logger.CONSOLE_FILE )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isLog4j()
    {
        if ( m_intLoc == Logger.ONLY_LOG4J )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // location 0 means logging is off
    public boolean isLogging()
    {
        if ( m_intLoc != Logger.NOT_LOGGING )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getDirectory (){ return m_strDir; }

    public int getMaxLogSize (){ return m_intMaxSize; }

    public boolean isShowPrefix(){ return m_isShowPrefix; }

    public boolean isCheckParam(){ return m_isCheckParam; }

    /**
     * Any value Logger.parseLocation(int) maps to null is rejected with IllegalArgumentException,
     * and the old location is kept. load and clone both pass through this check.
     */
    public void setLocation (int loc)
    {
        if ( Logger.parseLocation(loc) == null )
            throw new IllegalArgumentException("incorrect log location.");
        m_intLoc = loc;
    }

    public void setLevel (int level)
    {
        // The level is validated the same way through LogLevel.levelNumToString.
        if ( LogLevel.levelNumToString(level) == null )
            throw new IllegalArgumentException("incorrect log level.");
        m_intLevel = level;
    }

    public void setDirectory (String dir)
    {
        // A null argument, or one StringHelper.evl turns into null, leaves the previous directory
        // unchanged. Backslashes become slashes and a single trailing slash is dropped, so
        // "C:\logs\" is stored as "C:/logs".
        if ( StringHelper.evl(dir, null) == null ) return;
        m_strDir = dir.replace('\\', '/');
        if ( m_strDir.endsWith("/") )
        {
            m_strDir = m_strDir.substring(0, m_strDir.length()-1);
        }
    }

    public void setMaxLogSize (int size)
    {
        // Zero or a negative size resets to DEFAULT_MAX_SIZE. For example, -1 gives
        // DEFAULT_MAX_SIZE, and 1024 is kept as is.
        m_intMaxSize = size <= 0 ? DEFAULT_MAX_SIZE : size;
    }

    public void setShowPrefix(boolean isShowPrefix)
    {
        m_isShowPrefix = isShowPrefix;
    }

    public void setCheckParam(boolean isCheckParam)
    {
        m_isCheckParam = isCheckParam;
    }

    public Object clone ()
    {
        // Every value goes through the setters, so location and level are revalidated. An unset
        // directory stays null, because setDirectory returns early on null.
        DefaultLogServiceConfig aConfig = new DefaultLogServiceConfig();
        aConfig.setVerbose(getVerbose());
        aConfig.setServiceElementName(getServiceElementName());
        aConfig.setDeploy(isDeploy());
        aConfig.setLoadOnStartup(getLoadOnStartup());
        aConfig.setLastModified(getLastModified());
        aConfig.setTarget(getTarget());

        aConfig.setLocation(getLocation());
        aConfig.setLevel(getLevel());
        aConfig.setDirectory(getDirectory());
        aConfig.setMaxLogSize(getMaxLogSize());
        aConfig.setShowPrefix(isShowPrefix());
        aConfig.setCheckParam(isCheckParam());

        aConfig.setDescription(getDescription());

        // Parameters are copied one by one into the new instance's parameter set, using the
        // one-argument getParameter for each value.
        Enumeration en = super.parameterNames();
        String strName = null;
        while ( en.hasMoreElements() )
        {
            strName = (String)en.nextElement();
            aConfig.setParameter(strName, getParameter(strName));
        }

        return aConfig;
    }

    public String toString()
    {
        ByteArrayOutputStream out = null;

        try
        {
            // The XML is rendered at depth 0 into memory. store wraps the byte stream in a
            // PrintStream and flushes it, so the buffer holds the whole element before it is read
            // back with the platform default charset.
            out = new ByteArrayOutputStream();
            store(out, 0);
            return out.toString();
        }
        finally
        {
            try{out.close();}catch(Exception ex){}
        }
    }

    private void store (java.io.OutputStream out, int depth)
    {
        // A PrintStream is used as given; any other stream is wrapped with autoflush. The wrapper
        // is never closed, so the caller's stream stays open.
        java.io.PrintStream ps = out instanceof java.io.PrintStream ? (java.io.PrintStream)out :
            new java.io.PrintStream(out, true);
        super.printTab(ps, depth);
        ps.print("<log-service-config"); ps.print(" name=\"");
        ps.print(super.getServiceElementName());
        ps.print("\"");
        ps.print(" deploy=\""); ps.print(super.isDeploy()); ps.print("\"");
        ps.print(" loadOnStartup=\""); ps.print(super.getLoadOnStartup()); ps.print("\"");
        // The verbose attribute is written only when true. load defaults a missing verbose to
        // false, so the flag still survives a store and load round trip.
        if ( super.getVerbose() )
        {
            ps.print(" verbose=\"true\"");
        }
        ps.print(" lastModified=\""); ps.print(super.getLastModified()); ps.print("\"");
        ps.print(" target=\""); ps.print(super.getTarget()); ps.print("\"");
        ps.println(">");

        super.printTab(ps, depth+1); ps.print("<log-location>");
        ps.print(Logger.parseLocation(getLocation()));
        ps.println("</log-location>");

        super.printTab(ps, depth+1); ps.print("<log-level>");
        ps.print(LogLevel.levelNumToString(getLevel()));
        ps.println("</log-level>");

        // log-directory is left out when no directory is set, matching load, which only sets one
        // when the element is present.
        if ( getDirectory() != null )
        {
            super.printTab(ps, depth+1); ps.print("<log-directory>");
            ps.print(getDirectory());
            ps.println("</log-directory>");
        }

        super.printTab(ps, depth+1); ps.print("<max-log-size>");
        ps.print(getMaxLogSize());
        ps.println("</max-log-size>");

        super.printTab(ps, depth+1); ps.print("<show-prefix>");
        ps.print(isShowPrefix());
        ps.println("</show-prefix>");

        super.printTab(ps, depth+1); ps.print("<check-param>");
        ps.print(isCheckParam());
        ps.println("</check-param>");

        Enumeration en = super.parameterNames();
        String strParamName = null;
        while ( en.hasMoreElements() )
        {
            strParamName = (String)en.nextElement();
            super.printTab(ps, depth+1); ps.println("<log-param>");

            super.printTab(ps, depth+2); ps.print("<param-name>");
            // Parameter names, values and the description are escaped with XMLHelper.normalize so
            // they can't break the element markup.
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");

            super.printTab(ps, depth+2); ps.print("<param-value>");
            ps.print(XMLHelper.normalize(super.getParameter(strParamName)));
            ps.println("</param-value>");

            super.printTab(ps, depth+1); ps.println("</log-param>");
        }
        if ( super.getDescription() != null )
        {
            super.printTab(ps, depth+1); ps.print("<description>");
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }

        // The closing tag has no trailing newline. The flush pushes everything to out even when
        // the caller passed its own PrintStream without autoflush.
        super.printTab(ps, depth); ps.print("</log-service-config>");
        ps.flush();
    }
}
