/*
 * Wraps a driver ResultSet so that each string read through getString or getObject, by index or by
 * name, is re-decoded. The string's characters are turned back into ISO-8859-1 bytes, and those
 * bytes are then read as KSC5601 text, as the class comment describes for Oracle US7ASCII.
 */
package quarano.base.jdbc.impl;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

import quarano.base.jdbc.BaseStatement;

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
 *         (string values are read as 8859_1 bytes and decoded as KSC5601)
 * 
 *      
 * </pre> 
 * 
 */

public class US7ASCIIResultSet extends BasicResultSet {


	public US7ASCIIResultSet(BaseStatement baseStatement, ResultSet rs) {
		super (baseStatement, rs) ;
	}

	public String getString(int columnIndex) throws SQLException {

		String result = super.getString(columnIndex);
		// A SQL NULL comes back unchanged, so no conversion is attempted on null.
		if (result == null) return result;

		try {
			result = new String(result.getBytes( "8859_1") , "KSC5601");
		} catch (UnsupportedEncodingException e) {
			// A charset name the JVM cannot resolve is reported as SQLException, keeping the
			// ResultSet signature.
			throw new SQLException(e.getMessage());
		}

		return result;
	}


	public String getString(String columnName) throws SQLException {

		String result = super.getString(columnName);
		if (result == null) return result;

		try {
			result = new String(result.getBytes( "8859_1"), "KSC5601");
		} catch (UnsupportedEncodingException e) {	
			throw new SQLException(e.getMessage());
		}

		return result;
	}


	public Object getObject(String columnName) throws SQLException {

		Object temp = super.getObject(columnName);
		if (temp == null) return temp;

		// Only String values are converted; numbers, dates and other objects pass through
		// untouched.
		if (temp instanceof String){
			try {
				return new String(((String)temp).getBytes( "8859_1"), "KSC5601");
			} catch (UnsupportedEncodingException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			return temp;
		}	
	}


	public Object getObject(int columnIndex) throws SQLException {

		Object temp = super.getObject(columnIndex);
		if (temp == null) return temp;

		if (temp instanceof String){

			try {
				return new String(((String)temp).getBytes( "8859_1"), "KSC5601");
			} catch (UnsupportedEncodingException e) {
				throw new SQLException(e.getMessage());
			}

		} else {

			return temp;

		}	
	}

}
