package quarano.websvc;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * User인증 처리를 위한 Interface Class
 * @see WebServiceConfig
 */
public interface IWebSvcAuth {

    static public final String LOGIN_USER_ID_LOCALPART   = "LoginUserId";
    static public final String LOGIN_USER_INFO_LOCALPART = "LoginUserInfo";

    /**
     * Login 바로 직후 인증된 사용자 정보를 셋팅한다.
     * @param userId 사용자ID
     * @param info 인증된 사용자 정보(Map형태)
     * @return boolean
     */
    public boolean setLogin(Object userId, HashMap info) throws Exception ;

    /**
     * 사용자 정보를 Map형태로 가져온다.  SSO를 사용 => 사용자 Attributes
     * @return java.util.HashMap
     */
    public HashMap getUserInfo();

    /**
     * 로그아웃.  사용자 정보를 Clear
     */
    public void logout() throws Exception;

    /**
     * 인증된 사용자 ID를 가져온다.
     * @return Object
     */
    public Object getLoginUserId() throws Exception;

    /**
     * 인증된 사용자 정보를 Session으로 부터 찾을 수 있도록 Session을 셋팅한다.
     * @param session HttpSession
     */
    public void setSession(HttpSession session);

    /**
     * 사용자 ID체크 (설정된 Security 장비를 통해 사용자정보를 가져온다.)
     * @param url String
     * @param sessionId String
     * @param paramUserId String      사용자가 직접 입력한 UserID
     */
    public void checkId(String url, Object paramUserId, String sessionId) throws Exception ;

    /**
     * WebService Session 객체를 가져온다.
     * @return HttpSession
     */
    public HttpSession getSession();
}
