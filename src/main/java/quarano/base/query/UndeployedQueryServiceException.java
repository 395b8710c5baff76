/*
 * Subtype of QueryServiceException declared by repository lookups, so any handler catching
 * QueryServiceException also catches it.
 */
package quarano.base.query;

public class UndeployedQueryServiceException extends QueryServiceException {

  public UndeployedQueryServiceException()
  {
    super();
  }

  public UndeployedQueryServiceException(String msg)
  {
    super(msg);
  }

  public UndeployedQueryServiceException(String msg, Throwable rootCause)
  {
    super(msg, rootCause);
  }

  public UndeployedQueryServiceException(Throwable rootCause)
  {
    super(rootCause);
  }
}
