/*
 * Wraps menu data-access failures in the base DAO exception type, offering the four usual message
 * and root-cause constructor forms.
 */
package quarano.admin.menu.dao;

import quarano.base.dao.BaseDaoException;

public class AdminMenuDaoException extends BaseDaoException {

	public AdminMenuDaoException() {
		super();
	}

	public AdminMenuDaoException(String msg) {
		super(msg);
	}

	public AdminMenuDaoException(String msg, Throwable rootCause)  {
		super(msg,rootCause);
	}

	public AdminMenuDaoException(Throwable rootCause)  {
		super(rootCause);
	}
}
