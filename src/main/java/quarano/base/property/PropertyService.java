/*
 * Exposes a process-wide singleton that builds one editable property context from the service
 * definition registered under its class name, then fills that context either from an XML element
 * or from a sync map. Both init paths sort configs with ServiceConfigComparator and register each
 * one with the context. The XML path deploys or preloads repositories, while the sync path only
 * marks elements deployed and copies repository data in. The service counts as initialized once a
 * name is set, and store, destroy and getServiceContext throw before that. The lookup helpers at
 * the end go through the context's StringRepository for a named element and log or swallow
 * UndeployedPropertyServiceException, returning null or the caller's default.
 */
package quarano.base.property;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.repository.StringRepository;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 고정된 텍스트는 프로그램 작성 환경에 모아 두고 실행 시점에 외부에서 수정할 수 있는 속성파일이다. 
 * 그리고 개발자는 이 속성파일을 읽는 것만으로도 속성파일의 존재를 인식할 수 있도록 하며 가져오는 속성파일의 
 * 내용은 속성 이름 별로 모여있어야 하고 각각의 속성 이름은 속성 값들을 식별하기 위한 이름이다. 
 * 개발자는 원하는 속성 이름을 주어 값들을 가져온다.
 */
public class PropertyService	implements	Service
{
	public static final String	RCS_ID = "$Id: PropertyService.java,v 1.2 2017/08/10 07:23:03 devuser Exp $";
	public static final String	RCS_REV = "$Revision: 1.2 $";

	/** Singleton instance */
	private static volatile PropertyService	m_singleton = null;

	/** Property Service context */
	private EditablePropertyServiceContext	m_ctx = null;

	/** This service name */
	private String	m_strServiceName = null;
	
	/**
	 * PropertyService.getInstance() 메서드를 사용하도록 한다.
	 */
	private PropertyService()
	{
		// The definition is looked up by this class's name, so one must be registered in
		// ServiceEnvironment before the first getInstance call, and it must be a
		// PropertyServiceDefinition for the cast to succeed.
		PropertyServiceDefinition	aDef = (PropertyServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(getClass().getName());

		// The context class comes from the definition and must implement
		// EditablePropertyServiceContext, because every later call on m_ctx relies on this cast.
		m_ctx = (EditablePropertyServiceContext)ServiceFactory.createServiceContext(aDef.getServiceContextClass());

		m_ctx.setServiceName(aDef.getServiceName());
		m_ctx.setServiceDefinition(aDef);
	}

	/**
	 * 동기화를 위한 synchronized block을 사용하는 Singleton 패턴으로 인스턴스를 생성한다.
	 * @return Service의 인스턴스를 반환한다.
	 */
	public static PropertyService	getInstance()
	{
		// The first, unlocked check avoids synchronizing once the instance exists. The second
		// check inside the lock stops two threads that both saw null from each building a context.
		// The field is volatile so a thread that skips the lock sees a fully constructed instance.
		if (m_singleton == null)
		{
			synchronized(PropertyService.class)
			{
				if (m_singleton == null)
				{
					m_singleton = new PropertyService();
				}
			}
		}

		return m_singleton;
	}

	/** @see Service#getVerbose() */
	public boolean	getVerbose()
	{
		return m_ctx.getVerbose();
	}

	/** @see Service#isInitialized() */
	public boolean	isInitialized()
	{
		// Initialization is tracked only by the name. Both init overloads set it before doing
		// anything else, and destroy clears it.
		if (m_strServiceName != null)
		{
			return true;
		}

		return false;
	}

	/** @see Service#init(String,Element) */
	public void	init(	String	strServiceName,
						Element	property)
		throws PropertyServiceException
	{
		try
		{
			// Only this XML-based init rejects a second call. The sync-based init below sets the
			// name without this check.
			if (isInitialized() == true)
			{
				throw new PropertyServiceException(strServiceName + " is already initialized.");
			}

			// The name is set before the null check below, so init with a null element still
			// leaves the service initialized, with no configs registered. StringHelper.evl
			// supplies the fallback name.
			m_strServiceName = StringHelper.evl(strServiceName, "Property Service");

			if (property == null)
			{
				return;
			}

			//
			// Verbose Mode 초기화
			//
			m_ctx.setVerbose(StringHelper.parseBoolean(property.getAttribute("verbose"), false));

			//
			// default Service Element Name 초기화
			//
			if (property.hasAttribute("defaultElement"))
			{
				// When the attribute is absent, setDefaultElement is not called at all.
				m_ctx.setDefaultElement(property.getAttribute("defaultElement"));
			}

			//
			// Property Repository Service Element 초기화
			//
			NodeList	aNodeList = property.getElementsByTagName("property-service-config");
			int			intLen = aNodeList.getLength();
			LinkedList	lst = new LinkedList();

			PropertyServiceDefinition	aDef = (PropertyServiceDefinition)m_ctx.getServiceDefinition();

			SyncMgr			mgr;
			EditablePropertyServiceConfig	aNewConfig;
			PropertyServiceConfig	aConfig;

			mgr = SyncMgr.getInstance();

			// Each property-service-config descendant becomes a new config object of the
			// definition's config class, loaded from that element.
			for (int	i = 0; i < intLen; i++)
			{
				aNewConfig = (EditablePropertyServiceConfig)ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());

				aNewConfig.load((Element)aNodeList.item(i));

				// An admin instance keeps every config; otherwise only configs whose target
				// SyncMgr accepts are kept, so the rest are never registered.
				if (mgr.isQuaranoAdmin())
				{
					lst.add(aNewConfig);
				}
				else if (mgr.isTarget(aNewConfig.getTarget()) == true)
				{
					lst.add(aNewConfig);
				}
			}

			// Sorting before registration makes the comparator decide the order in which
			// repositories are deployed or preloaded.
			Collections.sort(lst, new ServiceConfigComparator());

			for (int	i = 0; i < lst.size(); i++)
			{
				aConfig = (PropertyServiceConfig)lst.get(i);

				// Every kept config is registered with the context, including those that are
				// neither deployed nor preloaded.
				m_ctx.setServiceConfig(aConfig);

				// Deploy takes precedence: a config marked both deploy and preLoad is only
				// deployed, and a config with neither flag is registered but not loaded here.
				if (aConfig.isDeploy())
				{
					m_ctx.deployServiceElement(aConfig.getServiceElementName());
				}
				else if (aConfig.isPreLoad())
				{
					m_ctx.loadRepository(aConfig.getServiceElementName());
				}
			}

			if (getVerbose() == true)
			{
				LogHelper.printlnDefaultOut(" [ QUARANO " + m_strServiceName + " initialized ]");
			}
		}
		catch(PropertyServiceException e)
		{
			// Rethrown unchanged. Any other ServiceException is rewrapped below, keeping its
			// message and root cause.
			throw e;
		}
		catch(ServiceException e)
		{
			throw new PropertyServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/** @see Service#init(String,Hashtable) */
	public void	init(	String		strServiceName,
						Hashtable	syncList)
		throws PropertyServiceException
	{
		try
		{
			m_strServiceName = StringHelper.evl(strServiceName, "Property Service");

			// A null map leaves the service named, and therefore initialized, with nothing synced.
			if (syncList == null)
			{
				return;
			}

			//
			// Verbose Mode 초기화
			//
			m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));

			//
			// default Property Repository Service Element Name 초기화
			//
			if (syncList.get("defaultElement") != null)
			{
				m_ctx.setDefaultElement((String)syncList.get("defaultElement"));
			}

			//
			// Property Repository Service Element 초기화
			//
			LinkedList	lst = (LinkedList)syncList.get("repository-service-config");

			// The map must carry a LinkedList under this key. Collections.sort reorders it in
			// place, so the caller's list is changed.
			Collections.sort(lst, new ServiceConfigComparator());

			int			i;

			PropertyServiceConfig	aConfig;

			for (i = 0; i < lst.size(); i++)
			{
				aConfig = (PropertyServiceConfig)lst.get(i);

				// On this path, target filtering happens after sorting, and there is no admin
				// exception as in the XML path.
				if (SyncMgr.getInstance().isTarget(aConfig.getTarget()) == false)
				{
					continue;
				}

				m_ctx.setServiceConfig(aConfig);

				// Elements are only marked deployed, not deployed or loaded. Their contents come
				// from the repository map set after the loop.
				m_ctx.setDeployed(aConfig.getServiceElementName());

				if (aConfig.isDeploy() == true)
				{
					// For deploy configs, a logger is attached by element name instead of
					// performing a new deployment.
					m_ctx.setLogger(aConfig.getServiceElementName());
				}
			}

			//
			// PropertyRepository 초기화
			//
			m_ctx.setRepositoryData((Hashtable)syncList.get("repository"));

			// Repository contents and listener data are taken from the sync map only after every
			// accepted config has been registered.
			m_ctx.setRepositoryListenerData((Hashtable)syncList.get("repositoryListener"));
		}
		catch(PropertyServiceException e)
		{
			throw e;
		}
		catch(ServiceException e)
		{
			throw new PropertyServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/** @see Service#sync(Hashtable) */
	public Hashtable	sync(	Hashtable	syncList)
		throws PropertyServiceException
	{
		// Delegates directly to the context with no initialization check.
		return m_ctx.syncConfig(syncList);
	}

	/** @see Service#store(OutputStream) */
	public void	store(	OutputStream	out)
		throws PropertyServiceException
	{
		try
		{
			if (isInitialized() == false)
			{
				throw new NotInitializedServiceException("Property service is not initialized.");
			}

			// When there are no elements, only an empty property-service element pair is written.
			// No defaultElement attribute or verbose logging appears.
			if (m_ctx.getServiceElementCount() == 0)
			{
				// Reuses out when it is already a PrintStream; otherwise it wraps out with
				// autoflush enabled.
				PrintStream	ps = (out instanceof PrintStream)?(PrintStream)out : new PrintStream(out, true);

				ps.println();
				ps.print("\t");
				ps.print("<property-service>");
				ps.println();

				ps.print("\t");
				ps.println("</property-service>");

				return;
			}

			if (getVerbose() == true)
			{
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
			}

			//
			// Property Repository Service Element 저장
			//
			LinkedList	lst = new LinkedList();

			// Configs are collected by element name and then sorted, so the output follows the
			// comparator rather than the context's enumeration order.
			for (Enumeration	en = m_ctx.serviceElementNames();	en.hasMoreElements();	)
			{
				lst.add((PropertyServiceConfig)m_ctx.getServiceConfig((String)en.nextElement()));
			}

			Collections.sort(lst, new ServiceConfigComparator());

			PrintStream	ps = (out instanceof PrintStream)?(PrintStream)out : new PrintStream(out, true);

			ps.println();
			ps.print("\t");
			ps.print("<property-service");

			if (getVerbose() == true)
			{
				ps.print(" verbose=\"true\"");
			}

			ps.print(" defaultElement=\"");
			// Always written. If the default element is null, PrintStream prints the text null.
			ps.print(m_ctx.getDefaultElement());
			ps.print("\"");
			ps.println(">");
			ps.println();

			EditablePropertyServiceConfig	aConfig;

			for (int	i = 0; i < lst.size(); i++)
			{
				aConfig = (EditablePropertyServiceConfig)lst.get(i);

				// Each config writes to the raw stream, not to ps. The autoflush wrapper has
				// already flushed the opening tag on println, so the config's output comes after
				// it.
				aConfig.store(out);

				ps.println();
				ps.println();
			}

			ps.print("\t");
			ps.println("</property-service>");

			if (getVerbose() == true)
			{
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");
			}
		}
		catch(PropertyServiceException e)
		{
			throw e;
		}
		catch(ServiceException e)
		{
			throw new PropertyServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/** @see Service#destroy() */
	public void	destroy()
		throws PropertyServiceException
	{
		if (isInitialized() == false)
		{
			throw new NotInitializedServiceException("Property service is not initialized.");
		}

		if (getVerbose() == true)
		{
			LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");
		}

		// Elements are cleared before the singleton is dropped. The next getInstance call builds a
		// new instance with a new context.
		m_ctx.clearServiceElement();

		// A caller still holding this instance keeps a cleared context. Once the name is nulled
		// below, every guarded method on it throws.
		m_singleton = null;

		// Printed whether or not verbose mode is on, unlike the messages above.
		LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");

		m_strServiceName = null;
	}

	/**
	 * @see Service#getServiceContext()
	 */
	public ServiceContext	getServiceContext()
	{
		// getPropertyServiceContext and both getStringRepository overloads inherit this check.
		// getDefaultElement and isDefaultElement read m_ctx directly and skip it.
		if (isInitialized() == false)
		{
			throw new NotInitializedServiceException("Property service is not initialized.");
		}

		return m_ctx;
	}

	/**
	 * 서비스 컨텍스트를 PropertyServiceContext로 반환한다.
	 */
	public PropertyServiceContext	getPropertyServiceContext()
	{
		return (PropertyServiceContext)getServiceContext();
	}

	/**
	 * @see PropertyServiceContext#getDefaultElement()
	 */
	public String	getDefaultElement()
	{
		return m_ctx.getDefaultElement();
	}

	/**
	 * @see PropertyServiceContext#isDefaultElement(String)
	 */
	public boolean	isDefaultElement(	String	strServiceElementName)
	{
		return m_ctx.isDefaultElement(strServiceElementName);
	}

	/**
	 * @see PropertyServiceContext#getStringRepository(String)
	 */
	public StringRepository getStringRepository(	String	strServiceElementName)
		throws UndeployedPropertyServiceException
	{
		return getPropertyServiceContext().getStringRepository(strServiceElementName);
	}

	/**
	 * @see PropertyServiceContext#getStringRepository()
	 */
	public StringRepository	getStringRepository()
		throws UndeployedPropertyServiceException
	{
		return getPropertyServiceContext().getStringRepository();
	}

	/**
	 * Copies every entry of the named repository into [key, value] rows in Hashtable enumeration
	 * order. For example, a map holding a=1 and b=2 gives a 2-by-2 array whose row order is not
	 * fixed. Values must be Strings or the cast fails. Returns null after logging when the element
	 * is undeployed.
	 */
	public String[][] getPropertyList(String propertyName) {
		String[][] result=null;
		try{
			//
			// Non Table 속성을 가져온다.
			//
			StringRepository repository=getStringRepository(propertyName);
			Hashtable theMap=repository.getMap();
			result=new String[theMap.size()][2];
			int index =0;
			for(Enumeration keys=theMap.keys();keys.hasMoreElements();index++) {
				String name =(String)keys.nextElement();
				result[index][0]=name;
				result[index][1]=(String)theMap.get(name);
			}
		}
		catch(UndeployedPropertyServiceException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns the object given by the repository's getMap, or null after logging when the element
	 * is undeployed.
	 */
	public Hashtable getPropertyTable(String propertyName) {
		Hashtable htResult=null;
		try{
			//
			// Non Table 속성을 가져온다.
			//
			StringRepository repository=getStringRepository(propertyName);
			htResult=repository.getMap();
		}
		catch(UndeployedPropertyServiceException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		return htResult;
	}

	/**
	 * Does a reverse lookup, finding a key whose value equals the given one. containsValue skips
	 * the scan when nothing matches. When several keys share the value, the loop keeps the last
	 * one enumerated, which depends on Hashtable order.
	 */
	public String getPropertyName(String propertyName,
			String value) {
		String result=null;
		try{
			//
			// Non Table 속성을 가져온다.
			//
			StringRepository repository=getStringRepository(propertyName);
			Hashtable theMap=repository.getMap();
			if (theMap.containsValue(value)) {
				for(Enumeration keys=theMap.keys();keys.hasMoreElements();) {
					String name =(String)keys.nextElement();
					if (value.equals((String)theMap.get(name))) {
						result =name;
					}
				}
			}
		}
		catch(UndeployedPropertyServiceException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		return result;
	}

	public String getProperty(String fileName,
			String key) {
		return getProperty(fileName,
				key,
				null);
	}

	public String getProperty(String fileName,
			String key,
			String defaultValue) {
		// An undeployed element is ignored silently and defaultValue is returned. Before
		// initialization, NotInitializedServiceException from getServiceContext passes through,
		// because only UndeployedPropertyServiceException is caught.
		try{
			//
			// Non Table 속성을 가져온다.
			//
			return getStringRepository(fileName).getString(key, defaultValue);
		}
		catch(UndeployedPropertyServiceException e) {
		}
		return defaultValue;
	}

	/**
	 * key 로 된 속성을 가져온다
	 */
	public String getProperty(String key)
	{
		// Reads from whichever element is currently the default, with null as the fallback value.
		return getProperty(getDefaultElement(), key, null);
	}
}
