package quarano.base.internal;

import java.io.OutputStream;

import org.w3c.dom.Element;

/**
 * Writable side of {@link quarano.base.internal.ServiceConfig}: a config is read from its XML
 * element, written back as XML and marked deployed or modified by its service context.
 */
public interface EditableServiceConfig extends ServiceConfig {

	/**
	 * 서비스 설정을 XML Element로부터 읽는다.
	 * 
	 * @param configElement service config element
	 * @exception quarano.base.internal.ServiceException
	 */
	public void load(Element configElement) throws ServiceException;

	/**
	 * 서비스 설정을 XML로 stream에 내려쓴다.
	 * 
	 * @param out xml stream object
	 * @exception quarano.base.internal.ServiceException
	 */
	public void store(OutputStream out) throws ServiceException;

	public void setDeploy(boolean isDeploy);

	/**
	 * Marks the config as modified now.
	 */
	public void setLastModified();
}
