/*
 * Subtype of JDBCServiceException with the same four constructors, so catch blocks can handle it
 * apart from other JDBC service errors.
 */
package quarano.base.jdbc;

public class UndeployedJDBCServiceException extends JDBCServiceException{
    
    public UndeployedJDBCServiceException() {
        super();
    }

    public UndeployedJDBCServiceException(String msg) {
        super(msg);
    }

    public UndeployedJDBCServiceException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public UndeployedJDBCServiceException(Throwable rootCause) {
        super(rootCause);
    }

}
