/*
 * Lets a DOM ProcessingInstruction travel through the wrapper layer. NodeWrapper keeps the
 * innermost real node in theNode, and the target and data accessors cast it back to
 * ProcessingInstruction and forward the call. Because the state lives on the real node, a change
 * made through setData shows through the raw node and through any other wrapper of it.
 * Node-returning methods inherited from NodeWrapper rewrap their results, and NodeWrapper.wrap
 * builds one of these for each PROCESSING_INSTRUCTION_NODE.
 */
package quarano.base.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.UserDataHandler;

public class ProcessingInstructionWrapper extends NodeWrapper implements ProcessingInstruction {
  /**
   * NodeWrapper's constructor removes any wrapper layers from the argument, so the casts below act
   * on the real instruction.
   */
  public ProcessingInstructionWrapper(ProcessingInstruction aProcessingInstruction) {
    super(aProcessingInstruction);
  }

  /**
   * The target is the name right after the opening <?. The DOM interface offers no way to change
   * it, so there is no setter.
   */
  public String getTarget() {
    return ((ProcessingInstruction)theNode).getTarget();
  }

  /**
   * Per DOM, the data runs from the first non-whitespace character after the target up to the
   * character just before ?>.
   */
  public String getData() {
    return ((ProcessingInstruction)theNode).getData();
  }

  /**
   * Writes straight to the real node. Per DOM it throws DOMException with
   * NO_MODIFICATION_ALLOWED_ERR when that node is read-only.
   */
  public void setData(String data) throws DOMException {
    ((ProcessingInstruction)theNode).setData(data);
  }

  // DOM Level 3 methods are not supported by this wrapper.
  public String lookupPrefix(String namespaceURI) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
  }

  public void setTextContent(String textContent) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
  }

  public String lookupNamespaceURI(String prefix) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
  }

  public boolean isEqualNode(Node other) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
  }

  public boolean isDefaultNamespace(String namespaceURI) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
  }

  public boolean isSameNode(Node other) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
  }

  public String getBaseURI() {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.getBaseURI()\n");
  }

  public Object getUserData(String key) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.getUserData(String)\n");
  }

  public Object setUserData(String key, Object data, UserDataHandler handler) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
  }

  public String getTextContent() throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.getTextContent()\n");
  }

  public Object getFeature(String feature, String version) {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
  }

  public short compareDocumentPosition(Node other) throws DOMException {
    throw new Error("Unresolved compilation problem: \n\tThe type ProcessingInstructionWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
  }
}
