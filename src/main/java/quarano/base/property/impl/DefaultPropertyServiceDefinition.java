/*
 * Fills a property service definition from its XML element. The deploy flag (false when absent or
 * unparsable), name and definition class come from attributes, and each recognised child element
 * sets one or more fields from its text via XMLHelper.getChildText. Non-element children and
 * unknown element names are skipped, and a repeated child overwrites the earlier value.
 */
package quarano.base.property.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.property.PropertyServiceDefinition;
import quarano.base.property.PropertyServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultPropertyServiceDefinition extends AbstractServiceDefinition implements PropertyServiceDefinition
{
	public void init(String serviceGroupName, Element propertyServiceDefinitionElement) throws PropertyServiceException
	{
		super.setDeploy(StringHelper.parseBoolean(propertyServiceDefinitionElement.getAttribute("deploy"), false));
		super.setServiceGroupName(serviceGroupName);
		super.setServiceName(propertyServiceDefinitionElement.getAttribute("name"));
		super.setServiceDefinitionClass(propertyServiceDefinitionElement.getAttribute("class"));
		NodeList aChildNodeList = propertyServiceDefinitionElement.getChildNodes();
		int intLen = aChildNodeList.getLength();
		
		for (int i = 0; i < intLen; i++)
		{
			// Child node lists also contain text and comment nodes, so only element nodes are cast
			// to Element.
			if (aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element aElement = (Element)aChildNodeList.item(i);
				String strElementName = aElement.getNodeName();
				
				if (strElementName.equals("service-tag"))
				{
					super.setServiceTag(XMLHelper.getChildText(aElement));
				}
				else if (strElementName.equals("config-file-name"))
				{
					super.setConfigFileName(XMLHelper.getChildText(aElement));
				}
				else if (strElementName.equals("schema-file-name"))
				{
					super.setSchemaFileName(XMLHelper.getChildText(aElement));
				}
				else if (strElementName.equals("service-class"))
				{
					super.setServiceClass(XMLHelper.getChildText(aElement));
				}
				else if (strElementName.equals("service-config-class"))
				{
					super.setServiceConfigClass(XMLHelper.getChildText(aElement));
				}
				else if (strElementName.equals("service-context-class"))
				{
					super.setServiceContextClass(XMLHelper.getChildText(aElement));
				}
				else if (strElementName.equals("service-page"))
				{
					// Page entries take their text plus the target and icon attributes; DOM
					// getAttribute returns an empty string, not null, for a missing attribute.
					super.setServicePage(XMLHelper.getChildText(aElement));
					super.setServicePageTarget(aElement.getAttribute("target"));
					super.setServiceIcon(aElement.getAttribute("icon"));
				}
				else if (strElementName.equals("service-element-page"))
				{
					super.setServiceElementPage(XMLHelper.getChildText(aElement));
					super.setServiceElementPageTarget(aElement.getAttribute("target"));
					super.setServiceElementIcon(aElement.getAttribute("icon"));
				}
			}
		}
	}
}
