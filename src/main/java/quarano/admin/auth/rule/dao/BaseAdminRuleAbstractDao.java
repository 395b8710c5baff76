/*
 * Base class for admin rule data-access objects. The constructor takes the JDBC service context
 * from the JDBCService singleton and keeps it in jdbcCtx for subclasses. Every insert, update,
 * delete and finder method here is a default that does nothing: it returns 0 rows, null, an empty
 * array or an empty string. Subclasses override only the operations they support.
 */
package quarano.admin.auth.rule.dao;

import java.util.Enumeration;

import quarano.base.dao.BaseDaoException;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;

public abstract class BaseAdminRuleAbstractDao {

    /**
     * Holds the context the singleton returned when this instance was built, for subclasses to run
     * their queries with.
     */
    protected JDBCServiceContext jdbcCtx = null;
    
    public BaseAdminRuleAbstractDao(){
        jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }
    
    public int insert(BaseModel model)  throws BaseDaoException{
        return 0;
    }
    
    public int insert(Enumeration modelList) throws BaseDaoException{
        return 0;
    }

    public int update(BaseModel model) throws BaseDaoException{
        return 0;
    }
    
       
    public int update(Enumeration modelList) throws BaseDaoException{
        return 0;
    }        
    
    public int delete(BaseDaoPK pk) throws BaseDaoException{
        return 0;
    }
 
    
    public int delete(BaseModel m) throws BaseDaoException{
        return 0;
    }
    
    public int delete(Enumeration modelList) throws BaseDaoException{
        return 0;
    }
    
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws BaseDaoException{
        return null;
    }

    public BaseModel findByPrimaryKey(BaseModel m) throws BaseDaoException{
        return null;
    }
    
    
    public Object[] findAll() throws BaseDaoException{
        return new Object[0];
    }
    
    /**
     * Unlike the other array finders, this default returns null rather than an empty array, so
     * callers of a subclass that does not override it must check for null.
     */
    public Object[] findByCount(int count) throws BaseDaoException{
        return null;
    }
    
    public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws BaseDaoException{
        return new Object[0];
    }
    
    public Object[] findByRoleId(String roldId)throws BaseDaoException{
        return new Object[0];
    }

    public String hasRoleId(String roldId)throws BaseDaoException{
        return "";
    }


}
