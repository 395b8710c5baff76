/*
 * Checks HashMapTree, which arranges map rows into a tree under a named root by their key, parent
 * key and order fields. Rows go in with add, are found by key, are moved and reordered with move
 * and set, are removed with removeAll, and are written and read back through store and load.
 */
package quarano.base.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;

public class HashMapTreeTest {
	@BeforeClass
	public static void setUp() throws Exception {
		// Starts the named services once, before any tree in this class is built.
		TestServices.load(new String[] { "Domain", "Log", "Property" });
	}

	/**
	 * Builds a row with the three fields the tree's constructor names.
	 */
	private static HashMap row(String key, String parent, int ord) {
		HashMap m = new HashMap();
		m.put("key", key);
		m.put("parent", parent);
		m.put("ord", Integer.valueOf(ord));
		return m;
	}

	/**
	 * Joins the "key" values of the rows in enumeration order, e.g. "ba".
	 */
	private static String keys(Enumeration e) {
		StringBuffer sb = new StringBuffer();
		while (e.hasMoreElements()) {
			sb.append(((HashMap) e.nextElement()).get("key"));
		}
		return sb.toString();
	}

	@Test
	public void buildNavigateModifyAndStore() throws Exception {
		HashMapTree t = new HashMapTree("ROOT", "key", "parent", "ord");
		assertTrue(t.add(row("a", "ROOT", 2)));
		assertTrue(t.add(row("b", "ROOT", 1)));
		assertTrue(t.add(row("c", "a", 1)));
		assertTrue(t.add(row("d", "a", 0)));
		// A row whose parent key is not in the tree is refused with false.
		assertFalse(t.add(row("x", "nowhere", 0)));
		// siblings are placed by the order field
		assertEquals("ba", keys(t.getChildren()));
		// Under a, d (order 0) comes before c (order 1).
		assertEquals("dc", keys(t.getChildren("a")));
		// ROOT is level 0, a level 1 and c level 2; the key path runs from the node up to ROOT.
		assertEquals(2, t.getLevel("c"));
		assertArrayEquals(new String[] { "c", "a", "ROOT" }, t.getPKPath("c"));
		assertEquals("a", t.getParent("c").get("key"));
		// The leaves are b, c and d; b is the first leaf because it precedes a among ROOT's
		// children.
		assertEquals(3, t.getLeafCount());
		assertEquals(2, t.getDepth());
		assertEquals("b", t.getFirstLeaf().get("key"));

		t.move("c", "b");
		assertEquals("c", keys(t.getChildren("b")));
		assertEquals("b", t.getParentPKValue("c"));
		// a new order value re-places the node
		t.set(row("b", "ROOT", 3));
		// With order 3, b now follows a (order 2) and keeps c as its child.
		assertEquals("ab", keys(t.getChildren()));
		assertEquals("c", keys(t.getChildren("b")));

		// Removes a together with its remaining child d, giving 2, since c had already moved under
		// b.
		assertEquals(2, t.removeAll("a"));
		assertNull(t.get("d"));
		assertEquals("c", t.getLastLeaf().get("key"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.store(out);
		// A tree made without arguments gets its whole content from the stored stream.
		HashMapTree copy = new HashMapTree();
		copy.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("c", keys(copy.getChildren("b")));
	}

	/** A tree loaded from a stored stream takes new top-level rows beside its loaded ones. */
	@Test
	public void loadedTreeKeepsNodesOnAdd() throws Exception {
		HashMapTree t = new HashMapTree("ROOT", "key", "parent", "ord");
		t.add(row("a", "ROOT", 1));
		t.add(row("b", "a", 1));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.store(out);
		HashMapTree copy = new HashMapTree();
		copy.load(new ByteArrayInputStream(out.toByteArray()));
		// After load, a row added under ROOT sits beside the loaded nodes, with a (order 1) before
		// c (order 2).
		assertTrue(copy.add(row("c", "ROOT", 2)));
		assertEquals("ac", keys(copy.getChildren()));
		assertEquals("b", keys(copy.getChildren("a")));
	}

	/** A row deep under a long chain of parents gets its level and key path. */
	@Test
	public void deepRowHasLevelAndPath() throws Exception {
		HashMapTree t = new HashMapTree("ROOT", "key", "parent", "ord");
		String parent = "ROOT";
		// Chains n1 to n25, each one the child of the previous, starting under ROOT.
		for (int i = 1; i <= 25; i++) {
			assertTrue(t.add(row("n" + i, parent, 0)));
			parent = "n" + i;
		}
		assertEquals(25, t.getLevel("n25"));
		String[] path = t.getPKPath("n25");
		// The path holds the 25 nodes plus ROOT, 26 entries in all, with n25 itself at index 0.
		assertEquals(26, path.length);
		assertEquals("n24", path[1]);
		assertEquals("ROOT", path[25]);
	}
}
