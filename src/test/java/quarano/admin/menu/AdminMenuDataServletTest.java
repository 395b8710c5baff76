/*
 * Drives a running admin web fixture over HTTP: menus are changed through AdminMenuManager, and
 * the body of /adminMenuData is compared line by line, each line bar-separated and starting with
 * the parent and the menu number.
 */
package quarano.admin.menu;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminWebFixture;
import quarano.admin.menu.dao.AdminMenuModel;

/**
 * The menu lines of the menu data servlet through create, update and delete of menus of the
 * running admin (the FILE kind of the shipped web.xml).
 */
public class AdminMenuDataServletTest {

	private static AdminWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		s_web = new AdminWebFixture();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	@Test
	public void linesOfAMenuAndItsSubtree() throws Exception {
		// Without a session cookie the servlet answers with the expired-session message, found in
		// element 2 of the reply.
		String[] expired = s_web.get("/adminMenuData?menuNo=1", null);
		assertTrue(expired[2], expired[2].indexOf("session has expired") > 0);

		// login returns the cookie that every later request passes.
		String cookie = s_web.login("admin", "admin", "ADMIN");
		AdminMenuManager mgr = AdminMenuManager.getInstance();
		int root = ((AdminMenuModel) mgr.getRootNode().getValue()).getMenuNo();
		AdminMenuModel group = AdminMenuManagerTest.menu("tdata group", "1", "", root, 1);
		mgr.insertModel(group);
		AdminMenuModel page = AdminMenuManagerTest.menu("tdata page", "2", "/quarano/tdata/list.jsp", group.getMenuNo(), 2);
		mgr.insertModel(page);
		int g = group.getMenuNo();
		int p = page.getMenuNo();

		// The group's listing gives its own line under the root, then its page's line under it,
		// each ending in a newline.
		assertEquals(root + "|" + g + "|tdata group|1|N|menuBodyFrame|N|N\n"
				+ g + "|" + p + "|tdata page|2|N|menuBodyFrame|/quarano/tdata/list.jsp|N\n",
				s_web.get("/adminMenuData?menuNo=" + g, cookie)[2]);

		AdminMenuModel changed = mgr.getModel(p);
		changed.menuTitle = "tdata page 2";
		changed.isTreemenu = "Y";
		mgr.updateModel(changed);
		// Asking for the page alone gives only its line, now with the new title and Y in the fifth
		// field.
		assertEquals(g + "|" + p + "|tdata page 2|2|Y|menuBodyFrame|/quarano/tdata/list.jsp|N\n",
				s_web.get("/adminMenuData?menuNo=" + p, cookie)[2]);

		// an unknown number gives the whole tree from the root
		mgr.deleteModel(mgr.getModel(g));
		String all = s_web.get("/adminMenuData?menuNo=" + g, cookie)[2];
		assertTrue(all, all.startsWith("0|" + root + "|"));
		assertTrue(all, all.indexOf("tdata") < 0);
	}
}
