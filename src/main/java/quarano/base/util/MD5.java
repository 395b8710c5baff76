package quarano.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string (its UTF-8 bytes); processString computes it, getStringDigest gives it as hex.
 */
public class MD5 {

	/**
	 * Input string
	 */
	private String m_str = null;

	/**
	 * Digest, set by processString
	 */
	private byte[] m_digest = null;

	/**
	 * @param str string to digest
	 */
	public MD5(String str) {
		m_str = str;
	}

	/**
	 * Computes the digest of the string.
	 */
	public void processString() throws NoSuchAlgorithmException {
		m_digest = MessageDigest.getInstance("MD5").digest(m_str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the digest as 32 lower-case hex digits.
	 */
	public String getStringDigest() {
		StringBuffer sb = new StringBuffer(32);
		for (int i = 0; i < m_digest.length; i++) {
			sb.append(Integer.toHexString((m_digest[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
