/*
 * Stands in for jcute.lib.JcuteMakeRow of the JCute client library, which is not published
 * anywhere. A small replacement written from the callers in quarano.websvc.
 */
package jcute.lib;

import java.util.ArrayList;

/**
 * One row of a JcuteDMSet: its values in column order.
 */
public class JcuteMakeRow {
	ArrayList m_values = new ArrayList();

	public void addColumnValue(String value) {
		m_values.add(value);
	}
}
