package quarano.base.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import quarano.base.util.BaseEnumeration;
import quarano.base.util.BaseProperties;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ServiceEnvironment is an Environment which encapsulates the deploy information
 * of ServiceGroup.
 */

public class ServiceEnvironment
{
	static public final String RCS_ID = "$Id: ServiceEnvironment.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";

	static public final String RCS_REV = "$Revision: 1.2 $";

	static public final String BASE_SERVICE = "Base Service";

	static public final String FRONT_CONTROLLER = "Front Controller";

	static public final String USER_GROUP_MANAGER = "User & Group Manager";

	static public final String COMPONENT_WIZARD = "Component Wizard";

	static public final String COMPOSER = "Composer";

	static public final String SYSTEM_MANAGER = "System Manager";

	/** ServiceEnvironment singleton */
	static private ServiceEnvironment m_singleton = null;

	/** LinkedList all ServiceGroupName */
	private LinkedList m_lstServiceGroupName = null;

	/** Hashtable ServiceGroupName=ServiceGroup Map */
	private Hashtable m_htServiceGroup = null;

	/** Properties Service Class Name=ServiceGroupName Map */
	private Properties m_ptServiceClassGroupMap = null;

	/** Hashtable BaseProperties Map */
	private Hashtable m_htProp = null;

	private String m_config_base = null;

	/**
	 * Logs which JAXP implementation classes the factories resolve to, one line per factory or
	 * product. Any failure is only logged, so this never throws.
	 */
	private void showJAXP() {
		try {
			LogHelper.printlnDefaultOut("***********************************************************************************************");
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			LogHelper.printlnDefaultOut(new StringBuilder("javax.xml.parsers.DocumentBuilderFactory=")
					.append(domFactory.getClass().getName()).toString());
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			LogHelper.printlnDefaultOut(new StringBuilder("javax.xml.parsers.DocumentBuilder=")
					.append(domBuilder.getClass().getName()).toString());
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			LogHelper.printlnDefaultOut(new StringBuilder("javax.xml.parsers.SAXParserFactory=")
					.append(saxFactory.getClass().getName()).toString());
			SAXParser saxPar = saxFactory.newSAXParser();
			LogHelper.printlnDefaultOut(
					new StringBuilder("javax.xml.parsers.SAXParser=").append(saxPar.getClass().getName()).toString());
			TransformerFactory transFactory = TransformerFactory.newInstance();
			LogHelper.printlnDefaultOut(new StringBuilder("javax.xml.transform.TransformerFactory=")
					.append(transFactory.getClass().getName()).toString());
			Transformer aTransformer = transFactory.newTransformer();
			LogHelper.printlnDefaultOut(new StringBuilder("javax.xml.transform.Transformer=")
					.append(aTransformer.getClass().getName()).toString());
			LogHelper.printlnDefaultOut(
					"***********************************************************************************************");
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	/**
	 * Constructor. This constructor can not use by out of class.
	 */
	private ServiceEnvironment()
	{
	}

	/**
	 * Initializes the ServiceGroup list and maps and loads the BaseProperties.<br>
	 * Each deployed ServiceGroup is created and initialized from its element in
	 * "service.xml".
	 */
	public void init()
	{
		// One variable holds both resource streams in turn, so the finally block closes whichever
		// one is still open.
		InputStream in = null;
		try {
			// The collections are rebuilt on every call, so calling init again drops all groups
			// and properties loaded before.
			m_lstServiceGroupName = new LinkedList();
			m_htServiceGroup = new Hashtable();
			m_ptServiceClassGroupMap = new Properties();
			m_htProp = new Hashtable();
			in = getClass().getResourceAsStream("/META-INF/properties/index.properties");
			// A missing index.properties is only logged and service.xml is still read. In that
			// case no BaseProperties are registered.
			if( in != null )
			{
				Properties pt = new Properties();
				pt.load(in);
				loadBaseProperties(pt);
				in.close();
				// Set to null so the finally block does not close this stream a second time.
				in= null;
			} else {
				LogHelper.printlnDefaultOut("/META-INF/properties/index.properties not founded");
			}
			
			DocumentBuilderFactory aDocFactory = DocumentBuilderFactory.newInstance();
			aDocFactory.setValidating(false);
			aDocFactory.setIgnoringComments(true);
			aDocFactory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder aDocBuilder = aDocFactory.newDocumentBuilder();
			in = getClass().getResourceAsStream("/META-INF/service.xml");
			// If /META-INF/service.xml is not on the classpath, in is null and parse throws
			// IllegalArgumentException, which none of the catch blocks below handle.
			Document aDoc = aDocBuilder.parse(in);
			NodeList aChildNodeList = aDoc.getDocumentElement().getChildNodes();
			int intLen = aChildNodeList.getLength();
			for( int i = 0; i < intLen; i++ )
			{
				// Only element children are groups. Text and comment nodes between them are
				// skipped.
				if( aChildNodeList.item(i).getNodeType() == Element.ELEMENT_NODE ) {
					Element aServiceGroupElement = (Element)aChildNodeList.item(i);
					// A group is created only when "deploy" parses as true, with false given as
					// the fallback, so a missing attribute skips the group.
					if( StringHelper.parseBoolean(aServiceGroupElement.getAttribute("deploy"), false) )
					{
						ServiceGroup aServiceGroup = ServiceFactory.createServiceGroup(aServiceGroupElement.getAttribute("class"));
						aServiceGroup.init(aServiceGroupElement);
						// The list keeps document order. With a duplicate group name the list
						// holds it twice, while the Hashtable keeps only the last group.
						m_lstServiceGroupName.add(aServiceGroup.getServiceGroupName());
						m_htServiceGroup.put(aServiceGroup.getServiceGroupName(), aServiceGroup);
						Enumeration en = aServiceGroup.serviceClassNames();
						while(en.hasMoreElements())
						{
							// A service class listed by several groups maps to the group processed
							// last.
							m_ptServiceClassGroupMap.setProperty((String)en.nextElement()
																					,aServiceGroup.getServiceGroupName());
						}
					}
				}
			}
		} catch (IOException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		} catch (ParserConfigurationException e ) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		} catch (SAXException e ) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		} catch (ServiceException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * BaseProperties load from configure file.
	 * Entries whose configure file is not founded are skipped.
	 * 
	 * @param Properties
	 * @exception IOException
	 *              if configure file can not be read.
	 */
	private void loadBaseProperties(Properties pt) throws IOException
	{
		// Each key is the name the loaded BaseProperties is stored under. Its value names a file
		// under /META-INF/properties/.
		Enumeration en = pt.propertyNames();
		while(en.hasMoreElements())
		{
			InputStream in = null;
			try {
				String strName = (String)en.nextElement();
				// value is "file[,encoding]"
				String[] arr = StringHelper.split(pt.getProperty(strName), ',');
				// A leading '/' is stripped so the path stays relative to /META-INF/properties/.
				if(arr[0].charAt(0) == '/') {
					arr[0] = arr[0].substring(1);
				}
				in = getClass().getResourceAsStream(new StringBuffer("/META-INF/properties/").append(arr[0]).toString());
				if(in == null)
				{
					// A missing file skips only this key. The finally block still runs with in ==
					// null.
					continue;
				}
				BaseProperties baseProp = new BaseProperties();
				baseProp.load(new InputStreamReader(in, (arr.length == 2)?arr[1]:"8859_1"));
				m_htProp.put(strName, baseProp);
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Accesses the ServcieEnvironment.
	 * 
	 * @return ServiceEnvironment
	 */
	static public ServiceEnvironment getInstance()
	{
		// This only creates the instance. init must be called before any lookup, or the
		// collections are still null.
		if( m_singleton == null )
		{
			synchronized( ServiceEnvironment.class )
			{
				if( m_singleton == null )
				{
					m_singleton = new ServiceEnvironment();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * Returns true if BasePropertyTable contains the key of Parameter.
	 * 
	 * @return boolean
	 * @param String
	 *          key of BaseProperties.
	 */
	public boolean hasBaseProperties(String propName)
	{
		return m_htProp.containsKey(propName);
	}

	/**
	 * Returns an Enumeration of the BaseProperties keys in the BasePropertyTable.
	 * 
	 * @return Enumeration
	 */
	public Enumeration basePropertyNames()
	{
		return m_htProp.keys();
	}

	/**
	 * Returns the BaseProperties registered under the specified name.
	 * 
	 * @return BaseProperties
	 * @param Name
	 *          property key.
	 */
	public BaseProperties getBaseProperties(String propName)
	{
		return (BaseProperties)m_htProp.get(propName);
	}

	/**
	 * Returns true if LinkedList contains the ServiceGroup name of Parameter.
	 * 
	 * @return boolean
	 * @param String
	 *          ServiceGroup name.
	 */
	public boolean hasServiceGroup(String serviceGroupName)
	{
		return m_lstServiceGroupName.contains(serviceGroupName);
	}

	/**
	 * Returns an Enumeration of the ServiceGroup names in the LinkedList.
	 * 
	 * @return Enumeration ServiceGroup names Enumeration.
	 */
	public Enumeration serviceGroupNames()
	{
		// Names come back in the order their groups appear in service.xml.
		return new BaseEnumeration(m_lstServiceGroupName.iterator());
	}

	/**
	 * Returns the ServiceGroup name corresponding to "service class name".
	 * 
	 * @return String
	 * @param serviceClassName
	 *          service class name
	 */
	public String getServiceGroupName(String serviceClassName)
	{
		// Returns null for a class name no deployed group lists.
		return m_ptServiceClassGroupMap.getProperty(serviceClassName);
	}

	/**
	 * Returns the ServiceGroup corresponding to ServiceGroup name.
	 * 
	 * @return ServiceGroup
	 * @param String
	 *          ServiceGroup name.
	 */
	public ServiceGroup getServiceGroupByServiceGroupName(String serviceGroupName)
	{
		return (ServiceGroup)m_htServiceGroup.get(serviceGroupName);
	}

	/**
	 * Returns the ServiceGroup corresponding to "service class name".
	 * 
	 * @return ServiceGroup
	 * @param serviceClassName the service class name.
	 */
	public ServiceGroup getServiceGroupByServiceClassName(String serviceClassName)
	{
		// After init, an unknown class name raises IllegalArgumentException instead of yielding a
		// null group.
		if( m_ptServiceClassGroupMap != null && 
				!m_ptServiceClassGroupMap.containsKey(serviceClassName)) {
			throw new IllegalArgumentException(new StringBuffer((serviceClassName))
							.append("'s service definition is not foud.").toString());
		}
		return getServiceGroupByServiceGroupName(getServiceGroupName(serviceClassName));
	}
	
	/**
	 * Returns the ServiceDefinition corresponding to "service class name".
	 * 
	 * @param serviceClassName
	 *          service class name
	 * @return ServiceDefinition
	 */
	public ServiceDefinition getServiceDefinition(String serviceClassName)
	{
		// An unknown class name fails in getServiceGroupByServiceClassName before the group is
		// asked for its definition.
		return getServiceGroupByServiceClassName(serviceClassName).getServiceDefinitionByServiceClassName(serviceClassName);
	}
}
