/*
 * Checks the base CodeService after TestServices loads the services it needs, the JDBC one among
 * them. One test writes JF_COMMON_CODE rows through a helper, cycles the code element through
 * undeploy and deploy, and reads the rows back. The other stores a repository config to XML and
 * loads it into a new config.
 */
package quarano.base.code;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.code.impl.DefaultCodeServiceConfig;
import quarano.base.code.impl.DefaultCodeServiceContext;
import quarano.base.internal.TestServices;
import quarano.base.jdbc.JDBCService;

public class CodeServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC", "Code" });
	}

	/**
	 * Runs one statement on the quaraNoDataSource connection, binding each value as a string in
	 * order, and closes the connection even when the statement throws.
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

	/**
	 * The "code" element holds the JF_COMMON_CODE rows read at deploy, keyed group.code and listed
	 * by group (a name gives its code back); while undeployed it throws, and an unknown element has
	 * no repository.
	 */
	@Test
	public void lookupByKeyAndUndeployedElement() throws Exception {
		CodeService cs = CodeService.getInstance();
		DefaultCodeServiceContext ctx = (DefaultCodeServiceContext) cs.getCodeServiceContext();
		assertNull(ctx.getStringArrayRepository("no.such.code"));
		String insert = "INSERT INTO JF_COMMON_CODE (GROUP_CODE, COMMON_CODE, COMMON_NAME, CODE_ORDER) VALUES (?, ?, ?, ?)";
		update(insert, new String[] { "TSTGRP", "01", "first", "1" });
		update(insert, new String[] { "TSTGRP", "02", "second", "2" });
		try {
			// Deploy reads the table, so the element is undeployed and redeployed to pick up the
			// rows just inserted.
			ctx.undeployServiceElement("code");
			try {
				ctx.getStringArrayRepository("code");
				fail("undeployed element answered");
			} catch (UndeployedCodeServiceException e) {
			}
			ctx.deployServiceElement("code");
			assertEquals("second", cs.getCodeName("TSTGRP", "02"));
			assertEquals("02", cs.getCodeByValue("TSTGRP", "second"));
			// Element 3 of the stored array for TSTGRP.01 holds the code name.
			assertEquals("first", ctx.getStringArrayRepository().getArray("TSTGRP.01")[3]);
		} finally {
			// The rows are removed even when an assertion fails, leaving the table as the other
			// tests found it.
			update("DELETE FROM JF_COMMON_CODE WHERE GROUP_CODE = ?", new String[] { "TSTGRP" });
		}
	}

	/**
	 * A load statement with a less-than sign is stored as valid XML and loads back unchanged.
	 */
	@Test
	public void storedParameterReloads() throws Exception {
		String sql = "SELECT GROUP_CODE, COMMON_CODE FROM JF_COMMON_CODE WHERE CODE_ORDER < 10";
		DefaultCodeServiceConfig config = new DefaultCodeServiceConfig("x");
		config.setRepositoryClass("quarano.base.repository.map.DBStringArrayRepository");
		// The less-than sign in the statement must be escaped in the stored XML for the parse
		// below to succeed.
		config.setParameter("load-statement", sql);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		config.store(out);
		DefaultCodeServiceConfig reloaded = new DefaultCodeServiceConfig("y");
		reloaded.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement());
		assertEquals(sql, reloaded.getParameter("load-statement"));
	}
}
