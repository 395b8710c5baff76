/*
 * A narrower JNDIServiceException for a service config that is undeployed; its constructors mirror
 * the parent's, so any catch of JNDIServiceException also catches it.
 */
package quarano.base.jndi;

/**
 * JNDIService 서비스 설정데이터가 undeploy된 경우 발생시키는 예외이다.  
 * 
 */
public class UndeployedJNDIServiceException extends JNDIServiceException
{
   public UndeployedJNDIServiceException()
   {
      super();
   }
   public UndeployedJNDIServiceException(String msg)
   {
      super(msg);
   }
   public UndeployedJNDIServiceException(String msg, Throwable rootCause)
   {
      super(msg, rootCause);
   }
   public UndeployedJNDIServiceException(Throwable rootCause)
   {
      super(rootCause);
   }
}
