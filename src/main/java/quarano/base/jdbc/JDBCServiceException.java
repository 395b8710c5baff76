/*
 * Checked JDBC service error, with an optional message and root cause; JDBCService rethrows it
 * unchanged and wraps other ServiceExceptions in it.
 */
package quarano.base.jdbc;

import quarano.base.internal.ServiceException;

public class JDBCServiceException extends ServiceException {

    public JDBCServiceException() {
    }

    public JDBCServiceException(String msg) {
        super(msg);
    }

    public JDBCServiceException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public JDBCServiceException(Throwable rootCause) {
        super(rootCause);
    }

}
