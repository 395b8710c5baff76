/*
 * Fills a service definition from one DOM element: its deploy, name and class attributes set the
 * basic fields, and recognised direct child elements set file names, classes, pages and icons
 * through the inherited setters.
 */
package quarano.base.jndi.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.jndi.JNDIServiceDefinition;
import quarano.base.jndi.JNDIServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultJNDIServiceDefinition extends AbstractServiceDefinition implements JNDIServiceDefinition {



    /**
     * deploy is parsed with false passed as the fallback. Only direct child nodes of element type
     * are inspected, so text and comment nodes are skipped, and unrecognised element names are
     * ignored. A repeated element name calls its setter again in document order, so the last
     * occurrence is applied last.
     */
    public void init(String serviceGroupName, Element jndiServiceDefinitionElement) throws JNDIServiceException {

        super.setDeploy((StringHelper.parseBoolean(jndiServiceDefinitionElement.getAttribute("deploy"), false )));
        super.setServiceGroupName(serviceGroupName);
        super.setServiceName(jndiServiceDefinitionElement.getAttribute("name"));
        super.setServiceDefinitionClass(jndiServiceDefinitionElement.getAttribute("class"));
        NodeList aChildNodeList= jndiServiceDefinitionElement.getChildNodes();
        int intLen= aChildNodeList.getLength();

        for (int i= 0; i < intLen; i++) {
            if (aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element aElement= (Element) aChildNodeList.item(i);
                String strElementName= aElement.getNodeName();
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
                }
                else if (strElementName.equals("service-page")) {
                    // The element text names the page, while its target and icon attributes set
                    // the page target and the icon.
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


    @Override
    public String toString() {
        return super.toString();
    }
}
