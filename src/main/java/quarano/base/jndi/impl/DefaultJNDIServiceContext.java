/*
 * Manages the named JNDI service elements of one service: it keeps each element's configuration,
 * deployment state and logger, builds and caches a naming Context per element, and resolves names
 * through it. Configurations enter through setServiceConfig and become usable only after
 * deployServiceElement validates them and registers a logger. getInitialContext refuses unknown or
 * undeployed elements, then builds the Context from the element's "quarano.instance.key"
 * parameter, the current tier and the registered environment parameters. Contexts are held in
 * Cache under the element name and evicted on deploy, removal or naming failure, so the next
 * request rebuilds them. The sync methods package settings or configurations and hand them to
 * SyncMgr for a target instance, and syncConfig applies such a package on the receiving side.
 */
package quarano.base.jndi.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import quarano.base.domain.DomainService;
import quarano.base.domain.InstanceConfig;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.jndi.EditableJNDIServiceConfig;
import quarano.base.jndi.EditableJNDIServiceContext;
import quarano.base.jndi.JNDIServiceConfig;
import quarano.base.jndi.JNDIServiceException;
import quarano.base.jndi.ParamConfig;
import quarano.base.jndi.UndeployedJNDIServiceException;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

public class DefaultJNDIServiceContext extends AbstractServiceContext implements EditableJNDIServiceContext {

    public static final String RCS_ID= "$Id: $";
    public static final String RCS_REV= "$Revision: $";


    /**
     * Name of the default service element; while it is null, getDefaultElement falls back to
     * "default.environment".
     */
    private String 		m_strDefaultServiceElement= null;

    /**
     * Environment parameter name to ParamConfig; the mapped-instance branch of getInitialContext
     * reads the entries "URL.key", "Context.PROVIDER_URL" and "Context.INITIAL_CONTEXT_FACTORY"
     * from here.
     */
    private Hashtable 	m_envParam= null;

    /**
     * Service name to a Vector of related element names; setRelationService keeps each Vector free
     * of duplicates.
     */
    private Hashtable 	m_relationService= null;

    /**
     * Element name to its ServiceLogger, filled by deployServiceElement and cleared by
     * removeServiceElement; an element never deployed has no entry, so getLogger returns null for
     * it and several verbose branches check for that.
     */
    protected Hashtable 	m_htLogger= null;

    public DefaultJNDIServiceContext() {
        super();
        m_envParam= new Hashtable();
        m_relationService= new Hashtable();
        m_htLogger= new Hashtable();
    }


    public Enumeration getEnvParamNames() {
        return m_envParam.keys();
    }

    /**
     * Returns the table itself rather than a copy, so changes by a caller affect this context;
     * getContextConfig sends it as is.
     */
    public Hashtable getEnvParamData() {
        return m_envParam;
    }

    /**
     * Keeps the given table itself as the parameter store instead of copying its entries.
     */
    public void setEnvParamData(Hashtable data) {
        m_envParam= data;
    }

    /**
     * A repeated name replaces the earlier ParamConfig.
     */
    public void setEnvParam(String envParamName, ParamConfig argConfig) throws JNDIServiceException {
        m_envParam.put(envParamName, argConfig);
        if (getVerbose()) {
            LogHelper.printlnDefaultOut(envParamName + quaraNoMessageCode.getString("QUARANO.JNDI.setEnvParam.001"));
        }
    }

    /**
     * The name must have been registered with setEnvParam; for an unknown name the get returns
     * null and the call on it throws NullPointerException. The same precondition holds for
     * getEnvParamMapName and getEnvParamHelpPage.
     */
    public String getEnvParamDefaultValue(String envParamName) {
        return ((ParamConfig) m_envParam.get(envParamName)).getDefaultValue();
    }

    public String getEnvParamMapName(String envParamName) {
        return ((ParamConfig) m_envParam.get(envParamName)).getInstanceMapName();
    }

    public String getEnvParamHelpPage(String envParamName) {
        return ((ParamConfig) m_envParam.get(envParamName)).getHelpPage();
    }

    public int getEnvParamCount() {
        return m_envParam.size();
    }

    public void clearEnvParam() {
        m_envParam.clear();
        if (getVerbose()) {
            LogHelper.printlnDefaultOut(quaraNoMessageCode.getString("QUARANO.JNDI.clearEnvParam.001"));
        }
    }


    /**
     * Adds element to the list for service, creating the list on first use; an element already
     * listed is not added again, so calling setRelationService("a", "x") twice leaves the list as
     * ["x"].
     */
    public void setRelationService(String service, String element) {

        if(m_relationService.containsKey(service)) {
            if (!((Vector)m_relationService.get(service)).contains(element))
                ((Vector)m_relationService.get(service)).addElement(element);
        }
        else {
            Vector temp= new Vector();
            temp.addElement(element);
            m_relationService.put(service, temp);
        }
    }

    public void setRelationServiceData(Hashtable data) {
        m_relationService= data;
    }

    /**
     * An unknown service, or an element not in its list, leaves the map unchanged; a list emptied
     * here stays in the map under its service name.
     */
    public void removeRelationService(String service, String element) {
        if(m_relationService.containsKey(service))
            ((Vector)m_relationService.get(service)).removeElement(element);
    }

    public Hashtable getRelationService() {
        return m_relationService;
    }

    public Enumeration getRelationServiceName() {
        return m_relationService.keys();
    }

    /**
     * Returns null for a service with no relations; getContextConfig uses that to skip the
     * element.
     */
    public Vector getRelationServiceElements(String serviceName) {
        return (Vector) m_relationService.get(serviceName);
    }


    public String getDefaultElement() {
        return (m_strDefaultServiceElement == null)?"default.environment":m_strDefaultServiceElement;
    }

    public boolean isDefaultElement(String envName)  {
        return getDefaultElement().equals(envName);
    }

    /**
     * Stores the new default name and returns that element's configuration, which is null when no
     * such element exists; nothing is deployed here, and the verbose log only reports a missing or
     * undeployed element.
     */
    public ServiceConfig setDefaultElement(String envName) {

        // If this stores null, getDefaultElement returns "default.environment" again.
        m_strDefaultServiceElement= StringHelper.evl(envName,null);
        ServiceConfig aConfig= getDefaultServiceConfig();

        if(getVerbose()) {
            LogHelper.printlnDefaultOut("<" + getServiceName() + "> set default service element " + getDefaultElement() );
            if(aConfig == null)
                LogHelper.printlnDefaultOut("<" + getServiceName() + "> " + getDefaultElement() + " service configuration is not exist...");
            else if(!isDeployed(getDefaultElement()))
                LogHelper.printlnDefaultOut("<" + getServiceName() + "> " + getDefaultElement() + " service configuration is not deployed...");
        }
        return aConfig;
    }


    public ServiceConfig getDefaultServiceConfig()  {
        return getServiceConfig(getDefaultElement());
    }

    public JNDIServiceConfig getJNDIServiceConfig(String serviceElementName) {
        // Throws ClassCastException if the stored config is not an EditableJNDIServiceConfig; for
        // an unknown name null passes through the cast.
        return (EditableJNDIServiceConfig) super.getServiceConfig(serviceElementName);
    }


    /**
     * Evicts the cached Context so the next getInitialContext builds a new one; nothing happens
     * when no entry exists.
     */
    public void removeInitialContext(String serviceElementName) {
        if(Cache.hasCache(serviceElementName))	{
            Cache.removeCache(serviceElementName);
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.WARNING, serviceElementName + quaraNoMessageCode.getString("QUARANO.JNDI.removeInitialContext.001"));
        }
    }

    /**
     * Checks run in a fixed order: unknown element, then undeployed element, both thrown before
     * the try so they reach the caller unwrapped; only after both is a cached Context returned.
     * Because the deployment check comes first, an undeployed element is refused even while its
     * Context is still cached.
     */
    public Context getInitialContext(String serviceElementName)  throws JNDIServiceException {

        if(!hasServiceConfig(serviceElementName)){
            if(getVerbose() && getLogger(serviceElementName) != null)
                getLogger(serviceElementName).println(ServiceLogLevel.ERROR, new StringBuffer(serviceElementName).append(quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.001")).toString());
            throw new JNDIServiceException(new StringBuffer(serviceElementName).append(quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.001")).toString());
        }
        if(!isDeployed(serviceElementName)) {
            if(getVerbose() && getLogger(serviceElementName) != null)
                getLogger(serviceElementName).println(ServiceLogLevel.ERROR, new StringBuffer(serviceElementName).append(quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.002")).toString());
            throw new UndeployedJNDIServiceException(new StringBuffer(serviceElementName).append(quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.002")).toString());
        }

        try {
            String provideUrl= null;

            // On a cache hit the stored Context is reused, so the branches below run once per
            // element until something evicts it.
            if(Cache.hasCache(serviceElementName)) {
                return (Context) Cache.getCache(serviceElementName);
            }

            EditableJNDIServiceConfig aConfig= (EditableJNDIServiceConfig)super.getServiceConfig(serviceElementName);
            // Required parameter that picks the branch below: "default", else the biz tier, else
            // "None", else a key that DomainService resolves to an instance.
            String instanceKey= aConfig.getParameter("quarano.instance.key");
            Context ctx= null;

            if (instanceKey == null) {
                if(getVerbose())
                    getLogger(serviceElementName).println(ServiceLogLevel.ERROR,quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.003"));
                // Thrown inside the try, so the generic catch below wraps it in a second
                // JNDIServiceException.
                throw new JNDIServiceException(quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.003"));
            }

            DomainService.getInstance().getCurrentType();
            String currentTier= DomainService.getInstance().getCurrentTier();
            DomainService.getInstance().getCurrentDomain();

            // The "default" key wins even on the biz tier, because it is tested first.
            if (instanceKey.equals("default")) {

                if(getVerbose())
                    getLogger(serviceElementName).println(ServiceLogLevel.INFO, quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.004"));
                provideUrl= "default";
                ctx= new InitialContext();

            } else if (currentTier.equals("biz")) {

                // the biz tier uses its local naming context
                if(getVerbose())
                    getLogger(serviceElementName).println(ServiceLogLevel.INFO, quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.005"));
                provideUrl= "biz tier local context";
                ctx= new InitialContext();

            } else if (instanceKey.equals("None")) {

                // no instance mapping: the provider settings come from the element's own properties
                Hashtable temp= aConfig.getProperties();
                provideUrl= (String)temp.get("URL.key") + (String)temp.get("Context.PROVIDER_URL");
                Hashtable prop= new Hashtable();
                prop.put("java.naming.factory.initial", (String)temp.get("Context.INITIAL_CONTEXT_FACTORY"));
                prop.put("java.naming.provider.url", provideUrl);
                ctx= new InitialContext(prop);

            } else {

                // provider address is read from the mapped domain instance
                InstanceConfig instanceConfig= DomainService.getInstance().getInstanceConfig(instanceKey);
                // The prefix is the default value of the URL.key parameter; the rest is the
                // instance property whose name is the map name of the Context.PROVIDER_URL
                // parameter.
                provideUrl= getEnvParamDefaultValue("URL.key") + instanceConfig.get(getEnvParamMapName("Context.PROVIDER_URL"));
                Hashtable prop= new Hashtable();
                prop.put("java.naming.factory.initial", getEnvParamDefaultValue("Context.INITIAL_CONTEXT_FACTORY"));
                prop.put("java.naming.provider.url", provideUrl);
                ctx= new InitialContext(prop);
            }

            // Reached only when InitialContext construction succeeded, so a failed Context never
            // enters the cache.
            Cache.addCache(serviceElementName, ctx);

            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.INFO, quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.006") + provideUrl);

            return ctx;

        } catch (javax.naming.NamingException e) {

            // Drops any stale entry so a retry starts afresh; the root cause, when present, is
            // what gets wrapped.
            Cache.removeCache(serviceElementName);
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.ERROR,serviceElementName + quaraNoMessageCode.getString("QUARANO.JNDI.getInitialContext.007"));
            throw new JNDIServiceException((e.getRootCause()==null)?e:e.getRootCause());

        } catch (Exception e) {
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.ERROR,e.getMessage());
            Cache.removeCache(serviceElementName);
            throw new JNDIServiceException(e);
        }
    }

    /**
     * Removes each element through removeServiceElement, so loggers, deployment entries and cached
     * contexts go with the configurations.
     */
    public void clearServiceElement() {
        Enumeration en= super.serviceElementNames();
        while (en.hasMoreElements()) {
            removeServiceElement((String) en.nextElement());
        }
        if (getVerbose()) {
            LogHelper.printlnDefaultOut("<" + getServiceName() + "> All service configuration cleared..." );
        }
    }

    /**
     * Returns the removed configuration or null; the cache entry and configuration are dropped
     * even when hasServiceConfig is false.
     */
    public ServiceConfig removeServiceElement(String serviceElementName) {
        if(hasServiceConfig(serviceElementName)) {
            m_lstDeployed.remove(serviceElementName);
            if(getVerbose() && getLogger(serviceElementName) != null)
                getLogger(serviceElementName).println(ServiceLogLevel.INFO,getServiceName() + " " + quaraNoMessageCode.getString("QUARANO.JNDI.removeServiceElement.001"));
            m_htLogger.remove(serviceElementName);
        }
        Cache.removeCache(serviceElementName);
        return (EditableJNDIServiceConfig) m_htConfig.remove(serviceElementName);
    }


    /**
     * Evicting first makes a redeploy rebuild the Context from the current configuration. A
     * non-null result of validation() is the error text and stops deployment before the logger and
     * deployed entry are set; an unknown element name is not an error and yields null.
     */
    public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException {
        Cache.removeCache(serviceElementName);
        if (super.hasServiceConfig(serviceElementName)) {
            EditableJNDIServiceConfig aConfig= (EditableJNDIServiceConfig) super.getServiceConfig(serviceElementName);
            String strValidationResult= aConfig.validation();
            if (strValidationResult != null) {
                throw new JNDIServiceException(strValidationResult);
            }
            m_htLogger.put(serviceElementName, new ServiceLogger(getServiceName(), aConfig));
            m_lstDeployed.add(serviceElementName);
            aConfig.setDeploy(true);
            if (getVerbose()) {
                getLogger(serviceElementName).println(ServiceLogLevel.INFO, serviceElementName + " " + quaraNoMessageCode.getString("QUARANO.JNDI.deployServiceElement.001"));
            }
        }
        return (EditableJNDIServiceConfig) super.getServiceConfig(serviceElementName);
    }

    /**
     * Acts only when the name was in the deployed list; the logger and cached Context are kept,
     * but getInitialContext refuses the element from then on.
     */
    public ServiceConfig undeployServiceElement(String serviceElementName) {
        if (m_lstDeployed.remove(serviceElementName)) {
            EditableJNDIServiceConfig aConfig= (EditableJNDIServiceConfig) super.getServiceConfig(serviceElementName);
            aConfig.setDeploy(false);
            if (getVerbose()) {
                getLogger(serviceElementName).println(ServiceLogLevel.INFO, serviceElementName + " " + quaraNoMessageCode.getString("QUARANO.JNDI.undeployServiceElement.001"));
            }
        }
        return (EditableJNDIServiceConfig) super.getServiceConfig(serviceElementName);
    }

    public ServiceLogger getLogger(String serviceElementName) {
        return (ServiceLogger) m_htLogger.get(serviceElementName);
    }

    public ServiceLogger getLogger()  {
        return getLogger(getDefaultElement());
    }

    /**
     * Resolves jndiName through the element's Context, which getInitialContext builds or takes
     * from the cache.
     */
    public Object lookup(String serviceElementName, String jndiName) throws JNDIServiceException {

        Context ctx= null;

        try {
            ctx= getInitialContext(serviceElementName);
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.INFO, serviceElementName + " " + quaraNoMessageCode.getString("QUARANO.JNDI.lookup.001"));

            return ctx.lookup(jndiName);

        } catch (NamingException e) {
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.ERROR,e.getMessage());
            // A naming failure may come from a stale cached Context, so it is evicted before
            // wrapping.
            Cache.removeCache(serviceElementName);
            throw new JNDIServiceException((e.getRootCause()==null)?e:e.getRootCause());

        } catch (Exception e) {
            // Exceptions already raised by getInitialContext pass through unchanged instead of
            // being wrapped again.
            if (e instanceof JNDIServiceException)
                throw (JNDIServiceException) e;
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.ERROR,e.getMessage());
            Cache.removeCache(serviceElementName);
            throw new JNDIServiceException(e);
        }
    }

    /**
     * Uses the fixed element name "default.environment", not the value set through
     * setDefaultElement.
     */
    public Object lookup(String jndiName) throws JNDIServiceException {
            return lookup("default.environment", jndiName);
    }

    public EJBHome getEJBHome(String serviceElementName, String jndiName) throws JNDIServiceException {
        // The cast is outside lookup's handlers, so a bound object that is not an EJBHome surfaces
        // as ClassCastException.
        return (EJBHome)lookup(serviceElementName, jndiName);
    }

    public EJBHome getEJBHome(String jndiName) throws JNDIServiceException {
        return getEJBHome("default.environment", jndiName);
    }


    /**
     * Builds the package that a "context" sync sends: the verbose flag as "true" or "false", the
     * default element, the environment parameter table, and, under "jndi-service-config" and
     * "relation-service", only the elements whose target matches. target must have the form
     * domain.tier and is split at its first dot, so "dom1.biz" gives domain "dom1" and tier "biz";
     * a target with no dot makes substring throw.
     */
    @Override
    public Hashtable getContextConfig(String target) {

        Hashtable syncData= new Hashtable();
        syncData.put("verbose",new Boolean(getVerbose()).toString());
        syncData.put("defaultElement",getDefaultElement());
        syncData.put("available-environment-param",getEnvParamData());
        LinkedList configList= new LinkedList();
        Hashtable relationServiceList= new Hashtable();
        String targetDomain= target.substring(0,target.indexOf("."));
        String targetTier= target.substring(target.indexOf(".") + 1,target.length());
        String configTarget= null;
        Enumeration e= serviceElementNames();
        while (e.hasMoreElements()) {
            String configName= (String)e.nextElement();
            JNDIServiceConfig config= getJNDIServiceConfig(configName);
            // Each configuration's own target must also contain a dot, since it is split the same
            // way.
            configTarget= config.getTarget();

            if (SyncMgr.isTarget(targetDomain,
                                    targetTier,
                                    configTarget.substring(0,configTarget.indexOf(".")),
                                    configTarget.substring(configTarget.indexOf(".") + 1,configTarget.length()))) {
                configList.add(config);
                // Relation lists are sent only for matched elements, and only when one exists.
                Vector temp= getRelationServiceElements(configName);
                if(temp != null ) {
                    relationServiceList.put(configName,temp);
                }
                if (getVerbose() && getLogger(config.getServiceElementName()) != null)
                    getLogger(config.getServiceElementName()).println(ServiceLogLevel.INFO, new StringBuffer(configName).append(" ")
                    .append(quaraNoMessageCode.getString("QUARANO.JNDI.getContextConfig.001"))
                    .append(" ")
                    .append(quaraNoMessageCode.getString("QUARANO.COMMON.getContextConfig.001"))
                    .append(" ")
                    .append(targetDomain).toString());
            }
        }
        syncData.put("jndi-service-config",configList);
        syncData.put("relation-service",relationServiceList);
        return syncData;
    }

    /**
     * This and the next three helpers send to target "all.all" with no command or element name.
     */
    public Hashtable syncContext(String sessionId) {
        return sync(sessionId, "all.all", "context",null,null,null);
    }

    public Hashtable syncVerbose(String sessionId) {
        return sync(sessionId,"all.all","verbose",null,null,null);
    }

    public Hashtable syncDefaultElement(String sessionId) {
        return sync(sessionId, "all.all","defaultElement",null,null,null);
    }

    public Hashtable syncRelationService(String sessionId) {
        return sync(sessionId, "all.all","relation-service",null,null,null);
    }

    /**
     * A cmd of "delete" sends only the element name; any other cmd sends the current configuration
     * under that cmd, and syncConfig on the receiver acts on "set" and "delete".
     */
    public Hashtable syncJNDIServiceConfig(String sessionId,String target,String cmd,String serviceElementName) {
        return sync(sessionId,target,"jndi-service-config",cmd,serviceElementName,null);
    }

    /**
     * Returns a table whose "return" is "ok" or "fail", with "msg" explaining a failure and
     * "syncKey" always set. Nothing is sent when the session id is null or SyncStatus reports a
     * running sync with the same key.
     */
    private Hashtable sync(String sessionId,String target,String type,String cmd,String serviceElementName,String instanceElementName) {

        Hashtable result= new Hashtable();
        result.put("return","ok");
        Hashtable syncList= new Hashtable();
        // key identifying this sync request: target.type.service.cmd.element.instance
        StringBuffer keyList= new StringBuffer();
        // With target "all.all", type "verbose", service "jndi" and no cmd, element or instance,
        // the key is "all.all.verbose.jndi...", each null part becoming an empty string.
        keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
        keyList.append(".").append(StringHelper.nvl(cmd, "")).append(".").append(StringHelper.nvl(serviceElementName, ""));
        keyList.append(".").append(StringHelper.nvl(instanceElementName, ""));
        result.put("syncKey",keyList.toString());
        if (sessionId == null) {
            result.put("return","fail");
            result.put("msg","session id is null");
            return result;
        }
        if(SyncStatus.getInstance().isSyncOn(keyList.toString())) {
            result.put("return","fail");
            result.put("msg","current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
            return result;
        }
        try {
            syncList.put("sessionId",sessionId);
            syncList.put("syncKey",keyList.toString());
            syncList.put("serviceClass",super.getServiceDefinition().getServiceClass());
            syncList.put("serviceName",super.getServiceName());

            // An unrecognised type adds no payload, but the message is still sent.
            if (type.equals("context")) {
                syncList.put(type,getContextConfig(target));
            } else if(type.equals("verbose")) {
                syncList.put(type,new Boolean(getVerbose()).toString());
            } else if(type.equals("defaultElement")) {
                syncList.put(type,getDefaultElement());
            } else if(type.equals("relation-service")) {
                syncList.put(type,getRelationService());
            } else if(type.equals("jndi-service-config")) {
                Hashtable configList= new Hashtable();
                // A null cmd throws here, and the catch below turns that into a "fail" result.
                if(cmd.equals("delete"))
                    configList.put(cmd, serviceElementName);
                else
                    configList.put(cmd,getJNDIServiceConfig(serviceElementName));
                syncList.put(type, configList);
            }
            // Any exception from resolving the address or sending lands in the catch and is
            // reported as "fail" rather than thrown.
            SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);

        } catch (Exception e) {
            if(getVerbose() && serviceElementName != null && getLogger(serviceElementName) != null)
                getLogger(serviceElementName).print(ServiceLogLevel.ERROR,e.getMessage());
            result.put("return","fail");
            result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
        }
        return result;
    }

    /**
     * Applies a package built by sync on the receiving side, in the order verbose, default
     * element, relation service, configuration. "msg" stays "ok" on success and otherwise holds
     * the exception message; steps applied before a failure are not undone.
     */
    public Hashtable syncConfig(Hashtable syncList) {

        Hashtable result= new Hashtable();
        result.put("msg","ok");
        try {
            if (syncList == null) {
                result.put("msg","syncList is null");
                return result;
            }
            if (syncList.containsKey("verbose")) {
                setVerbose(StringHelper.parseBoolean((String) syncList.get("verbose"),false));
            }
            if(syncList.containsKey("defaultElement")) {
                setDefaultElement((String) syncList.get("defaultElement"));
            }
            if (syncList.containsKey("relation-service")) {
                // Replaces the whole relation map with the received table.
                setRelationServiceData((Hashtable)syncList.get("relation-service"));
            }
            if (syncList.containsKey("jndi-service-config")) {
                Hashtable configList= (Hashtable) syncList.get("jndi-service-config");
                // When both "set" and "delete" are present, only "set" is applied.
                if (configList.containsKey("set")) {

                    JNDIServiceConfig aConfig= (JNDIServiceConfig) configList.get("set");
                    getJNDIServiceConfig(aConfig.getServiceElementName());
                    // Stores the received configuration, replacing one with the same element name;
                    // it is deployed, and so revalidated, only when its own deploy flag is set.
                    super.setServiceConfig(aConfig);
                    if (aConfig.isDeploy()) {
                        deployServiceElement(aConfig.getServiceElementName());
                    }
                } else if(configList.containsKey("delete")) {
                    // Removal also takes the name off the deployed list and clears its logger and
                    // cached Context.
                    removeServiceElement((String)configList.get("delete"));
                    undeployServiceElement((String)configList.get("delete"));
                }
            }
        } catch(JNDIServiceException e) {
            result.put("msg",e.getMessage());
        } catch(ServiceException e) {
            result.put("msg",e.getMessage());
        } catch (Exception e) {
            result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
        }
        return result;
    }

    /**
     * Stores config under its element name, replacing and returning any earlier one, without
     * deploying it. A verbose config gets a ServiceLogger only to report the change and dump the
     * config; that logger is not kept in m_htLogger.
     */
    @Override
    public ServiceConfig setServiceConfig(ServiceConfig config) throws ServiceException {
        if( config.getVerbose()) {
            ServiceLogger serviceLogger= new ServiceLogger(getServiceName(), config);
            serviceLogger.println(ServiceLogLevel.INFO, config.getServiceElementName() + " " + quaraNoMessageCode.getString("QUARANO.JNDI.setServiceConfig.001"));
            serviceLogger.println(ServiceLogLevel.DEBUG, "\n" + config.toString());
        }
        return (ServiceConfig)m_htConfig.put(config.getServiceElementName(), config);
    }

}
