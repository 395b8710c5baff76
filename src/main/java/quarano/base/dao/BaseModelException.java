/*
 * Unchecked model exception; the (sql, key) form joins both with a newline, and the Exception form
 * keeps only its message.
 */
package quarano.base.dao;

public class BaseModelException extends RuntimeException{

	public BaseModelException(){
		super();	
	}
	
	public BaseModelException(String message){
		super(message);
	}
	
	public BaseModelException(String sql, String key){
		super(sql + "\n" + key);
	}
	
	public BaseModelException(Exception exception){
		this(exception.getMessage());
	}
}
