/*
 * Exception type the group DAO throws, carrying a message, a root cause or both through
 * BaseDaoException's constructors.
 */
package quarano.admin.auth.group.dao;

import quarano.base.dao.BaseDaoException;

public class AdminGroupException extends BaseDaoException {

    public AdminGroupException() {
      super();
    }

    public AdminGroupException(String msg) {
      super(msg);
    }

    public AdminGroupException(String msg,Throwable rootCause) {
      super(msg, rootCause);
    }

    public AdminGroupException(Throwable rootCause) {
      super(rootCause);
    }
  }
