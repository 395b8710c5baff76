package quarano.base.util;

import java.util.ArrayList;

/**
 * Static null-safe string helpers: defaults, number parsing, split and join.
 */
public class StringHelper {

	/**
	 * Returns defaultValue when str is null or "", otherwise str.
	 */
	public static String evl(String str, String defaultValue) {
		return (str == null || str.length() == 0) ? defaultValue : str;
	}

	/**
	 * Returns defaultValue when str is null, otherwise str.
	 */
	public static String nvl(String str, String defaultValue) {
		return (str == null) ? defaultValue : str;
	}

	/**
	 * Returns true for "true" and false for "false" (any case, trimmed), otherwise defaultValue.
	 */
	public static boolean parseBoolean(String str, boolean defaultValue) {
		if (str == null) return defaultValue;
		str = str.trim();
		if (str.equalsIgnoreCase("true")) return true;
		if (str.equalsIgnoreCase("false")) return false;
		return defaultValue;
	}

	/**
	 * parseBoolean with false as the default.
	 */
	public static boolean parseBoolean(String str) {
		return parseBoolean(str, false);
	}

	/**
	 * Parses str (trimmed); defaultValue when null, empty or not a number.
	 */
	public static int parseInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Parses str (trimmed); defaultValue when null, empty or not a number.
	 */
	public static long parseLong(String str, long defaultValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Parses str (trimmed); defaultValue when null, empty or not a number.
	 */
	public static float parseFloat(String str, float defaultValue) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Parses str (trimmed); defaultValue when null, empty or not a number.
	 */
	public static double parseDouble(String str, double defaultValue) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Null-safe String.trim.
	 */
	public static String trim(String str) {
		return (str == null) ? null : str.trim();
	}

	/**
	 * Splits str at ','.
	 */
	public static String[] split(String str) {
		return split(str, ',');
	}

	/**
	 * Splits str at separator, keeping empty tokens as "".
	 */
	public static String[] split(String str, char separator) {
		return split(str, separator, true);
	}

	/**
	 * Splits str at every separator; null gives null. An empty token stays "" when isSkipNull is true
	 * and becomes null when it is false, e.g. "a,,b" gives {"a", null, "b"}.
	 */
	public static String[] split(String str, char separator, boolean isSkipNull) {
		if (str == null) return null;
		ArrayList list = new ArrayList();
		int start = 0;
		int end;
		do {
			end = str.indexOf(separator, start);
			String token = str.substring(start, (end < 0) ? str.length() : end);
			list.add((token.length() == 0 && !isSkipNull) ? null : token);
			start = end + 1;
		} while (end >= 0);
		return (String[])list.toArray(new String[list.size()]);
	}

	/**
	 * Joins arr with separator, so that it round-trips split with the same isSkipNull; null gives null.
	 * A null element is written as "", which split reads back as null when isSkipNull is false.
	 */
	public static String join(String[] arr, char separator, boolean isSkipNull) {
		if (arr == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) sb.append(separator);
			if (arr[i] != null) sb.append(arr[i]);
		}
		return sb.toString();
	}

	/**
	 * Index of the first element equal to str, or -1.
	 */
	public static int indexOf(String[] arr, String str) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == null ? str == null : arr[i].equals(str)) return i;
		}
		return -1;
	}

	/**
	 * True when str is null or "".
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Removes every c from str; null gives null.
	 */
	public static String removeChar(String str, char c) {
		if (str == null) return null;
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != c) sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Replaces every literal occurrence of from in text with to; text is returned as is when text or
	 * from is null or from is "".
	 */
	public static String replaceStr(String text, String from, String to) {
		if (text == null || from == null || from.length() == 0) return text;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int idx;
		while ((idx = text.indexOf(from, start)) >= 0) {
			sb.append(text.substring(start, idx)).append(to);
			start = idx + from.length();
		}
		return sb.append(text.substring(start)).toString();
	}
}
