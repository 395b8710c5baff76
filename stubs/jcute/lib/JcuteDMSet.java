/*
 * Stands in for jcute.lib.JcuteDMSet of the JCute client library, which is not published anywhere.
 * A small replacement written from the callers in quarano.websvc; the text form below is this
 * replacement's own.
 */
package jcute.lib;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A named table held in memory. flush() writes it, to the writer CommonResponse.readyFetch gave it,
 * as plain delimited text: a line with the name, a line with the column names, then one line per
 * row. Lines end with LF and fields are separated by the 0x01 character; a null value is written
 * empty.
 */
public class JcuteDMSet {
	public static final char COL_DELIMITER = 0x01;
	public static final char ROW_DELIMITER = 0x0A;

	private String m_name;
	private ArrayList m_columns = new ArrayList();
	private ArrayList m_rows = new ArrayList();
	Writer m_out = null;

	public JcuteDMSet(String name) {
		m_name = name;
	}

	public JcuteMakeRow newDataRow() {
		return new JcuteMakeRow();
	}

	public void addDataRow(JcuteMakeRow row) {
		m_rows.add(row);
	}

	public void addDataColumn(JcuteMakeColumn column) {
		m_columns.add(column);
	}

	public void flush() throws IOException {
		if (m_out == null)
			throw new IOException("JcuteDMSet " + m_name + " is not ready to fetch");
		StringBuffer sb = new StringBuffer(m_name).append(ROW_DELIMITER);
		for (int i = 0; i < m_columns.size(); i++)
			sb.append((i > 0) ? String.valueOf(COL_DELIMITER) : "").append(((JcuteMakeColumn) m_columns.get(i)).m_name);
		sb.append(ROW_DELIMITER);
		for (int r = 0; r < m_rows.size(); r++) {
			ArrayList values = ((JcuteMakeRow) m_rows.get(r)).m_values;
			for (int i = 0; i < values.size(); i++)
				sb.append((i > 0) ? String.valueOf(COL_DELIMITER) : "").append((values.get(i) == null) ? "" : values.get(i));
			sb.append(ROW_DELIMITER);
		}
		m_out.write(sb.toString());
	}
}
