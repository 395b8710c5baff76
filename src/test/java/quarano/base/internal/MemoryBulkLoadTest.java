package quarano.base.internal;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.jdbc.QueryHelper;
import quarano.base.query.EditableQueryServiceContext;
import quarano.base.query.QueryService;
import quarano.base.query.impl.DefaultQueryServiceConfig;

/**
 * Rows of table JF_QUERY asked of a node's MemoryBulkLoad through SyncMgr.memoryBulkLoad, with the
 * statement of a query config added to the running query service.
 */
public class MemoryBulkLoadTest {

	private static SyncWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC", "Query" });
		s_web = new SyncWebFixture(new String[] { "MemoryBulkLoad" });
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	@Test
	public void queryCommandAnswersTheRowsByKey() throws Exception {
		DefaultQueryServiceConfig config = new DefaultQueryServiceConfig("memoryBulkLoadTest");
		config.setParameter("jndi-name", "quaraNoDataSource");
		config.setParameter("single-load-statement", "SELECT QUERY_ID AS \"KEY\", QUERY_ID, QUERY_SERVICE, QUERY_TYPE,"
				+ " QUERY_CONTENT1, QUERY_CONTENT2, QUERY_CONTENT3, QUERY_CONTENT4, JDBC_SERVICE, STATEMENT_TYPE, QUERY_DSC,"
				+ " DELETE_YN, CRE_USER, CRE_DATE, DSC_USER, DSC_DATE FROM JF_QUERY WHERE QUERY_ID = ?");
		((EditableQueryServiceContext) QueryService.getInstance().getServiceContext()).setServiceConfig(config);
		QueryHelper helper = new QueryHelper("quaraNoDataSource", this);
		try {
			helper.executeUpdate("DELETE FROM JF_QUERY WHERE QUERY_ID = ?", new Object[] { "mbl.test" });
			helper.executeUpdate("INSERT INTO JF_QUERY (QUERY_ID, QUERY_SERVICE, QUERY_TYPE, QUERY_CONTENT1, JDBC_SERVICE, STATEMENT_TYPE)"
					+ " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { "mbl.test", "test", "SELECT", "SELECT 1 FROM DUAL", "quaraNoDataSource", "PREPARED" });
		} finally {
			helper.close();
		}

		Hashtable request = new Hashtable();
		request.put("cmd", "query");
		request.put("serviceElementName", "memoryBulkLoadTest");
		request.put("statement", "single-load-statement");
		request.put("query_id", "mbl.test");
		Hashtable result = SyncMgr.getInstance().memoryBulkLoad(s_web.address, request);
		assertEquals("ok", result.get("result"));
		assertEquals(2, result.size());
		Hashtable row = (Hashtable) result.get("mbl.test");
		assertEquals("SELECT 1 FROM DUAL", row.get("QUERY_CONTENT1"));
		assertEquals("", row.get("QUERY_CONTENT2"));
		assertEquals("N", row.get("DELETE_YN"));

		request.remove("serviceElementName");
		result = SyncMgr.getInstance().memoryBulkLoad(s_web.address, request);
		assertEquals("fail", result.get("result"));
		assertEquals("serviceElementName is null", result.get("msg"));
	}
}
