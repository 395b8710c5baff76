/*
 * Holds a named service's configurations keyed by service element name, a list of deployed element
 * names and the ServiceDefinition that gives its pages, targets and icons. setServiceConfig
 * registers a config under its own element name and replaces any earlier config with that name,
 * and serviceElementNames returns those names in sorted order. writeTree renders the service as a
 * node element with one child node per element, taking every URL, target and icon from the
 * definition. A definition must therefore be set before writeTree is called.
 */
package quarano.base.internal.impl;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceDefinition;
import quarano.base.internal.ServiceException;
import quarano.base.util.BaseEnumeration;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;

/**
 * Abstract implementation class of the ServiceContext interface.
 *  
 */
public abstract class AbstractServiceContext implements EditableServiceContext {
	public static final String RCS_ID = "$Id: AbstractServiceContext.java,v 1.2 2017/08/10 07:23:04 builder Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";
	
	public static final String CHAR_ENC = "UTF-8";
	
	private String m_strServiceName = null;
	private boolean m_verbose = false;
	private ServiceDefinition m_serviceDef = null;
	/**
	 * Maps each service element name to its ServiceConfig.
	 */
	protected Hashtable m_htConfig = null;
	/**
	 * Names of deployed elements that isDeployed checks; nothing in this class adds to the list.
	 */
	protected LinkedList m_lstDeployed = null;
	
	protected AbstractServiceContext() {
		m_htConfig = new Hashtable();
		m_lstDeployed = new LinkedList();
	}
	
	public String getServiceName() {
		return m_strServiceName;
	}
	
	public boolean getVerbose() {
		return m_verbose;
	}
	
	public ServiceConfig getServiceConfig(String serviceName) {
		return (ServiceConfig) m_htConfig.get(serviceName);
	}
	
	public boolean hasServiceConfig(String serviceName) {
		return m_htConfig.containsKey(serviceName);
	}
	
	public boolean isDeployed(String serviceName) {
		return m_lstDeployed.contains(serviceName);
	}
	
	public Enumeration serviceElementNames() {
		return SortedEnumeration.createSortedEnumeration(m_htConfig.keys());
	}
	
	public int getServiceElementCount() {
		return m_htConfig.size();
	}
	
	public Enumeration deployedServiceElementNames() {
		return new BaseEnumeration(m_lstDeployed.iterator());
	}
	
	public int getDeployedServiceElementCount() {
		return m_lstDeployed.size();
	}
	
	public void setServiceName(String serviceName) {
		m_strServiceName = serviceName;
	}
	
	public void setVerbose(boolean verbose) {
		m_verbose = verbose;
	}
	
	/**
	 * Logging follows the verbose flag of the config being added, not the context's own flag. The
	 * return value is the config that was held under that name before, or null. A null element
	 * name makes Hashtable.put throw NullPointerException.
	 */
	public ServiceConfig setServiceConfig(ServiceConfig config) throws ServiceException {
		if (config.getVerbose()) {
			LogHelper.printlnDefaultOut("<" + getServiceName() + "> set " + config.getServiceElementName() + " service configuration...");
			LogHelper.printlnDefaultOut(config.toString());
		}
		return (ServiceConfig) m_htConfig.put(config.getServiceElementName(), config);
	}
	
	public ServiceDefinition getServiceDefinition() {
		return m_serviceDef;
	}
	
	public void setServiceDefinition(ServiceDefinition serviceDef) {
		m_serviceDef = serviceDef;
	}
	
	/**
	 * The default here gives no context configuration for any target.
	 */
	public Hashtable getContextConfig(String target) {
		return null;
	}
	
	public void writeTree(OutputStream out) throws ServiceException {
		// An existing PrintStream is reused, and any other stream is wrapped with auto-flush. The
		// wrapper is never closed, so the caller's stream stays open.
		PrintStream ps = out instanceof PrintStream? (PrintStream) out:new PrintStream(out, true);
		ps.print("<node");
		ps.print(" name=\"");
		ps.print(getServiceName());
		ps.print("\"");
		ps.print(" url=\"");
		// getServiceDefinition() is used without a null check, so calling writeTree with no
		// definition set throws NullPointerException.
		ps.print(getServiceDefinition().getServicePage());
		ps.print("\"");
		if (getServiceDefinition().getServicePageTarget() != null) {
			ps.print(" target=\"");
			ps.print(getServiceDefinition().getServicePageTarget());
			ps.print("\"");
		}
		if (getServiceDefinition().getServiceIcon() != null) {
			ps.print(" icon=\"");
			ps.print(getServiceDefinition().getServiceIcon());
			ps.print("\"");
		}
		ps.println(">");
		// Children appear in the sorted order of the element names.
		Enumeration en = serviceElementNames();
		String strServiceElementName = null;
		while (en.hasMoreElements()) {
			strServiceElementName = (String) en.nextElement();
			ps.print("<node");
			ps.print(" name=\"");
			ps.print(strServiceElementName);
			ps.print("\"");
			ps.print(" url=\"");
			ps.print(getServiceDefinition().getServiceElementPage());
			// The element name goes in as a query parameter: page "elem.jsp" and name "a b" give
			// "elem.jsp?serviceElementName=a+b".
			ps.print("?serviceElementName=");
			try {
				ps.print(URLEncoder.encode(strServiceElementName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
			ps.print("\"");
			if (getServiceDefinition().getServiceElementPageTarget() != null) {
				ps.print(" target=\"");
				ps.print(getServiceDefinition().getServiceElementPageTarget());
				ps.print("\"");
			}
			if (getServiceDefinition().getServiceElementIcon() != null) {
				ps.print(" icon=\"");
				ps.print(getServiceDefinition().getServiceElementIcon());
				ps.print("\"");
			}
			ps.println("/>");
		}
		ps.println("</node>");
	}
	
}
