package quarano.base.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

/**
 * EntityReference view. It adds no members of its own to the NodeWrapper behaviour.
 */
public class EntityReferenceWrapper extends NodeWrapper implements EntityReference {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	public EntityReferenceWrapper(EntityReference aEntityReference) {
		super(aEntityReference);
	}

	public String getBaseURI() {
		return theNode.getBaseURI();
	}

	public short compareDocumentPosition(Node other) throws DOMException {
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
		return theNode.setUserData(key, data, handler);
	}

	public Object getUserData(String key) {
		return theNode.getUserData(key);
	}
}
