package quarano.base.tag;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;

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
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.junit.Test;

import quarano.admin.AdminRepository;
import quarano.admin.AdminTestSupport;
import quarano.admin.code.CodeService;

/**
 * A page of the test web directory using the shipped tag library (WEB-INF/quarano.tld of
 * src/main/webapp), compiled by Jasper in an embedded Jetty on 127.0.0.1. The admin code service
 * holds a code group from the FILE repository, as the admin start loads it.
 */
public class TagLibraryTest {

	/** The page renders its form fields, a code group's options, the page links around the current page and one line per repeated item. */
	@Test
	public void pageRendersFormPagedListAndRepeat() throws Exception {
		AdminTestSupport.start();
		AdminRepository rep = AdminRepository.getInstance();
		rep.setStringArray("jf_common_code_group", rep.size("jf_common_code_group"), "TTAG",
				new String[] { "TTAG", "fruit", "", "tester", "", "", "", "N" });
		rep.setStringArray("jf_common_code", rep.size("jf_common_code"), "TTAG.01", new String[] { "TTAG", "01", "Apple", "", "tester", "", "", "", "N" });
		rep.setStringArray("jf_common_code", rep.size("jf_common_code"), "TTAG.02", new String[] { "TTAG", "02", "Banana", "", "tester", "", "", "", "N" });
		CodeService.getInstance().init(AdminTestSupport.JDBC);
		try {
			String page = render("/tags.jsp");
			assertTrue(page, page.contains("value=\"say &quot;hi&quot;\"") && page.contains("type=\"hidden\""));
			assertTrue(page, page.contains("<option value=\"A\">Apple</option>")
					&& page.contains("<option value=\"B\" selected>Banana</option>"));
			String codes = page.substring(page.indexOf("<select name=\"fruit\">"), page.indexOf("</form>"));
			assertTrue(codes, codes.contains("<option value=\"01\">Apple</option>") && codes.contains("<option value=\"02\" selected>Banana</option>"));
			assertTrue(page, page.contains("gotoPage(1);") && page.contains("<b>[2]</b>") && page.contains("gotoPage(3);")
					&& !page.contains("gotoPage(2);"));
			assertTrue(page, page.contains("[X][Y][Z]"));
		} finally {
			rep.remove("jf_common_code_group", "TTAG");
			rep.remove("jf_common_code", "TTAG.01");
			rep.remove("jf_common_code", "TTAG.02");
		}
	}

	/** A repeat over a primitive array renders one pass per element. */
	@Test
	public void repeatOverPrimitiveArray() throws Exception {
		String page = render("/repeat.jsp");
		assertTrue(page, page.contains("(4)(5)(6)"));
	}

	/** Includes in a conditional body put each included page, with its own query, where the tag stands. */
	@Test
	public void includeInsideIfKeepsOrder() throws Exception {
		String page = render("/include.jsp");
		assertTrue(page, page.contains("before(1),(2)after"));
	}

	/** Serves the test web directory and the shipped web app, and returns the body of the given page, which must answer 200. */
	private static String render(String path) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/");
		ctx.setBaseResource(new ResourceCollection(new String[] { "src/test/resources/quarano/base/tag/web", "src/main/webapp" }));
		File scratch = new File("target/tag-jsp");
		scratch.mkdirs();
		ctx.setAttribute("javax.servlet.context.tempdir", scratch);
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		StandardJarScanner jars = new StandardJarScanner();
		jars.setScanClassPath(false);
		ctx.setAttribute(JarScanner.class.getName(), jars);
		ctx.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		ctx.setClassLoader(new URLClassLoader(new URL[0], TagLibraryTest.class.getClassLoader()));
		ServletHolder jsp = ctx.addServlet(JettyJspServlet.class, "*.jsp");
		jsp.setInitParameter("compilerSourceVM", "1.8");
		jsp.setInitParameter("compilerTargetVM", "1.8");
		server.setHandler(ctx);
		server.start();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:"
					+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path).openConnection();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			String page = body.toString("UTF-8");
			assertEquals(page, 200, con.getResponseCode());
			return page;
		} finally {
			server.stop();
		}
	}
}
