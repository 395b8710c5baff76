/*
 * Turns a SOAP body string into a flat map for the web-service layer. The body is parsed as DOM
 * with DOCTYPE declarations rejected; Action text goes under "Action###", each Parameter is paired
 * by position with a Value and converted by its "type" and "encode" attributes, and each child
 * element of a Session becomes a "session_"-prefixed entry. List-typed values become rows of cells
 * split on the configured delimiters, and a dataset value goes through CsvParser.
 */
package quarano.websvc.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import quarano.base.util.LogHelper;
import quarano.websvc.ISOAPRequestHandler;
import quarano.websvc.WebServiceConfig;
import quarano.websvc.util.WebServicesUtils;

import kr.co.itplus.jwizard.dataformat.parser.CsvParser;

import org.apache.axis.encoding.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOAPRequestHandler implements ISOAPRequestHandler {

	/**
	 * SOAP Body영역 parsing
	 * 
	 */
	public Map parseRequest(String soapBodyElem) throws Exception {
		HashMap reqList = new HashMap();
		// The body is always encoded as UTF-8 here, whatever encoding the XML declaration names.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(soapBodyElem.getBytes("UTF-8"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// DTD 및 외부 엔티티 차단
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document doc = builder.parse(inputStream);
		parse(reqList, doc);
		return reqList;
	}

	/**
	 * SOAP Body영역 XML parsing
	 * 
	 * @param reqList
	 * @param doc
	 */
	private void parse(HashMap reqList, Document doc) throws Exception {
		try {
			// Elements are found by tag name anywhere in the document, at any depth.
			NodeList nodeList = doc.getElementsByTagName("Action");
			parseAction(nodeList, reqList);

			NodeList paramNodeList = doc.getElementsByTagName("Parameter");
			NodeList valueNodeList = doc.getElementsByTagName("Value");
			parseParamsValues(paramNodeList, valueNodeList, reqList);

			nodeList = doc.getElementsByTagName("Session");
			parseSession(nodeList, reqList);

		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw e;
		}
	}

	private void parseAction(NodeList nodeList, HashMap reqList) {
		for (int i = 0; i < nodeList.getLength(); i++) {

			Node aNode = nodeList.item(i);
			Node childNode = aNode.getFirstChild();
			// An empty Action element yields "", and with several Action elements the last one
			// wins.
			String hValue = "";
			if (childNode != null) {
				hValue = childNode.getNodeValue();
			}
			reqList.put("Action###", hValue);
		}
	}

	private void parseParamsValues(NodeList paramNodeList, NodeList valueNodeList, HashMap reqList) throws Exception {

		// The i-th Parameter is paired with the i-th Value in document order. Missing Values
		// throw, extra Values are ignored, and a Parameter without text is skipped. A repeated
		// name keeps the later value.
		for (int i = 0; i < paramNodeList.getLength(); i++) {

			Node aParamNode = paramNodeList.item(i);
			Node aValueNode = valueNodeList.item(i);
			if (aValueNode == null) {
				throw new Exception("Parameter/Value count mismatch at index " + i);
			}
			Node aParamChildNode = aParamNode.getFirstChild();
			Node aValueChildNode = aValueNode.getFirstChild();

			String name = "";
			String value = "";

			if (aValueChildNode != null) {
				value = aValueChildNode.getNodeValue();
			}
			if (aParamChildNode != null) {
				name = aParamChildNode.getNodeValue();

				// getAttribute gives "" for an absent attribute, so an untyped Parameter falls to
				// the default branch of parseValuesByType and keeps its raw text.
				String typeAttr = ((Element) aParamNode).getAttribute("type");
				String encodeAttr = ((Element) aParamNode).getAttribute("encode");

				Object valueList = parseValuesByType(typeAttr, encodeAttr, value);
				reqList.put(name, valueList);
			}
		}
	}

	/**
	 * encode가 base64일경우 decoding처리
	 * 
	 * @param encodeAttr
	 * @param value
	 * @return source
	 */
	protected String getValue(String encodeAttr, String value) throws Exception {
		String source = "";
		// Only an encode attribute equal to "base64", in any case, selects the base64 decoding
		// mode of WebServicesUtils.decode.
		if ("base64".compareToIgnoreCase(encodeAttr) == 0) {
			source = WebServicesUtils.decode(value, true);
		} else {
			source = WebServicesUtils.decode(value, false);
		}
		return source;
	}

	/**
	 * encode가 base64일경우 decoding된 바이너리를 Stream으로 반환
	 * 
	 * @param encodeAttr
	 * @param value
	 * @return ByteArrayInputStream
	 */
	protected InputStream getBinaryValue(String encodeAttr, String value) throws Exception {
		// encodeAttr is not consulted: binary values are always base64-decoded.
		byte[] buf = Base64.decode(value);
		return new ByteArrayInputStream(buf);
	}

	/**
	 * 파라미터별 type체크 및 값 할당
	 * 
	 * @param typeAttr
	 * @param encodeAttr
	 * @param value
	 * @return 파라미터 값
	 */
	private Object parseValuesByType(String typeAttr, String encodeAttr, String value) throws Exception {
		// Text that fails number parsing falls back to the decoded string, e.g. type "int" with
		// value "abc" yields "abc" rather than an error. Dataset values are parsed from the raw
		// text, undecoded, and an unknown type returns the raw text undecoded.
		try {
			if ("int".equalsIgnoreCase(typeAttr)) {
				return new Integer(getValue(encodeAttr, value));
			} else if ("number".equalsIgnoreCase(typeAttr)) {
				return new BigDecimal(getValue(encodeAttr, value));
			} else if ("str".equalsIgnoreCase(typeAttr)) {
				return getValue(encodeAttr, value);
			} else if ("binary".equalsIgnoreCase(typeAttr)) {
				return getBinaryValue(encodeAttr, value);
			} else if ("float".equalsIgnoreCase(typeAttr)) {
				return new Float(getValue(encodeAttr, value));
			} else if ("double".equalsIgnoreCase(typeAttr)) {
				return new Double(getValue(encodeAttr, value));
			} else if ("dataset".equalsIgnoreCase(typeAttr)) {
					CsvParser parser = new CsvParser();
					return parser.getDataSet(value.getBytes());
			} else if (typeAttr.startsWith("[]")) {
				return parseListElements(value, encodeAttr, typeAttr);
			} else {
				return value;
			}
		} catch (NumberFormatException e) {
			return getValue(encodeAttr, value);
		}
	}

	/**
	 * Session부 처리
	 * 
	 * @param nodeList
	 * @param reqList
	 */
	private void parseSession(NodeList nodeList, HashMap reqList) {

		// For <Session><userId>7</userId></Session> this stores "session_userId" = "7". Only text
		// children count, and with several the last one wins.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node aNode = nodeList.item(i);
			NodeList childNodes = aNode.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node acNode = childNodes.item(j);
				if (acNode.getNodeType() == Node.ELEMENT_NODE) {
					NodeList valueChildNodes = acNode.getChildNodes();
					for (int k = 0; k < valueChildNodes.getLength(); k++) {
						Node vcNode = valueChildNodes.item(k);
						if (vcNode.getNodeType() == Node.TEXT_NODE) {
							String name = acNode.getNodeName();
							String hValue = "";
							if (vcNode != null) {
								hValue = vcNode.getNodeValue();
							}
							reqList.put("session_" + name, hValue);
						}
					}
				}
			}
		}
	}

	/**
	 * List타입에 대한 처리
	 * 
	 * @param value
	 * @param encodeAttr
	 * @return complex type tring을 ArrayList로 변환
	 * @exception Exception
	 */
	private ArrayList parseListElements(String value, String encodeAttr, String typeAttr) throws Exception {
		// Each row is decoded separately before it is split into cells, so rows can be
		// base64-encoded one by one. The negative limits keep trailing empty rows and cells, and
		// an empty row becomes a one-cell row [""]. An empty value yields an empty list.
		ArrayList contentsList = new ArrayList();
		if (value.length() > 0) {
			String[] rows = value.split(WebServiceConfig.rowDelimeter, -2);
			for (int i = 0; i < rows.length; i++) {
				ArrayList colValues = new ArrayList();
				String rowValue = getValue(encodeAttr, rows[i]);
				if (rowValue.length() > 0) {
					String[] cells = rowValue.split(WebServiceConfig.colDelimeter, -2);
					for (int j = 0; j < cells.length; j++) {
						colValues.add(cells[j]);
					}
					contentsList.add(colValues);
				} else {
					colValues.add("");
					contentsList.add(colValues);
				}
			}
			return contentsList;
		}
		return contentsList;
	}
}
