package quarano.composer.util;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The boolean loadMetaData takes a style path, while the NodeList one takes a document path.
 */
public interface IMetaDataManager {
	public boolean loadMetaData(String stylePath, String componentType, String compId);
	public NodeList loadMetaData(String docPath, String compType);
	public Vector searchMetaData(String path, String keyword);
	public boolean createMetaData(Element element, String componentId);
	public boolean removeMetaData(Element element, String componentType);
	public boolean modifyMetaData(String documentPath);
	public boolean createMetaData(String componentId, String componentType);
	public Vector getMetaData(String compType);
	public String getLastMetaData();
	public void setLastMetaData(String lastMetaData);
	public Document getDoc();
}
