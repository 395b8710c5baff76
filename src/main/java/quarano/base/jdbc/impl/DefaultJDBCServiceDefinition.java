/*
 * Builds a JDBC service definition from a `<service-definition>` DOM element and answers lookups
 * about it. `init` first copies the element's attributes into the inherited base definition, then
 * walks its direct child elements by name. Handler and base-connection children go to the private
 * `add…` helpers, which fill three `Properties` maps. The getters read those maps and the two
 * stored class names, falling back to the `DEFAULT_…` constants. `toString` writes the current
 * state back out as XML-like text.
 */
package quarano.base.jdbc.impl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;

import quarano.base.internal.impl.AbstractServiceDefinition;
import quarano.base.jdbc.JDBCServiceDefinition;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultJDBCServiceDefinition
  extends AbstractServiceDefinition
  implements JDBCServiceDefinition
{

  /**
   * Fallback class names, returned when the configuration gives no entry for a base connection,
   * result-set fetcher or prepared-parameter class.
   */
  private static final String DEFAULT_BASE_CONNECTION   = "quarano.base.jdbc.impl.BasicConnection";
  private static final String DEFAULT_RESULTSET_FETCHER = "quarano.base.jdbc.impl.DefaultResultSetFetcher";
  private static final String DEFAULT_PREPARED_PARAMETER= "quarano.base.jdbc.impl.DefaultPreparedParameter";


  // PROPERTY //
  private Properties   m_ptBaseConn  = null;	// available basic connection
  /**
   * Maps each connection-handler class name to its help-page text; its keys are the list returned
   * by `availableConnectionHandler`.
   */
  private Properties   m_ptConnHandler = null;	// available connection handler
  /**
   * Stays null until a `resultset-fetcher` child is read; the getter then supplies the default.
   */
  private String       m_strResultSetFetcher = null;
  private String       m_strPreparedParameter= null;
  /**
   * Uses the same keys as the handler map, because `addConnectionHandler` writes both maps with
   * the same class name.
   */
  private Properties   m_ptConnHandlerType   = null;	// available connection handler type

  /** CONSTRUCTOR */
  public DefaultJDBCServiceDefinition() {
    // The maps are created here rather than in `init`, so lookups made before `init` return null
    // or the defaults instead of failing on a null map.
    m_ptConnHandler = new Properties();
    m_ptBaseConn    = new Properties();
    m_ptConnHandlerType = new Properties();
  }


  /** INITIALIZE component 주요 매개변수를 설정합니다.
   * @param serviceGroupName service group name
   * @param jdbcServiceDefinitionElement service definition element for jdbc
   * */
  public void init(
    String serviceGroupName,
    Element jdbcServiceDefinitionElement
  )
    throws JDBCServiceException
  {

    // <service-definition> element
    // set attributes
    super.setDeploy( StringHelper.parseBoolean(jdbcServiceDefinitionElement.getAttribute("deploy"), false) );
    // DOM `getAttribute` returns an empty string, not null, for a missing attribute, so an absent
    // `name` or `class` is stored as "".
    super.setServiceGroupName(serviceGroupName);
    super.setServiceName(jdbcServiceDefinitionElement.getAttribute("name"));
    super.setServiceDefinitionClass(jdbcServiceDefinitionElement.getAttribute("class"));

    // read child nodes
    NodeList aChildNodeList = jdbcServiceDefinitionElement.getChildNodes();
    // Only direct children are scanned.
    int intLen = aChildNodeList.getLength();
    for(int i = 0; i < intLen; i++) {
      // Text, comment and whitespace nodes between elements are skipped here.
      if (aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
        continue;

      Element aElement = (Element) aChildNodeList.item(i);
      String strElementName = aElement.getNodeName();

      // Child elements with names not listed below are ignored silently. When a name repeats, the
      // later element overwrites the earlier value.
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
      else if (strElementName.equals("service-page")) {
        super.setServicePage(XMLHelper.getChildText(aElement));
        // As with the other attributes, a missing `target` or `icon` is stored as "", not null.
        super.setServicePageTarget( aElement.getAttribute("target") );
        super.setServiceIcon( aElement.getAttribute("icon") );
      }
      else if (strElementName.equals("service-element-page")) {
        super.setServiceElementPage(XMLHelper.getChildText(aElement));
        super.setServiceElementPageTarget( aElement.getAttribute("target") );
        super.setServiceElementIcon( aElement.getAttribute("icon") );
      }
      else if (strElementName.equals("available-conn-handler"))
        addConnectionHandler(aElement);
      else if (strElementName.equals("available-base-connection"))
        addBaseConnection(aElement);
      else if (strElementName.equals("resultset-fetcher"))
        m_strResultSetFetcher = XMLHelper.getChildText(aElement);
      else if (strElementName.equals("prepared-parameter"))
        m_strPreparedParameter = XMLHelper.getChildText(aElement);

    } // end of for
  }



  /** GET AVAILABLE CONNECTION HANDLER class list as enumeration */
  public Enumeration availableConnectionHandler() {
    // The enumeration follows `Hashtable` key order, which is not the order of the XML elements.
    return m_ptConnHandler.keys();
  }


  /** GET CONNECTION HANDLER HELP PAGE */
  public String getConnectionHandlerHelpPage(String connHandlerClass) {
    // Returns null for a class that no `available-conn-handler` element registered.
    return m_ptConnHandler.getProperty(connHandlerClass);
  }


  /** GET CONNECTION HANDLER TYPE */
  public String getConnectionHandlerType(String connHandlerClass) {
    // Shares its keys with the help-page map, so any name from `availableConnectionHandler` can
    // also be looked up here.
    return m_ptConnHandlerType.getProperty(connHandlerClass);
  }


  /** GET BASE CONNECTION CLASS NAME BY LOGICAL NAME */
  public String getBaseConnectionClass(String connName) {
    // Unregistered names get the default. For example, after reading `conn-name` main with
    // `conn-class` x.MyConn, "main" returns x.MyConn and "other" returns
    // `DEFAULT_BASE_CONNECTION`.
    return m_ptBaseConn.getProperty(connName, DEFAULT_BASE_CONNECTION);
  }


  /** GET RESULTSET FETCHER class NAME */
  public String getResultSetFetcherClass() {
    // Passes the stored name, possibly null when no element was read, together with the default to
    // `StringHelper.evl`.
    return StringHelper.evl(m_strResultSetFetcher, DEFAULT_RESULTSET_FETCHER);
  }

  /** GET PREPARED PARAMETER CLASS */
  public String getPreparedParameterClass() {
    return StringHelper.evl(m_strPreparedParameter, DEFAULT_PREPARED_PARAMETER );
  }



  /** convert this object to xml */
  @Override
  public String toString() {
    // Declared outside the `try` so the `finally` block can close it.
    PrintWriter pw = null;
    try {
      StringWriter sw = new StringWriter();
      // The `true` argument enables autoflush on `println`. Everything goes into the in-memory
      // `StringWriter`.
      pw = new PrintWriter(sw, true);

      pw.print("<service-definition");
      pw.print(" name=\"");
      pw.print(getServiceName());
      pw.print("\"");
      pw.print(" deploy=\"");
      pw.print(isDeploy());
      pw.print("\"");
      pw.print(" class=\"");
      pw.print(getServiceDefinitionClass());
      pw.println("\">");
      pw.print("\t"); pw.print("<service-tag>"); pw.print(getServiceTag()); pw.println("</service-tag>");
      pw.print("\t"); pw.print("<service-class>"); pw.print(getServiceClass()); pw.println("</service-class>");
      pw.print("\t"); pw.print("<service-config-class>"); pw.print(getServiceConfigClass()); pw.println("</service-config-class>");
      pw.print("\t"); pw.print("<service-context-class>"); pw.print(getServiceContextClass()); pw.println("</service-context-class>");
      pw.print("\t"); pw.print("<service-page");
      // The attribute is written whenever the getter returns non-null, including an empty string.
      if (getServicePageTarget() != null) { pw.print(" target=\""); pw.print(getServicePageTarget()); pw.print("\""); }
      if (getServiceIcon() != null) { pw.print(" icon=\""); pw.print(getServiceIcon()); pw.print("\""); }
      pw.print(">"); pw.print(getServicePage()); pw.println("</service-page>");
      pw.print("\t"); pw.print("<service-element-page");
      if (getServiceElementPageTarget() != null) { pw.print(" target=\""); pw.print(getServiceElementPageTarget()); pw.print("\""); }
      if (getServiceElementIcon() != null) { pw.print(" icon=\""); pw.print(getServiceElementIcon()); pw.print("\""); }
      pw.print(">"); pw.print(getServiceElementPage()); pw.println("</service-element-page>");
      {
      	Enumeration en = m_ptConnHandler.keys();
      	while(en.hasMoreElements()) {
      	  String strName = (String)en.nextElement();
          pw.print("\t"); pw.println("<available-conn-handler>");
          pw.print("\t\t"); pw.print("<conn-handler>"); pw.print(strName); pw.println("</conn-handler>");
          pw.print("\t\t"); pw.print("<help-page>"); pw.print(m_ptConnHandler.getProperty(strName)); pw.println("</help-page>");
          pw.print("\t"); pw.println("</available-conn-handler>");
      	}
      }
      {
      	Enumeration en = m_ptBaseConn.keys();
      	while(en.hasMoreElements()) {
      	  String strName = (String)en.nextElement();
          pw.print("\t"); pw.println("<available-base-connection>");
          pw.print("\t\t"); pw.print("<conn-name>"); pw.print(strName); pw.println("</conn-name>");
          pw.print("\t\t"); pw.print("<conn-class>"); pw.print(m_ptBaseConn.getProperty(strName)); pw.println("</conn-class>");
          pw.print("\t"); pw.println("</available-base-connection>");
      	}
      }
      // These print the resolved names, so defaults appear even when the configuration had no such
      // element.
      pw.print("\t"); pw.print("<resultset-fetcher>"); pw.print(getResultSetFetcherClass()); pw.println("</resultset-fetcher>");
      pw.print("\t"); pw.print("<prepared-parameter>"); pw.print(getPreparedParameterClass()); pw.println("</prepared-parameter>");

      pw.print("</service-definition>");

      // The return value is taken before `finally` runs, so closing the writer does not affect the
      // returned text.
      return sw.getBuffer().toString();
    }
    finally {
      // Exceptions from close are swallowed so they cannot replace the value being returned.
      try { if (pw != null) pw.close(); } catch (Exception dummy) {}
    }
  }


  /** INITIALIZE AVAILABLE BASE CONNECTION element. */
  private void addBaseConnection(
    Element availableElement
  )
    throws JDBCServiceException
  {
    // Scans the direct children of one `available-base-connection` element. If `conn-name` or
    // `conn-class` appears twice, the last one wins.
    NodeList aChildNodeList = availableElement.getChildNodes();
    int intLen = aChildNodeList.getLength();
    String strConnName  = null;
    String strConnClass = null;

    for(int i = 0; i < intLen; i++) {
      if (aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
        continue;

      Element aElement = (Element) aChildNodeList.item(i);
      String strElementName = aElement.getNodeName();

      if (strElementName.equals("conn-name"))
        strConnName = XMLHelper.getChildText(aElement);
      else if (strElementName.equals("conn-class"))
        strConnClass = XMLHelper.getChildText(aElement);
    } // end of for

	// validate parameters
    if (StringHelper.evl(strConnName, null) == null)
      throw new JDBCServiceException("conn-name is empty.");
    // Both checks run before anything is stored, so a rejected element adds nothing to the map.
    // The exception still aborts `init`, with earlier settings already applied.
    if (StringHelper.evl(strConnClass, null) == null)
      throw new JDBCServiceException("conn-class is empty.");

    // set property
    m_ptBaseConn.setProperty(strConnName, strConnClass);
  }


  /** INITIALIZE AVAILABLE CONNECTION HANDLER element. */
  private void addConnectionHandler(
    Element availableElement
  )
    throws JDBCServiceException
  {
    // Same scan as `addBaseConnection`. Here only `conn-handler` is checked before storing, while
    // `help-page` and `conn-handler-type` are optional.
    NodeList aChildNodeList = availableElement.getChildNodes();
    int intLen = aChildNodeList.getLength();
    String strConnHandlerType= null;
    String strConnHandlerClass= null;
    String strHelpPage= null;

    for(int i = 0; i < intLen; i++) {
      if (aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
        continue;

      Element aElement = (Element) aChildNodeList.item(i);
      String strElementName = aElement.getNodeName();

      if (strElementName.equals("conn-handler"))
        strConnHandlerClass = XMLHelper.getChildText(aElement);
      else if (strElementName.equals("help-page"))
        strHelpPage = XMLHelper.getChildText(aElement);
      else if (strElementName.equals("conn-handler-type"))
        strConnHandlerType = XMLHelper.getChildText(aElement);
    } // end of for

	// validate parameters
    if (StringHelper.evl(strConnHandlerClass, null) == null)
      throw new JDBCServiceException("conn-handler is empty.");

    // set property
    m_ptConnHandler.setProperty(strConnHandlerClass, StringHelper.evl(strHelpPage, ""));
    // Writing both maps under the same class name keeps their key sets equal. A repeated class
    // name overwrites both entries.
    m_ptConnHandlerType.setProperty(strConnHandlerClass, StringHelper.evl(strConnHandlerType, ""));
  }
}
