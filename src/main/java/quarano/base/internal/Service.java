package quarano.base.internal;

import java.io.OutputStream;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Lifecycle contract for one service. It is initialised from either an XML element or a Hashtable,
 * then syncs and stores its settings and is finally destroyed. isInitialized and getServiceContext
 * expose its state to callers.
 */
public interface Service {

	/**
	 * 서비스가 verbose 옵션을 가지고 있는지 여부를 확인한다.
	 * 
	 * @return boolean true if set verbose otherwise false
	 */
	public boolean getVerbose();
	
	/**
	 * 서비스가 초기화되었는지 여부를 확인한다.
	 * 
	 * @return boolean true if set initialized otherwise false
	 */
	public boolean isInitialized();

	/**
	 * 서비스의 설정 사항을 XML Element로부터 초기화 한다.
	 * 
	 * @param rootURL root URL
	 * @param de xml service element
	 * @exception quarano.base.internal.ServiceException
	 */
	public void init(String rootURL, Element de) throws ServiceException;
	/**
	 * 서비스의 설정 사항을 Hashtable로부터 초기화 한다.
	 * 
	 * @param rootURL root URL
	 * @param serviceFrameworkInfo serviceFramework Info
	 * @exception quarano.base.internal.ServiceException
	 */
	public void init(String rootURL , Hashtable serviceFrameworkInfo) throws ServiceException ;

	/**
	 * 서비스의 설정 사항을 동기화한다.
	 * 
	 * @param data 서비스의 설정 사항
	 * @exception quarano.base.internal.ServiceException
	 */	
	public Hashtable sync(Hashtable data) throws ServiceException;
	
	/**
	 * 서비스의 설정 사항을 stream에 내려쓴다.
	 * 
	 * @param out xml stream object
	 * @exception quarano.base.internal.ServiceException
	 */
	public void store(OutputStream out) throws ServiceException;
		
	/**
	 * 서비스의 destroy 시 호출된다.
	 * 
	 * @exception quarano.base.internal.ServiceException
	 */
	public void destroy() throws ServiceException;

	/**
	 * 서비스의 context 정보를 담고 있는 {@link quarano.base.internal.ServiceContext} return
	 * 
	 * @return ServiceContext
	 */
	public ServiceContext getServiceContext();
}
