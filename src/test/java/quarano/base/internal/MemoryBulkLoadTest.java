/*
 * Seeds table JF_QUERY with three rows whose ids start with "mbl.", and adds one parameter row.
 * The tests then send commands to the MemoryBulkLoad servlet running in a SyncWebFixture and check
 * the Hashtable answers. Services are loaded once for the class. The fixture's server is started
 * in setUp and stopped in tearDown.
 */
package quarano.base.internal;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.jdbc.QueryHelper;
import quarano.base.query.QueryService;
import quarano.base.query.impl.DefaultQueryServiceContext;

/**
 * Rows of table JF_QUERY and their parameter names asked of a node's MemoryBulkLoad through
 * SyncMgr.memoryBulkLoad, with the statements of the shipped "quarano.query" config.
 */
public class MemoryBulkLoadTest {

	private static SyncWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC", "Query" });
		// Only the MemoryBulkLoad servlet from web.xml is served. Its address is what
		// memoryBulkLoad is given in each test.
		s_web = new SyncWebFixture(new String[] { "MemoryBulkLoad" });
		QueryHelper helper = new QueryHelper("quaraNoDataSource", MemoryBulkLoadTest.class);
		try {
			// Rows left from earlier runs are deleted first, so reruns do not meet duplicate ids
			// or extra rows.
			helper.executeUpdate("DELETE FROM JF_QUERY WHERE QUERY_ID LIKE ?", new Object[] { "mbl.%" });
			helper.executeUpdate("DELETE FROM JF_QUERY_PARAM WHERE QUERY_ID LIKE ?", new Object[] { "mbl.%" });
			String[] ids = { "mbl.test1", "mbl.test2", "mbl.test3" };
			for (int i = 0; i < ids.length; i++) {
				// All three rows share service, user, statement and data source; only the id
				// differs.
				helper.executeUpdate("INSERT INTO JF_QUERY (QUERY_ID, QUERY_SERVICE, QUERY_TYPE, QUERY_CONTENT1, JDBC_SERVICE, STATEMENT_TYPE, DSC_USER)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { ids[i], "test", "SELECT", "SELECT ? FROM DUAL", "quaraNoDataSource", "PREPARED", "mblUser" });
			}
			// Only mbl.test3 gets a parameter row, with PARAM_ORDER "1".
			helper.executeUpdate("INSERT INTO JF_QUERY_PARAM (QUERY_ID, PARAM_ORDER, PARAM_NAME) VALUES (?, ?, ?)", new Object[] { "mbl.test3", "1", "NAME" });
		} finally {
			// Closing in finally releases the helper even if an insert fails.
			helper.close();
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	/** A page of a user's rows, one row by id, and no service element: fail. */
	@Test
	public void queryCommandAnswersTheRowsByKey() throws Exception {
		Hashtable request = new Hashtable();
		request.put("cmd", "query");
		request.put("serviceElementName", "quarano.query");
		request.put("dsc_user", "mblUser");
		request.put("query_id", "mbl.");
		// With two rows per page and page 2, the three "mbl." rows of mblUser leave only
		// mbl.test3. The answer holds that row plus the "result" key, so its size is 2.
		request.put("row_count", Integer.valueOf(2));
		request.put("viewPage", Integer.valueOf(2));
		Hashtable result = SyncMgr.getInstance().memoryBulkLoad(s_web.address, request);
		assertEquals("ok", result.get("result"));
		assertEquals(2, result.size());
		assertTrue(result.containsKey("mbl.test3"));

		// With single-load-statement and a full id, the answer holds that one row, keyed by id,
		// plus "result". Each row is a Hashtable of column values.
		request.put("statement", "single-load-statement");
		request.put("query_id", "mbl.test1");
		result = SyncMgr.getInstance().memoryBulkLoad(s_web.address, request);
		assertEquals(2, result.size());
		Hashtable row = (Hashtable) result.get("mbl.test1");
		assertEquals("SELECT ? FROM DUAL", row.get("QUERY_CONTENT1"));
		// An unset column comes back as an empty string, and DELETE_YN comes back as "N".
		assertEquals("", row.get("QUERY_CONTENT2"));
		assertEquals("N", row.get("DELETE_YN"));

		// Without serviceElementName, the servlet answers "fail" with a message rather than
		// throwing.
		request.remove("serviceElementName");
		result = SyncMgr.getInstance().memoryBulkLoad(s_web.address, request);
		assertEquals("fail", result.get("result"));
		assertEquals("serviceElementName is null", result.get("msg"));
	}

	/** In the DB kind, a query's parameter rows by QUERY_ID.PARAM_ORDER. */
	@Test
	public void queryParamCommandAnswersTheParameterRows() throws Exception {
		DefaultQueryServiceContext ctx = (DefaultQueryServiceContext) QueryService.getInstance().getServiceContext();
		// The context is switched to the DB repository kind and the param element is deployed.
		// Both are undone in finally, because the other tests run with FILE.
		ctx.setRepositoryType("DB");
		try {
			ctx.deployServiceElement("quarano.query.param");
			Hashtable request = new Hashtable();
			request.put("cmd", "query_param");
			request.put("serviceElementName", "quarano.query");
			request.put("query_id", "mbl.test3");
			Hashtable result = SyncMgr.getInstance().memoryBulkLoad(s_web.address, request);
			assertEquals("ok", result.get("result"));
			// Parameter rows are keyed by QUERY_ID.PARAM_ORDER inside the query's own table.
			// Element 3 of each array is the parameter name.
			Object[] param = (Object[]) ((Hashtable) result.get("mbl.test3")).get("mbl.test3.1");
			assertEquals("NAME", param[3]);
		} finally {
			ctx.undeployServiceElement("quarano.query.param");
			ctx.setRepositoryType("FILE");
		}
	}
}
