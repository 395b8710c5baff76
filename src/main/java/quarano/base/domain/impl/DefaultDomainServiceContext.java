/*
 * Holds the domain-service state of the service instance running in this JVM, and routes HTTP
 * requests to a channel domain. The constructor reads the instance's identity and channel table
 * from the SyncMgr start configuration once. Deploying a service element marks its config
 * deployed, gives it a ServiceLogger and, if the element is a known channel, indexes its URI
 * prefixes for getChannelDomain; undeploy and remove undo this. On the sending side, sync packs
 * one kind of change under a key built from target, type and command, and hands it to SyncMgr for
 * the addresses that getTargetInstanceAddr computes. On the receiving side, syncConfig applies
 * such a payload to this context. Per-instance limits fall back to domain defaults when the
 * instance value is negative.
 */
package quarano.base.domain.impl;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import quarano.base.domain.DomainServiceConfig;
import quarano.base.domain.DomainServiceDefinition;
import quarano.base.domain.DomainServiceException;
import quarano.base.domain.EditableDomainServiceConfig;
import quarano.base.domain.EditableDomainServiceContext;
import quarano.base.domain.InstanceConfig;
import quarano.base.domain.MachineConfig;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFacade;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

/**
 * Works directly on the inherited m_lstDeployed list and m_htConfig table, so every path that adds
 * or drops a service element must also keep the local logger and URI-prefix maps in step with
 * them.
 */
public class DefaultDomainServiceContext extends AbstractServiceContext implements EditableDomainServiceContext {

	public static final String RCS_ID = "$Id: DefaultDomainServiceContext.java,v 1.2 2017/08/10 07:23:02 devuser Exp $";

	public static final String RCS_REV = "$Revision: 1.2 $";

	/**
	 * Null makes getDefaultElement answer "default", so the default element always has a usable
	 * name even before setDefaultElement is called.
	 */
	private String m_strDefaultElementName = null;
	/**
	 * Not read anywhere in this class; it is set through setVerbose or through a received sync
	 * payload, and sent out as a "true"/"false" string.
	 */
	private boolean m_verbose = false;
	/**
	 * Keyed by machine id. getMachineConfigData hands out this same table and setMachineConfigData
	 * swaps in the caller's table, so the caller and the context share one mutable map.
	 */
	private Hashtable m_machineConfigData = new Hashtable();

	/**
	 * identifies the current service instance in this jvm
	 */
	private String m_currentInstanceId;
	/**
	 * Set only in the constructor from the start configuration; getBindId, getChannelDomain and
	 * the target lookups depend on them.
	 */
	private String m_currentDomain;
	private String m_currentBindAddress;

	/**
	 * Only instances whose type equals this value are picked as sync targets in
	 * getTargetInstanceAddr.
	 */
	private String m_currentType;
	private String m_currentTier;
	private String m_currentNode; //machine name

	private String m_adminAddress; //quarano admin server address

	/**
	 * Maps channel domain name to channel id. Its keys decide which deployed elements get their
	 * URI prefixes indexed, and which channel names getChannelDomain will accept.
	 */
	private Hashtable m_channelData;
	/**
	 * Maps a deployed channel element to its prefix type. Routing only asks whether any value
	 * equals "subDomain", "contextPath" or "directory", so one channel using a type switches that
	 * check on for all requests.
	 */
	private Hashtable m_currentURIPrefixTypeData = new Hashtable();
	/**
	 * Maps each URI prefix to the element that owns it. All channels share this one map, so when
	 * two elements declare the same prefix, the element deployed last owns it.
	 */
	private Hashtable m_currentURIPrefixData = new Hashtable();

    /**
     * Element name to its ServiceLogger. An entry is added on deploy and dropped only by
     * removeServiceElement; undeploy leaves it in place.
     */
    private Hashtable m_htLogger;

    /**
     * Reads every identity value at once. SyncMgr's start configuration must therefore be loaded
     * before this context is built, because nothing here reads it again.
     */
    public DefaultDomainServiceContext() {
    	SyncMgr mgr = SyncMgr.getInstance();
    	m_currentDomain		= mgr.getStartCFG("quarano.domain");
    	m_currentInstanceId	= mgr.getStartCFG("quarano.instance");
    	m_currentBindAddress= mgr.getStartCFG("quarano.bindaddress");
    	m_currentType		= mgr.getStartCFG("quarano.type");
    	m_currentTier		= mgr.getStartCFG("quarano.tier");
    	m_currentNode		= mgr.getStartCFG("quarano.machine");
    	m_adminAddress		= mgr.getStartCFG("quarano.adminaddr");
    	m_channelData		= mgr.getStartChannel();
    	m_htLogger = new Hashtable();
    }

    public String getCurrentInstanceId() {
    	return m_currentInstanceId;
    }
    public String getCurrentDomain() {
    	return m_currentDomain;
    }
    public String getCurrentBindAddress() {
    	return m_currentBindAddress;
    }
    public String getCurrentType() {
    	return m_currentType;
    }
    public String getCurrentTier() {
    	return m_currentTier;
    }
    public String getCurrentNode() {
    	return m_currentNode;
    }
    public String getAdminAddress() {
    	return m_adminAddress;
    }

    /**
     * Joins domain and instance id with a dot; for example, domain "shop" and instance "i1" give
     * "shop.i1".
     */
    public String getBindId() {
    	return getCurrentDomain() + "." + getCurrentInstanceId();
    }

    /**
     * Same form as getBindId, but uses the channel domain resolved for the request instead of this
     * instance's own domain.
     */
    public String getBindId(HttpServletRequest request) {
    	return getChannelDomain(request) + "." + getCurrentInstanceId();
    }

    /**
     * Returns null when the request resolves to a domain that is not in the channel table, which
     * includes the fallback to the current domain.
     */
    public String getChannelID(HttpServletRequest request ) {
    	return (String)m_channelData.get(getChannelDomain(request));
    }

    /**
     * Runs up to three checks in a fixed order (sub-domain, context path, URI directory). Each one
     * that matches overwrites channel, so directory beats context path, and context path beats
     * sub-domain. A matched name is returned only if it is a key of m_channelData; otherwise the
     * current domain is returned.
     */
    public String getChannelDomain(HttpServletRequest request) {

    	// resolves the channel from the deployed URI prefixes; falls back to the current domain

    	String urlName = request.getServerName();
    	// The sub-domain is the host name up to its first dot, so "m.host" gives "m". A host
    	// without a dot leaves it null, and the sub-domain check then matches nothing.
    	String subDomain = null;
    	if(urlName.indexOf(".")!=-1) {
    		subDomain = urlName.substring(0,urlName.indexOf("."));
    	}
    	String contextPath = request.getContextPath();
    	String requestURI = request.getRequestURI();

    	String channel = null;

		//subDomain type
		if(m_currentURIPrefixTypeData.containsValue("subDomain") && m_currentBindAddress.indexOf(urlName)==-1) {
			if(subDomain!=null && m_currentURIPrefixData.containsKey(subDomain))
				channel = (String)m_currentURIPrefixData.get(subDomain);
		}

		//contextPath type
		if(m_currentURIPrefixTypeData.containsValue("contextPath") && contextPath!=null) {
			// Adds a leading slash, so "app" becomes "/app" and an empty context path becomes "/"
			// before the prefix lookup.
			if(!contextPath.startsWith("/") || contextPath.equals(""))
				contextPath = "/" + contextPath;
			if(m_currentURIPrefixData.containsKey(contextPath))
				channel = (String)m_currentURIPrefixData.get(contextPath);
		}

		//directory type
		if(m_currentURIPrefixTypeData.containsValue("directory")) {
			String tempPrefix;
			// Tests every registered prefix, including those registered for sub-domain or
			// context-path channels, because all types share one map. Hashtable key order is
			// unspecified, so when overlapping prefixes such as "/a" and "/ab" both match, either
			// can win.
			for(Enumeration prefixes = m_currentURIPrefixData.keys(); prefixes.hasMoreElements();) {
				tempPrefix = (String)prefixes.nextElement();
				if(requestURI!=null && requestURI.startsWith(tempPrefix))
					channel = (String)m_currentURIPrefixData.get(tempPrefix);
			}
		}

    	// A null channel, or one no longer in the channel table, both fall back to the current
    	// domain.
    	if(channel==null)
    		return getCurrentDomain();
    	else
    		if(m_channelData.containsKey(channel))
    			return channel;
    		else
    			return getCurrentDomain();
    }

    /**
     * Reads the peak-point-control flag from the domain's config, as returned by
     * getDomainServiceConfig for that name.
     */
    public boolean isPPC(String domain) {
    	DomainServiceConfig config = getDomainServiceConfig(domain);
    	return config.getPeakPointControl();
    }

    public boolean isCurrentPPC() {
    	return isPPC(m_currentDomain);
    }

    public int getMonitoringInterval(String domain) {
    	DomainServiceConfig config = getDomainServiceConfig(domain);
        return config.getMonitoringInterval();
    }

    public int getCurrentMonitoringInterval() {
    	return getMonitoringInterval(m_currentDomain);
    }

    /**
     * Answers true only when both the instance id and the domain are known, and the domain has no
     * config for this instance or its configured address differs from the bind address. A null id
     * or domain gives false, and so does a DomainServiceException, which is logged rather than
     * rethrown.
     */
    public boolean currentConfigError() {
        boolean result = false;
        try {
            if (getCurrentInstanceId() != null && getCurrentDomain() != null) {
                InstanceConfig instanceConfig = getInstanceConfig(getCurrentDomain(), getCurrentInstanceId());
                if (instanceConfig == null || !m_currentBindAddress.equals(instanceConfig.getInstanceAddress())) {
                    result = true;
                }
            }
        } catch (DomainServiceException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        return result;
    }

	public int getMachineConfigCount() {
		return m_machineConfigData.size();
	}

	/**
	 * Returns null for an unknown machine id rather than throwing.
	 */
	public MachineConfig getMachineConfig(String machineId) {
		if (m_machineConfigData.containsKey(machineId))
			return (MachineConfig)m_machineConfigData.get(machineId);
		else
			return null;
	}

	public Hashtable getMachineConfigData(){
		return m_machineConfigData;
	}

	public void setMachineConfigData(Hashtable machineConfigData){
		m_machineConfigData = machineConfigData;
	}

	public Enumeration getMachineConfigNames() {
		return m_machineConfigData.keys();
	}

	public void setMachineConfig(String machineId, MachineConfig machineConfig) {
		m_machineConfigData.put(machineId, machineConfig);
	}

	public void removeMachineConfig(String machineConfigName){
		m_machineConfigData.remove(machineConfigName);
	}

	/**
	 * Goes through removeServiceElement for each name, so URI prefixes and loggers are cleared
	 * together with the config entries.
	 */
	public void clearServiceElement(){
		String removeServiceElementName;
		for( Enumeration names = super.serviceElementNames(); names.hasMoreElements(); ) {
			removeServiceElementName = (String)names.nextElement();
			removeServiceElement(removeServiceElementName);
		}
	}

	/**
	 * Drops the element from the deployed list, from both prefix maps when it is a channel, from
	 * the loggers and from the config table. It returns the removed config, or null when there was
	 * none.
	 */
	public ServiceConfig removeServiceElement(String serviceElementName){
		super.m_lstDeployed.remove(serviceElementName);

		if(m_channelData.containsKey(serviceElementName)) {
			String tempURIPrefix;
			String removeServiceElementName;

			m_currentURIPrefixTypeData.remove(serviceElementName);
			for(Enumeration prefixes = m_currentURIPrefixData.keys(); prefixes.hasMoreElements();) {
				tempURIPrefix = (String)prefixes.nextElement();
				removeServiceElementName = (String)m_currentURIPrefixData.get(tempURIPrefix);

				// Every prefix whose owner is this element is removed, so a channel with several
				// prefixes loses all of them.
				if(removeServiceElementName.equals(serviceElementName)) {
					m_currentURIPrefixData.remove(tempURIPrefix);
				}
			}
		}

		m_htLogger.remove(serviceElementName);
		return (EditableDomainServiceConfig)super.m_htConfig.remove(serviceElementName);

	}

	/**
	 * Acts only when a config exists and the element is not yet deployed; a repeated call changes
	 * nothing and just returns the config. A missing config gives back whatever getServiceConfig
	 * returns for the name.
	 */
	public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException {

		if ( super.hasServiceConfig(serviceElementName) && !isDeployed(serviceElementName)) {
			super.m_lstDeployed.add(serviceElementName);

			EditableDomainServiceConfig aConfig = (EditableDomainServiceConfig) super.getServiceConfig(serviceElementName);
			aConfig.setDeploy(true);
			m_htLogger.put(serviceElementName, new ServiceLogger(getServiceName(),aConfig));

			if(m_channelData.containsKey(serviceElementName)) {
				m_currentURIPrefixTypeData.put(serviceElementName,aConfig.getDomainURIPrefixType());

				String URIPrefixString = aConfig.getDomainURIPrefix();
				// The prefix setting may hold several prefixes; StringHelper.split breaks it up,
				// and each part is mapped to this element.
				String URIPrefixData[] = StringHelper.split(URIPrefixString);

				for(int i = 0;i<URIPrefixData.length;i++)
					m_currentURIPrefixData.put(URIPrefixData[i],serviceElementName);
			}

		}

		return (EditableDomainServiceConfig) super.getServiceConfig(serviceElementName);
	}

	public ServiceConfig undeployServiceElement(String serviceElementName) {

		// Only an element that was in the deployed list gets its deploy flag cleared and its
		// prefixes removed. Its logger and its config both stay, so it can be deployed again.
		if ( m_lstDeployed.remove(serviceElementName)) {
			EditableDomainServiceConfig aConfig = (EditableDomainServiceConfig) super.getServiceConfig(serviceElementName);
			aConfig.setDeploy(false);

			if(m_channelData.containsKey(serviceElementName)) {
				String tempURIPrefix;
				String removeServiceElementName;

				m_currentURIPrefixTypeData.remove(serviceElementName);
				for(Enumeration prefixes = m_currentURIPrefixData.keys(); prefixes.hasMoreElements();) {
					tempURIPrefix = (String)prefixes.nextElement();
					removeServiceElementName = (String)m_currentURIPrefixData.get(tempURIPrefix);

					if(removeServiceElementName.equals(serviceElementName)) {
						m_currentURIPrefixData.remove(tempURIPrefix);
					}
				}
			}

		}

		return (EditableDomainServiceConfig) super.getServiceConfig(serviceElementName);
	}

	public String getDefaultElement() {
		// Falls back to "default" while no name is set; setDefaultElement passes envName through
		// StringHelper.evl with null as the fallback.
		return (m_strDefaultElementName == null) ? "default" : m_strDefaultElementName;
	}

	public boolean isDefaultElement(String domainName) {
		return getDefaultElement().equals(domainName);
	}

	public void setDefaultElement(String envName) {
		m_strDefaultElementName = StringHelper.evl(envName, null);
	}

	public boolean getVerbose(){
		return m_verbose;
	}

	public void setVerbose(boolean verbose){
		m_verbose = verbose;
	}

	/**
	 * Config of the default element; getLogger() uses the same name to find the default logger.
	 */
	public DomainServiceConfig getDomainServiceConfig(){
		return (EditableDomainServiceConfig) super.getServiceConfig(getDefaultElement());
	}

	public String getDomainURL(String domainName) throws DomainServiceException{
		return getDomainServiceConfig(domainName).getDomainURL();
	}

	public String getDomainName(String domain) throws DomainServiceException{
		return getDomainServiceConfig(domain).getDomainName();
	}

	public DomainServiceConfig getDomainServiceConfig(String serviceElementName){
		return (EditableDomainServiceConfig) super.getServiceConfig(serviceElementName);
	}

	public InstanceConfig getInstanceConfig(String domain, String instanceId) throws DomainServiceException {
		DomainServiceConfig config = getDomainServiceConfig(domain);
		return config.getInstanceConfig(instanceId);
	}

	/**
	 * A negative instance value means "use the domain default". For example, -1 falls back to
	 * getDefaultMaxUser(), while 0 is returned as 0.
	 */
	public int getInstanceMaxUser(String domain, String instance) {
		InstanceConfig config = getDomainServiceConfig(domain).getInstanceConfig(instance);
		if (config.getInstanceMaxUser() < 0)
			return getDomainServiceConfig(domain).getDefaultMaxUser();
		else
			return config.getInstanceMaxUser();
	}

	public int getCurrentMaxUser() {
		return getInstanceMaxUser(getCurrentDomain(), getCurrentInstanceId());
	}

	public String getDomainMaxUserReturnPage(String domain) {
		return getDomainServiceConfig(domain).getDefaultMaxUserReturnPage();
	}

	public String getCurrentMaxUserReturnPage() {
		return getDomainMaxUserReturnPage(getCurrentDomain());
	}

	/**
	 * Same fallback as getInstanceMaxUser, applied to the EJB limit.
	 */
	public int getInstanceMaxEJB(String domain, String instance) {
		InstanceConfig config = getDomainServiceConfig(domain).getInstanceConfig(instance);
		if (config.getInstanceMaxEJB() < 0)
			return getDomainServiceConfig(domain).getDefaultMaxEJB();
		else
			return config.getInstanceMaxEJB();
	}

	public int getCurrentMaxEJB() {
		return getInstanceMaxEJB(getCurrentDomain(), getCurrentInstanceId());
	}

	public String getDomainMaxEJBReturnCode(String domain) {
		return getDomainServiceConfig(domain).getDefaultMaxEJBReturnCode();
	}

	public String getCurrentMaxEJBReturnCode() {
		return getDomainMaxEJBReturnCode(getCurrentDomain());
	}

	/**
	 * Returns null rather than an empty enumeration when the domain has no config;
	 * getTargetInstanceAddr relies on this null check.
	 */
	public Enumeration getInstanceConfigNames(String domain) throws DomainServiceException {
		DomainServiceConfig config = getDomainServiceConfig(domain);
		if(config!=null)
			return config.getInstanceConfigNames();
		else
			return null;
	}

	/**
	 * Builds qualified names across all service elements. For example, domain "shop" with
	 * instances "i1" and "i2" adds "shop.i1" and "shop.i2".
	 */
	public Enumeration getInstanceConfigNames() throws DomainServiceException {

		Vector names = new Vector();
		DomainServiceConfig config = null;
		String domainName = null;
		String instanceName = null;

		for( Enumeration domainNames = serviceElementNames(); domainNames.hasMoreElements(); ) {
			domainName = (String)domainNames.nextElement();
			config = getDomainServiceConfig( domainName );
			if(config.getInstanceConfigNames() != null) {
				for(Enumeration instanceNames = config.getInstanceConfigNames(); instanceNames.hasMoreElements(); ) {
					instanceName = (String)instanceNames.nextElement();
					names.addElement( domainName + "." + instanceName );
				}
			}
		}
		return names.elements();
	}

	/**
	 * Splits the target at its first dot, so it must contain one; only the part before the dot is
	 * compared. "shop.i1" matches when the current domain is "shop", and "all.x" or "*.x" match on
	 * any instance. A mismatch logs both domains and returns false.
	 */
	public boolean isTarget(String target) {
		String domain = null;
		String instanceId = null;

		domain = target.substring(0,target.indexOf("."));
		instanceId = target.substring(target.indexOf(".")+1, target.length());

		if(domain.equals("all") || domain.equals("*") || domain.equals(getCurrentDomain()))
			return true;
		else {
			LogHelper.printlnDefaultOut("***********quarano target domain/instance config error***********");
			LogHelper.printlnDefaultOut("*\tcurrent domain : " + getCurrentDomain() + " ");
			LogHelper.printlnDefaultOut("*\ttarget  domain : " + domain + " ");
			LogHelper.printlnDefaultOut("****************************************************************");
			return false;
		}

	}

	/**
	 * Writes a three-level node tree: one root for the service, one node per service element, and
	 * one closed leaf per instance config. The leaf URLs carry the element and instance names as
	 * query parameters.
	 */
	public void writeTree(OutputStream out ) throws ServiceException {
		DomainServiceDefinition aDef = (DomainServiceDefinition) getServiceDefinition();
		// An existing PrintStream is used as it is; any other stream is wrapped with auto-flush
		// on.
		PrintStream ps = out instanceof PrintStream ?
			( PrintStream ) out : new PrintStream( out, true );
		ps.print( "<node" );
		ps.print( " name=\"" );
		ps.print( getServiceName() );
		ps.print( "\"" );
		ps.print( " url=\"" );
		ps.print( aDef.getServicePage() );
		ps.print( "\"" );
		if ( aDef.getServicePageTarget() != null ) {
			ps.print( " target=\"" );
			ps.print( aDef.getServicePageTarget() );
			ps.print( "\"" );
		}
		if ( aDef.getServiceIcon() != null ) {
			ps.print( " icon=\"" );
			ps.print( aDef.getServiceIcon() );
			ps.print( "\"" );
		}
		ps.println( ">" );
		for ( Enumeration names = serviceElementNames(); names.hasMoreElements(); ) {
			String strServiceElementName = (String) names.nextElement();
			ps.print( "<node" );
			ps.print( " name=\"" );
			ps.print( strServiceElementName );
			ps.print( "\"" );
			ps.print( " url=\"" );
			ps.print( aDef.getServiceElementPage() );
			ps.print( "?serviceElementName=" );
			ps.print( strServiceElementName );
			ps.print( "\"" );
			if ( aDef.getServiceElementPageTarget() != null ) {
				ps.print( " target=\"" );
				ps.print( aDef.getServiceElementPageTarget() );
				ps.print( "\"" );
			}
			if ( aDef.getServiceElementIcon() != null ) {
				ps.print( " icon=\"" );
				ps.print( aDef.getServiceElementIcon() );
				ps.print( "\"" );
			}
			ps.println( ">" );
			DomainServiceConfig aConfig = getDomainServiceConfig( strServiceElementName );
			for( Enumeration names2 = aConfig.getInstanceConfigNames(); names2.hasMoreElements(); ) {
				String strProxyElementName = (String) names2.nextElement();
				ps.print( "<node" );
				ps.print( " name=\"" );
				ps.print( strProxyElementName );
				ps.print( "\"" );
				ps.print( " url=\"" );
				ps.print( aDef.getServiceElementSubPage() );
				ps.print( "?serviceElementName=" );
				ps.print( strServiceElementName );
				// The ampersand is written as "&amp;" because it sits inside an XML attribute
				// value.
				ps.print( "&amp;instanceConfigName=" );
				ps.print( strProxyElementName );
				ps.print( "\"" );
				if ( aDef.getServiceElementSubPageTarget() != null ) {
					ps.print( " target=\"" );
					ps.print( aDef.getServiceElementSubPageTarget() );
					ps.print( "\"" );
				}
				if ( aDef.getServiceElementSubIcon() != null ) {
					ps.print( " icon=\"" );
					ps.print( aDef.getServiceElementSubIcon() );
					ps.print( "\"" );
				}
				ps.println( "/>" );
			}
			ps.println( "</node>" );
		}
		ps.println( "</node>" );
	}

	public String getInstanceAddr(String domain, String instanceId) throws DomainServiceException {
		InstanceConfig instanceConfig = getInstanceConfig(domain, instanceId);
		if (instanceConfig != null) {
			return instanceConfig.getInstanceAddress();
		} else {
			return null;
		}
	}

	/**
	 * Target is "domain.tier" or "*". The result maps instance id to address, keeping only
	 * instances of this instance's type whose tier matches, or any tier for "all". For a domain
	 * with prefix type "contextPath", the domain prefix is appended; for example, address "h:8080"
	 * with prefix "/shop" gives "h:8080/shop".
	 */
	public Hashtable getTargetInstanceAddr(String target) throws DomainServiceException {
		Enumeration names = null;
		Hashtable hashTarget = new Hashtable();

		String domain = null;
		String instance = null;
		String targetDomain = null;
		String targetTier = null;

		// target must contain a dot or be "*". Otherwise targetDomain stays null and the check
		// below throws.
		if (target.indexOf(".") != -1) {
			targetDomain = target.substring(0,target.indexOf("."));
			targetTier = target.substring(target.indexOf(".")+1, target.length());
		} else if (target.equals("*")) {
			targetDomain = "all";
			targetTier = "all";
		}

		String currentDomain = getCurrentDomain();
		String currentInstance = getCurrentInstanceId();

		// Reached for "*" and for any "all.<tier>" target. This branch walks every domain and
		// keeps the current instance among the results.
		if(targetDomain.equals("all") || target.equals("*")) {
			Enumeration enumDomain = super.serviceElementNames();
			while(enumDomain.hasMoreElements()) {
				domain = (String) enumDomain.nextElement();
				Enumeration enumInstance = getInstanceConfigNames(domain);
				// Domains without a config give a null enumeration and are skipped.
				if(enumInstance == null) continue;
				while(enumInstance.hasMoreElements()) {
					instance = (String) enumInstance.nextElement();
					InstanceConfig dInstanceConfig = getInstanceConfig(domain,instance);
					if(m_currentType.equals(dInstanceConfig.getInstanceType())) {
						if(targetTier.equals("all")) {
							if ("contextPath".equals(getDomainServiceConfig(domain).getDomainURIPrefixType())) {
								// Results are keyed by instance id alone, so the same instance id
								// in two domains keeps only the address seen last.
								hashTarget.put(instance, dInstanceConfig.getInstanceAddress()+getDomainServiceConfig(domain).getDomainURIPrefix());
							} else {
								hashTarget.put(instance, dInstanceConfig.getInstanceAddress());
							}
						} else if(targetTier.equals(dInstanceConfig.getInstanceTier())) {
							if ("contextPath".equals(getDomainServiceConfig(domain).getDomainURIPrefixType())) {
								hashTarget.put(instance, dInstanceConfig.getInstanceAddress()+getDomainServiceConfig(domain).getDomainURIPrefix());
							} else {
								hashTarget.put(instance, dInstanceConfig.getInstanceAddress());
							}
						}
					} else {
						continue;
					}
				}
			}

		} else {
			Enumeration enumInstance = getInstanceConfigNames(targetDomain);
			if(enumInstance != null) {
				while(enumInstance.hasMoreElements()) {
					instance = (String) enumInstance.nextElement();
					// When a single domain is named, the calling instance itself is left out, so a
					// sync does not loop back to its sender.
					if(targetDomain.equals(currentDomain) && instance.equals(currentInstance))
						continue;
					else {
						InstanceConfig instanceConfig = getInstanceConfig(targetDomain,instance);
						if(m_currentType.equals(instanceConfig.getInstanceType())) {
							if(targetTier.equals("all")) {
								if ("contextPath".equals(getDomainServiceConfig(targetDomain).getDomainURIPrefixType())) {
									hashTarget.put(instance, instanceConfig.getInstanceAddress()+getDomainServiceConfig(targetDomain).getDomainURIPrefix());
								} else {
									hashTarget.put(instance, instanceConfig.getInstanceAddress());
								}
							} else if(targetTier.equals(instanceConfig.getInstanceTier())) {
								if ("contextPath".equals(getDomainServiceConfig(targetDomain).getDomainURIPrefixType())) {
									hashTarget.put(instance, instanceConfig.getInstanceAddress()+getDomainServiceConfig(targetDomain).getDomainURIPrefix());
								} else {
									hashTarget.put(instance, instanceConfig.getInstanceAddress());
								}
							}
						}
						else
							continue;
					}
				}
			}
		}

		// Copies the matches into a fresh table before returning it.
		Hashtable targetData = new Hashtable();
		Enumeration enumInstance = hashTarget.keys();
		while(enumInstance.hasMoreElements()) {
			String instanceId = (String) enumInstance.nextElement();
			targetData.put(instanceId , (String)hashTarget.get(instanceId));
		}

		return targetData;
	}

	/**
	 * Snapshot used by the "context" sync: verbose as a string, the default element name, the
	 * shared machine-config table and a list of all domain configs. The target argument is not
	 * used.
	 */
	public Hashtable getContextConfig(String target) {

		Hashtable syncData = new Hashtable();
		syncData.put("verbose", new Boolean(getVerbose()).toString());
		syncData.put("defaultElement", getDefaultElement());
		syncData.put("machine-config", getMachineConfigData());

		LinkedList configList = new LinkedList();
		String configName = null;
		for(Enumeration names = serviceElementNames(); names.hasMoreElements(); ) {
			configName = (String) names.nextElement();
			configList.add(getDomainServiceConfig(configName));
		}
		syncData.put("domain-service-config", configList);
		return syncData;
	}

	/**
	 * The context-wide syncs always address "all.all", meaning every domain and tier.
	 */
	public Hashtable syncContext(String sessionId) {
		return sync(sessionId, "all.all", "context", null, null, null);
	}

	public Hashtable syncVerbose(String sessionId) {
		return sync(sessionId, "all.all", "verbose", null, null, null);
	}

	public Hashtable syncDefaultElement(String sessionId) {
		return sync(sessionId, "all.all", "defaultElement",null, null, null);
	}

	public Hashtable syncDomainServiceConfig(String sessionId, String target, String cmd, String serviceElementName) {
		return sync(sessionId, target, "domain-service-config",cmd, serviceElementName, null);
	}

	public Hashtable syncInstanceConfig(String sessionId, String target, String cmd, String serviceElementName, String instanceElementName) {
		return sync(sessionId, target, "instance-config",cmd,serviceElementName,instanceElementName);
	}

	public Hashtable syncMachineConfig(String sessionId, String target, String cmd, String machineConfigName) {
		return sync(sessionId, target, "machine-config",cmd, machineConfigName, null);
	}

	/**
	 * The sync key has the form target.type.service.cmd.element.instance, with nulls written as
	 * empty strings; for example, syncVerbose with service "S" gives "all.all.verbose.S...". The
	 * key is returned even on failure. A null session id, or a sync with the same key already
	 * running in SyncStatus, fails at once without sending anything.
	 */
	private Hashtable sync(String sessionId, String target , String type, String cmd, String serviceElementName, String instanceElementName) {
		Hashtable result = new Hashtable();
		result.put("return", "ok");
		Hashtable syncList = new Hashtable();
		StringBuffer keyList = new StringBuffer();
		keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
		keyList.append(".").append(StringHelper.nvl(cmd, "")).append(".").append(StringHelper.nvl(serviceElementName, ""));
		keyList.append(".").append(StringHelper.nvl(instanceElementName, ""));
		result.put("syncKey", keyList.toString());

		if(sessionId == null) {
			result.put("return", "fail"); result.put("msg", "session id is null");
			return result;
		}

		if(SyncStatus.getInstance().isSyncOn(keyList.toString())) {
			result.put("return", "fail");
			result.put("msg", "current config sync started in "+SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
			return result;
		} else {
			try {
				DomainServiceDefinition aDef = (DomainServiceDefinition) getServiceDefinition();
				// Calls ServiceFacade.store with this service's group and name before the payload
				// is built and sent.
				ServiceFacade.getInstance().store(aDef.getServiceGroupName(), aDef.getServiceName());

				// The receiving instance is expected to hand this map to its syncConfig, which
				// reads only the keys that name a change type.
				syncList.put("sessionId", sessionId);
				syncList.put("syncKey", keyList.toString());
				syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
				syncList.put("serviceName", super.getServiceName());
				if(type.equals("context")) {
					syncList.put(type, getContextConfig(target));
				} else if(type.equals("verbose")) {
					syncList.put(type, new Boolean(getVerbose()).toString());
				} else if(type.equals("defaultElement")) {
					syncList.put(type, getDefaultElement());
				} else if(type.equals("domain-service-config")) {
					Hashtable configList = new Hashtable();
					// For the three config types, cmd becomes the payload key. "delete" sends only
					// names; any other command sends the current config object. A null cmd throws
					// here, and the catch below turns that into a "fail" result.
					if(cmd.equals("delete")) {
						configList.put(cmd,serviceElementName);
					} else {
						configList.put(cmd,getDomainServiceConfig(serviceElementName));
					}
					syncList.put(type, configList);
				} else if(type.equals("instance-config")) {
					Hashtable configList = new Hashtable();
					if(cmd.equals("delete")) {
						Hashtable deleteConfig = new Hashtable();
						deleteConfig.put("domain",serviceElementName);
						deleteConfig.put("instance",instanceElementName);
						configList.put(cmd,deleteConfig);
					} else {
						DomainServiceConfig aConfig = getDomainServiceConfig(serviceElementName);
						configList.put(cmd,aConfig.getInstanceConfig(instanceElementName));
					}
					syncList.put(type, configList);
				} else if(type.equals("machine-config")) {
					Hashtable configList = new Hashtable();
					if(cmd.equals("delete")) {
						configList.put(cmd,serviceElementName);
					} else {
						configList.put(cmd,getMachineConfig(serviceElementName));
					}
					syncList.put(type, configList);
				}
				// Target addresses are worked out only now, so a bad target also ends in the catch
				// and a "fail" result.
				SyncMgr.getInstance().syncService(getTargetInstanceAddr(target), syncList);
			} catch(Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(),e);
				result.put("return", "fail"); result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
				return result;
			}
			return result;
		}
	}

	/**
	 * Applies a received payload in a fixed order: verbose, default element, domain config,
	 * instance config, machine config. Within each type only "set" or "delete" is acted on, and
	 * "set" is checked first. Errors stop the remaining steps but do not undo the ones already
	 * applied, and the outcome is reported in "msg", which stays "ok" on success.
	 */
	public Hashtable syncConfig(Hashtable syncList) {
		Hashtable result = new Hashtable();
		result.put("msg","ok");

		try {
			if(syncList == null) {
				result.put("msg", "syncList is null");
				return result;
			}
			if(syncList.containsKey("verbose")) {
				setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"),false));
				LogHelper.printlnDefaultOut("[Quarano Domain Service] verbose : " + (String)syncList.get("verbose")+  " memory updated...");
			}
			if(syncList.containsKey("defaultElement")) {
				setDefaultElement((String)syncList.get("defaultElement"));
				LogHelper.printlnDefaultOut("[Quarano Domain Service] defaultElement : " + (String)syncList.get("defaultElement")+  " memory updated...");
			}

			if(syncList.containsKey("domain-service-config")) {
				Hashtable configList = (Hashtable)syncList.get("domain-service-config");
				if(configList.containsKey("set")){
					DomainServiceConfig aConfig = (DomainServiceConfig)configList.get("set");
					// The received config replaces the stored one and is deployed only when its
					// deploy flag is set. A config that arrives with the flag cleared does not
					// undeploy an element that is already deployed.
					super.setServiceConfig(aConfig);
					if(aConfig.isDeploy())
						deployServiceElement(aConfig.getServiceElementName());
					LogHelper.printlnDefaultOut("[Quarano Domain Service] service config : " + aConfig.getServiceElementName() +  " memory updated...");
				} else if(configList.containsKey("delete")){
					// removeServiceElement already takes the name out of the deployed list, so the
					// undeploy that follows finds nothing left to undeploy.
					removeServiceElement((String)configList.get("delete"));
					undeployServiceElement((String)configList.get("delete"));
					LogHelper.printlnDefaultOut("[Quarano Domain Service] service config : " + (String)configList.get("delete") +  " deleted...");
				}
			}

			if(syncList.containsKey("instance-config")) {
				Hashtable configList = (Hashtable)syncList.get("instance-config");
				if(configList.containsKey("set")){
					InstanceConfig aConfig = (InstanceConfig)configList.get("set");
					// The instance's domain must already be synced; otherwise "msg" asks for the
					// domain sync first and the instance is not stored.
					EditableDomainServiceConfig dConfig = (EditableDomainServiceConfig) getDomainServiceConfig(aConfig.getInstanceDomain());
					if(dConfig==null)
						result.put("msg","Please "+aConfig.getInstanceDomain() + " Domain Sync before current step!!");
					else {
						dConfig.setInstanceConfig(aConfig.getInstanceId(),aConfig);
						LogHelper.printlnDefaultOut("[Quarano Domain Service] "+dConfig.getServiceElementName()+" Service-"+aConfig.getInstanceId()+" config memory updated...");
					}
				} else if(configList.containsKey("delete")){
					Hashtable rTemp = (Hashtable)configList.get("delete");
					EditableDomainServiceConfig dConfig = (EditableDomainServiceConfig) getDomainServiceConfig((String)rTemp.get("domain"));
					if(dConfig==null)
						result.put("msg",(String)rTemp.get("domain")+" Domain not existed!!");
					else {
						dConfig.removeInstanceConfig((String)rTemp.get("instance"));
						LogHelper.printlnDefaultOut("[Quarano Domain Service] "+dConfig.getServiceElementName()+" Service-"+(String)rTemp.get("instance")+" config deleted...");
					}
				}
			}

			if(syncList.containsKey("machine-config")) {
				Hashtable configList = (Hashtable)syncList.get("machine-config");
				if(configList.containsKey("set")){
					MachineConfig machineConfig = (MachineConfig)configList.get("set");
					setMachineConfig(machineConfig.getMachineId(),machineConfig);
					LogHelper.printlnDefaultOut("[Quarano Domain Service] context element : "+machineConfig.getMachineId()+ " memory updated...");
				} else if(configList.containsKey("delete")){
					removeMachineConfig((String)configList.get("delete"));
					LogHelper.printlnDefaultOut("[Quarano Domain Service] context element : "+(String)configList.get("delete") + " deleted...");
				}
			}

		} catch(DomainServiceException e){
			result.put("msg", e.getMessage()); LogHelper.printlnDefaultOut(e.getMessage(),e);

		} catch(ServiceException e) {
			result.put("msg", e.getMessage()); LogHelper.printlnDefaultOut(e.getMessage(),e);

		} catch(Exception e) {
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString())); LogHelper.printlnDefaultOut(e.getMessage(),e);

		}
		return result;
	}

    /**
     * Returns null for an element that was never deployed, or one that was removed since.
     */
    public ServiceLogger getLogger(String serviceElementName) {
    	return (ServiceLogger)m_htLogger.get(serviceElementName);
    }

    public ServiceLogger getLogger() {
    	return getLogger(getDefaultElement());
    }

}
