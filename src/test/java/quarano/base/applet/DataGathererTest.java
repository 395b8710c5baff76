/*
 * Loads only the Domain service, starts a web fixture serving QuaranoMon, and polls it with a
 * DataGatherer; the same gatherer is then pointed at a closed port.
 */
package quarano.base.applet;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.SyncWebFixture;
import quarano.base.internal.TestServices;

/**
 * The applets' gatherer against QuaranoMon of web.xml.
 */
public class DataGathererTest {

	private static SyncWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain" });
		s_web = new SyncWebFixture(new String[] { "QuaranoMon" });
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	@Test
	public void readsTheMonitoringTableAndNoticesTheAdminGone() throws Exception {
		DataGatherer gatherer = new DataGatherer(s_web.address, "QuaranoMon", 5000, "getData", "TPS", "all", "all", "", "", new Hashtable());
		gatherer.gatheringData();
		assertTrue(gatherer.isAdminAlive());
		// setDataFlag is true once after a good gather and false on the next call, so each batch
		// of data is reported once.
		assertTrue(gatherer.setDataFlag());
		Hashtable data = gatherer.getData();
		assertTrue(((Hashtable) data.get("totMonitor")).containsKey("default"));
		assertFalse(gatherer.setDataFlag());

		// Port 1 on the local host gives no answer, so the gatherer reports the admin gone, sets
		// no new-data flag and keeps the data it last read.
		gatherer.setGathererInfo("127.0.0.1:1", "QuaranoMon", 5000, "getData", "TPS", "all", "all", "", "", new Hashtable());
		gatherer.gatheringData();
		assertFalse(gatherer.isAdminAlive());
		assertFalse(gatherer.setDataFlag());
		assertSame(data, gatherer.getData());
	}
}
