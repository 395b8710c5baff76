package quarano.composer.admin;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import quarano.composer.ComposerHome;
import quarano.composer.menumanagement.MenuVO;
import quarano.composer.menumanagement.ModifyMenuBean;

public class SiteManagerTest {

	/** A site: folders, its root menu 0 on the default templates, copies of the editor settings. */
	@Test
	public void createSite() throws Exception {
		String home = ComposerHome.fresh("createSite");
		SiteManager manager = new SiteManager("siteA");
		assertEquals(1, manager.create());

		assertTrue(new File(home + "users/siteA").isDirectory());
		assertEquals("1,#CCCCCC,Y,Y", ComposerHome.read(home + "tools/siteA/pageeditor.info"));
		// the template copies take menu 0 for [$menuId$]
		assertTrue(ComposerHome.read(home + "userspreview/siteA/0/defaultInternal/body.htm").contains("id=\"body0\""));
		assertTrue(new File(home + "userspreview/siteA/0/defaultExternal/0_1_17_6.htm").exists());
		MenuVO root = new ModifyMenuBean().loadMenuInfo("siteA", "0");
		assertEquals("defaultExternal", root.getExternalTemplate());
		assertEquals("defaultInternal", root.getInnerTemplate());

		manager.loadSiteList();
		assertTrue(manager.getVecSiteList().contains("siteA"));
		assertEquals("N", manager.getVecSitePublish().get(manager.getVecSiteList().indexOf("siteA")));

		// the preview folder decides "exists"; an id leaving the preview folder is refused
		assertEquals(2, new SiteManager("siteA").create());
		assertEquals(0, new SiteManager("../siteB").create());
		assertFalse(new File(home + "siteB").exists());
	}
}
