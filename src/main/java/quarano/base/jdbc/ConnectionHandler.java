/*
 * Strategy that turns a JDBC service configuration into an open Connection and reports failures as
 * JDBCServiceException.
 */
package quarano.base.jdbc;

import java.sql.Connection;

public interface ConnectionHandler {
    public abstract Connection getConnection(JDBCServiceConfig config) throws JDBCServiceException;
}
