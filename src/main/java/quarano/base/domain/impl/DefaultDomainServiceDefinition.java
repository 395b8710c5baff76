/*
 * Reads one domain service definition from a DOM element into properties and writes it back out as
 * XML-like text. init copies the deploy, name and class attributes, plus the text and attributes
 * of recognised child elements. Most of these go into setters inherited from
 * AbstractServiceDefinition; the three sub page values go into this class's own fields. toString
 * reads the same properties back through getters to rebuild a service-definition element. Until
 * init runs, the three sub page fields stay null.
 */
package quarano.base.domain.impl;

import java.io.PrintWriter;
import java.io.StringWriter;

import quarano.base.domain.DomainServiceDefinition;
import quarano.base.domain.DomainServiceException;
import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DefaultDomainServiceDefinition
	extends AbstractServiceDefinition
	implements DomainServiceDefinition
{
	
	////////////////////////////////////////////////////////////////////////////
	// Beans' properties.
	private String m_strServiceElementSubPage = null;
	/**
	 * The target and icon values are stored through StringHelper.evl with null as its second
	 * argument, while the sub page text is stored just as getChildText returned it.
	 */
	private String m_strServiceElementSubPageTarget = null;
	private String m_strServiceElementSubIcon = null;
	////////////////////////////////////////////////////////////////////////////
	
	public DefaultDomainServiceDefinition()
	{
	}
	
	/**
	 * serviceGroupName comes from the caller rather than from the element; every other value is
	 * read from domainServiceDefinitionElement or its children.
	 */
	public void init(
		String serviceGroupName,
		Element domainServiceDefinitionElement )
		throws DomainServiceException
	{
		//	 Populate the properties.
		super.setDeploy(
			StringHelper.parseBoolean(
				domainServiceDefinitionElement.getAttribute("deploy"), false) );
		super.setServiceGroupName(serviceGroupName);
		// The name and class attributes are stored as getAttribute returns them, with no fallback;
		// only deploy goes through a parser, with false as its second argument.
		super.setServiceName(
			domainServiceDefinitionElement.getAttribute("name") );
		super.setServiceDefinitionClass(
			domainServiceDefinitionElement.getAttribute("class") );
		
		// getChildNodes yields direct children only, so elements nested deeper are never seen. If
		// a child name appears twice, the later one overwrites the earlier values.
		NodeList aChildNodeList = domainServiceDefinitionElement.getChildNodes();
		int intLen = aChildNodeList.getLength();
		
		for( int i=0; i<intLen; i++ ) {
			// Only element nodes are examined; text, whitespace and comment nodes are skipped.
			// Element names that match no branch below are ignored without error.
			if( aChildNodeList.item(i).getNodeType() == Element.ELEMENT_NODE ) {
				Element aElement = (Element)aChildNodeList.item(i);
				String strElementName = aElement.getNodeName();
				//
				if( strElementName.equals("service-tag") ) {
					// These simple children contribute only their text through
					// XMLHelper.getChildText; any attributes on them are not read.
					super.setServiceTag(
						XMLHelper.getChildText(aElement) );
				} else if( strElementName.equals("config-file-name") ) {
					super.setConfigFileName(
						XMLHelper.getChildText(aElement) );
				} else if( strElementName.equals("schema-file-name") ) {
					super.setSchemaFileName(
						XMLHelper.getChildText(aElement) );
				} else if( strElementName.equals("service-class") ) {
					super.setServiceClass(
						XMLHelper.getChildText(aElement) );
				} else if( strElementName.equals("service-config-class") ) {
					super.setServiceConfigClass(
						XMLHelper.getChildText(aElement) );
				} else if( strElementName.equals("service-context-class") ) {
					super.setServiceContextClass(
						XMLHelper.getChildText(aElement) );
				} else if( strElementName.equals("service-page") ) {
					// Each of the three page elements stores its text plus its target and icon
					// attributes; only the setters differ between the branches.
					super.setServicePage(
						XMLHelper.getChildText(aElement) );
					super.setServicePageTarget(
						aElement.getAttribute("target") );
					super.setServiceIcon(
						aElement.getAttribute("icon") );
				} else if( strElementName.equals("service-element-page") ) {
					super.setServiceElementPage(
						XMLHelper.getChildText(aElement) );
					super.setServiceElementPageTarget(
						aElement.getAttribute("target") );
					super.setServiceElementIcon(
						aElement.getAttribute("icon") );
				} else if( strElementName.equals("service-element-sub-page") ) {
					// The sub page values go to the private setters of this class rather than to
					// the superclass.
					setServiceElementSubPage(
						XMLHelper.getChildText(aElement) );
					setServiceElementSubPageTarget(
						aElement.getAttribute("target") );
					setServiceElementSubIcon(
						aElement.getAttribute("icon") );
				};
			};
		};
	}
	
	/**
	 * Returns null until init has seen a service-element-sub-page child.
	 */
	public String getServiceElementSubPage()
	{
			return m_strServiceElementSubPage;
	}
	
	public String getServiceElementSubPageTarget()
	{
			return m_strServiceElementSubPageTarget;
	}
	
	public String getServiceElementSubIcon()
	{
			return m_strServiceElementSubIcon;
	}
	
	/**
	 * Builds the text in memory through a StringWriter. The opening tag sits on its own line, each
	 * child is on a tab-indented line, and the closing tag has no trailing newline.
	 */
	public String toString()
	{
		PrintWriter pw = null;
		try {
			StringWriter sw = new StringWriter();
			pw = new PrintWriter( sw, true );
			
			pw.print("<service-definition");
			pw.print(" name=\"");
			pw.print(getServiceName());
			pw.print("\"");
			pw.print(" deploy=\"");
			// The boolean deploy flag prints as true or false.
			pw.print(isDeploy());
			pw.print("\"");
			pw.print(" class=\"");
			pw.print(getServiceDefinitionClass());
			pw.println("\">");
				pw.print("\t");	// Tab.
				pw.print("<service-tag>");
					// A null value prints as the word null, because PrintWriter.print writes that
					// for a null reference.
					pw.print(getServiceTag());
				pw.println("</service-tag>");
				pw.print("\t");	// Tab.
				pw.print("<service-class>");
					pw.print(getServiceClass());
				pw.println("</service-class>");
				pw.print("\t");	// Tab.
				pw.print("<service-config-class>");
					pw.print(getServiceConfigClass());
				pw.println("</service-config-class>");
				pw.print("\t");	// Tab.
				pw.print("<service-context-class>");
					pw.print(getServiceContextClass());
				pw.println("</service-context-class>");
				pw.print("\t");	// Tab.
				pw.print("<service-page");
					// The target and icon attributes are written only when non-null, but the page
					// text between the tags is printed even when null.
					if( getServicePageTarget() != null ) {
						pw.print(" target=\"");
						pw.print(getServicePageTarget());
						pw.print("\"");
					};
					if( getServiceIcon() != null ) {
						pw.print(" icon=\"");
						pw.print(getServiceIcon());
						pw.print("\"");
					};
					pw.print(">");
					pw.print(getServicePage());
				pw.println("</service-page>");
				pw.print("\t");	// Tab.
				pw.print("<service-element-page");
					if( getServiceElementPageTarget() != null ) {
						pw.print(" target=\"");
						pw.print(getServiceElementPageTarget());
						pw.print("\"");
					};
					if( getServiceElementIcon() != null ) {
						pw.print(" icon=\"");
						pw.print(getServiceElementIcon());
						pw.print("\"");
					};
				pw.print(">");
					pw.print(getServiceElementPage());
				pw.println("</service-element-page>");
				pw.print("\t");	// Tab.
				pw.print("<service-element-sub-page");
					if( getServiceElementSubPageTarget() != null ) {
						pw.print(" target=\"");
						pw.print(getServiceElementSubPageTarget());
						pw.print("\"");
					};
					if( getServiceElementSubIcon() != null ) {
						pw.print(" icon=\"");
						pw.print(getServiceElementSubIcon());
						pw.print("\"");
					};
				pw.print(">");
					pw.print(getServiceElementSubPage());
				pw.println("</service-element-sub-page>");
			pw.print("</service-definition>");
			
			// The buffer is read before the finally block closes pw, so the returned string is
			// complete.
			return sw.getBuffer().toString();
		} finally {
			// Any exception from close is swallowed, so a close failure cannot replace the string
			// already returned.
			try { if( pw != null ) pw.close(); } catch(Exception e) {};
		}
	}
	
	private void setServiceElementSubPage(
		String serviceElementSubPage )
	{
			this.m_strServiceElementSubPage = serviceElementSubPage;
	}
	
	private void setServiceElementSubPageTarget(
		String serviceElementSubPageTarget )
	{
			// A null or empty target is routed through StringHelper.evl with null as the fallback
			// argument, and toString omits the attribute when the stored value is null.
			this.m_strServiceElementSubPageTarget =
				StringHelper.evl(serviceElementSubPageTarget,null);
	}
	
	private void setServiceElementSubIcon(
		String serviceElementSubIcon )
	{
			this.m_strServiceElementSubIcon =
				StringHelper.evl(serviceElementSubIcon,null);
	}
	
};
