package quarano.base.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import quarano.base.jdbc.BasePreparedStatement;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.jdbc.PreparedParameter;
import quarano.base.jdbc.PreparedParameterFactory;
import quarano.base.jdbc.QueryHelper;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.log.Logger;
import quarano.base.property.PropertyService;
import quarano.base.query.DBAssistant;
import quarano.base.query.QueryService;

/**
 * Keeps one PreparedStatement per query key in pstmtMap for reuse, and a batch counter per key in
 * batchIdx. Statements are closed by close() or removePstmt().
 */
public abstract class CommonDAO {
	public static final String RCS_ID = "$Id: ProcInstImpl.java,v 1.2 2017/08/11 10:21:04 devuser Exp $";
	protected DBAssistant dba = null;
	protected Logger log = null;
	HashMap pstmtMap = new HashMap();
	/**
	 * Caches the parameter names of each query key, taken from QueryService.
	 */
	HashMap paramMap = new HashMap();
	QueryService qService = null;
	boolean isNewDB = true;
	/**
	 * Insertion-ordered, so executeBatchAll flushes keys in the order their first batch entry
	 * arrived. Each value is the 1-based number of the next addBatch call for that key.
	 */
	LinkedHashMap batchIdx = new LinkedHashMap(); // default 1

	public CommonDAO() throws Exception {
		this(null);
	}

	/**
	 * A supplied DBAssistant is shared and is not closed by close(). With null, this DAO creates
	 * its own and closes it in dbClose.
	 */
	public CommonDAO(DBAssistant _dba) throws Exception {
		if (_dba != null) {
			this.dba = _dba;
			isNewDB = false;
		} else {
			this.dba = new DBAssistant(this);
			isNewDB = true;
		}
		qService = QueryService.getInstance();
		log = LogService.getInstance().getLogger();
	}

	/**
	 * 모든 저장된 스테이트의 배치를 실행한다. 이때 연결을 다시 맺을수도 있다.
	 */
	public void executeBatchAll() throws Exception {
		// Keys whose statement is gone are only logged. The counters are cleared afterwards, so
		// the next addBatch cycle starts again at 1.
		Iterator it = batchIdx.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(key);
			if (pstmt != null) {
				log.println(LogLevel.DEBUG, "CommonDAO.executeBatchAll=" + key
						+ "(" + batchIdx.get(key) + ")");
				executeBatch(pstmt);
			} else {
				log.println(LogLevel.DEBUG, "CommonDAO.executeBatchAll=" + key
						+ "(NOT FOUND)");
			}
		}
		batchIdx.clear();
	}

	/**
	 * 모든 저장된 스테이트의 배치를 제거한다. 이때 연결을 다시 맺을수도 있다.
	 */
	public void clearBatchAll() throws Exception {
		// Unlike executeBatchAll, this leaves the batchIdx counters as they are.
		Iterator it = batchIdx.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(key);
			if (pstmt != null) {
				pstmt.clearParameters();
				pstmt.clearBatch();
			}
		}
	}

	private int[] executeBatch(PreparedStatement pstmt) throws Exception {
		int[] result = pstmt.executeBatch();
		// Clearing after execution makes the reused statement start the next batch empty.
		pstmt.clearParameters();
		pstmt.clearBatch();
		return result;
	}

	/**
	 * 이 Qeuery Helper를 구현한다. 쿼리헬퍼는 커넥션을 얻어야 되기 때문에 무조건 틀이 다를수 있다.
	 * 
	 * @return QueryHelper
	 * @throws Exception
	 */
	public abstract QueryHelper getQueryHelper() throws Exception;

	/**
	 * 트랜잭션을 시작한다. AutoCommit(false)시킨다.
	 * 
	 * @throws SQLException
	 *             커넥션이 맺어져 있다면 발생한다.
	 */
	public void begin() throws Exception {
		getQueryHelper().begin();
	}

	/**
	 * 커밋을 시킨다.
	 * 
	 * @throws SQLException
	 *             커넥션이 맺어져 있지 않다면 발생한다.
	 */
	public void commit() throws Exception {
		// Queued batches are sent before the commit so they are part of this transaction. rollback
		// discards them instead.
		executeBatchAll();
		getQueryHelper().commit();
	}

	/**
	 * <p>
	 * 자바 Transaction 을 rollback한다.
	 * 
	 * @throws SQLException
	 *             커넥션이 맺어져 있지 않다면 발생한다.
	 */
	public void rollback() throws Exception {
		clearBatchAll();
		getQueryHelper().rollback();
	}

	/**
	 * Query를 실행한다. 첫번째 파라미터는 쿼리 아이디 두번째 파라미터는 값 리스트이다. 이값들은 해쉬의 키
	 * 값으로 구성 되어 있다. 결과는 ResultSet이다. 이 메소드는 쿼리 id를 이용하여 쿼리문을 얻고 이 쿼리문에서 파라미터
	 * 명을 추출 해 낸다. 그리고, 이 파라미터이름을 이용하여 파라미터를 구성한다. 그런다음 쿼리를 실행한다. 또한, 이실행
	 * 객체(prepareStatement)를 보관하며, 이것을 재사용한다. 또한, QueryHelper를 보관한다.
	 * ResultSet이 필요한데로 닫아 주어야 한다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param info
	 *            파라미터 정보가 들어있다.
	 * @return ResultSet
	 * @throws SQLException
	 *             쿼리를 실행하다가 발생한 예외
	 */
	public ResultSet executeRepeatQuery(String key, HashMap info)
			throws Exception {
		return executeRepeatQuery(key, info, -1);
	}

	/**
	 * Query를 실행한다. 첫번째 파라미터는 쿼리 아이디 두번째 파라미터는 값 리스트이다. 이값들은 해쉬의 키
	 * 값으로 구성 되어 있다. 결과는 ResultSet이다. 이 메소드는 쿼리 id를 이용하여 쿼리문을 얻고 이 쿼리문에서 파라미터
	 * 명을 추출 해 낸다. 그리고, 이 파라미터이름을 이용하여 파라미터를 구성한다. 그런다음 쿼리를 실행한다. 또한, 이실행
	 * 객체(prepareStatement)를 보관하며, 이것을 재사용한다. 또한, QueryHelper를 보관한다.
	 * ResultSet이 필요한데로 닫아 주어야 한다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param info
	 *            파라미터 정보가 들어있다.
	 * @param sql
	 *            쿼리문
	 * @return ResultSet
	 * @throws SQLException
	 *             쿼리를 실행하다가 발생한 예외
	 */
	public ResultSet executeRepeatQuery(String key, String sql, HashMap info)
			throws Exception {
		Object[] param = createParam(key, info);
		try {
			return executeRepeatQuery(key, sql, param, -1);
		} finally {
			param = null;
		}
	}

	/**
	 * info('key','value') 를 이용하여 쿼리 파라미터를 생성한다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param info
	 *            파라미터 정보가 들어있다.
	 * @return
	 */
	protected Object[] createParam(String key, HashMap info) {
		// Returns null when info is null or the query has no parameters. Values follow the order
		// of the parameter names, a missing key gives null, and empty strings are passed as null.
		if (info == null)
			return null;
		Object[] paramNames = (Object[]) paramMap.get(key);
		// A null name list is stored as null, so it is asked for again on every call.
		if (paramMap.get(key) == null) {
			paramNames = qService.getSQLParam(key);
			paramMap.put(key, paramNames);
		}
		if (paramNames != null && paramNames.length > 0) {
			Object[] param = new Object[paramNames.length];
			log.println(LogLevel.DEBUG, key + ":==>" + paramNames.length);
			for (int i = 0; i < param.length; i++) {
				param[i] = info.get(paramNames[i].toString());
				if (param[i] != null) {
					if (param[i] instanceof String
							&& param[i].toString().equals(""))
						param[i] = null;
					if (param[i] instanceof Character
							&& String.valueOf((Character) param[i]).toString()
									.equals(""))
						param[i] = null;
					if (param[i] instanceof char[]
							&& String.valueOf((char[]) param[i]).toString()
									.equals(""))
						param[i] = null;
				}
				log.println(LogLevel.DEBUG, "[" + paramNames[i].toString() + "] "
						+ i + ":" + param[i]);
			}
			return param;
		}
		return null;
	}

	/**
	 * Query를 실행한다. 첫번째 파라미터는 쿼리 아이디 두번째 파라미터는 값 리스트이다. 이값들은 해쉬의 키
	 * 값으로 구성 되어 있다. 결과는 ResultSet이다. 이 메소드는 쿼리 id를 이용하여 쿼리문을 얻고 이 쿼리문에서 파라미터
	 * 명을 추출 해 낸다. 그리고, 이 파라미터이름을 이용하여 파라미터를 구성한다. 그런다음 쿼리를 실행한다. 또한, 이실행
	 * 객체(prepareStatement)를 보관하며, 이것을 재사용한다. 또한, QueryHelper를 보관한다.
	 * ResultSet이 필요한데로 닫아 주어야 한다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param info
	 *            파라미터 정보가 들어있다.
	 * @param max
	 *            최대치 -1 : 무한
	 * @return ResultSet
	 * @throws SQLException
	 *             쿼리를 실행하다가 발생한 예외
	 */
	public ResultSet executeRepeatQuery(String key, HashMap info, int max)
			throws Exception {
		Object[] param = createParam(key, info);
		try {
			return executeRepeatQuery(key, param, max);
		} finally {
			param = null;
		}
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param info
	 *            쿼리파라미터
	 * @return int 영향을 받은 행수
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public int executeRepeatUpdate(String key, HashMap info) throws Exception {
		Object[] param = createParam(key, info);
		try {
			return executeRepeatUpdate(key, param);
		} finally {
			param = null;
		}
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param info
	 *            쿼리파라미터
	 * @param sql
	 *            쿼리문
	 * @return int 영향을 받은 행수
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public int executeUpdate(String key, String sql, HashMap info)
			throws Exception {
		Object[] param = createParam(key, info);
		return executeUpdate(key, sql, param);
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param id
	 *            쿼리 아이디
	 * @param sql
	 *            쿼리문
	 * @param param
	 *            파라미터 값
	 * @return int 영향을 받은 행수
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public int executeRepeatUpdate(String key, String sql, HashMap info)
			throws Exception {
		Object[] param = createParam(key, info);
		try {
			return executeRepeatUpdate(key, sql, param);
		} finally {
			param = null;
		}
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param params
	 *            쿼리 파라미터
	 * @return int 영향을 받은 행수
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public int executeRepeatUpdate(String key, Object[] params)
			throws Exception {
		return executeRepeatUpdate(key, null, params);
	}

	/**
	 * Connection 을 리턴한다.
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public Connection getConnection(String key) throws Exception {
		return dba.getQueryHelperBySqlId(key).getConnection();
	}

	/**
	 * pstmtMap에서 다시 찾는다. 없다면, connection으로부터 얻습니다.
	 * 
	 * @param key
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public PreparedStatement getStoredStatement(String key, String sql)
			throws Exception {
		// Statements are keyed only by query id. Once a key has a statement, any different sql
		// passed later for that key is ignored. With sql null, the text comes from QueryService.
		PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(key);
		if (pstmt == null) {
			if (sql == null)
				sql = qService.getSQL(key);
			Connection conn = getConnection(key);
			pstmt = conn.prepareStatement(sql);
			pstmt.clearWarnings();
			pstmtMap.put(key, pstmt);
		}

		return pstmt;

	}

	/**
	 * Query를 실행한다. 이 메소드는 쿼리 id를 이용하여 쿼리문을 얻고 이 쿼리문에서 파라미터 명을 추출 해 낸다. 그리고,
	 * 이 파라미터이름을 이용하여 파라미터를 구성한다. 그런다음 쿼리를 실행한다. 또한, 이실행 객체(prepareStatement)를
	 * 보관하며, 이것을 재사용한다. 또한, QueryHelper를 보관한다. ResultSet이 필요한데로 닫아 주어야
	 * 한다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param sql
	 *            쿼리문
	 * @param params
	 *            쿼리파라미터
	 * @return int 결과셋
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public int executeRepeatUpdate(String key, String sql, Object[] params)
			throws Exception {
		PreparedStatement pstmt = getStoredStatement(key, sql);
		String withParam = PropertyService.getInstance().getProperty(
				"quarano.properties", "quarano_query_with_param");
		// The SQL with bound values is logged only when the quarano_query_with_param property is
		// "1". The property is read on every call.
		if ("1".equals(withParam)) {
			log.println(LogLevel.DEBUG,
					QueryHelper.getQueryWithParam((sql == null ? QueryService
							.getInstance().getSQL(key) : sql), params));
		}
		PreparedParameter aPrepared = PreparedParameterFactory
				.createPreparedParameter((BasePreparedStatement) pstmt);
		// JDBC indexes are 1-based, so params[0] binds to index 1.
		for (int i = 0; params != null && i < params.length; i++) {
			aPrepared.set(i + 1, params[i]);
		}
		return pstmt.executeUpdate();
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param id
	 *            쿼리 아이디
	 * @param sql
	 *            쿼리문
	 * @param param
	 *            파라미터 값
	 * @return ResultSet 결과셋
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public ResultSet executeRepeatQuery(String key, Object[] params)
			throws Exception {
		return executeRepeatQuery(key, params, -1);
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param id
	 *            쿼리 아이디
	 * @param sql
	 *            쿼리문
	 * @param param
	 *            파라미터 값
	 * @return ResultSet 결과셋
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public ResultSet executeRepeatQuery(String key, Object[] params, int max)
			throws Exception {
		return executeRepeatQuery(key, null, params, max);
	}

	/**
	 * 파라미터를 이용하여 문장을 실행한다. 이때 파라미터는 배열에 저장된 값이다.
	 * 
	 * @param id
	 *            쿼리 아이디
	 * @param sql
	 *            쿼리문
	 * @param param
	 *            파라미터 값
	 * @return ResultSet 결과셋
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public ResultSet executeRepeatQuery(String key, String sql,
			Object[] params, int max) throws Exception {
		PreparedStatement pstmt = getStoredStatement(key, sql);
		PreparedParameter aPrepared = PreparedParameterFactory
				.createPreparedParameter((BasePreparedStatement) pstmt);

		String withParam = PropertyService.getInstance().getProperty(
				"quarano.properties", "quarano_query_with_param");
		if ("1".equals(withParam)) {
			log.println(LogLevel.DEBUG,
					QueryHelper.getQueryWithParam((sql == null ? QueryService
							.getInstance().getSQL(key) : sql), params));
		}

		for (int i = 0; params != null && i < params.length; i++) {
			aPrepared.set(i + 1, params[i]);
		}
		// The row limit is set on every call. A max of 0 or less means no limit.
		if (max > 0) {
			pstmt.setMaxRows(max);
		} else {
			pstmt.setMaxRows(0);
		}
		// The caller must close this ResultSet. The statement stays open in pstmtMap.
		return pstmt.executeQuery();
	}

	/**
	 * 파라미터를 이용하여 배치문장을 실행한다. 이때, 배치를 이미 시작 하여야 한다. ResultSet이 필요한데로 닫아 주어야
	 * 한다.
	 * 
	 * @param key
	 *            쿼리아이디
	 * @param params
	 *            쿼리 파라미터
	 * @return int 변경된 행수의 배열
	 * @throws SQLException
	 *             실행중 발생된 예외
	 */
	public int[] executeBatch(String key) throws Exception {
		// Returns null when no statement was ever prepared for the key. The key's batch counter is
		// not reset.
		PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(key);
		if (pstmt != null) {
			return executeBatch(pstmt);
		}
		return null;
	}

	/**
	 * 등록할,수정할 SQL문을 하나하나 문장으로 실행시키는 것이 아니라 batch에 add시켜놓고 count가 넘었을경우에
	 * 한꺼번에 DB에 반영하게 된다.
	 * 
	 * @param id
	 * @param params
	 * @param count
	 * @throws Exception
	 */
	public void addBatch(String key, HashMap info, int count) throws Exception {
		addBatch(key, qService.getSQL(key), info, count);
	}

	/**
	 * 등록할,수정할 SQL문을 하나하나 문장으로 실행시키는 것이 아니라 batch에 add시켜놓고 count가 넘었을경우에
	 * 한꺼번에 DB에 반영하게 된다.
	 * 
	 * @param id
	 * @param sql
	 * @param params
	 * @param count
	 * @throws Exception
	 */
	public void addBatch(String key, String sql, HashMap info, int count)
			throws Exception {
		Object[] param = createParam(key, info);
		addBatch(key, sql, param, count);
		param = null;
	}

	/**
	 * 등록할,수정할 SQL문을 하나하나 문장으로 실행시키는 것이 아니라 batch에 add시켜놓고 count가 넘었을경우에
	 * 한꺼번에 DB에 반영하게 된다.
	 * 
	 * @param id
	 * @param params
	 * @param count
	 * @throws Exception
	 */
	public void addBatch(String id, Object[] params, int count)
			throws Exception {
		addBatch(id, qService.getSQL(id), params, count);
	}

	/**
	 * 등록할,수정할 SQL문을 하나하나 문장으로 실행시키는 것이 아니라 batch에 add시켜놓고 count가 넘었을경우에
	 * 한꺼번에 DB에 반영하게 된다.
	 * 
	 * @param id
	 * @param sql
	 * @param params
	 * @param count
	 * @throws Exception
	 */
	public void addBatch(String key, String sql, Object[] params, int count)
			throws Exception {
		PreparedStatement pstmt = getStoredStatement(key, sql);
		// Clearing first means a shorter params array cannot leave values from the previous row
		// bound.
		pstmt.clearParameters();
		PreparedParameter aPrepared = PreparedParameterFactory
				.createPreparedParameter((BasePreparedStatement) pstmt);
		for (int i = 0; params != null && i < params.length; i++) {
			log.println(LogLevel.DEBUG, (i + 1) + "th param value=" + params[i]);
			if (pstmt == null) {
				log.println(LogLevel.DEBUG, "pstmt is null");
			}
			if (params[i] == null) {
				log.println(LogLevel.DEBUG, "param[i] is null");
			}
			aPrepared.set(i + 1, params[i]);
		}
		pstmt.addBatch();
		// Example with count 3: calls 1 and 2 only queue, call 3 sends all three, and call 6 sends
		// the next three. Leftover rows are sent by executeBatchAll or commit. A count of 0 throws
		// ArithmeticException.
		BigDecimal temp = (BigDecimal) batchIdx.get(key);
		if (temp == null)
			temp = new BigDecimal("1");
		long currentCount = temp.longValue(); // 1부터 시작함
		if (currentCount % count == 0) {
			log.println(LogLevel.DEBUG, "CommonDAO.addBatch.executeBath=" + key
					+ "(" + currentCount + ")");
			executeBatch(pstmt);
		}
		// 다음 카운트
		batchIdx.put(key, new BigDecimal("" + (currentCount + 1)));

	}

	protected void finalize() {
		close();
	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id) throws Exception {
		return executeQuery(id, (HashMap) null);
	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id, HashMap hash)
			throws Exception {
		int pageSize = -1;
		int startPos = 0;
		try {
			// Example: PAGE_NUM "3" and FETCH_SIZE "20" give startPos 40. If either value is
			// missing or not numeric, or hash is null, the defaults 0 and -1 remain.
			int pageNum = Integer.parseInt((String) hash.get("PAGE_NUM"));
			pageSize = Integer.parseInt((String) hash.get("FETCH_SIZE"));
			startPos = (pageNum - 1) * pageSize;
		} catch (Exception e) {
		}
		return executeQuery(id, hash, startPos, pageSize);
	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id, String sql, HashMap hash)
			throws Exception {
		int pageSize = -1;
		int startPos = 0;
		try {
			// FETCH_SIZE is read first here, so a bad PAGE_NUM keeps the page size with startPos
			// 0.
			pageSize = Integer.parseInt((String) hash.get("FETCH_SIZE"));
			int pageNum = Integer.parseInt((String) hash.get("PAGE_NUM"));
			startPos = (pageNum - 1) * pageSize;
		} catch (Exception e) {
		}
		return executeQuery(id, sql, hash, startPos, pageSize);
	}

	/**
	 * 사용자로 부터만 메소드 open SQL문이 너무 길기 때문에 PreparedStatement 내부에서만 사용할수 있도록
	 * 한다.
	 * 
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id, HashMap hash, int startPos,
			int limitRow) throws Exception {
		Object[] param = createParam(id, hash);

		return executeQuery(id, null, param, startPos, limitRow);
	}

	/**
	 * 사용자로 부터만 open 메소드 SQL문이 너무 길기 때문에 PreparedStatement 내부에서만 사용할수 있도록
	 * 한다.
	 * 
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id, String sql, Object[] params,
			int startPos, int limitRow) throws Exception {
		ResultSet rs = null;
		try {
			log.println(LogLevel.DEBUG, "[QUERY_KEY]=" + id);
			if (sql == null) {
				// Rows up to startPos + limitRow are requested so the page is covered. Example: 40
				// + 20 asks for at most 60 rows.
				rs = dba.executeQueryUsingId(id, params, startPos + limitRow);
			} else {
				rs = dba.executeQueryUsingId(id, sql, params, startPos
						+ limitRow);
			}
			rs.clearWarnings(); // 에러를 초기화 시킨다.
			// A startPos of -1, used by the overloads without paging, builds a CacheResultSet with
			// no page window.
			if (startPos == -1)
				return new CacheResultSet(rs);
			else
				return new CacheResultSet(rs, startPos, limitRow);
		} finally {
			// The underlying ResultSet is closed on every path, including after the CacheResultSet
			// has been built.
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String key, String sql, HashMap info,
			int startPos, int limitRow) throws Exception {
		Object[] param = createParam(key, info);
		return executeQuery(key, sql, param, startPos, limitRow);
	}

	public int executeUpdate(String id, String sql, Object[] params)
			throws Exception {
		log.println(LogLevel.DEBUG, "[QUERY_KEY]=" + id);
		int result = 0;
		if (sql == null) {
			if (params != null) {
				result = dba.executeUpdateUsingId(id, params);
			} else {
				result = dba.executeUpdateUsingId(id);
			}
		} else {
			if (params != null) {
				result = dba.executeUpdateUsingId(id, sql, params);
			} else {
				// With explicit sql but no params, an empty array is passed rather than null.
				result = dba.executeUpdateUsingId(id, sql, new Object[0]);
			}
		}
		return result;
	}

	public int executeUpdate(String id, HashMap hash) throws Exception {
		Object[] param = createParam(id, hash);
		return executeUpdate(id, null, param);
	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public int executeUpdate(String id, Object[] params) throws Exception {
		return executeUpdate(id, null, params);
	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id, Object[] params)
			throws Exception {
		return executeQuery(id, null, params, -1, 0);
	}

	public DBAssistant getDBAssistant() {
		return dba;
	}

	/**
	 * params 와 쿼리 키를 보고 쿼리를 실행시킨다.
	 * 
	 * @param id
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public CacheResultSet executeQuery(String id, String sql, Object[] params)
			throws Exception {
		return executeQuery(id, sql, params, -1, 0);
	}

	/**
	 * 커넥션에 매치한다. id로 쿼리문을 찾는다.
	 */
	public CacheResultSet executeQuery(String id, String sql, Object[] params,
			HashMap inHash) throws Exception {
		int pageSize = -1;
		int startPos = 0;
		try {
			int pageNum = Integer.parseInt((String) inHash.get("PAGE_NUM"));
			pageSize = Integer.parseInt((String) inHash.get("FETCH_SIZE"));
			startPos = (pageNum - 1) * pageSize;
		} catch (Exception e) {
		}
		return executeQuery(id, sql, params, startPos, pageSize);
	}

	/**
	 * 이름을 지닌 이실행 문장을 리스트로 부터 삭제한다.
	 */
	public void removePstmt(String name) {
		// The statement is dropped from the maps and closed.
		PreparedStatement pstmt = (PreparedStatement) pstmtMap.remove(name);
		try {
			if (pstmt != null)
				pstmt.close();
		} catch (Exception e) {
		}
		batchIdx.remove(name);
	}

	public void close() {
		try {
			Iterator it = pstmtMap.keySet().iterator();
			while (it.hasNext()) {
				try {
					String key = (String) it.next();
					PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(key);
					// Each close has its own try, so one failure does not stop the others.
					pstmt.close();
				} catch (Exception e) {
				}
			}
			// After this, any statement or batch call throws NullPointerException, and a second
			// close does nothing visible.
			pstmtMap = null;
			batchIdx = null;
			dbClose();
		} catch (Exception e) {
		}
	}

	/**
	 * dba를 커넥션을 닫고 DBAssist 를 닫는다. 외부에서 매치된 DBAssist가 아니면 닫지 않는다.
	 */
	protected void dbClose() throws Exception {
		if (isNewDB) {
			if (dba != null)
				dba.close();
		}
	}
}
