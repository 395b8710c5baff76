/*
 * Declares the context through which session operations run: looking up a session config by name,
 * listing domains and config names, checking and fetching sessions from servlet requests, storing
 * and removing attributes under a quarano session id and location, counting users, and recording a
 * login per request. Most per-config queries here are keyed by a config name and match the getters
 * of SessionServiceConfig: using domain and instance, replication, location and attribute
 * modification.
 */
package quarano.fc.session;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.base.internal.ServiceContext;
import quarano.base.internal.log.ServiceLogger;

public interface SessionServiceContext extends ServiceContext {


	public final static String DEFAULT_ENVIRONMENT_NAME = "default";

	SessionServiceConfig getSessionServiceConfig(String configName);
	Enumeration getDomainNames() throws SessionServiceException;
	String getDomainURL(String domainName) throws SessionServiceException;
	String getDefaultSessionConfigName();
	int checkSession(HttpServletRequest request, HttpServletResponse response) throws SessionServiceException;
	QuaranoSession getSession(HttpSession httpSession) throws SessionServiceException;
	void removeQuaranoSession(String sessionId) throws SessionServiceException;
	/**
	 * Takes the quarano session id and the session location as separate arguments, the same pair
	 * removeSessionAttribute uses to reach the value again.
	 */
	void storeSessionAttribute(String quaranoSessionId, String sessionLocation, String name, Object value) throws SessionServiceException;
	void removeSessionAttribute(String quaranoSessionId, String sessionLocation, String name) throws SessionServiceException;
	String getUsingDomain(String configName) throws SessionServiceException;
	String getUsingInstance(String configName) throws SessionServiceException;
	Enumeration getSessionConfigNames() throws SessionServiceException;
	boolean isSessionReplicate(String configName) throws SessionServiceException;
	/**
	 * Unlike the config's isSessionAttribute overloads, these also take the service element name.
	 */
	boolean isSessionAttribute(Hashtable quaranoKey, String serviceElementName, String attributeName) throws SessionServiceException;
	boolean isSessionAttribute(Hashtable quaranoKey, String serviceElementName, String attributeName, Object attributeValue) throws SessionServiceException;
	String getSessionLocation(String configName) throws SessionServiceException;
	boolean isSessionAttributeModificate(String configName) throws SessionServiceException;
	int getLoginUserCount() throws SessionServiceException;
	int getAccessUserCount() throws SessionServiceException;
	/**
	 * setLogin, isLogin and getUserId all take the request, so login state is reached through the
	 * request each time.
	 */
	boolean setLogin(HttpServletRequest request, String userId);
	boolean isLogin(HttpServletRequest request);
	String getUserId(HttpServletRequest request);
	String getDefaultElement();
	ServiceLogger getLogger(String id);
	ServiceLogger getLogger();

}
