/*
 * Wraps a driver PreparedStatement so that every parameter binding and execution leaves a DEBUG
 * line on the "jdbc" logger, tagged with the statement's getCaller(). Each setter first logs its
 * method name and arguments, then hands the value to the base class. The execute methods time the
 * driver call and log the elapsed milliseconds in a finally block. Queries come back as a
 * LoggableResultSet bound to this statement, which executeBaseQuery also depends on. Callers bind
 * parameters through the setters and then run execute or executeQuery.
 */
package quarano.base.jdbc.impl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import quarano.base.jdbc.BaseConnection;
import quarano.base.jdbc.BaseResultSet;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;

public class LoggablePreparedStatement extends BasicPreparedStatement {

	public LoggablePreparedStatement(BaseConnection baseConn, PreparedStatement pstmt, String sql) throws SQLException {
		super(baseConn, pstmt, sql);
	}

	@Override
	public BaseResultSet executeBaseQuery() throws SQLException {
		// The cast holds only while the LoggableResultSet returned by executeQuery below is also a
		// BaseResultSet.
		return (BaseResultSet) (executeQuery());
	}

	@Override
	public boolean execute() throws SQLException {
		// Wall-clock start time; the difference is taken inside finally so a failing execute is
		// still logged with its duration, e.g. start 1000 and end 1042 log "execute() : [42ms]".
		long nStart = System.currentTimeMillis();
		try {
			return ((PreparedStatement) m_stmt).execute();
		} finally {
			// Only the method name and duration are logged here; the SQL text is not appended to
			// this line.
			log(null, new StringBuffer("execute()").append(" : [").append(System.currentTimeMillis() - nStart).append("ms]").toString());
		}
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		long nStart = System.currentTimeMillis();
		try {
			// The driver result set is wrapped before it is returned; if the driver throws, no
			// wrapper is made but the finally block still logs the timing.
			return new LoggableResultSet(this, ((PreparedStatement) m_stmt).executeQuery());
		} finally {
			log(null, new StringBuffer("executeQuery()").append(" : [").append(System.currentTimeMillis() - nStart).append("ms]").toString());
		}
	}

	/**
	 * Every call in this class passes null, so the caller shown is always this statement's
	 * getCaller().
	 */
	private void log(Object caller, String x) {
		LogService.getInstance().getLogger("jdbc").println(LogLevel.DEBUG, caller == null ? getCaller() : caller, x);
	}

	@Override
	public void setArray(int paramIndex, Array x) throws SQLException {
		// Setters log before delegating, so a binding the driver rejects still appears in the log;
		// each argument goes through StringBuffer.append, so a null value shows as the text null.
		log(null, new StringBuffer("setArray(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setArray(paramIndex, x);
	}

	@Override
	public void setAsciiStream(int paramIndex, InputStream x, int len) throws SQLException {
		// The stream is appended as an object reference and never read, so logging does not
		// consume it; len is logged as given.
		log(null, new StringBuffer("setAsciiStream(").append(paramIndex).append(", ").append(x).append(", ").append(len).append(")").toString());
		super.setAsciiStream(paramIndex, x, len);
	}

	@Override
	public void setBigDecimal(int paramIndex, BigDecimal x) throws SQLException {
		log(null, new StringBuffer("setBigDecimal(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setBigDecimal(paramIndex, x);
	}

	@Override
	public void setBinaryStream(int paramIndex, InputStream x, int len) throws SQLException {
		log(null, new StringBuffer("setBinaryStream(").append(paramIndex).append(", ").append(x).append(", ").append(len).append(")").toString());
		super.setBinaryStream(paramIndex, x, len);
	}

	@Override
	public void setBlob(int paramIndex, Blob x) throws SQLException {
		log(null, new StringBuffer("setBlob(").append(paramIndex).append(", ").append(x).append(")").toString());
		// Blob and Clob values are logged by reference only; their contents are not fetched.
		super.setBlob(paramIndex, x);
	}

	@Override
	public void setBoolean(int paramIndex, boolean x) throws SQLException {
		log(null, new StringBuffer("setBoolean(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setBoolean(paramIndex, x);
	}

	@Override
	public void setByte(int paramIndex, byte x) throws SQLException {
		log(null, new StringBuffer("setByte(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setByte(paramIndex, x);
	}

	@Override
	public void setBytes(int paramIndex, byte[] x) throws SQLException {
		// A byte array is appended through its default toString, which gives a type-and-hash text
		// rather than the bytes themselves.
		log(null, new StringBuffer("setBytes(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setBytes(paramIndex, x);
	}

	@Override
	public void setCharacterStream(int paramIndex, Reader x, int len) throws SQLException {
		log(null, new StringBuffer("setCharacterStream(").append(paramIndex).append(", ").append(x).append(", ").append(len).append(")").toString());
		super.setCharacterStream(paramIndex, x, len);
	}

	@Override
	public void setClob(int paramIndex, Clob x) throws SQLException {
		log(null, new StringBuffer("setClob(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setClob(paramIndex, x);
	}

	@Override
	public void setDate(int paramIndex, Date x, Calendar cal) throws SQLException {
		log(null, new StringBuffer("setDate(").append(paramIndex).append(", ").append(x).append(", ").append(cal).append(")").toString());
		super.setDate(paramIndex, x, cal);
	}

	@Override
	public void setDate(int paramIndex, Date x) throws SQLException {
		log(null, new StringBuffer("setDate(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setDate(paramIndex, x);
	}

	@Override
	public void setDouble(int paramIndex, double x) throws SQLException {
		log(null, new StringBuffer("setDouble(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setDouble(paramIndex, x);
	}

	@Override
	public void setFloat(int paramIndex, float x) throws SQLException {
		log(null, new StringBuffer("setFloat(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setFloat(paramIndex, x);
	}

	@Override
	public void setInt(int paramIndex, int x) throws SQLException {
		log(null, new StringBuffer("setInt(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setInt(paramIndex, x);
	}

	@Override
	public void setLong(int paramIndex, long x) throws SQLException {
		log(null, new StringBuffer("setLong(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setLong(paramIndex, x);
	}

	@Override
	public void setNull(int paramIndex, int sqlType) throws SQLException {
		// sqlType is logged as the raw java.sql.Types number, e.g. 12 for VARCHAR, not as a name.
		log(null, new StringBuffer("setNull(").append(paramIndex).append(", ").append(sqlType).append(")").toString());
		super.setNull(paramIndex, sqlType);
	}

	@Override
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
		log(null, new StringBuffer("setNull(").append(paramIndex).append(", ").append(sqlType).append(", ").append(typeName).append(")").toString());
		super.setNull(paramIndex, sqlType, typeName);
	}

	@Override
	public void setObject(int paramIndex, Object x, int targetSqlType, int scale) throws SQLException {
		log(null, new StringBuffer("setObject(").append(paramIndex).append(", ").append(x).append(", ").append(targetSqlType).append(", ").append(scale).append(
				")").toString());
		super.setObject(paramIndex, x, targetSqlType, scale);
	}

	@Override
	public void setObject(int paramIndex, Object x, int targetSqlType) throws SQLException {
		log(null, new StringBuffer("setObject(").append(paramIndex).append(", ").append(x).append(", ").append(targetSqlType).append(")").toString());
		super.setObject(paramIndex, x, targetSqlType);
	}

	@Override
	public void setObject(int paramIndex, Object x) throws SQLException {
		log(null, new StringBuffer("setObject(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setObject(paramIndex, x);
	}

	@Override
	public void setRef(int paramIndex, Ref x) throws SQLException {
		log(null, new StringBuffer("setRef(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setRef(paramIndex, x);
	}

	@Override
	public void setShort(int paramIndex, short x) throws SQLException {
		log(null, new StringBuffer("setShort(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setShort(paramIndex, x);
	}

	@Override
	public void setString(int paramIndex, String x) throws SQLException {
		// Non-null strings go into the log verbatim, so every bound text value appears in full
		// however long it is.
		log(null, new StringBuffer("setString(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setString(paramIndex, x);
	}

	@Override
	public void setString(int paramIndex, char[] x) throws SQLException {
		// The null check keeps String.valueOf(char[]) from throwing on a null array; both the log
		// line and the bound value then use null.
		log(null, new StringBuffer("setString(").append(paramIndex).append(", ").append(x == null ? null : String.valueOf(x)).append(")").toString());
		// This calls this class's setString(int, String) rather than super, so the value is logged
		// a second time before binding, e.g. chars {'a','b'} at index 3 give two lines
		// "setString(3, ab)".
		setString(paramIndex, x == null ? null : String.valueOf(x));
	}

	@Override
	public void setString(int paramIndex, char x) throws SQLException {
		log(null, new StringBuffer("setString(").append(paramIndex).append(", ").append(x).append(")").toString());
		// This also goes through this class's String overload, so setString(1, 'x') writes
		// "setString(1, x)" twice.
		setString(paramIndex, String.valueOf(x));
	}

	@Override
	public void setTime(int paramIndex, Time x, Calendar cal) throws SQLException {
		log(null, new StringBuffer("setTime(").append(paramIndex).append(", ").append(x).append(", ").append(cal).append(")").toString());
		super.setTime(paramIndex, x, cal);
	}

	@Override
	public void setTime(int paramIndex, Time x) throws SQLException {
		log(null, new StringBuffer("setTime(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setTime(paramIndex, x);
	}

	@Override
	public void setTimestamp(int paramIndex, Timestamp x, Calendar cal) throws SQLException {
		log(null, new StringBuffer("setTimestamp(").append(paramIndex).append(", ").append(x).append(", ").append(cal).append(")").toString());
		super.setTimestamp(paramIndex, x, cal);
	}

	@Override
	public void setTimestamp(int paramIndex, Timestamp x) throws SQLException {
		log(null, new StringBuffer("setTimestamp(").append(paramIndex).append(", ").append(x).append(")").toString());
		super.setTimestamp(paramIndex, x);
	}

	@Override
	public void setUnicodeStream(int paramIndex, InputStream x, int len) throws SQLException {
		log(null, new StringBuffer("setUnicodeStream(").append(paramIndex).append(", ").append(x).append(", ").append(len).append(")").toString());
		super.setUnicodeStream(paramIndex, x, len);
	}
}
