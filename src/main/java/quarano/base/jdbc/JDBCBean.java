/*
 * Holds one connection for a caller, either fetched through JDBCService by name or handed in, and
 * tracks how long it stays open. Connecting fails while an open connection is held, and close
 * releases the connection and stamps the close time. begin, end, commit and rollback act on the
 * held connection, so connect or setConnection must come first.
 */
package quarano.base.jdbc;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

public class JDBCBean implements Serializable {
  /**
   * Transient, so a deserialized bean holds no connection and counts as closed, which lets connect
   * run again.
   */
  private transient Connection m_conn = null;
  private long m_nConnectTime = 0L;
  private long m_nCloseTime = 0L;

  public long getConnectTime() {
    // Connected at 1000 and closed at 4000 gives 3000; still open gives now minus 1000; never
    // connected gives 0.
    return (m_nConnectTime > 0)?((m_nCloseTime > 0) ? m_nCloseTime : System.currentTimeMillis()) - m_nConnectTime : 0L;
  }

  public Connection getConnection() {
    return m_conn;
  }

  public void setConnection(Connection conn) throws SQLException {
    if(m_conn == null || m_conn.isClosed()){
      m_conn = conn ;
      m_nConnectTime = System.currentTimeMillis();
      m_nCloseTime   = 0L;
    }else{
      throw new BaseSQLException("Already connected.");
    }
  }

  public void connect(String connName) throws JDBCServiceException {
    try {
      if(m_conn == null || m_conn.isClosed()){
        // The bean itself is passed as the caller.
        m_conn = JDBCService.getInstance().getBaseConnection(connName, this);
        m_nConnectTime = System.currentTimeMillis();
        m_nCloseTime   = 0L;
      }else{
        throw new JDBCServiceException(new StringBuffer("Already connected [").append(connName).append("]").toString());
      }
    } catch(SQLException e) {
      throw new JDBCServiceException(e);
    }
  }

  public void connect() throws JDBCServiceException {
    connect(JDBCService.getInstance().getDefaultElement());
  }

  public boolean isClosed() throws SQLException {
    return ((m_conn == null || m_conn.isClosed()) ? true : false);
  }

  public void close() throws SQLException {
    if(m_conn != null && !this.isClosed()){
      m_conn.close();
      m_conn = null;
      m_nCloseTime = System.currentTimeMillis();
    }
  }

  public void begin() throws SQLException {
    m_conn.setAutoCommit(false);
  }

  /**
   * Under JDBC rules, turning auto-commit back on commits any pending transaction.
   */
  public void end() throws SQLException {
    if(!m_conn.getAutoCommit()){
      m_conn.setAutoCommit(true);
    }
  }

  public void commit() throws SQLException {
    m_conn.commit();
  }

  public void rollback() throws SQLException {
    m_conn.rollback();
  }

}
