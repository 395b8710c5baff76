package quarano.base.internal;

import java.util.Hashtable;

/**
 * 사용자 정의 서비스를 위한 interface.
 */
public interface UserDefinedService
{
	/**
	 * 해당 인스턴스의 동기화 정보를 읽어들인다.
	 * 
	 * @exception UserDefinedServiceException
	 *                동기화 정보를 읽어들이는 과정에서 에러 발생
	 */
	public void init() throws UserDefinedServiceException;

	/**
	 * 주어진 설정 정보로 해당 인스턴스의 동기화 정보를 읽어들인다.
	 * 
	 * @param config
	 *            사용자 정의 서비스 설정 정보셋
	 * @exception UserDefinedServiceException
	 *                동기화 정보를 읽어들이는 과정에서 에러 발생
	 */
	public void init(Hashtable config) throws UserDefinedServiceException;

	/**
	 * 동기화를 수행한다.
	 * 
	 * @param syncList
	 *            동기화 대상 정보셋
	 * @return 동기화 수행 결과
	 * @exception UserDefinedServiceException
	 *                동기화를 수행하는 과정에서 에러 발생
	 */
	public Hashtable sync(Hashtable syncList) throws UserDefinedServiceException;

	/**
	 * 인스턴스의 정보를 저장.
	 * 
	 * @exception UserDefinedServiceException
	 *                정보를 저장하는 과정에서 에러발생
	 */
	public void store() throws UserDefinedServiceException;

	/**
	 * Clean-up 작업 수행
	 * 
	 * @exception UserDefinedServiceException
	 *                Clean-up 작업 도중 에러 발생
	 */
	public void destroy() throws UserDefinedServiceException;
}
