package quarano.admin.code;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One code group with its detail codes. CommonCodeGroupProfile.findAll fills commonCodeList and
 * commonCodeMap from the same rows. The list keeps every attached code, and the map indexes them
 * by common code.
 */
public class CommonCodeGroupModel extends quarano.base.dao.BaseModel {

	/** 그룹코드 */
	private String groupCode = "";

	/** 그룹명 */
	private String groupName = "";

	/** 설명 */
	private String groupDesc = "";

	/** 생성자 */
	private String creUser = "";

	/** 생성일자 : yyyyMMddHHmmss */
	private String creDate = "";

	/** 삭제자 */
	private String dscUser = "";

	/** 삭제일자 */
	private String dscDate = "";

	/** 삭제 여부 */
	private String deleteYn = "";

	/**
	 * CommonCodeModel 형의 분류 데이터 리스트
	 */
	private ArrayList commonCodeList = new ArrayList();

	/**
	 * HashMap 형의 분류 데이터 리스트
	 */
	private HashMap commonCodeMap = new HashMap();

	/**
	 * Constructor
	 */
	public CommonCodeGroupModel() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param groupCode
	 * @param groupName
	 * @param groupDesc
	 * @param creUser
	 * @param creDate
	 * @param dscUser
	 * @param dscDate
	 */
	public CommonCodeGroupModel(String groupCode, String groupName, String groupDesc, String creUser, String creDate, String dscUser, String dscDate) {
		// Every field starts as "" and both collections start empty. deleteYn is not a constructor
		// argument, so it stays "" until setDeleteYn is called.
		this();
		this.groupCode = groupCode;
		this.groupName = groupName;
		this.groupDesc = groupDesc;
		this.creUser = creUser;
		this.creDate = creDate;
		this.dscUser = dscUser;
		this.dscDate = dscDate;
	}

	/**
	 * @return groupCode
	 */
	public String getGroupCode() {
		return groupCode;
	}

	/**
	 * @return groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @return groupDesc
	 */
	public String getGroupDesc() {
		return groupDesc;
	}

	/**
	 * @return creUser
	 */
	public String getCreUser() {
		return creUser;
	}

	/**
	 * @return creDate
	 */
	public String getCreDate() {
		return creDate;
	}

	/**
	 * @param String
	 *            formatter
	 * @return String 생성 일자 yyyyMMddHHmmss Format을 특정 formatter로 변환하여 반환
	 */
	public String getCreDate(String formatter) throws ParseException {
		// Only a null date becomes a single space. Any other value, including the "" default, is
		// passed to DateHelper as yyyyMMddHHmmss.
		return getCreDate() != null ? quarano.base.util.DateHelper.format(getCreDate(), "yyyyMMddHHmmss", formatter) : " ";
	}

	/**
	 * @return dscUser
	 */
	public String getDscUser() {
		return dscUser;
	}

	/**
	 * @return dscDate
	 */
	public String getDscDate() {
		return dscDate;
	}

	/**
	 * @param String
	 *            formatter
	 * @return String 삭제 일자 yyyyMMddHHmmss Format을 특정 formatter로 변환하여 반환
	 */
	public String getDscDate(String formatter) throws ParseException {
		return getDscDate() != null ? quarano.base.util.DateHelper.format(getDscDate(), "yyyyMMddHHmmss", formatter) : " ";
	}

	/**
	 * 생성 또는 수정일자를 조회한다.
	 * 
	 * @param formatter
	 * @return
	 * @throws ParseException
	 */
	public String getLastModifiedDate(String formatter) throws ParseException {
		String modified = getDscDate();
		if (modified != null && modified.trim().length() > 0) {
			return getDscDate(formatter);
		} else {
			return getCreDate(formatter);
		}
	}

	/**
	 * @return deleteYn
	 */
	public String getDeleteYn() {
		return deleteYn;
	}

	/**
	 * 삭제 여부를 반환
	 */
	public boolean isDelete() {
		// The check is case-sensitive, so only "Y" counts as deleted and "" or "y" read as live.
		// Throws NullPointerException if deleteYn was set to null.
		return deleteYn.equals("Y");
	}

	/**
	 * CommonCodeModel 형의 분류 데이터 리스트
	 */
	public ArrayList getCommonCodeList() {
		// Returns the live list, not a copy; findAll appends to it directly.
		return commonCodeList;
	}

	/**
	 * HashMap 형의 분류 데이터 리스트
	 */
	public HashMap getCommonCodeMap() {
		// Returns the live map, not a copy; findAll puts codes into it directly.
		return commonCodeMap;
	}

	/**
	 * @return CommonCodeModel
	 */
	public CommonCodeModel getCommonCodeModel(String code) {
		// Returns null when the code is not attached to this group.
		return (CommonCodeModel) commonCodeMap.get(code);
	}

	/**
	 * @param groupCode
	 *            설정할 groupCode
	 */
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	/**
	 * @param groupName
	 *            설정할 groupName
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @param groupDesc
	 *            설정할 groupDesc
	 */
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	/**
	 * @param creUser
	 *            설정할 creUser
	 */
	public void setCreUser(String creUser) {
		this.creUser = creUser;
	}

	/**
	 * @param creDate
	 *            설정할 creDate
	 */
	public void setCreDate(String creDate) {
		this.creDate = creDate;
	}

	/**
	 * @param dscUser
	 *            설정할 dscUser
	 */
	public void setDscUser(String dscUser) {
		this.dscUser = dscUser;
	}

	/**
	 * @param dscDate
	 *            설정할 dscDate
	 */
	public void setDscDate(String dscDate) {
		this.dscDate = dscDate;
	}

	/**
	 * @param deleteYn
	 *            설정할 deleteYn
	 */
	public void setDeleteYn(String deleteYn) {
		this.deleteYn = deleteYn;
	}

	/**
	 * CommonCodeModel 형의 분류 데이터 리스트
	 * 
	 * @param codes
	 *            설정할 codes
	 */
	public void setCommonCodeList(ArrayList codes) {
		// Replaces only the list; the map is not updated, so callers must keep the two in step.
		this.commonCodeList = codes;
	}

	/**
	 * HashMap 형의 분류 데이터 리스트
	 * 
	 * @param codeMap
	 *            설정할 codeMap
	 */
	public void setCommonCodeMap(HashMap codeMap) {
		// Replaces only the map; getCommonCodeModel reads from this map, never from the list.
		this.commonCodeMap = codeMap;
	}

	/**
	 * 조회된 data 수
	 */
	int m_totalRows;

	/**
	 * 조회된 전체 row 수를 반환
	 * 
	 * @return int 조회된 전체 row 수
	 */
	public int getTotalRows() {
		// findByCondition stores the number of matching groups on every model it returns, so any
		// element carries the total.
		return m_totalRows;
	}

	/**
	 * 조회된 전체 row 수를 설정
	 * 
	 * @param totalRows
	 */
	public void setTotalRows(int totalRows) {
		m_totalRows = totalRows;
	}
}
