/*
 * Builds ResultSetFetcher objects by reflection. The class name comes from the JDBC service
 * definition or from the caller, and the class must have a public constructor taking a ResultSet.
 * Each failure is logged with its stack and then thrown as a BaseSQLException.
 */
package quarano.base.jdbc;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;

import quarano.base.internal.ServiceEnvironment;
import quarano.base.util.LogHelper;

public class ResultSetFetcherFactory {

    private ResultSetFetcherFactory() {
    }

    public static ResultSetFetcher createResultSetFetcher(ResultSet rs) throws SQLException {
        JDBCServiceDefinition jdbcDef = (JDBCServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(JDBCService.class.getName());
        return createResultSetFetcher( jdbcDef.getResultSetFetcherClass(), rs);
    }

    public static ResultSetFetcher createResultSetFetcher(String fetcherClass, ResultSet rs) throws SQLException {
        try {
            Class aClass = Class.forName(fetcherClass);
            // getConstructor matches only a public constructor whose single parameter type is
            // exactly ResultSet.
            Constructor aConstructor = aClass.getConstructor(new Class[] {ResultSet.class});
            return (ResultSetFetcher)aConstructor.newInstance(new Object[] {rs});
        } catch (ClassNotFoundException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new BaseSQLException(e);
        } catch (InstantiationException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new BaseSQLException(e);
        } catch (IllegalAccessException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new BaseSQLException(e);
        } catch (NoSuchMethodException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new BaseSQLException(e);
        } catch (InvocationTargetException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            // Passes on the fetcher constructor's own exception, or the wrapper when it has no
            // target.
            throw new BaseSQLException((e.getTargetException() == null) ? e : e.getTargetException());
        }
    }
}
