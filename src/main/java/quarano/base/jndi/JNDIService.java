/*
 * Holds one lazily created service object that builds JNDI service configs, either from an XML
 * element or from a synchronised Hashtable, and hands them to a context object. Lookups, EJB home
 * requests and InitialContext requests are then answered by delegating to that context. The
 * constructor asks ServiceEnvironment for this class's definition and creates the context from it.
 * init fills the context and sets m_strServiceName, which is the only thing isInitialized checks.
 * store writes the context back out as a jndi-service XML fragment, and destroy clears it and
 * drops the singleton. Calls that go through getServiceContext throw
 * NotInitializedServiceException until init has set the name.
 */
package quarano.base.jndi;

import javax.naming.Context;
import javax.naming.InitialContext;

import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Proxy;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

/**
 * Java Naming and Directory Interface (JNDI)를 추상화한 서비스이다. 
 * JNDIService 기본 사용 방법은 XML 설정 파일에 JNDI Service 설정 데이터를 지정하고 JNDIService.lookup(...)
 * 메소드를 이용하여 JNDI에 Registration 된 ReferenceName을 가진 Object를 반환 받는다. 
 * <i>quarano.base.jndi.JNDIServiceContext</i>를 참고한다. 
 * 
 * @see quarano.base.jndi.JNDIServiceConfig
 * @see quarano.base.jndi.JNDIServiceContext
 * @see quarano.base.jndi.ParamConfig
 */

public class JNDIService implements Service, Proxy
{
  public final static String RCS_ID = "$Id: $";
  public final static String RCS_REV = "$Revision: $";


  /**
   * volatile is what lets the double-checked locking in getInstance publish a fully constructed
   * instance to other threads.
   */
  private static volatile JNDIService m_singleton = null;
  
  /**
   * Created once in the constructor and kept for this instance's lifetime; init fills it, and
   * store and every lookup read it.
   */
  private EditableJNDIServiceContext m_ctx = null;
  
  /**
   * Doubles as the initialized flag: null means init has not run, or has failed, or destroy has
   * run.
   */
  private String m_strServiceName = null;
  
  /**
   * Default constructor. 자원을 할당하고 초기화한다. 
   */
  private JNDIService()
  {
    // The definition is found by this class's fully qualified name, and the cast requires the
    // registered definition to be a JNDIServiceDefinition.
    JNDIServiceDefinition aDef = (JNDIServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());    
    m_ctx = (EditableJNDIServiceContext)ServiceFactory.createServiceContext(aDef.getServiceContextClass());
    m_ctx.setServiceName(aDef.getServiceName());
    m_ctx.setServiceDefinition(aDef);
  }
  
  /**
   * 서비스 인스턴스를 반환한다.
   * 
   * @return quarano.base.jndi.JNDIService
   */
  public static JNDIService getInstance()
  {
    // This first check skips the lock once the instance exists, so later calls never synchronise.
    if (m_singleton == null)
    {
      synchronized(JNDIService.class)
      {
        // This second check runs under the lock, so two threads that both passed the first check
        // still create only one instance.
        if (m_singleton == null)
        {
          m_singleton = new JNDIService();
        }
      }
    }
    return m_singleton;
  }
  
  /**
   * 내부적으로 수행 시 화면 로그를 보인다. 
   * 
   * @return boolean
   * 
   */
  public boolean getVerbose()
  {
    return m_ctx.getVerbose();
  }

  /**
   * 서비스가 초기화되었는지 여부를 반환한다.
   * 
   * @return boolean
   */
  public boolean isInitialized()
  {
    // The service counts as initialized as soon as init sets the name, even when the element was
    // null and nothing was loaded.
    if (m_strServiceName != null)
      return true;
    return false;
  }

  /**
   * Service를 초기화한다.
   * 
   * @param serviceName java.lang.String
   * @param jndiServiceElement org.w3c.dom.Element
   */
  public void init(String serviceName, org.w3c.dom.Element jndiServiceElement) throws JNDIServiceException
  {
    // A second XML init is refused rather than merged; the Hashtable overload is the path for
    // reloading.
    if (isInitialized())
    {
      throw new JNDIServiceException(serviceName + " is already initialized.") ;
    }

    try
    {    	
      // The name is set before any element is read. An exception later in this method clears it
      // and the service elements again, so a retried init can run.
      m_strServiceName = StringHelper.evl(serviceName, "JNDI Service") ;
    
      // A null element leaves the service initialized but with an empty context.
      if (jndiServiceElement == null)
        return ;
      
      /**
       * Set verbose mode.
       */
      m_ctx.setVerbose(StringHelper.parseBoolean(jndiServiceElement.getAttribute("verbose"), false));
      
      /**
       * Set default service element.
       */
      if (jndiServiceElement.hasAttribute("defaultElement"))
        m_ctx.setDefaultElement(jndiServiceElement.getAttribute("defaultElement"));
      
      // getElementsByTagName matches descendants at any depth, in document order, not only direct
      // children.
      org.w3c.dom.NodeList aNodeList = jndiServiceElement.getElementsByTagName("jndi-service-config");
      int intLen = aNodeList.getLength();      
      java.util.LinkedList lst = new java.util.LinkedList();
      
      JNDIServiceDefinition aDef = (JNDIServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());    
      SyncMgr mgr = SyncMgr.getInstance();
      for (int i = 0 ; i < intLen ; i++)
      {
        EditableJNDIServiceConfig aConfig = (EditableJNDIServiceConfig)ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());
        
        aConfig.load((org.w3c.dom.Element)aNodeList.item(i));   
				
				// In admin mode every config is kept; otherwise only configs whose target SyncMgr
				// accepts for this node.
				if (mgr.isQuaranoAdmin())
				{
	  	  	lst.add(aConfig) ;
				}
				else if (mgr.isTarget(aConfig.getTarget()))
				{
	  	  	lst.add(aConfig) ;
				}
      }
      
      /**
       * Sort the configs, register each one and deploy those marked as deployed.
       */
      java.util.Collections.sort(lst, new ServiceConfigComparator());
      // Configs are registered in comparator order rather than document order, and only those with
      // isDeploy true are also deployed.
      for (int i = 0; i < lst.size(); i++)
      {
        JNDIServiceConfig aConfig = (JNDIServiceConfig)lst.get(i);
   
        /**
         * Set JNDIServiceConfig to JNDIServiceContext.
         */
        m_ctx.setServiceConfig(aConfig);
        
        /**
         * deploy or not
         */
        if (aConfig.isDeploy())
        {
          // This runs after setServiceConfig for the same config, so the name being deployed
          // belongs to a config already given to the context.
          m_ctx.deployServiceElement(aConfig.getServiceElementName());
        }
      }
      
      /**
       * get available environment parameter
       */
      aNodeList = jndiServiceElement.getElementsByTagName("available-environment-param");
      intLen = aNodeList.getLength();
      // Clearing first means the context ends up holding only the parameters from this element.
      m_ctx.clearEnvParam();
      
      for (int i = 0 ; i < intLen ; i++)
      {
        // An entry without a param-name throws here, which sends control to the catch below and
        // undoes the whole init.
        addEnvParam((org.w3c.dom.Element)aNodeList.item(i));
      }  

      /**
       * get relation service
       */
      aNodeList = jndiServiceElement.getElementsByTagName("relation-service");
      intLen = aNodeList.getLength();
      
      for (int j = 0 ; j < intLen; j++)
      {
        addRelationService((org.w3c.dom.Element)aNodeList.item(j));
      }
      
      if (this.getVerbose())
      	LogHelper.printlnDefaultOut(" [ QUARANO " + m_strServiceName + " initialized  ]");
    }
    catch (JNDIServiceException e)
    {
      m_ctx.clearServiceElement();
      m_strServiceName = null;
      throw e;
    }
    catch (quarano.base.internal.ServiceException e)
    {
      m_ctx.clearServiceElement();
      m_strServiceName = null;
      // Other ServiceExceptions are rewrapped with their root cause. The JNDIServiceException
      // catch must come first because it is a subclass, as Java requires.
      throw new JNDIServiceException(e.getMessage(), e.getRootCause());
    }
  }
  
  /**
   * Reinitialize config.
   * 
   * @param serviceName
   * @param syncList
   * @exception quarano.base.jndi.JNDIServiceException
   */
  public void init(String serviceName, java.util.Hashtable syncList) throws JNDIServiceException
  {
    // Unlike the XML overload, this one does not check isInitialized. It wipes existing configs
    // first, so it can replace a running state.
    try 
    {
      /**
       * del all config
       */
      m_ctx.clearServiceElement();
      
      // The name is set before the null check, so even a null syncList leaves the service
      // initialized with an empty context.
      m_strServiceName = StringHelper.evl(serviceName, "JNDI Service");
      
      if (syncList == null)
      	return ;
      
      /**
       * Set verbose mode.
       */
      m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
      
      /**
       * Set default service element.
       */
      if (syncList.get("defaultElement") != null)
      	m_ctx.setDefaultElement((String)syncList.get("defaultElement")) ;
      
      // The key must hold a List of JNDIServiceConfig objects; Collections.sort reorders that list
      // in place, so the caller's list changes too.
      java.util.LinkedList lst = (java.util.LinkedList)syncList.get("jndi-service-config");
      java.util.Collections.sort(lst, new ServiceConfigComparator());
      
      for (int i = 0; i < lst.size(); i++)
      {
        JNDIServiceConfig aConfig = (JNDIServiceConfig)lst.get(i);
        
        // There is no admin bypass here: only configs whose target SyncMgr accepts are registered.
        if (SyncMgr.getInstance().isTarget(aConfig.getTarget()))
        {
	        /**
	         * Set JNDIServiceConfig to JNDIServiceContext.
	         */
	        m_ctx.setServiceConfig(aConfig);
	        
	        /**
	         * deploy or not
	         */
	        if (aConfig.isDeploy())
	          m_ctx.deployServiceElement(aConfig.getServiceElementName());
        }
      }
      
      /**
       * get available environment parameter
       */
      m_ctx.setEnvParamData((java.util.Hashtable)syncList.get("available-environment-param"));
      
      /**
       * get relation service
       */
      m_ctx.setRelationServiceData((java.util.Hashtable)syncList.get("relation-service"));
    }
    catch (JNDIServiceException e)
    {
      throw e;
    }
    catch (quarano.base.internal.ServiceException e)
    {
      // Unlike the XML init, neither catch here clears the context or the name, so a failure
      // leaves whatever was loaded before it.
      throw new JNDIServiceException(e.getMessage(), e.getRootCause());
    }
  }
  
  /**
   * sync config.
   * 
   * @param syncList
   * @return Hashtable
   * @exception quarano.base.jndi.JNDIServiceException
   */
  public java.util.Hashtable sync(java.util.Hashtable syncList) throws JNDIServiceException
  {
    // The whole sync exchange is the context's work; this method only forwards the request
    // Hashtable and returns its reply.
    return m_ctx.syncConfig(syncList);
  }
  
  /**
   * Add available environment parameter.
   * 
   * @param availableElement org.w3c.dom.Element
   */
  private void addEnvParam(org.w3c.dom.Element availableElement) throws JNDIServiceException
  {
    org.w3c.dom.NodeList aChildNodeList = availableElement.getChildNodes();
    int intLen = aChildNodeList.getLength();

    String strParamName = null;
    ParamConfig paramConfig = new ParamConfig();
    
    for (int i = 0; i < intLen ; i++)
    {
      // Only element children count, so whitespace text and comments between tags are skipped.
      if (aChildNodeList.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
      {
        org.w3c.dom.Element aElement = (org.w3c.dom.Element)aChildNodeList.item(i);
        String strElementName = aElement.getNodeName();
        
        // Unknown child names are ignored, and a repeated child overwrites the earlier value
        // because the loop keeps the last one.
        if (strElementName.equals("param-name"))
        {
          strParamName = XMLHelper.getChildText(aElement);
          paramConfig.setParamName(strParamName);
        }
        else if (strElementName.equals("default-value"))
        {
          // A missing text value is stored as an empty string via nvl, so the stored default value
          // is never null.
          paramConfig.setDefaultValue(StringHelper.nvl(XMLHelper.getChildText(aElement), ""));
        }
        else if (strElementName.equals("instance-map-name"))
        {
          paramConfig.setInstanceMapName(StringHelper.nvl(XMLHelper.getChildText(aElement), ""));
        }
        else if (strElementName.equals("help-page"))
        {
          paramConfig.setHelpPage(StringHelper.nvl(XMLHelper.getChildText(aElement), ""));
        }
      }
    }
    
    // A param-name that evl maps to null aborts with "param-name is empty."; otherwise the config
    // is stored under that name.
    if (StringHelper.evl(strParamName, null) == null)
      throw new JNDIServiceException("param-name is empty.");
    else
    {
      m_ctx.setEnvParam(strParamName, paramConfig);
    }
  }
  
  /**
   * Add relation service.
   * 
   * @param availableElement org.w3c.dom.Element
   */
  private void addRelationService(org.w3c.dom.Element availableElement) throws JNDIServiceException
  {
    // No field is required here: an absent service-name or relation-service-name reaches the
    // context as null.
    org.w3c.dom.NodeList aChildNodeList = availableElement.getChildNodes();
    int intLen = aChildNodeList.getLength();
    
    String strElementName = null;
    String serviceName = null ;
    String relationServiceName = null ;
    
    for (int i = 0; i < intLen ; i++)
    {
      if (aChildNodeList.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
      {
        org.w3c.dom.Element aElement = (org.w3c.dom.Element)aChildNodeList.item(i);
        strElementName = aElement.getNodeName();
        
        if (strElementName.equals("service-name"))
          serviceName = XMLHelper.getChildText(aElement);
        else if (strElementName.equals("relation-service-name"))
          relationServiceName = XMLHelper.getChildText(aElement);
      }
    }
    
    // Each relation-service element adds one pair, so several elements with the same service-name
    // build up a list for that service.
    m_ctx.setRelationService(serviceName, relationServiceName);
  }
    
  /**
   * Service 설정 파라미터를 XML형식으로 저장한다. 
   * 
   * @param out java.io.OutputStream
   */
  public void store(java.io.OutputStream out) throws JNDIServiceException
  {
  	try
  	{
      if (!isInitialized())
      {
        throw new NotInitializedServiceException("JNDI service is not initialized.");
      }
    
      // With no service elements, an empty jndi-service tag is written without attributes, env
      // params or relation services, even if the context holds some.
      if (m_ctx.getServiceElementCount() == 0)
      {
        // A caller's PrintStream is used directly; any other stream is wrapped in an autoflushing
        // PrintStream.
        java.io.PrintStream ps = (out instanceof java.io.PrintStream)?(java.io.PrintStream)out:new java.io.PrintStream(out, true) ;
        
        ps.println() ;
        ps.print("\t") ;
        ps.print("<jndi-service>") ;
        ps.println() ;
        ps.print("\t") ;
        ps.println("</jndi-service>") ;
        
        return ;
      }
    
      if (this.getVerbose())
      {
      	LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...") ;
      }
      
      java.util.LinkedList lst = new java.util.LinkedList();
      
      java.util.Enumeration en = m_ctx.serviceElementNames();
      while (en.hasMoreElements())
      {
        lst.add((JNDIServiceConfig)m_ctx.getServiceConfig((String)en.nextElement()));
      }
      // The same comparator as init is used, so stored configs appear in the order they would be
      // registered on reload.
      java.util.Collections.sort(lst, new ServiceConfigComparator());
      
      java.io.PrintStream ps = (out instanceof java.io.PrintStream)?(java.io.PrintStream)out:new java.io.PrintStream(out, true) ;
      
      ps.println() ;
      ps.print("\t") ;
      ps.print("<jndi-service") ;
      // verbose is written only when true. defaultElement is always written, and print writes the
      // text null when no default element is set.
      if (this.getVerbose())
        ps.print(" verbose=\"true\"");
      ps.print(" defaultElement=\"") ;
      ps.print(m_ctx.getDefaultElement()) ;
      ps.print("\"") ;
      ps.println(">") ;
      ps.println() ;
      
      for (int i = 0; i < lst.size(); i++)
      {
        EditableJNDIServiceConfig aConfig = (EditableJNDIServiceConfig)lst.get(i);
        // Each config writes itself to out directly, while the surrounding tags go through ps,
        // which is out or a wrapper around it.
        aConfig.store(out);
        ps.println();     
        ps.println();     
      }
    
      if (m_ctx.getEnvParamCount() > 0)
      {
        java.util.Enumeration en1 = m_ctx.getEnvParamNames();
        
        while (en1.hasMoreElements())
        {
          String envParam = (String)en1.nextElement();
          ps.print("\t\t") ;
          ps.println("<available-environment-param>") ;
          ps.print("\t\t\t") ;
          ps.print("<param-name>") ;
          // The param name and default value pass through XMLHelper.normalize. The map name and
          // help page are written with nvl only.
          ps.print(XMLHelper.normalize(envParam)) ;
          ps.println("</param-name>") ;
          ps.print("\t\t\t") ;
          ps.print("<default-value>") ;
          ps.print(XMLHelper.normalize(m_ctx.getEnvParamDefaultValue(envParam))) ;
          ps.println("</default-value>") ;
          ps.print("\t\t\t") ;
          ps.print("<instance-map-name>") ;
          ps.print(StringHelper.nvl(m_ctx.getEnvParamMapName(envParam), "")) ;
          ps.println("</instance-map-name>") ;
          ps.print("\t\t\t") ;
          ps.print("<help-page>") ;
          ps.print(StringHelper.nvl(m_ctx.getEnvParamHelpPage(envParam), "")) ;
          ps.println("</help-page>") ;
          ps.print("\t\t") ;
          ps.println("</available-environment-param>") ;
          ps.println();
        }
      }
      
      java.util.Enumeration relationServiceNames = m_ctx.getRelationServiceName();
      
      while (relationServiceNames.hasMoreElements())
      {
      	String serviceName = (String) relationServiceNames.nextElement();
      	// One relation-service block is written per related name, so a service with three related
      	// names yields three blocks.
      	java.util.Vector v = m_ctx.getRelationServiceElements(serviceName);
      	
      	for (int i = 0; i < v.size(); i++)
      	{
	      	ps.print("\t\t") ;
	        ps.println("<relation-service>") ;
	        ps.print("\t\t\t") ;
	        ps.print("<service-name>") ;
	        ps.print(serviceName) ;
	        ps.println("</service-name>") ;
	        ps.print("\t\t\t") ;
	        ps.print("<relation-service-name>") ;
	        ps.print((String)v.elementAt(i)) ;
	        ps.println("</relation-service-name>") ;
	        ps.print("\t\t") ;
	        ps.println("</relation-service>") ;
	        ps.println();
      	}
      }
      
      ps.print("\t") ;
      ps.println("</jndi-service>") ;
      
      if (this.getVerbose())
      {
      	LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...") ;
      }
      
  	}
  	catch (JNDIServiceException e)
    {
  		throw e ;
  	}
  	catch (quarano.base.internal.ServiceException e)
    {
  		throw new JNDIServiceException(e.getMessage(), e.getRootCause());
  	}
  }
 
  /**
   * 자원을 반환한다.
   */
  public void destroy() throws JNDIServiceException
  {
    // Destroying an uninitialized service throws rather than doing nothing.
    if (!isInitialized())
  	{
  		throw new NotInitializedServiceException("JNDI service is not initialized.");
  	}
    
    if (this.getVerbose())
    {
    	LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...") ;
  	}
  	
  	// Clearing the context and then nulling the singleton means the next getInstance builds a
  	// fresh service with a new context.
  	m_ctx.clearServiceElement();
    m_singleton = null;
  	
  	LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...") ;
  	
  	// The name is cleared last so the log line above can still print it; afterwards isInitialized
  	// is false.
  	m_strServiceName = null ;
  }
  
  /**
   * JNDIServiceContext를 반환한다. 
   * 
   * @return quarano.base.internal.ServiceContext
   */
  public quarano.base.internal.ServiceContext getServiceContext()
  {
    if (!isInitialized())
      throw new NotInitializedServiceException("JNDI service is not initialized");
    
    // The editable context is returned under the plain ServiceContext type.
    return m_ctx;
  }
  
  /**
   * Return JNDIServiceContext.
   * 
   * @return quarano.base.jndi.JNDIServiceContext
   */
  public JNDIServiceContext getJNDIServiceContext()
  {
  	return (JNDIServiceContext)getServiceContext();
  }
  
  /**
   * Return default service element name.
   * 
   * @return java.lang.String
   */
  public String getDefaultElement()
  {
    // Unlike the lookup methods, this reads the context without checking initialization.
    return m_ctx.getDefaultElement();
  }
      
  /**
   * Compare with default element.
   * 
   * @param envName java.lang.String
   * @return boolean
   */
  public boolean isDefaultElement(String envName)
  {
    return m_ctx.isDefaultElement(envName);
  }
  
  /**
   * Get initialContext.
   * 
   * @param serviceElementName java.lang.String
   * @return Context
   * @exception JNDIServiceException
   */
  public javax.naming.Context getInitialContext(String serviceElementName) throws JNDIServiceException 
  {
  	// Goes through getJNDIServiceContext, so before init it throws NotInitializedServiceException
  	// instead of reaching the context.
  	return getJNDIServiceContext().getInitialContext(serviceElementName);
  }
  
  /**
   * serviceElementName을 이용하여 환경에 등록되어 있는 elementName을 찾는다. 
   * 찾아진 환경으로 JNDI의 Lookup를 통해 jndiName에 대한 Object를 반환한다. 
   * 
   * @param serviceElementName java.lang.String
   * @param jndiName java.lang.String
   * @return java.lang.Object
   * @exception JNDIServiceException
   */
  public Object lookup(String serviceElementName, String jndiName) throws JNDIServiceException {
  	return getJNDIServiceContext().lookup(serviceElementName, jndiName);
  }
  
  /**
   * Look up an object by JNDI name.
   * 
   * @param jndiName java.lang.String
   * @return java.lang.Object
   * @exception JNDIServiceException
   */
  public Object lookup(String jndiName) throws JNDIServiceException
  {
  	// Without an element name, the context decides which service element to use.
  	return getJNDIServiceContext().lookup(jndiName);
  }
  
  /**
   * Return EJB home.
   * 
   * @param serviceElementName java.lang.String
   * @param jndiName java.lang.String
   * @return EJBHome
   * @exception JNDIServiceException
   */
  public javax.ejb.EJBHome getEJBHome(String serviceElementName, String jndiName) throws JNDIServiceException {
  	return getJNDIServiceContext().getEJBHome(serviceElementName, jndiName);
  }
  
  /**
   * Get EJB home.
   * 
   * @param jndiName
   * @return EJBHome
   * @exception JNDIServiceException
   */
  public javax.ejb.EJBHome getEJBHome(String jndiName) throws JNDIServiceException
  {
  	return getJNDIServiceContext().getEJBHome(jndiName);
  }
  
  /**
   * Get initialContext.
   * 
   * @param env Hashtable
   * @return Context
   * @exception NamingException
   */
  public static Context getInitialContext(java.util.Hashtable env) throws javax.naming.NamingException
  {
  	// Static and independent of the singleton and init: each call builds a new InitialContext from
  	// the given environment.
  	return new InitialContext(env);
  }
  
  /**
   * removeInstance
   * 
   * @param serviceElementName
   */
  public void removeInitialContext(String serviceElementName)
  {
  	getJNDIServiceContext().removeInitialContext(serviceElementName);
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // Implement for quarano.base.internal.Proxy.
  ///////////////////////////////////////////////////////////////////////////////////////////////////
  public Object lookup(String serviceElementName, String methodName, java.util.Hashtable args) throws ServiceException
  {
    // Proxy calls are dispatched by method name. lookup and getEJBHome read args under the key
    // jndiName, getInitialContext ignores args, and any other name returns null.
    if (methodName.equals("lookup"))
    {
      return getJNDIServiceContext().lookup(serviceElementName, (String)args.get("jndiName"));
    }
    else if (methodName.equals("getEJBHome"))
    {
      return getJNDIServiceContext().getEJBHome(serviceElementName, (String)args.get("jndiName"));
    }
    else if (methodName.equals("getInitialContext"))
    {
      return getJNDIServiceContext().getInitialContext(serviceElementName);
    }
    
    return null;
  }
  
  /**
   * Proxy의 healthCheck 메소드를 구현한다. 
   * 
   * @param serviceElementName java.lang.String
   * @return java.lang.Object
   * @exception ServiceException
   */
  public Object healthCheck(String serviceElementName) throws ServiceException
  {
    // The health check is simply obtaining the element's InitialContext; a failure surfaces as the
    // exception from that call.
    return getJNDIServiceContext().getInitialContext(serviceElementName);
  }
}
