package quarano.base.jdbc.impl;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import quarano.base.jdbc.BaseConnection;

/**
 * <pre>
 *  
 * [ Group specification ]
 * 
 * 		quarano.base.jdbc.impl
 *                              
 * [ Use case specification ]
 *   
 *      1. Code conversion for Oracle US7ASCII 
 * 
 *      
 * </pre> 
 * 
 */

public class US7ASCIIStatement extends BasicStatement {


	public US7ASCIIStatement(BaseConnection baseConn, Statement stmt) {
		super(baseConn, stmt);
	}

	
	public US7ASCIIStatement(BaseConnection baseConn, Statement stmt, String ID) {
		super(baseConn, stmt, ID);
	}

    
	/**
	 * Re-encodes the SQL text from KSC5601 to ISO-8859-1 as the connection does for prepared SQL,
	 * records it and wraps the driver result in a US7ASCIIResultSet with this statement as its owner.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {

		try {
			sql = new String(sql.getBytes("KSC5601"), "8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		// This is set before executing, so the text is kept even when the query throws.
		m_sql = sql;
		return new US7ASCIIResultSet(this, m_stmt.executeQuery(sql));

	}

}
