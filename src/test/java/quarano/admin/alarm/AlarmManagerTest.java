package quarano.admin.alarm;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminManager;
import quarano.admin.AdminTestSupport;
import quarano.admin.auth.user.AdminUserManager;
import quarano.admin.auth.user.AdminUserManagerTest;
import quarano.admin.auth.user.dao.AdminUserDaoPK;
import quarano.admin.auth.user.dao.AdminUserModel;
import quarano.admin.auth.user.dao.AdminUserProfile;

/**
 * Alarms reach the address a user gave at alarm login, on the port of admin_alarm.properties. The
 * user is kept in the kind the admin runs (FILE, as in the shipped web.xml).
 */
public class AlarmManagerTest {

	private static ServerSocket s_listener;

	@BeforeClass
	public static void setUp() throws Exception {
		AdminTestSupport.start();
		AdminManager.getInstance();
		AdminUserModel user = AdminUserManagerTest.user("talarm", "alarm test", "ADMIN", "SUP", "Y");
		// With an empty IP no address is on record until alarmLogin stores the caller's, which a
		// test reads back as 127.0.0.1.
		user.setIp("");
		new AdminUserProfile("jf_user").insert(user);
		Properties config = new Properties();
		InputStream in = AlarmManager.class.getResourceAsStream("/META-INF/config/repository/admin_alarm.properties");
		config.load(in);
		in.close();
		// Backlog 5, bound to loopback only; if the configured port is taken, setup fails.
		s_listener = new ServerSocket(Integer.parseInt(config.getProperty("alarm.port")), 5, InetAddress.getByName("127.0.0.1"));
		// accept waits at most 10 s, so an alarm that never comes fails with
		// SocketTimeoutException instead of hanging the run.
		s_listener.setSoTimeout(10000);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_listener.close();
		// A new model with the same id is passed to delete.
		new AdminUserProfile("jf_user").delete(AdminUserManagerTest.user("talarm", "", "ADMIN", "SUP", "Y"));
	}

	/** The next alarm line the listener gets. */
	static String receive() throws Exception {
		Socket socket = s_listener.accept();
		try {
			return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		} finally {
			socket.close();
		}
	}

	/** At undeploy the sender thread ends; the manager made after it sends again. */
	@Test
	public void senderEndsAtDestroyAndStartsAgain() throws Exception {
		// The thread is taken before destroy, because getInstance after destroy returns a new
		// manager with its own thread.
		Thread sender = AlarmManager.getInstance().m_alarmSendThread;
		AlarmManager.destroy();
		// join waits up to 5 s, after which isAlive tells whether the old sender really ended.
		sender.join(5000);
		assertFalse(sender.isAlive());
		assertTrue(AdminUserManager.getInstance().alarmLogin("talarm", "pw", "127.0.0.1"));
		AlarmManager.getInstance().sendMessage("talarm", AlarmManager.T_NORMAL, "again", "sent");
		String line = receive();
		// Lines start with the type number, title and message joined by '|'; the asserts show
		// T_NORMAL as 0 and T_ERROR as 2.
		assertTrue(line, line.startsWith("0|again|sent|"));
	}

	@Test
	public void alarmsGoToLoggedInUsersAndRepeatedErrorsAreDropped() throws Exception {
		AdminUserManager users = AdminUserManager.getInstance();
		AlarmManager alarms = AlarmManager.getInstance();
		assertTrue(users.alarmLogin("talarm", "pw", "127.0.0.1"));
		assertEquals("127.0.0.1", ((AdminUserModel) new AdminUserProfile("jf_user").findByPrimaryKey(new AdminUserDaoPK("talarm"))).getIp());
		alarms.sendMessage("talarm", AlarmManager.T_NORMAL, "hello", "first");
		String line = receive();
		assertTrue(line, line.startsWith("0|hello|first|"));
		// With no fifth argument the line ends in N; with one, as below, it ends in that value,
		// e.g. P1.
		assertTrue(line, line.endsWith("|N"));

		// an error alarm soon after another is dropped
		alarms.sendMessage("talarm", AlarmManager.T_ERROR, "error", "one", "P1");
		alarms.sendMessage("talarm", AlarmManager.T_ERROR, "error", "two", "P2");
		alarms.sendMessage("talarm", AlarmManager.T_NORMAL, "after", "errors");
		// Only "one" arrives; the next line is the normal alarm "after", which shows that the
		// second error was never sent.
		line = receive();
		assertTrue(line, line.startsWith("2|error|one|") && line.endsWith("|P1"));
		line = receive();
		assertTrue(line, line.startsWith("0|after|errors|"));

		// a logged-out user gets nothing (the sender waits 500 ms between alarms)
		users.alarmLogout("talarm");
		alarms.sendMessage("talarm", AlarmManager.T_NORMAL, "gone", "dropped");
		// The shorter timeout stays on the shared listener for any test that runs after this one.
		s_listener.setSoTimeout(2000);
		try {
			// fail is reached only if receive returns a line; the expected timeout is caught and
			// ends the test.
			fail("sent after logout: " + receive());
		} catch (SocketTimeoutException e) {
		}
	}
}
