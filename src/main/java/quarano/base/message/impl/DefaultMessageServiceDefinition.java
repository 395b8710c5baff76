/*
 * Fills a message service definition from an XML element. init reads the deploy, name and class
 * attributes and stores the group name given by the caller. It then walks the element's direct
 * children and hands each known tag's text to the matching setter inherited from
 * AbstractServiceDefinition. The two page tags also pass their target and icon attributes on.
 */
package quarano.base.message.impl;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.message.MessageServiceDefinition;
import quarano.base.message.MessageServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MessageServiceDefinition 기본구현체.
 * @see quarano.base.message.MessageServiceDefinition
 */

public class DefaultMessageServiceDefinition extends AbstractServiceDefinition implements
        MessageServiceDefinition {

    /**
     * 메시지서비스 Definition을 설정한다. XML정의내용으로 서비스 정보를 설정한다.
     *
     * @param serviceGroupName 서비스그룹명
     * @param messageServiceDefinitionElement 서비스정보 설정 XML Element
     * @exception MessageServiceException 메시지서비스 설정 오류
     */
    public void init(String serviceGroupName, Element messageServiceDefinitionElement)
            throws MessageServiceException {
        // false is the default handed to StringHelper.parseBoolean, for when the deploy attribute
        // cannot give a value.
        super.setDeploy(StringHelper.parseBoolean(
                messageServiceDefinitionElement.getAttribute("deploy"), false));
        super.setServiceGroupName(serviceGroupName);
        // Under the W3C DOM contract, getAttribute returns an empty string rather than null for a
        // missing attribute, so name and class may be set to "".
        super.setServiceName(messageServiceDefinitionElement.getAttribute("name"));
        super.setServiceDefinitionClass(messageServiceDefinitionElement.getAttribute("class"));

        // Only direct children are visited. Text, comment and other non-element nodes fail the
        // node-type check, and element tags not matched below are passed over without error.
        NodeList aChildNodeList = messageServiceDefinitionElement.getChildNodes();
        int intLen = aChildNodeList.getLength();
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
                    // The page text comes from the child text, while target and icon come from
                    // attributes of the same element. The same holds for service-element-page.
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
}
