package quarano.base.domain.dao;

import java.text.ParseException;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;

/**
 * 업무 도메인 정보를 관리하는 모델 객체.
 * 업무 아이디, 업무명, URL, 최대 사용자 수, 생성일시, 생성자ID, 수정일시,
 * 수정자ID, 비고.
 *
 */
public class DomainInfoModel extends BaseModel {
    
    public String sSiteID; // 업무 아이디.
    public String sSiteName; // 업무명.
    public String sSiteURL;  // URL.
    /**
     * Defaults to 0 when a constructor without it is used; update always writes this value, so 0
     * then replaces the stored count.
     */
    public int iMaxUser; // 최대 사용자 수.
    public String sCreateUser; // 생성자 ID.
    /**
     * Stored raw as yyyyMMddHHmmss; getCreateDate returns a reformatted display string, not this
     * raw form.
     */
    public String sCreateDate; // 생성일시. yyyyMMddHHmmss
    public String sModifyUser; // 수정자 ID.
    public String sModifyDate; // 수정일시.
    public String sNote; // 비고.
    
    /**
     * These three fields are columns 9 to 11 of the stored row; their getters return null as is,
     * unlike the getters above.
     */
    public String sLoggingType;
    public String sLogLevel;
    public String sLogLocation;
    
    /**
     * 모델 객체를 생성한다.
     */
    public DomainInfoModel() {
    }
    
    /**
     * 모델 객체를 생성한다.
     * 
     * @param sSiteID 업무아이디.
     * @param sSiteName 업무명.
     */
    public DomainInfoModel(String sSiteID, String sSiteName) {
        this();
        this.sSiteID = sSiteID;
        this.sSiteName = sSiteName;
    }
    
    /**
     * Leaves both date fields unset, so insert and update fill them with their own fallback
     * values.
     */
    public DomainInfoModel(String sSiteID, String sSiteName, String sSiteURL, int iMaxUser,
            String sCreateUser, String sModifyUser, String sNote) {
        this();
        this.sSiteID = sSiteID;
        this.sSiteName = sSiteName;
        this.sSiteURL = sSiteURL;
        this.iMaxUser = iMaxUser;
        this.sCreateUser = sCreateUser;
        this.sModifyUser = sModifyUser;
        this.sNote = sNote;
    }
    /**
     * 모델 객체를 생성한다.
     * 
     * @param sSiteID 업무아이디.
     * @param sSiteName 업무명.
     * @param sSiteURL URL.
     * @param iMaxUser 최대사용자 수.
     * @param sCreateUser 생성자ID.
     * @param sCreateDate 생성일시.
     * @param sModifyUser 수정자ID.
     * @param sModifyDate 수정일시.
     * @param sNote 비고.
     */
    public DomainInfoModel(String sSiteID, String sSiteName, String sSiteURL, int iMaxUser,
            String sCreateUser, String sCreateDate, 
            String sModifyUser, String sModifyDate, String sNote) {
        this();
        this.sSiteID = sSiteID;
        this.sSiteName = sSiteName;
        this.sSiteURL = sSiteURL;
        this.iMaxUser = iMaxUser;
        this.sCreateUser = sCreateUser;
        this.sCreateDate = sCreateDate;
        this.sModifyUser = sModifyUser;
        this.sModifyDate = sModifyDate;
        this.sNote = sNote;
    }
    
    public DomainInfoModel(String sSiteID, String sSiteName, String sSiteURL, int iMaxUser,
            String sCreateUser, String sModifyUser, String sNote, String sLoggingType, String sLogLevel, String sLogLocation) {
        this();
        this.sSiteID = sSiteID;
        this.sSiteName = sSiteName;
        this.sSiteURL = sSiteURL;
        this.iMaxUser = iMaxUser;
        this.sCreateUser = sCreateUser;
        this.sModifyUser = sModifyUser;
        this.sNote = sNote;
        this.sLoggingType = sLoggingType;
        this.sLogLevel = sLogLevel;
        this.sLogLocation = sLogLocation;
    }
    
    /**
     * 최대 사용자 수를 반환한다.
     * 
     * @return 최대 사용자 수.
     */
    public int getMaxUser() {
        return iMaxUser;
    }
    
    /**
     * 생성일시를 반환한다.
     * 
     * @return 생성일시.
     */
    public String getCreateDate() {
        // An unparseable value yields an empty string instead of an exception.
        try {
            return DateHelper.format(sCreateDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
        }
        catch (ParseException e) {
            return "";
        }
    }
    
    /**
     * 생성자ID를 반환한다.
     * 
     * @return 생성자ID.
     */
    public String getCreateUser() {
        // A null field comes back as the empty default, so callers need no null check.
        return StringHelper.nvl(sCreateUser, "");
    }
    
    /**
     * 수정일시를 반환한다.
     * 
     * @return 수정일시.
     */
    public String getModifyDate() {
        try {
            return DateHelper.format(sModifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
        }
        catch (ParseException e) {
            return "";
        }
    }
    
    /**
     * 수정자ID를 반환한다.
     * 
     * @return 수정자ID.
     */
    public String getModifyUser() {
        return StringHelper.nvl(sModifyUser, "");
    }
    
    /**
     * 비고를 반환한다.
     * 
     * @return 비고.
     */
    public String getNote() {
        return StringHelper.nvl(sNote, "");
    }
    
    /**
     * 업무아이디를 반환한다.
     * 
     * @return 업무아이디.
     */
    public String getSiteID() {
        return StringHelper.nvl(sSiteID, "");
    }
    
    /**
     * 업무명을 반환한다.
     * 
     * @return 업무명.
     */
    public String getSiteName() {
        return StringHelper.nvl(sSiteName, "");
    }
    
    /**
     * URL를 반환한다.
     * 
     * @return URL.
     */
    public String getSiteURL() {
        return StringHelper.nvl(sSiteURL, "");
    }


    /**
     * Row count kept beside the stored columns; no stored column maps to it.
     */
    int m_totalRows;
    public int getTotalRows()
    {
        return m_totalRows;
    }
    public void setTotalRows(int totalRows)
    {
        this.m_totalRows = totalRows;
    }
    
    
    public void setLoggingType(String loggingType) {
        sLoggingType = loggingType;
    }
    
    public String getLoggingType() {
        return sLoggingType;
    }
    
    public void setLogLevel(String logLevel) {
        sLogLevel = logLevel;
    }
    
    public String getLogLevel() {
        return sLogLevel;
    }
    
    public void setLogLocation(String loc) {
        sLogLocation = loc;
    }
    
    public String getLogLocation() {
        return sLogLocation;
    }
}
