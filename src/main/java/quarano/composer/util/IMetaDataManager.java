/*
 * Declares metadata operations over an XML DOM: loading by element name or by select and where
 * strings, searching, and creating, removing or modifying elements. Three of the write methods
 * take an xmlEncode string. Accessors cover a last-metadata string and the Document.
 */
package quarano.composer.util;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Both loadMetaData forms take the path of an XML file.
 */
public interface IMetaDataManager {
	public boolean loadMetaData(String filePath, String select, String where);
	public NodeList loadMetaData(String filePath, String elementName);
	public Vector searchMetaData(String filePath, String where);
	public boolean createMetaData(Element newElement, String xmlEncode);
	public boolean removeMetaData(Element removeElement, String xmlEncode);
	public boolean modifyMetaData(String xmlEncode);
	public boolean createMetaData(String filePath, String startElement);
	public Vector getMetaData(String name);
	public String getLastMetaData();
	public void setLastMetaData(String lastMetaData);
	public Document getDoc();
}
