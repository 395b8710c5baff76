/*
 * Checked exception for repository init, load and store failures, with the usual message and cause
 * constructors.
 */
package quarano.admin;

public class AdminRepositoryException extends java.lang.Exception
{
    public AdminRepositoryException()
    {
        super();
    }
    
    public AdminRepositoryException( String msg )
    {
        super( msg );
    }
    
    public AdminRepositoryException( String message, Throwable rootCause )
    {
        super( message, rootCause );
    }
    
    public AdminRepositoryException( Throwable rootCause )
    {
        super( rootCause );
    }
}
