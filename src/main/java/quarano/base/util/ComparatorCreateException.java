/*
 * Runtime exception that keeps its wrapped throwable in its own field rather than the standard
 * cause chain, so the wrapped error is read through getRootCause while getCause stays null.
 */
package quarano.base.util;

/**
 * Comparator 객체 생성시 컴파렘이터가 없을 경우 발생하는 예외
 */
public class ComparatorCreateException extends RuntimeException{

    /**
     * 예외 발생의 Source Exception
     */
    private Throwable m_rootCause = null;

    public ComparatorCreateException( ) {

        super();
    }

    public ComparatorCreateException( String msg ) {

        super( msg );
    }

    public ComparatorCreateException( String msg, Throwable rootCause ) {

        super( msg );
        m_rootCause = rootCause;
    }

    public ComparatorCreateException( Throwable rootCause ) {

        // Reuses the wrapped throwable's message as this exception's message; a null rootCause
        // throws NullPointerException here.
        this( rootCause.getMessage(), rootCause );
    }

    public String getMessage( ) {

        return super.getMessage();
    }

    public Throwable getRootCause( ) {

        return m_rootCause;
    }
}
