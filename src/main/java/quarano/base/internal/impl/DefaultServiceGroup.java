/*
 * Builds a service group from its XML configuration element. It copies the group's deploy flag,
 * name and class from attributes, then scans the child elements for the tag, the page (with its
 * target and icon) and the definition list. Each deployed entry in that list is created,
 * initialised and registered with the base class.
 */
package quarano.base.internal.impl;

import quarano.base.internal.ServiceDefinition;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultServiceGroup extends AbstractServiceGroup 
{
	/**
	 * Synchronized, so two concurrent init calls on one instance cannot interleave their setter
	 * writes.
	 */
	public synchronized void init(org.w3c.dom.Element serviceGroupElement) throws ServiceException 
	{
		super.setDeploy( StringHelper.parseBoolean( serviceGroupElement.getAttribute( "deploy" ), false ) );

		super.setServiceGroupName( serviceGroupElement.getAttribute( "name" ) );
		super.setServiceGroupClass( serviceGroupElement.getAttribute( "class" ) );
		
		//------- child elements -------//
		NodeList aChildNodeList = serviceGroupElement.getChildNodes();
		int intLen = aChildNodeList.getLength();
		for ( int i = 0; i < intLen; i++ )
		{
			// Only element nodes are handled, so whitespace, text and comment nodes are skipped
			// and the cast below cannot fail.
			if ( aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE ) 
			{
				Element aElement = (Element)aChildNodeList.item( i );
				String strElementName = aElement.getNodeName();
				// Names are matched exactly and case-sensitively; any other child element is
				// silently ignored.
				if ( strElementName.equals( "service-group-tag" ) )
				{
					super.setServiceGroupTag( XMLHelper.getChildText(aElement) );
				}
				else if ( strElementName.equals( "service-group-page" ) )
				{
					super.setServiceGroupPage( XMLHelper.getChildText(aElement) );
					super.setServiceGroupPageTarget( aElement.getAttribute("target") );
					super.setServiceGroupIcon(aElement.getAttribute("icon"));
				}
				else if ( strElementName.equals( "service-definition-list" ) )
				{
					// Passes the same name attribute that was stored as the group name, so each
					// definition is tied to this group.
					setServiceDefinition( serviceGroupElement.getAttribute( "name" ), aElement );
				}
			}
		}
		
	}

	private void setServiceDefinition(String serviceGroupName, org.w3c.dom.Element serviceDefinitionListElement) throws ServiceException 
	{
		NodeList aChildNodeList = serviceDefinitionListElement.getChildNodes();
		int intLen = aChildNodeList.getLength();

		for ( int i = 0; i < intLen; i++ ) 
		{
			if ( aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE ) 
			{
				Element aServiceDefElement = (Element)aChildNodeList.item( i );
				// Entries are created only when their deploy attribute parses true.
				if ( StringHelper.parseBoolean( aServiceDefElement.getAttribute( "deploy" ), false ) )
				{
					ServiceDefinition aServiceDef = ServiceFactory.createServiceDefinition( aServiceDefElement.getAttribute( "class" ) );
					// Each definition is initialised before it is handed to the base class.
					aServiceDef.init( serviceGroupName, aServiceDefElement );

					super.setServiceDefinition( aServiceDef );
				}
			}
		}	
	}

}
