/*
 * Checks CacheResultSet's handling through Axis and WebServicesUtils. The round trip builds a
 * message context from the shipped server-config.wsdd and serializes a table holding nulls under
 * one QName. It then wraps that XML in a SOAP envelope and reads it back as the same type. The
 * second test parses getResultXML output to see that markup characters in a value survive.
 */
package quarano.websvc.axis.ser;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.server.AxisServer;
import org.junit.Test;
import org.xml.sax.InputSource;

import quarano.base.jdbc.CacheResultSet;
import quarano.websvc.util.WebServicesUtils;

public class CacheResultSetSerializationTest {

	/** Out and back through the type mapping of the shipped server-config.wsdd: a nil cell keeps its column. */
	@Test
	public void roundTripKeepsNilCellsInPlace() throws Exception {
		FileInputStream wsdd = new FileInputStream("src/main/webapp/WEB-INF/server-config.wsdd");
		MessageContext mc = new MessageContext(new AxisServer(new FileProvider(wsdd)));
		wsdd.close();
		// The target service lets the context reach the type mappings the wsdd declares for
		// QuaranoWebService.
		mc.setTargetService("QuaranoWebService");
		QName type = new QName("urn:quarano.websvc", "CacheResultSet");

		ArrayList rows = new ArrayList();
		// Each row has its null in a different column, so dropping nil cells instead of keeping
		// them would shift later values left and fail the checks below.
		rows.add(new Object[] { "kim", null, "a" });
		rows.add(new Object[] { null, "x", "b" });
		StringWriter xml = new StringWriter();
		SerializationContext out = new SerializationContext(xml, mc);
		out.setSendDecl(false);
		// With multi-refs off the value is written inline, so the body holds one element to read
		// back.
		out.setDoMultiRefs(false);
		out.serialize(new QName("", "result"), null,
				new CacheResultSet(new String[] { "NAME", "NICK", "CODE" }, rows), type, Boolean.TRUE, Boolean.TRUE);

		Message msg = new Message("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ xml + "</soapenv:Body></soapenv:Envelope>");
		// The message needs the context so getValueAsType finds the mapping used for serializing.
		msg.setMessageContext(mc);
		CacheResultSet rs = (CacheResultSet) ((MessageElement) msg.getSOAPEnvelope().getFirstBody()).getValueAsType(type);

		assertEquals(3, rs.getColumnCount());
		assertEquals("CODE", rs.getColumnName(3));
		assertTrue(rs.next());
		assertEquals("kim", rs.getObject(1));
		assertNull(rs.getObject(2));
		assertEquals("a", rs.getObject(3));
		assertTrue(rs.next());
		assertNull(rs.getObject(1));
		assertEquals("x", rs.getObject(2));
		assertEquals("b", rs.getObject(3));
		assertFalse(rs.next());
	}

	/** The result XML holds a short text with "&" and "<" so that it parses and reads back as the text. */
	@Test
	public void resultXmlKeepsShortTextWithMarkup() throws Exception {
		ArrayList rows = new ArrayList();
		rows.add(new Object[] { "a & b < c" });
		String xml = WebServicesUtils.getResultXML("LIST", new CacheResultSet(new String[] { "NAME" }, rows));
		assertEquals("a & b < c", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getElementsByTagName("NAME").item(0).getTextContent());
	}
}
