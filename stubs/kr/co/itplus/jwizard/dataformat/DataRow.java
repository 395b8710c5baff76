/*
 * Stands in for kr.co.itplus.jwizard.dataformat.DataRow of the JWizard client library, which is
 * not published anywhere. A small replacement written from the callers in quarano.websvc.
 */
package kr.co.itplus.jwizard.dataformat;

import java.util.ArrayList;

/**
 * One row of a DataSet: its values in column order, as strings (null allowed).
 */
public class DataRow {
	private ArrayList m_values = new ArrayList();

	public void addValue(String value) {
		m_values.add(value);
	}

	/**
	 * @param index zero-based column index
	 * @return the value, or null when the row has no value at that index
	 */
	public String getString(int index) {
		return (index < m_values.size()) ? (String) m_values.get(index) : null;
	}
}
