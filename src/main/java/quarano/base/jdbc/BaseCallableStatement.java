/*
 * Merges the standard callable statement contract with the base prepared-statement additions.
 */
package quarano.base.jdbc;

import java.sql.CallableStatement;

public interface BaseCallableStatement extends CallableStatement, BasePreparedStatement {
}
