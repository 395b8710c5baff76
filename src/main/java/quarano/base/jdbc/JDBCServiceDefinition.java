/*
 * Static JDBC settings looked up by class name: the connection handler catalog with help pages,
 * types and base connection classes, plus the class names that the fetcher and parameter factories
 * load.
 */
package quarano.base.jdbc;

import java.util.Enumeration;

import quarano.base.internal.ServiceDefinition;

public interface JDBCServiceDefinition extends ServiceDefinition {
    public Enumeration availableConnectionHandler();

    public String getConnectionHandlerHelpPage(String connHandler);

    public String getConnectionHandlerType(String connHandler);

    public String getBaseConnectionClass(String connHandler);    

    public String getResultSetFetcherClass();    

    public String getPreparedParameterClass();    
}
