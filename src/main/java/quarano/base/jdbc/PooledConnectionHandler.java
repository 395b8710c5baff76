/*
 * Opens a connection for the URL in the config's "pool" parameter. If a "driver" parameter is
 * present, that driver class is instantiated directly; otherwise DriverManager chooses a driver
 * for the URL. The connection is opened with no properties, and every checked failure comes back
 * as a JDBCServiceException.
 */
package quarano.base.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Pooled Connection Handler<br>
 *
 */
public class PooledConnectionHandler implements ConnectionHandler{

    public Connection getConnection(JDBCServiceConfig config) throws JDBCServiceException {
        try {
            // The pool URL is required in both branches, since it selects the driver and is also
            // passed to connect.
            if (config.hasParameter("pool") == false) {
                throw new JDBCServiceException("pool parameter value is not exist.");
            }

            Driver poolDriver;
            if (config.hasParameter("driver") == true) {
                poolDriver = (Driver)Class.forName(config.getParameter("driver")).newInstance();    
            } else {
                poolDriver = DriverManager.getDriver(config.getParameter("pool"));
            }
            
            Connection connection = poolDriver.connect(config.getParameter("pool"), null);
            // Driver.connect returns null, rather than throwing, when the driver does not accept
            // the URL, so that case gets its own message.
            if (connection == null) {
                throw new JDBCServiceException("pool parameter value is not accepted by driver.");
            }
            return connection;
        } catch (SQLException e) {
            throw new JDBCServiceException(e);
        } catch (InstantiationException e) {
            throw new JDBCServiceException(e);
        } catch (IllegalAccessException e) {
            throw new JDBCServiceException(e);
        } catch (ClassNotFoundException e) {
            throw new JDBCServiceException(e);
        }

    }

}
