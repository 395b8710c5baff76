package quarano.base.xml;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An implementation of
 * <code>org.xml.sax.ErrorHandler</code>.
 * When an <code>ErrorHandler</code> can not be created by
 * <code>ErrorHandlerFactory</code>,  this object
 * will be used.
 *
 * @see		org.xml.sax.ErrorHandler
 * @see		quarano.base.xml.ErrorHandlerFactory
 */

public class DefaultErrorHandler
	extends DefaultHandler
{
	/**
	 * Construct the object with the print stream.
	 *
	 * @param 	ps	 to print or log message.
	 */

	public DefaultErrorHandler(PrintStream ps)
	{
		// The output target is held by DefaultHandler; this class keeps no state of its own.
		super(ps);
	}

	/**
	 * Construct the object with the
	 * <code>PrintWriter</code>.
	 *
	 * @param 	pw	 to print or log message.
	 */

	public DefaultErrorHandler(PrintWriter pw)
	{
		super(pw);
	}

	/**
	 * Default constructor construct the object with
	 * <code>DefaultHandler</code>'
	 * default logger.
	 */

	public DefaultErrorHandler()
	{
		super();
	}

	/**
	 * Implement the method in <code>org.xml.sax.ErrorHandler</code>.
	 *
	 * @param 	cause      the warning information encapsulated in a
	 *                   	<code>org.xml.sax.SAXParseException</code>.
	 * @throws	org.xml.sax.SAXException
	 *          Any <code>org.xml.sax.SAXException</code>,
	 * possibly the  <code>exception</code> passed in.
	 */

	public void warning(SAXParseException cause)
		throws SAXException
	{
		// Whether a warning stops parsing depends only on DefaultHandler.warning. If it throws,
		// the SAX parser aborts; if it returns, parsing continues.
		super.warning(cause);
	}

	/**
	 * Implement the method in
	 * <code>org.xml.sax.ErrorHandler</code>.
	 *
	 * @param 	cause      the error information encapsulated in a
	 *                   	<code>org.xml.sax.SAXParseException</code>.
	 * @throws	org.xml.sax.SAXException
	 *                   	Any SAX exception, possibly the
	 *                   	<code>exception</code> passed in.
	 */

	public void error(SAXParseException cause)
		throws SAXException
	{
		// If this returns normally the parser may keep going; throwing stops the parse at this
		// error.
		super.error(cause);
	}

	/**
	 * Implement the method in
	 * <code>org.xml.sax.ErrorHandler</code>.
	 *
	 * @param 	cause      the fatal error information encapsulated in a
	 *                   	<code>org.xml.sax.SAXParseException</code>.
	 * @throws	  org.xml.sax.SAXException
	 *                   	Any SAX exception, possibly the
	 *                   	<code>exception</code> passed in.
	 */

	public void fatalError(SAXParseException cause)
		throws SAXException
	{
		// Returning normally does not make the document usable; a SAX parser treats a fatal error
		// as ending useful parsing.
		super.fatalError(cause);
	}
}
