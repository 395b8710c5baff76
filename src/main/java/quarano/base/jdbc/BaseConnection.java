/*
 * Declares a JDBC connection that carries a connection name, the name of the handler it came from
 * and a caller label, alongside the standard interface. Each statement factory gains overloads
 * that take a caller string, and optionally an option string, on top of the usual SQL text and
 * result set type and concurrency arguments.
 */
package quarano.base.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public interface BaseConnection extends Connection {
  // CONNECTION NAME
  public String getConnectionName();
  public void setConnectionName(String connName);
  // CONNECTION HANDLER
  public String getConnectionHandler();
  public void setConnectionHandler(String connHandler);
  //CALLER
  public String getCaller();
  public void setCaller(String caller);
  // CREATESTATEMENT
  public Statement createStatement(String caller) throws SQLException;
  public Statement createStatement(String caller, String option) throws SQLException;
  /**
   * The resultSetType and resultSetConcurrency ints take the java.sql.ResultSet constants, as in
   * the standard overloads. Caller and option are extra strings whose use is left to the
   * implementing connection.
   */
  public Statement createStatement(int resultSetType, int resultSetConcurrency, String caller) throws SQLException;
  public Statement createStatement(int resultSetType, int resultSetConcurrency, String caller, String option) throws SQLException;
  // PREPARECALL
  public CallableStatement prepareCall(String sql, String caller) throws SQLException;
  public CallableStatement prepareCall(String sql, String caller, String option) throws SQLException;
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, String caller) throws SQLException;
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, String caller, String option) throws SQLException;
  // PREPARESTATEMENT
  public PreparedStatement prepareStatement(String sql, String caller) throws SQLException;
  public PreparedStatement prepareStatement(String sql, String caller, String option) throws SQLException;
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, String caller) throws SQLException;
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, String caller, String option) throws SQLException;
}
