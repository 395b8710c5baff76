/*
 * Code-service failure for a repository that has not been deployed, thrown by CodeServiceContext's
 * string-array repository lookups.
 */
package quarano.base.code;

public class UndeployedCodeServiceException extends CodeServiceException
{
    public UndeployedCodeServiceException()
    {
    }


    public UndeployedCodeServiceException(String msg)
    {
        super(msg);
    }


    public UndeployedCodeServiceException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }


    public UndeployedCodeServiceException(Throwable rootCause)
    {
        super(rootCause);
    }
}
