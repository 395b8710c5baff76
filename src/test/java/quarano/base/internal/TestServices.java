package quarano.base.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import quarano.base.util.FileHelper;

/**
 * Starts services for tests behind the licence check: the start arguments are set as
 * ServiceFacade.init() sets them after a verified licence, then each named service is
 * initialised from its config file in a fresh copy of the shipped config home (tests may write
 * there), as ServiceFacade.load() does.
 */
public final class TestServices {

	public static final String HOME = new File(System.getProperty("quarano.test.home", "target/test-config-home")).getAbsolutePath();

	private static boolean s_started = false;

	private static final Set s_loaded = new HashSet();

	private TestServices() {
	}

	/**
	 * Initialises the named services (service.xml names, e.g. "Log") once each, in service.xml order.
	 */
	public static synchronized void load(String[] names) throws Exception {
		ServiceFacade facade = ServiceFacade.getInstance();
		if (!s_started) {
			// The web.xml context params, as BaseServletContextListener hands them to SyncMgr.
			Hashtable start = new Hashtable();
			NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("context-param");
			for (int i = 0; i < params.getLength(); i++) {
				Element param = (Element) params.item(i);
				start.put(param.getElementsByTagName("param-name").item(0).getTextContent().trim(),
						param.getElementsByTagName("param-value").item(0).getTextContent().trim());
			}
			start.put("channelId", "");
			start.put("quarano.channel", new Hashtable());
			SyncMgr.getInstance().init(start);
			FileHelper.delete(new File(HOME));
			copy(new File("src/main/webapp/WEB-INF/config"), new File(HOME));
			Hashtable args = new Hashtable();
			args.put(ServiceFacade.CONFIG_HOME, HOME);
			invoke(facade, "setConfigArgument", new Class[] { Hashtable.class }, new Object[] { args });
			ServiceEnvironment.getInstance().init();
			s_started = true;
		}
		List wanted = Arrays.asList(names);
		ServiceEnvironment env = ServiceEnvironment.getInstance();
		for (Enumeration en = env.serviceGroupNames(); en.hasMoreElements();) {
			ServiceGroup group = env.getServiceGroupByServiceGroupName((String) en.nextElement());
			for (Enumeration enClass = group.serviceClassNames(); enClass.hasMoreElements();) {
				ServiceDefinition def = group.getServiceDefinitionByServiceClassName((String) enClass.nextElement());
				if (!wanted.contains(def.getServiceName()) || !s_loaded.add(def.getServiceName())) {
					continue;
				}
				Document doc = (Document) invoke(facade, "getDocument", new Class[] { String.class, String.class, String.class,
						String.class, String.class, String.class }, new Object[] { null, HOME, def.getConfigFileName(),
						def.getSchemaFileName(), def.getServiceTag(), null });
				ServiceFactory.getService(def.getServiceClass()).init(def.getServiceName(),
						(Element) doc.getElementsByTagName(def.getServiceTag()).item(0));
			}
		}
	}

	/**
	 * What service.store() writes, after the declaration and DOCTYPE ServiceFacade.store() puts
	 * before it, parsed against the tag's DTD in the config home: the document element.
	 */
	public static Element stored(Service service, String tag) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE " + tag + " SYSTEM \"" + tag + ".dtd\">").getBytes("UTF-8"));
		service.store(out);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new ConfigErrorHandler());
		InputSource in = new InputSource(new ByteArrayInputStream(out.toByteArray()));
		in.setSystemId(new File(HOME, "schema/" + tag + ".dtd").toURI().toString());
		return builder.parse(in).getDocumentElement();
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++) {
				copy(new File(from, names[i]), new File(to, names[i]));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}

	private static Object invoke(Object target, String name, Class[] types, Object[] args) throws Exception {
		Method m = ServiceFacade.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(target, args);
	}
}
