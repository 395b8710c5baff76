/*
 * Signals admin-user data access failures; its four constructors hand an optional message and root
 * cause to BaseDaoException, so callers may catch either type.
 */
package quarano.admin.auth.user.dao;

import quarano.base.dao.BaseDaoException;

/**
 * Custom Exception for AdminUser
 */
public class AdminUserException extends BaseDaoException {
    public AdminUserException() {
        super();
    }

    public AdminUserException(String msg) {
        super(msg);
    }

    public AdminUserException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public AdminUserException(Throwable rootCause) {
        super(rootCause);
    }
}
