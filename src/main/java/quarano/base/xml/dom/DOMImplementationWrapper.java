/*
 * Wraps a DOM implementation so the documents and document types it creates come back inside this
 * package's wrappers. Feature queries pass through unchanged, and createDocumentType wraps its
 * result in a DocumentTypeWrapper. createDocument strips any such wrappers from the incoming
 * doctype before delegating, so the underlying implementation sees only its own nodes, then wraps
 * the new document in a DocumentWrapper.
 */
package quarano.base.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class DOMImplementationWrapper implements DOMImplementation {

	/**
	 * The wrapped implementation; every factory call below goes to it.
	 */
	protected DOMImplementation theDOMImpl = null;

	/**
	 * Creates a new wrapper instance for the given DOMImplementation instance.
	 */
	protected DOMImplementationWrapper(DOMImplementation aDOMImpl) {
		theDOMImpl = aDOMImpl;
	}

	/**
	 * @see org.w3c.dom.DOMImplementation#hasFeature(String, String)
	 */
	public boolean hasFeature(String feature, String version) {
		return theDOMImpl.hasFeature(feature, version);
	}

	/**
	 * @see org.w3c.dom.DOMImplementation#createDocumentType(String, String, String)
	 */
	public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId) throws DOMException {
		return new DocumentTypeWrapper(theDOMImpl.createDocumentType(qualifiedName, publicId, systemId));
	}

	/**
	 * @see org.w3c.dom.DOMImplementation#createDocument(String, String, DocumentType)
	 */
	public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype) throws DOMException {
		// A doctype may be wrapped more than once, so the loop peels layers until a non-wrapper
		// remains: a wrapper around a wrapper around a raw doctype takes two passes, and a null or
		// unwrapped doctype is passed on as is.
		DocumentType aDocType = doctype;
		while (aDocType != null && aDocType instanceof DocumentTypeWrapper)
			aDocType = (DocumentType) ((DocumentTypeWrapper) aDocType).theNode;

		return new DocumentWrapper(theDOMImpl.createDocument(namespaceURI, qualifiedName, aDocType));
	}

	public Object getFeature(String feature, String version) {
		throw new Error("Unresolved compilation problem: \n\tThe type DOMImplementationWrapper must implement the inherited abstract method DOMImplementation.getFeature(String, String)\n");
	}

}
