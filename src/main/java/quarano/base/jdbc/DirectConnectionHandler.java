/*
 * Opens a Connection directly through a JDBC Driver created from the configured class name. It
 * passes the url and the connection properties parsed from the prop parameter.
 */
package quarano.base.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import quarano.base.util.BaseProperties;

public class DirectConnectionHandler implements ConnectionHandler {
  public Connection getConnection(JDBCServiceConfig config) throws JDBCServiceException {
    try {
      if(!config.hasParameter("driver")){
        throw new JDBCServiceException("driver parameter value is not exist.");
      }
      if(!config.hasParameter("url")){
        throw new JDBCServiceException("url parameter value is not exist.");
      }
      if(!config.hasParameter("prop")){
        throw new JDBCServiceException("prop parameter value is not exist.");
      }
      char propSeparator = ',';
      try {
        // prop-separator is read first as a character code, so "59" gives ';'. A non-numeric value
        // such as "|" falls back to its first character, and without the parameter a comma is
        // used.
        propSeparator = (config.hasParameter("prop-separator")) ? (char) Integer.parseInt(config.getParameter("prop-separator")) : ',';
      }catch(NumberFormatException e){
        propSeparator = config.getParameter("prop-separator", ",").charAt(0);
      }
      Properties ptConn       = BaseProperties.split(config.getParameter("prop"), propSeparator);
      // The driver is created by reflection and called directly, so it need not be registered with
      // DriverManager.
      Driver     jdbcDriver   = (Driver) Class.forName(config.getParameter("driver")).newInstance();

      Connection connection = jdbcDriver.connect(config.getParameter("url"), ptConn);
      // Driver.connect returns null for a URL the driver does not handle; that case is turned into
      // an error here.
      if (connection == null) {
        throw new JDBCServiceException("url parameter value is not accepted by driver.");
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
