/*
 * Manages named property repositories for one service: it tracks a default element name, hands out
 * configs and repositories cast to their property types, and copies state between instances. On
 * the sending side, the public sync methods all funnel into sync, which builds a key and a
 * Hashtable payload (using getContextConfig for full snapshots) and hands it to SyncMgr for the
 * target's instance address. On the receiving side, syncConfig reads the same keys and applies
 * them to the inherited config, deployment, repository and listener maps.
 */
package quarano.base.property.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.property.EditablePropertyServiceContext;
import quarano.base.property.PropertyServiceConfig;
import quarano.base.property.UndeployedPropertyServiceException;
import quarano.base.repository.EditableRepositoryServiceConfig;
import quarano.base.repository.Repository;
import quarano.base.repository.RepositoryListener;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringRepository;
import quarano.base.repository.UndeployedRepositoryServiceException;
import quarano.base.repository.impl.AbstractRepositoryServiceContext;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

public class DefaultPropertyServiceContext extends AbstractRepositoryServiceContext implements EditablePropertyServiceContext
{
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";
	
	/**
	 * Null means no explicit default; getDefaultElement then answers "default.property", so
	 * callers never see null.
	 */
	private String m_strDefaultServiceElement = null;
	
	/**
	 * Cannot throw on a null argument, because getDefaultElement never returns null; a null name
	 * simply gives false.
	 */
	public boolean isDefaultElement(String propertyName)
	{
		return getDefaultElement().equals(propertyName);
	}
	
	/**
	 * Stores the new default, then returns its config as looked up by getDefaultServiceConfig. In
	 * verbose mode it also reports whether that element has a config, is loaded but undeployed, or
	 * is not loaded; the logging never changes state.
	 */
	public ServiceConfig setDefaultElement(String propertyName)
	{
		m_strDefaultServiceElement = StringHelper.evl(propertyName, null);
		
		ServiceConfig aConfig = getDefaultServiceConfig();
		
		if (getVerbose())
		{
			LogHelper.printlnDefaultOut("<" + getServiceName() + "> set default service element " + getDefaultElement());
			if (hasServiceConfig(getDefaultElement()))
			{
				if (!isDeployed(getDefaultElement())) 
				{
					if (isLoaded(getDefaultElement()))
					{
						LogHelper.printlnDefaultOut("<" + getServiceName() + "> " + getDefaultElement() + " repository is not deployed...");
					}
					else
					{
						LogHelper.printlnDefaultOut("<" + getServiceName() + "> " + getDefaultElement() + " repository is not loaded...");
					}
				}	
			}
			else
			{
				LogHelper.printlnDefaultOut("<" + getServiceName() + "> " + getDefaultElement() + " service configuration is not exist...");
			}
		}
		
		return aConfig;
	}
	
	public ServiceConfig getDefaultServiceConfig()
	{
		return getServiceConfig(getDefaultElement());
	}

	/**
	 * Narrows the inherited repository config; a config that is not a PropertyServiceConfig fails
	 * with ClassCastException.
	 */
	public PropertyServiceConfig getPropertyServiceConfig(String propertyName)
	{
		return (PropertyServiceConfig)super.getRepositoryServiceConfig(propertyName);
	}
	
	/**
	 * Rewraps the repository-level undeployed exception in the property-level type, keeping
	 * message and cause, so callers of this service only catch the property exception.
	 */
	public StringRepository getStringRepository(String propertyName) throws UndeployedPropertyServiceException
	{
		try
		{
			return (StringRepository)super.getRepository(propertyName);
		}
		catch (UndeployedRepositoryServiceException e)
		{
			throw new UndeployedPropertyServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Uses getDefaultElement(), so with no default set it reads the "default.property" repository.
	 */
	public StringRepository getStringRepository() throws UndeployedPropertyServiceException
	{
		return getStringRepository(getDefaultElement());
	}
	
	public String getDefaultElement()
	{
		return (m_strDefaultServiceElement == null ? "default.property" : m_strDefaultServiceElement);
	}
	
	/**
	 * Builds the snapshot sent by a "context" sync: the verbose flag and default element as
	 * strings, plus the configs, loaded repositories and listeners of every element whose target
	 * matches under SyncMgr.isTarget. target must contain a dot: the part before the first dot is
	 * the domain and the rest the tier, so "all.all" gives "all" and "all", and "d1.web.x" gives
	 * "d1" and "web.x"; without a dot, substring(0, -1) throws. Each config's own target is split
	 * the same way.
	 */
	public Hashtable getContextConfig(String target)
	{
		Hashtable syncData = new Hashtable();
		
		// - Verbose
		syncData.put("verbose", new Boolean(getVerbose()).toString());
		// - Default Element
		syncData.put("defaultElement", getDefaultElement());
		
		// - Property Service Configuration, Repository, Repository Listener List
		LinkedList configList = new LinkedList();
		Hashtable  repositoryList = new Hashtable();
		Hashtable  repositoryListenerList = new Hashtable();
		String configName = null;
		PropertyServiceConfig config = null;
		Repository repository = null;
		RepositoryListener repositoryListener = null;
		String targetDomain = target.substring(0, target.indexOf("."));
		String targetTier = target.substring(target.indexOf(".")+1, target.length());
		String configTarget = null;
		
		for (Enumeration elementNames = serviceElementNames(); elementNames.hasMoreElements();)
		{
			configName = (String)elementNames.nextElement();
		
			config = getPropertyServiceConfig(configName);
			
			// - Target 비교 
			// - Target 이 동일한 경우만
			configTarget = config.getTarget();
			if (SyncMgr.isTarget(targetDomain,targetTier, configTarget.substring(0, configTarget.indexOf(".")),configTarget.substring(configTarget.indexOf(".")+1, configTarget.length())))
			{
				configList.add(config);
				// - Repository List
				repository = getLoadedRepository(configName);
				// Hashtable rejects null values, so an element with no loaded repository is left
				// out of the map and only noted in the debug log; listeners below are handled the
				// same way.
				if (repository != null)
				{
					repositoryList.put(configName, repository);
				}
				else
				{
					if (getVerbose() && getLogger(config.getServiceElementName()) != null)
					{
						getLogger(config.getServiceElementName()).println(ServiceLogLevel.DEBUG, quaraNoMessageCode.getString("QUARANO.PROPERTY.getContextConfig.001") + " " + configName);
					}
				}
			
				// - Repository Listener List
				repositoryListener = getRepositoryListener(configName);
				if (repositoryListener != null)
				{
					repositoryListenerList.put(configName, repositoryListener);
				}
				else
				{
					if (getVerbose() && getLogger(config.getServiceElementName()) != null)
					{
						getLogger(config.getServiceElementName()).println(ServiceLogLevel.DEBUG, quaraNoMessageCode.getString("QUARANO.PROPERTY.getContextConfig.001") + " " + configName);
					}
				}
				if (getVerbose() && getLogger(config.getServiceElementName()) != null)
				{
					getLogger(config.getServiceElementName()).println(ServiceLogLevel.INFO, new StringBuffer(configName + " " + quaraNoMessageCode.getString("QUARANO.PROPERTY.getContextConfig.002") + " " + quaraNoMessageCode.getString("QUARANO.COMMON.getContextConfig.001") + " " + targetDomain).toString());
				}
			}
		}
		
		// Configs keep their match order in a list, while repositories and listeners are keyed by
		// element name.
		syncData.put("repository-service-config", configList);
		// - Repository List
		syncData.put("repository", repositoryList);
		// - Listener List
		syncData.put("repositoryListener", repositoryListenerList);
		
		return syncData;
	}
	
	public Hashtable syncContext(String sessionId)
	{
		// Context, verbose and default-element syncs always go to "all.all" and carry no command,
		// element or property name.
		return sync(sessionId, "all.all", "context", null, null, null);
	}
	public Hashtable syncVerbose(String sessionId)
	{
		return sync(sessionId, "all.all", "verbose", null, null, null);
	}
	public Hashtable syncDefaultElement(String sessionId)
	{
		return sync(sessionId, "all.all", "defaultElement", null, null, null);
	}
	public Hashtable syncRepositoryServiceConfig(String sessionId, String target, String cmd, String serviceElementName)
	{
		return sync(sessionId, target, "property-service-config", cmd, serviceElementName, null);
	}
	public Hashtable syncProperty(String sessionId, String target, String cmd, String serviceElementName, String propertyName)
	{
		return sync(sessionId, target, "property", cmd, serviceElementName, propertyName);
	}
	
	/**
	 * Returns a Hashtable whose "return" is "ok" or "fail", with "msg" set on failure and
	 * "syncKey" always set. The key joins target, type, service name, command, element and
	 * property name with dots, null parts becoming empty: target "all.all", type "verbose",
	 * service "svc" gives "all.all.verbose.svc..". A null session id or a sync already running for
	 * the same key (per SyncStatus) ends early with "fail"; any exception while building or
	 * sending the payload becomes "fail" with its message, or its toString when the message is
	 * null.
	 */
	private Hashtable sync(String sessionId, String target, String type, String cmd, String serviceElementName, String propertyName)
	{
		Hashtable result = new Hashtable();
		result.put("return", "ok");
		
		// - sync configuration
		Hashtable syncList = new Hashtable();
		StringBuffer keyList = new StringBuffer();
		
		keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
		keyList.append(".").append(StringHelper.nvl(cmd, "")).append(".").append(StringHelper.nvl(serviceElementName, ""));
		keyList.append(".").append(StringHelper.nvl(propertyName, ""));
				
		result.put("syncKey", keyList.toString());
			
		if (sessionId == null)
		{
			result.put("return", "fail");
			result.put("msg", "session id is null");
			return result;
		}
		
				
		if (SyncStatus.getInstance().isSyncOn(keyList.toString()))
		{
			result.put("return", "fail");
			result.put("msg", "current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
			return result;
		}
		try
		{
			
			syncList.put("sessionId", sessionId);
			syncList.put("syncKey", keyList.toString());
			syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
			syncList.put("serviceName", super.getServiceName());
			
			// Every public caller passes a literal type, but cmd is dereferenced in the last two
			// branches, so a null cmd there ends in the catch as "fail".
			if (type.equals("context"))
			{			
				syncList.put(type, getContextConfig(target));
			}
			else if (type.equals("verbose"))
			{
				syncList.put(type, new Boolean(getVerbose()).toString());
			}
			else if (type.equals("defaultElement"))
			{
				syncList.put(type, getDefaultElement());
			}
			else if (type.equals("property-service-config"))
			{		
				// - repository loaded?
				storeRepository(serviceElementName);
				// - service element configuration
				Hashtable configList = new Hashtable();
				// A delete sends only the element name; any other cmd sends whichever of config,
				// loaded repository and listener exist, keyed by cmd, and the receiving syncConfig
				// applies this only when cmd is "set".
				if (cmd.equals("delete"))
				{
					configList.put(cmd,serviceElementName);
				}
				else 
				{
					Hashtable rTemp = new Hashtable();
					
					if (getRepositoryServiceConfig(serviceElementName) != null)
					{
						rTemp.put("config", getRepositoryServiceConfig(serviceElementName));
					}
					
					if (getLoadedRepository(serviceElementName) != null)
					{
						rTemp.put("repository", getLoadedRepository(serviceElementName));
					}
					
					if (getRepositoryListener(serviceElementName) != null)
					{
						rTemp.put("listener",getRepositoryListener(serviceElementName));
					}
					
					configList.put(cmd,rTemp);
				}
				
				syncList.put(type, configList);
			}
			else if (type.equals("property"))
			{
				// - repository loaded?
				storeRepository(serviceElementName);
				
				// Throws UndeployedPropertyServiceException for an undeployed element, which the
				// catch below reports as "fail" before anything is sent.
				StringRepository repository = getStringRepository(serviceElementName);
				
				syncList.put("serviceElementName", serviceElementName);
				
				Hashtable repositoryList = new Hashtable();
				
				if (cmd.equals("delete")) // - 삭제
				{
					 repositoryList.put(cmd, propertyName);
				}
				else if (cmd.equals("set")) // - set<type>
				{
					Hashtable temp = new Hashtable();
					temp.put("propertyName",propertyName);
					// The value is read from this instance's repository at send time, so the
					// receiver gets the sender's current value for propertyName.
					temp.put("propertyValue",repository.getString(propertyName));
					repositoryList.put(cmd,temp);
				}
				else // -- store 
				{
					// Any cmd other than delete or set ships the whole repository under that cmd;
					// syncConfig's matching branch reads it under the key "setAll".
					Hashtable temp = new Hashtable();
					
					temp.put("repositoryName", serviceElementName);
					temp.put("repository", repository);
					repositoryList.put(cmd,temp);
					
				}
				
				syncList.put(type, repositoryList);
			}
		
			SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);
		} 
		catch (Exception e) 
		{
			// Logging needs a non-null element name because loggers are keyed by it; context,
			// verbose and default-element syncs pass null, so their failures show only in the
			// result map.
			if (getVerbose() && serviceElementName != null && getLogger(serviceElementName) != null)
			{
				getLogger(serviceElementName).println(ServiceLogLevel.ERROR, e.getMessage());
			}
			result.put("return", "fail");
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));			
		}
		return result;		
	}
	
	/**
	 * Applies a payload shaped by sync on the receiving instance. Unlike sync, the result has only
	 * "msg", which stays "ok" on success and otherwise holds the error text. Sections are applied
	 * in the order verbose, default element, element config, property, and an exception stops the
	 * remaining ones without undoing those already applied.
	 */
	public Hashtable syncConfig(Hashtable syncList)
	{
		Hashtable result = new Hashtable();
		result.put("msg","ok");
		
		try
		{
			if (syncList == null) 
			{
				result.put("msg","syncList is null");
				return result;
			}
			
			if (syncList.containsKey("verbose"))
			{
				setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"),false));
			}
			// Applied after verbose so that setDefaultElement's logging follows the incoming
			// verbose flag.
			if (syncList.containsKey("defaultElement"))
			{
				setDefaultElement((String)syncList.get("defaultElement"));
			}
			
			if (syncList.containsKey("property-service-config"))
			{
				Hashtable configList = (Hashtable)syncList.get("property-service-config");
				
				if (configList.containsKey("set")) // - Service Configuration , Repository , Listener
				{
					Hashtable rTemp = (Hashtable)configList.get("set");
					
					RepositoryServiceConfig aConfig = (RepositoryServiceConfig)rTemp.get("config");
					// Goes through this class's setServiceConfig, then updates the inherited
					// deployed list and the repository and listener maps directly; a config with
					// deploy off leaves the deployed list unchanged.
					super.setServiceConfig(aConfig);
					
					if (aConfig.isDeploy())
					{
						m_lstDeployed.add(aConfig.getServiceElementName());
					}
					
					if (rTemp.containsKey("repository"))
					{
						m_htRepository.put(aConfig.getServiceElementName(), (Repository)rTemp.get("repository"));
					}
					if (rTemp.containsKey("listener"))
					{
						m_htRepositoryListener.put(aConfig.getServiceElementName(), (RepositoryListener)rTemp.get("listener"));
					}
										
				}
				else if (configList.containsKey("delete")) // - Delete
				{
					removeServiceElement((String)configList.get("delete"));
					undeployServiceElement((String)configList.get("delete"));
				}
			}
			
			if (syncList.containsKey("property"))
			{
				// The element must already be deployed here; otherwise the lookup throws and msg
				// carries its message.
				StringRepository repository = getStringRepository((String)syncList.get("serviceElementName"));
				Hashtable configList = (Hashtable)syncList.get("property");
				
				if (configList.containsKey("delete"))
				{
					repository.remove((String)configList.get("delete"));
				}
				else if (configList.containsKey("set"))
				{
					Hashtable setData = (Hashtable)configList.get("set");
					repository.setString((String)setData.get("propertyName"),(String)setData.get("propertyValue"));
				}
				else if (configList.containsKey("setAll"))
				{
					Hashtable  rstData = (Hashtable)configList.get("setAll");
					super.storeRepository((String)rstData.get("repositoryName"), (Repository)rstData.get("repository"));
				}
			}
		}
		catch (RepositoryServiceException e)
		{
			result.put("msg", e.getMessage());
		}
		catch (ServiceException e)
		{
			result.put("msg", e.getMessage());
		}
		catch (Exception e)
		{
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
		}
		
		return result;
	}
	
	/**
	 * Stores the config under its element name in the inherited config map and returns the config
	 * previously mapped there, or null; a null element name makes Hashtable.put throw. In verbose
	 * mode a fresh ServiceLogger built from the config logs the registration and the full config
	 * text, and that logger is not kept in the logger map.
	 */
	public ServiceConfig setServiceConfig(ServiceConfig config) throws ServiceException
	{
		// - Verbose 확인
		if (config.getVerbose())
		{
			ServiceLogger serviceLogger = new ServiceLogger(getServiceName(), config);
			
			serviceLogger.println(ServiceLogLevel.INFO, config.getServiceElementName() + " " + quaraNoMessageCode.getString("QUARANO.PROPERTY.setServiceConfig.001") );
			serviceLogger.println(ServiceLogLevel.DEBUG, "\n" + config.toString());
		}
		
		return (ServiceConfig)m_htConfig.put(config.getServiceElementName(), config);
	}
	
	/**
	 * Builds and registers a logger from the element's current config, replacing any earlier one;
	 * the config must be an EditableRepositoryServiceConfig or the cast fails.
	 */
	public void setLogger(String serviceElementName) throws ServiceException
	{
		EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig)super.getServiceConfig(serviceElementName);
		m_htLogger.put(serviceElementName
				, new ServiceLogger(getServiceName(), aConfig));
	}
}
