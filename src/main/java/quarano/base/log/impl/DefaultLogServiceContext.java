/*
 * Keeps the log service's named configurations and a live Logger for each deployed one, and ships
 * configuration changes to other instances. Deploying validates a config, builds a Logger from it
 * and records the name as deployed. Undeploying and removing close that Logger, and getLogger
 * hands out a shared dummy Logger for names that aren't deployed. The sync methods pack the
 * verbose flag, the default element, the whole context or one config into a Hashtable tagged with
 * a sync key and pass it to SyncMgr. syncConfig applies such a table on the receiving side through
 * the same set, deploy, remove and undeploy paths.
 */
package quarano.base.log.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.log.EditableLogServiceConfig;
import quarano.base.log.EditableLogServiceContext;
import quarano.base.log.LogServiceConfig;
import quarano.base.log.LogServiceException;
import quarano.base.log.Logger;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class DefaultLogServiceContext extends AbstractServiceContext implements EditableLogServiceContext
{
    public final static String RCS_ID  = "$Id: DefaultLogServiceContext.java,v 1.2 2017/08/10 07:23:03 devuser Exp $";
    public final static String RCS_REV = "$Revision: 1.2 $";

    /**
     * Maps a deployed element name to its Logger. deploy, undeploy and remove keep it in step with
     * the inherited m_lstDeployed list.
     */
    protected Hashtable m_htLogger = null;
    /**
     * getLogger returns this logger for names that aren't deployed, so callers get a Logger rather
     * than null.
     */
    private   Logger    m_dummyLogger = null;
    /**
     * A null value means no default has been chosen, and getDefaultElement then answers "out".
     */
    private   String    m_strDefaultServiceElement = null;

    /**
     * Default Constructor
     */
    public DefaultLogServiceContext()
    {
        // A failure while creating the table or the dummy logger is printed and not rethrown.
        try
        {
            m_htLogger = new Hashtable();
            m_dummyLogger = new Logger("");
        }
        catch (Exception e)
        {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
    }

    public String getDefaultElement()
    {
        return m_strDefaultServiceElement == null ? "out" :
           m_strDefaultServiceElement;
    }

    public boolean isDefaultElement(String logName)
    {
        return getDefaultElement().equals(logName);
    }

    public ServiceConfig setDefaultElement(String logName)
    {
        // A null name clears the field, so the default goes back to "out".
        m_strDefaultServiceElement = StringHelper.evl(logName, null);

        // Returns the config for the new default, or null when none is registered. Verbose mode
        // only warns about a missing or undeployed default; it doesn't refuse it.
        ServiceConfig aConfig = getDefaultServiceConfig();

        if ( getVerbose() )
        {
            LogHelper.printlnDefaultOut(new StringBuilder()
                .append("<").append(getServiceName()).append("> ")
                .append("set default service element ")
                .append(getDefaultElement())
                .toString());
            if ( aConfig == null )
            {
                LogHelper.printlnDefaultOut(new StringBuilder()
                    .append("<").append(getServiceName()).append("> ")
                    .append(getDefaultElement())
                    .append(" service configuration is not exist...")
                    .toString());
            }
            else if ( !isDeployed(getDefaultElement()) )
            {
                LogHelper.printlnDefaultOut(new StringBuilder()
                    .append("<").append(getServiceName()).append("> ")
                    .append(getDefaultElement())
                    .append(" service configuration is not deployed...")
                    .toString());
            }
        }

        return aConfig;
    }

    public ServiceConfig getDefaultServiceConfig()
    {
        return getServiceConfig(getDefaultElement());
    }

    /**
     * Hashtable 내의 원하는  Service 설정 obj 를 리턴한다.
     * @param logName  - Service 설정 obj 이름
     * @return LogServiceConfig -   Hashtable 에 등록된 Service 설정 obj
     */
    public LogServiceConfig getLogServiceConfig (String logName)
    {
        return (EditableLogServiceConfig)super.getServiceConfig(logName);
    }

    public void clearServiceElement()
    {
        // Each registered name goes through removeServiceElement, which closes its Logger if the
        // name is deployed and drops its config.
        Enumeration en = super.serviceElementNames();
        String logName;
        while ( en.hasMoreElements() )
        {
            logName = (String)en.nextElement();
            removeServiceElement(logName);
        }

        if ( getVerbose() )
        {
            LogHelper.printlnDefaultOut(new StringBuilder()
               .append("<").append(getServiceName()).append("> ")
               .append("All service configuration cleared...").toString());
        }
    }

    /**
     * Hash table에서 Service 설정obj 을 삭제하고 해당 설정 obj 을 리턴한다.
     * @param serviceElementName  - Service 설정 obj 이름
     * @return ServiceConfig -   Hashtable 에서 삭제한 Service 설정 obj
     */
    public ServiceConfig removeServiceElement (String serviceElementName)
    {
        // The deployed list is updated and the Logger closed only when a Logger was registered.
        // The config is removed either way and returned, or null if there was none.
        Logger aLogger = (Logger)m_htLogger.remove(serviceElementName);
        if ( aLogger != null )
        {
            m_lstDeployed.remove(serviceElementName);

            if ( getVerbose() )
            {
                LogHelper.printlnDefaultOut(new StringBuilder()
                    .append("<").append(getServiceName()).append("> ")
                    .append(serviceElementName)
                    .append(" service configuration removed...").toString());
            }

            aLogger.outClose();
            aLogger.idxClose();
        }

        return (EditableLogServiceConfig)m_htConfig.remove(serviceElementName);
    }

    /**
     * Hash table 에서 Service 설정 obj 을 배포하고 배포된 Service 설정 obj 을 리턴한다.
     * @param serviceElementName  - Service 설정 obj 이름
     * @return ServiceConfig -   Hashtable 에 등록되고 배포된 Service 설정 obj
     * @throws LogServiceException
     */
    public ServiceConfig deployServiceElement (String serviceElementName) throws ServiceException
    {
        // For an unknown name every step is skipped, and the method just returns whatever
        // getServiceConfig gives for that name.
        if ( super.hasServiceConfig(serviceElementName) )
        {
            EditableLogServiceConfig aConfig = (EditableLogServiceConfig)super.getServiceConfig(serviceElementName);
            // A non-null validation message stops the deploy before any Logger is built. An
            // earlier Logger for this name keeps running.
            String strValidationResult = aConfig.validation();
            if ( strValidationResult != null )
            {
                throw new LogServiceException(strValidationResult);
            }

            // put swaps in the new Logger before the old one is closed, so the map never lacks a
            // Logger for a redeployed name. Deploying "out" twice closes the first Logger and
            // keeps the second.
            Logger oldLogger = (Logger)m_htLogger.put(serviceElementName, new Logger(aConfig));
            if ( oldLogger != null )
            {
                oldLogger.outClose();
                oldLogger.idxClose();
            }
            m_lstDeployed.add(serviceElementName);
            aConfig.setDeploy(true);

            // Verbose output here follows the config's own flag, not the context's flag.
            if ( aConfig.getVerbose() )
            {
                LogHelper.printlnDefaultOut(new StringBuilder()
                    .append("<").append(getServiceName()).append("> ")
                    .append(serviceElementName)
                    .append(" service configuration deployed..").toString());
            }
        }

        return (EditableLogServiceConfig)super.getServiceConfig(serviceElementName);
    }

    public ServiceConfig undeployServiceElement (String serviceElementName)
    {
        // Only a name with a registered Logger is undeployed. Its config stays registered with the
        // deploy flag set to false, so the name can be deployed again later.
        Logger aLogger = (Logger)m_htLogger.remove(serviceElementName);
        if ( aLogger != null )
        {
            aLogger.outClose();
            aLogger.idxClose();

            EditableLogServiceConfig aConfig = (EditableLogServiceConfig)super.getServiceConfig(serviceElementName);

            m_lstDeployed.remove(serviceElementName);
            aConfig.setDeploy(false);

            if ( aConfig.getVerbose() )
            {
                LogHelper.printlnDefaultOut(new StringBuilder()
                    .append("<").append(getServiceName()).append("> ")
                    .append("undeploy ")
                    .append(serviceElementName)
                    .append(" service configuration undeployed..").toString());
            }
        }

        return (EditableLogServiceConfig)super.getServiceConfig(serviceElementName);
    }

    /**
     * Hashtable 내의  원하는 로거를 리턴한다.
     * @param logName  - logger 이름
     * @return Logger   Hashtable 에 등록된 로거
     */
    public Logger getLogger(String logName)
    {
        // not deployed: dummy logger
        return isDeployed(logName) ? (Logger)m_htLogger.get(logName) : m_dummyLogger;
    }

    /**
     * Hashtable 내의  원하는 로거를 리턴한다.
     * @return Logger   Hashtable 에 등록된 로거
     */
    public Logger getLogger()
    {
        // Gives the dummy logger when the default element ("out" unless set otherwise) is not
        // deployed.
        return getLogger(getDefaultElement());
    }
    
    public Hashtable getContextConfig(String target)
    {
    	// verbose is stored as its string form, for example "true". The config list goes under
    	// "log-service-config", the same key that syncConfig reads for single config changes.
    	Hashtable syncData = new Hashtable();
    	syncData.put("verbose",  new Boolean(getVerbose()).toString());
    	syncData.put("defaultElement",  getDefaultElement());
    	LinkedList configList = new LinkedList();
    	// target must have the form "domain.tier", e.g. "all.all" gives domain "all" and tier
    	// "all"; without a '.', substring(0, -1) throws StringIndexOutOfBoundsException. A config
    	// target without a '.' is used whole, as its domain and its tier.
    	String targetDomain = target.substring(0, target.indexOf("."));
    	String targetTier = target.substring(target.indexOf(".")+1, target.length());
    	String configTarget = null;
    	
    	String configName = null;
    	LogServiceConfig config = null;
    	Enumeration configNames =  serviceElementNames();
    	while( configNames.hasMoreElements() )
    	{
    		configName = (String)configNames.nextElement();
    		config = getLogServiceConfig(configName);
            // Every config's target is printed, whether or not it matches.
            LogHelper.printlnDefaultOut(new StringBuilder().append("target : ").append(target)
                    .append(" || configTarget=").append(config.getTarget()).toString());
    		configTarget = config.getTarget();
    		// With target "all.all" and a config target "dev.web", isTarget receives domains "all"
    		// and "dev" and tiers "all" and "web". Whether that counts as a match is decided
    		// inside SyncMgr.isTarget.
    		if( SyncMgr.isTarget(targetDomain, targetTier
                    , configTarget.indexOf(".") < 0 ? configTarget : configTarget.substring(0,configTarget.indexOf("."))
                    , configTarget.substring(configTarget.indexOf(".")+1, configTarget.length())) ) {
    	        LogHelper.printlnDefaultOut(new StringBuilder().append("Log Service Config gathering :").append(configName).toString());
    			configList.add(config);
    		}
    	}
    	syncData.put("log-service-config", configList);
    	
    	return syncData;
    }

    public Hashtable syncContext (String sessionId)

    {
    	// Context, verbose and default-element syncs always address "all.all", so their keys
    	// differ only by type.
    	return sync(sessionId, "all.all", "context", null, null, null);
    }

    public Hashtable syncVerbose (String sessionId)
    {
    	return sync(sessionId, "all.all", "verbose", null, null, null);
    }

    public Hashtable syncDefaultElement (String sessionId)
    {
    	return sync(sessionId, "all.all", "defaultElement", null, null, null);
    }


    /**
     * cmd "delete" sends only the element name. Any other cmd, such as "set", which syncConfig
     * applies, sends the current config object under that cmd.
     */
    public Hashtable syncLogServiceConfig (String sessionId, String target, String cmd, String serviceElementName)
    {
    	return sync(sessionId, target, "log-service-config", cmd, serviceElementName, null);
    }
    

    private  Hashtable sync (String sessionId, String target, String type, String cmd, String serviceElementName, String instanceElementName)
    {

    	// The result starts as "ok", and the sync key is added before any check, so even a failed
    	// call tells the caller which key it used.
    	Hashtable result = new Hashtable();
    	result.put("return", "ok");
    	Hashtable syncList = new Hashtable();
    	
    	
    	//만약  sync가 이미 시작되어 있다면 다시 sync 를 시작하지 않는다
    	StringBuffer keyList = new StringBuffer();
    	// The key joins target, type, service name, cmd, element and instance with dots, and each
    	// null part becomes an empty string. For a service named log, syncVerbose gives
    	// "all.all.verbose.log...".
    	keyList.append(target)
    		.append(".").append(type)
    		.append(".").append(super.getServiceName())
    		.append(".").append(StringHelper.nvl(cmd, ""))
    		.append(".").append(StringHelper.nvl(serviceElementName, ""));
    	keyList.append(".").append(StringHelper.nvl(instanceElementName, ""));
    	result.put("syncKey", keyList.toString());

    	if( sessionId == null)
    	{
    		result.put("return", "fail");
        	result.put("msg", "session id is null");
    		return result;
    	}
    	
    	// If SyncStatus reports this key as on, the call fails with that sync's start time instead
    	// of starting another. Calls whose keys differ are not blocked.
    	if(SyncStatus.getInstance().isSyncOn(keyList.toString()))
    	{
    		result.put("return", "fail");
        	result.put("msg", new StringBuilder().append("current config sync started in ")
    			.append(SyncStatus.getInstance().getSyncStartTime(keyList.toString())).toString());
    		return result;
    	}

    	try
    	{
        	syncList.put("sessionId", sessionId);
        	syncList.put("syncKey", keyList.toString());
        	syncList.put("serviceClass",super.getServiceDefinition().getServiceClass());
        	syncList.put("serviceName", super.getServiceName());
    		// A type other than the four handled here still sends the common entries, just with no
    		// payload.
    		if(type.equals("context"))
    		{
    			syncList.put(type, getContextConfig(target));
    		}
    		else if(type.equals("verbose"))
    		{
    			syncList.put(type, new Boolean(getVerbose()).toString());
    		}
    		else if(type.equals("defaultElement"))
    		{
            	syncList.put(type, getDefaultElement());
    		}
    		else if( type.equals("log-service-config") )
    		{
    			Hashtable configList = new Hashtable();
    			// cmd must not be null on this path. A null cmd throws NullPointerException, which
    			// the catch below turns into a "fail" result.
    			if(cmd.equals("delete"))
    			{
        			configList.put(cmd, serviceElementName);
    			}
    			else
    			{
        			configList.put(cmd, getLogServiceConfig(serviceElementName));
    			}
        		syncList.put(type, configList);
    		}
    		

        	// The target addresses come from DomainService for the same target string that went
        	// into the key.
        	SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);
    	}
    	catch(Exception ex)
    	{
    		result.put("return", "fail");
    		// msg is the exception's message, or its toString when the message is null.
    		result.put("msg", StringHelper.nvl(ex.getMessage(), ex.toString()));
    	}
    	
    	return result;
    	
    }

    public Hashtable syncConfig(Hashtable syncList)
    {
        Hashtable result = new Hashtable();
        // msg stays "ok" on success. Any error replaces it with a message, and a null syncList is
        // reported the same way rather than thrown.
        result.put("msg", "ok");
        try
        {
        	if( syncList == null )
        	{
        		result.put("msg", "syncList is null");
        	}
        	else
        	{
        		// Entries are applied in a fixed order: verbose, then the default element, then
        		// the config change. A verbose flag sent with a default element therefore already
        		// governs setDefaultElement's output.
        		if(syncList.containsKey("verbose"))
        		{
        			// The value must be a String, as sync sends it. Any other type makes the cast
        			// throw ClassCastException, which the last catch reports.
        			setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
                    LogHelper.printlnDefaultOut(new StringBuilder().append("[Quarano EJB Service] verbose : ").append((String)syncList.get("verbose")).append(" memory updated...").toString());
        		}

        		if(syncList.containsKey("defaultElement"))
        		{
        			setDefaultElement((String)syncList.get("defaultElement"));
                    LogHelper.printlnDefaultOut(new StringBuilder().append("[Quarano EJB Service] defaultElement : ").append((String)syncList.get("defaultElement")).append(" memory updated...").toString());
        		}
        		

        		if(syncList.containsKey("log-service-config"))
        		{
        			Hashtable configList = (Hashtable)syncList.get("log-service-config");
        			// "set" wins when both keys are present. The config is registered first and
        			// deployed only when its own deploy flag is true; deploying closes any Logger
        			// already running under that name.
        			if(configList.containsKey("set"))
        			{
        				LogServiceConfig aConfig = (LogServiceConfig)configList.get("set");
        	            super.setServiceConfig(aConfig);
        	            
        	            if(aConfig.isDeploy())
        	            {
        	            	deployServiceElement(aConfig.getServiceElementName());
        	            }
                        LogHelper.printlnDefaultOut(new StringBuilder().append("[Quarano Log Service] service config : ").append(aConfig.getServiceElementName()).append(" memory updated...").toString());
        			}
        			else if(configList.containsKey("delete"))
        			{
        				// Removal runs before undeploy. removeServiceElement already closes any
        				// Logger and drops the name from the deployed list and the config table.
        				removeServiceElement((String)configList.get("delete"));
        				undeployServiceElement((String)configList.get("delete"));
                        LogHelper.printlnDefaultOut(new StringBuilder().append("[Quarano Log Service] service config : ").append((String)configList.get("delete")).append(" deleted...").toString());
        			}
        		}

        	}
        }
        catch(LogServiceException ex)
        {
        	// Every exception is reported in msg and printed, never rethrown, so the sender always
        	// gets a result table. A failed deploy during "set" leaves the new config registered
        	// but not deployed.
        	result.put("msg", ex.getMessage());
        	LogHelper.printlnDefaultOut(ex.getMessage(), ex);
        }
        catch(ServiceException ex)
        {
        	result.put("msg", ex.getMessage());
        	LogHelper.printlnDefaultOut(ex.getMessage(), ex);
        }
        catch(Exception ex)
        {
        	result.put("msg", StringHelper.nvl(ex.getMessage(), ex.toString()));
        	LogHelper.printlnDefaultOut(ex.getMessage(), ex);
        }
    	return result;
    }

}
