package quarano.composer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class DomSerializer {
	/**
	 * Writes the document to the file in the given encoding (UTF-8 when null). Any error
	 * is printed and gives false.
	 */
	public boolean serialize(Document doc, File file, String encoding) {
		OutputStream out = null;
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			if (encoding != null) transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			out = new FileOutputStream(file);
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try { if (out != null) out.close(); } catch (Exception e) {}
		}
	}
}
