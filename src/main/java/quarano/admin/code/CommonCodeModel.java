package quarano.admin.code;

import java.text.ParseException;

/**
 * One detail code within a group. findAll attaches it to the CommonCodeGroupModel whose group code
 * equals groupCode.
 */
public class CommonCodeModel extends quarano.base.dao.BaseModel {
    /** 그룹코드 */
    private String groupCode = "";
    /** 코드 */
    private String commonCode = "";
    /** 코드명 */
    private String commonName = "";
    /** 설명 */
    private String commonDesc = "";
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
    /** 분류 순서 */
    private String codeOrder;

    /**
     * Fields start as "" except codeOrder, which stays null until set.
     */
    public CommonCodeModel() {
        super();
    }

    public CommonCodeModel(String groupCode, String commonCode, String commonName, String commonDesc, String creUser,
            String creDate, String dscUser, String dscDate, String codeOrder) {
        // deleteYn is not a constructor argument, so it stays "" until setDeleteYn is called.
        this();
        this.groupCode = groupCode;
        this.commonCode = commonCode;
        this.commonName = commonName;
        this.commonDesc = commonDesc;
        this.creUser = creUser;
        this.creDate = creDate;
        this.dscUser = dscUser;
        this.dscDate = dscDate;
        this.codeOrder = codeOrder;
    }

    /**
     * @return groupCode
     */
    public String getGroupCode() {
        return groupCode;
    }

    /**
     * @return commonCode
     */
    public String getCommonCode() {
        return commonCode;
    }

    /**
     * @return commonName
     */
    public String getCommonName() {
        return commonName;
    }

    /**
     * @return commonDesc
     */
    public String getCommonDesc() {
        return commonDesc;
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
     * 분류 순서를 조회한다.
     * 
     * @return
     */
    public String getCodeOrder() {
        // Null on an instance built with the no-arg constructor until setCodeOrder is called.
        return this.codeOrder;
    }

    /**
     * @param String formatter
     * @return String 생성 일자 yyyyMMddHHmmss Format을 특정 formatter로 변환하여 반환
     */
    public String getCreDate(String formatter) throws ParseException {
        // Only a null date becomes a single space. Any other value, including the "" default, is
        // passed to DateHelper as yyyyMMddHHmmss.
        return this.getCreDate() != null
                ? quarano.base.util.DateHelper.format(this.getCreDate(), "yyyyMMddHHmmss", formatter)
                : " ";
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
     * @param String formatter
     * @return String 삭제 일자 yyyyMMddHHmmss Format을 특정 formatter로 변환하여 반환
     */
    public String getDscDate(String formatter) throws ParseException {
        // Same rule as getCreDate(String): null gives " ".
        return this.getDscDate() != null
                ? quarano.base.util.DateHelper.format(this.getDscDate(), "yyyyMMddHHmmss", formatter)
                : " ";
    }

    /**
     * 생성 또는 수정일자를 조회한다.
     * 
     * @param formatter
     * @return
     * @throws ParseException
     */
    public String getLastModifiedDate(String formatter) throws ParseException {
        String modified = this.getDscDate();
        if (modified != null && !modified.isEmpty()) {
            return this.getDscDate(formatter);
        } else {
            return this.getCreDate(formatter);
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
        // The check is case-sensitive, so only "Y" counts as deleted. Throws NullPointerException
        // if deleteYn was set to null.
        return deleteYn.equals("Y");
    }

    /**
     * @param groupCode 설정할 groupCode
     */
    public void setGroupCode(String groupCode) {
        // Changing groupCode after findAll has attached the model does not move it to another
        // group's list or map.
        this.groupCode = groupCode;
    }

    /**
     * @param commonCode 설정할 commonCode
     */
    public void setCommonCode(String commonCode) {
        this.commonCode = commonCode;
    }

    /**
     * @param commonName 설정할 commonName
     */
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    /**
     * @param commonDesc 설정할 commonDesc
     */
    public void setCommonDesc(String commonDesc) {
        this.commonDesc = commonDesc;
    }

    /**
     * @param creUser 설정할 creUser
     */
    public void setCreUser(String creUser) {
        this.creUser = creUser;
    }

    /**
     * @param creDate 설정할 creDate
     */
    public void setCreDate(String creDate) {
        this.creDate = creDate;
    }

    /**
     * @param dscUser 설정할 dscUser
     */
    public void setDscUser(String dscUser) {
        this.dscUser = dscUser;
    }

    /**
     * @param dscDate 설정할 dscDate
     */
    public void setDscDate(String dscDate) {
        this.dscDate = dscDate;
    }

    /**
     * @param deleteYn 설정할 deleteYn
     */
    public void setDeleteYn(String deleteYn) {
        this.deleteYn = deleteYn;
    }

    /**
     * 분류 순서를 설정한다.
     * 
     * @param codeOrder
     */
    public void setCodeOrder(String codeOrder) {
        this.codeOrder = codeOrder;
    }
}
