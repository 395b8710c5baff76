package quarano.base.jdbc.impl;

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
	 * Records the SQL text and wraps the driver result with this statement as its owner.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {

		// This is set before executing, so the text is kept even when the query throws.
		m_sql = sql;
		return new BasicResultSet(this, m_stmt.executeQuery(sql));

	}

}
