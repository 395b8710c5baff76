/*
 * Fills the inherited AbstractServiceDefinition fields from one DOM element. init must be called
 * after construction: it first reads the element's attributes and then scans its direct children,
 * matching each child by tag name and copying its text.
 */
package quarano.base.ejb.impl;

import quarano.base.ejb.EJBServiceDefinition;
import quarano.base.ejb.EJBServiceException;
import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DefaultEJBServiceDefinition
 * 
 * Reads an EJB service definition from a service element: the deploy, name
 * and class attributes and the child elements service-tag, config-file-name,
 * schema-file-name, service-class, service-config-class,
 * service-context-class, service-page and service-element-page.
 */ 
public class DefaultEJBServiceDefinition 
extends AbstractServiceDefinition 
implements EJBServiceDefinition {

    public DefaultEJBServiceDefinition() {
        super();
    }

    /**
     * deploy goes through StringHelper.parseBoolean with false as fallback. A missing attribute
     * yields the empty string from the DOM, not null.
     */
    public void init(String serviceGroupName, Element ejbServiceDefinitionElement) throws EJBServiceException {
        //1. set attribute values
        super.setDeploy(StringHelper.parseBoolean(ejbServiceDefinitionElement.getAttribute("deploy"), false));
        super.setServiceGroupName(serviceGroupName);
        super.setServiceName(ejbServiceDefinitionElement.getAttribute("name"));
        super.setServiceDefinitionClass(ejbServiceDefinitionElement.getAttribute("class"));
        
        //2. 하위 definition 정보 설정
        NodeList aChildNodeList = ejbServiceDefinitionElement.getChildNodes();

        int intLen = aChildNodeList.getLength();

        // Only direct children are examined; text and comment nodes are skipped, and elements with
        // other names are ignored.
        for(int i=0; i<intLen; i++) {
            if(aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element aElement = (Element)aChildNodeList.item(i);

                String strElementName = aElement.getNodeName();
				if(strElementName.equals("service-tag")) {
                    super.setServiceTag(XMLHelper.getChildText(aElement));
                }
                else if(strElementName.equals("config-file-name")) {
                    super.setConfigFileName(XMLHelper.getChildText(aElement));
                }
                else if(strElementName.equals("schema-file-name")) {
                    super.setSchemaFileName(XMLHelper.getChildText(aElement));
                }
                else if(strElementName.equals("service-class")) {
                    super.setServiceClass(XMLHelper.getChildText(aElement));
                }
                else if(strElementName.equals("service-config-class")) {
                    super.setServiceConfigClass(XMLHelper.getChildText(aElement));
                }
                else if(strElementName.equals("service-context-class")) {
                    super.setServiceContextClass(XMLHelper.getChildText(aElement));
                }
                else if(strElementName.equals("service-page")) {
                    // Page elements also carry target and icon attributes; when an attribute is
                    // absent, getAttribute returns the empty string.
                    super.setServicePage(XMLHelper.getChildText(aElement));
                    super.setServicePageTarget(aElement.getAttribute("target"));
                    super.setServiceIcon(aElement.getAttribute("icon"));
                }
                else if(strElementName.equals("service-element-page")) {
                    super.setServiceElementPage(XMLHelper.getChildText(aElement));
                    super.setServiceElementPageTarget(aElement.getAttribute("target"));
                    super.setServiceElementIcon(aElement.getAttribute("icon"));
                }
                
            }
        }
    }

    /**
     * Delegates to AbstractServiceDefinition's toString.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
