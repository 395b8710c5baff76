/*
 * Hands out statements whose SQL is re-encoded before it reaches the driver. Each prepareStatement
 * variant turns the SQL into its KSC5601 bytes and rebuilds a String by reading those bytes as
 * ISO-8859-1. It then prepares that converted text and wraps it in a US7ASCIIPreparedStatement.
 * The createStatement variants do no conversion and wrap the driver statement in a
 * US7ASCIIStatement. All variants tag the wrapper with the given caller or, when that is null,
 * getCaller(); the uuid variants also pass the uuid to the wrapper.
 */
package quarano.base.jdbc.impl;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class US7ASCIIConnection extends BasicConnection {

	public US7ASCIIConnection(Connection conn) {
		super(conn);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String caller) throws SQLException {
		try {
			// Each ASCII character stays one char, while a character KSC5601 stores as two bytes
			// becomes two chars, one per byte; a null sql throws NullPointerException here before
			// any statement exists.
			sql = new String(sql.getBytes("KSC5601"), "8859_1");
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name is reported as an SQLException carrying only the
			// original message, so callers handle only SQL failures.
			throw new SQLException(e.getMessage());
		}
		// The converted SQL, not the caller's original, is both prepared by the driver and stored
		// in the wrapper.
		US7ASCIIPreparedStatement pstmt = new US7ASCIIPreparedStatement(this, m_conn.prepareStatement(sql), sql);
		pstmt.setCaller(caller == null ? getCaller() : caller);
		return pstmt;
	}

	@Override
	public Statement createStatement(String caller) throws SQLException {
		// No SQL is known at creation, so nothing is converted here.
		BasicStatement stmt = new US7ASCIIStatement(this, m_conn.createStatement());
		stmt.setCaller(caller == null ? getCaller() : caller);
		return stmt;
	}

	@Override
	public Statement createStatement(String caller, String uuid) throws SQLException {
		BasicStatement stmt = new US7ASCIIStatement(this, m_conn.createStatement(), uuid);
		stmt.setCaller(caller == null ? getCaller() : caller);
		return stmt;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, String caller) throws SQLException {
		BasicStatement stmt = new US7ASCIIStatement(this, m_conn.createStatement(resultSetType, resultSetConcurrency));
		stmt.setCaller(caller == null ? getCaller() : caller);
		return stmt;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, String caller, String uuid) throws SQLException {
		BasicStatement stmt = new US7ASCIIStatement(this, m_conn.createStatement(resultSetType, resultSetConcurrency), uuid);
		stmt.setCaller(caller == null ? getCaller() : caller);
		return stmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, String caller) throws SQLException {
		try {
			sql = new String(sql.getBytes("KSC5601"), "8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		US7ASCIIPreparedStatement pstmt = new US7ASCIIPreparedStatement(this, m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
		pstmt.setCaller(caller == null ? getCaller() : caller);
		return pstmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String caller, String uuid) throws SQLException {
		try {
			sql = new String(sql.getBytes("KSC5601"), "8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		US7ASCIIPreparedStatement pstmt = new US7ASCIIPreparedStatement(this, m_conn.prepareStatement(sql), sql, uuid);
		pstmt.setCaller(caller == null ? getCaller() : caller);
		return pstmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, String caller, String uuid) throws SQLException {
		try {
			sql = new String(sql.getBytes("KSC5601"), "8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		US7ASCIIPreparedStatement pstmt = new US7ASCIIPreparedStatement(this, m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql, uuid);
		pstmt.setCaller(caller == null ? getCaller() : caller);
		return pstmt;
	}
}
