/*
 * Fills the inherited definition fields from one service definition element: the group name passed
 * in, plus the deploy, name and class attributes, then the text of known child elements. init is
 * the only filler, so the object holds empty fields until it is called. Non-element nodes and
 * unknown tags are ignored, and a repeated tag calls its setter again with the later text.
 */
package quarano.base.query.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.query.QueryServiceDefinition;
import quarano.base.query.QueryServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 이 클래스는 QueryService의 환경정보를 로딩하여, DefaultQueryServiceContext생성시 필요한 정보를 가진다.
 */
public class DefaultQueryServiceDefinition extends AbstractServiceDefinition implements QueryServiceDefinition {

    /**
     * Fields are filled only by init.
     */
    public DefaultQueryServiceDefinition() {
    }

    /**
     * 환경정보를 로딩한다. 
     *
     * @param serviceGroupName 서비스 그룹 이름
     * @param queryServiceDefinitionElement 환경정보 정의 Element
     * @throws QueryServiceException
     */
    public void init(String serviceGroupName, Element queryServiceDefinitionElement) throws QueryServiceException {        
        
        // deploy falls back to false; a missing name or class attribute reaches its setter as an
        // empty string, because DOM getAttribute returns that rather than null.
        super.setDeploy(StringHelper.parseBoolean(queryServiceDefinitionElement.getAttribute("deploy"), false));
        super.setServiceGroupName(serviceGroupName);
        super.setServiceName(queryServiceDefinitionElement.getAttribute("name"));
        super.setServiceDefinitionClass(queryServiceDefinitionElement.getAttribute("class"));
        
        NodeList aChildNodeList = queryServiceDefinitionElement.getChildNodes();
        Element aElement = null;
        String strElementName = null;
        int intLen = aChildNodeList.getLength();
        
        // Only direct element children are read; text and comment nodes are skipped.
        for (int i = 0; i < intLen; i++) {
            if (aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            
            aElement = (Element)aChildNodeList.item(i);
            strElementName = aElement.getNodeName();

            if (strElementName.equals("service-tag")) { /*service-tag*/
                super.setServiceTag(XMLHelper.getChildText(aElement));
            }
            else if (strElementName.equals("config-file-name")) { /*config-file-name*/
                super.setConfigFileName(XMLHelper.getChildText(aElement));
            }
            else if (strElementName.equals("schema-file-name")) { /*schema-file-name*/
                super.setSchemaFileName(XMLHelper.getChildText(aElement));
            }
            else if (strElementName.equals("service-class")) { /*service class*/
                super.setServiceClass(XMLHelper.getChildText(aElement));
            }
            else if (strElementName.equals("service-config-class")) { /*service config class*/
                super.setServiceConfigClass(XMLHelper.getChildText(aElement));
            }
            else if (strElementName.equals("service-context-class")) { /*service context class*/
                super.setServiceContextClass(XMLHelper.getChildText(aElement));
            }
            else if (strElementName.equals("service-page")) { /*service page*/
                // The element text gives the page, and its target and icon attributes give the
                // other two values; a missing attribute arrives as an empty string.
                super.setServicePage(XMLHelper.getChildText(aElement));
                super.setServicePageTarget(aElement.getAttribute("target"));
                super.setServiceIcon(aElement.getAttribute("icon"));
            }
            else if (strElementName.equals("service-element-page")) { /*service-element page*/
                // Same layout as service-page: text for the page, attributes for target and icon.
                super.setServiceElementPage(XMLHelper.getChildText(aElement));
                super.setServiceElementPageTarget(aElement.getAttribute("target"));
                super.setServiceElementIcon(aElement.getAttribute("icon"));
            }
        }
    }
}
