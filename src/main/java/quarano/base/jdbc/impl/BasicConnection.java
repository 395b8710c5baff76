package quarano.base.jdbc.impl;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import quarano.base.jdbc.BaseConnection;
import quarano.base.jdbc.JDBCService;

/**
 * Wraps a driver connection so that every statement it creates comes back as a Basic*Statement
 * tied to this wrapper and tagged with a caller. The connection name, handler class name and
 * caller are held only in this object and are never passed to the driver.
 */
public class BasicConnection implements BaseConnection {
	protected Connection m_conn    = null;			/* connection instance */
	private String       m_strConnName    = null;	/* the name of a connection (same as a service name) */
	private String       m_strConnHandler = null;	/* a class name of a connection handler. */
	private String       m_strCaller      = null;
	private boolean      m_autoCommit     = true;	/* auto-commit flag */
	private boolean      m_isMonitoring   = false;	/* monitoring flag */
	
	/**
	 * conn may be null. close() and isClosed() tolerate that, but every other delegating call
	 * dereferences m_conn and would throw NullPointerException.
	 */
	public BasicConnection(Connection conn) {
		// A BasicConnection argument is unwrapped to its driver connection so wrappers never nest.
		// Only m_conn is taken from it. Its name, handler and caller are not copied, so set them
		// again on the new wrapper.
		m_conn = (conn instanceof BasicConnection) ? ((BasicConnection)conn).m_conn : conn;
	}
	
	/**
	 * return a connection name.
	 */
	public String getConnectionName() {
		return m_strConnName;
	}
	/**
	 * set a connection name.
	 * @param connName a connection name.
	 */
	public void setConnectionName(String connName) {
		m_strConnName = connName;
		// The monitoring flag is looked up only when the name is set. A later change to the
		// service's monitor setting is not seen until setConnectionName is called again.
		m_isMonitoring = JDBCService.getInstance().isMonitor(m_strConnName);
	}
	/**
	 * return a connection handler name (class name).
	 */
	public String getConnectionHandler() {
		return m_strConnHandler;
	}
	/**
	 * set a connection handler name (class name).
	 * @param connHandler a connection handler name (class name).
	 */
	public void setConnectionHandler(String connHandler) {
		m_strConnHandler = connHandler;
	}
	/**
	 * return a caller information.
	 */
	public String getCaller() {
		return m_strCaller;
	}
	/**
	 * set a caller information.
	 * @param caller a caller information.
	 */
	public void setCaller(String caller) {
		m_strCaller = caller;
	}
	/**
	 * Statement 인스턴스를 생성한다.<br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY이고 
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param caller 식별 정보(ex. 'IP address')
	 * @return DB작업을 수행할 수 있는 Statement Instance
	 */
	public Statement createStatement(String caller) throws SQLException {
		BasicStatement stmt = new BasicStatement(this, m_conn.createStatement());
		// A null caller falls back to this connection's caller, which is itself null until
		// setCaller is called. The same fallback is repeated in every create/prepare overload
		// below.
		stmt.setCaller((caller == null) ? getCaller() : caller);
		return stmt;
	}
	/**
	 * Statement 인스턴스를 생성한다.<br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY이고 
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param caller 식별 정보(ex. 'IP address')
	 * @param uuid Statement를 생성한 connection 을 구별 Statement 식별자
	 * @return DB작업을 수행할 수 있는 Statement Instance
	 */
	public Statement createStatement(String caller, String uuid) throws SQLException {
		// The uuid goes to the statement wrapper only. The driver statement is created exactly as
		// in the overload without a uuid.
		BasicStatement stmt = new BasicStatement(this, m_conn.createStatement(), uuid);
		stmt.setCaller((caller == null) ? getCaller() : caller);
		return stmt;
	}
	/**
	 * Statement 인스턴스를 생성한다.
	 * @param resultSetType resultset type
	 * @param resultSetConcurrency concurrency
	 * @param caller 식별 정보(ex. 'IP address')
	 * @return DB작업을 수행할 수 있는 Statement Instance
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, String caller) throws SQLException {
		BasicStatement stmt = new BasicStatement(this, m_conn.createStatement(resultSetType, resultSetConcurrency));
		stmt.setCaller((caller == null) ? getCaller() : caller);
		return stmt;
	}
	/**
	 * Statement 인스턴스를 생성한다.
	 * @param resultSetType resultset type
	 * @param resultSetConcurrency concurrency
	 * @param caller 식별 정보(ex. 'IP address')
	 * @param uuid Statement를 생성한 connection 을 구별 Statement 식별자
	 * @return DB작업을 수행할 수 있는 Statement Instance
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, String caller, String uuid) throws SQLException {
		BasicStatement stmt = new BasicStatement(this, m_conn.createStatement(resultSetType, resultSetConcurrency), uuid);
		stmt.setCaller((caller == null) ? getCaller() : caller);
		return stmt;
	}
	/**
	 * 서버에 이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param sql procedure call formaat 1.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>") or<br>  
	 * 2.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>")
	 * @param caller 식별 정보(ex. 'IP address')
	 * @return 	이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스  
	 */
	public CallableStatement prepareCall(String sql, String caller) throws SQLException {
		// The SQL text goes to the wrapper as well as to the driver, so the wrapper holds the
		// statement text. createStatement has no SQL at creation time and passes none.
		BasicCallableStatement cstmt = new BasicCallableStatement(this, m_conn.prepareCall(sql), sql);
		cstmt.setCaller((caller == null) ? getCaller() : caller);
		return cstmt;
	}
	/**
	 * 서버에 이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param sql procedure call formaat 1.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>") or<br>  
	 * 2.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>")
	 * @param caller 식별 정보(ex. 'IP address')
	 * @param uuid 서버에 이미 정의된 프로시져를 수행할 CallableStatement를 생성한 
	 * connectio 을 구별할 수 있는 식별자
	 * @return 	이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스  
	 */
	public CallableStatement prepareCall(String sql, String caller, String uuid) throws SQLException {
		BasicCallableStatement cstmt = new BasicCallableStatement(this, m_conn.prepareCall(sql), sql, uuid);
		cstmt.setCaller((caller == null) ? getCaller() : caller);
		return cstmt;
	}
	/**
	 * 서버에 이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스를 생성한다.
	 * @param sql procedure call formaat 1.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>") or<br>  
	 * 2.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>")
	 * @param resultSetType resultset type 
	 * @param resultSetConcurrency concurrency
	 * @param caller 식별 정보(ex. 'IP address')
	 * @return 	이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스  
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, String caller) throws SQLException {
		BasicCallableStatement cstmt = new BasicCallableStatement(this, m_conn.prepareCall(sql, resultSetType, resultSetConcurrency), sql);
		cstmt.setCaller((caller == null) ? getCaller() : caller);
		return cstmt;
	}
	/**
	 * 서버에 이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스를 생성한다.
	 * @param sql procedure call formaat 1.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>") or<br>  
	 * 2.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>")
	 * @param resultSetType resultset type 
	 * @param resultSetConcurrency concurrency
	 * @param caller 식별 정보(ex. 'IP address')
	 * @param uuid 서버에 이미 정의된 프로시져를 수행할 CallableStatement를 생성한 
	 * connectio 을 구별할 수 있는 식별자
	 * @return 	이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스  
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, String caller, String uuid) throws SQLException {
		BasicCallableStatement cstmt = new BasicCallableStatement(this, m_conn.prepareCall(sql, resultSetType, resultSetConcurrency), sql, uuid);
		cstmt.setCaller((caller == null) ? getCaller() : caller);
		return cstmt;
	}
	/**
	 * pre-compiled 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param sql 질의어
	 * @param caller 식별 정보(ex. 'IP address')
	 * @return	pre-compiled 인스턴스	  
	 */
	public PreparedStatement prepareStatement(String sql, String caller) throws SQLException {
		BasicPreparedStatement pstmt = new BasicPreparedStatement(this, m_conn.prepareStatement(sql), sql);
		pstmt.setCaller((caller == null) ? getCaller() : caller);
		return pstmt;
	}
	/**
	 * pre-compiled 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param sql 질의어
	 * @param caller 식별 정보(ex. 'IP address')
	 * @param uuid pre-compiled 인스턴스를 생성한 connectio 을 구별할 수 있는 식별자
	 * @return	pre-compiled 인스턴스	  
	 */
	public PreparedStatement prepareStatement(String sql, String caller, String uuid) throws SQLException {
		BasicPreparedStatement pstmt = new BasicPreparedStatement(this, m_conn.prepareStatement(sql), sql, uuid);
		pstmt.setCaller((caller == null) ? getCaller() : caller);
		return pstmt;
	}
	
	/**
	 * pre-compiled 인스턴스를 생성한다.
	 * @param sql 질의어
	 * @param resultSetType resultset type 
	 * @param resultSetConcurrency concurrency
	 * @param caller 식별 정보(ex. 'IP address')
	 * @return	pre-compiled 인스턴스	  
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, String caller) throws SQLException {
		BasicPreparedStatement pstmt = new BasicPreparedStatement(this, m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
		pstmt.setCaller((caller == null) ? getCaller() : caller);
		return pstmt;
	}
	/**
	 * pre-compiled 인스턴스를 생성한다.
	 * @param sql 질의어
	 * @param resultSetType resultset type 
	 * @param resultSetConcurrency concurrency
	 * @param caller 식별 정보(ex. 'IP address')
	 * @param uuid pre-compiled 인스턴스를 생성한 connectio 을 구별할 수 있는 식별자
	 * @return	pre-compiled 인스턴스	  
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, String caller, String uuid) throws SQLException {
		BasicPreparedStatement pstmt = new BasicPreparedStatement(this, m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql, uuid);
		pstmt.setCaller((caller == null) ? getCaller() : caller);
		return pstmt;
	}
	
	public void clearWarnings() throws SQLException {
		m_conn.clearWarnings();
	}
	
	public void close() throws SQLException {
		// Calling close() on an already closed or null connection is a no-op, so it can be called
		// more than once.
		if (m_conn != null && !m_conn.isClosed()) {
			m_conn.close();
		}
	}
	
	public void commit() throws SQLException {
		m_conn.commit();
	}
	
	/**
	 * Statement 인스턴스를 생성한다.<br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY이고 
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @return DB작업을 수행할 수 있는 Statement Instance
	 */
	public Statement createStatement() throws SQLException {
		// Passing null means the statement takes this connection's caller.
		return createStatement(null);
	}
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// Passing null means the statement takes this connection's caller.
		return createStatement(resultSetType, resultSetConcurrency, null);
	}
	
	public boolean getAutoCommit() throws SQLException {
		return m_conn.getAutoCommit();
	}
	public String getCatalog() throws SQLException {
		return m_conn.getCatalog();
	}
	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		return m_conn.getMetaData();
	}
	public int getTransactionIsolation() throws SQLException {
		return m_conn.getTransactionIsolation();
	}
	
	public Map getTypeMap() throws SQLException {
		return m_conn.getTypeMap();
	}
	public SQLWarning getWarnings() throws SQLException {
		return m_conn.getWarnings();
	}
	public boolean isClosed() throws SQLException {
		// Returns false when there is no driver connection, so false does not by itself mean the
		// connection is usable.
		if(m_conn != null && m_conn.isClosed()) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isReadOnly() throws SQLException {
		return m_conn.isReadOnly();
	}
	public String nativeSQL(String sql) throws SQLException {
		return m_conn.nativeSQL(sql);
	}
	/**
	 * 서버에 이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.<br>
	 * @param sql procedure call formaat 1.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>") or<br>  
	 * 2.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>")
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		// Passing null means the statement takes this connection's caller.
		return prepareCall(sql, null);
	}
	/**
	 * 서버에 이미 정의된 프로시져를 수행할 수 있는 CallableStatement 인스턴스를 생성한다.<br><br>
	 * @param sql procedure call formaat 1.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>") or<br>  
	 * 2.([{ "?" = ] call <procedure-name>[(<arg1>,<arg2>, ...)]} | "<procedure-name>")
	 * @param resultSetType resultset type 
	 * @param resultSetConcurrency concurrency
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		// Passing null means the statement takes this connection's caller.
		return prepareCall(sql, resultSetType, resultSetConcurrency, null);
	}
	/**
	 * pre-compiled 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param sql 질의어
	 * @return	pre-compiled 인스턴스	  
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Passing null means the statement takes this connection's caller.
		return prepareStatement(sql, (String) null);
	}
	/**
	 * pre-compiled 인스턴스를 생성한다.<br><br>
	 * 생성되는 Statement 인스턴스는 ResultSetType은 TYPE_FORWARD_ONLY 이고 <br>
	 * ResultSetConcurrency는 CONCUR_READ_ONLY이다.
	 * @param sql 질의어
	 * @param resultSetType resultset type 
	 * @param resultSetConcurrency concurrency
	 * @return	pre-compiled 인스턴스	  
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		// Passing null means the statement takes this connection's caller.
		return prepareStatement(sql, resultSetType, resultSetConcurrency, null);
	}
	
	public void rollback() throws SQLException {
		m_conn.rollback();
	}
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Goes straight to the driver. m_autoCommit is not updated here, and getAutoCommit reads
		// the driver's value.
		m_conn.setAutoCommit(autoCommit);
	}
	public void setCatalog(String catalog) throws SQLException {
		m_conn.setCatalog(catalog);
	}
	public void setReadOnly(boolean readOnly) throws SQLException {
		m_conn.setReadOnly(readOnly);
	}
	public void setTransactionIsolation(int level) throws SQLException {
		m_conn.setTransactionIsolation(level);
	}
	public void setTypeMap(Map mp) throws SQLException {
		m_conn.setTypeMap(mp);
	}

	/* not supported: the methods below return null, false or 0 and do nothing else */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return null;
	}
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		return null;
	}
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return null;
	}
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return null;
	}
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return null;
	}
	public Savepoint setSavepoint() throws SQLException {
		return null;
	}
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		
	}

	public int getHoldability() throws SQLException {
		return 0;
	}
	public void rollback(Savepoint savepoint) throws SQLException {
				
	}
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return null;
	}
	public Savepoint setSavepoint(String name) throws SQLException {
		return null;
	}
	public void setHoldability(int holdability) throws SQLException {
		
	}
	public Clob createClob() throws SQLException {
		return null;
	}
	public Blob createBlob() throws SQLException {
		return null;
	}
	public boolean isValid(int timeout) throws SQLException {
		return false;
	}
	public String getClientInfo(String name) throws SQLException {
		return null;
	}
	public Properties getClientInfo() throws SQLException {
		return null;
	}
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return null;
	}
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return null;
	}
	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}
	public NClob createNClob() throws SQLException {
		return null;
	}
	public SQLXML createSQLXML() throws SQLException {
		return null;
	}
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
	
	}
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
	
	}
	public Object unwrap(Class iface) throws SQLException {
		return null;
	}
	public void abort(Executor executor) throws SQLException {
	
	}
	public int getNetworkTimeout() throws SQLException {
		return 0;
	}
	public String getSchema() throws SQLException {
		return null;
	}
	
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
	
	}
	public void setSchema(String schema) throws SQLException {
	
	}
}
