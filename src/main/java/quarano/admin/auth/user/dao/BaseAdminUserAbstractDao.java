/*
 * Declares the data-access operations for admin users as concrete stubs that return null, false or
 * 0, even though the class is abstract. Subclasses override the operations they support and
 * inherit these empty defaults for the rest. Callers must therefore allow for null arrays and zero
 * counts.
 */
package quarano.admin.auth.user.dao;

import java.util.ArrayList;
import java.util.Hashtable;

import quarano.base.dao.BaseDaoException;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;

/**
 * The DAO Abstract Class for Admin Users
 */
public abstract class BaseAdminUserAbstractDao {
    /**
     * Should be prepared
     */
    public Object[] findByRoleId(String roleId) throws BaseDaoException {
        // The default is null rather than an empty array, so callers that iterate the result must
        // check for null first.
        return null;
    }

    /**
     * Should be prepared
     */
    public Object[] findByCondition(String groupId,
                                  String condField,
                                  String condValue,
                                  int viewPage,
                                  int rowCount,
                                  int totalRows) throws BaseDaoException {
        // viewPage, rowCount and totalRows describe a results page, but this default ignores all
        // of them.
        return null;
    }

    public Hashtable findIpAll() throws BaseDaoException {
        return null;
    }

    public boolean hasUserId(String userId) throws BaseDaoException {
        // The default false would report every user id as unused.
        return false;
    }

    public int insert(BaseModel m) throws BaseDaoException {
        // Insert, update and delete default to 0, so callers that count affected rows see no
        // change.
        return 0;
    }

    /**
     * Should be prepared
     */
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws BaseDaoException {
        return null;
    }

    public int update(BaseModel m) throws BaseDaoException {
        return 0;
    }

    /**
     * Should be prepared
     */
    public int delete(BaseModel m) throws BaseDaoException {
        return 0;
    }

    /**
     * Password and lock-count updates default to 0 rows changed.
     */
    public int updateUserPasswd(String userId, String passwd) throws BaseDaoException
    {
        return 0;
    }

    public int updatePasswdLockCnt(String userId) throws BaseDaoException
    {
        return 0;
    }

    public int updateLastLogin(String userId, String lastUseIp) throws BaseDaoException {
        return 0;
    }

    public int updateUserIp(String userId, String userIp) throws BaseDaoException {
        return 0;
    }

    /**
     * Should be prepared
     */
    public Object[] findByRuleIds(ArrayList ruleModelList)
        throws BaseDaoException {
        return null;
    }

    /**
     * Both history overloads default to null: the array form covers every change of one user, and
     * the other form covers one modification date.
     */
    public Object[] getHistoryUserModel( String user_id ) throws AdminUserException {
        return null;
    }

    public AdminUserModel getHistoryUserModel( String user_id, String dsc_date) throws AdminUserException {
        return null;
    }

    /**
     * Should be prepared
     */
    public Object[] findByGroupId(String groupIdRef)
        throws AdminUserException {
        return null;
    }

    /**
     * The default is null rather than an empty array.
     */
    public Object[] findAll() throws AdminUserException {
        return null;
    }
}
