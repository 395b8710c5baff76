package quarano.composer.componentproperty;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base of the component property classes: reads and writes the "attribute" values of a
 * component's XML file, and finds the menus a change applies to.
 */
public class ComponentInputData extends ComposerUtil {
	/**
	 * Attribute values of the component, as the subclasses read and write them.
	 */
	public String attribute1 = null;
	public String attribute2 = null;
	public String attribute3 = null;

	/**
	 * true applies a save to every menu using the same template.
	 */
	public boolean isAllApply = false;

	/**
	 * "S" applies a save to every menu using the same template, "A" to the menu and its sub-menus
	 * using it, anything else to the menu alone.
	 */
	public String applyType = null;

	/**
	 * Messages of the menus whose XML file could not be read or written.
	 */
	public ArrayList alError = new ArrayList();

	/**
	 * Menus a save applies to: id, file path and name at the same index.
	 */
	protected ArrayList alDmMenuId = null;
	protected ArrayList alDmMenuFilePath = null;
	protected ArrayList alDmMenuName = null;

	/**
	 * Manager and "attribute" values of the XML file read last by readComponentXml.
	 */
	protected IMetaDataManager metaDataManager = null;
	protected Vector vecAttribute = null;

	/**
	 * Reads the "attribute" values of a component's XML file into vecAttribute.
	 * @param xmlPath path of the XML file
	 * @return false when the file can't be read
	 */
	protected boolean readComponentXml(String xmlPath) {
		metaDataManager = new MetaDataDomManager();
		if(!metaDataManager.loadMetaData(xmlPath, "attribute", "")) return false;
		vecAttribute = metaDataManager.getMetaData("attribute");
		return vecAttribute != null;
	}

	/**
	 * Sets the value of the index-th "attribute" element of the XML file read last. A missing
	 * element is added after the last one. metaDataManager.modifyMetaData writes the file.
	 * @param index element index, from 0
	 * @param value new value
	 * @return boolean
	 */
	protected boolean setComponentAttribute(int index, String value) {
		try {
			Document doc = metaDataManager.getDoc();
			NodeList attributeList = doc.getElementsByTagName("attribute");
			Element element = (Element)attributeList.item(index);
			if(element == null) {
				Node parent = attributeList.getLength() > 0 ? attributeList.item(attributeList.getLength()-1).getParentNode() : doc.getDocumentElement();
				element = doc.createElement("attribute");
				parent.appendChild(element);
			}
			Node valueNode = element.getFirstChild();
			if(valueNode instanceof Text)
				((Text)valueNode).setData(value);
			else
				element.insertBefore(doc.createCDATASection(value), valueNode);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Loads into alDmMenuId, alDmMenuFilePath and alDmMenuName the menus of the site using the
	 * template, as their external or internal template.
	 * @param siteId site id
	 * @param templateName template name
	 * @return boolean
	 */
	public boolean loadSameTemplateMenu(String siteId, String templateName) {
		QueryHelper qHelper = null;
		try {
			alDmMenuId = new ArrayList();
			alDmMenuFilePath = new ArrayList();
			alDmMenuName = new ArrayList();
			String[] sqls = {
				getSqlValue("quarano.composer.Menu.retrieve.expSamletemplateAll"),
				getSqlValue("quarano.composer.Menu.retrieve.innerSamletemplateAll")
			};
			qHelper = new QueryHelper();
			for(int i=0; i<sqls.length; i++) {
				ResultSet rset = qHelper.executeQuery(sqls[i], new Object[] {siteId, templateName});
				while(rset.next()) {
					String menuId = trimString(rset.getString("menu_id"));
					if(alDmMenuId.contains(menuId)) continue;
					alDmMenuId.add(menuId);
					alDmMenuFilePath.add(trimString(rset.getString("menu_path")));
					alDmMenuName.add(trimString(rset.getString("menu_name")));
				}
				rset.close();
			}
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if(qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch(Exception e) {
			}
		}
	}

	/**
	 * Like loadSameTemplateMenu, keeping only the menu and its sub-menus at any depth.
	 * @param siteId site id
	 * @param menuId start menu id
	 * @param templateName template name
	 * @return boolean
	 */
	public boolean loadSubTemplateMenu(String siteId, String menuId, String templateName) {
		if(!loadSameTemplateMenu(siteId, templateName)) return false;
		QueryHelper qHelper = null;
		try {
			ArrayList alSubMenuId = new ArrayList();
			alSubMenuId.add(menuId);
			String sql = getSqlValue("quarano.composer.Menu.retrieve.samletemplateSub");
			qHelper = new QueryHelper();
			// The list grows while it is walked, so every level of sub-menus is visited.
			for(int i=0; i<alSubMenuId.size(); i++) {
				ResultSet rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer((String)alSubMenuId.get(i))});
				while(rset.next()) {
					String subMenuId = trimString(rset.getString("menu_id"));
					if(!alSubMenuId.contains(subMenuId)) alSubMenuId.add(subMenuId);
				}
				rset.close();
			}
			for(int i=alDmMenuId.size()-1; i>=0; i--) {
				if(alSubMenuId.contains(alDmMenuId.get(i))) continue;
				alDmMenuId.remove(i);
				alDmMenuFilePath.remove(i);
				alDmMenuName.remove(i);
			}
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if(qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch(Exception e) {
			}
		}
	}
}
