package quarano.base.xml;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * A <code>NodeOutputStream</code> object represents an 
 * output stream to which DOM nodes are written as XML data.
 * <p>
 * This class implements the same method as the
 * <code>PrintStream</code>'s and adds "print", "println" functions that
 * accept an <code>org.w3c.dom.Node</code> object.
 * <p>
 * This class uses JAXP (Java Api for XML Parsing) toolkit, specifically
 * the <code>javax.xml.transform.Transformer</code> class
 * to serialize the DOM Node object into data.
 * 
 * @see		quarano.base.xml.XMLHelper
 * @see		org.w3c.dom.Node
 */

public class NodeOutputStream extends PrintStream
{
	/**
	 * Used to print the <code>Node</code> object.
	 */

	private Transformer m_trans = null;

	/**
	 * The default output properties of the
	 * <code>Transformer</code> object when
	 * <code>NodeOutputStream</code> is
	 * created.
	 */

	private Properties m_ptDefault = null;

	/**
	 * Construct the <code>NodeOutputStream</code> object with specific output
	 * stream for the purpose that will print each node object to it. 
	 * 
	 * @param 	out 		represents an output stream upon which
	 *            			node data will be written.
	 * @param 	autoFlush
	 *						indicates whether the internal buffer should be flushed
	 *            			whenever a byte array is written, or a new line character
	 *            			is encounted.
	 */

	public NodeOutputStream(OutputStream out, boolean autoFlush)
		throws TransformerException
	{
		super(out, autoFlush);
		// newTransformer() with no stylesheet gives the identity transformer, which writes the DOM
		// out unchanged. A configuration failure surfaces as a TransformerException from this
		// constructor.
		TransformerFactory transFactory = TransformerFactory.newInstance();
		m_trans = transFactory.newTransformer();
		// This snapshot of the starting properties is cloned, so later setOutputProperty calls
		// cannot alter it.
		m_ptDefault = (Properties)(m_trans.getOutputProperties().clone());
	}

	/**
	 * Construct a <code>NodeOutputStream</code> Object
	 * for the purpose that will print each node object to it. 
	 * 
	 * @param 	out represents an output stream upon which
	 *            node data will be written.
	 */

	public NodeOutputStream(OutputStream out)
		throws TransformerException
	{
		this(out, false);
	}

	/**
	 * Construct a <code>NodeOutputStream</code> Object
	 * for the purpose that will console output. 
	 */

	public NodeOutputStream()
		throws TransformerException
	{
		// autoFlush is on so console output appears at each println.
		this(System.out, true);
	}

	/**
	 * Set the output properties of the
	 * <code>Transformer</code> object to
	 * <code>pt</code>.
	 * 
	 * @param 	pt	output properties
	 * 
	 * @see		javax.xml.transform.Transformer#setOutputProperties(Properties)
	 */

	public void setOutputProperties(Properties pt)
	{
		// Under JAXP, a null argument removes the properties set earlier and restores the
		// transformer's defaults.
		m_trans.setOutputProperties(pt);
	}

	/**
	 * Get the output properties of the
	 * <code>Transformer</code> object as
	 * <code>Properties</code> object.
	 * 
	 * @return	output properties
	 * 
	 * @see		javax.xml.transform.Transformer#getOutputProperties()
	 */

	public Properties getOutputProperties()
	{
		return m_trans.getOutputProperties();
	}

	/**
	 * Get the default output properties of the
	 * <code>NodeOutputStream</code> object when it is created.
	 * 
	 * @return	default output properties
	 */

	public Properties getDefaultOutputProperties()
	{
		// Returns the stored snapshot object itself; changes a caller makes to it show in every
		// later call.
		return m_ptDefault;
	}

	/**
	 * Set a single property of the <code>Transformer</code> object to
	 * <code>value</code>.
	 * 
	 * @param 	name	property name
	 * @param 	value	property value
	 * 
	 * @see		javax.xml.transform.Transformer#setOutputProperty(java.lang.String, java.lang.String)
	 */

	public void setOutputProperty(String name, String value)
	{
		m_trans.setOutputProperty(name, value);
	}

	/**
	 * Get a output property specified by <code>name</code>.
	 * 
	 * @param 	name	property's name.
	 * 
	 * @return	property's value, or null if the name is not recognized.
	 * 
	 * @see		javax.xml.transform.Transformer#getOutputProperty(java.lang.String)
	 */

	public String getOutputProperty(String name)
	{
		try
		{
			return m_trans.getOutputProperty(name);
		}
		catch (IllegalArgumentException e)
		{
			// The transformer rejects unrecognized property names with IllegalArgumentException;
			// that case is mapped to null.
			return null;
		}
	}

	/**
	 * Prints the specified node.
	 * 
	 * @param aNode		node object.
	 * @throws javax.xml.transform.TransformerException
	 * 					if the transformation fails.
	 */

	public void print(Node aNode) throws TransformerException
	{
		Source src = new DOMSource(aNode);
		// Writes to the wrapped stream field directly, so these bytes bypass PrintStream's
		// autoFlush and its checkError tracking.
		Result res = new StreamResult(out);
		// A Transformer is not thread-safe, so print calls on one NodeOutputStream must not run
		// concurrently. The current output properties, such as encoding or the XML declaration,
		// apply to every node printed.
		m_trans.transform(src, res);
	}

	/**
	 * Prints the specified node, then terminate the line.
	 * 
	 * @param 	aNode		node object.
	 * @throws javax.xml.transform.TransformerException
	 * 						if the transformation fails.
	 */

	public void println(Node aNode) throws TransformerException
	{
		print(aNode);
		// The line separator goes through PrintStream, so with autoFlush on the stream is flushed
		// after the node.
		super.println();
	}
}
