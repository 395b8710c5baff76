package quarano.base.jndi;

/**
 * JNDIService 인스턴스를 생성하기 위한 서비스 정의 정보를 담고 있는 객체에 해당한다.
 * 
 */
public interface JNDIServiceDefinition extends quarano.base.internal.ServiceDefinition
{

}
