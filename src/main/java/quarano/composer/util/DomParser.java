/*
 * Parses an XML file into a DOM Document with a namespace-aware builder that validates only on
 * request. newBuilder returns null if the factory cannot be configured; parse then fails on that
 * null builder. Parse errors are caught too, so parse returns null on any failure.
 */
package quarano.composer.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DomParser {
	private static DocumentBuilder newBuilder(boolean validation) {
		DocumentBuilder domBuilder = null;
	    try {
	    	DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        domFactory.setValidating(validation);
	        // Namespace awareness is always on, whatever the validation flag.
	        domFactory.setNamespaceAware(true);
	        // 외부 엔티티는 읽지 않는다
	        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        domBuilder = domFactory.newDocumentBuilder();
	    } catch (Exception e) {
	    	e.printStackTrace();
	        return null;
	    }
	    return domBuilder;
	}
	/*
	 * @param <code>String</code> path String형식의 xml파일의 경로
	 * @param <code>boolean</code> validation 검증을 하려면 true
	 */
	public static Document parse(String path, boolean validation) {
		try
		{
			DocumentBuilder documentBuilder = newBuilder(validation);
			return documentBuilder.parse(new File(path));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
