/*
 * An EJBException that also carries a string code, so callers can read it through getCode. The
 * code is either given directly or copied from a wrapped JDTOException.
 */
package quarano.base.record;

import javax.ejb.EJBException;

public class TransactionFailedException extends EJBException
{
     private String code;
     
	/**
	 * Only the code is set here, so the message and the nested exception stay unset.
	 */
	public TransactionFailedException(String code){
     	this.code = code;
     }
     
     public TransactionFailedException(String code, Exception ex) {
     	super(ex);
     	this.code = code;
     }

     public TransactionFailedException(String code, String msg, Exception ex) 
     {
          super(msg, ex);
          this.code = code;
     }
	
	/**
	 * Returns the exception handed to the EJBException constructor, or null when the code-only
	 * constructor was used.
	 */
	public Throwable getNestedException()
	{
		return getCausedByException();
	}
	
	public TransactionFailedException(JDTOException causeException)
	{
	     super(causeException.getMessage(), causeException);
	     code = causeException.getCode();
	}
	
	public String getCode()
	{
		return code;
	}
}
