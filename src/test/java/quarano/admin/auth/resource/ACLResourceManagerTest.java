/*
 * Exercises the ACLResourceManager tree of page classes and the ACLResourceDao rows behind it.
 * bulkloadingACLResource creates nodes for a context and for each folder of the given page paths,
 * each pointing by parent class number to the node above it, with the context under the root "/".
 * The tests then update, move and delete nodes, and check both the manager's lookups by path and
 * the stored rows. Each test removes the nodes it adds.
 */
package quarano.admin.auth.resource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminManagerTest;
import quarano.admin.auth.resource.dao.ACLResourceDao;
import quarano.admin.auth.resource.dao.ACLResourceModel;

/**
 * The ACL resource tree, kept in the database only (ACLResourceDao on the default connection).
 */
public class ACLResourceManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		AdminManagerTest.start();
	}

	@Test
	public void crudOfTheTree() throws Exception {
		ACLResourceManager acl = ACLResourceManager.getInstance();
		// From "/a/b/page.jsp" under "/tadm" come the nodes /tadm, /tadm/a and /tadm/a/b.
		acl.bulkloadingACLResource("/tadm", "tester", new ArrayList(Arrays.asList(new String[] { "/a/b/page.jsp" })));
		ACLResourceModel context = acl.getModel("/tadm");
		ACLResourceModel a = acl.getModel("/tadm/a");
		ACLResourceModel b = acl.getModel("/tadm/a/b");
		assertEquals(acl.getModel("/").getPageClassNo(), context.getParentClassNo());
		assertEquals(context.getPageClassNo(), a.getParentClassNo());
		assertEquals(a.getPageClassNo(), b.getParentClassNo());
		// Looking up a by class number gives the very object that b holds as its parent, so the
		// tree in memory links its nodes by reference.
		assertSame(acl.get(a.getPageClassNo()), acl.get(b.getPageClassNo()).getParent());
		ACLResourceDao dao = new ACLResourceDao();
		// The stored row has the same class number as the node in memory.
		assertEquals(b.getPageClassNo(), dao.getClassNo("/tadm/a/b"));

		ACLResourceModel changed = new ACLResourceModel(b.getPageClassNo(), "tadm b", "/tadm/a/b", "750", "", "tester", a.getPageClassNo());
		// The modifying user is a public field, set directly.
		changed.modifyUser = "tester";
		acl.updateModel(changed);
		assertEquals("750", acl.getModel("/tadm/a/b").getPermission());
		assertEquals("tadm b", ((ACLResourceModel) dao.findByClassPath("/tadm/a/b")).getClassTitle());

		// deleting a folder moves its children up to its parent
		acl.deleteModel(a.getPageClassNo());
		assertNull(acl.getModel("/tadm/a"));
		assertEquals(context.getPageClassNo(), ((ACLResourceModel) dao.findByClassPath("/tadm/a/b")).getParentClassNo());
		// getClassNo gives 0 for a path that has no row.
		assertEquals(0, dao.getClassNo("/tadm/a"));
		// b is removed through the DAO directly, the context through the manager.
		dao.delete(dao.findByClassPath("/tadm/a/b"));
		acl.deleteModel(context.getPageClassNo());
		assertNull(dao.findByClassPath("/tadm"));
	}

	@Test
	public void changedPathIsFoundByTheNewPath() throws Exception {
		ACLResourceManager acl = ACLResourceManager.getInstance();
		acl.bulkloadingACLResource("/tadm_p", "tester", new ArrayList(Arrays.asList(new String[] { "/x/page.jsp" })));
		ACLResourceModel x = acl.getModel("/tadm_p/x");
		// Same class number and parent with a new path and title; afterwards the manager resolves
		// the new path and no longer the old one.
		acl.updateModel(new ACLResourceModel(x.getPageClassNo(), "tadm y", "/tadm_p/y", "770", "", "tester", x.getParentClassNo()));
		assertEquals(x.getPageClassNo(), acl.getModel("/tadm_p/y").getPageClassNo());
		assertNull(acl.getModel("/tadm_p/x"));
		acl.deleteModel(x.getPageClassNo());
		acl.deleteModel(acl.getModel("/tadm_p").getPageClassNo());
	}

	@Test
	public void deletingARootDropsItsIndexes() throws Exception {
		ACLResourceManager acl = ACLResourceManager.getInstance();
		// Class number 0 and parent 0 are passed; the number in use is read back by path before
		// the delete.
		acl.insertRootModel(new ACLResourceModel(0, "tadm root", "/tadm_root", "770", "", "tester", 0));
		acl.deleteModel(acl.getModel("/tadm_root").getPageClassNo());
		assertNull(acl.getModel("/tadm_root"));
	}
}
