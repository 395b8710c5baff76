/*
 * Holds the in-memory state of a code service: per-element configurations, the repositories loaded
 * for them, their listeners, the list of deployed elements, a default element name and free-form
 * environment parameters. Deploying an element loads its repository by instantiating the
 * configured class and then marks the element deployed; lookups by name, or by the default name,
 * read those repositories back. The sync methods package part of this state under a key and
 * session id and send it through SyncMgr to the instance for a target. syncConfig is the receiving
 * side and applies such a package to the local maps. The repository, deployed-list and listener
 * maps are inherited fields that all of these paths read and write.
 */
package quarano.base.code.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.code.CodeServiceConfig;
import quarano.base.code.CodeServiceDefinition;
import quarano.base.code.EditableCodeServiceConfig;
import quarano.base.code.EditableCodeServiceContext;
import quarano.base.code.UndeployedCodeServiceException;
import quarano.base.domain.DomainService;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFacade;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.repository.EditableRepositoryServiceConfig;
import quarano.base.repository.Repository;
import quarano.base.repository.RepositoryListener;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringArrayRepository;
import quarano.base.repository.UndeployedRepositoryServiceException;
import quarano.base.repository.impl.AbstractRepositoryServiceContext;
import quarano.base.repository.map.DBStringArrayRepository;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

/**
 * Adds a default element name and environment parameters to the inherited maps m_htRepository,
 * m_lstDeployed and m_htRepositoryListener, which the deploy and sync methods below update
 * directly.
 */
public class DefaultCodeServiceContext extends AbstractRepositoryServiceContext implements EditableCodeServiceContext {
  public static final String RCS_ID  = "$Id: DefaultCodeServiceContext.java,v 1.2 2017/08/10 07:23:03 devuser Exp $";
  public static final String RCS_REV = "$Revision: 1.2 $";
  
  /**
   * Null means no default was set, and getDefaultElement then falls back to "default.code".
   */
  private String m_strDefaultServiceElement = null;
  // environment parameters of this context
  private Hashtable m_envParamList = null;
  
  /**
   * The constructor.
   */
  public  DefaultCodeServiceContext() {
    super();
    // Created here so setEnvParam can put into it without a null check.
    m_envParamList = new Hashtable();
  }//DefaultCodeServiceContext()
  
  public void setEnvParam(String paramName, String paramValue){
	  // Hashtable rejects null keys and values, so a null name or value throws
	  // NullPointerException here.
	  m_envParamList.put(paramName, paramValue);
  }
  
  public Hashtable getEnvParam(){
	  // Returns the live table, not a copy, so a caller's changes are visible to this context.
	  return m_envParamList;
  }
  
  /**
   * Return the flag value which is code default element or not.
   * 
   * @param codeName the name of code to be determined
   * @return the flag value which is code default element or not.
   */
  public boolean isDefaultElement(String codeName) {
    // Safe against a null default because getDefaultElement never returns null, and a null
    // codeName simply yields false.
    return getDefaultElement().equals(codeName);
  }//isDefaultElement()
  
    /**
   * Set code default element.
   * 
   * @param codeName the name of code to be used as default
   */
  public ServiceConfig setDefaultElement(String codeName)  {
    // The new name takes effect before the lookup below, so the returned config belongs to the
    // element just set.
    m_strDefaultServiceElement = StringHelper.evl(codeName, null);

    // The config is fetched and returned whatever the verbose flag is, and the logging that
    // follows only reports on it.
    ServiceConfig aConfig = getDefaultServiceConfig();
    
    if(getVerbose()){
		LogHelper.printlnDefaultOut("<" + getServiceName() + "> " + "set default service element ");
	    LogHelper.printlnDefaultOut(getDefaultElement());
    	// Reports, in order of precedence, a missing configuration, then a repository that is not
    	// loaded, then one that is loaded but not deployed; a deployed element logs nothing
    	// further.
    	if(hasServiceConfig(getDefaultElement()))  
    	{
    		if(!isDeployed(getDefaultElement()))
    		{				
    		    if(isLoaded(getDefaultElement()))
 				{
 					LogHelper.printlnDefaultOut("<" + getServiceName() + "> "+ getDefaultElement());
 					LogHelper.printlnDefaultOut(" repository is not deployed...");
 				}//if
 				else
 				{
 					LogHelper.printlnDefaultOut("<" + getServiceName() + "> "+ getDefaultElement());
 					LogHelper.printlnDefaultOut(" repository is not loaded...");
 				}//else   
    		}
    	}
    	else
    	{
    		LogHelper.printlnDefaultOut("<" + getServiceName() + "> "+ getDefaultElement());
 			LogHelper.printlnDefaultOut(" service configuration is not exist...");
 		}//else
    }//if
    return aConfig;
  }//setDefaultElement()
  
  /**
   * Deploy the service element, loading its repository if it is not loaded yet.
   * 
   * @param serviceElementName the name of the service element to be deployed
   */
  public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException {
    // Does nothing for an unknown or already deployed element, so calling it twice neither reloads
    // the repository nor adds the name to the list a second time.
    if(super.hasServiceConfig(serviceElementName) && (!isDeployed(serviceElementName))) {
      EditableCodeServiceConfig aConfig = (EditableCodeServiceConfig) super.getServiceConfig(serviceElementName);
      
      // A repository already in the map, for example one received through syncConfig, is reused
      // rather than loaded again.
      if(!m_htRepository.containsKey(serviceElementName))
	      loadRepository(aConfig);
  
      // The element is recorded as deployed only after loadRepository returns, so a load failure
      // leaves it undeployed.
      m_lstDeployed.add(serviceElementName);
    
      aConfig.setDeploy(true);
      
      if (aConfig.getVerbose())
    	  {
    		  LogHelper.printlnDefaultOut("<" + getServiceName() + "> "+ serviceElementName);
    		  LogHelper.printlnDefaultOut(" service configuration deployed..");
    	  }
     }//if
     // Returned whether or not anything was deployed; for an unknown name this is whatever the
     // base lookup yields for it.
     return (EditableCodeServiceConfig) super.getServiceConfig(serviceElementName);
   }//deployServiceElement()
   
   /**
    * Initialize the repository.
    * 
    * @param config the configuration for code repository
    * @throws RepositoryServiceException
    */
   public void loadRepository(CodeServiceConfig config) throws RepositoryServiceException {

	   try
	   {
		   LogHelper.printlnDefaultOut(	config.getServiceElementName()	+ " repository loading...");
		   // The configured class must have a public no-argument constructor and be a
		   // DBStringArrayRepository, or the cast fails here.
		   DBStringArrayRepository aRepository = (DBStringArrayRepository)Class.forName(config.getRepositoryClass()).newInstance();
		   
		   aRepository.load(config);
	
	       // The map is updated only after load succeeds, so a failed load leaves no half-built
	       // repository behind.
	       m_htRepository.put(config.getServiceElementName(), aRepository);
	       LogHelper.printlnDefaultOut(	config.getServiceElementName()	+ " repository loaded...");
	   }//try
	   catch(Exception e) {
		   LogHelper.printlnDefaultOut(e.getMessage(), e);
		   // Every failure, including a missing class or a bad cast, reaches the caller as a
		   // RepositoryServiceException that wraps the cause.
		   throw new RepositoryServiceException(e);
	   }//catch
   }//loadRepository()
  
   /**
    * Synchronized so that concurrent stores on this context run one at a time.
    */
   public synchronized RepositoryServiceConfig storeRepository(String serviceElementName,String cmd, LinkedList valueList,Hashtable CLOBData) throws RepositoryServiceException {
	   if(!hasServiceConfig(serviceElementName))
		   throw new RepositoryServiceException(serviceElementName + " code repository configuration is not found.");
	   
	   EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig)getServiceConfig(serviceElementName);   
		   // An element that is not loaded is only logged, and the config is still returned, so
		   // callers cannot tell from the return value whether anything was stored.
		   if(!isLoaded(serviceElementName))
			   LogHelper.printlnDefaultOut(serviceElementName + " code repository is not loaded...");
		   else
		   {
			   DBStringArrayRepository aRepository = (DBStringArrayRepository) getLoadedRepository(serviceElementName);
			   
			   // The command, value list and CLOB table are passed through unchanged; how they are
			   // written is up to the repository.
			   aRepository.store(aConfig, cmd,valueList,CLOBData);
			   
			   LogHelper.printlnDefaultOut(	serviceElementName	+ " code repository stored...");
		   }
   
	   return aConfig;
   }
  /**
    * Return the default repository service configuration.
    * 
    * @return the default repository service configuration
    */
   public ServiceConfig getDefaultServiceConfig()
   {
	  // Resolves through getDefaultElement, so with no default set this looks up "default.code".
	  return getServiceConfig(getDefaultElement());
   }//getDefaultServiceConfig()
   
   /**
    * Return the repository service configuration.
	* 
    * @param codeName the name of code
    * @return the repository service configuration
    */
   public CodeServiceConfig getCodeServiceConfig(String codeName) {
     return (CodeServiceConfig) super.getRepositoryServiceConfig(codeName);
   }//getCodeServiceConfig()
  
   /**
    * Return the loaded in-memory string array repository.
	* 
    * @param codeName the name of code
    * @return the loaded in-memory string array repository
    */
   public StringArrayRepository getStringArrayRepository(String codeName)  throws UndeployedCodeServiceException {
     try {
       return (StringArrayRepository)super.getRepository(codeName);
     } catch (UndeployedRepositoryServiceException e){
       // Rethrown as the code-service exception type, keeping the original as the cause.
       throw new UndeployedCodeServiceException(e.getMessage() , e);
     }
   }//getStringArrayRepository ()
  
   /**
    * Return the loaded in-memory default string array repository.
    * 
    * @return the loaded in-memory default string array repository
    * @exception UndeployedCodeServiceException
    *
    */
   public StringArrayRepository getStringArrayRepository() throws UndeployedCodeServiceException {
      return getStringArrayRepository(getDefaultElement());
   }//getStringArrayRepository()
  
   /**
    * Return the default code name.
    * The default code name is 'default.code'
    * 
    * @return the default code name
    */
   public String getDefaultElement() {
     // Worked case: before any call to setDefaultElement, or after one whose value ended up null,
     // this returns "default.code".
     return m_strDefaultServiceElement == null ? "default.code" : m_strDefaultServiceElement;
   }//getDefaultElement()

   /**
    * Return the configurations, loaded repositories and repository listeners
    * of the service elements matching the given target.
    * 
    * @param target domain, tier name
    * @return the gathered context configuration
    */
    public Hashtable getContextConfig(String target) {
    	// The result carries five keys: verbose, defaultElement, the list of matching configs, and
    	// two tables of repositories and listeners keyed by element name.
    	Hashtable syncData = null;
    	LogHelper.printlnDefaultOut("Code Service Config gathering target :" + target);
    	syncData = new Hashtable();

    	// Stored as the string "true" or "false", which syncConfig parses back into a boolean.
    	syncData.put("verbose",new Boolean(getVerbose()).toString());
    	syncData.put("defaultElement", getDefaultElement());

    	LinkedList configList = new LinkedList();
    	Hashtable repositoryList = new Hashtable();
    	Hashtable repositoryListenerList = new Hashtable();

    	// The target must contain a dot and is split at the first one; for example "all.all" gives
    	// domain "all" and tier "all", and "d1.was.x" gives "d1" and "was.x". With no dot,
    	// substring throws StringIndexOutOfBoundsException.
    	String targetDomain = target.substring(0,target.indexOf("."));
    	String targetTier = target.substring(target.indexOf(".")+1,target.length());
    	String configTarget = null;

    	Enumeration names = serviceElementNames();

    	while (names.hasMoreElements()) {
    		String configName = (String)names.nextElement();

    		CodeServiceConfig config = getCodeServiceConfig(configName);
    		LogHelper.printlnDefaultOut("target : "+target+" || configTarget="+config.getTarget());
    		configTarget = config.getTarget();

    		// Each config's own target is split the same way, so it too must contain a dot;
    		// SyncMgr decides whether the two domain and tier pairs match.
    		if(SyncMgr.isTarget(targetDomain, targetTier, configTarget.substring(0,configTarget.indexOf(".")), configTarget.substring(configTarget.indexOf(".")+1,configTarget.length())))
    		{
    			configList.add(config);

    			Repository repository = getLoadedRepository(configName);
    			// Hashtable cannot hold null values, so a missing repository or listener is logged
    			// and left out rather than stored.
    			if (repository != null)
    				repositoryList.put(configName, repository);
    			else
    				LogHelper.printlnDefaultOut(configName+" Code is null !!");

    			RepositoryListener repositoryListener = getRepositoryListener(configName);
    			if(repositoryListener != null)
    				repositoryListenerList.put(configName, repositoryListener);
    			else
    				LogHelper.printlnDefaultOut(configName+" Code Listener is null !!");	

    			LogHelper.printlnDefaultOut("Code Service Config gathering :" + configName);
    		}		
    	}  

    	syncData.put("repository-service-config", configList);
    	syncData.put("repository", repositoryList);
    	syncData.put("repositoryListener", repositoryListenerList);

    	return syncData;
    
    }//getContextConfig()
  
    public Hashtable syncContext(String sessionId){
    	// The context, verbose and default-element syncs are always sent to "all.all" with no
    	// command or element name.
    	return sync(sessionId, "all.all","context",null,null,null);
    }
    public Hashtable syncVerbose(String sessionId){
    	return sync(sessionId, "all.all","verbose",null,null,null);
    }
    public Hashtable syncDefaultElement(String sessionId){
    	return sync(sessionId, "all.all","defaultElement",null,null,null);
    }
    public Hashtable syncRepositoryServiceConfig(String sessionId, String target,String cmd,String serviceElementName){
    	return sync(sessionId, target, "code-service-config",cmd,serviceElementName,null);
    }
    public Hashtable syncCode(String sessionId, String target,String cmd,String serviceElementName,String codeName){
    	return sync(sessionId, target, "code",cmd,serviceElementName,codeName);
    }
    /**
     * Returns a result whose "return" is "ok" or "fail", with "msg" set on failure and "syncKey"
     * always present, so a caller can see which key was refused.
     */
    private Hashtable sync(String sessionId, String target,String type ,String cmd,String serviceElementName,String codeName){
        Hashtable result = new Hashtable();
        result.put("return","ok");

        Hashtable syncList = new Hashtable();

        // key: target.type.serviceName.cmd.serviceElementName.codeName
        StringBuffer keyList = new StringBuffer();
        // Example: target "all.all", type "verbose", service name "svc" and no cmd, element or
        // code name give the key "all.all.verbose.svc..." — each null part becomes an empty string
        // between the dots.
        keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
        keyList.append(".").append(StringHelper.nvl(cmd,"")).append(".").append(StringHelper.nvl(serviceElementName,""));
        keyList.append(".").append(StringHelper.nvl(codeName, ""));

        result.put("syncKey", keyList.toString());

        // Checked after the key is built so the failure result still carries it.
        if(sessionId == null) {
          result.put("return", "fail");
          result.put("msg", "session id is null");
          return result;
        }//if
        // Refuses to start while SyncStatus reports the same key in progress, and the message
        // gives that sync's start time.
        if(SyncStatus.getInstance().isSyncOn(keyList.toString())) {
          result.put("return", "fail");
          result.put("msg", "current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
          return result;
        }//if

        try {
          CodeServiceDefinition aDef = (CodeServiceDefinition)getServiceDefinition();
          // The service is stored through ServiceFacade before the payload is built, so a failure
          // there aborts the sync with "fail".
          ServiceFacade.getInstance().store(aDef.getServiceGroupName(), aDef.getServiceName());

          syncList.put("sessionId", sessionId);
          syncList.put("syncKey", keyList.toString());
          syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
          syncList.put("serviceName", super.getServiceName());
          if(type.equals("context")){
            syncList.put(type, getContextConfig(target));
          	}
          else if (type.equals("verbose")){
            syncList.put(type, new Boolean(getVerbose()).toString());
          	}
          else if (type.equals("defaultElement")){
            syncList.put(type, getDefaultElement());
         	}
          else if (type.equals("code-service-config")){
            Hashtable configList = new Hashtable();

            // cmd must not be null for this type and for "code". A "delete" sends only the element
            // name, while any other command sends whichever of config, repository and listener
            // exist, each omitted when null.
            if(cmd.equals("delete")){
            	configList.put(cmd, serviceElementName);
              }
              else{
            	  Hashtable rTemp = new Hashtable();

            	  if (this.getRepositoryServiceConfig(serviceElementName)!=null){
            		  rTemp.put("config", this.getRepositoryServiceConfig(serviceElementName));
            	  	}
            	  if (this.getLoadedRepository(serviceElementName)!=null){
            		  rTemp.put("repository", this.getLoadedRepository(serviceElementName));
            	  	}
            	  if (this.getRepositoryListener(serviceElementName) !=null){ 
            		  rTemp.put("listener", this.getRepositoryListener(serviceElementName));
            	  	}

            	  configList.put(cmd, rTemp);
              	}
            syncList.put(type, configList);
          }
          else if (type.equals("code")){
            // The repository must be loaded for "set" and for a whole-repository send; otherwise
            // the NullPointerException is caught below and reported as "fail".
            DBStringArrayRepository repository = (DBStringArrayRepository) this.getLoadedRepository(serviceElementName);
            syncList.put("serviceElementName", serviceElementName);

            Hashtable repositoryList = new Hashtable();
            LogHelper.printlnDefaultOut("serviceElementName="+serviceElementName);

            if(cmd.equals("delete"))
            	repositoryList.put(cmd, codeName);
              else if(cmd.equals("set")){
            	  Hashtable temp = new Hashtable();
            	  LogHelper.printlnDefaultOut("codeName="+codeName);
            	  LogHelper.printlnDefaultOut("codeValue="+repository.get(codeName));
            	  temp.put("codeName", codeName);
            	  // For "set", the value sent is the one currently held in the local repository,
            	  // not a value passed in.
            	  temp.put("codeValue", repository.get(codeName));
            	  repositoryList.put(cmd, temp);
            	  }
            else{
            	Hashtable temp = new Hashtable();
            	temp.put("repositoryName", serviceElementName);
            	temp.put("repository", repository);
            	repositoryList.put(cmd, temp);
            	}

            syncList.put(type, repositoryList);
          	}
          // The payload goes to the address DomainService resolves for the target; any exception
          // from this or the steps above turns the result into "fail".
          SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);
        }catch(Exception e){
          LogHelper.printlnDefaultOut(e.getMessage(), e);
          result.put("return","fail");
          // Falls back to toString so the message is never null when the exception has none.
          result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
        }//catch
        return result;
    }//sync()
    
    public Hashtable syncConfig(Hashtable syncList){
        Hashtable result = new Hashtable();
        // The result reports "ok" on success, and otherwise the failure text in the same "msg"
        // key.
        result.put("msg","ok");

        try {
          if(syncList == null) {
            result.put("msg", "syncList is null");
            return result;
          }//if

          // The keys are checked independently in a fixed order (verbose, defaultElement,
          // code-service-config, code), so a single package may apply several of them.
          if(syncList.containsKey("verbose")) {
            setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
            LogHelper.printlnDefaultOut("[Quarano Code Service] verbose : " + ((String)syncList.get("verbose")) + " memory updated...");
          }//if

          if(syncList.containsKey("defaultElement")) {
            setDefaultElement((String)syncList.get("defaultElement"));
            LogHelper.printlnDefaultOut("[Quarano Code Service] defaultElement : " + ((String)syncList.get("defaultElement")) + " memory updated...");
          }//if

          if(syncList.containsKey("code-service-config")) {
            Hashtable configList = (Hashtable)syncList.get("code-service-config");

            if(configList.containsKey("set")) {
              Hashtable rTemp = (Hashtable) configList.get("set");
              RepositoryServiceConfig aConfig = (RepositoryServiceConfig)rTemp.get("config");
   
              // Installs the received config, and marks it deployed locally when its deploy flag
              // is set, without loading a repository; any repository must come in the same
              // package.
              super.setServiceConfig(aConfig);

              if (aConfig.isDeploy()){
                  m_lstDeployed.add(aConfig.getServiceElementName());
              	}

              if (rTemp.containsKey("repository")){
                  m_htRepository.put(aConfig.getServiceElementName(),(Repository) rTemp.get("repository"));
              	}

              if (rTemp.containsKey("listener")){
            	  m_htRepositoryListener.put(aConfig.getServiceElementName(), (RepositoryListener)rTemp.get("listener"));
              	}

            	LogHelper.printlnDefaultOut("[Quarano code Service] service config : " + aConfig.getServiceElementName() + " memory updated...");
            }else if(configList.containsKey("delete")) {
              // The element is removed first and then undeployed.
              removeServiceElement((String)configList.get("delete"));
              undeployServiceElement((String)configList.get("delete"));

              LogHelper.printlnDefaultOut("[Quarano code Service] service config : " + ((String)configList.get("delete")) + " deleted...");
          	}
          }//if
          
          if(syncList.containsKey("code")) {
            // The element is looked up from the package's top-level "serviceElementName", which
            // sync puts there for the "code" type.
            DBStringArrayRepository repository = (DBStringArrayRepository) this.getLoadedRepository((String)syncList.get("serviceElementName"));
        	Hashtable configList = (Hashtable)syncList.get("code");

        	if(configList.containsKey("delete")) {
        		repository.remove((String)configList.get("delete"));
        	}else if(configList.containsKey("set")) {
        		Hashtable setData = (Hashtable)configList.get("set");        	

        		// Replaces the single entry in memory on the receiving side.
        		repository.set((String)setData.get("codeName"), setData.get("codeValue"));
        	}else if(configList.containsKey("setAll")) {
        		Hashtable rstData = (Hashtable)configList.get("setAll");

        		// "setAll" hands the received repository to the base class under the name sent
        		// with it.
        		super.storeRepository((String)rstData.get("repositoryName"), (Repository)rstData.get("repository"));
        	}
          }
        }catch (RepositoryServiceException e) {
          result.put("msg", e.getMessage());
          LogHelper.printlnDefaultOut(e.getMessage(), e);
        } catch (ServiceException e) {
          result.put("msg", e.getMessage());
          LogHelper.printlnDefaultOut(e.getMessage(), e);
        }catch (Exception e) {
          result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
          LogHelper.printlnDefaultOut(e.getMessage(), e);
        }//catch
        // Exceptions never escape this method; the first failure stops the remaining steps, and
        // its message is returned in "msg".
        return result;
    }//syncConfig()
}
