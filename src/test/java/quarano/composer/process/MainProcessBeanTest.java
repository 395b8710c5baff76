/*
 * Exercises the preview side of MainProcessBean and of a component reader from ComponentFactory,
 * against site folders set up by ComposerHome. loadComponentXml lists the components of both
 * templates. The test builds a ParameterBean from that list, and loadData or
 * loadDataForTemplateEditor then fills data that getComponentData returns under templateType_id
 * keys. Because of this, loadComponentXml runs first and parameterBean is set before data is
 * loaded. The loaded rows sit in fields the test cannot see directly, so the two helpers read them
 * by reflection.
 */
package quarano.composer.process;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import quarano.composer.ComposerHome;

public class MainProcessBeanTest {

	/**
	 * Preview of a sub-menu: the components of both templates in page order, then the data of the
	 * menu component (root's children with theirs) and of the position component (path from the root).
	 */
	@Test
	public void previewMenu() throws Exception {
		ComposerHome.site("prev");
		// Menu a is made under parent 0 and b under parent 1. The assertions below show a as the
		// root's child with id 1, and b as its sub-menu with id 2, the menu previewed here.
		ComposerHome.create(ComposerHome.menu("prev", "0", "a"));
		ComposerHome.create(ComposerHome.menu("prev", "1", "b"));
		MainProcessBean bean = new MainProcessBean();
		bean.setSiteId("prev");
		bean.setMenuId("2");
		bean.setExternalTemplate("defaultExternal");
		bean.setInternalTemplate("defaultInternal");
		bean.setTemplateType("1");
		bean.setTemplatePath("userspreview/prev/2/");
		bean.setIsPublish("N");
		assertTrue(bean.loadComponentXml());
		// The body placeholder carries the menu id: with menuId 2 it reads body2.
		assertEquals("<div class=\"body\" id=\"body2\">", bean.getBody0());

		StringBuffer ids = new StringBuffer();
		ParameterBean parameters = new ParameterBean();
		for (Object o : bean.getAlComponentXml()) {
			ComponentXml xml = (ComponentXml) o;
			// The key is built as templateType_id, the same form getComponentData takes below.
			ids.append(xml.templateType).append('_').append(xml.id).append(' ');
			// Ids starting with "-" (here -1 and -2) get no parameters, so only 0_1 and 1_1 have
			// data to load. All five add calls run together for each kept component, so their
			// entries stay in step.
			if (xml.id.startsWith("-")) continue;
			parameters.addSiteId("prev");
			parameters.addSelfMenuId("2");
			parameters.addComponentId(xml.id);
			parameters.addComponentType(xml.type);
			parameters.addTemplateType(xml.templateType);
		}
		// Page order traced: 0_1 is the menu, 0_-1 and null_-2 are skipped above, and 1_1 is the
		// position component.
		assertEquals("0_1 0_-1 1_1 null_-2 ", ids.toString());
		ComponentXml menu = (ComponentXml) bean.getAlComponentXml().get(0);
		assertEquals("<div class=\"menu\">", menu.previousHtml);
		assertEquals("</ul>", menu.finalHtml);

		// parameterBean is assigned as a field, not through a setter, before loadData reads it.
		bean.parameterBean = parameters;
		assertTrue(bean.loadData());
		// The menu component's only row is a, the root's one child.
		List menus = contents(bean.getComponentData("0_1"));
		assertEquals(1, menus.size());
		assertEquals("a", ((ContentVO) menus.get(0)).htContent.get("menu_name"));
		assertEquals("/quarano/composer/sitemanager/display.jsp?siteId=prev&menuId=1", field(menus.get(0), "contentViewLink"));
		// a's children are kept in alContentImage, so its first entry is sub-menu b.
		ContentImageVO sub = (ContentImageVO) ((List) field(menus.get(0), "alContentImage")).get(0);
		assertEquals("b", sub.htContentImage.get("sub_menu_name"));

		StringBuffer path = new StringBuffer();
		// Position rows run from the root down to the previewed menu 2, giving Home, a, b.
		for (Object o : contents(bean.getComponentData("1_1"))) path.append(((ContentVO) o).htContent.get("menu_name")).append(' ');
		assertEquals("Home a b ", path.toString());
	}

	/** The menu component in the editor: a sub-menu links to its page in the site manager's display. */
	@Test
	public void editorSubMenuLink() throws Exception {
		String home = ComposerHome.site("prevLink");
		ComposerHome.create(ComposerHome.menu("prevLink", "0", "a"));
		ComposerHome.create(ComposerHome.menu("prevLink", "1", "b"));
		// Type 17 is the menu type (its mold is 17/menu.xml in the template tests); the reader is
		// pointed at menu 1's preview folder.
		Component reader = ComponentFactory.getInstance().createComponent("17", "N", "N", "defaultExternal", "defaultInternal",
				home + "userspreview/prevLink/1/", "../");
		ParameterBean parameters = new ParameterBean();
		parameters.addSiteId("prevLink");
		parameters.addComponentId("1");
		parameters.addComponentType("17");
		parameters.addTemplateType("0");
		ContentVO a = (ContentVO) contents(reader.loadComponentData(parameters)).get(0);
		ContentImageVO b = (ContentImageVO) ((List) field(a, "alContentImage")).get(0);
		// b's link carries its own menuId, 2, not the id of the page being shown.
		assertEquals("/quarano/composer/sitemanager/display.jsp?siteId=prevLink&menuId=2", b.getLinkPage());
	}

	/** Template editor: a component shows its type's default contents, an empty value as "". */
	@Test
	public void editorDefaultContent() throws Exception {
		String home = ComposerHome.fresh("prevData");
		new File(home + "metadata/template/defaultdata").mkdirs();
		// The default data for type 17 has one item with a value and one whose value element is
		// empty.
		ComposerHome.UTIL.writeFile(home + "metadata/template/defaultdata/17.xml", "<DATA><content>"
				+ "<item><name>title</name><type>text</type><value>news</value></item>"
				+ "<item><name>note</name><type>text</type><value></value></item><imagelist/></content></DATA>");
		MainProcessBean bean = new MainProcessBean();
		bean.setExternalTemplate("defaultExternal");
		bean.setInternalTemplate("");
		bean.setTemplateType("0");
		// The path is the template editor's folder, not a site preview folder.
		bean.setTemplatePath("templateeditorcontainer/");
		assertTrue(bean.loadComponentXml());
		bean.parameterBean = new ParameterBean();
		bean.parameterBean.addSiteId("prevData");
		bean.parameterBean.addComponentId("1");
		bean.parameterBean.addComponentType("17");
		bean.parameterBean.addTemplateType("0");
		assertTrue(bean.loadDataForTemplateEditor());
		ContentVO content = (ContentVO) contents(bean.getComponentData("0_1")).get(0);
		assertEquals("news", content.htContent.get("title"));
		// An empty value element comes back as "" rather than null.
		assertEquals("", content.htContent.get("note"));
	}

	private static List contents(ComponentVO vo) throws Exception {
		return (ArrayList) field(vo, "alContent");
	}

	/**
	 * getDeclaredField does not search superclasses, so the field must be declared in the runtime
	 * class of o itself.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
