/*
 * Exception for JNDI service failures; each constructor passes its arguments unchanged to
 * ServiceException, and JNDIService uses the two-argument form to rewrap other ServiceExceptions.
 */
package quarano.base.jndi;

/**
 * JNDIService 서비스 실행 시 발생시키는 예외이다.
 * 
 */
public class JNDIServiceException extends quarano.base.internal.ServiceException
{
   public JNDIServiceException()
   {
      super();
   }
   public JNDIServiceException(String msg)
   {
      super(msg);
   }
   public JNDIServiceException(String msg, Throwable rootCause)
   {
      super(msg, rootCause);
   }
   public JNDIServiceException(Throwable rootCause)
   {
      super(rootCause);
   }
}
