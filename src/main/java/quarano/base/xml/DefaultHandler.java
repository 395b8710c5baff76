package quarano.base.xml;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import quarano.base.util.LogHelper;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base of the default SAX and transform handlers. Warnings and errors are printed and parsing or
 * transforming goes on; a fatal error is thrown. Entities and URIs are left to the processor's
 * own resolution.
 *
 * @see		quarano.base.xml.DefaultEntityResolver
 * @see		quarano.base.xml.DefaultErrorHandler
 * @see		quarano.base.xml.DefaultErrorListener
 * @see		quarano.base.xml.DefaultURIResolver
 */

public class DefaultHandler
	implements EntityResolver, ErrorHandler, ErrorListener, URIResolver
{
	/**
	 * Where messages are printed; null for the default logger (LogHelper).
	 */
	private PrintWriter m_out = null;

	/**
	 * Construct the object with the default logger.
	 */

	public DefaultHandler()
	{
		super();
	}

	/**
	 * Construct the object with the print stream.
	 *
	 * @param 	ps	 to print or log message.
	 */

	public DefaultHandler(PrintStream ps)
	{
		m_out = new PrintWriter(ps, true);
	}

	/**
	 * Construct the object with the <code>PrintWriter</code>.
	 *
	 * @param 	pw	 to print or log message.
	 */

	public DefaultHandler(PrintWriter pw)
	{
		m_out = pw;
	}

	/**
	 * Prints a message to the print target or the default logger.
	 */

	private void print(String message)
	{
		if (m_out == null)
			LogHelper.printlnDefaultOut(message);
		else
		{
			m_out.println(message);
			m_out.flush();
		}
	}

	private static String format(String level, SAXParseException cause)
	{
		return level + ": " + cause.getSystemId() + ":" + cause.getLineNumber() + ":"
			+ cause.getColumnNumber() + ": " + cause.getMessage();
	}

	/**
	 * @return	null, so the parser opens the system identifier itself.
	 * @see		org.xml.sax.EntityResolver#resolveEntity(String, String)
	 */

	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException
	{
		return null;
	}

	/**
	 * Prints the warning; parsing goes on.
	 */

	public void warning(SAXParseException cause)
		throws SAXException
	{
		print(format("Warning", cause));
	}

	/**
	 * Prints the error; parsing goes on.
	 */

	public void error(SAXParseException cause)
		throws SAXException
	{
		print(format("Error", cause));
	}

	/**
	 * Prints the fatal error and throws it.
	 */

	public void fatalError(SAXParseException cause)
		throws SAXException
	{
		print(format("Fatal Error", cause));
		throw cause;
	}

	/**
	 * Prints the warning; the transformation goes on.
	 */

	public void warning(TransformerException cause)
		throws TransformerException
	{
		print("Warning: " + cause.getMessageAndLocation());
	}

	/**
	 * Prints the error; the transformation goes on.
	 */

	public void error(TransformerException cause)
		throws TransformerException
	{
		print("Error: " + cause.getMessageAndLocation());
	}

	/**
	 * Prints the fatal error and throws it.
	 */

	public void fatalError(TransformerException cause)
		throws TransformerException
	{
		print("Fatal Error: " + cause.getMessageAndLocation());
		throw cause;
	}

	/**
	 * @return	null, so the processor falls back to its default resolution.
	 * @see		javax.xml.transform.URIResolver#resolve(String, String)
	 */

	public Source resolve(String href, String base)
		throws TransformerException
	{
		return null;
	}
}
