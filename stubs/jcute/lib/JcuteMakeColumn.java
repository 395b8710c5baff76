/*
 * Stands in for jcute.lib.JcuteMakeColumn of the JCute client library, which is not published
 * anywhere. A small replacement written from the callers in quarano.websvc.
 */
package jcute.lib;

/**
 * One column of a JcuteDMSet. The text form JcuteDMSet writes carries the name only, so the type
 * code and display size the callers give are not kept.
 */
public class JcuteMakeColumn {
	String m_name;

	public JcuteMakeColumn(String name, int type) {
		m_name = name;
	}

	public JcuteMakeColumn(String name, int type, int size) {
		m_name = name;
	}
}
