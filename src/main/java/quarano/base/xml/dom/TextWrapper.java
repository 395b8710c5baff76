/*
 * Lets a DOM Text node travel through the wrapper layer, building on CharacterDataWrapper and,
 * through it, on NodeWrapper, which keeps the innermost real node in theNode. splitText is the
 * only Text operation forwarded here: it splits the real node and hands the new node back through
 * wrap, so the caller stays within wrapper objects. NodeWrapper.wrap builds one of these for every
 * node whose type is TEXT_NODE.
 */
package quarano.base.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

public class TextWrapper extends CharacterDataWrapper implements Text {
  /**
   * The argument's wrapper layers are stripped before storage, so theNode is the real text node
   * that splitText casts back to Text.
   */
  public TextWrapper(Text aText) {
    super(aText);
  }

  /**
   * The real node keeps the characters before offset, and a new node holding the rest becomes its
   * next sibling when it has a parent. For "hello" split at 2, this node keeps "he" and the
   * returned node holds "llo". Per DOM, an offset below zero or above the length throws
   * DOMException with INDEX_SIZE_ERR. The result is a fresh wrapper, so repeated splits never
   * return the same object.
   */
  public Text splitText(int offset) throws DOMException {
    return (Text)super.wrap(((Text)theNode).splitText(offset));
  }

  // DOM Level 3 methods are not supported by this wrapper.
  public String getBaseURI() {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.getBaseURI()\n");
  }

  public boolean isElementContentWhitespace() {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Text.isElementContentWhitespace()\n");
  }

  public String getWholeText() {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Text.getWholeText()\n");
  }

  public void setTextContent(String textContent) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
  }

  public boolean isSameNode(Node other) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
  }

  public String lookupPrefix(String namespaceURI) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
  }

  public Object setUserData(String key, Object data, UserDataHandler handler) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
  }

  public boolean isEqualNode(Node other) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
  }

  public String lookupNamespaceURI(String prefix) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
  }

  public boolean isDefaultNamespace(String namespaceURI) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
  }

  public Text replaceWholeText(String content) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Text.replaceWholeText(String)\n");
  }

  public Object getUserData(String key) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.getUserData(String)\n");
  }

  public String getTextContent() throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.getTextContent()\n");
  }

  public Object getFeature(String feature, String version) {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
  }

  public short compareDocumentPosition(Node other) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type TextWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
  }
}
