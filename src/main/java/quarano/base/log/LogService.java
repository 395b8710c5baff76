package quarano.base.log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * LogService for service management.<br/>
 * LogService class is main entry point to service ,log service configuration,  log service context.
 * 
 */
public class LogService implements Service {
	public static final String RCS_ID = "$Id: LogService.java,v 1.2 2017/08/10 07:23:01 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";
	private static volatile LogService m_singleton = null;
	private EditableLogServiceContext m_ctx = null;
	private String m_strServiceName = null;
	private DomainService m_domain = null;
	private String m_currInstanceId = null;
	private String m_currTier = null;
	private String m_currSrvName = null;

	/**
	 * Creates the log service context from the service definition.
	 */
	private LogService () {
		// Any failure here is printed and swallowed, leaving the fields not yet assigned null.
		try {
			LogServiceDefinition aDef = (LogServiceDefinition) ServiceEnvironment.getInstance()
					.getServiceDefinition(getClass().getName());
			m_ctx = (EditableLogServiceContext) ServiceFactory.createServiceContext(aDef
					.getServiceContextClass());
			m_ctx.setServiceName(aDef.getServiceName());
			m_ctx.setServiceDefinition(aDef);
			m_domain = DomainService.getInstance();
			//the name of log server is made of "tierName" + "instanceId" of current instance
			m_currInstanceId = m_domain.getCurrentInstanceId();
			m_currTier = m_domain.getCurrentTier();
			// Tier "was" with instance "01" gives "was01", so getLoggerP looks up "was01logp"; if
			// either is missing or empty the names are just "logp" and so on.
			if (m_currInstanceId == null || m_currTier == null || m_currInstanceId.equals("") || m_currTier
					.equals("")) {
				m_currSrvName = "";//when domain configuration is not use.
			} else m_currSrvName = m_currTier + m_currInstanceId;
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	/**
	 * Returns a LogService singleton. {@link Service} {@link LogService}
	 */
	public static LogService getInstance () {
		if (m_singleton == null) {
			synchronized (LogService.class) {
				// Rechecked under the lock so two callers racing past the first check do not each
				// build a service.
				if (m_singleton == null) {
					m_singleton = new LogService();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * true Specifies detailed log flag to show the detail logs from the log service.
	 */
	public boolean getVerbose () {
		return m_ctx.getVerbose();
	}

	/**
	 * Wether the service has been initialized. true If initialized.
	 */
	public boolean isInitialized () {
		// Initialized means a service name is set: init sets it and destroy clears it.
		if (m_strServiceName != null) {
			return true;
		}
		return false;
	}

	/**
	 * Initialize the log service from the log service configuration element.
	 * 
	 * @throws LogServiceException if already initialized or the configuration fails.
	 */
	public void init (String serviceName, Element logServiceElement) throws LogServiceException {
		if (isInitialized()) {
			throw new LogServiceException(serviceName + " is already initialized.");
		}
		try {
			// Set before the null-element check, so init without an element still counts as
			// initialized and a second call throws.
			m_strServiceName = StringHelper.evl(serviceName, "Log");
			if (logServiceElement == null) {
				return;
			}
			m_ctx.setVerbose(StringHelper.parseBoolean(logServiceElement.getAttribute("verbose"), false));
			if (logServiceElement.hasAttribute("defaultElement")) {
				m_ctx.setDefaultElement(logServiceElement.getAttribute("defaultElement"));
			}
			//</log-service-config>
			NodeList aNodeList = logServiceElement.getElementsByTagName("log-service-config");
			int intLen = aNodeList.getLength();
			LinkedList lst = new LinkedList<>();
			LogServiceDefinition aDef = (LogServiceDefinition) m_ctx.getServiceDefinition();
			for (int i = 0; i < intLen; i++) {
				EditableLogServiceConfig aConfig = (EditableLogServiceConfig) ServiceFactory
						.createServiceConfig(aDef.getServiceConfigClass());
				aConfig.load((Element) aNodeList.item(i));
				lst.add(aConfig);
			}
			// Registration and deployment follow ServiceConfigComparator order, not document
			// order.
			Collections.sort(lst, new ServiceConfigComparator());
			for (int i = 0; i < lst.size(); i++) {
				LogServiceConfig aConfig = (LogServiceConfig) lst.get(i);
				m_ctx.setServiceConfig(aConfig);
				// Configs not marked for deploy are registered but not deployed.
				if (aConfig.isDeploy()) {
					m_ctx.deployServiceElement(aConfig.getServiceElementName());
				}
			}
			if (getVerbose()) {
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> initialized...");
			}
		} catch (LogServiceException e) {
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			throw e;
		} catch (ServiceException e) {
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			throw new LogServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/**
	 * void syncList Initialize the log service from the synchronized map.
	 * 
	 * @throws LogServiceException if the configuration fails.
	 */
	public void init (String serviceName, Hashtable syncList) throws LogServiceException {
		try {
			// Unlike the element overload, this one does not reject a second call.
			m_strServiceName = StringHelper.evl(serviceName, "Log");
			if (syncList == null) {
				return;
			}
			m_ctx.setVerbose(StringHelper.parseBoolean((String) syncList.get("verbose"), false));
			if (syncList.get("defaultElement") != null) {
				m_ctx.setDefaultElement((String) syncList.get("defaultElement"));
			}
			//</log-service-config>
			LinkedList lst = (LinkedList) syncList.get("log-service-config");
			// Sorts the caller's list in place; a map without a "log-service-config" entry makes
			// this throw NullPointerException.
			Collections.sort(lst, new ServiceConfigComparator());
			for (int i = 0; i < lst.size(); i++) {
				LogServiceConfig aConfig = (LogServiceConfig) lst.get(i);
				// Only configs whose target SyncMgr accepts are registered.
				if (SyncMgr.getInstance().isTarget(aConfig.getTarget())) {
					m_ctx.setServiceConfig(aConfig);
					if (aConfig.isDeploy()) {
						m_ctx.deployServiceElement(aConfig.getServiceElementName());
					}
				}
			}
		} catch (LogServiceException e) {
			throw e;
		} catch (ServiceException e) {
			throw new LogServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/**
	 * syncList Sync the client map with that of server.
	 * 
	 * @throws LogServiceException
	 */
	public Hashtable sync (Hashtable syncList) throws LogServiceException {
		return m_ctx.syncConfig(syncList);
	}

	/**
	 * <p>Store log service configuration.</p> out The output stream to
	 * be used for storing. {@link OutputStream}
	 * 
	 * @throws LogServiceException Java (General)
	 */
	public void store (OutputStream out) throws LogServiceException {
		try {
			if (!isInitialized()) {
				throw new NotInitializedServiceException("Log service is not initialized.");
			}

			// With no service elements only an empty log-service block is written.
			if (m_ctx.getServiceElementCount() == 0) {
				PrintStream ps = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out,
						true);
				ps.println();
				ps.print("\t");
				ps.print("<log-service>");
				ps.println();
				ps.print("\t");
				ps.println("</log-service>");
				return;
			}

			if (getVerbose()) {
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
			}

			// sort list of service configs
			LinkedList lst = new LinkedList();
			Enumeration en = m_ctx.serviceElementNames();
			while (en.hasMoreElements()) {
				lst.add((LogServiceConfig) m_ctx.getServiceConfig((String) en.nextElement()));
			}
			Collections.sort(lst, new ServiceConfigComparator());

			PrintStream ps = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out, true);
			ps.println();
			ps.print("\t");
			ps.print("<log-service");
			if (getVerbose()) {
				ps.print(" verbose=\"true\"");
			}
			// The defaultElement attribute is always written, whatever the context returns.
			ps.print(" defaultElement=\"");
			ps.print(m_ctx.getDefaultElement());
			ps.print("\"");
			ps.println(">");
			ps.println();

			for (int i = 0; i < lst.size(); i++) {
				EditableLogServiceConfig aConfig = (EditableLogServiceConfig) lst.get(i);
				aConfig.store(out);
				ps.println();
				ps.println();
			}
			ps.print("\t");
			ps.println("</log-service>");

			if (getVerbose()) {
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");
			}
		} catch (LogServiceException e) {
			throw e;
		} catch (ServiceException e) {
			// Wraps the root cause when there is one, otherwise the exception itself.
			throw new LogServiceException(e.getRootCause() == null ? e : e.getRootCause());
		}
	}

	/**
	 * @throws LogServiceException <li>Destroy all the service.</li>
	 */
	public void destroy () throws LogServiceException {
		if (getVerbose()) {
			LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");
		}
		m_ctx.clearServiceElement();
		// Clearing the singleton makes the next getInstance build a fresh service and context.
		m_singleton = null;
		LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");
		m_strServiceName = null;
	}

	/**
	 * {@link ServiceContext} <li>Get service context information.</li> @return
	 * ServiceContext.
	 */
	public ServiceContext getServiceContext () {
		if (m_strServiceName != null && !isInitialized()) {
			throw new NotInitializedServiceException("Log service is not initialized");
		}
		return m_ctx;
	}

	/**
	 * {@link LogServiceContext} <li>Get log service context.</li>
	 */
	public LogServiceContext getLogServiceContext () {
		return (LogServiceContext) getServiceContext();
	}

	/**
	 * Get the name of the default service element.
	 * 
	 * @return the name of main log service
	 */
	public String getDefaultElement () {
		return m_ctx.getDefaultElement();
	}

	/**
	 * serviceElementName boolean function Tell if that is default service element.
	 */
	public boolean isDefaultElement (String serviceElementName) {
		return m_ctx.isDefaultElement(serviceElementName);
	}

	/**
	 * {@link LogService#getDefaultElement()} Returns default log.
	 */
	public Logger getLogger () {
		return getLogServiceContext().getLogger();
	}

	/**
	 * logName Returns the log of the given name.<br/>
	 * log name service element name(name attribute)
	 */
	public Logger getLogger (String logName) {
		return getLogServiceContext().getLogger(logName);
	}

	/**
	 * Returns the log named current server name + "logp".
	 */
	public Logger getLoggerP () {
		return getLogger(m_currSrvName + "logp");
	}

	/**
	 * Returns the log named current server name + "logs".
	 */
	public Logger getLoggerS () {
		return getLogger(m_currSrvName + "logs");
	}

	/**
	 * Returns the log named current server name + "logm".
	 */
	public Logger getLoggerM () {
		return getLogger(m_currSrvName + "logm");
	}

	/**
	 * Returns the log named current server name + "errlog".
	 */
	public Logger getLoggerErr () {
		return getLogger(m_currSrvName + "errlog");
	}

	/**
	 * Returns the log named current server name + "stlog".
	 */
	public Logger getLoggerSt () {
		return getLogger(m_currSrvName + "stlog");
	}

	/**
	 * Returns the log named current server name + "itlog".
	 */
	public Logger getLoggerIt () {
		return getLogger(m_currSrvName + "itlog");
	}
}
