package quarano.base.util.tree;

import java.util.Iterator;

import quarano.base.util.BaseEnumeration;

/**
 * Enumeration over the elements of an Iterator, in its order. Node.getChilds gives its children
 * this way.
 */
public class TreeNodeEnumeration extends BaseEnumeration {

	/**
	 * @param it Iterator whose elements are enumerated
	 */
	public TreeNodeEnumeration(Iterator it) {
		super(it);
	}
}
