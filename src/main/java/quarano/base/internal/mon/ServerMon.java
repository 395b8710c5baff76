/*
 * Runs as its own thread that every 10 seconds has the JSP, session, EJB and JDBC status
 * singletons record a block, and periodically sends collected data to an admin server. How many
 * blocks pass between sends follows from the monitoring interval DomainService reports.
 * syncServerInfo serializes a request table holding the snapshots of all status sources and posts
 * it over HTTP. It then reads back a filtered serialized reply and, on success, clears the sent
 * data and stores the admin's alive-status and server-IP tables in ServerStatus. A failed send
 * pauses syncing for at least 30 seconds.
 */
package quarano.base.internal.mon;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import quarano.base.domain.DomainService;
import quarano.base.internal.PeakPointController;
import quarano.base.internal.SessionStorage;
import quarano.base.util.LogHelper;

public class ServerMon extends Thread {
	public static final String RCS_ID = "$Id: ServerMon.java,v 1.2 2017/08/10 07:23:01 ojjamkj Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";

	private String m_instanceKey = null;
	private String m_adminAddress = null;
	private String m_bindAddress = null;
	private String property_monitor_interval_key = "monitorInterval";
	private String property_lastacess_yn = "lastAccessTimeYN";
	private String property_sessionclear_interval_key = "sessionClearInterval";
	private int defaultSessionClearInterval = 600000; // 10분
	private int m_defaultSleepTime = 3000; // 3초
	private int m_sleepLimitTime = 1000;// 1초
	/**
	 * Blocks since the last sync slot, compared with m_sleepTime in run().
	 */
	private int sleepCount = 1;
	/**
	 * Sync period in milliseconds; run() recomputes it on every pass.
	 */
	private int m_sleepTime = 0;
	/**
	 * Block length in seconds, also used in the alignment arithmetic and as the connect and read
	 * timeouts.
	 */
	public static int m_secIntBlock = 10;// sec Block
	/**
	 * When set, the next pass of run() sleeps timeSet × 1100 ms instead of one block, shifting
	 * block ends toward a multiple of 10 seconds.
	 */
	private boolean timeSetFlag = false;
	private int timeSet = 10;
	/**
	 * Regular passes since the last drift check.
	 */
	private int timeSecCheckCount = 0;

	private int m_sessionClearInterval = 0;
	private boolean sessionClearYN = false;
	private long serverStartTime = 0l;
	private String servletName = "SyncHome";

	private static double testCount = 10;

	/**
	 * Cleared when a sync throws; adminCheckTime records when, for the 30-second retry wait.
	 */
	private boolean adminServerAlive = true;
	private long adminCheckTime = 0l;

	private int resetInterval = 0;
	private int previousJSPTotalCount = 0;
	private long previousTransferTime = 0l;

	private SimpleDateFormat DateSformatter;

	private JSPStatus jspStatus = null;
	private SessionStorage sessionStorage = null;
	private EJBStatus ejbStatus = null;
	private JDBCStatus jdbcStatus = null;

	public ServerMon(String instanceKey, String adminAddress, String bindAddress) {
		this(instanceKey, adminAddress, bindAddress, 0, null);
	}

	public ServerMon(String instanceKey, String adminAddress, String bindAddress, int sleepTime) {
		this(instanceKey, adminAddress, bindAddress, sleepTime, null);
	}

	public ServerMon(String instanceKey, String adminAddress, String bindAddress, int sleepTime,
			String servletName) {
		m_instanceKey = instanceKey;
		m_adminAddress = adminAddress;
		m_bindAddress = bindAddress;
		// Only values above 1000 ms are taken; 0 or anything smaller falls back to 3000 ms.
		if (sleepTime != 0 && sleepTime > m_sleepLimitTime) {
			m_sleepTime = sleepTime;
		} else {
			m_sleepTime = m_defaultSleepTime;
		}
		if (servletName != null) {
			this.servletName = servletName;
		}
		serverStartTime = System.currentTimeMillis();

		// Formats just the seconds of the minute, 0 to 59.
		DateSformatter = new SimpleDateFormat("ss");

		long limit = serverStartTime;
		int startSec = Integer.parseInt(DateSformatter
				.format(new Date(limit)));

		// align the first block to a multiple of m_secIntBlock seconds
		if ((startSec % m_secIntBlock) != 0) {
			timeSetFlag = true;
			// A start at second 37 gives 10 - 7 + 10 = 13, so the first pass of run() sleeps 13 ×
			// 1100 = 14,300 ms.
			timeSet = m_secIntBlock - (startSec % m_secIntBlock) + m_secIntBlock;
		}

		jspStatus = JSPStatus.getInstance();
		sessionStorage = SessionStorage.getInstance();
		ejbStatus = EJBStatus.getInstance();
		jdbcStatus = JDBCStatus.getInstance();
	}

	public void run() {
		int sleepTime = 0;
		try {
			while (true) {
				m_sleepTime = m_defaultSleepTime;
				try {
					// The interval comes in seconds; values below one second or a failed lookup
					// leave the 3000 ms default.
					sleepTime = DomainService.getInstance().getCurrentMonitoringInterval();
					if (sleepTime * 1000 >= m_sleepLimitTime) {
						m_sleepTime = sleepTime * 1000;
					}
				} catch (Exception e) {
					m_sleepTime = m_defaultSleepTime;
				}

				if (timeSetFlag) {
					sleep((timeSet * 1100));
					// The block calls sit outside the inner try, so an exception from any of them
					// reaches the outer catch and ends the thread.
					jspStatus.setBlockData();
					sessionStorage.setActiveBlockData();
					ejbStatus.setBlockData();
					jdbcStatus.setBlockData();
					timeSetFlag = false;
				} else {
					// 10 초 마다 기록...
					sleep((m_secIntBlock * 1000));
					jspStatus.setBlockData();
					sessionStorage.setActiveBlockData();
					ejbStatus.setBlockData();
					jdbcStatus.setBlockData();

					// 1분마다 검사
					if (timeSecCheckCount >= 6) {

						// The counter reaches 6 after six regular passes, so this check runs on
						// every seventh one; at second 17 the remainder 7 makes timeSet 3 and the
						// next pass sleeps 3300 ms, while remainders 0 to 4 are left alone.
						long limit = System.currentTimeMillis();
						int startSec = Integer.parseInt(DateSformatter
								.format(new Date(limit)));

						if ((startSec % m_secIntBlock) > 4) {
							timeSetFlag = true;
							timeSet = m_secIntBlock - (startSec % m_secIntBlock);
						}

						timeSecCheckCount = 0;
					} else {
						timeSecCheckCount++;
					}
				}
				try {
					// Syncs once the blocks slept reach the sync period: with m_sleepTime 30000,
					// sleepCount runs 1, 2, 3 and the sync falls on the third block, and with
					// 10000 or less on every block.
					if (((m_secIntBlock * sleepCount) * 1000) >= (m_sleepTime)) {
						sleepCount = 1;
						if (adminServerAlive) {
							syncServerInfo();
						} else {
							// retry the admin server after 30 seconds
							if ((System.currentTimeMillis() - adminCheckTime) >= 30000l) {
								// This pass only re-arms the flag; the actual retry waits for the
								// next sync slot.
								adminServerAlive = true;
							}
						}
					} else {
						sleepCount++;
					}
				} catch (Exception e) {
					LogHelper.printlnDefaultOut(e.getMessage(), e);
					// Every sync failure lands here, as syncServerInfo rethrows all errors as a
					// plain Exception.
					adminServerAlive = false;
					adminCheckTime = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
			// the monitoring thread ends on interruption
		}
	}

	/**
	 * Class-name filter for the reply. Leading '[' array marks are stripped first: "[I" (one
	 * letter, a primitive) passes, and "[Ljava.lang.String;" is unwrapped to java.lang.String.
	 * Only names in the java. or quarano. packages pass.
	 */
	private static boolean isAcceptedClassName(String name) {
		int i = 0;
		// Any nesting depth is stripped, so "[[Ljava.lang.Long;" is checked as java.lang.Long.
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		String element = name.substring(i);
		if (i > 0) {
			if (element.length() == 1) {
				return true;
			}
			if (element.startsWith("L") && element.endsWith(";")) {
				element = element.substring(1, element.length() - 1);
			}
		}
		return element.startsWith("java.") || element.startsWith("quarano.");
	}

	public void syncServerInfo() throws Exception {
		URL strUrl = null;
		URLConnection urlconn = null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin = null;
		Hashtable data = null;
		Hashtable request = null;

		ServerStatus status = ServerStatus.getInstance();
		EJBStatus ejbStatus = EJBStatus.getInstance();
		JDBCStatus jdbcStatus = JDBCStatus.getInstance();
		JSPStatus jspStatus = JSPStatus.getInstance();

		try {
			request = new Hashtable();
			request.put("cmd", "monitoring");
			request.put("instanceKey", m_instanceKey);
			request.put("bindAddress", m_bindAddress);

			Hashtable monitoringInfo = new Hashtable();

			monitoringInfo.put("PPCData", PeakPointController.getInstance().getPPCData());

			monitoringInfo.put("EJBMonData", ejbStatus.getMonData());
			monitoringInfo.put("JDBCMonData", jdbcStatus.getMonData());
			monitoringInfo.put("SessionMonData", SessionStorage.getMonData());

			monitoringInfo.put("JSPMonData", jspStatus.getMonData());

			monitoringInfo.put("startTime", new Long(serverStartTime));

			monitoringInfo.put("PageAccessData", PageAccessStatus.getInstance().getMonData());

			request.put("monitoringInfo", monitoringInfo);
			
			// Resolving an empty spec against the base yields the base address itself.
			strUrl = new URL(new URL("http://" + m_adminAddress + "/" + servletName), "");
			urlconn = strUrl.openConnection();
			// Each network wait is capped at one block of 10 seconds.
			urlconn.setConnectTimeout(m_secIntBlock * 1000);
			urlconn.setReadTimeout(m_secIntBlock * 1000);
			urlconn.setDoOutput(true);
			urlconn
					.setRequestProperty("Content-type", "application/x-java-serialized-object");
			objout = new ObjectOutputStream(urlconn.getOutputStream());
			objout.writeObject(request);
			objout.flush();
			objout.close();

			// Each class descriptor in the reply, nested ones included, must pass
			// isAcceptedClassName before it is loaded, or readObject fails with
			// InvalidClassException.
			objin = new ObjectInputStream(urlconn.getInputStream()) {
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isAcceptedClassName(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"unexpected class in monitoring response");
					}
					return super.resolveClass(desc);
				}
			};
			data = (Hashtable) objin.readObject();
			objin.close();

			resetInterval = (m_sleepTime * 2);

			// Data is cleared only after a reply arrived, so a failed send keeps it for the next
			// attempt.
			ejbStatus.resetMonData();
			jdbcStatus.resetMonData();
			jspStatus.resetMonData();

			SessionStorage.resetActiveSession();

			PeakPointController.getInstance().resetPPCData();

			PageAccessStatus.getInstance().resetMonData();

			status.setAdminStatus(true);
			// Hashtable.get yields null for a key absent from the reply, and that null is passed
			// on.
			status.setAliveStatusList((Hashtable) data.get("aliveStatus"));
			status.setServerIpList((Hashtable) data.get("serverIpInfo"));
		} catch (MalformedURLException ma) {
			status.setAdminStatus(false);
			LogHelper.printlnDefaultOut(ma.getMessage(), ma);
			throw new Exception(ma.getMessage());
		} catch (ConnectException ce) {
			status.setAdminStatus(false);
			LogHelper.printlnDefaultOut(ce.getMessage(), ce);
			throw new Exception(ce.getMessage());
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(" Instance Monitoring  error", e);
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new Exception(e.getMessage());
		} finally {
			// drop accumulated data when too many HIT blocks are pending
			if (jspStatus.getHIT().size() > 360) {
				// Runs on success and failure alike, so this cap also bounds the data kept while
				// the admin server cannot be reached.
				ejbStatus.resetMonData();
				jdbcStatus.resetMonData();
				jspStatus.resetMonData();

				SessionStorage.resetActiveSession();

				PeakPointController.getInstance().resetPPCData();
				PageAccessStatus.getInstance().resetMonData();
			}
			try {
				if(objin != null){
					objin.close();
					objin = null;
				}
				if(objout != null){
					objout.flush();
					objout.close();
					objout = null;
				}
			} catch (Exception e) {
				objin = null;
				objout = null;
				LogHelper.printlnDefaultOut(" Instance Monitoring  io not close !!", e);
				LogHelper.printlnDefaultOut(e.getMessage(), e);
				throw new Exception(e.getMessage());
			}
		}
	}
}
