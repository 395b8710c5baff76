package quarano.base.jdbc.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import quarano.base.domain.DomainService;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.log.ServiceLogger;
import quarano.base.internal.mon.JDBCStatus;
import quarano.base.jdbc.BaseConnection;
import quarano.base.jdbc.ConnectionHandler;
import quarano.base.jdbc.EditableJDBCServiceConfig;
import quarano.base.jdbc.EditableJDBCServiceContext;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceConfig;
import quarano.base.jdbc.JDBCServiceDefinition;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * This is default JDBC Service Context class for data connection service.
 * 
 * @see java.sql.Connection
 */
public class DefaultJDBCServiceContext extends AbstractServiceContext implements EditableJDBCServiceContext
{
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";

	/*-----------------------------------------------------------------------------------------------
	 * Data members.
	 *-----------------------------------------------------------------------------------------------*/

	/** hashed by ConnectionHandler class name, key is ConnectionHandler class name, value is help page reference. */
	private Properties m_ptHandler = null;

	/** default service element that have all information of DBMS connection. */
	private String m_strDefaultServiceElement = null;
	
	/** ConnectionHandler Type */
	private Properties m_ptConnHandlerType = null;
	
	/** logger data structure. */
	protected Hashtable m_htLogger = null;

	/** Constructor **/
	public DefaultJDBCServiceContext()
	{
		// All tables start empty and non-null, so the handler and logger methods need no null
		// checks.
		m_ptHandler = new Properties();
		m_ptConnHandlerType = new Properties();
		m_htLogger = new Hashtable();
	}

	/*-----------------------------------------------------------------------------------------------
	 * Default Connection Service Element configuration methods.
	 * <pre>
	 * Once user defined default connection element name, user can get connection without specifying connection name.
	 *-----------------------------------------------------------------------------------------------*/
	/** get default JDBCServiceConfig name.
	 * @return String type of default JDBC ServiceConfig name. */
	public String getDefaultElement()
	{
		// When no default has been set, "default.connection" is used. All the no-argument getters
		// resolve through this method.
		return (m_strDefaultServiceElement == null) ? "default.connection" : m_strDefaultServiceElement;
	}

	/**
	 * check if the parameter connName is default connection element name.
	 * @param connName Name of JDBC Service Configuration.
	 * @return result of compare to current default JDBCServiceConfig name.  */
	public boolean isDefaultElement(String connName)
	{
		return getDefaultElement().equals(connName);
	}

	/** set default ServiceConfig name.
	 * @param connName Name of default JDBC ServiceConfig.
	 * @return JDBCConnectionConfig type of setting default JDBC ServiceConfig. */
	public ServiceConfig setDefaultElement(String connName)
	{
		m_strDefaultServiceElement = StringHelper.evl(connName, null);
		// The default name is kept even when no config of that name exists. The method then
		// returns null and only logs when verbose.
		ServiceConfig aConfig = getDefaultServiceConfig();

		if (getVerbose())
		{
			LogHelper.printlnDefaultOut("<"+getServiceName()+"> set default service element " + getDefaultElement());
			if (aConfig == null)
			{
				LogHelper.printlnDefaultOut("<"+getServiceName()+"> " + getDefaultElement() + " service configuration is not exist...");
			}
			else if (!isDeployed(getDefaultElement()))
			{
				LogHelper.printlnDefaultOut("<"+getServiceName()+"> " + getDefaultElement() + " service configuration is not deployed...");
			}
		}
		return aConfig;
	}

	/*-----------------------------------------------------------------------------------------------
	 * Default Service Element(JDBCServiceConfig) configuration methods.
	 * <pre>
	 * default serive element means same as default service element name.
	 *-----------------------------------------------------------------------------------------------*/
	/** get getDefaultServiceConfig.
	 * @return ServiceConfig getDefaultServiceConfig. */
	public ServiceConfig getDefaultServiceConfig()
	{
		return getServiceConfig(getDefaultElement());
	}

	/*-----------------------------------------------------------------------------------------------
	 * JDBC Service Element(JDBCServiceConfig) configuration methods.
	 *-----------------------------------------------------------------------------------------------*/
	/** get JDBCServiceConfig method.
	 * @param connName Name of JDBCServiceConfig type.
	 * @return JDBCServiceConfig type of corresponding connection information object. */
	public JDBCServiceConfig getJDBCServiceConfig(String connName)
	{
		// there is no validate check.
		return (EditableJDBCServiceConfig) super.getServiceConfig(connName);
	}

	/*-----------------------------------------------------------------------------------------------
	 * ConnectionHandler definition methods.
	 *-----------------------------------------------------------------------------------------------*/
	/** get all of registered ConnectionHandler name enumeration.
	 * @return ConnectionHandler enumeration that contains available ConnectionHandler name. */
	public Enumeration availableConnectionHandler()
	{
		return m_ptHandler.keys();
	}

	/** get availble ConnectionHandler Data
	 * @return ConnectionHandler enumeration that contains available ConnectionHandler class name. */
	public Properties getConnectionHandlerData()
	{
		// Returns the live table, not a copy, so changes by callers affect this context directly.
		return m_ptHandler;
	}

	/** set availble ConnectionHandler Data
	 * @param data ConnectionHandler class names mapped to help page references. */
	public void setConnectionHandlerData(Properties data)
	{
		// Replaces the whole table. A null argument would make later handler calls throw.
		m_ptHandler = data;
	}

	/** get ConnectionHandler count.
	 * @return ConnectionHandler count. */
	public int getConnectionHandlerCount()
	{
		return m_ptHandler.size();
	}

	/** set predifined ConnectionHandler.
	 * @param handlerClass ConnectionHandler class name for add.
	 * @param helpPage ConnectionHandler help page reference.
	 * @throws JDBCServiceException */
	public void setConnectionHandler(String handlerClass, String helpPage) throws JDBCServiceException
	{
		try
		{
			// The class is checked before anything is stored, so a rejected class leaves the table
			// unchanged. The checked exceptions caught below come from this check.
			if (!JDBCService.isConnectionHandler(handlerClass))
			{
				throw new JDBCServiceException(new StringBuffer(handlerClass).append(" is not a ").append(ConnectionHandler.class.getName()).append(" interface implementation.").toString());
			}

			// Properties rejects null values, so a missing help page is stored as "".
			m_ptHandler.setProperty(handlerClass, StringHelper.evl(helpPage, ""));
			if (getVerbose())
			{
				LogHelper.printlnDefaultOut("<"+getServiceName()+"> {" + handlerClass + "=" + helpPage + "} ConnectionHandler class added...");
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new JDBCServiceException(new StringBuffer(handlerClass).append(" class is not found").toString());
		}
		catch (InstantiationException e)
		{
			throw new JDBCServiceException(new StringBuffer("Could not instanciate the ").append(handlerClass).append(" class.").toString());
		}
		catch (IllegalAccessException e)
		{
			throw new JDBCServiceException(new StringBuffer("Could not access to the ").append(handlerClass).append(" class.").toString());
		}
	}

	/** set predifined ConnectionHandler Type.
	 * @param handlerClass ConnectionHandler class name for add.
	 * @param connHandlerType ConnectionHandler Type.
	 * @throws JDBCServiceException */
	public void setConnectionHandlerType(String handlerClass, String connHandlerType) throws JDBCServiceException
	{
		try
		{
			if (!JDBCService.isConnectionHandler(handlerClass))
			{
				throw new JDBCServiceException(new StringBuffer(handlerClass).append(" is not a ").append(ConnectionHandler.class.getName()).append(" interface implementation.").toString());
			}

			// Properties rejects null values, so a missing type is stored as "".
			m_ptConnHandlerType.setProperty(handlerClass, StringHelper.evl(connHandlerType, ""));
		}
		catch (ClassNotFoundException e)
		{
			throw new JDBCServiceException(new StringBuffer(handlerClass).append(" class is not found").toString());
		}
		catch (InstantiationException e)
		{
			throw new JDBCServiceException(new StringBuffer("Could not instanciate the ").append(handlerClass).append(" class.").toString());
		}
		catch (IllegalAccessException e)
		{
			throw new JDBCServiceException(new StringBuffer("Could not access to the ").append(handlerClass).append(" class.").toString());
		}
	}

	/** get predifined ConnectionHandler help pape.
	 * @param handlerClass ConnectionHandler class name for add.
	 * @return help page string info. */
	public String getConnectionHandlerHelpPage(String handlerClass)
	{
		return m_ptHandler.getProperty(handlerClass);
	}

	/** get predifined ConnectionHandler type.
	 * @param handlerClass ConnectionHandler class name.
	 * @return ConnectionHandler type. */
	public String getConnectionHandlerType(String handlerClass)
	{
		return m_ptConnHandlerType.getProperty(handlerClass);
	}

	/** remove predefined ConnectionHandler by class name.
	 * @param handlerClass ConnectionHandler class name for remove. */
	public void removeConnectionHandler(String handlerClass)
	{
		if (m_ptHandler.remove(handlerClass) != null)
		{
			if (getVerbose())
			{
				LogHelper.printlnDefaultOut("<"+ getServiceName()+"> " + handlerClass + " ConnectionHandler class removed...");
			}
		}
	}

	/** remove predefined all ConnectionHandler. */
	public void clearConnectionHandler()
	{
		m_ptHandler.clear();
		if (getVerbose())
		{
			LogHelper.printlnDefaultOut("<"+ getServiceName()+"> " + " All ConnectionHandler class cleared...");
		}
	}

	/*-----------------------------------------------------------------------------------------------
	 * Service Configuration methods.
	 *-----------------------------------------------------------------------------------------------*/
	/** clear all service element information. */
	public void clearServiceElement()
	{
		// Each name is removed through removeServiceElement, so its deployed entry and its logger
		// go as well.
		Enumeration names = super.serviceElementNames();
		while (names.hasMoreElements())
		{
			removeServiceElement((String) names.nextElement());
		}

		if (getVerbose())
		{
			LogHelper.printlnDefaultOut("<"+getServiceName()+"> All service configuration cleared...");
		}
	}

	/** remove JDBC servicer configuration that have all information of DBMS connection.
	 * @param serviceElementName Name of JDBC servicer configuration.
	 * @return JDBC ServiceConfig object for JDBCConnectionConfig type. */
	public ServiceConfig removeServiceElement(String serviceElementName)
	{
		if (hasServiceConfig(serviceElementName))
		{
			// undeploy and log the removal activity.
			m_lstDeployed.remove(serviceElementName);
			if (getVerbose() && getLogger(serviceElementName) != null)
			{
				getLogger(serviceElementName).println(
					ServiceLogLevel.INFO,
					serviceElementName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.removeServiceElement.001")
				);
			}
			m_htLogger.remove(serviceElementName);
		}

		// Returns the removed config, or null when the name was not registered.
		return (EditableJDBCServiceConfig) m_htConfig.remove(serviceElementName);
	}

	/** set JDBC ServiceConfig object into deploy.
	 * @param serviceElementName Name of JDBC servicer Config object.
	 * @return JDBC ServiceConfig object for specified DBMS connection. */
	public ServiceConfig deployServiceElement(String serviceElementName)
		throws ServiceException
	{
		if (super.hasServiceConfig(serviceElementName))
		{
			EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);

			// validation check of JDBC Service Element which is a value of JDBCServiceConfig type.
			String strValidationResult = aConfig.validation();
			// Any non-null result is the error message. Throwing here leaves the logger map, the
			// deployed list and the deploy flag unchanged.
			if (strValidationResult != null)
			{
				throw new JDBCServiceException(strValidationResult);
			}

			// update common logger and deployed executable service configuration list
			m_htLogger.put(serviceElementName, new ServiceLogger(getServiceName(), aConfig));
			m_lstDeployed.add(serviceElementName);
			aConfig.setDeploy(true);

			// log the deploy activity.
			if (getVerbose())
			{
				getLogger(serviceElementName).println(
					ServiceLogLevel.INFO,
					serviceElementName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.deployServiceElement.001")
				);
			}

			// JDBCStatus is a single shared instance. The limits of the last monitored element
			// deployed overwrite those of any earlier one.
			if (aConfig.isMonitor())
			{
				JDBCStatus.getInstance().setLimitTime(aConfig.getLimitTime());
				JDBCStatus.getInstance().setLimitRow(aConfig.getLimitRow());  // Row
			}
		}

		// if super.hasServiceConfig(serviceElementName) method return is false,
		// then super.getServiceConfig(serviceElementName) method will return null.
		return (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
	}

	/** set JDBC Service Element object into undeploy.
	 * @param serviceElementName Name of JDBC Service Element object
	 * @return JDBCConnectionConfig type of corresponding connection information object. */
	public ServiceConfig undeployServiceElement(String serviceElementName)
	{
		// The method acts only when the name was in the deployed list. Otherwise it just returns
		// the config, or null when the name is unknown.
		if (m_lstDeployed.remove(serviceElementName))
		{
			// update deploy-off status
			EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
			aConfig.setDeploy(false);

			// log the undeploy activity.
			if (getVerbose())
			{
				getLogger(serviceElementName).println(
					ServiceLogLevel.INFO,
					serviceElementName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.undeployServiceElement.001")
				);
			}
		}
		return (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
	}

	/*-----------------------------------------------------------------------------------------------
	 * Connection goodies.
	 *-----------------------------------------------------------------------------------------------*/
	/** get connection with using JDBCServiceConfig name
	 * @param connName Name of JDBCServiceConfig type.
	 * @param caller Caller of context.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see java.sql.Connection */
	public Connection getConnection(String connName, Object caller)
		throws JDBCServiceException
	{
		// Only the existence of the config is checked, not whether it is deployed.
		if (!hasServiceConfig(connName))
		{
			throw new JDBCServiceException(connName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.getConnection.002"));
		}

		return getRegisteredConnection(connName, caller);
	}

	/** get connection with using JDBCServiceConfig name
	 * @param connName Name of JDBCServiceConfig type.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see java.sql.Connection */
	public Connection getConnection(String connName)
		throws JDBCServiceException
	{
		return getConnection(connName, null);
	}

	/** get connection with using default JDBCServiceConfig name.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see java.sql.Connection */
	public Connection getConnection()
		throws JDBCServiceException
	{
		return getConnection(getDefaultElement(), null);
	}

	/** get BaseConnection with using JDBCServiceConfig name
	 * @param connName Name of JDBCServiceConfig type.
	 * @param caller Caller of context.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see quarano.base.jdbc.BaseConnection */
	public BaseConnection getBaseConnection(String connName, Object caller)
		throws JDBCServiceException
	{
		if (!hasServiceConfig(connName))
		{
			throw new JDBCServiceException(connName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.getConnection.002"));
		}
		return (BaseConnection) getRegisteredConnection(connName, caller);
	}

	/** get BaseConnection with using JDBCServiceConfig name
	 * @param connName Name of JDBCServiceConfig type.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see quarano.base.jdbc.BaseConnection */
	public BaseConnection getBaseConnection(String connName)
		throws JDBCServiceException
	{
		return getBaseConnection(connName, null);
	}

	/** get BaseConnection with using default JDBCServiceConfig name.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see quarano.base.jdbc.BaseConnection */
	public BaseConnection getBaseConnection()
		throws JDBCServiceException
	{
		return getBaseConnection(getDefaultElement(), null);
	}

	/** get registered connection with using JDBCServiceConfig name
	 * @param connName Name of JDBCServiceConfig type.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see quarano.base.jdbc.BaseConnection */
	public Connection getRegisteredConnection(String connName)
		throws JDBCServiceException
	{
		return getRegisteredConnection(connName, null);
	}

	/** get registered connection with using JDBCServiceConfig name
	 * @param connName Name of JDBCServiceConfig type.
	 * @param caller Caller of context.
	 * @return continuous transaction object for input parameter connection value.
	 * @exception JDBCServiceException Throws when there is a SQL exceotion.
	 * @see quarano.base.jdbc.BaseConnection */
	public Connection getRegisteredConnection(String connName, Object caller)
		throws JDBCServiceException
	{
		if (!hasServiceConfig(connName))
		{
			throw new JDBCServiceException(connName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.getConnection.002"));
		}
		try
		{
			EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(connName);

			// get connection parameters and actual connection.
			ConnectionHandler aHandler =
				(ConnectionHandler) Class.forName(aConfig.getConnectionHandler()).newInstance();
			Connection aConn = aHandler.getConnection(aConfig);

			BaseConnection aBaseConn = null;
			try
			{
				// get BaseConnection class and instantiate it.
				Class aConnClass = Class.forName(getBaseConnectionClass(connName, caller));
				// The BaseConnection class must have a public constructor taking java.sql.Connection.
				// Otherwise NoSuchMethodException is wrapped into a JDBCServiceException.
				Constructor aConstructor = aConnClass.getConstructor(Class.forName("java.sql.Connection"));
				aBaseConn = (BaseConnection) aConstructor.newInstance(aConn);
			}
			finally
			{
				if (aBaseConn == null)
				{
					closeQuietly(aConn);
				}
			}

			// information injection. Connection name and Connection Handler class name.
			aBaseConn.setConnectionName(connName);
			aBaseConn.setConnectionHandler(aConfig.getConnectionHandler());

			// set caller.
			if (caller == null)
			{
				aBaseConn.setCaller(null);
			}
			else if (caller instanceof String)
			{
				aBaseConn.setCaller((String) caller);
			}
			else
			{
				aBaseConn.setCaller(caller.getClass().getName());
			}

			return aBaseConn;
		}
		catch (ClassNotFoundException e)
		{
			throw new JDBCServiceException(e);
		}
		catch (InstantiationException e)
		{
			throw new JDBCServiceException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new JDBCServiceException(e);
		}
		catch (NoSuchMethodException e)
		{
			throw new JDBCServiceException(e);
		}
		catch (InvocationTargetException e)
		{
			// throw exception.
			throw new JDBCServiceException((e.getTargetException() == null) ? e : e.getTargetException());
		}
	}

	/**
	 * Resolves the BaseConnection class for an element. When the element has no class of its own,
	 * the entry under the fixed name "default" is used, not the current default element name.
	 */
	private String getBaseConnectionClass(String connName, Object caller)
	{
		JDBCServiceDefinition jdbcDef = (JDBCServiceDefinition) getServiceDefinition();
		String className = jdbcDef.getBaseConnectionClass(connName);
		if (className == null)
		{
			className = jdbcDef.getBaseConnectionClass("default");
		}
		return className;
	}

	/** Closes a raw connection, ignoring any error on close. */
	private static void closeQuietly(Connection conn)
	{
		if (conn == null)
		{
			return;
		}
		try
		{
			conn.close();
		}
		catch (SQLException e)
		{
			// nothing more can be done here.
		}
	}

	/** get monitoring flag with defined JDBCServiceConfig name.
	 * @param serviceElementName Name of JDBC Connection Config.
	 * @return monitoring flag. */
	public boolean isMonitor(String serviceElementName)
	{
		// An unknown name yields false here. The limit getters and setters below require a
		// registered name.
		EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
		if (aConfig != null)
			return aConfig.isMonitor();
		else
			return false;
	}

	/** get mlimit exeution time milli-second of SQL with defined JDBCServiceConfig name.
	 * @param serviceElementName Name of JDBC Connection Config.
	 * @return limit time milli-second. */
	public long getLimitTime(String serviceElementName)
	{
		EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
		return aConfig.getLimitTime();
	}

	/** get maximum row count of SQL with defined JDBCServiceConfig name.
	 * @param serviceElementName Name of JDBC Connection Config.
	 * @return limit row count value. */
	public int getLimitRow(String serviceElementName)
	{
		EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
		return aConfig.getLimitRow();
	}

	/** set monitoring flag with defined JDBCServiceConfig name.
	 * @param serviceElementName Name of JDBC Connection Config.
	 * @param flag Monitoring flag value. (true, false) */
	public void setMonitor(String serviceElementName, boolean flag)
	{
		EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
		aConfig.setMonitor(flag);
	}

	/** set mlimit exeution time milli-second of SQL with defined JDBCServiceConfig name.
	 * @param serviceElementName Name of JDBC Connection Config.
	 * @param limitTime limit exeution time milli-second. */
	public void setLimitTime(String serviceElementName, long limitTime)
	{
		EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
		aConfig.setLimitTime(limitTime);
	}

	/** set maximum row count of SQL with defined JDBCServiceConfig name.
	 * @param serviceElementName Name of JDBC Connection Config.
	 * @param limitRow Limit row count value. */
	public void setLimitRow(String serviceElementName, int limitRow)
	{
		EditableJDBCServiceConfig aConfig = (EditableJDBCServiceConfig) super.getServiceConfig(serviceElementName);
		aConfig.setLimitRow(limitRow);
	}

	/*-----------------------------------------------------------------------------------------------
	 * Synchronization methods.
	 *-----------------------------------------------------------------------------------------------*/
	/**
	 * get own context configuration.
	 * @param target domain.tier
	 */
	@Override
	public Hashtable getContextConfig(String target)
	{
		Hashtable syncData = new Hashtable();

		// Sent as "true" or "false". syncConfig parses this back with parseBoolean.
		syncData.put("verbose", new Boolean(getVerbose()).toString());
		syncData.put("defaultElement", getDefaultElement());
		// availble connection handler.
		syncData.put("available-conn-handler", getConnectionHandlerData());
		// jdbc service configurations.
		LinkedList configList = new LinkedList();

		//JDBCConnection Element name에 상관없이 domain 별로 copy 하도록 한다.
		String configTarget = null;
		// Splits at the first dot, so "dom1.web.x" gives domain "dom1" and tier "web.x".
		String targetDomain = target.substring(0, target.indexOf("."));
		String targetTier = target.substring(target.indexOf(".")+1, target.length());
		Enumeration elementNames = serviceElementNames();
		while (elementNames.hasMoreElements())
		{
			String configName = (String) elementNames.nextElement();
			JDBCServiceConfig config = getJDBCServiceConfig(configName);

			// 타겟이 해당 되면 처리한다.
			configTarget = config.getTarget();
			// Both the requested target and each config's target must have the form domain.tier. A
			// value without a dot makes indexOf return -1, and substring then throws. A config
			// whose target is null also throws here and aborts the whole call.
			if (SyncMgr.isTarget(targetDomain, targetTier, configTarget.substring(0, configTarget.indexOf(".")), configTarget.substring(configTarget.indexOf(".")+1, configTarget.length())))
			{
				if (getVerbose() && getLogger(config.getServiceElementName()) != null)
				{
					getLogger(config.getServiceElementName()).println(
					ServiceLogLevel.INFO,
					new StringBuffer(
						configName+" "+quaraNoMessageCode.getString("QUARANO.JDBC.getContextConfig.001") +
						" " + quaraNoMessageCode.getString("QUARANO.COMMON.getContextConfig.001")  + " " + targetDomain
					).toString()
				);
				}
				configList.add(config);
			}
		}
		syncData.put("jdbc-service-config", configList);
		return syncData;
	}

	/**
	 * Sync All Context data
	 */
	public Hashtable syncContext(String sessionId)
	{
		return sync(sessionId, "all.all",  "context", null, null, null );
	}

	/**
	 * Sync verbose
	 */
	public Hashtable syncVerbose(String sessionId)
	{
		return sync(sessionId, "all.all",  "verbose", null, null, null);
	}

	/**
	 * Sync getDefaultElement
	 */
	public Hashtable syncDefaultElement(String sessionId)
	{
		return sync(sessionId, "all.all",  "defaultElement", null, null, null);
	}

	/**
	 * Sync ConnectionHandler
	 */
	public Hashtable syncConnectionHandler(String sessionId)
	{
		return sync(sessionId, "all.all",  "available-conn-handler", null, null, null);
	}

	/**
	 * Sync JDBC Service Config
	 */
	public Hashtable syncJDBCServiceConfig(String sessionId, String target, String cmd,  String serviceElementName)
	{
		return sync(sessionId, target,  "jdbc-service-config", cmd, serviceElementName, null);
	}

	private Hashtable sync(String sessionId, String target, String type, String cmd,  String serviceElementName, String instanceElementName )
	{
		Hashtable result = new Hashtable();
		result.put("return", "ok");

		Hashtable syncList = new Hashtable();

		StringBuffer keyList = new StringBuffer();
		// The key has the form target.type.serviceName.cmd.element.instance, and null parts become
		// empty. For example, syncVerbose on service S gives "all.all.verbose.S...". Two syncs
		// clash only when every part matches.
		keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
		keyList.append(".").append(StringHelper.nvl(cmd, "")).append(".").append(StringHelper.nvl(serviceElementName, ""));
		keyList.append(".").append(StringHelper.nvl(instanceElementName, ""));
		result.put("syncKey", keyList.toString());
		// This is checked after the key is built, so even a failed result carries "syncKey".
		if (sessionId == null)
		{
			result.put("return", "fail");
			result.put("msg", "session id is null");
			return result;
		}

		// checking for current sync status.
		if (SyncStatus.getInstance().isSyncOn(keyList.toString()))
		{
			result.put("return", "fail");
			result.put("msg", "current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
			return result;
		}

		try
		{
			syncList.put("sessionId", sessionId);
			syncList.put("syncKey", keyList.toString());
			syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
			syncList.put("serviceName", super.getServiceName());

			if (type.equals("context"))
			{
				syncList.put(type, getContextConfig(target));
			}
			else if (type.equals("verbose"))
			{
				syncList.put(type, new Boolean(getVerbose()).toString());
			}
			else if (type.equals("defaultElement"))
			{
				syncList.put(type, getDefaultElement());
			}
			else if (type.equals("available-conn-handler"))
			{
				syncList.put(type, getConnectionHandlerData());
			}
			else if (type.equals("jdbc-service-config"))
			{
				Hashtable configList = new Hashtable();
				// cmd must not be null for this type. "delete" ships only the element name. Any
				// other cmd ships the config object under the cmd key, but syncConfig acts only on
				// the keys "set" and "delete".
				if (cmd.equals("delete"))
				{
					configList.put(cmd, serviceElementName);
				}
				else
				{
					// For an unknown element name the config is null, and Hashtable.put rejects
					// null values. The catch below then turns that into a "fail" result.
					configList.put(cmd, getJDBCServiceConfig(serviceElementName));
				}
				syncList.put(type, configList);
			}

			SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);
		}
		catch (Exception e)
		{
			if (getVerbose() && serviceElementName != null && getLogger(serviceElementName) != null)
			{
				getLogger(serviceElementName).println(
					ServiceLogLevel.ERROR, e.getMessage()
				);
			}
			result.put("return", "fail");
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
		}

		return result;
	}
	/**
	 * sync Context Data.
	 * @param syncList sync data.
	 */
	public Hashtable syncConfig(Hashtable syncList)
	{
		Hashtable result = new Hashtable();
		// This method reports in "msg" and never in "return". "ok" means every step succeeded, and
		// any other value is an error message.
		result.put("msg", "ok");

		try
		{
			if (syncList == null)
			{
				result.put("msg", "syncList is null");
				return result;
			}
			// sync context.
			if (syncList.containsKey("verbose"))
			{
				// verobse of all configurations.
				setVerbose(StringHelper.parseBoolean((String) syncList.get("verbose"), false));
			}
			// the default element is not applied on sync.
			syncList.containsKey("defaultElement");
			// sync connection handler.
			if (syncList.containsKey("available-conn-handler"))
			{
				// The received Properties object replaces the handler table as it is. It is not
				// validated with isConnectionHandler.
				setConnectionHandlerData((Properties) syncList.get("available-conn-handler"));
			}

			// sync JDBC Service Configurations.
			if (syncList.containsKey("jdbc-service-config"))
			{
				Hashtable configList = (Hashtable) syncList.get("jdbc-service-config");
				if (configList.containsKey("set"))
				{
					JDBCServiceConfig aConfig = (JDBCServiceConfig) configList.get("set");
					// The config is stored before deployment. If deploy validation fails, the new
					// config stays stored and only the message reports the failure.
					super.setServiceConfig(aConfig);
					// Only a config flagged as deployed is redeployed here. Deploying rebuilds its
					// logger and can reset the global monitoring limits.
					if (aConfig.isDeploy())
					{
						deployServiceElement(aConfig.getServiceElementName());
					}
				}
				else if (configList.containsKey("delete"))
				{
					removeServiceElement((String) configList.get("delete"));
					undeployServiceElement((String) configList.get("delete"));
				}
			}
		}
		catch (JDBCServiceException e)
		{
			result.put("msg", e.getMessage());
		}
		catch (ServiceException e)
		{
			result.put("msg", e.getMessage());
		}
		catch (Exception e)
		{
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
		}

		return result;
	}

	/*-----------------------------------------------------------------------------------------------
	 * Exexuator methods.
	 *-----------------------------------------------------------------------------------------------*/
	/** logger get method.
	 * @param serviceElementName service element name.
	 * @return service logger of the element. */
	public ServiceLogger getLogger(String serviceElementName)
	{
		// Returns null for an element that has never been deployed or has been removed, since
		// loggers are added only on deploy.
		return (ServiceLogger) m_htLogger.get(serviceElementName);
	}

	/** logger get method.
	 * @return service logger of the default element. */
	public ServiceLogger getLogger()
	{
		return getLogger(getDefaultElement());
	}

	/*-----------------------------------------------------------------------------------------------
	 * Overridded methods.
	 *-----------------------------------------------------------------------------------------------*/
	/** method to set the service configuration.
	 * @param config JDBCServiceConfig information object. */
	@Override
	public ServiceConfig setServiceConfig(ServiceConfig config)
		throws ServiceException
	{
		// A temporary logger is used because an element's own logger exists only after it is
		// deployed.
		if (config.getVerbose())
		{
			ServiceLogger serviceLogger = new ServiceLogger(getServiceName(), config);
			serviceLogger.println(
				ServiceLogLevel.INFO,
				config.getServiceElementName()+" "+quaraNoMessageCode.getString("QUARANO.JDBC.setServiceConfig.001")
			);
			serviceLogger.println(
				ServiceLogLevel.DEBUG,
				new StringBuilder("\n").append(config.toString()).toString()
			);
		}
		// Replaces any config of the same name and returns the previous one, or null. The deployed
		// list and the logger are left unchanged.
		return (ServiceConfig) m_htConfig.put(config.getServiceElementName(), config);
	}
}
