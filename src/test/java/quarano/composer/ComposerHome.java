package quarano.composer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

import quarano.base.internal.ServiceFacade;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.TestServices;
import quarano.composer.admin.SiteManager;
import quarano.composer.menumanagement.CreateNewMenuBean;
import quarano.composer.menumanagement.MenuVO;
import quarano.composer.util.ComposerUtil;

/**
 * Composer tests: the services the composer uses, started behind the licence check, and a fresh
 * copy of the shipped composer home in target/ as the start info's quarano.composer.home.
 */
public final class ComposerHome {

	public static final ComposerUtil UTIL = new ComposerUtil();

	private ComposerHome() {
	}

	/** @return the home path, ending in "/" */
	public static String fresh(String name) throws Exception {
		TestServices.load(new String[] { "Domain", "Log", "JDBC" });
		File home = new File("target/composer-home/" + name).getAbsoluteFile();
		UTIL.deleteFolder(home);
		home.getParentFile().mkdirs();
		if (!UTIL.copyFiles("src/main/webapp/WEB-INF/composer", home.getPath())) throw new IllegalStateException(home.getPath());
		Field startInfo = SyncMgr.class.getDeclaredField("m_startInfo");
		startInfo.setAccessible(true);
		((Hashtable) startInfo.get(SyncMgr.getInstance())).put(ServiceFacade.COMPOSER_HOME, home.getPath());
		return home.getPath() + "/";
	}

	/** A fresh home with the site created in it. */
	public static String site(String siteId) throws Exception {
		String home = fresh(siteId);
		if (new SiteManager(siteId).create() != 1) throw new IllegalStateException(siteId);
		return home;
	}

	/** A visible menu in the site's top folder, on the default templates. */
	public static MenuVO menu(String siteId, String parentId, String name) {
		MenuVO vo = new MenuVO();
		vo.setSiteId(siteId);
		vo.setParentMenuId(parentId);
		vo.setParentMenuName("");
		vo.setMenuName(name);
		vo.setSiteTitle(name);
		vo.setMenuDesc("");
		vo.setMenuPath("/");
		vo.setMenuFile(name + ".jsp");
		vo.setVisibility("Y");
		vo.setExternalTemplate("defaultExternal");
		vo.setInnerTemplate("defaultInternal");
		vo.setInnerTemplateType("1");
		return vo;
	}

	/** Creates the menu and gives its new id. */
	public static String create(MenuVO vo) {
		int result = new CreateNewMenuBean().createNewMenu(vo, "/", "defaultExternal", "defaultInternal", "2");
		if (result != 1) throw new IllegalStateException(vo.getMenuName() + ": " + result);
		return vo.getMenuId();
	}

	public static String read(String path) {
		return UTIL.readFile(path);
	}
}
