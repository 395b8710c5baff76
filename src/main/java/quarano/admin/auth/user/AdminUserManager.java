/*
 * A singleton that handles admin-user persistence and logins. At construction it picks between a
 * file-backed profile store and a JDBC DAO based on the startup repository-type setting, and every
 * method that touches storage builds a fresh DAO of that kind. init must run first: it records the
 * JDBC service name and loads an in-memory map from user id to a Vector of connection data.
 * alarmLogin, alarmLogout and the IP getters read and change that map. getAdminUserInfo runs the
 * full admin login checks, and the remaining methods pass straight through to the DAO.
 */
package quarano.admin.auth.user;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import quarano.admin.auth.user.dao.AdminUserDao;
import quarano.admin.auth.user.dao.AdminUserDaoPK;
import quarano.admin.auth.user.dao.AdminUserException;
import quarano.admin.auth.user.dao.AdminUserModel;
import quarano.admin.auth.user.dao.AdminUserProfile;
import quarano.admin.auth.user.dao.BaseAdminUserAbstractDao;
import quarano.base.dao.BaseDaoException;
import quarano.base.internal.SyncMgr;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.Cipher;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

public class AdminUserManager {
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";
	//-- Singletone pattern
	private static volatile AdminUserManager m_singleton = null;
	/**
	 * Stays null until init runs, and every JDBC DAO built afterwards is given this name, so init
	 * must come before any storage call when the store is not file-based.
	 */
	private String m_jdbcServiceElementName = null;
	/**
	 * Maps user id to a Vector: index 0 holds the last IP, index 1 holds the string "true" or
	 * "false" as a login flag, and entries created here start index 2 at "0". init replaces the
	 * whole table with whatever findIpAll returns.
	 */
	private transient Hashtable m_userMap;
	/**
	 * True when the repository type is unset, empty or FILE, and then every method builds
	 * AdminUserProfile("jf_user") instead of AdminUserDao.
	 */
	private boolean m_isProfile = false;
	//-- Singletone pattern.
	public static AdminUserManager getInstance() {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// volatile field makes the fully constructed instance visible to other threads.
		if ( m_singleton == null )
			synchronized ( AdminUserManager.class ) {
				if ( m_singleton == null )
					m_singleton = new AdminUserManager();
			}
		return m_singleton;
	}
	/**
	 * 생성자
	 */
	private AdminUserManager() {
		// Starting with an empty table means the IP lookups return null instead of failing before
		// init.
		this.m_userMap = new Hashtable();
		// The null test comes first, so toUpperCase cannot hit a null. The empty test runs before
		// trimming, so " file " counts as FILE, while "   " reaches toUpperCase().trim(), yields
		// "" rather than FILE, and selects the JDBC DAO.
		if(SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null 
				|| SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("")
				|| SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE")){
			this.m_isProfile = true;
		}
	}
	/**
	 * Throws whatever the DAO throws while loading, in which case the table keeps its previous
	 * contents.
	 */
	public void init(String jdbcName) throws AdminUserException, BaseDaoException, Exception {
		this.m_jdbcServiceElementName = jdbcName;
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		m_userMap = dao.findIpAll();
		LogService.getInstance().getLogger().println(LogLevel.INFO, "[AdminUserManager] Successfully initialized !!!");
	}
	/**
	 * 유저ID, IP정보
	 * @param userId
	 * @return
	 */
	public Vector getUserIpInfo(String userId){
		// Returns null for an id absent from the table; callers get the live Vector, not a copy
		// made here.
		return (Vector)m_userMap.get(userId);
	}
	/**
	 * 유저리스트
	 * @return Iterator
	 */
	public Iterator getUserIpList(){
		return m_userMap.keySet().iterator();
	}
	/**
	 * get admin UserModel
	 * @param userInfo
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 * @throws Exception
	 */
	public AdminUserModel getAdminUserInfo(AdminUserInfo userInfo) throws AdminUserException, BaseDaoException, Exception {
		// All four request fields are normalised through StringHelper before the checks below, and
		// a null result for a required field rejects the login.
		String userId = StringHelper.trim(StringHelper.evl(userInfo.getUserId(), null));
		String userPwd = StringHelper.trim(StringHelper.evl(userInfo.getUserPwd(), null));
		String groupId = StringHelper.trim(StringHelper.evl(userInfo.getGroupId(), null)); 
		String accessIp = StringHelper.trim(StringHelper.evl(userInfo.getUserIp(), null)); 
		// The checks run in a fixed order (group, id, then password), each with its own message
		// code; an empty password is rejected as well as a missing one.
		if(groupId == null){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.005") );}
		if(userId == null){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.002") );}
		if(userPwd == null || "".equals(userPwd)){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.003") );}
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// An unknown id fails with code 001 before any password comparison, so no lock count is
		// touched.
		AdminUserModel userModel = (AdminUserModel)dao.findByPrimaryKey(new AdminUserDaoPK(userId));
		if(userModel == null){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.001") );}
		// Compares the stored value with the supplied password after trimming both. A mismatch
		// increments the lock count before throwing, so failed attempts add up even for accounts
		// that are already inactive or locked.
		if(!StringHelper.trim(userModel.getPwd()).equals( StringHelper.trim(userPwd) )){
			dao.updatePasswdLockCnt(userId);
			throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.004") );
		}
		//-- 사용자 권한그룹을 확인한다.
		if(!userModel.hasGroupId(groupId)){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.006") );}
		//-- 사용자 유효성을 확인한다.
		if(!userModel.getIsActive().equals("Y")){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.getAdminUserInfo.001") );}
		//-- Password 실패횟수를 확인한다.
		if (userModel.getPasswdLockCnt() > 10 ) {throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.getAdminUserInfo.002"));}
		//-- 최종접속일 경과여부를 확인한다.
		String lastLoginDate = StringHelper.evl(userModel.getLastLogin(), userModel.getCreDate());
		// The cutoff is today minus six months, compared as yyyyMMdd integers. A last login (or
		// the creation date, when no last login is stored) falling on or before that day counts as
		// expired. The stored value must begin with eight digits, or substring and parseInt throw.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -6);
		if(Integer.parseInt(DateHelper.format(cal.getTime(), "yyyyMMdd")) >= Integer.parseInt(lastLoginDate.substring(0,8))){
			throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.getAdminUserInfo.003"));
		}
		// userModel to UserInfo
		userInfo.setAdminUserModel(userModel);
		// The last-login stamp and access IP are written only after every check has passed, so
		// rejected attempts leave it unchanged.
		dao.updateLastLogin(userId, accessIp);
		return userModel;
	}
	/**
	 * Unlike getAdminUserInfo, this path skips the group, active, lock-count and inactivity
	 * checks, and compares the stored value with Cipher.parseCipher applied to the trimmed
	 * password.
	 */
	public boolean alarmLogin(String userId, String password, String ip) throws AdminUserException, Exception{
		if(userId == null){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.002") );}
		if(password == null || "".equals(password)){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.003") );}
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		AdminUserModel userModel = (AdminUserModel)dao.findByPrimaryKey(new AdminUserDaoPK(userId));
		if(userModel == null){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.001") + " " + userId );}
		if(!StringHelper.trim(userModel.getPwd()).equals(Cipher.parseCipher(StringHelper.trim(password)))){
			throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.004") );
		}
		// For an id with no entry, a new Vector of [ip, "true", "0"] is added. For an existing
		// entry, only the IP and flag are overwritten and index 2 keeps its value. The DAO then
		// records the IP.
		Vector ipInfo = (Vector)m_userMap.get(userId);
		if(ipInfo == null){
			ipInfo = new Vector();
			ipInfo.add(ip);
			ipInfo.add("true");
			ipInfo.add("0");
			m_userMap.put(userId,ipInfo);
		}else{
			ipInfo.set(0, ip);
			ipInfo.set(1,"true");
		}
		dao.updateUserIp(userId,ip);
		return true;
	}
	/**
	 * Only flips the in-memory flag to "false" and writes nothing through the DAO. An id missing
	 * from the table throws code 001 with the id appended.
	 */
	public boolean alarmLogout(String userId) throws AdminUserException, Exception{
		if(userId == null){throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.002") );}
		Vector ipInfo = (Vector)m_userMap.get(userId);
		if(ipInfo != null)
			ipInfo.set(1, "false");
		else
			throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.001") + " " + userId);
		return true;
	}
	/**
	 * has user id
	 * @param userId
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public boolean hasUserId(String userId) throws AdminUserException, BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Returns whatever the selected store reports; nothing is cached here.
		return dao.hasUserId(userId);
	}
	/**
	 * admin user password
	 * @param userId
	 * @param passwd
	 * @return 
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public int updateUserPasswd(String userId, String passwd) throws AdminUserException, BaseDaoException{
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// The password is passed on unchanged, and the returned int comes straight from the DAO.
		return dao.updateUserPasswd(userId, passwd);
	}
	/**
	 * admin user list
	 * @return 
	 * @throws AdminUserException
	 */
	public AdminUserModel[] getUserModels() throws AdminUserException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// The cast requires the DAO to return an actual AdminUserModel[] array; an Object[] would
		// raise ClassCastException here.
		return (AdminUserModel[])dao.findAll();
	}
	/**
	 * admin user list
	 * @param groupId
	 * @return
	 * @throws AdminUserException
	 */
	public AdminUserModel[] getUserModels(String groupId) throws AdminUserException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		return (AdminUserModel[])dao.findByGroupId(groupId);
	}
	/**
	 * admin user list
	 * @param groupId
	 * @param condField
	 * @param condValue
	 * @param startPage
	 * @param rowLength
	 * @param totalRows
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public AdminUserModel[] getUserModels(String groupId, String condField, String condValue, int startPage, int rowLength, int totalRows) throws AdminUserException, BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Filter and paging arguments reach the DAO unchanged; no range or null checks happen in
		// this class.
		return (AdminUserModel[])dao.findByCondition(groupId, condField, condValue, startPage, rowLength, totalRows);
	}
	/**
	 * admin user list
	 * @param roleId
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public AdminUserModel[] getUserModelByRoleId(String roleId)
			 throws AdminUserException,BaseDaoException{
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Same cast requirement as the other list lookups: the DAO result must be a real
		// AdminUserModel[].
		return (AdminUserModel[])dao.findByRoleId(roleId);
	}
	/**
	 * single admin user
	 * @param userId
	 * @return 
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public AdminUserModel getUserModel(String userId) throws AdminUserException, BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Unlike getAdminUserInfo, this returns null for an unknown id rather than throwing.
		return (AdminUserModel)dao.findByPrimaryKey(new AdminUserDaoPK(userId));
	}
	/**
	 * admin user insert
	 * @param model
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public int insertModel(AdminUserModel model) throws AdminUserException, BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Inserts go only to the selected store; the IP table is not updated, so a new user
		// appears there only after a later alarmLogin or another init.
		return dao.insert(model);
	}
	/**
	 * admin user update
	 * @param model
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public int updateModel(AdminUserModel model) throws AdminUserException, BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		return dao.update(model);
	}
	/**
	 * admin user delete
	 * @param model
	 * @return
	 * @throws AdminUserException
	 * @throws BaseDaoException
	 */
	public int deleteModel(AdminUserModel model) throws AdminUserException, BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Deleting a user leaves any entry in the IP table in place.
		return dao.delete(model);
	}
	/**
	 * AdminUserModel 리스트를 조회한다.
	 * @param ruleModelList
	 * @return
	 * @throws BaseDaoException
	 * @throws AdminUserException
	 */
	public AdminUserModel[] getAuthorizedList(ArrayList ruleModelList) throws AdminUserException,BaseDaoException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// The rule list is forwarded as given, and the cast again requires an AdminUserModel[]
		// result.
		return (AdminUserModel[])dao.findByRuleIds(ruleModelList);
	}
	/**
	 * 관리자 관리이력 조회
	 * @param userId
	 * @return
	 * @throws AdminUserException
	 */
	public AdminUserModel[] getHistoryUserModel(String userId) throws AdminUserException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Returns every stored history record for the user.
		return (AdminUserModel[])dao.getHistoryUserModel(userId);
	}
	/**
	 * getHistoryUserModel( userId, 검색기준시점 )
	 * @param userId
	 * @param dscDate, format is 'yyyyMMddHHmmss'
	 * @return
	 * @throws AdminUserException
	 */
	public AdminUserModel getHistoryUserModel(String userId, String dscDate) throws AdminUserException {
		BaseAdminUserAbstractDao dao = null;
		if(m_isProfile){
			dao = new AdminUserProfile("jf_user");
		}else{
			dao = new AdminUserDao(this.m_jdbcServiceElementName);
		}
		// Returns the single history record that applies at the given moment, as chosen by the
		// DAO.
		return dao.getHistoryUserModel(userId, dscDate);
	}
}
