/*
 * Wraps a JDBC Connection so that every statement it hands out is a logging wrapper tagged with a
 * caller. Each prepareCall and prepareStatement overload writes the call and its SQL to the "jdbc"
 * logger at DEBUG. It then asks the driver connection m_conn for the real statement and wraps it
 * together with the SQL. The createStatement overloads log nothing themselves. Each wrapper gets a
 * caller tag, either the caller passed in (as its toString) or the connection's getCaller() when
 * none is given, and uses it for its own log lines.
 */
package quarano.base.jdbc.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.FileHelper;
import quarano.base.util.StringHelper;

public class LoggableConnection extends BasicConnection {

	public LoggableConnection(Connection conn) {
		super(conn);
	}

	/**
	 * Writes one DEBUG line to the "jdbc" logger and falls back to getCaller(), so every entry
	 * names a caller even when null was passed.
	 */
	private void log(Object caller, String x) {
		LogService.getInstance().getLogger("jdbc").println(LogLevel.DEBUG, caller == null ? getCaller() : caller, x);
	}

	@Override
	public Statement createStatement() throws SQLException {
		return createStatement(null);
	}

	/**
	 * Unlike the prepare methods, this creates the statement without a log line; the statement
	 * logs only when it runs SQL.
	 */
	public Statement createStatement(Object caller) throws SQLException {
		LoggableStatement stmt = new LoggableStatement(this, m_conn.createStatement());
		stmt.setCaller(caller == null ? getCaller() : caller.toString());
		return stmt;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, null);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, Object caller) throws SQLException {
		LoggableStatement stmt = new LoggableStatement(this, m_conn.createStatement(resultSetType, resultSetConcurrency));
		stmt.setCaller(caller == null ? getCaller() : caller.toString());
		return stmt;
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return prepareCall(sql, null);
	}

	public CallableStatement prepareCall(String sql, Object caller) throws SQLException {
		// Logged before the driver call, so the SQL still appears in the log when
		// m_conn.prepareCall throws.
		log(caller, new StringBuffer("prepareCall(String sql)").append(FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());

		LoggableCallableStatement cstmt = new LoggableCallableStatement(this, m_conn.prepareCall(sql), sql);
		cstmt.setCaller(caller == null ? getCaller() : caller.toString());
		return cstmt;
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareCall(sql, resultSetType, resultSetConcurrency, null);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, Object caller) throws SQLException {
		// Type and concurrency appear in brackets ahead of the SQL, e.g. type 1003 and concurrency
		// 1007 log as "int resultSetType [1003], int resultSetConcurrency [1007]" with the SQL
		// text on the next line.
		log(caller, new StringBuffer("prepareCall(String sql, int resultSetType [").append(resultSetType).append("], int resultSetConcurrency [").append(
				resultSetConcurrency).append("])").append(FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());

		LoggableCallableStatement cstmt = new LoggableCallableStatement(this, m_conn.prepareCall(sql, resultSetType, resultSetConcurrency), sql);
		cstmt.setCaller(caller == null ? getCaller() : caller.toString());
		return cstmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The cast is needed because a bare null would also fit the JDBC overloads taking an int[]
		// or String[] second argument, and the call would not compile; with the cast the
		// Object-caller overload below is chosen.
		return prepareStatement(sql, (Object) null);
	}

	public PreparedStatement prepareStatement(String sql, Object caller) throws SQLException {
		// As with prepareCall, the log line comes first, so a statement the driver refuses to
		// prepare is still recorded with its SQL.
		log(caller, new StringBuffer("prepareStatement(String sql)").append(FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());

		LoggablePreparedStatement pstmt = new LoggablePreparedStatement(this, m_conn.prepareStatement(sql), sql);
		pstmt.setCaller(caller == null ? getCaller() : caller.toString());
		return pstmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency, null);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, Object caller) throws SQLException {
		log(caller, new StringBuffer("prepareStatement(String sql, int resultSetType [").append(resultSetType).append("], int resultSetConcurrency [")
				.append(resultSetConcurrency).append("])").append(FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());

		LoggablePreparedStatement pstmt = new LoggablePreparedStatement(this, m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
		pstmt.setCaller(caller == null ? getCaller() : caller.toString());
		return pstmt;
	}
}
