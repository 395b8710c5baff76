package quarano.base.ejb;

import java.util.Hashtable;

import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;

/**
 * Context안의 EJB서비스 설정값을 변경하거나 동기화할 때 사용되는 EditableEJBServiceContext 인터페이스<p>
 *
 */
public interface EditableEJBServiceContext extends EJBServiceContext, EditableServiceContext {
	
	/**
	 * Default가 되는 ServiceElement를 설정하는 메소드<p>
 	 *
	 * @param defaultElement Default 서비스
	 * @return 설정한 EJBServiceConfig
	 */
	
	public ServiceConfig setDefaultElement( String defaultElement );

	/**
	 * Default가 되는 ServiceElement 이름을 설정한다.<p>
	 */

	public void setDefaultSiteServiceName();
	
	/**
	 * 서비스 설정값을 Hashtable로 반환한다.<p>
 	 *
	 * @param target 대상, "domain.tier" 형식 (예: "all.all")
	 * @return Hashtable ServiceConfig 설정값 자료구조
	 */
	
	public Hashtable getContextConfig( String target );
	
	/**
	 * 설정 동기화 메소드.<p>
	 *
	 * @param syncList 서비스명 설정값 List
	 * @return Hashtable syncList 동기화 후 설정값 서비스명 변경값
	 */

	public Hashtable syncConfig( Hashtable syncList );
	
	/**
	 * Context를 Sync시킬때 사용된다.<p>
 	 *
	 * @param sessionId 동기화를 요청하는 세션 ID
	 * @return Hashtable serviceContext 
	 */

	public Hashtable syncContext( String sessionId );
	
	/**
	 * verbose 설정을 Context에 적용하는 메소드.<p>
 	 *
	 * @param sessionId 동기화를 요청하는 세션 ID
	 * @return Hashtable syncList 실행과정 자세히 출력 하는 설정값 verbose
	 */
	
	public Hashtable syncVerbose( String sessionId );
	
	/**
	 * Context에 DefaultElement 변경에 대한 Default값을 적용한다.<p>
 	 *
	 * @param sessionId 동기화를 요청하는 세션 ID
	 * @return Hashtable syncList 동기화 후 설정값 defaultElement
	 */

	public Hashtable syncDefaultElement( String sessionId );
	
	/**
	 * EJBServiceConfig에 EJB 서비스 설정을 적용한다.<p>
 	 *
	 * @param sessionId 동기화를 요청하는 세션 ID
	 * @param target 대상, "domain.tier" 형식
	 * @param cmd "set" 또는 "delete"
	 * @param serviceElementName 서비스명
	 * @return Hashtable syncList 동기화 후 설정값 EJBServiceConfig
	 */

	public Hashtable syncEJBServiceConfig( String sessionId, String target, String cmd, String serviceElementName );
}
