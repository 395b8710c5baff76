/*
 * Holds the runtime state of a repository service, with loaded repositories, their listeners and
 * their loggers each kept in a hashtable keyed by service element name, next to the config table
 * and deployed list inherited from the superclass. Deploying an element creates its logger, loads
 * its repository by reflection unless one is already held, validates the config and then marks it
 * deployed; getRepository only serves names that are configured and deployed. Storing calls the
 * listener's repositoryWillStore, then the repository's own store, then an optional dated backup
 * file. The sync methods build a dotted key and a payload hashtable and pass it to SyncMgr for the
 * target instances, and syncConfig applies such a payload to the local tables.
 */
package quarano.base.repository.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFacade;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.repository.EditableRepositoryServiceConfig;
import quarano.base.repository.EditableRepositoryServiceContext;
import quarano.base.repository.Repository;
import quarano.base.repository.RepositoryEvent;
import quarano.base.repository.RepositoryListener;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceDefinition;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.UndeployedRepositoryServiceException;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.TracingPrintStream;
import quarano.base.util.quaraNoMessageCode;

/**
 * <pre>
 * AbstractRespository Service Context 구현 클래스
 * 
 * storage로 부터 repository를 load하거나
 * listener를 생성하는 등의 기능을 실행한다.
 * </pre>
 */
public abstract class AbstractRepositoryServiceContext extends
        AbstractServiceContext implements EditableRepositoryServiceContext {

    /** RCS Revision ID */
    public static final String RCS_ID = "$Id: AbstractRepositoryServiceContext.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";
    /** RCS Revision */
    public static final String RCS_REV = "$Revision: 1.2 $";

    /** repository */
    protected Hashtable m_htRepository = null;

    /** repository's listener */
    protected Hashtable m_htRepositoryListener = null;
    
    /** Logger */
    protected Hashtable m_htLogger = null;

    /**
     * The three tables start empty and share one key, the service element name; setRepositoryData
     * and setRepositoryListenerData can later swap the first two for whole tables supplied by the
     * caller.
     */
    protected AbstractRepositoryServiceContext() {
        m_htRepository = new Hashtable();
        m_htRepositoryListener = new Hashtable();
        m_htLogger = new Hashtable();
    } // end Constructor

    /** {@inheritDoc} */
    public void clearServiceElement() {
        // Each name goes through removeServiceElement, so the repository, listener, logger and
        // config entries are all dropped together for every element.
        Enumeration names = super.serviceElementNames();
        while (names.hasMoreElements()) {
            this.removeServiceElement((String)names.nextElement());
        } // end while
    } // end method

    /** {@inheritDoc} */
    public ServiceConfig removeServiceElement(String serviceElementName) {
        // The deployed entry is removed only when a config exists, but the three runtime tables
        // and the config table are cleared either way; for an unknown name Hashtable.remove yields
        // null, so null is returned.
        if (this.hasServiceConfig(serviceElementName)) {
            m_lstDeployed.remove(serviceElementName);    
        }
        m_htRepository.remove(serviceElementName);
        m_htRepositoryListener.remove(serviceElementName);
        m_htLogger.remove(serviceElementName);
        return (EditableRepositoryServiceConfig)m_htConfig.remove(serviceElementName);
    } // end method

    /** {@inheritDoc} */
    public ServiceConfig deployServiceElement(String serviceElementName)
            throws ServiceException {
        // An unknown name skips every step, and the method just returns whatever the superclass
        // lookup gives for it.
        if (super.hasServiceConfig(serviceElementName)) { 
            EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig)super.getServiceConfig(serviceElementName);
            /** add logger to logger hash */
            m_htLogger.put(serviceElementName, 
                    new ServiceLogger(this.getServiceName(), aConfig));
            // The logger is put in place first so that loadRepository's verbose messages can find
            // it through getLogger; a repository already held (from loadRepository(String) or a
            // received sync) is reused instead of being loaded again.
            if (!m_htRepository.containsKey(serviceElementName))
                this.loadRepository(aConfig);
            /** validation check */
            String strValidationResult = aConfig.validation();
            // Validation runs after loading here, whereas loadRepository(String) validates first.
            // A non-null result is the error text; throwing leaves the new logger and the loaded
            // repository in place but keeps the name out of the deployed list.
            if (strValidationResult != null) {
                throw new RepositoryServiceException(strValidationResult);
            } // end if
            // The element counts as deployed only after loading and validation have both
            // succeeded.
            m_lstDeployed.add(serviceElementName);
            aConfig.setDeploy(true);  
        }
        return (EditableRepositoryServiceConfig)super.getServiceConfig(serviceElementName);
    } // end method

    /** {@inheritDoc} */
    public ServiceConfig undeployServiceElement(String serviceElementName) {
        // The config is read before the check so it can be returned even when the element was
        // neither deployed nor loaded.
        EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig)super.getServiceConfig(serviceElementName);
        /** check deploy or load */
        if (this.isDeployed(serviceElementName) || this.isLoaded(serviceElementName)) {
            // Only runtime state is removed; the config stays in the config table, so
            // deployServiceElement can bring the element back and will load a fresh repository
            // because the old one is gone.
            m_lstDeployed.remove(serviceElementName);
            m_htRepository.remove(serviceElementName);
            m_htRepositoryListener.remove(serviceElementName);
            m_htLogger.remove(serviceElementName);
            aConfig.setDeploy(false);        
        }
        return aConfig;
    } // end method

    /** {@inheritDoc} */
    public Enumeration loadedRepositoryNames() {
        // Includes repositories that were loaded but never deployed, such as ones loaded through
        // loadRepository(String).
        return m_htRepository.keys();
    } // end method

    /** {@inheritDoc} */
    public boolean isLoaded(String repositoyName) {
        // Checks only the loaded table, not the deployed list.
        return m_htRepository.containsKey(repositoyName);
    } // end method

    /** {@inheritDoc} */
    public RepositoryServiceConfig getRepositoryServiceConfig(String repositoryName) {
        return (EditableRepositoryServiceConfig)super.getServiceConfig(repositoryName);
    } // end method

    /** {@inheritDoc} */
    public Repository getRepository(String repositoryName)
            throws UndeployedRepositoryServiceException {
        // Three outcomes: null for a name with no config, UndeployedRepositoryServiceException for
        // a configured but undeployed name, otherwise the loaded entry, which may itself be null
        // if the name was marked through setDeployed without a repository.
        if (!this.hasServiceConfig(repositoryName))
            return null;
        
        if (!this.isDeployed(repositoryName)) {
            throw new UndeployedRepositoryServiceException(repositoryName
                    + " repository configuration is not deployed");
        } // end if
        return this.getLoadedRepository(repositoryName);
    } // end method

    /** {@inheritDoc} */
    public Repository getLoadedRepository(String repositoryName) {
        // Unlike getRepository this skips the config and deploy checks and reads the loaded table
        // directly.
        return (Repository)this.m_htRepository.get(repositoryName);
    } // end method

    /** {@inheritDoc} */
    public void storeRepository(String repositoryName, Repository repository) {
        // Replaces any held repository for the name in memory only; no listener is told and
        // nothing is written to storage, which is what storeRepository(String) does.
        this.m_htRepository.put(repositoryName, repository);
    } // end method

    /** {@inheritDoc} */
    public int getLoadedRepositoryCount() {
        return m_htRepository.size();
    } // end method

    /** {@inheritDoc} */
    public Repository getRepository()
            throws UndeployedRepositoryServiceException {
        // Same checks and outcomes as getRepository(String), applied to the default element name.
        return getRepository(this.getDefaultElement());
    } // end method

    /** {@inheritDoc} */
    public synchronized RepositoryServiceConfig loadRepository(String repositoryName)
            throws RepositoryServiceException {
        
        // Validation comes before loading, so an invalid config throws without any repository
        // being created. The name is not added to the deployed list, so getRepository keeps
        // throwing until deployServiceElement runs.
        if (!super.hasServiceConfig(repositoryName))
            return null;
        
        EditableRepositoryServiceConfig aConfig = 
                (EditableRepositoryServiceConfig)super.getServiceConfig(repositoryName);

        /** validation check */
        String strValidationResult = aConfig.validation();
        if (strValidationResult != null) {
            throw new RepositoryServiceException(strValidationResult);
        } // end if   
        
        if (!m_htRepository.containsKey(repositoryName))
            loadRepository(aConfig);
        
        return aConfig;
    } // end method

    /** {@inheritDoc} */
    public synchronized RepositoryServiceConfig storeRepository(String repositoryName)
            throws RepositoryServiceException {
        /** check configuration existence */
        if (!this.hasServiceConfig(repositoryName))
            throw new RepositoryServiceException(repositoryName
                    + " repository configuration is not found.");

        // The current config is reattached to the repository before storing so that edits made to
        // the config since loading are what store sees.
        EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig) getServiceConfig(repositoryName);

        /** check repository existence */
        if (!this.isLoaded(repositoryName))
            return aConfig;
        
        Repository aRepository = this.getLoadedRepository(repositoryName);
        
	    aRepository.setRepositoryServiceConfig(aConfig);
	    
        /** storeBefore */
        if (m_htRepositoryListener.containsKey(repositoryName)) {
	        // The listener is the one registered by loadRepository; it is notified before anything
	        // is written, so anything it throws stops the store.
	        RepositoryListener aListener = (RepositoryListener)m_htRepositoryListener.get(repositoryName);
	        aListener.repositoryWillStore(new RepositoryEvent(aRepository, aConfig));
        } //end if

        // The backup runs only after a store, when isBackup holds (flag on and file name set) and
        // the quarano.config.backup argument exists; it writes the repository through writeTo, and
        // backup failures are logged, not thrown.
        aRepository.store(aConfig);
        
        /** backup 처리 **/
        if (aConfig.isBackup() && ServiceFacade.getInstance().hasArgument("quarano.config.backup"))
            backupRepository(aRepository, aConfig, ServiceFacade.getInstance().getArgument("quarano.config.backup"));

        return aConfig;
    } // end method

    /**
     * <pre>
     * repository class를 생성하여 storage로부터 load하고,
     * listener class가 있으면 생성하여 등록한다.
     * </pre>
     * 
     * @param repositoryConfig RepositoryConfig
     * @throws RepositoryServiceException RepositoryServiceException
     */
    private synchronized void loadRepository(RepositoryServiceConfig repositoryConfig)
            throws RepositoryServiceException {
        // Only a MAP_REPOSITORY consults its own auto-commit flag; every other type is treated as
        // auto-commit on, so the toggling below never happens for them.
        boolean isMemoryAutoCommit = true;
        if (repositoryConfig.getRepositoryType() == RepositoryServiceConfig.MAP_REPOSITORY) {
            isMemoryAutoCommit = repositoryConfig.getMemoryAutoCommit();
        }
        try {
                // A logger exists only once deployServiceElement has created one, so a first load
                // through loadRepository(String) skips this message.
                if (repositoryConfig.getVerbose() && getLogger(repositoryConfig.getServiceElementName()) != null) {
                    getLogger(repositoryConfig.getServiceElementName()).println(ServiceLogLevel.INFO, 
                    		repositoryConfig.getServiceElementName() + " " 
                            + quaraNoMessageCode.getString("QUARANO.PROPERTY.loadRepository.001"));
            } // end if
            
            /** load class */
            Repository aRepository = (Repository) Class.forName(
                    repositoryConfig.getRepositoryClass()).newInstance();
            // Class.forName plus newInstance needs a public no-argument constructor; the three
            // reflective failures below are each wrapped in RepositoryServiceException.
            aRepository.setRepositoryServiceConfig(repositoryConfig);

            // For a MAP repository whose flag is false, load runs with auto-commit switched on;
            // setMemoryAutoCommit only changes the flag for MAP_REPOSITORY, which is the only type
            // that can reach this branch.
            if (!isMemoryAutoCommit)
                ((EditableRepositoryServiceConfig) repositoryConfig)
                        .setMemoryAutoCommit(true);

            /** load repository */
            aRepository.load(repositoryConfig);

            // Example: a MAP repository configured with auto-commit false has the flag set true
            // for load, false again here, and false once more in the finally block.
            if (!isMemoryAutoCommit)
                ((EditableRepositoryServiceConfig) repositoryConfig)
                        .setMemoryAutoCommit(false);

            /** check RepositoryListener */
            if (repositoryConfig.hasListenerClass()) {
                // The listener is stored before repositoryDidLoad so it is already registered when
                // notified. On a reflective failure its entry is removed and the wrapped exception
                // propagates past the outer catches, so the repository is never put into the
                // loaded table.
                try {
                    RepositoryListener aListener = (RepositoryListener)Class.
                    	forName(repositoryConfig.getListenerClass()).newInstance();
                    /** add listener hash */
	                m_htRepositoryListener.put(repositoryConfig.getServiceElementName(), aListener);
	                /** notify listener that repository has been loaded */                                
	                aListener.repositoryDidLoad(new RepositoryEvent(aRepository, repositoryConfig));            
                } catch (ClassNotFoundException e) {
                    m_htRepositoryListener.remove(repositoryConfig.getServiceElementName());
                    throw new RepositoryServiceException(e);
                } catch (IllegalAccessException e) {
                    m_htRepositoryListener.remove(repositoryConfig.getServiceElementName());
                    throw new RepositoryServiceException(e);        
                } catch (InstantiationException e) {
                    m_htRepositoryListener.remove(repositoryConfig.getServiceElementName());
                    throw new RepositoryServiceException(e);
                }
            } // end if
            /** add repository */
            m_htRepository.put(repositoryConfig.getServiceElementName(), aRepository);
            
            // By this point the repository is in the loaded table. With verbose on, its whole
            // content is written to standard output through TracingPrintStream even when no logger
            // exists for the element.
            if (repositoryConfig.getVerbose()) {
                if (getLogger(repositoryConfig.getServiceElementName()) != null)
                getLogger(repositoryConfig.getServiceElementName()).println(ServiceLogLevel.INFO, 
                        repositoryConfig.getServiceElementName() + " " 
                        + quaraNoMessageCode
                            .getString("QUARANO.PROPERTY.loadRepository.002"));
                aRepository.writeTo(new TracingPrintStream(System.out), repositoryConfig);
            } // end if
            
        } catch (ClassNotFoundException e) {
            throw new RepositoryServiceException(e);
        } catch (IllegalAccessException e) {
            throw new RepositoryServiceException(e);
        } catch (InstantiationException e) {
            throw new RepositoryServiceException(e);
        } finally {
            // Puts the configured false back on every exit path, including when load or the
            // listener setup throws; when the flag was true nothing is touched.
            if (!isMemoryAutoCommit)
                ((EditableRepositoryServiceConfig) repositoryConfig).setMemoryAutoCommit(isMemoryAutoCommit);
        } // end try/catch
    } // end method
    
    /**
     * <pre>
     * repository를 backup 한다. 
     * </pre>
     * 
     * @param aRepository aRepository
     * @param config RepositoryConfig
     * @param backupDir backupDir
     */
    private void backupRepository(Repository aRepository, 
            RepositoryServiceConfig config, String backupDir) {
        // Declared outside the try so the finally block can close the stream whichever path leaves
        // the method.
        FileOutputStream fos = null;
        try {
            if(config.getVerbose())
                LogHelper.printlnDefaultOut("<" + getServiceName() + "> " +
                        config.getServiceElementName() + " repository backup...");
            
            StringBuffer sbFileName = null;
            
            // Path layout is backupDir/yyyyMMdd/lower-cased service name/backup file name; for
            // backupDir "/bk", service "Prop" and file "app.xml" the directory is "/bk/<today as
            // yyyyMMdd>/prop" and the file "/bk/<today as yyyyMMdd>/prop/app.xml".
            sbFileName = 
                new StringBuffer(backupDir)
                .append("/")
                .append(DateHelper.currentTime("yyyyMMdd"))
                .append("/").append(this.getServiceName().toLowerCase());
            
            File aFile = new File(sbFileName.toString());
            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below throws IOException, which is caught and logged.
            if(!aFile.exists()) {
                /** 디렉토리 생성 */
                aFile.mkdirs();
            } 
            
            /** 디렉토리 구조 조합 */
            sbFileName.append("/")
                .append(config.getBackupFileName());
            
            aFile = new File(sbFileName.toString());
            
            String[] arrFileName = null;
            // The path is split at its last dot so a counter can go before the extension:
            // ".../app.xml" becomes ".../app" and ".xml".
            int intDot = sbFileName.toString().lastIndexOf('.');
            if(intDot != -1) {
                arrFileName = new String[2];
                arrFileName[0] = sbFileName.substring(0, intDot);
                arrFileName[1] = sbFileName.substring(intDot);
            } 
                
                
            /** 중복된 파일명일 경우, add suffix */
            int i = 1;
            // Tries the plain name first and then suffixes [1], [2] and so on until a name is
            // free. Example: if app.xml and app[1].xml exist, i goes 1 to 3 and app[2].xml is
            // written; a name with no dot gets the suffix at the end, as data[1].
            while(true){
                if(!aFile.exists()) {
                    fos = new FileOutputStream(aFile);
                    // writeTo can throw RepositoryServiceException, which is caught below, so a
                    // failed backup never undoes or fails the store that came before it.
                    aRepository.writeTo(fos, config);
		            fos.flush();
                    if(config.getVerbose())
                        LogHelper.printlnDefaultOut("<" + getServiceName() + "> " +
                            config.getServiceElementName() + " repository backup : " + aFile.getPath());
                    break;
                }
                else 
                    if(arrFileName == null)
                        aFile = new File(sbFileName.toString() + "[" + i + "]"); 
                    else
                        aFile = new File(arrFileName[0] + "[" + i + "]" + arrFileName[1]);
                i++;
            } // end while
        } catch (RepositoryServiceException e) {
            LogHelper.printlnDefaultOut("<" + getServiceName() + "> " +
                    config.getServiceElementName() + " repository backup failed...", e);
        } catch (IOException e) {
            LogHelper.printlnDefaultOut("<" + getServiceName() + "> "  +
                    config.getServiceElementName() + " repository backup failed...", e);
        } finally {
            // Errors from close are ignored so they cannot escape the method.
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {}
        } // end try
    } // end method
    
    /** {@inheritDoc} */
    public void setRepositoryData(Hashtable data) {
        // Replaces the whole loaded table with the given one, which later loads, deploys and
        // removals then modify in place.
        m_htRepository = data;
    } // end method

    /** {@inheritDoc} */
    public RepositoryListener getRepositoryListener(String repositoryName) {
        // Null when no listener class was configured, when creating it failed, or after the
        // element was undeployed or removed.
        return (RepositoryListener)this.m_htRepositoryListener.get(repositoryName);
    } // end method

    /** {@inheritDoc} */
    public void setRepositoryListenerData(Hashtable data) {
        m_htRepositoryListener = data;
    } // end method

    /**
     * <pre>
     * deployed 목록에 추가
     * </pre>
     * 
     * @param serviceElementName Element Name
     */
    public void setDeployed(String serviceElementName) {
        // Adds the name without loading or validating anything, so getRepository then returns
        // whatever the loaded table holds for it, possibly null.
        m_lstDeployed.add(serviceElementName);
    } // end method
    
    /**
     * <pre>
     * target에 해당하는 configuration, repository, listener 정보를 리턴한다.
     * </pre>
     * 
     * @param target A.B 
     * @return Hashtable contextConfigData
     */
    public Hashtable getContextConfig(String target) {
        
        // The result carries verbose as a string, defaultElement, repository-service-config as a
        // list of matching configs, and repository and repositoryListener tables; Hashtable
        // rejects null values, so a null default element makes its put throw.
        Hashtable syncData = new Hashtable();
        /** add verbos */
        syncData.put("verbose", new Boolean(this.getVerbose()).toString());
        /** add defaultElement */
        syncData.put("defaultElement", this.getDefaultElement());
        
        LinkedList configList = new LinkedList();
        Hashtable repositoryList = new Hashtable();
        Hashtable repositoryListenerList = new Hashtable();
        /** Target Definition */
        String targetDomain = target.substring(0 ,target.indexOf("."));
        String targetTier = target.substring(target.indexOf(".") + 1, target.length());
        /** Configuration 's Target Definition */
        String configTarget = null;
        RepositoryServiceConfig config;
        Enumeration configNames = this.serviceElementNames();
        while(configNames.hasMoreElements()) {
            String configName = (String)configNames.nextElement();
            config = this.getRepositoryServiceConfig(configName);
            /** 
             * check target
             * configuration의 타겟과 parameter의 target을 비교한다.
             * */
            configTarget = config.getTarget();
            // Each config's own target is split the same way and matched through SyncMgr.isTarget;
            // a matching config is listed even if nothing is loaded for it.
            if (SyncMgr.isTarget(targetDomain, targetTier, 
                    configTarget.substring(0 ,configTarget.indexOf(".")), 
                    configTarget.substring(configTarget.indexOf(".") + 1, configTarget.length()))) { 
                configList.add(config);
                Repository repository = this.getLoadedRepository(configName);
                // Only present objects are added, since a Hashtable cannot hold a null value.
                if (repository != null) {
                repositoryList.put(configName, repository);
                }
                RepositoryListener repositoryListener = this.getRepositoryListener(configName);
                if (repositoryListener != null) {
                    repositoryListenerList.put(configName, repositoryListener);
                }
                
                if(this.getVerbose() && getLogger(config.getServiceElementName()) != null) {
                    getLogger(config.getServiceElementName()).println(ServiceLogLevel.INFO, 
                    		quaraNoMessageCode.getString("QUARANO.PROPERTY.getContextConfig.001") + " " + configName);
                }
            } // end if
        } // end while
        syncData.put("repository-service-config", configList);
        /** add repository and repositoryListener object*/
        syncData.put("repository", repositoryList);
        syncData.put("repositoryListener", repositoryListenerList);
                
        return syncData;
    } // end method
    
    /**
     * <pre>
     * repositoryServiceContext의 전체 configuration config synchronize 
     * </pre>
     * 
     * @param sessionId sessionId
     * @return Hashtable result
     */
    public Hashtable syncContext(String sessionId) {
        // Sends the whole context to every instance under target "all.all"; the payload is built
        // by getContextConfig.
        return this.sync(sessionId, "all.all", "context", null, null, null);
    } // end method
    
    /**
     * <pre>
     * verbose config synchronize
     * </pre>
     * 
     * @param sessionId sessionId
     * @return Hashtable result
     */
    public Hashtable syncVerbose(String sessionId) {
        // Sends only the verbose flag, as the string "true" or "false", to all instances.
        return this.sync(sessionId, "all.all", "verbose", null, null, null);
    } // end method
    
    /**
     * <pre>
     * defaultElement config synchronize
     * </pre>
     * 
     * @param sessionId sessionId
     * @return Hashtable result
     */
    public Hashtable syncDefaultElement(String sessionId) {
        // Sends only the default element name to all instances.
        return this.sync(sessionId, "all.all", "defaultElement", null, null, null);
    } // end method

    /**
     * <pre>
     * ServiceConfig config synchronize
     * 
     * cmd : 설정작업 ( set, delete 등 )
     * serviceElementName : config key
     * </pre>
     * 
     * @param sessionId sessionId
     * @param target target
     * @param cmd cmd
     * @param serviceElementName ServiceElementName
     * @return Hashtable result
     */
    public Hashtable syncRepositoryServiceConfig(String sessionId, 
            String target, String cmd, String serviceElementName) {
        // cmd is required here: sync compares it with "delete" and treats any other value as a
        // set.
        return this.sync(sessionId, target, "repository-service-config", 
                cmd, serviceElementName, null);
    } // end method
    
    /**
     * <pre>
     * config을 다른 cluser member에 synchronize
     * 
     * type : context, repository-service-config, verbose, defaultElement
     * cmd : set, delete
     * config 변경내용을 다른 cluster member에 동기화
     * </pre>
     * 
     * @param sessionId sessionId
     * @param target target
     * @param type type
     * @param cmd cmd
     * @param serviceElementName ServiceElementName
     * @param instanceElementName InstanceElementName
     * @return Hashtable result
     */
    private Hashtable sync(String sessionId, String target, String type, 
            String cmd, String serviceElementName, String instanceElementName) {
        
        Hashtable result = new Hashtable();
        result.put("return", "ok");
        
        Hashtable syncList = new Hashtable();
        
        /** syncKey define */
        StringBuffer keyList = new StringBuffer();
        // Key layout is target.type.serviceName.cmd.element.instance, with nulls as empty strings;
        // syncVerbose on a service named "Prop" gives "all.all.verbose.Prop..." with three
        // trailing dots.
        keyList.append(target).append(".")
            .append(type).append(".")
            .append(super.getServiceName());    // service type definition
            
        keyList.append(".").append(StringHelper.nvl(cmd, ""))
            .append(".").append(StringHelper.nvl(serviceElementName, ""));    // service 명 definition
            
        keyList.append(".").append(StringHelper.nvl(instanceElementName, ""));    // service definition
        
        // The key goes into the result before any check, so failed results carry it as well.
        result.put("syncKey", keyList.toString());
        
        /** check input parameter */
        if (sessionId == null) {
            result.put("return","fail"); 
            result.put("msg","session id is null"); 
            return result;
        } // end if
        
        /** check sync */
        if (SyncStatus.getInstance().isSyncOn(keyList.toString())) {
            result.put("return","fail");
            result.put("msg","current config sync started in "+SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
            return result;
        } // end if
        
        try {
            /** store service configuration */
            RepositoryServiceDefinition aDef = (RepositoryServiceDefinition)this.getServiceDefinition();
            // The service definition is persisted through ServiceFacade before the payload is
            // built; an exception there ends in the catch below as a failed result.
            ServiceFacade.getInstance().store(aDef.getServiceGroupName(), aDef.getServiceName());
            
            /** add session info */
            syncList.put("sessionId", sessionId);
            syncList.put("syncKey", keyList.toString());
            
            /** add attribute */
            syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
            syncList.put("serviceName", super.getServiceName());
            // The payload sits under a key equal to type; an unrecognised type sends only the
            // session, key, class and service name entries.
            if(type.equals("context")) {
                syncList.put(type, this.getContextConfig(target));    
            } else if(type.equals("verbose")) {
                syncList.put(type, new Boolean(this.getVerbose()).toString());    
            } else if(type.equals("defaultElement")) {
                syncList.put(type, this.getDefaultElement());    
            } else if(type.equals("repository-service-config")) {
                Hashtable configList = new Hashtable();
                // Any cmd other than "delete" is sent with config, and any repository and listener, under
                // that cmd. A null cmd throws here, and the catch turns it into a failed result.
                if(cmd.equals("delete")) {
                    configList.put(cmd, serviceElementName);
                } else {
                    Hashtable rTemp = new Hashtable();
                    rTemp.put("config", this.getRepositoryServiceConfig(serviceElementName));
                    if (this.getLoadedRepository(serviceElementName) != null)
                        rTemp.put("repository", this.getLoadedRepository(serviceElementName));
                    if (this.getRepositoryListener(serviceElementName) != null)
                        rTemp.put("listener", this.getRepositoryListener(serviceElementName));
                    configList.put(cmd, rTemp);
                } // end if
                
                syncList.put(type, configList);
            } // end if
            
            /** send sync data to target instances */
            SyncMgr.getInstance().syncService(DomainService.
                getInstance().getTargetInstanceAddr(target), syncList);
            
        } catch (Exception e) {
            // Any exception, including one from sending to the target instances, becomes a failed
            // result whose msg falls back to the exception's text when it has no message.
            LogHelper.printlnDefaultOut(e.getMessage(), e); 
            result.put("return","fail");
            result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
            return result;
        } // end try
        return result;
    } // end method

    /**
     * <pre>
     * sync 정보를 받아서 repository configuration을 set/delete 처리 한다.
     * </pre>
     * 
     * @param syncList syncList
     * @return Hashtable result
     */
    public Hashtable syncConfig(Hashtable syncList){
        // Unlike sync, this result has only a msg entry: "ok" on success, otherwise the problem
        // text, and no return entry.
        Hashtable result = new Hashtable();
        result.put("msg","ok");
        try {
            /** validation check */
            if (syncList == null) { 
                result.put("msg","syncList is null"); 
                return result; 
            } // end if
            
            // The entries are applied one after another in this order, so a single payload can
            // change verbose, the default element and a config together; a context entry is not
            // read here.
            if (syncList.containsKey("verbose")) {
                // A missing or unparsable value turns into false.
                this.setVerbose(StringHelper.parseBoolean(
                    (String)syncList.get("verbose"), false));    
            } // end if
            if (syncList.containsKey("defaultElement")) {
                this.setDefaultElement((String)syncList.get("defaultElement"));    
            } // end if
            if(syncList.containsKey("repository-service-config")){
                Hashtable configList = 
                    (Hashtable)syncList.get("repository-service-config");
                // "set" is checked before "delete" and only one of them is applied; payloads sent
                // by sync under any other cmd value are ignored here.
                if(configList.containsKey("set")) {
                    Hashtable rTemp = (Hashtable)configList.get("set");
                    RepositoryServiceConfig aConfig = 
                        (RepositoryServiceConfig)rTemp.get("config");
                    /** 저장 */
                    super.setServiceConfig(aConfig);
                    
                    /** load/deploy */
                    if (aConfig.isDeploy()) {
                        // The received repository and listener objects are stored directly, with
                        // no load, validation or listener notification, and the name is marked
                        // deployed only when the received config says so.
                        m_lstDeployed.add(aConfig.getServiceElementName());    
                    } // end if
                    if (rTemp.containsKey("repository")) {
                        m_htRepository.put(aConfig.getServiceElementName(), 
                            (Repository)rTemp.get("repository"));
                    } // end if
                    if (rTemp.containsKey("listener")) {
                        m_htRepositoryListener.put(aConfig.getServiceElementName(), 
                            (RepositoryListener)rTemp.get("listener"));
                    } // end if
                } else if (configList.containsKey("delete")) {
                    /** service config delete */
                    this.removeServiceElement((String)configList.get("delete"));    
                    this.undeployServiceElement((String)configList.get("delete"));    
                } // end if
            } // end if
        } catch (RepositoryServiceException e) {
            // Each catch records the message and logs it; the general catch falls back to the
            // exception's text when the message is null.
            result.put("msg",e.getMessage());
            LogHelper.printlnDefaultOut(e.getMessage(), e); 
        } catch (ServiceException e) {
            result.put("msg",e.getMessage());
            LogHelper.printlnDefaultOut(e.getMessage(), e); 
        }
        catch (Exception e) {
            result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
            LogHelper.printlnDefaultOut(e.getMessage(), e); 
        } // end try
        
        return result;
    } // end method
    
    /**
     * <pre>
     * serviceElementName Logger 반환
     * </pre>
     * 
     * @param serviceElementName serviceElementName
     * @return ServiceLogger
     */
    public ServiceLogger getLogger(String serviceElementName) {
        // Null for an element that was never deployed, since only deployServiceElement creates
        // loggers, or whose entry was removed or undeployed.
        return (ServiceLogger)m_htLogger.get(serviceElementName);
    } // end method
    
    /** {@inheritDoc} */
    public ServiceLogger getLogger() {
        // Looks up the logger of the default element, with the same null cases.
        return getLogger(this.getDefaultElement());
    } // end method
    
} // end class
