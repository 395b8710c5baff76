package quarano.base.util;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;

public class CipherTest {
	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Log", "Property" });
	}

	private static String hex(byte[] b) {
		return String.format("%040x", new BigInteger(1, b));
	}

	@Test
	public void adminLoginHashesWithDefaultHas160() {
		// the shipped quarano.properties names no pwd.encrypt.className: Base64 of the HAS-160 hex digest, as AdminUserManager compares it
		String stored = Base64.encode("975e810488cf2a3d49838478124afce4b1c78804");
		assertEquals(stored, Cipher.parseCipher("abc"));
		assertTrue(Cipher.checkPw("abc", stored, stored));
		assertFalse(Cipher.checkPw("abc", Cipher.parseCipher("abd"), stored));
	}

	@Test
	public void loginsAtTheSameTimeHashAlike() throws Exception {
		// Cipher hashes every login with its one HAS160: logins on several request threads at once
		final String stored = Cipher.parseCipher("abc");
		final boolean[] wrong = new boolean[1];
		Thread[] logins = new Thread[8];
		for (int i = 0; i < logins.length; i++) {
			logins[i] = new Thread() {
				public void run() {
					for (int n = 0; n < 2000; n++) {
						if (!stored.equals(Cipher.parseCipher("abc"))) {
							wrong[0] = true;
						}
					}
				}
			};
			logins[i].start();
		}
		for (int i = 0; i < logins.length; i++) {
			logins[i].join();
		}
		assertFalse(wrong[0]);
	}

	@Test
	public void has160KnownAnswers() {
		HAS160 h = new HAS160();
		// 62 bytes: the padding spills into a second block
		assertEquals("cb5d7efbca2f02e0fb7167cabb123af5795764e5",
				hex(h.toCipher("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")));
		// 80 bytes: update crosses a block boundary
		assertEquals("07f05c8c0773c55ca3a5a695ce6aca4c438911b5",
				hex(h.toCipher("12345678901234567890123456789012345678901234567890123456789012345678901234567890")));
	}

	@Test
	public void bcryptRoundTrip() throws Exception {
		BCryptWithSalt bc = new BCryptWithSalt();
		String hash = new String(bc.toCipher("s3cret"), "UTF-8");
		assertTrue(hash.startsWith("$2a$10$"));
		assertFalse(hash.equals(new String(bc.toCipher("s3cret"), "UTF-8")));
		String stored = Base64.encode(hash);
		assertTrue(bc.checkPwd("s3cret", null, stored));
		assertFalse(bc.checkPwd("wrong", null, stored));
	}
}
