/*
 * Gives JDTOException a logic-layer type. Each constructor passes its code, message and cause
 * straight to the matching super constructor.
 */
package quarano.base.record;

public class LogicComponentException extends JDTOException 
{
     public LogicComponentException(String code) 
	{
    	    super(code);
     }

     public LogicComponentException(String code, String msg) {
     	super(code, msg);
     }

     public LogicComponentException(String code, Throwable ex) {
          super(code, ex);
     }
     
     public LogicComponentException(String code, String msg, Throwable ex) {
          super(code, msg, ex);
     }
     
     /**
      * Wraps an existing JDTOException. It copies that exception's code and message and keeps the
      * exception itself as the cause.
      */
     public LogicComponentException(JDTOException causeException)
     {
    	     super(causeException.getCode(), causeException.getMessage(), causeException);
     }
}
