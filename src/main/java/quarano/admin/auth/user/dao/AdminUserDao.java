/*
 * Reads and writes user accounts in JF_USER and their group-to-role links in JF_USER_ROLE, using a
 * fresh QueryHelper per call built from the JDBC service name given to the constructor. insert,
 * update and delete call begin, run several statements, commit, and on failure roll back and
 * rethrow wrapped in AdminUserException. The single-statement updates run without begin. Finders
 * build AdminUserModel rows, mostly through makeModel, and several then attach a group-to-role map
 * from a second query per user. Every finder skips rows whose DELETE_YN is set to anything but
 * 'N'; hasUserId counts all rows.
 */
package quarano.admin.auth.user.dao;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import quarano.admin.auth.rule.dao.AdminRuleModel;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;

public class AdminUserDao extends BaseAdminUserAbstractDao {

	/**
	 * JDBC service name handed to every QueryHelper this DAO creates; it is set once in the
	 * constructor and is the only state shared between calls.
	 */
	String	jdbcServiceElementName	= null;
	 
	public AdminUserDao(String jdbcName) {
		jdbcServiceElementName = jdbcName;
	}	

	/**
	 * Adds one JF_USER row and one JF_USER_ROLE row per role in each group of the model, all in
	 * one transaction. Returns the summed row counts, e.g. 1 user row plus 3 role rows gives 4.
	 * The cast sits before the try, so a non-AdminUserModel argument throws ClassCastException
	 * unwrapped.
	 */
	@Override
	public int insert(BaseModel m) throws AdminUserException {		

		AdminUserModel model = (AdminUserModel) m;
		QueryHelper qHelper = null;
		int ret = 0;
		// Cleared only when rollback itself throws; while it stays true, the finally block commits
		// again if the helper is still open.
		boolean commitOnClose = true;

		try {

            qHelper = new QueryHelper(jdbcServiceElementName);

            // Has 17 placeholders; CRE_DATE and DSC_DATE come from GET_SYSDATE as 14-character
            // YYYYMMDDHH24MISS text, so they take no bind value.
            String sql1 = ""
                        + "INSERT INTO JF_USER ("
                        + "		USER_ID,"
                        + "		NAME,"
                        + "		USER_IP,"
                        + "		PASSWD,"
                        + "		EMAIL,"
                        + "		EMP_NO,"
                        + "		SOC_NO,"
                        + "		DUTY,"
                        + "		DEPT,"
                        + "		CORP_PHONE,"
                        + "		HOME_PHONE,"
                        + "		MOBILE_PHONE,"
                        + "		INLINE_PHONE,"
                        + "		CRE_USER,"
                        + "		CRE_DATE,"
                        + "		DSC_USER,"
                        + "		DSC_DATE,"
                        + "		GROUP_ID,"
                        + "		ISACTIVE)"
                        + " VALUES("
                        + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'), ?,TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'),?, ?"
                        + " )"
                        + "";
            
            String sql2 = ""
            			+ "INSERT INTO JF_USER_ROLE ("
            			+ "		USER_ROLE_NO,"
            			+ "		GROUP_ID,"
            			+ "		USER_ID,"
            			+ "		ROLE_ID,"
            			+ "		CRE_USER,"
            			+ "		CRE_DATE)"
            			+ " VALUES ("
            			+ " ?, ?, ?, ?, ?, TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS') )"
			            ;
            
            // Next USER_ROLE_NO is derived as this maximum plus one, computed inside the running
            // transaction.
            String maxCount = "SELECT MAX(USER_ROLE_NO) FROM JF_USER_ROLE";

            // Slot order must match the column order of sql1: slots 0 to 13 map USER_ID through
            // CRE_USER, 14 is DSC_USER, 15 GROUP_ID and 16 ISACTIVE.
            Object[] modelParamArray = new Object[17];

			// INSERT INTO JF_USER
			modelParamArray[0] = model.getId();
			modelParamArray[1] = model.getName();
			modelParamArray[2] = model.getIp();
			modelParamArray[3] = model.getPwd();
			modelParamArray[4] = model.getEmail();
			modelParamArray[5] = model.getEmpNo();
			modelParamArray[6] = model.getSocNo();
			modelParamArray[7] = model.getDuty();
			modelParamArray[8] = model.getDept();
			modelParamArray[9] = model.getCorpPhone();
			modelParamArray[10] = model.getHomePhone();
			modelParamArray[11] = model.getMobilePhone();
			modelParamArray[12] = model.getInlinePhone();
			modelParamArray[13] = model.getCreUser();			
						
			// DSC_USER is filled with the creator as well, so a new row names its creator as last
			// modifier.
			modelParamArray[14] = model.getCreUser();						
			modelParamArray[15] = model.getGroupId();
			modelParamArray[16] = model.getIsActive();		

			// begin comes before the first statement so the user row and its role rows are
			// committed or rolled back together.
			qHelper.begin();
			ret = qHelper.executeUpdate(sql1, modelParamArray);
						
			// Keys are group id strings and values are ArrayLists of role id strings. A null map
			// fails on size() and surfaces as AdminUserException.
			HashMap groupRoleMap = model.getGroupRole();
			
			if (groupRoleMap.size() > 0) {
				// INSERT INTO JF_USER_ROLE
				Set groupKeySet = groupRoleMap.keySet();
				for(Iterator it = groupKeySet.iterator(); it.hasNext();) {
					String groupId = (String)it.next();
					ArrayList roleIdList = (ArrayList)groupRoleMap.get(groupId);
					Object[] roleParamArray = new Object[5];
					
					// Computed once per group, then incremented locally. If MAX is 41, two roles
					// get 42 and 43. On an empty table MAX yields one row holding NULL, getInt
					// returns 0, and numbering starts at 1. Because earlier inserts share the
					// transaction, the next group's MAX sees them.
					int maxNo = 0;
		            ResultSet rs = qHelper.executeQuery(maxCount);	    		
		    		if (rs.next()) {
		    			maxNo = rs.getInt(1) + 1;
		    		} else {
		    			maxNo = 1;
		    		} 
		    		
					for(int i=0; i<roleIdList.size(); i++) {
						roleParamArray[0] = new Integer(maxNo++);
						roleParamArray[1] = groupId;
						roleParamArray[2] = model.getId();
						roleParamArray[3] = (String)roleIdList.get(i);
						roleParamArray[4] = model.getCreUser();
						ret += qHelper.executeUpdate(sql2, roleParamArray);
					}
				}		
			}
								
			// Normal end of the transaction; the finally block still runs afterwards.
			qHelper.commit();
		} catch (Exception e) {
			// Logs first, then attempts rollback, so the original cause is recorded even when
			// rollback also fails.
			LogHelper.printlnDefaultOut(e.getMessage(), e);

			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}

			throw new AdminUserException(e);
		} finally {
			try {
				// Runs on both the success and the failure path; any error here is swallowed so it
				// cannot replace the returned value or the thrown AdminUserException.
				if (commitOnClose && qHelper != null && !qHelper.isClosed()) {
					qHelper.commit();
				}
			} catch (Exception e) {
			}
			// Closing happens after the optional commit, and close errors are ignored for the same
			// reason.
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

		return ret;

	}

	/**
	 * Rewrites every user column, deletes all of the user's role rows, and reinserts them from the
	 * model's group map, all in one transaction. Returns the total affected rows, e.g. 1 user, 4
	 * deleted and 3 inserted role rows give 8.
	 */
	@Override
	public int update(BaseModel m) throws AdminUserException {		

		AdminUserModel model = (AdminUserModel) m;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;
        // A StringBuffer is used because the SET list gains a PASSWD_DATE clause only in some
        // cases.
        StringBuffer sql1 = new StringBuffer("");

		try {

            qHelper = new QueryHelper(jdbcServiceElementName);

	        sql1.append("UPDATE JF_USER")
	        	.append("   SET NAME=?,")
	        	.append("		USER_IP=?,")
	        	.append("		PASSWD=?,")
	        	.append("		EMAIL=?,")
	        	.append("		EMP_NO=?,")
	        	.append("		SOC_NO=?,")
	        	.append("		DUTY=?,")
	        	.append("		DEPT=?,")
	        	.append("		CORP_PHONE=?,")
	        	.append("		HOME_PHONE=?,")
	        	.append("		MOBILE_PHONE=?,")
	        	.append("		INLINE_PHONE=?,")
	        	.append("		DSC_USER=?,")
	        	.append("		DSC_DATE=TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'),")
	        	.append("		GROUP_ID=?,")
	        	.append("		ISACTIVE=?,")
	        	.append("		PASSWD_LOCK=?");
	        
	        // PASSWD_DATE is refreshed only when the new password text differs from getOldPasswd.
	        // Resubmitting the same password keeps the old date. A null getPwd throws inside the
	        // try and is wrapped.
	        if (!model.getPwd().equals(model.getOldPasswd())) {
	        	sql1.append(", PASSWD_DATE=TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS')");	
	        }					
	        		
		    // Appended after the optional clause so USER_ID stays the last bind, slot 16.
		    sql1.append(" WHERE USER_ID=?");        
	        
			// Delete-then-insert replaces the role set wholesale; any group missing from the
			// model's map loses all its role rows.
			String sql2 = "DELETE JF_USER_ROLE WHERE USER_ID=?";
			String sql3 = ""
	    			+ "INSERT INTO JF_USER_ROLE ("
	    			+ "		USER_ROLE_NO,"
	    			+ "		GROUP_ID,"
	    			+ "		USER_ID,"
	    			+ "		ROLE_ID,"
	    			+ "		CRE_USER,"
	    			+ "		CRE_DATE)"
	    			+ " VALUES ("
	    			+ " ?, ?, ?, ?, ?, TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS') )"
		            ;
	        String maxCount = "SELECT MAX(USER_ROLE_NO) FROM JF_USER_ROLE";

			// begin precedes the UPDATE so that the DELETE and all inserts share one commit or
			// rollback.
			qHelper.begin();

	        // User 테이블 수정
			Object[] userParamArray = new Object[17];

			userParamArray[0] = model.getName();
			userParamArray[1] = model.getIp();
			userParamArray[2] = model.getPwd();
			userParamArray[3] = model.getEmail();
			userParamArray[4] = model.getEmpNo();
			userParamArray[5] = model.getSocNo();
			userParamArray[6] = model.getDuty();
			userParamArray[7] = model.getDept();
			userParamArray[8] = model.getCorpPhone();
			userParamArray[9] = model.getHomePhone();
			userParamArray[10] = model.getMobilePhone();
			userParamArray[11] = model.getInlinePhone();
			userParamArray[12] = model.getDscUser();
			userParamArray[13] = model.getGroupId();
			userParamArray[14] = model.getIsActive();
			// The model's lock counter is written as text, e.g. 3 becomes "3", overwriting
			// whatever the database holds at that moment.
			userParamArray[15] = String.valueOf(model.getPasswdLockCnt());
			userParamArray[16] = model.getId();
			
			ret = qHelper.executeUpdate(sql1.toString(), userParamArray);
		            
			// USER 권한 role 삭제 
			ret += qHelper.executeUpdate(sql2, new Object[] {model.getId()});

			// USER 권한 role 등록
			Iterator groupIds = model.getGroupRoleIds();
			
			// One array serves every insert; all five slots are overwritten on each pass, so
			// nothing leaks between rows.
			Object[] roleInsParamArray = new Object[5];
			
			while (groupIds.hasNext()) {
				
				String groupId = (String)groupIds.next();
				// Role ids for the current group come from the model; each entry is cast to String
				// when bound.
				ArrayList roleIdList = model.getUserRoleIds(groupId);

				Iterator roleIds = roleIdList.iterator();
								
				// Same MAX-plus-one numbering as insert. It runs after the DELETE in the same
				// transaction, so the user's old numbers no longer count toward the maximum.
				int maxNo = 0;
	            ResultSet rs = qHelper.executeQuery(maxCount);	    		
	    		if (rs.next()) {
	    			maxNo = rs.getInt(1) + 1;
	    		} else {
	    			maxNo = 1;
	    		} 
	    		
				while (roleIds.hasNext()) {
					roleInsParamArray[0] = new Integer(maxNo++);		
					roleInsParamArray[1] = groupId;
					roleInsParamArray[2] = model.getId();
					roleInsParamArray[3] = (String)roleIds.next();
					// Reinserted role rows record the modifier from getDscUser as CRE_USER, not
					// the original creator.
					roleInsParamArray[4] = model.getDscUser();		
					
					ret += qHelper.executeUpdate(sql3, roleInsParamArray);
				}
			}
						
				
			qHelper.commit();
		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);

			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}

			throw new AdminUserException(e);
		} finally {
			try {
				if (commitOnClose && qHelper != null && !qHelper.isClosed()) {
					qHelper.commit();
				}
			} catch (Exception e) {
			}
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}

		}

		return ret;

	}

	/**
	 * Physically removes the user's role rows and then the user row in one transaction, rather
	 * than setting DELETE_YN. Returns the total, e.g. 2 role rows plus 1 user row gives 3. An
	 * unknown id returns 0 without error.
	 */
	@Override
	public int delete(BaseModel m) throws AdminUserException {		

		AdminUserModel model = (AdminUserModel) m;
		ResultSet rs = null;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			qHelper.begin();

			String sql1 = "DELETE JF_USER WHERE USER_ID=?";	// Param(1)
			// Role rows are deleted before the user row, so both statements run inside the
			// transaction that begin opened on the line above.
			String sql2 = "DELETE JF_USER_ROLE WHERE USER_ID=?";

			// USER 권한 role 삭제
			ret += qHelper.executeUpdate(sql2, new Object[] {model.getId()});

			// USER삭제
			ret += qHelper.executeUpdate(sql1, new Object[] {model.getId()});
			qHelper.commit();

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);

			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}

			throw new AdminUserException(e);
		} finally {
			try {
				if (commitOnClose && qHelper != null && !qHelper.isClosed()) {
					qHelper.commit();
				}
			} catch (Exception e) {
			}
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

		return ret;

	}
	
	/**
	 * Stamps LAST_USE_DATE and LAST_USE_IP and sets PASSWD_LOCK to 0 in one statement without
	 * begin. Returns the affected row count, 0 when the id matches no row.
	 */
	@Override
	public int updateLastLogin(String userId, String lastUseIp) throws AdminUserException {

		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			String sql = "UPDATE JF_USER SET LAST_USE_DATE=TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'), LAST_USE_IP=?, PASSWD_LOCK=0 "
			           + " WHERE USER_ID=?";				
			
			return qHelper.executeUpdate(sql, new Object[] {lastUseIp, userId});

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);

			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Adds one to PASSWD_LOCK inside the database rather than reading it into Java first. A NULL
	 * counter stays NULL, since NULL+1 is NULL in SQL. Returns the affected row count.
	 */
	@Override
	public int updatePasswdLockCnt(String userId) throws AdminUserException {

		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			String sql = "UPDATE JF_USER SET "
			           + " PASSWD_LOCK=PASSWD_LOCK+1 "
			           + " WHERE USER_ID=?";				
			
			return qHelper.executeUpdate(sql, new Object[] {userId});

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);

			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

	}	

	public int updateUserIp(String userId, String userIp) throws AdminUserException {

		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			String sql = "UPDATE JF_USER SET USER_IP=? WHERE USER_ID=?";				
			return qHelper.executeUpdate(sql, new Object[] {userIp, userId});

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);

			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}
	} 	  	

	/**
	 * Sets the password and always refreshes PASSWD_DATE and DSC_DATE; unlike update, there is no
	 * comparison with the old password, and DSC_USER is left unchanged.
	 */
	@Override
	public int updateUserPasswd(String userId, String passwd) throws AdminUserException {

		QueryHelper qHelper = null;
		int ret = 0;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			String sql = "UPDATE JF_USER SET PASSWD=?, "
					   + " PASSWD_DATE=TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'), "
					   + " DSC_DATE=TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS') "
					   + "  WHERE USER_ID=?";	
			ret += qHelper.executeUpdate(sql, new Object[] {passwd, userId});
			return ret;

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);

			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns all active users ordered by name, each with its group-to-role map. Returns null, not
	 * an empty array, when no user matches.
	 */
	@Override
	public Object[] findAll() throws AdminUserException {

		ResultSet rs = null;
		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			// The CASE expressions turn NULL into '' for the contact and job columns, so makeModel
			// sees empty strings there; NAME, USER_IP, PASSWD and EMAIL can still be null.
			String sql = "SELECT USER_ID, "
					+ " 		NAME,"
					+ "			USER_IP,"
		            + "			PASSWD,"
		            + "			CASE WHEN EMP_NO IS NULL THEN '' ELSE EMP_NO END EMP_NO,"
		            + "			CASE WHEN SOC_NO IS NULL THEN '' ELSE SOC_NO END SOC_NO,"
		            + "			CASE WHEN DUTY IS NULL THEN '' ELSE DUTY END DUTY,"
		            + "			CASE WHEN DEPT IS NULL THEN '' ELSE DEPT END DEPT,"
		            + "			CASE WHEN CORP_PHONE IS NULL THEN '' ELSE CORP_PHONE END CORP_PHONE,"
		            + "			CASE WHEN HOME_PHONE IS NULL THEN '' ELSE HOME_PHONE END HOME_PHONE,"
		            + "			CASE WHEN MOBILE_PHONE IS NULL THEN '' ELSE MOBILE_PHONE END MOBILE_PHONE,"
		            + "			CASE WHEN INLINE_PHONE IS NULL THEN '' ELSE INLINE_PHONE END INLINE_PHONE,"
		            + "			LAST_USE_DATE,"
		            + "			CRE_USER,"
		            + "			CRE_DATE,"
		            + "			DSC_USER,"
		            + "			DSC_DATE,"
		            + "			EMAIL,"
		            + "			GROUP_ID,"
		            + "			DELETE_YN,"
		            + "			ISACTIVE,"
		            + "			LAST_USE_IP,"
		            + "			PASSWD_DATE,"
		            + "			PASSWD_LOCK"
		            + " FROM JF_USER WHERE DELETE_YN='N' OR DELETE_YN IS NULL ORDER BY NAME";
			
			String sql2 = "SELECT GROUP_ID, ROLE_ID FROM JF_USER_ROLE WHERE USER_ID = ?";
            
			rs = qHelper.executeQuery(sql);
			
			// This first next() both tests for no rows and moves onto the first row, which is why
			// the loop below is a do-while.
			if (!rs.next()) {
				return null;
			}
			
			// All users are read into the Vector before any role query, because rs is reassigned
			// to each role result inside the loop.
			Vector vt = new Vector();

			do {			
				AdminUserModel model = makeModel(rs);				
				vt.add(model);
			} while (rs.next());
			
            for (int i=0; i<vt.size(); i++) {
            	
            	AdminUserModel userModel = (AdminUserModel)vt.get(i);
	    		// One role query per user, so N users cost N+1 queries, e.g. 50 users make 51.
	    		rs = qHelper.executeQuery(sql2, new Object[] {userModel.getId()});

	    		if (rs != null) {  		
	    			// A user with no role rows still gets an empty map rather than none.
	    			HashMap groupRole = new HashMap();
	    			
		    		while (rs.next()) {
		    			String groupId = rs.getString(1);
		    			String roleId = rs.getString(2);
		    			
		    			// Rows (G1,R1), (G1,R2) and (G2,R1) group into {G1:[R1,R2], G2:[R1]}; a
		    			// repeated row would add a duplicate role id to the list.
		    			if (groupRole.containsKey(groupId)) {
		    				ArrayList roleIds = (ArrayList)groupRole.get(groupId);
		    				roleIds.add(roleId);		    				
		    			} else {
		    				ArrayList roleIds = new ArrayList();
		    				roleIds.add(roleId);
		    				groupRole.put(groupId, roleIds);
		    			}    			
		    		}
		    		
		    		userModel.setGroupRole(groupRole);
	    		}
	    	}

			// A presized array lets toArray fill it in place and return it with the AdminUserModel
			// element type.
			AdminUserModel[] arr = new AdminUserModel[vt.size()];
			return (AdminUserModel[]) vt.toArray(arr);

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
    /**
     * Maps each active user id to a Vector of [USER_IP, "true", "0"] and returns null when no user
     * exists. If the same id appeared twice, the later row would replace the earlier one.
     */
    @Override
    public Hashtable findIpAll() throws AdminUserException {
        
        ResultSet rs = null;
        QueryHelper qHelper = null;

        Hashtable htIPs = new Hashtable();        
        
        try {    	
    		qHelper = new QueryHelper(jdbcServiceElementName);
    		String sql = "SELECT USER_ID,USER_IP FROM JF_USER WHERE DELETE_YN='N' OR DELETE_YN IS NULL";
    		rs = qHelper.executeQuery(sql);
    		
    		if (!rs.next()) {
    		    return null;
    		}
    		
			do {						
				Vector vt = new Vector();
			    vt.add(rs.getString(2));
				vt.add("true");
				vt.add("0");
				htIPs.put(rs.getString(1), vt);
			} while (rs.next());
			
	    	return htIPs;

        } catch (Exception e) {
    		LogHelper.printlnDefaultOut(e.getMessage(), e);
    		throw new AdminUserException(e);
    	} finally {
    	    try {
    	        if (qHelper != null && !qHelper.isClosed()) {
    	            qHelper.close();
    	        }
    	    } catch (Exception e) {}
    	}

    }

	/**
	 * Loads one active user by id, with its group-to-role map and the distinct rule numbers
	 * reachable through its roles. Returns null when no active row matches. The cast to
	 * AdminUserDaoPK is inside the try, so a wrong key type is wrapped.
	 */
	@Override
	public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminUserException {

		ResultSet rs = null;
		QueryHelper qHelper = null;
        StringBuffer sql = new StringBuffer();

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);

            // Unlike findAll, SOC_NO and MOBILE_PHONE are returned raw here and may be null.
            sql.append("SELECT USER_ID,") 
                .append("       NAME,") 
                .append("       USER_IP,") 
                .append("       PASSWD,") 
                .append("       EMAIL,") 
                .append("       CASE WHEN EMP_NO IS NULL THEN '' ELSE EMP_NO END EMP_NO,") 
                .append("       SOC_NO,") 
                .append("       CASE WHEN DUTY IS NULL THEN '' ELSE DUTY END DUTY,") 
                .append("       CASE WHEN DEPT IS NULL THEN '' ELSE DEPT END DEPT,") 
                .append("       CASE WHEN CORP_PHONE IS NULL THEN '' ELSE CORP_PHONE END CORP_PHONE,") 
                .append("       CASE WHEN HOME_PHONE IS NULL THEN '' ELSE HOME_PHONE END HOME_PHONE,") 
                .append("       MOBILE_PHONE,") 
                .append("       CASE WHEN INLINE_PHONE IS NULL THEN '' ELSE INLINE_PHONE END INLINE_PHONE,") 
                .append("       LAST_USE_DATE,") 
                .append("       CRE_USER,") 
                .append("       CRE_DATE,") 
                .append("       DSC_USER,") 
                .append("       DSC_DATE,") 
                .append("       GROUP_ID,") 
                .append("       DELETE_YN,") 
                .append("       ISACTIVE,") 
                .append("       LAST_USE_IP,") 
                .append("       PASSWD_DATE,") 
                .append("       PASSWD_LOCK")
                .append(" FROM JF_USER ")
                .append(" WHERE USER_ID=? ")
                .append("   AND (DELETE_YN='N' OR DELETE_YN IS NULL)") ;
				
			// Ordering by group then role makes each group's role list come out sorted by role id.
			String sql2 = "SELECT GROUP_ID,ROLE_ID FROM JF_USER_ROLE WHERE USER_ID=? ORDER BY GROUP_ID, ROLE_ID";
			// Collects rule numbers over every role the user holds in any group; DISTINCT keeps
			// one entry when two roles share a rule.
			String sql4 = "SELECT DISTINCT RULE_NO FROM JF_ROLE_RULE WHERE (ROLE_ID) IN (SELECT ROLE_ID FROM JF_USER_ROLE WHERE USER_ID=?)";
			
			rs = qHelper.executeQuery(sql.toString(), new Object[] {((AdminUserDaoPK)pk).getUserId()});
			
			AdminUserModel userModel = null;
			if (rs != null && rs.next()) {							
				userModel = makeModel(rs);
				
				rs = qHelper.executeQuery(sql2, new Object[] {((AdminUserDaoPK)pk).getUserId()});
				
				// If the role query yields null, the model is returned without a group map or rule
				// list.
				if (rs == null) {
					return userModel;
				}
				
				ArrayList roleIdList = new ArrayList();
				HashMap groupRole = new HashMap();
				
	    		while (rs.next()) {
	    			String groupId = rs.getString(1);
	    			String roleId = rs.getString(2);
	    			
	    			if (!roleIdList.contains(roleId)) {
	    				roleIdList.add(roleId);
	    			}
	    			
	    			// Groups role ids under their group id, creating the list on a group's first
	    			// row.
	    			if (groupRole.containsKey(groupId)) {
	    				ArrayList roleIds = (ArrayList)groupRole.get(groupId);
	    				roleIds.add(roleId);		    				
	    			} else {
	    				ArrayList roleIds = new ArrayList();
	    				roleIds.add(roleId);
	    				groupRole.put(groupId, roleIds);
	    			}    			
	    		}
	    		
	    		userModel.setGroupRole(groupRole);
	    		
				// rule id 조회
				rs = qHelper.executeQuery(sql4, new Object[] {((AdminUserDaoPK)pk).getUserId()});
				
				ArrayList userRuleList = new ArrayList();
				while (rs.next()) {
					userRuleList.add(rs.getString(1));
				}	
				
				// The rule list is set only after a row was found, so a null return carries
				// neither roles nor rules.
				userModel.setUserRuleList(userRuleList);				
			}

			return userModel;

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Counts rows with this id, including rows flagged in DELETE_YN, so an id held by a flagged
	 * user still counts as taken. COUNT(*) always yields one row, so the false branches below are
	 * reached only for a zero count, a null result or a missing row.
	 */
	@Override
	public boolean hasUserId(String userId) throws AdminUserException {

		ResultSet rs = null;
		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			String sql = "SELECT COUNT(*) FROM JF_USER WHERE USER_ID=?";
			rs = qHelper.executeQuery(sql, new Object[] {userId});
			if (rs != null) {

				if (rs.next()) {
					int cnt = rs.getInt(1);
					if (cnt > 0) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
			} else {
				return false;
			}

		} catch (Exception e) {

			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);

		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Returns active users whose GROUP_ID equals the argument exactly, ordered by name, each with
	 * its group-to-role map; returns null when none match. Columns are returned raw, without the
	 * CASE substitution of findAll.
	 */
	@Override
	public Object[] findByGroupId(String groupIdRef) throws AdminUserException {

		ResultSet rs = null;
		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);
			String sql = "SELECT USER_ID, "
		              + "		NAME,"
		              + "		USER_IP,"
		              + "		PASSWD,"
		              + "		EMAIL,"
		              + "		EMP_NO,"
		              + "		SOC_NO,"
		              + "		DUTY,"
		              + "		DEPT,"
		              + "		CORP_PHONE,"
		              + "		HOME_PHONE,"		              
		              + "		MOBILE_PHONE,"
		              + "		INLINE_PHONE,"
		              + "		LAST_USE_DATE,"
		              + "		CRE_USER,"
		              + "		CRE_DATE,"
		              + "		DSC_USER,"
		              + "		DSC_DATE,"
		              + "		GROUP_ID,"
		              + "		DELETE_YN,"
		              + "		ISACTIVE,"
		              + "		LAST_USE_IP,"
		              + "		PASSWD_DATE,"
		              + "		PASSWD_LOCK"		              
		              + " FROM JF_USER "
	                  + " WHERE GROUP_ID=? AND (DELETE_YN='N' OR DELETE_YN IS NULL)"
		              + " ORDER BY NAME";
			
			// The roles loaded per user are not limited to groupIdRef; every group the user has
			// rows for appears in the map.
			String sql2 = "SELECT GROUP_ID, ROLE_ID FROM JF_USER_ROLE WHERE USER_ID = ?";  
			
			rs = qHelper.executeQuery(sql, new Object[] {groupIdRef});
			if (!rs.next()) {
				return null;
			}

			Vector vt = new Vector();

			do {
				AdminUserModel model = makeModel(rs);
				vt.add(model);
			} while (rs.next());

            for (int i=0; i<vt.size(); i++) {
            	
            	AdminUserModel userModel = (AdminUserModel)vt.get(i);
	    		rs = qHelper.executeQuery(sql2, new Object[] {userModel.getId()});

	    		if (rs != null) {	    			
	
	    			HashMap groupRole = new HashMap();
	    			
		    		while (rs.next()) {
		    			String groupId = rs.getString(1);
		    			String roleId = rs.getString(2);
		    			
		    			if (groupRole.containsKey(groupId)) {
		    				ArrayList roleIds = (ArrayList)groupRole.get(groupId);
		    				roleIds.add(roleId);		    				
		    			} else {
		    				ArrayList roleIds = new ArrayList();
		    				roleIds.add(roleId);
		    				groupRole.put(groupId, roleIds);
		    			}
		    		}
		    		
		    		userModel.setGroupRole(groupRole);
	    		}

	    	}
            
			AdminUserModel[] arr = new AdminUserModel[vt.size()];
			return (AdminUserModel[]) vt.toArray(arr);
            
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Returns active users that hold the role in any group, ordered by name then group, and null
	 * when none do. A null roleId is rejected before any connection is opened, with a message from
	 * quaraNoMessageCode.
	 */
	@Override
	public Object[] findByRoleId(String roleId) throws AdminUserException {

		ResultSet rs = null;
		QueryHelper qHelper = null;

		if (roleId == null) {
			throw new AdminUserException(quaraNoMessageCode.getString("QUARANO.ADMIN.findByRoleId.001"));
		}

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);			
			// The IN subquery lists each user once even when the role is held in several groups.
			String sql = "SELECT USER_ID, "
		                + "		NAME,"
		                + "		USER_IP,"
		                + "		PASSWD,"
		                + "		EMAIL,"
		                + "		EMP_NO,"
		                + "		SOC_NO,"
		                + "		DUTY,"
		                + "		DEPT,"
			            + "		CORP_PHONE,"
			            + "		HOME_PHONE,"		              
		                + "		MOBILE_PHONE,"
		                + "		INLINE_PHONE,"
		                + "		LAST_USE_DATE,"
		                + "		CRE_USER,"
		                + "		CRE_DATE,"
		                + "		DSC_USER,"
		                + "		DSC_DATE,"
		                + "		GROUP_ID,"
		                + "		DELETE_YN,"
		                + "		ISACTIVE,"
		                + "		LAST_USE_IP,"
			            + "		PASSWD_DATE,"
			            + "		PASSWD_LOCK"		                
		                + " FROM JF_USER "
		                + " WHERE USER_ID IN (SELECT USER_ID FROM JF_USER_ROLE WHERE ROLE_ID=?) AND "
		                + " 	(DELETE_YN='N' OR DELETE_YN IS NULL)"
		                + " ORDER BY NAME, GROUP_ID"
		                ;

			rs = qHelper.executeQuery(sql, new Object[] {roleId});
			if (!rs.next()) {
				return null;
			}
			
			Vector vt = new Vector();

			do {
				AdminUserModel model = makeModel(rs);
				vt.add(model);
			} while (rs.next());

	    	// 역할별로 호출하는 경우 롤아이디는 정보에서 뺀다.
	    	
			AdminUserModel[] arr = new AdminUserModel[vt.size()];
			return (AdminUserModel[]) vt.toArray(arr);

		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Returns active users whose roles carry any of the listed rule numbers, in a reduced model
	 * with no password or roles. Returns null when none match. An empty list yields IN (), which
	 * the database rejects, and that error surfaces as AdminUserException.
	 */
	@Override
	public Object[] findByRuleIds(ArrayList ruleModelList) throws AdminUserException {

		ResultSet rs = null;
		QueryHelper qHelper = null;

		try {

			qHelper = new QueryHelper(jdbcServiceElementName);			
			StringBuffer sb = new StringBuffer();			
			
			sb.append("SELECT USER_ID,")
			  .append("		NAME,")
			  .append("		USER_IP,")
			  .append("		EMAIL,")
			  .append("		LAST_USE_DATE,")
			  .append("		GROUP_ID,")
			  .append("		ISACTIVE ")
			  .append("FROM JF_USER ")
			  .append("WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) AND USER_ID IN (")
			  .append("		SELECT USER_ID ")
			  .append("		FROM JF_USER_ROLE ")
			  .append("		WHERE (ROLE_ID) IN (")
			  .append("			SELECT ROLE_ID ")
			  .append("			FROM JF_ROLE_RULE WHERE (RULE_NO) IN (");			
			
			int ruleModelListSize = ruleModelList.size();
			// Rule numbers are written into the SQL text, not bound. Rules 3 and 7 give IN (3,7);
			// the comma goes only between items, which the i+1 check ensures.
			for (int i=0; i<ruleModelListSize; i++) {
				AdminRuleModel model = (AdminRuleModel)ruleModelList.get(i);
				sb.append(String.valueOf(model.getRuleNo()));
				
				if (i+1 < ruleModelListSize) {
					sb.append(",");
				}
			}
			
			sb.append(")))")
			  .append(" ORDER BY NAME, GROUP_ID");
			
			rs = qHelper.executeQuery(sb.toString());
			
			if (!rs.next()) {
				return null;
			}
			
			Vector vt = new Vector();

			do {
				// Uses the seven-argument constructor because this query selects only seven
				// columns, which makeModel could not read; columns 1 to 6 are taken by position
				// and ISACTIVE by name.
				AdminUserModel model = new AdminUserModel(rs.getString(1), rs.getString(2), rs.getString(3) , rs.getString(4),
				                                          rs.getString(5), rs.getString(6), rs.getString("ISACTIVE"));
				vt.add(model);
			} while (rs.next());
			
			AdminUserModel[] arr = new AdminUserModel[vt.size()];
			return (AdminUserModel[]) vt.toArray(arr);

		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception e) {
			}
		}

	}	
	
    /**
     * Returns one page of active users whose GROUP_ID starts with groupId, optionally filtered,
     * ordered by name. Returns null when the page is empty. Each model carries the total row
     * count, computed here only when the caller passes 0.
     */
    @Override
    public Object[] findByCondition(String groupId, String condField, String condValue,
                                    int viewPage, int rowCount, int totalRows) throws
            AdminUserException {

        ResultSet rs = null;
        QueryHelper qHelper = null;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

            // bind values shared by the page query and the count query
            ArrayList params = new ArrayList();
            // String.valueOf turns a null groupId into the text "null", which then acts as the
            // prefix.
            params.add(String.valueOf(groupId));

            StringBuffer sql = new StringBuffer();
            // Inner rows are numbered after ORDER BY NAME, and page is CEIL(rownum/rowCount). With
            // rowCount 10, rows 1 to 10 are page 1 and rows 11 to 20 page 2; viewPage is therefore
            // 1-based, and rowCount 0 makes the division fail in the database.
            sql.append("SELECT USER_ID,NAME,USER_IP,EMAIL,LAST_USE_DATE,ISACTIVE,EMP_NO FROM (")
                    .append("SELECT USER_ID,NAME,USER_IP,EMAIL,LAST_USE_DATE,ISACTIVE,EMP_NO, CEIL(rownum/")
                    .append(rowCount).append(") page FROM (")
                    .append("SELECT USER_ID,NAME,USER_IP,EMAIL,LAST_USE_DATE,ISACTIVE,EMP_NO ")
                    .append("FROM JF_USER a WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ")
                    .append(" AND GROUP_ID LIKE ?||'%' ");

            if (condField != null && !condField.equals("")) {

               // With a value, this keeps users holding that role; with a null or blank value, it
               // keeps users with no role rows at all.
               if (condField.equals("ROLE_ID")) {
				     if (condValue != null && !condValue.equals("")) {
				    sql.append(" AND USER_ID IN (SELECT USER_ID FROM JF_USER_ROLE WHERE USER_ID=a.USER_ID AND ROLE_ID=?)");
				    params.add(condValue);
				 } else {
				    sql.append(" AND USER_ID NOT IN (SELECT USER_ID FROM JF_USER_ROLE WHERE USER_ID=a.USER_ID)");
				 }
			  } else {
                  // The field name is spliced into the SQL text, so it must start with a letter or
                  // underscore and contain only letters, digits, underscores and dots. Anything
                  // else throws IllegalArgumentException, which the catch below wraps.
                  if (!condField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                      throw new IllegalArgumentException("Invalid search field");
                  }
                  sql.append(" AND ").append(condField).append(" LIKE '%'||?||'%'");
                  // A null condValue is bound as the text "null".
                  params.add(String.valueOf(condValue));
			  }
            }
            // viewPage is appended as a number; the outer query keeps only rows whose computed
            // page equals it.
            sql.append(" ORDER BY NAME )) WHERE page=").append(viewPage);

			// The count runs only when totalRows is 0, so a caller that already knows the total
			// can skip it. The count reuses params, so its clauses must add the same placeholders
			// in the same order as the page query.
			if (totalRows == 0) {
            			
				StringBuffer sql2ref = new StringBuffer();
				sql2ref.append("SELECT COUNT(*) FROM JF_USER a WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ");
				sql2ref.append("AND GROUP_ID LIKE ?||'%' ");
	
	            if (condField != null && !condField.equals("")) {
	            	           
	                if (condField.equals("ROLE_ID")) {
						if (condValue != null && !condValue.equals("")) {
							sql2ref.append(" AND USER_ID IN (SELECT USER_ID FROM JF_USER_ROLE WHERE USER_ID=a.USER_ID AND ROLE_ID=?)");
						} else {
							sql2ref.append(" AND USER_ID NOT IN (SELECT USER_ID FROM JF_USER_ROLE WHERE USER_ID=a.USER_ID)");
						}
					} else {
						// condField was already checked by the pattern while the page query was
						// built, so any value that reaches this line has passed it.
						sql2ref.append(" AND ").append(condField)
						   .append(" LIKE '%'||?||'%'");
					}
	            }
	            
	            rs = qHelper.executeQuery(sql2ref.toString(), params.toArray());
	            // If the count returns no row, totalRows stays 0 and each model on the page
	            // carries 0.
	            if (rs.next()) {
	            	totalRows = rs.getInt(1);	
	            }
			}

            rs = qHelper.executeQuery(sql.toString(), params.toArray());

            Vector vt = new Vector();
            AdminUserModel model = null;

            while (rs != null && rs.next()) {
                model = new AdminUserModel();
                model.setId(rs.getString("USER_ID"));
                model.setName(rs.getString("NAME"));
                model.setIp(rs.getString("USER_IP"));
                model.setEmail(rs.getString("EMAIL"));
                model.setLastLogin(rs.getString("LAST_USE_DATE"));
                model.setIsActive(rs.getString("ISACTIVE"));
                model.setEmpNo(rs.getString("EMP_NO"));
                // Every model on the page carries the same total, whether computed by the count
                // query above or passed in by the caller.
                model.setTotalRows(totalRows);	
                vt.add(model);
            }

            if (vt.size()==0) return null;

            AdminUserModel[] arr = new AdminUserModel[vt.size()];
            return (AdminUserModel[]) vt.toArray(arr);

        } catch (Exception e) {

            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new AdminUserException(e);
        } finally {
            try {
                if (qHelper != null && !qHelper.isClosed()) {
                    qHelper.close();
                }
            } catch (Exception e) {
            }

        }
    }

	/**
	 * Builds a full model from the row the ResultSet is positioned on, reading columns by name.
	 * Every queried column must be present, which is why findByRuleIds and findByCondition build
	 * their models themselves. A null ResultSet returns null. A NULL PASSWD_LOCK reads as 0
	 * through getInt.
	 */
	private AdminUserModel makeModel(ResultSet rs) throws AdminUserException {

		AdminUserModel model = null;	
		
		try {
			if (rs == null) {
				return null;
			}
		
			model = new AdminUserModel(rs.getString("USER_ID"),
							 rs.getString("NAME"),
							 rs.getString("USER_IP"),
							 rs.getString("PASSWD"),
							 rs.getString("EMAIL"),
							 rs.getString("EMP_NO"),
							 rs.getString("SOC_NO"),
							 rs.getString("DUTY"),
							 rs.getString("DEPT"),
							 rs.getString("CORP_PHONE"),
							 rs.getString("HOME_PHONE"),
							 rs.getString("MOBILE_PHONE"),
							 rs.getString("INLINE_PHONE"),
							 rs.getString("LAST_USE_DATE"),
							 rs.getString("CRE_USER"),
							 rs.getString("CRE_DATE"),
							 rs.getString("DSC_USER"),
							 rs.getString("DSC_DATE"),
							 rs.getString("GROUP_ID"),
							 rs.getString("ISACTIVE"),
							 rs.getString("LAST_USE_IP")
			);		
			
			model.setDeleteYn(rs.getString("DELETE_YN"));
			model.setPasswdDate(rs.getString("PASSWD_DATE"));
			model.setPasswdLockCnt(rs.getInt("PASSWD_LOCK"));
			
			return model;
			
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminUserException(e);
		}
	}
}
