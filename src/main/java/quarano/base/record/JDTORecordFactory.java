package quarano.base.record;

import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * JDTORecord의 파생객체 컬렉션의 팩토리 만드는 클래스
 * 
 */
public class JDTORecordFactory {
	public static final int FOR_DB = 0;

	private static JDTORecordFactory thisObj = null;

	public static JDTORecordFactory getInstance() {
		if (thisObj == null) {
			thisObj = new JDTORecordFactory();
		}
		return thisObj;
	}

	/**
	 * No result code is set, so hasError reports true until one is.
	 */
	public JDTORecord create() {
		return new JDTORecordImplMap();
	}

	/**
	 * 기본 결과코드를 세팅한채 JDTORcord 오브젝트 생성
	 * 
	 * @param defaultResultCode
	 * @return
	 */
	public JDTORecord create(String defaultResultCode) {
		return new JDTORecordImplMap(defaultResultCode);
	}

	public JDTORecord create(int type) {
		return new JDTORecordImplMap();
	}

	public JDTORecord create(String rsetName, ResultSet rset)
			throws JDTOException {
		return new JDTORecordImplMap(rsetName, rset);
	}

	public JDTORecordSet createRecordSet(String rsetName) {
		return new JDTORecordSetImplList(rsetName);
	}

	/**
	 * Wraps the given map itself and writes the normal result code into it.
	 */
	public JDTORecord create(Map map) {
		return new JDTORecordImplMap(map);
	}

	/**
	 * 요청 파라미터로부터 JDTORecord 오브젝트 생성
	 * 
	 * @param request
	 * @return
	 * @throws JDTOException
	 */
	public JDTORecord create(HttpServletRequest request) throws JDTOException {
		// Each parameter keeps only its first value; a parameter name starting with _JDTO_ makes
		// this throw.
		return new JDTORecordImplMap(request);
	}

}
