/*
 * Base of a decorator layer over W3C DOM nodes: each wrapper holds one real node in theNode and
 * forwards every Node method to it. Node arguments go through unwrap before they reach the real
 * DOM, so the underlying implementation only sees its own nodes. Node results go through wrap, so
 * callers keep receiving wrappers. wrap creates a new wrapper on each call, so two calls to
 * getFirstChild return different objects for the same node; comparisons should use isSameNode,
 * which unwraps its argument. Strings, flags, NodeList and NamedNodeMap results are passed back as
 * the real DOM returns them.
 */
package quarano.base.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

public abstract class NodeWrapper implements Node {
  /**
   * Always the innermost real node, never a NodeWrapper, because the constructor stores it through
   * unwrap.
   */
  protected Node theNode = null;
  protected NodeWrapper(Node aNode) {
    theNode = unwrap(aNode);
  }

  /**
   * Returns null and existing wrappers unchanged; otherwise it picks the wrapper class from the
   * real node's type. For example, a node reporting ELEMENT_NODE yields a new ElementWrapper. Node
   * types missing from the switch fall through to the IllegalArgumentException.
   */
  protected NodeWrapper wrap(Node aNode) {
    if (aNode == null || (aNode instanceof NodeWrapper)) return (NodeWrapper)aNode;
    switch (aNode.getNodeType()) {
      case Node.ATTRIBUTE_NODE:                return new AttrWrapper((Attr)aNode);
      case Node.CDATA_SECTION_NODE:            return new CDATASectionWrapper((CDATASection)aNode);
      case Node.COMMENT_NODE:                  return new CommentWrapper((Comment)aNode);
      case Node.DOCUMENT_FRAGMENT_NODE:        return new DocumentFragmentWrapper((DocumentFragment)aNode);
      case Node.DOCUMENT_NODE:                 return new DocumentWrapper((Document)aNode);
      case Node.DOCUMENT_TYPE_NODE:            return new DocumentTypeWrapper((DocumentType)aNode);
      case Node.ELEMENT_NODE:                  return new ElementWrapper((Element)aNode);
      case Node.ENTITY_NODE:                   return new EntityWrapper((Entity)aNode);
      case Node.ENTITY_REFERENCE_NODE:         return new EntityReferenceWrapper((EntityReference)aNode);
      case Node.NOTATION_NODE:                 return new NotationWrapper((Notation)aNode);
      case Node.PROCESSING_INSTRUCTION_NODE:   return new ProcessingInstructionWrapper((ProcessingInstruction)aNode);
      case Node.TEXT_NODE:                     return new TextWrapper((Text)aNode);
      default: break;
    }
    throw new IllegalArgumentException("incorrect node.");
  }

  /**
   * Follows theNode links until it reaches a non-wrapper, so a wrapper around a wrapper around an
   * element returns the element itself. Null stays null.
   */
  protected Node unwrap(Node aNode) {
    if (aNode == null) return null;
    Node target = aNode;
    while (target instanceof NodeWrapper) {
      target = ((NodeWrapper)target).theNode;
    }
    return target;
  }

  public Node appendChild(Node newChild) throws DOMException {
    // The returned wrapper is a new object, not newChild, even when newChild was already a
    // wrapper.
    return wrap(theNode.appendChild(unwrap(newChild)));
  }

  public Node cloneNode(boolean deep) {
    return wrap(theNode.cloneNode(deep));
  }

  public NamedNodeMap getAttributes() {
    return theNode.getAttributes();
  }

  /**
   * The list and its items come straight from the real DOM, so nodes read from it are not wrapped.
   */
  public NodeList getChildNodes() {
    return theNode.getChildNodes();
  }

  public Node getFirstChild() {
    return wrap(theNode.getFirstChild());
  }

  public Node getLastChild() {
    return wrap(theNode.getLastChild());
  }

  public String getLocalName() {
    return theNode.getLocalName();
  }

  public String getNamespaceURI() {
    return theNode.getNamespaceURI();
  }

  public Node getNextSibling() {
    return wrap(theNode.getNextSibling());
  }

  public String getNodeName() {
    return theNode.getNodeName();
  }

  public short getNodeType() {
    return theNode.getNodeType();
  }

  public String getNodeValue() throws DOMException {
    return theNode.getNodeValue();
  }

  public Document getOwnerDocument() {
    // Per DOM this is null when the node is itself a Document, and wrap passes that null through.
    return (Document)wrap(theNode.getOwnerDocument());
  }

  public Node getParentNode() {
    return wrap(theNode.getParentNode());
  }

  public String getPrefix() {
    return theNode.getPrefix();
  }

  public Node getPreviousSibling() {
    return wrap(theNode.getPreviousSibling());
  }

  public boolean hasAttributes() {
    return theNode.hasAttributes();
  }

  public boolean hasChildNodes() {
    return theNode.hasChildNodes();
  }

  public Node insertBefore(Node newChild, Node refChild) throws DOMException {
    // A null refChild stays null after unwrap, and DOM treats that as appending at the end.
    return wrap(theNode.insertBefore(unwrap(newChild), unwrap(refChild)));
  }

  public boolean isSupported(String feature, String version) {
    return theNode.isSupported(feature, version);
  }

  public void normalize() {
    theNode.normalize();
  }

  public Node removeChild(Node oldChild) throws DOMException {
    return wrap(theNode.removeChild(unwrap(oldChild)));
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
    return wrap(theNode.replaceChild(unwrap(newChild), unwrap(oldChild)));
  }

  public void setNodeValue(String nodeValue) throws DOMException {
    theNode.setNodeValue(nodeValue);
  }

  public void setPrefix(String prefix) throws DOMException {
    theNode.setPrefix(prefix);
  }

  // DOM Level 3

  public String getBaseURI() {
    return theNode.getBaseURI();
  }

  public short compareDocumentPosition(Node other) throws DOMException {
    // Unwrapping other lets the real DOM compare its own nodes, so a wrapper and the node it holds
    // are treated as the same node.
    return theNode.compareDocumentPosition(unwrap(other));
  }

  public String getTextContent() throws DOMException {
    return theNode.getTextContent();
  }

  public void setTextContent(String textContent) throws DOMException {
    theNode.setTextContent(textContent);
  }

  public boolean isSameNode(Node other) {
    return theNode.isSameNode(unwrap(other));
  }

  public String lookupPrefix(String namespaceURI) {
    return theNode.lookupPrefix(namespaceURI);
  }

  public boolean isDefaultNamespace(String namespaceURI) {
    return theNode.isDefaultNamespace(namespaceURI);
  }

  public String lookupNamespaceURI(String prefix) {
    return theNode.lookupNamespaceURI(prefix);
  }

  public boolean isEqualNode(Node arg) {
    return theNode.isEqualNode(unwrap(arg));
  }

  public Object getFeature(String feature, String version) {
    return theNode.getFeature(feature, version);
  }

  public Object setUserData(String key, Object data, UserDataHandler handler) {
    // The data is stored on the real node, so every wrapper later created for that node sees it,
    // even though the wrappers themselves are short-lived.
    return theNode.setUserData(key, data, handler);
  }

  public Object getUserData(String key) {
    return theNode.getUserData(key);
  }
}
