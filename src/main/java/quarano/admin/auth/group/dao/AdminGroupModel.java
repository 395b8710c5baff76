/*
 * Holds one admin group row as read from or written to JF_GROUP, together with the ids of its
 * linked roles and the total row count of the search it came from. Creation and modification dates
 * are kept as yyyyMMddHHmmss strings and reformatted on request through DateHelper.
 */
package quarano.admin.auth.group.dao;

import java.text.ParseException;
import java.util.ArrayList;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;

public class AdminGroupModel extends BaseModel {
  String m_id;
  String m_name;
  String m_dsc;
  String m_cre_user;
  String m_cre_date;
  String m_dsc_user;
  String m_dsc_date;
  String m_domain_id;
  /**
   * Set only by the nine-argument constructor; the other constructors leave it null.
   */
  String m_delete_yn;
  /**
   * Role ids as Strings; the two full constructors start it empty, while the no-argument and
   * id-only constructors leave it null, so hasAdminRole and the DAO's insert and update need it
   * set first.
   */
  ArrayList m_adminRoleIdList;
  /**
   * Filled by findByCondition with the total number of matching rows; otherwise it stays 0 unless
   * set.
   */
  int m_totalRows;

  public AdminGroupModel() {}

  /**
   * 그룹 레코드를 식별할 수 있는 키 값인 id로 초기화한다.
   */
  public AdminGroupModel(String id) {
    this();
    m_id = id;
  }

  /**
   * 관리자 그룹 정보로 초기화한다.
   */
  public AdminGroupModel(String id, String name, String dsc, String cre_user, String cre_date, String dsc_user, String dsc_date, String domain_id) {
    this();
    m_id = id;
    m_name = name;
    m_dsc = dsc;
    m_cre_user = cre_user;
    m_cre_date = cre_date;
    m_dsc_user = dsc_user;
    m_dsc_date = dsc_date;
    m_domain_id = domain_id;
    m_adminRoleIdList = new ArrayList();
  }

  /**
   * 관리자 그룹 정보로 초기화한다.
   */
  public AdminGroupModel(String id, String name, String dsc, String cre_user, String cre_date, String dsc_user, String dsc_date, String domain_id, String delete_yn) {
	    this();
	    m_id = id;
	    m_name = name;
	    m_dsc = dsc;
	    m_cre_user = cre_user;
	    m_cre_date = cre_date;
	    m_dsc_user = dsc_user;
	    m_dsc_date = dsc_date;
	    m_domain_id = domain_id;
	    m_delete_yn = delete_yn;
	    m_adminRoleIdList = new ArrayList();
	  }
  
  public String getId() {
    return m_id;
  }

  public void setId(String id) {
    this.m_id = id;
  }

  public String getName() {
    return m_name;
  }

  public String getDsc() {
    return m_dsc;
  }

  public String getCreUser() {
    return m_cre_user;
  }

  public String getCreDate() {
    return m_cre_date;
  }

  public String getCreDate(String formatter) throws ParseException {
    // Parses the stored yyyyMMddHHmmss string and rewrites it in the given pattern, returning null
    // when no creation date is stored.
    return getCreDate() != null ? DateHelper.format(getCreDate(), "yyyyMMddHHmmss", formatter) : null;
  }

  public String getDscUser() {
    return m_dsc_user;
  }

  public String getDscDate() {
    return m_dsc_date;
  }

  public String getDscDate(String formatter) throws ParseException {
    return getDscDate() != null ? DateHelper.format(getDscDate(), "yyyyMMddHHmmss", formatter) : null;
  }

  /**
   * Prefers the modification date and falls back to the creation date only when the modification
   * date is null.
   */
  public String getLastModifiedDate(String formatter) throws ParseException {
    String modified = getDscDate(formatter);
    if (modified != null) return modified;

    return getCreDate(formatter);
  }

  public String getDomainId() {
    return m_domain_id;
  }

  // adminRoleIdList is empty when the group has no admin roles
  public boolean hasAdminRole() {
    return m_adminRoleIdList.size() > 0 ? true : false;
  }

  public ArrayList getAdminRoleIdList() {
    return m_adminRoleIdList;
  }

  /**
   * Stores the given list itself, so later changes to that list show through the model.
   */
  public void setAdminRoleIdList(ArrayList roleIdList) {
    m_adminRoleIdList = roleIdList;
  }

  public int getTotalRows() {
    return m_totalRows;
  }

  public void setTotalRows(int totalRows) {
    this.m_totalRows = totalRows;
  }
}
