/*
 * Groups service definitions together with group-level metadata such as name, tag, files, class,
 * page, target and icon. setServiceDefinition feeds three indexes that are kept in step: a list of
 * service class names in registration order, a map from service name to class name, and a table
 * from class name to definition. Lookup by service name resolves the class name first and then the
 * definition, while lookup by class name goes straight to the table.
 */
package quarano.base.internal.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import quarano.base.internal.ServiceDefinition;
import quarano.base.internal.ServiceGroup;
import quarano.base.util.BaseEnumeration;
import quarano.base.util.StringHelper;

/**
 * Abstract implementation class of the ServiceGroup interface.
 *  
 */
public abstract class AbstractServiceGroup implements ServiceGroup {
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";
	
	private boolean m_isDeploy = false;
	private String m_strServiceGroupName = null;
	private String m_strServiceGroupTag = null;
	private String m_strConfigFileName = null;
	private String m_strSchemaFileName = null;
	private String m_strServiceGroupClass = null;
	private String m_strServiceGroupPage = null;
	private String m_strServiceGroupPageTarget = null;
	private String m_strServiceGroupIcon = null;
	/**
	 * Service class names in registration order with no duplicates; a class registered again moves
	 * to the end.
	 */
	private LinkedList m_lstServiceClassName = null;
	/**
	 * Maps each service name to the service class name under which its definition is stored.
	 */
	private Properties m_ptServiceNameClassMap = null;
	/**
	 * Maps each service class name to its ServiceDefinition.
	 */
	private Hashtable m_htServiceDefinition = null;
	
	protected AbstractServiceGroup() {
		m_lstServiceClassName = new LinkedList();
		m_ptServiceNameClassMap = new Properties();
		m_htServiceDefinition = new Hashtable();
	}
	
	public boolean isDeploy() {
		return m_isDeploy;
	}
	
	public String getServiceGroupName() {
		return m_strServiceGroupName;
	}
	
	public String getServiceGroupTag() {
		return m_strServiceGroupTag;
	}
	
	public String getConfigFileName() {
		return m_strConfigFileName;
	}
	
	public String getSchemaFileName() {
		return m_strSchemaFileName;
	}
	
	public String getServiceGroupClass() {
		return m_strServiceGroupClass;
	}
	
	public String getServiceGroupPage() {
		return m_strServiceGroupPage;
	}
	
	public String getServiceGroupPageTarget() {
		return m_strServiceGroupPageTarget;
	}
	
	public String getServiceGroupIcon() {
		return m_strServiceGroupIcon;
	}
	
	/**
	 * Gives the Properties keys in hash order, not in registration order; serviceClassNames keeps
	 * the registration order.
	 */
	public Enumeration serviceNames() {
		return m_ptServiceNameClassMap.keys();
	}
	
	public Enumeration serviceClassNames() {
		return new BaseEnumeration(m_lstServiceClassName.iterator());
	}
	
	public ServiceDefinition getServiceDefinitionByServiceName(String serviceName) {
		// Two-step lookup: "svcA" resolves to its class name, and that class name resolves to the
		// definition. An unknown name gives null.
		return m_ptServiceNameClassMap.containsKey(serviceName)? (ServiceDefinition) m_htServiceDefinition.get(m_ptServiceNameClassMap.getProperty(serviceName)):null;
	}
		
	public ServiceDefinition getServiceDefinitionByServiceClassName(String serviceClassName) {
		return (ServiceDefinition) m_htServiceDefinition.get(serviceClassName);
	}
	
	protected void setDeploy(boolean isDeploy) {
		m_isDeploy = isDeploy;
	}
	
	protected void setServiceGroupName(String serviceGroupName) {
		m_strServiceGroupName = serviceGroupName;
	}

	public void setServiceGroupTag(String serviceGroupTag) {
		m_strServiceGroupTag = serviceGroupTag;
	}
	
	protected void setConfigFileName(String configFileName) {
		m_strConfigFileName = configFileName;
	}
	
	protected void setSchemaFileName(String schemaFileName) {
		m_strSchemaFileName = schemaFileName;
	}
	
	protected void setServiceGroupClass(String serviceGroupClass) {
		m_strServiceGroupClass = serviceGroupClass;
	}
	
	protected void setServiceGroupPage(String serviceGroupPage) {
		m_strServiceGroupPage = serviceGroupPage;
	}
	
	protected void setServiceGroupPageTarget(String target) {
		m_strServiceGroupPageTarget = StringHelper.evl(target, null);
	}
	
	protected void setServiceGroupIcon(String serviceGroupIcon) {
		m_strServiceGroupIcon = serviceGroupIcon;
	}
	
	/**
	 * Takes a definition with a non-null service name and service class, since Properties and
	 * Hashtable reject null keys and values. Registering A, then B, then A again leaves the list
	 * as [B, A], and the newer definition replaces the older one in the table.
	 */
	protected void setServiceDefinition(ServiceDefinition serviceDef) {
		// remove(Object) drops the first match, which is the only one because duplicates are never
		// kept.
		if (m_lstServiceClassName.indexOf(serviceDef.getServiceClass()) > -1)
			m_lstServiceClassName.remove(serviceDef.getServiceClass());
		m_lstServiceClassName.add(serviceDef.getServiceClass());
		m_ptServiceNameClassMap.setProperty(serviceDef.getServiceName(), serviceDef.getServiceClass());
		m_htServiceDefinition.put(serviceDef.getServiceClass(), serviceDef);
	}

}
