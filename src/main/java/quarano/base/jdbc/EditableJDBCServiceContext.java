/*
 * Mutable side of the JDBC service context. Beyond lookup, it lets code choose the default
 * element, manage connection handler registrations, and adjust per-context monitoring, time limits
 * and row limits.
 */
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
    /**
     * Connection handlers are registered, typed and removed by their class name string.
     */
    public void setConnectionHandler(String handlerClass, String helpPage) throws JDBCServiceException;
    public void setConnectionHandlerType(String handlerClass, String connHandlerType) throws JDBCServiceException;
    public void removeConnectionHandler(String handlerClass);
    public void setConnectionHandlerData(Properties ptData);
    public void clearConnectionHandler();
    /**
     * A registered connection can be looked up by connection name, with or without a caller.
     */
    public Connection getRegisteredConnection(String connName, Object caller) throws JDBCServiceException;
    public Connection getRegisteredConnection(String connName) throws JDBCServiceException;
    /**
     * These per-context setters name the target context explicitly, unlike the setters on
     * EditableJDBCServiceConfig, which act on a single configuration.
     */
    public void setMonitor(String context, boolean isMonitor);
    public void setLimitTime(String context, long limit_time);
    public void setLimitRow(String context, int limit_row);
    public Hashtable getContextConfig(String target);
    /**
     * The sync methods return Hashtables. All but syncConfig are keyed on a session id, and
     * syncJDBCServiceConfig also takes a target, a command and a service element name.
     */
    public Hashtable syncConfig(Hashtable syncList);
    public Hashtable syncContext(String sessionId);
    public Hashtable syncVerbose(String sessionId);
    public Hashtable syncDefaultElement(String sessionId);
    public Hashtable syncConnectionHandler(String sessionId);
    public Hashtable syncJDBCServiceConfig(String sessionId, String target, String cmd, String serviceElementName);
}
