package quarano.base.property;

import quarano.base.repository.RepositoryServiceContext;
import quarano.base.repository.StringRepository;

/**
 * Context contract used by PropertyService for repository lookup.
 */
public interface PropertyServiceContext	extends	RepositoryServiceContext
{
	public static final String DEFAULT_PROPERTY_NAME = "default.property";

	/**
	 * 주어진 service element 이름을 가진 Property 서비스 설정을 반환한다.
	 *
	 * @param serviceElementName Property service element name
	 * @return Property service config
	 */
	public PropertyServiceConfig	getPropertyServiceConfig(	String	serviceElementName);

	/**
	 * Property 서비스 내에 선언된 속성중에서 주어진 이름을 가진 속성의 저장소를 제공한다.
	 * 제공된 StringRepository 객체는 적재가 가능한 속성 저장소이기 때문에 속성을 사용하고 있는 기존 프로그램의 변경
	 * 없이 속성값을 바꿀 수가 있다.
	 *
	 * @return 요청한 속성의 저장소를 반환
	 * @exception UndeployedPropertyServiceException
	 */
	public StringRepository	getStringRepository(	String	propertyName)
		throws UndeployedPropertyServiceException;

	/**
	 * Property 서비스 내에 선언된 속성을 반환한다.
	 * 이때 선언된 모든 속성을 관리하기 때문에 이 객체에는 선언된 여러개의 StringRepository 객체가 들어가게 되고
	 * 이것은 또한 적재가 가능한 속성 저장소이기 때문에 한번 호출해서 기존 속성을 바꿀 수가 있다.
	 *
	 * @return 요청한 속성의 저장소를 반환
	 * @exception UndeployedPropertyServiceException
	 */
	public StringRepository	getStringRepository()
		throws UndeployedPropertyServiceException;
}
