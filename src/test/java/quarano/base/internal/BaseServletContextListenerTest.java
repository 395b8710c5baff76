/*
 * Runs BaseServletContextListener.contextInitialized against a ServletContext proxy that carries
 * web.xml-like init params and no licence. System.out is captured so the printed messages can be
 * checked. The listener hands its params to SyncMgr, which other tests share. For that reason
 * SyncMgr's private start info is read by reflection before the run and given back afterwards.
 */
package quarano.base.internal;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;

public class BaseServletContextListenerTest {

	/** The start as web.xml gives it, with no licence: refused, nothing loaded. */
	@Test
	public void startRefusesWithoutLicence() throws Exception {
		// These are the init parameters the proxy answers with. CONFIG_HOME is given as a relative
		// path, which the listener turns into a real path through getRealPath.
		final Hashtable params = new Hashtable();
		params.put("quarano.servertype", "Admin");
		params.put(ServiceFacade.CONFIG_HOME, "WEB-INF/config");
		final String realHome = new File("src/main/webapp/WEB-INF/config").getAbsolutePath();
		ServletContext ctx = (ServletContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ServletContext.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					if (m.getName().equals("getInitParameterNames")) return Collections.enumeration(params.keySet());
					if (m.getName().equals("getInitParameter")) return params.get(args[0]);
					// Only "/WEB-INF/config" resolves to a real path. Every other call on the
					// proxy returns null.
					if (m.getName().equals("getRealPath")) return "/WEB-INF/config".equals(args[0]) ? realHome : null;
					return null;
				}
			});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Autoflush is on, so anything printed during the start is already in the buffer when it
		// is read.
		System.setOut(new PrintStream(out, true));
		Field startInfo = SyncMgr.class.getDeclaredField("m_startInfo");
		startInfo.setAccessible(true);
		Hashtable before = (Hashtable) startInfo.get(SyncMgr.getInstance());
		try {
			new BaseServletContextListener().contextInitialized(new ServletContextEvent(ctx));
		} finally {
			// System.out is restored before any assertion, so a failure does not leave the capture
			// in place.
			System.setOut(old);
			// the listener handed SyncMgr this start's params: the other tests' start is given back
			if (before != null) {
				SyncMgr.getInstance().init(before);
			}
		}
		String log = out.toString();
		assertTrue(log, log.contains("!! QUARANO LICENSE VERIFICATION ERROR.."));
		assertTrue(log, log.contains("!! WARNING QUARANO CONFIG INITIALIZATION FAILED.."));
		assertFalse(log, log.contains("INITIALIZATION FINISHED"));
		assertFalse(ServiceFacade.getInstance().isInitialized());
		// The relative config home has been replaced by the absolute path that getRealPath
		// returned.
		assertEquals(realHome, BaseServletContextListener.getInitParam().get(ServiceFacade.CONFIG_HOME));
	}
}
