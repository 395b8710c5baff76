package quarano.base.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of strings, over their UTF-8 bytes.
 */
public class Base64 {

	/**
	 * Encodes the UTF-8 bytes of str.
	 */
	public static String encode(String str) {
		return java.util.Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decodes str and reads the bytes as UTF-8.
	 */
	public static String decode(String str) {
		return new String(java.util.Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
	}
}
