package quarano.base.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * FIFO queue over a Vector: push adds at the end, and items are read and removed by index.
 */
public class BaseQueue implements Serializable {

	/**
	 * Queued items, oldest first
	 */
	private Vector m_items = new Vector();

	/**
	 * Adds obj at the end of the queue.
	 */
	public void push(Object obj) {
		m_items.addElement(obj);
	}

	/**
	 * Whether the queue holds no item.
	 */
	public boolean isEmpty() {
		return m_items.isEmpty();
	}

	/**
	 * Number of queued items.
	 */
	public int size() {
		return m_items.size();
	}

	/**
	 * Returns the item at index, 0 being the oldest.
	 */
	public Object get(int index) {
		return m_items.elementAt(index);
	}

	/**
	 * Removes and returns the item at index; later items move down by one.
	 */
	public Object remove(int index) {
		return m_items.remove(index);
	}
}
