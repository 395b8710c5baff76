/*
 * json-lib value processor that renders date values as "yyyy-MM-dd HH:mm:ss" using the Korean
 * locale. Object property values use the same path as array elements, and null stays null.
 */
package quarano.websvc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

public class JSONDateValueProcessor implements JsonValueProcessor {

	private final DateFormat defaultDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

	public JSONDateValueProcessor() {
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		if (value == null) {
			return null;
		}
		return defaultDateFormat.format(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return processArrayValue(value, jsonConfig);
	}
}
