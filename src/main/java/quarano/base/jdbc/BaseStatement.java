/*
 * Declares a statement that records a caller label and a running row count, reports its kind, and
 * links to its base connection and base result set.
 */
package quarano.base.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public interface BaseStatement extends Statement {
  /**
   * Kind codes returned by getStatementType.
   */
  static final int GENERAL_STATEMENT = 0;
  static final int PREPARED_STATEMENT = 1;
  static final int CALLABLE_STATEMENT = 2;

  public String getCaller();
  public void setCaller(String caller);
  public void addRowCount();
  public int getRowCount();
  public int getStatementType();
  public boolean isClosed();
  public BaseConnection getBaseConnection() throws SQLException;
  public BaseResultSet executeBaseQuery(String sql) throws SQLException;
  public BaseResultSet getBaseResultSet() throws SQLException;
 
}
