/*
 * Reads column values of the current ResultSet row and converts each one to a Java object
 * according to the column's JDBC type. The constructor reads every column's type and name from the
 * metadata once. get(int) then switches on the cached type. Most numeric, bit and binary values
 * come back as Strings, date and time values as their JDBC objects, and SQL NULL as null.
 * get(String) resolves the column by its upper-cased name and reuses get(int). The caller
 * positions the cursor.
 */
package quarano.base.jdbc.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import quarano.base.jdbc.BaseSQLException;
import quarano.base.jdbc.ResultSetFetcher;
import quarano.base.util.GetColumnNameWrapper;

public class DefaultResultSetFetcher implements ResultSetFetcher{

	private ResultSet m_rs = null;

	/**
	 * Cached JDBC type codes held 0-based: element i holds the type of column i+1.
	 */
	private int[] m_arrColumnType = null;

	private String[] m_arrColumnName = null;

	public DefaultResultSetFetcher(ResultSet rs) throws SQLException {
		m_rs = rs;
		ResultSetMetaData rsmd = rs.getMetaData();
		int intColumnCount = rsmd.getColumnCount();
		m_arrColumnType = new int[intColumnCount];
		m_arrColumnName = new String[intColumnCount];
		for(int i=0; i<intColumnCount; i++){
			m_arrColumnType[i] = rsmd.getColumnType(i+1);
			// Column names are read through GetColumnNameWrapper into the same 0-based layout as
			// the types.
			m_arrColumnName[i] = GetColumnNameWrapper.getColumnName(rsmd,i+1);
		}

	}

    public int getColumnCount() {
    	return m_arrColumnName.length;
    }

    /**
     * index is 1-based: column 1 reads element 0. An index of 0 or one above the column count
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getColumnName(int index) {

    	return m_arrColumnName[index - 1];
    }

	public Object get(int columnIndex) throws SQLException {

		String str = null;
		byte[] arrByte = null;
		switch(m_arrColumnType[columnIndex - 1]) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return m_rs.getString(columnIndex);
			case Types.DECIMAL:
			case Types.NUMERIC:
				str = m_rs.getString(columnIndex);
				// wasNull is checked after the read, as JDBC requires, so a NULL decimal yields
				// null rather than a string.
				return (str == null || m_rs.wasNull() ? null : str );
			case Types.BIT:
				return m_rs.getString(columnIndex);
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE: {
				str = m_rs.getString(columnIndex);
				return (str == null || m_rs.wasNull() ? null : str );
			}
			case Types.BINARY:
			case Types.VARBINARY:
				arrByte = m_rs.getBytes(columnIndex);
				// The raw bytes are decoded to a String with the platform default charset.
				return (arrByte == null || m_rs.wasNull() ? null  : new String(arrByte));
			case Types.LONGVARBINARY:
				// The toString helper below reads the binary stream to its end and closes it.
				str = toString(m_rs.getBinaryStream(columnIndex));
				return (str == null || m_rs.wasNull() ? null  : str );
			case Types.NULL:
				return null;
			case Types.DATE:
				return m_rs.getDate(columnIndex);

			case Types.TIME: {
				return m_rs.getTime(columnIndex);
			}
			case Types.TIMESTAMP: {
				return m_rs.getTimestamp(columnIndex);
			}
			case Types.BLOB: {
				Blob bb = m_rs.getBlob(columnIndex);
				if (bb == null || m_rs.wasNull()) return null;
				else {
					// Blob positions start at 1, so getBytes(1L, length) reads the whole blob. The
					// bytes are then decoded with the platform default charset.
					arrByte = bb.getBytes(1L, (int) bb.length());
				return (arrByte == null ? null: new String(arrByte));
				}
			}
			case Types.CLOB: {
				Clob cb = m_rs.getClob(columnIndex);
				if(cb == null || m_rs.wasNull()){
					return null;
				}else{
					// Clob positions also start at 1, so this substring is the entire clob text.
					str = cb.getSubString(1L, (int)cb.length());
					return (str == null ? null : str);
				}
			}
			// Types not listed above, such as OTHER, fall back to getString.
			default :
				return m_rs.getString(columnIndex);
		}
	}

	public Object get(String columnName) throws SQLException {
		// The name is upper-cased before findColumn, so "name" and "NAME" resolve to the same
		// column.
		return get(m_rs.findColumn(columnName.toUpperCase()));
	}

	private String toString(InputStream in) throws BaseSQLException{

		try{
			if (in == null)
				return null;
			else{
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				byte[]  arrByte = new byte[1024];


				int i = 0;
				// All bytes are read in chunks of at most 1024 bytes and decoded once with the platform default charset.
				while((i = in.read(arrByte)) != -1){
					sb.write(arrByte, 0, i);
				}
				return new String(sb.toByteArray());
			}
		}catch(IOException e){
			throw new BaseSQLException(e);
		}finally{
			try{
				// The stream is closed on success and on failure. An IOException from close is
				// ignored, so it cannot replace the result or the original error.
				if(in != null)	{in.close(); in = null;}
			}catch(IOException e){ }
		}
	}

}
