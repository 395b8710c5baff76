/*
 * Reads and writes admin group rows in JF_GROUP and their role links in JF_GROUP_ROLE, and maps
 * the results to AdminGroupModel and AdminRoleModel. Each public method opens its own QueryHelper
 * from the stored service element name and closes it in a finally block, so calls never share a
 * connection. Insert, update and delete run their statements between begin and commit, roll back
 * on failure and rethrow as AdminGroupException. The find methods read only JF_GROUP or JF_ROLE
 * rows whose DELETE_YN is 'N' or null, and the array-returning ones give null rather than an empty
 * array when nothing matches. Most row mapping goes through makeModel, and search field names pass
 * through conditionColumn.
 */
package quarano.admin.auth.group.dao;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import quarano.admin.auth.role.dao.AdminRoleModel;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * 그룹정보를 입력/수정/삭제하는 DAO Class
 *
 */
public class AdminGroupDao extends BaseAdminGroupAbstractDao {
  /**
   * The JF_GROUP columns that conditionColumn accepts as search fields; findByCondition splices
   * the matched name into the SQL text, so only these nine names can appear there.
   */
  private static final String[] CONDITION_COLUMNS = {
    "GROUP_ID", "GROUP_NAME", "GROUP_DSC", "CRE_USER", "CRE_DATE",
    "DSC_USER", "DSC_DATE", "DOMAIN_ID", "DELETE_YN"
  };

  /**
   * Service element name passed to every QueryHelper the methods create; set once by the
   * constructor.
   */
  String jdbcServiceElementName = null;

  /**
   * Creates a AdminGroupDao object for the given jdbcServiceElementName.
   */
  public AdminGroupDao(String jdbcName) {
    jdbcServiceElementName = jdbcName;
  }

  /**
   * 그룹 정보를 삽입한다.
   *
   * @param m 그룹 정보를 담고 있는 model 객체
   * @return 입력한 Row 수
   */
  @Override
  public int insert(BaseModel m) throws AdminGroupException {
	AdminGroupModel model = (AdminGroupModel)m;
	QueryHelper qHelper = null;
    int ret = 0;
    boolean commitOnClose = true;
    try {
      qHelper = new QueryHelper(jdbcServiceElementName);

      String sql1 = "INSERT INTO JF_GROUP (GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID,DELETE_YN) VALUES ( ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS'),?,?,?,? )";
      String sql2 = "INSERT INTO JF_GROUP_ROLE (GROUP_ROLE_NO,GROUP_ID,ROLE_ID,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE) VALUES ( ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS'),'','' )";
      String maxCount = "SELECT MAX(GROUP_ROLE_NO) FROM JF_GROUP_ROLE";

      // Eight values for the eight placeholders of sql1, in column order; CRE_DATE is filled by
      // the database from get_sysdate and DELETE_YN is always 'N' for a new group. Id, name and
      // creating user are trimmed, so they must not be null, while the optional fields fall back
      // to "" through evl.
      Object[] grpParamArray = { model.getId().trim(),  model.getName().trim(),  StringHelper.evl(model.getDsc(),""), model.getCreUser().trim(), StringHelper.evl(model.getDscUser(),""), StringHelper.evl(model.getDscDate(), ""),
          model.getDomainId(), "N" };
      qHelper.begin();
      ret = qHelper.executeUpdate(sql1, grpParamArray);

      // The list must not be null because size() is called on it, and each element is cast to
      // String.
      ArrayList roleIdList = model.getAdminRoleIdList();

      int maxNo = 0;
      // New link numbers continue from the largest GROUP_ROLE_NO in the whole table; when the
      // table is empty MAX returns NULL, getInt reads it as 0 and numbering starts at 1. Example:
      // MAX 41 with two role ids gives links 42 and 43.
      ResultSet rs = qHelper.executeQuery(maxCount);
      if(rs.next()) {
        maxNo = rs.getInt(1) + 1;
      } else {
        maxNo = 1;
      }
      // One parameter array is reused for every link; all four slots are overwritten before each
      // executeUpdate.
      Object[] roleParamArray = new Object[4];
      for(int i=0; i<roleIdList.size(); i++) {
      	roleParamArray[0] = new Integer(maxNo++);
      	roleParamArray[1] = model.getId().trim();
      	roleParamArray[2] = (String)roleIdList.get(i);
      	roleParamArray[3] = model.getCreUser();

        // ret adds the rows from each link insert, so a group with three role ids returns 1 + 3 =
        // 4 when each statement affects one row.
        ret += qHelper.executeUpdate(sql2, roleParamArray);
      }
      qHelper.commit();
    } catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(), e);

      // If the rollback itself fails, commitOnClose is cleared so the finally block closes the
      // helper without committing; the original exception is still wrapped and thrown.
      try {
        qHelper.rollback();
      } catch (Exception e2) {
        LogHelper.printlnDefaultOut(e2.getMessage(), e2);
        commitOnClose = false;
      }

      throw new AdminGroupException(e);
    } finally {
      // Runs on success and on failure: an open helper is committed when commitOnClose allows and
      // is closed even if that commit throws, and any exception here is swallowed so it cannot
      // replace the return value or the thrown AdminGroupException.
      try {
        if (qHelper != null) {
          if (!qHelper.isClosed()) {
            try {
              if (commitOnClose) qHelper.commit();
            } finally {
              qHelper.close();
            }
          }
        }
      } catch (Exception e) {
      }
    }
    return ret;
  }


  /**
   * 그룹 정보를 수정한다.
   *
   * @param m 그룹 정보를 담고 있는 model 객체
   * @return 수정한 Row 수
   */
  @Override
  public int update(BaseModel m) throws AdminGroupException {
	AdminGroupModel model = (AdminGroupModel)m;
	QueryHelper qHelper = null;
    int ret = 0;
    boolean commitOnClose = true;

    try {
      qHelper = new QueryHelper(jdbcServiceElementName);

      String sql1 = "UPDATE JF_GROUP SET GROUP_NAME=?,GROUP_DSC=?,DSC_USER=?,DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS'),DOMAIN_ID=? WHERE GROUP_ID=?";  //GROUP_ID는 변경되지 않는다.
      String sql2 = "DELETE JF_GROUP_ROLE WHERE GROUP_ID=?";
      String sql3 = "INSERT INTO JF_GROUP_ROLE ( GROUP_ROLE_NO,GROUP_ID,ROLE_ID,CRE_USER,CRE_DATE) VALUES ( ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS') )";
      String maxCount = "SELECT MAX(GROUP_ROLE_NO) FROM JF_GROUP_ROLE";

      qHelper.begin();	      
      // Five values matching sql1's placeholders, ending with the id used in the WHERE clause;
      // unlike insert nothing is trimmed, and DSC_DATE comes from the database.
      Object[] grpParamArray = { model.getName(), StringHelper.evl(model.getDsc(),""), model.getDscUser(), StringHelper.evl(model.getDomainId(),""), model.getId() };
      ret = qHelper.executeUpdate(sql1, grpParamArray);

      // All existing role links of the group are removed first, so the model's role list fully
      // replaces them; an empty list leaves the group with no links.
      ret += qHelper.executeUpdate(sql2, new Object[]{model.getId()});

      ArrayList roleIdList = model.getAdminRoleIdList();

      int maxNo = 0;
      // MAX is read after the delete, so numbers freed by this group's removed links come back
      // into use when they were the highest in the table; a null MAX starts numbering at 1 as in
      // insert.
      ResultSet rs = qHelper.executeQuery(maxCount);
      if(rs.next()) {
        maxNo = rs.getInt(1) + 1;
      } else {
        maxNo = 1;
      }

      Object[] roleInsParamArray = new Object[4];
      for(int i=0; i<roleIdList.size(); i++) {
      	roleInsParamArray[0] = new Integer(maxNo++);
      	roleInsParamArray[1] = model.getId();
      	roleInsParamArray[2] = (String)roleIdList.get(i);
      	// Re-created links record the modifying user as their CRE_USER.
      	roleInsParamArray[3] = model.getDscUser();

        // ret sums all three steps, e.g. 1 group row updated + 2 old links deleted + 3 new links
        // inserted = 6.
        ret += qHelper.executeUpdate(sql3, roleInsParamArray);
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

      throw new AdminGroupException(e);
    } finally {
      try {
        if (qHelper != null) {
          if (!qHelper.isClosed()) {
            try {
              if (commitOnClose) qHelper.commit();
            } finally {
              qHelper.close();
            }
          }
        }
      } catch (Exception e) {
      }
    }

    return ret;
  }


  /**
   * 그룹 정보를 삭제한다.
   * @param m 그룹 정보를 담고 있는 model 객체
   * @return 삭제한 Row 수
   */
  @Override
  public int delete(BaseModel m) throws AdminGroupException {
	AdminGroupModel model = (AdminGroupModel)m;
	ResultSet rs = null;
	QueryHelper qHelper = null;
    int ret = 0;
    boolean commitOnClose = true;
    try {
      qHelper = new QueryHelper(jdbcServiceElementName);
	  qHelper.begin();
	  
	  String sql1 = "DELETE JF_GROUP WHERE GROUP_ID=?";
	  String sql2 = "DELETE JF_GROUP_ROLE WHERE GROUP_ID=?";
	  String sql3 = "DELETE JF_USER_ROLE WHERE GROUP_ID=?";
	  // 그룹과 연관된 하부 데이터를 먼저 삭제한다.
	  ret = qHelper.executeUpdate(sql3, new Object[]{model.getId()});
	  ret += qHelper.executeUpdate(sql2, new Object[]{model.getId()});
	  // ret totals the user-role, group-role and group rows removed; the group row is physically
	  // deleted here rather than flagged through DELETE_YN.
	  ret += qHelper.executeUpdate(sql1, new Object[]{model.getId()});
	  qHelper.commit();
    } catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      try {
        qHelper.rollback();
      } catch (Exception e2) {
        LogHelper.printlnDefaultOut(e2.getMessage(), e2);
        commitOnClose = false;
      }
      
      throw new AdminGroupException(e);
    } finally {
      try {
    	if (qHelper != null) {
    	  if (!qHelper.isClosed()) {
    		try {
    		  if (commitOnClose) qHelper.commit();
    		} finally {
    		  qHelper.close();
    		}
    	  }
    	}
      } catch (Exception e) {}
    }

    return ret;
  }


  /**
   * 모든 그룹 정보를 검색한다.
   * @return 그룹 정보가 저장된 model 객체 배열
   */
  @Override
  public Object[] findAll() throws AdminGroupException {
    ResultSet rs = null;
    QueryHelper qHelper = null;

    try {
      qHelper = new QueryHelper(jdbcServiceElementName);

      // DELETE_YN is not selected, so the eight-argument constructor below leaves it unset on each
      // model.
      String sql = "SELECT GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID FROM JF_GROUP WHERE DELETE_YN='N' OR DELETE_YN IS NULL ORDER BY GROUP_NAME";

      rs = qHelper.executeQuery(sql);
      // The first next() decides whether any rows exist; the do-while then maps that row before
      // advancing, so no row is skipped.
      if (rs.next()) {
        Vector vt = new Vector();
        AdminGroupModel model = null;

        do {
          // Each model starts with an empty role list, and null description and modifier fields
          // become "".
          model = new AdminGroupModel(rs.getString("GROUP_ID"), 
          							  rs.getString("GROUP_NAME"), 
          							  StringHelper.evl(rs.getString("GROUP_DSC"),""), 
									  rs.getString("CRE_USER"), 
									  rs.getString("CRE_DATE"), 
									  StringHelper.evl(rs.getString("DSC_USER"),""), 
									  StringHelper.evl(rs.getString("DSC_DATE"), ""), 
									  rs.getString("DOMAIN_ID"));
          vt.add(model);
        } while (rs.next());

        AdminGroupModel[] arr = new AdminGroupModel[vt.size()];
        return (AdminGroupModel[]) vt.toArray(arr);
      }
    } catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      throw new AdminGroupException(e);
    } finally {
      try {
        if (qHelper != null && !qHelper.isClosed()) {
          qHelper.close();
        }
      } catch (Exception e) {
      }
    }

    // Reached only when the query returned no rows; callers get null, not an empty array.
    return null;
  }


  /**
   * 그룹 정보를 검색한다.
   * @param pk 그룹 정보 key
   * @return 그룹 정보가 저장된 model 객체
   */
  @Override
  public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminGroupException {
    ResultSet rs = null;
    QueryHelper qHelper = null;
    AdminGroupModel groupModel = null;

    try {
      qHelper = new QueryHelper(jdbcServiceElementName);

      String sql = "SELECT GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID, DELETE_YN FROM JF_GROUP WHERE GROUP_ID=? AND (DELETE_YN='N' OR DELETE_YN IS NULL)ORDER BY GROUP_NAME";
      String sql2 = "SELECT ROLE_ID FROM JF_GROUP_ROLE WHERE GROUP_ID = ?";

      // pk must be an AdminGroupDaoPK; its group id is the only bind value.
      rs = qHelper.executeQuery(sql, new Object[]{((AdminGroupDaoPK)pk).getGroupId()});
      if (rs != null && rs.next()) {
    	// Only the first matching row is mapped.
    	groupModel = this.makeModel(rs);
      }
  
      if (groupModel != null) {
        // Role ids are fetched only for a found group, on the same helper; when the group has no
        // links the list stays the empty one set by the constructor.
        rs = qHelper.executeQuery(sql2, new Object[]{groupModel.getId()});
        if (rs.next()) {
          ArrayList roleIds = new ArrayList();

          do {
            roleIds.add(rs.getString(1));
          } while (rs.next());

          groupModel.setAdminRoleIdList(roleIds);
        }
      }

    } catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      throw new AdminGroupException(e);
    } finally {
      try {
        if (qHelper != null && !qHelper.isClosed()) {
          qHelper.close();
        }
      } catch (Exception e) {
      }
    }
    
    // null when no group with DELETE_YN 'N' or null has this id.
    return groupModel;
  }
  

  /**
   * 그룹 정보를 검색한다. (아이디로)
   * @param userId 아이디
   * @return 그룹 정보가 저장된 model 객체
   */
  @Override
  public Object[] findByUserId(String userId) throws AdminGroupException {
    ResultSet rs = null;
    QueryHelper qHelper = null;
    
    AdminGroupModel model = null;

    try {
      qHelper = new QueryHelper(jdbcServiceElementName);

      // Selects the groups linked to the user through JF_USER_ROLE, leaving out those whose
      // DELETE_YN is neither 'N' nor null, ordered by group name.
      String sql = "SELECT GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID,DELETE_YN FROM JF_GROUP WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) AND (GROUP_ID) IN (SELECT GROUP_ID FROM JF_USER_ROLE WHERE USER_ID=?) ORDER BY GROUP_NAME";
      rs = qHelper.executeQuery(sql, new Object[]{userId});
      if (rs.next()) {
    	Vector vt = new Vector();
        
        do {
        	model = this.makeModel(rs);
          if (model != null) {
        	  vt.add(model);
          }
        } while (rs.next());

        AdminGroupModel[] arr = new AdminGroupModel[vt.size()];
        return (AdminGroupModel[]) vt.toArray(arr);
      }
    } catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      throw new AdminGroupException(e);
    } finally {
      try {
        if (qHelper != null && !qHelper.isClosed()) {
          qHelper.close();
        }
      } catch (Exception e) {
      }
    }

    // null when the user is linked to no such group.
    return null;
  }

  
  /**
   * Returns the roles linked to groupId through JF_GROUP_ROLE whose DELETE_YN is 'N' or null, as
   * AdminRoleModel objects ordered by role name, or null when none match.
   */
  @Override
  public Object[] findRoleByGroupId(String groupId) throws AdminGroupException{
	  ResultSet rs = null;
	  QueryHelper qHelper = null;
	  
	  try {
		  qHelper = new QueryHelper(jdbcServiceElementName);
		  
		  // The CASE expressions make getString return '' instead of null for ROLE_NAME and
		  // ROLE_DSC.
		  String sql = "SELECT ROLE_ID,CASE WHEN ROLE_NAME IS NULL THEN '' ELSE ROLE_NAME END ROLE_NAME,ROLE_LEVEL,CASE WHEN ROLE_DSC IS NULL THEN '' ELSE ROLE_DSC END ROLE_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE FROM JF_ROLE WHERE ROLE_ID IN (SELECT ROLE_ID FROM JF_GROUP_ROLE WHERE GROUP_ID = ?) AND (DELETE_YN='N' OR DELETE_YN IS NULL) ORDER BY ROLE_NAME";
		  
		  rs = qHelper.executeQuery(sql, new Object[]{groupId});
		  
		  if(rs.next()) {
			  java.util.Vector vt = new java.util.Vector();
			  AdminRoleModel model = null;
			  
			  do {
				  model = new AdminRoleModel(rs.getString("ROLE_ID"), rs.getString("ROLE_NAME"), rs.getString("ROLE_LEVEL"), StringHelper.evl(rs.getString("ROLE_DSC"),""), rs.getString("CRE_USER"), rs.getString("CRE_DATE"), StringHelper.evl(rs.getString("DSC_USER"),""), StringHelper.evl(rs.getString("DSC_DATE"), ""));
				  vt.add(model);
				  
			  } while (rs.next());
			  
			  AdminRoleModel[] arr = new AdminRoleModel[vt.size()];
			  return (AdminRoleModel[])vt.toArray(arr);
		  }
	  } catch (Exception e){
		  LogHelper.printlnDefaultOut(e.getMessage(), e);
		  throw new AdminGroupException(e);
	  } finally {
		  try {
			  if(qHelper != null && !qHelper.isClosed()) {
				  qHelper.close();
			  }
		  } catch (Exception e) {}
	  }
	  
	  return null;
  }

  /**
   * 그룹 정보를 검색한다.
   * @param condField 검색 조건 필드
   * @param condValue 검색 조건값
   * @param viewPage 요청한 페이지
   * @param rowCount 한 페이지당 row수
   * @param totalRows 총 목록 수
   * @return 그룹 정보가 저장된 model 객체 배열
   */
  @Override
  public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws AdminGroupException {
    ResultSet rs = null;
    QueryHelper qHelper = null;

    try {
      qHelper = new QueryHelper(jdbcServiceElementName);

      // 검색 조건값은 바인드 변수로 전달한다.
      Object[] condParams = null;
      // Builds three nested selects: the innermost filters and sorts groups, the middle numbers
      // them with rownum and tags each with page CEIL(rownum/rowCount), and the outer keeps one
      // page. Example: rowCount 10 and viewPage 3 keep rows 21 to 30, since CEIL(21/10) and
      // CEIL(30/10) are both 3.
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID,DELETE_YN FROM (");
      // rowCount is appended as a literal divisor, so it must be positive.
      sql.append("SELECT GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID,DELETE_YN, CEIL(rownum/").append(rowCount).append(") page FROM (SELECT GROUP_ID,GROUP_NAME,GROUP_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,DOMAIN_ID, DELETE_YN FROM JF_GROUP WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ");
      if (condField != null && !condField.equals("")) {
        // The column name comes from conditionColumn while the value is a bind variable wrapped in
        // wildcards, giving a substring match; an empty or null condField adds no filter and no
        // bind value.
        sql.append(" AND ").append(conditionColumn(condField)).append(" LIKE '%'||?||'%'");
        condParams = new Object[]{condValue};
      }
      sql.append(" ORDER BY GROUP_NAME)) WHERE page=").append(viewPage);
      // A totalRows of 0 makes the method count the matching rows itself, with the same filter and
      // bind value; any other value is used unchanged.
      if (totalRows == 0) {
        StringBuffer sql2 = new StringBuffer();
        sql2.append("SELECT COUNT(*) FROM JF_GROUP WHERE (DELETE_YN='N' OR DELETE_YN IS NULL)");
        if (condField != null && !condField.equals("")) {
          sql2.append(" AND ").append(conditionColumn(condField)).append(" LIKE '%'||?||'%'");
        }
        rs = condParams != null ? qHelper.executeQuery(sql2.toString(), condParams) : qHelper.executeQuery(sql2.toString());
        if (rs.next()) {
          totalRows = rs.getInt(1);
        }
      }
      rs = condParams != null ? qHelper.executeQuery(sql.toString(), condParams) : qHelper.executeQuery(sql.toString());
      
      if (rs.next()) {
        java.util.Vector vt = new java.util.Vector();
        AdminGroupModel model = null;

        do {
          model = this.makeModel(rs);
          if (model != null) {
            // Every model on the page carries the same total row count.
            model.setTotalRows(totalRows);
            vt.add(model);
          }
        } while (rs.next());

        AdminGroupModel[] arr = new AdminGroupModel[vt.size()];
        return (AdminGroupModel[]) vt.toArray(arr);
      }
    } catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(), e);
      throw new AdminGroupException(e);
    } finally {
      try {
        if (qHelper != null && !qHelper.isClosed()) {
          qHelper.close();
        }
      } catch (Exception e) {
      }
    }

    // null when the page is empty, e.g. when viewPage lies beyond the last page.
    return null;
  }
  
  /**
   * Checks whether groupId can be used for a new group: returns null when no row has it, the 002
   * message when the largest DELETE_YN among its rows is 'Y', and the 001 duplicate message when
   * it exists without that flag.
   */
  @Override
  public String hasGroupId(String groupId) throws AdminGroupException {
      ResultSet rs = null;
      QueryHelper qHelper = null;
      String message = null;

      try {
        qHelper = new QueryHelper(jdbcServiceElementName);

        // The aggregate always yields one row; with no match COUNT is 0 and the CASE turns the
        // null MAX into 'N', so no message is set.
        String sql = "SELECT COUNT(*), CASE WHEN MAX(DELETE_YN) IS NULL THEN 'N' ELSE MAX(DELETE_YN) END FROM JF_GROUP WHERE GROUP_ID=?";

        rs = qHelper.executeQuery(sql, new Object[]{groupId});
        
        if (rs != null && rs.next()) {
        	// The deleted flag is checked before the count, so a flagged id gets the 002 message
        	// even though its count is above zero.
        	if (rs.getString(2).equals("Y")){
        		message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.002"); //사용할 수 없는 아이디 입니다.
        	} else if (rs.getInt(1) > 0) {
          		message = quaraNoMessageCode.getString("QUARANO.ADMIN.user.insert.001"); //중복된 아이디 입니다.
        	}
        }

      } catch (Exception e) {
        LogHelper.printlnDefaultOut(e.getMessage(), e);
        throw new AdminGroupException(e);
      } finally {
        try {
          if (qHelper != null && !qHelper.isClosed()) {
            qHelper.close();
          }
        } catch (Exception e) {
        }
      }
      
      return message;
    }

  // 검색 조건 필드를 JF_GROUP 컬럼명으로 변환한다.
  private String conditionColumn(String field) throws AdminGroupException {
    // The input is trimmed and compared case-insensitively, and the listed upper-case name is
    // returned; e.g. " group_name " yields GROUP_NAME, while a name not in the list throws
    // AdminGroupException.
    String name = field.trim();
    for (int i = 0; i < CONDITION_COLUMNS.length; i++) {
      if (CONDITION_COLUMNS[i].equalsIgnoreCase(name)) {
        return CONDITION_COLUMNS[i];
      }
    }
    throw new AdminGroupException("Unknown search field: " + field);
  }

  // result set으로부터 Model 객체로 매핑한다.
  // 이 메소드는 findByPrimaryKey, findByUserId, findByCondition 등에서 코딩량 줄이기 위해서 사용함.
  private AdminGroupModel makeModel(ResultSet rs) throws AdminGroupException {
	  AdminGroupModel model = null;
	  try {
		  // A null ResultSet yields null; otherwise the current row is read, so the caller must
		  // already have positioned it with next().
		  if (rs == null) return null;
		  // Null optional columns become "" and a null DELETE_YN becomes "N"; the nine-argument
		  // constructor gives the model an empty role list.
		  model = new AdminGroupModel(rs.getString("GROUP_ID"),
				  					  rs.getString("GROUP_NAME"),
				  					  StringHelper.evl(rs.getString("GROUP_DSC"),""),
				  					  rs.getString("CRE_USER"),
				  					  rs.getString("CRE_DATE"),
				  					  StringHelper.evl(rs.getString("DSC_USER"),""),
				  					  StringHelper.evl(rs.getString("DSC_DATE"),""),
				  					  StringHelper.evl(rs.getString("DOMAIN_ID"),""),
				  					  StringHelper.evl(rs.getString("DELETE_YN"),"N"));
	  } catch (Exception e) {
		  LogHelper.printlnDefaultOut(e.getMessage(), e);
		  throw new AdminGroupException(e);
	  }
	  return model;  
  }  
  
  
}
