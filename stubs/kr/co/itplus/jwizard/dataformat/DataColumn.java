/*
 * Stands in for the column class of the JWizard client library (kr.co.itplus.jwizard), which is
 * not published anywhere. A small replacement written from the callers in quarano.websvc.
 */
package kr.co.itplus.jwizard.dataformat;

/**
 * One column of a DataSet: name, type name, display size and whether its values travel Base64
 * encoded.
 */
public class DataColumn {
	private String m_name;
	private String m_type;
	private int m_size;
	private boolean m_base64;

	public DataColumn(String name, String type, int size, boolean base64) {
		m_name = name;
		m_type = type;
		m_size = size;
		m_base64 = base64;
	}

	public String getName() {
		return m_name;
	}

	public String getType() {
		return m_type;
	}

	public int getSize() {
		return m_size;
	}

	public boolean isBase64() {
		return m_base64;
	}
}
