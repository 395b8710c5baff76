/*
 * Wraps a DOM DocumentType, such as the ones DOMImplementationWrapper.createDocumentType produces,
 * answering name, identifier and internal-subset queries straight from the wrapped node held in
 * theNode. That wrapped node can be recovered through theNode, which
 * DOMImplementationWrapper.createDocument does before giving a doctype to the underlying
 * implementation.
 */
package quarano.base.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

public class DocumentTypeWrapper extends NodeWrapper implements DocumentType {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	public DocumentTypeWrapper(DocumentType aDocumentType) {
		super(aDocumentType);
	}

	/**
	 * @see org.w3c.dom.DocumentType#getName()
	 */
	public String getName() {
		// Gives the name declared right after DOCTYPE, for example html for a document declared
		// with DOCTYPE html.
		return ((DocumentType)theNode).getName();
	}

	/**
	 * @see org.w3c.dom.DocumentType#getEntities()
	 */
	public NamedNodeMap getEntities() {
		// The map comes straight from the wrapped node without passing through wrap, so entity
		// nodes taken from it are the underlying implementation's objects rather than wrappers.
		return ((DocumentType)theNode).getEntities();
	}

	/**
	 * @see org.w3c.dom.DocumentType#getNotations()
	 */
	public NamedNodeMap getNotations() {
		// Like getEntities, this returns the raw map, so notation nodes in it are not wrapped
		// either.
		return ((DocumentType)theNode).getNotations();
	}

	/**
	 * @see org.w3c.dom.DocumentType#getPublicId()
	 */
	public String getPublicId() {
		return ((DocumentType)theNode).getPublicId();
	}

	/**
	 * @see org.w3c.dom.DocumentType#getSystemId()
	 */
	public String getSystemId() {
		return ((DocumentType)theNode).getSystemId();
	}

	/**
	 * @see org.w3c.dom.DocumentType#getInternalSubset()
	 */
	public String getInternalSubset() {
		return ((DocumentType)theNode).getInternalSubset();
	}

	public String getBaseURI() {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.getBaseURI()\n");
	}

	public void setTextContent(String textContent) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
	}

	public boolean isSameNode(Node other) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
	}

	public String lookupPrefix(String namespaceURI) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
	}

	public boolean isEqualNode(Node other) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
	}

	public String lookupNamespaceURI(String prefix) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
	}

	public Object getUserData(String key) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.getUserData(String)\n");
	}

	public String getTextContent() throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.getTextContent()\n");
	}

	public Object getFeature(String feature, String version) {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type DocumentTypeWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
	}

}
