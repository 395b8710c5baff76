/*
 * Describes one service: its group and name, its tag, the class names for its service, config and
 * context, its config and schema file names, and the pages, targets and icons used when the
 * service is shown. Subclasses fill it in through the protected setters, and other code reads it
 * through the public getters. The target and icon setters pass their input through
 * StringHelper.evl with a null default, and toString and the context tree leave out any target or
 * icon that is null. toString renders the definition as an XML-like service-definition block with
 * one child element per line.
 */
package quarano.base.internal.impl;

import java.io.PrintWriter;
import java.io.StringWriter;

import quarano.base.internal.ServiceDefinition;
import quarano.base.util.StringHelper;

/**
 * Abstract implementation class of the ServiceDefinition interface.
 *  
 */
public abstract class AbstractServiceDefinition implements ServiceDefinition {
	private boolean m_isDeploy = false;
	private String m_strServiceGroupName = null;
	private String m_strServiceName = null;
	private String m_strDefinitionClass = null;
	private String m_strServiceTag = null;
	private String m_strConfigFileName = null;
	private String m_strSchemaFileName = null;
	private String m_strServiceClass = null;
	private String m_strServiceConfigClass = null;
	private String m_strServiceContextClass = null;
	private String m_strServicePage = null;
	private String m_strServiceElementPage = null;
	/**
	 * Target and icon fields stay null until set, and the null value is what decides whether their
	 * attributes are printed.
	 */
	private String m_strServicePageTarget = null;
	private String m_strServiceElementPageTarget = null;
	private String m_strServiceIcon = null;
	private String m_strServiceElementIcon = null;
	
	protected AbstractServiceDefinition() {
		
	}
	
	public boolean isDeploy() {
		return m_isDeploy;
	}
	
	public String getServiceGroupName() {
		return m_strServiceGroupName;
	}
	
	public String getServiceName() {
		return m_strServiceName;
	}
	
	public String getServiceDefinitionClass() {
		return m_strDefinitionClass;
	}
	
	public String getServiceTag() {
		return m_strServiceTag;
	}
	
	public String getConfigFileName() {
		return m_strConfigFileName;
	}
	
	public String getSchemaFileName() {
		return m_strSchemaFileName;
	}
	
	public String getServiceClass() {
		return m_strServiceClass;
	}
	
	public String getServiceConfigClass() {
		return m_strServiceConfigClass;
	}
	
	public String getServiceContextClass() {
		return m_strServiceContextClass;
	}
	
	public String getServicePage() {
		return m_strServicePage;
	}
	
	public String getServicePageTarget() {
		return m_strServicePageTarget;
	}
	
	public String getServiceElementPage() {
		return m_strServiceElementPage;
	}
	
	public String getServiceElementPageTarget() {
		return m_strServiceElementPageTarget;
	}
	
	public String getServiceIcon() {
		return m_strServiceIcon;
	}
	
	public String getServiceElementIcon() {
		return m_strServiceElementIcon;
	}
	
	/**
	 * Writes to a StringWriter through a PrintWriter. Any value other than a target or icon that
	 * is null prints as the text "null". The group name and the config and schema file names are
	 * not written. With name "svc", deploy false and class "X", the first line reads:
	 * <service-definition name="svc" deploy="false" class="X">.
	 */
	public String toString() {
		PrintWriter pw = null;
		try {
			StringWriter sw = new StringWriter();
			pw = new PrintWriter(sw, true);
			pw.print("<service-definition");
			pw.print(" name=\"");
			pw.print(getServiceName());
			pw.print("\"");
			pw.print(" deploy=\"");
			pw.print(isDeploy());
			pw.print("\"");
			pw.print(" class=\"");
			pw.print(getServiceDefinitionClass());
			pw.println("\">");
			
			pw.print("\t");
			pw.print("<service-tag>");
			pw.print(getServiceTag());
			pw.println("</service-tag>");
			
			pw.print("\t");
			pw.print("<service-class>");
			pw.print(getServiceClass());
			pw.println("</service-class>");
			
			pw.print("\t");
			pw.print("<service-config-class>");
			pw.print(getServiceConfigClass());
			pw.println("</service-config-class>");
			
			pw.print("\t");
			pw.print("<service-context-class>");
			pw.print(getServiceContextClass());
			pw.println("</service-context-class>");
			
			// The target and icon attributes are added only when set, in the same way writeTree
			// adds them.
			pw.print("\t");
			pw.print("<service-page");
			if (getServicePageTarget() != null) {
				pw.print(" target=\"");
				pw.print(getServicePageTarget());
				pw.print("\"");
			}
			if (getServiceIcon() != null) {
				pw.print(" icon=\"");
				pw.print(getServiceIcon());
				pw.print("\"");
			}
			pw.print(">");
			pw.print(getServicePage());
			pw.println("</service-page>");
			
			pw.print("\t");
			pw.print("<service-element-page");
			if (getServiceElementPageTarget() != null) {
				pw.print(" target=\"");
				pw.print(getServiceElementPageTarget());
				pw.print("\"");
			}
			if (getServiceElementIcon() != null) {
				pw.print(" icon=\"");
				pw.print(getServiceElementIcon());
				pw.print("\"");
			}
			pw.print(">");
			pw.print(getServiceElementPage());
			pw.println("</service-element-page>");
			
			// The closing tag is printed without a line separator, so the result has no trailing
			// newline.
			pw.print("</service-definition>");
			// The string is taken before the finally block closes the writer; closing a
			// StringWriter does not clear its buffer.
			return sw.getBuffer().toString();
		} finally {
			try {
				// Any exception from close is swallowed, so it cannot hide the returned string.
				if (pw != null) pw.close();
			} catch (Exception ignore) {}
		}
	}
	
	protected void setDeploy(boolean isDeploy) {
		m_isDeploy = isDeploy;
	}
	
	protected void setServiceGroupName(String serviceGroupName) {
		m_strServiceGroupName = serviceGroupName;
	}
	
	protected void setServiceName(String serviceName) {
		m_strServiceName = serviceName;
	}
	
	protected void setServiceDefinitionClass(String serviceDefClass) {
		m_strDefinitionClass = serviceDefClass;
	}
	
	protected void setServiceTag(String serviceTagName) {
		m_strServiceTag = serviceTagName;
	}
	
	protected void setConfigFileName(String configFileName) {
		m_strConfigFileName = configFileName;
	}
	
	protected void setSchemaFileName(String schemaFileName) {
		m_strSchemaFileName = schemaFileName;
	}
	
	protected void setServiceClass(String serviceClass) {
		m_strServiceClass = serviceClass;
	}
	
	protected void setServiceConfigClass(String serviceConfigClass) {
		m_strServiceConfigClass = serviceConfigClass;
	}
	
	protected void setServiceContextClass(String serviceContextClass) {
		m_strServiceContextClass = serviceContextClass;
	}
	
	protected void setServicePage(String servicePage) {
		m_strServicePage = servicePage;
	}
	
	/**
	 * A value for which StringHelper.evl yields null is stored as null, so the target attribute is
	 * left out.
	 */
	protected void setServicePageTarget(String target) {
		m_strServicePageTarget = StringHelper.evl(target, null);
	}
	
	protected void setServiceElementPage(String serviceElementPage) {
		m_strServiceElementPage = serviceElementPage;
	}
	
	protected void setServiceElementPageTarget(String target) {
		m_strServiceElementPageTarget = StringHelper.evl(target, null);
	}
	
	protected void setServiceIcon(String icon) {
		m_strServiceIcon = StringHelper.evl(icon, null);
	}
	
	protected void setServiceElementIcon(String icon) {
		m_strServiceElementIcon = StringHelper.evl(icon, null);
	}
	
}
