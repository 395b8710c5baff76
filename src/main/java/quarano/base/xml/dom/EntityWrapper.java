/*
 * Lets a DOM Entity travel through the wrapper layer. The constructor hands the entity to
 * NodeWrapper, which stores the innermost real node in theNode, and the three Entity getters cast
 * theNode back to Entity and forward the call. Navigation and editing calls such as getParentNode
 * or appendChild come from NodeWrapper, which unwraps node arguments and wraps node results, so a
 * caller holding an EntityWrapper gets further wrappers back. NodeWrapper.wrap builds an
 * EntityWrapper for every node whose type is ENTITY_NODE, so it is normally created there rather
 * than directly.
 */
package quarano.base.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Entity;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

public class EntityWrapper extends NodeWrapper implements Entity {
  /**
   * Passing an EntityWrapper here does not nest wrappers, because NodeWrapper's constructor strips
   * every wrapper layer before storing theNode. A null entity leaves theNode null, and each getter
   * then throws NullPointerException.
   */
  public EntityWrapper(Entity aEntity) {
    super(aEntity);
  }

  /**
   * Strings need no wrapping, so the value from the real entity is returned unchanged. Per DOM it
   * is null when the declaration gave no public identifier.
   */
  public String getPublicId() {
    return ((Entity)theNode).getPublicId();
  }

  public String getSystemId() {
    return ((Entity)theNode).getSystemId();
  }

  /**
   * Per DOM, this is null for a parsed entity and the notation's name for an unparsed one.
   */
  public String getNotationName() {
    return ((Entity)theNode).getNotationName();
  }

  // DOM Level 3 methods are not supported by this wrapper.
  public String getBaseURI() {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.getBaseURI()\n");
  }

  public String getInputEncoding() {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Entity.getInputEncoding()\n");
  }

  public void setTextContent(String textContent) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
  }

  public boolean isSameNode(Node other) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
  }

  public String lookupPrefix(String namespaceURI) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
  }

  public Object setUserData(String key, Object data, UserDataHandler handler) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
  }

  public boolean isEqualNode(Node other) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
  }

  public String lookupNamespaceURI(String prefix) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
  }

  public boolean isDefaultNamespace(String namespaceURI) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
  }

  public String getXmlVersion() {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Entity.getXmlVersion()\n");
  }

  public Object getUserData(String key) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.getUserData(String)\n");
  }

  public String getTextContent() throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.getTextContent()\n");
  }

  public String getXmlEncoding() {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Entity.getXmlEncoding()\n");
  }

  public Object getFeature(String feature, String version) {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
  }

  public short compareDocumentPosition(Node other) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type EntityWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
  }
}
