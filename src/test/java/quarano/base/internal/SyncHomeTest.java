package quarano.base.internal;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.domain.DomainService;
import quarano.base.domain.EditableDomainServiceConfig;
import quarano.base.internal.mon.DataStorage;
import quarano.base.internal.mon.MonAgent;
import quarano.base.internal.mon.ServerMon;
import quarano.base.internal.mon.ServerStatus;
import quarano.base.log.LogService;

/**
 * SyncHome of the admin and of a node, as the admin's config sync and a node's start notice reach
 * it.
 */
public class SyncHomeTest {

	private static SyncWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Log" });
		s_web = new SyncWebFixture(new String[] { "SyncHome" });
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	/** A verbose sync of the log service, sent to one node as the admin sends it. */
	@Test
	public void syncCommandIsAppliedOnTheNode() throws Exception {
		EditableServiceContext ctx = (EditableServiceContext) LogService.getInstance().getServiceContext();
		boolean verbose = ctx.getVerbose();
		Hashtable syncList = new Hashtable();
		syncList.put("sessionId", "syncHomeTest");
		syncList.put("syncKey", "all.all.verbose.Log...");
		syncList.put("serviceClass", LogService.class.getName());
		syncList.put("serviceName", "Log");
		syncList.put("verbose", String.valueOf(!verbose));
		try {
			Hashtable result = SyncMgr.getInstance().getRemoteInfo(s_web.address, syncList);
			assertEquals("ok", result.get("msg"));
			assertEquals(!verbose, ctx.getVerbose());
		} finally {
			ctx.setVerbose(verbose);
		}
	}

	/** The admin's server table, as Notify sends it to a node: the node takes it and answers ok. */
	@Test
	public void notificationReplacesTheNodesServerTable() throws Exception {
		ServerStatus status = ServerStatus.getInstance();
		Hashtable alive = status.getAliveStatusList();
		Hashtable ips = status.getServerIpList();
		Hashtable sentAlive = new Hashtable();
		sentAlive.put("notifyOther", Integer.valueOf(1));
		Hashtable sentIps = new Hashtable();
		sentIps.put("notifyNode", s_web.address);
		Hashtable table = new Hashtable();
		table.put("aliveStatus", sentAlive);
		table.put("serverIpInfo", sentIps);
		try {
			status.setServerIpList(sentIps);
			new Notify("all", table, null).notification();
			assertEquals(1, status.getAliveStatus("notifyOther"));
			assertEquals(0, status.getAliveStatus("notifyNode"));
		} finally {
			status.setAliveStatusList(alive);
			status.setServerIpList(ips);
		}
	}

	/**
	 * A node's start notice, with SyncMgr playing the node (its start notice does not ask whether
	 * it is an admin) and given back its start afterwards. The admin registers the node as started
	 * and answers it; here it refuses the node's channel, which it does before it stores the node
	 * (storing needs the services loaded by the start behind the licence).
	 */
	@Test
	public void nodeStartNoticeIsAnswered() throws Exception {
		SyncMgr mgr = SyncMgr.getInstance();
		Hashtable before = startInfo();
		Hashtable start = nodeStart("syncHomeTest", "127.0.0.1:1", "noDomain");
		try {
			mgr.init(start);
			Hashtable reply = mgr.systemStartNotify();
			assertEquals("Please quarano.channel=noDomain channel must be registered Domain ID at Quarano Admin", reply.get("msg"));
			assertEquals("127.0.0.1:1", ServerStatus.getInstance().getServerIp("syncHomeTest"));
			assertTrue(ServerStatus.getInstance().getStartTime("syncHomeTest") > 0);

			// no admin listening: the node starts on its own config
			start.put("quarano.adminaddr", "127.0.0.1:1");
			mgr.init(start);
			assertEquals("fail", mgr.systemStartNotify().get("msg"));
		} finally {
			if (before != null) {
				mgr.init(before);
			}
		}
	}

	/**
	 * A node's start notice that the admin accepts (no channel) starts the node's ServerMon, whose
	 * first block reaches the admin's DataStorage. The admin's facade counts as loaded, as after
	 * the start behind the licence, so that it stores the node; the domain's monitoring interval
	 * is 10 s, so that each block is sent.
	 */
	@Test
	public void acceptedNodeStartSendsServerMonBlocks() throws Exception {
		SyncMgr mgr = SyncMgr.getInstance();
		Hashtable before = startInfo();
		Field loaded = ServiceFacade.class.getDeclaredField("m_loadStatus");
		loaded.setAccessible(true);
		loaded.set(ServiceFacade.getInstance(), Boolean.TRUE);
		DomainService domains = DomainService.getInstance();
		EditableDomainServiceConfig domain = (EditableDomainServiceConfig) domains.getDomainServiceContext().getDomainServiceConfig(
				domains.getCurrentDomain());
		int interval = domain.getMonitoringInterval();
		domain.setMonitoringInterval(10);
		try {
			mgr.init(nodeStart("serverMonTest", "127.0.0.1:2", ""));
			assertEquals("ok", mgr.systemStartNotify().get("msg"));
			// the first block goes out within 21 s, aligned to ten seconds
			long end = System.currentTimeMillis() + 30000;
			while (DataStorage.getInstance().getInstanceBlockNumData("serverMonTest") == null && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertNotNull(DataStorage.getInstance().getInstanceBlockNumData("serverMonTest"));
		} finally {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof ServerMon) {
					thread.interrupt();
				}
			}
			loaded.set(ServiceFacade.getInstance(), Boolean.FALSE);
			domain.setMonitoringInterval(interval);
			if (before != null) {
				mgr.init(before);
			}
		}
	}

	/** The admin's log viewer asks a node for a chunk of a log file under the log service's directory. */
	@Test
	public void logDownLoadAnswersTheLinesOfTheChunk() throws Exception {
		File log = new File("target/logs/syncHomeTest.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "line1\nline2\n".getBytes("UTF-8"));
		Hashtable param = new Hashtable();
		param.put("filePath", log.getPath());
		param.put("returnLength", Integer.valueOf(1024));
		param.put("index", Integer.valueOf(0));
		Hashtable request = new Hashtable();
		request.put("cmd", "LogView");
		request.put("viewCmd", "logDownLoad");
		request.put("param", param);
		Hashtable result = MonAgent.getInstance().getManagedServerData(s_web.address, request);
		assertEquals("line1\nline2\n", ((Hashtable) result.get("data")).get(log.getPath()));
	}

	/** SyncMgr's start info, to be given back after a test plays a node. */
	private static Hashtable startInfo() throws Exception {
		Field field = SyncMgr.class.getDeclaredField("m_startInfo");
		field.setAccessible(true);
		return (Hashtable) field.get(SyncMgr.getInstance());
	}

	/** A node's start info, sent to this test's SyncHome; an empty channel id names no channel. */
	private static Hashtable nodeStart(String instance, String bindAddress, String channelId) {
		Hashtable channel = new Hashtable();
		if (channelId.length() > 0) {
			channel.put(channelId, channelId);
		}
		Hashtable start = new Hashtable();
		start.put("quarano.servertype", "Managed");
		start.put("quarano.domain", "default");
		start.put("quarano.instance", instance);
		start.put("quarano.type", "WAS");
		start.put("quarano.tier", "was");
		start.put("quarano.machine", "localhost");
		start.put("quarano.bindaddress", bindAddress);
		start.put("quarano.adminaddr", s_web.address);
		start.put("channelId", channelId);
		start.put("quarano.channel", channel);
		return start;
	}
}
