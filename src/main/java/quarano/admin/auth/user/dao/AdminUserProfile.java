/*
 * Stores admin users and their group/role assignments as positional string-array rows in named
 * tables of the AdminRepository singleton, and reads them back as AdminUserModel objects. A user
 * row has 24 columns in the order getIndex lists (0 USER_ID, 1 NAME, 2 USER_IP, 3 PASSWD … 18
 * GROUP_ID, 19 DELETE_YN, 20 ISACTIVE, 21 LAST_USE_IP, 22 PASSWD_DATE, 23 PASSWD_LOCK); a
 * user-role row holds its row number at 0, group at 1, user at 2 and role at 3. Finders that
 * return arrays scan a table's keys and gather matches in a Hashtable keyed by a ":::"-joined
 * string that starts with a sort field such as the name. They then pass those keys through
 * SortedEnumeration and turn rows into models with makeModel. Every writer ends by calling store
 * with "," on each table it changed.
 */
package quarano.admin.auth.user.dao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.admin.auth.rule.dao.AdminRuleModel;
import quarano.base.dao.BaseDaoException;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * 사용자 정보를 AdminRepository 저장소에 저장
 */
public class AdminUserProfile extends BaseAdminUserAbstractDao
{
	/**
	 * Fallback table names, assigned to the fields below the first time a method finds a field
	 * still null; only the user table can be given a different name through the constructor.
	 */
	public static final String DEFAULT_USER_REPOSITORY  ="jf_user";
	public static final String DEFAULT_USER_ROLE_REPOSITORY ="jf_user_role";
	public static final String DEFAULT_USER_HISTORY_REPOSITORY ="jf_user_history";
	public static final String DEFAULT_USER_ROLE_HISTORY_REPOSITORY ="jf_user_role_history";
	public static final String DEFAULT_ROLE_RULE_REPOSITORY ="jf_role_rule";

	
	/**
	 * All five table-name fields start null and are filled lazily by whichever method first needs
	 * them, so after any call they stay set for the life of the instance.
	 */
	private String m_user_repositoryName = null;    // User Repository Name
	private String m_user_role_repositoryName = null;// User_Role Repository Name
	private String m_user_history = null;
	private String m_user_role_history = null;
	private String m_role_rule_repositoryName = null;

	/**
	 * Only the user table is configurable; a null name here makes every method fall back to
	 * jf_user.
	 */
	public AdminUserProfile(String repositoryName) {
		this.m_user_repositoryName  = repositoryName ;
	}
	
	/**
	 * Returns the non-deleted users that hold role_id in any group, ordered by name, then ip, then
	 * id. The first pass keeps user-role rows whose role column equals role_id, keyed by
	 * rownumber:::userid. A user holding the role in two groups therefore appears twice there. The
	 * second pass keys users by name:::ip:::id, which merges those two entries into one. A null
	 * role_id throws before any table is read.
	 */
	public Object[] findByRoleId(String role_id) throws AdminUserException{
		Vector vModels = null;
		
		if(role_id == null) throw new AdminUserException("RoleID is null!!");
		
		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;
		
			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_list = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);
			Hashtable ht_matched_user_role = new Hashtable();

			String user_role_no = null;
			String user_id = null;
			String[] user_role_data = null;
			String[] user_data = null;

			Enumeration enum1 = ht_user_role_list.keys();
			while(enum1.hasMoreElements()){
				user_role_no = (String)enum1.nextElement();
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
				// Exact match on the role column, unlike the substring test findByCondition uses
				// for ROLE_ID.
				if(role_id.equals(user_role_data[3])){
					ht_matched_user_role.put( user_role_data[0] + ":::" +  user_role_data[2] , user_role_data[2]);
				}
			}
			
			Hashtable ht_matched_user = new Hashtable();
			Enumeration enum11 = ht_matched_user_role.keys();
			while(enum11.hasMoreElements()){
				user_role_no = (String)enum11.nextElement();
				user_id = (String)ht_matched_user_role.get(user_role_no);
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
				// Column 19 is the delete flag, and only the exact value "Y" excludes a user; "N",
				// "" or "y" all count as present.
				if(!user_data[19].equals("Y"))
					ht_matched_user.put( user_data[1] + ":::" +  user_data[2] +":::" + user_data[0] , user_data[0]);
			}

			Enumeration sorted_user_key_list = ht_matched_user.keys();

			// The trailing id in each key keeps two users with the same name and ip on separate
			// keys, so neither is lost before the sort.
			sorted_user_key_list = SortedEnumeration.createSortedEnumeration(sorted_user_key_list);

			vModels  = new Vector();
			String key = null;
			AdminUserModel model = null;
	
			while(sorted_user_key_list.hasMoreElements()){
				key = (String)sorted_user_key_list.nextElement(); 
				user_id = (String)ht_matched_user.get(key);

				// The row is fetched again by id for each sorted key; makeModel returns null only
				// for a null or empty array, and such entries are skipped rather than added.
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);

				model = makeModel(user_data );
				if(model == null ) continue;

				vModels.add(model);
	
			}

			// Giving toArray an array of exactly the right size makes it fill and return that same
			// array, so the cast to AdminUserModel[] holds.
			AdminUserModel[] arr = new AdminUserModel[vModels.size()];
			return (AdminUserModel[])vModels.toArray(arr);			

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
			

	/**
	 * Returns one page of non-deleted users matching condField and condValue, optionally limited
	 * to groupId, where "" means any group. When condField is ROLE_ID in any letter case,
	 * candidates come from user-role rows whose role column contains condValue. For any other
	 * field, getIndex maps the name to a user-row column and the user table is tested directly. A
	 * null groupId, condField or condValue raises NullPointerException inside the try, and the
	 * catch rethrows it wrapped in AdminUserException.
	 */
	public Object[] findByCondition(String groupId,String condField,String condValue,int viewPage,int rowCount,int totalRows) throws BaseDaoException{

		Vector vModels = null;

		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);
			ArrayList userIds = null;
			// userIds stays null for every field except ROLE_ID, and that null is what selects the
			// user-table branch further down.
			if (condField.toUpperCase().equals("ROLE_ID")){
				//역할을 찾는 경우
				userIds = new ArrayList();

				String user_role_no = null;
				String[] user_role_data = null;

				// With an empty groupId every group is searched; otherwise the user-role row's
				// group column (1) must equal groupId as well.
				if (groupId.equals("")){
					Enumeration enum1 = ht_user_role_map.keys();
					while(enum1.hasMoreElements()){
						user_role_no = (String)enum1.nextElement();
						user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
						if (user_role_data[3].indexOf(condValue)>-1 && !userIds.contains(user_role_data[3]))
							userIds.add(user_role_data[2]);
					}
				}else{
					Enumeration enum1 = ht_user_role_map.keys();
					while(enum1.hasMoreElements()){
						user_role_no = (String)enum1.nextElement();
						user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
						if (user_role_data[3].indexOf(condValue)>-1 && user_role_data[1].equals(groupId) && !userIds.contains(user_role_data[3]))
							userIds.add(user_role_data[2]);
					}
				}
			}
			

			// Page bounds are 1-based and inclusive: viewPage 3 with rowCount 10 gives startPoint
			// 21 and endPoint 30. viewPage 0 gives startPoint -9 and endPoint 0, and rowCount 0
			// gives endPoint below startPoint; in both cases the loop breaks on the first key and
			// returns an empty array.
			int startPoint = ((viewPage - 1) * rowCount)+1;
			int endPoint   = ((viewPage - 1) * rowCount)+rowCount;

			Hashtable matched_user_key_list = new Hashtable();
	
			if (userIds == null){
				String user_id = null;
				String[] user_data = null;
				// getIndex upper-cases its argument, so "name" and "NAME" both select column 1.
				int idx = getIndex(condField);

				// An empty groupId applies no group filter.
				if (groupId.equals("")){
					Enumeration enum1 = ht_user_map.keys();
					while(enum1.hasMoreElements()){
						user_id = (String)enum1.nextElement();
						user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
						// indexOf does a case-sensitive substring match, so an empty condValue
						// matches every row whose field is not null. An idx of -1 means the field
						// name is unknown to getIndex, and every non-deleted user is kept.
						if (idx>-1 && user_data[idx] != null && user_data[idx].indexOf(condValue)>-1 && !user_data[19].equals("Y"))
							matched_user_key_list.put( user_data[1] + ":::" + user_data[0] , user_data[0] );
						else if (idx==-1&&!user_data[19].equals("Y")){
							matched_user_key_list.put( user_data[1] + ":::" + user_data[0] , user_data[0] );
						}
					}
				}else{
					Enumeration enum1 = ht_user_map.keys();
					while(enum1.hasMoreElements()){
						user_id = (String)enum1.nextElement();
						user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);

						// Same test as the branch above, with the user's own group column (18)
						// also required to equal groupId.
						if (idx>-1 && user_data[idx] != null && user_data[idx].indexOf(condValue)>-1 && user_data[18].equals(groupId)&&!user_data[19].equals("Y"))
							matched_user_key_list.put( user_data[1] + ":::" + user_data[0] , user_data[0] );
						else if (idx==-1&&user_data[18].equals(groupId)&&!user_data[19].equals("Y")){
							matched_user_key_list.put( user_data[1] + ":::" + user_data[0] , user_data[0] );
						}
					}
				}
			}else{
				// A user holding matching roles in several groups appears more than once in
				// userIds; the name:::id key below merges those repeats into one entry.
				String user_id = null;
				String[] user_data = null;

				if (groupId.equals("")){
					for (int i=0;i<userIds.size();i++){
						user_id = (String)userIds.get(i);
						user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
						// Only the delete flag is checked here, because the role match already
						// happened when userIds was built.
						if(!user_data[19].equals("Y"))
							matched_user_key_list.put( user_data[1] + ":::" + user_data[0] , user_data[0] );
					}
				}else{
					for (int i=0;i<userIds.size();i++){
						user_id = (String)userIds.get(i);
						user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
						// In this branch the group filter uses the user row's column 18, not the
						// group of the matching role row.
						if (user_data[18].equals(groupId)&&!user_data[19].equals("Y"))
							matched_user_key_list.put( user_data[1] + ":::" + user_data[0] , user_data[0] );
					}
				}
			}
			
			Enumeration sorted_key_list = matched_user_key_list.keys();

			// Keys start with the name, so the page is cut from a list ordered by name and then by
			// id.
			sorted_key_list = SortedEnumeration.createSortedEnumeration(sorted_key_list);

			int rownum =1;
			String key = null;
			String user_id = null;
			String[] user_data = null;
			AdminUserModel model = null;

			// totalCount is the size of the whole match set, taken before paging, so every model
			// on a page reports the same figure, for example 57 on each of the ten rows of page 2
			// of 57 matches.
			int totalCount = matched_user_key_list.size();

			vModels = new Vector();
			while(sorted_key_list.hasMoreElements()){
				// 페이지 이전의 행도 건너뛰도록 매 행마다 키를 하나씩 꺼낸다
				key = (String)sorted_key_list.nextElement();
				// rownum counts keys, not added models, so a key whose model comes back null still
				// uses up a slot on the page.
				if(rownum >= startPoint) {
					if(rownum <= endPoint ){
						user_id = (String)matched_user_key_list.get(key);
						user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);

						model = makeModel(user_data);
						if (model != null){
							model.setTotalRows(totalCount);
							vModels.add(model);
						}
					}
				}
				// With endPoint 30 the loop reads the 31st key, adds nothing for it, and stops
				// there instead of walking the remaining keys.
				if(rownum > endPoint)
					break;
				rownum++;
			}

			AdminUserModel[] arr = new AdminUserModel[vModels.size()];
			return (AdminUserModel[])vModels.toArray(arr);			

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
		
	
	/**
	 * Loads one user by the id inside an AdminUserDaoPK and fills in the user's group-to-roles map
	 * and the rule ids those roles grant. A missing id and a deleted user both throw with
	 * message-code text, and the missing case appends the id. Both throws happen inside the try,
	 * so the catch wraps them in a further AdminUserException. A key of another BaseDaoPK type
	 * fails the cast and is wrapped the same way.
	 */
	public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminUserException{
		AdminUserModel model = null;

		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;
			if(this.m_role_rule_repositoryName == null) this.m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);

			String user_id = ((AdminUserDaoPK)pk).getUserId(); // User ID
			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);

			if(user_data == null) {
				throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.alarmLogout.001") + user_id);
			}

			if(user_data[19].equals("Y")) throw new AdminUserException(quaraNoMessageCode.getString("QUARANO.ADMIN.manager.004"));

			model = makeModel(user_data );

			String user_role_no = null;
			String[] user_role_data = null;

			// Keys are group:::user:::rownumber, so the sorted walk below visits a user's role
			// rows grouped by group id.
			Hashtable matched_user_role =new Hashtable();
			Enumeration enum1 = ht_user_role_map.keys();
			while(enum1.hasMoreElements()){
				user_role_no = (String)enum1.nextElement();
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
				if(user_id.equals(user_role_data[2])){
					matched_user_role.put(user_role_data[1] + ":::" + user_role_data[2] + ":::" + user_role_data[0], user_role_data[0]);
				}
			}

			// A user with no user-role rows returns here before setGroupRole and setUserRuleList
			// are called, so the model keeps whatever those fields hold after construction.
			if(matched_user_role.size() < 1) return model;

			Enumeration sorted_user_role = matched_user_role.keys();
			sorted_user_role = SortedEnumeration.createSortedEnumeration(sorted_user_role);

			String groupId, roleId;
			HashMap groupRole = new HashMap();

			while(sorted_user_role.hasMoreElements()){
				user_role_no = ((String)matched_user_role.get((String)sorted_user_role.nextElement()));

				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);

				groupId = user_role_data[1];
				roleId= user_role_data[3];

				// Builds group id to list of role ids. For example, rows (g1,r1), (g1,r2) and
				// (g2,r1) give {g1:[r1,r2], g2:[r1]}. The HashMap has no order, but each list
				// follows the sorted row order.
				if(groupRole.containsKey(groupId)){
					ArrayList roleIds = (ArrayList)groupRole.get(groupId);
					roleIds.add(roleId);
				}else{
					ArrayList roleIds = new ArrayList();
					roleIds.add(roleId);
					groupRole.put(groupId,roleIds);
				}

			}
			model.setGroupRole(groupRole);

			//룰 아이디 리스트 구하기
			Hashtable ht_role_rule_map = AdminRepository.getInstance().getMap(this.m_role_rule_repositoryName);
			// A second pass over the user-role table collects this user's distinct role ids across
			// all groups. Role-rule rows whose role column (1) is in that set then contribute
			// their rule column (2), each rule at most once. For example, roles r1 and r2 with
			// rule rows (r1,R7), (r2,R7) and (r2,R9) yield [R7, R9], in the table's key order.
			ArrayList roleIds= new ArrayList();
			Enumeration enum11 = ht_user_role_map.keys();
			while(enum11.hasMoreElements()){
				user_role_no = (String)enum11.nextElement();
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
				if(user_id.equals(user_role_data[2])){
					if(!roleIds.contains(user_role_data[3])){
						roleIds.add(user_role_data[3]);
					}
				}
			}
			ArrayList userRuleList = new ArrayList();
			String[] role_rule_data = null;
			Enumeration enum12 = ht_role_rule_map.keys(); 
			while(enum12.hasMoreElements()){
				role_rule_data = AdminRepository.getInstance().getStringArray(this.m_role_rule_repositoryName, (String)enum12.nextElement());
				for(int i=0;i<roleIds.size();i++){
					if(role_rule_data[1].equals((String)roleIds.get(i))){
						if(!userRuleList.contains(role_rule_data[2])){
							userRuleList.add(role_rule_data[2]);
						}
					}
				}
			}
			model.setUserRuleList(userRuleList);
	
			return model;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}
	
	
	/**
	 * Maps each non-deleted user id to a three-element Vector of [ip from column 2, "true", "0"].
	 * When no user qualifies it returns null rather than an empty table, so callers must check for
	 * null.
	 */
	public Hashtable findIpAll()throws AdminUserException{
		Hashtable ipMap = new Hashtable();
		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);

			String[] user_data = null;
			Vector vt_ip_info = null;
			Enumeration enum1 = ht_user_map.keys();
			while(enum1.hasMoreElements()){
				String user_id = (String)enum1.nextElement();
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
					if(user_data[19].equals("Y")) continue;
					vt_ip_info = new Vector();
					vt_ip_info.add(user_data[2]);
					vt_ip_info.add("true");
					vt_ip_info.add("0");
					ipMap.put(user_data[0],vt_ip_info);
			}
			if(ipMap.isEmpty()) return null;
            else return ipMap;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
	
	/**
	 * Replaces a user's row, and all of that user's user-role rows, with rows built from the
	 * model. The scan below stops at the matching id, leaving user_data holding that user's old
	 * row. From that row the creator (13) and creation time (14) are carried into the new row, so
	 * an update does not reset who created the user or when.
	 */
	public int update(BaseModel m) throws AdminUserException{
		int ret = 0;
		try{
			AdminUserModel model = (AdminUserModel)m;

			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);
			Vector vt_user_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_repositoryName);
			Vector vt_user_role_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_role_repositoryName);

			String user_id=null;
			String[] user_data = null;

			Enumeration enum1 = ht_user_map.keys();
			while(enum1.hasMoreElements()){
				user_id = (String)enum1.nextElement();
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
				if(model.getId().equals(user_data[0])){
					AdminRepository.getInstance().remove(this.m_user_repositoryName, model.getId());
					// 수정 대상 사용자의 기존 데이터를 아래에서 사용
					break;
				}
			}

			// Null optional fields become "". Null dates fall back to the current time as
			// yyyyMMddHHmmss, and isActive defaults to "Y". The delete flag is always written as
			// "N". Id, name and password are copied exactly as the model holds them.
			String[] new_user_data = {
				model.getId(),
				model.getName(),
				StringHelper.evl(model.getIp(),""),
				model.getPwd(),
				StringHelper.evl(model.getEmpNo(),""),
				StringHelper.evl(model.getSocNo(),""),
				StringHelper.evl(model.getDuty(),""),
				StringHelper.evl(model.getDept(),""),
				StringHelper.evl(model.getCorpPhone(),""),
				StringHelper.evl(model.getHomePhone(),""),
				StringHelper.evl(model.getMobilePhone(),""),
				StringHelper.evl(model.getInlinePhone(),""),
				StringHelper.evl(model.getLastLogin(),DateHelper.currentTime("yyyyMMddHHmmss")),
				StringHelper.evl(user_data[13],""),
				StringHelper.evl(user_data[14],DateHelper.currentTime("yyyyMMddHHmmss")),
				StringHelper.evl(model.getDscUser(),""),
				StringHelper.evl(model.getDscDate(),DateHelper.currentTime("yyyyMMddHHmmss")),
				StringHelper.evl(model.getEmail(),""),
				StringHelper.evl(model.getGroupId(),""),
				"N",
				StringHelper.evl(model.getIsActive(),"Y"),
				StringHelper.evl(model.getLastUseIp(),""),
				StringHelper.evl(model.getPasswdDate(),DateHelper.currentTime("yyyyMMddHHmmss")),
				StringHelper.evl(String.valueOf(model.getPasswdLockCnt()),"0")
			};
	
			// The row is written under the model's id, with the current size of the table's key
			// list passed as the position argument.
			AdminRepository.getInstance().setStringArray(this.m_user_repositoryName, vt_user_key_map.size(), model.getId(), new_user_data);
			ret = ret + 1;
			
			String user_role_no=null;
			String[] user_role_data = null;

			// Every user-role row of this user is removed by its row number (column 0), whatever
			// its group. The model's groups and roles are then written back, so any role missing
			// from the model is dropped.
			Enumeration enum11 = ht_user_role_map.keys();
			while(enum11.hasMoreElements()){
				user_role_no = (String)enum11.nextElement();
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
				if(model.getId().equals(user_role_data[2])){
					AdminRepository.getInstance().remove(this.m_user_role_repositoryName, user_role_data[0]);
				}
			}

			// New row numbers continue past the highest numeric key in the map; existing keys 3, 7
			// and 12 plus two new roles give 13 and 14. Starting at 1 makes the first number at
			// least 2. A key that does not parse as an int throws NumberFormatException, which the
			// catch wraps.
			int max_user_role_no = 1;
			Enumeration enum12 = ht_user_role_map.keys();
			while(enum12.hasMoreElements()){
				user_role_no = (String)enum12.nextElement();
				if( max_user_role_no < Integer.parseInt(user_role_no) ) max_user_role_no = Integer.parseInt(user_role_no);
			}

			// Writes one row per group and role pair, with the model's dsc user in column 4 and
			// the current time in column 5; columns 6 and 7 are left "".
			Iterator groupIds = model.getGroupRoleIds();
			while(groupIds.hasNext()){
				String groupId = (String)groupIds.next();
				ArrayList roleIdList = model.getUserRoleIds(groupId);
				Iterator roleIds = roleIdList.iterator();
				while(roleIds.hasNext()){
					max_user_role_no = max_user_role_no + 1;
					String[] new_user_role_data ={
						String.valueOf(max_user_role_no),
						groupId,
						model.getId(),
						(String)roleIds.next(),
						model.getDscUser(),
						DateHelper.currentTime("yyyyMMddHHmmss"),
						"",
						""
					};
					AdminRepository.getInstance().setStringArray(this.m_user_role_repositoryName, vt_user_role_key_map.size(), String.valueOf(max_user_role_no), new_user_role_data);
					ret = ret + 1;
				}
			}

			// ret counts 1 for the user row plus one per role row written, with removals not
			// counted; two groups holding two and one roles return 4.
			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");
			AdminRepository.getInstance().store(this.m_user_role_repositoryName, ",");

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}
	
	// Insert
	public int insert(BaseModel m) throws AdminUserException{
		// Adds a new user row, plus one user-role row for each group and role pair in the model's
		// groupRole map. An id already present as a key throws with message-code text, wrapped by
		// the catch, and nothing is written. Unlike update, ip, empNo, socNo, groupId, isActive
		// and lastUseIp are copied without "" defaults, so null values from the model go into the
		// row as they are.
		int ret = 0;
		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);
			Vector vt_user_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_repositoryName);
			Vector vt_user_role_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_role_repositoryName);

			AdminUserModel model = (AdminUserModel)m;

			// Columns 12 (last use date) and 15 (dsc user) start as "". Columns 14 and 16 both
			// receive the current time, and column 13 receives the model's creator.
			String[] new_user_data = {
				model.getId(),
				model.getName(),
				model.getIp(),
				model.getPwd(),
				model.getEmpNo(),
				model.getSocNo(),
				StringHelper.evl(model.getDuty(),""),
				StringHelper.evl(model.getDept(),""),
				StringHelper.evl(model.getCorpPhone(),""),
				StringHelper.evl(model.getHomePhone(),""),
				StringHelper.evl(model.getMobilePhone(),""),
				StringHelper.evl(model.getInlinePhone(),""),
				"",
				model.getCreUser(),
				DateHelper.currentTime("yyyyMMddHHmmss"),
				"",
				DateHelper.currentTime("yyyyMMddHHmmss"),
				StringHelper.evl(model.getEmail(),""),
				model.getGroupId(),
				"N",
				model.getIsActive(),
				model.getLastUseIp(),
				StringHelper.evl(model.getPasswdDate(),DateHelper.currentTime("yyyyMMddHHmmss")),
				StringHelper.evl(String.valueOf(model.getPasswdLockCnt()),"0")
			};

			// Compares only against existing keys; delete removes the row itself, so an id freed
			// by delete passes this check and can be inserted again.
			String user_id=null;
			Enumeration enum1 = ht_user_map.keys();
			while(enum1.hasMoreElements()){
				user_id = (String)enum1.nextElement();
				if(user_id.equals(model.getId()))
					throw new AdminUserException( quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.001")); 
			}

			AdminRepository.getInstance().setStringArray(this.m_user_repositoryName, vt_user_key_map.size(), model.getId(), new_user_data);
			ret = ret + 1;

			// Same numbering rule as update: the next row number is one past the largest numeric
			// key, with 1 as the floor, so an empty table starts at 2.
			int max_user_role_no = 1;
			String user_role_no=null;
			      
			Enumeration enum11 = ht_user_role_map.keys();
			while(enum11.hasMoreElements()){
				user_role_no = (String)enum11.nextElement();
				if(max_user_role_no < Integer.parseInt(user_role_no) ) max_user_role_no = Integer.parseInt(user_role_no);
			}

			String[] new_user_role_data=null;
			HashMap groupRoleMap = model.getGroupRole();
			// getGroupRole must return a non-null map here because size() is called on it; an
			// empty map writes the user row alone and returns 1.
			if( groupRoleMap.size() > 0){
				Iterator it = groupRoleMap.keySet().iterator();
				while(it.hasNext()){
					String groupId = (String)it.next();
					ArrayList roleIdList = (ArrayList)groupRoleMap.get(groupId);
					for(int i=0;i<roleIdList.size();i++){
						max_user_role_no = max_user_role_no +1;
						// Unlike update, insert sets column 7 to the current time, so a fresh role
						// row has both time columns (5 and 7) filled.
						new_user_role_data = new String[]{
							String.valueOf(max_user_role_no),
							groupId,
							model.getId(),
							(String)roleIdList.get(i),
							model.getCreUser(),
							DateHelper.currentTime("yyyyMMddHHmmss"),
							"",
							DateHelper.currentTime("yyyyMMddHHmmss")
						};
						AdminRepository.getInstance().setStringArray(this.m_user_role_repositoryName, vt_user_role_key_map.size(), String.valueOf(max_user_role_no), new_user_role_data);
						ret = ret + 1;
					}
				}
			}

			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");
			AdminRepository.getInstance().store(this.m_user_role_repositoryName, ",");

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}

	/**
	 * Copies the current user row into the user history table, with upd_gubun inserted at index
	 * 21. Last use IP, password date and lock count therefore shift to 22 through 24. It also
	 * copies each of the user's role rows into the role history table, with upd_gubun appended at
	 * index 8. The user history key is userid_dscdate_updgubun and the role history key is
	 * rownumber_column7_updgubun, both joined with "_".
	 */
	private int updateHistory(String user_id, String upd_gubun) throws AdminUserException{
		int ret = 0;
		try{
			
			if(this.m_user_history == null) this.m_user_history = DEFAULT_USER_HISTORY_REPOSITORY;
			if(this.m_user_role_history == null) this.m_user_role_history = DEFAULT_USER_ROLE_HISTORY_REPOSITORY;
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_history);
			AdminRepository.getInstance().getMap(this.m_user_role_history);
			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);

			Vector vt_user_history_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_history);
			Vector vt_user_role_history_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_role_history);

			// The user row must exist and have at least 24 columns; otherwise the array access
			// throws and the catch wraps it.
			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
			String[] user_history_data = {
				user_data[0],  //1
				user_data[1],  //2
				user_data[2],  //3
				user_data[3],  //4
				user_data[4],  //5
				user_data[5],  //6
				user_data[6],  //7
				user_data[7],  //8
				user_data[8],  //9
				user_data[9],  //10
				user_data[10],  //11
				user_data[11],  //12
				user_data[12],  //13
				user_data[13],  //14
				user_data[14],  //15 
				user_data[15],  //16
				StringHelper.evl(user_data[16],DateHelper.currentTime("yyyMMddHHmmss")),
				user_data[17],
				user_data[18],
				user_data[19],
				user_data[20],
				upd_gubun,
				user_data[21],
				user_data[22],
				user_data[23]
			};

			// Index 16 is the dsc date and index 21 the update kind, so two snapshots of one user
			// taken with the same date and kind produce the same key.
			String user_history_pk = user_history_data[0] + "_" + user_history_data[16] + "_" + user_history_data[21];
			AdminRepository.getInstance().setStringArray(this.m_user_history, vt_user_history_key_map.size(), user_history_pk, user_history_data);
			ret = ret + 1;

			String user_role_no=null;
			String[] user_role_data = null;
			String[] user_role_history_data = null;

			Enumeration enum1 = ht_user_role_map.keys();
			while(enum1.hasMoreElements()){
				user_role_no = (String)enum1.nextElement();
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
				if(user_id.equals(user_role_data[2])){
					user_role_history_data = new String[]{
						user_role_data[0],   //1
						user_role_data[1],   //2
						user_role_data[2],   //3
						user_role_data[3],   //4
						user_role_data[4],   //5
						user_role_data[5],   //6
						user_role_data[6],   //7
						StringHelper.evl(user_role_data[7],DateHelper.currentTime("yyyyMMddHHmmss")),    //8
						upd_gubun
					};
					// Role history is keyed on the role row number, its column 7 (filled with the
					// current time when empty) and the update kind.
					String user_role_pk = user_role_history_data[0] + "_" + user_role_history_data[7] + "_" + user_role_history_data[8];
					AdminRepository.getInstance().setStringArray(this.m_user_role_history, vt_user_role_history_key_map.size(), user_role_pk, user_role_history_data);
					ret = ret + 1;
				}
			}
			
			// Both history tables are stored; the live user tables are read here but not written.
			AdminRepository.getInstance().store(this.m_user_history, ",");
			AdminRepository.getInstance().store(this.m_user_role_history, ",");

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}
	
	/**
	 * Removes the user row and every user-role row for the model's id. A missing id returns 0 and
	 * stores nothing. Otherwise it returns 1 plus the number of role rows removed, so a user with
	 * three role rows yields 4. Because the row itself is removed, later finders and hasUserId no
	 * longer see the id at all.
	 */
	public int delete(BaseModel m)throws AdminUserException{
		int ret = 0;

		try{
			
			AdminUserModel model = (AdminUserModel)m;
			
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);

			AdminRepository.getInstance().getKeyMap(this.m_user_repositoryName);
			AdminRepository.getInstance().getKeyMap(this.m_user_role_repositoryName);

			String user_id=model.getId();

			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
			if(user_data == null){
				return 0;
			}else{
				user_data[15] = model.getDscUser();
				user_data[16] = DateHelper.currentTime("yyyyMMddHHmmss");
				user_data[19] = "Y";
			}
			AdminRepository.getInstance().remove(this.m_user_repositoryName, user_id);

			ret = ret + 1;

			String user_role_no=null;
			String[] user_role_data = null;

			Enumeration enum1 = ht_user_role_map.keys();
			while(enum1.hasMoreElements()){
				user_role_no = (String)enum1.nextElement();
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);
				// Role rows are matched on the user column (2) and removed by their row number in
				// column 0.
				if(user_id.equals(user_role_data[2])){
					AdminRepository.getInstance().remove(this.m_user_role_repositoryName, user_role_data[0]);
					ret = ret + 1;
				}
			}

			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");
			AdminRepository.getInstance().store(this.m_user_role_repositoryName, ",");

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}
	
	/**
	 * Adds one to the lock count in column 23 and rewrites the row under the same id; "2" becomes
	 * "3". A non-numeric count throws NumberFormatException, and an unknown id fails on the array
	 * access; the catch wraps both. It returns 1 on success.
	 */
	public int updatePasswdLockCnt(String userId)throws AdminUserException{
		int ret = 0;

		try{

			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Vector vt_user_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_repositoryName);

			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, userId);
			// The count is kept as a decimal string, so it is parsed, incremented and formatted
			// back each time.
			user_data[23] = String.valueOf(Integer.parseInt(user_data[23])+1);

			AdminRepository.getInstance().remove(this.m_user_repositoryName, userId);
			AdminRepository.getInstance().setStringArray(this.m_user_repositoryName, vt_user_key_map.size(), userId, user_data);
			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");
			ret = ret + 1;

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}

	/**
	 * Records a successful login: column 12 gets the current time, column 21 the caller's IP with
	 * null written as "", and column 23 is cleared. The row is then removed and re-added under the
	 * same id and stored. It returns 1.
	 */
	public int updateLastLogin(String userId, String lastUseIp)throws AdminUserException{
		int ret = 0;

		try{

			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Vector vt_user_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_repositoryName);

			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, userId);

			user_data[12] = DateHelper.currentTime("yyyyMMddHHmmss");
			user_data[21] = StringHelper.evl(lastUseIp,"");
			user_data[23] = "0";  //로그인이 성공했을 경우 잠금 카운트를 '0'으로 초기화한다

			AdminRepository.getInstance().remove(this.m_user_repositoryName, userId);
			AdminRepository.getInstance().setStringArray(this.m_user_repositoryName, vt_user_key_map.size(), userId, user_data);
			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");

			ret = ret + 1;

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}

	/**
	 * Writes the IP of an alarm login into column 2 (null becomes ""), then stores the user table.
	 */
	public int updateUserIp(String userId, String userIp)throws AdminUserException{
		try{

			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;

			// Unlike the other single-field updates, this edits the array from getStringArray
			// directly, without remove and setStringArray, before calling store.
			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, userId);
			user_data[2] = StringHelper.evl(userIp,"");
			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");

			return 1;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}

	/**
	 * Writes passwd into column 3 as given. It records the user as their own changer in column 15
	 * and sets both the dsc date (16) and the password date (22) to the current time. The lock
	 * count is left as it was. It returns 1.
	 */
	public int updateUserPasswd(String userId, String passwd)throws AdminUserException{
		int ret = 0;

		try{

			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_repositoryName);

			Vector vt_uesr_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_repositoryName);

			String[] user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, userId);

			user_data[3] = passwd;
			user_data[15] = userId;
			user_data[16] = DateHelper.currentTime("yyyyMMddHHmmss");
			user_data[22] = DateHelper.currentTime("yyyyMMddHHmmss");

			AdminRepository.getInstance().remove(this.m_user_repositoryName, userId);
			AdminRepository.getInstance().setStringArray(this.m_user_repositoryName, vt_uesr_key_map.size(), userId, user_data);
			AdminRepository.getInstance().store(this.m_user_repositoryName, ",");

			ret = ret + 1;

			return ret;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);			
		}
	}

	/**
	 * Walks from rules to roles to users. Role-rule rows whose rule column (2) equals a model's
	 * rule number give role ids, and user-role rows holding those roles give user ids, each
	 * collected once. Users with a null delete flag count as not deleted here. Results are ordered
	 * by name, then group, then id. Each element of ruleModelList must be an AdminRuleModel, or
	 * the cast fails and is wrapped.
	 */
	public Object[] findByRuleIds(ArrayList ruleModelList) throws AdminUserException{

		Vector vt_models = null;

		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_role_rule_repositoryName == null) this.m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_role_rule_map = AdminRepository.getInstance().getMap(this.m_role_rule_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);

			ArrayList role_list = new ArrayList();
			String[] role_rule_data = null;
			Enumeration enum1 = ht_role_rule_map.keys(); 
			while(enum1.hasMoreElements()){
				role_rule_data = AdminRepository.getInstance().getStringArray(this.m_role_rule_repositoryName, (String)enum1.nextElement());
				for(int i=0;i<ruleModelList.size();i++){
					AdminRuleModel model = (AdminRuleModel)ruleModelList.get(i);
					// Compares text: rule number 5 matches a stored "5" but not "05".
					if(role_rule_data[2].equals(String.valueOf(model.getRuleNo())))
						if(!role_list.contains(role_rule_data[1]))
							role_list.add(role_rule_data[1]);
				}
			}

			ArrayList user_id_list = new ArrayList();
			String[] user_role_data = null;
			Enumeration enum11 = ht_user_role_map.keys();  
			while(enum11.hasMoreElements()){
				user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, (String)enum11.nextElement());
				if(role_list.contains(user_role_data[3])){
					if(!user_id_list.contains(user_role_data[2])){
						user_id_list.add(user_role_data[2]);
					}
				}
			}

			Hashtable ht_matched_user = new Hashtable();

			String user_id = null;
			
			String[] user_data = null;
			for(int i=0;i<user_id_list.size();i++){
				user_id = (String)user_id_list.get(i);
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);

				// User rows that cannot be found are skipped here, so role rows naming a missing
				// user do not break this finder.
				if(user_data != null){
					if(user_data[19] != null){
						if(user_data[19].equals("Y"))
							continue;
						else
							ht_matched_user.put( user_data[1] + ":::" +  user_data[18] +":::" + user_data[0] , user_data[0]);
					}else{
						ht_matched_user.put( user_data[1] + ":::" +  user_data[18] +":::" + user_data[0] , user_data[0]);
					}
				}
			}

			Enumeration sorted_user_id_list = ht_matched_user.keys();
			sorted_user_id_list = SortedEnumeration.createSortedEnumeration(sorted_user_id_list);

			vt_models = new Vector();
			AdminUserModel model = null;
	
			while(sorted_user_id_list.hasMoreElements()){

				user_id = (String)ht_matched_user.get((String)sorted_user_id_list.nextElement());
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);

				model = makeModel(user_data );
				if(model == null ) continue;

				vt_models.add(model);

			}
			AdminUserModel[] arr = new AdminUserModel[vt_models.size()];
			return (AdminUserModel[])vt_models.toArray(arr);			

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
	
	/**
	 * Returns every history snapshot of one user, ordered by dsc date, then update kind, then
	 * history key. Each snapshot is converted by makeHistoryToUserModel, so every model carries
	 * its update kind. A null user_id returns null rather than an empty array.
	 */
	public Object[] getHistoryUserModel(String user_id) throws AdminUserException{

		Vector vt_models = null;

		try{
			if(user_id == null) return null;
			if(this.m_user_history == null) this.m_user_history = DEFAULT_USER_HISTORY_REPOSITORY;

			Hashtable user_history_map = AdminRepository.getInstance().getMap(this.m_user_history);

			String user_history_pk = null;
			String[] user_history_data = null;
			String key = null;

			Hashtable matched_user_history = new Hashtable();
			Enumeration enum1 = user_history_map.keys();
			while(enum1.hasMoreElements()){
				user_history_pk = (String)enum1.nextElement();
				user_history_data = AdminRepository.getInstance().getStringArray(this.m_user_history, user_history_pk);
				if(user_history_data != null){
					if(user_id.equals(user_history_data[0])){
						// The date leads the key, so snapshots come out in the order of their
						// yyyyMMddHHmmss dates when those have equal length.
						matched_user_history.put(user_history_data[16] + ":::" + user_history_data[21] + ":::" + user_history_pk , user_history_pk);
					}
				}
			}

			Enumeration sorted_user_history = matched_user_history.keys();
			sorted_user_history = SortedEnumeration.createSortedEnumeration(sorted_user_history);

			vt_models = new Vector();
			AdminUserModel model = null;
	
			while(sorted_user_history.hasMoreElements()){

				key = (String)matched_user_history.get((String)sorted_user_history.nextElement());

				user_history_data = AdminRepository.getInstance().getStringArray(this.m_user_history, key);

				model = makeHistoryToUserModel(user_history_data );
				if(model == null ) continue;

				vt_models.add(model);

			}

			AdminUserModel[] arr = new AdminUserModel[vt_models.size()];
			return (AdminUserModel[])vt_models.toArray(arr);

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
	
	/**
	 * Returns the first history snapshot of user_id whose dsc date equals dsc_date exactly, or
	 * null if none does. It then rebuilds that snapshot's group-to-roles map from role history
	 * rows of the same user whose column 7 holds the same date. A null dsc_date throws
	 * NullPointerException once a matching user row is reached.
	 */
	public AdminUserModel getHistoryUserModel(String user_id, String dsc_date) throws AdminUserException{
		try{
			if(this.m_user_history == null) this.m_user_history = DEFAULT_USER_HISTORY_REPOSITORY;

			Hashtable ht_user_history_map = AdminRepository.getInstance().getMap(this.m_user_history);
			AdminUserModel model = null;

			String[] user_history_data=null;
			Enumeration enum1 = ht_user_history_map.keys();
			while(enum1.hasMoreElements()){
				String user_history_pk = (String)enum1.nextElement();
				user_history_data = AdminRepository.getInstance().getStringArray(this.m_user_history, user_history_pk);
				if(user_history_data != null){
					if(user_id.equals(user_history_data[0])){
						if(dsc_date.equals(user_history_data[16])){
							model = makeHistoryToUserModel(user_history_data);
							break;
						}
					}
				}
			}
			if(model == null) return null;

			if(this.m_user_role_history == null) this.m_user_role_history = DEFAULT_USER_ROLE_HISTORY_REPOSITORY;

			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_history);
			Vector vt_user_role_key_map = AdminRepository.getInstance().getKeyMap(this.m_user_role_history);

			// Without a key list for the role history table, the snapshot is returned with no
			// group-role map set.
			if(vt_user_role_key_map == null ) return model;

			ArrayList roleIdList = new ArrayList();
			HashMap groupRole = new HashMap();

			String[] user_role_history_data = null;
			Enumeration enum11 = ht_user_role_map.keys();
			while(enum11.hasMoreElements()){
				String user_role_pk = (String)enum11.nextElement();
				user_role_history_data = AdminRepository.getInstance().getStringArray(this.m_user_role_history, user_role_pk);
				if(user_id.equals(user_role_history_data[2])){
					if(dsc_date.equals(user_role_history_data[7])){
						String groupId = user_role_history_data[1];
						String roleId = user_role_history_data[3];
						if(!roleIdList.contains(roleId)){
							roleIdList.add(roleId);
						}
						if(groupRole.containsKey(groupId)){
							ArrayList roleIds = (ArrayList)groupRole.get(groupId);
							roleIds.add(roleId);
						}else{
							ArrayList roleIds = new ArrayList();
							roleIds.add(roleId);
							groupRole.put(groupId,roleIds);
						}
					}
				}
			}
			model.setGroupRole(groupRole);
			return model;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}

	/**
	 * Reports whether userId is a key of the user table by scanning all keys. The delete flag is
	 * not consulted, but delete removes rows, so deleted ids report false. A null userId throws
	 * once any key exists and is wrapped.
	 */
	public boolean hasUserId(String userId)throws AdminUserException{
		boolean retValue=false;

		try{

			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;

			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);

			String user_id=null;
			Enumeration enum1 = ht_user_map.keys();
			while(enum1.hasMoreElements()){
				user_id = (String)enum1.nextElement();
				if(userId.equals(user_id)){
					retValue = true;
					break;
				}
			}

			return retValue;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
	
	/**
	 * Returns non-deleted users whose own group column (18) equals groupIdRef, ordered by name
	 * then id. Each model's group-role map is rebuilt from all of that user's role rows, in every
	 * group, not only groupIdRef. Rows with a null group column are skipped rather than compared.
	 */
	public Object[] findByGroupId(String groupIdRef)throws AdminUserException{
		Vector vt_models = null;

		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);

			Hashtable ht_matched_user = new Hashtable();
			String[] user_data = null;
			String user_id  = null;
			Enumeration enum1 = ht_user_map.keys(); 
			while(enum1.hasMoreElements()){
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, (String)enum1.nextElement());

				if(user_data == null) continue;

				if(user_data[19].equals("Y")) continue;

				if(user_data[18] == null) continue;

				if(user_data[18].equals(groupIdRef))
					ht_matched_user.put(user_data[1] + ":::" +user_data[0], user_data[0]);
			}

			Enumeration sorted_user = ht_matched_user.keys();
			sorted_user = SortedEnumeration.createSortedEnumeration(sorted_user);

			vt_models = new Vector();
			while(sorted_user.hasMoreElements()){
				user_id = (String)ht_matched_user.get((String)sorted_user.nextElement());

				if(user_id == null) continue;

				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
				if(user_data == null) continue;

				AdminUserModel model = makeModel(user_data);

				HashMap groupRole = new HashMap();
				String user_role_no = null;
				String[] user_role_data = null;

				// The whole user-role table is scanned once per matched user, so the work grows as
				// users times role rows.
				Enumeration enum11 = ht_user_role_map.keys();
				while(enum11.hasMoreElements()){
					user_role_no = (String)enum11.nextElement();
					user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);

					if(user_role_data == null) continue;
					if(user_role_data[2] == null) continue;
					if(user_role_data[2].equals(user_id)){
						String groupId = user_role_data[1];
						String roleId = user_role_data[3];
						if(groupRole.containsKey(groupId)){
							ArrayList roleIds = (ArrayList)groupRole.get(groupId);
							roleIds.add(roleId);
						}else{
							ArrayList roleIds = new ArrayList();
							roleIds.add(roleId);
							groupRole.put(groupId,roleIds);
						}
					}
				}
				model.setGroupRole(groupRole);
				vt_models.add(model);
			}

			AdminUserModel[] arr = new AdminUserModel[vt_models.size()];
			return vt_models.toArray(arr);

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
	
	/**
	 * Same as findByGroupId with no group filter: every non-deleted user, ordered by name then id,
	 * each with a group-role map built from all of that user's role rows. An empty user table
	 * returns an empty array.
	 */
	public Object[] findAll() throws AdminUserException{

		Vector vt_models = null;

		try{
			if(this.m_user_repositoryName == null) this.m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			if(this.m_user_role_repositoryName == null) this.m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;

			Hashtable ht_user_map = AdminRepository.getInstance().getMap(this.m_user_repositoryName);
			Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(this.m_user_role_repositoryName);

			Hashtable ht_matched_user = new Hashtable();
			String[] user_data = null;
			String user_id  = null;
			Enumeration enum1 = ht_user_map.keys(); 
			while(enum1.hasMoreElements()){
				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, (String)enum1.nextElement());

				if(user_data == null) continue;

				if(user_data[19].equals("Y")) continue;
					ht_matched_user.put(user_data[1] + ":::" +user_data[0], user_data[0]);
			}

			Enumeration sorted_user = ht_matched_user.keys();
			sorted_user = SortedEnumeration.createSortedEnumeration(sorted_user);

			vt_models = new Vector();
			while(sorted_user.hasMoreElements()){
				user_id = (String)ht_matched_user.get((String)sorted_user.nextElement());

				if(user_id == null) continue;

				user_data = AdminRepository.getInstance().getStringArray(this.m_user_repositoryName, user_id);
				if(user_data == null) continue;

				AdminUserModel model = makeModel(user_data);

				HashMap groupRole = new HashMap();
				String user_role_no = null;
				String[] user_role_data = null;

				Enumeration enum11 = ht_user_role_map.keys();
				while(enum11.hasMoreElements()){
					user_role_no = (String)enum11.nextElement();
					user_role_data = AdminRepository.getInstance().getStringArray(this.m_user_role_repositoryName, user_role_no);

					if(user_role_data == null) continue;
					if(user_role_data[2] == null) continue;
					if(user_role_data[2].equals(user_id)){
						String groupId = user_role_data[1];
						String roleId = user_role_data[3];
						if(groupRole.containsKey(groupId)){
							ArrayList roleIds = (ArrayList)groupRole.get(groupId);
							roleIds.add(roleId);
						}else{
							ArrayList roleIds = new ArrayList();
							roleIds.add(roleId);
							groupRole.put(groupId,roleIds);
						}
					}
				}
				model.setGroupRole(groupRole);
				vt_models.add(model);
			}

			AdminUserModel[] arr = new AdminUserModel[vt_models.size()];
			return vt_models.toArray(arr);

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}

	/**
	 * Maps a user row onto the AdminUserModel constructor. Email (17) is the fifth argument, and
	 * group id (18), isActive (20) and last use IP (21) close the list. Delete flag, password date
	 * and lock count are set afterwards. A null or empty array gives null. A row shorter than 24
	 * columns, or a lock count that is not an int, throws and is wrapped.
	 */
	private AdminUserModel makeModel(String[] user_data)throws AdminUserException{

		AdminUserModel model = null;

		try{
			if(user_data == null ) return null;
			if(user_data.length <=0) return null;

			model = new AdminUserModel(
				user_data[0],
				user_data[1],
				user_data[2],
				user_data[3],
				user_data[17],
				user_data[4],
				user_data[5],
				user_data[6],
				user_data[7],
				user_data[8],
				user_data[9],
				user_data[10],
				user_data[11],
				user_data[12],
				user_data[13],			
				user_data[14],
				user_data[15],
				user_data[16],
				user_data[18],
				user_data[20],
				user_data[21]
			);

			model.setDeleteYn(user_data[19]);
			model.setPasswdDate(user_data[22]);
			model.setPasswdLockCnt( Integer.parseInt(user_data[23]));

			return model;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}

	/**
	 * Same mapping as makeModel for the 25-column history layout. Index 21 is the update kind,
	 * passed to setUpdGubun, and last use IP, password date and lock count are read one place
	 * later at 22, 23 and 24.
	 */
	private AdminUserModel makeHistoryToUserModel(String[] history_data)throws AdminUserException{

		AdminUserModel model = null;

		try{
			if(history_data == null ) return null;
			if(history_data.length <=0) return null;

			model = new AdminUserModel(
				history_data[0],
				history_data[1],  
				history_data[2],
				history_data[3],
				history_data[17],
				history_data[4],
				history_data[5],
				history_data[6],
				history_data[7],
				history_data[8],
				history_data[9],
				history_data[10],
				history_data[11],
				history_data[12],
				history_data[13],			
				history_data[14],
				history_data[15],
				history_data[16],
				history_data[18],
				history_data[20],
				history_data[22]
			);

			model.setDeleteYn(history_data[19]);
			model.setPasswdDate(history_data[23]);
			model.setPasswdLockCnt( Integer.parseInt(history_data[24]));
			model.setUpdGubun( history_data[21]);

			return model;

		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}

	/**
	 * Maps a field name, in any letter case, to its user-row column, following the order insert
	 * and update write. Unknown names, ROLE_ID among them, return -1, which findByCondition treats
	 * as no field filter. A null name throws NullPointerException.
	 */
	private int getIndex(String field_name){
		if(field_name.toUpperCase().equals("USER_ID")) return 0;
		else if(field_name.toUpperCase().equals("NAME")) return 1;
		else if(field_name.toUpperCase().equals("USER_IP")) return 2;
		else if(field_name.toUpperCase().equals("PASSWD")) return 3;
		else if(field_name.toUpperCase().equals("EMP_NO")) return 4;
		else if(field_name.toUpperCase().equals("SOC_NO")) return 5;
		else if(field_name.toUpperCase().equals("DUTY")) return 6;
		else if(field_name.toUpperCase().equals("DEPT")) return 7;
		else if(field_name.toUpperCase().equals("CORP_PHONE")) return 8;
		else if(field_name.toUpperCase().equals("HOME_PHONE")) return 9;
		else if(field_name.toUpperCase().equals("MOBILE_PHONE")) return 10;
		else if(field_name.toUpperCase().equals("INLINE_PHONE")) return 11;
		else if(field_name.toUpperCase().equals("LAST_USE_DATE")) return 12;
		else if(field_name.toUpperCase().equals("CRE_USER")) return 13;
		else if(field_name.toUpperCase().equals("CRE_DATE")) return 14;
		else if(field_name.toUpperCase().equals("DSC_USER")) return 15;
		else if(field_name.toUpperCase().equals("DSC_DATE")) return 16;
		else if(field_name.toUpperCase().equals("EMAIL")) return 17;
		else if(field_name.toUpperCase().equals("GROUP_ID")) return 18;
		else if(field_name.toUpperCase().equals("DELETE_YN")) return 19;
		else if(field_name.toUpperCase().equals("ISACTIVE")) return 20;
		else if(field_name.toUpperCase().equals("LAST_USE_IP")) return 21;
		else if(field_name.toUpperCase().equals("PASSWD_DATE")) return 22;
		else if(field_name.toUpperCase().equals("PASSWD_LOCK")) return 23;

		return -1;
	}
}
