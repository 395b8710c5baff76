/*
 * Holds the settings of one jdbc-service-config element: the connection handler class name, a
 * monitoring flag, time and row limits, and named connection parameters kept through the
 * superclass parameter methods. load fills these from a DOM element, and the private store writes
 * them back as indented XML in the same shape, so a stored config can be loaded again. The public
 * store and toString both go through that private writer, clone rebuilds a new instance through
 * the setters, and validation checks the name and handler without touching the database.
 */
package quarano.base.jdbc.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.jdbc.ConnectionHandler;
import quarano.base.jdbc.EditableJDBCServiceConfig;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultJDBCServiceConfig extends AbstractServiceConfig implements EditableJDBCServiceConfig {
	/**
	 * Tab depth of the root element when writing through the public store; toString uses depth 0
	 * instead.
	 */
	private static final int       DEFAULT_TAB_COUNT = 2;
	
	private String  m_strConnHandler  = null;			/* connection 를 관리할 class name */
	private boolean m_monitor  = false;  	/* moniotoring 대상 여부를 결정한다. */
	/**
	 * load also passes 100 as the fallback when the limit-time text is parsed, so a missing
	 * element and the constructor agree.
	 */
	private long    m_limitTime= 100;	 	/* 하나의 query(statement+sql)의 실행시간(ms) 기준 */
	private int     m_limitRow = 100;		/* row's count 기준 */
	
	/**
	 * Used by clone, which then sets the service element name itself through the setter.
	 */
	protected DefaultJDBCServiceConfig() {
		
	}
	public DefaultJDBCServiceConfig(String connName) {
		super(connName);
	}
	/**
	 * 현재의 JDBCService 가 모니터링 대상인지 결정하는 플래그를 반환한다.
	 * true 이면 모니터링 대상이 되고 false이면 모니터링 대상에서 제외가 된다.<br>
	 * default 값은 false이다.
	 * @return boolean 현재의 JDBCService 가 모니터링 대상인지 결정하는 플래그를 반환
	 */
	public boolean isMonitor() {
		return m_monitor;
	}
	/**
	 * 수행시간 기준값을 반환한다. 단위는 밀리세컨 단위이다.<br>
	 * default 값은 100이다.
	 * @return long 수행시간 기준값
	 */
	public long getLimitTime() {
		return m_limitTime;
	}
	/**
	 * row 수 기준값을 반환한다. default 값은 100이다.
	 * @return int row 수 기준값
	 */
	public int getLimitRow() {
		return m_limitRow;
	}

	public void setMonitor(boolean flag) {
		m_monitor = flag;
	}
	public void setLimitTime(long limitTime) {
		m_limitTime = limitTime;
	}
	public void setLimitRow(int limitRow) {
		m_limitRow = limitRow;
	}
	
	/**
	 * Attributes are read first, then each direct child element by name; unknown element names are
	 * ignored. A repeated scalar element such as limit-time overwrites the earlier value, while
	 * each conn-param block adds one more parameter.
	 */
	public void load(Element jdbcServiceConfigElement) throws JDBCServiceException {
		String strNodeName  = null;
		
		super.setServiceElementName(jdbcServiceConfigElement.getAttribute("name"));
		super.setDeploy(StringHelper.parseBoolean(jdbcServiceConfigElement.getAttribute("deploy"), false));
		super.setLoadOnStartup(StringHelper.parseInt(jdbcServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
		super.setVerbose(StringHelper.parseBoolean(jdbcServiceConfigElement.getAttribute("verbose"), false));
		setMonitor(StringHelper.parseBoolean(jdbcServiceConfigElement.getAttribute("monitor"), false));
		super.setLastModified(StringHelper.parseLong(jdbcServiceConfigElement.getAttribute("lastModified"), 0L));
		super.setTarget(StringHelper.evl(jdbcServiceConfigElement.getAttribute("target"), "*.*"));
		
		NodeList aChildList = jdbcServiceConfigElement.getChildNodes();
		for(int i = 0, intLen = aChildList.getLength(); i < intLen; i++) {
			// Skips text, whitespace and comment nodes between the elements.
			if(aChildList.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element aElement = (Element)aChildList.item(i);
			strNodeName = aElement.getNodeName();
			
			if(strNodeName.equals("log-type")) { 
				setLoggingType(XMLHelper.getChildText(aElement));
			} else if(strNodeName.equals("log-level")) { 
				setLogLevel(XMLHelper.getChildText(aElement));
			} else if(strNodeName.equals("log-location")) { 
				setLogLocation(XMLHelper.getChildText(aElement));
			} else if(strNodeName.equals("conn-handler")) { 
				setConnectionHandler(XMLHelper.getChildText(aElement));
			} else if(strNodeName.equals("limit-time")) { 
				setLimitTime(StringHelper.parseLong(XMLHelper.getChildText(aElement), 100L));
			} else if(strNodeName.equals("limit-row")) {
				setLimitRow(StringHelper.parseInt(XMLHelper.getChildText(aElement), 100));
			} else if(strNodeName.equals("conn-param")) { 
				// Reset for each conn-param block, so a name or value from an earlier block never
				// carries over; if param-name appears twice in one block, the last one wins.
				String strParamName  = null;
				String strParamValue = null;
				NodeList aParamList = aElement.getChildNodes();
				for(int k = 0, len = aParamList.getLength(); k < len; k++) {
					if(aParamList.item(k).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element aParamElement = (Element)aParamList.item(k);
					// Reusing strNodeName here is harmless because the outer else-if chain has
					// already been decided for this element.
					strNodeName = aParamElement.getNodeName();
					if(strNodeName.equals("param-name")) {
						strParamName = XMLHelper.getChildText(aParamElement).trim();
					} else if(strNodeName.equals("param-value")) {
						strParamValue = XMLHelper.getChildText(aParamElement).trim();
					}
				}
				
				// Values are trimmed before this check, so the whole load fails with an exception
				// rather than storing a half-filled parameter.
				if((StringHelper.evl(strParamName, null) == null) || (StringHelper.evl(strParamValue, null) == null)) {
					throw new JDBCServiceException("param-name, param-value must be not null.");
				} else {
					super.setParameter(strParamName, strParamValue);
				}
			} else if(strNodeName.equals("description")) {
				// An empty description element leaves any description already set unchanged.
				if(aElement.hasChildNodes()) {
					super.setDescription(XMLHelper.getChildText(aElement));
				}
			}
		}
	}
	public void store(OutputStream out) throws JDBCServiceException {
		// PrintStream does not throw IOException; it records an error flag instead, so checkError
		// after writing is the only way a failed write is reported to the caller.
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);
		store(ps, DEFAULT_TAB_COUNT);
		if(ps.checkError()) {
			throw new JDBCServiceException("could not write the jdbc-service-config.");
		}
	}
	/**
	 * 현재의 configuration 정보의 유효성을 점검한다.<br>
	 * connection name(jdbc-service-config 의 name속성) 는 null을 허용하지 않는다.<br>
	 * conn-handler(connection 을 관리할 class name) 는 null을 허용하지 안고 ConnectionHandler
	 * interface를 구현한  class의 name 이어야 한다.<br>
	 * @return String 아무 문제가 없을경우 null을 반환하고 문제가 있을경우 에러 메세지를 반환한다.
	 */
	public String validation() {
		// Checks run in order (name, handler present, handler class usable) and only the first
		// problem is returned; null means the config passed.
		if(getServiceElementName() == null) {
			return "connection name (jdbc-service-config name attribute value) must be not null.";
		}
		
		if(getConnectionHandler() == null) {
			return new StringBuffer("conn-handler must be not null. [").append(getServiceElementName()).append("]").toString();
		}
		
		try {
			// The handler check may load and instantiate the named class, so each reflection
			// failure is turned into its own message instead of being thrown.
			if(JDBCService.isConnectionHandler(getConnectionHandler())) {
				return null;
			} else {
				return new StringBuffer(getConnectionHandler()).append(" is not a ").append(ConnectionHandler.class.getName()).append(" interface implementation [").append(getServiceElementName()).append("]").toString();
			}
		} catch(ClassNotFoundException ex) {
			return new StringBuffer(getConnectionHandler()).append(" class is not found. [").append(getServiceElementName()).append("]").toString();
		} catch(InstantiationException ex2) {
			return new StringBuffer("Could not instanciate the ").append(getConnectionHandler()).append(". [").append(getServiceElementName()).append("]").toString();
		} catch(IllegalAccessException ex3) {
			return new StringBuffer("Could not access to the ").append(getConnectionHandler()).append(" class. [").append(getServiceElementName()).append("]").toString();
		}
	}
	/**
	 * "jdbc-service-config" 의 name 속성에 사용된 값.
	 */
	public String getConnectionName() {
		return super.getServiceElementName();
	}
	/**
	 * connection 을 관리할 class name 이다. quarano.base.jdbc.ConnectionHandler interface를
	 * 구현하는 클래스의 name을 설정하면 된다.
	 * @return String connection 을 관리할 class name
	 */
	public String getConnectionHandler() {
		return m_strConnHandler;
	}
	/**
	 * connection 을 관리할 class name 를 설정한다.
	 * @param connHandler connection 를 관리할 class name (quarano.base.jdbc.ConnectionHandler interface를 구현한 클래스 name)
	 */
	public void setConnectionHandler(String connHandler) {
		// Passes the value through StringHelper.evl with a null fallback, so the null checks in
		// validation and store see the normalized value.
		m_strConnHandler = StringHelper.evl(connHandler, null); 
	}
	/**
	 * Builds the copy field by field through the setters rather than with super.clone, so the new
	 * object shares no fields with this one by assignment.
	 */
	public Object clone() {
		DefaultJDBCServiceConfig aConfig = new DefaultJDBCServiceConfig();
		
		aConfig.setVerbose(getVerbose());
		aConfig.setMonitor(isMonitor());
		aConfig.setLimitTime(getLimitTime());
		aConfig.setLimitRow(getLimitRow());
		aConfig.setServiceElementName(getServiceElementName());
		aConfig.setDeploy(isDeploy());
		aConfig.setLoadOnStartup(getLoadOnStartup());
		aConfig.setLastModified(getLastModified());
		aConfig.setTarget(getTarget());
		aConfig.setConnectionHandler(getConnectionHandler());
		aConfig.setLoggingType(getLoggingType());
		aConfig.setLogLevel(getLogLevel());
		aConfig.setLogLocation(getLogLocation());
		aConfig.setDescription(getDescription());
		
		String strName = null;
		// Each parameter is set again on the new config by name, giving it its own parameter
		// entries.
		for(Enumeration en = super.parameterNames(); en.hasMoreElements(); ) {
			strName = (String)en.nextElement();
			aConfig.setParameter(strName, getParameter(strName));
		}
		return aConfig;
	}
	
	/**
	 * Produces the same XML as store but with no leading indentation; closing a
	 * ByteArrayOutputStream has no effect, so the ignored exception cannot hide a lost result.
	 */
	public String toString() {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			store(out, 0);
			return out.toString();
		} finally {
			try { if(out != null) { out.close(); } } catch(Exception ex) { }
		}
	}
	/**
	 * The root element is written at depth, its children at depth + 1 and the param-name and
	 * param-value lines at depth + 2; with depth 2 that gives tab levels 2, 3 and 4. verbose and
	 * monitor are written only when true, which matches load's false default when they are absent.
	 */
	private void store(OutputStream out, int depth) {
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);
		
		super.printTab(ps, depth);
		ps.print("<jdbc-service-config");
		ps.print(" name=\"");
		ps.print(super.getServiceElementName());
		ps.print("\"");
		ps.print(" deploy=\"");
		ps.print(super.isDeploy());
		ps.print("\"");
		ps.print(" loadOnStartup=\"");
		ps.print(super.getLoadOnStartup());
		ps.print("\"");
		if(super.getVerbose()) {
			ps.print(" verbose=\"true\"");
		}
		if(isMonitor()) {
			ps.print(" monitor=\"true\"");
		}
		ps.print(" lastModified=\"");
		ps.print(super.getLastModified());
		ps.print("\"");
		ps.print(" target=\"");
		ps.print(super.getTarget());
		ps.print("\"");
		ps.println(">");
		
		super.printLogSettings(ps, depth);
		
		// Omitted when null, so a config without a handler stores and loads back as null.
		if(getConnectionHandler() != null) {
			super.printTab(ps, depth + 1);
			ps.print("<conn-handler>");
			ps.print(getConnectionHandler());
			ps.println("</conn-handler>");
		}
		
		super.printTab(ps, depth + 1);
		ps.print("<limit-time>");
		ps.print(getLimitTime());
		ps.println("</limit-time>");
		
		super.printTab(ps, depth + 1);
		ps.print("<limit-row>");
		ps.print(getLimitRow());
		ps.println("</limit-row>");

		String strParamName = null;
		// Writes one conn-param block per parameter name, the form load reads back.
		for(Enumeration en = super.parameterNames(); en.hasMoreElements(); ) {
			strParamName = (String)en.nextElement();
			
			super.printTab(ps, depth + 1);
			ps.println("<conn-param>");
			
			super.printTab(ps, depth + 2);
			ps.print("<param-name>");
			// Parameter names, values and the description go through XMLHelper.normalize, while
			// name and target attributes are printed as they are.
			ps.print(XMLHelper.normalize(strParamName));
			ps.println("</param-name>");
			
			super.printTab(ps, depth + 2);
			ps.print("<param-value>");
			ps.print(XMLHelper.normalize(super.getParameter(strParamName)));		
			ps.println("</param-value>");
			
			super.printTab(ps, depth + 1);
			ps.println("</conn-param>");
		}
		
		if(super.getDescription() != null) {
			super.printTab(ps, depth + 1);
			ps.print("<description>");
			ps.print(XMLHelper.normalize(super.getDescription()));		
			ps.println("</description>");
		}
		
		super.printTab(ps, depth);
		// No trailing newline is written; flush pushes the text out even when the stream was
		// wrapped here.
		ps.print("</jdbc-service-config>");
		ps.flush();
	}
}
