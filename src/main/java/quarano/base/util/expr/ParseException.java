/*
 * Checked exception with only the default constructor and no extra state.
 */
package quarano.base.util.expr;

public class ParseException extends Exception {

}
