package quarano.base.xml.dom;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

/**
 * Comment view. All text access comes from CharacterDataWrapper.
 */
public class CommentWrapper extends CharacterDataWrapper implements Comment {

	/**
	 * @see quarano.base.xml.dom.CharacterDataWrapper#CharacterDataWrapper(org.w3c.dom.CharacterData)
	 */
	public CommentWrapper(Comment aComment) {
		super(aComment);
	}

	public String getBaseURI() {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getBaseURI()\n");
	}

	public void setTextContent(String s) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
	}

	public boolean isSameNode(Node node) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
	}

	public String lookupPrefix(String s) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
	}

	public Object setUserData(String s, Object o, UserDataHandler handler) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
	}

	public boolean isEqualNode(Node node) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
	}

	public String lookupNamespaceURI(String s) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
	}

	public boolean isDefaultNamespace(String s) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
	}

	public Object getUserData(String s) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getUserData(String)\n");
	}

	public String getTextContent() throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getTextContent()\n");
	}

	public Object getFeature(String s, String s1) {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
	}

	public short compareDocumentPosition(Node node) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type CommentWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
	}
}
