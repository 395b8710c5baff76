/*
 * Fills one repository service definition from its XML element, storing every value through the
 * setters of AbstractServiceDefinition. init takes the group name from the caller, reads deploy,
 * name and class from attributes, then walks the direct child elements. Children whose names it
 * does not know are ignored. A repeated child calls its setter again, once for each copy.
 */
package quarano.base.repository.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.repository.RepositoryServiceDefinition;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultRepositoryServiceDefinition extends AbstractServiceDefinition implements RepositoryServiceDefinition
{
    public DefaultRepositoryServiceDefinition()
    {
    }

    /**
     * deploy goes through StringHelper.parseBoolean with false as fallback. The other attributes
     * are passed on exactly as getAttribute returns them.
     */
    public void init(String serviceGroupName, Element repositoryServiceDefinitionElement) throws RepositoryServiceException
    {
        super.setDeploy(StringHelper.parseBoolean(repositoryServiceDefinitionElement.getAttribute("deploy"), false));
        super.setServiceGroupName(serviceGroupName);
        super.setServiceName(repositoryServiceDefinitionElement.getAttribute("name"));
        super.setServiceDefinitionClass(repositoryServiceDefinitionElement.getAttribute("class"));

        NodeList aChildNodeList = repositoryServiceDefinitionElement.getChildNodes();
        int intLen = aChildNodeList.getLength();
        Element aElement;
        String strElementName;

        // Only element children are read. Text, comments and unknown element names are skipped, so
        // the order of the children does not matter.
        for (int i = 0; i < intLen; i++)
        {
            if (aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;

            aElement = (Element) aChildNodeList.item(i);
            strElementName = aElement.getNodeName();

            if (strElementName.equals("service-tag"))
                super.setServiceTag(XMLHelper.getChildText(aElement));
            else if (strElementName.equals("config-file-name"))
                super.setConfigFileName(XMLHelper.getChildText(aElement));
            else if (strElementName.equals("schema-file-name"))
                super.setSchemaFileName(XMLHelper.getChildText(aElement));
            else if (strElementName.equals("service-class"))
                super.setServiceClass(XMLHelper.getChildText(aElement));
            else if (strElementName.equals("service-config-class"))
                super.setServiceConfigClass(XMLHelper.getChildText(aElement));
            else if (strElementName.equals("service-context-class"))
                super.setServiceContextClass(XMLHelper.getChildText(aElement));
            else if (strElementName.equals("service-page"))
            {
                // Besides its text, a service page takes its target and icon from attributes on
                // the same element. service-element-page below follows the same pattern for the
                // element-level page.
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

    public String toString()
    {
        return super.toString();
    }
}
