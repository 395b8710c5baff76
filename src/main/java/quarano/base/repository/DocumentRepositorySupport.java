/*
 * Loads and saves a repository held as a DOM Document in the inherited theNode field. loadFrom
 * builds a parser from boolean flags in a RepositoryServiceConfig and attaches any error handler
 * or entity resolver the config names. It then either parses the stream or, when the stream is
 * null, creates an empty document from the config's doctype and namespace values. writeTo
 * serializes theNode through a Transformer whose output properties come from the config, falling
 * back to the document's own doctype ids. theNode must hold a Document, from a constructor or a
 * successful loadFrom, before writeTo runs.
 */
package quarano.base.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import quarano.base.xml.EntityResolverFactory;
import quarano.base.xml.ErrorHandlerFactory;
import quarano.base.xml.ErrorListenerFactory;
import quarano.base.xml.URIResolverFactory;
import quarano.base.xml.dom.DocumentWrapper;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

public abstract class DocumentRepositorySupport extends DocumentWrapper 
implements DocumentRepository
{
	/**
	 * Transient, so it is skipped if the object is serialized. Neither loadFrom nor writeTo reads
	 * it; both take their config as a parameter.
	 */
	protected transient RepositoryServiceConfig repositoryConfig = null;

	/**
	 * Starts with no document. theNode stays null until loadFrom sets it, so loadFrom must run
	 * before writeTo.
	 */
	protected DocumentRepositorySupport() //this.theNode = null
	{
		super((Document) null); 
	}

	protected DocumentRepositorySupport(Document doc)
	{
		super(doc);
	}

	/**
	 * clone
	 * @return Object : cloned Repository
	 */
	public abstract Object clone();

	public void setRepositoryServiceConfig(RepositoryServiceConfig config)
	{
		repositoryConfig = config;
	}
	
	/**
	 * Synchronized so two loads on the same object do not interleave their writes to theNode.
	 */
	public synchronized void loadFrom(InputStream in, RepositoryServiceConfig config)
		throws RepositoryServiceException 
	{
		// One try covers factory setup, builder creation and parsing. With a stream, parsing
		// passes doctype-system as the system ID when it is configured, so relative references in
		// the input resolve against it.
		try
		{
			// A new factory is made on each call, so flags from one load do not carry into the
			// next.
			DocumentBuilderFactory aDocFactory = DocumentBuilderFactory.newInstance();
			
			// boolean validating, default false
			aDocFactory.setValidating(config.getParameter("validating", false));
				
			// boolean ignoring-comments, default false
			aDocFactory.setIgnoringComments(config.getParameter("ignoring-comments", false));

			// boolean ignoring-element-content-whitespace, default false
			aDocFactory.setIgnoringElementContentWhitespace(config.getParameter("ignoring-element-content-whitespace", false));

			// boolean expand-entity-references, default true
			aDocFactory.setExpandEntityReferences(config.getParameter("expand-entity-references", true));

			// boolean coalescing, default false
			aDocFactory.setCoalescing(config.getParameter("coalescing", false));

			// boolean namespace-aware, default false
			aDocFactory.setNamespaceAware(config.getParameter("namespace-aware", false));
				
			// Created only after every flag is set, because a builder keeps the settings its
			// factory had when the builder was made.
			DocumentBuilder aDocBuilder = aDocFactory.newDocumentBuilder();

			// The config key is the interface's fully qualified name, org.xml.sax.ErrorHandler.
			// The string stored under that key goes to ErrorHandlerFactory, which builds the
			// handler.
			if (config.hasParameter(ErrorHandler.class.getName()))
			{
				aDocBuilder.setErrorHandler(
					ErrorHandlerFactory.createErrorHandler(
						config.getParameter(ErrorHandler.class.getName())));
			}

			if (config.hasParameter(EntityResolver.class.getName()))
			{
				aDocBuilder.setEntityResolver(
					EntityResolverFactory.createEntityResolver(
						config.getParameter(EntityResolver.class.getName())));
			}
			
			// if do not exist input stream
			if (in == null)
			{
				// Builds an empty document instead of parsing. qualified-name names both the
				// doctype and the root element, doctype-public and doctype-system supply the
				// doctype ids, and name-space-uri is the root's namespace.
				DOMImplementation aDOMImpl = aDocBuilder.getDOMImplementation();

				DocumentType aDocType = aDOMImpl.createDocumentType(
					config.getParameter("qualified-name"),
					config.getParameter("doctype-public"),
					config.getParameter("doctype-system")
					);
				theNode = aDOMImpl.createDocument(
					config.getParameter("name-space-uri"),
					config.getParameter("qualified-name"),
					aDocType);
			}
			else if (config.hasParameter("doctype-system"))
				theNode = aDocBuilder.parse(in, config.getParameter("doctype-system"));
			else
				theNode = aDocBuilder.parse(in);
		}
		catch (ParserConfigurationException e)
		{
			// Each checked failure is rethrown as RepositoryServiceException with the original as
			// its cause; the three catches differ only in the type they match.
			throw new RepositoryServiceException(e);
		}
		catch (SAXException e)
		{
			throw new RepositoryServiceException(e);
		}
		catch (IOException e)
		{
			throw new RepositoryServiceException(e);
		}
	}

	/**
	 * For each output property an explicit config value comes first. The doctype ids fall back to
	 * the document's own DOCTYPE, and any property left unset keeps the transformer default.
	 */
	public void writeTo(OutputStream out, RepositoryServiceConfig config) 
		throws RepositoryServiceException
	{
		try
		{
			// Read once up front. It is null when the document has no DOCTYPE, and the fallback
			// branches below check for that.
			DocumentType aDocType = ((Document)this.theNode).getDoctype();

			TransformerFactory aTransFactory = TransformerFactory.newInstance();

			// The listener and resolver are built from the string stored under each interface's
			// fully qualified name, as in loadFrom.
			if (config.hasParameter(ErrorListener.class.getName()))
			{
				aTransFactory.setErrorListener(
					ErrorListenerFactory.createErrorListener(
						config.getParameter(ErrorListener.class.getName())));
			}

			if (config.hasParameter(URIResolver.class.getName()))
			{
				aTransFactory.setURIResolver(
					URIResolverFactory.createURIResolver(
						config.getParameter(URIResolver.class.getName())));
			}
			
			// Created without a stylesheet, so it is an identity transform that copies the DOM as
			// it is to the stream.
			Transformer aTransformer = aTransFactory.newTransformer();

			// Passed through unchanged, as a whitespace-separated list of element names whose text
			// is written as CDATA.
			if (config.hasParameter("cdata-section-elements"))
			{				
				aTransformer.setOutputProperty(
					OutputKeys.CDATA_SECTION_ELEMENTS, 
					config.getParameter("cdata-section-elements"));
			}

			// Example: a configured doctype-public wins. With none, a document parsed with a
			// PUBLIC id writes that id back out. With neither, no public id is set.
			if (config.hasParameter("doctype-public"))
			{
				aTransformer.setOutputProperty(
					OutputKeys.DOCTYPE_PUBLIC,
					config.getParameter("doctype-public"));	
			}
			else if (aDocType != null && aDocType.getPublicId() != null)
			{
				aTransformer.setOutputProperty(
					OutputKeys.DOCTYPE_PUBLIC, aDocType.getPublicId());
			}

			if (config.hasParameter("doctype-system"))
			{
				aTransformer.setOutputProperty(
					OutputKeys.DOCTYPE_SYSTEM, 
					config.getParameter("doctype-system"));	
			}
			else if (aDocType != null && aDocType.getSystemId() != null)
			{
				aTransformer.setOutputProperty(
					OutputKeys.DOCTYPE_SYSTEM, aDocType.getSystemId());
			}

			// The config keys are the OutputKeys constants themselves, so the encoding is read
			// under the key encoding.
			if (config.hasParameter(OutputKeys.ENCODING)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.ENCODING, 
					config.getParameter(OutputKeys.ENCODING));
			}

			// Yes/no properties are normalized through parseBooleanString; for example TRUE
			// becomes yes and 1 becomes no.
			if (config.hasParameter(OutputKeys.INDENT)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.INDENT, 
					parseBooleanString(config.getParameter(OutputKeys.INDENT, "no")));
			}

			if (config.hasParameter(OutputKeys.MEDIA_TYPE)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.MEDIA_TYPE, 
					config.getParameter(OutputKeys.MEDIA_TYPE));
			}

			if (config.hasParameter(OutputKeys.METHOD)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.METHOD, 
					config.getParameter(OutputKeys.METHOD));
			}

			if (config.hasParameter(OutputKeys.OMIT_XML_DECLARATION)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.OMIT_XML_DECLARATION, 
					parseBooleanString(config.getParameter(OutputKeys.OMIT_XML_DECLARATION, "no")));
			}

			if (config.hasParameter(OutputKeys.STANDALONE)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.STANDALONE, 
					parseBooleanString(config.getParameter(OutputKeys.STANDALONE, "no")));
			}

			if (config.hasParameter(OutputKeys.VERSION)) 
			{
				aTransformer.setOutputProperty(
					OutputKeys.VERSION,					
					config.getParameter(OutputKeys.VERSION));
			}

			// theNode must hold a Document; the cast throws ClassCastException for any other node
			// type.
			Source src = new DOMSource((Document)this.theNode);

			Result res = new StreamResult(out);

			aTransformer.transform(src, res);
		}
		catch (TransformerConfigurationException e)
		{
			throw new RepositoryServiceException(e);
		}
		catch (TransformerException e)
		{
			throw new RepositoryServiceException(e);
		} 
	}

	/**
	 * Only yes or true, in any letter case, map to yes; every other string maps to no. A null
	 * value throws NullPointerException.
	 */
	private static String parseBooleanString(String value)
	{
		return (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")) ? "yes" : "no";
	}
}
