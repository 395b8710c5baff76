/*
 * Runtime exception for failures creating a node filter; the optional underlying exception is kept
 * in its own field, which getRootCause returns, not the standard cause chain.
 */
package quarano.base.xml;

/**
 * Define generic <code>NodeFilter</code> creating runtime error.
 */

public class NodeFilterCreateException extends RuntimeException
{
	private Throwable m_rootCause = null;

	public NodeFilterCreateException ()
	{
		super ();
	}

	public NodeFilterCreateException (String msg)
	{
		super (msg);
	}

	public NodeFilterCreateException (String msg, Throwable rootCause)
	{
		super (msg);
		m_rootCause = rootCause;
	}

	public NodeFilterCreateException (Throwable rootCause)
	{
		// Copies the cause's message, so a null rootCause throws NullPointerException here.
		this (rootCause.getMessage(), rootCause);
	}

	public String getMessage ()
	{
		return super.getMessage ();
	}

	public Throwable getRootCause ()
	{
		return m_rootCause;
	}
}
