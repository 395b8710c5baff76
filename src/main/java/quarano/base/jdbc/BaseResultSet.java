/*
 * Adds generic column access by index or name returning Object, a row read into a BaseMap, and a
 * link back to the base statement.
 */
package quarano.base.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import quarano.base.util.BaseMap;

public interface BaseResultSet extends ResultSet {
  boolean isClosed();
  int readRow(BaseMap bmap) throws SQLException;
  Object get(int columnIndex) throws SQLException;
  Object get(String columnName) throws SQLException;
  BaseStatement getBaseStatement() throws SQLException;
}
