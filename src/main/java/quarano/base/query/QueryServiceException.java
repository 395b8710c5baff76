/*
 * Exception for query service failures, carrying a message, a root cause or both up to
 * ServiceException; QueryService rewraps other service exceptions into it.
 */
package quarano.base.query;

import quarano.base.internal.ServiceException;

/**
 * A service exception for an query service.
 */

public class QueryServiceException extends ServiceException {

  public QueryServiceException()
  {
    super();
  }

  public QueryServiceException(String msg)
  {
    super(msg);
  }

  public QueryServiceException(String msg, Throwable rootCause)
  {
    super(msg, rootCause);
  }

  public QueryServiceException(Throwable rootCause)
  {
    super(rootCause);
  }
}
