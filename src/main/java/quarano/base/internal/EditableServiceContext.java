package quarano.base.internal;

/**
 * Writable side of {@link quarano.base.internal.ServiceContext}, used by a service while it
 * loads, deploys and destroys its service elements.
 */
public interface EditableServiceContext extends ServiceContext {

	public void setServiceName(String serviceName);

	public void setVerbose(boolean verbose);

	public ServiceDefinition getServiceDefinition();

	public void setServiceDefinition(ServiceDefinition serviceDef);

	/**
	 * Registers config under its service element name.
	 * 
	 * @return the config replaced, or null
	 * @exception quarano.base.internal.ServiceException
	 */
	public ServiceConfig setServiceConfig(ServiceConfig config) throws ServiceException;

	/**
	 * Deploys a registered service element.
	 * 
	 * @return the deployed config
	 * @exception quarano.base.internal.ServiceException
	 */
	public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException;

	/**
	 * Removes all service elements; called when the service is destroyed.
	 */
	public void clearServiceElement();
}
