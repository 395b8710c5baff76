/*
 * Exercises PublishMain. getSelectedInfo takes a site and a quoted, comma-separated list of menu
 * ids. publishFile(site, index) then writes the page of the listed menu at that index into
 * users/<site>/, as a JSP or as plain HTML. The tests check the joined page text, the escaping of
 * the site title inside the script, and the folders made for a deep menu path. They also check
 * that a publish fails when a component file cannot be parsed or header.jsp is gone. Separately,
 * publishArchive and publishUnArchive zip a menu's preview folder and restore it.
 */
package quarano.composer.publish;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import quarano.composer.ComposerHome;
import quarano.composer.menumanagement.MenuVO;

public class PublishMainTest {

	/**
	 * The expected menu markup links a as /a.jsp and b as /b.html, because b is flagged as an HTML
	 * page.
	 */
	private static final String MENU = "<ul class=\"menu\"><li><a href=\"/a.jsp\">a</a><ul class=\"sub\"><li><a href=\"/b.html\">b</a></li></ul></li></ul>";

	/** Menu a as a JSP page, its sub-menu b as an HTML page: templates joined, components written out. */
	@Test
	public void publishMenu() throws Exception {
		String home = ComposerHome.site("pub");
		ComposerHome.create(ComposerHome.menu("pub", "0", "a"));
		MenuVO b = ComposerHome.menu("pub", "1", "b");
		b.setMenuFile("b.html");
		b.setIsHtml("Y");
		ComposerHome.create(b);

		PublishMain main = new PublishMain();
		// Ids come in as '2','1' and are listed as [1, 2], so index 0 below publishes menu 1 (a)
		// and index 1 publishes menu 2 (b).
		main.getSelectedInfo("pub", "'2','1'");
		assertEquals("[1, 2]", main.getMenuIdList().toString());
		assertTrue(main.publishFile("pub", 0));
		assertTrue(main.publishFile("pub", 1));

		String jsp = ComposerHome.read(home + "users/pub/a.jsp");
		// A JSP page starts with the page directive and declares siteId and menuId for menu 1.
		assertTrue(jsp, jsp.startsWith("<%@ page contentType=\"text/html;charset=EUC-KR\" %>\n<%\n\tString siteId=\"pub\";\n\tString menuId=\"1\";"));
		assertTrue(jsp, jsp.contains("<div class=\"menu\">\n" + MENU + "\n</div>"));
		// The position list links Home as /0_1.jsp, then a.
		assertTrue(jsp, jsp.contains("<ol class=\"position\"><li><a href=\"/0_1.jsp\">Home</a></li><li><a href=\"/a.jsp\">a</a></li></ol>"));
		// The page title is set by script at the end of the page, from the menu name.
		assertTrue(jsp, jsp.endsWith("document.title = \"a\"\n</script>"));

		String html = ComposerHome.read(home + "users/pub/b.html");
		// The HTML page starts straight with the template header, with no JSP directive.
		assertTrue(html, html.startsWith("<html><body>\n<div class=\"menu\">\n" + MENU));
		assertTrue(html, html.contains("<li><a href=\"/a.jsp\">a</a></li><li><a href=\"/b.html\">b</a></li></ol>"));
		// The body div stays empty in the HTML page.
		assertTrue(html, html.contains("<div class=\"body\" id=\"body2\"></div>"));
		// No scriptlet opener and no unreplaced [$ marker may remain in an HTML page.
		assertFalse(html, html.contains("<%") || html.contains("[$"));
	}

	/** A site title with quotes and markup stays one script string, the page title as written. */
	@Test
	public void publishQuotedSiteTitle() throws Exception {
		String home = ComposerHome.site("pubtitle");
		MenuVO a = ComposerHome.menu("pubtitle", "0", "a");
		a.setSiteTitle("\"Q&A\" <b>News</b>");
		ComposerHome.create(a);
		PublishMain main = new PublishMain();
		main.getSelectedInfo("pubtitle", "'1'");
		assertTrue(main.publishFile("pubtitle", 0));
		String jsp = ComposerHome.read(home + "users/pubtitle/a.jsp");
		// Traced: each quote becomes \" and each "<" becomes \x3C, so "</b>" cannot end the script
		// element, while & is kept.
		assertTrue(jsp, jsp.endsWith("document.title = \"\\\"Q&A\\\" \\x3Cb>News\\x3C/b>\"\n</script>"));
	}

	/** A menu two folders deep is published into folders made for it. */
	@Test
	public void publishIntoNewFolders() throws Exception {
		String home = ComposerHome.site("pubdeep");
		MenuVO a = ComposerHome.menu("pubdeep", "0", "a");
		// The path has two folder levels that do not exist under users/pubdeep yet.
		a.setMenuPath("/news/2026/");
		ComposerHome.create(a);
		PublishMain main = new PublishMain();
		main.getSelectedInfo("pubdeep", "'1'");
		assertTrue(main.publishFile("pubdeep", 0));
		assertTrue(new File(home + "users/pubdeep/news/2026/a.jsp").exists());
	}

	/** A zip of the menu's preview folder, made back into it later. */
	@Test
	public void archiveAndRestoreMenu() throws Exception {
		String home = ComposerHome.site("arch");
		ComposerHome.create(ComposerHome.menu("arch", "0", "a"));
		String body = home + "userspreview/arch/1/defaultInternal/body.htm";
		String saved = ComposerHome.read(body);
		PublishMain main = new PublishMain();
		// The last argument becomes part of the zip name: a.jsp.3.zip.
		assertTrue(main.publishArchive("arch", "a.jsp", "/", "3"));
		assertTrue(new File(home + "zip/arch/a.jsp.3.zip").exists());

		ComposerHome.UTIL.writeFile(body, "changed");
		assertTrue(main.publishUnArchive("arch", "a.jsp", "/", "3"));
		// Restoring from zip 3 brings back the body saved before the change.
		assertEquals(saved, ComposerHome.read(body));
		// No zip was made under 4, so the restore reports false.
		assertFalse(main.publishUnArchive("arch", "a.jsp", "/", "4"));
	}

	/** A menu whose menu component cannot be read is not published. */
	@Test
	public void publishBrokenMenuComponent() throws Exception {
		String home = ComposerHome.site("pubbad");
		ComposerHome.create(ComposerHome.menu("pubbad", "0", "a"));
		// The file of component 0_1 of type 17 is left as an unclosed element, so it cannot be
		// parsed.
		ComposerHome.UTIL.writeFile(home + "userspreview/pubbad/1/defaultExternal/0_1_17.xml", "<COMPONENT>");
		PublishMain main = new PublishMain();
		main.getSelectedInfo("pubbad", "'1'");
		assertFalse(main.publishFile("pubbad", 0));
		// A failed publish leaves no page behind.
		assertFalse(new File(home + "users/pubbad/a.jsp").exists());
	}

	/** Without the shipped header.jsp no JSP page is made, and the publish says it failed. */
	@Test
	public void publishWithoutJspHeader() throws Exception {
		String home = ComposerHome.site("pubnohead");
		ComposerHome.create(ComposerHome.menu("pubnohead", "0", "a"));
		new File(home + "publish/includefile/header.jsp").delete();
		PublishMain main = new PublishMain();
		main.getSelectedInfo("pubnohead", "'1'");
		assertFalse(main.publishFile("pubnohead", 0));
		assertFalse(new File(home + "users/pubnohead/a.jsp").exists());
	}
}
