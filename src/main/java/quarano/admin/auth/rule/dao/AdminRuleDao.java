package quarano.admin.auth.rule.dao;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class AdminRuleDao extends BaseAdminRuleAbstractDao {

	/**
	 * Name handed to every new QueryHelper; set once by the constructor and read by every method.
	 */
	String jdbcServiceElementName = null;
	
	public AdminRuleDao(String jdbcName) {
		jdbcServiceElementName = jdbcName;
	}
	/**
	 * 룰을 입력한다.
	 *
	 * @param baseModel BaseModel형 Model객체
	 * @throws AdminRuleException
	 * @return int
	 * @exception AdminRuleException
	 */

	public int insert(BaseModel baseModel)

	    throws AdminRuleException {
			AdminRuleModel model = (AdminRuleModel) baseModel;
			QueryHelper qHelper = null;
			int ret = 0;

	        try{

	            qHelper = new QueryHelper(jdbcServiceElementName);

				//룰 번호를 관리하는 쿼리
				String maxCount = "SELECT MAX(RULE_NO) FROM JF_ACL_RULE";

				//등록 쿼리
				String sql1  = "INSERT INTO JF_ACL_RULE "
                             + "(	RULE_NO,	RULE_NAME,	AUTH_SCHEMA,	AUTH_IP_FROM,	AUTH_IP_TO,	AUTH_START,	AUTH_END,	RULE_DSC,	CRE_USER,	CRE_DATE,	IP_CHECK_YN,	TIME_CHECK_YN) "
							 + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, "
							 + "TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS'),"
							 + "?,? )";

				//다음 룰 번호 알아오기
				int maxNo = 0;
				// The new rule number is the current maximum plus one, read just before the
				// insert.
				ResultSet rs = qHelper.executeQuery(maxCount);
				if (rs.next()) {
					// On an empty table MAX returns one row holding NULL, and getInt gives 0 for
					// NULL, so the first rule gets number 1; with a maximum of 12 the new rule
					// gets 13.
					maxNo = rs.getInt(1) +1;
				} else {
					maxNo = 1;
				}

	            // The chosen number is written back into the caller's model, so the caller can see
	            // which number the new row got.
	            model.setRuleNo(maxNo);

				// Values must follow the column order of sql1. AUTH_SCHEMA is always "1", and
				// CRE_DATE is filled by the database rather than bound here, which leaves eleven
				// placeholders for eleven values.
				Object ruleParamArray[] =  	{
											 new Integer(maxNo),
											 model.getRuleName(),
											 "1",//인증 스키마
											 (StringHelper.evl(model.getAuthIpFrom(),"0.0.0.0")),
											 (StringHelper.evl(model.getAuthIpTo(),"255.255.255.255")),
											 (StringHelper.evl(model.getAuthStart(),
											 DateHelper.currentTime("yyyyMMddHHmmss"))),
											 (StringHelper.evl(model.getAuthEnd(),
											 DateHelper.currentTime("yyyyMMddHHmmss"))),
											 (StringHelper.evl(model.getRuleDesc(),"")),
											 model.getCreUser(),
											 (StringHelper.evl(model.getIpCheckYn(),"N")),
											 (StringHelper.evl(model.getTimeCheckYn(),"N")),
					                    	};
												

				//룰 데이터 입력
				ret = qHelper.executeUpdate(sql1, ruleParamArray);

	        } catch (Exception e) {
	            LogHelper.printlnDefaultOut(e.getMessage(), e);
	            // The original exception is kept as the root cause of the AdminRuleException.
	            throw new AdminRuleException(e);
	        } finally {
	            try {
	                // Close errors are swallowed so they cannot hide the result or the exception
	                // raised in the try block.
	                if (qHelper != null && !qHelper.isClosed()) qHelper.close();
	            } catch(Exception e) {}
	        }

		return ret;
	}
	
	
	/**
	 * 룰을 수정한다.
	 * 수정일 경우 기존 rule_no로 등록된 자원을 모두 삭제한 후 새롭게 저장한다.
	 * @param baseModel BaseModel형 Model객체
	 * @throws AdminRuleException
	 * @return int
	 * @exception AdminRuleException
	 */

	public int update(BaseModel baseModel)
	    throws AdminRuleException {

		AdminRuleModel model = (AdminRuleModel) baseModel;
		QueryHelper qHelper = null;
		int ret = 0;
		// Cleared only when rollback itself fails, so the finally block will not commit work after
		// a failed rollback.
		boolean commitOnClose = true;

        try{

            qHelper = new QueryHelper(jdbcServiceElementName);

			//수정 쿼리
			String sql1 = "UPDATE JF_ACL_RULE SET "
                        + "	RULE_NAME=?,		AUTH_SCHEMA=?,		AUTH_IP_FROM=?,		AUTH_IP_TO=?,		AUTH_START=?,		AUTH_END=?,		RULE_DSC=?,		DSC_USER=?,		DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHHMISS'),		IP_CHECK_YN=?,TIME_CHECK_YN=? "
	                    + "WHERE RULE_NO=?";

			//Resource 삭제 쿼리(새롭게 입력하기 위해 그전 Resource값을 지운다.)
			String sql2 = "DELETE JF_ACL_RESOURCE WHERE RULE_NO=?";

			//Resource 입력 쿼리..
			String sql3  = "INSERT INTO JF_ACL_RESOURCE "
			             + "(RES_NO,RES_PATH,RULE_NO) "
						 + "VALUES ( ?, ?, ? )";

			//등록번호 하나씩 관리하는 쿼리
			String maxCount = "SELECT MAX(RES_NO) FROM JF_ACL_RESOURCE";

			//트랜잭션 시작
			qHelper.begin();

			//수정실행
			Object ruleParamArray[] =  {
										 
										 model.getRuleName(),
										 "1",
										 (StringHelper.evl(model.getAuthIpFrom(),"0.0.0.0")),
										 (StringHelper.evl(model.getAuthIpTo(),"255.255.255.255")),
										 (StringHelper.evl(model.getAuthStart(),
											DateHelper.currentTime("yyyyMMddHHmmss"))),
										 (StringHelper.evl(model.getAuthEnd(),
											DateHelper.currentTime("yyyyMMddHHmmss"))),
										 (StringHelper.evl(model.getRuleDesc(),"")),										
										 (StringHelper.evl(model.getDscUser(),"")),
										 (StringHelper.evl(model.getIpCheckYn(),"N")),
										 (StringHelper.evl(model.getTimeCheckYn(),"N")),
										 new Integer(model.getRuleNo())
								        };

			// The rule row is updated first; the resource rows are replaced only if it matched a
			// row.
			ret = qHelper.executeUpdate(sql1, ruleParamArray);
			// When no rule has this number, 0 is returned at once. The finally block still runs,
			// committing and closing the helper.
			if (ret == 0)
				return ret;

			//Resource삭제하기
			ret += qHelper.executeUpdate(sql2, new Object[]{new Integer(model.getRuleNo())});

			// The loop below calls resList.size(), so a null list throws there. That exception
			// reaches the catch block, which rolls back the rule update and the resource delete.
			ArrayList resList = model.getAdminResList();

			//새로운 Resource저장하기
		    Object resParamArray[] = new Object[3];
			int maxNo = 0;
			// The maximum is read after this rule's old resources are deleted, so new numbers
			// start above whatever resources remain.
			ResultSet rs = qHelper.executeQuery(maxCount);
			if (rs.next()) {
				maxNo = rs.getInt(1) +1;
			} else {
				maxNo = 1;
			}

			for (int i=0; i < resList.size(); i++) {
				String resPath = (String)resList.get(i);

				// Numbers are handed out one by one from maxNo. With a maximum of 41 and two
				// paths, they get 42 and 43.
				resParamArray[0] = new Integer(maxNo++);
				resParamArray[1] = resPath;
				resParamArray[2] = new Integer(model.getRuleNo());
				// ret adds up all affected rows. For example, 1 updated rule, 3 deleted resources
				// and 2 inserted paths return 6.
				ret += qHelper.executeUpdate(sql3, resParamArray);
			}
			qHelper.commit();

		} catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            try {
	            // Undoes the statements run since begin before the exception is rethrown.
	            qHelper.rollback();
            } catch (Exception e2) {
	            LogHelper.printlnDefaultOut(e2.getMessage(), e2);
	            // A failed rollback leaves the transaction in an unknown state, so the finally
	            // block must not commit it.
	            commitOnClose = false;
            }
            throw new AdminRuleException(e);
        } finally {
            try {
                if (qHelper != null && !qHelper.isClosed()) {
                    try {
                        // Commit runs inside its own try so that close in the inner finally still
                        // runs if commit throws.
                        if (commitOnClose) qHelper.commit();
                    } finally {
                        qHelper.close();
                    }
                }
            } catch(Exception e) {}
        }

        return ret;
	}

	/**
	 * 룰을 삭제한다.
	 * 이때 기존 rule_no로 등록된 자원도 삭제한다.
	 * @param baseModel BaseModel형 Model객체
	 * @throws AdminRuleException
	 * @return int
	 * @exception AdminRuleException
	 */

	public int delete(BaseModel baseModel) throws AdminRuleException {

		AdminRuleModel model = (AdminRuleModel) baseModel;
		ResultSet rs = null;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;

        try {

            qHelper = new QueryHelper(jdbcServiceElementName);

			// All three deletes share one transaction, so the rule and its links are either all
			// removed or the whole set is rolled back in the catch block.
			qHelper.begin();

			String sql1 = "DELETE JF_ACL_RESOURCE WHERE RULE_NO=?";

			String sql2 = "DELETE JF_ROLE_RULE WHERE RULE_NO=?";

			String sql3 = "DELETE JF_ACL_RULE WHERE RULE_NO=?";

			// Rows that carry this rule number in JF_ACL_RESOURCE and JF_ROLE_RULE are removed
			// before the rule row itself.
			ret = qHelper.executeUpdate(sql1, new Object[]{new Integer(model.getRuleNo())});

			ret += qHelper.executeUpdate(sql2, new Object[]{new Integer(model.getRuleNo())});

			ret += qHelper.executeUpdate(sql3, new Object[]{new Integer(model.getRuleNo())});
			qHelper.commit();

        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
			try {
                qHelper.rollback();
            } catch (Exception e2) {
                LogHelper.printlnDefaultOut(e2.getMessage(), e2);
                commitOnClose = false;
            }
            throw new AdminRuleException(e);
        } finally {
            try {
                if (qHelper != null && !qHelper.isClosed()) {
                    try {
                        if (commitOnClose) qHelper.commit();
                    } finally {
                        qHelper.close();
                    }
                }
            } catch(Exception e) {}
        }

		// Sum of rows removed from all three tables. A rule with 2 resources and 1 role link
		// returns 4.
		return ret;
	}

	/**
	 * 등록된 모든 룰을 찾아온다.
	 *
	 * @throws AdminRuleException
	 * @return Object[]
	 * @exception AdminRuleException
	 */
	public Object[] findAll() throws AdminRuleException {

		ResultSet rs = null;
		QueryHelper qHelper = null;
        try {

            qHelper = new QueryHelper(jdbcServiceElementName);

			String sql = "SELECT RULE_NO,		RULE_NAME,		AUTH_SCHEMA,		"
				+ "CASE WHEN AUTH_IP_FROM IS NULL THEN '0.0.0.0' ELSE AUTH_IP_FROM END AUTH_IP_FROM,		"
				+ "CASE WHEN AUTH_IP_TO IS NULL THEN '255.255.255.255' ELSE AUTH_IP_TO END AUTH_IP_TO,		"
				+ "CASE WHEN AUTH_START IS NULL THEN '' ELSE AUTH_START END AUTH_START,		"
				+ "CASE WHEN AUTH_END IS NULL THEN '' ELSE AUTH_END END AUTH_END,		"
				+ "RULE_DSC,		CRE_USER,		CRE_DATE,		"
				+"DSC_USER,		DSC_DATE,		"
				+"CASE WHEN IP_CHECK_YN IS NULL THEN 'N' ELSE IP_CHECK_YN END IP_CHECK_YN,		"
				+"CASE WHEN TIME_CHECK_YN IS NULL THEN 'N' ELSE TIME_CHECK_YN END TIME_CHECK_YN "
				+ "FROM JF_ACL_RULE "
				+ "WHERE DELETE_YN='N' OR DELETE_YN IS NULL "
				+ "ORDER BY RULE_NAME";

			String sql2 = "SELECT RULE_NO,RES_PATH FROM JF_ACL_RESOURCE "
						+ "WHERE (RULE_NO) IN (SELECT RULE_NO FROM JF_ACL_RULE WHERE DELETE_YN='N' OR DELETE_YN IS NULL)";

            rs = qHelper.executeQuery(sql);

            // Returns null, not an empty array, when no undeleted rule exists, so callers must
            // check for null.
            if(!rs.next()) return null;

            Vector vt = new Vector();
            do {
                AdminRuleModel model=new AdminRuleModel(
										rs.getInt("RULE_NO"),
										rs.getString("RULE_NAME"),
										rs.getString("AUTH_SCHEMA"),
										StringHelper.evl(rs.getString("AUTH_IP_FROM"), "0.0.0.0"),
										StringHelper.evl(rs.getString("AUTH_IP_TO"), "255.255.255.255"),
										StringHelper.evl(rs.getString("AUTH_START"), DateHelper.currentTime("yyyyMMddHHmmss")),
										StringHelper.evl(rs.getString("AUTH_END"), DateHelper.currentTime("yyyyMMddHHmmss")),
										StringHelper.evl(rs.getString("RULE_DSC"),""),
										rs.getString("CRE_USER"),
										rs.getString("CRE_DATE"),
										rs.getString("DSC_USER"),
										rs.getString("DSC_DATE"),
										StringHelper.evl(rs.getString("IP_CHECK_YN"),"N"),
										StringHelper.evl(rs.getString("TIME_CHECK_YN"),"N")
										);
                vt.add(model);
            }
            while(rs.next());

			// All resource paths of undeleted rules are loaded in one query and grouped by rule
			// number, instead of one query per rule.
			rs = qHelper.executeQuery(sql2);
			if (rs != null) {
				HashMap resListMap = new HashMap();
				while (rs.next()) {
					// Keys are the rule number read as a String, so rule 7 is stored under "7".
					String ruleNo = rs.getString(1);
					String resPath = rs.getString(2);
					if (resListMap.containsKey(ruleNo)) {
						ArrayList resourceIds = (ArrayList)resListMap.get(ruleNo);
						resourceIds.add(resPath);
					} else {
						ArrayList resourceIds = new ArrayList();
						resourceIds.add(resPath);
						resListMap.put(ruleNo, resourceIds);
					}
				}

				// resourceList를 셋팅한다.
				for (int i=0; i < vt.size(); i++) {
					AdminRuleModel model = (AdminRuleModel)vt.get(i);
					// The lookup key is built with String.valueOf to match the String keys above.
					// A rule with no resources gets a null list, not an empty one.
					ArrayList resList = (ArrayList)resListMap.get(String.valueOf(model.getRuleNo()));
					model.setAdminResList(resList);
				}
			}

            // Rules keep the RULE_NAME order of the first query.
            AdminRuleModel arr[] = new AdminRuleModel[vt.size()];
            return vt.toArray(arr);
        }
        catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new AdminRuleException(e);
        }
        finally {
            try {
                if (qHelper != null && !qHelper.isClosed()) qHelper.close();
            } catch(Exception e) {}
        }
    }
    
	

	/**
	 * 기본키를 가지고 데이터를 찾아온다.
	 *
	 * @param pk BaseDaoPK형 기본키
	 * @throws AdminRuleException
	 * @return BaseModel baseModel
	 * @exception AdminRuleException
	 */
	public BaseModel findByPrimaryKey(BaseDaoPK pk)
	    throws AdminRuleException {

        ResultSet rs = null;
		QueryHelper qHelper = null;
		AdminRuleModel model = null;
        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

            String sql = "SELECT RULE_NO,		 RULE_NAME,		 AUTH_SCHEMA,		 "
            	+"CASE WHEN AUTH_IP_FROM IS NULL THEN '' ELSE AUTH_IP_FROM END AUTH_IP_FROM,		 "
				+"CASE WHEN AUTH_IP_TO IS NULL THEN '' ELSE AUTH_IP_TO END AUTH_IP_TO,		 "
            	+"CASE WHEN AUTH_START IS NULL THEN '' ELSE AUTH_START END AUTH_START,		 "
            	+"CASE WHEN AUTH_END IS NULL THEN '' ELSE AUTH_END END AUTH_END,		 "
            	+"CASE WHEN RULE_DSC IS NULL THEN '' ELSE RULE_DSC END RULE_DSC,		 "
            	+"CRE_USER,		 CRE_DATE,		 DSC_USER,		 DSC_DATE,		 IP_CHECK_YN,		 TIME_CHECK_YN "
                + "FROM JF_ACL_RULE "
				+ "WHERE RULE_NO=? AND (DELETE_YN='N' OR DELETE_YN IS NULL) ";

            String sql2 = "SELECT RES_PATH FROM JF_ACL_RESOURCE WHERE RULE_NO = ?";
            
            rs = qHelper.executeQuery(sql,new Object[]{new Integer(
					((AdminRuleDaoPK )pk).getRuleNo())});

			// At most one row is expected, since rows are selected by rule number. A missing or
			// deleted rule leaves model null.
			if (rs != null && rs.next()) {
				model = new AdminRuleModel(
										rs.getInt("RULE_NO"),
										rs.getString("RULE_NAME"),
										(StringHelper.evl(rs.getString("AUTH_SCHEMA"), "1")),
										(StringHelper.evl(rs.getString("AUTH_IP_FROM"), "0.0.0.0")),
										(StringHelper.evl(rs.getString("AUTH_IP_TO"), "255.255.255.255")),
										(StringHelper.evl(rs.getString("AUTH_START"), DateHelper.currentTime("yyyyMMddHHmmss"))),
										(StringHelper.evl(rs.getString("AUTH_END"), DateHelper.currentTime("yyyyMMddHHmmss"))),
										(StringHelper.evl(rs.getString("RULE_DSC"), "")),
										rs.getString("CRE_USER"),
										rs.getString("CRE_DATE"),
										rs.getString("DSC_USER"),
										rs.getString("DSC_DATE"),
										rs.getString("IP_CHECK_YN"),
										rs.getString("TIME_CHECK_YN"));
			}
			
			// 룰이 없으면 자원 조회 없이 null을 돌려준다.
			if (model != null) {
				// Resource paths are read only once a rule is found. A rule without resources
				// keeps whatever list the constructor gave it.
				rs = qHelper.executeQuery(sql2,new Object[]{new Integer(model.getRuleNo())});
				if (rs.next()) {
					ArrayList resourceIds = new ArrayList();
					do {
						resourceIds.add(rs.getString("RES_PATH"));
					} while (rs.next());
					model.setAdminResList(resourceIds);
				}
			}
			
        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new AdminRuleException(e);
        } finally {
            try {
                if (qHelper != null && !qHelper.isClosed()) qHelper.close();
            } catch(Exception e) {}
        }
		// Null when no undeleted rule has the number in the key.
		return model;
    }
    
	/**
	 * 역할 하나에 해당하는 룰 리스트를 찾아온다.(해당 역할이 포함하고 있는 리스트 제외)
	 *
	 * @throws AdminRuleException
	 * @return Object[]
	 * @exception AdminRuleException
	 */
	public Object[] findByRoleId(String roleId)
	    throws AdminRuleException {

		ResultSet rs = null;
        QueryHelper qHelper = null;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

			// Lists the undeleted rules not yet linked to the role through JF_ROLE_RULE, which
			// suits offering rules that can still be added.
			String sql = "SELECT "
            		+ "RULE_NO,RULE_NAME,AUTH_SCHEMA,CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER,DSC_DATE "   
            		+ "FROM JF_ACL_RULE "
            		+ "WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) "
            		+ "AND (RULE_NO) NOT IN "
            		+ "(SELECT RULE_NO FROM JF_ROLE_RULE WHERE ROLE_ID=?) "
            		+ "ORDER BY RULE_NAME";

			// The role id is bound as a parameter, not joined into the SQL text.
			rs = qHelper.executeQuery(sql,new Object[]{roleId});

			// As in findAll, no matching rule gives null rather than an empty array.
			if (! rs.next()) return null;

			Vector vt = new Vector();
			do {
				AdminRuleModel model = new AdminRuleModel(
                            rs.getInt(1),
                            rs.getString(2),
                            rs.getString(3),
							rs.getString(4),
							rs.getString(5)
				                            );
				vt.add(model);
			}
			while(rs.next());
			AdminRuleModel arr[] = new AdminRuleModel[vt.size()];
			return vt.toArray(arr);
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
        } finally {
            try {
                if (qHelper != null && !qHelper.isClosed()) qHelper.close();
            } catch(Exception e) {}
        }
	}
	
	
	/**
	 * 조건에 만족하는 룰들을 찾아온다.....한번에 가져오는  row 갯수 만큼만 가져온다.
	 *
	 * @throws AdminRuleException
	 * @return Object[]
	 * @exception AdminRuleException
	 */
	public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows)
	throws AdminRuleException {

		ResultSet rs = null;
        QueryHelper qHelper = null;
        try {

            qHelper = new QueryHelper(jdbcServiceElementName);

            StringBuffer sql = new StringBuffer();
			// Paging is done in three nested selects. The innermost filters and orders by
			// RULE_NAME. The middle one numbers rows with rownum and computes
			// CEIL(rownum/rowCount) as page. The outer one keeps a single page. rowCount must be
			// positive, since it is the divisor.
			sql.append("SELECT RULE_NO,CASE WHEN RULE_NAME IS NULL THEN '' ELSE RULE_NAME END RULE_NAME,AUTH_SCHEMA,AUTH_IP_FROM,AUTH_IP_TO,AUTH_START,AUTH_END,")
				.append("CASE WHEN RULE_DSC IS NULL THEN '' ELSE RULE_DSC END RULE_DSC,")
				.append("CRE_USER,CRE_DATE,CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE,")
				.append("IP_CHECK_YN,TIME_CHECK_YN ")
				.append("FROM (")
				.append("SELECT RULE_NO,CASE WHEN RULE_NAME IS NULL THEN '' ELSE RULE_NAME END RULE_NAME,AUTH_SCHEMA,AUTH_IP_FROM,AUTH_IP_TO,AUTH_START,AUTH_END,")
				.append("CASE WHEN RULE_DSC IS NULL THEN '' ELSE RULE_DSC END RULE_DSC,")
				.append("CRE_USER,CRE_DATE,CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE,")
				.append("IP_CHECK_YN,TIME_CHECK_YN,CEIL(rownum/").append(rowCount).append(") page ")
				.append("FROM (SELECT RULE_NO,CASE WHEN RULE_NAME IS NULL THEN '' ELSE RULE_NAME END RULE_NAME,AUTH_SCHEMA,AUTH_IP_FROM,AUTH_IP_TO,AUTH_START,AUTH_END,")
				.append("CASE WHEN RULE_DSC IS NULL THEN '' ELSE RULE_DSC END RULE_DSC,")
				.append("CRE_USER,CRE_DATE,CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE,")
				.append("IP_CHECK_YN,TIME_CHECK_YN ")
				.append("FROM JF_ACL_RULE ")
				.append("WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ")
				;

			Object condParams[] = new Object[0];
			// The field name is joined into the SQL text, while the search value is bound to the
			// placeholder inside the LIKE pattern.
			if(condField != null && !condField.equals("")) {
				// 컬럼명은 바인딩할 수 없으므로 식별자 형태만 허용한다.
				if (!condField.matches("[A-Za-z0-9_.]+")) {
					// Thrown inside the try block, so the catch below logs it and wraps it in a
					// second AdminRuleException.
					throw new AdminRuleException("Invalid condition field: " + condField);
				}
				condParams = new Object[]{condValue};
				sql.append(" AND ").append(condField).append(" LIKE '%'||?||'%'");
			}

			// With rowCount 10, rows 1 to 10 get page 1 and rows 11 to 20 get page 2, so viewPage
			// 2 returns rows 11 to 20.
			sql.append(" ORDER BY RULE_NAME)) WHERE page=").append(viewPage);

			// A count of zero or less from the caller means the total is unknown, so it is
			// computed with the same filter. A positive total is used as given.
			if (totalRows <= 0) {
				StringBuffer sql2 = new StringBuffer();
				sql2.append("SELECT COUNT(*) FROM JF_ACL_RULE WHERE (DELETE_YN='N' OR DELETE_YN IS NULL)");
				
				if(condField != null && !condField.equals("")) {
					sql2.append(" AND ").append(condField).append(" LIKE '%'||?||'%'");
				}
				// The count query has the same placeholders as the page query, so the same
				// condParams array serves both.
				rs = qHelper.executeQuery(sql2.toString(), condParams);

				if (rs.next()) totalRows = rs.getInt(1);
			}

			rs = qHelper.executeQuery(sql.toString(), condParams);

            // An empty page gives an empty array rather than null, unlike findAll and
            // findByRoleId.
            if (!rs.next()) return new Object[0];

            Vector vt = new Vector();
            do {
            	AdminRuleModel model=new AdminRuleModel(
            		rs.getInt("RULE_NO"),
            		rs.getString("RULE_NAME"),
            		(StringHelper.evl(rs.getString("AUTH_SCHEMA"), "1")),
            		(StringHelper.evl(rs.getString("AUTH_IP_FROM"), "0.0.0.0")),
            		(StringHelper.evl(rs.getString("AUTH_IP_TO"), "255.255.255.255")),
            		(StringHelper.evl(rs.getString("AUTH_START"), DateHelper.currentTime("yyyyMMddHHmmss"))),
            		(StringHelper.evl(rs.getString("AUTH_END"), DateHelper.currentTime("yyyyMMddHHmmss"))),
            		(StringHelper.evl(rs.getString("RULE_DSC"), "")),
            		rs.getString("CRE_USER"),
            		rs.getString("CRE_DATE"),
            		rs.getString("DSC_USER"),
            		rs.getString("DSC_DATE"),
            		rs.getString("IP_CHECK_YN"),
            		rs.getString("TIME_CHECK_YN"));
                
				// Every model on the page carries the same total row count, so a caller can derive
				// the page count from any of them.
				model.setTotalRows(totalRows);
                vt.add(model);
            }
            while(rs.next());

            AdminRuleModel arr[] = new AdminRuleModel[vt.size()];

            return vt.toArray(arr);
        }
        catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new AdminRuleException(e);
        }
        finally
        {
            try {
                if (qHelper != null && !qHelper.isClosed()) qHelper.close();
            } catch(Exception e) {}
        }
    }
}
