/*
 * Holds one role record as string fields, together with a rule list, a role-menu map and a total
 * row count. Creation and change dates are stored as yyyyMMddHHmmss strings and reformatted on
 * request through DateHelper. Only the two full constructors allocate the list and the map. After
 * the no-arg or id-only constructor, both stay null until their setters are called.
 */
package quarano.admin.auth.role.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;

public class AdminRoleModel extends BaseModel
{

    String m_id;
    String m_name;
    String m_level;
    String m_dsc;
    String m_cre_user;
    String m_cre_date;
    String m_dsc_user;
    String m_dsc_date;
    String m_delete_yn;
    ArrayList m_adminRuleList;
    HashMap m_roleMenuMap;

    /**
     * Row total carried beside the record for paged listings; it stays 0 unless setTotalRows is
     * called.
     */
    int m_totalRows;

    public AdminRoleModel()
    {
        super();
    }

    public AdminRoleModel(String id)
    {
        this();
        m_id = id;
    }

    /**
     * The change-user and change-date fields come in as given, and m_delete_yn is left null here.
     */
    public AdminRoleModel(
            String id,
            String name,
            String level,
            String dsc,
            String cre_user,
            String cre_date,
            String dsc_user,
            String dsc_date)
    {
        this();
        m_id = id;
        m_name = name;
        m_level = level;
        m_dsc = dsc;
        m_cre_user = cre_user;
        m_cre_date = cre_date;
        m_dsc_user = dsc_user;
        m_dsc_date = dsc_date;

        m_adminRuleList = new ArrayList();
        m_roleMenuMap = new HashMap();
    }

    public AdminRoleModel(
            String id,
            String name,
            String level,
            String dsc,
            String cre_user,
            String cre_date,
            String dsc_user,
            String dsc_date,
            String delete_yn)
    {
        this();
        m_id = id;
        m_name = name;
        m_level = level;
        m_dsc = dsc;
        m_cre_user = cre_user;
        m_cre_date = cre_date;
        m_dsc_user = dsc_user;
        m_dsc_date = dsc_date;
        m_delete_yn = delete_yn;

        m_adminRuleList = new ArrayList();
        m_roleMenuMap = new HashMap();

    }

    public String getId()
    {
        return m_id;
    }

    public void setId(String id)
    {
        m_id = id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getLevel()
    {
        return m_level;
    }

    public String getDsc()
    {
        return m_dsc;
    }

    public String getCreUser()
    {
        return m_cre_user;
    }

    public String getCreDate()
    {
        return m_cre_date;
    }

    /**
     * Parses the stored creation date with the fixed pattern yyyyMMddHHmmss and renders it with
     * the caller's pattern. It returns null when no date is stored, and a stored value that does
     * not match the pattern surfaces as ParseException.
     */
    public String getCreDate(String formatter) throws ParseException
    {
        return (getCreDate() != null) ? DateHelper.format(getCreDate(),
                "yyyyMMddHHmmss", formatter) : null;
    }

    public String getDscUser()
    {
        return m_dsc_user;
    }

    public String getDscDate()
    {
        return m_dsc_date;
    }

    public String getDeleteYn()
    {
        return m_delete_yn;
    }

    public void setDeleteYn(String deleteYn)
    {
        m_delete_yn = deleteYn;
    }

    /**
     * Uses the same parse-and-reformat path as getCreDate(String), applied to the change date.
     */
    public String getDscDate(String formatter) throws ParseException
    {
        return (getDscDate() != null) ? DateHelper.format(getDscDate(),
                "yyyyMMddHHmmss", formatter) : null;
    }

    /**
     * Prefers the formatted change date and falls back to the formatted creation date, so a record
     * that was never changed reports its creation time. It returns null only when both dates are
     * absent.
     */
    public String getLastModifiedDate(String formatter) throws ParseException
    {
        String modified = null;
        modified = getDscDate(formatter);
        if (modified != null)
        {
            return modified;
        }
        else
        {
            return getCreDate(formatter);
        }
    }
    public ArrayList getAdminRuleList()
    {
        return m_adminRuleList;
    }



    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show through this model.
     */
    public void setAdminRuleList(ArrayList ruleList)
    {
        m_adminRuleList = ruleList;
    }

    public HashMap getRoleMenuMap()
    {
        return m_roleMenuMap;
    }
    public void setRoleMenuMap(HashMap roleMenuMap)
    {
        m_roleMenuMap = roleMenuMap;
    }

    public void setDscUser(String string)
    {
        m_dsc_user = string;
    }

    public int getTotalRows()
    {
        return m_totalRows;
    }

    public void setTotalRows(int i)
    {
        m_totalRows = i;
    }

}
