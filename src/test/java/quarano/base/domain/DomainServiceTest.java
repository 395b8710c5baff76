package quarano.base.domain;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import quarano.base.domain.impl.DefaultDomainServiceConfig;
import quarano.base.internal.TestServices;

public class DomainServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Log" });
	}

	/**
	 * The shipped domain describes the instance this server starts as (web.xml), at its bind address.
	 */
	@Test
	public void describesTheCurrentInstance() throws Exception {
		DomainService ds = DomainService.getInstance();
		assertEquals("default.01", ds.getBindId());
		assertEquals(ds.getCurrentBindAddress(), ds.getInstanceAddr(ds.getBindId()));
		assertFalse(ds.currentConfigError());
		assertEquals("localhost:8080", ds.getTargetInfo().get("default.01"));
	}

	/**
	 * An instance's own limit wins; a negative one takes the domain default.
	 */
	@Test
	public void instanceLimitsFallBackToTheDomainDefault() {
		DomainService ds = DomainService.getInstance();
		assertEquals(500, ds.getCurrentMaxUser());
		assertEquals(100, ds.getCurrentMaxEJB());
		assertEquals("EJB_LIMIT_EXCEEDED", ds.getCurrentMaxEJBReturnCode());
	}

	@Test
	public void unknownInstanceOrDomainGivesNull() throws Exception {
		DomainService ds = DomainService.getInstance();
		assertNull(ds.getInstanceAddr("default", "02"));
		assertNull(ds.getInstanceConfigNames("nosuch"));
	}

	/**
	 * What store() writes is valid against the DTD and loads back with the same settings.
	 */
	@Test
	public void storedConfigReloads() throws Exception {
		Element element = (Element) TestServices.stored(DomainService.getInstance(), "domain-service")
				.getElementsByTagName("domain-service-config").item(0);
		DefaultDomainServiceConfig config = new DefaultDomainServiceConfig("x");
		config.load(element);
		assertEquals(500, config.getInstanceConfig("01").getInstanceMaxUser());
		assertEquals(100, config.getDefaultMaxEJB());
	}

	/**
	 * A domain URL with a query string is stored as valid XML and loads back unchanged.
	 */
	@Test
	public void domainUrlWithAmpersandReloads() throws Exception {
		Element element = (Element) TestServices.stored(DomainService.getInstance(), "domain-service")
				.getElementsByTagName("domain-service-config").item(0);
		DefaultDomainServiceConfig config = new DefaultDomainServiceConfig("x");
		config.load(element);
		config.setDomainURL("http://localhost:8080/shop?site=1&lang=ko");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		config.store(out);
		DefaultDomainServiceConfig reloaded = new DefaultDomainServiceConfig("y");
		reloaded.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement());
		assertEquals("http://localhost:8080/shop?site=1&lang=ko", reloaded.getDomainURL());
	}

	/**
	 * A target other than "*.*" is stored as loaded and loads back unchanged.
	 */
	@Test
	public void targetReloads() throws Exception {
		Element element = (Element) TestServices.stored(DomainService.getInstance(), "domain-service")
				.getElementsByTagName("domain-service-config").item(0);
		element.setAttribute("target", "default.01");
		DefaultDomainServiceConfig config = new DefaultDomainServiceConfig("x");
		config.load(element);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		config.store(out);
		DefaultDomainServiceConfig reloaded = new DefaultDomainServiceConfig("y");
		reloaded.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement());
		assertEquals("default.01", reloaded.getTarget());
	}
}
