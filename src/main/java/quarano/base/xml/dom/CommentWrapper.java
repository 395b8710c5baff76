/*
 * Wraps a DOM Comment so it can be handed out wherever a Comment is expected; reading and editing
 * the comment text come from the character-data forwarding it inherits, and the Comment interface
 * adds no members of its own to forward.
 */
package quarano.base.xml.dom;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

public class CommentWrapper extends CharacterDataWrapper implements Comment {

	/**
	 * @see quarano.base.xml.dom.CharacterDataWrapper#CharacterDataWrapper(org.w3c.dom.CharacterData)
	 */
	public CommentWrapper(Comment aComment) {
		// The comment is passed up unchanged and becomes the inherited theNode that all inherited
		// text operations cast back to CharacterData.
		super(aComment);
	}

	public String getBaseURI() {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getBaseURI()\n");
	}

	public void setTextContent(String textContent) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
	}

	public boolean isSameNode(Node other) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
	}

	public String lookupPrefix(String namespaceURI) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
	}

	public boolean isEqualNode(Node other) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
	}

	public String lookupNamespaceURI(String prefix) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
	}

	public Object getUserData(String key) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getUserData(String)\n");
	}

	public String getTextContent() throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getTextContent()\n");
	}

	public Object getFeature(String feature, String version) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
	}
}
