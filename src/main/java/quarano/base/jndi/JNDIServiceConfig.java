package quarano.base.jndi;

/**
 * JNDIService에 대한 서비스 설정 데이터 구조를 가진다.
 * 
 * @see quarano.base.jndi.JNDIService
 */
public interface JNDIServiceConfig extends quarano.base.internal.ServiceConfig
{

  /**
   * Environment name을 반환한다.
   * @return java.lang.String
   */ 
  public String getEnvironmentName();

  /**
   * PARAM-SET 엘리먼트 속성값을 반환한다.
   * @return java.util.Properties
   */  
  public java.util.Properties getParameter();

}
