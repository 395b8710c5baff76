/*
 * Checks the query service after loading the Domain, Property, Log, JDBC and Query services once.
 * Each query id is looked up for its SQL, its parameter names and its JDBC service name. A
 * looked-up query is then run through DBAssistant against rows prepared with QueryHelper. A second
 * context in DB mode reads JF_QUERY and JF_QUERY_PARAM. Other tests cover brace-name substitution,
 * config round trips through XML and record merging. Test rows are deleted before they are
 * inserted, so a rerun starts from the same data.
 */
package quarano.base.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;
import quarano.base.jdbc.QueryHelper;
import quarano.base.query.impl.DefaultQueryServiceConfig;
import quarano.base.query.impl.DefaultQueryServiceContext;
import quarano.base.record.JDTORecord;
import quarano.base.record.JDTORecordImplMap;
import quarano.base.record.JDTORecordSet;
import quarano.base.xml.XMLHelper;

/**
 * SQL by id from the shipped file repository and from table JF_QUERY (its parameter names from
 * JF_QUERY_PARAM), run the way DAOs run it.
 */
public class QueryServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC", "Query" });
	}

	@Test
	public void fileRepositoryQueryRunsById() throws Exception {
		QueryService qs = QueryService.getInstance();
		// The file repository entry for userApp.login names its JDBC service and two parameter
		// names, in bind order.
		assertEquals("quaraNoDataSource", qs.getJDBCServiceName("userApp.login"));
		assertArrayEquals(new Object[] { "USER_ID", "USER_PWD" }, qs.getSQLParam("userApp.login"));

		QueryHelper helper = new QueryHelper("quaraNoDataSource", this);
		try {
			// Deleting first keeps the insert from failing on a row left by an earlier run. The
			// helper is closed in finally either way.
			helper.executeUpdate("DELETE FROM JF_USER WHERE USER_ID = ?", new Object[] { "queryTest.user" });
			helper.executeUpdate("INSERT INTO JF_USER (USER_ID, NAME, PASSWD) VALUES (?, ?, ?)",
					new Object[] { "queryTest.user", "Query Test", "pw" });
		} finally {
			helper.close();
		}
		// The map is keyed by the parameter names of userApp.login; createParam is given the same
		// query id to pair the values with those names.
		HashMap info = new HashMap();
		info.put("USER_PWD", "pw");
		info.put("USER_ID", "queryTest.user");
		DBAssistant dba = new DBAssistant(this);
		try {
			// The first argument names the record set inside the result, which is why it is read
			// back below as "user".
			JDTORecord record = dba.executeRecordQueryUsingId("user", "userApp.login", DBAssistant.createParam("userApp.login", info), 0);
			JDTORecordSet rows = record.getRecordSet("user");
			// Exactly one row matches the id and password, so next answers true once and then
			// false.
			assertTrue(rows.next());
			assertEquals("Query Test", rows.getRecord().getFieldString("NAME"));
			assertFalse(rows.next());
		} finally {
			dba.close();
		}
	}

	/** Fields of another record join a record; both carry a result code, and the record keeps its own. */
	@Test
	public void recordAddsAnotherRecordsFields() throws Exception {
		JDTORecord record = new JDTORecordImplMap(new HashMap());
		record.setField("NAME", "Query Test");
		record.setResultCode("E01");
		JDTORecord more = new JDTORecordImplMap(new HashMap());
		more.setField("PAGE", "1");
		record.addRecord(more);
		assertEquals("1", record.getFieldString("PAGE"));
		assertEquals("E01", record.getResultCode());
	}

	@Test
	public void tableRepositoryJoinsContentAndSubstitutesNames() throws Exception {
		QueryHelper helper = new QueryHelper("quaraNoDataSource", this);
		try {
			helper.executeUpdate("DELETE FROM JF_QUERY WHERE QUERY_ID = ?", new Object[] { "queryTest.db" });
			// The SQL is split over two content columns and joined in column order. The trailing
			// space after {table} is what keeps FROM JF_USER apart from WHERE in the assertion
			// below.
			helper.executeUpdate("INSERT INTO JF_QUERY (QUERY_ID, QUERY_CONTENT1, QUERY_CONTENT2, JDBC_SERVICE) VALUES (?, ?, ?, ?)",
					new Object[] { "queryTest.db", "SELECT NAME FROM {table} ", "WHERE USER_ID = ? AND NAME = ?", "quaraNoPool" });
			helper.executeUpdate("DELETE FROM JF_QUERY_PARAM WHERE QUERY_ID = ?", new Object[] { "queryTest.db" });
			String param = "INSERT INTO JF_QUERY_PARAM (QUERY_ID, PARAM_ORDER, PARAM_NAME) VALUES (?, ?, ?)";
			// PARAM_ORDER 2 is inserted before 1. The assertion further down still expects USER_ID
			// then NAME, so the names must come back ordered by PARAM_ORDER, not by insert order.
			helper.executeUpdate(param, new Object[] { "queryTest.db", "2", "NAME" });
			helper.executeUpdate(param, new Object[] { "queryTest.db", "1", "USER_ID" });
		} finally {
			helper.close();
		}
		// a context in DB mode beside the shared one, on the shipped "quarano.query" and "quarano.query.param" configs
		DefaultQueryServiceContext db = new DefaultQueryServiceContext();
		db.setRepositoryType("DB");
		QueryServiceContext shared = QueryService.getInstance().getQueryServiceContext();
		// The shared context's config is cloned, so deploying and later removing it here leaves
		// the shared context as it was. The clone is kept in config so the removal below can be
		// checked against it.
		QueryServiceConfig config = (QueryServiceConfig) ((DefaultQueryServiceConfig) shared.getQueryServiceConfig("quarano.query")).clone();
		db.setServiceConfig(config);
		// Each setServiceConfig is followed by its own deploy, so both the query element and the
		// parameter element are live before getSQL is called.
		db.deployServiceElement("quarano.query");
		db.setServiceConfig((QueryServiceConfig) ((DefaultQueryServiceConfig) shared.getQueryServiceConfig("quarano.query.param")).clone());
		db.deployServiceElement("quarano.query.param");

		HashMap params = new HashMap();
		params.put("table", "JF_USER");
		// Only the {table} name is replaced, with JF_USER from params; the ? placeholders stay for
		// binding.
		assertEquals("SELECT NAME FROM JF_USER WHERE USER_ID = ? AND NAME = ?", db.getSQL("queryTest.db", params));
		assertEquals("quaraNoPool", db.getJDBCServiceName("queryTest.db"));
		assertArrayEquals(new Object[] { "USER_ID", "NAME" }, db.getSQLParam("queryTest.db"));
		// In DB mode an id with no row gives null rather than an exception.
		assertNull(db.getSQL("queryTest.none"));

		// as a config sync takes it out again
		db.undeployServiceElement("quarano.query");
		try {
			db.getSQL("queryTest.db");
			fail();
		} catch (UndeployedQueryServiceException e) {
			// loaded but not deployed
		}
		// removeServiceElement hands back the config it held, the very clone set above.
		assertSame(config, db.removeServiceElement("quarano.query"));
	}

	/**
	 * A config stored without an alias, with SQL holding two "<" and a "&", loads back the same.
	 */
	@Test
	public void storedConfigLoadsBackTheSame() throws Exception {
		DefaultQueryServiceConfig config = new DefaultQueryServiceConfig("queryTest.stored");
		config.setRepositoryClass("quarano.base.internal.BaseDBRepository");
		String sql = "SELECT NAME FROM JF_USER WHERE AGE < 30 AND GRADE < 3 AND DEPT = 'R&D'";
		config.setParameter("load-statement", sql);
		DefaultQueryServiceConfig read = new DefaultQueryServiceConfig("read");
		read.load(XMLHelper.parseXML(config.toString()).getDocumentElement());
		// No alias was set before toString, so the parsed config has none either.
		assertNull(read.getConfigAlias());
		assertEquals(sql, read.getParameter("load-statement"));
	}

	/**
	 * A "{" with no "}" after it stays in the SQL as it is; the names before it are replaced.
	 */
	@Test
	public void braceWithoutEndStaysInTheSql() throws Exception {
		// The override returns fixed SQL for any id, so the two-argument getSQL is tested for
		// substitution alone, with no repository behind it. {table} closes at its own brace and
		// becomes JF_USER. '{%' has no closing brace after it, so it is copied unchanged.
		DefaultQueryServiceContext ctx = new DefaultQueryServiceContext() {
			public String getSQL(String queryId) {
				return "SELECT NAME FROM {table} WHERE NAME LIKE '{%'";
			}
		};
		HashMap params = new HashMap();
		params.put("table", "JF_USER");
		assertEquals("SELECT NAME FROM JF_USER WHERE NAME LIKE '{%'", ctx.getSQL("queryTest.brace", params));
	}

	@Test
	public void unknownOrEmptyIdFailsTheWayTheCodeSays() throws Exception {
		// On the shared service an unknown id answers null, while an empty id is refused with
		// QueryServiceException.
		assertNull(QueryService.getInstance().getSQL("queryTest.none"));
		try {
			QueryService.getInstance().getSQL("");
			fail();
		} catch (QueryServiceException e) {
			// no id given
		}
	}
}
