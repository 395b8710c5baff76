/*
 * Adds setters to the JDBC service configuration for the handler class, the monitoring switch, the
 * time limit and the row limit.
 */
package quarano.base.jdbc;

import quarano.base.internal.EditableServiceConfig;

public interface EditableJDBCServiceConfig extends JDBCServiceConfig, EditableServiceConfig {
    public void setConnectionHandler(String handlerClass);
    public void setMonitor(boolean isMonitor);
    public void setLimitTime(long limit_time);
    public void setLimitRow(int limit_row);
}
