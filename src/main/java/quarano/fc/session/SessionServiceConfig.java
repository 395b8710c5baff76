package quarano.fc.session;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quarano.base.internal.ServiceConfig;

/**
 * Settings of one session environment: the session attribute that holds the user key, whether
 * attributes may be changed or replicated, and a table of element names to Java class names that
 * may be stored. The constants are the default attribute names and a default timeout of 5*60 = 300
 * seconds.
 */
public interface SessionServiceConfig extends ServiceConfig {

	/**
	 * 세션이벤트가 등록될 기본 attribute name
	 */
	public final static String DEFAULT_SESSION_EVENT_LOCATION
		= "quarano.fc.session.quaranoSessionEvent";

	/**
	 * 사용자 고유 ID 가 등록될 기본 attribute name
	 */
	public final static String DEFAULT_SESSION_USER_KEY_LOCATION
		= "quarano.fc.session.userKey";

	/**
	 * 사용자의 Config Name 이 등록될 기본 attribute name
	 */
	public final static String DEFAULT_SESSION_CONFIG_NAME_LOCATION
		= "quarano.fc.session.configName";

	/**
	 * 세션 타임아웃을 300 초로 설정
	 */
	public final static int DEFAULT_SESSION_TIMEOUT_SECOND = 5*60;


	/**
	 * 현재 실행중인 Instance Id 를 반환
	 * @return String
	 */
	String getCurrentInstanceId();

	/**
	 * 현재 실행중인 domain 를 반환
	 * @return String
	 */
	String getCurrentDomain();

	/**
	 * 현재 접속되 있는 도메인 정보를 반환
	 * @return String
	 */
	String getUsingDomain();

	/**
	 * 현재 접속되 있는 Instance 정보를 반환
	 * @return String
	 */
	String getUsingInstance();

	/**
	 * Session Attribute 의 수정이 가능한지 여부를 반환
	 * @return  boolean
	 */
	boolean isAttributeModificate();

	/**
	 * session target 의 위치를 반환
	 * (session 에 등록될 사용자의 고유키 위치)
	 * @return String
	 */
	String getLocation();

	/**
	 * Session 을 다른 인스턴스에도 복제하는지 여부를 반환
	 * @return boolean
	 */
	boolean isReplicate();

	/**
	 * 새로운 in memory element 를 생성
	 */
	void newElement();

	/**
	 * quarano session 에 등록할수 있는 element 들의 리스트를 반환
	 * 현재 session 에 등록된 정보가 아님
	 * @return Hashtable
	 */
	Hashtable getElements();

	/**
	 * session 에 등록할 수 있는 element 의 name 리스트를 반환
	 * @return Enumeration
	 */
	Enumeration getElementNames();

	/**
	 * 해당 name과 Matching 되는 session object 의 type 을 반환
	 * @param name
	 * @return String
	 */
	String getType(String name);

	/**
	 * 해당 name에 대하여 session attribute 가 존재하는지 여부를 반환
	 * @param name
	 * @return boolean
	 */
	boolean isAttribute(String name);

	/**
	 * 현재 config object 에 등록된 값과 비교하여 같은 산출물인지 비교
	 * @param name
	 * @param obj
	 * @return
	 * @throws SessionServiceException
	 */
	boolean isAttribute(String name, Object obj) throws SessionServiceException;

	/**
	 * 현재 Session 에 attribute name에 대하여 존재하는지 여부를 반환
	 * @param quaranoKey
	 * @param name
	 * @return boolean
	 * @throws SessionServiceException
	 */
	boolean isSessionAttribute(Hashtable quaranoKey, String name) throws SessionServiceException;

	/**
	 * 현재 Session 내에 name == value 로 존재하는 Attribute 가 있는지 여부를 반환
	 * @param quaranoKey
	 * @param name
	 * @param obj
	 * @return
	 * @throws SessionServiceException
	 */
	boolean isSessionAttribute(Hashtable quaranoKey, String name, Object obj) throws SessionServiceException;

	/**
	 * getDescription<br>
	 *
	 * @return String
	 */
	String getDescription();

	/**
	 * 이 인스턴스 서비스 설정 정보가 속한 환경 이름.
	 * Instance Service Config Name 을 반환한다.
	 *
	 * @return String
	 */
	String getEnvironmentName();

	/**
	 * Environment parameters. DefaultSessionServiceConfig returns a clone here, so edits to the
	 * result do not reach the config; getParameter() returns the live table.
	 */
	Properties getEnvironment();

	/**
	 * 파라미터 정보(Properties) 반환.
	 *
	 * @return java.util.Properties
	 */
	Properties getParameter();

}
