/*
 * Manages named session service configurations and the per-request session state shared between
 * server instances. Each configuration is stored by element name in the inherited config table.
 * Deploying one adds it to the deployed list and gives it a ServiceLogger, and the verbose flag
 * and default element choose where log lines go. checkSession reads three cookies (quaranoSession,
 * instanceDomain, instance) and picks a path: a new local session, taking over a session from
 * another instance of the same domain, copying a session from a remote instance, or reusing a
 * local one. Every path stores QuaranoSessionData in SessionStorage and ties the HttpSession to it
 * through the userKey and event attributes. The sync methods build a keyed payload and send it
 * through SyncMgr to target instances, and syncConfig applies such a payload on the receiving
 * side.
 */
package quarano.fc.session.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.base.domain.DomainService;
import quarano.base.domain.DomainServiceException;
import quarano.base.domain.EditableDomainServiceContext;
import quarano.base.domain.InstanceConfig;
import quarano.base.internal.QuaranoSessionData;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SessionStorage;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;
import quarano.fc.session.EditableSessionServiceContext;
import quarano.fc.session.QuaranoSession;
import quarano.fc.session.SessionServiceConfig;
import quarano.fc.session.SessionServiceException;

public class DefaultSessionServiceContext extends AbstractServiceContext implements EditableSessionServiceContext {
	public static final String RCS_ID = "$Id: DefaultSessionServiceContext.java,v 1.2 2017/08/10 07:22:59 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";

    /**
     * Null means no explicit default, and getDefaultElement then answers "default".
     */
    private String m_strDefaultElementName = null;
    private boolean m_verbose = false;
    /**
     * Maps element name to its ServiceLogger. An entry is added only by deployServiceElement and
     * dropped by removeServiceElement, so a config that was stored but never deployed has no
     * logger here.
     */
    protected Hashtable m_htLogger = null;

    public DefaultSessionServiceContext() {
        m_htLogger = new Hashtable();
    }

    public String getDomainURL(String domainName) throws SessionServiceException {
        try {
            return DomainService.getInstance().getDomainURL(domainName);
        } catch (DomainServiceException e) {
            throw new SessionServiceException(e);
        }
    }

    /**
     * Failures from the domain service are wrapped, so callers only need to handle
     * SessionServiceException.
     */
    public Enumeration getDomainNames() throws SessionServiceException {
        try {
            return DomainService.getInstance().getDomains();
        } catch (DomainServiceException e) {
            throw new SessionServiceException(e);
        }
    }

    public String getDefaultSessionConfigName(){
        return getDefaultElement();
    }

    public void clearServiceElement() {
        // Each name goes through removeServiceElement, so the deployed-list entry, the logger and
        // the config all go together.
        Enumeration elementNames = super.serviceElementNames();
        while(elementNames.hasMoreElements())
            removeServiceElement((String) elementNames.nextElement());
    }

    public ServiceConfig removeServiceElement(String serviceElementName) {
        m_lstDeployed.remove(serviceElementName);
        // The removal message is logged before the logger entry is dropped on the next line; after
        // that, getLogger for this name returns null.
        if(getVerbose() && getLogger(serviceElementName) != null)
            getLogger(serviceElementName).println(ServiceLogLevel.INFO, serviceElementName+" Service configuration removed..");
        m_htLogger.remove(serviceElementName);
        // Hashtable.remove returns the removed config, or null when the name was not present.
        return (DefaultSessionServiceConfig)m_htConfig.remove(serviceElementName);
    }

    public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException {
        // Nothing is registered for an unknown name. For a known name, any earlier logger under
        // that name is replaced by a fresh one built from the current config.
        if(super.hasServiceConfig(serviceElementName)){
            m_lstDeployed.add(serviceElementName);
            DefaultSessionServiceConfig aConfig = (DefaultSessionServiceConfig)super.getServiceConfig(serviceElementName);
            m_htLogger.put(serviceElementName, new ServiceLogger(getServiceName(), aConfig));
            aConfig.setDeploy(true);
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.INFO, serviceElementName+" Service configuration deployed..");
        }
        return (DefaultSessionServiceConfig)super.getServiceConfig(serviceElementName);
    }

    public ServiceConfig undeployServiceElement(String serviceElementName) {
        // List.remove returns true only if the name was in the deployed list, so the log line and
        // setDeploy(false) happen only for a deployed element. Its logger stays in place.
        if(this.m_lstDeployed.remove(serviceElementName)){
            DefaultSessionServiceConfig aConfig = (DefaultSessionServiceConfig)super.getServiceConfig(serviceElementName);
            if(getVerbose())
                getLogger(serviceElementName).println(ServiceLogLevel.INFO, serviceElementName+" Service configuration undeployed..");
            aConfig.setDeploy(false);
        }
        return (DefaultSessionServiceConfig)super.getServiceConfig(serviceElementName);
    }
    
    public String getDefaultElement(){
        return m_strDefaultElementName == null ? "default" : m_strDefaultElementName;
    }
    
    public void setDefaultElement(String envName){
        // The value passes through StringHelper.evl with a null fallback, and a stored null is
        // read back as "default" by getDefaultElement.
        m_strDefaultElementName = StringHelper.evl(envName, null);
    }

    @Override
    public boolean getVerbose(){
        return m_verbose;
    }

    @Override
    public void setVerbose(boolean verbose){
        m_verbose = verbose;
    }

    public SessionServiceConfig getSessionServiceConfig(){
        // Looks up the configuration whose name is the current default element, "default" unless
        // one was set.
        return (DefaultSessionServiceConfig)super.getServiceConfig(getDefaultElement());
    }

    public SessionServiceConfig getSessionServiceConfig(String serviceElementName){
        return (DefaultSessionServiceConfig)super.getServiceConfig(serviceElementName);
    }

    public SessionServiceConfig getTargetSessionServiceConfig(String serviceElementName) {
        // Returns the config only when the domain service says its target applies to this
        // instance; otherwise null. An unknown name leaves config null, and config.getTarget()
        // then throws NullPointerException.
        SessionServiceConfig config =(SessionServiceConfig) super.getServiceConfig(serviceElementName);
        if(DomainService.getInstance().isTarget(config.getTarget()))
			return config;
        return null;
    }

    public void storeSessionAttribute(String quaranoSessionId, String sessionLocation, String name, Object value) throws SessionServiceException {
        // Creates an empty session record on first use, so attributes can be stored before any
        // login.
        if(!SessionStorage.isSession(quaranoSessionId))
            // 세션이 없는 경우 새로 생성
            SessionStorage.storeSession(quaranoSessionId, new QuaranoSessionData(quaranoSessionId));
            
        // The record is stamped with the current domain and instance, and then written back to
        // storage under the same id, so the new attribute and owner are kept.
        QuaranoSessionData userData = SessionStorage.getSession(quaranoSessionId);

        // Current Instance Key 정보 설정
        userData.setCurrentInstanceKey( DomainService.getInstance().getCurrentDomain(),
                                        DomainService.getInstance().getCurrentInstanceId());
        userData.put(sessionLocation, name, value);
        storeQuaranoSession(quaranoSessionId, userData);
    }

    public void removeSessionAttribute(String quaranoSessionId, String sessionLocation, String name) throws SessionServiceException {
        // Unlike storeSessionAttribute, removal does not create a missing session; it fails with a
        // coded message instead.
        if(!SessionStorage.isSession(quaranoSessionId))
            throw new SessionServiceException(quaraNoMessageCode.getString("QUARANO.SESSION.getQuaranoSessionId.001"));
        if(getVerbose()){
            getLogger().println(ServiceLogLevel.INFO, quaranoSessionId+" "+ quaraNoMessageCode.getString("QUARANO.SESSION.removeSessionAttribute.001"));
        }
        SessionStorage.removeSessionAttribute(quaranoSessionId, sessionLocation, name);
    }

    /**
     * Removes the record from SessionStorage only. The HttpSession and the cookies are left
     * untouched.
     */
    public void removeQuaranoSession(String id) throws SessionServiceException {
        LogHelper.printlnDefaultOut("@@@@@removeSession="+id);
        if(getVerbose()){
            getLogger().println(ServiceLogLevel.INFO, quaraNoMessageCode.getString("QUARANO.SESSION.removeQuaranoSession.001"));
        }
        SessionStorage.removeSession(id);
    }

    public String getUsingDomain(String serviceElementName) throws SessionServiceException{
        // The target has the form "domain.instance": "d1.i2" gives "d1". A target without a dot
        // makes indexOf return -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
        String target = getSessionServiceConfig(serviceElementName).getTarget();
        return target.substring(0, target.indexOf("."));
    }

    public String getUsingInstance(String serviceElementName) throws SessionServiceException{
        String target = getSessionServiceConfig(serviceElementName).getTarget();
        // Takes everything after the first dot: "d1.i2" gives "i2", and "d1.i2.x" gives "i2.x".
        return target.substring(target.indexOf(".") + 1, target.length());
    }

    public Enumeration getSessionConfigNames() throws SessionServiceException{
        return super.serviceElementNames();
    }

    public boolean isSessionReplicate(String serviceElementName) throws SessionServiceException{
        SessionServiceConfig config = getSessionServiceConfig(serviceElementName);
        return config.isReplicate();
    }
  
    public boolean isSessionAttribute(Hashtable quaranoKey, String serviceElementName, String attributeName) throws SessionServiceException{
        // A config that does not target this instance counts as "not a session attribute" rather
        // than an error.
        SessionServiceConfig config = getTargetSessionServiceConfig(serviceElementName);
        if(config == null)
            return false;
        return config.isSessionAttribute(quaranoKey, attributeName);
    }

    public boolean isSessionAttribute(Hashtable quaranoKey, String serviceElementName, String attributeName, Object attributeValue) throws SessionServiceException{
        SessionServiceConfig config = getTargetSessionServiceConfig(serviceElementName);
        if(config == null)
            return false;
        return config.isSessionAttribute(quaranoKey, attributeName, attributeValue);
    }

    public String getSessionLocation(String serviceElementName) throws SessionServiceException{
        SessionServiceConfig config = getSessionServiceConfig(serviceElementName);
        return config.getLocation();
    }

    public boolean isSessionAttributeModificate(String serviceElementName) throws SessionServiceException{
        SessionServiceConfig config = getSessionServiceConfig(serviceElementName);
        return config.isAttributeModificate();
    }

    /**
     * Both counts come straight from SessionStorage; this class keeps no counters of its own.
     */
    public int getLoginUserCount() throws SessionServiceException{
        return SessionStorage.getUserCount();
    }

    public int getAccessUserCount() throws SessionServiceException{
        return SessionStorage.getSessionCount();
    }

	public QuaranoSession getSession(HttpSession session)
			throws SessionServiceException {
        // The event attribute is set by newQuaranoSession, replicateQuaranoSession and
        // storeQuaranoSessionForCluster. Its absence means none of them has run for this
        // HttpSession.
        if(session.getAttribute("quarano.fc.session.quaranoSessionEvent") == null)
            throw new SessionServiceException(quaraNoMessageCode.getString("QUARANO.SESSION.QuaranoSession.001"));
        return new QuaranoSession(session);
	}

    /**
     * Return codes: 0 for a new session from missing cookies or for a same-domain takeover, 1 for
     * a valid local session, 2 when cookies point to a session that is unknown here or not bound
     * to this HttpSession, 3 when a remote session was copied, and 4 when the remote session was
     * not found and a new one was made.
     */
    public int checkSession(HttpServletRequest req, HttpServletResponse res) throws SessionServiceException {
        int returnCode = 0;
        HttpSession session = req.getSession();
        Hashtable quaranoKey = getCookies(req);
        // All three cookies must be present; a request with only some of them is treated like one
        // with none and gets a fresh session.
        if (quaranoKey == null || !quaranoKey.containsKey("instanceDomain") || !quaranoKey.containsKey("instance") || !quaranoKey.containsKey("quaranoSession"))
        {
            // 쿠키가 없는 경우
            newQuaranoSession(req, res);
            // Active 세션 정보 변경
            setActiveSession(session.getId(), req.getRequestURI());
            return returnCode;
        }

        String Domain = (String) quaranoKey.get("instanceDomain");
        String InstanceId = (String) quaranoKey.get("instance");
        String QuaranoSessionId = (String) quaranoKey.get("quaranoSession");
        // This test must come before isRemoteUser, which is also true for the same domain with a
        // different instance. For example, a cookie with the current domain, instance "i2" on
        // instance "i1", and an id not stored here takes this branch and returns 0. The same
        // cookie with an id that is stored locally falls through to the remote fetch.
        if(Domain.equals(DomainService.getInstance().getCurrentDomain()) && !InstanceId.equals(DomainService.getInstance().getCurrentInstanceId()) && !isQuaraNoSession(QuaranoSessionId)) {
        	// 같은 도메인의 다른 인스턴스에서 넘어온 경우.
            storeQuaranoSessionForCluster(quaranoKey, req);
            // Active 세션 정보 변경
            setActiveSession(session.getId(), req.getRequestURI());
            
            // 쿠키 정보 update.
            Hashtable hashCookie = new Hashtable();
            // Only the instance and session cookies are rewritten. The domain already matches, and
            // the session id becomes the local servlet session id that
            // storeQuaranoSessionForCluster used as the storage key.
            hashCookie.put("instance", DomainService.getInstance().getCurrentInstanceId());
            hashCookie.put("quaranoSession", session.getId());
            setCookies(req, res, hashCookie);
        }else if (isRemoteUser(Domain, InstanceId)) {
			// 다른 인스턴스일 경우.
            QuaranoSessionData userData = getRemoteQuaranoSession(Domain, InstanceId, QuaranoSessionId);
            if(userData != null){
                // The remote id is kept: replicateQuaranoSession stores the data under
                // QuaranoSessionId, not under the servlet session id.
                returnCode = 3;
                replicateQuaranoSession(req, res, QuaranoSessionId, userData);
            }else{
                // 없는 세션으로 나오면 새로운 세션을 생성하도록 한다.
                returnCode = 4;
                newQuaranoSession(req, res);
                // Active 세션 정보 변경
                setActiveSession(session.getId(), req.getRequestURI());
            }
        }else if (!isQuaraNoSession(QuaranoSessionId) || !isBoundSession(session, QuaranoSessionId)) {
            // 세션은 없는데 쿠키는 있는 경우
            returnCode = 2;
            newQuaranoSession(req, res);
            // Active 세션 정보 변경
            setActiveSession(session.getId(), req.getRequestURI());
        } else {
            // 로컬머신의 유효한 세션인 경우
            returnCode = 1;
            // Active 세션 정보 변경
            setActiveSession(QuaranoSessionId, req.getRequestURI());
        }
        return returnCode;
    }
    
	public void setActiveSession(String sessionId, String requestURI){
	    SessionStorage.setActiveSession(sessionId, requestURI);
	}
	
    /**
     * The servlet session id becomes the quarano session id. It is written both to the cookies and
     * to the userKey attribute, so later requests can resolve it either way.
     */
    public String newQuaranoSession(HttpServletRequest req, HttpServletResponse res) throws SessionServiceException{
        HttpSession session = req.getSession();
        String quaranoSessionId = session.getId();

        if(getVerbose()){
            getLogger().println(ServiceLogLevel.DEBUG, quaraNoMessageCode.getString("QUARANO.SESSION.newQuaranoSession.001"));
        }
        QuaranoSessionEvent event = new QuaranoSessionEvent(quaranoSessionId);

        if(getVerbose()){
            getLogger().println(ServiceLogLevel.DEBUG, quaraNoMessageCode.getString("QUARANO.SESSION.newQuaranoSession.002"));
        }
        QuaranoSessionData userData = new QuaranoSessionData(quaranoSessionId);
        userData.setUserIp(req.getRemoteAddr());

        // Current Instance Key 정보 설정
        String domainId = DomainService.getInstance().getCurrentDomain();
        userData.setCurrentInstanceKey( DomainService.getInstance().getCurrentDomain(),
                		  			    DomainService.getInstance().getCurrentInstanceId());
        
        // channelDomain is recorded only when the request's channel domain equals the current
        // domain.
        if(domainId.equals(DomainService.getInstance().getChannelDomain(req)))
        	userData.setSystemInfo("channelDomain", DomainService.getInstance().getChannelDomain(req));
        
        Hashtable quaranoKey = new Hashtable();
        quaranoKey.put("quaranoSession", quaranoSessionId);
        quaranoKey.put("instanceDomain", DomainService.getInstance().getCurrentDomain());
        quaranoKey.put("instance", DomainService.getInstance().getCurrentInstanceId());

        // Cookies are written before userKey gets any other keys, so only these three names are
        // sent to the client.
        setCookies(req, res, quaranoKey);

        if(getVerbose()){
            getLogger().println(ServiceLogLevel.DEBUG, quaraNoMessageCode.getString("QUARANO.SESSION.newQuaranoSession.003"));
        }
        // The event and userKey attributes are what getSession, setLogin, isLogin and getUserId
        // check later.
        session.setAttribute("quarano.fc.session.quaranoSessionEvent", event);
        // userkey 를 session 에 넣는다.
        session.setAttribute("quarano.fc.session.userKey", quaranoKey);
        storeQuaranoSession(quaranoSessionId, userData);
        return quaranoSessionId;
    }

    public void replicationQuaranoSession(HttpServletRequest req, HttpServletResponse res) throws SessionServiceException{
        HttpSession session = req.getSession();
        // Requires a userKey attribute already set by one of the session-creating paths; with
        // none, the get calls below throw NullPointerException.
        Hashtable quaranoKey = (Hashtable) session.getAttribute("quarano.fc.session.userKey");
        String Domain = (String) quaranoKey.get("instanceDomain");
        String InstanceId = (String) quaranoKey.get("instance");
        String QuaranoSessionId = (String) quaranoKey.get("quaranoSession");
        String domainURL = (String) quaranoKey.get("domainURL");
        // Does nothing when the key already names the current domain and instance.
        if (isRemoteUser(Domain, InstanceId)) {
			// 다른 인스턴스일 경우.
            QuaranoSessionData userData = getRemoteQuaranoSession(Domain, InstanceId, QuaranoSessionId);
            if(userData != null){
                replicateQuaranoSession(req, res, QuaranoSessionId, userData);
                // Active 세션 정보 변경
                setActiveSession(QuaranoSessionId, req.getRequestURI());
            }else{
                // 세션을 새로 만든다.
                newQuaranoSession(req, res);
                // Active 세션 정보 변경
                setActiveSession(session.getId(), req.getRequestURI());
            }
        }
    }

    private void replicateQuaranoSession(HttpServletRequest req, HttpServletResponse res, String quaranoSessionId, QuaranoSessionData userData) throws SessionServiceException{

        HttpSession session = req.getSession();

        // The cookies keep the original session id but name the current domain and instance, so
        // the next request is seen as local.
        Hashtable quaranoKey = new Hashtable();
        quaranoKey.put("quaranoSession", quaranoSessionId);
        quaranoKey.put("instanceDomain", DomainService.getInstance().getCurrentDomain());
        quaranoKey.put("instance", DomainService.getInstance().getCurrentInstanceId());
        setCookies(req, res, quaranoKey);

        // userid is added after setCookies has already run, so it goes into the session key but is
        // never sent as a cookie.
        if(userData.isLogin()){
            quaranoKey.put("userid", userData.getUserId());
        }
        
        // Current Instance Key 정보 설정
        String domainId = DomainService.getInstance().getCurrentDomain();
        userData.setCurrentInstanceKey( DomainService.getInstance().getCurrentDomain(),
                                        DomainService.getInstance().getCurrentInstanceId());
        
        if(domainId.equals(DomainService.getInstance().getChannelDomain(req)))
        	userData.setSystemInfo("channelDomain", DomainService.getInstance().getChannelDomain(req));


        // A new event is attached when the HttpSession has none, or when the id is not yet in
        // local storage, which is always true for a session just fetched from elsewhere.
        if(session.getAttribute("quarano.fc.session.quaranoSessionEvent") == null || !isQuaraNoSession(quaranoSessionId)){
            QuaranoSessionEvent event = new QuaranoSessionEvent(quaranoSessionId);
            session.setAttribute("quarano.fc.session.quaranoSessionEvent", event);
        }
        // userkey 를 session 에 넣는다.
        session.setAttribute("quarano.fc.session.userKey", quaranoKey);
        // Each user-info entry from the remote record is copied into the HttpSession as a plain
        // attribute, with the same name and value.
        Hashtable userInfo= userData.getUserInfo();
        String key = null;
        Enumeration keys = userInfo.keys();
        while(keys.hasMoreElements()){
            key = (String)keys.nextElement();
            session.setAttribute(key, userInfo.get(key));
        }

        storeQuaranoSession(quaranoSessionId, userData);
    }

    private QuaranoSessionData getRemoteQuaranoSession(String domain, String instanceId, String QuaranoSessionId) throws SessionServiceException{
        try {
            DomainService service = DomainService.getInstance();
            // 설정에 없는 도메인/인스턴스(지난 쿠키)에는 가져올 세션이 없다.
            if(service.getDomainServiceContext().getDomainServiceConfig(domain) == null || service.getInstanceAddr(domain, instanceId) == null)
                return null;
            InstanceConfig config = service.getInstanceConfig(domain, instanceId);
            // contextPath 방식이면 인스턴스 주소에 도메인 URI prefix 를 붙인다.
            EditableDomainServiceContext domainCtx = (EditableDomainServiceContext) DomainService.getInstance().getServiceContext();
            String remoteAddr = null;
            // With the "contextPath" prefix type, the domain URI prefix is appended to the
            // instance address. For example, with prefix "/app", the session is fetched from the
            // instance address followed by "/app".
            if("contextPath".equals(domainCtx.getDomainServiceConfig(domain).getDomainURIPrefixType()))
                remoteAddr = config.getInstanceAddress() + domainCtx.getDomainServiceConfig(domain).getDomainURIPrefix();
            else
                remoteAddr = config.getInstanceAddress();
            
            return RemoteSession.getSession(remoteAddr, QuaranoSessionId);
        } catch (DomainServiceException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new SessionServiceException(e);
        }
    }

    private boolean isQuaraNoSession(String JSessionId)throws SessionServiceException{
        return SessionStorage.isSession(JSessionId);
    }

    private boolean isBoundSession(HttpSession session, String quaranoSessionId){
        // Bound means the id is this HttpSession's own id, or the id recorded in its userKey
        // attribute, as after a replication that kept the remote id.
        if(quaranoSessionId.equals(session.getId()))
            return true;
        Hashtable userKey = (Hashtable) session.getAttribute("quarano.fc.session.userKey");
        return userKey != null && quaranoSessionId.equals(userKey.get("quaranoSession"));
    }
    
    private boolean isUser(String userId)throws SessionServiceException{
        return SessionStorage.isUser(userId);
    }
    
    private boolean isRemoteUser(String domain, String instanceId) throws SessionServiceException{
        // Remote means either the domain or the instance differs from the current one. For
        // example, with current "d1"/"i1", the pair "d1"/"i2" is remote.
        if(domain.equals(DomainService.getInstance().getCurrentDomain()) && instanceId.equals(DomainService.getInstance().getCurrentInstanceId()))
            return false;
        return true;
    }
    
    private QuaranoSessionData getQuaranoSession(String id)throws SessionServiceException{
        return SessionStorage.getSession(id);
    }
    
    private QuaranoSessionData getUser(String userId)throws SessionServiceException{
        return SessionStorage.getUser(userId);
    }

    private void storeQuaranoSession(String id, QuaranoSessionData userData)throws SessionServiceException{
        SessionStorage.storeSession(id, userData);
    }

    /**
     * Requires the complete three-key userKey from a session-creating path. Without it, nothing is
     * changed and false is returned.
     */
    public boolean setLogin(HttpServletRequest request, String userId) {
        HttpSession sess = request.getSession();
        Hashtable quaranoKey = (Hashtable)sess.getAttribute("quarano.fc.session.userKey");
        if(quaranoKey == null || !quaranoKey.containsKey("instanceDomain") || !quaranoKey.containsKey("instance") || !quaranoKey.containsKey("quaranoSession")){
            return false;
        } else {
            quaranoKey.put("userid", userId);
            sess.setAttribute("quarano.fc.session.userKey", quaranoKey);
            // Storage is updated under the servlet session id, which can differ from the userKey's
            // quaranoSession after a replication.
            return SessionStorage.setLogin(sess.getId(), userId);
        }
    }

    /**
     * Logged in means the userKey holds both userid and quaranoSession. The storage record is not
     * consulted.
     */
    public boolean isLogin(HttpServletRequest request) {
        HttpSession sess = request.getSession();
        Hashtable quaranoKey = (Hashtable)sess.getAttribute("quarano.fc.session.userKey");
        if(quaranoKey == null || !quaranoKey.containsKey("userid") || !quaranoKey.containsKey("quaranoSession"))
            return false;
        else
            return true;
    }

    public String getUserId(HttpServletRequest request) {
        HttpSession sess = request.getSession();
        Hashtable quaranoKey = (Hashtable)sess.getAttribute("quarano.fc.session.userKey");
        if(quaranoKey == null || !quaranoKey.containsKey("userid") || !quaranoKey.containsKey("quaranoSession"))
            return null;
        else
            return (String)quaranoKey.get("userid");
    }
    
    /**
     * Rebuilds a local record for a session that arrived from another instance of the same domain.
     * It is keyed by this servlet session id, and it picks up attribute values already present in
     * the HttpSession.
     */
    private void storeQuaranoSessionForCluster(Hashtable quaranoKey, HttpServletRequest req) throws SessionServiceException{
    	
        QuaranoSessionEvent event = null;

        HttpSession session = req.getSession();

        if(getVerbose()){
            getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+") (storeQuaranoSessionForCluster) [" +session+"]");
        }

        // This loop only logs the existing attributes and changes nothing.
        Enumeration attributeNames = session.getAttributeNames();
        String name = null;
        while(attributeNames.hasMoreElements()){
            name = (String)attributeNames.nextElement();
            if(getVerbose()){
                getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+")[storeQuaranoSessionForCluster] [ "+name+" => "+session.getAttribute(name) + "]");
            }
        }

        if(getVerbose()){
            getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+")(storeQuaranoSessionForCluster) quaraNoKey["+quaranoKey+"]");
        }

        QuaranoSessionData userData = new QuaranoSessionData(session.getId());
        userData.setUserIp(req.getRemoteAddr());
        // Current Instance Key 정보 설정
        userData.setCurrentInstanceKey(DomainService.getInstance().getCurrentDomain(),
                						DomainService.getInstance().getCurrentInstanceId());
        // The cookie map usually carries only the three session cookies; without a "userid" entry
        // this sets a null user id.
        userData.setUserId((String)quaranoKey.get("userid"));
        // An existing userKey only gets its instance updated, and it keeps its previous
        // quaranoSession value. Otherwise a new three-key map is built around this servlet session
        // id.
        if(session.getAttribute("quarano.fc.session.userKey") != null){
            if(getVerbose()){
                getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+") storeQuaranoSessionForCluster) DEFAULT_SESSION_USER_KEY_LOCATION is not NULL");
            }
            ((Hashtable)session.getAttribute("quarano.fc.session.userKey")).put("instance", DomainService.getInstance().getCurrentInstanceId());
        }else{
            Hashtable quaranoKeyHash = new Hashtable();
            if(getVerbose()){
                getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+")(storeQuaranoSessionForCluster) DEFAULT_SESSION_USER_KEY_LOCATION is NULL");
            }
            quaranoKeyHash.put("quaranoSession", session.getId());
            quaranoKeyHash.put("instanceDomain", DomainService.getInstance().getCurrentDomain());
            quaranoKeyHash.put("instance", DomainService.getInstance().getCurrentInstanceId());
            if(getVerbose()){
                getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr() + ") new jSpeedkKey["+quaranoKeyHash+"]");
            }
            session.setAttribute("quarano.fc.session.userKey", quaranoKeyHash);
        }
        if(session.getAttribute("quarano.fc.session.quaranoSessionEvent") == null){
            if(getVerbose()){
                getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+")(storeQuaranoSessionForCluster) DEFAULT_SESSION_EVENT_LOCATION is NULL ["+session+"]");
                getLogger().println(ServiceLogLevel.DEBUG, req.getRemoteAddr()+")(storeQuaranoSessionForCluster) DEFAULT_SESSION_EVENT_LOCATION is NULL [SessionID:"+session.getId()+"]");
            }
            event = new QuaranoSessionEvent(session.getId());
            session.setAttribute("quarano.fc.session.quaranoSessionEvent", event);
        }

        // For each service element, any Hashtable found at that element's session location is
        // copied into the new record. Elements with nothing there are skipped.
        Enumeration elementNames = super.serviceElementNames();
        while(elementNames.hasMoreElements()){
            String location = getSessionLocation((String)elementNames.nextElement());
            Hashtable sessionData = (Hashtable)session.getAttribute(location);
            // 세션에 남아 있는 이전 값을 넣어줌.
            if(sessionData != null){
                userData.put(location, sessionData);
            }
        }
       
        if(getVerbose())
            LogHelper.printlnDefaultOut("DEBUG] ("+req.getRemoteAddr()+") (storeQuaranoSessionForCluster) [ID:"+session.getId()+"] [USERDATA :"+userData+"]");
        // Stored under session.getId(), the same id checkSession then writes back into the
        // quaranoSession cookie.
        SessionStorage.storeSession(session.getId(), userData);
    }

	public Hashtable getCookies(HttpServletRequest req)
			throws SessionServiceException {
		// Returns null when the request has no cookies at all, which checkSession treats like
		// missing keys. With duplicate cookie names, the later one in the array wins.
		Cookie[] cookies = req.getCookies();
		Hashtable result = null;
		if(cookies!=null){
			result = new Hashtable();
			for(int i=0; i<cookies.length; i++)
				result.put(cookies[i].getName(), cookies[i].getValue().toString());
			return result;
		}
		return result;
	}

    public void setCookies(HttpServletRequest req, HttpServletResponse res, Hashtable cookie) throws SessionServiceException{
        String serverName = req.getServerName();
        String domainName = null;
        // A server name without a dot, such as "localhost", leaves domainName null, so the cookies
        // get no domain attribute.
        if(serverName.indexOf(".") != -1){
            String testStr = StringHelper.removeChar(serverName, '.');
            boolean ipFlag = true;
            try{
                double testIp = Double.parseDouble(testStr);
            }catch (NumberFormatException e) {
                ipFlag = false;
            }
            if(!ipFlag){
                domainName = serverName.substring(serverName.indexOf("."), serverName.length());
            }else{
                domainName = serverName;
            }
        }
        String key = null;

        Enumeration keys = cookie.keys();
        while(keys.hasMoreElements()){
            key = (String)keys.nextElement();

            Cookie jCookie = new Cookie(key, (String)cookie.get(key));
            if(domainName != null)
                jCookie.setDomain(domainName);
            // Path "/" makes the cookies visible to every path on the chosen domain.
            jCookie.setPath("/");
            res.addCookie(jCookie);
        }
    }

    public void setDeleteCookies(HttpServletRequest req, HttpServletResponse res, Hashtable cookies) throws SessionServiceException{
        String key = null;
        String serverName = req.getServerName();
        String domainName = null;
        if(serverName.indexOf(".") != -1){
            domainName = serverName.substring(serverName.indexOf("."), serverName.length());
        }
        Enumeration keys = cookies.keys();
        while(keys.hasMoreElements()){
            key = (String)keys.nextElement();

            Cookie jCookie = new Cookie(key, (String)cookies.get(key));
            if(domainName != null)
                jCookie.setDomain(domainName);
            // Max age 0 tells the browser to delete the cookie. The domain and path must match
            // those used when it was set.
            jCookie.setMaxAge(0);
            jCookie.setPath("/");

            res.addCookie(jCookie);
        }
    }

    public String getCookieDomain() throws SessionServiceException {
        String tempIp = DomainService.getInstance().getCurrentBindAddress();
        return tempIp.substring(0, tempIp.indexOf(":"));
    }
    
    @Override
    public Hashtable getContextConfig(String target){
        Hashtable syncData = new Hashtable();

        syncData.put("verbose", new Boolean(getVerbose()).toString());
        LinkedList configList = new LinkedList();
        // The target is split at its first dot, and each config's own target is split the same
        // way; SyncMgr.isTarget decides whether they match.
        String targetDomain = target.substring(0, target.indexOf("."));
        String targetTier = target.substring(target.indexOf(".")+1, target.length());
        SessionServiceConfig config = null;

        String configTarget = null;
        String configName = null;

        Enumeration elementNames = serviceElementNames();
        while(elementNames.hasMoreElements()){
            configName = (String)elementNames.nextElement();
            config = getSessionServiceConfig(configName);
            configTarget = config.getTarget();
            if(SyncMgr.isTarget(targetDomain, targetTier, configTarget.substring(0, configTarget.indexOf(".")), configTarget.substring(configTarget.indexOf(".")+1, configTarget.length()))){
                if(getVerbose() && getLogger(config.getServiceElementName()) != null){
                    getLogger(config.getServiceElementName()).println(ServiceLogLevel.INFO, new StringBuffer(configName+" "+quaraNoMessageCode.getString("QUARANO.SESSION.getContextConfig.001")+" "+quaraNoMessageCode.getString("QUARANO.COMMON.getContextConfig.001") + " " + targetDomain).toString());
                }
                configList.add(config);
            }
        }
        // The payload carries the verbose flag as a string and the list of matching configs under
        // "session-service-config".
        syncData.put("session-service-config", configList);
        return syncData;
    }
    
    public Hashtable syncContext(String sessionId){
        return sync(sessionId, "all.all", "context", "set", null);
    }

    public Hashtable syncVerbose(String sessionId){
        return sync(sessionId, "all.all", "verbose", "set", null);
    }
    
    public Hashtable syncDefaultElement(String sessionId){
        return sync(sessionId, "all.all", "defaultElement", "set", null);
    }

    public Hashtable syncSessionServiceConfig(String sessionId, String target, String cmd, String serviceElementName){
        return sync(sessionId, target, "session-service-config", cmd, serviceElementName);
    }
    
    private Hashtable sync(String sessionId, String target, String type, String cmd, String serviceElementName){

        Hashtable result = new Hashtable();
        result.put("return", "ok");
    
        Hashtable syncList = new Hashtable();
        StringBuffer keyList = new StringBuffer();
        // The sync key is target.type.serviceName.cmd.elementName, with null cmd or element
        // written as "". For example, syncVerbose on a service named "session" gives
        // "all.all.verbose.session.set.".
        keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
        keyList.append(".").append(StringHelper.nvl(cmd, "")).append(".").append(StringHelper.nvl(serviceElementName, ""));
        
        // The key is returned even when the call fails, so a caller can look up the status of that
        // same key.
        result.put("syncKey", keyList.toString());
        
        if(sessionId == null){
            result.put("return", "fail");
            result.put("msg", "session id is null");
            return result;
        }
        
        // Only one sync per key may run at once; a second request fails and reports when the
        // running one started.
        if(SyncStatus.getInstance().isSyncOn(keyList.toString())){
            result.put("return", "fail");
            result.put("msg", "current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
            return result;
        }
        
        try{
            syncList.put("sessionId", sessionId);
            syncList.put("syncKey", keyList.toString());
            syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
            syncList.put("serviceName", super.getServiceName());
            if(type.equals("context"))
                syncList.put(type, getContextConfig(target));
            else if(type.equals("verbose")){
                LogHelper.printlnDefaultOut("sync verbose: "+getVerbose());
                syncList.put(type, new Boolean(getVerbose()).toString());
            }
            else if(type.equals("defaultElement"))
                syncList.put(type, getDefaultElement());
            else if(type.equals("session-service-config")){
                Hashtable configList = new Hashtable();
                // A delete sends just the element name, and every other command sends the whole
                // config object. An unknown element name therefore sends a null value into the
                // Hashtable, which throws and is reported as a failure.
                if(cmd.equals("delete"))
                    configList.put(cmd, serviceElementName);
                else
                    configList.put(cmd, getSessionServiceConfig(serviceElementName));
                syncList.put(type, configList);
            }
            // Any exception from building or sending the payload is turned into a "fail" result
            // instead of being thrown.
            SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);
        }catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            result.put("return", "fail");
            result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
        }
        return result;
    }
    
    /**
     * Applies a payload sent by sync on another instance. Verbose, then the default element, then
     * the service config, each only if its key is present. The result's "msg" is "ok" or the
     * message of the first exception.
     */
    public Hashtable syncConfig(Hashtable syncList){
        Hashtable result = new Hashtable();
        result.put("msg", "ok");

        try{
            if(syncList == null){
                result.put("msg", "syncList is null");
                return result;
            }
            // verbose 변경
            if(syncList.containsKey("verbose")){
                setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));
                LogHelper.printlnDefaultOut("[Quarano Session Service] verbose : "+(String)syncList.get("verbose")+" memory updated...");
            }

            if(syncList.containsKey("defaultElement")){
                setDefaultElement((String)syncList.get("defaultElement"));
                LogHelper.printlnDefaultOut("[Quarano Session Service] defaultElement : "+(String)syncList.get("defaultElement")+" memory updated...");
            }
                        
            if(syncList.containsKey("session-service-config")){
                Hashtable configList = (Hashtable) syncList.get("session-service-config");
                if(configList.containsKey("set")){
                    SessionServiceConfig aConfig = (SessionServiceConfig) configList.get("set");
                    // The received config replaces any stored one under its element name, and it
                    // is deployed here only if its own deploy flag is set.
                    super.setServiceConfig(aConfig);
                    if(aConfig.isDeploy())
                        deployServiceElement(aConfig.getServiceElementName());
                    LogHelper.printlnDefaultOut("[Quarano Session Service] service config : "+aConfig.getServiceElementName()+" memory updated...");
                }else if(configList.containsKey("delete")){
                    // Delete removes the config, logger and deployed entry together by name.
                    removeServiceElement((String)configList.get("delete"));
                    undeployServiceElement((String)configList.get("delete"));
                    LogHelper.printlnDefaultOut("[Quarano Session Service] service config : "+(String)configList.get("delete")+" deleted...");
                }
            }
            
        }catch(SessionServiceException e){
            result.put("msg", e.getMessage());
        }catch(ServiceException e){
            result.put("msg", e.getMessage());
        }catch(Exception e){
            result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
        }

        return result;
    }

    public ServiceLogger getLogger(String serviceElementName){
        // Returns null for an element that was never deployed or has since been removed.
        return (ServiceLogger)m_htLogger.get(serviceElementName);
    }

    public ServiceLogger getLogger(){
        return getLogger(getDefaultElement());
    }

    @Override
    public ServiceConfig setServiceConfig(ServiceConfig config) throws ServiceException {
        // The temporary logger is built from the incoming config, so it logs even if the element
        // has no deployed logger yet.
        if(config.getVerbose()){
        	ServiceLogger serviceLogger = new ServiceLogger(getServiceName(), config);
        	serviceLogger.println(ServiceLogLevel.INFO, new StringBuilder(String.valueOf(config.getServiceElementName())).append(" ").append(quaraNoMessageCode.getString("QUARANO.SESSION.setServiceConfig.001")).toString());
        	serviceLogger.println(ServiceLogLevel.DEBUG, "\n"+config.toString());
        }
        // Only stores the config. It is not deployed, and the return value is the config it
        // replaced or null.
        return (ServiceConfig) m_htConfig.put(config.getServiceElementName(), config);
    }
}
