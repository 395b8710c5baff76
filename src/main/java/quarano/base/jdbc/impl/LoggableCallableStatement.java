/*
 * Wraps a CallableStatement so that each registerOutParameter call writes a DEBUG line to the
 * "jdbc" logger and then delegates to the statement held in the inherited m_stmt. The logged text
 * mirrors the call. For example, registerOutParameter(2, Types.INTEGER) logs
 * "registerOutParameter(2, 4)".
 */
package quarano.base.jdbc.impl;

import java.sql.CallableStatement;
import java.sql.SQLException;

import quarano.base.jdbc.BaseConnection;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;

public class LoggableCallableStatement extends BasicCallableStatement{
	

	public LoggableCallableStatement(BaseConnection baseConn, CallableStatement cstmt, String sql) throws SQLException{
		super(baseConn, cstmt, sql);
	}
	
	/**
	 * A null caller makes the entry use getCaller() as its source. Every method here passes null.
	 */
	private void log(Object caller, String x) {
		LogService.getInstance().getLogger("jdbc").println(LogLevel.DEBUG, caller == null ? getCaller() : caller, x);	
	}
	
	@Override
	public void registerOutParameter(int paramIndex, int sqlType)  throws SQLException {
		// The line is logged before delegating, so a call that the driver rejects still appears in
		// the log.
		log(null, new StringBuffer("registerOutParameter(").append(paramIndex).append(", ").append(sqlType).append(")").toString());
		((CallableStatement)m_stmt).registerOutParameter(paramIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int paramIndex, int sqlType, int scale)  throws SQLException {
		log(null, new StringBuffer("registerOutParameter(").append(paramIndex).append(", ").append(sqlType).append(", ").append(scale).append(")").toString());
		((CallableStatement)m_stmt).registerOutParameter(paramIndex, sqlType, scale);
	}

	@Override
	public void registerOutParameter(int paramIndex, int sqlType, String typeName)  throws SQLException {
		log(null, new StringBuffer("registerOutParameter(").append(paramIndex).append(", ").append(sqlType).append(", ").append(typeName).append(")").toString());
		((CallableStatement)m_stmt).registerOutParameter(paramIndex, sqlType, typeName);
	}

}
