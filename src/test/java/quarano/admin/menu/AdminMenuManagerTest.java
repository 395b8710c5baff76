/*
 * Runs AdminMenuManager in each kind listed in AdminTestSupport.KINDS, and in the FILE kind alone
 * where the stored row matters. Each test inserts a group menu under the root and pages under that
 * group, then checks the tree, the list pages or the stored fields, and deletes what it inserted.
 * Titles carry a mark with the kind, so searches see only that test's rows. insertModel gives the
 * passed model its number, which later calls read back as parent and key.
 */
package quarano.admin.menu;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminRepository;
import quarano.admin.AdminTestSupport;
import quarano.admin.menu.dao.AdminMenuModel;

public class AdminMenuManagerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		AdminTestSupport.start();
	}

	/**
	 * Builds a menu with number 0 until insertModel fills it in, the title passed twice, and the
	 * given page, type, parent and depth; here type "1" is used for groups and "2" for pages.
	 */
	static AdminMenuModel menu(String title, String type, String page, int parent, int depth) {
		return new AdminMenuModel(0, title, title, 0, page, "Common", depth, type, "", "", "", "tester", parent, "Y", "Y", "N", "N");
	}

	/** Rows of a page; the DB kind gives null for an empty page. */
	static int rows(Object[] models) {
		return models == null ? 0 : models.length;
	}

	@Test
	public void crudTreeAndPagesInDbAndFile() throws Exception {
		for (int i = 0; i < AdminTestSupport.KINDS.length; i++) {
			String kind = AdminTestSupport.KINDS[i];
			AdminMenuManager mgr = (AdminMenuManager) AdminTestSupport.create(AdminMenuManager.class, kind);
			mgr.init(AdminTestSupport.JDBC);
			// Each kind must have a root before anything is inserted under it.
			assertNotNull(kind, mgr.getRootNode());
			int root = ((AdminMenuModel) mgr.getRootNode().getValue()).getMenuNo();
			String mark = "tmenu" + kind;

			AdminMenuModel group = menu(mark + "G", "1", "", root, 1);
			mgr.insertModel(group);
			AdminMenuModel page = menu(mark + "P", "2", "/quarano/" + mark + "/list.jsp", group.getMenuNo(), 2);
			mgr.insertModel(page);

			// read: the reloaded tree holds the page under its group, found by number and by path
			assertSame(kind, mgr.getNode(group.getMenuNo()), mgr.getNode(page.getMenuNo()).getParent());
			assertSame(kind, mgr.getNode(group.getMenuNo()).getParent(), mgr.getRootNode());
			// The subtree from the group holds the group and its page, with the page second.
			AdminMenuModel[] subtree = mgr.getModelsFromMemory(group.getMenuNo());
			assertEquals(kind, 2, subtree.length);
			assertEquals(kind, "/quarano/" + mark + "/list.jsp", subtree[1].getPageName());
			// A path prefix of the page's name finds the page's number.
			assertEquals(kind, page.getMenuNo(), mgr.getMenuSequenceNo("/quarano/" + mark));

			AdminMenuModel changed = mgr.getModel(page.getMenuNo());
			changed.menuTitle = mark + "Q";
			changed.modifyUser = "tester";
			mgr.updateModel(changed);
			assertEquals(kind, mark + "Q", mgr.getModel(page.getMenuNo()).getMenuTitle());

			// one row a page, by title: rownum/1 gives the same pages on H2 as on Oracle
			AdminMenuModel[] first = mgr.getModels(null, null, "MENU_TITLE", mark, 1, 1, 0);
			AdminMenuModel[] second = mgr.getModels(null, null, "MENU_TITLE", mark, 2, 1, 0);
			assertEquals(kind, 1, rows(first));
			assertEquals(kind, group.getMenuNo(), first[0].getMenuNo());
			assertEquals(kind, 1, rows(second));
			assertEquals(kind, page.getMenuNo(), second[0].getMenuNo());
			// Two titles hold the mark, so page 2 at one row a page gives the page menu, and the
			// total is 2; page 3 is empty.
			assertEquals(kind, 2, second[0].getTotalRows());
			assertEquals(kind, 0, rows(mgr.getModels(null, null, "MENU_TITLE", mark, 3, 1, 0)));

			// deleting the group takes its page along
			mgr.deleteModel(mgr.getModel(group.getMenuNo()));
			assertNull(kind, mgr.getModel(group.getMenuNo()));
			assertNull(kind, mgr.getModel(page.getMenuNo()));
			assertEquals(kind, 0, rows(mgr.getModels(null, null, "MENU_TITLE", mark, 1, 1, 0)));
		}
	}

	@Test
	public void moveCarriesTheDepthOfTheSubtree() throws Exception {
		for (int i = 0; i < AdminTestSupport.KINDS.length; i++) {
			String kind = AdminTestSupport.KINDS[i];
			AdminMenuManager mgr = (AdminMenuManager) AdminTestSupport.create(AdminMenuManager.class, kind);
			mgr.init(AdminTestSupport.JDBC);
			int root = ((AdminMenuModel) mgr.getRootNode().getValue()).getMenuNo();
			String mark = "tmove" + kind;
			AdminMenuModel target = menu(mark + "T", "1", "", root, 1);
			mgr.insertModel(target);
			AdminMenuModel group = menu(mark + "G", "1", "", root, 1);
			mgr.insertModel(group);
			AdminMenuModel page = menu(mark + "P", "2", "/quarano/" + mark + "/list.jsp", group.getMenuNo(), 2);
			mgr.insertModel(page);

			// Moving the depth-1 group under another depth-1 menu makes it depth 2 and carries its
			// page from depth 2 to depth 3.
			mgr.moveModel(group.getMenuNo(), target.getMenuNo());
			assertEquals(kind, 2, mgr.getModel(group.getMenuNo()).getDepth());
			assertEquals(kind, 3, mgr.getModel(page.getMenuNo()).getDepth());
			mgr.deleteModel(mgr.getModel(target.getMenuNo()));
		}
	}

	/**
	 * FILE kind: deletes a page that has a later sibling and a later top-level menu, then inserts
	 * again; the new menu must get a number of its own and leave tkeepZ as it was.
	 */
	@Test
	public void fileInsertAfterDeleteKeepsTheOtherMenus() throws Exception {
		AdminMenuManager mgr = (AdminMenuManager) AdminTestSupport.create(AdminMenuManager.class, "FILE");
		mgr.init(AdminTestSupport.JDBC);
		int root = ((AdminMenuModel) mgr.getRootNode().getValue()).getMenuNo();
		AdminMenuModel group = menu("tkeepG", "1", "", root, 1);
		mgr.insertModel(group);
		AdminMenuModel first = menu("tkeepA", "2", "/quarano/tkeepA/list.jsp", group.getMenuNo(), 2);
		mgr.insertModel(first);
		mgr.insertModel(menu("tkeepB", "2", "/quarano/tkeepB/list.jsp", group.getMenuNo(), 2));
		AdminMenuModel other = menu("tkeepZ", "1", "", root, 1);
		mgr.insertModel(other);

		// the sibling of the deleted menu keeps its place, so the next number is a new one
		mgr.deleteModel(mgr.getModel(first.getMenuNo()));
		AdminMenuModel added = menu("tkeepN", "1", "", root, 1);
		mgr.insertModel(added);
		// tkeepZ still reads back under its own number, so the new insert did not overwrite it.
		assertEquals("tkeepZ", mgr.getModel(other.getMenuNo()).getMenuTitle());
		assertEquals("tkeepN", mgr.getModel(added.getMenuNo()).getMenuTitle());
		mgr.deleteModel(mgr.getModel(added.getMenuNo()));
		mgr.deleteModel(mgr.getModel(other.getMenuNo()));
		mgr.deleteModel(mgr.getModel(group.getMenuNo()));
	}

	/**
	 * FILE kind: two updates set creation times that differ only in the hour, and each one must be
	 * stored as given in the menu row.
	 */
	@Test
	public void fileUpdateKeepsTheHourOfCreation() throws Exception {
		AdminMenuManager mgr = (AdminMenuManager) AdminTestSupport.create(AdminMenuManager.class, "FILE");
		mgr.init(AdminTestSupport.JDBC);
		int root = ((AdminMenuModel) mgr.getRootNode().getValue()).getMenuNo();
		AdminMenuModel group = menu("thourG", "1", "", root, 1);
		mgr.insertModel(group);
		String[] created = { "20261217143000", "20261217123000" };
		for (int i = 0; i < created.length; i++) {
			AdminMenuModel changed = mgr.getModel(group.getMenuNo());
			changed.createDate = created[i];
			changed.modifyUser = "tester";
			mgr.updateModel(changed);
			// Field 12 of the jf_admin_menu row, keyed by the menu number, holds the creation time
			// just written.
			assertEquals(created[i], AdminRepository.getInstance().getStringArray("jf_admin_menu", String.valueOf(group.getMenuNo()))[12]);
		}
		mgr.deleteModel(mgr.getModel(group.getMenuNo()));
	}
}
