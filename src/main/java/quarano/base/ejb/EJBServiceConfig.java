package quarano.base.ejb;

import java.util.Properties;

import quarano.base.internal.ServiceConfig;

/**
 *	EJB Service Config 인터페이스<p>
 */
public interface EJBServiceConfig extends ServiceConfig {
	/**
	 * Home 객체의 Caching 여부를 검사한다.<p>
 	 *
 	 * @return 캐시 여부
	 */

	public boolean isCache();
	
	/**
	 * EJB 접근 서비스 이름을 반환한다.<p>
 	 *
 	 * @return EJB 접근 서비스 이름
	 */

	public String getJNDIServiceName();

	/**
	 *  EJB 서비스 설명을 반환한다.<p>
 	 *
 	 * @return EJB 설명
	 */

	public String getDescription();

	/**
	 *  Environment 이름을 반환한다.<p>
 	 *
 	 * @return Environment 이름
	 */

	public String getEnvironmentName();
	
	/**
	 * Environment를 반환한다.<p>
 	 *
 	 * @return Environment
	 */

	public Properties getEnvironment();
	
	/**
	 * EJBServiceConfig의 파라미터를 반환한다. 서비스 별 고유 설정값.<p>
 	 *
 	 * @return 서비스별 고유설정값
	 */
	
	public Properties getParameter();
}
