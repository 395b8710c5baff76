package quarano.base.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties with typed getters and the separator-delimited value forms the repositories store.
 */
public class BaseProperties extends Properties {

	/**
	 * Returns the value of key, or null.
	 */
	public String getString(String key) {
		return getProperty(key);
	}

	/**
	 * Returns the value of key parsed as a boolean, false when missing.
	 */
	public boolean getBoolean(String key) {
		return StringHelper.parseBoolean(getProperty(key));
	}

	/**
	 * Returns the value of key split at separator; null when the key is missing.
	 */
	public String[] getStringArray(String key, char separator, boolean isSkipNull) {
		return StringHelper.split(getProperty(key), separator, isSkipNull);
	}

	/**
	 * Returns the value of key as Properties ("k1=v1" entries split at separator); null when missing.
	 */
	public Properties getProperties(String key, char separator) {
		return split(getProperty(key), separator);
	}

	/**
	 * Escapes str for a properties file as Properties.store does: backslash, the control chars, = : # !,
	 * chars outside printable ASCII as uXXXX, and spaces (only the leading one unless isKey).
	 */
	public static String storeConvert(String str, boolean isKey) {
		StringBuffer sb = new StringBuffer(str.length() * 2);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case ' ':
					sb.append((i == 0 || isKey) ? "\\ " : " ");
					break;
				case '\t': sb.append("\\t"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\f': sb.append("\\f"); break;
				case '\\': case '=': case ':': case '#': case '!':
					sb.append('\\').append(c);
					break;
				default:
					if (c < 0x20 || c > 0x7e) {
						String hex = Integer.toHexString(c);
						sb.append("\\u").append("0000".substring(hex.length())).append(hex);
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Parses "k1=v1,k2=v2" (with separator in place of ',') into Properties; null gives null. Empty
	 * entries are skipped, and an entry without '=' gets "" as its value.
	 */
	public static Properties split(String str, char separator) {
		if (str == null) return null;
		Properties pt = new Properties();
		String[] arr = StringHelper.split(str, separator);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].length() == 0) continue;
			int idx = arr[i].indexOf('=');
			if (idx < 0) pt.setProperty(arr[i], "");
			else pt.setProperty(arr[i].substring(0, idx), arr[i].substring(idx + 1));
		}
		return pt;
	}

	/**
	 * Joins pt into "k1=v1,k2=v2" (with separator in place of ','), the form split reads; null gives null.
	 */
	public static String join(Properties pt, char separator) {
		if (pt == null) return null;
		StringBuffer sb = new StringBuffer();
		for (Enumeration en = pt.propertyNames(); en.hasMoreElements(); ) {
			String key = (String)en.nextElement();
			if (sb.length() > 0) sb.append(separator);
			sb.append(key).append('=').append(pt.getProperty(key));
		}
		return sb.toString();
	}
}
