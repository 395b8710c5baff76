package quarano.base.internal;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Serializable, so implementations can be written to object streams. Both methods return a plain
 * Object that callers must cast.
 */
public interface Proxy extends Serializable {

	/**
	 * 요청된 serviceElemName(Instance Name)이 mapping되어 있는 서비스정보를 
	 * return해 준다.
	 * 
	 * @param serviceElemName serviceElement name
	 * @param envFlag serviceType[service(instance)name:address:port]
	 * @param env Controller Info(name, ip, port, etc.)
	 * @return Object lookup result
	 * @exception quarano.base.internal.ServiceException
	 */
	public Object lookup(String serviceElemName, String envFlag, Hashtable env) throws 
			ServiceException;	
	
	/**
	 * Heartbeat request.
	 * 
	 * @param request HeartbeatRequest keys
	 * @return Object health check result
	 * @exception quarano.base.internal.ServiceException
	 */
	public Object healthCheck(String request) throws ServiceException;
}
