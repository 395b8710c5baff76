package quarano.base.xml;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An implementation of
 * <code>org.xml.sax.EntityResolver</code>.
 * When an <code>EntityResolver</code> can not be created by
 * <code>EntityResolverFactory</code>,  this object
 * will be used.
 *
 * @see		org.xml.sax.EntityResolver
 * @see		quarano.base.xml.EntityResolverFactory
 */

public class DefaultEntityResolver
	extends DefaultHandler
{
	/**
	 * Construct the object with <code>DefaultHandler</code>'
	 * default logger.
	 */

	public DefaultEntityResolver()
	{
		// Adds no state or setup of its own; the logger comes from DefaultHandler.
		super();
	}

	/**
	 * implemented for <code>org.xml.sax.EntityResolver</code>.
	 *
	 * @param 	publicId	the public identifier, or null
	 *                   	if none was supplied
	 * @param 	systemId	the system identifier provided in the XML
	 *                   	document
	 * @return	<code>org.xml.sax.InputSource</code>
	 * @throws	org.xml.sax.SAXException
	 *          Any <code>SAXException</code>, possibly wrapping another
	 *          exception.
	 */

	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException
	{
		// Adds no behaviour of its own. The result, including a null return or a thrown
		// SAXException, is exactly what DefaultHandler.resolveEntity gives.
		return super.resolveEntity(publicId, systemId);
	}
}
