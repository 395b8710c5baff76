package quarano.base.xml;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

/**
 * An implementation of
 * <code>javax.xml.transform.URIResolver</code>.
 * When an <code>URIResolver</code> can not be created by
 * <code>URIResolverFactory</code>,  this object
 * will be used.
 *
 * @see		javax.xml.transform.URIResolver
 * @see		quarano.base.xml.URIResolverFactory
 */

public class DefaultURIResolver
        extends DefaultHandler
{
	/**
	 * Default constructor construct the object with
	 * <code>DefaultHandler</code>'
	 * default logger.
	 */

	public DefaultURIResolver()
	{
		super();
	}

	/**
	 * Implement the method in
	 * <code>javax.xml.transform.URIResolver</code>.
	 * Never resolves anything.
	 *
	 * @param href   an href attribute, which may be relative or absolute.
	 * @param base   The base URI in effect when the href attribute
	 *               was encountered.
	 * @return always null, so the processor falls back to its default resolution.
	 * @throws javax.xml.transform.TransformerException if an error occurs when trying to
	 *                   resolve the URI.
	 */

	public Source resolve(String href, String base)
		throws TransformerException
	{
		// href and base are both ignored, so imports, includes and document() calls are never
		// redirected by this class.
		return null;
	}
}
