/*
 * Checks menu management on fresh sites: creating, editing, moving and deleting menus, and
 * switching a menu's external template. Each case checks both the menu rows and the template
 * folders under userspreview. Menus take ids in creation order, 1 for the first after root menu 0.
 * assertTree and level read the results back through MenuTreeBean and Navigation.
 */
package quarano.composer.menumanagement;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import quarano.composer.ComposerHome;
import quarano.composer.componentproperty.ComponentInputData17;

public class MenuManagementTest {

	/** A menu under the root: row, folder with both templates; duplicate and missing-parent answers. */
	@Test
	public void createMenu() throws Exception {
		String home = ComposerHome.site("menuC");
		MenuVO about = ComposerHome.menu("menuC", "0", "about");
		// As the first menu under the root, about gets id 1, order 1 and level 1.
		assertEquals("1", ComposerHome.create(about));
		assertEquals("1 1", about.getMenuOrder() + " " + about.getMenuLevel());
		// internal template from systemcontainer with the new id, external one from the parent
		assertTrue(ComposerHome.read(home + "userspreview/menuC/1/defaultInternal/body.htm").contains("id=\"body1\""));
		// The external template is copied from parent menu 0, so both header files match.
		assertEquals(ComposerHome.read(home + "userspreview/menuC/0/defaultExternal/header.htm"),
				ComposerHome.read(home + "userspreview/menuC/1/defaultExternal/header.htm"));

		CreateNewMenuBean bean = new CreateNewMenuBean();
		// A second "about" under the same parent returns 2, and a missing parent 7 returns 3 with
		// the error message; neither call creates menu 2.
		assertEquals(2, bean.createNewMenu(ComposerHome.menu("menuC", "0", "about"), "/", "defaultExternal", "defaultInternal", "2"));
		assertEquals(3, bean.createNewMenu(ComposerHome.menu("menuC", "7", "news"), "/", "defaultExternal", "defaultInternal", "2"));
		assertEquals("Parent menu does not exists!", bean.getErrorMessage());
		assertNull(new ModifyMenuBean().loadMenuInfo("menuC", "2"));
	}

	@Test
	public void modifyMenu() throws Exception {
		ComposerHome.site("menuM");
		ComposerHome.create(ComposerHome.menu("menuM", "0", "about"));
		ModifyMenuBean bean = new ModifyMenuBean();
		MenuVO vo = bean.loadMenuInfo("menuM", "1");
		// Site and menu id are set on the loaded value before it is saved.
		vo.setSiteId("menuM");
		vo.setMenuId("1");
		vo.setMenuName("company");
		vo.setVisibility("N");
		assertTrue(bean.modifyMenuInfo(vo));
		vo = bean.loadMenuInfo("menuM", "1");
		// The rename keeps about.jsp, the menu file made from the first name.
		assertEquals("company N about.jsp", vo.getMenuName() + " " + vo.getVisibility() + " " + vo.getMenuFile());
	}

	/** Order up swaps with the sibling above; level down goes under it, level up back after it. */
	@Test
	public void moveMenu() throws Exception {
		ComposerHome.site("menuV");
		// Menus a, b and c become 1, 2 and 3 under the root, and d becomes 4 under c.
		ComposerHome.create(ComposerHome.menu("menuV", "0", "a"));
		ComposerHome.create(ComposerHome.menu("menuV", "0", "b"));
		ComposerHome.create(ComposerHome.menu("menuV", "0", "c"));
		ComposerHome.create(ComposerHome.menu("menuV", "3", "d"));
		Navigation navigation = new Navigation();
		MenuVO c = new MenuVO();
		c.setSiteId("menuV");
		c.setMenuId("3");

		// "U" swaps c with b above it, giving 1 3 2.
		navigation.menuOrderUpdate(c, "U");
		assertTree("menuV", "0", "1 3 2");
		// "R" puts c under its upper sibling a, and its child d moves one level deeper with it,
		// giving levels 2 and 3.
		navigation.menuOrderUpdate(c, "R");
		assertTree("menuV", "0", "1 2");
		assertTree("menuV", "1", "3");
		assertEquals("2 3", level("menuV", "3") + " " + level("menuV", "4"));
		// "L" returns c to the root right after a, with the levels back at 1 and 2.
		navigation.menuOrderUpdate(c, "L");
		assertTree("menuV", "0", "1 3 2");
		assertEquals("1 2", level("menuV", "3") + " " + level("menuV", "4"));

		Navigation list = new Navigation();
		// The list holds all five menus, root included, with one position code per menu.
		assertEquals(5, list.getMenuList("menuV").size());
		assertEquals("[S, T, M, E, S]", list.getVecMenuPosition().toString());
	}

	/** The menu with its sub-menus: rows and folders; a menu linking to it is reset. */
	@Test
	public void deleteMenu() throws Exception {
		String home = ComposerHome.site("menuD");
		ComposerHome.create(ComposerHome.menu("menuD", "0", "a"));
		ComposerHome.create(ComposerHome.menu("menuD", "1", "b"));
		ComposerHome.create(ComposerHome.menu("menuD", "0", "c"));
		ModifyMenuBean modify = new ModifyMenuBean();
		MenuVO c = modify.loadMenuInfo("menuD", "3");
		c.setSiteId("menuD");
		c.setMenuId("3");
		// Option "R" with value "1" makes c link to menu 1; the delete then resets that option to
		// "N".
		c.setMenuOption("R");
		c.setMenuOptionValue("1");
		modify.modifyMenuInfo(c);

		// Deleting menu 1 also removes its sub-menu 2, both rows and preview folders.
		assertTrue(new DeleteMenuBean().deleteMenu("menuD", "1", "1"));
		assertNull(modify.loadMenuInfo("menuD", "1"));
		assertNull(modify.loadMenuInfo("menuD", "2"));
		assertFalse(new File(home + "userspreview/menuD/1").exists());
		assertFalse(new File(home + "userspreview/menuD/2").exists());
		assertEquals("N", modify.loadMenuInfo("menuD", "3").getMenuOption());
		// The call for root menu 0 returns true, yet the root row stays.
		assertTrue(new DeleteMenuBean().deleteMenu("menuD", "0", "1"));
		assertNotNull(modify.loadMenuInfo("menuD", "0"));
	}

	/** The menu takes another external template; its component keeps its input data (copy mode). */
	@Test
	public void changeTemplate() throws Exception {
		String home = ComposerHome.site("menuT");
		ComposerHome.create(ComposerHome.menu("menuT", "0", "a"));
		ComponentInputData17 data = new ComponentInputData17();
		data.attribute1 = "5";
		assertTrue(data.saveComponentInputData("menuT", "1", "0", "defaultExternal", "1", "17", "UTF-8", "/"));
		// Copying the default template under another name gives a second system template to switch
		// to.
		assertTrue(ComposerHome.UTIL.copyFiles(home + "systemcontainer/defaultExternal", home + "systemcontainer/otherExternal"));

		ChangeTemplate change = new ChangeTemplate();
		// The current template and its component ids are loaded before the change.
		assertTrue(change.loadMenuInfo("menuT", 1, "0", "/"));
		assertEquals("defaultExternal", change.currentTemplateName);
		assertEquals("[1]", change.vecCurrentTemplateComponentId.toString());
		assertTrue(change.changeTemplate("menuT", 1, "0", "defaultExternal", "3", "otherExternal", "1", "1", "2", "/"));

		assertEquals("otherExternal", new ModifyMenuBean().loadMenuInfo("menuT", "1").getExternalTemplate());
		String dir = home + "userspreview/menuT/1/";
		// Neither the old template folder nor a "$" folder remains.
		assertFalse(new File(dir + "defaultExternal").exists() || new File(dir + "defaultExternal$").exists());
		data = new ComponentInputData17();
		assertTrue(data.loadComponentInputData("menuT", "1", "0", "otherExternal", "1", "17", "/"));
		// The input data saved before the switch is read back under otherExternal.
		assertEquals("5", data.attribute1);
	}

	/** A system template that does not exist: no change, the menu keeps its template folder. */
	@Test
	public void changeToMissingTemplate() throws Exception {
		String home = ComposerHome.site("menuX");
		ComposerHome.create(ComposerHome.menu("menuX", "0", "a"));
		// A template missing from systemcontainer makes the change return false.
		assertFalse(new ChangeTemplate().changeTemplate("menuX", 1, "0", "defaultExternal", "3", "noExternal", "1", "1", "2", "/"));
		String dir = home + "userspreview/menuX/1/";
		// The old template folder stays, and no "$" folder is left behind.
		assertTrue(new File(dir + "defaultExternal/header.htm").exists());
		assertFalse(new File(dir + "defaultExternal$").exists());
	}

	/**
	 * Loads the section tree under parentId and compares its menu ids, joined by spaces.
	 */
	private static void assertTree(String siteId, String parentId, String ids) {
		MenuTreeBean tree = new MenuTreeBean();
		assertTrue(tree.loadSectionTreeInfo(siteId, parentId));
		assertEquals(ids, String.join(" ", tree.getVecMenuId()));
	}

	/**
	 * Scans the site's whole menu list for the id and returns its level, or null when the id is
	 * not found.
	 */
	private static String level(String siteId, String menuId) throws Exception {
		Navigation navigation = new Navigation();
		for (Object o : navigation.getMenuList(siteId)) {
			MenuVO vo = (MenuVO) o;
			if (vo.getMenuId().equals(menuId)) return vo.getMenuLevel();
		}
		return null;
	}
}
