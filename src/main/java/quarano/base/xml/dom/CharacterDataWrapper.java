/*
 * Base for wrappers of text-like DOM nodes: every read and edit of the character data is forwarded
 * to the wrapped CharacterData held in the inherited theNode, so the wrapper keeps no text of its
 * own and changes made through it show on the underlying node at once.
 */
package quarano.base.xml.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * Abstract with a protected constructor, so it is only instantiated through subclasses such as the
 * comment wrapper, each of which passes in its own CharacterData node.
 */
public abstract class CharacterDataWrapper extends NodeWrapper implements CharacterData {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	protected CharacterDataWrapper(CharacterData aCharacterData) {
		super(aCharacterData);
	}

	/**
	 * @see org.w3c.dom.CharacterData#getData()
	 */
	public String getData() throws DOMException {
		return ((CharacterData)theNode).getData();
	}

	/**
	 * @see org.w3c.dom.CharacterData#setData(String)
	 */
	public void setData(String data) throws DOMException {
		((CharacterData)theNode).setData(data);
	}

	/**
	 * @see org.w3c.dom.CharacterData#getLength()
	 */
	public int getLength() {
		// Length is counted in UTF-16 code units, so a character outside the Basic Multilingual
		// Plane counts as 2.
		return ((CharacterData)theNode).getLength();
	}

	/**
	 * @see org.w3c.dom.CharacterData#substringData(int, int)
	 */
	public String substringData(int offset, int count) throws DOMException {
		// Offsets and counts follow DOM rules: with data hello, substringData(1, 10) yields ello
		// because a count running past the end stops there, while a negative offset or one beyond
		// the length raises a DOMException from the wrapped node.
		return ((CharacterData)theNode).substringData(offset, count);
	}

	/**
	 * @see org.w3c.dom.CharacterData#appendData(String)
	 */
	public void appendData(String arg) throws DOMException {
		((CharacterData)theNode).appendData(arg);
	}

	/**
	 * @see org.w3c.dom.CharacterData#insertData(int, String)
	 */
	public void insertData(int offset, String arg) throws DOMException {
		((CharacterData)theNode).insertData(offset, arg);
	}

	/**
	 * @see org.w3c.dom.CharacterData#deleteData(int, int)
	 */
	public void deleteData(int offset, int count) throws DOMException {
		((CharacterData)theNode).deleteData(offset, count);
	}

	/**
	 * @see org.w3c.dom.CharacterData#replaceData(int, int, String)
	 */
	public void replaceData(int offset, int count, String arg) throws DOMException {
		((CharacterData)theNode).replaceData(offset, count, arg);
	}
}
