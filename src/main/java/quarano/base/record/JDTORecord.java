package quarano.base.record;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * quaraNo Long-Life Transaction Framework 에서 사용하는 일반적인 레코드 타입 <br>
 * 레코드에 세팅될 수 있는 유일한 &quot;객체 타입&quot; 은 JDTORecordSet 이다.
 * 
 */

public interface JDTORecord extends Serializable {
	/**
	 * JDTO 시스템에서 사용하는 필드명의 접두사
	 */
	public static final String JDTO_SYSTEM_FIELD_NAME_PREFIX = "_JDTO_";

	// 결과 코드
	public static final String RESULT_CODE_FIELD_NAME = "_JDTO_RESULT_CODE";
	// 결과 메세지
	public static final String RESULT_MSG_FIELD_NAME = "_JDTO_RESULT_MSG";
	// 성공 코드
	public static final String NORMAL_RESULT_VALUE = "0000";
	// 요청 UUID
	public static final String REQUEST_UUID_FIELD_NAME = "_JDTO_REQUEST_UUID";
	// 거래ID
	public static final String TASK_CODE = "_JDTO_TASK_CODE";
	// 사용자 ID
	public static final String ACTIVE_USER_ID_FIELD_NAME = "_JDTO_ACTIVE_USER_ID";
	// 사용자 등록번호
	public static final String ACTIVE_USER_REG_NO_FIELD_NAME = "_JDTO_ACTIVE_USER_REG_NO";
	// 사용자 IP
	public static final String REQUEST_USERIP_FIELD_NAME = "_JDTO_REQUEST_USERIP";

	/**
	 * Stored under _JDTO_ACTIVE_USER_ID. setField and addField refuse every name starting with
	 * _JDTO_, so system fields are written through setters like this one.
	 */
	public void setActiveUserId(String activeUserId);

	public String getActiveUserId();

	public void setActiveUserRegNo(String activeUserRegNo);

	public String getActiveUserRegNo();

	public String getRequestUUID();

	public void setRequestUUID(JDTORecord inRecord) throws JDTOException;

	/**
	 * The UUID can be set once; a second call throws, even with the same value.
	 */
	public void setRequestUUID(String uuid) throws JDTOException;

	public String getTaskCode() throws JDTOException;

	public void setTaskCode(String taskCode);

	public String getName();

	public String getFieldString(String fieldName);

	public Object getField(String fieldName) throws JDTOException;

	public int getFieldInt(String fieldName) throws JDTOException;

	/**
	 * defaultInt is returned only when the field is absent; a present value that Integer.parseInt
	 * rejects still throws.
	 */
	public int getFieldInt(String fieldName, int defaultInt)
			throws JDTOException;

	public byte[] getFieldBytes(String fieldName) throws JDTOException;

	public byte[] getFieldBytes(String fieldName, byte[] defaultByte)
			throws JDTOException;

	/**
	 * A plain List stored under the name is wrapped and stored back as a record set; any other
	 * type throws.
	 */
	public JDTORecordSet getRecordSet(String recordSetName)
			throws JDTOException;

	public void setField(String fieldName, Object value) throws JDTOException;

	public void addField(String fieldName, Object value) throws JDTOException;

	/**
	 * True for every result code other than "0000", null included, so a record with no result code
	 * reads as failed.
	 */
	public boolean hasError();

	/**
	 * A code stored as "\t<TR code>\t<result code>" yields only the part after the second tab;
	 * getErrTRCode returns the part between the tabs.
	 */
	public String getResultCode();

	public String getResultMsg();

	public void setResultCode(String resultCode);

	public void setResultMsg(String resultMsg);

	public String getNormalResultCode();

	public String getResultCodeFieldName();

	public String getResultMsgFieldName();

	/**
	 * 레코드에 포함되어 있는 필드명에대해 Iterator 를 반환한다.
	 */
	public Iterator iterateName() throws JDTOException;

	/**
	 * 기반 Map 객체를 반환한다
	 */
	public Map getMap();

	/**
	 * 레코드내의 Map & RecordSet 의 중첩구조를 Map & List 로 반환
	 */
	public Map getXMPMap() throws JDTOException;

	/**
	 * 본 레코드에 다른 레코드를 추가한다.
	 */
	public void addRecord(JDTORecord record) throws JDTOException;

	/**
	 * 본 레코드에 다른 레코드를 세팅한다.
	 */
	public void setRecord(JDTORecord record);

	/**
	 * 본 레코드에 레코드셋을 추가한다.
	 */
	public void addRecordSet(String rsetName, JDTORecordSet recordSet)
			throws JDTOException;

	/**
	 * 본 레코드에 레코드셋을 세팅한다.
	 */
	public void setRecordSet(String rsetName, JDTORecordSet recordSet);

	/**
	 * 본 레코드에 레코드셋을 추가한다.
	 */
	public void addRecordSet(JDTORecordSet recordSet) throws JDTOException;

	/**
	 * 본 레코드에 레코드셋을 세팅한다.
	 */
	public void setRecordSet(JDTORecordSet recordSet) throws JDTOException;

	/**
	 * 레코드를 스트링으로 반환
	 */
	public String toString();

	/**
	 * 본 레코드내의 필드수 반환
	 */
	public int size();

	/**
	 * 본 레코드에 RequestUserIp 셋
	 */
	public void setRequestUserIp(String userIp);

	/**
	 * 본 레코드에 RequestUserIp 확인
	 */
	public String getRequestUserIp();

	/**
	 * 복사
	 */
	public Object clone();

	/**
	 * 결과 코드에 포함된 오류 TR 코드를 반환한다.
	 * 
	 * @return String
	 */
	public String getErrTRCode();
}
