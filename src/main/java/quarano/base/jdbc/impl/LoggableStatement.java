/*
 * Wraps a plain driver Statement so that each SQL string run through it is logged at DEBUG on the
 * "jdbc" logger under this statement's getCaller(). addBatch logs its SQL before queuing it. The
 * execute methods time the driver call and log the duration together with the SQL in a finally
 * block, so failures are logged too. Result sets are returned as LoggableResultSet wrappers bound
 * to this statement.
 */
package quarano.base.jdbc.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import quarano.base.jdbc.BaseConnection;
import quarano.base.jdbc.BaseResultSet;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.FileHelper;
import quarano.base.util.StringHelper;

public class LoggableStatement extends BasicStatement {

	public LoggableStatement(BaseConnection baseConn, Statement stmt) {
		super(baseConn, stmt);
	}

	private void log(Object caller, String x) {
		LogService.getInstance().getLogger("jdbc").println(LogLevel.DEBUG, caller == null ? getCaller() : caller, x);
	}

	@Override
	public BaseResultSet executeBaseQuery(String sql) throws SQLException {
		// The cast depends on executeQuery returning a LoggableResultSet that is also a
		// BaseResultSet.
		return (BaseResultSet) executeQuery(sql);
	}

	@Override
	public BaseResultSet getBaseResultSet() throws SQLException {
		return (BaseResultSet) getResultSet();
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		log(null, new StringBuffer("addBatch(String sql)").append(FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());
		m_stmt.addBatch(sql);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		long nStart = System.currentTimeMillis();
		try {
			return m_stmt.execute(sql);
		} finally {
			log(null, new StringBuffer("execute(String sql)").append(" : [").append(System.currentTimeMillis() - nStart).append("ms]").append(
					FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());
		}
	}

	@Override
	public int[] executeBatch() throws SQLException {
		long nStart = System.currentTimeMillis();
		try {
			return m_stmt.executeBatch();
		} finally {
			// executeBatch logs only its duration; the batched SQL was already logged one
			// statement at a time by addBatch.
			log(null, new StringBuffer("executeBatch()").append(" : [").append(System.currentTimeMillis() - nStart).append("ms]").toString());
		}
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		long nStart = System.currentTimeMillis();
		try {
			// If executeQuery throws, no wrapper is created, yet the finally block still logs the
			// SQL with its elapsed time.
			return new LoggableResultSet(this, m_stmt.executeQuery(sql));
		} finally {
			log(null, new StringBuffer("executeQuery(String sql)").append(" : [").append(System.currentTimeMillis() - nStart).append("ms]").append(
					FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());
		}
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		long nStart = System.currentTimeMillis();
		try {
			return m_stmt.executeUpdate(sql);
		} finally {
			log(null, new StringBuffer("executeUpdate(String sql)").append(" : [").append(System.currentTimeMillis() - nStart).append("ms]").append(
					FileHelper.NEW_LINE).append(StringHelper.nvl(sql, "null")).toString());
		}
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		ResultSet rs = m_stmt.getResultSet();
		// A null from the driver, meaning there is no current result, stays null instead of being
		// wrapped; each call makes a fresh wrapper around the driver's result set.
		return rs == null ? null : new LoggableResultSet(this, rs);
	}
}
