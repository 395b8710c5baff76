/*
 * Fills a session service definition from its DOM element. It reads the deploy attribute with
 * fallback false, takes the group name passed in, and reads the name and class attributes, then
 * the recognised child elements in document order. Child tags other than the eight listed are
 * ignored, and a repeated tag overwrites the earlier value. For service-page and
 * service-element-page, the text gives the page, and their target and icon attributes are stored
 * alongside.
 */
package quarano.fc.session.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;
import quarano.fc.session.SessionServiceDefinition;
import quarano.fc.session.SessionServiceException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultSessionServiceDefinition extends AbstractServiceDefinition implements SessionServiceDefinition {

	public void init(String serviceGroupName, Element sessionServiceDefinitionElement) throws SessionServiceException {

		super.setDeploy(StringHelper.parseBoolean(
				sessionServiceDefinitionElement.getAttribute("deploy"),
				false));

		//Name Setting
		super.setServiceGroupName(serviceGroupName);
		super.setServiceName(sessionServiceDefinitionElement.getAttribute("name"));
		super.setServiceDefinitionClass(sessionServiceDefinitionElement.getAttribute("class"));

		NodeList aChildNodeList = sessionServiceDefinitionElement.getChildNodes();
		int intLen = aChildNodeList.getLength();
		// Only element nodes are read; text, comments and whitespace between tags are skipped.
		for (int i = 0; i < intLen; i++) {
			if (aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element aElement = (Element) aChildNodeList.item(i);

				String strElementName = aElement.getNodeName();
				if (strElementName.equals("service-tag")) {
					super.setServiceTag(XMLHelper.getChildText(aElement));
				} else if (strElementName.equals("config-file-name")) {
					super.setConfigFileName(XMLHelper.getChildText(aElement));
				} else if (strElementName.equals("schema-file-name")) {
					super.setSchemaFileName(XMLHelper.getChildText(aElement));
				} else if (strElementName.equals("service-class")) {
					super.setServiceClass(XMLHelper.getChildText(aElement));
				} else if (strElementName.equals("service-config-class")) {
					super.setServiceConfigClass(XMLHelper.getChildText(aElement));
				} else if (strElementName.equals("service-context-class")) {
					super.setServiceContextClass(XMLHelper.getChildText(aElement));
				} else if (strElementName.equals("service-page")) {
					super.setServicePage(XMLHelper.getChildText(aElement));
					super.setServicePageTarget(aElement.getAttribute("target"));
					super.setServiceIcon(aElement.getAttribute("icon"));
				} else if (strElementName.equals("service-element-page")) {
					super.setServiceElementPage(XMLHelper.getChildText(aElement));
					super.setServiceElementPageTarget(aElement.getAttribute("target"));
					super.setServiceElementIcon(aElement.getAttribute("icon"));
				}
			}
		}
	}

	/**
	 * Delegates to the text form of AbstractServiceDefinition unchanged.
	 */
	public String toString() {
		return super.toString();
	}
}
