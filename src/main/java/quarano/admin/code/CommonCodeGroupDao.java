/*
 * Reads and writes code groups and their codes in the JF_COMMON_CODE_GROUP and JF_COMMON_CODE
 * tables through QueryHelper, using a new helper per call on the connection named at construction.
 * findAll loads every group not marked deleted (DELETE_YN 'N' or null) and attaches its codes, and
 * CodeService keeps the result as its index. findByCondition returns one page of groups. update
 * rewrites a group's codes by deleting and reinserting them in one transaction. Each database
 * method closes its helper in finally and wraps any failure in CodeServiceException.
 */
package quarano.admin.code;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.log.LogService;

public class CommonCodeGroupDao extends BaseCommonCodeGroupAbstractDao {
	boolean loggable = false;
	String jdbcServiceElementName = null;

	/**
	 * Columns a search may filter on; groupColumn returns the spelling stored here, so only these
	 * names are ever appended to the SQL text.
	 */
	private static final String[] GROUP_COLUMNS = { "GROUP_CODE", "GROUP_NAME", "GROUP_DESC", "CRE_USER", "CRE_DATE", "DSC_USER", "DSC_DATE", "DELETE_YN" };

	/**
	 * Trims the field and matches it case-insensitively, e.g. " group_name " yields GROUP_NAME; a
	 * name outside the list throws. The field must be non-null.
	 */
	private static String groupColumn(String field_) throws CodeServiceException {
		String name = field_.trim();
		for (int i = 0; i < GROUP_COLUMNS.length; i++) {
			if (GROUP_COLUMNS[i].equalsIgnoreCase(name)) {
				return GROUP_COLUMNS[i];
			}
		}
		throw new CodeServiceException("Unknown condition field: " + field_);
	}

	public CommonCodeGroupDao(String jdbcName_) {
		 loggable = LogService.getInstance().getLogServiceContext().isDeployed("jdbc");
		 jdbcServiceElementName = jdbcName_;
	}

	/**
	 * Inserts the group row only, with CRE_DATE taken from the database clock as YYYYMMDDHH24MISS
	 * text; the model's codes are not written. Returns the row count from executeUpdate.
	 */
	public int insert(BaseModel m) throws CodeServiceException {
		CommonCodeGroupModel model = (CommonCodeGroupModel) m;

		QueryHelper qHelper = null;
		int ret = 0;

		try {
			
			qHelper = new QueryHelper(jdbcServiceElementName);

			String sql = "INSERT INTO JF_COMMON_CODE_GROUP (GROUP_CODE, GROUP_NAME, GROUP_DESC, CRE_USER, CRE_DATE) VALUES (?,?,?,?,TO_CHAR(get_sysdate(),'YYYYMMDDHH24MISS'))";
			Object[] codeParamArray = new Object[] { model.getGroupCode(), model.getGroupName(), model.getGroupDesc(), model.getCreUser() };
			
			ret = qHelper.executeUpdate(sql, codeParamArray);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		} finally {
			// close db connection
			try {
				// Errors while closing are swallowed, so they never replace the return value or
				// the exception already thrown.
				if(qHelper!=null&&!qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception se) {
				// need not be handled
			}
		}
		return ret;
	}

	/**
	 * Replaces a group and all its codes in one transaction: update the group row, delete every
	 * code of the group, then insert each code in the model's list. The return sums the row
	 * counts; e.g. 1 group row, 3 old codes deleted and 2 inserted gives 6.
	 */
	public int update(BaseModel m) throws CodeServiceException {
		CommonCodeGroupModel model = (CommonCodeGroupModel) m;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;

		try {
			
			qHelper = new QueryHelper(jdbcServiceElementName);
			
			String sql1 = "UPDATE JF_COMMON_CODE_GROUP SET GROUP_NAME=?,GROUP_DESC=?,DSC_USER=?,DSC_DATE=TO_CHAR(get_sysdate(),'YYYYMMDDHH24MISS') WHERE GROUP_CODE=?";
			String sql2 = "DELETE FROM JF_COMMON_CODE WHERE GROUP_CODE=?";
			String sql3 = "INSERT INTO JF_COMMON_CODE (GROUP_CODE, COMMON_CODE, COMMON_NAME, COMMON_DESC, CRE_USER, CRE_DATE) VALUES (?,?,?,?,?,TO_CHAR(get_sysdate(),'YYYYMMDDHH24MISS'))";

			qHelper.begin();
			
			Object[] codeGroupParamArray = new Object[]{ model.getGroupName(), model.getGroupDesc(), model.getDscUser(), model.getGroupCode()};
			ret = qHelper.executeUpdate(sql1, codeGroupParamArray);
			ret += qHelper.executeUpdate(sql2, new Object[]{model.getGroupCode()});
			ArrayList codeList = model.getCommonCodeList();
			// One parameter array is reused, and each executeUpdate binds the values set just
			// before it.
			Object[] codeParamArray = new Object[5];
			for (int i = 0; i < codeList.size(); i++) {
				CommonCodeModel codeModel = (CommonCodeModel) codeList.get(i);
				codeParamArray[0] = codeModel.getGroupCode();
				codeParamArray[1] = codeModel.getCommonCode();
				codeParamArray[2] = codeModel.getCommonName();
				codeParamArray[3] = codeModel.getCommonDesc();
				codeParamArray[4] = codeModel.getDscUser();
				ret += qHelper.executeUpdate(sql3, codeParamArray);
			}
			qHelper.commit();

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			// Undoes the partial rewrite. If rollback itself fails, commitOnClose is cleared, so
			// finally only closes the helper.
			try {
				
				qHelper.rollback();
			} catch( Exception e2 ) {
				e2.printStackTrace();
				commitOnClose = false;
			}
			throw new CodeServiceException(e);
		} finally {
			// close db connection
			try {
				if( qHelper != null && !qHelper.isClosed() ) {
					try {
						// Reached on success and after a successful rollback; the inner finally
						// closes the helper even when this commit throws.
						if (commitOnClose) {
							qHelper.commit();
						}
					} finally {
						qHelper.close();
					}
				}
			} catch (Exception se) {
				// need not be handled
			}
		}
	}

	/**
	 * Deletes the group's codes before the group row inside one transaction and returns the summed
	 * counts, e.g. 4 codes and 1 group give 5. The error and close handling follow update.
	 */
	public int delete(BaseModel m) throws CodeServiceException {
		CommonCodeGroupModel model = (CommonCodeGroupModel) m;
		ResultSet rs = null;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;

		try {
			
			qHelper = new QueryHelper(jdbcServiceElementName);
			qHelper.begin();
			
			String sql1 = "DELETE FROM JF_COMMON_CODE_GROUP WHERE GROUP_CODE=?";
			String sql2 = "DELETE FROM JF_COMMON_CODE WHERE GROUP_CODE=?";

			ret = qHelper.executeUpdate(sql2, new Object[]{model.getGroupCode()});
			ret += qHelper.executeUpdate(sql1, new Object[]{model.getGroupCode()});
			qHelper.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				qHelper.rollback();
			} catch( Exception e2 ) {
				e2.printStackTrace();
				commitOnClose = false;
			}
			throw new CodeServiceException(e);
		} finally {
			// close db connection
			try {
				if( qHelper != null && !qHelper.isClosed() ) {
					try {
						if (commitOnClose) {
							qHelper.commit();
						}
					} finally {
						qHelper.close();
					}
				}
			} catch (Exception se) {
				// need not be handled
			}
		}
		return ret;
	}

	@Override
	public Hashtable findAll() throws CodeServiceException {
		QueryHelper qHelper = null;
		ResultSet rs = null;

		Hashtable result = new Hashtable();
		try {
			
			qHelper = new QueryHelper(jdbcServiceElementName);

			String sql = "SELECT GROUP_CODE, GROUP_NAME, CASE WHEN GROUP_DESC IS NULL THEN '' ELSE GROUP_DESC END GROUP_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE FROM JF_COMMON_CODE_GROUP "
					+ "WHERE DELETE_YN='N' OR DELETE_YN IS NULL ORDER BY GROUP_NAME";

			rs = qHelper.executeQuery(sql);
			
			// An empty result gives the empty table, which CodeService keeps as its group index.
			if(!rs.next()) {
				return result;
			}

			CommonCodeGroupModel model;
			Vector vt = new Vector();
			
			// Groups are keyed by group code; if a code repeated, the later row would replace the
			// earlier one.
			do {
				model = new CommonCodeGroupModel(rs.getString(1),
						rs.getString(2), rs.getString(3), rs.getString(4), rs
								.getString(5), rs.getString(6), rs.getString(7));
				result.put(model.getGroupCode(),model );
			} while (rs.next());
			String sql2 = "SELECT GROUP_CODE, COMMON_CODE, COMMON_NAME, CASE WHEN COMMON_DESC IS NULL THEN '' ELSE COMMON_DESC END COMMON_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE, CODE_ORDER FROM JF_COMMON_CODE "
					+ "WHERE DELETE_YN='N' OR DELETE_YN IS NULL "
					+ "ORDER BY GROUP_CODE, CODE_ORDER,COMMON_NAME";
			
			String sql3 = "SELECT GROUP_CODE, COMMON_CODE, COMMON_NAME, CASE WHEN COMMON_DESC IS NULL THEN '' ELSE COMMON_DESC END COMMON_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE, CODE_ORDER FROM JF_COMMON_CODE "
				+ "WHERE DELETE_YN='N' OR DELETE_YN IS NULL "
				+ "ORDER BY GROUP_CODE, CODE_ORDER, COMMON_NAME";
			
			
			// If the first code query throws, the second is tried once; a failure there reaches
			// the outer catch.
			try {
				rs = qHelper.executeQuery(sql2);	
			} catch( Exception e ) {
				rs = qHelper.executeQuery(sql3);
			}

			if (rs==null) {
				return result;
			}

			// attach each code to its group, skipping codes of unknown groups
			CommonCodeModel codeModel;
			while (rs.next()) {
				codeModel = new CommonCodeModel(rs.getString(1),
						rs.getString(2), rs.getString(3), rs.getString(4), rs
								.getString(5), rs.getString(6), rs.getString(7),
						rs.getString(8), rs.getString(9));
				

				// Rows arrive ordered by GROUP_CODE, CODE_ORDER, COMMON_NAME, so each group's list
				// fills in that order, while the map gives lookup by common code. Codes whose
				// group was filtered out as deleted are among those skipped.
				if( result.containsKey(codeModel.getGroupCode())) {
					CommonCodeGroupModel groupModel = (CommonCodeGroupModel)result.get(codeModel.getGroupCode());
					ArrayList commonCodeList = groupModel.getCommonCodeList();
					commonCodeList.add(codeModel);
					HashMap commonCodeMap = groupModel.getCommonCodeMap();
					commonCodeMap.put(codeModel.getCommonCode(), codeModel);
				} else {
					continue;
				}
			}
						

		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		} finally {
			// close db connection
			try {
				if(qHelper!=null&&!qHelper.isClosed()) {
					qHelper.close();
				}
			} catch (Exception se) {
				// need not be handled
			}
		}
		return result;
	}

	/**
	 * Reads one group by code, with no DELETE_YN filter, then its codes in CODE_ORDER, COMMON_NAME
	 * order. Returns null when no group row matches.
	 */
	public BaseModel findByPrimaryKey(String groupCode) throws CodeServiceException {
		QueryHelper qHelper = null;
		ResultSet rs = null;

		CommonCodeGroupModel model = null;
		try {
			
			qHelper = new QueryHelper(jdbcServiceElementName);

			String sql = "SELECT GROUP_CODE, GROUP_NAME, CASE WHEN GROUP_DESC IS NULL THEN '' ELSE GROUP_DESC END GROUP_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE FROM JF_COMMON_CODE_GROUP "
					+ "WHERE GROUP_CODE=?";

			rs = qHelper.executeQuery(sql, new Object[]{groupCode});

			if( rs!=null&&rs.next() ) {
				model = new CommonCodeGroupModel(rs.getString(1),
						rs.getString(2), rs.getString(3), rs.getString(4), rs
								.getString(5), rs.getString(6), rs.getString(7));
			}
			if (model == null) {
				return null;
			}

			String sql2 = "SELECT GROUP_CODE, COMMON_CODE, COMMON_NAME, CASE WHEN COMMON_DESC IS NULL THEN '' ELSE COMMON_DESC END COMMON_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE, CODE_ORDER FROM JF_COMMON_CODE "
					+ "WHERE GROUP_CODE=? ORDER BY GROUP_CODE, CODE_ORDER, COMMON_NAME";
			
			rs = qHelper.executeQuery(sql2, new Object[]{model.getGroupCode()});

			if (rs!=null) {
			
				CommonCodeModel codeModel;
				ArrayList commonCodeList = new ArrayList();
				while (rs.next()) {
					codeModel = new CommonCodeModel(rs.getString(1),
							rs.getString(2), rs.getString(3), rs.getString(4), rs
									.getString(5), rs.getString(6), rs.getString(7),
							rs.getString(8), rs.getString(9));
					commonCodeList.add(codeModel);
				}
				model.setCommonCodeList(commonCodeList);
			}


		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		} finally {
			// close db connection
			try {
				if( qHelper != null && !qHelper.isClosed() ) {
					qHelper.close();
				}
			} catch (Exception se) {
				// need not be handled
			}
		}
		return model;
	}

	/**
	 * Returns page startPage_ of the groups not marked deleted, ordered by GROUP_NAME and
	 * optionally filtered by a substring match on one listed column. Page numbers start at 1 and
	 * come from CEIL(rownum/rowLength_) over the ordered inner query. With rowLength_ 10, rows 1
	 * to 10 form page 1 and rows 11 to 20 page 2, so startPage_ 2 yields rows 11 to 20.
	 */
	@Override
	public Object[] findByCondition(String condField_, String condValue_, int startPage_, int rowLength_, int totalRows_) throws CodeServiceException {

		// Preparing the query
		QueryHelper qHelper = null;
		ResultSet rs = null;

		try {
			
			qHelper = new QueryHelper(jdbcServiceElementName);

			Object[] condParams = null;
			String condColumn = null;
			// A null or empty field means no filter. Any other field is mapped through
			// GROUP_COLUMNS, so an unknown name throws before any query runs.
			if (condField_ != null && !condField_.equals("")) {
				condColumn = groupColumn(condField_);
			}
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT GROUP_CODE, GROUP_NAME, CASE WHEN GROUP_DESC IS NULL THEN '' ELSE GROUP_DESC END GROUP_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE FROM (");
			sql.append("SELECT GROUP_CODE, GROUP_NAME, CASE WHEN GROUP_DESC IS NULL THEN '' ELSE GROUP_DESC END GROUP_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE,CEIL(rownum/").append(rowLength_).append(") page FROM (");
			sql.append("SELECT GROUP_CODE, GROUP_NAME, CASE WHEN GROUP_DESC IS NULL THEN '' ELSE GROUP_DESC END GROUP_DESC, CASE WHEN CRE_USER IS NULL THEN '' ELSE CRE_USER END CRE_USER, CRE_DATE, CASE WHEN DSC_USER IS NULL THEN '' ELSE DSC_USER END DSC_USER, DSC_DATE FROM JF_COMMON_CODE_GROUP ");
			sql.append("WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ");
			if (condColumn != null) {
				// the value is bound as a parameter
				sql.append(" AND ").append(condColumn).append(" LIKE '%'||?||'%'");
				// String.valueOf turns a null value into the text "null", which is then matched as
				// a substring.
				condParams = new Object[]{String.valueOf(condValue_)};
			}
			sql.append(" ORDER BY GROUP_NAME )) WHERE page=").append(startPage_);
			
			// A zero total triggers a count with the same filter. A nonzero total skips the count
			// and is copied onto every model as given.
			if( totalRows_ == 0 ) {
				StringBuffer sql2 = new StringBuffer();
				sql2.append("SELECT COUNT(*) FROM JF_COMMON_CODE_GROUP WHERE ");
				sql2.append("(DELETE_YN='N' OR DELETE_YN IS NULL)");
				
				if (condColumn != null) {
					sql2.append(" AND ").append(condColumn).append(" LIKE '%'||?||'%'");
				}
				rs = condParams == null ? qHelper.executeQuery(sql2.toString())
						: qHelper.executeQuery(sql2.toString(), condParams);
				if (rs.next()) {
					totalRows_ = rs.getInt(1);
				}
			}

			// The parameter array is bound only when a filter was added, matching the single
			// placeholder in the SQL.
			rs = condParams == null ? qHelper.executeQuery(sql.toString())
					: qHelper.executeQuery(sql.toString(), condParams);
			if (rs==null) {
				return null;
			}

			CommonCodeGroupModel model;
			Vector vt = new Vector();
			while (rs.next()) {
				model = new CommonCodeGroupModel(rs.getString(1),
						rs.getString(2), rs.getString(3), rs.getString(4), rs
								.getString(5),rs.getString(6), rs.getString(7));
				model.setTotalRows(totalRows_);
				vt.add(model);
			}
			CommonCodeGroupModel[] arr = new CommonCodeGroupModel[vt
					.size()];
			return (CommonCodeGroupModel[]) vt.toArray(arr);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		} finally {
			// close db connection
			try {
				if( qHelper != null && !qHelper.isClosed() ) {
					qHelper.close();
				}
			} catch (Exception se) {
				// need not be handled
			}
		}
	}
}
