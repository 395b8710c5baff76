/*
 * Exercises the property service through its singleton, after the Domain, Property, Log and JDBC
 * services are loaded once for the whole class. Look-ups go by element and key against a file
 * repository, and against a database element that is undeployed and redeployed around a row
 * written straight through JDBC. A config is written out as XML text and parsed back.
 */
package quarano.base.property;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import quarano.base.internal.TestServices;
import quarano.base.jdbc.JDBCService;
import quarano.base.property.impl.DefaultPropertyServiceConfig;
import quarano.base.property.impl.DefaultPropertyServiceContext;

public class PropertyServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs once before any test, so every test shares the same loaded services and whatever
		// state they hold.
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC" });
	}

	/**
	 * Binds values[i] to placeholder i + 1, because JDBC parameters count from 1. The connection
	 * is closed in finally even when the update throws.
	 */
	private static void update(String sql, String[] values) throws Exception {
		Connection conn = JDBCService.getInstance().getConnection("quaraNoDataSource");
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
			ps.close();
		} finally {
			conn.close();
		}
	}

	/** quarano.properties is read from repository/ under the config home; it is also the default element. */
	@Test
	public void fileLookupByKey() {
		PropertyService ps = PropertyService.getInstance();
		assertEquals("N", ps.getProperty("quarano.properties", "field_cipher_YN"));
		assertEquals("0", ps.getProperty("quarano_query_with_param"));
		// A key missing from the element reads as null; only the three-argument form substitutes
		// the given default.
		assertNull(ps.getProperty("quarano.properties", "pwd.encrypt.className"));
		assertEquals("dflt", ps.getProperty("quarano.properties", "no.such.key", "dflt"));
	}

	/**
	 * db.property holds the JF_PROPERTY rows read at deploy; while undeployed a look-up throws
	 * (getProperty falls back to the default), and an unknown element has no repository.
	 */
	@Test
	public void dbLookupByKeyAndUndeployedElement() throws Exception {
		PropertyService ps = PropertyService.getInstance();
		DefaultPropertyServiceContext ctx = (DefaultPropertyServiceContext) ps.getPropertyServiceContext();
		assertNull(ps.getStringRepository("no.such.property"));
		// The row is written while db.property is still deployed, so the element sees it only
		// after the redeploy below reads the table again.
		update("INSERT INTO JF_PROPERTY (PROP_NAME, PROP_VALUE) VALUES (?, ?)", new String[] { "test.prop", "from db" });
		try {
			ctx.undeployServiceElement("db.property");
			try {
				ps.getStringRepository("db.property");
				fail("undeployed element answered");
			} catch (UndeployedPropertyServiceException e) {
				assertEquals("dflt", ps.getProperty("db.property", "test.prop", "dflt"));
			}
			ctx.deployServiceElement("db.property");
			assertEquals("from db", ps.getProperty("db.property", "test.prop"));
		} finally {
			// Deleting in finally keeps test.prop out of JF_PROPERTY for later tests, even when an
			// assertion above fails.
			update("DELETE FROM JF_PROPERTY WHERE PROP_NAME = ?", new String[] { "test.prop" });
		}
	}

	/** A stored config loads back with its parameters as they were, '<' and '&' included. */
	@Test
	public void storedConfigLoadsBack() throws Exception {
		DefaultPropertyServiceConfig config = new DefaultPropertyServiceConfig("stored");
		config.setRepositoryClass("quarano.base.internal.BaseFileRepository");
		config.setParameter("sql", "SELECT 1 FROM T WHERE A < 2 && B = 'x'");
		DefaultPropertyServiceConfig back = new DefaultPropertyServiceConfig("back");
		// toString renders the config as XML text, which the JDK DOM builder parses; the root
		// element is handed to load.
		back.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(config.toString()))).getDocumentElement());
		assertEquals("SELECT 1 FROM T WHERE A < 2 && B = 'x'", back.getParameter("sql"));
	}
}
