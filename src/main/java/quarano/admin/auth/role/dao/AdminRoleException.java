/*
 * Exception raised for role data-access failures. It extends BaseDaoException, and each of its
 * four constructors passes its message and cause straight to the superclass.
 */
package quarano.admin.auth.role.dao;

import quarano.base.dao.BaseDaoException;

public class AdminRoleException extends BaseDaoException
{
    public AdminRoleException()
    {
        super();
    }
    public AdminRoleException(String msg)
    {
        super(msg);
    }
    public AdminRoleException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }
    public AdminRoleException(Throwable rootCause)
    {
        super(rootCause);
    }

}
