/*
 * A prepared-statement wrapper that re-encodes string parameters the same way its connection
 * re-encodes SQL, and returns query results as US7ASCIIResultSet.
 */
package quarano.base.jdbc.impl;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import quarano.base.jdbc.BaseConnection;

public class US7ASCIIPreparedStatement extends BasicPreparedStatement {

	public US7ASCIIPreparedStatement(BaseConnection baseConn, PreparedStatement pstmt, String sql) throws SQLException {
		super(baseConn, pstmt, sql);
	}

	public US7ASCIIPreparedStatement(BaseConnection baseConn, PreparedStatement prepareStatement, String sql, String uuid) throws SQLException {
		super(baseConn, prepareStatement, sql, uuid);
	}

	@Override
	public void setString(int paramIndex, String x) throws SQLException {
		// Null is bound unchanged; only non-null text is converted from its KSC5601 bytes to
		// ISO-8859-1 chars, so "abc" stays "abc".
		if (x != null) {
			try {
				x = new String(x.getBytes("KSC5601"), "8859_1");
			} catch (UnsupportedEncodingException e) {
				throw new SQLException(e.getMessage());
			}
		}
		super.setString(paramIndex, x);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		return new US7ASCIIResultSet(this, ((PreparedStatement) m_stmt).executeQuery());
	}

}
