/*
 * Singleton service that builds an editable query context, fills it with configurations and
 * deploys or preloads those whose repository type matches the active one. Configurations come
 * either from an XML element, where non-admin callers keep only configs whose target SyncMgr
 * accepts, or from a table supplied during synchronization. The context holds nearly all state,
 * and most public methods only delegate to it. An init call marks the service initialized, which
 * store, destroy and getServiceContext require. store writes the configurations back as XML in
 * comparator order, and destroy clears the context and drops the singleton.
 */
package quarano.base.query;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A service protocol for an Query Service.
 */

public class QueryService
  implements Service
{
  /**
   * this Class RCS ID.
   */
  public static final String RCS_ID = "$Id: QueryService.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";

  /**
   * this Class RCS Revision.
   */
  public static final String RCS_REV = "$Revision: 1.2 $";

  /** singleton instance */
  private static volatile QueryService m_singleton = null;
  
  /** QueryService Context */
  private EditableQueryServiceContext m_ctx = null;


  /** Service Name */
  private String m_strServiceName = null;


  /**
   * generate a singleton instance.
  */
  private QueryService()
  {
    // The definition is looked up by this class's own name, and its context class must implement
    // EditableQueryServiceContext, or the cast below fails.
    QueryServiceDefinition aDef = (QueryServiceDefinition)
        ServiceEnvironment.getInstance().getServiceDefinition(getClass().getName());
    
    m_ctx = (EditableQueryServiceContext)
      ServiceFactory.createServiceContext(aDef.getServiceContextClass());
    m_ctx.setServiceName(aDef.getServiceName());
    m_ctx.setServiceDefinition(aDef);    
        
  }
  
  
  /**
   * generate QueryService instance
   * @return QueryService
   */
  public static QueryService getInstance()
  {
    // Double-checked locking: the volatile field lets other threads see a fully built instance
    // without taking the lock on every call.
    if (m_singleton == null) {
      synchronized (QueryService.class) {
        if (m_singleton == null) {
          m_singleton = new QueryService();
        }
      }
    }

    return m_singleton;
  }
  
  
  // Implementation for Service =====================================
  
  /**
   * return verbose mode. 
   * @see quarano.base.internal.Service#getVerbose()
   */
  public boolean getVerbose()
  {
    return m_ctx.getVerbose();
  }
  
  
  /**
   * check initialized service.<br>
   * @see quarano.base.internal.Service#isInitialized()
   */
  public boolean isInitialized()
  {
    // Initialization is tracked only by a non-null service name, so an init that returns early on
    // a null element or table still counts as initialized.
    if (m_strServiceName != null) {
      return true;
    } else {
      return false;
    }
  }
  
  
  /**
   * initialize query service.
   *
   * @see quarano.base.internal.Service#init(java.lang.String,
   *                                       org.w3c.dom.Element)
   */
  public void init(String serviceName, Element queryServiceElement)
    throws QueryServiceException
  {
    // checked if already initialized service
    if (isInitialized()) {
      throw new QueryServiceException(serviceName + " is already initialized.");
    }

    // Any QueryServiceException or ServiceException inside this block clears deployed elements and
    // resets the name in the handlers below, so a failed init leaves the service uninitialized and
    // init can be called again.
    try {
      
      // check service name
      m_strServiceName = StringHelper.evl(serviceName, "Query service");
      
      // parameter check
      if (queryServiceElement == null) {
        // With no element the service is initialized with the context's defaults and no
        // configurations.
        return;
      }
      
      // set verbose mode
      m_ctx.setVerbose(StringHelper.parseBoolean(queryServiceElement.getAttribute("verbose"), false));
      
      // set default query element
      if (queryServiceElement.hasAttribute("defaultElement")) {
        // The context's default element is only overwritten when the attribute is present.
        m_ctx.setDefaultElement(queryServiceElement.getAttribute("defaultElement"));
      }

      // foreach query-service element
      NodeList aNodeList = queryServiceElement.getElementsByTagName("query-service-config");
      int intLen = aNodeList.getLength();
      
      LinkedList lst = new LinkedList();
      QueryServiceDefinition aDef = (QueryServiceDefinition)m_ctx.getServiceDefinition();
      SyncMgr mgr = SyncMgr.getInstance();
      
      // load configs (admin takes all, others only their targets)
      for (int i=0; i<intLen; i++) {
        // Each query-service-config element becomes a fresh config object of the class named by
        // the definition, which must be editable for load to be called.
        EditableQueryServiceConfig aConfig = (EditableQueryServiceConfig)
          ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());
        
        aConfig.load((Element)aNodeList.item(i));
        // An admin keeps every config regardless of target; other callers keep only configs whose
        // target SyncMgr accepts.
        if (mgr.isQuaranoAdmin()) {
          lst.add(aConfig);
        } else {
          if (mgr.isTarget(aConfig.getTarget()))
            lst.add(aConfig);
        }  
      }
      
      // sort load order
      Collections.sort(lst, new ServiceConfigComparator());
      
      // The repository type defaults to "FILE" unless the startup configuration sets
      // quarano.repository.type.
      String repositoryType = "FILE";
      if (SyncMgr.getInstance().getStartCFG("quarano.repository.type") != null) {
        repositoryType = SyncMgr.getInstance().getStartCFG("quarano.repository.type");
      }
      
      m_ctx.setRepositoryType(repositoryType);
      
      // set configuration and load (depends order config)
      for (int i=0; i<lst.size(); i++) {
        // Configs are handled in comparator order, so deployment and preloading happen in that
        // order.
        QueryServiceConfig aConfig = (QueryServiceConfig)lst.get(i);
        
        // set Query Service Configuration
        m_ctx.setServiceConfig(aConfig);
        
        // Each config is registered with the context, but a config with no repository-type
        // parameter or a different one is neither deployed nor preloaded.
        if(aConfig.getParameter("repository-type") != null) {
          if (repositoryType.equals(aConfig.getParameter("repository-type"))) {
            // deploy flag check or pre-load flag
            if (aConfig.isDeploy()) {
              // Deploy takes priority: a config flagged both deploy and preload is only deployed.
              m_ctx.deployServiceElement(aConfig.getServiceElementName());
            } else if (aConfig.isPreLoad()) {
              m_ctx.loadRepository(aConfig);
            }
          }
        }
        
      }  
      
      // set available environment parameter
      aNodeList = queryServiceElement.getElementsByTagName("available-environment-param");
      intLen = aNodeList.getLength();
      
      for (int i=0; i<intLen; i++) {
        // A param-name that is empty throws QueryServiceException here, which triggers the
        // rollback below.
        addEnvParam((Element)aNodeList.item(i));
      }
      
      if (getVerbose()) {
        LogHelper.printlnDefaultOut("<" + m_strServiceName + "> initialized...");
      }
      
    } catch (QueryServiceException e) {
      m_ctx.clearServiceElement();
      m_strServiceName = null;
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      throw e;
    } catch (ServiceException e) {
      m_ctx.clearServiceElement();
      m_strServiceName = null;
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      // Other service exceptions are rewrapped with the same message and root cause, so callers
      // only see QueryServiceException.
      throw new QueryServiceException(e.getMessage(), e.getRootCause());
    }
  }
  

  /**
   * add available environment parameter.
   * @param availableElement
   */
  private void addEnvParam(Element availableElement)
    throws QueryServiceException
  {
    // Only direct child elements are inspected; text and comment nodes between them are skipped.
    NodeList aChildNodeList = availableElement.getChildNodes();
    int intLen = aChildNodeList.getLength();
    
    String strElementName = null;
    String strParamName = null;
    String strParamValue = null;
    
    for (int i=0; i<intLen; i++) {
      if (aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
        Element aElement = (Element)aChildNodeList.item(i);
        
        strElementName = aElement.getNodeName();
        
        // If param-name occurs more than once, the last one wins, and an empty one aborts with an
        // exception.
        if (strElementName.equals("param-name")) {
          strParamName = XMLHelper.getChildText(aElement);
          if (StringHelper.evl(strParamName, null) == null) {
            throw new QueryServiceException("param-name is empty.");
          }
        } else if (strElementName.equals("param-value")) {
          strParamValue = StringHelper.nvl(XMLHelper.getChildText(aElement), "");
        }
      }    
    }
    
    // Called even when no param-name child exists, in which case the name passed is null; a
    // missing param-value child leaves the value null.
    m_ctx.setEnvParam(strParamName, strParamValue);
  }
  
  
  /**
   * initialize query service by Hashtable
   *
   * @see quarano.base.internal.Service#init(java.lang.String,
   *                                       java.util.Hashtable)
   */
  public void init(String serviceName, Hashtable syncList)
    throws QueryServiceException
  {
    // Unlike the XML variant, this one does not reject a second call and does not reset the name
    // or clear elements when it fails.
    try {
      // check service name
      m_strServiceName = StringHelper.evl(serviceName, "Query service");
      
      // parameter check
      if (syncList == null) {
        return;
      }
      
      // set verbose mode
      m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
      
      // set default query element
      if (syncList.get("defaultElement") != null) {
        m_ctx.setDefaultElement((String)syncList.get("defaultElement"));
      }
      
      // The table must hold the config list under this key, and sorting reorders the caller's list
      // in place.
      LinkedList lst = (LinkedList)syncList.get("repository-service-config");
      Collections.sort(lst, new ServiceConfigComparator());

      // The repository type comes from the table rather than from the startup configuration.
      String repositoryType = "FILE";
      if (syncList.get("repositoryType") != null) {
        repositoryType = (String)syncList.get("repositoryType");
      }
      
      m_ctx.setRepositoryType(repositoryType);
      // set configuration (depends order config)
      for (int i=0; i<lst.size(); i++) {
        QueryServiceConfig aConfig = (QueryServiceConfig)lst.get(i);
        
        // set Query Service Configuration
        if (aConfig.getParameter("repository-type") != null) {
          if (repositoryType.equals(aConfig.getParameter("repository-type"))) {
            // Admin status is not consulted here: only target-matching configs of the active
            // repository type are registered, and they are marked deployed without loading
            // anything.
            if (SyncMgr.getInstance().isTarget(aConfig.getTarget())) {
              m_ctx.setServiceConfig(aConfig);
              m_ctx.setDeployed(aConfig.getServiceElementName());
            }
          }
        }
        
      }
      
      // Repository contents and listener data are taken from the table instead of being loaded,
      // matching the configs marked deployed above.
      m_ctx.setRepositoryData((Hashtable)syncList.get("repository"));
      m_ctx.setRepositoryListenerData((Hashtable)syncList.get("repositoryListener"));
      
    } catch (QueryServiceException e) {
      throw e;
    } catch (ServiceException e) {
      throw new QueryServiceException(e.getMessage(), e.getRootCause());
    }
  }
  
  
  /**
   * synchronize configuration.
   *
   * @param syncList
   * @return Hashtable for synchronize factor data.
   */
  public Hashtable sync(Hashtable syncList) throws QueryServiceException
  {
    return m_ctx.syncConfig(syncList);
  }

  
  /**
   * store query service to configuration file.<br>
   *
   * @param out output stream object
   * @see java.io.OutputStream
   * @see quarano.base.internal.Service#store(java.io.OutputStream)
   */
  public void store(OutputStream out) throws QueryServiceException
  {
    try {
      // store requires a prior init, and NotInitializedServiceException is rethrown unchanged as a
      // QueryServiceException.
      if (isInitialized() == false) {
        throw new NotInitializedServiceException("Query service is not initialized.");
      }
      
      // check loaded resource config
      if (m_ctx.getServiceElementCount() == 0) {
        // emptty configurated query-service
        PrintStream ps = null;

        // A caller's PrintStream is written to directly; any other stream is wrapped with
        // auto-flush so each println reaches it.
        if (out instanceof PrintStream) {
          ps = (PrintStream)out;
        } else {
          ps = new PrintStream(out, true);
        }
        
        // With no deployed elements an empty query-service element is written and the verbose and
        // default-element attributes are omitted.
        ps.println();
        ps.print("\t");
        ps.print("<query-service>");
        ps.println();
        ps.print("\t");
        ps.println("</query-service>");
        
        return;
      }
      
      if (getVerbose()) {
        LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
      }
      
      // sorting & save List
      LinkedList lst = new LinkedList();
      
      // One config is collected for each deployed element name and sorted, so output order matches
      // the order init used.
      Enumeration en = m_ctx.serviceElementNames();
      while (en.hasMoreElements()) {
        lst.add((QueryServiceConfig)m_ctx.getServiceConfig((String)en.nextElement()));
      }
      
      // sort
      Collections.sort(lst, new ServiceConfigComparator());

      PrintStream ps = null;
      if (out instanceof PrintStream) {
        ps = (PrintStream)out;
      } else {
        ps = new PrintStream(out, true);
      }
      
      ps.println();
      ps.print("\t");
      ps.print("<query-service");
      
      if (getVerbose()) {
        ps.print(" verbose=\"true\"");
      }
      
      // The default element is always written as an attribute, even when verbose is off.
      ps.print(" defaultElement=\"");
      ps.print(m_ctx.getDefaultElement());
      ps.print("\"");
      
      ps.println(">");
      ps.println();
      
      for (int i=0; i<lst.size(); i++) {
        EditableQueryServiceConfig aConfig = (EditableQueryServiceConfig)lst.get(i);
        // Each config writes to the raw stream, not the wrapper; the wrapper's preceding println
        // has flushed, so the opening tag appears before the config text.
        aConfig.store(out);
        ps.println();
        ps.println();
      }
      
      ps.print("\t");
      ps.println("</query-service>");
      
      if (getVerbose()) {
        LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");
      }
      
    } catch (QueryServiceException e) {
      throw e;
    } catch (ServiceException e) {
      throw new QueryServiceException(e.getMessage(), e.getRootCause());
    }
  }


  /**
   * destroy query service.
   *
   * @see quarano.base.internal.Service#destroy()
   */
  public void destroy() throws QueryServiceException
  {
    // destroy requires a prior init, so calling it twice throws on the second call.
    if (isInitialized() == false) {
      throw new NotInitializedServiceException("Query service is not initialized.");
    }
    
    if (getVerbose()) {
      LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");
    }
    
    // Deployed elements are cleared and the singleton is dropped, so the next getInstance builds a
    // new instance with a fresh context.
    m_ctx.clearServiceElement();
    
    m_singleton = null;
    // This message is logged even when verbose is off, before the name is reset.
    LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");
    m_strServiceName = null;

  }
  
  
  // Public =================================================================
  /**
   * This method is returned class service Context.<br>
   *
   * @return ServiceContext object
   * @see quarano.base.internal.ServiceContext
   */
  public ServiceContext getServiceContext()
  {
    if (isInitialized() == false) {
      throw new NotInitializedServiceException("Query service is not initialized.");
    }

    return m_ctx;
  }



  /**
   * This method is returned QueryServiceContext.<br>
   *
   * @return QueryServiceContext object
   * @see quarano.base.query.QueryServiceContext
   */
  public QueryServiceContext getQueryServiceContext()
  {
    // The cast holds because the context was created as an EditableQueryServiceContext.
    return (QueryServiceContext)getServiceContext();
  }
  
  
  /**
   * This method is returned current query-service-config element name.
   *
   * @return query-service-config element name
   * @see java.lang.String
   */
  public String getDefaultElement()
  {
    // Like the SQL lookups below, this delegates straight to the context without checking
    // initialization.
    return m_ctx.getDefaultElement();
  }


  /**
   * check default query-servie-config.<br>
   *
   * @param serviceElementName query-service-config element name.
   */
  public boolean isDefaultElement(String serviceElementName)
  {
    return m_ctx.isDefaultElement(serviceElementName);
  }
  
  /**
   * Goes through getQueryServiceContext, so it throws NotInitializedServiceException before init
   * or after destroy.
   */
  public BaseRepository getBaseRepository(String queryName)
    throws UndeployedQueryServiceException
  {
    return getQueryServiceContext().getBaseRepository(queryName);
  }
  
  
  public BaseRepository getBaseRepository() throws UndeployedQueryServiceException
  {
    return getQueryServiceContext().getBaseRepository();
  }
  
  
  public String getSQL(String stmtKey) throws QueryServiceException
  {
    return m_ctx.getSQL(stmtKey);
  }
  
  
  public String getSQL(String stmtKey, HashMap params) throws QueryServiceException
  {
    return m_ctx.getSQL(stmtKey, params);
  }
  
  
  public Object[] getSQLParam(String stmtKey)
  {
    return m_ctx.getSQLParam(stmtKey);
  }
  
  
  public LinkedList getSQLParamList(String stmtKey)
  {
    return m_ctx.getSQLParamList(stmtKey);
  }
  
  
  public String getJDBCServiceName(String stmtKey)
  {
    return m_ctx.getJDBCServiceName(stmtKey);
  }
  
  
  /**
   * Returns whether an instance of the named class is a BaseRepository.
   * @param className java.lang.String
   */
  public static boolean isBaseRepositoryClass(String className)
      throws java.lang.ClassNotFoundException,
      java.lang.InstantiationException,
      java.lang.IllegalAccessException
  {
    // The class is instantiated through its no-argument constructor just to test its type, so that
    // constructor's side effects run and its exceptions propagate.
    return Class.forName(className).newInstance() instanceof BaseRepository;
  }
}
