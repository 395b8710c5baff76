/*
 * Converts JDBC query results and XML between the forms a web service exchanges. Result sets
 * become XML text, either one element per column per row in getResultXML or a header of FIELD
 * elements plus base64 rows in getLargeResultXML, both labelling columns through getDataType. XML
 * goes the other way into JDTORecord objects, built by recursion over element children in
 * convertJDTORecord. The encode and decode pair apply base64 and, when WebServiceConfig.db_charset
 * is set, a reinterpretation between db_charset and db_convert_charset, with decode undoing
 * encode's steps in reverse order.
 */
package quarano.websvc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import quarano.base.jdbc.CacheResultSet;
import quarano.base.record.JDTORecord;
import quarano.base.record.JDTORecordFactory;
import quarano.base.record.JDTORecordSet;
import quarano.base.util.LogHelper;
import quarano.base.xml.XMLHelper;
import quarano.websvc.WebServiceConfig;

import org.apache.axis.encoding.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Webservice을 기술하는 프로그램에서 자주 사용되는 함수정의
 * */
public class WebServicesUtils {

	public static final String RCS_ID = "$Id: WebServicesUtils.java,v 1.2 2017/08/10 07:23:03 devuser Exp $";

	public static final String RCS_REV = "$Revision: 1.2 $";

	/**
	 * Written after every column value in getLargeResultXML, including the last, so a row of n
	 * columns holds n delimiters.
	 */
	static final int COLUMN_DELIMITER = 0x01;// SOH

	static final int ROW_DELIMITER = 0x0A;// enter

	/**
	 * The TB_ names are the labels of both convertType methods; getDataType uses its own labels,
	 * of which only string, binary and boolean coincide with these.
	 */
	public final static String TB_STRING = "string";

	public final static String TB_INT = "int";

	public final static String TB_FLOAT = "float";

	public final static String TB_DOUBLE = "double";

	public final static String TB_LONG = "long";

	public final static String TB_DECIMAL = "decimal";

	public final static String TB_SHORT = "short";

	public final static String TB_BOOLEAN = "boolean";

	public final static String TB_BYTE = "byte";

	public final static String TB_BINARY = "binary";

	public final static String TB_DATETIME = "datetime";

	public static String getResultXML(String rootTag, ResultSet rs)
			throws Exception {

		return getResultXML(rootTag, new CacheResultSet(rs));

	}
	


	public static String convertType(Object o) {

		// Defaults to string, so null and any unmatched class, such as String itself, end up here.
		String result = TB_STRING;

		// Boxed types are tested before the Number catch-all, so an Integer gives int, while
		// BigDecimal, BigInteger and any Number subclass not tested earlier give decimal.
		if (o instanceof java.lang.Integer) {
			result = TB_INT;
		} else if (o instanceof java.lang.Float) {
			result = TB_FLOAT;
		} else if (o instanceof java.lang.Double) {
			result = TB_DOUBLE;
		} else if (o instanceof java.lang.Long) {
			result = TB_LONG;
		} else if (o instanceof java.lang.Short) {
			result = TB_SHORT;
		} else if (o instanceof BigDecimal || o instanceof Number) {
			result = TB_DECIMAL;
		} else if (o instanceof java.lang.Boolean) {
			result = TB_BOOLEAN;
		} else if (o instanceof java.lang.Byte || o instanceof Byte[]) {
			result = TB_BYTE;
		} else if (o instanceof java.util.Date
				|| o instanceof java.sql.Timestamp
				|| o instanceof java.sql.Time || o instanceof java.sql.Date) {
			result = TB_DATETIME;
		}

		return result;
	}
	
	public static String convertType(int t) {

		// Any JDBC type not listed, such as CHAR, VARCHAR or TINYINT, stays string.
		String result = TB_STRING;

		switch (t) {
		// Binary and BLOB columns map to binary, a label convertType(Object) never returns.
		case Types.VARBINARY:// Binary
		case Types.BINARY:
		case Types.LONGVARBINARY:// BLOB
		case Types.BLOB:
			result = TB_BINARY;
			break;

		case Types.BIGINT: // Long
			result = TB_LONG;
			break;
		case Types.INTEGER:
			result = TB_INT;
			break;
		case Types.SMALLINT: // SHORT
			result = TB_SHORT;
			break;
		case Types.FLOAT:
		case Types.REAL:
			result = TB_FLOAT;
			break;
		case Types.DOUBLE:
			result = TB_DOUBLE;
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			result = TB_DATETIME;
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			result = TB_DECIMAL;
			break;
		case Types.BOOLEAN:
		case Types.BIT:
			result = TB_BOOLEAN;
			break;
		}
		return result;
	}

	/**
	 * Writes one element per row holding one element per column, named after the column and
	 * carrying a dataType attribute from getDataType. Example: rootTag EMP with one row where NAME
	 * is abc gives <EMP><EMP-ROW><NAME dataType="string">abc</NAME></EMP-ROW></EMP>.
	 */
	public static String getResultXML(String rootTag, CacheResultSet rs)
			throws Exception {

		StringBuffer sb = new StringBuffer();
		if (rootTag != null) {
			sb.append("<");
			sb.append(rootTag);
			sb.append(">");
		}

		// Without a root tag there is no wrapper and rows are named ROW; with root EMP they are
		// named EMP-ROW.
		String rowTag = "ROW";
		if (rootTag != null) {
			rowTag = rootTag + "-ROW";
		}

		while (rs.next()) {
			sb.append("<" + rowTag + ">");
			for (int i = 1; i <= rs.getColumnCount(); i++) {

				String dataType = getDataType(rs.getColumnType(i));

				sb.append("<");
				sb.append(rs.getColumnName(i));
				sb.append(" dataType=\"");
				sb.append(dataType);
				sb.append("\">");

				if (TB_BINARY.equals(dataType) && rs.getBytes(i) != null) {
					sb.append(Base64.encode(rs.getBytes(i)));
				} else if ("string".equals(dataType) && rs.getString(i) != null
						&& rs.getString(i).length() > 30) {

					// String-typed values longer than 30 characters go into CDATA, and each ]]>
					// inside is split across two sections so it cannot close the first early:
					// a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>.
					sb.append("<![CDATA[" + rs.getString(i).replace("]]>", "]]]]><![CDATA[>") + "]]>");
				} else if (rs.getObject(i) != null) {
					// Shorter strings, numbers, dates and other values are written as their
					// escaped toString form; a null value leaves the element empty.
					sb.append(escapeXml(String.valueOf(rs.getObject(i))));
				}
				sb.append("</");
				sb.append(rs.getColumnName(i));
				sb.append(">");

			}
			sb.append("</" + rowTag + ">");
		}
		if (rootTag != null) {
			sb.append("</");
			sb.append(rootTag);
			sb.append(">");
		}

		return sb.toString();
	}

	/**
	 * Replaces & first so the ampersands added by &lt; and &gt; are not escaped again: a<b&c
	 * becomes a&lt;b&amp;c. Quotes stay as they are, so the result suits element text, not
	 * attribute values.
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String getDataType(int columnType) {

		String dataType = null;
		// Groups JDBC types into coarse labels for the dataType attribute; any type not listed,
		// such as BIT, gives others.
		if (columnType == Types.CHAR || columnType == Types.VARCHAR
				|| columnType == Types.LONGVARCHAR || columnType == Types.CLOB) {
			dataType = "string";
		} else if (columnType == Types.BIGINT
				|| columnType == Types.DECIMAL || columnType == Types.DOUBLE
				|| columnType == Types.FLOAT || columnType == Types.INTEGER
				|| columnType == Types.NUMERIC || columnType == Types.SMALLINT
				|| columnType == Types.TINYINT) {
			dataType = "number";
		} else if (columnType == Types.BINARY
				|| columnType == Types.LONGVARBINARY
				|| columnType == Types.VARBINARY
				|| columnType == Types.BLOB) {
			dataType = "binary";
		} else if (columnType == Types.DATE || columnType == Types.TIME
				|| columnType == Types.TIMESTAMP) {
			dataType = "date";
		} else if (columnType == Types.BOOLEAN) {
			dataType = "boolean";
		} else {
			dataType = "others";
		}

		return dataType;
	}
	
	public static String getLargeResultXML(String rootTag, ResultSet rs)
			throws Exception {

		return getLargeResultXML(rootTag, new CacheResultSet(rs));

	}

	/**
	 * Sends a compact form: one FIELD element per column with its name and getDataType label, then
	 * a single DATA CDATA section holding one base64 line per row.
	 */
	public static String getLargeResultXML(String rootTag, CacheResultSet rs)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		if (rootTag != null) {
			sb.append("<");
			sb.append(rootTag);
			sb.append(">");
		}
		for (int i = 1; i <= rs.getColumnCount(); i++) {
			sb.append("<FIELD name=\"");
			sb.append(rs.getColumnName(i));
			sb.append("\" dataType=\"");
			sb.append(WebServicesUtils.getDataType(rs.getColumnType(i)));
			sb.append("\"/>");
		}
		sb.append("<DATA><![CDATA[");
		String rowDelim = new String(new byte[] { ROW_DELIMITER });
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (rs.next()) {
			for (int i = 1; i <= rs.getColumnCount(); i++) {
				// Values are turned into bytes with the platform default charset, and a null
				// writes nothing, so null and an empty string look alike. Example: row ('A', null)
				// gives bytes 41 01 01, encoded as QQEB.
				if (rs.getString(i) != null) {
					bout.write(rs.getString(i).getBytes());
				}
				bout.write(COLUMN_DELIMITER);
			}
			// Base64 text contains no ]]> sequence, so it cannot end the CDATA section; reset
			// empties the buffer so each line holds exactly one row.
			sb.append(Base64.encode(bout.toByteArray()));
			bout.reset();
			sb.append(rowDelim);
		}
		sb.append("]]></DATA>");
		if (rootTag != null) {
			sb.append("</");
			sb.append(rootTag);
			sb.append(">");
		}

		return sb.toString();

	}

	/*
	 * xml형태를 jdto record객체로 변환해주는 함수 <ls_travel_plan> <number> <![CDATA[1]]></number>
	 * <work_month> <![CDATA[]]></work_month> <dept_code> <![CDATA[05]]></dept_code>
	 * <dept_name> <![CDATA[교육행정실]]></dept_name> <emp_no> <![CDATA[]]></emp_no>
	 * <diff_emp_no> <![CDATA[]]></diff_emp_no> <main_dept> <![CDATA[교육행정실]]></main_dept>
	 * <actor> <![CDATA[]]></actor> <check_1> <![CDATA[]]></check_1>
	 * <check_2> <![CDATA[]]></check_2> <dayly_detail/> </ls_travel_plan>
	 * startTag: ls_travel_plan
	 */
	public static JDTORecord convertJDTORecord(String xml, String startTag)
			throws Exception {

		return convertJDTORecord(quarano.base.xml.XMLHelper.parseXML(xml),
				startTag);

	}

	/*
	 * document형태를 jdto record객체로 변환해주는 함수 xml: <ls_travel_plan>
	 * <number><![CDATA[1]]></number> <work_month><![CDATA[]]></work_month>
	 * <dept_code><![CDATA[05]]></dept_code>
	 * <dept_name><![CDATA[교육행정실]]></dept_name> <emp_no><![CDATA[]]></emp_no>
	 * <diff_emp_no><![CDATA[]]></diff_emp_no>
	 * <main_dept><![CDATA[교육행정실]]></main_dept>
	 * <actor><![CDATA[]]></actor> <check_1><![CDATA[]]></check_1>
	 * <check_2><![CDATA[]]></check_2> <dayly_detail/> </ls_travel_plan>
	 * startTag: ls_travel_plan
	 */
	public static JDTORecord convertJDTORecord(Document dom, String startTag)
			throws Exception {

		// startTag is an XPath expression evaluated from the document; only the first matching
		// node is used, and if nothing matches root is null and getChildNodes throws
		// NullPointerException.
		Node root = (Node) XPathFactory.newInstance().newXPath()
				.evaluate(startTag, dom, XPathConstants.NODE);
		return convertJDTORecord(root.getChildNodes());

	}

	
	/*
	 * xml형태를 jdto record배열객체로 변환해주는 함수 <ls_travel_plan> <number> <![CDATA[1]]></number>
	 * <work_month> <![CDATA[]]></work_month> <dept_code> <![CDATA[05]]></dept_code>
	 * <dept_name> <![CDATA[교육행정실]]></dept_name> <emp_no> <![CDATA[]]></emp_no>
	 * <diff_emp_no> <![CDATA[]]></diff_emp_no> <main_dept> <![CDATA[교육행정실]]></main_dept>
	 * <actor> <![CDATA[]]></actor> <check_1> <![CDATA[]]></check_1>
	 * <check_2> <![CDATA[]]></check_2> <dayly_detail/> </ls_travel_plan>
	 * startTag: ls_travel_plan
	 */
	public static JDTORecord[] convertJDTORecords(String xml, String startTag, String loopTag)
			throws Exception {

		return convertJDTORecords(quarano.base.xml.XMLHelper.parseXML(xml),
				startTag, loopTag);

	}
	/*
	 * document형태를 jdto record배열객체로 변환해주는 함수 xml: <ls_travel_plan>
	 * <number><![CDATA[1]]></number> <work_month><![CDATA[]]></work_month>
	 * <dept_code><![CDATA[05]]></dept_code>
	 * <dept_name><![CDATA[교육행정실]]></dept_name> <emp_no><![CDATA[]]></emp_no>
	 * <diff_emp_no><![CDATA[]]></diff_emp_no>
	 * <main_dept><![CDATA[교육행정실]]></main_dept>
	 * <actor><![CDATA[]]></actor> <check_1><![CDATA[]]></check_1>
	 * <check_2><![CDATA[]]></check_2> <dayly_detail/> </ls_travel_plan>
	 * startTag: ls_travel_plan
	 */
	public static JDTORecord[] convertJDTORecords(Document dom, String startTag, String loopTag)
			throws Exception {
		XPath path  =  XPathFactory.newInstance().newXPath();
		Node root = (Node) path
				.evaluate(startTag, dom, XPathConstants.NODE);
		// loopTag is evaluated relative to the start node and each match becomes one record from
		// its children; no matches give an empty array. Example: startTag list and loopTag item
		// over two item elements give two records.
		NodeList nodeList = (NodeList)path.evaluate(loopTag, root, XPathConstants.NODESET);
		JDTORecord[] result = new JDTORecord[nodeList.getLength()];
		for(int i=0;i<nodeList.getLength();i++){
			result[i] = convertJDTORecord(nodeList.item(i).getChildNodes());
		}
		return result;

	}
	/**
	 * A text first child stores name to text, while a nested element first child is converted
	 * recursively and appended to a record set kept under that name, so repeated elements with one
	 * name gather into one set. Elements with no child at all add no key.
	 */
	public static JDTORecord convertJDTORecord(NodeList list) throws Exception {

		try {
			java.util.HashMap map = new java.util.HashMap();
			java.util.HashMap pk = new java.util.HashMap();
			for (int i = 0; i < list.getLength(); i++) {
				Node childNode = list.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) childNode;
					String nodeName = element.getNodeName();
					quarano.base.util.LogHelper.printlnDefaultOut(nodeName + ":"
							+ element.getNodeType());
					if (element.getFirstChild() != null) {
						int firstChildNodeType = quarano.base.xml.XMLHelper
								.getFirstChildType(element);
						if (firstChildNodeType == Node.TEXT_NODE) {
							map.put(nodeName, element.getFirstChild()
									.getNodeValue());
							// Only text children marked isPK="true" are collected, and a nested
							// record receives only those that came before it, since pk fills up in
							// document order.
							if ("true".equals(element.getAttribute("isPK"))) {
								pk.put(nodeName, element.getFirstChild()
										.getNodeValue());
							}
						} else if (firstChildNodeType == Node.ELEMENT_NODE) {
							JDTORecordSet rs = (JDTORecordSet) map.get(nodeName);
							if (rs == null) {
								rs = JDTORecordFactory.getInstance()
										.createRecordSet(nodeName);
							}
							JDTORecord record = convertJDTORecord(element
									.getChildNodes());
							// pk값이 존재하는 recordset에는 pk값도 추가해주기
							record.getMap().putAll(pk);
							rs.addRecord(record);
							quarano.base.util.LogHelper.printlnDefaultOut(nodeName
									+ ":" + rs.toList());
							map.put(nodeName, rs);
						}
					}
				}
			}

			return JDTORecordFactory.getInstance().create(map);
		} catch (Exception ex) {
			// Failures are logged and rethrown unchanged, so the caller sees the original
			// exception type.
			quarano.base.util.LogHelper.printlnDefaultOut(ex.getMessage(), ex);
			throw ex;
		}
	}

	public static String encode(InputStream in) throws Exception {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int idx = 0;
		byte[] buf = new byte[1024];
		// Reads 1024-byte chunks until read reports no more data; the stream is not closed here,
		// so closing stays with the caller.
		while ((idx = in.read(buf)) > 0) {
			out.write(buf, 0, idx);
		}
		return Base64.encode(out.toByteArray());
	}

	public static String encode(Object val, boolean encodeBase64)
			throws Exception {
		// Streams and Blobs are always base64-encoded whatever encodeBase64 says; every other
		// value is cast to String, so any other type throws ClassCastException.
		if (val instanceof InputStream) {
			return encode((InputStream) val);
		} else if (val instanceof Blob) {
			return encode(((Blob) val).getBinaryStream());
		} else if (WebServiceConfig.db_charset != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			OutputStreamWriter writer = new OutputStreamWriter(bytes, "UTF-8");
			try {
				String temp = new String(((String) val).getBytes(WebServiceConfig.db_charset),
						WebServiceConfig.db_convert_charset);
				writer.write(temp);
				writer.flush();
				bytes.flush();

				if (encodeBase64) {
					return Base64.encode(bytes.toByteArray());
				}
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				writer.close();
				bytes.close();
			}
		}
		// With no db_charset, base64 uses the UTF-8 bytes; otherwise the string is returned as is,
		// so a null value comes back null.
		if (encodeBase64) {
			return Base64.encode(((String) val).getBytes("UTF-8"));
		}

		return (String) val;
	}

	public static String decode(String result, boolean isBase64)
			throws Exception {
		// Base64 is removed first, reading the bytes as UTF-8, before the charset step, the
		// reverse of the order in encode.
		if (isBase64) {
				byte[] buf = Base64.decode(result);
				result = new String(buf, "UTF-8");
		}
		if (WebServiceConfig.db_charset != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// Writing in db_convert_charset and reading back as db_charset reverses the
			// reinterpretation that encode applies.
			OutputStreamWriter writer = new OutputStreamWriter(bytes,
					WebServiceConfig.db_convert_charset);
			try {
				writer.write(result);
				writer.flush();
				bytes.flush();

				return new String(bytes.toByteArray(),
						WebServiceConfig.db_charset);

			} finally {
				writer.close();
				bytes.close();
			}
		}
		return result;
	}
}
