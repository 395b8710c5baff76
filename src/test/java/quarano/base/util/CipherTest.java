package quarano.base.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;

public class CipherTest {
	private static boolean s_loaded = false;

	/** Loads the log and property services as ServiceFacade.load() does on an admin node. */
	static synchronized void initServices() throws Exception {
		if (s_loaded) {
			return;
		}
		s_loaded = true;
		Hashtable start = new Hashtable();
		start.put("quarano.servertype", "Admin");
		SyncMgr.getInstance().init(start);
		ServiceEnvironment.getInstance().init();
		ServiceFactory.getService("quarano.base.log.LogService").init("Log", (Element) null);
		// quarano.properties is configured but not deployed, so every key reads as unset
		String xml = "<property-service><property-service-config name=\"quarano.properties\" deploy=\"false\"/></property-service>";
		ServiceFactory.getService("quarano.base.property.PropertyService").init("Property", DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
	}

	@BeforeClass
	public static void setUp() throws Exception {
		initServices();
	}

	private static String hex(byte[] b) {
		return String.format("%040x", new BigInteger(1, b));
	}

	@Test
	public void adminLoginHashesWithDefaultHas160() {
		// no pwd.encrypt.className: Base64 of the HAS-160 hex digest, as AdminUserManager compares it
		String stored = Base64.encode("975e810488cf2a3d49838478124afce4b1c78804");
		assertEquals(stored, Cipher.parseCipher("abc"));
		assertTrue(Cipher.checkPw("abc", stored, stored));
		assertFalse(Cipher.checkPw("abc", Cipher.parseCipher("abd"), stored));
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
