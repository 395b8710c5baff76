/*
 * Keeps named message repositories in memory, looks messages up in them, and copies configuration
 * and message changes between server instances. Each service element name keys a configuration
 * (held by the parent context), a loaded repository in m_htRepository and an optional listener in
 * m_htRepositoryListener. A deploy call loads the element's repository from a file or a database,
 * chosen by m_repositoryType, and marks the element as deployed. getMessage reads only from
 * deployed elements and merges a meta record, text repositories and a template record into one
 * map. On the sending side, sync packs a payload and hands it to SyncMgr; on the receiving side,
 * syncConfig applies the same payload keys to local state.
 */
package quarano.base.message.impl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.internal.BaseDBRepository;
import quarano.base.internal.BaseFileRepository;
import quarano.base.internal.BaseRepository;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.message.EditableMessageServiceConfig;
import quarano.base.message.EditableMessageServiceContext;
import quarano.base.message.MessageServiceConfig;
import quarano.base.message.MessageServiceException;
import quarano.base.message.UndeployedMessageServiceException;
import quarano.base.repository.Repository;
import quarano.base.repository.RepositoryListener;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

/**
 * The parent context owns m_htConfig (configurations by element name) and m_lstDeployed (deployed
 * element names); the methods here keep the repository and listener tables in step with them.
 */
public class DefaultMessageServiceContext extends AbstractServiceContext
		implements EditableMessageServiceContext {
	public static final String RCS_ID="$Id: DefaultMessageServiceContext.java,v 1.2 2017/08/10 07:23:04 devuser Exp $";    
    public static final String RCS_REV="$Revision: 1.2 $";
    
	/**
	 * Stays null until setDefaultElement stores a name; getDefaultElement then falls back to
	 * "default.message".
	 */
	private String m_strDefaultServiceElement = null;
	/**
	 * Free-form name-to-value pairs set through setEnvParam; nothing else in this class reads
	 * them.
	 */
	private Hashtable m_envParamList = null;
	/**
	 * message data repository (holder object : DBRepository or FileRepository)
	 * [String : service element name, quarano.base.repository.Repository : repository holder object]
	 */
	protected Hashtable m_htRepository = null; //quarano.base.repository.Repository
	/**
	 * Repository listeners keyed by service element name; they are added only by syncConfig or
	 * setRepositoryListenerData and are dropped together with the repository.
	 */
	protected Hashtable m_htRepositoryListener = null;
    
	/**
	 * "DB" selects database loading in loadRepository, while "FILE" selects the split file layout
	 * in getMessage and in sync/syncConfig; any other value loads from files but reads records in
	 * the array layout.
	 */
	private String m_repositoryType = "FILE";
	
	public DefaultMessageServiceContext() {
		super();
		m_envParamList = new Hashtable();
		m_htRepository = new Hashtable();
		m_htRepositoryListener = new Hashtable();
	}
	
	public void setRepositoryType(String repositoryType) {
		this.m_repositoryType = repositoryType;
	}
	
	public String getRepositoryType() {
		return this.m_repositoryType;
	}
	 
	/**
	 * Hashtable rejects null, so a null name or value throws NullPointerException.
	 */
	public void setEnvParam(String paramName, String paramValue) {
		m_envParamList.put(paramName, paramValue);
	}
	 
	/**
	 * Returns the live table, so callers' changes show up here.
	 */
	public Hashtable getEnvParam() {
		return m_envParamList;
	}

	/**
	 * Compares against the fallback "default.message" when no default has been set, so it never
	 * fails on a null field; a null messageName gives false.
	 */
	public boolean isDefaultElement(String messageName) {
    	return (getDefaultElement().equals(messageName));
    }

	/**
	 * Only tells whether a repository object is held for the name; a loaded element can still be
	 * undeployed (for example one received by syncConfig without its deploy flag).
	 */
	public boolean isLoaded(String repositoryName){
		return m_htRepository.containsKey(repositoryName);
    }

	/**
	 * Removes every element, which drops the configuration, the deployed mark, the repository and
	 * the listener of each name the parent enumerates.
	 */
	public void clearServiceElement() {
		Enumeration en = super.serviceElementNames();
		while (en.hasMoreElements()) {
			removeServiceElement((String)en.nextElement());
		}
    }

	/**
	 * Unlike undeployServiceElement, this also removes the configuration, so the element is
	 * unknown afterwards; it returns the removed configuration or null when there was none.
	 */
	public ServiceConfig removeServiceElement(String serviceElementName) {
		if (hasServiceConfig(serviceElementName)) {
			m_lstDeployed.remove(serviceElementName);
		}
		// Repository and listener are removed even when no configuration exists, so stray entries
		// from setRepositoryData are cleared as well.
		m_htRepository.remove(serviceElementName);
		m_htRepositoryListener.remove(serviceElementName);
		return (EditableMessageServiceConfig) m_htConfig.remove(serviceElementName);
    }

	/**
	 * Keeps the configuration but drops the repository and listener, and clears its deploy flag so
	 * it can be deployed again later.
	 */
	public ServiceConfig undeployServiceElement(String serviceElementName) {
        EditableMessageServiceConfig aConfig = (EditableMessageServiceConfig)super.getServiceConfig(serviceElementName);
        
        // If the element is neither deployed nor loaded, nothing changes and the configuration
        // comes back untouched.
        if(isDeployed(serviceElementName) || isLoaded(serviceElementName)){
			m_lstDeployed.remove(serviceElementName);
			m_htRepository.remove(serviceElementName);
			m_htRepositoryListener.remove(serviceElementName);
			aConfig.setDeploy(false);
		}
		return aConfig;
    }
	
	/**
	 * Replaces the whole table with the caller's object instead of copying it, so later loads
	 * write into the caller's table.
	 */
	public void setRepositoryData(Hashtable data) {
		m_htRepository = data;
    }
	
	public void setRepositoryListenerData(Hashtable data) {
		m_htRepositoryListener = data;
    }

	/**
	 * Marks the name as deployed without loading anything; getBaseRepository will then return
	 * whatever getLoadedRepository holds, possibly null.
	 */
	public void setDeployed(String serviceElementName) {
		m_lstDeployed.add(serviceElementName);
    }

	/**
	 * Stores the default name and returns its configuration; with verbose on it also logs whether
	 * that element is missing, loaded but not deployed, or not loaded.
	 */
	public ServiceConfig setDefaultElement(String messageName) {
		// The value passes through StringHelper.evl with null as the fallback; a stored null makes
		// getDefaultElement answer "default.message".
		m_strDefaultServiceElement = StringHelper.evl(messageName, null);
        
        ServiceConfig aConfig = getDefaultServiceConfig();
        
        // The diagnostics below are only logged; the returned configuration is the same whatever
        // the element's state.
        if(getVerbose()){
			LogHelper.printlnDefaultOut("<"+ getServiceName() +"> set default service element "+ getDefaultElement());
	      	if(hasServiceConfig(getDefaultElement())){
	            if (!isDeployed(getDefaultElement())) {
		            if (isLoaded(getDefaultElement())) {
		            	LogHelper.printlnDefaultOut("<"+ getServiceName() +"> "+ getDefaultElement() +" repository is not deployed...");
		            } 
	                else {
	                	LogHelper.printlnDefaultOut("<"+ getServiceName() +"> "+ getDefaultElement() +" repository is not loaded...");
		            }
		        }
	        }
	        else{
	        	LogHelper.printlnDefaultOut("<"+ getServiceName() +"> "+ getDefaultElement() +" service configuration is not exist...");
	        }
		}
        return aConfig;
    }
	
	/**
	 * Does nothing for unknown or already deployed elements and just returns the current
	 * configuration.
	 */
	public ServiceConfig deployServiceElement(String serviceElementName)
    	throws ServiceException {
		if (super.hasServiceConfig(serviceElementName) && !isDeployed(serviceElementName)) {
			EditableMessageServiceConfig aConfig = (EditableMessageServiceConfig)super.getServiceConfig(serviceElementName);
			// A repository already present (for example one received through syncConfig) is
			// reused, so deploying does not reload data that a peer has sent.
			if (!m_htRepository.containsKey(serviceElementName)) {
				loadRepository(aConfig);
			}
	        // Marked deployed only after loading; if loadRepository throws, the exception leaves
	        // this method and the element stays undeployed.
	        m_lstDeployed.add(serviceElementName);
			aConfig.setDeploy(true);
			if(aConfig.getVerbose()){
	        	LogHelper.printlnDefaultOut("<"+ getServiceName() +"> "+ serviceElementName +" service configuration deployed..");
			}
		}
		return (EditableMessageServiceConfig)super.getServiceConfig(serviceElementName);
    }
    
	/**
	 * Builds one map of message fields for messageCode, reading only deployed repositories; any
	 * failure, including an unknown code, is logged and rethrown as MessageServiceException.
	 */
	@SuppressWarnings("unchecked")
	public HashMap getMessage(String messageCode) throws MessageServiceException
    {
		HashMap result = new HashMap();
		
		try
        {
			// In FILE mode the record is split across files: a comma-separated meta line plus
			// separate text repositories for end-user (cust), manager (dvl) and description texts,
			// all keyed by the same code.
			if ( this.m_repositoryType.equals("FILE") ) {
				// meta info
                BaseRepository aRepository = getBaseRepository("quarano.err.msg.mng.file.meta");
                String msgMeta = (String)aRepository.get(messageCode);
                // Meta fields are read by position: 0 code, 2 type, 3 business domain, 4 manager
                // id, 8 to 11 creator and dates, 13 template name, 15 manager e-mail; positions 1,
                // 12 and 14 are not used here.
                String[] resultList = StringHelper.split(msgMeta, ',');
                
                // 1. CUST
                BaseRepository aRepositoryCust = getBaseRepository("quarano.err.msg.mng.file.cust");
                
                // 2. DVL
                BaseRepository aRepositoryDvl = getBaseRepository("quarano.err.msg.mng.file.dvl");
                
                // 3. DESC
                BaseRepository aRepositoryDesc = getBaseRepository("quarano.err.msg.mng.file.desc");
                
                // META_TPLT
                BaseRepository aRepositoryTplt = getBaseRepository("quarano.err.msg.tplt.mng.file.meta");
                // The template key joins template name and business domain, for example template
                // "T1" with domain "PAY" gives "T1.PAY"; the template meta line is then split the
                // same way.
                String msgTplt = (String)aRepositoryTplt.get(resultList[13]+"."+resultList[3]);
                String[] msgTpltList = StringHelper.split(msgTplt, ',');
                
    			// Column positions match the DB branch below, so callers get the same keys in
    			// either mode.
    			result.put("MSG_CODE", resultList[0]);
    			result.put("MSG_TYPE", resultList[2]);
    			result.put("BIZ_DOMAIN", resultList[3]);
    			result.put("MANAGER_ID", resultList[4]);
    			result.put("ENDUSER_MESSAGE", aRepositoryCust.get(messageCode));
    			result.put("MANAGER_MESSAGE", aRepositoryDvl.get(messageCode));
    			result.put("MSG_DESC", aRepositoryDesc.get(messageCode));
    			result.put("CREATOR", resultList[8]);
    			result.put("CREATE_DATE", resultList[9]);
    			result.put("MODIFIER", resultList[10]);
    			result.put("MODIFY_DATE", resultList[11]);
    			result.put("TEMPLATE_NAME", resultList[13]);
    			
    			// Field 4 of the template record is its URL in both modes.
    			result.put("TEMPLATE_URL", msgTpltList[4]);
    			
    			result.put("MANAGER_EMAIL", resultList[15]);
            }
			else {
    	        // In DB mode each code maps to an Object[] row that already holds the three texts
    	        // at positions 5, 6 and 7.
    	        BaseRepository aRepository = getBaseRepository("quarano.err.msg.mng");
    	        Object[] resultList = (Object[])aRepository.getMap().get(messageCode);
                
                // META_TPLT
                BaseRepository aRepositoryTplt = getBaseRepository("quarano.err.msg.tplt.mng");
                // The same "templateName.domain" key is built, using toString on the row's
                // columns.
                Object[] msgTpltList = (Object[])aRepositoryTplt.getMap().get(resultList[13].toString()+"."+resultList[3].toString());
                
    			result.put("MSG_CODE", resultList[0]);
    			result.put("MSG_TYPE", resultList[2]);
    			result.put("BIZ_DOMAIN", resultList[3]);
    			result.put("MANAGER_ID", resultList[4]);
    			result.put("ENDUSER_MESSAGE", resultList[5]);
    			result.put("MANAGER_MESSAGE", resultList[6]);
    			result.put("MSG_DESC", resultList[7]);
    			
    			result.put("CREATOR", resultList[8]);
    			result.put("CREATE_DATE", resultList[9]);
    			result.put("MODIFIER", resultList[10]);
    			result.put("MODIFY_DATE", resultList[11]);
    			result.put("TEMPLATE_NAME", resultList[13]);
    			
    			result.put("TEMPLATE_URL", msgTpltList[4].toString());
    			
    			result.put("MANAGER_EMAIL", resultList[15]);
            }
        } 
        catch ( Exception e ) {
            // Every exception, including a missing code or a short record, becomes a
            // MessageServiceException with the original cause.
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            throw new MessageServiceException(e);
        }
        return result;
    }
	
	/**
	 * Chooses the loader by m_repositoryType and logs before and after; only the exact value "DB"
	 * takes the database path.
	 */
	public void loadRepository(MessageServiceConfig config)
    	throws MessageServiceException{
        try {
        	LogHelper.printlnDefaultOut(config.getServiceElementName() +" repository loading...");
            
            if ( m_repositoryType.equals("DB") ) {
                loadDBRepository(config);
            }
            else {
                loadFileRepository(config);
            }
            
            LogHelper.printlnDefaultOut(config.getServiceElementName() +" repository loaded...");
        }
        catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            throw new MessageServiceException(e);
        }
    }

	/**
	 * Loads through BaseDBRepository using the whole configuration and stores it under the element
	 * name only after load succeeds.
	 */
	public void loadDBRepository(MessageServiceConfig config)
		throws MessageServiceException{
    	try{
            BaseDBRepository aRepository = new BaseDBRepository();
	        aRepository.load(config);
			m_htRepository.put(config.getServiceElementName(), aRepository);
        }
    	catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            throw new MessageServiceException(e);
        }
	}
	
    /**
     * A failed load leaves no entry in m_htRepository, so isLoaded stays false.
     */
    public void loadFileRepository(MessageServiceConfig config) throws MessageServiceException{
        try{
            BaseFileRepository aRepository = new BaseFileRepository();
            // Reads the file named by the "filename" parameter as comma-separated values in the
            // euc-kr character set.
            aRepository.load(config.getParameter("filename"), ",", "euc-kr");
            m_htRepository.put(config.getServiceElementName(), aRepository);
        }
        catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            throw new MessageServiceException(e);
        }
    }
    
	/**
	 * Returns null for unknown names and does not check deployment, unlike getBaseRepository.
	 */
	public BaseRepository getLoadedRepository(String repositoryName){
		return (BaseRepository)m_htRepository.get(repositoryName);
    }

	/**
	 * Writes one command with its values and CLOB data to a database-backed repository;
	 * synchronized on this context so two stores do not run at the same time.
	 */
	public synchronized MessageServiceConfig storeRepository(String serviceElementName, String cmd, LinkedList valueList, Hashtable CLOBData)
    throws MessageServiceException{
		if (!hasServiceConfig(serviceElementName)) {
			throw new MessageServiceException(serviceElementName +" message repository configuration is not found.");
        }
		else{
	        MessageServiceConfig aConfig = (MessageServiceConfig)getServiceConfig(serviceElementName);

            // A configured but unloaded element is only logged, and the configuration is still
            // returned without any write.
            if (!isLoaded(serviceElementName)) {
                LogHelper.printlnDefaultOut(serviceElementName +" message repository is not loaded...");
            }
            else{
                // The cast expects DB mode; a file repository here throws ClassCastException,
                // which this method does not catch.
                BaseDBRepository aRepository = (BaseDBRepository)getLoadedRepository(serviceElementName);
                try{
                    aRepository.store(aConfig, cmd, valueList, CLOBData);
                }
                catch(ServiceException e){
                    // Failures from the store are wrapped so callers only see
                    // MessageServiceException.
                    throw new MessageServiceException(e);
                }
                LogHelper.printlnDefaultOut(serviceElementName +" message repository stored...");
            }
	        return aConfig;
        }
    }
    
	/**
	 * File counterpart of the store above: it writes the loaded file repository back through its
	 * configuration.
	 */
	public synchronized MessageServiceConfig storeRepository(String serviceElementName)
		throws MessageServiceException{
        try{
            if (!hasServiceConfig(serviceElementName)) {
                throw new MessageServiceException(serviceElementName +" message repository configuration is not found.");
            }
            else{
                MessageServiceConfig aConfig = (MessageServiceConfig)getServiceConfig(serviceElementName);
    
                if (!isLoaded(serviceElementName)) {
                    LogHelper.printlnDefaultOut(serviceElementName +" message repository is not loaded...");
                }
                else{
                    // The repository is looked up by the configuration's own element name, and the
                    // cast expects FILE mode; a ClassCastException is caught below and wrapped.
                    BaseFileRepository aRepository = (BaseFileRepository)getLoadedRepository(aConfig.getServiceElementName());
                    aRepository.store(aConfig);
                    LogHelper.printlnDefaultOut(serviceElementName +" message repository stored...");
                }
                return aConfig;
            }
        }
        catch(Exception e)
        {
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            throw new MessageServiceException(e);
        }
    }
    
	/**
	 * Looks up the configuration under getDefaultElement, so "default.message" is used when no
	 * default is set.
	 */
	public ServiceConfig getDefaultServiceConfig() {
		return getServiceConfig(getDefaultElement());
    }
	
	public MessageServiceConfig getMessageServiceConfig(String messageName) {
		return (EditableMessageServiceConfig)super.getServiceConfig(messageName);
    }

	/**
	 * Returns null for an unknown name, throws for a configured but undeployed one, and otherwise
	 * returns the loaded repository.
	 */
	public BaseRepository getBaseRepository(String messageName) 
	    throws UndeployedMessageServiceException{
    	if (!hasServiceConfig(messageName)) {
			return null;
        }
		else if(!isDeployed(messageName)){
			// Callers such as getMessage depend on this to refuse reads from repositories that are
			// not deployed.
			throw new UndeployedMessageServiceException(messageName +" repository configuration is not deployed");
        }
		else{
			return getLoadedRepository(messageName);
        }
    }

	/**
	 * Same checks as above, applied to the default element name.
	 */
	public BaseRepository getBaseRepository() 
		throws UndeployedMessageServiceException{
		return getBaseRepository(getDefaultElement());
    }

	/**
	 * Skips the deploy check and casts to BaseDBRepository, so it needs DB mode and a loaded
	 * repository.
	 */
	public String[] getColumnNames(String messageName) 
		throws UndeployedMessageServiceException{
		BaseDBRepository aRepository = (BaseDBRepository)getLoadedRepository(messageName);
        return aRepository.getColumnNames();
    }
    
	public String getDefaultElement() {
		return m_strDefaultServiceElement == null ? "default.message" : m_strDefaultServiceElement;
    }
	
	/**
	 * Returns null when no listener was registered for the name.
	 */
	public RepositoryListener getRepositoryListener(String repositoryName) {
		return (RepositoryListener)m_htRepositoryListener.get(repositoryName);
    }
	 /* (non-Javadoc)
	 * @see quarano.base.internal.impl.AbstractServiceContext#getContextConfig(java.lang.String)
	 */
	@Override
	public Hashtable getContextConfig(String target) {
		// Collects verbose, default element, repository type and every configuration whose target
		// matches, together with its repository and listener, for a full context sync.
		LogHelper.printlnDefaultOut("Message Service Config gathering target :"+target);
		Hashtable syncData = new Hashtable();
		// Values go in as strings, for example "true", and syncConfig parses "verbose" back with
		// StringHelper.parseBoolean.
		syncData.put("verbose", new Boolean(getVerbose()).toString());
		syncData.put("defaultElement",getDefaultElement());
		// The repository type comes from SyncMgr's start configuration, not from m_repositoryType.
		syncData.put("repositoryType", ((SyncMgr.getInstance()).getStartCFG("quarano.repository.type")));

		LinkedList configList = new LinkedList();
        Hashtable repositoryList = new Hashtable();
        Hashtable repositoryListenerList = new Hashtable();
        // Both this target and each configuration's target need a dot; "all.all" splits into
        // domain "all" and tier "all", and a value with no dot makes substring throw.
        String targetDomain = target.substring(0,target.indexOf("."));
        String targetTier = target.substring(target.indexOf(".")+1,target.length());
        String configTarget = null;
        
        for (Enumeration names = serviceElementNames();names.hasMoreElements();)
        {
        	String configName = (String) names.nextElement();
            MessageServiceConfig config = getMessageServiceConfig(configName);
            
        	LogHelper.printlnDefaultOut("target : "+target+" || configTarget="+config.getTarget());
            configTarget = config.getTarget();
        	
        	// SyncMgr.isTarget decides the match from the two domain/tier pairs; unmatched
        	// configurations are skipped completely.
        	if (SyncMgr.isTarget(targetDomain, targetTier, configTarget.substring(0,configTarget.indexOf(".")), configTarget.substring(configTarget.indexOf(".")+1,configTarget.length()))) {
        		
	            configList.add(config);
	
	            // A missing repository or listener is only logged, so the matching configuration
	            // is sent anyway.
	            BaseRepository repository = getLoadedRepository(configName);
	            if (repository != null) {
	                repositoryList.put(configName, repository);
	            }
	            else {
	                LogHelper.printlnDefaultOut(configName+" Message is null !!");
	            }
	
	            RepositoryListener repositoryListener = getRepositoryListener(configName);
	            if (repositoryListener != null) {
	                repositoryListenerList.put(configName, repositoryListener);
	            }
	            else {
	                LogHelper.printlnDefaultOut(configName+" Message Listener is null !!");
	            }
	
	            LogHelper.printlnDefaultOut("Message Service Config gathering :"+configName);
        	}
        }
		// The three collections go in even when empty, so the receiver always finds the keys.
		syncData.put("repository-service-config", configList);
		syncData.put("repository",repositoryList);
		syncData.put("repositoryListener",repositoryListenerList);
		return syncData;
	}

	/**
	 * The four public sync helpers differ only in target, type and optional command and names;
	 * context, verbose and default element always go to "all.all".
	 */
	public Hashtable syncContext(String sessionId) {
		return sync(sessionId,"all.all","context", null, null, null);
	}

	public Hashtable syncVerbose(String sessionId) {
		return sync(sessionId,"all.all","verbose", null, null, null);
	}

	public Hashtable syncDefaultElement(String sessionId) {
		return sync(sessionId,"all.all","defaultElement", null, null, null);
	}

	public Hashtable syncMessageServiceConfig(String sessionId, String target, String cmd,
			String serviceElementName) {
		return sync(sessionId,target,"message-service-config", cmd, serviceElementName, null);
	}

	public Hashtable syncMessage(String sessionId, String target, String cmd,
			String serviceElementName, String messageName) {
		return sync(sessionId,target,"message", cmd, serviceElementName, messageName);
	}
	
	/**
	 * Builds a sync key and payload for one kind of change and sends it with SyncMgr.syncService;
	 * the result always holds "syncKey" and "return", "ok" or "fail", plus "msg" on failure.
	 */
	@SuppressWarnings("unchecked")
	private Hashtable sync(String sessionId,String target, String type, String cmd, String serviceElementName, String messageName){
		Hashtable result = new Hashtable();
		result.put("return","ok");
		Hashtable syncList = new Hashtable();

		// Key layout is target.type.service.cmd.element.message with nulls turned into "", for
		// example syncVerbose with service "svc" gives "all.all.verbose.svc...".
		StringBuffer keyList = new StringBuffer();
		keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
		keyList.append(".").append(StringHelper.nvl(cmd,"")).append(".").append(StringHelper.nvl(serviceElementName,""));
		keyList.append(".").append(StringHelper.nvl(messageName,""));
		
		result.put("syncKey",keyList.toString());
		// The session check runs after the key is built, so even a failed result carries syncKey.
		if (sessionId == null) {
			result.put("return","fail");
			result.put("msg","session id is null");
			return result;
		}
		
		// A sync already running under the same key is refused, and the start time is reported in
		// msg.
		if (SyncStatus.getInstance().isSyncOn(keyList.toString())) {
			result.put("return","fail");
			result.put("msg","current config sync started in "+SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
			return result;
		}
		
		try{
			syncList.put("sessionId", sessionId);
			syncList.put("syncKey", keyList.toString());
			syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
			syncList.put("serviceName", super.getServiceName());
			
			// Only the part named by type is packed; syncConfig applies each part by the same key
			// name.
			if (type.equals("context")){
				syncList.put(type, getContextConfig(target));
			}
			else if (type.equals("verbose")){
				syncList.put(type, new Boolean(getVerbose()).toString());
			}
			else if (type.equals("defaultElement")){
				syncList.put(type, getDefaultElement());
			}
			else if (type.equals("message-service-config")){
				Hashtable configList = new Hashtable();
				// For delete only the element name is sent; any other command sends whatever
				// configuration, repository and listener exist, leaving out null ones because
				// Hashtable rejects null values.
				if (cmd.equals("delete")){
					configList.put(cmd,serviceElementName);
				}
				else{
					Hashtable rTemp = new Hashtable();
					if (getMessageServiceConfig(serviceElementName) != null)
						rTemp.put("config", getMessageServiceConfig(serviceElementName));
					if (getLoadedRepository(serviceElementName) != null)
						rTemp.put("repository", getLoadedRepository(serviceElementName));
					if (getRepositoryListener(serviceElementName) != null)
						rTemp.put("listener", getRepositoryListener(serviceElementName));
					configList.put(cmd,rTemp);
				}	
				syncList.put(type, configList);
			}
            else if (type.equals("message")){
                // The repository comes from getLoadedRepository, so no deploy check is done before
                // its data is packed.
                BaseRepository repository = getLoadedRepository(serviceElementName);
                syncList.put("serviceElementName", serviceElementName);
                Hashtable repositoryList = new Hashtable();
                LogHelper.printlnDefaultOut("serviceElementName="+serviceElementName);
                // Each command maps to a branch of the "message" handling in syncConfig, which
                // reads the same inner keys.
                if (cmd.equals("delete")) {
                    repositoryList.put(cmd,messageName);
                }
                else if (cmd.equals("set")) {
                	Hashtable temp = new Hashtable();
                	
                	// In FILE mode the named repository supplies the meta line and the three text
                	// repositories supply the texts for the same message name.
                	if(this.m_repositoryType.equals("FILE")) {
	                	BaseRepository repositoryCustMessage = getLoadedRepository("quarano.err.msg.mng.file.cust");
	                	BaseRepository repositoryDvlMessage = getLoadedRepository("quarano.err.msg.mng.file.dvl");
	                	BaseRepository repositoryDescMessage = getLoadedRepository("quarano.err.msg.mng.file.desc");
	                	
	                	temp.put("messageName",messageName);
	                	temp.put("messageMetaValue", repository.get(messageName));
	                	temp.put("messageCustValue", repositoryCustMessage.get(messageName));
	                	temp.put("messageDvlValue", repositoryDvlMessage.get(messageName));
	                	temp.put("messageDescValue", repositoryDescMessage.get(messageName));
                	}
                	else {
                    	temp.put("messageName",messageName);
                    	temp.put("messageValue", repository.getMap().get(messageName));                		
                	}
                    repositoryList.put(cmd,temp);
                }
                else if (cmd.equals("setTplt")) {
                	// Template entries send the meta record and, in FILE mode, the template
                	// description text, both under messageName.
                	Hashtable temp = new Hashtable();
                	String msgTplt = "";
                	
                	if(this.m_repositoryType.equals("FILE")) {
	                	BaseRepository repositoryTpltDesc = getLoadedRepository("quarano.err.msg.tplt.mng.file.desc");
	                	
	                	temp.put("messageTpltName",messageName);
	                	temp.put("messageTpltMetaValue", repository.get(messageName));
	                	temp.put("messageTpltDescValue", repositoryTpltDesc.get(messageName));
                	}
                	else {
                    	temp.put("messageTpltName",messageName);
                    	temp.put("messageTpltValue", repository.getMap().get(messageName));                		
                	}
                	
                	repositoryList.put(cmd,temp);
                }
                else if (cmd.equals("setList")) {
                	// A single entry is wrapped in a list because syncConfig's setList branch
                	// loops over a LinkedList.
                	Hashtable temp = new Hashtable();
                	LogHelper.printlnDefaultOut("messageName="+messageName);
                	LogHelper.printlnDefaultOut("messageValue="+repository.get(messageName));
                	temp.put("messageName",messageName);
                	temp.put("messageValue", repository.get(messageName));
                	LinkedList tempList = new LinkedList();
                	tempList.add(temp);
                	repositoryList.put(cmd,tempList);
                }
                else{
					// Any other command sends the whole repository object; with cmd "setAll"
					// syncConfig replaces the receiver's repository under repositoryName.
					Hashtable temp = new Hashtable();
	            	temp.put("repositoryName",serviceElementName);
	            	temp.put("repository",repository);
	            	repositoryList.put(cmd, temp);
				}
                syncList.put(type, repositoryList);
				
			}
			// The target string is resolved to instance addresses by DomainService before sending.
			SyncMgr syncmgr = SyncMgr.getInstance();
			syncmgr.syncService(DomainService.getInstance().getTargetInstanceAddr(target),syncList);
		}catch(Exception e){
			// Send failures are not thrown; they come back as "fail" with the exception message,
			// or its toString when the message is null.
			LogHelper.printlnDefaultOut(e.getMessage(),e);
			result.put("return","fail");
			result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
		}
		return result;
	}
   
    /**
     * Puts or replaces the repository object directly without loading it or changing deployment.
     */
    public void storeRepository(String repositoryName, Repository repository) {
        this.m_htRepository.put(repositoryName, repository);
    }

	/**
	 * Applies a payload built by sync, in the order verbose, default element, configuration,
	 * messages; the result's "msg" is "ok" or the first error's message, and this method does not
	 * throw.
	 */
	public Hashtable syncConfig(Hashtable syncList) {
		Hashtable result = new Hashtable();
		result.put("msg","ok");
		try{
			// A null payload is reported in msg instead of being thrown.
			if (syncList == null){
				result.put("msg","syncList is null");
				return result;
			}
			
			// Parses the string back with false as the fallback.
			if (syncList.containsKey("verbose")) {
				setVerbose(StringHelper.parseBoolean((String) syncList.get("verbose"),false));
				LogHelper.printlnDefaultOut("[Quarano Message Service] verbose : "+(String) syncList.get("verbose")+" memory updated...");
			}
			// setDefaultElement also logs the element's state when verbose is on, and verbose was
			// already updated just above.
			if (syncList.containsKey("defaultElement")) {
				setDefaultElement((String) syncList.get("defaultElement"));
				LogHelper.printlnDefaultOut("[Quarano Message Service] defaultElement : "+(String) syncList.get("defaultElement")+" memory updated...");
			}
			if (syncList.containsKey("message-service-config")) {
				Hashtable configList = (Hashtable)syncList.get("message-service-config");
				MessageServiceConfig aConfig = null;
				// The received configuration replaces the local one, and the deploy flag from the
				// sender decides whether the element counts as deployed here.
				if (configList.containsKey("set")){
					Hashtable rTemp = (Hashtable)configList.get("set");
					aConfig = (MessageServiceConfig)rTemp.get("config");
					super.setServiceConfig(aConfig);
					// Adding to m_lstDeployed does not load anything; the repository comes only
					// from the payload below.
					if(aConfig.isDeploy())
						m_lstDeployed.add(aConfig.getServiceElementName());
					// Repository and listener are taken from the payload as sent and are only put
					// when present.
					if (rTemp.containsKey("repository")){
						m_htRepository.put(aConfig.getServiceElementName(), (Repository)rTemp.get("repository"));
					}
					if (rTemp.containsKey("listener")){
						m_htRepositoryListener.put(aConfig.getServiceElementName(), (RepositoryListener)rTemp.get("listener"));
					}
					LogHelper.printlnDefaultOut("[Quarano message Service] service config : "+aConfig.getServiceElementName()+" memory updated...");
				}
				else if (configList.containsKey("delete")){
					// Removal first clears the configuration and tables; the undeploy call follows
					// for the same name.
					removeServiceElement((String)configList.get("delete"));
					undeployServiceElement((String)configList.get("delete"));
					LogHelper.printlnDefaultOut("[Quarano message Service] service config : "+(String)configList.get("delete")+" deleted...");
				}
			}
			// The target repository is picked by serviceElementName from the payload, with no
			// deploy check.
			if (syncList.containsKey("message")) {
                BaseRepository repository = getLoadedRepository((String)syncList.get("serviceElementName"));
				Hashtable configList = (Hashtable)syncList.get("message");
                // Delete removes the key only from the named repository.
                if (configList.containsKey("delete")) {
                    repository.remove((String)configList.get("delete"));
                    LogHelper.printlnDefaultOut("quarano message : "+(String)configList.get("delete")+" memory deleted..");
                }
                else if (configList.containsKey("set")) {
					Hashtable setData = (Hashtable)configList.get("set");
                	
					// In FILE mode the same message name is written into the meta, cust, dvl and
					// desc repositories, matching the four values sync packs.
					if(this.m_repositoryType.equals("FILE")) {
						BaseRepository repositoryCustMessage = getLoadedRepository("quarano.err.msg.mng.file.cust");
						BaseRepository repositoryDvlMessage = getLoadedRepository("quarano.err.msg.mng.file.dvl");
						BaseRepository repositoryDescMessage = getLoadedRepository("quarano.err.msg.mng.file.desc");
						
						repository.set((String)setData.get("messageName"),setData.get("messageMetaValue"));
						repositoryCustMessage.set((String)setData.get("messageName"),setData.get("messageCustValue"));
						repositoryDvlMessage.set((String)setData.get("messageName"),setData.get("messageDvlValue"));
						repositoryDescMessage.set((String)setData.get("messageName"),setData.get("messageDescValue"));
					}
					else {
						repository.set((String)setData.get("messageName"),setData.get("messageValue"));
					}
	                LogHelper.printlnDefaultOut("quarano message : "+(String)setData.get("messageName")+" memory updated..");
                }
                else if (configList.containsKey("setTplt")) {
					// Template sets write the meta record and, in FILE mode, the template
					// description repository as well.
					Hashtable setData = (Hashtable)configList.get("setTplt");

					if(this.m_repositoryType.equals("FILE")) {
						repository.set((String)setData.get("messageTpltName"),setData.get("messageTpltMetaValue"));
						
						BaseRepository repositoryTpltDesc = getLoadedRepository("quarano.err.msg.tplt.mng.file.desc");
						repositoryTpltDesc.set((String)setData.get("messageTpltName"),setData.get("messageTpltDescValue"));
					}
					else {
						repository.set((String)setData.get("messageTpltName"),setData.get("messageTpltValue"));
					}
					
	                LogHelper.printlnDefaultOut("quarano message : "+(String)setData.get("messageTpltName")+" memory updated..");
                }
				else if (configList.containsKey("setList")) {
					// Entries are applied in list order, so a later entry with the same name
					// overwrites an earlier one.
					LinkedList dataList = (LinkedList)configList.get("setList");
					for (int i=0;i<dataList.size();i++) {
						Hashtable temp = (Hashtable)dataList.get(i);
						repository.set((String)temp.get("messageName"),temp.get("messageValue"));
	                	LogHelper.printlnDefaultOut("quarano message : "+(String)temp.get("messageName")+" memory updated..");
					}
				}
				else if (configList.containsKey("setAll")) {
					// Swaps in the whole repository under the sent name, which does not have to be
					// the serviceElementName used above.
					Hashtable rstData = (Hashtable)configList.get("setAll");
					storeRepository((String)rstData.get("repositoryName"),(Repository)rstData.get("repository"));
                	LogHelper.printlnDefaultOut("quarano message repository : "+(String)rstData.get("repositoryName")+" memory updated..");
				}
			}
		}
		catch(MessageServiceException e){
			// Each exception type's message is copied into msg and processing of the payload stops
			// at that point.
			result.put("msg", e.getMessage());
		}
		catch(ServiceException e){
			result.put("msg", e.getMessage());
		}
		catch(Exception e){
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
		}
		return result;
	}
}
