package quarano.base.internal;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import quarano.admin.alarm.AlarmManager;
import quarano.base.internal.security.LicenseHelper;
import quarano.base.util.LogHelper;
import quarano.websvc.WebServiceConfig;

/**
 * Starts and stops quaraNo with the web application.<br>
 * All context init-params are kept (see {@link #getInitParam()}) and handed to
 * SyncMgr as the start info and to ServiceFacade as the config arguments. The context-param
 * "quarano.channel" (comma separated channel domain ids) is passed to SyncMgr as "channelId"
 * and as a Hashtable under "quarano.channel". A relative "quarano.config.home" is taken inside
 * the web application (ServletContext.getRealPath).
 */
public class BaseServletContextListener implements ServletContextListener {

	/**
	 * Empty until the context starts; LogHelper reads it while it is loaded.
	 */
	private static final Hashtable m_htInitParam = new Hashtable();

	public static Hashtable getInitParam() {
		return m_htInitParam;
	}

	public void contextInitialized(ServletContextEvent sce) {
		ServletContext ctx = sce.getServletContext();
		for (Enumeration en = ctx.getInitParameterNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			m_htInitParam.put(name, ctx.getInitParameter(name));
		}
		// A relative config or composer home lies in the web application.
		String[] homes = { ServiceFacade.CONFIG_HOME, ServiceFacade.COMPOSER_HOME };
		for (int i = 0; i < homes.length; i++) {
			String home = (String) m_htInitParam.get(homes[i]);
			if (home != null && !new File(home).isAbsolute() && ctx.getRealPath("/" + home) != null) {
				m_htInitParam.put(homes[i], ctx.getRealPath("/" + home));
			}
		}
		// The web-service settings, for the SOAP endpoint (AxisServlet) too, which has no init of ours.
		WebServiceConfig.getInstance().init(ctx);
		try {
			Hashtable startInfo = new Hashtable(m_htInitParam);
			// The start info is sent to the admin node; the licence key stays here.
			startInfo.remove(LicenseHelper.LICENSE_KEY);
			String channelId = (String) m_htInitParam.get("quarano.channel");
			channelId = channelId == null ? "" : channelId.trim();
			Hashtable channel = new Hashtable();
			String[] ids = channelId.split(",");
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].trim().length() > 0) channel.put(ids[i].trim(), ids[i].trim());
			}
			startInfo.put("channelId", channelId);
			startInfo.put("quarano.channel", channel);
			SyncMgr.getInstance().init(startInfo);
			ServiceFacade.getInstance().init(new Hashtable(m_htInitParam));
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
		try {
			if (ServiceFacade.getInstance().isInitialized()) {
				ServiceFacade.getInstance().destroy();
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		AlarmManager.destroy();
		SyncMgr.getInstance().serverStop();
	}
}
