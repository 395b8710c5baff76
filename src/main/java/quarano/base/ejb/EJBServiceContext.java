package quarano.base.ejb;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

import quarano.base.internal.ServiceContext;
import quarano.base.internal.log.ServiceLogger;

/**
 *	EJB Service Context 인터페이스<p>
 */
public interface EJBServiceContext extends ServiceContext {
	/**
	 * Environment name constant. It is the same text EJBService passes as an element name, but the
	 * two are separate settings.
	 */
	String DEFAULT_ENVIRONMENT_NAME = "default";

	/**
	 * ServiceElement 이름에 해당하는 EJB 서비스 설정을 반환한다.<p>
 	 *
	 * @param serviceElementName Element 서비스명
	 * @return EJB 서비스 설정
	 */


	EJBServiceConfig getEJBServiceConfig( String serviceElementName );
	
	/**
	 * Context가 가지고 있는 EJB 서비스 설정과 EJB이름을 받아 
	 * EJBObject 객체를 반환한다.<p>
	 * @param serviceElementName 	ServiceElement 서비스 명
	 * @param ejbName 				EJB 서비스 접속에 필요한 이름
	 * @return EJBObject ejbObject	EJBObject
	 * @exception EJBServiceException
	 */

	EJBObject getEJBObject( String serviceElementName, String ejbName ) throws EJBServiceException;
	
	/**
	 * EJB 접근 서비스이름과 컨텍스트 정보를 받아 EJBObject 객체를 반환<p>
	 * @param serviceElementName 	ServiceElement 서비스 명
	 * @param ejbName 				EJB 서비스 접속에 필요한 이름
	 * @param callBackMethodName	callBack Method 이름
	 * @param callBackArgTypes		callBack Method에 파라미터 객체 타입
	 * @param callBackArgValues		callBack Method에 파라미터 전달 값
	 * @return EJBObject ejbObject	EJBObject
	 * @exception EJBServiceException
	 */

	EJBObject getEJBObject( String serviceElementName, String ejbName, String callBackMethodName, Class[] callBackArgTypes, Object[] callBackArgValues ) throws EJBServiceException;
	
	/**
	 * EJB 접근 서비스이름과 컨텍스트 정보를 받아 EJBObject 객체를 반환<p>
	 * @param ejbName EJB 	서비스 접속에 필요한 이름
	 * @return EJBObject 	ejbObject EJBObject
	 * @exception EJBServiceException
	 */

	EJBObject getEJBObject( String ejbName ) throws EJBServiceException;
	
	/**
	 * Context가 가지고 있는 EJB 서비스 설정과 EJB이름을 받아
	 * EJBHome 객체를 return 한다.<p>
 	 *
	 * @param serviceElementName ServiceElement 서비스 명
	 * @param ejbName EJB 		서비스 접속에 필요한 이름
	 * @return EJBHome EJBHome	전달값
	 * @exception EJBServiceException
	 */

	EJBHome getEJBHome( String serviceElementName, String ejbName ) throws EJBServiceException;
	
	/**
	 * EJB 접근 서비스이름과 컨텍스트 정보를 받아 EJBHome 객체를 반환<p>
	 *
	 * @param ejbName EJB서비스 접속 이름 
	 * @return EJBHome EJBHome 전달값.
	 * @exception EJBServiceException
	 */

	EJBHome getEJBHome( String ejbName ) throws EJBServiceException;
	
	/**
	 * Context에서 Default 엘리먼트  이름을 가져오는 메소드 .<p>
 	 *
	 * @return 디폴트 ServiceElement serviceElementName
	 */
	
	String getDefaultElement();
	
	/**
	 * 디폴트 엘리먼트 여부 판단 메소드.<p>
	 *
	 * @param serviceElementName 서비스명
	 * @return 디폴트 설정값 true/false
	 */
	
	boolean isDefaultElement( String serviceElementName );
	
	/**
	 * Context에서 Default가 되는 ServiceElement 이름을 반환한다.<p>
	 *
	 * @return 디폴트 ServiceElement serviceName
	 */

	String getDefaultSiteServiceName();
	
	/**
	 * Two logger lookups: one keyed by EJB name, one without a key.
	 */
	ServiceLogger getLogger( String ejbName );
	ServiceLogger getLogger();
}
