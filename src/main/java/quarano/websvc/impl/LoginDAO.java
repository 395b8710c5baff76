package quarano.websvc.impl;

import java.util.HashMap;

import quarano.base.dao.CommonDAO;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.Cipher;
import quarano.websvc.ILogin;
import quarano.websvc.IWebSvcAuth;
import quarano.websvc.WebServiceConfig;

public abstract class LoginDAO extends CommonDAO implements ILogin {
    /**
     * 생성자
     */
    public LoginDAO() throws Exception {
        super();
    }

    /**
     * 비밀번호를 암호화한다.
     * @param pwd 암호화되기 전의 비밀번호 문자열
     * @return 암호화된 비밀번호 문자열
     */
    protected String encryptPwd(String pwd) throws Exception {
        return Cipher.parseCipher(pwd);
    }

    /**
     * User Login을 수행한다.
     * @param info 로그인시 인증에 필요한 사용자의 입력정보를 담고 있는 HashMap
     * @return 사용자 로그인 정보가 정확한지에 대한 여부를 리턴.
     * 조회된 사용자 정보는 HashMap info에 담겨서 반환됨.
     */
    public boolean login(HashMap info) throws Exception {
        CacheResultSet rs = null;
        try {
            String  userId = (String)info.get("USER_ID");       // 사용자 ID
            info.put("USER_PWD", encryptPwd( (String)info.get("USER_PWD")));

            rs = super.executeQuery("userApp.login", info);
            if( rs.next() == false )
                return false;

            info.putAll(rs.getMap());

            // 인증된 사용자 정보 저장 : WebService 인증 Handler
            IWebSvcAuth auth = (WebServiceConfig.getInstance()).getAuthHandler();
            return auth.setLogin(userId, info );
        } finally {
            if( rs != null )
                rs.close();
        }
    }

    /**
     * Query Helper 객체를 가져온다.
     * @return QueryHelper 객체
     * @throws java.lang.Exception
     */
    public QueryHelper getQueryHelper() throws Exception {
        return dba.getQueryHelperBySqlId("userApp.login");        
    }
}
