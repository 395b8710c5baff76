/*
 * An SQLException that also keeps the Throwable it was built from, so callers can reach the
 * original failure through getRootCause.
 */
package quarano.base.jdbc;

import java.sql.SQLException;

public class BaseSQLException extends SQLException {
  //SQLException과는 달리 추가적으로 원본 Exception을 hold할 수 있다.
  private Throwable m_rootCause = null;

  public BaseSQLException() {
    super();
  }

  public BaseSQLException(String reason) {
    super(reason);
  }

  public BaseSQLException(String reason, String sqlState) {
    super(reason, sqlState);
  }

  public BaseSQLException(String reason, String sqlState, int vendorCode) {
    super(reason, sqlState, vendorCode);
  }

  /**
   * With a non-null root cause, its message replaces reason. SQL state and error code are copied
   * only from an SQLException cause; otherwise they stay null and 0, so a wrapped IOException
   * gives state null and code 0.
   */
  public BaseSQLException(String reason, Throwable rootCause) {
    super((rootCause==null)?reason:rootCause.getMessage()
      , (rootCause!=null&&rootCause instanceof SQLException)?(((SQLException)rootCause).getSQLState()):null
      , (rootCause!=null&&rootCause instanceof SQLException)?(((SQLException)rootCause).getErrorCode()):0);
    m_rootCause = rootCause;
  }

  /**
   * rootCause must not be null, since its getMessage is called before anything else.
   */
  public BaseSQLException(Throwable rootCause) {
    super(rootCause.getMessage()
      , (rootCause instanceof SQLException)?(((SQLException)rootCause).getSQLState()):null
      , (rootCause instanceof SQLException)?(((SQLException)rootCause).getErrorCode()):0 );
    m_rootCause = rootCause;
  }

  public String getMessage(){
    return super.getMessage();
  }

  public int getErrorCode(){
    return super.getErrorCode();
  }
  //근본원인을 표시하는 Throwable을 되돌려준다.
  public Throwable getRootCause(){
    return m_rootCause;
  }

}
