package quarano.base.util.tree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tree node holding a value, its parent and its children in the order they were added.
 */
public class Node implements Serializable {

	/**
	 * The value held by this node
	 */
	private Object m_value;

	/**
	 * The parent node, null for the root or a node not yet related
	 */
	private Node m_parent = null;

	/**
	 * Child nodes in insertion order
	 */
	private ArrayList m_childs = new ArrayList();

	/**
	 * @param value the value held by this node
	 */
	public Node(Object value) {
		m_value = value;
	}

	public Object getValue() {
		return m_value;
	}

	public Node getParent() {
		return m_parent;
	}

	public int getChildCount() {
		return m_childs.size();
	}

	/**
	 * @return the child nodes in the order they were added
	 */
	public TreeNodeEnumeration getChilds() {
		return new TreeNodeEnumeration(m_childs.iterator());
	}

	/**
	 * Removes a direct child of this node; its own children stay under it.
	 */
	public void remove(Node child) {
		if (m_childs.remove(child))
			child.m_parent = null;
	}

	/**
	 * Appends child as the last child of this node. Used by Tree.addRelation.
	 */
	void addChild(Node child) {
		child.m_parent = this;
		m_childs.add(child);
	}
}
