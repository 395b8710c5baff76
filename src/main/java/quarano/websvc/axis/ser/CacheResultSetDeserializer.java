/*
 * Rebuilds a CacheResultSet from an item element whose titles and row children hold key and value
 * elements. onStartElement resets the title and row lists, and onStartChild hands titles and rows
 * to an ItemHandler. That handler's child deserializers report back through setChildValue with a
 * hint object, and onEndElement flushes the last row and sets the result. The current row array
 * and its fill index are state shared across these callbacks, so values must arrive in document
 * order.
 */
package quarano.websvc.axis.ser;

import java.util.ArrayList;

import javax.xml.namespace.QName;

import quarano.base.jdbc.CacheResultSet;
import quarano.base.util.LogHelper;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.DeserializerImpl;
import org.apache.axis.encoding.DeserializerTarget;
import org.apache.axis.message.SOAPHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CacheResultSetDeserializer extends DeserializerImpl {

	ArrayList titles;
	ArrayList datas;

	Object[] data1;
	int numSet = 0;

	/**
	 * Marker objects compared by identity in setChildValue to tell which kind of element produced
	 * a value.
	 */
	public static final Object KEYHINT = new Object();
	public static final Object VALHINT = new Object();
	public static final Object NILHINT = new Object();
	public static final Object ROWHINT = new Object();

	public void onEndElement(String namespace, String localName,
							 DeserializationContext context) throws SAXException {
		try {
			if (localName.equals("item")) {
				String[] titleArr = new String[titles.size()];
				titles.toArray(titleArr);

				// A row start only closes the previous row, so the last row is still pending here;
				// addRow moves it into datas. With no titles the pending row is not added.
				if (titles.size() > 0)
				addRow();

				CacheResultSet rs = new CacheResultSet(titleArr, datas);

				if (log.isDebugEnabled())
				log.debug("CacheResultSetDeserializer's value=" + rs);

				setValue(rs);
			}
		}
		catch (Exception ex) {
			LogHelper.printlnDefaultOut(ex.getMessage(), ex);
			throw new SAXException(ex);
		}
	}

	public void onStartElement(String namespace, String localName,
									   String prefix, Attributes attributes,
									   DeserializationContext context) throws SAXException {
		 if (context.isNil(attributes))
			 return;
		 if (localName.equals("item")) {
			 titles = new ArrayList();
			 datas = new ArrayList();
		 }

		super.onStartElement(namespace, localName, prefix, attributes, context);
	}


	public SOAPHandler onStartChild(String namespace, String localName,String prefix,
								   Attributes attributes,
								   DeserializationContext context)
			throws SAXException {
		// Any other child element is handled by this deserializer itself.
		if (!localName.equals("titles") && !localName.equals("row")) {
			return this;
		}

		// Opening a row stores the previous one, so titles must be complete before the first row:
		// the new array is sized to the title count at this moment.
		if (localName.equals("row")) {
			addRow();
		}

		ItemHandler handler = new ItemHandler(this);
		addChildDeserializer(handler);
		if (log.isDebugEnabled()) {
			log.debug("Exit: MapDeserializer::onStartChild()");
		}

		return handler;
	}

	private void addRow(){
		if (data1 != null)
			datas.add(data1);
		data1 = new Object[titles.size()];
		numSet = 0;
	}
	/**
	 * A nil value (NILHINT) fills its cell with null.
	 */
	public void setChildValue(Object value, Object hint) throws SAXException {
		if (hint == KEYHINT){
			titles.add(value);
		}else if (hint == VALHINT || hint == NILHINT) {
			// Cells fill left to right in arrival order; with three titles, values a, nil, c give
			// [a, null, c]. A row with more values than titles overflows the array and throws.
			data1[numSet] = value;
			numSet++;
		}
	}

	/**
	 * Handles one titles or row element. It picks a deserializer for each child from its declared
	 * type and forwards that child's value to the outer deserializer with a hint.
	 */
	class ItemHandler extends DeserializerImpl{
		Object key;
		Object myValue;
		CacheResultSetDeserializer md = null;

		ItemHandler(CacheResultSetDeserializer md) {
			this.md = md;
		}

		public void setChildValue(Object val, Object hint)
				throws SAXException {
			md.setChildValue(val, hint);
		}

		public SOAPHandler onStartChild(String namespace, String localName,
										  String prefix, Attributes attributes, DeserializationContext context)
				throws SAXException {

			QName typeQName  = context.getTypeFromAttributes(namespace, localName, attributes);

			Deserializer dser = context.getDeserializerForType(typeQName);
			// When no deserializer is registered for the type, a plain DeserializerImpl is used.
			if (dser == null)
				dser = new DeserializerImpl();

			DeserializerTarget dt = null;
			// Nil is tested first, so a nil key becomes a null row cell rather than a title.
			// Children other than key or value get no target, and their values are dropped.
			if (context.isNil(attributes)) {
				dt = new DeserializerTarget(this, NILHINT);
			}
			else if (localName.equals("key")) {
				dt = new DeserializerTarget(this, KEYHINT);
			}
			else if (localName.equals("value")) {
				dt = new DeserializerTarget(this, VALHINT);
			}

			if (dt != null)
				dser.registerValueTarget(dt);

			addChildDeserializer(dser);
			return (SOAPHandler)dser;
		}	
    }
}
