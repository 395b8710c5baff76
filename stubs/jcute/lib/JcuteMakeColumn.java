/*
 * Stands in for jcute.lib.JcuteMakeColumn of the JCute client library, which is not published
 * anywhere. A small replacement written from the callers in quarano.websvc.
 */
package jcute.lib;

/**
 * One column of a JcuteDMSet: name, type code and display size.
 */
public class JcuteMakeColumn {
	String m_name;
	int m_type;
	int m_size;

	public JcuteMakeColumn(String name, int type) {
		this(name, type, 0);
	}

	public JcuteMakeColumn(String name, int type, int size) {
		m_name = name;
		m_type = type;
		m_size = size;
	}
}
