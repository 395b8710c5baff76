/*
 * Read view of the JDBC service state that JDBCService returns after init. It gives configs by
 * service element name, the default element, registered connection handlers with help pages and
 * types, and per-element monitoring limits. Both plain and base connections come in three
 * overloads: a name with a caller, a name alone, or no arguments.
 */
package quarano.base.jdbc;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Properties;

import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.log.ServiceLogger;

public  interface  JDBCServiceContext  extends ServiceContext {
    public final static String DEFAULT_CONNECTION_NAME = "default.connection";


    /* ######################################################################### */
    /* JDBC Service Functions                                                    */
    /* ######################################################################### */

    public String getDefaultElement();

    public boolean isDefaultElement(String serviceElementName);

    public ServiceConfig getDefaultServiceConfig();

    public JDBCServiceConfig getJDBCServiceConfig(String serviceElementName);
   
    public Connection getConnection(String connName, Object caller) throws JDBCServiceException;
    public Connection getConnection(String connName) throws JDBCServiceException;
    public Connection getConnection() throws JDBCServiceException;

    public BaseConnection getBaseConnection(String connName, Object caller) throws JDBCServiceException;
    public BaseConnection getBaseConnection(String connName) throws JDBCServiceException;
    public BaseConnection getBaseConnection() throws JDBCServiceException;

    /**
     * JDBCService.store reads each element of this enumeration as a String handler name.
     */
    public Enumeration availableConnectionHandler();

    public String getConnectionHandlerHelpPage(String connHandler);

    public String getConnectionHandlerType(String connHandler); 
    public int getConnectionHandlerCount();
    /**
     * This is the Properties object that the sync-table init passes to setConnectionHandlerData.
     */
    public Properties getConnectionHandlerData();


    public boolean isMonitor(String serviceElementName);

    public long getLimitTime(String serviceElementName);

    public int getLimitRow(String serviceElementName);

    public ServiceLogger getLogger(String logKind);
    public ServiceLogger getLogger();


}
