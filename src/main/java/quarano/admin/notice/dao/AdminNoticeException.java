/*
 * Exception that AdminNoticeDao throws for every failure, either wrapping the underlying cause or
 * carrying a message such as a rejected search field.
 */
package quarano.admin.notice.dao;

import quarano.base.dao.BaseDaoException;

/**
  AdminNoticeException.java    
  
  Exception thrown by the notice DAO
**/
public class AdminNoticeException extends BaseDaoException
{
    public AdminNoticeException()
    {
        super();
    }


    public AdminNoticeException(String msg)
    {
        super(msg);
    }


    public AdminNoticeException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }


    public AdminNoticeException(Throwable rootCause)
    {
        super(rootCause);
    }


}
