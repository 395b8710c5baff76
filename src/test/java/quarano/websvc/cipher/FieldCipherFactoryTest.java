package quarano.websvc.cipher;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;
import quarano.base.internal.security.LicenseHelper;
import quarano.base.property.PropertyService;
import quarano.base.property.impl.DefaultPropertyServiceConfig;
import quarano.base.property.impl.DefaultPropertyServiceContext;

public class FieldCipherFactoryTest {

	/** A SEED field cipher with a key of its own, through the getKey hook. */
	public static class KeyedSEEDFieldCipher extends SEEDFieldCipher {
		protected String getKey() {
			return "field-key-0123456";
		}
	}

	/**
	 * Deploys cipher_encode.properties and cipher_decode.properties on the property service, as a
	 * property-service.xml entry would: SSN with SEEDFieldCipher, CARD_NO with the keyed one.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Log", "Property" });
		DefaultPropertyServiceContext ctx = (DefaultPropertyServiceContext) PropertyService.getInstance().getPropertyServiceContext();
		String[] names = { "cipher_encode.properties", "cipher_decode.properties" };
		for (int i = 0; i < names.length; i++) {
			Files.write(new File(TestServices.HOME, "repository/" + names[i]).toPath(), ("SSN=" + SEEDFieldCipher.class.getName()
					+ "\nCARD_NO=" + KeyedSEEDFieldCipher.class.getName() + "\n").getBytes("ISO-8859-1"));
			String xml = "<property-service-config name=\"" + names[i] + "\" deploy=\"true\"><repository-class>"
					+ "quarano.base.repository.map.FileStringRepository</repository-class><property-param><param-name>filename"
					+ "</param-name><param-value>" + names[i] + "</param-value></property-param></property-service-config>";
			DefaultPropertyServiceConfig config = new DefaultPropertyServiceConfig(names[i]);
			config.load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getDocumentElement());
			ctx.setServiceConfig(config);
			ctx.deployServiceElement(names[i]);
		}
	}

	/** No licence, so SEEDFieldCipher has no key and passes the field unchanged; so does a field with no cipher. */
	@Test
	public void withoutLicenceSeedLeavesFieldAsIs() throws Exception {
		assertNull(LicenseHelper.licensekey);
		FieldCipherFactory factory = FieldCipherFactory.getInstance();
		assertEquals("900101-1234567", factory.encode("SSN", "900101-1234567", null));
		assertEquals("900101-1234567", factory.decode("SSN", "900101-1234567", null));
		assertEquals("kim", factory.encode("NAME", "kim", null));
	}

	/** With a key, the field goes out as Base64 of whole SEED blocks and comes back as it was. */
	@Test
	public void seedWithKeyEncodesAndDecodes() throws Exception {
		FieldCipherFactory factory = FieldCipherFactory.getInstance();
		String encoded = factory.encode("CARD_NO", "4111-1111-1111-1111", null);
		assertNotEquals("4111-1111-1111-1111", encoded);
		assertEquals(32, Base64.getDecoder().decode(encoded).length);
		assertEquals("4111-1111-1111-1111", factory.decode("CARD_NO", encoded, null));
		assertEquals("", factory.encode("CARD_NO", "", null));
	}
}
