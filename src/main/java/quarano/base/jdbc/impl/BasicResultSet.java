/*
 * Wraps a driver ResultSet so that rows reached through the BaseStatement wrappers stay tied to
 * the wrapper statement that produced them; BasicPreparedStatement.executeQuery builds one for
 * each query it runs. Nearly every JDBC call is passed unchanged to the driver result set, so
 * cursor rules, type conversions and exceptions are the driver's. On top of that it adds readRow,
 * which copies the current row into a BaseMap keyed by column name, the get shortcuts over
 * getObject, and a closed flag kept by this object alone. Callers must put the cursor on a row
 * with next() or another positioning call before reading values.
 */
package quarano.base.jdbc.impl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import quarano.base.jdbc.BaseResultSet;
import quarano.base.jdbc.BaseStatement;
import quarano.base.util.BaseMap;
import quarano.base.util.GetColumnNameWrapper;

/**
 * Wraps a driver result set together with the BaseStatement that produced it. Every JDBC call
 * goes to the driver result set.
 */
public class BasicResultSet implements BaseResultSet {
	private ResultSet     m_rs       = null;	/* driver result set */
	private BaseStatement m_bstmt    = null;	/* the statement wrapper that produced it */
	/**
	 * Set only by close(), after the driver close has returned; it stays false if that close
	 * throws, and is not changed when the driver result set is closed some other way, such as by
	 * closing its statement.
	 */
	private boolean       m_isClosed = false;

	/**
	 * Nothing is checked here: a null rs makes the first delegated call throw
	 * NullPointerException, and bstmt is handed back as is by getStatement and getBaseStatement.
	 */
	public BasicResultSet(BaseStatement bstmt, ResultSet rs) {
		m_bstmt = bstmt;
		m_rs = rs;
	}

	/**
	 * True once close() has run on this wrapper; the driver is not asked.
	 */
	public boolean isClosed() {
		// Because only the local flag is read, this can be false while the driver result set is
		// already closed.
		return m_isClosed;
	}

	/**
	 * Puts each column of the current row into bmap under its column name (see
	 * GetColumnNameWrapper), read through get(int).
	 * @return the number of columns read.
	 */
	public int readRow(BaseMap bmap) throws SQLException {
		// Metadata is fetched once per call and supplies both the column count and the names.
		ResultSetMetaData metaData = getMetaData();
		int count = metaData.getColumnCount();
		// JDBC columns run from 1 to count inclusive; with zero columns the loop does nothing and
		// 0 is returned. For SELECT id, name the loop runs for i = 1 and 2, puts two entries and
		// returns 2.
		for (int i = 1; i <= count; i++) {
			// Values come from getObject, so each entry holds the driver's default Java type for
			// its column. If the cursor is not on a row the driver throws here, and bmap keeps the
			// entries put before the failing column. If two columns yield the same name, which
			// value survives depends on how bmap treats a repeated key.
			bmap.put(GetColumnNameWrapper.getColumnName(metaData, i), get(i));
		}
		return count;
	}

	public Object get(int columnIndex) throws SQLException {
		// Same value as getObject(columnIndex); afterwards wasNull() reports on this column.
		return getObject(columnIndex);
	}

	public Object get(String columnName) throws SQLException {
		// columnName is resolved by the driver as a column label, exactly as getObject(String)
		// does.
		return getObject(columnName);
	}

	public BaseStatement getBaseStatement() throws SQLException {
		// Same object that getStatement() returns, typed as BaseStatement so callers need no cast.
		return m_bstmt;
	}

	public boolean absolute(int row) throws SQLException {
		// Cursor movement goes straight to the driver; on a TYPE_FORWARD_ONLY result set JDBC
		// drivers throw SQLException for any movement other than next().
		return m_rs.absolute(row);
	}

	public void afterLast() throws SQLException {
		// After afterLast or beforeFirst there is no current row, so getters throw until the
		// cursor moves onto one.
		m_rs.afterLast();
	}

	public void beforeFirst() throws SQLException {
		m_rs.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		// Discards changes made with the update methods on the current row, as long as updateRow
		// has not yet run.
		m_rs.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		m_rs.clearWarnings();
	}

	public void close() throws SQLException {
		// The driver is closed first so that the flag turns true only once that call succeeds.
		m_rs.close();
		m_isClosed = true;
	}

	public void deleteRow() throws SQLException {
		// Deletes the current row from the result set and the database; the driver result set must
		// be updatable.
		m_rs.deleteRow();
	}

	public int findColumn(String columnLabel) throws SQLException {
		// Returns the 1-based index for the label, usable with every int-taking getter and updater
		// here.
		return m_rs.findColumn(columnLabel);
	}

	public boolean first() throws SQLException {
		// Returns false when the result set has no rows.
		return m_rs.first();
	}

	public Array getArray(String columnLabel) throws SQLException {
		// Label getters resolve columnLabel the way findColumn does; under JDBC the first matching
		// column wins when labels repeat.
		return m_rs.getArray(columnLabel);
	}

	public Array getArray(int columnIndex) throws SQLException {
		return m_rs.getArray(columnIndex);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return m_rs.getAsciiStream(columnLabel);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return m_rs.getAsciiStream(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return m_rs.getBigDecimal(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return m_rs.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		// The scale overloads go to the driver methods of the same signature; no rounding is done
		// in this class.
		return m_rs.getBigDecimal(columnLabel, scale);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return m_rs.getBigDecimal(columnIndex, scale);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return m_rs.getBinaryStream(columnLabel);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return m_rs.getBinaryStream(columnIndex);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return m_rs.getBlob(columnLabel);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return m_rs.getBlob(columnIndex);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return m_rs.getBoolean(columnLabel);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		// Primitive getters return false or 0 for SQL NULL; wasNull() tells a real zero from a
		// null.
		return m_rs.getBoolean(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return m_rs.getByte(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return m_rs.getByte(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return m_rs.getBytes(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return m_rs.getBytes(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return m_rs.getCharacterStream(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return m_rs.getCharacterStream(columnIndex);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return m_rs.getClob(columnLabel);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return m_rs.getClob(columnIndex);
	}

	public int getConcurrency() throws SQLException {
		// Concurrency, holdability and type are read from the driver result set, not fixed by this
		// wrapper.
		return m_rs.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return m_rs.getCursorName();
	}

	public Date getDate(String columnLabel) throws SQLException {
		return m_rs.getDate(columnLabel);
	}

	public Date getDate(int columnIndex) throws SQLException {
		return m_rs.getDate(columnIndex);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return m_rs.getDate(columnLabel, cal);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return m_rs.getDate(columnIndex, cal);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return m_rs.getDouble(columnLabel);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return m_rs.getDouble(columnIndex);
	}

	public int getFetchDirection() throws SQLException {
		return m_rs.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		// The driver's current fetch-size hint, which setFetchSize below changes on the same
		// driver object.
		return m_rs.getFetchSize();
	}

	public float getFloat(String columnLabel) throws SQLException {
		return m_rs.getFloat(columnLabel);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return m_rs.getFloat(columnIndex);
	}

	public int getHoldability() throws SQLException {
		return m_rs.getHoldability();
	}

	public int getInt(String columnLabel) throws SQLException {
		return m_rs.getInt(columnLabel);
	}

	public int getInt(int columnIndex) throws SQLException {
		return m_rs.getInt(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return m_rs.getLong(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return m_rs.getLong(columnIndex);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// readRow goes through here too, so a failure here also makes readRow fail before any
		// value is put.
		return m_rs.getMetaData();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return m_rs.getNCharacterStream(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return m_rs.getNCharacterStream(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return m_rs.getNClob(columnLabel);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return m_rs.getNClob(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return m_rs.getNString(columnLabel);
	}

	public String getNString(int columnIndex) throws SQLException {
		return m_rs.getNString(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return m_rs.getObject(columnLabel);
	}

	public Object getObject(int columnIndex) throws SQLException {
		return m_rs.getObject(columnIndex);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// Conversion to type is left to the driver; a type it cannot produce raises its
		// SQLException.
		return m_rs.getObject(columnLabel, type);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		// map supplies the SQL-type-to-class mapping for user-defined types in this one call only.
		return m_rs.getObject(columnLabel, map);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return m_rs.getObject(columnIndex, type);
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return m_rs.getObject(columnIndex, map);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return m_rs.getRef(columnLabel);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return m_rs.getRef(columnIndex);
	}

	public int getRow() throws SQLException {
		// Current row number from the driver, counted from 1; 0 when there is no current row.
		return m_rs.getRow();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return m_rs.getRowId(columnLabel);
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return m_rs.getRowId(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return m_rs.getSQLXML(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return m_rs.getSQLXML(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return m_rs.getShort(columnLabel);
	}

	public short getShort(int columnIndex) throws SQLException {
		return m_rs.getShort(columnIndex);
	}

	/**
	 * Returns the wrapping statement, so that callers can cast it to BaseStatement.
	 */
	public Statement getStatement() throws SQLException {
		return m_bstmt;
	}

	public String getString(String columnLabel) throws SQLException {
		return m_rs.getString(columnLabel);
	}

	public String getString(int columnIndex) throws SQLException {
		return m_rs.getString(columnIndex);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return m_rs.getTime(columnLabel);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return m_rs.getTime(columnIndex);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return m_rs.getTime(columnLabel, cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return m_rs.getTime(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return m_rs.getTimestamp(columnLabel);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return m_rs.getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return m_rs.getTimestamp(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return m_rs.getTimestamp(columnIndex, cal);
	}

	public int getType() throws SQLException {
		return m_rs.getType();
	}

	public URL getURL(String columnLabel) throws SQLException {
		return m_rs.getURL(columnLabel);
	}

	public URL getURL(int columnIndex) throws SQLException {
		return m_rs.getURL(columnIndex);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return m_rs.getUnicodeStream(columnLabel);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return m_rs.getUnicodeStream(columnIndex);
	}

	public SQLWarning getWarnings() throws SQLException {
		// Warnings the driver has recorded for this result set; clearWarnings above clears them on
		// the driver.
		return m_rs.getWarnings();
	}

	public void insertRow() throws SQLException {
		// Writes the insert row, built after moveToInsertRow with the update methods, into the
		// result set and the database.
		m_rs.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return m_rs.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return m_rs.isBeforeFirst();
	}

	public boolean isFirst() throws SQLException {
		return m_rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		return m_rs.isLast();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// The driver answers, so this and unwrap below look at the driver result set's own type
		// chain rather than at this wrapper.
		return m_rs.isWrapperFor(iface);
	}

	public boolean last() throws SQLException {
		// Returns false when the result set has no rows.
		return m_rs.last();
	}

	public void moveToCurrentRow() throws SQLException {
		m_rs.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		// Values set on the insert row with the update methods are written only by insertRow;
		// moveToCurrentRow returns to the row held before.
		m_rs.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		// Returns false once the cursor passes the last row; reading values needs a prior true
		// from next() or another positioning call.
		return m_rs.next();
	}

	public boolean previous() throws SQLException {
		return m_rs.previous();
	}

	public void refreshRow() throws SQLException {
		m_rs.refreshRow();
	}

	public boolean relative(int rows) throws SQLException {
		// rows may be negative to move back; 0 keeps the current row.
		return m_rs.relative(rows);
	}

	public boolean rowDeleted() throws SQLException {
		return m_rs.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return m_rs.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return m_rs.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException {
		m_rs.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		// A hint only; 0 leaves the choice to the driver.
		m_rs.setFetchSize(rows);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return m_rs.unwrap(iface);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		// Update methods change the driver's current row or insert row in memory only; nothing
		// reaches the database until updateRow or insertRow runs.
		m_rs.updateArray(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		m_rs.updateArray(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		m_rs.updateAsciiStream(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		m_rs.updateAsciiStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		m_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		m_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		m_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		m_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		m_rs.updateBigDecimal(columnLabel, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		m_rs.updateBigDecimal(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		m_rs.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		m_rs.updateBinaryStream(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		m_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		m_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		m_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		m_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		m_rs.updateBlob(columnLabel, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		m_rs.updateBlob(columnLabel, x);
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		m_rs.updateBlob(columnIndex, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		m_rs.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		m_rs.updateBlob(columnLabel, x, length);
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		m_rs.updateBlob(columnIndex, x, length);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		m_rs.updateBoolean(columnLabel, x);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		m_rs.updateBoolean(columnIndex, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		m_rs.updateByte(columnLabel, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		m_rs.updateByte(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		m_rs.updateBytes(columnLabel, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		m_rs.updateBytes(columnIndex, x);
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		m_rs.updateCharacterStream(columnLabel, reader);
	}

	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		m_rs.updateCharacterStream(columnIndex, reader);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		m_rs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		m_rs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
		m_rs.updateCharacterStream(columnIndex, reader, length);
	}

	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		m_rs.updateCharacterStream(columnIndex, reader, length);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		m_rs.updateClob(columnLabel, reader);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		m_rs.updateClob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		m_rs.updateClob(columnIndex, reader);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		m_rs.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		m_rs.updateClob(columnLabel, reader, length);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		m_rs.updateClob(columnIndex, reader, length);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		m_rs.updateDate(columnLabel, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		m_rs.updateDate(columnIndex, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		m_rs.updateDouble(columnLabel, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		m_rs.updateDouble(columnIndex, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		m_rs.updateFloat(columnLabel, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		m_rs.updateFloat(columnIndex, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		m_rs.updateInt(columnLabel, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		m_rs.updateInt(columnIndex, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		m_rs.updateLong(columnLabel, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		m_rs.updateLong(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		m_rs.updateNCharacterStream(columnLabel, reader);
	}

	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		m_rs.updateNCharacterStream(columnIndex, reader);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		m_rs.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		m_rs.updateNCharacterStream(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		m_rs.updateNClob(columnLabel, reader);
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		m_rs.updateNClob(columnLabel, x);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		m_rs.updateNClob(columnIndex, reader);
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		m_rs.updateNClob(columnIndex, x);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		m_rs.updateNClob(columnLabel, reader, length);
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		m_rs.updateNClob(columnIndex, reader, length);
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		m_rs.updateNString(columnLabel, x);
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		m_rs.updateNString(columnIndex, x);
	}

	public void updateNull(String columnLabel) throws SQLException {
		// Sets the column to SQL NULL in the pending row, written later like any other update.
		m_rs.updateNull(columnLabel);
	}

	public void updateNull(int columnIndex) throws SQLException {
		m_rs.updateNull(columnIndex);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		m_rs.updateObject(columnLabel, x);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		m_rs.updateObject(columnIndex, x);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		// scaleOrLength is the digits after the decimal point for DECIMAL and NUMERIC values, and
		// the length for stream or reader values.
		m_rs.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		m_rs.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		m_rs.updateRef(columnLabel, x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		m_rs.updateRef(columnIndex, x);
	}

	public void updateRow() throws SQLException {
		// Writes the pending changes of the current row to the database; it cannot be called while
		// on the insert row.
		m_rs.updateRow();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		m_rs.updateRowId(columnLabel, x);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		m_rs.updateRowId(columnIndex, x);
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		m_rs.updateSQLXML(columnLabel, x);
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		m_rs.updateSQLXML(columnIndex, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		m_rs.updateShort(columnLabel, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		m_rs.updateShort(columnIndex, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		m_rs.updateString(columnLabel, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		m_rs.updateString(columnIndex, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		m_rs.updateTime(columnLabel, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		m_rs.updateTime(columnIndex, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		m_rs.updateTimestamp(columnLabel, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		m_rs.updateTimestamp(columnIndex, x);
	}

	public boolean wasNull() throws SQLException {
		// Refers to the last column read through m_rs, reads made by get and readRow included;
		// right after readRow it reports on the row's last column, so if three columns were read
		// and the third was SQL NULL this returns true.
		return m_rs.wasNull();
	}
}
