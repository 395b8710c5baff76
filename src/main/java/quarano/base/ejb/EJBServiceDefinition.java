package quarano.base.ejb;

import quarano.base.internal.ServiceDefinition;

/**
* EJB Service 메타 정보를 나타내는 EJBServiceDefinition 클래스<p>
*/
public interface EJBServiceDefinition extends ServiceDefinition {
}
