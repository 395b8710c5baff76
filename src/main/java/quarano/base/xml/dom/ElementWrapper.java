/*
 * Presents a DOM Element through NodeWrapper by casting theNode to Element and forwarding each
 * call to it. The string-based attribute methods pass names and values through untouched. The
 * Attr-based methods put their argument through unwrap, cast it back to Attr before the element
 * sees it, and put any Attr the element returns through wrap. The methods that search by tag name
 * hand back the element's own NodeList.
 */
package quarano.base.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Element view. Attribute nodes are returned wrapped and unwrapped before they reach the element;
 * node lists are returned as is.
 */
public class ElementWrapper extends NodeWrapper implements Element {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	public ElementWrapper(Element aElement) {
		// Every method below casts theNode to Element, and the Element parameter type is what
		// keeps those casts valid.
		super(aElement);
	}

	/**
	 * @see org.w3c.dom.Element#getTagName()
	 */
	public String getTagName() {
		return ((Element)theNode).getTagName();
	}

	/**
	 * Under the DOM rules, an absent attribute gives an empty string rather than null; use
	 * hasAttribute to tell the two apart.
	 */
	public String getAttribute(String name) {
		return ((Element)theNode).getAttribute(name);
	}

	public void setAttribute(String name, String value) throws DOMException {
		((Element)theNode).setAttribute(name, value);
	}

	public void removeAttribute(String name) throws DOMException {
		((Element)theNode).removeAttribute(name);
	}

	public Attr getAttributeNode(String name) {
		return (Attr)wrap(((Element)theNode).getAttributeNode(name));
	}

	/**
	 * unwrap's result is cast to Attr, so unwrap must give back an Attr when it receives one. The
	 * DOM result is the attribute this one replaced, or null when none had the same name.
	 */
	public Attr setAttributeNode(Attr newAttr) throws DOMException {
		return (Attr)wrap(((Element)theNode).setAttributeNode((Attr)unwrap(newAttr)));
	}

	/**
	 * The DOM raises NOT_FOUND_ERR when the unwrapped attribute does not belong to this element.
	 */
	public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
		return (Attr)wrap(((Element)theNode).removeAttributeNode((Attr)unwrap(oldAttr)));
	}

	/**
	 * Matches descendants only, not the element itself. The items are the underlying nodes and are
	 * not wrapped.
	 */
	public NodeList getElementsByTagName(String name) {
		return ((Element)theNode).getElementsByTagName(name);
	}

	public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
		return ((Element)theNode).getAttributeNS(namespaceURI, localName);
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
		((Element)theNode).setAttributeNS(namespaceURI, qualifiedName, value);
	}

	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
		((Element)theNode).removeAttributeNS(namespaceURI, localName);
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
		return (Attr)wrap(((Element)theNode).getAttributeNodeNS(namespaceURI, localName));
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		return (Attr)wrap(((Element)theNode).setAttributeNodeNS((Attr)unwrap(newAttr)));
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
		return ((Element)theNode).getElementsByTagNameNS(namespaceURI, localName);
	}

	public boolean hasAttribute(String name) {
		return ((Element)theNode).hasAttribute(name);
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
		return ((Element)theNode).hasAttributeNS(namespaceURI, localName);
	}

	public TypeInfo getSchemaTypeInfo() {
		return ((Element)theNode).getSchemaTypeInfo();
	}

	/**
	 * Marking an attribute as an ID is what lets Document.getElementById find this element by that
	 * attribute's value.
	 */
	public void setIdAttribute(String name, boolean isId) throws DOMException {
		((Element)theNode).setIdAttribute(name, isId);
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
		((Element)theNode).setIdAttributeNS(namespaceURI, localName, isId);
	}

	/**
	 * The attribute must already belong to this element, which is why it is unwrapped and passed
	 * to the element as its own node.
	 */
	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
		((Element)theNode).setIdAttributeNode((Attr)unwrap(idAttr), isId);
	}
}
