package quarano.websvc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONObject;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quarano.base.domain.DomainService;
import quarano.base.domain.InstanceConfig;
import quarano.base.internal.BaseServletContextListener;
import quarano.base.internal.SyncWebFixture;
import quarano.base.internal.TestServices;
import quarano.base.util.FileHelper;
import quarano.websvc.axis.handlers.AuthHandler;
import quarano.websvc.axis.handlers.SoapHTTPSessionListener;
import quarano.websvc.util.ActionTestUtil;

/**
 * The endpoints as web.xml joins them, in an embedded Jetty on loopback: the start listener, the
 * session listeners, the JSON, JSON-array, JWizard and JCute servlets and AxisServlet with the
 * shipped server-config.wsdd; SampleLogin is the login class and SampleAction the action.
 */
public class WebServiceGatewayTest {

	private static final String FORM = "application/x-www-form-urlencoded";

	private static final String ACTION = "Action%40%40%40=" + SampleAction.class.getName();

	private static Server s_server;

	private static String s_base;

	/** The application's login page: logs the session in through the configured login class. */
	public static class LoginServlet extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			try {
				res.getWriter().print(new ActionTestUtil().login(req.getParameter("id"), req.getParameter("pw"), req.getSession()));
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Log", "Property" });
		FileHelper.delete(new File("target/websvc-upload"));
		// a web application folder holding the shipped Axis configuration
		File webInf = new File("target/websvc-webapp/WEB-INF");
		webInf.mkdirs();
		Files.copy(new File("src/main/webapp/WEB-INF/server-config.wsdd").toPath(), new File(webInf, "server-config.wsdd").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setResourceBase(webInf.getParentFile().getAbsolutePath());
		// the context-params of web.xml (the start hands them on), and the caller's login class
		NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"))
				.getElementsByTagName("context-param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			ctx.setInitParameter(text(param, "param-name"), text(param, "param-value"));
		}
		ctx.setInitParameter(WebServiceConfig.SOAP_LOGIN_CLASS_KEY, SampleLogin.class.getName());
		ctx.addEventListener(new BaseServletContextListener());
		ctx.addEventListener(new JWHTTPSessionListener());
		ctx.addEventListener(new SoapHTTPSessionListener());
		ctx.addServlet(JSONServlet.class, "/json/*");
		ctx.addServlet(JSONArrServlet.class, "/jsonarr/*");
		ctx.addServlet(JWizardServlet.class, "/jwizard/*");
		ctx.addServlet(JCuteServlet.class, "/jcute/*");
		ctx.addServlet(AxisServlet.class, "/services/*");
		ctx.addServlet(LoginServlet.class, "/login");
		s_server = new Server(new InetSocketAddress("127.0.0.1", 0));
		s_server.setHandler(ctx);
		s_server.start();
		s_base = "http://127.0.0.1:" + ((ServerConnector) s_server.getConnectors()[0]).getLocalPort();
		// no servlet has started yet: the start has read the settings, for AxisServlet too
		assertEquals(SampleLogin.class, WebServiceConfig.getInstance().getLoginObj().getClass());
	}

	@AfterClass
	public static void stop() throws Exception {
		s_server.stop();
	}

	/** Form, JSON body and JSONP (callbackFun) requests run the action and return its rows as JSON; the JSON-array servlet as arrays. */
	@Test
	public void jsonRequestRunsActionAndReturnsRows() throws Exception {
		String cookie = login();
		String rows = "[{\"USER_NAME\":\"%s\",\"QTY\":1},{\"USER_NAME\":\"lee\",\"QTY\":2}]";
		HttpURLConnection con = send("/json", FORM, ACTION + "&NAME=hong", cookie);
		assertEquals(String.format(rows, "hong"), JSONObject.fromObject(read(con)).getJSONArray("LIST").toString());
		assertEquals("application/json;charset=utf-8", con.getContentType().toLowerCase());

		con = send("/json?" + ACTION, "application/json", "{\"NAME\":\"park\"}", cookie);
		assertEquals(String.format(rows, "park"), JSONObject.fromObject(read(con)).getJSONArray("LIST").toString());

		con = send("/json?" + ACTION + "&NAME=choi&callbackFun=show", null, null, cookie);
		String js = read(con).replace("\n", "");
		assertTrue(js, js.startsWith("show({") && js.endsWith("});"));
		assertEquals(String.format(rows, "choi"),
				JSONObject.fromObject(js.substring(5, js.length() - 2)).getJSONArray("LIST").toString());
		assertEquals("text/javascript;charset=utf-8", con.getContentType().toLowerCase());

		con = send("/jsonarr", FORM, ACTION + "&NAME=hong", cookie);
		assertEquals("[[\"USER_NAME\",\"QTY\"],[\"hong\",1],[\"lee\",2]]", JSONObject.fromObject(read(con)).getJSONArray("LIST").toString());
	}

	/** The JSON-array servlet takes its columns from the keys of all the action's maps, also those only a later map holds. */
	@Test
	public void jsonArrListsKeysOfEveryMap() throws Exception {
		HttpURLConnection con = send("/jsonarr", FORM, ACTION + "&MAPS=1", login());
		assertEquals("[[\"USER_NAME\",\"QTY\"],[\"kim\",null],[null,2]]", JSONObject.fromObject(read(con)).getJSONArray("LIST").toString());
	}

	/** No login: INVALID_USER; another user than the session's: INVALID_SAME_USER; over SOAP a user id header without login is refused. */
	@Test
	public void requestWithoutLoginIsRefused() throws Exception {
		JSONObject error = JSONObject.fromObject(read(send("/json", FORM, ACTION + "&NAME=hong", null))).getJSONObject("error");
		assertEquals("INVALID_USER", error.getString("code"));

		HttpURLConnection con = open("/json", login());
		con.setRequestProperty("CURR_USER_ID", "8");
		error = JSONObject.fromObject(read(send(con, FORM, ACTION))).getJSONObject("error");
		assertEquals("INVALID_SAME_USER", error.getString("code"));

		String header = "<auth:LoginUserInfo xmlns:auth=\"" + AuthHandler.LOGIN_USER_ID_NS + "\"><auth:LoginUserId>7</auth:LoginUserId></auth:LoginUserInfo>";
		con = soap(header, "<Request><Action>" + SampleAction.class.getName() + "</Action></Request>");
		assertEquals(500, con.getResponseCode());
		assertEquals("INVALID_USER", xml(read(con)).getElementsByTagName("faultstring").item(0).getTextContent());
	}

	/**
	 * A session that another instance issued (JSESSIONID names it) is taken over from that
	 * instance's SyncHome, but only from an instance that the domain configuration holds.
	 */
	@Test
	public void sessionOfAnotherInstanceComesOnlyFromConfiguredInstance() throws Exception {
		SyncWebFixture node = new SyncWebFixture(new String[] { "SyncHome" });
		InstanceConfig instance = DomainService.getInstance().getInstanceConfig("default", "01");
		String port = instance.getInstancePort();
		try {
			String jsession = send("/json", FORM, ACTION + "&NAME=hong", login()).getHeaderField("JSESSIONID");
			String params = ACTION + "&NAME=hong&SESS_USER_ID=7&JSESSIONID="
					+ URLEncoder.encode(jsession.replace(s_base + "/", "http://" + node.address + "/"), "UTF-8");
			JSONObject error = JSONObject.fromObject(read(send("/json", FORM, params, null))).getJSONObject("error");
			assertEquals("INVALID_USER", error.getString("code"));

			instance.setInstanceIp("127.0.0.1");
			instance.setInstancePort(node.address.substring(node.address.indexOf(':') + 1));
			assertEquals("hong", JSONObject.fromObject(read(send("/json", FORM, params, null))).getJSONArray("LIST").getJSONObject(0)
					.getString("USER_NAME"));
		} finally {
			instance.setInstanceIp("localhost");
			instance.setInstancePort(port);
			node.stop();
		}
	}

	/** JWizard returns the action's data set as its text form (names without underbars); JCute, which needs no login, as delimited text. */
	@Test
	public void jwizardAndJCuteReturnDataSet() throws Exception {
		assertEquals("#LIST\n\"USERNAME:STRING:-1\",\"QTY:DECIMAL:-1\"\n\"hong\",\"1\"\n\"lee\",\"2\"\n",
				read(send("/jwizard", FORM, ACTION + "&NAME=hong", login())));
		assertEquals("LIST\nUSERNAME\u0001QTY\nhong\u00011\nlee\u00012\n",
				read(send("/jcute", FORM, "Action%23%23%23=" + SampleAction.class.getName() + "&NAME=hong", null)));
	}

	/** A JCute action has the request's session: without NAME it names its login user. */
	@Test
	public void jcuteActionReadsItsLoginUser() throws Exception {
		assertEquals("LIST\nUSERNAME\u0001QTY\nKim\u00011\nlee\u00012\n",
				read(send("/jcute", FORM, "Action%23%23%23=" + SampleAction.class.getName(), login())));
	}

	/** serviceMethod takes the request XML (a base64 parameter) and returns the response XML: names, types and rows in base64. */
	@Test
	public void soapCallReturnsResponseXml() throws Exception {
		String request = "<Request><Action>" + SampleAction.class.getName() + "</Action><Parameters>"
				+ "<Parameter type=\"str\" encode=\"base64\">NAME</Parameter></Parameters><Values><Value>" + b64("hong")
				+ "</Value></Values></Request>";
		HttpURLConnection con = soap(null, request);
		assertEquals(200, con.getResponseCode());
		Document res = xml(xml(read(con)).getElementsByTagName("serviceMethodReturn").item(0).getTextContent());
		assertEquals(SampleAction.class.getName(), res.getElementsByTagName("Action").item(0).getTextContent());
		Element names = (Element) res.getElementsByTagName("Return").item(0);
		assertEquals("LIST", names.getAttribute("name"));
		assertEquals("base64", names.getAttribute("encode"));
		assertEquals("USERNAME\u0001QTY", unb64(names.getTextContent()));
		assertEquals("string\u0001decimal", unb64(res.getElementsByTagName("Type").item(0).getTextContent()));
		String[] rows = res.getElementsByTagName("Value").item(0).getTextContent().split("\n");
		assertEquals(2, rows.length);
		assertEquals("hong\u00011", unb64(rows[0]));
		assertEquals("lee\u00012", unb64(rows[1]));
	}

	/** serviceMethod answers a request whose Parameters outnumber its Values with an error reply naming the mismatch. */
	@Test
	public void soapParameterValueMismatchGetsErrorReply() throws Exception {
		String request = "<Request><Action>" + SampleAction.class.getName() + "</Action><Parameters><Parameter type=\"str\">NAME</Parameter>"
				+ "<Parameter type=\"str\">CODE</Parameter></Parameters><Values><Value>hong</Value></Values></Request>";
		String reply = xml(read(soap(null, request))).getElementsByTagName("serviceMethodReturn").item(0).getTextContent();
		assertTrue(reply, reply.contains("<ErrorMessage>"));
		assertEquals("Parameter/Value count mismatch at index 1", text((Element) xml(reply).getElementsByTagName("ErrorMessage").item(0), "Description"));
	}

	/** A multipart request: MultipartRequest gives the action the field and the file, saved byte for byte, and its size. */
	@Test
	public void multipartUploadReachesAction() throws Exception {
		String body = "--b1\r\nContent-Disposition: form-data; name=\"NAME\"\r\n\r\nhong\r\n"
				+ "--b1\r\nContent-Disposition: form-data; name=\"FILE\"; filename=\"C:\\tmp\\a.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "line1\r\nline2\r\n--b1--\r\n";
		HttpURLConnection con = send("/json?Action%40%40%40=" + SampleUploadAction.class.getName(), "multipart/form-data; boundary=b1", body,
				login());
		JSONObject file = JSONObject.fromObject(read(con)).getJSONArray("FILE").getJSONObject(0);
		assertEquals("hong", file.getString("NAME"));
		assertEquals("a.txt", file.getString("FILE_NAME"));
		assertEquals("line1\r\nline2", file.getString("SAVED"));
		assertEquals("12", file.getString("SIZE"));
	}

	/** A multipart request whose query string holds a name without "=": the name counts as an empty value. */
	@Test
	public void multipartQueryNameWithoutValue() throws Exception {
		String body = "--b1\r\nContent-Disposition: form-data; name=\"NAME\"\r\n\r\nhong\r\n"
				+ "--b1\r\nContent-Disposition: form-data; name=\"FILE\"; filename=\"b.txt\"\r\n\r\nx\r\n--b1--\r\n";
		HttpURLConnection con = send("/json?flag&Action%40%40%40=" + SampleUploadAction.class.getName(), "multipart/form-data; boundary=b1", body,
				login());
		assertEquals("hong", JSONObject.fromObject(read(con)).getJSONArray("FILE").getJSONObject(0).getString("NAME"));
	}

	/** Logs a new session in as kim and returns its cookie. */
	private static String login() throws IOException {
		HttpURLConnection con = send("/login?id=kim&pw=pw", null, null, null);
		assertEquals("true", read(con));
		return con.getHeaderField("Set-Cookie").split(";")[0];
	}

	/** A SOAP call of serviceMethod, with the given header entries. */
	private static HttpURLConnection soap(String header, String request) throws IOException {
		String env = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ (header == null ? "" : "<soapenv:Header>" + header + "</soapenv:Header>") + "<soapenv:Body><serviceMethod><inputStr>"
				+ request.replace("&", "&amp;").replace("<", "&lt;") + "</inputStr></serviceMethod></soapenv:Body></soapenv:Envelope>";
		HttpURLConnection con = open("/services/QuaranoWebService", null);
		con.setRequestProperty("SOAPAction", "\"\"");
		return send(con, "text/xml;charset=UTF-8", env);
	}

	private static HttpURLConnection open(String path, String cookie) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(s_base + path).openConnection();
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		return con;
	}

	private static HttpURLConnection send(String path, String type, String body, String cookie) throws IOException {
		return send(open(path, cookie), type, body);
	}

	private static HttpURLConnection send(HttpURLConnection con, String type, String body) throws IOException {
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", type);
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return con;
	}

	private static String read(HttpURLConnection con) throws IOException {
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int n; (n = in.read()) != -1;) {
			buf.write(n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	private static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static String b64(String text) throws IOException {
		return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
	}

	private static String unb64(String text) throws IOException {
		return new String(Base64.getDecoder().decode(text.trim()), "UTF-8");
	}
}
