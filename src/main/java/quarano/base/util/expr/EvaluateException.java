/*
 * Checked exception thrown when evaluating an operand fails, with an optional message or cause.
 */
package quarano.base.util.expr;

public class EvaluateException extends Exception {
	public EvaluateException() {
		super();
	}
	public EvaluateException(Exception e) {
		super(e);
	}
	
	public EvaluateException(String e) {
		super(e);
	}	
}
