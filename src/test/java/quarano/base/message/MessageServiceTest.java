/*
 * Tests the message service on a FILE node: a code joins meta lists, text files and a template
 * from baseRepository, and an error page forwards to the template the caller chose. Other tests
 * check lookups of unknown and undeployed elements and the XML round trip of a config. One test
 * switches the context to DB, deploys the two DB elements and reads seeded rows; its finally block
 * undoes each change so later tests again see a FILE node.
 */
package quarano.base.message;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import quarano.base.internal.TestServices;
import quarano.base.jdbc.JDBCService;
import quarano.base.message.impl.DefaultMessageServiceConfig;
import quarano.base.message.impl.DefaultMessageServiceContext;

public class MessageServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC", "Message" });
	}

	/**
	 * Runs one statement on the shipped data-source connection, binding the values in order to
	 * parameters 1..n, and closes the connection in finally.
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

	/** On a FILE node a message joins the meta list, the three text files and its template from baseRepository/. */
	@Test
	public void fileLookupByCode() throws Exception {
		HashMap msg = MessageService.getInstance().getMessage("ERR0001");
		assertEquals("ERR0001", msg.get("MSG_CODE"));
		assertEquals("E", msg.get("MSG_TYPE"));
		assertEquals("The request could not be processed. Please try again later.", msg.get("ENDUSER_MESSAGE"));
		assertEquals("General error", msg.get("MSG_DESC"));
		assertEquals("DEFAULT", msg.get("TEMPLATE_NAME"));
		assertEquals("/template/err_template.jsp", msg.get("TEMPLATE_URL"));
		assertEquals("admin@localhost", msg.get("MANAGER_EMAIL"));
		// An unknown code must raise MessageServiceException rather than return an empty map.
		try {
			MessageService.getInstance().getMessage("NO.SUCH.CODE");
			fail("unknown code answered");
		} catch (MessageServiceException e) {
		}
	}

	/**
	 * The error page of a message goes to the template that the caller's template code names in the
	 * message's business domain, not to the message's own template.
	 */
	@Test
	public void errorPageUsesTheChosenTemplate() throws Exception {
		// The template meta map is edited in place, and the added entry is removed in finally.
		Hashtable templates = MessageService.getInstance().getBaseRepository("quarano.err.msg.tplt.mng.file.meta").getMap();
		// The last field of the entry is the URL that the forward below must reach.
		templates.put("OTHER.COMMON", "OTHER.COMMON,OTHER,COMMON,default,/template/other_template.jsp");
		// A one-element array lets the anonymous handler record the forwarded path.
		final String[] forwarded = new String[1];
		// In this request proxy only getRequestDispatcher does anything: it records the path and
		// returns a dispatcher whose methods all return null, so the forward does nothing.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getRequestDispatcher")) {
							forwarded[0] = (String) args[0];
							return Proxy.newProxyInstance(getClass().getClassLoader(),
									new Class[] { RequestDispatcher.class }, new InvocationHandler() {
										public Object invoke(Object proxy, Method method, Object[] args) {
											return null;
										}
									});
						}
						return null;
					}
				});
		try {
			// Given the template code "OTHER", the page is the added entry's URL.
			new MessageServiceHandler(null).sendErrorPage(req, null, "ERR0001", "OTHER", null);
			assertEquals("/template/other_template.jsp", forwarded[0]);
			// The four-argument form has no template code and falls back to the message's own
			// template.
			new MessageServiceHandler(null).sendErrorPage(req, null, "ERR0001", null);
			assertEquals("/template/err_template.jsp", forwarded[0]);
		} finally {
			templates.remove("OTHER.COMMON");
		}
	}

	/** The DB elements stay undeployed on a FILE node; an unknown element has no repository. */
	@Test
	public void undeployedAndUnknownElements() throws Exception {
		// An unknown element gives null rather than an exception.
		assertNull(MessageService.getInstance().getBaseRepository("no.such.message"));
		try {
			// A DB element exists but stays undeployed on a FILE node, so asking for it raises the
			// undeployed exception.
			MessageService.getInstance().getBaseRepository("quarano.err.msg.mng");
			fail("DB element deployed on a FILE node");
		} catch (UndeployedMessageServiceException e) {
		}
	}

	/** On a DB node a message is a JF_ERR_MSG_MNG row joined with its JF_ERR_MSG_TPLT_MNG template row. */
	@Test
	public void dbLookupByCode() throws Exception {
		DefaultMessageServiceContext ctx = (DefaultMessageServiceContext) MessageService.getInstance().getServiceContext();
		// TEMPLATE_NAME "TPL" and BIZ_DOMAIN "TEST" link this row to the template row inserted
		// next.
		update("INSERT INTO JF_ERR_MSG_MNG (MSG_CODE, MSG_TYPE, BIZ_DOMAIN, ENDUSER_MESSAGE, TEMPLATE_NAME, MANAGER_EMAIL)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", new String[] { "TST0001", "W", "TEST", "db text", "TPL", "m@localhost" });
		update("INSERT INTO JF_ERR_MSG_TPLT_MNG (TEMPLATE_NAME, BIZ_DOMAIN, TEMPLATE_URL) VALUES (?, ?, ?)",
				new String[] { "TPL", "TEST", "/tpl.jsp" });
		try {
			// The repository type is switched and both DB elements are deployed before the lookup.
			ctx.setRepositoryType("DB");
			ctx.deployServiceElement("quarano.err.msg.mng");
			ctx.deployServiceElement("quarano.err.msg.tplt.mng");
			HashMap msg = MessageService.getInstance().getMessage("TST0001");
			assertEquals("W", msg.get("MSG_TYPE"));
			assertEquals("db text", msg.get("ENDUSER_MESSAGE"));
			// MANAGER_MESSAGE was not inserted and comes back as an empty string.
			assertEquals("", msg.get("MANAGER_MESSAGE"));
			assertEquals("/tpl.jsp", msg.get("TEMPLATE_URL"));
			assertEquals("m@localhost", msg.get("MANAGER_EMAIL"));
		} finally {
			// Undeploying, switching back to FILE and deleting the rows restores the state the
			// other tests expect.
			ctx.undeployServiceElement("quarano.err.msg.mng");
			ctx.undeployServiceElement("quarano.err.msg.tplt.mng");
			ctx.setRepositoryType("FILE");
			update("DELETE FROM JF_ERR_MSG_MNG WHERE MSG_CODE = ?", new String[] { "TST0001" });
			update("DELETE FROM JF_ERR_MSG_TPLT_MNG WHERE TEMPLATE_NAME = ?", new String[] { "TPL" });
		}
	}

	/** A stored config loads back as it was: no alias stays none, a parameter keeps its '&' and '<'. */
	@Test
	public void storedConfigLoadsBack() throws Exception {
		DefaultMessageServiceConfig config = new DefaultMessageServiceConfig("stored");
		config.setRepositoryClass("quarano.base.internal.BaseFileRepository");
		// The text holds '<' and '&&', both of which must be escaped in XML.
		config.setParameter("sql", "SELECT 1 FROM T WHERE A < 2 && B = 'x'");
		DefaultMessageServiceConfig back = new DefaultMessageServiceConfig("back");
		back.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(config.toString()))).getDocumentElement());
		// No alias was set, so none must appear after loading.
		assertNull(back.getConfigAlias());
		assertEquals("SELECT 1 FROM T WHERE A < 2 && B = 'x'", back.getParameter("sql"));
	}
}
