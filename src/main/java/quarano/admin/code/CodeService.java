/*
 * Serves common code groups from an in-memory index keyed by group code, backed either by a
 * profile source or by the database DAO. The single shared instance chooses the source from start
 * configuration. init must run first to fill the index from findAll; after that, getCodeName,
 * getCodeListByGroupCode and getCodeList answer from memory only. The create, update and remove
 * methods write through CommonCodeGroupDao and then adjust the index, so lookups see the change
 * without a reload.
 */
package quarano.admin.code;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.SyncMgr;

/**
 * Provides common code lookups, cached per group code.
 */
public class CodeService extends BaseCommonCodeGroupAbstractDao {


	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance.
	 */
	private static volatile CodeService m_singleton = null;
	/**
	 * Maps group code to CommonCodeGroupModel; it stays empty until init replaces it.
	 */
	private transient Hashtable m_codeGroupIndex = null;
	private String m_jdbcServiceElementName = null;
	private boolean m_isProfile = false;

	private CodeService() {
		m_codeGroupIndex = new Hashtable();
		// A missing or empty repository type selects the profile source, as does one that reads
		// FILE after upper-casing and trimming (e.g. " file "); any other value selects the
		// database.
		if(SyncMgr.getInstance().getStartCFG("quarano.repository.type")==null||
				SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("")||
				SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE")) {
			m_isProfile = true;
		} 
	}

	public static CodeService getInstance() {
		if (m_singleton == null) {
			synchronized (CodeService.class) {
				if (m_singleton == null)
					m_singleton = new CodeService();
			}
		}
		return m_singleton;
	}

	/**
	 * Stores the connection name for later DAO calls, then replaces the whole index with the
	 * chosen source's findAll result.
	 */
	public void init(String jdbcName_) throws CodeServiceException {

		m_jdbcServiceElementName = jdbcName_;
		BaseCommonCodeGroupAbstractDao dao = null;
		if(m_isProfile) {
			dao = new CommonCodeGroupProfile("jf_common_code_group");
		} else {
			dao = new CommonCodeGroupDao(m_jdbcServiceElementName);
		}
		
		m_codeGroupIndex = dao.findAll();
		
	}

	public CommonCodeGroupModel[] getCodeGroupModels(String condField_, String condValue_, int startPage_, int rowLength_, int totalRows_) throws CodeServiceException {
		 
		BaseCommonCodeGroupAbstractDao dao = null;
		if(m_isProfile) {
			dao = new CommonCodeGroupProfile("jf_common_code_group");
		} else {
			dao = new CommonCodeGroupDao(m_jdbcServiceElementName);
		}
		return (CommonCodeGroupModel[])dao.findByCondition(condField_, condValue_, startPage_, rowLength_, totalRows_);
	}
	
	/**
	 * Reads the database through the DAO whatever the profile setting, bypassing the index.
	 */
	public CommonCodeGroupModel getCodeGroupModel(String groupCode_) throws CodeServiceException {
		CommonCodeGroupDao dao = new CommonCodeGroupDao(m_jdbcServiceElementName);
		return (CommonCodeGroupModel)dao.findByPrimaryKey(groupCode_);
	}

	public int createCodeGroupModel(CommonCodeGroupModel model_) throws CodeServiceException {
		CommonCodeGroupDao dao = new CommonCodeGroupDao(m_jdbcServiceElementName);
		int ret = dao.insert(model_);

		// Runs only if insert did not throw, so a failed insert leaves the index unchanged.
		m_codeGroupIndex.put(model_.getGroupCode(), model_);
		return ret;
	}
	
	public int updateCodeGroupModel(CommonCodeGroupModel model_) throws CodeServiceException {
		CommonCodeGroupDao dao = new CommonCodeGroupDao(m_jdbcServiceElementName);
		int ret = dao.update(model_);
		
		m_codeGroupIndex.remove(model_.getGroupCode());
		m_codeGroupIndex.put(model_.getGroupCode(), model_);
		
		return ret;
	}

	/**
	 * Changes the index alone, with no database write.
	 */
	public void refreshCodeGroupModel(CommonCodeGroupModel model_) throws CodeServiceException {
		m_codeGroupIndex.remove(model_.getGroupCode());
		m_codeGroupIndex.put(model_.getGroupCode(), model_);
	}
	
	public int removeCodeGroupModel(CommonCodeGroupModel model_) throws CodeServiceException {
		CommonCodeGroupDao dao = new CommonCodeGroupDao(m_jdbcServiceElementName);
		int ret = dao.delete(model_);

		m_codeGroupIndex.remove(model_.getGroupCode());

		return ret;
	}

	public String getCodeName(String groupCode_, String code_) {

		CommonCodeGroupModel model = (CommonCodeGroupModel) m_codeGroupIndex.get(groupCode_);
		if (model != null) {
			CommonCodeModel codeModel = model.getCommonCodeModel(code_);
			if (codeModel != null) {
				return codeModel.getCommonName();
			}
		}
		return null;
	}
	
	/**
	 * Returns the list held by the cached model itself, whereas getCodeList copies it into a new
	 * LinkedList. Both return null for an unknown group.
	 */
	public ArrayList getCodeListByGroupCode(String groupCode_) {

		CommonCodeGroupModel model = (CommonCodeGroupModel) m_codeGroupIndex.get(groupCode_);
		if (model != null) {
			return model.getCommonCodeList();
		}
		return null;
	}
	
	public LinkedList getCodeList(String groupCode_) {

		LinkedList result = null;
		CommonCodeGroupModel model = (CommonCodeGroupModel) m_codeGroupIndex.get(groupCode_);
		if (model != null) {
			result = new LinkedList(model.getCommonCodeList());
		}
		return result;
	}
}
