package quarano.admin;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The filters of web.xml in front of the admin pages: a logged-in user gets through, others go to
 * the login page. Logs in as the shipped administrator (admin/admin, group ADMIN, role SUP).
 */
public class AdminWebTest {

	private static AdminWebFixture s_web;

	@BeforeClass
	public static void setUp() throws Exception {
		s_web = new AdminWebFixture();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		s_web.stop();
	}

	static void assertToLogin(String[] answer) {
		assertEquals("302", answer[0]);
		assertTrue(answer[1], answer[1].endsWith("/quarano/common/login.jsp"));
	}

	@Test
	public void loggedInUserPassesOthersGoToLogin() throws Exception {
		// the session check filter, and the gateway filter on *.admin outside /quarano
		assertToLogin(s_web.get("/quarano/index.jsp", null));
		assertToLogin(s_web.get("/quarano/index.jsp.admin", null));
		assertToLogin(s_web.get("/other/page.jsp.admin", null));
		assertTrue(s_web.get("/quarano/common/login.jsp", null)[2].indexOf("name=\"userId\"") > 0);
		// the page the access control filter sends refused users to
		assertTrue(s_web.get("/quarano/common/authorityError.jsp?message=no%3Cway", null)[2].indexOf("no&lt;way") > 0);

		String cookie = s_web.login("admin", "admin", "ADMIN");
		// the session check and access control filters, then the page
		String[] page = s_web.get("/quarano/index.jsp", cookie);
		assertEquals("200", page[0]);
		assertTrue(page[2], page[2].indexOf("Logged in as admin") > 0);
		// the session check and gateway filters, then the gateway servlet forwards to the page
		page = s_web.get("/quarano/index.jsp.admin", cookie);
		assertEquals("200", page[0]);
		assertTrue(page[2], page[2].indexOf("Logged in as admin") > 0);

		String[] logout = s_web.get("/quarano/common/logout.jsp", cookie);
		assertTrue(logout[1], logout[1].endsWith("/quarano/common/login.jsp"));
		assertNull(SessionManager.getSession("admin"));
		assertToLogin(s_web.get("/quarano/index.jsp", cookie));
	}

	@Test
	public void monitorPageWithoutLoginGoesToLogin() throws Exception {
		assertToLogin(s_web.get("/quarano/monitor/index.jsp", null));
	}

	@Test
	public void sessionLoggedOutElsewhereGoesToLogin() throws Exception {
		String first = s_web.login("admin", "admin", "ADMIN");
		s_web.get("/quarano/common/logout.jsp", s_web.login("admin", "admin", "ADMIN"));
		String[] page = s_web.get("/quarano/index.jsp", first);
		assertEquals("302", page[0]);
		assertTrue(page[1], page[1].indexOf("/quarano/common/login.jsp") > 0);
	}

	@Test
	public void unknownUserGetsNoSession() throws Exception {
		try {
			s_web.login("tweb_nobody", "admin", "ADMIN");
			fail("logged in as an unknown user");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("login failed: 200"));
		}
	}
}
