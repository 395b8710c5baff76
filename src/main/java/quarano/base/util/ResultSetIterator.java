/*
 * Wraps a JDBC ResultSet as an Iterator whose next() returns the current row as a HashMap keyed by
 * upper-cased column name. hasNext() moves the cursor at most once per row, and next() only
 * converts the row already there, so callers must call hasNext() before each next(). String values
 * are trimmed and may be re-encoded. An optional map copies chosen values under extra keys. The
 * result set is closed when rows run out or the cursor fails.
 */
package quarano.base.util;

import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;

import quarano.websvc.WebServiceConfig;

public class ResultSetIterator implements Iterator {

	public static final String RCS_ID = "$Id: ResultSetIterator.java,v 1.3 2017/08/10 07:23:01 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.3 $";

	ResultSet rs;
	ResultSetMetaData meta;
	/**
	 * True once rs.next() has run for the current row, so repeated hasNext() calls do not skip
	 * rows; next() clears it.
	 */
	boolean runNext = false;
	boolean hasNext = false;
	/**
	 * Shared by all instances: each constructor raises it and each close() that succeeds lowers
	 * it.
	 */
	static int count = 0;
	/**
	 * Maps an upper-cased column name to an extra key, under which convertMap() also stores that
	 * column's non-null value.
	 */
	HashMap changeField = null;
	String charSet;
	
	public void setChangeField(HashMap fieldMap){
		changeField = fieldMap;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public ResultSetIterator(ResultSet rs) throws Exception {
		this(rs, null, null);
	}

	public ResultSetIterator(ResultSet rs, String charSet) throws Exception {
		this(rs, null, charSet);
	}

	public ResultSetIterator(ResultSet rs, HashMap fieldMap) throws Exception {
		this(rs, fieldMap, null);
	}

	public ResultSetIterator(ResultSet rs, HashMap fieldMap, String charSet)
			throws Exception {
		this.rs = rs;
		count++;
		this.meta = rs.getMetaData();
		setChangeField(fieldMap);
		this.charSet = charSet;
	}

	public void remove() {
	};

	/**
	 * After the first close rs is null, so a repeat call fails inside the try, is only logged, and
	 * leaves count unchanged.
	 */
	public void close() {
		try {
			rs.close();
			rs = null;
			count--;
		} catch (Exception ignore) {		
			LogHelper.printlnDefaultOut(ignore.getMessage(), ignore);
		}
	}

	public boolean hasNext() {
		try {
			if (runNext == false) {
				hasNext = rs.next();
				runNext = true;
			}
			if (hasNext == false)
				close();
			return hasNext;
		} catch (Exception e) {
			LogHelper.printlnDefaultOut("@@@@@@@@@@@@ hasNext Error " + e.getMessage(),e);
			LogHelper.printlnDefaultOut(e.getMessage(),e);
			close();
			return false;
		}
	}

	private String getStringValue(Reader reader) throws Exception {
		StringBuffer sb = new StringBuffer();
		int c;

		while ((c = reader.read()) > 0) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Strings are trimmed. With a non-empty charSet they are turned into bytes in that charset and
	 * decoded with the configured server charset, or with the platform default when none is set.
	 * On a conversion error the trimmed string is returned.
	 */
	private Object getValue(Object obj) {
		if (obj != null && obj instanceof String) {
			obj = ((String) obj).trim();
		}
		if (obj != null && obj instanceof String && charSet != null)
			if (charSet.length() > 0)
				try {
					String svrCharSet = WebServiceConfig.db_convert_charset;
					
					if (svrCharSet == null) {
						return new String(((String) obj).getBytes(charSet));
					} else {
						return new String(((String) obj).getBytes(charSet),svrCharSet);
					}
				} catch (Exception e) {					
					LogHelper.printlnDefaultOut(e.getMessage(),e);
					return obj;
				}

		return obj;
	}

	protected HashMap convertMap() throws Exception {
		HashMap info = new HashMap();
		for (int i = 0; i < meta.getColumnCount(); i++) {			
			String field = GetColumnNameWrapper.getColumnName(meta, (i + 1))
					.toUpperCase();

			// JDBC column indexes start at 1, hence i + 1. When two columns share a name, a later
			// non-null value is appended as text to the earlier one, e.g. "ab" then "cd" gives
			// "abcd", and a stored null is replaced.
			if (info.containsKey(field)) {
				if(rs.getObject((i + 1)) != null)
				info.put(field, info.get(field) == null ? getValue(rs.getObject((i + 1)))
						: info.get(field).toString() + getValue(rs.getObject((i + 1))).toString());
			} else
				if (meta.getColumnType(i + 1) == Types.LONGVARCHAR
						|| meta.getColumnType(i + 1) == Types.VARCHAR) {
					info.put(field, getValue(rs.getString((i + 1))));
				} else {
					info.put(field, getValue(rs.getObject((i + 1))));
				}
		}

		// Copies rather than renames: with {"USER_ID" -> "id"} the row holds the value under both
		// keys. Keys that are absent or null are skipped.
		if (changeField != null) {
			Iterator it = changeField.keySet().iterator();
			while (it.hasNext()) {
				String field = (String) it.next();
				if (info.get(field) != null)
					info.put(changeField.get(field), info.get(field));
			}
		}
		return info;
	}

	public Object next() {
		try {
			if (hasNext == false) {
				return null;
			}
			runNext = false;
			
			return convertMap();
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return null;
		}
	}

}
