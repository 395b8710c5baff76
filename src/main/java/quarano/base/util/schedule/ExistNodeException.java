/*
 * Checked exception whose message is the key passed to its constructor.
 */
package quarano.base.util.schedule;

public class ExistNodeException extends Exception {
	public ExistNodeException(String key) {
		super (key);
	}
}
