/*
 * Builds a code service definition from one XML element. It reads the deploy flag, name and class
 * attributes, then reads each recognized child element into the matching property of the base
 * definition. The properties read include the config and schema file names, the service, config
 * and context classes, and two page entries with their target and icon.
 */
package quarano.base.code.impl;

import quarano.base.code.CodeServiceDefinition;
import quarano.base.code.CodeServiceException;
import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultCodeServiceDefinition extends AbstractServiceDefinition implements CodeServiceDefinition {

  /**
   * Initialize service definition object with given service group name and code service definition element.
   * 
   * @param serviceGroupName the name of a service group
   * @param codeServiceDefinitionElement the code service definition XML element
   * @throws CodeServiceException
   */
  public void init(String serviceGroupName, Element codeServiceDefinitionElement) throws CodeServiceException {
    // A missing or unparsable deploy attribute defaults to false; per DOM, a missing attribute
    // reads as an empty string.
    super.setDeploy(StringHelper.parseBoolean(codeServiceDefinitionElement.getAttribute("deploy"),false));
    super.setServiceGroupName(serviceGroupName);
    super.setServiceName(codeServiceDefinitionElement.getAttribute("name"));
    super.setServiceDefinitionClass(codeServiceDefinitionElement.getAttribute("class"));

    NodeList aChildNodeList = codeServiceDefinitionElement.getChildNodes();
    int intLen = aChildNodeList.getLength();
    // Only element children are examined, so text, whitespace and comment nodes between them are
    // skipped.
    for(int i=0; i<intLen; i++) {
      if(aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
        Element aElement = (Element)aChildNodeList.item(i);
        String strElementName = aElement.getNodeName();
        // Unrecognized child names are ignored, and a repeated child calls its setter again with
        // the later value.
        if(strElementName.equals("service-tag")) {
          super.setServiceTag(XMLHelper.getChildText(aElement));
        }else if(strElementName.equals("config-file-name")) {
          super.setConfigFileName(XMLHelper.getChildText(aElement));
        }else if(strElementName.equals("schema-file-name")) {
          super.setSchemaFileName(XMLHelper.getChildText(aElement));
        }else if(strElementName.equals("service-class")) { //code service class
          super.setServiceClass(XMLHelper.getChildText(aElement));
        }else if(strElementName.equals("service-config-class")) { //code service config class
          super.setServiceConfigClass(XMLHelper.getChildText(aElement));
        }else if(strElementName.equals("service-context-class")) { //code service context class
          super.setServiceContextClass(XMLHelper.getChildText(aElement));
        }else if(strElementName.equals("service-page")) { //code service page
          super.setServicePage(XMLHelper.getChildText(aElement));
          // The target and icon come from attributes of the page element itself, while the page
          // value comes from its child text.
          super.setServicePageTarget(aElement.getAttribute("target"));
          super.setServiceIcon(aElement.getAttribute("icon"));
        }else if(strElementName.equals("service-element-page")) { //service element page
          super.setServiceElementPage(XMLHelper.getChildText(aElement));
          super.setServiceElementPageTarget(aElement.getAttribute("target"));
          super.setServiceElementIcon(aElement.getAttribute("icon"));
        }
      }//if
    }//for
  }//init()
}
