/*
 * Reads column values from a result set by index or by name, and reports the column count and
 * names.
 */
package quarano.base.jdbc;

import java.sql.SQLException;

/**
 * Database Result Set Fetcher<br>
 *
 */
public interface ResultSetFetcher {
    public int getColumnCount();

    public String getColumnName(int colIndex);

    public Object get(int colIndex) throws SQLException;

    public Object get(String colName) throws SQLException;
}
