/*
 * Keeps named EJB service element configurations, tracks which ones are deployed, and gives each
 * deployed element its own ServiceLogger, all held in tables shared by every method here.
 * getEJBHome and getEJBObject turn an element name into a JNDI service name. They look the EJB
 * home up through JNDIService, optionally through a cache of home handles, and retry once with a
 * fresh initial context after a RemoteException. The sync methods build a payload and a sync key
 * and push them to other instances through SyncMgr. syncConfig applies such a payload on the
 * receiving side.
 */
package quarano.base.ejb.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.HomeHandle;
import javax.rmi.PortableRemoteObject;

import quarano.base.domain.DomainService;
import quarano.base.ejb.EJBServiceConfig;
import quarano.base.ejb.EJBServiceException;
import quarano.base.ejb.EditableEJBServiceConfig;
import quarano.base.ejb.EditableEJBServiceContext;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.jndi.EditableJNDIServiceContext;
import quarano.base.jndi.JNDIService;
import quarano.base.jndi.JNDIServiceException;
import quarano.base.jndi.impl.Cache;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * Reads and writes the config table m_htConfig and the deployed list m_lstDeployed that it
 * inherits from AbstractServiceContext, and keeps m_htLogger in step with them.
 */
public class DefaultEJBServiceContext extends AbstractServiceContext
		implements EditableEJBServiceContext {

	static final public String RCS_ID = "$Id: DefaultEJBServiceContext.java,v 1.2 2017/08/10 07:23:03 devuser Exp $";
	static final public String RCS_REV = "$Revision: 1.2 $";

	/**
	 * Null until setDefaultElement is called; getDefaultElement then reports "default".
	 */
	private String m_strDefaultElementName = null;

	/**
	 * Chosen by setDefaultSiteServiceName and can be null when no default element has been set.
	 */
	private String m_strDefaultSiteServiceName = null;
		
	// diagnostics
	private boolean m_verbose = false;
	
	/**
	 * Filled by deployServiceElement and cleared by removeServiceElement; getLogger falls back to
	 * the default element's entry.
	 */
	protected Hashtable m_htLogger = null; // <element name, ServiceLogger> for EJB service

	public DefaultEJBServiceContext() {
		super();

		m_htLogger = new Hashtable();
	}

	/**
	 * Removes every element through removeServiceElement, so each one loses its deployed mark, its
	 * logger and its config.
	 */
	public void clearServiceElement() {
		Enumeration en = super.serviceElementNames();
		while(en.hasMoreElements()) {
			removeServiceElement((String)en.nextElement());
		}
	}

	/**
	 * Drops the name from all three tables; returns the removed config, or null when the name was
	 * unknown.
	 */
	public ServiceConfig removeServiceElement(String serviceElementName) {
		m_lstDeployed.remove(serviceElementName);
		m_htLogger.remove(serviceElementName);

		return (EditableEJBServiceConfig) m_htConfig.remove(serviceElementName);
	}

	/**
	 * Does nothing for a name without a config. Otherwise it adds the name to the deployed list
	 * and replaces any earlier logger with a new one built from the config.
	 */
	public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException {
		if(super.hasServiceConfig(serviceElementName)) {
			m_lstDeployed.add(serviceElementName);

			EditableEJBServiceConfig aConfig = (EditableEJBServiceConfig) super.getServiceConfig(serviceElementName);

			m_htLogger.put(serviceElementName, new ServiceLogger(getServiceName(), aConfig));

			// Marks the config itself as deployed, so syncConfig and anything reading isDeploy
			// sees the state.
			aConfig.setDeploy(true);
			if (getVerbose()) {
				// EJBService 설정이 되면
				getLogger(serviceElementName).println(ServiceLogLevel.INFO, 
						serviceElementName + " " + quaraNoMessageCode.getString("QUARANO.EJB.deployServiceElement.001"));
			}
		}

		return (EditableEJBServiceConfig)super.getServiceConfig(serviceElementName);
	}

	/**
	 * Acts only when the name was in the deployed list. Its logger stays in m_htLogger, and the
	 * log line goes to the logger found for the service name, which getLogger may resolve to the
	 * default element's logger.
	 */
	public ServiceConfig undeployServiceElement(String serviceElementName) {
		if(m_lstDeployed.remove(serviceElementName)) {
			EditableEJBServiceConfig aConfig = (EditableEJBServiceConfig) super.getServiceConfig(serviceElementName);

			if (getVerbose()) {
				getLogger(getServiceName()).println(ServiceLogLevel.INFO, serviceElementName + " " + quaraNoMessageCode.getString("QUARANO.EJB.undeployServiceElement.001"));
			}
			aConfig.setDeploy(false);
		}

		return (EditableEJBServiceConfig)super.getServiceConfig(serviceElementName);
	}

	/**
	 * In a named domain such as "kr" this picks "default_kr". It falls back to the default element
	 * name when "default_kr" has neither a config nor a deployed entry. With no domain, or the
	 * domain "default", it uses the default element name directly.
	 */
	public void setDefaultSiteServiceName() {
		String currentDomain = DomainService.getInstance().getCurrentDomain();
		if(currentDomain==null || currentDomain.equals("default")) {
			m_strDefaultSiteServiceName = m_strDefaultElementName;
		}
		else {
			m_strDefaultSiteServiceName = "default_" + currentDomain;

			if(!super.hasServiceConfig(m_strDefaultSiteServiceName)
				&& !isDeployed(m_strDefaultSiteServiceName)) {

				m_strDefaultSiteServiceName = m_strDefaultElementName;
			}
		}						
	}	

	public String getDefaultSiteServiceName() {
		return m_strDefaultSiteServiceName;
	}

	/**
	 * A null field maps to "default", so callers never get null here.
	 */
	public String getDefaultElement() {
		return m_strDefaultElementName == null ?
			"default" :
				m_strDefaultElementName;
	}

	/**
	 * Passes the name through StringHelper.evl with null as fallback, then returns the matching
	 * config. When verbose, it also prints whether that config is missing or undeployed.
	 */
	public ServiceConfig setDefaultElement(String envName) {
		m_strDefaultElementName = StringHelper.evl(envName, null);

		ServiceConfig aConfig = getDefaultServiceConfig();

		if(getVerbose()) {
			LogHelper.printlnDefaultOut("<DEBUG> <" + getServiceName() + "> set default service element " +
								   getDefaultElement());
			
			if(aConfig==null) {
				LogHelper.printlnDefaultOut("<DEBUG> <" + getServiceName() + "> " + 
									   getDefaultElement() + " service configuration is not exist...");
			}
			else if(!isDeployed(getDefaultElement())) {
				LogHelper.printlnDefaultOut("<DEBUG> <" + getServiceName() + "> " + 
									   getDefaultElement() + " service configuration is not deployed...");
			}
		}

		return aConfig;
	}

	/**
	 * Compares with getDefaultElement, so when no default has been set the name "default" matches.
	 */
	public boolean isDefaultElement(String envName) {
		return (getDefaultElement().equals(envName));
	}

	// diagnostics
	@Override
	public boolean getVerbose() {
		return m_verbose;
	}

	@Override
	public void setVerbose(boolean verbose) {
		m_verbose = verbose;
	}

	public ServiceConfig getDefaultServiceConfig() {
		return getServiceConfig(getDefaultElement());
	}

	public EJBServiceConfig getEJBServiceConfig(String serviceElementName) {
		return (EditableEJBServiceConfig)super.getServiceConfig(serviceElementName);
	}

	/**
	 * Uses the config's JNDI service name and cache flag only when the element is both configured
	 * and deployed. Otherwise the element name itself is treated as the JNDI service name and
	 * caching is off. Every failure, including an EJBServiceException from receiveEJBHome, is
	 * wrapped again.
	 */
	public EJBHome getEJBHome(String serviceElementName, String ejbName)
			throws EJBServiceException {
		try {
			String jndiServiceName = null;
			boolean isCache = false;

			if ((hasServiceConfig(serviceElementName) == true)
					&& (isDeployed(serviceElementName) == true)) {
				EditableEJBServiceConfig aConfig = (EditableEJBServiceConfig) super
						.getServiceConfig(serviceElementName);

				isCache = aConfig.isCache();
				jndiServiceName = aConfig.getJNDIServiceName();
			} else
				jndiServiceName = serviceElementName;

			if (getVerbose()) {
				getLogger(serviceElementName).println(ServiceLogLevel.DEBUG,
						quaraNoMessageCode.getString("QUARANO.EJB.getEJBHome.001")
								+ " " + jndiServiceName);
				getLogger(serviceElementName).println(ServiceLogLevel.DEBUG,
						quaraNoMessageCode.getString("QUARANO.EJB.getEJBHome.002")
								+ " " + ejbName);
				getLogger(serviceElementName).println(ServiceLogLevel.DEBUG,
						quaraNoMessageCode.getString("QUARANO.EJB.getEJBHome.003")
							+ " " + isCache);
			}
			return receiveEJBHome(jndiServiceName, ejbName, isCache);
		} catch (Exception e) {
			if (getVerbose()) {
				getLogger(serviceElementName).println(ServiceLogLevel.ERROR, e.getMessage());
			}
			throw new EJBServiceException(e);
		}
	}

	/**
	 * Always looks up through the "default" JNDI service, with caching off.
	 */
	public EJBHome getEJBHome(String ejbName) throws EJBServiceException {
		try {
			boolean isCache = false;
			String jndiServiceName = null;

			jndiServiceName = "default";

			return receiveEJBHome(jndiServiceName, ejbName, isCache);
		} catch (Exception e) {
			throw new EJBServiceException(e);
		}
	}
	
	/**
	 * On a cache hit it rebuilds the home from the stored HomeHandle. On a miss it looks the home
	 * up, narrows it to its home interface and, when caching, stores its handle. A
	 * JNDIServiceException evicts the entry; a RemoteException gets one retry through
	 * refreshEJBHome.
	 */
	private EJBHome receiveEJBHome(String jndiServiceName, String ejbName, boolean isCache)
		throws EJBServiceException {
		try {
			Object obj = null;
			EJBHome temp = null;

			if (isCache == true) {
				if (Cache.hasCache(jndiServiceName, ejbName)) {
					// Cache 로부터 검색
					LogHelper
							.printlnDefaultOut(" [ Cache 로부터 검색 ] "
									+ ejbName);
					// The cache holds HomeHandles rather than homes, so getEJBHome on the handle
					// contacts the server; a RemoteException there takes the refresh path below.
					return ((HomeHandle) Cache.getCache(jndiServiceName,
							ejbName)).getEJBHome();
				}
			}

			LogHelper.printlnDefaultOut(" [ JNDIService 로부터 검색 ] "
					+ ejbName);
			obj = JNDIService.getInstance().lookup(jndiServiceName, ejbName);
			temp = (EJBHome) obj;
			// The metadata call is remote, so a stale JNDI context fails here with a
			// RemoteException and is handled by the retry.
			@SuppressWarnings("unchecked")
			Class homeClass = temp.getEJBMetaData().getHomeInterfaceClass();

			// The cast alone is not enough for an RMI-IIOP stub; narrow returns an object of the
			// actual home interface class.
			EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, homeClass);

			if (isCache == true) {
				Cache.addCache(jndiServiceName, ejbName, home.getHomeHandle());
			}

			return home;
		} catch (JNDIServiceException e) {
			if (getVerbose()) {
				getLogger(getServiceName()).println(
						ServiceLogLevel.ERROR, e.getMessage());
			}
			if (isCache == true) {
				Cache.removeCache(jndiServiceName, ejbName);
			}

			// Prefers the root cause, so the caller sees the underlying JNDI error and not the
			// wrapper.
			if (e.getRootCause() == null) {
				throw new EJBServiceException(e.getMessage());
			}

			throw new EJBServiceException(e.getRootCause());
		} catch (RemoteException e) {
			if (getVerbose()) {
				getLogger(getServiceName()).println(
						ServiceLogLevel.ERROR, e.getMessage());
			}
			// refreshEJBHome never calls back into this method, so there is at most one retry.
			return refreshEJBHome(jndiServiceName, ejbName, isCache);
		}catch (Exception e) {
				throw new EJBServiceException(e);
		}
	}

	/**
	 * Drops the cached initial context of the JNDI service so the next lookup builds a new one.
	 * Any failure evicts the cache entry and is thrown, with no further retry.
	 */
	private EJBHome refreshEJBHome(String jndiServiceName, String ejbName, boolean isCache)
			throws EJBServiceException {
		try {
			// initial_context 제거 후 다시 받아들임
			JNDIService.getInstance().removeInitialContext(jndiServiceName);
			Object obj = JNDIService.getInstance().lookup(jndiServiceName, ejbName);
			EJBHome temp = (EJBHome) obj;

			@SuppressWarnings("unchecked")
			Class homeClass = temp.getEJBMetaData().getHomeInterfaceClass();

			EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, homeClass);

			if (isCache == true) {
				Cache.addCache(jndiServiceName, ejbName, home.getHomeHandle());
			}
			return home;
		} catch (JNDIServiceException e) {
			// 에러나 있을때도 무조건 삭제
			if (isCache == true) {
				Cache.removeCache(jndiServiceName, ejbName);
			}

			if (getVerbose()) {
				getLogger(getServiceName()).println(ServiceLogLevel.ERROR, e.getMessage());
			}

			if (e.getRootCause() == null)
				throw new EJBServiceException(e.getMessage());

			throw new EJBServiceException(e.getRootCause());
		} catch (RemoteException e) {
			// 에러나 있을때도 무조건 삭제
			if (isCache == true) {
				Cache.removeCache(jndiServiceName, ejbName);
			}
			if (getVerbose()) {
				getLogger(getServiceName()).println(ServiceLogLevel.ERROR, e.getMessage());
			}
			// RemoteException.detail carries the nested server-side cause when one is set.
			throw new EJBServiceException(
				((e.detail == null) ? e : e.detail));
		}catch (Exception e) {
			throw new EJBServiceException(e);
		}
	}	

	/**
	 * With no callback the home's no-argument create method is used.
	 */
	public EJBObject getEJBObject(String serviceElementName, String ejbName)
		throws EJBServiceException {
		
		return getEJBObject(serviceElementName, ejbName, null, null, null);
	}

	/**
	 * A null element name sends the lookup to the "default" JNDI service. Any failure, including
	 * an EJBServiceException from getEJBHome or a result that is not an EJBObject, evicts the
	 * cache entry and is wrapped. Eviction keys on the JNDI service name of a configured and
	 * deployed element, under which receiveEJBHome stores.
	 */
	public EJBObject getEJBObject(String serviceElementName, String ejbName, String callBackMethodName, Class[] callBackArgTypes, Object[] callBackArgValues)
			throws EJBServiceException {
		try {
			EJBHome home = null;
			// A null element name skips element resolution entirely.
			if (serviceElementName == null)
				home = getEJBHome(ejbName);
			else
				home = getEJBHome(serviceElementName, ejbName);

			@SuppressWarnings("unchecked")
			Class homeClass = home.getEJBMetaData().getHomeInterfaceClass();
			Method mtd = null;
			// The callback method is found on the home interface by name and exact parameter
			// types, so callBackArgTypes must match its declared signature.
			if (callBackMethodName != null)
				mtd = homeClass.getMethod(callBackMethodName, callBackArgTypes);
			else
				mtd = homeClass.getMethod("create", null);
			if (getVerbose()) {
				getLogger(serviceElementName).println(ServiceLogLevel.INFO,
						ejbName + " " + quaraNoMessageCode.getString("QUARANO.EJB.getEJBObject.001"));
			}
			if (callBackMethodName != null)
				return (EJBObject) mtd.invoke(home, callBackArgValues);
			else
				return (EJBObject) mtd.invoke(home, null);
			
		} catch (RemoteException e) {
			// 에러나 있을때도 무조건 삭제
			removeCache(serviceElementName, ejbName);

			throw new EJBServiceException(
				((e.detail == null) ? e : e.detail));
		} catch (NoSuchMethodException e) {
			// 에러나 있을때도 무조건 삭제
			removeCache(serviceElementName, ejbName);

			throw new EJBServiceException(e);
		} catch (IllegalAccessException e) {
			// 에러나 있을때도 무조건 삭제
			removeCache(serviceElementName, ejbName);

			throw new EJBServiceException(e);
		} catch (InvocationTargetException e) {
			// 에러나 있을때도 무조건 삭제
			removeCache(serviceElementName, ejbName);

			// The exception thrown inside create or the callback is unwrapped from the reflection
			// wrapper.
			throw new EJBServiceException(
					((e.getTargetException() == null)
									? e
									: e.getTargetException()));
		} catch (Exception e) {
			if (getVerbose()) {
				getLogger(serviceElementName).println(ServiceLogLevel.ERROR, e.getMessage());
			}
			// 에러나 있을때도 무조건 삭제
			removeCache(serviceElementName, ejbName);
			throw new EJBServiceException(e);
		}
	}
	
	/**
	 * Picks the same cache key that getEJBHome used when storing: the JNDI service name of a
	 * configured and deployed element, or else the element name. Errors during eviction are only
	 * printed, so the caller's original exception still propagates.
	 */
	private void removeCache(String serviceElementName, String ejbName) {
			try {
				if (serviceElementName == null) {
					Cache.removeCache(ejbName);
				} else if (hasServiceConfig(serviceElementName) && isDeployed(serviceElementName)) {
					Cache.removeCache(((EditableEJBServiceConfig) super.getServiceConfig(serviceElementName))
							.getJNDIServiceName(), ejbName);
				} else {
					Cache.removeCache(serviceElementName, ejbName);
				}
			} catch(Exception ignore) {
				LogHelper.printlnDefaultOut(ignore.getMessage(), ignore);
			}
	}

	/**
	 * Goes through the "default" JNDI service with caching off.
	 */
	public EJBObject getEJBObject(String ejbName) throws EJBServiceException {
		return getEJBObject(null, ejbName);
	}

	/**
	 * Calls the home's no-argument create reflectively, unwrapping RemoteException.detail and
	 * invocation target exceptions the same way getEJBObject does.
	 */
	private EJBObject createEJBObject(EJBHome home) throws EJBServiceException {
		try {
			@SuppressWarnings("unchecked")
			Class homeClass = home.getEJBMetaData().getHomeInterfaceClass();
			Method mtd = homeClass.getMethod("create", null);
			return (EJBObject)mtd.invoke(home, null);
		} catch (RemoteException e) {
			throw new EJBServiceException(((e.detail == null) ? e : e.detail));
		} catch (NoSuchMethodException e) {
			throw new EJBServiceException(e);
		} catch (IllegalAccessException e) {
			throw new EJBServiceException(e);
		} catch (InvocationTargetException e) {
			throw new EJBServiceException(
			((e.getTargetException() == null) ? e : e.getTargetException()));
		}
	}

	/**
	 * The target has the form "domain.tier", split at the first dot; "all.all" gives domain "all"
	 * and tier "all". A target without a dot makes substring throw, and each config's target needs
	 * a dot too. The result holds verbose as a "true"/"false" string, the default element name,
	 * and the list of matching configs.
	 */
	@Override
	public Hashtable getContextConfig(String target) {
		
		Hashtable syncData = new Hashtable();
		
		syncData.put("verbose", new Boolean(getVerbose()).toString());
		syncData.put("defaultElement", getDefaultElement());
		
		LinkedList configList = new LinkedList();
		
		// check target
		String targetDomain = target.substring(0, target.indexOf("."));
        String targetTier = target.substring(target.indexOf(".")+1, target.length());
        String configTarget = null;
		
		Enumeration enm=this.serviceElementNames();
        while(enm.hasMoreElements()) {
            String configName=(String)enm.nextElement();
            EJBServiceConfig config=getEJBServiceConfig(configName);
            
            configTarget = config.getTarget();
            
            // SyncMgr.isTarget decides, from both domain and tier pairs, whether a config belongs
            // to the requested target; non-matching configs are left out of the list.
            if(!SyncMgr.isTarget(targetDomain, 
            		targetTier, 
            		configTarget.substring(0, configTarget.indexOf(".")), 
            		configTarget.substring(configTarget.indexOf(".")+1, configTarget.length()))) {

                continue;
            }
            
            // getLogger can return null when no logger exists for the element or the default,
            // hence the check before println.
            if(getVerbose() && getLogger(config.getServiceElementName()) != null) {
				getLogger(config.getServiceElementName()).println(ServiceLogLevel.INFO,
					new StringBuffer(configName + " " +
					quaraNoMessageCode.getString("QUARANO.EJB.getContextConfig.001") + " " +
					quaraNoMessageCode.getString("QUARANO.COMMON.getContextConfig.001") + " " +
					targetDomain).toString());
            }
            
            configList.add(config);
        }
        
		
		syncData.put("ejb-service-config", configList);
		
		return syncData;
	}

	/**
	 * The context, verbose and default-element syncs always address "all.all".
	 */
	public Hashtable syncContext(String sessionId) {
		return sync(sessionId, "all.all", "context", null, null, null); 
	}
	
	public Hashtable syncVerbose(String sessionId) {
		return sync(sessionId, "all.all", "verbose", null, null, null);
	}

	public Hashtable syncDefaultElement(String sessionId) {
		return sync(sessionId, "all.all", "defaultElement", null, null, null);

	}

	/**
	 * For cmd "delete" only the element name is sent; any other cmd sends the element's current
	 * config.
	 */
	public Hashtable syncEJBServiceConfig(String sessionId, String target,
			String cmd, String serviceElementName) {
		return sync(sessionId, target, "ejb-service-config", cmd, serviceElementName, null);
	}

	/**
	 * The sync key is "target.type.serviceName.cmd.element.instance", with null parts turned into
	 * empty strings. For example, syncVerbose for a service named "ejb" gives
	 * "all.all.verbose.ejb...". The same key is used to detect a sync already running.
	 */
	private Hashtable sync(String sessionId, String target, 
			String type, String cmd, 
			String serviceElementName, 
			String instanceElementName) {

		Hashtable result = new Hashtable();
        result.put("return", "ok");
        
        Hashtable syncList = new Hashtable();
        StringBuffer keyList = new StringBuffer();
        
        keyList.append(target).append(".")
    			.append(type).append(".")
    			.append(super.getServiceName());

        keyList.append(".")
        		.append(StringHelper.nvl(cmd, "")).append(".")
				.append(StringHelper.nvl(serviceElementName, ""));
        
        keyList.append(".").append(StringHelper.nvl(instanceElementName, ""));
        
        result.put("syncKey", keyList.toString());
		
        // Fails before any work when there is no session.
        if(sessionId==null) {
            result.put("return", "fail");
            result.put("msg", "session id is null");
            if (getVerbose()) {
            	getLogger(serviceElementName).println(ServiceLogLevel.WARNING, 
            			quaraNoMessageCode.getString("QUARANO.EJB.sync.001"));
			}
            return result;
        }
        else if(SyncStatus.getInstance().isSyncOn(keyList.toString())) {
            result.put("return", "fail");
            result.put("msg", "current config sync started in " +
                SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
            return result;
        }
        
        try {
        	
			syncList.put("sessionId", sessionId);
			syncList.put("syncKey", keyList.toString());
			syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
			syncList.put("serviceName", super.getServiceName());
			
    		if (type.equals("context")) {
    			syncList.put(type, getContextConfig(target));
    		} else if (type.equals("verbose")) {
    			syncList.put(type, new Boolean(getVerbose()).toString());
    		} else if (type.equals("defaultElement")) {
    			syncList.put(type, getDefaultElement());
    		} else if (type.equals("ejb-service-config")) {
    			
    			// The related JNDI service is synced before the EJB configs are sent.
    			EditableJNDIServiceContext jndiCtx = (EditableJNDIServiceContext)
    					JNDIService.getInstance().getServiceContext();
    			
    			// sync the related JNDI service first
    			jndiCtx.syncRelationService(sessionId);
    			
    			Hashtable configList = new Hashtable();

    			// cmd must be non-null here; a null cmd throws inside the try and is reported as
    			// "fail".
    			if (cmd.equals("delete")) {
    				configList.put(cmd, serviceElementName);
    			} else {
    				configList.put(cmd, getEJBServiceConfig(serviceElementName));
    			}				
    			syncList.put(type, configList);
    		}
    		
    		// sync
			SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);
            
        } catch(Exception e) {
            // Errors are reported in the result and never thrown; the message falls back to
            // toString when getMessage is null.
            result.put("return", "fail");
            result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
        }
        
        return result;		
	}

	/**
	 * Applies a payload built by sync on another instance. verbose is parsed with false as
	 * fallback. A "set" stores the config and deploys it if it is flagged as deployed; a "delete"
	 * removes the element. The outcome is reported in "msg", which stays "ok" on success.
	 */
	public Hashtable syncConfig(Hashtable syncList) {
		Hashtable result = new Hashtable();
		result.put("msg", "ok");

		try{
			if(syncList==null) {
				result.put("msg", "syncList is null");
				return result;
			}

			//1. config 적용
			if(syncList.containsKey("verbose")) {
				setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
			}

			if(syncList.containsKey("defaultElement")) {
				setDefaultElement((String)syncList.get("defaultElement"));
			}

			if(syncList.containsKey("ejb-service-config")) {
				Hashtable configList = (Hashtable)syncList.get("ejb-service-config");
				if(configList.containsKey("set")) {
					EJBServiceConfig aConfig = (EJBServiceConfig)configList.get("set");
					// Calling super bypasses this class's setServiceConfig override, so no verbose
					// logging happens here.
					super.setServiceConfig(aConfig);
					
					if(aConfig.isDeploy()) {
						deployServiceElement(aConfig.getServiceElementName());
					}
				}
				else if(configList.containsKey("delete")) {
					removeServiceElement((String)configList.get("delete"));
					undeployServiceElement((String)configList.get("delete"));
				}
			}
		}catch(EJBServiceException e) {
			result.put("msg", e.getMessage());
		}catch(ServiceException e) {
			result.put("msg", e.getMessage());
		}catch(Exception e) {
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
		}

		return result;
	}

	/**
	 * A null or unknown serviceElementName falls back to the default element's logger, and null is
	 * returned when neither exists. Callers call println on the
	 * result directly.
	 */
	public ServiceLogger getLogger(String serviceElementName) {
		// A null name is not passed to get, since Hashtable.get throws on a null key.
		Object service_logger = (serviceElementName == null) ? null : m_htLogger.get(serviceElementName);

		if (service_logger == null) {
			service_logger = m_htLogger.get(getDefaultElement());

			if (service_logger == null) {
				LogHelper.printlnDefaultOut(
					"[DefaultEJBServiceContext] getLogger() :::: " +
					"There is no logger. Check EJB Service configuration!!");
			}
		}

		return (ServiceLogger) service_logger;
	}

	public ServiceLogger getLogger() {
		return getLogger(getDefaultElement());
	}

	/**
	 * Stores or replaces the config under its element name and returns the previous one. It
	 * neither deploys it nor registers a lasting logger; when the config is verbose, a temporary
	 * logger prints the config.
	 */
	@Override
	public ServiceConfig setServiceConfig(ServiceConfig config)
	throws ServiceException {
		if(config.getVerbose()) {
			ServiceLogger serviceLogger = new ServiceLogger(getServiceName(), config);
			serviceLogger.println(ServiceLogLevel.INFO, 
					config.getServiceElementName() + " " + 
					quaraNoMessageCode.getString("QUARANO.EJB.setServiceConfig.001"));
			serviceLogger.println(ServiceLogLevel.DEBUG, "\n" + config.toString());
		}

		return (ServiceConfig)m_htConfig.put(config.getServiceElementName(), config);
	}

}
