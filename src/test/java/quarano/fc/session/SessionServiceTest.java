package quarano.fc.session;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import quarano.base.domain.DomainService;
import quarano.base.domain.EditableDomainServiceConfig;
import quarano.base.domain.InstanceConfig;
import quarano.base.internal.QuaranoSessionData;
import quarano.base.internal.SessionStorage;
import quarano.base.internal.TestServices;
import quarano.fc.session.impl.DefaultSessionServiceConfig;
import quarano.fc.session.impl.DefaultSessionServiceContext;
import quarano.fc.session.impl.RemoteSession;
import quarano.fc.session.impl.SessionReplicateServlet;

public class SessionServiceTest {

	private static final String LOCATION = "quarano.fc.session.attribute";

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "Session" });
	}

	/**
	 * A servlet API object: answers calls from a table of method name to result, keeps the
	 * attributes set on it and the cookies and redirects sent to it.
	 */
	private static class Fake implements InvocationHandler {
		final Hashtable answers = new Hashtable();
		final Hashtable attributes = new Hashtable();
		final List cookies = new ArrayList();
		final List redirects = new ArrayList();
		int calls = 0;

		Fake with(String method, Object result) {
			answers.put(method, result);
			return this;
		}

		Object as(Class type) {
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, this);
		}

		public Object invoke(Object proxy, Method m, Object[] args) {
			String name = m.getName();
			calls++;
			if (name.equals("setAttribute")) attributes.put(args[0], args[1]);
			else if (name.equals("getAttribute")) return attributes.get(args[0]);
			else if (name.equals("removeAttribute")) attributes.remove(args[0]);
			else if (name.equals("getAttributeNames")) return attributes.keys();
			else if (name.equals("addCookie")) cookies.add(args[0]);
			else if (name.equals("sendRedirect")) redirects.add(args[0]);
			else if (answers.containsKey(name)) return answers.get(name);
			else if (m.getReturnType() == boolean.class) return Boolean.FALSE;
			else if (m.getReturnType() == int.class) return new Integer(0);
			return null;
		}
	}

	/** A request to uri on localhost from a session with the given id. */
	private static Fake request(String sessionId, String uri) {
		Fake session = new Fake().with("getId", sessionId);
		return new Fake().with("getSession", session.as(HttpSession.class)).with("getRequestURI", uri)
				.with("getServerName", "localhost").with("getContextPath", "").with("getRemoteAddr", "127.0.0.1");
	}

	private static HttpServletRequest asRequest(Fake request) {
		return (HttpServletRequest) request.as(HttpServletRequest.class);
	}

	private static HttpServletResponse asResponse(Fake response) {
		return (HttpServletResponse) response.as(HttpServletResponse.class);
	}

	/**
	 * A first request gets a new session and its cookies; with the cookies back the session is
	 * this instance's; an attribute set on it is read back and replicated into the session store.
	 */
	@Test
	public void sessionStoreAndRead() throws Exception {
		SessionService ss = SessionService.getInstance();
		Fake req = request("S1", "/app/a.jsp");
		Fake res = new Fake();
		assertEquals(0, ss.checkSession(asRequest(req), asResponse(res)));
		Hashtable cookies = new Hashtable();
		for (int i = 0; i < res.cookies.size(); i++) {
			cookies.put(((Cookie) res.cookies.get(i)).getName(), ((Cookie) res.cookies.get(i)).getValue());
		}
		assertEquals("S1", cookies.get("quaranoSession"));
		assertEquals("default", cookies.get("instanceDomain"));
		assertEquals("01", cookies.get("instance"));
		req.with("getCookies", res.cookies.toArray(new Cookie[0]));
		assertEquals(1, ss.checkSession(asRequest(req), asResponse(res)));

		HttpSession session = asRequest(req).getSession();
		QuaranoSession qs = ss.getSession(session);
		qs.setAttribute("userName", "kim");
		assertEquals("kim", ss.getSession(session).getAttribute("userName"));
		assertEquals("kim", ((Hashtable) SessionStorage.getSession("S1").getUserInfo().get(LOCATION)).get("userName"));
	}

	/**
	 * A login needs the service's session; then the user id is on the session and in the store.
	 */
	@Test
	public void login() throws Exception {
		SessionService ss = SessionService.getInstance();
		HttpServletRequest req = asRequest(request("S2", "/app/a.jsp"));
		assertFalse(ss.setLogin(req, "user2"));
		ss.checkSession(req, asResponse(new Fake()));
		assertFalse(ss.isLogin(req));
		assertNull(ss.getUserId(req));
		assertTrue(ss.setLogin(req, "user2"));
		assertTrue(ss.isLogin(req));
		assertEquals("user2", ss.getUserId(req));
		assertEquals("user2", SessionStorage.getUser("user2").getUserId());
	}

	/**
	 * Without a session the login check redirects to its loginPage with the page asked for; the
	 * session filter gives the request a session and passes it on; the security filter stops a
	 * script in the query.
	 */
	@Test
	public void filtersWithoutSession() throws Exception {
		Fake config = new Fake().with("getInitParameter", "/quarano/common/login.jsp");
		Fake chain = new Fake();
		LoginChkFilter login = new LoginChkFilter();
		login.init((FilterConfig) config.as(FilterConfig.class));
		Fake res = new Fake();
		login.doFilter(asRequest(request("S3", "/app/b.jsp").with("getQueryString", "x=1")), asResponse(res),
				(FilterChain) chain.as(FilterChain.class));
		assertEquals("[/quarano/common/login.jsp?nextPage=/app/b.jsp%3Fx%3D1]", res.redirects.toString());
		assertEquals(0, chain.calls);

		SessionFilter session = new SessionFilter();
		session.init((FilterConfig) config.as(FilterConfig.class));
		res = new Fake();
		session.doFilter(asRequest(request("S4", "/app/b.jsp")), asResponse(res), (FilterChain) chain.as(FilterChain.class));
		assertEquals(1, chain.calls);
		assertEquals(3, res.cookies.size());
		assertTrue(SessionStorage.isSession("S4"));

		SecurityFilter security = new SecurityFilter();
		security.init((FilterConfig) config.as(FilterConfig.class));
		security.doFilter(asRequest(request("S5", "/app/b.jsp").with("getQueryString", "q=<script>")), asResponse(new Fake()),
				(FilterChain) chain.as(FilterChain.class));
		assertEquals(1, chain.calls);
	}

	/**
	 * The security filter passes a query of plain parameters, joined by "&", on to the chain, also
	 * words that hold a listed extension inside them; a file name ending in one is stopped.
	 */
	@Test
	public void securityFilterPassesPlainQuery() throws Exception {
		Fake chain = new Fake();
		new SecurityFilter().doFilter(asRequest(request("S10", "/app/b.jsp").with("getQueryString", "a=1&b=2")), asResponse(new Fake()),
				(FilterChain) chain.as(FilterChain.class));
		assertEquals(1, chain.calls);
		new SecurityFilter().doFilter(asRequest(request("S10", "/app/b.jsp").with("getQueryString", "site=www.shop.com&page=report.logic")),
				asResponse(new Fake()), (FilterChain) chain.as(FilterChain.class));
		assertEquals(2, chain.calls);
		new SecurityFilter().doFilter(asRequest(request("S10", "/app/b.jsp").with("getQueryString", "file=a.jsp")), asResponse(new Fake()),
				(FilterChain) chain.as(FilterChain.class));
		assertEquals(2, chain.calls);
	}

	/**
	 * A session of another instance of the domain is fetched from that instance's
	 * SessionReplicateServlet over HTTP, at the address the domain config gives for it, also when
	 * checkSession meets a cookie naming that instance; a cookie naming an unknown instance gets a
	 * new session. RemoteSession.setSession tells an instance which instance now serves a session.
	 */
	@Test
	public void replicatesSessionOfOtherInstance() throws Exception {
		SessionService ss = SessionService.getInstance();
		ss.storeSessionAttribute("R1", LOCATION, "userName", "lee");
		QuaranoSessionData local = SessionStorage.getSession("R1");
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(SessionReplicateServlet.class, "/SessionReplicateServlet");
		server.setHandler(context);
		server.start();
		EditableDomainServiceConfig domain = (EditableDomainServiceConfig) DomainService.getInstance().getDomainServiceContext()
				.getDomainServiceConfig("default");
		InstanceConfig other = new InstanceConfig();
		other.setInstanceId("02");
		other.setInstanceDomain("default");
		other.setInstanceIp("127.0.0.1");
		other.setInstancePort(String.valueOf(((ServerConnector) server.getConnectors()[0]).getLocalPort()));
		domain.setInstanceConfig("02", other);
		try {
			HttpServletRequest req = asRequest(request("S6", "/app/c.jsp"));
			Hashtable key = new Hashtable();
			key.put("quaranoSession", "R1");
			key.put("instanceDomain", "default");
			key.put("instance", "02");
			req.getSession().setAttribute("quarano.fc.session.userKey", key);
			((DefaultSessionServiceContext) ss.getSessionServiceContext()).replicationQuaranoSession(req, asResponse(new Fake()));
			assertNotSame(local, SessionStorage.getSession("R1"));
			assertEquals("lee", ss.getSession(req.getSession()).getAttribute("userName"));
			assertEquals("01", ((Hashtable) req.getSession().getAttribute("quarano.fc.session.userKey")).get("instance"));

			Fake cookied = request("S8", "/app/c.jsp").with("getCookies", new Cookie[] { new Cookie("quaranoSession", "R1"),
					new Cookie("instanceDomain", "default"), new Cookie("instance", "02") });
			assertEquals(3, ss.checkSession(asRequest(cookied), asResponse(new Fake())));
			assertEquals("lee", ss.getSession(asRequest(cookied).getSession()).getAttribute("userName"));
			Fake stale = request("S9", "/app/c.jsp").with("getCookies", new Cookie[] { new Cookie("quaranoSession", "R1"),
					new Cookie("instanceDomain", "default"), new Cookie("instance", "09") });
			assertEquals(4, ss.checkSession(asRequest(stale), asResponse(new Fake())));
			assertTrue(SessionStorage.isSession("S9"));

			RemoteSession.setSession("127.0.0.1:" + other.getInstancePort(), "default", "02", "R1");
			assertEquals("default.02", SessionStorage.getSession("R1").getSystemInfo("instanceKey"));
		} finally {
			domain.removeInstanceConfig("02");
			server.stop();
		}
	}

	/**
	 * A session the service did not start is refused, so is an attribute of an unknown session;
	 * an attribute is a session attribute only as its configured name and type.
	 */
	@Test
	public void unknownSessionsAndAttributes() throws Exception {
		SessionService ss = SessionService.getInstance();
		try {
			ss.getSession(asRequest(request("S7", "/app/a.jsp")).getSession());
			fail();
		} catch (SessionServiceException e) {
		}
		try {
			ss.removeSessionAttribute("noSuchSession", LOCATION, "userName");
			fail();
		} catch (SessionServiceException e) {
		}
		assertTrue(ss.isSessionAttribute(null, "default", "userName", "kim"));
		assertFalse(ss.isSessionAttribute(null, "default", "userName", new Integer(1)));
		assertFalse(ss.isSessionAttribute(null, "default", "noSuchAttribute"));
	}

	/**
	 * What store() writes is valid against the DTD and loads back with the same settings.
	 */
	@Test
	public void storedConfigReloads() throws Exception {
		Element element = (Element) TestServices.stored(SessionService.getInstance(), "session-service")
				.getElementsByTagName("session-service-config").item(0);
		DefaultSessionServiceConfig config = new DefaultSessionServiceConfig("x");
		config.load(element);
		assertEquals(LOCATION, config.getLocation());
		assertTrue(config.isReplicate());
		assertEquals("java.lang.String", config.getType("userName"));
	}
}
