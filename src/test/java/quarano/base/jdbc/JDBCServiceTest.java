/*
 * Tests run the JDBC service against the H2 database whose URL the shipped "quaraNoDataSource"
 * config holds. setUp loads the Domain, Property, Log and JDBC services. It then registers one
 * more config that reuses the shipped "quaraNoJndi" handler and jndi-name, but whose "env" names
 * the nested H2Naming factory, so that connection also reaches the same database. The tests write
 * JF_QUERY rows under ids starting "jdbcTest." and delete each id before inserting it, so reruns
 * on the shared database find no leftover rows. Connections are checked through the
 * LoggableConnection and US7ASCIIConnection wrappers, QueryHelper transactions and CacheResultSet.
 */
package quarano.base.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import quarano.base.internal.TestServices;
import quarano.base.jdbc.impl.DefaultJDBCServiceConfig;
import quarano.base.jdbc.impl.LoggableConnection;
import quarano.base.jdbc.impl.LoggableResultSet;
import quarano.base.jdbc.impl.US7ASCIIConnection;
import quarano.base.xml.XMLHelper;

/**
 * Connections of every handler kind of the shipped jdbc-service.xml, the connection wrappers,
 * QueryHelper transactions and CacheResultSet, on the shared H2 database.
 */
public class JDBCServiceTest {

	/**
	 * The shipped connection that most tests use; setUp also copies its url parameter into s_url.
	 */
	private static final String CONN = "quaraNoDataSource";

	/** The shipped data-source connection, with an "env" naming a context that holds an H2 DataSource. */
	private static final String JNDI_CONN = "jdbcTest.jndi";

	/**
	 * Set once in setUp and read by H2Naming on every lookup, so the JNDI connection opens the
	 * same database as CONN.
	 */
	private static String s_url;

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC" });
		// setServiceConfig is reached only through EditableJDBCServiceContext, so the cast fails
		// at once if the service context is of another type.
		EditableJDBCServiceContext ctx = (EditableJDBCServiceContext) JDBCService.getInstance().getServiceContext();
		s_url = ctx.getJDBCServiceConfig(CONN).getParameter("url");
		JDBCServiceConfig shipped = ctx.getJDBCServiceConfig("quaraNoJndi");
		// Only "env" differs from the shipped JNDI config; handler and jndi-name are copied, so
		// the JNDI handler kind itself is what gets tested.
		DefaultJDBCServiceConfig config = new DefaultJDBCServiceConfig(JNDI_CONN);
		config.setConnectionHandler(shipped.getConnectionHandler());
		config.setParameter("jndi-name", shipped.getParameter("jndi-name"));
		// The value has the form "key=value", with the standard initial-context-factory key and
		// H2Naming's class name as the value.
		config.setParameter("env", Context.INITIAL_CONTEXT_FACTORY + "=" + H2Naming.class.getName());
		// Registered before any test runs, so getConnection(JNDI_CONN) finds it.
		ctx.setServiceConfig(config);
	}

	@Test
	public void eachHandlerKindRunsThroughTheWrappers() throws Exception {
		String korean = "\uD55C\uAE00";
		// One connection per handler kind: the data-source one, the shipped pool-less one and the
		// JNDI one from setUp.
		String[] names = { CONN, "quaraNoPool", JNDI_CONN };
		for (int i = 0; i < names.length; i++) {
			// A separate row id per connection keeps the three iterations from seeing each other's
			// rows.
			String id = "jdbcTest.conn" + i;
			Connection logged = new LoggableConnection(JDBCService.getInstance().getConnection(names[i]));
			// Two connections of the same name are taken, one for each wrapper, so neither wrapper
			// sees the other's statements.
			Connection ascii = new US7ASCIIConnection(JDBCService.getInstance().getConnection(names[i]));
			try {
				update(logged, "DELETE FROM JF_QUERY WHERE QUERY_ID = ?", id);
				// The insert goes through the US7ASCII wrapper, which converts the string
				// parameter on its way to the database.
				PreparedStatement insert = ascii.prepareStatement("INSERT INTO JF_QUERY (QUERY_ID, QUERY_DSC) VALUES (?, ?)");
				insert.setString(1, id);
				insert.setString(2, korean);
				assertEquals(1, insert.executeUpdate());
				insert.close();

				ResultSet rs = query(logged, id);
				// The name is the failure message, so it shows which connection failed; next()
				// runs only once the logging wrapper is seen to wrap result sets too.
				assertTrue(names[i], rs instanceof LoggableResultSet && rs.next());
				// US7ASCII text is stored as its KSC5601 bytes, one char a byte
				assertNotEquals(korean, rs.getString(1));
				rs.close();
				// Reading through the same wrapper turns the stored bytes back, so the original
				// two characters return.
				rs = query(ascii, id);
				assertTrue(rs.next());
				assertEquals(korean, rs.getString(1));
				rs.close();
			} finally {
				// Both connections are handed back in finally, even when an assertion fails.
				JDBCService.release(logged);
				JDBCService.release(ascii);
			}
		}
	}

	@Test
	public void plainStatementOfUS7ASCIIConnectionConvertsKorean() throws Exception {
		String korean = "\uD55C\uAE00";
		Connection ascii = new US7ASCIIConnection(JDBCService.getInstance().getConnection(CONN));
		try {
			// The insert starts from no row with this id, whatever an earlier run left.
			update(ascii, "DELETE FROM JF_QUERY WHERE QUERY_ID = ?", "jdbcTest.plain");
			PreparedStatement insert = ascii.prepareStatement("INSERT INTO JF_QUERY (QUERY_ID, QUERY_DSC) VALUES ('jdbcTest.plain', ?)");
			insert.setString(1, korean);
			insert.executeUpdate();
			insert.close();

			Statement stmt = ascii.createStatement();
			// The string is written into the SQL text itself, so the match succeeds only if a
			// plain Statement converts its SQL text as the prepared insert converted its
			// parameter.
			ResultSet rs = stmt.executeQuery("SELECT QUERY_DSC FROM JF_QUERY WHERE QUERY_ID = 'jdbcTest.plain' AND QUERY_DSC = '" + korean + "'");
			assertTrue(rs.next());
			assertEquals(korean, rs.getString(1));
			stmt.close();
		} finally {
			JDBCService.release(ascii);
		}
	}

	@Test
	public void unknownConnectionNameFails() {
		try {
			JDBCService.getInstance().getConnection("jdbcTest.none");
			fail();
		} catch (JDBCServiceException e) {
			// The trailing space keeps a message about a longer name that merely starts with
			// "jdbcTest.none" from passing.
			assertTrue(e.getMessage(), e.getMessage().startsWith("jdbcTest.none "));
		}
	}

	@Test
	public void queryHelperKeepsOnlyCommittedWork() throws Exception {
		String insert = "INSERT INTO JF_QUERY (QUERY_ID, QUERY_DSC) VALUES (?, ?)";
		String select = "SELECT QUERY_ID, QUERY_DSC FROM JF_QUERY WHERE QUERY_ID = ?";
		QueryHelper helper = new QueryHelper(CONN, this);
		try {
			// The LIKE pattern clears both tx1 and tx2 rows left by an earlier run.
			helper.executeUpdate("DELETE FROM JF_QUERY WHERE QUERY_ID LIKE ?", new Object[] { "jdbcTest.tx%" });
			helper.begin();
			// Inside the transaction the insert reports one row; after rollback, the select on the
			// same helper must find none.
			assertEquals(1, helper.executeUpdate(insert, new Object[] { "jdbcTest.tx1", "rolled back" }));
			helper.rollback();
			assertFalse(helper.executeQuery(select, new Object[] { "jdbcTest.tx1" }).next());
			helper.executeUpdate(insert, new Object[] { "jdbcTest.tx2", "committed" });
			// Committed before close, so the separate helper below can read the row.
			helper.commit();
		} finally {
			helper.close();
		}

		// read on a connection of its own, and still readable after it is closed
		CacheResultSet rs = new QueryHelper(CONN, this).executeSingleQuery(select, new Object[] { "jdbcTest.tx2" });
		// One row in total shows that only tx2 survived.
		assertEquals(1, rs.getRowCount());
		assertTrue(rs.next());
		// The label is given in lower case while the SQL names QUERY_DSC, so lookup by column name
		// must ignore case.
		assertEquals("committed", rs.getString("query_dsc"));
		assertFalse(rs.next());
	}

	/** A LOB update that fails after its update ran (its select given no parameter array) says so, rather than giving the update count. */
	@Test
	public void lobUpdateFailingAfterItsUpdateThrows() throws Exception {
		QueryHelper helper = new QueryHelper(CONN, this);
		try {
			helper.executeUpdate("DELETE FROM JF_QUERY WHERE QUERY_ID = ?", new Object[] { "jdbcTest.lob" });
			// The select's parameter array (fourth argument) is null while the LOB values hold
			// "text"; the insert runs first, and the step after it must end in BaseSQLException.
			helper.executeUpdateLOB("INSERT INTO JF_QUERY (QUERY_ID) VALUES (?)", new Object[] { "jdbcTest.lob" },
					"SELECT QUERY_DSC FROM JF_QUERY WHERE QUERY_ID = 'jdbcTest.lob'", null, new Object[] { "text" });
			// Reached only if executeUpdateLOB returned normally, that is, gave an update count.
			fail("reported as done");
		} catch (BaseSQLException expected) {
		} finally {
			helper.close();
		}
	}

	@Test
	public void cachedDateColumnReadsAsDate() throws Exception {
		// a DATE column comes back as a Timestamp, so the cached text carries a time of day
		CacheResultSet rs = new QueryHelper(CONN, this).executeSingleQuery("SELECT TO_DATE('2020-01-02', 'YYYY-MM-DD') FROM DUAL");
		assertTrue(rs.next());
		// java.sql.Date.valueOf gives local midnight, so equality holds only if getDate drops the
		// time part of the cached text.
		assertEquals(java.sql.Date.valueOf("2020-01-02"), rs.getDate(1));
	}

	@Test
	public void streamParameterIsStoredWhole() throws Exception {
		// a stream whose available() counts only what is at hand, here its first part
		InputStream in = new SequenceInputStream(new ByteArrayInputStream("line1 ".getBytes()), new ByteArrayInputStream("line2".getBytes()));
		QueryHelper helper = new QueryHelper(CONN, this);
		try {
			helper.executeUpdate("DELETE FROM JF_QUERY WHERE QUERY_ID = ?", new Object[] { "jdbcTest.stream" });
			// The stream is passed as a plain parameter object; its available() first reports 6
			// bytes ("line1 ") of the 11 in all.
			helper.executeUpdate("INSERT INTO JF_QUERY (QUERY_ID, QUERY_DSC) VALUES (?, ?)", new Object[] { "jdbcTest.stream", in });
		} finally {
			helper.close();
		}
		CacheResultSet rs = new QueryHelper(CONN, this).executeSingleQuery("SELECT QUERY_DSC FROM JF_QUERY WHERE QUERY_ID = ?", new Object[] { "jdbcTest.stream" });
		assertTrue(rs.next());
		// All 11 bytes must arrive, so the stream is read past what available() first reported.
		assertEquals("line1 line2", rs.getString(1));
	}

	@Test
	public void storedConfigWithAmpersandLoadsBack() throws Exception {
		// The '&' must be escaped when written as XML and unescaped when read back.
		String url = "jdbc:h2:mem:x?a=1&b=2";
		DefaultJDBCServiceConfig config = new DefaultJDBCServiceConfig("jdbcTest.store");
		config.setParameter("url", url);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		config.store(out);
		DefaultJDBCServiceConfig loaded = new DefaultJDBCServiceConfig("jdbcTest.store");
		loaded.load(XMLHelper.parseXML(out.toString()).getDocumentElement());
		// An equal URL shows store and load round-trip the escaped character.
		assertEquals(url, loaded.getParameter("url"));
	}

	/**
	 * What store() writes, which has no conn-handler-type, initialises the service again.
	 */
	@Test
	public void storedConfigInitsAgain() throws Exception {
		Element stored = TestServices.stored(JDBCService.getInstance(), "jdbc-service");
		// The handler count before destroy is the reference for the reinit from the stored
		// element.
		int handlers = JDBCService.getInstance().getJDBCServiceContext().getConnectionHandlerCount();
		JDBCService.getInstance().destroy();
		JDBCService.getInstance().init("JDBC", stored);
		assertEquals(handlers, JDBCService.getInstance().getJDBCServiceContext().getConnectionHandlerCount());
	}

	/**
	 * Binds the one value to the first parameter and closes the statement; the connection stays
	 * open for the caller.
	 */
	private static void update(Connection conn, String sql, String value) throws Exception {
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, value);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * The statement stays open so the returned result set can still be read; being prepared on the
	 * given connection, it goes through that connection's wrapper.
	 */
	private static ResultSet query(Connection conn, String id) throws Exception {
		PreparedStatement stmt = conn.prepareStatement("SELECT QUERY_DSC FROM JF_QUERY WHERE QUERY_ID = ?");
		stmt.setString(1, id);
		return stmt.executeQuery();
	}

	/**
	 * Naming context whose lookup of any name gives a DataSource of the shipped H2 database.
	 */
	public static class H2Naming implements InitialContextFactory {
		public Context getInitialContext(Hashtable env) {
			// The proxy implements only Context; lookup is the one method given a real answer.
			return (Context) Proxy.newProxyInstance(H2Naming.class.getClassLoader(), new Class[] { Context.class },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) {
							if (!method.getName().equals("lookup")) {
								// Every other Context method, such as close, returns null.
								return null;
							}
							// A new DataSource is made on each lookup, with user "sa" and the URL
							// set in setUp.
							JdbcDataSource ds = new JdbcDataSource();
							ds.setURL(s_url);
							ds.setUser("sa");
							return ds;
						}
					});
		}
	}
}
