package quarano.base.repository;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import quarano.base.internal.TestServices;
import quarano.base.property.PropertyService;
import quarano.base.property.impl.DefaultPropertyServiceContext;
import quarano.base.repository.dom.URLDocumentRepository;
import quarano.base.repository.impl.AbstractRepositoryServiceContext;
import quarano.base.repository.impl.DefaultRepositoryServiceConfig;
import quarano.base.repository.map.DBStringArrayRepository;
import quarano.base.repository.map.URLPropertiesRepository;
import quarano.base.repository.map.URLStringArrayRepository;
import quarano.base.repository.map.URLStringListRepository;
import quarano.base.repository.map.URLStringRepository;
import quarano.base.xml.XMLHelper;

public class RepositoryServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JDBC", "Repository" });
	}

	private static AbstractRepositoryServiceContext context() {
		return (AbstractRepositoryServiceContext) RepositoryService.getInstance().getServiceContext();
	}

	/**
	 * Undeploys and deploys the element again, so its repository is read afresh from its storage.
	 */
	private static Repository reload(String name) throws Exception {
		context().undeployServiceElement(name);
		context().deployServiceElement(name);
		return RepositoryService.getInstance().getRepository(name);
	}

	/**
	 * The default map repository reads repository/sample-map.properties; a change is stored to the
	 * file and read back by a fresh repository.
	 */
	@Test
	public void fileMapReadChangeStore() throws Exception {
		StringRepository map = RepositoryService.getInstance().getStringRepository();
		assertSame(map, RepositoryService.getInstance().getRepository("sampleMap"));
		assertEquals("quaraNo", map.getString("site.name"));
		map.setString("test.greeting", "안녕 {0}");
		context().storeRepository("sampleMap");
		StringRepository read = (StringRepository) reload("sampleMap");
		assertNotSame(map, read);
		assertEquals("안녕 kim", read.getString("test.greeting", new String[] { "kim" }));
		assertEquals("quaraNo", read.getString("site.name"));
	}

	/**
	 * A properties repository stores to an http url: the server gets its entries.
	 */
	@Test
	public void urlPropertiesStorePostsTheEntries() throws Exception {
		URLPropertiesRepository map = new URLPropertiesRepository();
		Properties site = new Properties();
		site.setProperty("name", "quaraNo");
		map.setProperties("site", site);
		assertTrue(posted(map).indexOf("name=quaraNo") != -1);
	}

	/**
	 * The document repository reads repository/sample-document.xml; an added element is stored to
	 * the file and read back.
	 */
	@Test
	public void fileDocumentReadChangeStore() throws Exception {
		DocumentRepositorySupport doc = (DocumentRepositorySupport) RepositoryService.getInstance().getDocumentRepository("sampleDocument");
		Element root = doc.getDocumentElement();
		assertEquals("quaraNo", ((Element) root.getElementsByTagName("setting").item(0)).getTextContent());
		Element added = doc.createElement("setting");
		added.setAttribute("name", "test.added");
		added.appendChild(doc.createTextNode("값"));
		root.appendChild(added);
		context().storeRepository("sampleDocument");
		assertTrue(new File(TestServices.HOME, "repository/sample-document.xml").isFile());
		NodeList read = ((DocumentRepositorySupport) reload("sampleDocument")).getDocumentElement().getElementsByTagName("setting");
		assertEquals(2, read.getLength());
		assertEquals("값", ((Element) read.item(1)).getTextContent());
	}

	/**
	 * What a store of repository to a local HTTP url sends: the request body.
	 */
	private static String posted(Repository repository) throws Exception {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			DefaultRepositoryServiceConfig config = new DefaultRepositoryServiceConfig("posted");
			config.setParameter("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			repository.store(config);
		} finally {
			server.stop(0);
		}
		return body.toString("UTF-8");
	}

	/**
	 * A document repository stores to an http url: the server gets the document.
	 */
	@Test
	public void urlDocumentStorePostsTheDocument() throws Exception {
		URLDocumentRepository doc = new URLDocumentRepository();
		doc.loadFrom(new ByteArrayInputStream("<settings><setting>quaraNo</setting></settings>".getBytes("UTF-8")),
				new DefaultRepositoryServiceConfig("doc"));
		assertTrue(posted(doc).indexOf("<setting>quaraNo</setting>") != -1);
	}

	/**
	 * The DB map repository reads JF_REPOSITORY_ITEM through connection quaraNoDataSource; rows
	 * created, modified and removed through it are in the table when a fresh repository reads it.
	 */
	@Test
	public void dbMapReadChangeStore() throws Exception {
		RepositoryServiceConfig config = context().getRepositoryServiceConfig("sampleDBMap");
		DBStringArrayRepository db = (DBStringArrayRepository) RepositoryService.getInstance().getRepository("sampleDBMap");
		assertEquals("quaraNo", db.getArray("site.name")[1]);
		assertEquals(2, db.findColumn("item_value"));
		Hashtable key = new Hashtable();
		key.put("key", new LinkedList(Arrays.asList(new String[] { "testKey" })));
		db.store(config, "create", new LinkedList(Arrays.asList(new String[] { "testKey", "v1" })), key);
		assertEquals("v1", db.getArray("testKey")[1]);
		db.store(config, "modify", new LinkedList(Arrays.asList(new String[] { "v2", "testKey" })), key);
		db = (DBStringArrayRepository) reload("sampleDBMap");
		assertEquals("v2", db.getArray("testKey")[1]);
		db.store(config, "remove", new LinkedList(Arrays.asList(new String[] { "testKey" })), null);
		assertFalse(db.hasKey("testKey"));
		assertFalse(((MapRepository) reload("sampleDBMap")).hasKey("testKey"));
	}

	/**
	 * A modified row of a group (keys group.item) takes the place of its old row in the group's list.
	 */
	@Test
	public void dbMapModifiedGroupRowKeepsItsPlace() throws Exception {
		RepositoryServiceConfig config = context().getRepositoryServiceConfig("sampleDBMap");
		DBStringArrayRepository db = (DBStringArrayRepository) RepositoryService.getInstance().getRepository("sampleDBMap");
		String[] keys = { "testGroup.a", "testGroup.b" };
		Hashtable[] key = new Hashtable[keys.length];
		try {
			for (int i = 0; i < keys.length; i++) {
				key[i] = new Hashtable();
				key[i].put("key", new LinkedList(Arrays.asList(new String[] { keys[i] })));
				db.store(config, "create", new LinkedList(Arrays.asList(new String[] { keys[i], "v1" })), key[i]);
			}
			db.store(config, "modify", new LinkedList(Arrays.asList(new String[] { "v2", keys[0] })), key[0]);
			LinkedList group = (LinkedList) db.getSubList("testGroup");
			assertEquals(2, group.size());
			assertSame(db.getMapList(keys[0]), group.get(0));
		} finally {
			for (int i = 0; i < keys.length; i++) {
				db.store(config, "remove", new LinkedList(Arrays.asList(new String[] { keys[i] })), null);
			}
			reload("sampleDBMap");
		}
	}

	/**
	 * A DB string repository (property element db.property, table JF_PROPERTY) writes a key set,
	 * changed and removed through the map when it is stored; a fresh repository reads the result.
	 */
	@Test
	public void dbStringMapChangesStored() throws Exception {
		PropertyService ps = PropertyService.getInstance();
		DefaultPropertyServiceContext ctx = (DefaultPropertyServiceContext) ps.getPropertyServiceContext();
		ps.getStringRepository("db.property").setString("test.stored", "v1");
		ctx.storeRepository("db.property");
		ps.getStringRepository("db.property").setString("test.stored", "v2");
		ctx.storeRepository("db.property");
		ctx.undeployServiceElement("db.property");
		ctx.deployServiceElement("db.property");
		assertEquals("v2", ps.getStringRepository("db.property").getString("test.stored"));
		ps.getStringRepository("db.property").remove("test.stored");
		ctx.storeRepository("db.property");
		ctx.undeployServiceElement("db.property");
		ctx.deployServiceElement("db.property");
		assertFalse(ps.getStringRepository("db.property").hasKey("test.stored"));
	}

	/**
	 * A string array repository stores to an http url: the server gets its entries.
	 */
	@Test
	public void urlStringArrayStorePostsTheEntries() throws Exception {
		URLStringArrayRepository map = new URLStringArrayRepository();
		map.setStringArray("site", new String[] { "quaraNo" });
		assertTrue(posted(map).indexOf("quaraNo") != -1);
	}

	/**
	 * A string repository and a string list repository store to an http url: the server gets their entries.
	 */
	@Test
	public void urlStringAndListStorePostTheEntries() throws Exception {
		URLStringRepository map = new URLStringRepository();
		map.setString("site.name", "quaraNo");
		assertTrue(posted(map).indexOf("site.name=quaraNo") != -1);
		URLStringListRepository list = new URLStringListRepository();
		list.setList("site", Arrays.asList(new String[] { "quaraNo" }));
		assertTrue(posted(list).indexOf("quaraNo") != -1);
	}

	/**
	 * A string list repository loads from a url: each entry is a list of its elements.
	 */
	@Test
	public void urlStringListLoadsLists() throws Exception {
		File file = File.createTempFile("stringList", ".properties");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("site=a,b\n".getBytes("8859_1"));
		out.close();
		DefaultRepositoryServiceConfig config = new DefaultRepositoryServiceConfig("list");
		config.setParameter("url", file.toURI().toURL().toString());
		URLStringListRepository list = new URLStringListRepository();
		list.load(config);
		assertEquals(Arrays.asList(new String[] { "a", "b" }), list.get("site", null));
	}

	/**
	 * An unknown name gives no repository and cannot be stored; an undeployed element refuses its
	 * repository; a config whose class is not of its repository type does not load.
	 */
	@Test
	public void unknownUndeployedAndMistypedRepositories() throws Exception {
		RepositoryService rs = RepositoryService.getInstance();
		assertNull(rs.getRepository("noSuchRepository"));
		try {
			context().storeRepository("noSuchRepository");
			fail();
		} catch (RepositoryServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("noSuchRepository repository configuration is not found"));
		}
		context().undeployServiceElement("sampleMap");
		try {
			rs.getRepository("sampleMap");
			fail();
		} catch (UndeployedRepositoryServiceException e) {
			assertFalse(context().isLoaded("sampleMap"));
		} finally {
			context().deployServiceElement("sampleMap");
		}
		DefaultRepositoryServiceConfig mistyped = new DefaultRepositoryServiceConfig("mistyped");
		mistyped.setRepositoryType(2);
		mistyped.setRepositoryClass("quarano.base.repository.map.FileStringRepository");
		context().setServiceConfig(mistyped);
		try {
			context().loadRepository("mistyped");
			fail();
		} catch (RepositoryServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("is not a " + DocumentRepository.class.getName()) != -1);
			assertFalse(context().isLoaded("mistyped"));
		} finally {
			context().removeServiceElement("mistyped");
		}
	}

	/**
	 * A verbose config that was never deployed, so has no logger, loads through loadRepository.
	 */
	@Test
	public void verboseConfigLoadsWithoutDeploy() throws Exception {
		DefaultRepositoryServiceConfig verbose = new DefaultRepositoryServiceConfig("verboseMap");
		verbose.setRepositoryType(1);
		verbose.setRepositoryClass("quarano.base.repository.map.FileStringRepository");
		verbose.setParameter("filename", "sample-map.properties");
		verbose.setVerbose(true);
		context().setServiceConfig(verbose);
		try {
			context().loadRepository("verboseMap");
			assertTrue(context().isLoaded("verboseMap"));
		} finally {
			context().removeServiceElement("verboseMap");
		}
	}

	/**
	 * What store() writes is valid against the DTD and loads back with the same settings.
	 */
	@Test
	public void storedConfigReloads() throws Exception {
		Element root = TestServices.stored(RepositoryService.getInstance(), "repository-service");
		assertEquals("sampleMap", root.getAttribute("defaultElement"));
		DefaultRepositoryServiceConfig config = new DefaultRepositoryServiceConfig("x");
		config.load((Element) root.getElementsByTagName("document-repository-service-config").item(0));
		assertEquals(2, config.getRepositoryType());
		assertEquals("sample-document.xml", config.getParameter("filename"));
		assertTrue(config.isDeploy());
	}

	/**
	 * A config whose load statement holds "<" and "&" is stored and loads back with the same
	 * statement.
	 */
	@Test
	public void storedStatementWithLessThanReloads() throws Exception {
		String sql = "SELECT ITEM_KEY, ITEM_VALUE FROM JF_REPOSITORY_ITEM WHERE ITEM_ORDER < 10 AND ITEM_KEY <> 'R&D'";
		DefaultRepositoryServiceConfig config = new DefaultRepositoryServiceConfig("stored");
		config.setRepositoryType(1);
		config.setRepositoryClass("quarano.base.repository.map.DBStringArrayRepository");
		config.setParameter("load-statement", sql);
		DefaultRepositoryServiceConfig read = new DefaultRepositoryServiceConfig("read");
		read.load(XMLHelper.parseXML(config.toString()).getDocumentElement());
		assertEquals(sql, read.getParameter("load-statement"));
	}
}
