/*
 * Stands in for kr.co.itplus.jwizard.dataformat.DataSet of the JWizard client library, which is
 * not published anywhere. A small replacement written from the callers in quarano.websvc.
 */
package kr.co.itplus.jwizard.dataformat;

import java.util.ArrayList;

/**
 * A table held in memory: columns, then rows of values in column order. Indexes are zero-based.
 */
public class DataSet {
	private ArrayList m_columns = new ArrayList();
	private ArrayList m_rows = new ArrayList();

	public void addColumn(String name, String type, int size) {
		addColumn(name, type, size, false);
	}

	/**
	 * @param base64 whether the column's values are written Base64 encoded
	 */
	public void addColumn(String name, String type, int size, boolean base64) {
		m_columns.add(new DataColumn(name, type, size, base64));
	}

	public void addRow(DataRow row) {
		m_rows.add(row);
	}

	public int getRowCount() {
		return m_rows.size();
	}

	public DataRow getRow(int index) {
		return (DataRow) m_rows.get(index);
	}

	public int getColumnCount() {
		return m_columns.size();
	}

	public DataColumn getColumn(int index) {
		return (DataColumn) m_columns.get(index);
	}
}
