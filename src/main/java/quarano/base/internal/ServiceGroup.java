package quarano.base.internal;

import java.io.Serializable;
import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * ServiceEnvironment creates implementations from the "class" attribute and calls init with the
 * group's element before using any other method. getServiceGroupName is then the key in both the
 * name list and the Hashtable, so it must be non-null and stay unchanged. Every name from
 * serviceClassNames is mapped to this group. getServiceDefinitionByServiceClassName is later
 * called with those names. isDeploy is not consulted there, since deployment is decided by the
 * element's "deploy" attribute.
 */
public interface ServiceGroup extends Serializable
{
	/**
	 * ServiceGroup will be initialized with the appruented Element.
	 * 
	 * @param _root
	 *          service info Element of ServiceGroup.
	 */
	void init(Element _root) throws ServiceException;

	/**
	 * Gets the deployment state of the ServiceGroup.
	 * 
	 * @return the deployment state of the this ServiceGroup.
	 */
	boolean isDeploy();

	/**
	 * Gets the name of the ServiceGroup.
	 * 
	 * @return the name of this ServiceGroup.
	 */
	String getServiceGroupName();

	/**
	 * Gets this serviceGroup' class name.
	 * 
	 * @return class name of servicegroup.
	 */
	String getServiceGroupClass();

	/**
	 * Gets this serviceGroup' tag id..
	 * 
	 * @return tag of svcgroup.
	 */
	String getServiceGroupTag();
	
	/**
	 * Gets the config file name of the ServiceGroup.
	 * 
	 * @return the config file name of this ServiceGroup.
	 */
	String getConfigFileName();
	
	/**
	 * Gets the schema file name of the ServiceGroup.
	 * 
	 * @return the schema file name of this ServiceGroup.
	 */
	String getSchemaFileName();

	/**
	 * Gets this serviceGroup' page.
	 * 
	 * @return Page of this servicegroup.
	 */
	String getServiceGroupPage();

	/**
	 * Gets this serviceGroup' page target.
	 * 
	 * @return Page target of this servicegroup.
	 */
	String getServiceGroupPageTarget();

	/**
	 * Gets this serviceGroup' icon.
	 * 
	 * @return icon of this servicegroup.
	 */
	String getServiceGroupIcon();

	/**
	 * Returns an Enumeration of all ServiceNames of ServiceGroup.
	 * 
	 * @return an Enumeration of all ServiceNames of ServiceGroup.
	 */
	Enumeration serviceNames();

	/**
	 * Returns an Enumeration of all ServiceClassNames of ServiceGroup.
	 * 
	 * @return an Enumeration of all ServiceClassNames of ServiceGroup.
	 */
	Enumeration serviceClassNames();

	/**
	 * Returns the ServiceDefinition which matched with the specified serviceName of ServiceGroup.
	 * 
	 * @param serviceName which will search for match in ServiceGroup.
	 * @return ServiceDefinition whitch will get when serviceName in group if exist.
	 */
	ServiceDefinition getServiceDefinitionByServiceName(String serviceName);

	/**
	 * Returns the ServiceDefinition which matched with the specified serviceClassName of ServiceGroup.
	 * 
	 * @param serviceClassName which will search for match in ServiceGroup.
	 * @return ServiceDefinition whitch will get when serviceClassName in group if exist.
	 */
	ServiceDefinition getServiceDefinitionByServiceClassName(String serviceClassName);
}
