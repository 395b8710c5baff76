/*
 * Runs SQL statements identified by query ids. It looks up their text, parameter names and JDBC
 * service through the QueryService singleton and executes them on one lazily created QueryHelper.
 * Query overloads return a raw ResultSet, a single JDTORecord or a JDTORecordSet; the record
 * variants close the result set before returning, while callers of the ResultSet overloads must
 * close it themselves. Each execution first registers the SQL under its id with JDBCStatus if that
 * id is not yet known. All statements on one instance must belong to the same JDBC service, and
 * close() releases the helper so the next call creates a fresh one.
 */
package quarano.base.query;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.mon.JDBCStatus;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.jdbc.QueryHelper;
import quarano.base.record.JDTOException;
import quarano.base.record.JDTORecord;
import quarano.base.record.JDTORecordFactory;
import quarano.base.record.JDTORecordSet;
import quarano.base.record.JDTORecordSetImplList;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;

public class DBAssistant
{
	public static final String		RCS_ID = "$Id: DBAssistant.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";
	public static final String		RCS_REV = "$Revision: 1.2 $";
	
	private String					requestUUID = null;
	/**
	 * Passed to the QueryHelper constructor when the helper is created.
	 */
	private Object					caller = null;
	/**
	 * Single helper reused by every execution on this instance; created by
	 * getQueryHelperByServiceName or supplied through setQueryHelper, and cleared by close().
	 */
	private QueryHelper				internalHelper = null;
	/**
	 * Service the created helper is bound to; stays null when the helper came from setQueryHelper,
	 * which skips the service-name check.
	 */
	private String					connServiceName = null;
	/**
	 * Set by the LOB update methods so that a helper created afterwards starts a transaction with
	 * begin(); nothing in this class resets it.
	 */
	private boolean					toBeTransactionBegin = false;

	public DBAssistant(Object caller) {
		this.caller = caller;
	}
	
	public DBAssistant(Object caller, String requestUUID)
	{
		this.caller = caller;
		this.requestUUID = requestUUID;
	}
	
	/**
	 * Injecting a helper leaves connServiceName null, so getQueryHelperByServiceName then returns
	 * it for any service name.
	 */
	public void setQueryHelper(QueryHelper qHelper) { internalHelper = qHelper; }
	public QueryHelper getQueryHelper() { return internalHelper; }
	
	/**
	 * Runs the query for id and builds one JDTORecord named rsetName from the result set through
	 * JDTORecordFactory. A maxRows of zero or below means no row limit, and a null param becomes
	 * an empty array. SQLExceptions pass through unchanged; any other failure, such as a
	 * QueryServiceException from the SQL lookup, is wrapped in a new SQLException carrying only
	 * its text, without the original as cause.
	 */
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, Object[] param, int maxRows) throws SQLException
	{
		JDTORecord	record = null;
		ResultSet	rset = null;
		try
		{
			// Example: maxRows 0 takes the two-argument overload, which forwards -1, so the helper
			// receives -1; maxRows 50 is passed through unchanged.
			if (maxRows <= 0) {
				rset = executeQueryUsingId(id, param != null ? param : new Object[0]);
			} else {
				rset = executeQueryUsingId(id, param != null ? param : new Object[0], maxRows);
			}
			JDTORecordFactory recFactory = JDTORecordFactory.getInstance();
			record = recFactory.create(rsetName, rset);
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		catch (Exception e)
		{
			throw new SQLException("DBAssistant::executeRecordQueryUsingId : [" + e + "]");
		}
		finally
		{
			if(rset != null) {
				// The result set is closed only after the factory has built the record. Close
				// errors are ignored, so they cannot replace the returned record or an exception
				// already in flight.
				try { rset.close(); } catch (Exception e) {}
			}
		}
		return record;
	}
	
	/**
	 * Same as the variant above but executes the given sql text instead of looking it up; id still
	 * selects the JDBC service and the JDBCStatus key. Here param is passed on as given, and the
	 * query overload replaces null with an empty array.
	 */
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, String sql, Object[] param, int maxRows) throws SQLException
	{
		JDTORecord	record = null;
		ResultSet	rset = null;
		
		try
		{
			if (maxRows <= 0) {
				rset = executeQueryUsingId(id, sql, param);
			} else {
				rset = executeQueryUsingId(id, sql, param, maxRows);
			}	
			JDTORecordFactory recFactory = JDTORecordFactory.getInstance();
			record = recFactory.create(rsetName, rset);
		}
		catch (SQLException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SQLException("DBAssistant::executeRecordQueryUsingId : [" + e + "]");
		}
		finally
		{
			if(rset != null) {
				try { rset.close(); } catch (Exception e) {}
			}
		}
		return record;
	}
	
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, int maxRows) throws SQLException
	{
		return executeRecordQueryUsingId(rsetName, id, new Object[0], maxRows);
	}
	
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, String sql, int maxRows) throws SQLException
	{
		return executeRecordQueryUsingId(rsetName, id, sql, new Object[0], maxRows);
	}
	
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, Object[] param) throws SQLException
	{
		return executeRecordQueryUsingId(rsetName, id, param, -1);
	}
	
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, String sql, Object[] param) throws SQLException
	{
		return executeRecordQueryUsingId(rsetName, id, sql, param, -1);
	}
	
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id) throws SQLException
	{
		return executeRecordQueryUsingId(rsetName, id, new Object[0], -1);
	}
	
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, String sql) throws SQLException
	{
		return executeRecordQueryUsingId(rsetName, id, sql, new Object[0], -1);
	}
	
	/**
	 * Builds positional parameters from the record fields named by the query's parameter list. If
	 * the query declares none, createParam yields null, and the query path substitutes an empty
	 * array.
	 */
	public JDTORecord executeRecordQueryUsingId(String rsetName, String id, JDTORecord record) throws SQLException, JDTOException
	{
		return executeRecordQueryUsingId(rsetName, id, createParam(id, record));
	}
	
	/**
	 * Like the single-record query, but wraps the result set in a JDTORecordSetImplList. Failures
	 * are logged through LogHelper before being rethrown or wrapped.
	 */
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, Object[] param, int maxRows) throws SQLException
	{
		JDTORecordSet	recordSet = null;
		ResultSet		rset = null;
		
		try
		{
			if (maxRows <= 0) {
				rset = executeQueryUsingId(id, param != null ? param : new Object[0]);
			} else {
				rset = executeQueryUsingId(id, param != null ? param : new Object[0], maxRows);
			}	

			// A null result set is only logged; it is still handed to the JDTORecordSetImplList
			// constructor.
			if (rset == null) { LogHelper.printlnDefaultOut("[DBAssitant] executeRecordSetQueryUsingId :::: ResultSet is null!!"); }
			recordSet = new JDTORecordSetImplList(rsetName, rset);
		}
		catch (SQLException se)
		{
			LogHelper.printlnDefaultOut(se.getMessage(), se);
			throw se;
		}
		catch (Exception e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new SQLException("DBAssistant::executeRecordSetQueryUsingId : [" + e + "]");
		}
		finally
		{
			if(rset != null) {
				try { rset.close(); } catch (Exception e) {}
			}
		}
		return recordSet;
	}
	
	/**
	 * Executes the given sql text, with id choosing the service and the JDBCStatus key. Unlike the
	 * id-only variant, an SQLException is rethrown without being logged.
	 */
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, String sql, Object[] param, int maxRows) throws SQLException
	{
		JDTORecordSet	recordSet = null;
		ResultSet		rset = null;
		
		try
		{
			if (maxRows <= 0) {
				rset = executeQueryUsingId(id, sql, param != null ? param : new Object[0]);
			} else {
				rset = executeQueryUsingId(id, sql, param != null ? param : new Object[0], maxRows);
			}	
			recordSet = new JDTORecordSetImplList(rsetName, rset);
		}
		catch (SQLException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new SQLException("DBAssistant::executeRecordSetQueryUsingId : [" + e + "]");
		}
		finally
		{
			if(rset != null) {
				try { rset.close(); } catch (Exception e) {}
			}
		}
		return recordSet;
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, int maxRows) throws SQLException
	{
		return executeRecordSetQueryUsingId(rsetName, id, new Object[0], maxRows);
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, String sql, int maxRows) throws SQLException
	{
		return executeRecordSetQueryUsingId(rsetName, id, sql, new Object[0], maxRows);
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, Object[] param) throws SQLException
	{
		return executeRecordSetQueryUsingId(rsetName, id, param, -1);
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, String sql, Object[] param) throws SQLException
	{
		return executeRecordSetQueryUsingId(rsetName, id, sql, param, -1);
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id) throws SQLException
	{
		return executeRecordSetQueryUsingId(rsetName, id, new Object[0], -1);
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, String sql) throws SQLException
	{
		return executeRecordSetQueryUsingId(rsetName, id, sql, new Object[0], -1);
	}
	
	/**
	 * Record parameters are mapped by name to the query's declared parameter order through
	 * createParam.
	 */
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, JDTORecord paramRecord, int maxRows) throws SQLException, JDTOException
	{
		return executeRecordSetQueryUsingId(rsetName, id, createParam(id, paramRecord), maxRows);
	}
	
	public JDTORecordSet executeRecordSetQueryUsingId(String rsetName, String id, JDTORecord paramRecord) throws SQLException, JDTOException
	{
		return executeRecordSetQueryUsingId(rsetName, id, paramRecord, -1);
	}
	
	/**
	 * Core id-based query: looks up the SQL text for id (twice when the id is new), records it
	 * with JDBCStatus on first use, then runs it on the helper for the id's service. The returned
	 * ResultSet stays open and the caller must close it; a non-positive maxRows is passed to the
	 * helper as is.
	 */
	public ResultSet executeQueryUsingId(String id, Object[] param, int maxRows) throws SQLException, QueryServiceException
	{
		if(!JDBCStatus.getInstance().isQueryId(id))
			JDBCStatus.getInstance().setQueryId(getSQL(id), id);
		
		return getQueryHelperBySqlId(id).executeQuery(getSQL(id), param != null ? param : new Object[0], maxRows);
	}
	
	/**
	 * Executes caller-supplied sql; id only selects the JDBC service and the JDBCStatus key and is
	 * not compared with the SQL text.
	 */
	public ResultSet executeQueryUsingId(String id, String sql, Object[] param, int maxRows) throws SQLException
	{
		// Only the first SQL text seen for an id is registered here; later calls with different
		// text for the same id do not call setQueryId again.
		if(!JDBCStatus.getInstance().isQueryId(id))
			JDBCStatus.getInstance().setQueryId(sql, id);
		
		return getQueryHelperBySqlId(id).executeQuery(sql, param != null ? param : new Object[0], maxRows);
	}
	
	public ResultSet executeQueryUsingId(String id, Object[] param) throws SQLException, QueryServiceException {
		return executeQueryUsingId(id, param, -1);
	}
	
	public ResultSet executeQueryUsingId(String id, String sql, Object[] param) throws SQLException {
		return executeQueryUsingId(id, sql, param, -1);
	}
	
	public ResultSet executeQueryUsingId(String id, int maxRows) throws SQLException, QueryServiceException {
		return executeQueryUsingId(id, new Object[0], maxRows);
	}
	
	public ResultSet executeQueryUsingId(String id, String sql, int maxRows) throws SQLException {
		return executeQueryUsingId(id, sql, new Object[0], maxRows);
	}
	
	public ResultSet executeQueryUsingId(String id) throws SQLException, QueryServiceException {
		return executeQueryUsingId(id, new Object[0], -1);
	}
	
	public ResultSet executeQueryUsingId(String id, String sql) throws SQLException {
		return executeQueryUsingId(id, sql, new Object[0], -1);
	}
	
	/**
	 * A query without declared parameters makes createParam return null, which the core overload
	 * replaces with an empty array.
	 */
	public ResultSet executeQueryUsingId(String id, JDTORecord paramRecord) throws SQLException, JDTOException, QueryServiceException {
		return executeQueryUsingId(id, createParam(id, paramRecord), -1);
	}
	
	public ResultSet executeQueryUsingId(String id, JDTORecord record, int maxRows) throws SQLException, JDTOException, QueryServiceException {
		return executeQueryUsingId(id, createParam(id, record), maxRows);
	}
	
	public ResultSet executeQueryUsingId(String id, String sql, JDTORecord paramRecord) throws SQLException, JDTOException, QueryServiceException {
		return executeQueryUsingId(id, sql, createParam(id, paramRecord), -1);
	}
	
	/**
	 * Runs the update SQL looked up by id and returns the int from the helper's executeUpdate;
	 * param is passed to the helper as given.
	 */
	public int executeUpdateUsingId(String id, Object[] param) throws SQLException, QueryServiceException
	{
		if(!JDBCStatus.getInstance().isQueryId(id))
			JDBCStatus.getInstance().setQueryId(getSQL(id), id);
		
		return getQueryHelperBySqlId(id).executeUpdate(getSQL(id), param);
	}
	
	public int executeUpdateUsingId(String id) throws SQLException, QueryServiceException {
		return executeUpdateUsingId(id, new Object[0]);
	}
	
	/**
	 * Variant taking explicit sql text; a null param is replaced by an empty array before
	 * execution.
	 */
	public int executeUpdateUsingId(String id, String sql, Object[] param) throws SQLException
	{
		if(!JDBCStatus.getInstance().isQueryId(id))
			JDBCStatus.getInstance().setQueryId(sql, id);
		
		return getQueryHelperBySqlId(id).executeUpdate(sql, param != null ? param : new Object[0]);
	}
	
	public int exeucteUpdateUsingId(String id, String sql) throws SQLException
	{
		return executeUpdateUsingId(id, sql, new Object[0]);
	}
	
	/**
	 * Field values are taken from record in the order of the query's declared parameter names.
	 */
	public int executeUpdateUsingId(String id, JDTORecord record) throws SQLException, JDTOException, QueryServiceException
	{
		return executeUpdateUsingId(id, createParam(id, record));
	}
	
	/**
	 * Runs a LOB update using the statement for exeID and the select for selID, both looked up and
	 * registered first. The flag is set before the helper lookup, so a helper created by this call
	 * starts a transaction; a helper that already exists is reused without calling begin().
	 */
	public int executeUpdateLOBUsingId(String exeID, String selID, Object[] lobData) throws SQLException, QueryServiceException
	{
		toBeTransactionBegin = true;
		if(!JDBCStatus.getInstance().isQueryId(exeID))
			JDBCStatus.getInstance().setQueryId(getSQL(exeID), exeID);
		if(!JDBCStatus.getInstance().isQueryId(selID))
			JDBCStatus.getInstance().setQueryId(getSQL(selID), selID);
		
		return getQueryHelperBySqlId(exeID).executeUpdateLOB(getSQL(exeID), getSQL(selID), lobData);
	}
	
	/**
	 * Same as above, with separate positional parameters for the update and the select statements.
	 */
	public int executeUpdateLOBUsingId(String exeID, Object[] exeParams, String selID, Object[] selParams, Object[] lobData) throws SQLException, QueryServiceException
	{
		toBeTransactionBegin = true;
		if(!JDBCStatus.getInstance().isQueryId(exeID))
			JDBCStatus.getInstance().setQueryId(getSQL(exeID), exeID);
		if(!JDBCStatus.getInstance().isQueryId(selID))
			JDBCStatus.getInstance().setQueryId(getSQL(selID), selID);
		return getQueryHelperBySqlId(exeID).executeUpdateLOB(getSQL(exeID), exeParams, getSQL(selID), selParams, lobData);
	}
	
	/**
	 * Each record is converted with its own statement's parameter list, so exeParams and selParams
	 * may use different field names.
	 */
	public int executeUpdateLOBUsingId(String exeID, JDTORecord exeParams, String selID, JDTORecord selParams, Object[] lobData) throws SQLException, JDTOException, QueryServiceException
	{
		return executeUpdateLOBUsingId(exeID, createParam(exeID, exeParams), selID, createParam(selID, selParams), lobData);
	}
	
	/**
	 * Returns the shared helper, creating it for serviceName on first use. Once it exists, a
	 * request for another service name is logged at ERROR when the JDBC service context is verbose
	 * and then fails with an SQLException. The same name, or a helper injected without a name, is
	 * returned as is.
	 */
	public QueryHelper getQueryHelperByServiceName(String serviceName) throws SQLException
	{
		JDBCServiceContext jdbc_ctx = (JDBCServiceContext)(JDBCService.getInstance()).getServiceContext();
		if (internalHelper == null) {
			connServiceName = serviceName;
			try {
				// A JDBCServiceException during creation or begin() is rethrown as an SQLException
				// carrying only its message.
				internalHelper = new QueryHelper(connServiceName, caller);
				if(toBeTransactionBegin)
					internalHelper.begin();
			} catch (JDBCServiceException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			if (connServiceName != null && connServiceName.equals(serviceName) == false) {
				if (jdbc_ctx.getVerbose())
					jdbc_ctx.getLogger(serviceName).println(ServiceLogLevel.ERROR, quaraNoMessageCode.getString("QUARANO.QUERY.getQueryHelperByServiceName.001"));
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.QUERY.getQueryHelperByServiceName.001"));
			}
		}
		return internalHelper;
	}
	
	/**
	 * Resolves the JDBC service name configured for the query id and delegates to
	 * getQueryHelperByServiceName.
	 */
	public QueryHelper getQueryHelperBySqlId(String sqlId) throws SQLException
	{
		return getQueryHelperByServiceName(getServiceName(sqlId));
	}
	
	/**
	 * Maps a record to positional parameters using the ordered parameter names QueryService holds
	 * for sqlId. Example: names ["id", "name"] yield {record.getField("id"),
	 * record.getField("name")}. Returns null when the query declares no parameters; when it
	 * declares some, paramRecord must not be null.
	 */
	public static Object[] createParam(String sqlId, JDTORecord paramRecord) throws JDTOException
	{
		QueryService	qService = QueryService.getInstance();
		Object[]		param = null;

		Object[] paramNames = qService.getSQLParam(sqlId);
		if (paramNames != null && paramNames.length > 0) {
			param = new Object[paramNames.length];
			for (int i = 0; i < param.length; i++) {
				param[i] = paramRecord.getField(paramNames[i].toString());
			}
			return param;
		} else {
			return param;
		}
	}
	
	/**
	 * HashMap counterpart of the method above; a name missing from the map produces a null entry
	 * at that position.
	 */
	public static Object[] createParam(String sqlId, HashMap paramRecord) throws JDTOException
	{
		QueryService	qService = QueryService.getInstance();
		Object[]		param = null;

		Object[] paramNames = qService.getSQLParam(sqlId);
		if (paramNames != null && paramNames.length > 0) {
			param = new Object[paramNames.length];
			for (int i = 0; i < param.length; i++) {
				param[i] = paramRecord.get(paramNames[i].toString());
			}
			return param;
		} else {
			return param;
		}
	}
	
	private String getSQL(String sqlId) throws QueryServiceException {
		return QueryService.getInstance().getSQL(sqlId);
	}
	
	private String getServiceName(String sqlId) {
		return QueryService.getInstance().getJDBCServiceName(sqlId);
	}
	
	/**
	 * Closes and drops the helper so a later execution creates a new one. If closing fails, the
	 * helper stays set and the error is rethrown as a JDTOException; with no helper the call does
	 * nothing.
	 */
	public void close() throws JDTOException
	{
		if(internalHelper != null){
			try {
				internalHelper.close();
				internalHelper=null;
			} catch (Exception e) {
				throw new JDTOException("QueryHelper Close Error : [" + e.toString() +"]");
			}
		}
	}
	
	/**
	 * True when an update count is 1 or more; 0 and negative values give false.
	 */
	public boolean isVerified(int iResult)
	{
		boolean bResult = false;
		if(iResult >= 1) bResult = true; 
		return bResult;
	}
	
	/**
	 * Calls next() to test for a row, which advances the cursor, so a later next() by the caller
	 * moves to the second row.
	 */
	public boolean isVerified(ResultSet rsResult) throws SQLException
	{
		boolean bResult = false;
		if(rsResult != null && rsResult.next()) bResult = true;
		return bResult;
	}

}
