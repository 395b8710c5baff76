/*
 * Builds a log service definition from one XML element. The element's deploy, name and class
 * attributes go into the inherited definition first. Then each direct child element with a known
 * tag name sets one or more further inherited properties. Text nodes, comments and child elements
 * with other names are skipped.
 */
package quarano.base.log.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.log.LogServiceDefinition;
import quarano.base.log.LogServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultLogServiceDefinition extends AbstractServiceDefinition implements LogServiceDefinition{

			/**
	 * Default Constructor.   
	 */

	public DefaultLogServiceDefinition()
	{
	}

		/**
		 * Reads attributes with DOM getAttribute, which returns an empty string rather than null
		 * when an attribute is absent. A missing name or class is therefore stored as an empty
		 * string. The deploy value goes through StringHelper.parseBoolean, with false as the
		 * fallback.
		 */
		public void init(String serviceGroupName, Element logServiceDefinitionElement) throws LogServiceException
	{

		super.setDeploy(StringHelper.parseBoolean(logServiceDefinitionElement.getAttribute("deploy"), false));
		super.setServiceGroupName(serviceGroupName);
		super.setServiceName(logServiceDefinitionElement.getAttribute("name"));
		super.setServiceDefinitionClass(logServiceDefinitionElement.getAttribute("class"));

		// Process Child element

			NodeList aChildNodeList = logServiceDefinitionElement.getChildNodes();
			// getChildNodes yields only direct children, so tags nested deeper inside another
			// child are never seen here.
			int intLen       = aChildNodeList.getLength();

			for (int i = 0; i < intLen; i++)
			{
				// Only element nodes can carry a recognised tag, so whitespace text and comments
				// between tags fall through this check.
				if (aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
						Element aElement         = (Element)aChildNodeList.item(i);
						String strElementName    = aElement.getNodeName();

						// A tag that appears more than once calls its setter again each time, in
						// document order.
						if (strElementName.equals("service-tag"))
						{
							super.setServiceTag(XMLHelper.getChildText(aElement));
							continue;

						}
						else if (strElementName.equals("config-file-name"))
						{
							super.setConfigFileName(XMLHelper.getChildText(aElement));
							continue;

						}
						else if (strElementName.equals("schema-file-name"))
						{
							super.setSchemaFileName(XMLHelper.getChildText(aElement));
							continue;

						}
						else if (strElementName.equals("service-class"))
						{
							super.setServiceClass(XMLHelper.getChildText(aElement));
							continue;

						}
						else if (strElementName.equals("service-config-class"))
						{
							super.setServiceConfigClass(XMLHelper.getChildText(aElement));
							continue;

						}
						else if (strElementName.equals("service-context-class"))
						{
							super.setServiceContextClass(XMLHelper.getChildText(aElement));
							continue;

						}
						else if (strElementName.equals("service-page"))
						{
							// The page path comes from the element's text, while target and icon
							// come from attributes on the same element. Each absent attribute is
							// passed on as an empty string.
							super.setServicePage(XMLHelper.getChildText(aElement));
							super.setServicePageTarget(aElement.getAttribute("target"));
							super.setServiceIcon(aElement.getAttribute("icon"));
							continue;

						}
						else if (strElementName.equals("service-element-page"))
						{
							super.setServiceElementPage(XMLHelper.getChildText(aElement));
							super.setServiceElementPageTarget(aElement.getAttribute("target"));
							super.setServiceElementIcon(aElement.getAttribute("icon"));
							continue;

						}
				}
			}

	}

	/**
	 * Delegates to the inherited definition's text form; nothing is added for the log service.
	 */
	public String toString()
	{
		return super.toString();
	}

}
