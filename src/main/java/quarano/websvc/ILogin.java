/*
 * Login state kept in an HttpSession. JActionServlet reads getLoginUserId and calls checkId, and
 * Action.getLoginUserInfo returns getUserInfo.
 */
package quarano.websvc;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

public interface ILogin {

	public final static String LOGIN_USER_ID_LOCALPART = "LoginUserId";
	public final static String LOGIN_USER_INFO_LOCALPART = "LoginUserInfo";

	public boolean login(HashMap params) throws Exception;

	public void setSession(HttpSession session);

	public HttpSession getSession();

	public boolean setLogin(Object userId, HashMap userInfo) throws Exception;

	public HashMap getUserInfo();

	public void logout() throws Exception;

	public Object getLoginUserId() throws Exception;

	/**
	 * Called by JActionServlet when no user is logged in, with the site root URL, the SESS_USER_ID
	 * parameter and the stored session marker.
	 */
	public void checkId(String url, Object userId, String jsession) throws Exception;
}
