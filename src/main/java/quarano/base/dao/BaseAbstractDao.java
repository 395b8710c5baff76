/*
 * Supplies do-nothing defaults for a DAO's CRUD and finder methods, so a subclass overrides only
 * the operations it supports. Every insert, update and delete returns 0 and findByPrimaryKey
 * returns null. findAll and findByCondition return empty arrays. Each instance takes its
 * JDBCServiceContext from the JDBCService singleton when it is built.
 */
package quarano.base.dao;

import java.util.Enumeration;

import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;

public abstract class BaseAbstractDao {
	protected JDBCServiceContext jdbcCtx = null;
	
    public BaseAbstractDao() {
    	// Construction itself depends on the JDBCService singleton, so the context is already set
    	// before any subclass method runs.
    	jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }
    
	public int insert(BaseModel item) throws BaseDaoException {
		return 0;
	}

	public int insert(Enumeration e) throws BaseDaoException {
		return 0;
	}

	public int update(BaseModel item) throws BaseDaoException {
		return 0;
	} 

	public int update(Enumeration e) throws BaseDaoException {
		return 0;
	} 

	public int delete(BaseDaoPK item) throws BaseDaoException {
		return 0;
	}

	public int delete(BaseModel item) throws BaseDaoException {
		return 0;
	}

	public int delete(Enumeration e) throws BaseDaoException {
		return 0;
	}

	public BaseModel findByPrimaryKey(BaseDaoPK key) throws BaseDaoException {
		return null;
	}

	public BaseModel findByPrimaryKey(BaseModel keyModel) throws BaseDaoException {
		return null;
	}

	public Object[] findAll() throws BaseDaoException {
		return new Object[0];
	}

	/**
	 * Unlike findAll, this default returns null rather than an empty array, so callers must check
	 * for null.
	 */
	public Object[] findByCount(int count) throws BaseDaoException {
		return null;
	}

	public Object[] findByCondition(String cond, String type, int count,
			int pageSize, int start) throws BaseDaoException {
		return new Object[0];
	}

}
