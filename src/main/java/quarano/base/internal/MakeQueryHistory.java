/*
 * Copies one stored query row into a history table, using SQL texts from the "quarano.query" query
 * service configuration. insert reads the row for a query id into a column-name map, deletes
 * earlier history for that id when status is "C", gets a new key from makeSeq and inserts the
 * history row. When the source row had a CLOB column, it then writes that text into the new row
 * through a locking select. The caller's connection is used throughout and is never committed or
 * closed here, so transaction control stays with the caller.
 */
package quarano.base.internal;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;

import quarano.base.query.EditableQueryServiceContext;
import quarano.base.query.QueryService;
import quarano.base.query.QueryServiceConfig;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;

import weblogic.jdbc.common.OracleClob;

public class MakeQueryHistory {

	public static final String RCS_ID  = "$Id: MakeQueryHistory.java,v 1.3 2017/08/10 07:22:59 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.3 $";
	
	public void insert (Connection conn, String query_id, String status) throws Exception {
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		PreparedStatement pstmt4 = null;
		ResultSet 		  rs1	 = null;
		ResultSet 		  rs2	 = null;
		HashMap 		  hm_jf_query = new HashMap();
		String			  seq    = null;
		// Set when any column of the source row is a CLOB. It switches the insert to the binding
		// without the four content columns and turns on the CLOB write step at the end.
		boolean			  useClob = false;
		
		LogHelper.printlnDefaultOut("\n\n\n\n[MakeQueryHistory] query_id = "+query_id+", status = "+status);
		
		try {
			EditableQueryServiceContext queryCtx = (EditableQueryServiceContext)QueryService.getInstance().getServiceContext();
			QueryServiceConfig 			aConfig  = queryCtx.getQueryServiceConfig("quarano.query");

			pstmt1 = conn.prepareStatement(aConfig.getParameter("jf-query-select-statement"));
			pstmt1.setString(1, query_id);
			rs1 = pstmt1.executeQuery();
			
			//read the query row; CLOB columns are read in full
			if (rs1.next()) {
		        ResultSetMetaData meta = rs1.getMetaData();
		        for (int i = 1; i <= meta.getColumnCount(); i++) {
		        	if ( meta.getColumnType(i) == java.sql.Types.CLOB ) {   // CLOB column
			        	useClob = true;
	    		    	Reader rd = rs1.getCharacterStream(i);
	    		    	// A SQL NULL CLOB gives no reader, so it is stored as empty text rather
	    		    	// than null.
	    		    	if (rd == null) rd = new StringReader("");
	    		    	StringBuffer sb = new StringBuffer("");
		    		    char[] content = new char[1024];
		    		    int len=-1;        
		    		    try {
		    		    // Reads in 1024-char chunks until read returns -1. For example, 2500 chars
		    		    // arrive as 1024, 1024 and then 452.
		    		    while ((len = rd.read(content, 0, 1024)) > 0) {
		    		    	sb.append(content, 0, len);
		    		    }
		    		    } finally {
		    		    rd.close();
		    		    }
		    		    hm_jf_query.put(GetColumnNameWrapper.getColumnName(meta, i), sb.toString());
		        	} else {
		        		// Non-CLOB columns are read as strings by the same label that becomes the
		        		// map key. HashMap keys are case-sensitive, so the lookups below depend on
		        		// the exact labels the wrapper returns.
		        		hm_jf_query.put(GetColumnNameWrapper.getColumnName(meta, i), rs1.getString(GetColumnNameWrapper.getColumnName(meta, i)));
		        	}
		        }
			}
			
			// No row for query_id leaves the map empty, and the method returns without deleting,
			// inserting or logging.
			if ( hm_jf_query.size() <= 0 )
				return;
			
			//delete the history by query id when status is 'C'
			if ( status.equals("C") ) {
				pstmt4 = conn.prepareStatement(aConfig.getParameter("jf-query_history-delete-statement"));
				// The id is taken from the fetched row, not from the query_id argument.
				pstmt4.setString(1, (String)hm_jf_query.get("QUERY_ID"));
				pstmt4.executeUpdate();
			}
			
			// The key is made after the delete and before the insert. It is bound first and reused
			// later to find the new row for the CLOB write.
			seq = makeSeq(aConfig, conn);
			
			//Insert to jf_query_history
			pstmt2 = conn.prepareStatement(aConfig.getParameter("jf-query-history-insert-statement"));
			// Placeholders are bound strictly in order. That is 15 values without CLOB (key, id,
			// domain, type, four contents, six service/user/date values, status) or 11 with CLOB,
			// so the configured insert statement must match that count and order.
			int idx = 0;
			pstmt2.setString(++idx, seq);
			pstmt2.setString(++idx, (String)hm_jf_query.get("QUERY_ID"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("TARGET_DOMAIN"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("QUERY_TYPE"));
			if (!useClob) {
				pstmt2.setString(++idx, (String)hm_jf_query.get("QUERY_CONTENT1"));
				pstmt2.setString(++idx, (String)hm_jf_query.get("QUERY_CONTENT2"));
				pstmt2.setString(++idx, (String)hm_jf_query.get("QUERY_CONTENT3"));
				pstmt2.setString(++idx, (String)hm_jf_query.get("QUERY_CONTENT4"));
			} 
			pstmt2.setString(++idx, (String)hm_jf_query.get("JDBC_SERVICE"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("STATEMENT_TYPE"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("CRE_USER"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("CRE_DATE"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("DSC_USER"));
			pstmt2.setString(++idx, (String)hm_jf_query.get("DSC_DATE"));
			pstmt2.setString(++idx, status);
			pstmt2.executeUpdate();

			// update clob data
			if (useClob) {
				// Selects the just-inserted row by its key. Its first column must be the CLOB, and
				// the driver must return an OracleClob for the cast below.
				pstmt3 = conn.prepareStatement(aConfig.getParameter("jf-query-history-select-lock-statement"));
				pstmt3.setString(1, seq);
				rs2 = pstmt3.executeQuery();
				
				// If the locking select finds no row, no text is written.
				if (rs2.next()) {
					Clob clobData = rs2.getClob(1);
					java.io.Writer w;
					w = ((OracleClob)clobData).getCharacterOutputStream();
					// The text comes from the map entry "QUERY_CONTENT", so the source row must
					// have a CLOB column with exactly that label.
					StringReader rd = new StringReader((String) hm_jf_query.get("QUERY_CONTENT"));
					char[] c_buf = new char[1024];
	                int c_read = -1;
	                while((c_read = rd.read(c_buf)) > 0){
	                	w.write(c_buf, 0, c_read);
	                }
					rd.close();
					w.close();
					w = null;
				}
			}
			
		} catch (Exception e) {
			// Logs and rethrows the same exception, so the caller still sees the failure.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw e;
		} finally {
			// Each close has its own try, so one failing close does not skip the rest.
			try { if (rs1 != null) rs1.close();} catch (Exception ignore) {}
			try { if (rs2 != null) rs2.close();} catch (Exception ignore) {}
			try { if (pstmt1 != null) pstmt1.close();} catch (Exception ignore) {}
			try { if (pstmt2 != null) pstmt2.close();} catch (Exception ignore) {}
			try { if (pstmt3 != null) pstmt3.close();} catch (Exception ignore) {} 
			try { if (pstmt4 != null) pstmt4.close();} catch (Exception ignore) {}
		}
	}
	
	
	/**
	 * Runs the configured sequence statement and returns the first column of the first row as a
	 * string, or null when the query returns no row.
	 */
	private String makeSeq(QueryServiceConfig aConfig, Connection conn) throws Exception {
		ResultSet rs	= null;
		Statement stmt	= null;
		String seq = null;
		
		try {
	        String sql = aConfig.getParameter("jf-query-history-make-seq-statement"); 
		
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
					
			if (rs.next()) {
				seq = rs.getString(1);
			}
			
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);			
			throw e;
		} finally {
			try { if (rs != null) rs.close();} catch (Exception ignore) {}
			try { if (stmt != null) stmt.close();} catch (Exception ignore) {}
		}
		
		return seq;
	}
	
}
