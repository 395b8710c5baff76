/*
 * Exercises the template editor beans, each test on a fresh composer home. SystemTemplateBean adds
 * a template's row and its working folder under templateeditorcontainer. TemplateSourceBean splits
 * edited source into header, footer and per-component files and reads the source back.
 * TemplateSaveAsBean copies a template under a new name, and TemplatePublishBean copies working
 * folders into systemcontainer. The status letter read from the template list shows each step's
 * effect on the row: C after create, M after a source save, P after publish. The row and id
 * helpers find a template by name in the list loadTemplateList gives for a site and type, so they
 * only work after the template was inserted.
 */
package quarano.composer.templateeditor;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import quarano.composer.ComposerHome;
import quarano.composer.admin.SiteManager;
import quarano.composer.menumanagement.TemplatePreview;
import quarano.composer.util.ComponentToolBean;

public class TemplateEditorTest {

	/** A new template: its row (created) and working folder with a backup, from the mold of its type. */
	@Test
	public void createTemplate() throws Exception {
		String home = ComposerHome.fresh("tplCreate");
		SystemTemplateBean bean = new SystemTemplateBean();
		// A new row counts 1.
		assertEquals(1, bean.insertNewTemplate("tplCreate", "new", "0", "Shared"));
		assertEquals(1, bean.insertNewTemplate("tplCreateBody", "new", "1", "siteX"));
		// The name tplCreate is taken, so insert returns 0 even under another type and site.
		assertEquals(0, bean.insertNewTemplate("tplCreate", "again", "1", "siteX"));
		// header.htm comes from the mold of type 0.
		assertEquals("<html><body>", ComposerHome.read(home + "templateeditorcontainer/tplCreate/header.htm"));
		// The backup folder is the template name plus "_BAK".
		assertTrue(new File(home + "templateeditorcontainer/tplCreateBody_BAK/body.htm").exists());
		assertEquals("C", row("Shared", "0", "tplCreate"));
		assertEquals("C", row("siteX", "1", "tplCreateBody"));
	}

	/** The palette: the shipped design of each component type of the template type. */
	@Test
	public void paletteListsShippedDesigns() throws Exception {
		ComposerHome.fresh("tplPalette");
		ComponentToolBean tools = new ComponentToolBean();
		// The component ids listed for type 1 are what loadMetaComponent resolves into designs.
		assertTrue(tools.loadComponentList("1"));
		TemplateSourceBean bean = new TemplateSourceBean();
		assertTrue(bean.loadMetaComponent("1", tools.getVecComponentId()));
		// Types and names are kept in matching order: 17 menu, 20 position, 36 userdefine1.
		assertEquals(Arrays.asList("17", "20", "36"), bean.getPoolComponentType());
		assertEquals(Arrays.asList("menu", "position", "userdefine1"), bean.getPoolComponentName());
	}

	/** The edited source split into header and footer, and the placed menu component's files. */
	@Test
	public void editTemplate() throws Exception {
		String home = ComposerHome.fresh("tplEdit");
		new SystemTemplateBean().insertNewTemplate("tplEdit", "edit", "0", "Shared");
		TemplateSourceBean bean = new TemplateSourceBean();
		// The four comma lists line up by position: id -1 is ContentArea of type 0 with source 2,
		// and id 1 is menu of type 17 with source 1.
		bean.setComponentIdList("-1,1");
		bean.setComponentTypeList("0,17");
		bean.setComponentNameList("ContentArea,menu");
		bean.setComponentSourceIdList("2,1");
		bean.setHeader0("<html><body>");
		bean.setFooter0("</body></html>");
		bean.addContents("<div class=\"menu\">");
		bean.addContents("</div>");
		// The marker is templateType_id_type_name. The source is split at [$ContentArea]: the text
		// before it goes to header0, the text after it to footer0.
		assertTrue(bean.saveTemplateSource("Shared", "0", "tplEdit", "<html><body><!--[$0_1_17_menu$]-->[$ContentArea]</body></html>"));

		String dir = home + "templateeditorcontainer/tplEdit/";
		assertEquals("<html><body><!--[$0_1_17_menu$]-->", ComposerHome.read(dir + "header.htm"));
		assertEquals("</body></html>", ComposerHome.read(dir + "footer.htm"));
		// The menu's file 1.htm gets the first added contents.
		assertEquals("<div class=\"menu\">", ComposerHome.read(dir + "1.htm"));
		// The component's xml is a copy of its type's mold, 17/menu.xml.
		assertEquals(ComposerHome.read(home + "metadata/template/component/17/menu.xml"), ComposerHome.read(dir + "0_1_17.xml"));
		assertTrue(new File(dir + "0_1_17_6.htm").exists());
		String components = ComposerHome.read(dir + "component.xml");
		assertTrue(components, components.contains("<COMPONENT id=\"1\">"));
		assertTrue(components, components.contains("<COMPONENT id=\"-1\">"));
		// Saving the source moves the row from C to M.
		assertEquals("M", row("Shared", "0", "tplEdit"));
		// When read back, the [$ContentArea] split point is written as &ContentArea;.
		assertEquals("<html><body><!--[$0_1_17_menu$]-->&ContentArea;</body></html>",
				new TemplateSourceBean().loadTemplateSource("Shared", "0", "tplEdit"));
	}

	/**
	 * Placed user-defined components: the shipped userdefine1 gets its xml, an empty JSP for its
	 * source and its .htm, which writes the component form's source; for userdefine4 Template.jsp is
	 * written from TemplateView.jsp with its include.
	 */
	@Test
	public void editTemplateUserDefine() throws Exception {
		String home = ComposerHome.fresh("tplUdc");
		String mold = home + "metadata/template/component/";
		// userdefine4 gets mold files by copying the menu's pair, so saving it has an xml and a
		// component xml to copy.
		ComposerHome.UTIL.copyFiles(mold + "17/menu.xml", mold + "36/userdefine4.xml");
		ComposerHome.UTIL.copyFiles(mold + "17/menu_component.xml", mold + "36/userdefine4_component.xml");
		new SystemTemplateBean().insertNewTemplate("tplUdc", "udc", "1", "Shared");
		TemplateSourceBean bean = new TemplateSourceBean();
		bean.setComponentIdList("2,3");
		bean.setComponentTypeList("36,36");
		bean.setComponentNameList("userdefine1,userdefine4");
		bean.setComponentSourceIdList("1,2");
		bean.setBody0("");
		// Both components are type 36 in template type 1, with ids 2 and 3.
		assertTrue(bean.saveTemplateSource("Shared", "1", "tplUdc", "<!--[$1_2_36_userdefine1$]--><!--[$1_3_36_userdefine4$]-->"));
		String dir = home + "templateeditorcontainer/tplUdc/";
		assertEquals(ComposerHome.read(mold + "36/userdefine1.xml"), ComposerHome.read(dir + "1_2_36.xml"));
		// The JSP for component 2 is named after the template, udc, and starts empty.
		assertEquals("", ComposerHome.read(dir + "1_2_36_udc.jsp"));
		String htm = ComposerHome.read(dir + "1_2_36.htm");
		assertNotNull(htm);
		// The form name carries the component id: form1_2 for id 2.
		assertTrue(htm, htm.contains("document.write(parent.document.form1_2.source.value);"));
		String components = ComposerHome.read(dir + "component.xml");
		assertTrue(components, components.contains("<COMPONENT id=\"2\">") && components.contains("userdefine1"));
		String jsp = ComposerHome.read(dir + "Template.jsp");
		assertNotNull(jsp);
		// Template.jsp includes the JSP of component 3, named with udc4.
		assertTrue(jsp, jsp.contains("<%@ include file=\"1_3_36_udc4.jsp\" %>"));
	}

	/** A copy under a new name for the site; a taken name is refused. */
	@Test
	public void saveAsTemplate() throws Exception {
		String home = ComposerHome.fresh("tplSaveAs");
		new SystemTemplateBean().insertNewTemplate("tplSaveAs", "source", "1", "Shared");
		int id = Integer.parseInt(id("Shared", "1", "tplSaveAs"));
		TemplateSaveAsBean bean = new TemplateSaveAsBean();
		assertTrue(bean.saveAsTemplate(id, "tplSaveAs", "tplSaveAsCopy", "copy", "1", "siteS"));
		// Saving again under the same new name is refused.
		assertFalse(bean.saveAsTemplate(id, "tplSaveAs", "tplSaveAsCopy", "copy", "1", "siteS"));
		assertTrue(new File(home + "templateeditorcontainer/tplSaveAsCopy/body.htm").exists());
		assertEquals("C", row("siteS", "1", "tplSaveAsCopy"));
	}

	/** The working folder copied to systemcontainer and a backup, the row published, the template offered. */
	@Test
	public void publishTemplate() throws Exception {
		String home = ComposerHome.fresh("tplPublish");
		new SystemTemplateBean().insertNewTemplate("tplPublish", "publish", "0", "siteP");
		TemplatePublishBean bean = new TemplatePublishBean();
		// The two vectors are filled in step, one id and one name for each template to publish.
		bean.getVecTemplateId().add(id("siteP", "0", "tplPublish"));
		bean.getVecTemplateName().add("tplPublish");

		assertTrue(bean.templatePublish());
		assertEquals("<html><body>", ComposerHome.read(home + "systemcontainer/tplPublish/header.htm"));
		// Publishing also leaves a _BAK backup of the working folder.
		assertTrue(new File(home + "templateeditorcontainer/tplPublish_BAK").isDirectory());
		assertEquals("P", row("siteP", "0", "tplPublish"));
		TemplatePreview preview = new TemplatePreview();
		// The published template is now offered for site siteP and type 0.
		assertTrue(preview.loadTemplate("siteP", "0", "N"));
		assertTrue(preview.getVecTemplateName().contains("tplPublish"));
	}

	/**
	 * The shipped default, its backup restored and published from the editor, stays in systemcontainer,
	 * and a new site copies it.
	 */
	@Test
	public void publishDefaultTemplate() throws Exception {
		String home = ComposerHome.fresh("tplPublishDefault");
		String templateId = id("Shared", "1", "defaultInternal");
		new TemplatePropertyBean().saveTemplateProperty(templateId, "1", "defaultInternal", "N", "Y");
		// After saveTemplateProperty the default has a working folder again.
		assertTrue(new File(home + "templateeditorcontainer/defaultInternal/body.htm").exists());
		TemplatePublishBean bean = new TemplatePublishBean();
		bean.getVecTemplateId().add(templateId);
		bean.getVecTemplateName().add("defaultInternal");
		assertTrue(bean.templatePublish());
		// The systemcontainer copy matches the shipped body.htm under src/main/webapp.
		assertEquals(ComposerHome.read("src/main/webapp/WEB-INF/composer/systemcontainer/defaultInternal/body.htm"),
				ComposerHome.read(home + "systemcontainer/defaultInternal/body.htm"));
		// A new site's preview folder 0 receives a copy of defaultInternal.
		assertEquals(1, new SiteManager("tplPublishDefault").create());
		assertTrue(new File(home + "userspreview/tplPublishDefault/0/defaultInternal/body.htm").exists());
	}

	/** Status of the template in the site's list (Shared: the shared list). */
	private static String row(String siteId, String type, String name) throws Exception {
		SystemTemplateBean bean = new SystemTemplateBean();
		bean.loadTemplateList(siteId, type, "N", "asc");
		// A name missing from the list gives null rather than a status.
		int i = bean.getVecTemplateName().indexOf(name);
		return i < 0 ? null : (String) bean.getVecStatus().get(i);
	}

	private static String id(String siteId, String type, String name) throws Exception {
		SystemTemplateBean bean = new SystemTemplateBean();
		bean.loadTemplateList(siteId, type, "N", "asc");
		// The name must be in the list; the callers look it up only after inserting that template.
		return (String) bean.getVecTemplateId().get(bean.getVecTemplateName().indexOf(name));
	}
}
