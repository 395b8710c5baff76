/*
 * Tests the JNDI service loaded with the Domain, Log and JNDI services. They look names up through
 * the configured "default" element, check failures for unknown names and elements, undeploy and
 * redeploy that element, and round-trip a stored config through XML.
 */
package quarano.base.jndi;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import quarano.base.internal.TestServices;
import quarano.base.jndi.impl.DefaultJNDIServiceConfig;
import quarano.base.jndi.impl.DefaultJNDIServiceContext;

public class JNDIServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Log", "JNDI" });
	}

	/**
	 * The initial context is made from the element's factory and provider URL and finds the EJB home,
	 * also by its name alone.
	 */
	@Test
	public void looksUpThroughTheConfiguredContext() throws Exception {
		JNDIService jndi = JNDIService.getInstance();
		Context ctx = jndi.getInitialContext("default");
		// The returned context's environment carries the element's provider URL and factory class.
		assertEquals("local://localhost:8080", ctx.getEnvironment().get(Context.PROVIDER_URL));
		assertEquals("quarano.stub.ejb.LocalContextFactory", ctx.getEnvironment().get(Context.INITIAL_CONTEXT_FACTORY));
		assertNotNull(jndi.getEJBHome("default", "Hello").getEJBMetaData());
		// the one-argument forms use the element default.environment
		assertNotNull(jndi.getEJBHome("Hello").getEJBMetaData());
	}

	@Test
	public void unknownNamesFail() throws Exception {
		try {
			JNDIService.getInstance().lookup("default", "NoSuchBean");
			fail();
		} catch (JNDIServiceException e) {
			// The lookup of an unknown bean wraps the naming failure, which getRootCause gives
			// back.
			assertTrue(e.getRootCause() instanceof NameNotFoundException);
		}
		try {
			JNDIService.getInstance().getInitialContext("nosuch");
			fail();
		} catch (JNDIServiceException e) {
			// An unknown element fails with the plain exception, not the undeployed subtype, so
			// callers can tell the two cases apart.
			assertFalse(e instanceof UndeployedJNDIServiceException);
		}
	}

	@Test
	public void undeployedElementIsRefused() throws Exception {
		DefaultJNDIServiceContext ctx = (DefaultJNDIServiceContext) JNDIService.getInstance().getServiceContext();
		ctx.undeployServiceElement("default");
		try {
			JNDIService.getInstance().getInitialContext("default");
			fail();
		} catch (UndeployedJNDIServiceException e) {
		} finally {
			// Redeployed in finally so later tests still find "default"; the lookup after it
			// checks that redeploying works.
			ctx.deployServiceElement("default");
		}
		assertNotNull(JNDIService.getInstance().lookup("default", "Hello"));
	}

	/** A stored config loads back with its parameters as they were, '&' included. */
	@Test
	public void storedConfigLoadsBack() throws Exception {
		DefaultJNDIServiceConfig config = new DefaultJNDIServiceConfig("stored");
		// The '&' has to be escaped in XML text for toString's output to parse and load back
		// unchanged.
		config.setParameter("Context.PROVIDER_URL", "localhost:8080/naming?a=1&b=2");
		DefaultJNDIServiceConfig back = new DefaultJNDIServiceConfig("back");
		back.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(config.toString()))).getDocumentElement());
		assertEquals("localhost:8080/naming?a=1&b=2", back.getParameter("Context.PROVIDER_URL"));
	}
}
