/*
 * Base for domain-info DAOs in which every operation has a no-op default. The defaults return 0,
 * false or null and touch no storage, so a subclass overrides only the operations it supports.
 */
package quarano.base.domain.dao;

import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.internal.ServiceException;

/**
 * Support AbstractDAO Pattern. for JavaBeans of DataAccess Layer.
 * 
 */

public abstract class BaseDomainInfoAbstractDao
{
    public int delete(BaseDaoPK key) throws DomainInfoException{return 0;}
    
    /**
     * The default answers false, meaning the site may not be removed, until a subclass overrides
     * it.
     */
    public boolean removeSevice(String sSiteId,StringBuffer sbRetMsg) throws DomainInfoException, ServiceException, Exception{return false;}
    
    public BaseModel findByPrimaryKey(BaseDaoPK key) throws DomainInfoException {return null;}
    
    public int insert(BaseModel baseModel) throws DomainInfoException{return 0;}
    
    public int update(BaseModel baseModel) throws DomainInfoException{return 0;}
    
    public Object[] findAll() throws DomainInfoException{return null;}

}
