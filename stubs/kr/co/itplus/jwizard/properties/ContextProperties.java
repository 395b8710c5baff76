/*
 * Stands in for kr.co.itplus.jwizard.properties.ContextProperties of the JWizard client library,
 * which is not published anywhere. A small replacement written from the callers in quarano.websvc.
 */
package kr.co.itplus.jwizard.properties;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Settings read by XPath from the XML file <code>/META-INF/jwizard.xml</code> on the classpath,
 * e.g. <code>get("//charset-params/charset-name")</code>.
 */
public class ContextProperties {
	public static final String RESOURCE = "/META-INF/jwizard.xml";

	private static Document m_doc = null;

	/**
	 * @param xpath XPath expression evaluated against the settings file
	 * @return the text found, or null when the file or the setting is missing
	 */
	public static synchronized String get(String xpath) {
		try {
			if (m_doc == null) {
				InputStream in = ContextProperties.class.getResourceAsStream(RESOURCE);
				if (in == null)
					return null;
				try {
					m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				} finally {
					in.close();
				}
			}
			String value = XPathFactory.newInstance().newXPath().evaluate(xpath, m_doc).trim();
			return (value.length() == 0) ? null : value;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + RESOURCE + ": " + e);
		}
	}
}
