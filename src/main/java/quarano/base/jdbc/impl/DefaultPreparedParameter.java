package quarano.base.jdbc.impl;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Types;

import quarano.base.jdbc.BaseSQLException;
import quarano.base.jdbc.Null;
import quarano.base.jdbc.PreparedParameter;
import quarano.base.util.FileHelper;

/**
 * PreparedStatement에 Parameter를 설정하는 처리기입니다.
 *
 *
 */
public class DefaultPreparedParameter
  implements PreparedParameter
{

  /**
   * The statement is kept for the life of this object, so each set call writes directly into it.
   */
  private PreparedStatement m_pstmt = null;       // member변수에 PreparedStatement를 유지하며 parameter의 집합으로 인식하지 않음.

	/** 생성자
	 @param  pstmt    PreparedStatement instance(parameter가 set 될 instance)
	 */
  public DefaultPreparedParameter(
    PreparedStatement pstmt
  )
  {
    m_pstmt = pstmt;
  }


	/** PreparedStatement에 값 설정
	  * 입력 값(x)를 사용하여 PreparedStatement의 해당 변수(paramIndex)에 값을 설정합니다.
	  * 현재 값(x)의 유형은 다음과 같으며 DB server가 해당 타입을 지원하는 경우에만 사용할 수 있습니다.
	  * String, Integer, Short, Long, Double, Float, BigDecimal, Boolean,
	  * Byte, byte[], char[], Character, Time, Date, Timestamp
	  * Reader, InputStream, Array, Blob, Clob, Ref
	  *
	  * @param  paramIndex      parameter index(1부터 시작)
	  * @param  x               저장하고자 하는 값
	  * */
  public void set(
    int paramIndex,
    Object x
  )
    throws SQLException
  {
    // 실제 x타입에 맞는 처리를 수행.
    if      (x instanceof Boolean) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.BIT);
      else           m_pstmt.setBoolean(paramIndex, ((Boolean)x).booleanValue());
    }

    else if (x instanceof Byte) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.TINYINT);
      else           m_pstmt.setByte(paramIndex, ((Byte)x).byteValue());
    }

    else if (x instanceof Integer) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.INTEGER);
      else           m_pstmt.setInt(paramIndex, ((Integer)x).intValue());
    }

    else if (x instanceof Short) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.TINYINT);
      else           m_pstmt.setInt(paramIndex, ((Short)x).intValue());
    }

    else if (x instanceof Long) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.BIGINT);
      else           m_pstmt.setLong(paramIndex, ((Long)x).longValue());
    }

    else if (x instanceof BigDecimal) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.DECIMAL);
      else           m_pstmt.setBigDecimal(paramIndex, (BigDecimal)x);
    }

    else if (x instanceof Float) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.REAL);
      else           m_pstmt.setFloat(paramIndex, ((Float)x).floatValue());
    }

    else if (x instanceof Double) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.DOUBLE);
      else           m_pstmt.setDouble(paramIndex, ((Double)x).doubleValue());
    }

    else if (x instanceof byte[]) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.BINARY);
      else           m_pstmt.setBytes(paramIndex, (byte[])x);
    }

    else if (x instanceof char[]) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.VARCHAR);
      else           m_pstmt.setString(paramIndex, String.valueOf((char[])x));
    }

    else if (x instanceof Character) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.VARCHAR);
      else           m_pstmt.setString(paramIndex, String.valueOf(((Character)x).charValue()));
    }

    else if (x instanceof String) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.VARCHAR);
      else           m_pstmt.setString(paramIndex, (String)x);
    }

    else if (x instanceof java.sql.Date) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.DATE);
      else           m_pstmt.setDate(paramIndex, (java.sql.Date)x);
    }

    else if (x instanceof java.sql.Timestamp) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.TIMESTAMP);
      else           m_pstmt.setTimestamp(paramIndex, (java.sql.Timestamp)x);
    }

    else if (x instanceof java.sql.Time) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.TIME);
      else           m_pstmt.setTime(paramIndex, (java.sql.Time)x);
    }

    else if (x instanceof java.io.InputStream) {
      // An IOException while reading is rethrown as BaseSQLException, so callers only have to
      // handle SQLException. The bytes are bound with setBytes, not as a stream.
      java.io.InputStream in = (java.io.InputStream) x;
      if (in == null) m_pstmt.setNull(paramIndex, Types.BINARY);
      else
        try {
          m_pstmt.setBytes(paramIndex, FileHelper.getStreamContent(in));
        }
        catch (java.io.IOException e) {
          throw new BaseSQLException(e.getMessage());
        }
    }

    else if (x instanceof java.io.Reader) {
      // The reader is copied fully into memory first, so an exact length can be passed to
      // setCharacterStream. An IOException is rethrown as BaseSQLException.
      Reader rd = (java.io.Reader) x;
      if (rd == null)    m_pstmt.setNull(paramIndex, Types.LONGVARCHAR);
      else
        try {
          int ch = -1;
          StringBuffer sb = new StringBuffer("");
          while((ch = rd.read()) != -1)
            sb.append( (char)ch );
          m_pstmt.setCharacterStream(paramIndex, new StringReader(sb.toString()), sb.length());
            sb.setLength(0);
        }
        catch (java.io.IOException e) {
          throw new BaseSQLException(e.getMessage());
        }
    }

    else if (x instanceof java.sql.Blob) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.BLOB);
      else           m_pstmt.setBlob(paramIndex, (Blob)x);
    }

    else if (x instanceof java.sql.Clob) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.CLOB);
      else           m_pstmt.setClob(paramIndex, (Clob)x);
    }

    else if (x instanceof java.sql.Array) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.ARRAY);
      else           m_pstmt.setArray(paramIndex, (Array)x);
    }

    else if (x instanceof java.sql.Ref) {
      if (x == null) m_pstmt.setNull(paramIndex, Types.REF);
      else           m_pstmt.setRef(paramIndex,(Ref)x);
    }

    else if (x instanceof Null) {	// NULL
      // Null is the marker for SQL NULL, and its type supplies the SQL type. A plain null
      // reference matches none of the instanceof tests, so it reaches the final setObject call.
      m_pstmt.setNull(paramIndex, ((Null)x).type);
    }

    else
      // objec type으로 setObject
      m_pstmt.setObject(paramIndex, x);
  }
}
