/*
 * Binds one Java value to a 1-based parameter of the wrapped PreparedStatement, choosing the
 * setter from the value's runtime type. The types are tested in a fixed order, so the first match
 * wins. Only an empty String is turned into a VARCHAR NULL. Empty char arrays are bound as "". A
 * null reference matches no branch and goes to setObject. A Null marker binds SQL NULL with the
 * type it carries. Stream and Reader content is read fully into memory, and read errors become
 * BaseSQLException.
 */
package quarano.base.jdbc.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import quarano.base.jdbc.BaseSQLException;
import quarano.base.jdbc.Null;
import quarano.base.jdbc.PreparedParameter;
import quarano.base.util.FileHelper;

public class DefaultPreparedParameterPostgresql implements PreparedParameter{

	/**
	 * Every set call writes into this statement. The constructor stores it without a null check.
	 */
	private PreparedStatement m_pstmt = null;

	public DefaultPreparedParameterPostgresql(PreparedStatement pstmt){
		m_pstmt = pstmt;
	}

	public void set(int paramIndex, Object x) throws SQLException {
		if(x instanceof java.lang.Boolean){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.BIT);
			}else{
				m_pstmt.setBoolean(paramIndex, ((Boolean)x).booleanValue());
			}
		}else if(x instanceof java.lang.Byte){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.TINYINT);
			}else{
				m_pstmt.setByte(paramIndex, ((Byte)x).byteValue() );
			}
		}else if(x instanceof java.lang.Integer){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.INTEGER);
			}else{
				m_pstmt.setInt(paramIndex, ((Integer)x).intValue() );
			}
		}else if(x instanceof java.lang.Short){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.TINYINT);
			}else{
				// A Short is widened and bound with setInt, so Short 7 and Integer 7 reach the
				// statement the same way.
				m_pstmt.setInt(paramIndex, ((Short)x).intValue() );
			}
		}else if(x instanceof java.lang.Long){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.BIGINT);
			}else{
				m_pstmt.setLong(paramIndex, ((Long)x).longValue() );
			}
		}else if(x instanceof java.math.BigDecimal){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.DECIMAL);
			}else{
				m_pstmt.setBigDecimal(paramIndex, (java.math.BigDecimal)x );
			}
		}else if(x instanceof java.lang.Float){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.REAL);
			}else{
				m_pstmt.setFloat(paramIndex, ((Float)x).floatValue() );
			}
		}else if(x instanceof java.lang.Double){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.DOUBLE);
			}else{
				m_pstmt.setDouble(paramIndex, (((Double)x).doubleValue()) );
			}
		}else if(x instanceof byte[]){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.BINARY);
			}else{
				m_pstmt.setBytes(paramIndex, (byte[])x );
			}
		}else if(x instanceof char[]){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.VARCHAR);
			}else{
				// An empty char array is bound as "" here, whereas an empty String in the branch
				// below becomes NULL.
				m_pstmt.setString(paramIndex, String.valueOf((char[])x) );
			}
		}else if(x instanceof java.lang.Character){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.VARCHAR);
			}else{
				m_pstmt.setString(paramIndex, String.valueOf( ((Character)x).charValue()) );
			}
		}else if(x instanceof java.lang.String){
			String str = (String)x;
			// Only non-empty text is bound as a string: "x" is sent as "x", while "" is sent as
			// VARCHAR NULL.
			if( ( x != null && !"".equals( x.toString() ) ) ) {
				m_pstmt.setString(paramIndex, str );
			} else {
				m_pstmt.setNull(paramIndex, Types.VARCHAR);
			}
		}else if(x instanceof java.sql.Date){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.DATE);
			}else{
				m_pstmt.setDate(paramIndex, (java.sql.Date)x);
			}
		}else if(x instanceof java.sql.Timestamp){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.TIMESTAMP);
			}else{
				m_pstmt.setTimestamp(paramIndex, (java.sql.Timestamp)x );
			}
		}else if(x instanceof java.sql.Time){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.TIME);
			}else{
				m_pstmt.setTime(paramIndex, (java.sql.Time)x );
			}
		}else if(x instanceof java.io.InputStream){
			InputStream in = (java.io.InputStream)x;
			if(in == null){
				m_pstmt.setNull(paramIndex, Types.BINARY);
			}else{
				try{
					// The full stream content from FileHelper.getStreamContent is bound as bytes.
					// An IOException is rethrown as BaseSQLException with its message.
					m_pstmt.setBytes(paramIndex, FileHelper.getStreamContent(in));
				}catch(IOException e){
					throw new BaseSQLException(e.getMessage());
				}
			}
		}else if(x instanceof java.io.Reader){
			java.io.Reader rd = (java.io.Reader)x;
			if(rd != null){
				try{

					int ch = -1;
					StringBuffer sb = new StringBuffer("");
					// The Reader is drained char by char into a buffer and bound from a
					// StringReader with the exact length. For example, "abc" is bound with length
					// 3.
					while( (ch = rd.read()) != -1 ) {
						sb.append( (char)ch);
					}
					m_pstmt.setCharacterStream(paramIndex, new StringReader(sb.toString()), sb.length());
					sb.setLength(0);
				}catch(IOException e){
					throw new BaseSQLException(e.getMessage());
				}
			}else{
				m_pstmt.setNull(paramIndex, Types.LONGVARCHAR);
			}
		}else if(x instanceof java.sql.Blob){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.BLOB);
			}else{
				m_pstmt.setBlob(paramIndex, (java.sql.Blob)x);
			}
		}else if(x instanceof java.sql.Clob){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.CLOB);
			}else{
				m_pstmt.setClob(paramIndex, (java.sql.Clob)x );
			}
		}else if(x instanceof java.sql.Array){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.ARRAY);
			}else{
				m_pstmt.setArray(paramIndex, (java.sql.Array)x );
			}
		}else if(x instanceof java.sql.Ref){
			if(x == null){
				m_pstmt.setNull(paramIndex, Types.REF);
			}else{
				m_pstmt.setRef(paramIndex, (java.sql.Ref)x );
			}
		}else if(x instanceof Null){
			// The NULL is bound with the SQL type held in the Null's type.
			m_pstmt.setNull(paramIndex, ((Null)x).type);
		}else{
				// Anything not matched above, including a null x, is passed to setObject
				// unchanged.
				m_pstmt.setObject(paramIndex, x);
		}
	}
}
