/*
 * Declares the DAO contract: insert, update and delete take one model or an Enumeration of them,
 * plus delete by key, and return an int. Lookups go by primary key or key model, with findAll and
 * findByCount.
 */
package quarano.base.dao;

import java.util.Enumeration;

public interface BaseDao {

	public int insert(BaseModel item) throws BaseDaoException;
    public int insert(Enumeration item_set)	throws BaseDaoException;

    public int update(BaseModel item) throws BaseDaoException;
    public int update(Enumeration item_set) throws BaseDaoException;

    public int delete(BaseDaoPK item) throws BaseDaoException;
    public int delete(BaseModel item) throws BaseDaoException;
    public int delete(Enumeration item_set) throws BaseDaoException;
	
    public BaseModel findByPrimaryKey(BaseDaoPK key) throws BaseDaoException;
    public BaseModel findByPrimaryKey(BaseModel keyModel) throws BaseDaoException;
	
    Object[] findAll() throws BaseDaoException;
    Object[] findByCount(int pos_and_count) throws BaseDaoException;

}
