/*
 * Gives default bodies for the admin group data-access operations. Every method returns null for
 * lookups and searches, or 0 for insert, update and delete counts, and touches no data store, so
 * real results come only from a subclass that overrides the method.
 */
package quarano.admin.auth.group.dao;

import quarano.base.dao.BaseDaoException;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;

public abstract class BaseAdminGroupAbstractDao {

	public Object[] findByCondition(String condField, java.lang.String condValue, int viewPage, int rowCount, int totalRows) throws BaseDaoException
	{
		return null;
	}
	
	public int insert(BaseModel m)
		throws BaseDaoException {
		return 0;
	}
	public String hasGroupId(String adminGroupId)
		throws BaseDaoException {
		return null;
	}
	public BaseModel findByPrimaryKey(BaseDaoPK pk)
		throws BaseDaoException {
		return null;
	}

	public Object[] findRoleByGroupId(String adminGroupId)
		throws BaseDaoException {
		return null;
	}

	public int update(BaseModel m)
		throws BaseDaoException {
		return 0;
	}

	public int delete(BaseModel m)
		throws BaseDaoException {
		return 0;
	}

	public Object[] findAll()
		throws BaseDaoException {

			return null;
	}
	
	public Object[] findByUserId(String adminUserId)
	throws BaseDaoException {

		return null;
	}

}
