/*
 * Base class for role data access whose every operation is a default that touches no data. Write
 * methods report 0 affected rows, and finders return empty arrays, null or an empty string, which
 * concrete subclasses are expected to override. Each instance takes its JDBC context from the
 * JDBCService singleton at construction, so subclasses inherit jdbcCtx ready to use.
 */
package quarano.admin.auth.role.dao;

import java.util.ArrayList;
import java.util.Enumeration;

import quarano.base.dao.BaseDaoException;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;

public abstract class BaseAdminRoleAbstractDao
{

    /**
     * Set once in the constructor from JDBCService.getInstance(), so every subclass instance
     * shares whatever context that singleton hands out at that moment.
     */
    protected JDBCServiceContext jdbcCtx = null;

    public BaseAdminRoleAbstractDao()
    {
        jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }

    /**
     * Each insert, update and delete default returns 0 without doing anything, so a subclass that
     * does not override one reports that no rows changed.
     */
    public int insert(BaseModel model) throws BaseDaoException
    {
        return 0;
    }

    public int insert(Enumeration enumeration) throws BaseDaoException
    {
        return 0;
    }

    public int update(BaseModel model) throws BaseDaoException
    {
        return 0;
    }

    public int update(Enumeration enumeration) throws BaseDaoException
    {
        return 0;
    }

    public int delete(BaseDaoPK pk) throws BaseDaoException
    {
        return 0;
    }

    public int delete(BaseModel model) throws BaseDaoException
    {
        return 0;
    }

    public int delete(Enumeration enumeration) throws BaseDaoException
    {
        return 0;
    }

    /**
     * The primary-key finders default to null, so callers must handle a missing model.
     */
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws BaseDaoException
    {
        return null;
    }

    public BaseModel findByPrimaryKey(BaseModel model) throws BaseDaoException
    {
        return null;
    }

    /**
     * Returns an empty array rather than null, so callers can iterate the result without a null
     * check.
     */
    public Object[] findAll() throws BaseDaoException
    {
        return new Object[0];
    }

    /**
     * Unlike findAll, this default returns null, not an empty array.
     */
    public Object[] findByCount(int count) throws BaseDaoException
    {
        return null;
    }

    /**
     * Paging arguments are accepted but ignored by this default, which returns an empty array.
     */
    public Object[] findByCondition(
        String condField,
        String condValue,
        int viewPage,
        int rowCount,
        int totalRows)
        throws BaseDaoException
    {
        return new Object[0];
    }

    public Object[] findByRoleId(String roldId) throws BaseDaoException
    {
        return new Object[0];
    }

    /**
     * Defaults to a non-null empty string and does not query anything.
     */
    public String hasRoleId(String roleId) throws BaseDaoException
    {
        return "";
    }

    /**
     * Defaults to null, unlike findByRoleId, which returns an empty array.
     */
    public Object[] findByRuleId(String ruleId) throws BaseDaoException
    {
        return null;
    }

    /**
     * Bulk update over a list of role ids that changes nothing by default and reports 0.
     */
    public int update(
        ArrayList roleIdList,
        String ruleNo,
        String ruleName,
        String dscUser)
        throws BaseDaoException
    {

        return 0;
    }
}
