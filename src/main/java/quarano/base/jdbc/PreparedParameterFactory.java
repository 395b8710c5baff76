/*
 * Builds PreparedParameter objects by reflection. The one-argument form takes the class name from
 * the JDBC service definition, and the two-argument form loads that class and calls its
 * constructor taking a PreparedStatement; each reflection failure becomes a BaseSQLException.
 */
package quarano.base.jdbc;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;

import quarano.base.internal.ServiceEnvironment;

public class PreparedParameterFactory {

    private PreparedParameterFactory() {
    }

    public static PreparedParameter createPreparedParameter(PreparedStatement pstmt) throws BaseSQLException {
        JDBCServiceDefinition jdbcDef = (JDBCServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(JDBCService.class.getName());
        return createPreparedParameter(jdbcDef.getPreparedParameterClass(), pstmt);
    }

    public static PreparedParameter createPreparedParameter(String paramClass, PreparedStatement pstmt) throws BaseSQLException {
        try {
            Class aClass = Class.forName(paramClass);
            // getConstructor finds only a public constructor whose single parameter type is
            // exactly PreparedStatement.
            Constructor aConstructor = aClass.getConstructor(new Class[] {PreparedStatement.class});
            return (PreparedParameter)aConstructor.newInstance(new Object[] {pstmt});
        } catch (ClassNotFoundException e) {
            throw new BaseSQLException(e);
        } catch (InstantiationException e) {
            throw new BaseSQLException(e);
        } catch (IllegalAccessException e) {
            throw new BaseSQLException(e);
        } catch (NoSuchMethodException e) {
            throw new BaseSQLException(e);
        } catch (InvocationTargetException e) {
            // Passes on the exception thrown inside the constructor, falling back to the wrapper
            // when there is no target.
            throw new BaseSQLException((e.getTargetException() == null) ? e : e.getTargetException());
        }
    }
}
