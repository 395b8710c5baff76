/*
 * Runs one process-wide JDBC service: it builds an editable context from the service definition
 * registered under this class name, fills it from an XML element or a sync table, and hands out
 * connections through that context. isInitialized depends only on m_strServiceName, which init
 * sets and destroy clears, so getServiceContext, store, destroy and the connection getters must
 * come after init. Both init paths sort configs with ServiceConfigComparator, register each one,
 * and deploy those flagged for deployment; store writes the same structure back as XML. The static
 * release helpers close a result set, a statement and a connection in that order.
 */
package quarano.base.jdbc;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class  JDBCService  implements  Service {
    public final static String RCS_ID =
            "$Id: $";
    public final static String RCS_REV =
            "$Revision: $";



    /* ######################################################################### */
    /* Constructor Functions                                                     */
    /* ######################################################################### */

    private static volatile JDBCService m_singleton = null;
    /**
     * Created once in the constructor and shared by every delegating method; it holds the
     * registered configs, deployed elements, connection handlers, the verbose flag and the default
     * element.
     */
    private EditableJDBCServiceContext m_ctx = null;
    /**
     * A non-null value marks the service as initialized; init sets it and destroy sets it back to
     * null at its very end.
     */
    private String m_strServiceName = null;


    /**
     * Needs a definition registered under this class's name that is a JDBCServiceDefinition; the
     * context class and service name both come from that definition.
     */
    private JDBCService() {
        JDBCServiceDefinition aDef = (JDBCServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());
        m_ctx = (EditableJDBCServiceContext)ServiceFactory.createServiceContext(aDef.getServiceContextClass());
        m_ctx.setServiceName(aDef.getServiceName());
        m_ctx.setServiceDefinition(aDef);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the volatile
     * field makes a fully built instance visible to other threads.
     */
    public static JDBCService getInstance() {
        if (m_singleton == null) {
            synchronized (JDBCService.class) {
                if (m_singleton == null) {
                    m_singleton = new JDBCService();
                }
            }
        }

        return m_singleton;
    }

    public boolean getVerbose() {
        return m_ctx.getVerbose();
    }
    /**
     * With a null element or sync table, init still sets the name, so the service counts as
     * initialized while keeping the context's default settings.
     */
    public boolean isInitialized() {
        if (m_strServiceName != null) {
            return true;
        }

        return false;
    }

    public ServiceContext getServiceContext() {
        if (! isInitialized()) {
            throw new NotInitializedServiceException("JDBC service is not initialized");
        }
        return m_ctx;
    }

    /**
     * Rejects a second call. The name is set before any parsing, so if parsing later throws, the
     * service stays marked initialized and a retry is rejected too.
     */
    public void init(String serviceName, Element jdbcServiceElement) throws JDBCServiceException {
        try {
            if (isInitialized()) throw new JDBCServiceException(serviceName + " is already initialized.");
            m_strServiceName = StringHelper.evl(serviceName, "JDBC Service");

            // A null element ends init here, with only the name set.
            if (jdbcServiceElement == null) return;
            m_ctx.setVerbose(StringHelper.parseBoolean(jdbcServiceElement.getAttribute("verbose"), false));
            if (jdbcServiceElement.hasAttribute("defaultElement")) {
                m_ctx.setDefaultElement(jdbcServiceElement.getAttribute("defaultElement"));
            }

            // getElementsByTagName searches all descendants, not only direct children, so nested
            // config elements are picked up as well.
            NodeList aNodeList = jdbcServiceElement.getElementsByTagName("jdbc-service-config");
            int intLen = aNodeList.getLength();
            LinkedList lst = new LinkedList();
            JDBCServiceDefinition aDef = (JDBCServiceDefinition)m_ctx.getServiceDefinition();
            SyncMgr mgr = SyncMgr.getInstance();
            for (int i = 0; i < intLen; i++) {
                  EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig)ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());
                  aConfig.load((Element)aNodeList.item(i));
                  // An admin process keeps every config; any other process keeps only those whose
                  // target SyncMgr accepts.
                  if (mgr.isQuaranoAdmin()) {
                      lst.add(aConfig);
                  } else {
                      if (mgr.isTarget(aConfig.getTarget())) lst.add(aConfig);
                  }
                  
            }
            // Sorting before registration makes registration and deployment follow the
            // comparator's order, not document order.
            Collections.sort(lst, new ServiceConfigComparator());

            for (int i = 0; i < lst.size(); i++) {
                JDBCServiceConfig aConfig = (JDBCServiceConfig)lst.get(i);
                // Every kept config is registered, but only those with isDeploy set are deployed
                // as service elements.
                m_ctx.setServiceConfig(aConfig);
                if (aConfig.isDeploy()) {
                    m_ctx.deployServiceElement(aConfig.getServiceElementName());    
                }
            }
            
            // Connection handlers are read after all configs are in place; an empty conn-handler
            // child makes addConnectionHandler throw and stops init.
            aNodeList = jdbcServiceElement.getElementsByTagName("available-conn-handler");
            intLen = aNodeList.getLength();
            for (int i = 0; i < intLen; i++) {
                addConnectionHandler((Element)aNodeList.item(i));
            }

            if (getVerbose() == true) {
                LogHelper.printlnDefaultOut(" [ QUARANO  " + m_strServiceName + " initialized ]");
            }
        } catch (JDBCServiceException e) {
            throw e; 
        } catch (ServiceException e) {
            throw new JDBCServiceException(e.getMessage(), e.getRootCause());
        }        
    }

    /**
     * Unlike the XML variant, this does not check whether the service is already initialized.
     * Expected keys are "verbose" (String), "defaultElement" (String), "jdbc-service-config"
     * (LinkedList of configs, required once the table is non-null) and "available-conn-handler"
     * (Properties).
     */
    public void init(String serviceName, Hashtable syncList) throws JDBCServiceException {
        try {
            m_strServiceName = StringHelper.evl(serviceName, "JDBC Service");
            if (syncList == null) return;
            m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
            if (syncList.get("defaultElement") != null) {
                m_ctx.setDefaultElement((String)syncList.get("defaultElement"));
            }

            LinkedList lst = (LinkedList)syncList.get("jdbc-service-config");
            // Sorts the caller's list in place, so the caller's list stays sorted after init
            // returns.
            Collections.sort(lst, new ServiceConfigComparator());

            for (int i = 0; i < lst.size(); i++) {
                JDBCServiceConfig aConfig = (JDBCServiceConfig)lst.get(i);
                // Filtering by target happens after sorting, and this path has no admin exception.
                if (SyncMgr.getInstance().isTarget(aConfig.getTarget()) == false) continue;
                m_ctx.setServiceConfig(aConfig);
                if (aConfig.isDeploy()) {
                    m_ctx.deployServiceElement(aConfig.getServiceElementName());    
                }
            }

            // Handler data is handed over as one Properties object, not parsed entry by entry as
            // in the XML path.
            m_ctx.setConnectionHandlerData((Properties)syncList.get("available-conn-handler"));

        } catch (JDBCServiceException e) {
            throw e; 
        } catch (ServiceException e) {
            throw new JDBCServiceException(e.getMessage(), e.getRootCause());
        }        
    }


    /**
     * Delegates directly to the context, with no initialized check.
     */
    public Hashtable sync(Hashtable syncList) throws JDBCServiceException {
        return m_ctx.syncConfig(syncList);
    }

    /**
     * With no service elements and no handlers, an empty jdbc-service element is written and the
     * method returns before verbose logging. A stream that is not a PrintStream is wrapped in an
     * auto-flushing PrintStream.
     */
    public void store(OutputStream out) throws JDBCServiceException {
        PrintStream ps;
        try {
            if (! isInitialized()) throw new NotInitializedServiceException("JDBC service is not initialized.");
            if (m_ctx.getServiceElementCount() == 0 && m_ctx.getConnectionHandlerCount() == 0) {
                 ps = ((out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true));
                 ps.println();
                 ps.print("\t"); ps.print("<jdbc-service>"); ps.println();
                 ps.print("\t"); ps.println("</jdbc-service>");
                 return;
            }

            if (getVerbose() == true) {
                LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
            }

            Enumeration en;
            ps = ((out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true));
            ps.println();

            ps.print("\t"); ps.print("<jdbc-service");
             if (getVerbose() == true) {
                ps.print(" verbose=\"true\"");
            }
            ps.print(" defaultElement=\""); ps.print(m_ctx.getDefaultElement()); ps.print("\"");
            ps.println(">");
            ps.println();

            if (m_ctx.getServiceElementCount() > 0) {
                // Configs are gathered by element name and sorted with the same comparator as
                // init, so the output order does not depend on the enumeration order.
                LinkedList lst = new LinkedList();
                en = m_ctx.serviceElementNames();
                while (en.hasMoreElements()) {
                    lst.add((JDBCServiceConfig)m_ctx.getServiceConfig((String)en.nextElement()));
                }
                
                Collections.sort(lst, new ServiceConfigComparator());

                for (int i = 0; i < lst.size(); i++) {
                    EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig)lst.get(i);
                    // Each config writes itself to the raw stream; the two println calls after it
                    // separate the blocks.
                    aConfig.store(out);
                    ps.println();
                    ps.println();    
                }
                
            }
            

            if (m_ctx.getConnectionHandlerCount() > 0) {
                String strConnHandler;
                // Each handler becomes an available-conn-handler block; a missing help page is
                // written as an empty help-page element.
                en = m_ctx.availableConnectionHandler();
                while (en.hasMoreElements()) {
                    strConnHandler = (String)en.nextElement();
                    ps.print("\t");ps.print("\t");ps.println("<available-conn-handler>");
                    ps.print("\t");ps.print("\t");ps.print("\t");ps.print("<conn-handler>"); ps.print(strConnHandler); ps.println("</conn-handler>");
                    ps.print("\t");ps.print("\t");ps.print("\t");ps.print("<help-page>"); ps.print(StringHelper.nvl(m_ctx.getConnectionHandlerHelpPage(strConnHandler),"")); ps.println("</help-page>");
                    ps.print("\t");ps.print("\t");ps.println("</available-conn-handler>");
                    ps.println();
                }
            }

            ps.print("\t"); ps.println("</jdbc-service>");

            if (getVerbose() == true) {
                LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");
            }
        } catch (JDBCServiceException e) {
            throw e; 
        } catch (ServiceException e) {
            // Only the root cause is kept, or the exception itself when it has none, so the outer
            // message is not carried over separately.
            throw new JDBCServiceException((e.getRootCause() == null) ? e : e.getRootCause());
        } 
    }

    /**
     * Clears handlers and service elements, then drops the singleton so the next getInstance
     * builds a new instance from the definition. The final "destroyed" line is logged whatever the
     * verbose flag.
     */
    public void destroy() throws JDBCServiceException {
        if (! isInitialized()) throw new NotInitializedServiceException("JDBC service is not initialized.");
        if (getVerbose() == true) {
            LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");
        }

        m_ctx.clearConnectionHandler();
        m_ctx.clearServiceElement();
        
        m_singleton = null;
        
        LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");
        m_strServiceName = null;
    }

    /**
     * Scans only direct element children: conn-handler, help-page and conn-handler-type. Other
     * names are ignored, and a repeated name keeps its last value. The handler name is required;
     * the help page and type may stay null.
     */
    private void addConnectionHandler(Element availableElement) throws JDBCServiceException {
        NodeList aChildNodeList = availableElement.getChildNodes();
        int intLen = aChildNodeList.getLength();
        Element aElement;
        String strConnHandlerType = null;
        String strHandler = null, strHelpPage = null, strElementName;
        for (int i = 0; i < intLen; i++) {
            if (aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
            aElement = (Element)aChildNodeList.item(i);
            strElementName = aElement.getNodeName();
            if (strElementName.equals("conn-handler")) {
                strHandler = XMLHelper.getChildText(aElement);
            } else if (strElementName.equals("help-page")) {
                strHelpPage = XMLHelper.getChildText(aElement);
            } else if (strElementName.equals("conn-handler-type")) { 
                strConnHandlerType = XMLHelper.getChildText(aElement);
            }
        }

        if (StringHelper.evl(strHandler, null) == null) {
            throw new JDBCServiceException("conn-handler is empty.");
        }
        m_ctx.setConnectionHandler(strHandler, strHelpPage);
        m_ctx.setConnectionHandlerType(strHandler, strConnHandlerType);
    }

    public JDBCServiceContext getJDBCServiceContext() {
        return (JDBCServiceContext)getServiceContext();
    }

    public String getDefaultElement() {
        return m_ctx.getDefaultElement();
    }

    public boolean isDefaultElement(String serviceElementName) {
        return m_ctx.isDefaultElement(serviceElementName);
    }

    /**
     * Each connection getter goes through getJDBCServiceContext, so before init it throws
     * NotInitializedServiceException; which connection an overload picks is up to the context.
     */
    public Connection getConnection(String connName, Object caller) throws JDBCServiceException {
        return getJDBCServiceContext().getConnection(connName, caller);
    }

    public Connection getConnection(String connName) throws JDBCServiceException {
        return getJDBCServiceContext().getConnection(connName);
    }

    public Connection getConnection() throws JDBCServiceException {
        return getJDBCServiceContext().getConnection();
    }

    public BaseConnection getBaseConnection(String connName, Object caller) throws JDBCServiceException {
        return getJDBCServiceContext().getBaseConnection(connName, caller);
    }

    public BaseConnection getBaseConnection(String connName) throws JDBCServiceException {
        return getJDBCServiceContext().getBaseConnection(connName);
    }

    public BaseConnection getBaseConnection() throws JDBCServiceException {
        return getJDBCServiceContext().getBaseConnection();
    }

    /**
     * Each close has its own try with an empty catch, so a failure closing the result set still
     * lets the statement and connection be closed. Any argument may be null.
     */
    public static void release(Connection conn, Statement stmt, ResultSet rs) {
        try {
            if (rs != null) {
                 // an already closed result set is skipped, the statement and connection are still released
                 if (!(rs instanceof BaseResultSet && ((BaseResultSet)rs).isClosed())) {
                    rs.close();
                 }
            }
        } catch (SQLException e) {
        }

        try {
            if (stmt != null) {
                 // As with the result set, a BaseStatement that reports itself closed is skipped;
                 // other Statement implementations are always closed.
                 if (!(stmt instanceof BaseStatement && ((BaseStatement)stmt).isClosed())) {
                    stmt.close();
                 }
            }
        } catch (SQLException e) {
        }
                
        try {
            // The connection is closed only if isClosed reports false; an exception from isClosed
            // is swallowed the same way as one from close.
            if (conn != null && conn.isClosed() == false) {
                conn.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * The overloads below pass null for the parts they do not take, and the three-argument form
     * skips those parts.
     */
    public static void release(Connection conn, Statement stmt) {
        release(conn, stmt, null);
    }

    public static void release(Statement stmt, ResultSet rs) {
        release(null, stmt, rs);
    }

    public static void release(Connection conn) {
        release(conn, null, null);
    }

    public static void release(Statement stmt) {
        release(null, stmt, null);
    }

    public static void release(ResultSet rs) {
        release(null, null, rs);
    }

    /**
     * Creates an instance through the no-argument constructor just to test its type, so the
     * constructor runs; class loading and instantiation errors reach the caller.
     */
    public static boolean isConnectionHandler(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return Class.forName(className).newInstance() instanceof ConnectionHandler;
    }

    /**
     * The monitoring and limit accessors below call the context directly, with no initialized
     * check.
     */
    public boolean isMonitor(String serviceElementName) {
        return m_ctx.isMonitor(serviceElementName);
    }

    public long getLimitTime(String serviceElementName) {
        return m_ctx.getLimitTime(serviceElementName);
    }

    public int getLimitRow(String serviceElementName) {
        return m_ctx.getLimitRow(serviceElementName);
    }

    public void setMonitor(String serviceElementName, boolean flag) {
        m_ctx.setMonitor(serviceElementName, flag);
    }

    public void setLimitTime(String serviceElementName, long limitTime) {
        m_ctx.setLimitTime(serviceElementName, limitTime);
    }

    public void setLimitRow(String serviceElementName, int limitRow) {
        m_ctx.setLimitRow(serviceElementName, limitRow);
    }

}
