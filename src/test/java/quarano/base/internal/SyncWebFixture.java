package quarano.base.internal;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The named servlets of web.xml, mapped as web.xml maps them, in an embedded Jetty on 127.0.0.1,
 * and a client that posts a serialized request and reads the serialized reply, as SyncMgr does.
 */
public final class SyncWebFixture {

	private final Server m_server;

	/** host:port of the server, in the form of quarano.adminaddr */
	public final String address;

	public SyncWebFixture(String[] servletNames) throws Exception {
		m_server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/");
		List names = Arrays.asList(servletNames);
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
		NodeList servlets = webXml.getElementsByTagName("servlet");
		NodeList mappings = webXml.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < servlets.getLength(); i++) {
			String name = text(servlets.item(i), "servlet-name");
			for (int j = 0; j < mappings.getLength() && names.contains(name); j++) {
				if (name.equals(text(mappings.item(j), "servlet-name"))) {
					ctx.addServlet(text(servlets.item(i), "servlet-class"), text(mappings.item(j), "url-pattern"));
				}
			}
		}
		m_server.setHandler(ctx);
		m_server.start();
		address = "127.0.0.1:" + ((ServerConnector) m_server.getConnectors()[0]).getLocalPort();
	}

	/** Posts request to path and returns the object read back. */
	public Object post(String path, Object request) throws Exception {
		URLConnection conn = new URL("http://" + address + path).openConnection();
		conn.setDoOutput(true);
		ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
		out.writeObject(request);
		out.close();
		ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public void stop() throws Exception {
		m_server.stop();
	}

	private static String text(org.w3c.dom.Node parent, String tag) {
		return ((Element) parent).getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
