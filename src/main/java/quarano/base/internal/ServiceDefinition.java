package quarano.base.internal;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * One service registered from an XML definition element: its group and name, the class names for
 * service, config and context, its config and schema files, and its pages, targets and icons.
 * Serializable, so it can be written to object streams.
 */
public interface ServiceDefinition extends Serializable {

	/** 
	 * 등록된 ServiceDefinition init 작업.
	 * 
	 * @param rootURL rootURL
	 * @param defElem Service Definition XML Element
	 * @exception quarano.base.internal.ServiceException
	 */
	public void init(String rootURL, Element defElem) throws ServiceException;

	/**
	 * Definition 설정 여부 확인.
	 * 
	 * @return boolean
	 */
	public boolean isDeploy();

	public String getServiceGroupName();

	public String getServiceName();

	public String getServiceDefinitionClass();

	public String getServiceTag();

	public String getConfigFileName();

	public String getSchemaFileName();

	public String getServiceClass();

	public String getServiceConfigClass();

	public String getServiceContextClass();

	public String getServicePage();

	public String getServiceElementPage();

	public String getServicePageTarget();

	public String getServiceElementPageTarget();

	public String getServiceIcon();

	public String getServiceElementIcon();
}
