package quarano.base.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Define generic XML helper routines.
 */

public class XMLHelper
{
	/**
	 * Not allowed to creat.
	 */

	private XMLHelper()
	{
		super();
	}

	/**
	 * Parse the string that represents the XML entity to produce
	 * an XML <code>org.w3c.dom.Document</code> that conforms
	 * to the Document Object Model (DOM) specified by
	 * World Wide Web Consortium.
	 *
	 * @param 	xml             the string that represents the XML data   to parse.
	 * @return	an XML DOM <code>org.w3c.dom.Document</code> object.
	 *
	 * @throws 	java.lang.Exception
	 * 						if parse fails.
	 */

	public static Document parseXML(String xml) throws Exception
	{
		DocumentBuilderFactory aDocFactory =
			DocumentBuilderFactory.newInstance();

		// The same factory settings appear in all three parseXML overloads. Changing one alone
		// makes the resulting tree depend on the input form.
		aDocFactory.setValidating(false);
		// Comments are dropped, so getFirstChildType never sees a COMMENT_NODE in documents parsed
		// here.
		aDocFactory.setIgnoringComments(true);
		// Coalescing merges CDATA sections into adjacent text. Trees from here hold no
		// CDATA_SECTION_NODE, and getChildText sees one text node per run.
		aDocFactory.setCoalescing(true);
		aDocFactory.setIgnoringElementContentWhitespace(true);
		// do not resolve external entities
		aDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException when the parser does not recognize a
		// feature name, so the call fails before any input is read.
		aDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder aDocBuilder = aDocFactory.newDocumentBuilder();

		// The string is already characters, so any encoding named in the XML declaration plays no
		// part in decoding.
		return (aDocBuilder.parse(new InputSource(new StringReader(xml))));
	}

	/**
	 * Parse the input-stream that represents the XML entity to produce
	 * an XML <code>org.w3c.dom.Document</code> that conforms
	 * to the Document Object Model (DOM) specified by
	 * World Wide Web Consortium.
	 *
	 * @param 	xml             the input stream represents the XML data to parse.
	 * @return	an XML DOM <code>org.w3c.dom.Document</code> object.
	 *
	 * @throws 	java.lang.Exception
	 * 						if parse fails.
	 */

	public static Document parseXML(InputStream xml) throws Exception
	{
		DocumentBuilderFactory aDocFactory =
			DocumentBuilderFactory.newInstance();

		aDocFactory.setValidating(false);
		aDocFactory.setIgnoringComments(true);
		aDocFactory.setCoalescing(true);
		aDocFactory.setIgnoringElementContentWhitespace(true);
		// do not resolve external entities
		aDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		aDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder aDocBuilder = aDocFactory.newDocumentBuilder();

		// The parser determines the encoding from the bytes and the XML declaration.
		return (aDocBuilder.parse(new InputSource(xml)));
	}

	/**
	 * Parse the XML file to produce
	 * an XML <code>org.w3c.dom.Document</code> that conforms
	 * to the Document Object Model (DOM) specified by
	 * World Wide Web Consortium.
	 *
	 * @param 	filePath  the file contains the XML entity
	 * @param	encoding  the file encoding.
	 * @return	an XML DOM <code>org.w3c.dom.Document</code> object.
	 *
	 * @throws 	java.lang.Exception
	 * 						if parse fails.
	 */

	public static Document parseXML(File filePath, String encoding)
		throws Exception
	{
		DocumentBuilderFactory aDocFactory =
			DocumentBuilderFactory.newInstance();

		aDocFactory.setValidating(false);
		aDocFactory.setIgnoringComments(true);
		aDocFactory.setCoalescing(true);
		aDocFactory.setIgnoringElementContentWhitespace(true);
		// do not resolve external entities
		aDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		aDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder aDocBuilder = aDocFactory.newDocumentBuilder();

		// The reader decodes with the given encoding, which wins over the one in the XML
		// declaration. A null encoding raises NullPointerException; an unknown name raises
		// UnsupportedEncodingException.
		FileInputStream fis = new FileInputStream(filePath);
		try
		{
			InputSource in =
				new InputSource(
					new InputStreamReader(fis, encoding));

			return (aDocBuilder.parse(in));
		}
		finally
		{
			fis.close();
		}
	}

	/**
	 * Get the type of the first significant child node of the specified node.
	 * Text nodes containing only whitespace are skipped.
	 * If the specified node has no such child node, <code>Node.TEXT_NODE</code> is returned as the default type.
	 *
	 * @param 	aNode             the node to query for its first child node.
	 * @return	the first child node type.
	 */

	public static int getFirstChildType(Node aNode)
	{
		// Only direct children are inspected, in document order.
		NodeList aChildList = aNode.getChildNodes();

		for (int i = 0; i < aChildList.getLength(); i++)
		{
			switch (aChildList.item(i).getNodeType())
			{
				case Node.TEXT_NODE :
					// Whitespace-only text is skipped, so <a>\n  <b/></a> yields ELEMENT_NODE.
					// Non-blank text returns TEXT_NODE at once.
					if (aChildList.item(i).getNodeValue().trim().length() > 0)
						return Node.TEXT_NODE;
					break;
				default :
					// Any other type is returned for the first such child, including
					// CDATA_SECTION_NODE and COMMENT_NODE.
					return aChildList.item(i).getNodeType();
			}
		}

		// Empty or whitespace-only content also reports TEXT_NODE, so the type alone cannot tell
		// it from real text.
		return Node.TEXT_NODE;
	}

	/**
	 * Get the concatenated text and CDATA content of the child nodes of the specified node.
	 * If the specified node has no such child node, an empty string is returned.
	 *
	 * @param 	aNode             the node  to query for its child text.
	 * @return	the node child text data. 
	 */

	public static String getChildText(Node aNode)
	{
		StringBuffer sb = new StringBuffer();

		NodeList aChildList = aNode.getChildNodes();
		int intLen = aChildList.getLength();

		// Only direct children are read, so <a>x<b>y</b>z</a> gives "xz".
		for (int i = 0; i < intLen; i++)
		{
			// This means we can retrieve the text value according to 
			// the configuration, such as whitespace could be 
			// removed by calling the function 
			// javax.xml.parsers.DocumentBuilderFactory#setIgnoringElementContentWhitespace(boolean ignoreWhitespace)
			// or not allowed combination of two adjoining text node by calling
			// javax.xml.parsers.DocumentBuilderFactory#setCoalescing(boolean coalescing)
			//
			switch (aChildList.item(i).getNodeType())
			{
				case Node.TEXT_NODE :
				case Node.CDATA_SECTION_NODE : {
						sb.append(aChildList.item(i).getNodeValue());
						break;
					}
				// Elements, comments and entity references are skipped without descending into
				// them.
				default : break;
			}
		}

		return sb.toString();
	}

	/**
	 * Replace the special character to the XML entity if it is necessary.
	 *
	 * @param 	value            the string
	 * @return	the normalized string, or an empty string if value is null.
	 */

	public static String normalize(String value)
	{
		// Null maps to an empty result rather than an exception.
		if (value == null)
			return "";

		char[] arr = value.toCharArray();

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < arr.length; i++)
		{
			switch (arr[i])
			{
				case '<' :
					sb.append("&lt;");
					break;
				case '>' :
					sb.append("&gt;");
					break;
				// Every '&' is escaped, even one already starting an entity: "&lt;" becomes
				// "&amp;lt;". A value must not be normalized twice.
				case '&' :
					sb.append("&amp;");
					break;
				// Both quote characters are escaped, so the result fits element text and attribute
				// values in either quote style.
				case '\'' :
					sb.append("&apos;");
					break;
				case '"' :
					sb.append("&quot;");
					break;
				// All other characters are copied unchanged, one char at a time.
				default :
					sb.append(arr[i]);
					break;
			}
		}

		return sb.toString();
	}

	/**
	 * Converts the node type into its Document Object Model (DOM)
	 * equivalent string.
	 *
	 * @param n				node object.
	 * @return the equivalent string of the specified type, such as
	 *                   <code>CDATA_SECTION_NODE, TEXT_NODE, ELEMENT_NODE</code>, etc.
	 * @throws java.lang.IllegalArgumentException
	 * 						if the node is null.
	 */

	public static String parseNodeType(Node n)
	{
		if (n == null)
		{
			throw new IllegalArgumentException("node must be not null.");
		}
		// Any value outside the twelve standard types makes the short overload throw.
		return parseNodeType(n.getNodeType());
	}

	/**
	 * Converts the node type into its Document Object Model (DOM)
	 * equivalent string.
	 *
	 * @param 	nodeType	the type represented as an integer.
	 * @return the equivalent string of the specified type, such as
	 *                   <code>CDATA_SECTION_NODE, TEXT_NODE, ELEMENT_NODE</code>, etc.
	 * @throws java.lang.IllegalArgumentException
	 * 						incorrect node type.
	 */

	public static String parseNodeType(short nodeType)
	{
		// Covers the twelve DOM node type constants; for example 3 gives "TEXT_NODE". Any other
		// value, such as 0 or 13, throws.
		switch (nodeType)
		{
			case Node.ELEMENT_NODE :
				return "ELEMENT_NODE";
			case Node.ATTRIBUTE_NODE :
				return "ATTRIBUTE_NODE";
			case Node.TEXT_NODE :
				return "TEXT_NODE";
			case Node.CDATA_SECTION_NODE :
				return "CDATA_SECTION_NODE";
			case Node.ENTITY_REFERENCE_NODE :
				return "ENTITY_REFERENCE_NODE";
			case Node.ENTITY_NODE :
				return "ENTITY_NODE";
			case Node.PROCESSING_INSTRUCTION_NODE :
				return "PROCESSING_INSTRUCTION_NODE";
			case Node.COMMENT_NODE :
				return "COMMENT_NODE";
			case Node.DOCUMENT_NODE :
				return "DOCUMENT_NODE";
			case Node.DOCUMENT_TYPE_NODE :
				return "DOCUMENT_TYPE_NODE";
			case Node.DOCUMENT_FRAGMENT_NODE :
				return "DOCUMENT_FRAGMENT_NODE";
			case Node.NOTATION_NODE :
				return "NOTATION_NODE";
			default :
				throw new IllegalArgumentException(
					"incorrect node type [" + nodeType + "]");
		}
	}

	/**
	 * Converts the node type into its Document Object Model (DOM)
	 * equivalent integer, such as <code>Node.ATTRIBUTE_NODE</code>, etc.
	 *
	 * @param 	nodeTypeName	Document Object Model (DOM)
	 * 				equivalent node type name, such as <code>ATTRIBUTE_NODE, TEXT_NODE</code>, etc.
	 * @return the equivalent integer of the specified type, such as
	 *                   <code>1, 3</code>, etc.
	 * @throws java.lang.IllegalArgumentException
	 * 						incorrect node type name.
	 */

	public static short parseNodeType(String nodeTypeName)
	{
		if (nodeTypeName == null)
		{
			throw new IllegalArgumentException("nodeTypeName must be not null.");
		}

		// Matching is exact and case-sensitive, so "text_node" or " TEXT_NODE" throws. These are
		// the strings the short overload returns, so the two convert back and forth.
		if (nodeTypeName.equals("ATTRIBUTE_NODE"))
		{
			return Node.ATTRIBUTE_NODE;
		}

		if (nodeTypeName.equals("CDATA_SECTION_NODE"))
		{
			return Node.CDATA_SECTION_NODE;
		}

		if (nodeTypeName.equals("COMMENT_NODE"))
		{
			return Node.COMMENT_NODE;
		}

		if (nodeTypeName.equals("DOCUMENT_FRAGMENT_NODE"))
		{
			return Node.DOCUMENT_FRAGMENT_NODE;
		}

		if (nodeTypeName.equals("DOCUMENT_NODE"))
		{
			return Node.DOCUMENT_NODE;
		}

		if (nodeTypeName.equals("DOCUMENT_TYPE_NODE"))
		{
			return Node.DOCUMENT_TYPE_NODE;
		}

		if (nodeTypeName.equals("ELEMENT_NODE"))
		{
			return Node.ELEMENT_NODE;
		}

		if (nodeTypeName.equals("ENTITY_NODE"))
		{
			return Node.ENTITY_NODE;
		}

		if (nodeTypeName.equals("ENTITY_REFERENCE_NODE"))
		{
			return Node.ENTITY_REFERENCE_NODE;
		}

		if (nodeTypeName.equals("NOTATION_NODE"))
		{
			return Node.NOTATION_NODE;
		}

		if (nodeTypeName.equals("PROCESSING_INSTRUCTION_NODE"))
		{
			return Node.PROCESSING_INSTRUCTION_NODE;
		}

		if (nodeTypeName.equals("TEXT_NODE"))
		{
			return Node.TEXT_NODE;
		}

		throw new IllegalArgumentException(
			"incorrect node type name [" + nodeTypeName + "]");

	}
}
