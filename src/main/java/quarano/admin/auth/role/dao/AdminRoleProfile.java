/*
 * Keeps admin roles and their rule assignments in named string-array maps held by the
 * AdminRepository singleton, and reads, searches, pages, inserts, updates and deletes them. Each
 * public method first sets any repository name that is still null to its default, then walks a
 * map's keys, reads each row with getStringArray and filters it by fixed column positions. Result
 * lists are ordered by joining columns with ":::" into a key, sorting the keys with
 * SortedEnumeration and mapping each key back to an id. Writes go through setStringArray and
 * remove, and each changed map is then written out with store(name, ","). makeModel turns a role
 * row into an AdminRoleModel for every reader.
 */
package quarano.admin.auth.role.dao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * A role row holds nine columns: 0 ROLE_ID, 1 ROLE_NAME, 2 ROLE_LEVEL, 3 ROLE_DSC, 4 CRE_USER, 5
 * CRE_DATE, 6 DSC_USER, 7 DSC_DATE, 8 DELETE_YN. A role-rule row holds ROLE_RULE_NO, ROLE_ID,
 * RULE_NO and RULE_NAME, then the creator and changer user and date. Every method below reads and
 * writes these columns by position, so their order must match makeModel and getIndex.
 */
public class AdminRoleProfile extends BaseAdminRoleAbstractDao {

    /**
     * These map names are used when the matching field below is still null; each method sets the
     * null fields it needs to these values before its first repository call.
     */
    public static final String DEFAULT_ROLE_REPOSITORY       = "jf_role"; 
    public static final String DEFAULT_ROLE_RULE_REPOSITORY  = "jf_role_rule"; 
    public static final String DEFAULT_GROUP_ROLE_REPOSITORY = "jf_group_role"; 
    public static final String DEFAULT_USER_ROLE_REPOSITORY  = "jf_user_role"; 
    
    /**
     * Only the role map name can come from the constructor. The other three start null and take
     * their defaults on first use, and once set, a name is kept for the life of the object.
     */
    private String  m_role_repositoryName       = null;
    private String  m_role_rule_repositoryName  = null;
    private String  m_group_role_repositoryName = null;
    private String  m_user_role_repositoryName  = null;
    
    /**
     * A null repositoryName is allowed: the role map name then takes DEFAULT_ROLE_REPOSITORY on
     * the first call.
     */
    public AdminRoleProfile(String repositoryName) {
    	m_role_repositoryName = repositoryName;
    }
    
    /**
     * Returns every role, deleted or not, as an AdminRoleModel array sorted by
     * "role_id:::role_name", each model carrying its rules. The whole rule map is scanned again
     * for every role, so the cost grows with roles times rules. A role with no rule row gets a
     * null rule list, not an empty one, because ruleListMap.get finds no entry for it.
     */
    @Override
    public Object[] findAll() 
            throws AdminRoleException {
        
    	Vector vRoleModels = null;
    	
        try {
            if(m_role_repositoryName == null)
                m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;
            
            if(m_role_rule_repositoryName == null)
                m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
            
            // Both maps are read before the loops. The role map is only used for its keys, and
            // each row is then fetched through getStringArray.
            Hashtable htRoleList     = AdminRepository.getInstance().getMap(m_role_repositoryName);
            Hashtable htRoleRuleList = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);            
            Hashtable fetchedData = new Hashtable();
            
            for (Enumeration e = htRoleList.keys(); e.hasMoreElements();) {
                
                String role_id = (String)e.nextElement();
                
                String[] role_array_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id); 
                
                // Putting the id in the key keeps two roles with the same name from overwriting
                // each other in fetchedData.
                fetchedData.put(role_array_data[0] + ":::" + role_array_data[1] /* key is role_id + role_name */, role_array_data[0]);      /* value is role_id */
            }
            
            Enumeration sorted_role_key_list = fetchedData.keys();
            
            // SortedEnumeration orders the composite keys, and the value stored under each key
            // leads back to the role id.
            sorted_role_key_list = SortedEnumeration.createSortedEnumeration(sorted_role_key_list); 
            
            vRoleModels = new Vector();

            while(sorted_role_key_list.hasMoreElements()) {
                
                // The value stored for each sorted key is the role id, which is used to fetch the
                // row again.
                String role_id = (String)fetchedData.get((String)sorted_role_key_list.nextElement());

                String[] role_array_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);
               // 스트링 배열로 모델 생성 
                AdminRoleModel model = makeModel(role_array_data);

                // makeModel yields null for a missing or short row, and such roles are skipped
                // instead of failing the whole list.
                if (model == null)
                    continue;
                
                // 롤 아이디를 키로 하고 해당 롤의 룰 목록(ArrayList)을 값으로 담는 맵
            	HashMap ruleListMap = new HashMap();
            	 
            	// 롤에대한 권한 테이블 정보를 읽어들임
	        	for (Enumeration e2 = htRoleRuleList.keys(); e2.hasMoreElements();) {
	            
	        		String role_rule_no = (String)e2.nextElement();
	            
	        		// Column 1 of a rule row is its ROLE_ID, so only rows pointing at the current
	        		// role are collected.
	        		String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, role_rule_no);
	                
	        		// 해당 Role에 대한 data가 있다면. 하나의 role에 대해 여러개의 규칙이 있을 수 있으므로 ArrayList에 담음   
	        		if(role_rule_data[1].equals(role_id)) {
	        			// The first matching rule creates the list and stores it under the role
	        			// id, and later matches append to that same list. Each entry is a map with
	        			// the keys RULE_NO and RULE_NAME, which callers read by name.
	        			if( ruleListMap.containsKey(role_id)) {
		        			 ArrayList ruleList = (ArrayList)ruleListMap.get(role_id);
		        			 
		        			 // 룰 정보를 key 값들 별로 HashMap형태로 담음 
			                 HashMap ruleMap = new HashMap(); 
			                 ruleMap.put("RULE_NO",   role_rule_data[2]);
			                 ruleMap.put("RULE_NAME", role_rule_data[3]);
			                 ruleList.add(ruleMap);
		        		} else {
		        			ArrayList ruleList = new ArrayList();
		        			
		        			// 룰 정보를 key 값들 별로 HashMap형태로 담음 
			                HashMap ruleMap = new HashMap(); 
			                ruleMap.put("RULE_NO",   role_rule_data[2]);
			                ruleMap.put("RULE_NAME", role_rule_data[3]);			                 
			                ruleList.add(ruleMap);
			                            
			                ruleListMap.put(role_id, ruleList);
		        		}
	                
	                    
	        		}
	        	}
        		
	        	// Rule order here follows the hashtable's key enumeration, not a sort, unlike
	        	// findByPrimaryKey.
	        	model.setAdminRuleList((ArrayList)ruleListMap.get(role_id));
	        	
	            vRoleModels.add(model);   
	            
      		 }
            
        	 // Passing a presized array lets toArray fill it and return it typed as
        	 // AdminRoleModel[]. An empty role map gives a zero-length array.
        	 AdminRoleModel[] arr = new AdminRoleModel[vRoleModels.size()]; 
             return (AdminRoleModel[])vRoleModels.toArray(arr);
             
        } catch(Exception e) {
            // Any failure, including a missing map or a row with too few columns, is logged and
            // rethrown wrapped in AdminRoleException.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            
            throw new AdminRoleException(e);
        } 
        
    }
    
    /**
     * Searches roles by one column and returns one page of them. condField is mapped to a column
     * index by getIndex, and an unknown name gives -1; then only the second loop runs and every
     * row not marked deleted is kept. viewPage is 1-based and rowCount is the page size.
     */
    @Override
    public Object[] findByCondition(
            					String condField   , 
            					String condValue   ,
                      			int viewPage       ,
                      			int rowCount       ,
                      			int totalRows )
    		throws AdminRoleException {
    	
    	try {
    		
    		Vector vRoleModels = null;  
    		
    		if(m_role_repositoryName == null)
    			m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;
    		
    		Hashtable htRoleList = AdminRepository.getInstance().getMap(m_role_repositoryName);
    		
    		// Keys are "role_id:::role_name" as in findAll, so a page lists roles in the same
    		// order that findAll uses.
    		Hashtable htSearchedData = new Hashtable();            
    		
    		String role_id = "";
    		
    		// getIndex calls toUpperCase on condField, so a null field name throws, and the method
    		// ends in AdminRoleException.
    		int idx = getIndex(condField);
    		
    		// The idx test in each loop condition picks which of the two loops runs: this one for
    		// a known column, the next one for -1.
    		for (Enumeration e = htRoleList.keys(); e.hasMoreElements() && idx >= 0;) {
    			
    			role_id = (String)e.nextElement();
    			
    			// The condition is a substring test on the chosen column, so an empty condValue
    			// matches every row whose column is not null. Rows whose DELETE_YN is "Y" are
    			// always left out.
    			String[] arrayData = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id); 

               	// 조건 검사 
               	
               	if ( arrayData[idx] != null && arrayData[idx].indexOf(condValue) > -1 ) {
               			// 삭제되지 않은 레코드만 리스트에 담는다 
               			if(!arrayData[8].equals("Y")) 
               				htSearchedData.put(arrayData[0] + ":::" + arrayData[1] /* key is role_id + role_name */, arrayData[0]);      /* value is role_id */
               	}

    		}
    		// With no usable column there is no match test, and only the DELETE_YN flag at index 8
    		// filters the rows.
    		for (Enumeration e = htRoleList.keys(); e.hasMoreElements() && idx < 0;) {
    			
    			role_id = (String)e.nextElement();
    			
    			String[] arrayData = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id); 

               			// 삭제되지 않은 레코드만 리스트에 담는다 
               			if(!arrayData[8].equals("Y")) 
               				htSearchedData.put(arrayData[0] + ":::" + arrayData[1] /* key is role_id + role_name */, arrayData[0]);      /* value is role_id */
               	
    		}
    		
    		// totalRows is replaced by the number of matched rows, so the value passed in does not
    		// reach the result. Every returned model carries this count for page navigation.
    		if(htSearchedData.size() >= 0 || totalRows <= 0)
    			totalRows = htSearchedData.size();
    		
    		Enumeration sortedKeyList = htSearchedData.keys();
    		
    		sortedKeyList = SortedEnumeration.createSortedEnumeration(sortedKeyList);
    		
    		String key;
    		int rownum, startPoint, endPoint;            
    		// Rows are numbered from 1 in sorted order. Example: viewPage 3 and rowCount 10 give
    		// startPoint 21 and endPoint 30, so the 21st to 30th matches are returned. A rowCount
    		// of 0 gives startPoint 1 and endPoint 0 on the first page and returns nothing.
    		startPoint = (viewPage-1)*rowCount+1;  	
    		endPoint   = (viewPage-1)*rowCount+rowCount;            
    		rownum = 1;
    		
    		vRoleModels = new Vector();
    		
    		while(sortedKeyList.hasMoreElements()) {
    			
    			// Every sorted key is walked even after the page ends. Rows outside the page only
    			// advance rownum and are never read.
    			key = (String)sortedKeyList.nextElement();        
    			
    			role_id = (String)htSearchedData.get(key);
    			
    			if(rownum >= startPoint && rownum <= endPoint) {
    				
    				// The row is fetched again by id, because the search map only holds ids.
    				String[] arrayData = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);
    				
    				AdminRoleModel model = makeModel(arrayData);
    				
    				model.setTotalRows(totalRows);            
    				
    				if(model != null)        				
    					vRoleModels.add(model);
    				
    			}
    			
    			rownum++;
    			
    		}
    		
    		AdminRoleModel[] arr = new AdminRoleModel[vRoleModels.size()]; 
    		
    		return (AdminRoleModel[])vRoleModels.toArray(arr);            
    		
    	} catch(Exception e) {
    		
    		LogHelper.printlnDefaultOut(e.getMessage(), e);
    		 
    		throw new AdminRoleException(e);
    	} 
    	
    } 

    /**
     * Looks up one role by the role id in an AdminRoleDaoPK and attaches its rules sorted by
     * "RULE_NAME:::ROLE_RULE_NO". A pk of another BaseDaoPK type fails the cast and surfaces as
     * AdminRoleException. Unlike findByCondition, this method still returns a role whose delete
     * flag is Y.
     */
    @Override
    public BaseModel findByPrimaryKey(BaseDaoPK pk) 
            throws AdminRoleException {
        
        AdminRoleModel roleModel = null;
 
 
        try {
            if (m_role_repositoryName == null)
                m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;
            
            if (m_role_rule_repositoryName == null)
                m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
            
            String role_id = ((AdminRoleDaoPK)pk).getRoleId();
            
            String[] role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id); 
            
            // For an unknown id roleModel is null, and null is returned.
            roleModel = makeModel(role_data);
            
            if (roleModel == null) return null;
            
            Hashtable ht_role_rule_data = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);
            
            Hashtable ht_searched_data = new Hashtable();
            
            for (Enumeration e = ht_role_rule_data.keys(); e.hasMoreElements();) {
                
                String role_rule_no = (String)e.nextElement();
                
                String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, role_rule_no);
                
                // Adding the rule number to the name keeps two rules with the same name under
                // separate keys, so neither is lost.
                if( role_rule_data[1].equals(role_id) )
                    ht_searched_data.put(role_rule_data[3] + ":::" + role_rule_data[0] /* KEY IS RULE_NAME + ROLE_RULE_NO*/, role_rule_data[0]);               /* VALUE IS ROLE_RULE_NO */
            }
            
            Enumeration sorted_role_rule_info = ht_searched_data.keys();
            
            sorted_role_rule_info = SortedEnumeration.createSortedEnumeration(sorted_role_rule_info);
            
            ArrayList ruleList = new ArrayList();
            
            while(sorted_role_rule_info.hasMoreElements()) {
                
                String key = (String)sorted_role_rule_info.nextElement();
                
                String role_rule_no = (String)ht_searched_data.get(key);
                
                String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, role_rule_no);
                
                // A rule row that cannot be read again by its number is skipped.
                if(role_rule_data == null)                	    
                    continue;
                
                // The entries use the same RULE_NO and RULE_NAME keys that findAll and
                // findByRuleId build and that insert and update read back.
                HashMap ruleMap  = new HashMap();                
                ruleMap.put("RULE_NO",   role_rule_data[2]);
                ruleMap.put("RULE_NAME", role_rule_data[3]);
                
                ruleList.add(ruleMap);  
            }
            
            // A role without rules gets an empty list here, unlike findAll, which gives it null.
            roleModel.setAdminRuleList(ruleList);
            
            return roleModel;
            
        } catch(Exception e) {

            LogHelper.printlnDefaultOut(e.getMessage(), e);
            
            throw new AdminRoleException(e);
        } 
        
    }
    
    /**
     * Adds a role and its rules and returns how many rows were written: one for the role plus one
     * per rule, so a role with two rules returns 3. It returns -1 without writing if a row with
     * the same id already exists, whether deleted or not. The model's rule list must not be null,
     * because its size is read.
     */
    @Override
    public int insert(BaseModel m) 
            throws AdminRoleException {
        
        int ret = 0;        

        try {
            
            AdminRoleModel model = (AdminRoleModel)m;
 
            if(m_role_repositoryName == null)
                m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;
            
            // The key list is read before the duplicate check. Its size is passed to
            // setStringArray as the position of the new row, or 0 when getKeyMap returns null.
            Vector v_role_index = AdminRepository.getInstance().getKeyMap(m_role_repositoryName);
            
            AdminRepository.getInstance().getMap(m_role_repositoryName);
            
            String[] role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, model.getId());

            if (role_data != null)
                return -1;
            

         // create a data String array for insert data
            String[] new_role_data  = {
            		model.getId(),              /* ROLE_ID          */
            		model.getName(),            /* ROLE_NAME        */
            		StringHelper.evl(model.getLevel(), "1"),  /* ROLE_LEVEL       */
            		StringHelper.evl(model.getDsc(),   ""),   /* ROLE_DSC         */
                    model.getCreUser(),         /* CRE_USER         */
                    StringHelper.evl(model.getCreDate(), DateHelper.currentTime("yyyyMMddHHmmss")), /* CRE_DATE         */
                    model.getDscUser(),         /* DSC_USER         */
                    model.getDscDate(),         /* DSC_DATE         */
                    StringHelper.evl(model.getDeleteYn(),  "N"),   /* DELETE_YN        */
                  };
            
            AdminRepository.getInstance().setStringArray(m_role_repositoryName, v_role_index == null ? 0 : v_role_index.size(), model.getId(), new_role_data);
            
            ret++;
            
            ArrayList rule_list = model.getAdminRuleList();
            
            if(m_role_rule_repositoryName == null)
                m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
            
            Vector v_role_rule_index = AdminRepository.getInstance().getKeyMap(m_role_rule_repositoryName);
            
            Hashtable ht_role_rule_data = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);
            
            // New rule numbers continue after the largest existing one. Example: existing keys 3,
            // 7 and 5 give a maximum of 7, so two new rules get the numbers 8 and 9. Each key must
            // parse as an integer, or a NumberFormatException ends the insert.
            int max_role_rule_no = 0;
            
            for (Enumeration e3 = ht_role_rule_data.keys(); e3.hasMoreElements();) {
                
                int role_rule_no = Integer.parseInt((String)e3.nextElement());                
                
                if(max_role_rule_no < role_rule_no)
                    max_role_rule_no = role_rule_no;
            }
            
            // 최대 권한 규칙 번호를 1증가 시킨다 
            max_role_rule_no ++;
            
            for (int idx = 0; idx < rule_list.size(); idx++) {
                
                HashMap hm_rule_map = (HashMap)rule_list.get(idx);
                
                // The post-increment hands out the current number and then moves on, so numbers
                // within one insert never repeat.
                String new_role_rule_no = String.valueOf(max_role_rule_no++);
                
                String[] new_role_rule_data  = { new_role_rule_no,             /* ROLE_RULE_NO        */
                        model.getId(),              /* ROLE_ID             */
                        (String)hm_rule_map.get("RULE_NO"),   /* RULE_NO             */
                        (String)hm_rule_map.get("RULE_NAME"), /* RULE_NAME           */                           
                        model.getCreUser(),         /* CRE_USER            */
                        DateHelper.currentTime("yyyyMMddHHmmss"),              /* CRE_DATE            */
                        StringHelper.evl(model.getDscUser(), ""),              /* DSC_USER            */
                        StringHelper.evl(model.getDscDate(), ""),              /* DSC_DATE            */
                    };
                
                AdminRepository.getInstance().setStringArray(m_role_rule_repositoryName, v_role_rule_index.size(),
                                                             new_role_rule_no, new_role_rule_data);
                ret++;
            }
            
            // Both maps are written only after all rows are set, with the rule map written first.
            AdminRepository.getInstance().store(m_role_rule_repositoryName, ",");
            AdminRepository.getInstance().store(m_role_repositoryName, ",");
            
            return ret;
            
        } catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            
            throw new AdminRoleException(e);
        } 
        
    }
 
    /**
     * Replaces a role row and all its rule rows with the model's values, and returns the rows
     * written: one for the role plus one per rule. The existing row must be present, because its
     * creator and creation date at indexes 4 and 5 are carried over. If it is missing, reading
     * old_role_data fails and AdminRoleException is thrown.
     */
    @Override
    public int update(BaseModel m) 
            throws AdminRoleException {
        
        int ret = 0;
        
        try {
            
            AdminRoleModel model = (AdminRoleModel)m;
            
            if(m_role_repositoryName == null)
                m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;
            
            if(m_role_rule_repositoryName == null)
                m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
            
            AdminRepository.getInstance().getMap(m_role_repositoryName);
            
            Vector v_role_index = AdminRepository.getInstance().getKeyMap(m_role_repositoryName);
            
            Hashtable ht_role_rule_list = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);
            
            Vector v_role_rule_index = AdminRepository.getInstance().getKeyMap(m_role_rule_repositoryName);
            
            String[] old_role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, model.getId());            
            
            // The old row is removed before the new one is set under the same id, so the role
            // keeps its id. setStringArray gets the current key-list size as the position.
            AdminRepository.getInstance().remove(m_role_repositoryName, model.getId());

            
            // If no changer date is given, the current time is used. Level, description and delete
            // flag get the same defaults as in insert.
            String[] new_role_data  = {
            		model.getId(),              /* ROLE_ID          */
            		model.getName(),            /* ROLE_NAME        */
            		StringHelper.evl(model.getLevel(), "1"),  /* ROLE_LEVEL       */
            		StringHelper.evl(model.getDsc(),   ""  ), /* ROLE_DSC         */
            		StringHelper.evl(old_role_data[4], ""  ), /* CRE_USER         */
            		StringHelper.evl(old_role_data[5], ""  ), /* CRE_DATE         */
            		StringHelper.evl(model.getDscUser(), "" ), /* DSC_USER        */
            		StringHelper.evl(model.getDscDate(), DateHelper.currentTime("yyyyMMddHHmmss")), /* DSC_DATE */
            		StringHelper.evl(model.getDeleteYn( ), "N"), /* DELETE_YN  */
                  };
            
            
            AdminRepository.getInstance().setStringArray(m_role_repositoryName, v_role_index.size(), model.getId(), new_role_data);
            
            ret++;
            
            // Every rule row whose ROLE_ID column equals the model id is removed, so the model's
            // rule list fully replaces the old rules instead of adding to them.
            for (Enumeration e = ht_role_rule_list.keys(); e.hasMoreElements();) {
                
                String role_rule_no = (String)e.nextElement();
                
                String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, role_rule_no);
                
                if(model.getId().equals(role_rule_data[1]))
                    AdminRepository.getInstance().remove(m_role_rule_repositoryName, role_rule_no);
            }
            
            // The next rule number comes from the keys the enumeration yields. A key at or above
            // the running value sets it to that key plus one, and any other key adds one. Example:
            // keys 2 then 5 take the value from 1 to 3, then from 3 to 6, so new rules start at 6.
            int maxRoleRuleNo = 1;
            
            for(Enumeration e4 = ht_role_rule_list.keys(); e4.hasMoreElements();) {
                
                String role_rule_no = (String)e4.nextElement();
                
                if(maxRoleRuleNo <= Integer.parseInt(role_rule_no))
                   maxRoleRuleNo = Integer.parseInt(role_rule_no) + 1;
                else
                   maxRoleRuleNo++;
             }
            
            // The model's rule list must not be null, and its entries are maps read by the RULE_NO
            // and RULE_NAME keys.
            ArrayList rule_list = model.getAdminRuleList();
            
            for (int idx = 0; idx < rule_list.size(); idx++) {
                
                HashMap ruleMap = (HashMap)rule_list.get(idx);
                
                // New rule rows take the changer as their creator, the current time as their
                // creation date, and empty changer fields.
                String[] role_rule_data = { String.valueOf(maxRoleRuleNo),    /* ROLE_RULE_NO        */
                        model.getId(),                      /* ROLE_ID             */
                        (String)ruleMap.get("RULE_NO"),     /* RULE_NO             */
                        (String)ruleMap.get("RULE_NAME"),   /* RULE_NAME           */      
                        model.getDscUser(),                 /* CRE_USER            */
                        DateHelper.currentTime("yyyyMMddHHmmss"),  /* CRE_DATE            */
                        "",                                 /* DSC_USER            */
                        ""                                  /* DSC_DATE            */
                      };
                
                AdminRepository.getInstance().setStringArray(m_role_rule_repositoryName,
                                                             v_role_rule_index.size(),
                                                             String.valueOf(maxRoleRuleNo), role_rule_data);
                
                maxRoleRuleNo++;
                
                ret++;
            }
            
            // Here the role map is written first, then the rule map.
            AdminRepository.getInstance().store(m_role_repositoryName, ",");
            AdminRepository.getInstance().store(m_role_rule_repositoryName, ",");
            
            return ret;
        } catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            
            throw new AdminRoleException(e);
        } 
        
    }    

    /**
     * Gives the rule ruleNo/ruleName to exactly the roles in roleIdList. Every rule row with this
     * RULE_NO, for any role, is removed first, then one new row is added per listed role id. The
     * return value counts removed plus added rows, so replacing three old rows with two new ones
     * returns 5. An empty roleIdList strips the rule from every role.
     */
    @Override
    public int update(ArrayList roleIdList, String ruleNo, String ruleName, String dscUser) 
            throws AdminRoleException { 
        
        int ret = 0;
        
        try {
            
            if( m_role_rule_repositoryName == null)
                m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
            
            Hashtable ht_role_rule_map = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);
            
            Vector vt_role_rule_key_map = AdminRepository.getInstance().getKeyMap(m_role_rule_repositoryName);
            
            for(Enumeration e = ht_role_rule_map.keys(); e.hasMoreElements();) {
                
                String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, (String)e.nextElement());
                
                // ruleNo is the receiver of equals, so a null ruleNo throws and leads to
                // AdminRoleException.
                if( ruleNo.equals(role_rule_data[2]) ) {
                    
                    AdminRepository.getInstance().remove(m_role_rule_repositoryName, role_rule_data[0]);
                    
                    ret++;
                }            
            }
            
            String new_role_rule_no = null;
            // Here numbering starts from the largest key, and the number is raised before each
            // use. Example: a largest key of 7 and two role ids give 8 and 9. With no keys at all,
            // the first new number is 2.
            int max_role_rule_no = 1;
            
            for (Enumeration e = ht_role_rule_map.keys(); e.hasMoreElements();) {
                
                String role_rule_no = (String)e.nextElement();
                
                if(max_role_rule_no < Integer.parseInt(role_rule_no) )
                    max_role_rule_no = Integer.parseInt(role_rule_no);
            }
            
            for (int i = 0; i < roleIdList.size(); i++){
                
                max_role_rule_no ++;
                
                new_role_rule_no = String.valueOf(max_role_rule_no);
                
                String[] new_role_rule_data = {
                        new_role_rule_no,           /* ROLE_RULE_NO        */
                        (String)roleIdList.get(i),  /* ROLE_ID             */
                        ruleNo,                     /* RULE_NO             */
                        ruleName,                   /* RULE_NAME           */ 
                        dscUser,                    /* CRE_USER            */
                        DateHelper.currentTime("yyyyMMddHHmmss"),             /* CRE_DATE            */
                        "",                                /* DSC_USER            */
                        ""                                 /* DSC_DATE            */
                      };
                
                // Each new row is keyed by its ROLE_RULE_NO at index 0 and positioned by the
                // key-list size, which is read once before the loop.
                AdminRepository.getInstance().setStringArray(m_role_rule_repositoryName, vt_role_rule_key_map.size(), new_role_rule_data[0], new_role_rule_data);
                ret++;
            }
            
            AdminRepository.getInstance().store(m_role_rule_repositoryName, ",");
            
            return ret;
        } catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
             
            throw new AdminRoleException(e);
        } 
        
    }
    
    /**
     * Removes a role together with every group link, user link and rule row that points at it,
     * then writes all four maps. The count returned covers each removed link and rule row, plus
     * one for the role row if it existed. Example: a role with one group link, two user links and
     * three rules returns 7.
     */
    @Override
    public int delete(BaseModel m) throws AdminRoleException 
    {
        int ret = 0;
        
        try {
            
            AdminRoleModel model = (AdminRoleModel)m;
             
        	if( m_group_role_repositoryName == null )
        		m_group_role_repositoryName = DEFAULT_GROUP_ROLE_REPOSITORY;
            
        	if( m_user_role_repositoryName == null )
        		m_user_role_repositoryName = DEFAULT_USER_ROLE_REPOSITORY;
            
        	if( m_role_rule_repositoryName == null )
        		m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
        	
        	if( m_role_repositoryName == null )
        		m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;

            AdminRepository.getInstance().getKeyMap(m_role_repositoryName);
            
            AdminRepository.getInstance().getMap(m_role_repositoryName);
            
            Hashtable ht_user_role_list = AdminRepository.getInstance().getMap(m_user_role_repositoryName);
            
            Hashtable ht_role_rule_list = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);
            
            Hashtable ht_group_role_list = AdminRepository.getInstance().getMap(m_group_role_repositoryName);
             
            // The role id sits at index 2 in a group-role row, at index 3 in a user-role row and
            // at index 1 in a role-rule row. These positions are fixed by the row layouts of those
            // maps.
            for(Enumeration e = ht_group_role_list.keys(); e.hasMoreElements();) {
                
                String group_role_no = (String)e.nextElement();
                
                String[] group_role_data = AdminRepository.getInstance().getStringArray(m_group_role_repositoryName, group_role_no);
                
                if(model.getId().equals(group_role_data[2])) {
                    AdminRepository.getInstance().remove(m_group_role_repositoryName, group_role_no);
                    
                    ret++;
                }
            }
            
            for(Enumeration e1 = ht_user_role_list.keys(); e1.hasMoreElements();) {
                
                String user_role_no = (String)e1.nextElement();
                
                String[] user_role_data = AdminRepository.getInstance().getStringArray(m_user_role_repositoryName, user_role_no);
                
                if(model.getId().equals(user_role_data[3])) {
                    
                    AdminRepository.getInstance().remove(m_user_role_repositoryName, user_role_no);
                    
                    ret++;
                }
            }
            
            for(Enumeration e2 = ht_role_rule_list.keys(); e2.hasMoreElements();) {
                
                String role_rule_no = (String)e2.nextElement();
                
                String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, role_rule_no);
                
                if(model.getId().equals(role_rule_data[1])) {
                    
                    AdminRepository.getInstance().remove(m_role_rule_repositoryName, role_rule_no);
                    
                    ret++;
                }
            }
            
            String role_id = model.getId();
                    
            String[] role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);
            
            // A missing role row adds nothing to the count, but the link and rule rows found above
            // are still removed and stored.
            if(role_data != null) {
            	role_data[6] = StringHelper.evl(model.getDscUser(), "");
            	role_data[7] = StringHelper.evl(model.getDscDate(), DateHelper.currentTime("yyyyMMddHHmmss"));
            	role_data[8] = "Y";
            	AdminRepository.getInstance().remove(m_role_repositoryName, role_id);
            	ret++;
            }
             
            // All four maps are written, even a map in which nothing changed.
            AdminRepository.getInstance().store(m_group_role_repositoryName, ",");
            AdminRepository.getInstance().store(m_user_role_repositoryName, ",");
            AdminRepository.getInstance().store(m_role_rule_repositoryName, ",");
            AdminRepository.getInstance().store(m_role_repositoryName, ",");
            		
            
            return ret;
            
        } catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            
            throw new AdminRoleException(e);
        }
         
    }
    
	/**
	 * Returns a message for the id check: QUARANO.ADMIN.user.insert.002 when the role exists and
	 * its DELETE_YN is Y, insert.001 when it exists otherwise, and null when no row has that id.
	 * So null means the id is free.
	 */
	@Override
	public String hasRoleId(String roleId) throws AdminRoleException {
		
		String message = null;
		
        try {
        	
        	if( m_role_repositoryName == null )
        		m_role_repositoryName = DEFAULT_ROLE_REPOSITORY;
        	        
            
            String[] role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, roleId);

            // The null check comes first in both tests, so an unknown id never reaches
            // role_data[8].
            if(role_data != null && role_data[8].equals("Y"))
            	message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.002");
            else if (role_data != null)
            	message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.001");
            
            return message;
            
        } catch(Exception e) {
        	
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            
            throw new AdminRoleException(e);
        } 

	}

	/**
	 * Lists the roles that hold the rule ruleId, sorted by "ROLE_NAME:::ROLE_LEVEL:::ROLE_ID".
	 * Each model carries its full rule list, not only the matching rule.
	 */
	@Override
	public Object[] findByRuleId(String ruleId) throws AdminRoleException {
	     
		Vector vt_models = null;
		
		try {
			
        	if( m_role_rule_repositoryName == null )
        		m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;    
        	
        	if( m_role_repositoryName == null )
        		m_role_repositoryName = DEFAULT_ROLE_REPOSITORY; 
        	
            Hashtable ht_role_rule_map = AdminRepository.getInstance().getMap(m_role_rule_repositoryName);
            
            AdminRepository.getInstance().getMap(m_role_repositoryName);
            
            ArrayList role_id_list = new ArrayList();
            
            for(Enumeration e = ht_role_rule_map.keys(); e.hasMoreElements();) {
                
                String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, (String)e.nextElement());
                
                // The contains check keeps a role id only once, even if the role holds the rule
                // through several rule rows.
                if(ruleId.equals(role_rule_data[2]) && !role_id_list.contains(role_rule_data[1]))
                    role_id_list.add(role_rule_data[1]);
            }
            
            Hashtable ht_matched_role = new Hashtable();
             
            String role_id = null;
            
            for(int i = 0; i < role_id_list.size(); i++)
            {
                role_id = (String)role_id_list.get(i);
                
                String[] role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);
                
                // Role ids whose role row is gone are dropped here. The id at the end of the key
                // keeps roles with equal name and level apart.
                if(role_data != null)
                    ht_matched_role.put(role_data[1] + ":::" + role_data[2] + ":::" + role_data[0], role_data[0]);
            }
            
            Enumeration sorted_role_list = ht_matched_role.keys();
            
            sorted_role_list = SortedEnumeration.createSortedEnumeration(sorted_role_list);
          
            vt_models = new Vector();
            
            AdminRoleModel model = null;
             
            while(sorted_role_list.hasMoreElements())
            {
                String key = (String)sorted_role_list.nextElement();
                
                role_id = (String)ht_matched_role.get(key);
                  
                String[] role_data = AdminRepository.getInstance().getStringArray(m_role_repositoryName, role_id);          
                
                if(role_data == null)
                	continue;
                
                model = makeModel(role_data);
                
                ArrayList ruleList = new ArrayList();
                
                // The whole rule map is scanned again for each matched role, collecting every rule
                // whose ROLE_ID matches.
                for(Enumeration e = ht_role_rule_map.keys(); e.hasMoreElements();) {
                    
                    String[] role_rule_data = AdminRepository.getInstance().getStringArray(m_role_rule_repositoryName, (String)e.nextElement());
                    
                    if(model.getId().equals(role_rule_data[1]))
                    {
                        HashMap ruleMap = new HashMap();
                        ruleMap.put("RULE_NO", role_rule_data[2]);
                        ruleMap.put("RULE_NAME", role_rule_data[3]);
                        
                        ruleList.add(ruleMap);
                    }                    
                }
                
                model.setAdminRuleList(ruleList);
                 
                vt_models.add(model);
            }
            
            AdminRoleModel[] arr = new AdminRoleModel[vt_models.size()]; 
            return (AdminRoleModel[])vt_models.toArray(arr);            
            
      } catch(Exception e) {    	  
    	  
    	  LogHelper.printlnDefaultOut(e.getMessage(), e);
    	  
    	  throw new AdminRoleException(e);
      }

     }
    
    /**
     * 롤 데이터 배열로 AdminRoleModel을 생성한다. 배열이 없거나 비어 있으면 null을 반환한다.
     */
    public static AdminRoleModel makeModel(String[] arrayData) {
        
        // Columns 3, 5 and 8 get defaults: an empty description, the current time and N. A row
        // shorter than nine entries throws ArrayIndexOutOfBoundsException, which is caught and
        // logged, so the caller gets null, just as for a null or empty array.
        AdminRoleModel model = null;
        
        try {
            if( arrayData != null && arrayData.length > 0) {
                
                model = new AdminRoleModel(arrayData[0],                                                   /* ROLE_ID          */
                                      arrayData[1],                                                   /* ROLE_NAME        */
                                      arrayData[2],                                                   /* ROLE_LEVEL       */
                                      StringHelper.evl(arrayData[3], ""),                             /* ROLE_DSC         */
                                      arrayData[4],                                                   /* CRE_USER         */
                                      StringHelper.evl(arrayData[5], DateHelper.currentTime("yyyyMMddHHmmss")),/* CRE_DATE         */
                                      arrayData[6],                                                   /* DSC_USER         */
                                      arrayData[7],                                                   /* DSC_DATE         */
                                      StringHelper.evl(arrayData[8], "N")                             /* DELETE_YN         */
                        );
            }
            
        } catch(Exception e) {
           LogHelper.printlnDefaultOut(e.getMessage(), e);
        } 
        
        return model;
    }

    /**
     * 컬럼명에 해당하는 롤 데이터 배열의 인덱스를 반환한다. 없으면 -1.
     */
    private int getIndex(String fieldName) {
        
         // Matching ignores case, so "role_name" and "Role_Name" both give 1. The numbers must
         // follow the role row layout that makeModel uses.
         if (fieldName.toUpperCase().equals("ROLE_ID"))
            return 0;
        else if (fieldName.toUpperCase().equals("ROLE_NAME"))
            return 1;
        else if (fieldName.toUpperCase().equals("ROLE_LEVEL"))
            return 2;
        else if (fieldName.toUpperCase().equals("ROLE_DSC"))
            return 3;
        else if (fieldName.toUpperCase().equals("CRE_USER"))
            return 4;
        else if (fieldName.toUpperCase().equals("CRE_DATE"))
            return 5;
        else if (fieldName.toUpperCase().equals("DSC_USER"))
        	return 6;
        else if (fieldName.toUpperCase().equals("DSC_DATE"))
        	return 7;
        else if (fieldName.toUpperCase().equals("DELETE_YN"))
        	return 8;

       
        return -1;
    }
	
}
