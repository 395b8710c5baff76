package quarano.base.util.tree;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A tree of Nodes. Subclasses keep their own indexes of the nodes through the hooks add, get,
 * removeIndex and getAllItems, and tell when two nodes stand for the same item with isEqual.
 */
public abstract class Tree implements Serializable {

	/**
	 * The root node, null until a relation with a null parent is added
	 */
	private Node m_root = null;

	public Tree() {
	}

	public Node getRoot() {
		return m_root;
	}

	/**
	 * Puts child under parent, after the children already there. A null parent makes child the
	 * root. A child isEqual to one already under parent is not added again.
	 */
	public void addRelation(Node parent, Node child) {
		if (parent == null) {
			m_root = child;
			return;
		}
		Enumeration e = parent.getChilds();
		while (e.hasMoreElements()) {
			if (isEqual((Node)e.nextElement(), child))
				return;
		}
		parent.addChild(child);
	}

	/**
	 * Indexes node and returns the node the tree keeps for its item.
	 */
	public abstract Node add(Node node);

	/**
	 * Returns the indexed node for key, or null.
	 */
	public abstract Node get(Object key);

	/**
	 * Whether the two nodes stand for the same item.
	 */
	public abstract boolean isEqual(Node node1, Node node2);

	/**
	 * Removes the item's entries from the indexes.
	 */
	public abstract void removeIndex(Object obj);

	/**
	 * All indexed items.
	 */
	public abstract Enumeration getAllItems();
}
