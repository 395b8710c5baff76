package quarano.websvc.axis.ser;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.namespace.QName;

import quarano.base.jdbc.CacheResultSet;

import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Writes a CacheResultSet in the form CacheResultSetDeserializer reads: an "item" element holding
 * one "titles" element of "key" column names, then one "row" element of "value" cells per row.
 */
public class CacheResultSetSerializer implements Serializer {

	private static final QName QNAME_ITEM   = new QName("", "item");
	private static final QName QNAME_TITLES = new QName("", "titles");
	private static final QName QNAME_ROW    = new QName("", "row");
	private static final QName QNAME_KEY    = new QName("", "key");
	private static final QName QNAME_VALUE  = new QName("", "value");

	/**
	 * The result set's cursor is put back where it was.
	 */
	public void serialize(QName name, Attributes attributes, Object value,
						  SerializationContext context) throws IOException {
		if (!(value instanceof CacheResultSet))
			throw new IOException("CacheResultSetSerializer can't serialize a " + value.getClass().getName());

		CacheResultSet rs = (CacheResultSet) value;
		try {
			context.startElement(name, attributes);
			context.startElement(QNAME_ITEM, null);

			context.startElement(QNAME_TITLES, null);
			for (int i = 1; i <= rs.getColumnCount(); i++)
				context.serialize(QNAME_KEY, null, rs.getColumnName(i));
			context.endElement();

			int cur = rs.getRow();
			for (int r = 1; rs.absolute(r); r++) {
				context.startElement(QNAME_ROW, null);
				for (int i = 1; i <= rs.getColumnCount(); i++)
					context.serialize(QNAME_VALUE, null, rs.getObject(i));
				context.endElement();
			}
			if (!rs.absolute(cur))
				rs.initRow();

			context.endElement();
			context.endElement();
		}
		catch (SQLException e) {
			throw new IOException(e);
		}
	}

	public String getMechanismType() {
		return Constants.AXIS_SAX;
	}

	/**
	 * No schema is written.
	 */
	public Element writeSchema(Class javaType, Types types) throws Exception {
		return null;
	}
}
