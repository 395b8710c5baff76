/*
 * Keeps admin roles and their rule assignments in the JF_ROLE and JF_ROLE_RULE tables, with the
 * link tables cleared when a role is deleted. Each public method opens its own QueryHelper on the
 * configured JDBC service name and closes it in a finally block. Write methods run their
 * statements inside begin/commit and roll back on failure. Failures are rethrown as
 * AdminRoleException. Reads skip roles whose DELETE_YN is 'Y', and they attach rule lists to each
 * role model as ArrayLists of HashMaps keyed "RULE_NO" and "RULE_NAME", which is the same shape
 * insert and update read back.
 */
package quarano.admin.auth.role.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

public class AdminRoleDao extends BaseAdminRoleAbstractDao {
	
	/**
	 * Service name handed to every new QueryHelper; no connection is held between calls.
	 */
	String jdbcServiceElementName = null;

	public AdminRoleDao(String jdbcName) {
        this.jdbcServiceElementName = jdbcName;
	}
	
	/**
	 * Inserts the role row, then one JF_ROLE_RULE row per entry of the model's rule list, all in
	 * one transaction. Returns the summed row counts: a role with 3 rules gives 1 + 3 = 4. Each
	 * rule map must hold RULE_NO as a numeric String, because it is parsed with new Integer. A
	 * null rule list makes size() throw, which triggers rollback.
	 */
	public int insert(BaseModel m) throws AdminRoleException {
		AdminRoleModel model = (AdminRoleModel) m;
		QueryHelper qHelper = null;
		int ret = 0;
		// Cleared only when rollback itself fails, so the finally block does not commit a
		// transaction in an unknown state.
		boolean commitOnClose = true;
		
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			sql1 = "INSERT INTO JF_ROLE (ROLE_ID" +
									",ROLE_LEVEL" + 
									",ROLE_NAME" +
									",ROLE_DSC" + 
									",CRE_USER" + 
									",CRE_DATE) " +
					"VALUES ( ?, ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') )";
			
			sql2 = "INSERT INTO JF_ROLE_RULE (ROLE_RULE_NO" +
										",ROLE_ID" + 
										",RULE_NO" +
										",RULE_NAME" +
										",CRE_USER" + 
										",CRE_DATE) " +
					"VALUES ( ?, ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') )";
			
			sql3 = "INSERT INTO JF_ROLE_MENU (ROLE_MENU_NO" +
										",ROLE_ID" + 
										",MENU_NO" +
										",PARENT_MENU_NO" +
										",MENU_ORDER" +
										",CRE_USER" + 
										",CRE_DATE) " +
					"VALUES ( ?, ?, ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') )";
			
			// New ROLE_RULE_NO values are taken from this maximum plus one, counting up within the
			// loop.
			String maxCount = "SELECT MAX(ROLE_RULE_NO) FROM JF_ROLE_RULE";
			
			Object[] roleParamArray = new Object[] {
					model.getId(), 
					model.getLevel(), 
					model.getName(), 
					model.getDsc(), 
					model.getCreUser()};
			
			// The role row and its rule rows share this transaction, so a failed rule insert also
			// undoes the role row.
			qHelper.begin();
			
			ret = qHelper.executeUpdate(sql1, roleParamArray);
			
			ArrayList ruleList = model.getAdminRuleList();
			
			Object[] resParamArray = new Object[5];
			int maxNo = 0;
			ResultSet rs = qHelper.executeQuery(maxCount);
			// MAX over an empty table gives one row holding NULL, which getInt reads as 0, so
			// numbering starts at 1. If the current maximum is 41, three rules get 42, 43 and 44.
			if (rs.next() ) {
				maxNo = rs.getInt(1) + 1;
			} else {
				maxNo = 1;
			}
			for (int i=0; i<ruleList.size();i++) {
				HashMap ruleMap = (HashMap)ruleList.get(i);
				// The same parameter array is refilled on each pass; every slot is overwritten
				// before executeUpdate is called.
				resParamArray[0] = new Integer(maxNo++);
				resParamArray[1] = model.getId();
				resParamArray[2] = new Integer((String)ruleMap.get("RULE_NO"));
				resParamArray[3] = (String)ruleMap.get("RULE_NAME");
				resParamArray[4] = model.getCreUser();
				ret += qHelper.executeUpdate(sql2, resParamArray);
			}
			qHelper.commit();
		}catch (SQLException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}
			
			// Vendor error code 1 is turned into the same message hasRoleId returns for an id that
			// already exists. Any other SQL error is wrapped as is.
			if(e.getErrorCode() == 1) {
				throw new AdminRoleException(quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.001"));
			} else {
				throw new AdminRoleException(e);
			}
		}catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}
			throw new AdminRoleException(e);
		}finally {
			try {
				// On success this commits a second time. After a successful rollback it commits an
				// empty transaction. Close still runs if that commit throws, and any exception
				// here is swallowed.
				if(qHelper != null && !qHelper.isClosed()) {
					try {
						if(commitOnClose) qHelper.commit();
					} finally {
						qHelper.close();
					}
				}
			} catch (Exception ex) {}	
		}
		return ret;
	}

	/**
	 * Rewrites the role row and replaces its whole rule set. All of the role's JF_ROLE_RULE rows
	 * are deleted, and the model's list is inserted again with fresh numbers. The result sums
	 * every affected count: updating 1 role that had 3 rules and now has 2 returns 1 + 3 + 2 = 4.
	 */
	public int update(BaseModel m) throws AdminRoleException {
		AdminRoleModel model = (AdminRoleModel) m;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;
		
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		String sql4 = null;
		
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			sql1 = 		"UPDATE JF_ROLE " + 
					"SET ROLE_NAME=?," + 
						"ROLE_LEVEL=?," + 
						"ROLE_DSC=?," +
						"DSC_USER=?," + 
						"DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') " + 
					"WHERE ROLE_ID=?";
			sql2 = "DELETE JF_ROLE_RULE WHERE ROLE_ID=?";
			
			sql3 = "INSERT INTO JF_ROLE_RULE (ROLE_RULE_NO" +
					",ROLE_ID" + 
					",RULE_NO" +
					",RULE_NAME" +
					",CRE_USER" + 
					",CRE_DATE) " +
			"VALUES ( ?, ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') )";
			
			sql4 = "DELETE JF_ROLE_MENU WHERE ROLE_ID=?";
			
			String maxCount = "SELECT MAX(ROLE_RULE_NO) FROM JF_ROLE_RULE";
			
			qHelper.begin();
			
			Object[] roleParamArray = new Object[] {
					model.getName(), 
					model.getLevel(), 
					model.getDsc(), 
					model.getDscUser(),
					model.getId()};
			
			// The parameter order matches the SET list followed by the WHERE key. ROLE_ID is last,
			// so the id itself is never changed.
			ret = qHelper.executeUpdate(sql1, roleParamArray);
			// The delete must come before reading MAX, but the removed numbers are not reused if
			// they were not the highest.
			ret += qHelper.executeUpdate(sql2, new Object[]{model.getId()});
			
			ArrayList ruleList = model.getAdminRuleList();
			
			Object[] resParamArray = new Object[5];
			int maxNo = 0;
			ResultSet rs = qHelper.executeQuery(maxCount);
			if (rs.next() ) {
				maxNo = rs.getInt(1) + 1;
			} else {
				maxNo = 1;
			}
			for (int i=0; i<ruleList.size();i++) {
				HashMap ruleMap = (HashMap)ruleList.get(i);
				resParamArray[0] = new Integer(maxNo++);
				resParamArray[1] = model.getId();
				resParamArray[2] = new Integer((String)ruleMap.get("RULE_NO"));
				resParamArray[3] = (String)ruleMap.get("RULE_NAME");
				// Rule rows written by an update record the modifying user (dscUser) as their
				// creator.
				resParamArray[4] = model.getDscUser();
				ret += qHelper.executeUpdate(sql3, resParamArray);
			}
			qHelper.commit();
		}catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}
			throw new AdminRoleException(e);
		}finally {
			try {
				if(qHelper != null && !qHelper.isClosed()) {
					try {
						if(commitOnClose) qHelper.commit();
					} finally {
						qHelper.close();
					}
				}
			} catch (Exception ex) {}	
		}
		return ret;
	}
	
	/**
	 * Gives one rule to exactly the listed roles. Every JF_ROLE_RULE row for ruleNo is deleted
	 * across all roles, then one row is inserted per role id. With ruleNo "7" held by roles A and
	 * B and a list of [B, C], afterwards only B and C hold rule 7. An empty list removes the rule
	 * from every role. ruleNo must parse as an integer for the inserts.
	 */
	public int update(ArrayList roleIdList, String ruleNo, String ruleName, String dscUser) throws AdminRoleException {
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;
		
		String sql = null;
		String sql2 = null;
		
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			sql = "DELETE JF_ROLE_RULE WHERE RULE_NO=?";
			
			sql2 = "INSERT INTO JF_ROLE_RULE (ROLE_RULE_NO" +
					",ROLE_ID" + 
					",RULE_NO" +
					",RULE_NAME" +
					",CRE_USER" + 
					",CRE_DATE) " +
			"VALUES ( ?, ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') )";
			
			String maxCount = "SELECT MAX(ROLE_RULE_NO) FROM JF_ROLE_RULE";
			
			qHelper.begin();
			
			// ruleNo is bound as a String here but as an Integer in the inserts below.
			ret += qHelper.executeUpdate(sql, new Object[]{ruleNo});
			
			Object[] resParamArray = new Object[5];
			int maxNo = 0;
			ResultSet rs = qHelper.executeQuery(maxCount);
			if (rs.next() ) {
				maxNo = rs.getInt(1) + 1;
			} else {
				maxNo = 1;
			}
			for (int i=0; i<roleIdList.size(); i++) {
				resParamArray[0] = new Integer(maxNo++);
				// Each element of roleIdList must be a String, or the cast fails and the
				// transaction is rolled back.
				resParamArray[1] = (String)roleIdList.get(i);
				resParamArray[2] = new Integer(ruleNo);
				resParamArray[3] = ruleName;
				resParamArray[4] = dscUser;
				ret += qHelper.executeUpdate(sql2, resParamArray);
			}
			qHelper.commit();
		}catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			try {
				qHelper.rollback();
			} catch (Exception e2) {
				LogHelper.printlnDefaultOut(e2.getMessage(), e2);
				commitOnClose = false;
			}
			throw new AdminRoleException(e);
		}finally {
			try {
				if(qHelper != null && !qHelper.isClosed()) {
					try {
						if(commitOnClose) qHelper.commit();
					} finally {
						qHelper.close();
					}
				}
			} catch (Exception ex) {}	
		}
		return ret;
	}

	/**
	 * Removes a role together with its group, user and rule links in one transaction. The link
	 * rows are deleted before the JF_ROLE row itself. The returned value is the total number of
	 * rows deleted across the four statements.
	 */
	public int delete(BaseModel m) throws AdminRoleException {
		AdminRoleModel model = (AdminRoleModel) m;
		ResultSet rs = null;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;
		
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			qHelper.begin();
			
			sql1 = "DELETE JF_ROLE WHERE ROLE_ID=?";
			sql2 = "DELETE JF_ROLE_RULE WHERE ROLE_ID=?";
			sql3 = "DELETE JF_USER_ROLE WHERE ROLE_ID=?";
			String sql4 = "DELETE JF_GROUP_ROLE WHERE ROLE_ID=?";
			
			ret =  qHelper.executeUpdate(sql4, new Object[] {model.getId()});
			ret += qHelper.executeUpdate(sql3, new Object[] {model.getId()});
			ret += qHelper.executeUpdate(sql2, new Object[] {model.getId()});
			ret += qHelper.executeUpdate(sql1,new Object[] {model.getId()}); 
			qHelper.commit();
		}catch (Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
				try {
					qHelper.rollback();
				} catch (Exception e2) {
					LogHelper.printlnDefaultOut(e2.getMessage(), e2);
					commitOnClose = false;
				}
				throw new AdminRoleException(e);
		}finally {
			try {
				if(qHelper != null && !qHelper.isClosed()) {
					try {
						if(commitOnClose) qHelper.commit();
					} finally {
						qHelper.close();
					}
				}
			} catch (Exception ex) {}
		}
		return ret; 
	}
	
	/**
	 * Returns every role that is not soft-deleted, ordered by name and then level, or null when
	 * there are none. A second query loads all rule rows, which are grouped by ROLE_ID and
	 * attached to the matching models. A role without rules gets a null list from the map lookup.
	 */
	public Object[] findAll() throws AdminRoleException {
		ResultSet rs = null;
		QueryHelper qHelper = null;
		
		try {		
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			String sql = "SELECT ROLE_ID" +
								",CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME" +
								",ROLE_LEVEL" +
								",CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC" +
								",CRE_USER" +
								",CRE_DATE" +
								",DSC_USER" +
								",DSC_DATE " +
						 "FROM JF_ROLE WHERE DELETE_YN='N' OR DELETE_YN IS NULL " +
						 "ORDER BY ROLE_NAME, ROLE_LEVEL";
			String sql2 = "SELECT ROLE_ID, RULE_NO, RULE_NAME FROM JF_ROLE_RULE ORDER BY ROLE_ID";
			
			rs = qHelper.executeQuery(sql);
			
			// This empty check returns null rather than an empty array, so callers must test for
			// null.
			if(!rs.next()) return null;

			Vector vt = new Vector();

			do{
				AdminRoleModel model = new AdminRoleModel(
						rs.getString("ROLE_ID"), 
						rs.getString("ROLE_NAME"), 
						rs.getString("ROLE_LEVEL"), 
						StringHelper.evl(rs.getString("ROLE_DSC"),""), 						
						StringHelper.evl(rs.getString("CRE_USER"),""), 						
						rs.getString("CRE_DATE"), 
						StringHelper.evl(rs.getString("DSC_USER"),""), 
						rs.getString("DSC_DATE")
						);
				
				vt.add(model);
			}while(rs.next());
			
			rs = qHelper.executeQuery(sql2);

			if (rs != null) {
				HashMap ruleListMap = new HashMap();
				while(rs.next()){
					String roleId = rs.getString(1);
					// getInt reads a NULL RULE_NO as 0, so it would appear as "0".
					String ruleNo = String.valueOf(rs.getInt(2));
					String ruleName = rs.getString(3);
					// Rows arrive ordered by ROLE_ID, but grouping goes through the map, so the
					// order is not relied on. Rules keep the order in which they are read.
					if (ruleListMap.containsKey(roleId)) {
						ArrayList ruleList = (ArrayList)ruleListMap.get(roleId);
						HashMap ruleMap = new HashMap();
						ruleMap.put("RULE_NO", ruleNo);
						ruleMap.put("RULE_NAME", ruleName);
						ruleList.add(ruleMap);
					} else {
						ArrayList ruleList = new ArrayList();
						HashMap ruleMap = new HashMap();
						ruleMap.put("RULE_NO", ruleNo);
						ruleMap.put("RULE_NAME", ruleName);
						ruleList.add(ruleMap);
						ruleListMap.put(roleId, ruleList);
					}
				}
				
				// Rule rows for roles that were not loaded, such as soft-deleted ones, stay in the
				// map and are ignored.
				for (int i=0; i<vt.size();i++) {
					AdminRoleModel model = (AdminRoleModel)vt.get(i);
					ArrayList ruleList = (ArrayList)ruleListMap.get(model.getId());
					model.setAdminRuleList(ruleList);
				}
			}

			AdminRoleModel[] arr = new AdminRoleModel[vt.size()];
			return (AdminRoleModel[]) vt.toArray(arr);
			
		}catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRoleException(e);
		}finally{
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception ex) {
				
			}
		}
	}
	
	
	/**
	 * Loads one live role by the id inside the AdminRoleDaoPK, or returns null when it is missing
	 * or soft-deleted. Its rules are attached ordered by RULE_NAME. When the role has no rules,
	 * setAdminRuleList is not called, so the model keeps whatever default its constructor gives.
	 */
	public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminRoleException {
		ResultSet rs = null;
		QueryHelper qHelper = null;
		AdminRoleModel roleModel = null;
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);

			String sql = 	"SELECT ROLE_ID" +
								",CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME" +
								",ROLE_LEVEL, CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC" +
								",CRE_USER" +
								",CRE_DATE" +
								",DSC_USER" +
								",DSC_DATE " +
					  "FROM JF_ROLE WHERE ROLE_ID=? AND (DELETE_YN='N' OR DELETE_YN IS NULL)";
			String sql2 = 	"SELECT RULE_NO" +
								",RULE_NAME " +
						 "FROM JF_ROLE_RULE " +
						 "WHERE ROLE_ID = ? ORDER BY RULE_NAME";
			
			rs = qHelper.executeQuery(sql, new Object[] {((AdminRoleDaoPK) pk).getRoleId()});
			
			// Only the first matching row is used.
			if(rs != null && rs.next()) {
				roleModel =new AdminRoleModel(rs.getString("ROLE_ID"), rs.getString("ROLE_NAME"), rs.getString("ROLE_LEVEL"), rs.getString("ROLE_DSC"), rs.getString("CRE_USER"), rs.getString("CRE_DATE"), rs.getString("DSC_USER"), rs.getString("DSC_DATE"));
			}
			
			if (roleModel == null) return null;
			
			rs = qHelper.executeQuery(sql2, new Object[] {roleModel.getId()});
			
			if(rs.next()) {
				ArrayList ruleList = new ArrayList();
				
				do {
					HashMap ruleMap = new HashMap();
					ruleMap.put("RULE_NO", String.valueOf(rs.getInt(1)));
					ruleMap.put("RULE_NAME", rs.getString(2));
					ruleList.add(ruleMap);
				} while(rs.next());
				
				roleModel.setAdminRuleList(ruleList);
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRoleException(e);
		} finally {
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception ex) {}
		}
		return roleModel;
	}
	

	/**
	 * Returns the live roles that hold the given rule number, or null if none do. Each returned
	 * model's rule list holds only that one rule, because the second query filters on RULE_NO too.
	 * It does not hold the role's full rule set. ruleId must parse as an integer, otherwise the
	 * NumberFormatException is wrapped in AdminRoleException.
	 */
	public Object[] findByRuleId(String ruleId) throws AdminRoleException {
		ResultSet rs = null;
		QueryHelper qHelper = null;
		
		try {		
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			String sql = "SELECT ROLE_ID" +
								",CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME" +
								",ROLE_LEVEL" +
								",CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC" +
								",CRE_USER" +
								",CRE_DATE" +
								",DSC_USER" +
								",DSC_DATE " +
						 "FROM JF_ROLE WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) AND (ROLE_ID) IN (SELECT ROLE_ID FROM JF_ROLE_RULE WHERE RULE_NO=?) " +
						 "ORDER BY ROLE_NAME, ROLE_LEVEL";
			String sql2 = "SELECT ROLE_ID, RULE_NO, RULE_NAME FROM JF_ROLE_RULE WHERE RULE_NO=? ORDER BY ROLE_ID";
			
			rs = qHelper.executeQuery(sql, new Object[] {new Integer(ruleId)});
			
			if(!rs.next()) return null;

			Vector vt = new Vector();

			do{
				// Unlike findAll, the user columns are not passed through evl and may be null.
				AdminRoleModel model = new AdminRoleModel(rs.getString("ROLE_ID"), rs.getString("ROLE_NAME"), rs.getString("ROLE_LEVEL"), rs.getString("ROLE_DSC"), rs.getString("CRE_USER"), rs.getString("CRE_DATE"), rs.getString("DSC_USER"), rs.getString("DSC_DATE"));
				
				vt.add(model);
			}while(rs.next());
			
			rs = qHelper.executeQuery(sql2, new Object[] {new Integer(ruleId)});

			if (rs != null) {
				HashMap ruleListMap = new HashMap();
				while(rs.next()){
					String roleId = rs.getString("ROLE_ID");
					String ruleNo = String.valueOf(rs.getInt("RULE_NO"));
					String ruleName = rs.getString("RULE_NAME");
					if (ruleListMap.containsKey(roleId)) {
						ArrayList ruleList = (ArrayList)ruleListMap.get(roleId);
						HashMap ruleMap = new HashMap();
						ruleMap.put("RULE_NO", ruleNo);
						ruleMap.put("RULE_NAME", ruleName);
						ruleList.add(ruleMap);
					} else {
						ArrayList ruleList = new ArrayList();
						HashMap ruleMap = new HashMap();
						ruleMap.put("RULE_NO", ruleNo);
						ruleMap.put("RULE_NAME", ruleName);
						ruleList.add(ruleMap);
						ruleListMap.put(roleId, ruleList);
					}
				}
				
				for (int i=0; i<vt.size();i++) {
					AdminRoleModel model = (AdminRoleModel)vt.get(i);
					ArrayList ruleList = (ArrayList)ruleListMap.get(model.getId());
					model.setAdminRuleList(ruleList);
				}
			}

			AdminRoleModel[] arr = new AdminRoleModel[vt.size()];
			return (AdminRoleModel[]) vt.toArray(arr);
			
		}catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRoleException(e);
		}finally{
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception ex) {
				
			}
		}
	}

	/**
	 * Returns one page of live roles, optionally filtered by a substring match on one column. Each
	 * model carries the total matching row count. Page numbers are 1-based: with rowCount 10, the
	 * rows ordered by name are grouped as page 1 for rows 1 to 10, page 2 for rows 11 to 20, and
	 * so on, and only the viewPage group is returned. rowCount must be positive for this
	 * arithmetic.
	 */
	public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws AdminRoleException {
		ResultSet rs = null;
		QueryHelper qHelper = null;
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			// the search value is bound as a parameter rather than concatenated
			boolean hasCond = condField != null && !condField.equals("");
			// condField is put into the SQL text as a column name, so it is accepted only when it
			// matches one of ROLE_COLUMNS.
			if (hasCond && !isRoleColumn(condField)) {
				throw new IllegalArgumentException("Unknown search field: " + condField);
			}
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT ROLE_ID")
				.append(",CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME")
				.append(",ROLE_LEVEL")
				.append(",CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC")
				.append(",CRE_USER")
				.append(",CRE_DATE")
				.append(",DSC_USER")
				.append(",DSC_DATE ")
				.append("FROM (")
				.append("SELECT ROLE_ID")
				.append(",CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME")
				.append(",ROLE_LEVEL")
				.append(",CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC")
				.append(",CRE_USER")
				.append(",CRE_DATE")
				.append(",DSC_USER")
				.append(",DSC_DATE")
				.append(",CEIL(rownum/").append(rowCount).append(") page")
				.append(" FROM (SELECT ROLE_ID")
				.append(",CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME")
				.append(",ROLE_LEVEL")
				.append(",CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC")
				.append(",CRE_USER")
				.append(",CRE_DATE")
				.append(",DSC_USER")
				.append(",DSC_DATE")
				.append(" FROM JF_ROLE")
				.append(" WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ");
			
			// condValue fills the single placeholder in this condition; with no field, no
			// placeholder exists and condValue is ignored.
			if( hasCond ){
				sql.append(" AND ")
					.append(condField).append(" LIKE '%'||?||'%'");
			}
			
				// rowCount and viewPage are ints, so appending them adds only digits to the SQL.
				sql.append(" ORDER BY ROLE_NAME")
				   .append(")")
				   .append(")")
				   .append(" WHERE page=").append(viewPage); 

			// A caller that already knows the total passes it in, and the count query is skipped.
			// Passing 0 makes it recount, so an empty result always costs two queries.
			if( totalRows == 0 ){
				StringBuffer sql2 = new StringBuffer();
				sql2.append("SELECT COUNT(*) FROM JF_ROLE")
					.append(" WHERE (DELETE_YN='N' OR DELETE_YN IS NULL)");
			
				// The count uses the same filter as the page query, so the total matches the
				// pages.
				if( hasCond ){
					sql2.append(" AND ")
						.append(condField).append(" LIKE '%'||?||'%'");
				}
				
				rs = hasCond ? qHelper.executeQuery(sql2.toString(), new Object[] {condValue})
						: qHelper.executeQuery(sql2.toString());
	
				if (rs.next()) {
					totalRows = rs.getInt(1);
				}
			}
			
			rs = hasCond ? qHelper.executeQuery(sql.toString(), new Object[] {condValue})
					: qHelper.executeQuery(sql.toString());
			
			// A viewPage beyond the last page returns null, as does an empty match.
			if(!rs.next()) return null;

			Vector vt = new Vector();

			do{
				AdminRoleModel model = new AdminRoleModel(
						rs.getString("ROLE_ID"), 
						rs.getString("ROLE_NAME"), 
						rs.getString("ROLE_LEVEL"), 
						rs.getString("ROLE_DSC"), 
						rs.getString("CRE_USER"), 
						rs.getString("CRE_DATE"), 
						rs.getString("DSC_USER"), 
						rs.getString("DSC_DATE")
						);
				
				// Every row on the page carries the same total, which callers can use to work out
				// the page count.
				model.setTotalRows(totalRows);
			
				vt.add(model);
			}while(rs.next());

			AdminRoleModel[] arr = new AdminRoleModel[vt.size()];
			return (AdminRoleModel[]) vt.toArray(arr);
			
		}catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRoleException(e);
		}finally{
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception ex) {
				
			}
		}
	}

	/**
	 * Columns that findByCondition allows as a search field, all drawn from JF_ROLE's selected
	 * columns.
	 */
	private static final String[] ROLE_COLUMNS = {
		"ROLE_ID", "ROLE_NAME", "ROLE_LEVEL", "ROLE_DSC",
		"CRE_USER", "CRE_DATE", "DSC_USER", "DSC_DATE"
	};

	/**
	 * The name is compared after trimming and ignoring case, so " role_name " is accepted. name
	 * must not be null; findByCondition checks this before calling.
	 */
	private static boolean isRoleColumn(String name) {
		String trimmed = name.trim();
		for (int i = 0; i < ROLE_COLUMNS.length; i++) {
			if (ROLE_COLUMNS[i].equalsIgnoreCase(trimmed)) return true;
		}
		return false;
	}

	/**
	 * Checks whether a role id is still free before it is inserted. Returns null when the id is
	 * unused, the "already exists" message (insert.001) when a live row has it, and insert.002
	 * when the id belongs to a soft-deleted role.
	 */
	public String hasRoleId(String roleId) throws AdminRoleException {
		ResultSet rs = null;
		QueryHelper qHelper = null;
		String message = null;
		try {
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			// COUNT and MAX always yield exactly one row. With no match, COUNT is 0 and MAX is
			// NULL, which the CASE maps to 'N', so the result is null.
			String sql = "SELECT COUNT(*), CASE WHEN MAX(DELETE_YN) IS NULL THEN 'N' ELSE MAX(DELETE_YN) END FROM JF_ROLE WHERE ROLE_ID=?";
			rs = qHelper.executeQuery(sql, new Object[] {roleId});
			
			if(rs != null && rs.next()) {
				// The soft-deleted check comes first: a row with DELETE_YN 'Y' also has a count
				// above 0, and it must get insert.002 rather than insert.001.
				if(rs.getString(2).equals("Y"))
					message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.002");
				else if(rs.getInt(1) > 0)
					message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.001");
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRoleException(e);
		} finally {
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception ex) {}
		}
		return message;
	}
}
