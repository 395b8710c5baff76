/*
 * Stands in for kr.co.itplus.jwizard.dataformat.parser.CsvParser of the JWizard client library,
 * which is not published anywhere. A small replacement written from the callers in quarano.websvc;
 * the text form below is this replacement's own.
 */
package kr.co.itplus.jwizard.dataformat.parser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import kr.co.itplus.jwizard.dataformat.DataRow;
import kr.co.itplus.jwizard.dataformat.DataSet;

/**
 * Reads one DataSet from simple CSV text. Records end with LF (a CR before it is ignored) and
 * fields are separated by commas. A field in double quotes may hold commas, line breaks and
 * doubled quotes; an empty unquoted field is null. The first record holds the columns as
 * <code>name:type:size</code>, with <code>:base64</code> appended for a column whose values are
 * Base64 (UTF-8) encoded; the other records hold the values in column order.
 */
public class CsvParser {

	/**
	 * @param data CSV text in the platform's default charset
	 * @return the data set, empty when the text is empty
	 */
	public DataSet getDataSet(byte[] data) {
		DataSet ds = new DataSet();
		ArrayList records = parse(new String(data));
		for (int r = 0; r < records.size(); r++) {
			ArrayList fields = (ArrayList) records.get(r);
			if (r == 0) {
				for (int i = 0; i < fields.size(); i++) {
					String[] part = (fields.get(i) == null ? "" : (String) fields.get(i)).split(":");
					ds.addColumn(part[0], (part.length > 1) ? part[1] : "STRING",
							(part.length > 2) ? Integer.parseInt(part[2]) : 0,
							(part.length > 3) && part[3].equals("base64"));
				}
				continue;
			}
			DataRow row = new DataRow();
			for (int i = 0; i < fields.size(); i++) {
				String value = (String) fields.get(i);
				if ((value != null) && (i < ds.getColumnCount()) && ds.getColumn(i).isBase64())
					value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
				row.addValue(value);
			}
			ds.addRow(row);
		}
		return ds;
	}

	/**
	 * Splits the text into records, each a list of fields.
	 */
	private ArrayList parse(String text) {
		ArrayList records = new ArrayList();
		ArrayList fields = new ArrayList();
		StringBuffer sb = new StringBuffer();
		boolean inQuotes = false;
		boolean quoted = false;
		boolean pending = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inQuotes) {
				if (c != '"') {
					sb.append(c);
				} else if ((i + 1 < text.length()) && (text.charAt(i + 1) == '"')) {
					sb.append(c);
					i++;
				} else {
					inQuotes = false;
				}
				continue;
			}
			pending = true;
			if (c == '"') {
				inQuotes = true;
				quoted = true;
			} else if ((c == ',') || (c == '\n')) {
				fields.add((quoted || (sb.length() > 0)) ? sb.toString() : null);
				sb.setLength(0);
				quoted = false;
				if (c == '\n') {
					records.add(fields);
					fields = new ArrayList();
					pending = false;
				}
			} else if (c != '\r') {
				sb.append(c);
			}
		}
		if (pending) {
			fields.add((quoted || (sb.length() > 0)) ? sb.toString() : null);
			records.add(fields);
		}
		return records;
	}
}
