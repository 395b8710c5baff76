/*
 * Lazily creates one shared manager that routes domain info reads and writes to a storage back end
 * chosen once, in the constructor: the jf_admin_domain profile in file mode, or a JDBC DAO bound
 * to the configured service name otherwise. Each public operation builds a fresh DAO from those
 * two fields and forwards the call to it, so the mode flag and the JDBC name are the only state
 * the operations share. The mode cannot change after construction, but the public init can replace
 * the JDBC name later.
 */
package quarano.base.domain;

import quarano.base.domain.dao.BaseDomainInfoAbstractDao;
import quarano.base.domain.dao.DomainInfoDao;
import quarano.base.domain.dao.DomainInfoDaoPK;
import quarano.base.domain.dao.DomainInfoException;
import quarano.base.domain.dao.DomainInfoModel;
import quarano.base.domain.dao.DomainInfoProfile;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;

public class  DomainInfoManager{
		
	/**
	 * Built lazily by getInstance, using the JDBC service name read from the quarano.jdbc start
	 * setting.
	 */
	private static volatile DomainInfoManager m_singleton = null;
	
	/**
	* base resource adapter(JDBC)에 대한등록 
	*/
	private String m_jdbcServiceElementName = null;
	/**
	 * True makes every operation use the file profile DAO instead of JDBC; only the constructor
	 * sets it.
	 */
	private boolean m_isProfile = false;
	
	public static DomainInfoManager getInstance() 
	{
			if (m_singleton == null) 
			{
				synchronized (DomainInfoManager.class) {
					// The second null check, under the class lock, stops two racing threads from
					// both building an instance, and the volatile field makes the finished
					// instance visible to other threads.
					if (m_singleton == null) {
						m_singleton = new DomainInfoManager( SyncMgr.getInstance().getStartCFG("quarano.jdbc"));
					}
				}
			}
			return m_singleton;
	}

	private DomainInfoManager(){		
	}

	private DomainInfoManager(String jdbcName){
		// File mode is used when quarano.repository.type is absent, empty, or FILE in any case with
		// surrounding spaces; any other value uses the JDBC DAO.
		if (SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null ||
				SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("") || 
				SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE"))	
		{
			m_isProfile = true;
		}
		
		init( jdbcName );
	}

	public void init(String jdbcName) {
		// Calling this again after construction changes which JDBC service the next DAOs use; in
		// file mode the value is ignored.
		this.m_jdbcServiceElementName = jdbcName;		
	}
	
	public DomainInfoModel[] getNoticeModels() throws DomainInfoException {
		BaseDomainInfoAbstractDao dao = null;

		// File mode lists the jf_admin_domain profile, as the other operations read it.
		if(m_isProfile)
			dao = new DomainInfoProfile( "jf_admin_domain" );
		else		
			dao = new DomainInfoDao( m_jdbcServiceElementName );

		return (DomainInfoModel[])dao.findAll();		
	}
		
	public DomainInfoModel getNoticeModel(String sSiteID) throws DomainInfoException {
		BaseDomainInfoAbstractDao dao = null;

		if(m_isProfile)
			dao = new DomainInfoProfile( "jf_admin_domain" );
		else		
			dao = new DomainInfoDao( m_jdbcServiceElementName );
		
		// The site ID is wrapped as the DAO's primary key, and the result is cast to
		// DomainInfoModel, which throws ClassCastException if the DAO returns any other type.
		return (DomainInfoModel)dao.findByPrimaryKey(new DomainInfoDaoPK(sSiteID));
	}

	public int insertModel(DomainInfoModel model) throws DomainInfoException {
		BaseDomainInfoAbstractDao dao = null;

		if(m_isProfile)
			dao = new DomainInfoProfile( "jf_admin_domain" );
		else		
			dao = new DomainInfoDao( m_jdbcServiceElementName );
		
		// The DAO's int result is returned unchanged for both back ends.
		return dao.insert(model );		
	}

	public int updateModel(DomainInfoModel model) throws DomainInfoException {
		BaseDomainInfoAbstractDao dao = null;

		if(m_isProfile)
			dao = new DomainInfoProfile( "jf_admin_domain" );
		else		
			dao = new DomainInfoDao( m_jdbcServiceElementName );
		
		return dao.update(model );
	}

	public int deleteModel(String sSiteID) throws DomainInfoException {
		BaseDomainInfoAbstractDao dao = null;

		if(m_isProfile)
			dao = new DomainInfoProfile( "jf_admin_domain" );
		else		
			dao = new DomainInfoDao( m_jdbcServiceElementName );
		
		return dao.delete(new DomainInfoDaoPK(sSiteID));	
	}
	
	public boolean removeSevice(String removeServiceElementName, StringBuffer sbResult ) throws DomainInfoException, ServiceException, Exception {
		BaseDomainInfoAbstractDao dao = null;

		if(m_isProfile)
			dao = new DomainInfoProfile( "jf_admin_domain" );
		else		
			dao = new DomainInfoDao( m_jdbcServiceElementName );
		
		// The caller's buffer is handed to the DAO unchanged, together with the service element
		// name, and the DAO's boolean is returned as is.
		return dao.removeSevice(removeServiceElementName, sbResult);
	}
}
