package quarano.base.record;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import quarano.base.util.quaraNoMessageCode;

/**
 * JDTORecord를 Map 을 이용해 구현
 * 
 */
public class JDTORecordImplMap implements JDTORecord {
	/**
	 * 레코드 이름
	 */
	private String name = null;
	/**
	 * 필드들과 RecordSet들의 컬렉션 자료구조
	 */
	private Map map = null;

	/**
	 * 본 레코드가 가지고 있는 필드들의 이름 컬렉션
	 */
	private Object[] fieldNames = null;

	/**
	 * 컨스트럭터. 주어진 맵으로부터 새 레코드를 만든다.
	 */
	public JDTORecordImplMap(Map map) {
		// The caller's map becomes the backing map without a copy, and its result code is
		// overwritten with "0000".
		this.map = map;
		this.setResultCode(this.getNormalResultCode());
	}

	/**
	 * 컨스트럭터. HTML Form 데이터로부터 새 레코드를 만든다.
	 */
	public JDTORecordImplMap(HttpServletRequest request) throws JDTOException {
		map = new HashMap();
		String key;

		// Goes through addField, so a request parameter named with the _JDTO_ prefix aborts
		// construction with JDTOException.
		Enumeration e = request.getParameterNames();
		// 파라미터로 전송된 값만 가져옴.
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			// getParameter keeps only the first value of a multi-valued parameter.
			addField(key, request.getParameter(key));
		}

		this.setResultCode(this.getNormalResultCode());
	}

	/**
	 * 컨스트럭터. RecordSet을 하나 담은 새 레코드를 만든다.
	 */
	public JDTORecordImplMap(String rsetName, ResultSet rset)
			throws JDTOException {
		map = new HashMap();
		JDTORecordSet recordSet = new JDTORecordSetImplList(rsetName, rset);
		this.setField(rsetName, recordSet);
		this.setResultCode(this.getNormalResultCode());
	}

	/**
	 * 기본 생성자
	 */
	public JDTORecordImplMap() {
		// No result code is set here, so hasError returns true until setResultCode is called.
		map = new HashMap();
	}

	/**
	 * 기본 결과코드를 세팅한채 JDTORcord 오브젝트 생성
	 * 
	 * @param
	 * @return
	 */
	public JDTORecordImplMap(String defaultResultCode) {
		map = new HashMap();
		this.setResultCode(defaultResultCode);
	}

	/**
	 * 요청사용자 ID 세팅
	 */
	public void setActiveUserId(String activeUserId) {
		map.put(JDTO_SYSTEM_FIELD_NAME_PREFIX + "ACTIVE_USER_ID", activeUserId);
	}

	/**
	 * 요청사용자 ID 반환
	 */
	public String getActiveUserId() {
		return this
				.getFieldString(JDTO_SYSTEM_FIELD_NAME_PREFIX + "ACTIVE_USER_ID");
	}

	/**
	 * 요청사용자 등록번호를 세팅
	 */
	public void setActiveUserRegNo(String activeUserRegNo) {
		map
				.put(JDTO_SYSTEM_FIELD_NAME_PREFIX + "ACTIVE_USER_REG_NO",
						activeUserRegNo);
	}

	/**
	 * 요청사용자 등록번호 반환
	 */
	public String getActiveUserRegNo() {
		return this
				.getFieldString(JDTO_SYSTEM_FIELD_NAME_PREFIX + "ACTIVE_USER_REG_NO");
	}

	/**
	 * UUID 반환
	 */
	public String getRequestUUID() {
		return this
				.getFieldString(REQUEST_UUID_FIELD_NAME);
	}

	/**
	 * 요청레코드에 있는 UUID를 이 레코드로 복사
	 */
	public void setRequestUUID(JDTORecord inRecord) throws JDTOException {
		String uuid = inRecord.getRequestUUID();
		// A null or blank UUID on the source record throws instead of leaving this record without
		// one.
		if ((uuid != null) && (!uuid.trim().equals(""))) {
			this.setRequestUUID(uuid);
		} else {
			throw new JDTOException(
					quaraNoMessageCode
							.getString("QUARANO.RECORD.setRequestUUID.001"));
		}
	}

	/**
	 * UUID 세팅 값이 있으면 에러 발생
	 */
	public void setRequestUUID(String originalUUID) throws JDTOException {
		// Write-once: any existing value, even an identical one, throws.
		if (this.getRequestUUID() != null) {
			throw new JDTOException(
					quaraNoMessageCode
							.getString("QUARANO.RECORD.setRequestUUID.002"));
		}
		map.put(REQUEST_UUID_FIELD_NAME, originalUUID);
	}

	/**
	 * 거래이름(CODE) 반환
	 */
	public String getTaskCode() {
		return this.getFieldString(TASK_CODE);
	}

	/**
	 * 거래이름(CODE) 세팅
	 */
	public void setTaskCode(String taskCode) {
		map.put(TASK_CODE, taskCode);
	}

	/**
	 * 레코드 이름을 반환
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 필드의 이름으로 데이터 반환하는 값은 오브젝트의 toString값(String)으로
	 */
	public String getFieldString(String fieldName) {
		String retVal = null;
		// Absent keys and keys mapped to null both give null. Other values go through toString, so
		// a record set field returns its string form.
		if (map.get(fieldName) != null) {
			retVal = map.get(fieldName).toString();
		}
		return retVal;
	}

	/**
	 * 필드의 이름으로 데이터(Object) 반환
	 * 
	 * @exception JDTOException
	 */
	public Object getField(String fieldName) throws JDTOException {
		return map.get(fieldName);

	}

	/**
	 * 필드의 이름으로 int 값 반환
	 */
	public int getFieldInt(String fieldName) throws JDTOException {
		// A missing field throws instead of defaulting to 0. A value with surrounding spaces, such
		// as "12 ", also throws, because parseInt does not trim.
		Object obj = map.get(fieldName);
		if (obj == null) {
			throw new JDTOException(fieldName
					+ " "
					+ quaraNoMessageCode
							.getString("QUARANO.RECORD.getFieldInt.002") + " "
					+ fieldName);

		}
		String temp = null;
		try {
			temp = obj.toString();
			return Integer.parseInt(temp);
		} catch (Exception e) {
			throw new JDTOException(fieldName
					+ " "
					+ quaraNoMessageCode
							.getString("QUARANO.RECORD.getFieldInt.001") + " "
					+ temp);
		}
	}

	/**
	 * 필드의 이름으로 int 값 반환 없으면 기본적으로 지정한 int 값반환
	 */
	public int getFieldInt(String fieldName, int defaultInt)
			throws JDTOException {
		Object obj = map.get(fieldName);
		int retVal = 0;
		try {
			// Only absence falls back to defaultInt; a present non-numeric value still throws.
			if (obj != null) {
				retVal = Integer.parseInt(obj.toString());
			} else {
				retVal = defaultInt;
			}
			return retVal;
		} catch (Exception e) {
			throw new JDTOException(fieldName
					+ " "
					+ quaraNoMessageCode
							.getString("QUARANO.RECORD.getFieldInt.001") + " "
					+ obj);
		}
	}

	/**
	 * 필드의 이름으로 byte[] 값 반환
	 */
	public byte[] getFieldBytes(String fieldName) throws JDTOException {
		Object obj = map.get(fieldName);
		byte[] retVal = null;
		try {
			if (obj != null) {
				// getBytes uses the platform default charset, so the bytes for non-ASCII text
				// depend on the JVM.
				retVal = obj.toString().getBytes();
			}
			return retVal;
		} catch (Exception e) {
			throw new JDTOException(fieldName
					+ " "
					+ quaraNoMessageCode
							.getString("QUARANO.RECORD.getFieldBytes.001") + " "
					+ obj);
		}
	}

	/**
	 * 필드의 이름으로 byte[] 값 반환 없으면 기본적으로 지정한 byte[] 값반환
	 */
	public byte[] getFieldBytes(String fieldName, byte[] defaultByte)
			throws JDTOException {
		Object obj = map.get(fieldName);
		byte[] retVal = null;
		try {
			if (obj != null) {
				retVal = obj.toString().getBytes();
			} else {
				retVal = defaultByte;
			}
			return retVal;
		} catch (Exception e) {
			throw new JDTOException(fieldName
					+ " "
					+ quaraNoMessageCode
							.getString("QUARANO.RECORD.getFieldBytes.001") + " "
					+ obj);
		}
	}

	/**
	 * 이름으로 레코드셋을 반환한다. List 로 저장된 경우 레코드셋으로 변환하여 다시 저장한다.
	 */
	public JDTORecordSet getRecordSet(String recordSetName)
			throws JDTOException {
		// A List stored here is wrapped once and written back, so later calls return that same
		// record set.
		Object obj = map.get(recordSetName);
		if (obj == null)
			return null;
		if (obj instanceof JDTORecordSet) {
			return (JDTORecordSet) obj;
		} else if (obj instanceof List) {
			JDTORecordSetImplList recordSet = new JDTORecordSetImplList(
					(List) obj);
			map.put(recordSetName, recordSet);
			return recordSet;
		}
		throw new JDTOException(quaraNoMessageCode
				.getString("QUARANO.RECORD.getRecordSet.001")
				+ " "
				+ recordSetName);
	}

	/**
	 * 필드를 세팅한다.
	 */
	public void setField(String fieldName, Object value) throws JDTOException {
		// Names starting with _JDTO_ are reserved for system fields written by the dedicated
		// setters; both setField and addField refuse them.
		if (!fieldName.startsWith(JDTO_SYSTEM_FIELD_NAME_PREFIX)) {
			map.put(fieldName, value);
			return;
		} else {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.setField.001"));
		}
	}

	/**
	 * 필드를 추가한다. 동일한 이름의 필드가 있으면 에러
	 */
	public void addField(String fieldName, Object value) throws JDTOException {
		// An existing key mapped to null counts as absent and may be replaced.
		if (map.get(fieldName) != null) {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.addField.001")
					+ " " + fieldName);
		}
		if (!fieldName.startsWith(JDTO_SYSTEM_FIELD_NAME_PREFIX)) {
			map.put(fieldName, value);
			return;
		} else {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.setField.001"));
		}
	}

	/**
	 * 본 레코드에 에러가 있는지 반환한다.
	 */
	public boolean hasError() {
		// Any code other than "0000", null included, counts as an error.
		if (JDTORecord.NORMAL_RESULT_VALUE.equals(this.getResultCode()))
			return false;
		return true;
	}

	/**
	 * 레코드의 결과 코드를 반환한다.
	 */
	public String getResultCode() {
		String orgResultCode = (String) map.get(RESULT_CODE_FIELD_NAME);

		// Form "\t<TR code>\t<result code>". Example "\tAB12\t9999": substring(1).indexOf("\t") is
		// 4, so the result starts at index 6 and is "9999". With no second tab, indexOf gives -1,
		// and everything after the leading tab is returned.
		if ((orgResultCode != null) && orgResultCode.startsWith("\t")) {
			return orgResultCode
					.substring(orgResultCode.substring(1).indexOf("\t") + 2);
		} else {
			return orgResultCode;
		}
	}

	/**
	 * 레코드의 결과 코드를 세팅한다.
	 */
	public void setResultCode(String resultCode) {
		map.put(RESULT_CODE_FIELD_NAME, resultCode);
	}

	/**
	 * 정상 코드를 반환한다.
	 */
	public String getNormalResultCode() {
		return NORMAL_RESULT_VALUE;
	}

	/**
	 * 결과 코드의 필드 명을 반환한다.
	 */
	public String getResultCodeFieldName() {
		return RESULT_CODE_FIELD_NAME;
	}

	/**
	 * 레코드의 결과 메시지를 반환한다.
	 */
	public String getResultMsg() {
		return (String) map.get(RESULT_MSG_FIELD_NAME);
	}

	/**
	 * 레코드의 결과 메시지를 세팅한다.
	 */
	public void setResultMsg(String resultMsg) {
		map.put(RESULT_MSG_FIELD_NAME, resultMsg);
	}

	/**
	 * 결과 메시지의 필드 명을 반환한다.
	 */
	public String getResultMsgFieldName() {
		return RESULT_MSG_FIELD_NAME;
	}

	/**
	 * 현재 레코드의 필드 이름을 Iterator로 반환.
	 */
	public Iterator iterateName() throws JDTOException {
		return map.keySet().iterator();
	}

	/**
	 * 기반 Map 객체를 반환한다.
	 */
	public Map getMap() {
		// The live backing map is returned; writes through it skip the _JDTO_ prefix check and the
		// duplicate check.
		return map;
	}

	/**
	 * 본 레코드에 다른 레코드를 추가한다. 추가되려는 원소의 이름이 이미 존재할경우 에러
	 * 
	 * @param record
	 *            본 레코드에 추가될 레코드
	 */
	public void addRecord(JDTORecord record) throws JDTOException {
		if (record == null) {
			return; // 추가될 레코드가 널이면 본 레코드는 변화가 없다.
		}
		// All keys are checked before putAll, so a clash leaves this record unchanged. System
		// fields (_JDTO_ names, such as the result code) are not added, as addField refuses them,
		// so this record keeps its own.
		Map added = new HashMap(record.getMap());
		Iterator iter = added.keySet().iterator();
		String fieldName = null;
		// 동일한 이름이 있는지 먼저 체크 후 없으면 추가된다.
		while (iter.hasNext()) {
			fieldName = (String) iter.next();
			if (fieldName.startsWith(JDTO_SYSTEM_FIELD_NAME_PREFIX)) {
				iter.remove();
			} else if (map.get(fieldName) != null) {
				throw new JDTOException(quaraNoMessageCode
						.getString("QUARANO.RECORD.addField.001"));
			}
		}
		map.putAll(added);
	}

	/**
	 * 본 레코드에 다른 레코드를 세팅한다. 세팅되려는 원소의 이름이 이미 존재할경우 기존의 val.을 변화
	 * 
	 * @param record
	 *            본 레코드에 세팅될 레코드
	 */
	public void setRecord(JDTORecord record) {
		// Overwrites matching keys, system fields included, since putAll bypasses the prefix check
		// in setField.
		map.putAll(record.getMap());
	}

	/**
	 * 레코드에 포함된 Field 이름을 Object의 배열로 반환한다.
	 */
	public Object[] getFieldNames() {
		return map.keySet().toArray();
	}

	/**
	 * 본 레코드에 레코드셋을 추가한다. 추가되려는 이름으로 이미 레코드셋이 추가되어 있다면 에러
	 */
	public void addRecordSet(String rsetName, JDTORecordSet recordSet)
			throws JDTOException {
		// A null record set is ignored rather than stored.
		if (recordSet == null) {
			return; // 추가될 레코드가 널이면 본 레코드는 변화가 없다.
		}
		if (map.get(rsetName) != null) {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.addField.001"));
		}
		map.put(rsetName, recordSet);
	}

	/**
	 * 본 레코드에 레코드셋을 세팅한다.
	 */
	public void setRecordSet(String rsetName, JDTORecordSet recordSet) {
		map.put(rsetName, recordSet);
	}

	/**
	 * 본 레코드에 레코드셋을 추가한다. 추가되려는 이름으로 이미 레코드셋이 추가되어 있다면 에러
	 */
	public void addRecordSet(JDTORecordSet recordSet) throws JDTOException {
		if (recordSet == null) {
			return; // 추가될 레코드가 널이면 본 레코드는 변화가 없다.
		}
		String rsetName = null;
		rsetName = recordSet.getName();

		if ((rsetName == null) || (rsetName.equals(""))) {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.addRecordSet.001"));
		}

		if (map.get(rsetName) != null) {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.addField.001"));
		}
		map.put(rsetName, recordSet);
	}

	/**
	 * 본 레코드에 레코드셋을 세팅한다.
	 */
	public void setRecordSet(JDTORecordSet recordSet) throws JDTOException {
		String rsetName = null;
		rsetName = recordSet.getName();
		if ((rsetName == null) || (rsetName.equals(""))) {
			throw new JDTOException(quaraNoMessageCode
					.getString("QUARANO.RECORD.addRecordSet.001"));
		}
		map.put(rsetName, recordSet);
	}

	/**
	 * 레코드내의 Map & RecordSet 의 중첩구조를 Map & List 로 반환
	 * 
	 */
	public Map getXMPMap() throws JDTOException {
		String key = null;
		// Copying first keeps the replacement of record sets by lists from touching this record's
		// own map.
		Map xmpMap = new HashMap();
		Iterator ite = this.map.keySet().iterator();

		while (ite.hasNext()) {
			key = (String) ite.next();
			xmpMap.put(key, this.map.get(key));
		}

		// Putting to an existing key is not a structural change, so replacing values while
		// iterating keySet does not throw ConcurrentModificationException.
		ite = xmpMap.keySet().iterator();
		Object tmpObj = null;
		while (ite.hasNext()) {
			key = (String) ite.next();
			tmpObj = xmpMap.get(key);
			if (tmpObj instanceof JDTORecordSet) {
				// toList must return a LinkedList for this cast, and each element must be a
				// JDTORecord. The clone keeps the record set's own list from being overwritten by
				// the nested maps.
				List tmpRsetList = (List) (((LinkedList) ((JDTORecordSet) tmpObj)
						.toList()).clone());
				JDTORecord tmpRecord = null;
				for (int k = 0; k < tmpRsetList.size(); k++) {
					tmpRecord = (JDTORecord) tmpRsetList.get(k);
					tmpRsetList.set(k, tmpRecord.getXMPMap());
				}
				xmpMap.put(key, tmpRsetList);
			}
		}
		return xmpMap;
	}

	/**
	 * toString() 포맷: Map의 toString() 메소드를 이용
	 */
	public String toString() {
		return this.map.toString();
	}

	/**
	 * 본 레코드에 포함되어 있는 필드수를 반환
	 */
	public int size() {
		return this.map.size();
	}

	/**
	 * 요청자의 IP를 세팅
	 */
	public void setRequestUserIp(String userIp) {
		map.put(this.REQUEST_USERIP_FIELD_NAME, userIp);
	}

	/**
	 * 요청자의 IP를 반환
	 */
	public String getRequestUserIp() {
		return (String) map.get(this.REQUEST_USERIP_FIELD_NAME);
	}

	/**
	 * 본 레코드를 복사해서 새로운 레코드를 반환한다.
	 */
	public Object clone() {
		Map clonedMap = null;
		// Shallow copy: field values and record sets stay shared with the original. The cast needs
		// a HashMap backing map. The Map constructor then resets the result code to "0000", so an
		// error code is not carried over.
		clonedMap = (Map) ((HashMap) map).clone();
		return new JDTORecordImplMap(clonedMap);
	}

	/**
	 * 오류 TR 코드 가져오기
	 * 
	 * @return String
	 * 
	 */
	public String getErrTRCode() {
		String orgResultCode = (String) map.get(RESULT_CODE_FIELD_NAME);

		if ((orgResultCode != null) && orgResultCode.startsWith("\t")) {
			// Returns the part between the two tabs: "\tAB12\t9999" gives "AB12". A code without a
			// leading tab, or without a second tab, gives null.
			int end = orgResultCode.indexOf("\t", 1);
			if (end < 0) {
				return null;
			}
			return orgResultCode.substring(1, end);
		} else {
			return null;
		}
	}
}
