package quarano.admin.auth.group;

import java.util.ArrayList;
import java.util.Iterator;

import quarano.admin.auth.group.dao.AdminGroupDao;
import quarano.admin.auth.group.dao.AdminGroupDaoPK;
import quarano.admin.auth.group.dao.AdminGroupException;
import quarano.admin.auth.group.dao.AdminGroupModel;
import quarano.admin.auth.group.dao.AdminGroupProfile;
import quarano.admin.auth.group.dao.BaseAdminGroupAbstractDao;
import quarano.admin.auth.role.dao.AdminRoleException;
import quarano.admin.auth.role.dao.AdminRoleModel;
import quarano.base.dao.BaseDaoException;
import quarano.base.internal.SyncMgr;
import quarano.base.log.LogServiceException;

/**
 * 그룹 관리 매니저<br>
 *
 */
public class AdminGroupManager {
	private static volatile AdminGroupManager m_singleton = null;
	private String m_jdbcServiceElementName = null;
	private boolean m_isProfile = false;

	/**
	 * The storage mode is fixed when the single instance is built.
	 */
	public static AdminGroupManager getInstance() throws AdminGroupException, AdminRoleException {
		if (m_singleton == null) {
			synchronized(AdminGroupManager.class) {
				if (m_singleton == null){
					m_singleton = new AdminGroupManager();
				}
			}
		}
		return m_singleton;
	}

	private AdminGroupManager() throws AdminGroupException, AdminRoleException {
		// File profile storage is used when quarano.repository.type is unset, empty, or "FILE"
		// (case and surrounding spaces ignored). Any other value selects JDBC.
		if (SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null ||
				SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("") ||
				SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE")) {
			
			m_isProfile = true;
		}
	}

	/**
	 * 그룹 관리 매니저 초기화<br>
	 *
	 * @param jdbcName JDBC 이름
	 * @throws AdminGroupException
	 * @throws AdminRoleException
	 */
	public void init(String jdbcName) throws AdminGroupException, AdminRoleException {
		// Only stores the name. In JDBC mode, call this before any other method, or the DAO is
		// built with a null name. Profile mode ignores it.
		m_jdbcServiceElementName = jdbcName;
	}

	/**
	 * 그룹 모델 얻기<br>
	 *
	 * @param id 그룹아이디
	 * @return 그룹 모델
	 */
	public AdminGroupModel getGroupModel(String id) throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		// A new DAO is built on every call, using the "jf_group" profile in file mode. Every
		// method below repeats this choice.
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		return (AdminGroupModel)dao.findByPrimaryKey(new AdminGroupDaoPK(id));
	}
	
	/**
	 * 그룹 모델 배열 얻기<br>
	 *
	 * @param idList 그룹아이디 리스트
	 * @return 그룹 모델 배열
	 */
	public AdminGroupModel[] getGroupModels(ArrayList idList) throws AdminGroupException, BaseDaoException {
		// Looks up one ID at a time, so the array keeps idList order and length. An empty list
		// gives an empty array, and a null list throws NullPointerException.
		ArrayList groups = new ArrayList();
		
		Iterator it = idList.iterator();
		while(it.hasNext()) {
			String groupId = (String)it.next();
			groups.add(getGroupModel(groupId));
		}
		
		AdminGroupModel[] groupModels = new AdminGroupModel[groups.size()];
		groups.toArray(groupModels);
		
		return groupModels;
	}

	/**
	 * 그룹 모델 배열 얻기<br>
	 *
	 * @return 그룹모델 배열
	 */
	public AdminGroupModel [] getGroupModels() throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		return (AdminGroupModel [])dao.findAll();
	}

	/**
	 * 조건에 해당하는 그룹 모델 배열 얻기<br>
	 *
	 * @param condField 조건 필드
	 * @param condValue 조건 값
	 * @param startPage 시작페이지<br>
	 * @param rowLength 페이지 길이<br>
	 * @param totalRows 전체 건수<br>
	 * @return 그룹 모델 배열
	 * @throws AdminGroupException, BaseDaoException
	 */
	public AdminGroupModel [] getGroupModels(
		String condField, String condValue, int startPage, int rowLength, int totalRows
		) throws AdminGroupException, BaseDaoException {
		
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		// Paging arguments pass to the DAO unchanged.
		return (AdminGroupModel [])dao.findByCondition(condField, condValue, startPage, rowLength, totalRows);
	}
	
	/**
	 * 특정 사용자 그룹 모델 배열 얻기<br>
	 *
	 * @param userId 사용자 아이디
	 * @return 그룹 모델 배열
	 */
	public AdminGroupModel [] getGroupModelsByUserId(String userId) throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		return (AdminGroupModel [])dao.findByUserId(userId);
	}
	
	/**
	 * 그룹 아이디 문자열 얻기<br>
	 *
	 * @return 그룹 아이디 문자열
	 */
	public String getGroupIds() throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		StringBuffer groupIds = new StringBuffer();
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		
		AdminGroupModel [] groupModels = (AdminGroupModel [])dao.findAll();
		
		// A null result gives "". Otherwise every ID is followed by ';', so "admin" and "ops" give
		// "admin;ops;".
		if (groupModels != null) {
			for (int i=0; i<groupModels.length; i++) {
				groupIds.append(groupModels[i].getId());
				groupIds.append(";");
			}
		}
		return groupIds.toString();
	}

	/**
	 * 그룹에 해당하는 권한 모델 배열 얻기<br>
	 *
	 * @param id 그룹 아이디
	 * @return 권한 모델 배열
	 */
	public AdminRoleModel[] getRoleModels(String id) throws AdminGroupException, AdminRoleException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		return (AdminRoleModel[])dao.findRoleByGroupId(id);
	}

	/**
	 * 그룹에 해당하는 권한 아이디 문자열 얻기<br>
	 *
	 * @param id 그룹 아이디
	 * @return 권한 아이디 문자열
	 */
	public String getRoleIds(String id) throws AdminGroupException, AdminRoleException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		StringBuffer roleIds = new StringBuffer();
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		
		AdminRoleModel[] roleModels = (AdminRoleModel [])dao.findRoleByGroupId(id);
		
		// Same format as getGroupIds: each role ID ends with ';', and a null result gives "".
		if (roleModels != null) {
			for (int i=0; i<roleModels.length; i++) {
				roleIds.append(roleModels[i].getId());
				roleIds.append(";");
			}
		}
		return roleIds.toString();
	}
	
	/**
	 * 그룹 아이디 중복체크<br>
	 *
	 * @param groupId 아이디
	 * @return 중복 여부
	 */
	public String hasGroupId(String groupId) throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);	
		
		// Returns the DAO's String result unchanged; its values come from the DAO.
		return dao.hasGroupId(groupId);
	}

	/**
	 * 그룹 생성<br>
	 *
	 * @param model 그룹 모델
	 * @return 처리 결과
	 */
	public int insertModel(AdminGroupModel model) throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		
		// Returns the DAO's result code as is.
		return dao.insert(model);
	}

	/**
	 * 그룹 수정<br>
	 *
	 * @param model 그룹 모델
	 * @return 처리 결과
	 */
	public int updateModel(AdminGroupModel model) throws AdminGroupException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");	
		else dao = new AdminGroupDao(m_jdbcServiceElementName);		
		
		return dao.update(model);
	}

	/**
	 * 그룹 삭제<br>
	 *
	 * @param model 그룹 모델
	 * @return 처리 결과
	 */
	public int deleteModel(AdminGroupModel model) throws AdminGroupException, LogServiceException, BaseDaoException {
		BaseAdminGroupAbstractDao dao = null;
		if (m_isProfile) dao = new AdminGroupProfile("jf_group");
		else dao = new AdminGroupDao(m_jdbcServiceElementName);
		return dao.delete(model);
	}
}
