package quarano.base.xml;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.xml.transform.TransformerException;

/**
 * An implementation of
 * <code>javax.xml.transform.ErrorListener</code>.
 * When an <code>ErrorListener</code> can not be created by
 * <code>ErrorListenerFactory</code>,  this object
 * will be used.
 *
 * @see		javax.xml.transform.ErrorListener
 * @see		quarano.base.xml.ErrorListenerFactory
 */

public class DefaultErrorListener
       extends DefaultHandler
{
	/**
	 * Construct the object with the print stream.
	 *
	 * @param ps to print or log message.
	 */

	public DefaultErrorListener(PrintStream ps)
	{
		// The output target is kept by DefaultHandler; this class holds no state of its own.
		super(ps);
	}

	/**
	 * Construct the object with the
	 * <code>PrintWriter</code>.
	 *
	 * @param pw to print or log message.
	 */

	public DefaultErrorListener(PrintWriter pw)
	{
		super(pw);
	}

	/**
	 * Default constructor construct the object with
	 * <code>DefaultHandler</code>'
	 * default logger.
	 */

	public DefaultErrorListener()
	{
		super();
	}

	/**
	 * Implement the method in
	 * <code>javax.xml.transform.ErrorListener</code>.
	 *
	 * @param cause      the warning information encapsulated in a
	 *                   <code>javax.xml.transform.TransformerException</code>.
	 * @throws javax.xml.transform.TransformerException
	 *          Any <code>javax.xml.transform.TransformerException</code>, possibly
	 *          the  <code>TransformerException</code> passed in.
	 */

	public void warning(TransformerException cause)
		throws TransformerException
	{
		// Under JAXP the transformer carries on after a warning unless this method throws.
		super.warning(cause);
	}

	/**
	 * Implement the method in
	 * <code>javax.xml.transform.ErrorListener</code>.
	 *
	 * @param cause      the error information encapsulated in a
	 *                   <code>javax.xml.transform.TransformerException</code>.
	 * @throws javax.xml.transform.TransformerException
	 *                   Any TransformerException exception, possibly the
	 *                   <code>TransformerException</code> passed in.
	 */

	public void error(TransformerException cause)
		throws TransformerException
	{
		// If this returns normally the transformer may try to continue; rethrowing the exception
		// stops the transformation.
		super.error(cause);
	}

	/**
	 * Implement the method in
	 * <code>javax.xml.transform.ErrorListener</code>.
	 *
	 * @param cause      the fatal error information encapsulated in a
	 *                   <code>javax.xml.transform.TransformerException</code>.
	 * @throws javax.xml.transform.TransformerException
	 *                   Any TransformerException exception, possibly the
	 *                   <code>TransformerException</code> passed in.
	 */

	public void fatalError(TransformerException cause)
		throws TransformerException
	{
		// The transformer cannot continue after a fatal error, whether or not this method returns.
		super.fatalError(cause);
	}
}
