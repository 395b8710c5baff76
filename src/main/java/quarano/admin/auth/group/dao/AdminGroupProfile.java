/*
 * Keeps admin groups and their role links in named AdminRepository tables, where each row is a
 * String array, and carries out the group DAO operations over those tables. Group rows hold id,
 * name, description, creator, creation date, modifier, modification date, domain id and a delete
 * flag at indexes 0 to 8. Group-role rows hold a link number, a group id and a role id at indexes
 * 0 to 2, and user-role rows hold a group id at 1 and a user id at 2. Every overriding method
 * first fills any still-null table name it needs with its default, then scans the whole map. The
 * sorting finders order their matches through a name:::id composite key, and the writers change
 * the maps before calling store on each table they touched.
 */
package quarano.admin.auth.group.dao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.admin.auth.role.dao.AdminRoleModel;
import quarano.admin.auth.role.dao.AdminRoleProfile;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/*
 * 구현 프로파일 클래스 / AdminGroupProfile 클래스
 */

public class AdminGroupProfile extends BaseAdminGroupAbstractDao
{
	/**
	 * Default table names, used whenever the matching field is still null. jf_user_role holds the
	 * rows that link users to groups, which delete and findByUserId read.
	 */
	public static final String DEFAULT_GROUP_REPOSITORY    = "jf_group";
	public static final String DEFAULT_GROUP_ROLE_REPOSITORY = "jf_group_role";
	public static final String DEFAULT_USER_REPOSITORY       = "jf_user_role";
	
	/**
	 * Group table name given to the constructor. A null here falls back to
	 * DEFAULT_GROUP_REPOSITORY the first time a method needs it. The other three fields are
	 * private, have no setter here, and get values only from those lazy defaults.
	 */
	private String m_group_repositoryName = null;
	private String m_group_role_repositoryName = null;
	private String m_role_repositoryName = null;
	private String m_user_repositoryName = null;

    /**
     * Passing null is allowed, because every method checks the field before use.
     */
    public AdminGroupProfile(String repository_name)
    {
    	m_group_repositoryName = repository_name;
    }

    /**
     * group 데이터를 검색합니다.<br>
     * <br>
     * @param condField - 조건필드 이름
     * @param condValue - 조건필드 값
     * @param viewPage - 화면에 나타내고 할 page 번호
     * @param rowCount - page 당 row 수
     * @param totalRows - 모델의 총 갯수
     * @return AdminGroupModel[] group model 객체
     * @exception AdminGroupException
     */
    @Override
    public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws AdminGroupException
    {
    	Vector   vModels = null;
        
		try 
		{
			// The default is set on the field itself, so it stays for later calls on this
			// instance.
			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;
    		    	
	    	Hashtable ht_group_list = AdminRepository.getInstance().getMap(this.m_group_repositoryName);
			// Maps name:::id to the group id. The key sorted below therefore leads with the name,
			// and two groups sharing a name still get separate entries because the id follows.
			Hashtable ht_matched_key_list = new Hashtable();

			String[] group_data;
	    	int       checkField_index = -1;
	    	
	    	if(condField != null && !condField.equals("") )
	    	{
	    		// Only non-empty names reach getIndex here. An unknown column name makes it throw,
	    		// and the catch below wraps that exception again in AdminGroupException.
	    		checkField_index = getIndex(condField);
	
	    		Enumeration keys = ht_group_list.keys();
	    		while(keys.hasMoreElements())
	    		{
	    			String group_id = (String)keys.nextElement();
	    			group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);
	    			
	    			// This is a substring match, so an empty condValue matches every row whose
	    			// field is not null. Rows flagged "Y" in column 8 are still excluded below.
	    			if(group_data[checkField_index] != null && group_data[checkField_index].indexOf(condValue) >= 0)
	    			{
		    			if(! group_data[8].equals("Y"))
		    				ht_matched_key_list.put(group_data[1] + ":::" + group_data[0], group_data[0]);   		
	    			}
	    		}
	    	}
	    	else
	    	{
	    		Enumeration keys = ht_group_list.keys();
	    		while(keys.hasMoreElements())
	    		{
	    			String group_id = (String)keys.nextElement();
	    			group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);
	    			
	    			// With no condition, every group whose index 8 is not exactly "Y" is listed,
	    			// and this includes rows flagged "N" or anything else.
	    			if(group_data[8].equals("Y"))
	    				continue;
	
	    			ht_matched_key_list.put(group_data[1] + ":::" + group_data[0], group_data[0]);
	    		}	    		
	    	}

			// The map values are the group ids, which are used below to fetch each row again once
			// its key's position in the sorted order is known.
			Enumeration sorted_key_list = ht_matched_key_list.keys();
			sorted_key_list = SortedEnumeration.createSortedEnumeration(sorted_key_list);
				
			// Page bounds are 1-based and inclusive. With viewPage 2 and rowCount 10, start_point
			// is 11 and end_point is 20, so only the 11th to 20th sorted matches become models. A
			// viewPage past the last page gives an empty array.
			int start_point = (((viewPage - 1) * rowCount) + 1);
			int end_point = ((viewPage - 1) * rowCount) + rowCount;
			int rownum = 1;
    		// The caller's totalRows argument is ignored and replaced by the number of matches
    		// before paging. That number is then copied onto every returned model.
    		totalRows  = ht_matched_key_list.size();
    		vModels    = new Vector();

    		AdminGroupModel model;
			// The loop walks every sorted key even after end_point, and rows outside the window
			// only advance rownum.
			while(sorted_key_list.hasMoreElements())
			{
				String group_id = (String)ht_matched_key_list.get((String)sorted_key_list.nextElement());
				if (rownum >= start_point && rownum <= end_point)
				{
	    			group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);
	    			model = makeModel(group_data);
	    			// A null model means the row was null or empty. The loop stops there, so the
	    			// page can come back shorter than rowCount.
	    			if(model == null)
	    				break;

	    			// total rows 세팅
	    			model.setTotalRows(totalRows);
	    			vModels.add(model); 
				}

				rownum++;
			}
        	
        	AdminGroupModel[] arr = new AdminGroupModel[vModels.size()];
            return ((AdminGroupModel[])vModels.toArray(arr));
		}
		catch (Exception e) {
		    // Every failure, including the ones thrown inside the try, is logged and then rethrown
		    // wrapped, so callers only ever see AdminGroupException.
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }

    /**
     * primary key 를 이용하여 group 데이터를 검색합니다.<br>
     * <br>
     * @param pk - primary key 객체
     * @return AdminGroupModel - group model 객체
     * @exception AdminGroupException
     */
    @Override
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminGroupException
    {
    	AdminGroupModel groupModel = null;
		try 
		{
			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;

			if(m_group_role_repositoryName == null)
				m_group_role_repositoryName = DEFAULT_GROUP_ROLE_REPOSITORY;

	    	Hashtable ht_group_map = AdminRepository.getInstance().getMap(m_group_repositoryName);
	    	Hashtable ht_group_role_map = AdminRepository.getInstance().getMap(m_group_role_repositoryName);

	    	// The key must be an AdminGroupDaoPK. Any other BaseDaoPK type fails the cast and
	    	// comes back as AdminGroupException.
	    	String group_id = ((AdminGroupDaoPK)pk).getGroupId();
	    	Hashtable ht_matched_group = new Hashtable();

			String[] group_data;
			String   group_id_for_map;
			// Scans every row instead of looking up the key directly. Each row's stored id at
			// index 0 is compared, and rows flagged "Y" are skipped.
			Enumeration keys = ht_group_map.keys();
    		while(keys.hasMoreElements())
    		{
    			group_id_for_map = (String)keys.nextElement();
    			group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id_for_map);

    			if(group_id.equals(group_data[0]) && (!group_data[8].equals("Y")))
    				ht_matched_group.put(group_data[1] + ":::" + group_data[0], group_data[0]);
    		} 

	    	Enumeration sorted_key_list = ht_matched_group.keys();
	    	sorted_key_list = SortedEnumeration.createSortedEnumeration(sorted_key_list);

	    	while(sorted_key_list.hasMoreElements())
	    	{
	    		String groupId = (String)ht_matched_group.get((String)sorted_key_list.nextElement());
	    		group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, groupId);
	
	    		// For each match, the role ids come from group-role rows whose index 1 equals the
	    		// group id. Role ids are added in enumeration order, and duplicates are kept.
	    		ArrayList roleIds = new ArrayList();
	    		keys = ht_group_role_map.keys();
	    		String group_role_no;
	    		String[] group_role_data;
	
	    		while(keys.hasMoreElements())
	    		{
	    			group_role_no = (String)keys.nextElement();
	    			group_role_data = AdminRepository.getInstance().getStringArray(m_group_role_repositoryName, group_role_no);
	
	    			if(groupId.equals(group_role_data[1]))
	    				roleIds.add(group_role_data[2]);
	    		}				
	    		
	    		// groupModel is overwritten on each pass, so the last sorted match wins. When no
	    		// row matches, or the only match is flagged deleted, the method returns null.
	    		groupModel = makeModel(group_data);
	    		// The role list is set only when at least one link was found. Otherwise the model
	    		// keeps whatever AdminGroupModel holds by default.
	    		if(roleIds.size() > 0)
	        		groupModel.setAdminRoleIdList(roleIds);
	    	}		

	    	return groupModel;
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }

    /** 
     * group 별 role 데이터를 검색합니다.<br>
     * <br>
     * @param groupId - 그룹아이디
     * @return AdminRoleModel[]- 역할 model 배열
     * @exception AdminGroupException
     */
    @Override
    public Object[] findRoleByGroupId(String groupId) throws AdminGroupException
    {
    	Vector vModels = null;
    	AdminRoleModel[] arr;
    	
		try 
		{
			// The role table default is the literal "jf_role", since this class has no constant
			// for it.
			if(m_role_repositoryName == null)
				m_role_repositoryName = "jf_role";
						
			if(m_group_role_repositoryName == null)
				m_group_role_repositoryName = DEFAULT_GROUP_ROLE_REPOSITORY;
			
	    	Hashtable ht_group_role_map = AdminRepository.getInstance().getMap(m_group_role_repositoryName);
	    	AdminRepository.getInstance().getMap(m_role_repositoryName);
			ArrayList group_role_key_list = new ArrayList();
	    	
			String role_id;
			String[] group_role_data, role_data;
			String   group_role_no;
			
    		Enumeration keys = ht_group_role_map.keys();

    		// Collects the role ids linked to groupId, reading the group at index 1 and the role
    		// at index 2 of each group-role row. The contains check keeps each role once even if
    		// it is linked twice.
    		while(keys.hasMoreElements())
    		{
    			group_role_no = (String)keys.nextElement();
    			group_role_data = AdminRepository.getInstance().getStringArray(m_group_role_repositoryName, group_role_no);
    			
    			if(group_role_data[1].equals(groupId))
    			{
    				if(!group_role_key_list.contains(group_role_data[2]))
    					group_role_key_list.add(group_role_data[2]);
    			}
    		}

    		Hashtable ht_matched_role_key_list = new Hashtable();
			for(int i=0; i<group_role_key_list.size(); i++)
			{
				role_id = (String)group_role_key_list.get(i);
				// Role rows are read with the name at 1, the id at 0 and the delete flag at 8.
				// Roles flagged "Y" are left out before sorting.
				role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);
				
				if(role_data[8].equals("Y"))
					continue;
				
				ht_matched_role_key_list.put(role_data[1] + ":::" + role_data[0], role_data[0]);
			}
    		
			Enumeration sorted_role_key_list = ht_matched_role_key_list.keys();
			sorted_role_key_list = SortedEnumeration.createSortedEnumeration(sorted_role_key_list);
								
    		vModels  = new Vector();
			while(sorted_role_key_list.hasMoreElements()) 
			{
				role_id = (String)ht_matched_role_key_list.get((String)sorted_role_key_list.nextElement());
				role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);
				
				// Models come from AdminRoleProfile.makeModel. A null result is skipped and the
				// loop goes on, unlike findByCondition, which stops at the first null.
				AdminRoleModel model = AdminRoleProfile.makeModel(role_data);
				if(model != null)
					vModels.add(model);			
			}
			
        	arr = new AdminRoleModel[vModels.size()];
            return ((AdminRoleModel[])vModels.toArray(arr));
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }
    
    /**
     * admin_group 을 등록합니다.<br>
     * 역할은 admin_group 에 속한 역할이 설정되어 있다면 설정된 역할들만 insert 합니다.<br>
     * 역할이 설정되어 있지 않다면 그룹정보만을 입력합니다.<br>
     * <br>
     * @param m  - admin_group 정보
     * @return int - insert된 rows
     * @exception AdminGroupException
     */
    @Override
    public int insert(BaseModel m) throws AdminGroupException
    {
    	int ret = 0;
		try 
		{
			AdminGroupModel model = (AdminGroupModel)m;

			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;
			
			if(m_group_role_repositoryName == null)
				m_group_role_repositoryName = DEFAULT_GROUP_ROLE_REPOSITORY;

	    	Hashtable ht_group_map = AdminRepository.getInstance().getMap(m_group_repositoryName);					
	    	Vector vt_group_key_map = AdminRepository.getInstance().getKeyMap(m_group_repositoryName);					
	    	Hashtable ht_group_role_map = AdminRepository.getInstance().getMap(m_group_role_repositoryName);
		    Vector vt_group_role_key_map = AdminRepository.getInstance().getKeyMap(m_group_role_repositoryName);
			String[] new_group_data;
			ArrayList roleIdList;
			String[] new_group_role_data;
			
			// The row is built before the duplicate check, so a null id, name or creator fails
			// here on trim. A missing description, modifier or modification date becomes an empty
			// string, and a missing creation date becomes the current time as yyyyMMddHHmmss. The
			// delete flag always starts as "N".
			new_group_data  = new String[]{model.getId().trim(), 
										   model.getName().trim(), 
										   StringHelper.evl(model.getDsc(), ""), 
										   model.getCreUser().trim(), 
										   StringHelper.evl(model.getCreDate(), DateHelper.currentTime("yyyyMMddHHmmss")), 
										   StringHelper.evl(model.getDscUser(), ""),
										   StringHelper.evl(model.getDscDate(), ""),
										   model.getDomainId(),
										   "N"};
					
			// A duplicate trimmed id is rejected before anything is written, and this includes ids
			// of rows flagged "Y", which stay in the map. Because the throw is inside the try, the
			// catch logs it and wraps it in a second AdminGroupException.
			if(ht_group_map.containsKey(model.getId().trim()))
				throw new AdminGroupException(quaraNoMessageCode.getString("QUARANO.ADMIN.group.insert.001") + " " + model.getId().trim());

			// ret counts the rows written: 1 for the group plus one for each role link. A group
			// with three roles therefore returns 4.
			AdminRepository.getInstance().setStringArray(m_group_repositoryName,vt_group_key_map.size(), 
														 model.getId().trim(), 
														 new_group_data);					
			ret++;		
		

	    	// 그룹 역할 등록
			// 그룹에 역할이 설정되어 있다면 그룹객체에서 역할리스트를 가져와서 등록하고.. 그렇지 않다면 그룹정보만 등록한다..
			roleIdList = model.getAdminRoleIdList();
			
			// admin_group_role 테이블에 데이터가 있을수도 있으므로 최대키값을 구한다.
			int maxGroupRoleNo = 0;
			String group_role_no;
			int    group_role_no_int;
	    	// New link numbers continue from the highest numeric key. With existing keys 3 and 7,
	    	// three roles get 8, 9 and 10, and an empty table starts at 1. A key that is not an
	    	// integer makes parseInt throw after setStringArray has already been called for the
	    	// group row.
	    	Enumeration keys = ht_group_role_map.keys();
	    	while(keys.hasMoreElements())
	    	{
	    		group_role_no = (String)keys.nextElement();
	    		group_role_no_int = Integer.parseInt(group_role_no);
	    		
	    		if(maxGroupRoleNo < group_role_no_int)
	    			maxGroupRoleNo = group_role_no_int;
	    	}
			
			for(int i=0; i<roleIdList.size(); i++)
			{
				maxGroupRoleNo++;
				
				// Link rows reuse the creator and the creation date, with the date defaulting to
				// now, and leave the last two fields empty.
				new_group_role_data = new String[]{String.valueOf(maxGroupRoleNo), 
												   model.getId().trim(), 
												   (String)roleIdList.get(i), 
												   StringHelper.evl(model.getCreUser(), ""),
												   StringHelper.evl(model.getCreDate(), DateHelper.currentTime("yyyyMMddHHmmss")),
												   "",
												   ""
												   };		

				AdminRepository.getInstance().setStringArray(m_group_role_repositoryName, vt_group_role_key_map.size(), 
															 new_group_role_data[0], 
															 new_group_role_data);					
				ret++;		
			}
		
			// store runs only after all rows are set, so an exception earlier in the method skips
			// store for both tables.
			AdminRepository.getInstance().store(m_group_repositoryName, ",");
			AdminRepository.getInstance().store(m_group_role_repositoryName, ",");
			
			return ret;
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }

    /**
     * admin_group 을 update합니다.<br>
     * 역할은 admin_group 에 속한 역할이 설정되어 있다면 설정된 역할들만 update 합니다.<br>
     * 역할이 설정되어 있지 않다면 그룹정보만을 update합니다.<br>
     * <br>
     * @param m  - admin_group 정보
     * @return int - update된 rows
     * @exception AdminGroupException
     */
    @Override
    public int update(BaseModel m) throws AdminGroupException
    {
    	int ret = 0;
		try 
		{
			AdminGroupModel model = (AdminGroupModel)m;

			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;
			
			if(m_group_role_repositoryName == null)
				m_group_role_repositoryName = DEFAULT_GROUP_ROLE_REPOSITORY;			

	    	Hashtable ht_group_map = AdminRepository.getInstance().getMap(m_group_repositoryName);					
	    	Vector vt_group_key_map = AdminRepository.getInstance().getKeyMap(m_group_repositoryName);					
	    	Hashtable ht_group_role_map = AdminRepository.getInstance().getMap(m_group_role_repositoryName);
		    Vector vt_group_role_key_map = AdminRepository.getInstance().getKeyMap(m_group_role_repositoryName);
			String[] group_data = null;
			String[] new_group_data;
			ArrayList roleIdList;
			
			String  group_id;
			Enumeration keys = ht_group_map.keys();
			// Finds the old row by an exact, untrimmed id match, unlike insert, and removes it so
			// it can be set again with the new values.
			while(keys.hasMoreElements())
			{
				group_id = (String)keys.nextElement();
				
				if(group_id.equals(model.getId()))
				{
					group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);
					
					// admin_group 기존 데이터 삭제.
					AdminRepository.getInstance().remove(m_group_repositoryName, group_id);
					break;
				}
			}
			
			// If no row matched, group_data is still null and indexing it throws, so updating an
			// unknown id fails. The creator and creation date are copied from the old row, and the
			// modification date defaults to now. The flag is reset to "N", which also brings back
			// a row that was flagged "Y".
			new_group_data  = new String[]{model.getId(), 
										   model.getName(), 
										   StringHelper.evl(model.getDsc(), ""), 
										   StringHelper.evl(group_data[3], ""), 
										   StringHelper.evl(group_data[4], ""), 
										   StringHelper.evl(model.getDscUser(), ""),
										   StringHelper.evl(model.getDscDate(), DateHelper.currentTime("yyyyMMddHHmmss")),
										   StringHelper.evl(model.getDomainId(), ""),
										   "N"};
					
			AdminRepository.getInstance().setStringArray(m_group_repositoryName,vt_group_key_map.size(), 
														 model.getId(), 
														 new_group_data);					
			ret++;		
		

	    	// 그룹 역할 등록
			// 그룹에 역할이 설정되어 있다면 그룹객체에서 역할리스트를 가져와서 등록하고.. 그렇지 않다면 그룹정보만 등록한다..
			// admin_group_role 기존 데이터 삭제.
			String group_role_no;
			String[] group_role_data;
			Enumeration group_role_keys = ht_group_role_map.keys();
			// The first removal pass drops every link whose group id at index 1 equals the model's
			// id, removing each one by its map key.
			while(group_role_keys.hasMoreElements())
			{
				group_role_no = (String)group_role_keys.nextElement();
				group_role_data = AdminRepository.getInstance().getStringArray(m_group_role_repositoryName, group_role_no);
				
				if(model.getId().equals(group_role_data[1]))
					AdminRepository.getInstance().remove(m_group_role_repositoryName, group_role_no);
			}

			// admin_group_role 테이블에 데이터가 있을수도 있으므로 최대키값을 구한다.
			int max_group_role_no = 1;
			// The maximum here starts at 1, where insert starts at 0. With an empty link table the
			// first new link is numbered 2, and with remaining keys up to 5 it is 6.
			Enumeration keys2 = ht_group_role_map.keys();
	    	while(keys2.hasMoreElements())
	    	{
	    		group_role_no = (String)keys2.nextElement();
	    		
	    		if(max_group_role_no < Integer.parseInt(group_role_no))
	    			max_group_role_no = Integer.parseInt(group_role_no);
	    	}

			// A second pass removes any link still matching the id, this time by the row's own
			// number at index 0, and it skips null rows and null group ids.
			Enumeration keys3 = ht_group_role_map.keys();
	    	while(keys3.hasMoreElements())
	    	{
	    		group_role_no = (String)keys3.nextElement();
	    		group_role_data = AdminRepository.getInstance().getStringArray(m_group_role_repositoryName,group_role_no); 

	    		if(group_role_data != null && group_role_data[1] != null && model.getId().equals(group_role_data[1]))
					AdminRepository.getInstance().remove(m_group_role_repositoryName,group_role_data[0]); 
	    	}

	    	// input 데이터를 Hashtable 에 넣어준다.
			roleIdList = model.getAdminRoleIdList();
			
			// The rebuilt links carry the modifier and the modification date, with now as the
			// default, instead of the creator fields. ret is 1 plus the number of roles, and
			// removed links are not counted.
			for(int i=0; i<roleIdList.size(); i++)
			{
				max_group_role_no++;
				group_role_data = new String[]{String.valueOf(max_group_role_no), 
												   model.getId(), 
												   (String)roleIdList.get(i), 
												   StringHelper.evl(model.getDscUser(), ""),
												   StringHelper.evl(model.getDscDate(), DateHelper.currentTime("yyyyMMddHHmmss")),
												   "",
												   ""};		

				AdminRepository.getInstance().setStringArray(m_group_role_repositoryName, vt_group_role_key_map.size(), 
															 String.valueOf(max_group_role_no), 
															 group_role_data);					
				ret++;		
			}
		
			AdminRepository.getInstance().store(m_group_repositoryName, ",");
			AdminRepository.getInstance().store(m_group_role_repositoryName, ",");
			
			return ret;
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }

    /**
     * admin_group 을 delete합니다.<br>
     * <br>
     * @param m  - admin_group 정보
     * @return int - delete된 rows
     * @exception AdminGroupException
     */
    @Override
    public int delete(BaseModel m) throws AdminGroupException
    {
    	int ret = 0;
		try 
		{
			AdminGroupModel model = (AdminGroupModel)m;

			if(m_user_repositoryName == null)
				m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			
			if(m_group_role_repositoryName == null)
				m_group_role_repositoryName = DEFAULT_GROUP_ROLE_REPOSITORY;			

			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;			

	    	// Unlike the finders, which only skip rows flagged "Y", this removes the group row
	    	// outright, along with its user-role and group-role rows.
	    	Hashtable ht_user_map = AdminRepository.getInstance().getMap(m_user_repositoryName);	    	
	    	Hashtable ht_group_role_map = AdminRepository.getInstance().getMap(m_group_role_repositoryName);
	    	AdminRepository.getInstance().getMap(m_group_repositoryName);
	    	AdminRepository.getInstance().getKeyMap(m_user_repositoryName);
	    	AdminRepository.getInstance().getKeyMap(m_group_role_repositoryName);
	    	AdminRepository.getInstance().getKeyMap(m_group_repositoryName);
 		
	    	// user_role 테이블(관리자-역할 매핑 테이블)에서 해당 그룹을 사용하고 있는 관리자 고유번호(키)를 가져옴. 
			Enumeration keys = ht_user_map.keys();
			String user_role_no = null;
			// User-role rows whose index 1 equals the group id are removed, and each removal adds
			// 1 to ret.
			while(keys.hasMoreElements())
			{
				user_role_no = (String)keys.nextElement();
				String[] user_role_data = AdminRepository.getInstance().getStringArray(m_user_repositoryName, user_role_no);
				if(user_role_data[1].equals(model.getId()))
				{
					// user_role 테이블의 데이터 중 해당 그룹을 사용하고 있는 키값 매칭되는 데이터 삭제
					AdminRepository.getInstance().remove(m_user_repositoryName, user_role_no);
					ret++;
				}
			}
			
			// group_role 테이블
			Enumeration keys2 = ht_group_role_map.keys();
			String group_role_no = null;
			String[] group_role_data = null;
			
			// Group-role links for the group are removed in the same way and counted too.
			while(keys2.hasMoreElements())
			{
				group_role_no = (String)keys2.nextElement();
				group_role_data = AdminRepository.getInstance().getStringArray(m_group_role_repositoryName, group_role_no);
				if(group_role_data[1].equals(model.getId()))
				{
					// group_role 테이블의 데이터 중 해당 그룹을 사용하고 있는 키값 매칭되는 데이터 삭제
					AdminRepository.getInstance().remove(m_group_role_repositoryName, group_role_no);
					ret++;
				}
			}			
			
			AdminRepository.getInstance().getStringArray(m_group_repositoryName, model.getId());
			// The group row is removed by its map key last and is not added to ret. A group with 2
			// user links and 3 role links returns 5, and a group with no links returns 0 even
			// though its row was removed.
			AdminRepository.getInstance().remove(m_group_repositoryName,model.getId()); 

			// All three tables are stored only after every removal, in this order.
			AdminRepository.getInstance().store(m_user_repositoryName, ",");
			AdminRepository.getInstance().store(m_group_role_repositoryName, ",");
			AdminRepository.getInstance().store(m_group_repositoryName, ",");

			return ret;
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }
    
    /**
     * 
	 * 입력한 그룹아이디가 이미 존재하는지 존재한다면 
	 * 그룹아이디와 삭제여부가 "Y"인지 체크하여 
	 * 이미 존재하는 아이디, 재활용되는 아이디에 해당하는 메시지를 return한다.
	 * @param groupId(그룹아이디)
	 * @return 해당 메시지, 존재하지 않으면 빈 문자열
     * @exception AdminGroupException
  	 */    
    @Override
    public String hasGroupId(String groupId) throws AdminGroupException
    {
    	String message = "";
    	
    	try
    	{
    		if(m_group_repositoryName == null)
    			m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;

    		Hashtable ht_group_map = AdminRepository.getInstance().getMap(m_group_repositoryName);
    		String group_id;
    		String[] group_data;
    		Enumeration keys = ht_group_map.keys();

    		// Scans keys until one equals groupId. The delete flag at index 8 then chooses between
    		// the two message codes, and for any row only one of the two branches can apply.
    		while(keys.hasMoreElements())
    		{
    			group_id = (String)keys.nextElement();
    			group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);

    			// 그룹 테이블에 아이디가 존재하고 삭제 여부가 "Y" 인 경우
    			if(groupId.equals(group_id) && (group_data[8].equals("Y")))
    			{
    				message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.002");
    				break;
    			}
    			
    			// 그룹 테이블에 아이디가 존재하고 삭제되지 않은 경우
    			if(groupId.equals(group_id) && (!group_data[8].equals("Y")))
    			{
    				message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.001");
    				break;
    			}
    		} 
    	} 
    	catch(Exception e)
    	{
    		LogHelper.printlnDefaultOut(e.getMessage(), e);
    		throw new AdminGroupException(e);
    	}    			

    	// An empty string means no key matches the id, whether flagged deleted or not.
    	return message;
    }

    /**
     * Returns every group whose index 8 is not "Y", with no sorting or paging. The order follows
     * the Hashtable's key enumeration, which has no defined order.
     */
    @Override
    public Object[] findAll() throws AdminGroupException
    {
        Vector vModels = null;
    	AdminGroupModel[] arr;

		try 
		{
			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;

	    	Hashtable ht_group_map = AdminRepository.getInstance().getMap(m_group_repositoryName);    		
			AdminGroupModel model;
			
    		String group_id;
    		String[] group_data;
        	vModels = new Vector();
    		
    		Enumeration keys = ht_group_map.keys();
    		while(keys.hasMoreElements())
    		{
    			group_id = (String)keys.nextElement();
    			group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);

    			if(group_data[8].equals("Y"))
    				continue;

    			if((model = makeModel(group_data)) != null)
    				vModels.add(model);
    		} 

        	arr = new AdminGroupModel[vModels.size()];
            return ((AdminGroupModel[])vModels.toArray(arr));
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }
    
    /**
     * Finds a user's groups through the user-role table. Rows with the user id at index 2 supply
     * group ids at index 1, each collected once. Groups flagged "Y" are then dropped, and the rest
     * are sorted by their name:::id key like the other finders.
     */
    @Override
    public Object[] findByUserId(String userId) throws AdminGroupException
    {
        Vector vModels = null;
    	AdminGroupModel[] arr;

		try 
		{
			if(m_group_repositoryName == null)
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;

			if(m_user_repositoryName == null)
				m_user_repositoryName = DEFAULT_USER_REPOSITORY;
			
	    	AdminRepository.getInstance().getMap(m_group_repositoryName);    		
	    	Hashtable ht_user_role_map = AdminRepository.getInstance().getMap(m_user_repositoryName);
	    	
	    	ArrayList groupIdList = new ArrayList();
    		Enumeration keys = ht_user_role_map.keys();
    		String[] user_role_data;
    		
    		while(keys.hasMoreElements())
    		{
    			user_role_data = AdminRepository.getInstance().getStringArray(m_user_repositoryName, (String)keys.nextElement());
    			
    			if(user_role_data[2].equals(userId))
    			{
    				if(!groupIdList.contains(user_role_data[1]))
    					groupIdList.add(user_role_data[1]);
    			}
    		}
    		
    		Hashtable matched_groupIds = new Hashtable();
    		String group_id;
    		String[] group_data;
    		for(int i=0; i<groupIdList.size(); i++)
    		{
    			group_id = (String)groupIdList.get(i);
    	    	group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);
    	    	
				// Groups still linked to the user but flagged "Y" are skipped here.
				if(group_data[8].equals("Y"))
					continue;

				matched_groupIds.put(group_data[1] + ":::" + group_data[0], group_data[0]);
    		}
    		
    		Enumeration sorted_groupIds = matched_groupIds.keys();
    		sorted_groupIds = SortedEnumeration.createSortedEnumeration(sorted_groupIds);
    		
			AdminGroupModel model;			
        	vModels = new Vector();
    		
    		while(sorted_groupIds.hasMoreElements())
    		{
    			group_id = (String)matched_groupIds.get((String)sorted_groupIds.nextElement());
    	    	group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, group_id);
    	    	
    			if((model = makeModel(group_data)) != null)
    				vModels.add(model);
    		}
    		

        	arr = new AdminGroupModel[vModels.size()];
            return ((AdminGroupModel[])vModels.toArray(arr));
		}
		catch (Exception e) {
		    LogHelper.printlnDefaultOut(e.getMessage(), e);
		    throw new AdminGroupException(e);
		}
    }

    // table에 구성된 field의 index 값을 가져오는 함수 
    private int getIndex(String field_name) throws AdminGroupException
    {
    	// Column names map to the group row indexes 0 to 8, in the same order insert and update
    	// write them. An empty name and any name not listed both throw the same exception.
    	if(field_name == null || field_name.equals(""))
    		throw new AdminGroupException("Invalid Condition Field Name : " + field_name);

    	if(field_name.equals("GROUP_ID"))
    		return 0;
    	else if(field_name.equals("GROUP_NAME"))
    		return 1;
    	else if(field_name.equals("GROUP_DSC"))
    		return 2;
    	else if(field_name.equals("CRE_USER"))
    		return 3;
    	else if(field_name.equals("CRE_DATE"))
    		return 4;
        else if(field_name.equals("DSC_USER"))
            return 5;
        else if(field_name.equals("DSC_DATE"))
            return 6;
        else if(field_name.equals("DOMAIN_ID"))
        	return 7;
        else if(field_name.equals("DELETE_YN"))
        	return 8;
		else
    		throw new AdminGroupException("Invalid Condition Field Name : " + field_name);
    }
    
    /**
     * Returns null for a null or zero-length row. A row with fewer than nine entries throws
     * ArrayIndexOutOfBoundsException inside the try, which comes back as AdminGroupException. The
     * nine values go to the constructor in row order, with the delete flag last.
     */
    private AdminGroupModel makeModel(String[] group_data) throws AdminGroupException
    {
    	AdminGroupModel model = null;
    	
    	if(group_data != null && group_data.length > 0)
    	{
    		try
    		{	model = new AdminGroupModel(group_data[0], group_data[1], group_data[2], group_data[3], group_data[4], group_data[5], group_data[6], group_data[7], group_data[8]); }
    		catch(Exception e)
    		{
    			LogHelper.printlnDefaultOut(e.getMessage(), e);
    			throw new AdminGroupException(e);
    		}
    	}
    	
    	return model;
    }
}
