/*
 * Code-service failure on the repository exception hierarchy; CodeService rethrows other
 * ServiceExceptions as this type, keeping their root cause.
 */
package quarano.base.code;

import quarano.base.repository.RepositoryServiceException;

public class CodeServiceException extends RepositoryServiceException
{

    public CodeServiceException()
    {
    }


    public CodeServiceException(String msg)
    {
        super(msg);
    }


    public CodeServiceException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }


    public CodeServiceException(Throwable rootCause)
    {
        super(rootCause);
    }
}
