/*
 * Presents a DOM attribute through the wrapper layer. Name, value and specified-flag queries go
 * straight to the wrapped Attr held in the inherited theNode, while the owner element comes back
 * through the inherited wrap. On top of the standard string value it adds typed overloads. Each
 * typed getter reads the string value and hands it, with a caller-supplied default, to
 * StringHelper for parsing. Each typed setter formats its number or flag with String.valueOf and
 * stores it through the plain string setter, so every write ends in the one DOM call.
 */
package quarano.base.xml.dom;

import quarano.base.util.StringHelper;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * Each delegating method casts theNode back to Attr, which holds because the constructor here
 * accepts only an Attr.
 */
public class AttrWrapper extends NodeWrapper implements Attr {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	public AttrWrapper(Attr aAttr) {
		// Nothing else is stored in this class, so every read below reflects the current state of
		// the wrapped attribute.
		super(aAttr);
	}

	/**
	 * @see org.w3c.dom.Attr#getName()
	 */
	public String getName() {
		return ((Attr)theNode).getName();
	}

	/**
	 * @see org.w3c.dom.Attr#getOwnerElement()
	 */
	public Element getOwnerElement() {
		// The raw owner element goes through the inherited wrap and the result is cast to Element,
		// so wrap has to yield an Element-typed object for element input or the cast throws
		// ClassCastException.
		return (Element)super.wrap(((Attr)theNode).getOwnerElement());
	}

	/**
	 * @see org.w3c.dom.Attr#getSpecified()
	 */
	public boolean getSpecified() {
		return ((Attr)theNode).getSpecified();
	}

	/**
	 * @see org.w3c.dom.Attr#getValue()
	 */
	public String getValue() {
		// Returns the wrapped attribute's current text; the typed getters below all parse this
		// same string.
		return ((Attr)theNode).getValue();
	}

	/**
	 * @see org.w3c.dom.Attr#setValue(String)
	 */
	public void setValue(String value) throws DOMException {
		((Attr)theNode).setValue(value);
	}

	/**
	 * Reads the string value and lets StringHelper.parseBoolean turn it into a boolean, passing
	 * defaultValue along with it.
	 */
	public boolean getValue(boolean defaultValue) {
		return StringHelper.parseBoolean(getValue(), defaultValue);
	}

	/**
	 * Overload resolution picks this version for an int default, so getValue(0) parses as int
	 * while getValue(0L) goes to the long version below and getValue(0.0) to the double one.
	 */
	public int getValue(int defaultValue) {
		return StringHelper.parseInt(getValue(), defaultValue);
	}

	public long getValue(long defaultValue) {
		return StringHelper.parseLong(getValue(), defaultValue);
	}

	/**
	 * A float default such as 1.5f selects this overload; a bare 1.5 literal is a double and
	 * selects the next one instead.
	 */
	public float getValue(float defaultValue) {
		return StringHelper.parseFloat(getValue(), defaultValue);
	}

	public double getValue(double defaultValue) {
		return StringHelper.parseDouble(getValue(), defaultValue);
	}

	/**
	 * Writes the flag as the text true or false and routes it through setValue(String), so any
	 * DOMException from the wrapped attribute, such as on a read-only node, surfaces here as well.
	 */
	public void setValue(boolean value) throws DOMException {
		setValue(String.valueOf(value));
	}

	/**
	 * For example setValue(42) stores the text 42 and setValue(-7) stores -7.
	 */
	public void setValue(int value) throws DOMException {
		setValue(String.valueOf(value));
	}

	public void setValue(long value) throws DOMException {
		setValue(String.valueOf(value));
	}

	/**
	 * String.valueOf gives Java's float text form, so 1.5f is stored as 1.5 and 1e10f as 1.0E10.
	 */
	public void setValue(float value) throws DOMException {
		setValue(String.valueOf(value));
	}

	/**
	 * Doubles are formatted the same way: 0.1 becomes 0.1 and 1e-5 becomes 1.0E-5, which is the
	 * text the typed getters later receive for parsing.
	 */
	public void setValue(double value) throws DOMException {
		setValue(String.valueOf(value));
	}

	public String getBaseURI() {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.getBaseURI()\n");
	}

	public void setTextContent(String textContent) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.setTextContent(String)\n");
	}

	public boolean isSameNode(Node other) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.isSameNode(Node)\n");
	}

	public String lookupPrefix(String namespaceURI) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.lookupPrefix(String)\n");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.setUserData(String, Object, UserDataHandler)\n");
	}

	public boolean isEqualNode(Node other) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.isEqualNode(Node)\n");
	}

	public String lookupNamespaceURI(String prefix) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.lookupNamespaceURI(String)\n");
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.isDefaultNamespace(String)\n");
	}

	public TypeInfo getSchemaTypeInfo() {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Attr.getSchemaTypeInfo()\n");
	}

	public boolean isId() {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Attr.isId()\n");
	}

	public Object getUserData(String key) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.getUserData(String)\n");
	}

	public String getTextContent() throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.getTextContent()\n");
	}

	public Object getFeature(String feature, String version) {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.getFeature(String, String)\n");
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw new Error("Unresolved compilation problem: \n\tThe type AttrWrapper must implement the inherited abstract method Node.compareDocumentPosition(Node)\n");
	}

}
