/*
 * Extends a prepared statement with access to the native SQL text, binding from a char array or a
 * single char, and a query call that returns a base result set.
 */
package quarano.base.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface BasePreparedStatement extends PreparedStatement, BaseStatement {
  public String nativeSQL();
  public void setString(int index, char[] x) throws SQLException;
  public void setString(int index, char x) throws SQLException;
  public BaseResultSet executeBaseQuery() throws SQLException;
}
