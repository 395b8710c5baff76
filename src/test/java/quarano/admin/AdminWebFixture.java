/*
 * Runs the admin web application in an embedded Jetty server on a free loopback port and gives
 * tests a small HTTP client for it. The constructor starts the admin services first. It then
 * builds a servlet context with sessions and a JSP engine over src/main/webapp, and adds those
 * web.xml filters and servlets whose classes lie in quarano.admin. Only after the server starts is
 * the port known and the base URL fixed. login posts the login form and returns the session
 * cookie, which callers then pass to get; both go through open, which never follows redirects, and
 * answer, which reads the reply.
 */
package quarano.admin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.JarScanner;
import org.apache.tomcat.SimpleInstanceManager;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The admin web of web.xml (its quarano.admin filters and servlets, mapped as there, and the pages
 * of src/main/webapp) in an embedded Jetty on 127.0.0.1, with a client that keeps no cookies of
 * its own. The context listeners of web.xml are left out: the services start behind the licence
 * check as in the other tests.
 */
public final class AdminWebFixture {

	private final Server m_server;

	private final String m_base;

	public AdminWebFixture() throws Exception {
		AdminTestSupport.start();
		// Port 0 lets the system pick any free port, so repeated runs do not collide; the real
		// port is read back once the server has started.
		m_server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/");
		// The path is relative to the working directory, so the fixture expects to run from the
		// project root.
		ctx.setResourceBase(new File("src/main/webapp").getAbsolutePath());
		// the JSP engine, as a web application would have it
		File scratch = new File("target/admin-web-jsp");
		// Jasper writes the pages it compiles here, handed over as the context tempdir attribute;
		// pages compiled by an earlier run stay in the directory.
		scratch.mkdirs();
		ctx.setAttribute("javax.servlet.context.tempdir", scratch);
		// Jasper looks up its InstanceManager and JarScanner as context attributes named by class;
		// with class path scanning off, the jars of the test class path are not searched for tag
		// libraries.
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		StandardJarScanner jars = new StandardJarScanner();
		jars.setScanClassPath(false);
		ctx.setAttribute(JarScanner.class.getName(), jars);
		ctx.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		// An empty URLClassLoader whose parent is the test class loader, so the context sees the
		// test classes through a URLClassLoader.
		ctx.setClassLoader(new URLClassLoader(new URL[0], AdminWebFixture.class.getClassLoader()));
		ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
		// Init order 0 loads the JSP servlet when the context starts rather than on the first
		// request.
		jsp.setInitOrder(0);
		jsp.setInitParameter("compilerSourceVM", "1.8");
		jsp.setInitParameter("compilerTargetVM", "1.8");
		ctx.addServlet(jsp, "*.jsp");
		// the admin filters and servlets as web.xml maps them, in its order
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
		Map classes = new HashMap();
		// Each row is the element name and its class child; the name and mapping tags are built
		// from it, so "filter" gives filter-name and filter-mapping.
		String[][] kinds = { { "filter", "filter-class" }, { "servlet", "servlet-class" } };
		for (int k = 0; k < kinds.length; k++) {
			NodeList list = webXml.getElementsByTagName(kinds[k][0]);
			for (int i = 0; i < list.getLength(); i++) {
				// The map is filled for a kind before that kind's mappings are read, so all filter
				// mappings are resolved before any servlet entry is added.
				classes.put(text(list.item(i), kinds[k][0] + "-name"), text(list.item(i), kinds[k][1]));
			}
			NodeList mappings = webXml.getElementsByTagName(kinds[k][0] + "-mapping");
			for (int i = 0; i < mappings.getLength(); i++) {
				String cls = (String) classes.get(text(mappings.item(i), kinds[k][0] + "-name"));
				// Mappings whose name has no declared class, or whose class lies outside
				// quarano.admin, are skipped.
				if (cls == null || !cls.startsWith("quarano.admin.")) {
					continue;
				}
				if (k == 0) {
					// Only the first url-pattern of a mapping is used, since text reads item(0);
					// filters run on REQUEST dispatch only, not on forwards or includes.
					ctx.addFilter(cls, text(mappings.item(i), "url-pattern"), EnumSet.of(DispatcherType.REQUEST));
				} else {
					ctx.addServlet(cls, text(mappings.item(i), "url-pattern"));
				}
			}
		}
		m_server.setHandler(ctx);
		m_server.start();
		m_base = "http://127.0.0.1:" + ((ServerConnector) m_server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Returns the trimmed text of the first descendant with the tag; if there is none, item(0) is
	 * null and a NullPointerException follows.
	 */
	private static String text(Node parent, String tag) {
		return ((Element) parent).getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	public void stop() throws Exception {
		m_server.stop();
	}

	/**
	 * Logs in through login.jsp and returns the session cookie.
	 */
	public String login(String userId, String password, String groupId) throws Exception {
		// No cookie is sent, so the login starts in a fresh session.
		HttpURLConnection con = open("/quarano/common/login.jsp", null);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		OutputStream out = con.getOutputStream();
		// The values are joined without URL encoding, so they must not contain &, = or %
		// characters.
		out.write(("userId=" + userId + "&password=" + password + "&groupId=" + groupId).getBytes("UTF-8"));
		out.close();
		String cookie = con.getHeaderField("Set-Cookie");
		String[] answer = answer(con);
		// Success needs both a cookie and a redirect to index.jsp; a login page shown again gives,
		// for example, "login failed: 200" followed by its body.
		if (cookie == null || !answer[1].endsWith("/quarano/index.jsp")) {
			throw new IllegalStateException("login failed: " + answer[0] + " " + answer[2]);
		}
		// Keeps only the name=value part before the first ';', the form a Cookie request header
		// takes.
		return cookie.substring(0, cookie.indexOf(';'));
	}

	/**
	 * GETs path with the given cookie (or none): { status, Location header or "", body }.
	 */
	public String[] get(String path, String cookie) throws Exception {
		return answer(open(path, cookie));
	}

	private HttpURLConnection open(String path, String cookie) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(m_base + path).openConnection();
		// Redirects are not followed, so callers see the 302 status and its Location header
		// themselves.
		con.setInstanceFollowRedirects(false);
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		return con;
	}

	private static String[] answer(HttpURLConnection con) throws Exception {
		int status = con.getResponseCode();
		// From status 400 up the body comes from the error stream, which may be null; the loop
		// then leaves the body empty.
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String location = con.getHeaderField("Location");
		return new String[] { String.valueOf(status), location == null ? "" : location, body.toString("UTF-8") };
	}
}
