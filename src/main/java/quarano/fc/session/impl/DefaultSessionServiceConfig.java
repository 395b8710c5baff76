/*
 * Holds one session service config: the flags for attribute modification and replication, the
 * session location, and a table mapping element names to the class names their session values may
 * take. load fills it from a session-service-config DOM element, and store writes the same
 * structure back as XML text; toString reuses store with no indent. The running instance and
 * domain come from system properties, while the using domain and instance are split out of the
 * inherited target string. isAttribute checks a value against the element table by loading the
 * registered class name, and both isSessionAttribute overloads answer from that table.
 */
package quarano.fc.session.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;
import quarano.fc.session.EditableSessionServiceConfig;
import quarano.fc.session.SessionServiceException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultSessionServiceConfig extends AbstractServiceConfig implements EditableSessionServiceConfig {

	/**
	 * <code>RCS ID [$Id: $]</code>
	 */
	public static final String RCS_ID = "$Id: $";

	/**
	 * <code>RCS Revision [$Revision: $]</code>
	 */
	public static final String RCS_REV = "$Revision: $";

	/**
	 * Indent depth used by the public store(OutputStream); toString passes depth 0 instead.
	 */
	private final static int DEFAULT_TAB_COUNT = 2;

	/*********************************************************
	 * Private Variable
	 *********************************************************/
	private String m_currentInstanceId;
	private String m_currentDomain;
	private boolean m_attributeModification;
	private String m_location;
	private boolean m_replication;
	/**
	 * Maps element name to class name, both as strings read from session-element-param; getType
	 * casts each value to String, so only strings belong here.
	 */
	private Hashtable m_element = new Hashtable();

	private String m_description;
	/**
	 * Holds the description; setDescription stores it trimmed and keeps the previous value on null
	 * or blank input.
	 */
	private String m_strDesc;

	/**
	 * Instance and domain come from the quarano.Server and quarano.Domain system properties and are
	 * null when these are not set.
	 */
	protected DefaultSessionServiceConfig() {
		m_currentInstanceId = System.getProperty("quarano.Server");
		m_currentDomain = System.getProperty("quarano.Domain");
	}


	/**
	 * 현재 실행중인 Instance Id 를 반환
	 *
	 * @return String
	 */
	public String getCurrentInstanceId() {
		return m_currentInstanceId;
	}

	/**
	 * 현재 실행중인 domain 를 반환
	 *
	 * @return String
	 */
	public String getCurrentDomain() {
		return m_currentDomain;
	}

	/**
	 * 현재 접속되 있는 도메인 정보를 반환
	 *
	 * @return String
	 */
	public String getUsingDomain() {
		// The target has the form domain.instance and is split at the first dot, so the default
		// *.* gives * here. A target without a dot makes indexOf return -1 and substring throw
		// StringIndexOutOfBoundsException.
		String target = getTarget();
		return target.substring(0, target.indexOf("."));
	}

	/**
	 * 현재 접속되 있는 Instance 정보를 반환
	 *
	 * @return String
	 */
	public String getUsingInstance() {
		// Everything after the first dot: for a.b.c this gives b.c, while getUsingDomain gives a.
		// Without a dot, indexOf returns -1, so the whole target comes back.
		String target = getTarget();
		return target.substring(target.indexOf(".") + 1, target.length());
	}

	/**
	 * Session Attribute 의 수정이 가능한지 여부를 반환
	 *
	 * @return boolean
	 */
	public boolean isAttributeModificate() {
		return m_attributeModification;
	}

	public void setAttributeModification(boolean attributeModification) {
		m_attributeModification = attributeModification;
	}

	/**
	 * session target 의 위치를 반환 (session 에 등록될 사용자의 고유키 위치)
	 *
	 * @return String
	 */
	public String getLocation() {
		return m_location;
	}

	public void setLocation(String location) {
		m_location = location;
	}

	/**
	 * Session 을 다른 인스턴스에도 복제하는지 여부를 반환
	 *
	 * @return boolean
	 */
	public boolean isReplicate() {
		return m_replication;
	}

	public void setReplication(boolean replication) {
		m_replication = replication;
	}

	/**
	 * 새로운 in memory element 를 생성
	 */
	public void newElement() {
		// Replaces the table rather than clearing it, so a table obtained earlier through
		// getElements, or shared with a clone, keeps its entries.
		m_element = new Hashtable();
	}

	/**
	 * session 에 등록할 수 있는 element 들의 리스트를 반환
	 *
	 * @return Hashtable
	 */
	public Hashtable getElements() {
		// Returns the live table, so changes the caller makes alter this config.
		return m_element;
	}

	public void setElements(Hashtable elements) {
		m_element = elements;
	}

	/**
	 * session 에 등록할 수 있는 element 의 name 리스트를 반환
	 *
	 * @return Enumeration
	 */
	public Enumeration getElementNames() {
		return m_element.keys();
	}

	/**
	 * A second call with the same name replaces the earlier type.
	 */
	public void setElement(String name, String type) {
		m_element.put(name, type);
	}

	/**
	 * element 에 type 를 반환
	 *
	 * @param name
	 * @return String
	 */
	public String getType(String name) {
		// Returns null for a name that is not registered.
		return (String) m_element.get(name);
	}

	/**
	 * element 를 삭제
	 *
	 * @param name
	 */
	public void remove(String name) {
		m_element.remove(name);
	}

	/**
	 * 해당 name에 대하여 session attribute 가 존재하는지 여부를 반환
	 *
	 * @param name
	 * @return boolean
	 */
	public boolean isAttribute(String name) {
		if (m_element.containsKey(name)) {
			return true;
		}
		// Only misses are logged, through LogHelper's default output.
		LogHelper.printlnDefaultOut("SessionServiceConfig isAttribute(" + name + ")=false");
		return false;
	}

	/**
	 * 현재 config object 에 등록된 값과 비교하여 같은 산출물인지 비교
	 *
	 * @param obj
	 * @return boolean
	 */
	public boolean isAttribute(String name, Object obj) throws SessionServiceException {

		// Unknown names give false. Otherwise the registered type name is loaded with
		// Class.forName, and a name that cannot be loaded becomes a SessionServiceException.
		if (isAttribute(name)) {
			try {
				boolean result = true;
				Class test = Class.forName((String) m_element.get(name));
				// A registered primitive type accepts any value with no further check.
				if (test.isPrimitive()) {
					return result;
				} else {
					// obj must be non-null here, or getClass throws NullPointerException.
					Class objClass = obj.getClass();
					// For arrays only element 0 is checked: with type java.lang.String, a String[]
					// {"a"} passes. An empty array makes Array.get throw
					// ArrayIndexOutOfBoundsException.
					if (objClass.isArray()) {
						result = test.isInstance(Array.get(obj, 0));
					} else {
						result = test.isInstance(obj);
					}
				}
				return result;
			} catch (ClassNotFoundException e) {
				throw new SessionServiceException(e);
			}
		}
		return false;
	}

	/**
	 * The answer comes from the registered element table alone; quaranoKey is not consulted.
	 */
	public boolean isSessionAttribute(Hashtable quaranoKey, String attributeName)
		throws SessionServiceException {

		if (isAttribute(attributeName)) {
			return true;
		}

		return false;
	}

	/**
	 * Answers from isAttribute(attributeName, attributeValue) alone, again without reading
	 * quaranoKey.
	 */
	public boolean isSessionAttribute(Hashtable quaranoKey, String attributeName, Object attributeValue)
		throws SessionServiceException {

		if (isAttribute(attributeName, attributeValue)) {
			return true;
		}

		return false;
	}

	public String getDescription() {
		return m_strDesc;
	}

	public void setDescription(String desc) {
		if (desc == null || desc.trim().equals("")) {
			return;
		}
		m_strDesc = desc.trim();
	}

	/**
	 * @param envName
	 */
	public DefaultSessionServiceConfig(String envName) {
		// Runs the no-argument constructor first so the system-property values are set, then
		// records envName as the service element name.
		this();
		setEnvironmentName(envName);
	}

	/**
	 * Copies each inherited setting and parameter into a new config. The element table is shared,
	 * not copied, so setElement or remove on either config shows in both until one of them calls
	 * newElement. The copy reads instance and domain from the system properties afresh.
	 */
	public Object clone() {
		DefaultSessionServiceConfig aConfig = new DefaultSessionServiceConfig();
		aConfig.setVerbose(this.getVerbose());
		aConfig.setServiceElementName(this.getServiceElementName());
		aConfig.setDeploy(this.isDeploy());
		aConfig.setLoadOnStartup(this.getLoadOnStartup());
		aConfig.setLastModified(this.getLastModified());
		aConfig.setTarget(this.getTarget());

		aConfig.setLoggingType(this.getLoggingType());
		aConfig.setLogLevel(this.getLogLevel());
		aConfig.setLogLocation(this.getLogLocation());

		aConfig.setAttributeModification(this.isAttributeModificate());
		aConfig.setLocation(this.getLocation());
		aConfig.setReplication(this.isReplicate());
		aConfig.setElements(this.getElements());

		aConfig.setDescription(this.getDescription());

		String strName;
		Enumeration en = super.parameterNames();
		while (en.hasMoreElements()) {
			strName = (String) en.nextElement();
			aConfig.setParameter(strName, this.getParameter(strName));
		}

		return aConfig;
	}

	/**
	 * Reads the attributes first, using the StringHelper fallbacks false, DEFAULT_LOAD_ON_STARTUP,
	 * 0 and *.*. It then reads the child elements in document order. A repeated child of the same
	 * kind overwrites the earlier value, except session-element-param, which adds one table entry
	 * each time.
	 */
	public void load(Element sessionServiceConfigElement) throws SessionServiceException {

		//instance-service-config의 name
		super.setServiceElementName(sessionServiceConfigElement.getAttribute("name"));
		//instance-service-config의 deploy
		super.setDeploy(StringHelper.parseBoolean(sessionServiceConfigElement.getAttribute("deploy"), false));
		//instance-service-config의 loadOnStartup
		super.setLoadOnStartup(StringHelper.parseInt(sessionServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
		//instance-service-config의 verbose
		super.setVerbose(StringHelper.parseBoolean(sessionServiceConfigElement.getAttribute("verbose"), false));
		//instance-service-config의 lastModified
		super.setLastModified(StringHelper.parseLong(sessionServiceConfigElement.getAttribute("lastModified"), 0));
		//instance-service-config의 target
		super.setTarget(StringHelper.evl(sessionServiceConfigElement.getAttribute("target"), "*.*"));

		//Child Parsing
		NodeList aChildList = sessionServiceConfigElement.getChildNodes();
		int intLen = aChildList.getLength();
		for (int i = 0; i < intLen; i++) {
			//Element Node(Tag) 이면
			if (aChildList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element sessionElement = (Element) aChildList.item(i);
				String nodeName = sessionElement.getNodeName();
				if (nodeName.equals("log-type")) {
					setLoggingType(XMLHelper.getChildText(sessionElement));
				} else if (nodeName.equals("log-level")) {
					setLogLevel(XMLHelper.getChildText(sessionElement));
				} else if (nodeName.equals("log-location")) {
					setLogLocation(XMLHelper.getChildText(sessionElement));
				} else if (nodeName.equals("session-attribute-modification")) {
					// The text is trimmed before parsing, and true is passed to parseBoolean as
					// the fallback; session-replication is read the same way.
					setAttributeModification(StringHelper.parseBoolean(XMLHelper.getChildText(sessionElement).trim(), true));
				} else if (nodeName.equals("session-location")) {
					setLocation(XMLHelper.getChildText(sessionElement));
				} else if (nodeName.equals("session-replication")) {
					setReplication(StringHelper.parseBoolean(XMLHelper.getChildText(sessionElement).trim(), true));
				} else if (nodeName.equals("session-element-param")) {

					// Both values reset for each session-element-param; if param-name or
					// param-type appears twice, the last one wins.
					String strParamName = null;
					String strParamValue = null;

					NodeList aParamList = sessionElement.getChildNodes();
					int len = aParamList.getLength();
					for (int k = 0; k < len; k++) {

						//Element Node(Tag) 이면
						if (aParamList.item(k).getNodeType() == Node.ELEMENT_NODE) {
							Element aParamElement = (Element) aParamList.item(k);
							String paramName = aParamElement.getNodeName();

							if (paramName.equals("param-name")) {
								strParamName = XMLHelper.getChildText(aParamElement).trim();
							} else if (paramName.equals("param-type")) {
								strParamValue = XMLHelper.getChildText(aParamElement).trim();
							}
						}

					}

					// A param lacking either child stops the whole load with an exception;
					// settings and elements read from earlier children stay in place.
					if (StringHelper.evl(strParamName, null) == null || StringHelper.evl(strParamValue, null) == null) {
						throw new SessionServiceException("param-name, param-type must be not null.");
					}
					setElement(strParamName, strParamValue);
				} else if (nodeName.equals("description")) {
					// An empty description element is skipped, so no text is read from a node
					// without children.
					if (sessionElement.hasChildNodes()) {
						setDescription(XMLHelper.getChildText(sessionElement));
					}
				}

			}
		}

	}

	public void store(OutputStream out) throws SessionServiceException {
		this.store(out, DEFAULT_TAB_COUNT);
	}

	/**
	 * Returns an error message, or null when the config passes; only a missing name is checked.
	 */
	public String validation() {

		if (this.getServiceElementName() == null) {
			return "environment name (instance-service-config name) must be not null.";
		}

		return null;
	}

	public String getEnvironmentName() {
		return super.getServiceElementName();
	}

	private void setEnvironmentName(String envName) {
		super.setServiceElementName(envName);
	}

	/**
	 * Returns a shallow copy of the parameters, while getParameter returns the live Properties
	 * object.
	 */
	public Properties getEnvironment() {
		return (Properties) m_ptParam.clone();
	}

	public Properties getParameter() {
		return m_ptParam;
	}

	public String toString() {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// store at depth 0 writes the XML with no leading indent; the buffer is turned into
			// text with the platform default charset.
			this.store(out, 0);
			return out.toString();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignore) {
			}
		}
	}

	private void store(OutputStream out, int depth) {

		// Wraps a plain stream in an autoflushing PrintStream; the stream is not closed here, so
		// the caller keeps ownership.
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out, true);

		super.printTab(ps, depth);

		ps.print("<session-service-config");
		ps.print(" name=\"");
		ps.print(super.getServiceElementName());
		ps.print("\"");

		// deploy and verbose are left out when false, while loadOnStartup, lastModified and target
		// are always written.
		if (super.isDeploy())
			ps.print(" deploy=\"true\"");
		ps.print(" loadOnStartup=\"");
		ps.print(super.getLoadOnStartup());
		ps.print("\"");
		if (super.getVerbose())
			ps.print(" verbose=\"true\"");
		ps.print(" lastModified=\"");
		ps.print(super.getLastModified());
		ps.print("\"");

		ps.print(" target=\"");
		ps.print(super.getTarget());
		ps.print("\"");

		ps.println(">");

		super.printLogSettings(ps, depth);

		super.printTab(ps, depth + 1);
		ps.print("<session-attribute-modification>");
		ps.print(isAttributeModificate());
		ps.println("</session-attribute-modification>");

		super.printTab(ps, depth + 1);
		ps.print("<session-location>");
		ps.print(getLocation());
		ps.println("</session-location>");

		super.printTab(ps, depth + 1);
		ps.print("<session-replication>");
		ps.print(isReplicate());
		ps.println("</session-replication>");

		String strParamName;
		// Writes one session-element-param block per element, in Hashtable enumeration order,
		// which need not match the order the elements were loaded in.
		Enumeration en = getElementNames();
		while (en.hasMoreElements()) {
			strParamName = (String) en.nextElement();
			super.printTab(ps, depth + 1);
			ps.println("<session-element-param>");

			super.printTab(ps, depth + 2);
			ps.print("<param-name>");
			ps.print(XMLHelper.normalize(strParamName));
			ps.println("</param-name>");

			super.printTab(ps, depth + 2);
			ps.print("<param-type>");
			ps.print(getType(strParamName));
			ps.println("</param-type>");

			super.printTab(ps, depth + 1);
			ps.println("</session-element-param>");
		}

		// Left out when no description was set, since setDescription ignores blank text.
		if (this.getDescription() != null) {
			super.printTab(ps, depth + 1);
			ps.print("<description>");
			// Only the description and the param names pass through XMLHelper.normalize; other
			// values are printed as they are.
			ps.print(XMLHelper.normalize(getDescription()));
			ps.println("</description>");
		}

		super.printTab(ps, depth);
		ps.println("</session-service-config>");

	}
}
