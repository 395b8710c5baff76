/*
 * Resolves field values and value lists from sources chosen by a key prefix. db. runs SQL through
 * a QueryHelper, and code. reads a PropertyService table. request., request_header., session. and
 * param. read the WSParam. Anything else is treated as a list of code|text entries.
 * getValueFromList maps one code to its text, and getListValue returns every code/text pair as
 * String arrays in a Vector. getDynamicQuery fills {name} placeholders from a parameter map before
 * free-form SQL is run.
 */
package quarano.websvc.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import quarano.base.jdbc.QueryHelper;
import quarano.base.property.PropertyService;
import quarano.base.query.DBAssistant;
import quarano.base.query.QueryService;
import quarano.base.util.DateHelper;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.websvc.WSParam;

/**
 * 필드 정보의 공통함수를 갖는 Helper Class.
 */
public class FieldUtil {
	public static final String RCS_ID="$Id: FieldUtil.java,v 1.3 2017/08/10 07:23:03 devuser Exp $";
	public static final String RCS_REV="$Revision: 1.3 $";
	
	public static String[] ListInputTypes = { "radio", "select", "checkbox", "grid" };
	
	public FieldUtil() {
		
	}
	
	/**
	 * 데이터베이스 변환 함수					
	 * @param db					QueryHelper 객체
	 * @param sql					SQL
	 * @param code					코드
	 * @return String				
	 */
	public String getDBCodeValue(QueryHelper db, String sql, String code) throws Exception {
		ResultSet rs = null;
		try {
			// The fragment may leave out SELECT, e.g. "CD, NAME FROM T" becomes "SELECT CD, NAME
			// FROM T".
			if(sql.toUpperCase().indexOf("SELECT ") < 0) {
				sql = "SELECT " + sql;
			}
			int pos = sql.indexOf(",");
			// The key column is the text between SELECT and the first comma. With no comma, no
			// filter is added and the first row is used. E.g. "SELECT CD, NAME FROM T WHERE
			// USE_YN='Y'" with code A gets "AND CD='A'" appended.
			if(pos > 0) {
				String keyField = sql.substring("SELECT ".length(), pos).trim();
				if(sql.toUpperCase().indexOf(" WHERE ") > 0) {
					sql += " AND ";
				} else {
					sql += " WHERE ";
				}
				// 따옴표를 이중화하여 문자열 리터럴 밖으로 벗어나지 않도록 함
				sql += keyField + "='" + String.valueOf(code).replace("'", "''") + "'";
			}
			
			rs = db.executeQuery(sql);
			if(rs.next()) {
				// The second column holds the text; the first is the key.
				return rs.getString(2);
			} else {
				return null;
			}
		} finally {
			if(rs != null) {
				rs.close();
			}
		}
	}
	
	/**
	 * 공통 코드 변환 함수					
	 * @param propKey				속성 명
	 * @param code					코드
	 * @param langCd				언어 코드
	 * @return String				
	 */
	public String getCodeValue(String propKey, String code, String langCd) {
		try {
			// langCd is not used. The code is looked up directly as a key of the propKey table,
			// and any failure gives null.
			return PropertyService.getInstance().getProperty(propKey, code);
		} catch(Exception e) {
			return null;
		}
	}
	
	public static String getDynamicQuery(String query, HashMap params) {
		int pos = -1;
		int pos1 = -1;
		StringBuffer sb = new StringBuffer();
		// Each {name} is replaced by the parameter's value, or by nothing when it is absent. E.g.
		// "A={x} AND B={y}" with x=1 and no y gives "A=1 AND B=".
		while((pos = query.indexOf("{", pos + 1)) >= 0) {
			sb.append(query.substring(pos1 + 1, pos));
			pos1 = query.indexOf("}", pos);
			if(pos1 > 0) {
				String src = query.substring(pos + 1, pos1);
				String tg = "";
				if(params.get(src) != null) {
					// 따옴표를 이중화하여 문자열 리터럴 밖으로 벗어나지 않도록 함
					tg = StringHelper.nvl(params.get(src).toString(), "").replace("'", "''");
				}
				sb.append(tg);
			} else {
				// On a brace with no closing brace, substitution stops. The rest of the query,
				// from that brace on, is copied unchanged.
				pos1 = pos - 1;
				break;
			}
		}
		sb.append(query.substring(pos1 + 1));
		
		return sb.toString();
	}

	public Vector getDBListValues(QueryHelper db, String key, WSParam param) throws Exception {
		ResultSet rs = null;
		Vector v = new Vector();
		try {
			// A key without SELECT names a stored query, which is fetched from QueryService and
			// bound to the parameters. Otherwise the key is SQL whose {name} placeholders are
			// filled in.
			if(key.toUpperCase().indexOf("SELECT ") < 0) {
				String sql = QueryService.getInstance().getSQL(key);
				rs = db.executeQuery(sql, DBAssistant.createParam(key, param.toOneParameterMap()));
			} else {
				String sql = key;
				if(param != null) {
					sql = getDynamicQuery(key, param.toOneParameterMap());
				}
				rs = db.executeQuery(sql);
			}
			ResultSetMetaData meta = rs.getMetaData();
			// With more than two columns, a header row comes first: "@" and then the names of
			// columns 2 onward. Each later row holds the code, the text and then the extra values.
			if(meta.getColumnCount() > 2) {
				String[] temp = new String[meta.getColumnCount()];
				temp[0] = "@";
				for(int i=1; i<meta.getColumnCount(); i++) {
					temp[i] = GetColumnNameWrapper.getColumnName(meta, i+1);
				}
				v.add(temp);
			}
			while(rs.next()) {
				String[] temp = new String[meta.getColumnCount()];
				for(int i=0; i<meta.getColumnCount(); i++) {
					temp[i] = rs.getString(i+1);
				}
				v.add(temp);
			}
			return v;
		} finally {
			if(rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * The pairs follow the property table's key order. Each code is paired with its text from
	 * getCodeValue.
	 */
	public Vector getCodeListValues(String codeGroup, String langCd) {
		Vector v = new Vector();
		Hashtable tbl = PropertyService.getInstance().getPropertyTable(codeGroup);
		Iterator it = tbl.keySet().iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			v.add(new String[] { key, getCodeValue(codeGroup, key, langCd) });
		}
		return v;
	}
	
	/**
	 * Splits at the first |, e.g. "01|Seoul" gives {"01","Seoul"}. With no |, or a leading one,
	 * both parts are the whole trimmed entry.
	 */
	private String[] parseValueText(String str) {
		int pos = str.indexOf("|");
		String[] result = new String[2];
		if(pos > 0) {
			result[0] = str.substring(0, pos).trim();
			result[1] = str.substring(pos + 1).trim();
		} else {
			result[0] = str.trim();
			result[1] = str.trim();
		}
		return result;
	}
	
	/**
	 * Rows are joined by commas and cells by |, e.g. {"01","A"},{"02","B"} gives "01|A,02|B". A
	 * null Vector gives an empty string.
	 */
	public static String joinListValues(Vector listValue) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; listValue != null && i<listValue.size(); i++) {
			if(i > 0) sb.append(",");
			String[] temp = (String[]) listValue.get(i);
			for(int j=0; j<temp.length; j++) {
				if(j > 0) sb.append("|");
				sb.append(temp[j]);
			}
		}
		return sb.toString();
	}

	public Vector getStrListValues(String listValue) {
		Vector v = new Vector();
		String[] list = StringHelper.split(listValue);
		for(int j=0; j<list.length; j++) {
			v.add(parseValueText(list[j]));
		}
		return v;
	}

	/**
	 * Markers are matched case-insensitively, but the slice is cut from the original string. E.g.
	 * ("a WHERE id=?", " WHERE ", "=") gives "id". If a marker is missing, the result is an empty
	 * string.
	 */
	public static String getInnerStringIgnoreCase(String str, String start, String last, int startPos) {
		String str1 = str.toUpperCase();
		
		int pos = str1.indexOf(start.toUpperCase(), startPos);
		if(pos >= 0) {
			int pos1 = str1.indexOf(last.toUpperCase(), pos + 1);
			if(pos1 > pos) {
				return str.substring(pos + start.length(), pos1);
			}
		}
		return "";
	}
	
	public static String getInnerStringIgnoreCase(String str, String start, String last) {
		return getInnerStringIgnoreCase(str, start, last, -1);
	}
	
	/**
	 * Lists one column name per ? in the SQL. Placeholders before the first AND take the name
	 * after WHERE. Later ones take the name after the next AND that follows the previous ?. E.g.
	 * "X WHERE A=? AND B=?" gives [A, B].
	 */
	public Vector getDBParamField(String sql) {
		int andPos = sql.toUpperCase().indexOf(" AND ");
		Vector fields = new Vector();
		int pos = -1;
		int posOld = -1;
		while((pos = sql.indexOf("?", posOld + 1)) >= 0) {
			LogHelper.printlnDefaultOut("" + pos);
			if(andPos < 0 || pos < andPos) {
				fields.add(getInnerStringIgnoreCase(sql, " WHERE ", "="));
			} else {
				fields.add(getInnerStringIgnoreCase(sql, " AND ", "=", posOld));
			}
			posOld = pos;
		}
		
		return fields;
	}
	
	public String getValueFromList(QueryHelper qHelper, String listValues, String code, WSParam param) {
		try {
			// Any failure, including a database error, is logged and returned as null.
			if(listValues == null) return null;
			if(listValues.startsWith("db.")) {
				return getDBCodeValue(qHelper, listValues.substring("db.".length()), code);
			} else if(listValues.startsWith("code.")) {
				return getCodeValue(listValues.substring("code.".length()), code, getLangCode(param));
			} else {
				return getStrCodeValue(listValues, code);
			}
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return null;
		}
	}
	
	public static String getLangCode(WSParam param) {
		return (String) param.getSession().getAttribute("SESS_LANG_TYPE");
	}
	
	/**
	 * Uses the same prefixes as getValueFromList but returns every code/text pair.
	 */
	public Vector getListValue(QueryHelper qHelper, String field_attr, WSParam param) throws Exception {
		if(field_attr.startsWith("db.")) {
			return getDBListValues(qHelper, field_attr.substring("db.".length()), param);
		} else if(field_attr.startsWith("code.")) {
			return getCodeListValues(field_attr.substring("code.".length()), getLangCode(param));
		} else {
			return getStrListValues(field_attr);
		}
	}
	
	public String getValue(QueryHelper qHelper, WSParam _request, String key) throws Exception {
		// A key with no dot, or with a prefix not listed below, is returned unchanged, so a plain
		// literal resolves to itself.
		int pos = key.indexOf(".");
		
		HttpSession _session = _request.getSession();
		if(pos > 0) {
			if(key.startsWith("request_header.")) {
				return _request.getHeader(key.substring(pos + 1));
			} else if(key.startsWith("request.")) {
				return _request.getParameter(key.substring(pos + 1));
			} else if(key.startsWith("session.")) {
				try {
					return (String) _session.getAttribute(key.substring(pos + 1));
				} catch(Exception e) {
					return "";
				}
			} else if(key.startsWith("code.")) {
				// The group ends at the second dot, e.g. code.GENDER.M looks up M in table GENDER.
				int pos1 = key.indexOf(".", pos + 1);
				return getCodeValue(key.substring(pos + 1, pos1), key.substring(pos1 + 1), getLangCode(_request));
			} else if(key.startsWith("param.")) {
				String result = _request.getParameter(key.substring(pos + 1));
				if((result == null || result.length() == 0) && key.equals("param.TODAY")) {
					return DateHelper.format(new Date(), "yyyyMMddHHmmss");
				} else {
					return result;
				}
			} else if(key.startsWith("db.")) {
				// The first column of all rows is joined with commas, e.g. rows A and B give
				// "A,B". Without a QueryHelper, the key itself is returned.
				if(qHelper != null) {
					String sql = key.substring(pos + 1);
					if(sql.toUpperCase().indexOf("SELECT ") < 0) {
						sql = "SELECT " + sql;
					}
					sql = getDynamicQuery(sql, _request.toOneParameterMap());
					ResultSet rs = null;
					try {
						rs = qHelper.executeQuery(sql);
						StringBuffer sb = new StringBuffer();
						for(int i=0; rs.next(); i++) {
							if(i > 0) {
								sb.append(",");
							}
							sb.append(rs.getString(1));
						}
						return sb.toString();
					} finally {
						if(rs != null) {
							rs.close();
						}
					}
				}
			}
		}
		return key;
	}
	
	/**
	 * 문자형 코드 변환 함수					
	 * @param listValue		리스트 문자열(ex)[코드1|값1, 코드2|값2, ...])
	 * @param code			코드
	 * @return String				
	 */
	public String getStrCodeValue(String listValue, String code) {
		// Returns the text of the first entry whose code matches exactly. It returns null when
		// nothing matches or parsing fails.
		try {
			String[] list = StringHelper.split(listValue);
			for(int j=0; j<list.length; j++) {
				String[] temp = parseValueText(list[j]);
				if(temp[0].equals(code)) return temp[1];
			}
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		return null;
	}
}
