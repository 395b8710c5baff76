/*
 * Holds one admin user's account record as strings, plus three in-memory collections used for
 * authorization checks. The constructors fill different subsets of fields, and each one first runs
 * the no-argument constructor, so the group-role map, menu map and rule list start empty rather
 * than null. Date getters that take a formatter reformat stored compact timestamps, and
 * getLastModifiedDate prefers the modification date over the creation date. The isAuthorized
 * overloads either test a menu number against the menu map's keys or ask the AdminRuleManager
 * singleton about each rule number in the user's rule list, stopping at the first grant.
 */
package quarano.admin.auth.user.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import quarano.admin.auth.rule.AdminRuleManager;
import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;

/**
 * Customized Value Object for the AdminUser
 */
public class AdminUserModel extends BaseModel {
    /**
     * Fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String m_id;
    String m_name;
    String m_pwd;
    String m_email;
    String m_ip;
    String m_empno;
    String m_socno;
    String m_duty;
    String m_dept;
    String m_corp_phone;
    String m_home_phone;
    String m_mobile_phone;
    String m_inline_phone;
    String m_lastlogin;
    String m_cre_user;
    String m_cre_date;
    String m_dsc_user;
    String m_dsc_date;
    String m_group_id;
    String m_isactive;
    String m_upd_gubun;
    String m_last_use_ip;
    String m_passwd_date;
    String m_old_passwd;
    /**
     * An int, so it defaults to 0 under every constructor until setPasswdLockCnt is called.
     */
    int m_passwd_lock_cnt;
    String delete_yn;
    String m_upd_gubun_name;
    /**
     * Maps a group id to a list of role ids. getUserRoleIds casts each value to ArrayList, and
     * hasGroupId and getGroupRoleIds work on the keys.
     */
    HashMap m_groupRole;
    /**
     * Keys are menu numbers in string form, because isAuthorized(int) looks them up with
     * String.valueOf. The values are never read in this class.
     */
    HashMap m_userMenuMap;
    /**
     * Holds rule numbers. Every isAuthorized overload casts each element to String, so an element
     * of any other type throws ClassCastException.
     */
    ArrayList m_userRuleList;
    String svnId;
    String svnPwd;

    /**
     * Paging total carried along with the record. Nothing in this class computes it.
     */
    int m_totalRows;

    public String getSvnId() {
        return svnId;
    }

    public void setSvnId(String svnId) {
        this.svnId = svnId;
    }

    public String getSvnPwd() {
        return svnPwd;
    }

    public void setSvnPwd(String svnPwd) {
        this.svnPwd = svnPwd;
    }

    /**
     * Creates the three collections. Every other constructor calls this() first, so the
     * authorization lookups never meet null unless a setter later stores null.
     */
    public AdminUserModel() {
        m_groupRole = new HashMap();
        m_userMenuMap = new HashMap();
        m_userRuleList = new ArrayList();
    }

    /**
     * Fills the main account fields. The last-use IP, password date, old password, update kind and
     * delete flag stay null, and the lock count stays 0.
     */
    public AdminUserModel(String id, String name, String ip, String pwd, String email,
                          String empno, String socno, String duty, String dept,
                          String corp_phone, String home_phone, String mobile_phone,
                          String inline_phone, String lastlogin,
                          String cre_user, String cre_date, String dsc_user,
                          String dsc_date, String group_id, String isactive) {
        this();
        m_id = id;
        m_name = name;
        m_ip = ip;
        m_pwd = pwd;
        m_email = email;
        m_empno = empno;
        m_socno = socno;
        m_duty = duty;
        m_dept = dept;
        m_corp_phone = corp_phone;
        m_home_phone = home_phone;
        m_mobile_phone = mobile_phone;
        m_inline_phone = inline_phone;
        m_lastlogin = lastlogin;
        m_cre_user = cre_user;
        m_cre_date = cre_date;
        m_dsc_user = dsc_user;
        m_dsc_date = dsc_date;
        m_group_id = group_id;
        m_isactive = isactive;
    }

    /**
     * Same as the twenty-argument form, but also records the last-use IP.
     */
    public AdminUserModel(String id, String name, String ip, String pwd, String email,
                          String empno, String socno, String duty, String dept,
                          String corp_phone, String home_phone, String mobile_phone,
                          String inline_phone, String lastlogin,
                          String cre_user, String cre_date, String dsc_user,
                          String dsc_date, String group_id, String isactive,
                          String last_use_ip) {
        this();
        m_id = id;
        m_name = name;
        m_ip = ip;
        m_pwd = pwd;
        m_email = email;
        m_empno = empno;
        m_socno = socno;
        m_duty = duty;
        m_dept = dept;

        m_corp_phone = corp_phone;
        m_home_phone = home_phone;
        m_mobile_phone = mobile_phone;
        m_inline_phone = inline_phone;

        m_lastlogin = lastlogin;
        m_cre_user = cre_user;
        m_cre_date = cre_date;
        m_dsc_user = dsc_user;
        m_dsc_date = dsc_date;
        m_group_id = group_id;
        m_isactive = isactive;
        m_last_use_ip = last_use_ip;
    }

    /**
     * Short form that sets only identity, contact, last login and active flag. The password, group
     * id and phone fields stay null.
     */
    public AdminUserModel(String id, String name, String ip, String email,
                          String lastlogin, String isactive) {
        this();
        m_id = id;
        m_name = name;
        m_ip = ip;
        m_email = email;
        m_lastlogin = lastlogin;
        m_isactive = isactive;
    }

    /**
     * Short form that also records the group id.
     */
    public AdminUserModel(String id, String name, String ip, String email,
                          String lastlogin, String groupId, String isactive) {
        this();
        m_id = id;
        m_name = name;
        m_ip = ip;
        m_email = email;
        m_lastlogin = lastlogin;
        m_group_id = groupId;
        m_isactive = isactive;
    }


    public void setId(String id) {
        m_id = id;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setDscDate(String dsc_date) {
        m_dsc_date = dsc_date;
    }

    public void setDscUser(String dsc_user) {
        m_dsc_user = dsc_user;
    }

    public void setUpdGubun(String upd_gubun) {
        m_upd_gubun = upd_gubun;
    }

    public void setIp(String ip) {
        m_ip = ip;
    }

    public void setEmail(String email) {
        m_email = email;
    }

    public void setEmpNo(String empno) {
        m_empno = empno;
    }

    public void setIsActive(String isactive) {
        m_isactive = isactive;
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getPwd() {
        return m_pwd;
    }

    public String getEmail() {
        return m_email;
    }

    public String getIp() {
        return m_ip;
    }

    public String getEmpNo() {
        return m_empno;
    }

    public String getIsActive() {
        return m_isactive;
    }

    public String getSocNo() {
        return m_socno;
    }

    public String getDuty() {
        return m_duty;
    }

    public String getDept() {
        return m_dept;
    }

    public String getCorpPhone() {
        return m_corp_phone;
    }

    public String getHomePhone() {
        return m_home_phone;
    }

    public String getMobilePhone() {
        return m_mobile_phone;
    }

    public String getInlinePhone() {
        return m_inline_phone;
    }

    public String getLastLogin() {
        return m_lastlogin;
    }

    public void setLastLogin(String lastlogin) {
        m_lastlogin = lastlogin;
    }

    public void setLastUseIp(String last_use_ip) {
        m_last_use_ip = last_use_ip;
    }

    public String getLastUseIp() {
        return m_last_use_ip;
    }

    public void setPasswd(String pwd) {
        m_pwd = pwd;
    }

    public void setPasswdDate(String passwd_date) {
        m_passwd_date = passwd_date;
    }

    public String getPasswdDate() {
        return m_passwd_date;
    }

    public void setPasswdLockCnt(int passwd_lock_cnt) {
        m_passwd_lock_cnt = passwd_lock_cnt;
    }

    public int getPasswdLockCnt() {
        return m_passwd_lock_cnt;
    }

    public void setOldPasswd(String old_passwd) {
        m_old_passwd = old_passwd;
    }

    public String getOldPasswd() {
        return m_old_passwd;
    }

    /**
     * The stored last login is parsed with the eight-digit yyyyMMdd pattern, unlike the
     * fourteen-digit creation and modification dates. When it is unset, the result is a single
     * space rather than null. Any ParseException from DateHelper.format reaches the caller.
     */
    public String getLastLogin(String formatter) throws ParseException {
        return (getLastLogin() != null) ?
        DateHelper.format(getLastLogin(),
            "yyyyMMdd", formatter) : " ";
    }

    public String getCreUser() {
        return m_cre_user;
    }

    public String getCreDate() {
        return m_cre_date;
    }

    /**
     * Creation dates are parsed as yyyyMMddHHmmss. When the value is unset, a single space is
     * returned.
     */
    public String getCreDate(String formatter)
        throws ParseException {
        return (getCreDate() != null) ?
        DateHelper.format(getCreDate(),
            "yyyyMMddHHmmss", formatter) : " ";
    }

    public String getDscUser() {
        return m_dsc_user;
    }

    public String getDscDate() {
        return m_dsc_date;
    }

    public String getUpdGubun() {
        return m_upd_gubun;
    }

    /**
     * Uses the argument, not the m_upd_gubun field, and only its first character counts. For
     * example, "C" gives Create, "D" gives Delete, "P" gives ChangePW, and "U" or any other letter
     * gives Modify. Null is first passed through StringHelper.nvl with "U" as the fallback. If an
     * empty string reaches charAt(0), it throws StringIndexOutOfBoundsException.
     */
    public String getUpdName(String upd_gubun)
    {
        upd_gubun = StringHelper.nvl(upd_gubun, "U");

        switch( upd_gubun.charAt( 0 ) )
        {
        case 'C': return "Create";
        case 'D': return "Delete";
        case 'P': return "ChangePW";
        default : return "Modify";
        }
    }

    /**
     * Modification dates use the same fourteen-digit pattern as creation dates. When the value is
     * unset, a single space is returned.
     */
    public String getDscDate(String formatter)
        throws ParseException {
        return (getDscDate() != null) ?
        DateHelper.format(getDscDate(),
            "yyyyMMddHHmmss", formatter) : " ";
    }

    /**
     * Formats the modification date first, even when it is null. If it is null, the result is the
     * formatted creation date. If both are null, the result is a single space.
     */
    public String getLastModifiedDate(String formatter)
        throws ParseException {
        String modified = getDscDate(formatter);

        // the formatted date is never null, so test the raw modification date
        if (getDscDate() != null) {
            return modified;
        } else {
            return getCreDate(formatter);
        }
    }

    public String getGroupId() {
        return m_group_id;
    }

    /**
     * Returns the live map, so changes made through it are seen by hasGroupId, getGroupRoleIds and
     * getUserRoleIds.
     */
    public HashMap getGroupRole() {
        return m_groupRole;
    }

    /**
     * Iterates the live key set. Changing the map structurally while iterating makes HashMap's
     * iterator throw ConcurrentModificationException.
     */
    public Iterator getGroupRoleIds() {
        return m_groupRole.keySet().iterator();
    }

    /**
     * Replaces the map outright. Storing null makes hasGroupId, getGroupRoleIds and getUserRoleIds
     * throw NullPointerException.
     */
    public void setGroupRole(HashMap groupRole) {
        this.m_groupRole = groupRole;
    }

    public boolean hasGroupId(String groupId) {
        return m_groupRole.containsKey(groupId);
    }

    /**
     * Returns null for a group id that is not a key.
     */
    public ArrayList getUserRoleIds(String groupId) {
        return (ArrayList) m_groupRole.get(groupId);
    }

    public int getTotalRows() {
        return m_totalRows;
    }

    public void setTotalRows(int totalRows) {
        m_totalRows = totalRows;
    }

    public HashMap getUserMenuMap() {
        return m_userMenuMap;
    }

    public void setUserMenuMap(HashMap userMenuMap) {
        m_userMenuMap = userMenuMap;
    }

    public ArrayList getUserRuleList() {
        return m_userRuleList;
    }

    public void setUserRuleList(ArrayList userRuleList) {
        m_userRuleList = userRuleList;
    }

    public void setDeleteYn(String flag) {
        delete_yn = flag;
    }

    public String getDeleteYn() {
        return delete_yn;
    }

    /**
     * Only the presence of the key matters, so menuNo 12 is granted if the key "12" exists,
     * whatever its value. Nothing here throws, despite the throws clause.
     */
    public boolean isAuthorized(int menuNo) throws Exception {
        if (m_userMenuMap.containsKey(String.valueOf(menuNo))) {
            return true;
        }

        return false;
    }

    /**
     * Walks the rule list in order and asks the rule manager about each rule for the page. The
     * first rule that grants access returns true, and an empty list gives false.
     */
    public boolean isAuthorized(String pageName) throws Exception {
        String ruleNo;

        AdminRuleManager ruleManager = AdminRuleManager.getInstance();

        for (int i=0; i<m_userRuleList.size(); i++) {
            ruleNo = (String)m_userRuleList.get(i);

            if (ruleManager.isAuthorized(ruleNo, pageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like the page-only check, but passes the IP to the rule manager as well. How the IP affects
     * the answer is decided there.
     */
    public boolean isAuthorized(String pageName, String ip) throws Exception {
        String ruleNo;
        AdminRuleManager ruleManager = AdminRuleManager.getInstance();

        for (int i=0; i<m_userRuleList.size(); i++) {
            ruleNo = (String)m_userRuleList.get(i);

            if (ruleManager.isAuthorized(ruleNo, pageName, ip)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also passes the query string, so one rule may grant a page only for certain parameters. How
     * that match is made is decided by the rule manager.
     */
    public boolean isAuthorized(String pageName, String ip,
                                String queryStr) throws Exception {
        String ruleNo;
        AdminRuleManager ruleManager = AdminRuleManager.getInstance();

        for (int i=0; i<m_userRuleList.size(); i++) {
            ruleNo = (String)m_userRuleList.get(i);

            if (ruleManager.isAuthorized(ruleNo, pageName, ip, queryStr)) {
                return true;
            }
        }

        return false;
    }
}
