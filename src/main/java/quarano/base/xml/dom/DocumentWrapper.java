/*
 * Presents a DOM Document through the NodeWrapper layer by casting the held theNode to Document
 * and forwarding each call to it. Single-node results pass through wrap and are then cast to the
 * interface the method declares. Node arguments to importNode, adoptNode and renameNode pass
 * through unwrap before they reach the underlying document. Plain values, node lists and the
 * DOMConfiguration come back straight from the underlying document. getImplementation builds a new
 * DOMImplementationWrapper on every call.
 */
package quarano.base.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Document view. Nodes it creates or finds are returned wrapped; node lists are returned as is.
 */
public class DocumentWrapper extends NodeWrapper implements Document {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	public DocumentWrapper(Document aDocument) {
		// Every method below casts theNode to Document, and the Document parameter type here is
		// what those casts depend on.
		super(aDocument);
	}

	/**
	 * @see org.w3c.dom.Document#getDoctype()
	 */
	public DocumentType getDoctype() {
		// wrap's result is cast to DocumentType, so wrap must give back an object that implements
		// the same DOM interface as the node it receives; the same holds for every cast of a wrap
		// result below.
		return (DocumentType)wrap(((Document)theNode).getDoctype());
	}

	/**
	 * @see org.w3c.dom.Document#getImplementation()
	 */
	public DOMImplementation getImplementation() {
		// A fresh wrapper is built per call, so two calls return distinct objects around the same
		// implementation.
		return new DOMImplementationWrapper(((Document)theNode).getImplementation());
	}

	/**
	 * @see org.w3c.dom.Document#getDocumentElement()
	 */
	public Element getDocumentElement() {
		return (Element)wrap(((Document)theNode).getDocumentElement());
	}

	/**
	 * Each create method from here on asks the underlying document to build the node and returns
	 * it wrapped. A DOMException, for example one raised by an illegal tag name, reaches the
	 * caller unchanged.
	 */
	public Element createElement(String tagName) throws DOMException {
		return (Element)wrap(((Document)theNode).createElement(tagName));
	}

	public DocumentFragment createDocumentFragment() {
		return (DocumentFragment)wrap(((Document)theNode).createDocumentFragment());
	}

	public Text createTextNode(String data) {
		return (Text)wrap(((Document)theNode).createTextNode(data));
	}

	public Comment createComment(String data) {
		return (Comment)wrap(((Document)theNode).createComment(data));
	}

	public CDATASection createCDATASection(String data) throws DOMException {
		return (CDATASection)wrap(((Document)theNode).createCDATASection(data));
	}

	public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
		return (ProcessingInstruction)wrap(((Document)theNode).createProcessingInstruction(target, data));
	}

	public Attr createAttribute(String name) throws DOMException {
		return (Attr)wrap(((Document)theNode).createAttribute(name));
	}

	public EntityReference createEntityReference(String name) throws DOMException {
		return (EntityReference)wrap(((Document)theNode).createEntityReference(name));
	}

	/**
	 * The list's items come from the underlying document without passing through wrap, unlike the
	 * result of getElementById.
	 */
	public NodeList getElementsByTagName(String tagname) {
		return ((Document)theNode).getElementsByTagName(tagname);
	}

	/**
	 * The caller's node is unwrapped first so the underlying document sees a node of its own
	 * implementation. The copy it makes, which is the whole subtree when deep is true and the node
	 * alone when false, is wrapped on return.
	 */
	public Node importNode(Node importedNode, boolean deep) throws DOMException {
		return wrap(((Document)theNode).importNode(unwrap(importedNode), deep));
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
		return (Element)wrap(((Document)theNode).createElementNS(namespaceURI, qualifiedName));
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
		return (Attr)wrap(((Document)theNode).createAttributeNS(namespaceURI, qualifiedName));
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		return ((Document)theNode).getElementsByTagNameNS(namespaceURI, localName);
	}

	/**
	 * Under the DOM rules, only attributes marked as IDs are matched, for example through
	 * Element.setIdAttribute.
	 */
	public Element getElementById(String elementId) {
		return (Element)wrap(((Document)theNode).getElementById(elementId));
	}

	public String getInputEncoding() {
		return ((Document)theNode).getInputEncoding();
	}

	public String getXmlEncoding() {
		return ((Document)theNode).getXmlEncoding();
	}

	public boolean getXmlStandalone() {
		return ((Document)theNode).getXmlStandalone();
	}

	public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
		((Document)theNode).setXmlStandalone(xmlStandalone);
	}

	public String getXmlVersion() {
		return ((Document)theNode).getXmlVersion();
	}

	public void setXmlVersion(String xmlVersion) throws DOMException {
		((Document)theNode).setXmlVersion(xmlVersion);
	}

	public boolean getStrictErrorChecking() {
		return ((Document)theNode).getStrictErrorChecking();
	}

	public void setStrictErrorChecking(boolean strictErrorChecking) {
		((Document)theNode).setStrictErrorChecking(strictErrorChecking);
	}

	public String getDocumentURI() {
		return ((Document)theNode).getDocumentURI();
	}

	public void setDocumentURI(String documentURI) {
		((Document)theNode).setDocumentURI(documentURI);
	}

	/**
	 * Unlike importNode, adoptNode moves the node from its old document instead of copying it. The
	 * node that is returned is wrapped.
	 */
	public Node adoptNode(Node source) throws DOMException {
		return wrap(((Document)theNode).adoptNode(unwrap(source)));
	}

	/**
	 * The configuration is returned unwrapped; normalizeDocument below applies its settings.
	 */
	public DOMConfiguration getDomConfig() {
		return ((Document)theNode).getDomConfig();
	}

	public void normalizeDocument() {
		((Document)theNode).normalizeDocument();
	}

	/**
	 * Under the DOM rules, the node may be renamed in place or replaced by a new one. Callers
	 * should go on with the wrapped node returned here, not the one they passed in.
	 */
	public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
		return wrap(((Document)theNode).renameNode(unwrap(n), namespaceURI, qualifiedName));
	}
}
