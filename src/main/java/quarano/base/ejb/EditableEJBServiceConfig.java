package quarano.base.ejb;

import quarano.base.internal.EditableServiceConfig;

/**
 * EJBServiceConfig 클래스의 속성값을 설정해주는 EditableEJBServiceConfig 클래스<p>
 *
 */
public interface EditableEJBServiceConfig extends EJBServiceConfig, EditableServiceConfig {
	
	/**
	 * EJB Home객체 cache 여부를 설정함.<p>
	 * @param isCache EJB Home객체 cache 여부설정 true/false
	 */
	
	public void setIsCache( boolean isCache );
	
	/**
	 * EJB 접근 서비스 이름을 설정한다.<p>
	 * @param jndiServiceName EJB 접근 서비스 이름.
	 */
	
	public void setJNDIServiceName( String jndiServiceName );
	
	/**
	 * 서비스에 대한 설명을 설정한다.<p>
	 * @param description 서비스 설명
	 */
	
	public void setDescription( String description );
}
