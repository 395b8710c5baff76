/*
 * Writes an object into the numbered parameter of the PreparedStatement that
 * PreparedParameterFactory passes to the implementation.
 */
package quarano.base.jdbc;

import java.sql.SQLException;

public interface PreparedParameter {
    public void set(int parameterIndex, Object object) throws SQLException;   
}
