/*
 * Checks the composer's component classes on a fresh site from ComposerHome: the menu component's
 * source and content files, the use flag kept in component.xml, and the input data of component
 * types 17 and 20. The status helper sets and reads a template's row in jf_cms_template, which
 * lets the tests see when a save marks the template modified.
 */
package quarano.composer.componentproperty;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Test;

import quarano.base.jdbc.QueryHelper;
import quarano.composer.ComposerHome;

public class ComponentPropertyTest {

	/**
	 * The menu component's body and design files, saved for every menu on its template, the use
	 * flags of component.xml, and the template then marked modified.
	 */
	@Test
	public void setComponentProperties() throws Exception {
		// The site gets root menu 0, and the menu "a" created next becomes menu 1.
		String home = ComposerHome.site("compP");
		ComposerHome.create(ComposerHome.menu("compP", "0", "a"));
		ComponentProperty property = new ComponentProperty();
		assertTrue(property.loadComponentProperty("compP", "1", "0", "defaultExternal", "1", "17", null));
		// The loaded source comes back with its quotes escaped as &quot;.
		assertEquals("<ul class=&quot;menu&quot;><li>Menu</li></ul>", property.getComponentSource());

		property.setItemFieldNameList("menu_name");
		// Adds seven content pieces, indexed 0 to 6; piece 6 lands in the file ending in _6.
		for (int i = 0; i < 7; i++) property.addContents("<i>" + i + "</i>");
		assertTrue(property.saveAllComponentProperty("compP", "0", "defaultExternal", "1", "17", "<ul>new</ul>", "1", "/", "", "N", "UTF-8"));
		// Saving on the template writes the files for every menu on it, here root Top and a,
		// listed as name[id].
		assertEquals("[Top[0], a[1]]", property.alSuccessComponent.toString());
		String dir = home + "userspreview/compP/0/defaultExternal/";
		assertEquals("<ul>new</ul>", ComposerHome.read(dir + "0_1_17.htm"));
		assertEquals("<i>6</i>", ComposerHome.read(dir + "0_1_17_6.htm"));
		assertTrue(ComposerHome.read(dir + "component.xml").contains("<ITEM_NAME><![CDATA[menu_name]]></ITEM_NAME>"));

		ComponentMetaProperty meta = new ComponentMetaProperty();
		assertTrue(meta.loadComponentMetaProperty("0", "defaultExternal", "1", "17", "userspreview/compP/1"));
		assertEquals("Y", meta.propertyUse);
		meta.propertyUse = "N";
		// Setting status P first makes the save's switch to M visible.
		status("defaultExternal", "P");
		assertTrue(meta.saveComponentProperty("0", "defaultExternal", "1", "17", "userspreview/compP/1"));
		assertEquals("M", status("defaultExternal", null));
		meta = new ComponentMetaProperty();
		assertTrue(meta.loadComponentMetaProperty("0", "defaultExternal", "1", "17", "userspreview/compP/1"));
		assertEquals("N", meta.propertyUse);
		// A path with ".." is refused with false.
		assertFalse(meta.loadComponentMetaProperty("0", "defaultExternal", "1", "17", "../outside"));

		status("defaultExternal", "P");
		assertTrue(property.changeTemplateStatus("defaultExternal"));
		assertEquals("M", status("defaultExternal", null));
	}

	/** Menu input data: type 17 on every menu of the template, type 20 on a menu and its sub-menus. */
	@Test
	public void setInputData() throws Exception {
		String home = ComposerHome.site("compI");
		ComposerHome.create(ComposerHome.menu("compI", "0", "a"));
		// b is created under a, so it becomes menu 2 and a sub-menu of 1.
		ComposerHome.create(ComposerHome.menu("compI", "1", "b"));

		ComponentInputData17 menu = new ComponentInputData17();
		assertTrue(menu.loadComponentInputData("compI", "2", "0", "defaultExternal", "1", "17", "/"));
		assertEquals("0", menu.attribute1);
		menu.attribute1 = "1";
		// isAllApply writes the value to every menu on the template; the loop below reads it back
		// for ids 0 to 2.
		menu.isAllApply = true;
		assertTrue(menu.saveComponentInputData("compI", "2", "0", "defaultExternal", "1", "17", "UTF-8", "/"));
		for (int id = 0; id <= 2; id++) {
			menu = new ComponentInputData17();
			assertTrue(menu.loadComponentInputData("compI", String.valueOf(id), "0", "defaultExternal", "1", "17", "/"));
			assertEquals("1", menu.attribute1);
		}

		ComponentInputData20 position = new ComponentInputData20();
		position.attribute1 = "1";
		position.attribute3 = "Start";
		// Saved on menu 1 with apply type "A", the value reaches its sub-menu 2, which reads its
		// own name b as attribute2. Menu 0, outside that branch, reads "0" and "Home".
		position.applyType = "A";
		assertTrue(position.saveComponentInputData("compI", "1", "1", "defaultInternal", "1", "20", "UTF-8", "/"));
		assertTrue(position.alError.isEmpty());
		position = new ComponentInputData20();
		assertTrue(position.loadComponentInputData("compI", "2", "1", "defaultInternal", "1", "20", "/"));
		assertEquals("1 b Start", position.attribute1 + " " + position.attribute2 + " " + position.attribute3);
		assertTrue(position.loadComponentInputData("compI", "0", "1", "defaultInternal", "1", "20", "/"));
		assertEquals("0 Home", position.attribute1 + " " + position.attribute3);
		// Menu 9 does not exist, so loading fails.
		assertFalse(position.loadComponentInputData("compI", "9", "1", "defaultInternal", "1", "20", "/"));
		assertTrue(ComposerHome.read(home + "userspreview/compI/1/defaultInternal/1_1_20.xml").contains("Start"));
	}

	/** Sets the template's status when given, and reads it. */
	private static String status(String templateName, String status) throws Exception {
		QueryHelper q = new QueryHelper();
		try {
			// Updates only when a status is given. The read returns null when no row matches, and
			// the finally block closes the helper on either path.
			if (status != null) q.executeUpdate("update jf_cms_template set status = ? where template_name = ?", new Object[] { status, templateName });
			ResultSet rs = q.executeQuery("select status from jf_cms_template where template_name = ?", new Object[] { templateName });
			return rs.next() ? rs.getString(1) : null;
		} finally {
			q.close();
		}
	}
}
