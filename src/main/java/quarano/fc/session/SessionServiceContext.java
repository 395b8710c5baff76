package quarano.fc.session;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.base.internal.ServiceContext;
import quarano.base.internal.log.ServiceLogger;

/**
 * Service-wide entry point for sessions: looks up configs by name, reports domains and user
 * counts, tracks login per request and stores or removes attributes by user key. Most calls may
 * throw SessionServiceException.
 */
public interface SessionServiceContext extends ServiceContext {


	public final static String DEFAULT_ENVIRONMENT_NAME = "default";

	SessionServiceConfig getSessionServiceConfig(String configName);
	Enumeration getDomainNames() throws SessionServiceException;
	String getDomainURL(String domainName) throws SessionServiceException;
	String getDefaultSessionConfigName();
	int checkSession(HttpServletRequest request, HttpServletResponse response) throws SessionServiceException;
	QuaranoSession getSession(HttpSession httpSession) throws SessionServiceException;
	void removeQuaranoSession(String userKey) throws SessionServiceException;
	void storeSessionAttribute(String location, String name, String type, Object obj) throws SessionServiceException;
	void removeSessionAttribute(String quaranoKey, String name, String type) throws SessionServiceException;
	String getUsingDomain(String configName) throws SessionServiceException;
	String getUsingInstance(String configName) throws SessionServiceException;
	Enumeration getSessionConfigNames() throws SessionServiceException;
	boolean isSessionReplicate(String configName) throws SessionServiceException;
	/**
	 * Unlike the config's isSessionAttribute overloads, these also take the element type name.
	 */
	boolean isSessionAttribute(Hashtable quaranoKey, String name, String type) throws SessionServiceException;
	boolean isSessionAttribute(Hashtable quaranoKey, String name, String type, Object value) throws SessionServiceException;
	String getSessionLocation(String configName) throws SessionServiceException;
	boolean isSessionAttributeModificate(String configName) throws SessionServiceException;
	int getLoginUserCount() throws SessionServiceException;
	int getAccessUserCount() throws SessionServiceException;
	boolean setLogin(HttpServletRequest request, String userKey);
	boolean isLogin(HttpServletRequest request);
	String getUserId(HttpServletRequest request);
	String getDefaultElement();
	ServiceLogger getLogger(String id);
	ServiceLogger getLogger();

}
