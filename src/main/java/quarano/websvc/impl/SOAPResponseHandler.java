/*
 * Builds the XML response text for a web-service call from the handler's output map.
 * genContentsMessage walks every entry and writes, in step, one Return, one Type and one Value per
 * entry, so the three sections line up by position; tabular ArrayLists and JSON values are
 * encoded, plain values go in CDATA as is, and MessageObj entries are appended after Values. The
 * optional Action from the request is echoed first and everything is wrapped in a Response
 * element.
 */
package quarano.websvc.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import quarano.base.log.LogLevel;
import quarano.websvc.ISOAPResponseHandler;
import quarano.websvc.MessageObj;
import quarano.websvc.WebServiceConfig;
import quarano.websvc.util.WebServicesUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SOAPResponseHandler implements ISOAPResponseHandler {

	/**
	 * 생성자
	 * 
	 */
	public SOAPResponseHandler() {
		super();
	}

	/**
	 * 요청 처리후 응답 결과를 생성
	 * 
	 */
	public String generateMessage(Map outputHash, Map inHash) throws Exception {
		return genXML(outputHash, inHash);
	}

	public String generateMessage(Map inHash) throws Exception {
		return genXML(inHash);
	}

	/**
	 * 요청 처리후 응답 결과를 생성
	 * 
	 * @param out
	 * @return Response XML
	 */
	private String genXML(Map out) throws Exception {
		// No Action element is written here, unlike the two-map form.
		String xmlStr = "";

		xmlStr += genContentsMessage(out);
		xmlStr = genRes(xmlStr);

		return xmlStr;
	}

	private String genXML(Map out, Map in) throws Exception {
		String xmlStr = genAction(in);
		xmlStr += genContentsMessage(out);
		xmlStr = genRes(xmlStr);
		return xmlStr;
	}

	private String genRes(String str) {
		return "<" + "Response" + ">" + str + "</" + "Response" + ">";
	}

	private String genAction(Map in) {
		// Echoes the Action text that SOAPRequestHandler stored under "Action###"; if the key is
		// absent, the text "null" is written.
		return "<" + "Action" + ">" + in.get("Action###") + "</" + "Action" + ">";
	}

	private String genContentsMessage(Map out) throws Exception {

		StringBuffer returnXmlStr = new StringBuffer("<Returns>");
		StringBuffer typeXmlStr = new StringBuffer("<Types>");
		StringBuffer valuesXmlStr = new StringBuffer("<Values>");
		StringBuffer messageXmlStr = new StringBuffer();

		// Entries follow the map's iteration order, which also fixes the order of Returns, Types
		// and Values.
		Set keys = out.keySet();

		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String aName = (String) iter.next();
			Object aValue = out.get(aName);

			if (aValue instanceof MessageObj) {
				MessageObj errMsg = (MessageObj) aValue;
				// The description is replaced on the MessageObj itself, so the caller's object
				// holds the encoded text afterwards.
				errMsg.setDesc(WebServicesUtils.encode(errMsg.getDesc(),false));
				messageXmlStr.append(errMsg.genXMLStr());
				continue;
			} else if (aValue instanceof ArrayList) {
				// A table list carries column names at index 0, column types at index 1 and rows
				// from index 2. Lists with fewer than two elements produce no output at all; a
				// list with exactly two gives an empty Values CDATA.
				if (((ArrayList) aValue).size() <= 1) {
					continue;
				}

				returnXmlStr.append("<Return name=" + "\"" + aName + "\" " + "encode" + "=" + "\"" + "base64" + "\">");
				typeXmlStr.append("<Type name=" + "\"" + aName + "\" " + "encode" + "=" + "\"" + "base64" + "\">");
				valuesXmlStr.append("<Value  name=" + "\"" + aName + "\" " + "encode" + "=" + "\"" + "base64" + "\">");

				String colNames = ((ArrayList) aValue).get(0).toString();
				String colTypes = ((ArrayList) aValue).get(1).toString();

				returnXmlStr.append("<![CDATA[" + encode(colNames) + "]]>");
				
				WebServiceConfig.getLogger().println(LogLevel.DEBUG, "titles=" + colNames);
				WebServiceConfig.getLogger().println(LogLevel.DEBUG, "types=" + colTypes);

				typeXmlStr.append("<![CDATA[" + encode(colTypes) + "]]>");
				valuesXmlStr.append("<![CDATA[");
				
				StringBuffer valueXML = new StringBuffer();
				for (int i = 2; i < ((ArrayList) aValue).size(); i++) {
					// A null row is written as an empty string; rows are encoded one by one and
					// joined with the row delimiter, which is the form parseListElements splits
					// again.
					Object colValues = (((ArrayList) aValue).get(i) == null) ? "" : ((ArrayList) aValue).get(i);
					if (i > 2) {
						valueXML.append(WebServiceConfig.rowDelimeter);
					}
					WebServiceConfig.getLogger().println(LogLevel.DEBUG, "value=" + colValues);
					valueXML.append(encode(colValues));
				}
				valuesXmlStr.append(valueXML.toString());
				valuesXmlStr.append("]]>");
			} else if (aValue instanceof JSONArray || aValue instanceof JSONObject) {
				returnXmlStr.append("<Return>");
				typeXmlStr.append("<Type name=" + "\"" + aName + "\" " + "encode" + "=" + "\"" + "base64" + "\">");
				valuesXmlStr.append("<Value  name=" + "\"" + aName + "\" " + "encode" + "=" + "\"" + "base64" + "\">");

				// The name goes out unencoded; only the type marker and the JSON text are encoded.
				returnXmlStr.append("<![CDATA[" + aName + "]]>");
				if(aValue instanceof JSONArray){
					typeXmlStr.append("<![CDATA[" + encode("jsonarray") + "]]>");
				}else{
					typeXmlStr.append("<![CDATA[" + encode("jsonobject") + "]]>");
				}
				valuesXmlStr.append("<![CDATA[" + encode(aValue.toString()) + "]]>");				
			} else {
				// Any other value is written through toString inside CDATA with an empty Type and
				// no encoding.
				returnXmlStr.append("<Return>");
				typeXmlStr.append("<Type>");
				valuesXmlStr.append("<Value>");

				returnXmlStr.append("<![CDATA[" + aName + "]]>");
				valuesXmlStr.append("<![CDATA[" + aValue + "]]>");
			}
			returnXmlStr.append("</Return>");
			typeXmlStr.append("</Type>");
			valuesXmlStr.append("</Value>");
		}
		returnXmlStr.append("</Returns>");
		typeXmlStr.append("</Types>");
		valuesXmlStr.append("</Values>");
		return returnXmlStr.toString() + typeXmlStr.toString() + valuesXmlStr.toString() + messageXmlStr.toString();
	}

	/**
	 * String 반환시 encode 설정시 base64 인코딩 및 utf-8 캐릭터셋 변형
	 * 
	 * @param val
	 * @return encode
	 */
	protected String encode(Object val) throws Exception {
		// Every encoded value passes true as the flag to WebServicesUtils.encode, the same setting
		// getValue uses for base64 input.
		return WebServicesUtils.encode(val,true);
	}
}
