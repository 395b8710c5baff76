package quarano.base.dao;

/**
 * Calls a named method on a named DAO class by reflection.
 */
public interface DAOServiceLocate {
	/**
	 * DAO 클래스를 직접 이용한다. daoClassName : DAO 클래스 methodName : 메소드명 classType :
	 * 테이블 클래스 참조
	 */
	public Object invokeDAO(String daoClassName, String methodName,
			Class[] classTypes, Object[] model) throws Exception;

}
