/*
 * Authenticates web-service callers and ties each login to an HTTP session, keeping the id and
 * user map both as session attributes and in the shared LoginTableHandler keyed by session id.
 * login encrypts the password, asks the subclass's getLoginInfo for a matching row and stores it
 * through setLogin. getLoginUserId and getUserInfo report a user only while both stores agree.
 * checkId compares the caller's claimed id with the server's record; when the session changed, it
 * first restores the login from the shared table, from getClusterLoginInfo, or from the instance
 * named in the session string via setOtherServerSessionInfo.
 */
package quarano.websvc.impl;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import quarano.base.domain.DomainService;
import quarano.base.internal.SyncHome;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.Cipher;
import quarano.base.util.LogHelper;
import quarano.websvc.ILogin;
import quarano.websvc.LoginTableHandler;
import quarano.websvc.WebServiceConfig;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

abstract public class LoginImpl implements ILogin {
	public static final String RCS_REV = "$Revision: $";

	/**
	 * Key in the login result row that holds the user id; login reads it with getBigDecimal, so
	 * the column must be numeric.
	 */
	String userIdField = "USER_ID";
	/**
	 * Key in the login request map that holds the plain password; login replaces its value with
	 * the encrypted form.
	 */
	String userPwdField = "USER_PWD";

	public LoginImpl() throws Exception {
	}

	/**
	 * Asks another instance for a login and installs it in this session, so a caller moved between
	 * servers keeps its login. Every failure is logged and swallowed, leaving the session without
	 * a login, which checkId then rejects.
	 */
	private void setOtherServerSessionInfo(String m_adminAddress, String otherSessionId, Object loginId) throws Exception {

		URL strUrl = null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin = null;
		try {
			strUrl = new URL(m_adminAddress + "SyncHome");
			URLConnection urlconn = strUrl.openConnection();
			urlconn.setRequestProperty("Content-type", "application/x-java-serialized-object");
			urlconn.setDoOutput(true);

			objout = new ObjectOutputStream(urlconn.getOutputStream());
			Hashtable request = new Hashtable();
			request.put("cmd", "soapSessionReplicate");
			request.put("sessionId", otherSessionId);
			request.put("loginId", loginId);
			objout.writeObject(request);
			objout.flush();
			objout.close();

			// A null reply or an empty map leaves the session unchanged.
			objin = SyncHome.createRequestInputStream(urlconn.getInputStream());
			HashMap rst = (HashMap) objin.readObject();
			objin.close();
			if (rst != null) {
				try {
					// A numeric id such as "42" is stored as BigDecimal 42, matching what login
					// stores; a non-numeric id makes the BigDecimal constructor throw and is
					// stored as its String.
					setLogin(new BigDecimal(loginId.toString()), rst);
				} catch (Exception ignore) {
					setLogin(loginId.toString(), rst);
				}
			}
		} catch (MalformedURLException ma) {
			LogHelper.printlnDefaultOut(ma.getMessage(), ma);
		} catch (ConnectException ce) {
			LogHelper.printlnDefaultOut(ce.getMessage(), ce);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} finally {
			try {
				if (objin != null) {
					objin.close();
					objin = null;
				}
				if (objout != null) {
					objout.flush();
					objout.close();
					objout = null;
				}
			} catch (Exception e) {
				objout = null;
				objin = null;
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
		}

	}

	public void checkId(String url, Object clientId, String sessionId) throws Exception {
		Object svrId = getLoginUserId();
		String clientSessionId = null;
		String oldIp = null;
		if (sessionId != null) {
			int pos = sessionId.indexOf("/", 8);
			clientSessionId = sessionId.substring(pos + 1);
			oldIp = sessionId.substring(0, pos + 1);
		}

		LogService.getInstance().getLogger().println(LogLevel.DEBUG, getSession().getId() + ", " + clientSessionId);

		// ___ 다른 session 이거면 안된다.
		if (!getSession().getId().equals(clientSessionId)) {
			// A login recorded for a different session than the one the client names must not
			// count, so recovery below runs instead.
			svrId = null;
		}

		LogService.getInstance().getLogger().println(LogLevel.DEBUG, "QUARANO :: LoginImpl.checkId " + " SVR_ID=" + svrId + "(" + getSession().getId() + ")" + ":" + clientId + "(" + sessionId + ")");
		
		//___ Cluster 일 경우 세션이 바뀔수 있다. 이때 여기서 처리를 해준다.
		if (svrId == null && sessionId != null) { // Login 을 하고
			LogService.getInstance().getLogger().println(LogLevel.DEBUG, "QUARANO :: LoginImpl.checkId URL=" + url + ": IP=" + oldIp);
			// Recovery stays local when there is no URL or server prefix, the prefix is this
			// server's URL, or the configuration treats all servers as one.
			if (url == null || oldIp == null || url.equals(oldIp) || WebServiceConfig.isSameSvr) {
				//___ 내부에서 처리 하기 위해서 필요한 부분
				Object[] temp = loginTable.getLoginInfo(clientSessionId);
				if (temp != null) {
					LogService.getInstance().getLogger().println("QUARANO :: LoginImpl.checkId setLogin temp[0]=" + temp[0] + " temp[1]=" + temp[1]);
					setLogin(temp[0], (HashMap) temp[1]);
				} else {
					 MessageContext msgContext = MessageContext.getCurrentContext();
					 HttpServletRequest httpRequest = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);						
				
					if (httpRequest.getSession() == null || !httpRequest.isRequestedSessionIdValid()) {
						throw new Exception("INVALID_USER");
					}
				
					//___ 클러스터일 경우일때.. VIEW 에서 PK 바로사용하는 경우.
					HashMap param = new HashMap();
					param.put("USER_ID", clientId);
					CacheResultSet cRs = getClusterLoginInfo(param);
					if (cRs != null && cRs.next()) {
						setLogin(clientId, (HashMap) cRs.getMap());
					} else {
						throw new Exception("INVALID_USER");
					}
				}
			} else if (isInstanceAddress(oldIp)) { // Cluster에서 처리 하지 않기 때문에 기존의 적은 내용이있으면 Session처지를 해준다.
				setOtherServerSessionInfo(oldIp, clientSessionId, clientId);
				LogService.getInstance().getLogger().println(LogLevel.DEBUG, "QUARANO :: LoginImpl.checkId setOtherServerSessionInfo call !!");
			}
			// Re-read so the comparison below sees whatever the recovery installed.
			svrId = getLoginUserId();
		}
		// Both ids are compared as strings, so BigDecimal 42 matches "42". A null clientId passes
		// in every case; a non-null clientId with no server login fails.
		if (svrId != null) {
			if (clientId != null && !svrId.toString().equals(clientId.toString())) {
				throw new Exception("INVALID_USER");
			}
		} else {
			if (clientId != null) {
				throw new Exception("INVALID_USER");
			}
		}
	}

	/**
	 * Whether address ("http://ip:port/") names an instance of the domain configuration.
	 */
	private boolean isInstanceAddress(String address) throws Exception {
		for (Enumeration addresses = DomainService.getInstance().getTargetInfo().elements(); addresses.hasMoreElements();) {
			if (address.endsWith("//" + addresses.nextElement() + "/")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hook for cluster setups: should return a cursor whose first row is the user map for param's
	 * USER_ID. Null means no such user.
	 */
	protected CacheResultSet getClusterLoginInfo(HashMap param) throws Exception {
		return null;
	}

	/**
	 * Contructor
	 * 
	 * @param session
	 */
	public LoginImpl(HttpSession session) throws Exception {
		this();
		this.setSession(session);
	}

	/**
	 * @see ILogin#setSession(javax.servlet.http.HttpSession)
	 */
	public void setSession(HttpSession session) {
		m_session = session;
	}

	/**
	 * @see ILogin#getSession()
	 */
	public HttpSession getSession() {
		// Without an explicit session, uses the session of the servlet request held by Axis'
		// current message context, so this needs a request in progress.
		if (m_session == null) {
			MessageContext msgContext = MessageContext.getCurrentContext();
			HttpServletRequest httpRequest = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
			return httpRequest.getSession();
		} else {
			return m_session;
		}
	}

	/**
	 * @see ILogin#setSessionAttribute(java.lang.String, java.lang.Object)
	 */
	public void setSessionAttribute(String key, Object val) {
		getSession().setAttribute(key, val);
	}

	/**
	 * Subclasses query the user store with the request map, whose password key holds the encrypted
	 * password and "__" plus that key holds the plain one.
	 */
	abstract protected CacheResultSet getLoginInfo(HashMap info) throws Exception;

	LoginTableHandler loginTable = LoginTableHandler.getInstance();

	/**
	 * @see ILogin#setLogin(java.lang.Object, java.util.HashMap)
	 */
	public boolean setLogin(Object id, HashMap userInfo) throws Exception {
		// An empty or null map counts as success but records nothing, so later getLoginUserId
		// still returns null.
		if (userInfo == null || userInfo.size() == 0)
			return true;
		HttpSession session = getSession();
		session.setAttribute("LoginUserId", id);
		session.setAttribute("LoginUserInfo", userInfo);
		// The shared table entry lets checkId find this login again from another request that
		// names the same session id.
		loginTable.put(session.getId(), new Object[] { id, userInfo });
		LogService.getInstance().getLogger().println(LogLevel.DEBUG, "QUARANO :: LoginImpl.setLogin " + session.getId() + ":" + session.getAttribute("LoginUserId") + ": Current Login Count  = "
				+ loginTable.size());
		return true;

	}

	/**
	 * @see ILogin#getLoginUserId()
	 */
	public Object getLoginUserId() throws Exception {
		HttpSession session = getSession();
		try {
			// A login counts only while the shared table still has an entry for the session; the
			// session attribute alone is not enough.
			Object[] temp = loginTable.getLoginInfo(session.getId());
			if (temp == null)
				return null;
			else {
				return session.getAttribute("LoginUserId");
			}
		} catch (java.lang.IllegalStateException ignore) {
			/* Session이 시간 초과로 이미 무효화 되어, system session을 막기 위한 용도 */
			m_session = null;
			LogHelper.printlnDefaultOut(ignore.getMessage(), ignore);
			loginTable.removeLoginInfo(session.getId());
			return null;
		}
	}

	/**
	 * @see ILogin#getUserInfo()
	 */
	public HashMap getUserInfo() {
		HttpSession session = getSession();
		Object[] temp = loginTable.getLoginInfo(session.getId());
		if (temp != null) {
			return (HashMap) session.getAttribute("LoginUserInfo");
		} else {
			return null;
		}
	}

	/**
	 * @see ILogin#logout()
	 */
	public void logout() throws Exception {
		HttpSession session = getSession();
		loginTable.remove(session.getId());
		session.invalidate();
	}

	protected String encryptPwd(String pwd) throws Exception {
		return Cipher.parseCipher(pwd);
	}

	protected boolean checkPwd(String plainPwd, String encryptPlainPwd, String dbEncryptPwd) throws Exception {
		return Cipher.checkPw(plainPwd, encryptPlainPwd, dbEncryptPwd);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see quarano.websvc.ILogin#login(java.util.HashMap)
	 */
	public boolean login(HashMap info) throws Exception {
		// Keeps the plain password under "__USER_PWD" only while getLoginInfo runs, for
		// implementations that check it with checkPwd; it is removed before the map can be stored.
		info.put("__" + userPwdField, info.get(userPwdField));
		info.put(userPwdField, encryptPwd((String) info.get(userPwdField)));
		CacheResultSet rs = this.getLoginInfo(info);
		info.remove("__" + userPwdField);
		if (rs.next()) { //__ Login성공이면 loginInfo 저장
			// The matched row is merged into the request map, so row columns overwrite request
			// entries with the same key and the merged map becomes the session's user info.
			info.putAll(rs.getMap());
			return this.setLogin(rs.getBigDecimal(userIdField), info);
		}
		return false;
	}
	/**
	 * 사용자 비밀번호 Field를 반환.
	 * @return the userPwdField
	 */
	public String getUserPwdField() {
		return userPwdField;
	}
	/**
	 * 사용자 비밀번호 Field를 설정.
	 * @param userPwdField the userPwdField to set
	 */
	public void setUserPwdField(String userPwdField) {
		this.userPwdField = userPwdField;
	}
	/**
	 * 사용자를 구분할 수 있는 ID Field를 반환.
	 * @return the userIdField
	 */
	public String getUserIdField() {
		return userIdField;
	}
	/**
	 * 사용자를 구분할 수 있는 ID Field를 설정.
	 * @param userIdField the userIdField to set
	 */
	public void setUserIdField(String userIdField) {
		this.userIdField = userIdField;
	}
	
	/**
	 * session 객체
	 */
	HttpSession m_session;

}
