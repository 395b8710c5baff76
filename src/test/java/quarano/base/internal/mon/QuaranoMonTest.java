package quarano.base.internal.mon;

import static org.junit.Assert.*;

import java.io.EOFException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.SyncWebFixture;
import quarano.base.internal.TestServices;
import quarano.base.util.DateHelper;

/**
 * The monitoring tables of QuaranoMon, fed as a node feeds its admin: ServerMon posts its JSP
 * blocks to SyncHome, which keeps them in DataStorage.
 */
public class QuaranoMonTest {

	private static SyncWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain" });
		s_web = new SyncWebFixture(new String[] { "SyncHome", "QuaranoMon" });
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	@Test
	public void blockAndHistoryOfAnInstance() throws Exception {
		JSPStatus jsp = JSPStatus.getInstance();
		ServerMon node = new ServerMon("01", s_web.address, s_web.address);
		// sends what is pending; twice, as the first report of a new hour only stores the past one
		for (int i = 0; i < 2; i++) {
			blockPasses(jsp);
			jsp.setBlockData();
			node.syncServerInfo();
		}
		for (int i = 0; i < 3; i++) {
			jsp.plusHITCount("/a.jsp");
			jsp.setJSPTime("/a.jsp", System.currentTimeMillis(), 40);
		}
		blockPasses(jsp);
		jsp.setBlockData();
		node.syncServerInfo();
		String block = (String) jsp.getMonData().get("m_endBlockNum");

		// the open block of the instance: 3 pages in 10 seconds, 40 ms each
		Hashtable inst = instance(request("getData", "TPS"));
		assertEquals("NORMAL", inst.get("serverStatus"));
		Hashtable tps = (Hashtable) inst.get("MonData");
		assertEquals(Integer.valueOf(block.substring(block.indexOf(':') + 1)), tps.get("blockNum"));
		assertEquals(0.3, ((Double) tps.get("jsp")).doubleValue(), 1e-9);
		Hashtable elapse = (Hashtable) instance(request("getData", "Elapse")).get("MonData");
		assertEquals(40.0, ((Double) elapse.get("jsp")).doubleValue(), 1e-9);

		// an hour as stored comes back per minute
		String day = DateHelper.format(new Date(), "yyyyMMdd");
		String hour = block.substring(0, block.indexOf(':'));
		DataStorage.getInstance().store(day, hour);
		Hashtable history = request("getHistoryData", "TPSLine");
		history.put("TARGETDAY", day);
		history.put("TARGETHOUR", hour);
		Vector minutes = (Vector) instance(history).get("MonData");
		assertEquals(((Hashtable) DataStorage.getInstance().getStoreData().get("m_minTpsInfo")).get("01"), minutes);
		assertEquals(60, minutes.size());
	}

	/** ServerMon closing a block early, before its time is up, keeps the block open for the rest of its hits. */
	@Test
	public void blockClosesOnlyOnceItsTimeIsUp() throws Exception {
		JSPStatus jsp = JSPStatus.getInstance();
		blockPasses(jsp);
		jsp.setBlockData();
		jsp.plusHITCount("/b.jsp");
		jsp.plusHITCount("/b.jsp");
		jsp.setBlockData();
		jsp.plusHITCount("/b.jsp");
		blockPasses(jsp);
		jsp.setBlockData();
		assertEquals(0.3, (Double) jsp.getHIT().get(jsp.getMonData().get("m_endBlockNum")), 1e-9);
	}

	/** Pages counted as SessionFilter counts them add up to the totals: one request still open, two hits. */
	@Test
	public void pageAccessTotalsCountRequests() {
		PageAccessStatus pages = PageAccessStatus.getInstance();
		pages.reset();
		pages.addCurrentConnectProgram("default", "/a.jsp");
		pages.addCurrentConnectProgram("default", "/a.jsp");
		pages.removeCurrentConnectProgram("default", "/a.jsp", System.currentTimeMillis(), 5);
		assertEquals(1, pages.getTotalJSPCount().get("total"));
		assertEquals(2, pages.getTotalJSPCount().get("HIT"));
	}

	@Test
	public void minutesWithoutDataStayZero() {
		DataStorage storage = DataStorage.getInstance();
		Hashtable jsp = new Hashtable();
		jsp.put("10:200", new Double(3.0));
		Hashtable none = new Hashtable();
		storage.setHitLine("fill", "10", "10:200", "10:200", jsp, none, none, none, none);
		storage.setTpsLine("fill", "10", "10:200", "10:200", jsp, none, none);
		storage.setElapseLine("fill", "10", "10:200", "10:200", jsp, none, none);
		String[] tables = { "m_minHitInfo", "m_minTpsInfo", "m_minElapseInfo" };
		for (int i = 0; i < tables.length; i++) {
			Vector minutes = (Vector) ((Hashtable) storage.getStoreData().get(tables[i])).get("fill");
			assertEquals(tables[i], 0.0, (Double) ((Hashtable) minutes.elementAt(0)).get("jsp"), 0);
			// block 200 lies in minute 33, its only block
			Hashtable minute = (Hashtable) minutes.elementAt(33);
			assertEquals(tables[i], 3.0, (Double) minute.get("jsp") / (Double) minute.get("cps"), 0);
		}
	}

	/** A report across the hour: its blocks in the start block's own minute stay in the start hour's minutes. */
	@Test
	public void reportAcrossTheHourKeepsTheStartMinute() {
		Hashtable jsp = new Hashtable();
		jsp.put("10:200", new Double(3.0));
		Hashtable none = new Hashtable();
		DataStorage.getInstance().setHitLine("span", "10", "10:200", "11:1", jsp, none, none, none, none);
		Vector minutes = (Vector) ((Hashtable) DataStorage.getInstance().getStoreData().get("m_minHitInfo")).get("span");
		assertEquals(3.0, (Double) ((Hashtable) minutes.elementAt(33)).get("jsp"), 0);
	}

	/**
	 * A known instance is renewed when its alive status or its address differs from the stored
	 * ones; it ends stopped, so no test notifies it.
	 */
	@Test
	public void changedStatusOrAddressIsARenewal() {
		ServerStatus status = ServerStatus.getInstance();
		status.setStop("renewalTest", "127.0.0.1:3");
		assertTrue(status.isRenewal("renewalTest", 0, "127.0.0.1:3"));
		assertTrue(status.isRenewal("renewalTest", 1, "127.0.0.1:4"));
		assertFalse(status.isRenewal("renewalTest", 1, "127.0.0.1:3"));
	}

	@Test
	public void otherCommandsAndClassesGetNoTable() throws Exception {
		assertNull(s_web.post("/QuaranoMon", request("stop", "TPS")));
		Hashtable foreign = request("getData", "TPS");
		foreign.put("BLOCKNUMDATA", new Date());
		try {
			s_web.post("/QuaranoMon", foreign);
			fail("answered a request holding a Date");
		} catch (EOFException expected) {
		}
	}

	/** Moves the status's block clock on by one block, as ServerMon's wait of m_secIntBlock seconds does. */
	private static void blockPasses(Object status) throws Exception {
		Field start = status.getClass().getDeclaredField("m_transferTime");
		start.setAccessible(true);
		start.setLong(status, start.getLong(status) - ServerMon.m_secIntBlock * 1000L);
	}

	/** A request as DataGatherer sends it, with an empty block table. */
	private static Hashtable request(String cmd, String view) {
		Hashtable request = new Hashtable();
		request.put("COMMAND", cmd);
		request.put("VIEWSTATUS", view);
		request.put("TARGETDOMAIN", "all");
		request.put("TARGETINSTANCE", "01");
		request.put("BLOCKNUMDATA", new Hashtable());
		return request;
	}

	/** The table of instance 01 of domain default in the reply to request. */
	private static Hashtable instance(Hashtable request) throws Exception {
		Hashtable reply = (Hashtable) s_web.post("/QuaranoMon", request);
		return (Hashtable) ((Hashtable) ((Hashtable) reply.get("totMonitor")).get("default")).get("01");
	}
}
