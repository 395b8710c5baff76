/*
 * Adapts a driver PreparedStatement to the BasePreparedStatement interface on top of
 * BasicStatement, which receives the driver statement and keeps it as m_stmt. Each parameter
 * setter and execute call casts m_stmt back to PreparedStatement and passes its arguments straight
 * through, so parameter indexes, type mapping and errors are the driver's. The added behaviour is
 * small: the prepared SQL text is kept, two char-based setString overloads funnel into
 * setString(int, String), and executeQuery hands back BasicResultSet wrappers that point at this
 * object. As in plain JDBC, parameters must be bound before execute, executeQuery, executeUpdate
 * or addBatch.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import quarano.base.jdbc.BaseConnection;
import quarano.base.jdbc.BasePreparedStatement;
import quarano.base.jdbc.BaseResultSet;

/**
 * Wraps a driver prepared statement and keeps the SQL text it was prepared with in m_sql.
 * m_stmt holds the driver's PreparedStatement.
 */
public class BasicPreparedStatement extends BasicStatement implements BasePreparedStatement {

	/**
	 * Passes a null uuid to the four-argument constructor, so both constructors store the SQL the
	 * same way.
	 */
	public BasicPreparedStatement(BaseConnection baseConn, PreparedStatement pstmt, String sql) {
		this(baseConn, pstmt, sql, null);
	}

	public BasicPreparedStatement(BaseConnection baseConn, PreparedStatement pstmt, String sql, String uuid) {
		// The driver statement goes to BasicStatement, which is why the casts to PreparedStatement
		// throughout this class hold; m_sql is set only after that super call returns.
		super(baseConn, pstmt, uuid);
		m_sql = sql;
	}

	/**
	 * Always PREPARED_STATEMENT, whatever the SQL text or the driver statement is.
	 */
	public int getStatementType() {
		return PREPARED_STATEMENT;
	}

	/**
	 * Returns the SQL text this statement was prepared with, as it was given to the driver.
	 */
	public String nativeSQL() {
		// No conversion happens here: the stored string comes back as it was given, and is null if
		// the constructor got null.
		return m_sql;
	}

	/**
	 * Binds the chars as a String through setString(int, String), so its overrides apply too.
	 */
	public void setString(int parameterIndex, char[] x) throws SQLException {
		// The null check keeps String.valueOf from throwing and binds null instead; an array
		// {'a','b'} binds as the string "ab".
		setString(parameterIndex, (x == null) ? null : String.valueOf(x));
	}

	public void setString(int parameterIndex, char x) throws SQLException {
		// A char cannot be null, so no check is needed; 'x' binds as the one-character string "x".
		setString(parameterIndex, String.valueOf(x));
	}

	/**
	 * The cast holds because executeQuery below always returns a BasicResultSet; an override
	 * returning another ResultSet type would make this throw ClassCastException.
	 */
	public BaseResultSet executeBaseQuery() throws SQLException {
		return (BaseResultSet) executeQuery();
	}

	/**
	 * Queues the parameters bound so far as one entry in the driver statement's batch.
	 */
	public void addBatch() throws SQLException {
		((PreparedStatement) m_stmt).addBatch();
	}

	/**
	 * Drops every bound value on the driver statement, so each parameter must be set again before
	 * the next execute.
	 */
	public void clearParameters() throws SQLException {
		((PreparedStatement) m_stmt).clearParameters();
	}

	public boolean execute() throws SQLException {
		// The boolean is the driver's: true when the first result is a result set. That result is
		// not wrapped here.
		return ((PreparedStatement) m_stmt).execute();
	}

	public ResultSet executeQuery() throws SQLException {
		// Each call wraps a fresh driver result set and passes this wrapper as its statement, so
		// getStatement() on the result returns this object, not the driver statement.
		return new BasicResultSet(this, ((PreparedStatement) m_stmt).executeQuery());
	}

	public int executeUpdate() throws SQLException {
		// Returns the driver's update count unchanged.
		return ((PreparedStatement) m_stmt).executeUpdate();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Column metadata of the query result comes from the driver unwrapped; under JDBC it may
		// be null when the driver cannot know it before execution.
		return ((PreparedStatement) m_stmt).getMetaData();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Parameter count and types are as the driver reports them.
		return ((PreparedStatement) m_stmt).getParameterMetaData();
	}

	/**
	 * Parameter indexes are 1-based as in JDBC; a bad index raises the driver's SQLException
	 * unchanged.
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException {
		((PreparedStatement) m_stmt).setArray(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		((PreparedStatement) m_stmt).setAsciiStream(parameterIndex, x);
	}

	/**
	 * The int and long length overloads each go to the driver overload with the same signature;
	 * the length is never converted here.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		((PreparedStatement) m_stmt).setAsciiStream(parameterIndex, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		((PreparedStatement) m_stmt).setAsciiStream(parameterIndex, x, length);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		((PreparedStatement) m_stmt).setBigDecimal(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		((PreparedStatement) m_stmt).setBinaryStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		((PreparedStatement) m_stmt).setBinaryStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		((PreparedStatement) m_stmt).setBinaryStream(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		((PreparedStatement) m_stmt).setBlob(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		((PreparedStatement) m_stmt).setBlob(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		((PreparedStatement) m_stmt).setBlob(parameterIndex, x, length);
	}

	/**
	 * Primitive setters cannot bind SQL NULL; setNull does that.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		((PreparedStatement) m_stmt).setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		((PreparedStatement) m_stmt).setByte(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		((PreparedStatement) m_stmt).setBytes(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement) m_stmt).setCharacterStream(parameterIndex, reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		((PreparedStatement) m_stmt).setCharacterStream(parameterIndex, reader, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement) m_stmt).setCharacterStream(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement) m_stmt).setClob(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		((PreparedStatement) m_stmt).setClob(parameterIndex, x);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement) m_stmt).setClob(parameterIndex, reader, length);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		((PreparedStatement) m_stmt).setDate(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		((PreparedStatement) m_stmt).setDate(parameterIndex, x, cal);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		((PreparedStatement) m_stmt).setDouble(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		((PreparedStatement) m_stmt).setFloat(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		((PreparedStatement) m_stmt).setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		((PreparedStatement) m_stmt).setLong(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement) m_stmt).setNCharacterStream(parameterIndex, reader);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement) m_stmt).setNCharacterStream(parameterIndex, reader, length);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement) m_stmt).setNClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		((PreparedStatement) m_stmt).setNClob(parameterIndex, x);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement) m_stmt).setNClob(parameterIndex, reader, length);
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		((PreparedStatement) m_stmt).setNString(parameterIndex, x);
	}

	/**
	 * sqlType is a java.sql.Types code.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		((PreparedStatement) m_stmt).setNull(parameterIndex, sqlType);
	}

	/**
	 * typeName names a user-defined or REF type for drivers that need it.
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		((PreparedStatement) m_stmt).setNull(parameterIndex, sqlType, typeName);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		((PreparedStatement) m_stmt).setObject(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		((PreparedStatement) m_stmt).setObject(parameterIndex, x, targetSqlType);
	}

	/**
	 * scaleOrLength is the digits after the decimal point for DECIMAL and NUMERIC targets, and the
	 * length for stream or reader values.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		((PreparedStatement) m_stmt).setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		((PreparedStatement) m_stmt).setRef(parameterIndex, x);
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		((PreparedStatement) m_stmt).setRowId(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		((PreparedStatement) m_stmt).setSQLXML(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		((PreparedStatement) m_stmt).setShort(parameterIndex, x);
	}

	/**
	 * Both char-based setString overloads above end here, so a change to this method changes them
	 * as well.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		((PreparedStatement) m_stmt).setString(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		((PreparedStatement) m_stmt).setTime(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		((PreparedStatement) m_stmt).setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		((PreparedStatement) m_stmt).setTimestamp(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		((PreparedStatement) m_stmt).setTimestamp(parameterIndex, x, cal);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		((PreparedStatement) m_stmt).setURL(parameterIndex, x);
	}

	/**
	 * length counts bytes in the stream.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		((PreparedStatement) m_stmt).setUnicodeStream(parameterIndex, x, length);
	}
}
