package quarano.base.dao;

/**
 * Reduced DAO contract with single-item insert, update, delete by key, lookup by key and findAll.
 * It has no Enumeration forms and no delete or lookup by model.
 */
public interface BaseTreeDao {

        /**
         * The insert a object
         * @param item A model object to be inserted
         * @return The number of affected rows
         * @exception BaseDaoException The base dao exception
         */
		public int insert(BaseModel item) throws BaseDaoException;

        /**
         * The update a object
         * @param item A model object to be updated
         * @return The number of affected rows
         * @exception BaseDaoException The base dao exception
         */
		public int update(BaseModel item) throws BaseDaoException;

        /**
         * The delete a object
         * @param item A model object to be deleted
         * @return The number of affected rows
         * @exception BaseDaoException The base dao exception
         */
		public int delete(BaseDaoPK item) throws BaseDaoException;

        /**
         * The find a object with primary key
         * @param key A primary key
         * @return A matched model object
         * @exception BaseDaoException The base dao exception
         */
		public BaseModel findByPrimaryKey(BaseDaoPK key) throws BaseDaoException;

        /**
         * The find all objects matched
         * @return Objects matched
         * @exception BaseDaoException The base dao exception
         */
        Object[] findAll() throws BaseDaoException;

}
