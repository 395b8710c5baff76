package quarano.base.jdbc;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;

import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;

/**
 * JDBCService Instance 검색<br>
 * Context 등록/해제<br>
 * Connection 검색<br>
 */
public interface EditableJDBCServiceContext extends JDBCServiceContext, EditableServiceContext {
    public ServiceConfig setDefaultElement(String defaultContext);
    public void setConnectionHandler(String clsMethodName, String methodParam) throws JDBCServiceException;
    public void setConnectionHandlerType(String clsMethodName, String methodParam) throws JDBCServiceException;
    public void removeConnectionHandler(String clsMethodName);
    public void setConnectionHandlerData(Properties ptData);
    public void clearConnectionHandler();
    /**
     * A registered connection can be looked up by JNDI name with a context object, or by context
     * name alone.
     */
    public Connection getRegisteredConnection(String jndiName, Object context) throws JDBCServiceException;
    public Connection getRegisteredConnection(String context) throws JDBCServiceException;
    /**
     * These setters address a context by name; EditableJDBCServiceConfig holds the per-config
     * equivalents.
     */
    public void setMonitor(String context, boolean isMonitor);
    public void setLimitTime(String context, long limit_time);
    public void setLimitRow(String context, int limit_row);
    /**
     * getContextConfig and the sync methods exchange raw Hashtables, so keys and value types are
     * not checked at compile time.
     */
    public Hashtable getContextConfig(String name);
    public Hashtable syncConfig(Hashtable config);
    public Hashtable syncContext(String name);
    public Hashtable syncVerbose(String name);
    public Hashtable syncDefaultElement(String name);
    public Hashtable syncConnectionHandler(String name);
    public Hashtable syncJDBCServiceConfig(String context, String handlerClass, String clsMethodName, String methodParam);
}
