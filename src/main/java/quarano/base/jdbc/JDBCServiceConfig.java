/*
 * Per-element JDBC settings on top of the general service config: connection name, connection
 * handler, monitoring flag, and time and row limits.
 */
package quarano.base.jdbc;

import quarano.base.internal.ServiceConfig;

public interface JDBCServiceConfig extends ServiceConfig
{
    /* ######################################################################### */
    /* JDBC Service Functions                                                    */
    /* ######################################################################### */

    public String getConnectionName();

    public String getConnectionHandler();

    public boolean isMonitor();

    public long getLimitTime();

    public int getLimitRow();
}
