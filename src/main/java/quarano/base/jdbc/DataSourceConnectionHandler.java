/*
 * Obtains a Connection from a DataSource looked up through JNDI, building the name from the
 * jndi-name parameter according to the configured application server. After the lookup it may
 * apply a transaction isolation level taken from the configuration, then returns the connection.
 * SQL, naming and other exceptions in this path are logged and rethrown as JDBCServiceException.
 * Any naming context that was created is closed in the finally block.
 */
package quarano.base.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.SyncMgr;
import quarano.base.util.BaseProperties;
import quarano.base.util.LogHelper;

public class DataSourceConnectionHandler implements ConnectionHandler {
    public Connection getConnection(JDBCServiceConfig config) throws JDBCServiceException {
        Context ctx = null;
        try{
        	// jndi-name is required, because every lookup branch below builds its name from it.
        	if(!config.hasParameter("jndi-name")){
        		throw new JDBCServiceException("jndi-name parameter value is not exist.");
        	}
	        // The quarano.was start setting picks the JNDI name form. TOMCAT uses
	        // java:comp/env/jdbc/, OAS uses jdbc/, JBOSS uses java:/jdbc/, and JEUS uses the bare
	        // name.
	        String wasType = SyncMgr.getInstance().getStartCFG("quarano.was");
	        javax.sql.DataSource ds = null;
	        if("TOMCAT".equals(wasType)){
	            ctx = new InitialContext();
	            ds = (javax.sql.DataSource) ctx.lookup("java:comp/env/jdbc/" + config.getParameter("jndi-name"));
	        }else if("OAS".equals(wasType)){
	            ctx = new InitialContext();
	            ds = (javax.sql.DataSource) ctx.lookup("jdbc/" + config.getParameter("jndi-name"));
	        }else if("JBOSS".equals(wasType)){
	        	ctx = new InitialContext();
	            ds = (javax.sql.DataSource) ctx.lookup("java:/jdbc/" + config.getParameter("jndi-name"));
	        }else if("JEUS".equals(wasType)){
	        	ctx = new InitialContext();
	            ds = (javax.sql.DataSource) ctx.lookup(config.getParameter("jndi-name"));
	        }else{
	        	// Any other value falls back to an explicit context. An env parameter split on
	        	// commas replaces the whole environment. Otherwise the factory comes from
	        	// quarano.control, or defaults to the WebLogic factory.
	        	char envSeparator = ',';
	         	ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
	         	String factoryType = "weblogic.jndi.WLInitialContextFactory";
	            if(aServiceEnvironment.hasBaseProperties("quarano.control") && aServiceEnvironment.getBaseProperties("quarano.control").getString("java.naming.factory.initial") != null){
	            	factoryType = aServiceEnvironment.getBaseProperties("quarano.control").getString("java.naming.factory.initial");
	            }
	            Properties ptEnv = new Properties();
		        if(config.hasParameter("env")){
		        	ptEnv = BaseProperties.split(config.getParameter("env"), envSeparator);
		        }else{
		        	ptEnv.put(Context.INITIAL_CONTEXT_FACTORY, factoryType);
		        }
		        // The lookup runs against the context built from ptEnv, so a missing or wrong
		        // factory entry surfaces as a NamingException, which is handled below.
		        ctx = new InitialContext(ptEnv);
		        ds = (javax.sql.DataSource) ctx.lookup(config.getParameter("jndi-name"));	
	        }

            // A lookup that returns null is reported as a not-found error instead of failing later
            // at getConnection.
            if(ds == null)
            	throw new JDBCServiceException(config.getParameter("jndi-name") + " DataSource is not founded");

            Connection conn = ds.getConnection();
            // The isolation value must be an integer JDBC isolation constant; for example, "2"
            // selects Connection.TRANSACTION_READ_COMMITTED. A non-numeric value or a driver
            // rejection is only logged, and the connection is still returned with its default
            // isolation.
            if(config.getParameter("transaction-isolation") != null){
            	try{
            		conn.setTransactionIsolation(Integer.parseInt(config.getParameter("transaction-isolation")));
                }catch(Exception ignore){
                	LogHelper.printlnDefaultOut(ignore.getMessage(), ignore);
                } 
            }
            return conn;
        }catch(SQLException e){
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new JDBCServiceException(e);
        }catch(NamingException e){
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            // When the naming failure wraps another cause, that inner cause is the one wrapped, so
            // callers see the underlying error rather than the JNDI wrapper.
            throw new JDBCServiceException((e.getRootCause() == null) ? e : e.getRootCause());
        }catch(Exception e){
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new JDBCServiceException(e);
        }finally{
            // Errors while closing the context are swallowed so they cannot replace the returned
            // connection or an exception already in flight.
            try{if(ctx != null) ctx.close();}catch(Exception ignore){}
        }
    }
}
