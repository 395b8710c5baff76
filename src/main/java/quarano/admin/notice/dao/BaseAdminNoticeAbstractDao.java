/*
 * Provides default DAO operations that do nothing: the finders return null and insert, update and
 * delete return 0, so a subclass overrides only the operations it supports and callers can handle
 * any subclass through this type.
 */
package quarano.admin.notice.dao;

import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;

public abstract class BaseAdminNoticeAbstractDao{
	
	public Object[] findByCount(int maxCount) throws AdminNoticeException{
		return null;
	}
	
	public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws AdminNoticeException{
		return null;
	}
	
	public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminNoticeException{
		return null;		
	}
	
	public int delete(BaseDaoPK pk) throws AdminNoticeException{
		return 0;
	}
	
	public int update(BaseModel m) throws AdminNoticeException{
		return 0;	
	}
	
	public int insert(BaseModel m) throws AdminNoticeException{
		return 0;
	}
}
