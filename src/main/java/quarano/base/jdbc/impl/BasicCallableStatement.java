/*
 * Wraps a driver CallableStatement, so that OUT parameters can be registered and read and IN
 * parameters set by name through the BaseCallableStatement interface. Every method casts the
 * inherited m_stmt to CallableStatement at call time and forwards the same arguments. It returns
 * the driver's result and lets the driver's SQLException pass through unchanged, and nothing is
 * cached or converted here. Setters by index and execution are not declared here, so they come
 * from BasicPreparedStatement. A caller registers each OUT parameter, executes, then reads the
 * values with the getters, checking wasNull after primitive reads.
 */
package quarano.base.jdbc.impl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import quarano.base.jdbc.BaseCallableStatement;
import quarano.base.jdbc.BaseConnection;

/**
 * Wraps a driver callable statement. m_stmt holds the driver's CallableStatement.
 */
public class BasicCallableStatement extends BasicPreparedStatement implements BaseCallableStatement {

	/**
	 * Convenience form for callers that have no uuid; it passes null for it.
	 */
	public BasicCallableStatement(BaseConnection baseConn, CallableStatement cstmt, String sql) {
		this(baseConn, cstmt, sql, null);
	}

	/**
	 * The SQL text and uuid are only handed on; this class reads neither of them.
	 */
	public BasicCallableStatement(BaseConnection baseConn, CallableStatement cstmt, String sql, String uuid) {
		super(baseConn, cstmt, sql, uuid);
	}

	/**
	 * Always CALLABLE_STATEMENT, whatever the SQL text is, so callers can tell this wrapper from
	 * the other statement kinds.
	 */
	public int getStatementType() {
		return CALLABLE_STATEMENT;
	}

	/**
	 * Each getter reads an OUT or INOUT parameter after execution, either by name or by 1-based
	 * index, and forwards either one to the driver unchanged.
	 */
	public Array getArray(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getArray(parameterName);
	}

	public Array getArray(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getArray(parameterIndex);
	}

	/**
	 * Object-typed getters such as this one return null when the parameter holds SQL NULL.
	 */
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getBigDecimal(parameterName);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getBigDecimal(parameterIndex);
	}

	/**
	 * The requested scale goes straight to the driver; this class does no rounding of its own.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return ((CallableStatement) m_stmt).getBigDecimal(parameterIndex, scale);
	}

	/**
	 * Returns the driver's Blob object itself; it is neither wrapped nor copied here.
	 */
	public Blob getBlob(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getBlob(parameterName);
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getBlob(parameterIndex);
	}

	/**
	 * Primitive getters give false or 0 for SQL NULL, so call wasNull right after to tell a real
	 * false from NULL.
	 */
	public boolean getBoolean(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getBoolean(parameterName);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getBoolean(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getByte(parameterName);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getByte(parameterIndex);
	}

	/**
	 * Gives null for SQL NULL; otherwise the array is exactly what the driver returned.
	 */
	public byte[] getBytes(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getBytes(parameterName);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getBytes(parameterIndex);
	}

	/**
	 * Returns the driver's Reader for a character OUT parameter; this class neither buffers it nor
	 * closes it.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getCharacterStream(parameterName);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getCharacterStream(parameterIndex);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getClob(parameterName);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getClob(parameterIndex);
	}

	/**
	 * Without a Calendar, the driver applies its default time zone when it builds the date.
	 */
	public Date getDate(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getDate(parameterName);
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getDate(parameterIndex);
	}

	/**
	 * The Calendar overloads let the driver build the value in that calendar's time zone, for
	 * example when the database stores it without one.
	 */
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement) m_stmt).getDate(parameterName, cal);
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement) m_stmt).getDate(parameterIndex, cal);
	}

	/**
	 * Like the other primitive getters, this gives 0 on SQL NULL; check wasNull before trusting a
	 * 0.
	 */
	public double getDouble(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getDouble(parameterName);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getDouble(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getFloat(parameterName);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getFloat(parameterIndex);
	}

	/**
	 * Gives 0 for SQL NULL, so a procedure that returns a real 0 looks the same until wasNull is
	 * asked.
	 */
	public int getInt(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getInt(parameterName);
	}

	public int getInt(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getInt(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getLong(parameterName);
	}

	public long getLong(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getLong(parameterIndex);
	}

	/**
	 * The N-variants read national character types such as NCHAR, NVARCHAR and NCLOB.
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getNCharacterStream(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getNCharacterStream(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getNClob(parameterName);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getNClob(parameterIndex);
	}

	/**
	 * Gives null for SQL NULL, unlike the primitive getters.
	 */
	public String getNString(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getNString(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getNString(parameterIndex);
	}

	/**
	 * The Java type comes from the driver's default mapping for the SQL type registered for this
	 * parameter.
	 */
	public Object getObject(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getObject(parameterName);
	}

	public Object getObject(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getObject(parameterIndex);
	}

	/**
	 * Asks the driver to convert the value to the given Java class; a conversion it cannot do ends
	 * in the driver's SQLException.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return ((CallableStatement) m_stmt).getObject(parameterName, type);
	}

	/**
	 * The map names the Java classes for user-defined SQL types; types absent from it fall back to
	 * the default mapping.
	 */
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return ((CallableStatement) m_stmt).getObject(parameterName, map);
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return ((CallableStatement) m_stmt).getObject(parameterIndex, type);
	}

	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return ((CallableStatement) m_stmt).getObject(parameterIndex, map);
	}

	/**
	 * Reads a REF parameter as the driver's Ref object.
	 */
	public Ref getRef(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getRef(parameterName);
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getRef(parameterIndex);
	}

	/**
	 * Reads a ROWID parameter; what the RowId holds depends on the driver.
	 */
	public RowId getRowId(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getRowId(parameterName);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getRowId(parameterIndex);
	}

	/**
	 * Reads an XML parameter as the driver's SQLXML object, unchanged.
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getSQLXML(parameterName);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getSQLXML(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getShort(parameterName);
	}

	public short getShort(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getShort(parameterIndex);
	}

	public String getString(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getString(parameterName);
	}

	public String getString(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getString(parameterIndex);
	}

	/**
	 * Without a Calendar, the driver's default time zone is used to build the time.
	 */
	public Time getTime(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getTime(parameterName);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getTime(parameterIndex);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement) m_stmt).getTime(parameterName, cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement) m_stmt).getTime(parameterIndex, cal);
	}

	/**
	 * Gives null for SQL NULL; the fraction of seconds kept depends on the driver.
	 */
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getTimestamp(parameterName);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getTimestamp(parameterIndex);
	}

	/**
	 * The calendar's time zone guides how the driver builds the timestamp.
	 */
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement) m_stmt).getTimestamp(parameterName, cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement) m_stmt).getTimestamp(parameterIndex, cal);
	}

	/**
	 * Reads a DATALINK parameter as a java.net.URL.
	 */
	public URL getURL(String parameterName) throws SQLException {
		return ((CallableStatement) m_stmt).getURL(parameterName);
	}

	public URL getURL(int parameterIndex) throws SQLException {
		return ((CallableStatement) m_stmt).getURL(parameterIndex);
	}

	/**
	 * Each OUT or INOUT parameter must be registered before the statement executes, naming the SQL
	 * type from java.sql.Types that the getters will read.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		((CallableStatement) m_stmt).registerOutParameter(parameterName, sqlType);
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		((CallableStatement) m_stmt).registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * The typeName forms name a user-defined or REF type for the driver.
	 */
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		((CallableStatement) m_stmt).registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * The scale forms give the digits after the decimal point for DECIMAL or NUMERIC parameters.
	 */
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		((CallableStatement) m_stmt).registerOutParameter(parameterName, sqlType, scale);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		((CallableStatement) m_stmt).registerOutParameter(parameterIndex, sqlType, typeName);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		((CallableStatement) m_stmt).registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * The setters bind IN parameters by name only; binding by index is inherited.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) m_stmt).setAsciiStream(parameterName, x);
	}

	/**
	 * The int and long length overloads differ only in the length type handed to the driver.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		((CallableStatement) m_stmt).setAsciiStream(parameterName, x, length);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) m_stmt).setAsciiStream(parameterName, x, length);
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		((CallableStatement) m_stmt).setBigDecimal(parameterName, x);
	}

	/**
	 * Without a length, the driver reads the stream until its end.
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) m_stmt).setBinaryStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		((CallableStatement) m_stmt).setBinaryStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) m_stmt).setBinaryStream(parameterName, x, length);
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) m_stmt).setBlob(parameterName, x);
	}

	/**
	 * The Blob form sends an existing Blob object, while the InputStream forms stream the bytes.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		((CallableStatement) m_stmt).setBlob(parameterName, x);
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) m_stmt).setBlob(parameterName, x, length);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		((CallableStatement) m_stmt).setBoolean(parameterName, x);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		((CallableStatement) m_stmt).setByte(parameterName, x);
	}

	/**
	 * A null array passes to the driver as is; whether it becomes SQL NULL is the driver's choice.
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		((CallableStatement) m_stmt).setBytes(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		((CallableStatement) m_stmt).setCharacterStream(parameterName, reader);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		((CallableStatement) m_stmt).setCharacterStream(parameterName, reader, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement) m_stmt).setCharacterStream(parameterName, reader, length);
	}

	/**
	 * The Reader forms stream characters into a CLOB parameter, and the Clob form passes an
	 * existing object.
	 */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		((CallableStatement) m_stmt).setClob(parameterName, reader);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		((CallableStatement) m_stmt).setClob(parameterName, x);
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement) m_stmt).setClob(parameterName, reader, length);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		((CallableStatement) m_stmt).setDate(parameterName, x);
	}

	/**
	 * The Calendar supplies the time zone the driver uses to store the date.
	 */
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		((CallableStatement) m_stmt).setDate(parameterName, x, cal);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		((CallableStatement) m_stmt).setDouble(parameterName, x);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		((CallableStatement) m_stmt).setFloat(parameterName, x);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		((CallableStatement) m_stmt).setInt(parameterName, x);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		((CallableStatement) m_stmt).setLong(parameterName, x);
	}

	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		((CallableStatement) m_stmt).setNCharacterStream(parameterName, reader);
	}

	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement) m_stmt).setNCharacterStream(parameterName, reader, length);
	}

	/**
	 * The N-variants bind national character values such as NCLOB and NVARCHAR.
	 */
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		((CallableStatement) m_stmt).setNClob(parameterName, reader);
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		((CallableStatement) m_stmt).setNClob(parameterName, x);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement) m_stmt).setNClob(parameterName, reader, length);
	}

	public void setNString(String parameterName, String x) throws SQLException {
		((CallableStatement) m_stmt).setNString(parameterName, x);
	}

	/**
	 * Needs the SQL type even though no value is sent, so the driver can type the parameter.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		((CallableStatement) m_stmt).setNull(parameterName, sqlType);
	}

	/**
	 * The typeName is for user-defined or REF parameters.
	 */
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		((CallableStatement) m_stmt).setNull(parameterName, sqlType, typeName);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		((CallableStatement) m_stmt).setObject(parameterName, x);
	}

	/**
	 * targetSqlType asks the driver to convert x to that SQL type before sending it.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		((CallableStatement) m_stmt).setObject(parameterName, x, targetSqlType);
	}

	/**
	 * scaleOrLength is the digits after the point for DECIMAL or NUMERIC, or the length for stream
	 * and Reader values.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		((CallableStatement) m_stmt).setObject(parameterName, x, targetSqlType, scaleOrLength);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		((CallableStatement) m_stmt).setRowId(parameterName, x);
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		((CallableStatement) m_stmt).setSQLXML(parameterName, x);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		((CallableStatement) m_stmt).setShort(parameterName, x);
	}

	/**
	 * Binds by parameter name; the index form comes from BasicPreparedStatement.
	 */
	public void setString(String parameterName, String x) throws SQLException {
		((CallableStatement) m_stmt).setString(parameterName, x);
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		((CallableStatement) m_stmt).setTime(parameterName, x);
	}

	/**
	 * The calendar's time zone guides how the driver stores the time.
	 */
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		((CallableStatement) m_stmt).setTime(parameterName, x, cal);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		((CallableStatement) m_stmt).setTimestamp(parameterName, x);
	}

	/**
	 * The calendar's time zone guides how the driver stores the timestamp.
	 */
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		((CallableStatement) m_stmt).setTimestamp(parameterName, x, cal);
	}

	public void setURL(String parameterName, URL x) throws SQLException {
		((CallableStatement) m_stmt).setURL(parameterName, x);
	}

	/**
	 * True when the last getter call on this statement read SQL NULL, so it is only meaningful
	 * right after a getter.
	 */
	public boolean wasNull() throws SQLException {
		return ((CallableStatement) m_stmt).wasNull();
	}
}
