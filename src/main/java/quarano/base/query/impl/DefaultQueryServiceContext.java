/*
 * Keeps the query service's per-element configurations, loaded query repositories and repository
 * listeners, and answers SQL lookups from them. Deploying an element loads its repository either
 * from a database or from a comma-separated file, depending on m_repositoryType. Lookups such as
 * getSQL, getSQLParam and getJDBCServiceName first resolve an optional key prefix through
 * getSQLKey, then fetch the repository through getBaseRepository, which requires the element's
 * configuration to be deployed. The sync methods pack context state into a Hashtable and send it
 * to a target instance through SyncMgr, and syncConfig applies such a table, received from
 * elsewhere, to this instance's maps. getRepKey supplies the repository key, and FILE stores add
 * suffixes such as ".file.content", ".file.param" and ".file.meta" to it.
 */
package quarano.base.query.impl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.internal.BaseDBRepository;
import quarano.base.internal.BaseFileRepository;
import quarano.base.internal.BaseRepository;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceException;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.SyncStatus;
import quarano.base.internal.impl.AbstractServiceContext;
import quarano.base.internal.mon.JDBCStatus;
import quarano.base.jdbc.JDBCService;
import quarano.base.query.EditableQueryServiceConfig;
import quarano.base.query.EditableQueryServiceContext;
import quarano.base.query.QueryServiceConfig;
import quarano.base.query.QueryServiceException;
import quarano.base.query.UndeployedQueryServiceException;
import quarano.base.repository.Repository;
import quarano.base.repository.RepositoryListener;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * <p>Title: DefaultQueryServiceContext</p>
 * <p>Description: This class is a context class for query service.</p>
 */
public class DefaultQueryServiceContext extends AbstractServiceContext implements EditableQueryServiceContext {

    public static final String RCS_ID = "$Id: DefaultQueryServiceContext.java,v 1.2 2017/08/10 07:22:59 devuser Exp $";
    public static final String RCS_REV = "$Revision: 1.2 $";


    /**
     * Name stored by setDefaultElement; while it is null, getDefaultElement falls back to
     * "default.query".
     */
    private String m_strDefaultServiceElement = null;

    /**
     * Environment parameters stored by setEnvParam; getEnvParam hands out this same table, so
     * callers see and can change the live entries.
     */
    private Hashtable m_envParamList = null;

    /**
     * Loaded repositories keyed by service element name. Entries come from loadDBRepository,
     * loadFileRepository, storeRepository(String, Repository) and syncConfig, and
     * setRepositoryData can swap the whole table. isLoaded is only a key check on it.
     */
    protected Hashtable m_htRepository = null;

    /**
     * Repository listeners keyed by element name, filled by syncConfig or replaced by
     * setRepositoryListenerData, and read through getRepositoryListener.
     */
    protected Hashtable m_htRepositoryListener = null;

    /** Repository type (FILE or DB) */
    protected String m_repositoryType = "FILE";
    /**
     * Read once from the startup setting "query.key.prefix"; while it is null, getSQLKey never
     * tries a prefixed key and returns ids unchanged.
     */
    private String queryPrefix = null;

    /**
     * All three tables are created here, so put and get calls on them cannot meet null unless
     * setRepositoryData or setRepositoryListenerData is later given null.
     */
    public DefaultQueryServiceContext() {
        m_envParamList = new Hashtable();
        m_htRepository = new Hashtable();
        m_htRepositoryListener = new Hashtable();
        // The prefix is fixed when the context is built; later changes to the startup
        // configuration do not reach an existing instance.
        queryPrefix = SyncMgr.getInstance().getStartCFG("query.key.prefix");
    }

    /**
     * Every branch below compares this value with "DB" case-sensitively, so any other value,
     * including "db", is treated as a FILE store.
     */
    public void setRepositoryType(String repositoryType) {
        m_repositoryType = repositoryType;
    }

    public String getRepositoryType() {
        return m_repositoryType;
    }

    /**
     * Stored in a Hashtable, so a null name or value throws NullPointerException.
     */
    public void setEnvParam(String paramName, String paramValue){
        m_envParamList.put(paramName, paramValue);
    }

    public Hashtable getEnvParam(){
        return m_envParamList;
    }

    /**
    * Returns true if default query name equals given query name.
    * @param queryName Query name
    * @return <code>true</code> if default query name equals given query name.
     * <code>false</code> otherwise.
     */
    public boolean isDefaultElement(String queryName) {
        // Compares from the default name's side, so a null queryName gives false, and
        // "default.query" matches while no default has been set.
        return getDefaultElement().equals(queryName);
    }

    /**
     * Returns true if the specified query repository is already loaded.
     * When the query repository is store via Web console, This method is used to check it is already loaded.
     * @param repositoryName repository name
     * @return <code>true</code> if the query repository is loaded, <code>false</code> if otherwise.
     */
    public boolean isLoaded(String repositoryName) {
        // Reports only whether a repository entry exists; deployment is tracked separately in
        // m_lstDeployed, so a loaded element can still be undeployed.
        return m_htRepository.containsKey(repositoryName);
    }

    /** Called by configuration manager to clear all service element stored in the service context.*/
    public void clearServiceElement() {
        // Each name goes through removeServiceElement, so the names leave both the deployed list
        // and the configuration table, while loaded repositories and listeners stay in their maps.
        Enumeration names = super.serviceElementNames();
        while (names.hasMoreElements()) {
            removeServiceElement((String) names.nextElement());
        }
    }

    /** Called by configuration manager to remove service element stored in the service context.
     * @param serviceElementName service element name
     * @return removed service config
     */
    public ServiceConfig removeServiceElement(String serviceElementName) {
        // The repository entry in m_htRepository is kept, so isLoaded still reports true for this
        // name after removal.
        m_lstDeployed.remove(serviceElementName);
        return (EditableQueryServiceConfig) m_htConfig.remove(serviceElementName);
    }

    /** Called by configuration manager to undeploy service element and set deploy flag to false.
     * @param serviceElementName service element name
     * @return service config
     */
    public ServiceConfig undeployServiceElement(String serviceElementName) {
        // The deploy flag on the configuration is cleared only when the name really was in the
        // deployed list; otherwise the configuration is returned as it is.
        if (m_lstDeployed.remove(serviceElementName)) {
            EditableQueryServiceConfig aConfig =
                    (EditableQueryServiceConfig) super.getServiceConfig(serviceElementName);
            aConfig.setDeploy(false);
        }
        return (EditableQueryServiceConfig) super.getServiceConfig(serviceElementName);
    }

    /** Called by configuration manager at synchronize process
     * to set QuertyRepository list.
     * @param data a list of QuertyRepository
     */
    public void setRepositoryData(Hashtable data) {
        // The table is taken by reference, so later loads and syncConfig writes land in the
        // caller's table.
        m_htRepository = data;
    }

    /** Called by configuration manager at synchronize process
     * to set RespositoryListener list.
     * @param data a list of RespositoryListener
     */
    public void setRepositoryListenerData(Hashtable data) {
        // Taken by reference, like setRepositoryData; getRepositoryListener reads straight from it
        // afterwards.
        m_htRepositoryListener = data;
    }
    /** Called by configuration manager
     * to set the specified service element deployed.
     * @param serviceElementName service element name
     */
    public void setDeployed(String serviceElementName) {
        // Only marks the name as deployed: unlike deployServiceElement, it loads no repository and
        // leaves the configuration's deploy flag unchanged.
        m_lstDeployed.add(serviceElementName);
    }

    /** Called by configuration manager to set the default element of the context.
    * @param queryName service element name
    * @return ServiceConfig
    */
    public ServiceConfig setDefaultElement(String queryName) {
        // The name is passed through StringHelper.evl before storing, and the configuration
        // returned is whatever getServiceConfig yields for the resulting default name.
        m_strDefaultServiceElement = StringHelper.evl(queryName, null);
        ServiceConfig aConfig = getDefaultServiceConfig();
        // Verbose-only diagnostics about the default element. With no configuration it logs that
        // the configuration is missing. Configured but not deployed, it logs "not deployed" when a
        // repository is loaded and "not loaded" otherwise. A deployed default logs nothing beyond
        // the first line.
        if (getVerbose()) {
            LogHelper.printlnDefaultOut(
                    "<" + getServiceName() + "> set default service element " + getDefaultElement());
            if (hasServiceConfig(getDefaultElement())) {
                if (!isDeployed(getDefaultElement())) {
                    if (isLoaded(getDefaultElement())) {
                        LogHelper.printlnDefaultOut(
                                "<" + getServiceName() + "> " + getDefaultElement() + " repository is not deployed...");
                    }
                    else {
                        LogHelper.printlnDefaultOut(
                                "<" + getServiceName() + "> " + getDefaultElement() + " repository is not loaded...");
                    }
                }
            }
            else {
                LogHelper.printlnDefaultOut(
                        "<" + getServiceName() + "> " + getDefaultElement() +
                        " service configuration is not exist...");
            }
        }
        return aConfig;
    }

    /** Called by configuration manager to deploy the specified service element
     * such as Query configuration.
     * It check the Query existence. If it does not exist, query repository is loaded.
     * @param serviceElementName service element name to deploy
     * @return QueryServiceConfig
     * @see #loadRepository
     */
    public ServiceConfig deployServiceElement(String serviceElementName) throws ServiceException {
        // Unknown names and names that are already deployed skip straight to the return, so
        // deploying the same element twice does no extra work.
        if (super.hasServiceConfig(serviceElementName)) {
            if (!isDeployed(serviceElementName)) {
                EditableQueryServiceConfig aConfig =
                        (EditableQueryServiceConfig) super.getServiceConfig(serviceElementName);
                // A repository that is already present, for example one received through
                // syncConfig or storeRepository, is reused rather than reloaded; the null test
                // covers setRepositoryData(null).
                if (m_htRepository == null || !m_htRepository.containsKey(serviceElementName)) {
                    loadRepository(aConfig);
                }
                // Deployment is recorded only after a successful load; if loadRepository throws,
                // the name stays out of m_lstDeployed and the exception reaches the caller.
                m_lstDeployed.add(serviceElementName);
                aConfig.setDeploy(true);
                if (aConfig.getVerbose()) {
                    LogHelper.printlnDefaultOut(
                            "<" + getServiceName() + "> " + serviceElementName +
                            " service configuration deployed..");
                }
            }
        }
        return (EditableQueryServiceConfig) super.getServiceConfig(serviceElementName);
    }

    /** Load SQL loading file or SQL table into memory according to the query configuration values.
     * @param config Query configuration
     * @exception quarano.base.query.QueryServiceException
     **/
    public void loadRepository(QueryServiceConfig config) throws QueryServiceException {
        try {
            // Log lines bracket the load, so a "loading" line with no "loaded" line marks a failed
            // load.
            LogHelper.printlnDefaultOut(config.getServiceElementName()
                    + " repository loading...");
            // Only the exact string "DB" selects the database loader; every other value takes the
            // file path.
            if (m_repositoryType.equals("DB")) {
                loadDBRepository(config);
            } else {
                loadFileRepository(config);
            }
            LogHelper.printlnDefaultOut(config.getServiceElementName()
                    + " repository loaded...");
        } catch (Exception e) {
            // Failures from either loader, which already arrive as QueryServiceException, are
            // logged and wrapped once more, so the caller's exception carries the loader's
            // exception as its cause.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new QueryServiceException(e);
        }
    }

    /**
     * read DB data to memory
     * @param config - QueryServiceConfig
     */
    public void loadDBRepository(QueryServiceConfig config) throws QueryServiceException{
        try {
            // A fresh repository is built for each load and put into the map only after load
            // succeeds, so a failed load leaves any earlier entry for the name in place.
            BaseDBRepository aRepository = new BaseDBRepository();
            aRepository.load(config);
            m_htRepository.put(config.getServiceElementName(), aRepository);
        } catch(Exception e) {
            throw new QueryServiceException(e);
        }
    }
    /**
     * read file data to memory
     * @param config - QueryServiceConfig
     */
    public void loadFileRepository(QueryServiceConfig config) throws QueryServiceException{
        try {
            BaseFileRepository aRepository = new BaseFileRepository();
            // The file named by the configuration's "filename" parameter is read with a comma
            // separator and the euc-kr charset; both are fixed here.
            aRepository.load(config.getParameter("filename"), ",",
                    "euc-kr");
            m_htRepository.put(config.getServiceElementName(), aRepository);
        } catch(Exception e) {
            throw new QueryServiceException(e);
        }
    }

    /** When QuertyRepositoryListener save the query via Web console, DefaultQueryServiceContext stores the new query into querry repository.
     * @param serviceElementName service element name
     * @param valueList query binding value lists
     * @return QueryServiceConfig
     * @exception quarano.base.query.QueryServiceException
     */
    public synchronized QueryServiceConfig storeRepository(String serviceElementName, String cmd,
            LinkedList valueList, Hashtable CLOBData) throws QueryServiceException{
        // A missing configuration is an error, but an unloaded repository only produces a log
        // line, and the configuration is returned without anything being stored.
        if (!hasServiceConfig(serviceElementName)) {
            throw new QueryServiceException(serviceElementName +
                                            " query repository configuration is not found.");
        }
        QueryServiceConfig aConfig = (QueryServiceConfig) getServiceConfig(serviceElementName);
        if (!isLoaded(serviceElementName)) {
            LogHelper.printlnDefaultOut(serviceElementName + " query repository is not loaded...");
        }
        else {
            // This overload serves database-backed elements: the cast requires the repository
            // loaded under this name to be a BaseDBRepository.
            BaseDBRepository aRepository =
                    (BaseDBRepository) getLoadedRepository(serviceElementName);
            try {
                // Only ServiceException is rewrapped here; runtime exceptions from store reach the
                // caller unchanged. Being synchronized, stores on one context do not interleave.
                aRepository.store(aConfig, cmd, valueList, CLOBData);
            } catch(ServiceException e) {
                throw new QueryServiceException(e);
            }
            LogHelper.printlnDefaultOut(serviceElementName + " query repository stored...");
        }
        return aConfig;
    }

    /**
     * File counterpart of the overload above: it writes the loaded BaseFileRepository back using
     * only the configuration. Every failure, including the missing-configuration exception thrown
     * inside the try, is logged and wrapped again into a new QueryServiceException.
     */
    public synchronized QueryServiceConfig storeRepository(String serviceElementName) throws QueryServiceException {
        try {
            if (!hasServiceConfig(serviceElementName)) {
                throw new QueryServiceException(serviceElementName +
                                                " query repository configuration is not found.");
            }
            QueryServiceConfig aConfig = (QueryServiceConfig) getServiceConfig(serviceElementName);
            if (!isLoaded(serviceElementName)) {
                LogHelper.printlnDefaultOut(serviceElementName + " query repository is not loaded...");
            }
            else {
                BaseFileRepository aRepository =
                    (BaseFileRepository) getLoadedRepository(aConfig.getServiceElementName());
                aRepository.store(aConfig);
                LogHelper.printlnDefaultOut(serviceElementName + " query repository stored...");
            }
            return aConfig;
        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new QueryServiceException(e);
        }
    }

    /** When QuertyRepositoryListener save the query via Web console, DefaultQueryServiceContext stores the new query into querry repository.
     * @param repositoryName repository name
     * @param repository Repository object
     */
    public void storeRepository(String repositoryName, Repository repository) {
        // Adds or replaces the repository without touching configuration or deployment;
        // syncConfig's "setAll" command arrives here.
        m_htRepository.put(repositoryName, repository);
    }

    /**
    *  If query repository is not loaded yet, return null.
    **/
    public BaseRepository getLoadedRepository(String repositoryName) {
        // Returns null for names never loaded, and unlike getBaseRepository it ignores
        // configuration and deployment state.
        return (BaseRepository) m_htRepository.get(repositoryName);
    }

    /** Get default Query configuration.
     * @return default Query ServiceConfig
     * @see ServiceConfig
     */
    public ServiceConfig getDefaultServiceConfig() {
        return getServiceConfig(getDefaultElement());
    }

    /** Get Query configuration.
     * @param queryName QueryServiceConfig name
     * @return ServiceConfig
     * @see ServiceConfig
     */
    public QueryServiceConfig getQueryServiceConfig(String queryName) {
        // Configurations registered in this context are expected to be EditableQueryServiceConfig
        // instances; a name with no configuration yields null.
        return (EditableQueryServiceConfig) super.getServiceConfig(queryName);
    }

    /** Convert queryId to query key.
     * Normally, query key is same with query id.
     * But You can add the some prefixes in the query key.
     * @param queryId Query ID
     * @return query key
     */
    public String getSQLKey(String queryId) throws QueryServiceException {
        // The repository key comes from getRepKey, so a subclass overriding it redirects every
        // single-argument lookup.
        return getSQLKey(queryId, getRepKey(queryId));
    }

    protected String getRepKey(String queryId){
         // Returns the same key for every id and ignores the argument, so a subclass can choose a
         // repository per query by overriding this method.
         return "quarano.query";
    }

    /** Convert queryId to query key using repository prefix.
     * Get query key from repository according to the repository type.
     * If the query key don't have repository prefix, check it have prefixed queryId.
     * @param queryId Query ID
     * @param repKey Repository Key
     * @return Query key
     */
    protected String getSQLKey(String queryId, String repKey)throws QueryServiceException{
        // Tries the prefixed id first and falls back to the plain one. Example: with prefix "P_"
        // and id "Q1", "P_Q1" is returned only when the repository holds that key, and "Q1"
        // otherwise. A DB store checks the map of the repository under repKey, while a FILE store
        // checks repKey + ".file.content". An unconfigured repository also falls back, but a
        // configured and undeployed one throws UndeployedQueryServiceException.
        if (queryPrefix != null) {
            BaseRepository aRepository = null;
            if (m_repositoryType.equals("DB")) {
                aRepository = getBaseRepository(repKey);
                if (aRepository != null && aRepository.getMap().get(new StringBuilder(queryPrefix).append(queryId).toString()) != null) {
                    return new StringBuilder(queryPrefix).append(queryId).toString();
                }
            } else {
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".file.content").toString());
                if (aRepository != null && aRepository.get(new StringBuilder(queryPrefix).append(queryId).toString()) != null) {
                    return new StringBuilder(queryPrefix).append(queryId).toString();
                }
            }
        }
        return queryId;
    }

    /** Using a HashMap object argument, This method post-process the SQL. Default start tag is '{' and end tag is '}'
     * This can be changed SQL on runtime.
     * This replace the tagged value by HashMap object's value with same key.
     * @param queryId request ID
     * @param params parameter value
     * @return SQL String
     * @throws quarano.base.query.QueryServiceException
     */
    public String getSQL(String queryId, HashMap params) throws QueryServiceException {
        // The id is resolved and its raw SQL fetched first; every "{name}" tag in it is then
        // replaced by the value of the same key in params, so params must not be null.
        String query = getSQL(queryId);
        /** Post-process SQL **/
        int pos = -1;
        int pos1 = -1;
        StringBuffer sb = new StringBuffer();
        // Worked example: in "SELECT * FROM {tbl} WHERE a=1" with tbl=T, '{' is at 14, so "SELECT
        // * FROM " is copied, '}' is at 18, and "T" is appended. The next search finds no '{', so
        // the tail from index 19, " WHERE a=1", is appended after the loop.
        while ((pos = query.indexOf("{", pos+1)) >= 0) {
            sb.append(query.substring(pos1 + 1, pos));
            pos1 = query.indexOf("}", pos);
            if (pos1 > 0) {
                String src = query.substring(pos + 1, pos1);
                // The tag name between the braces is the map key; StringHelper.nvl is given an
                // empty default for keys the map lacks.
                String tg = StringHelper.nvl((String)params.get(src), "");
                sb.append(tg);
            } else {
                // With no closing '}', the scan stops, and setting pos1 to pos - 1 makes the final
                // append copy everything from the unmatched '{' onward unchanged.
                pos1 = pos - 1;
                break;
            }
        }
        // Copies whatever follows the last handled tag, or the whole query when it contains no
        // '{'.
        sb.append(query.substring(pos1 + 1));

        return sb.toString();
    }

    /** Returns a query from query repository.
     * @param queryId Query id
     * @return SQL String
     * @throws quarano.base.query.QueryServiceException
     */
    public String getSQL(String queryId) throws QueryServiceException {
        return getSQL(queryId, getRepKey(queryId));
    }

    /** Returns a query from query repository using repository key.
     * Check query repository is deployed, check query id, get sql from repository
     * @param queryId Query id
     * @param repKey Repository key
     * @return SQL
     */
    protected String getSQL (String queryId, String repKey) throws QueryServiceException{
        // apply the query prefix
        queryId = getSQLKey(queryId);
        // The prefix resolution above goes through getSQLKey(queryId), which uses getRepKey rather
        // than the repKey argument.
        BaseRepository aRepository = null;
        // Because getSQLKey returns its input when no prefix applies, an empty or null id still
        // arrives here and is rejected with message code QUARANO.QUERY.getSQL.001.
        if (queryId == null || queryId.length() == 0) {
            throw new QueryServiceException(quaraNoMessageCode.getString("QUARANO.QUERY.getSQL.001"));
        } else {
            if (m_repositoryType.equals("DB")) {
                aRepository = getBaseRepository(repKey);
                // A null repository means no configuration exists for repKey; a configuration that
                // exists but is undeployed has already thrown inside getBaseRepository.
                if (aRepository == null) {
                    throw new UndeployedQueryServiceException(quaraNoMessageCode.getString("QUARANO.QUERY.getSQL.002"));
                }
                // DB rows are Object arrays, with the SQL text at index 4 and the JDBC service
                // name at index 5, which getJDBCServiceName also reads. An unknown id returns null
                // here rather than throwing.
                Object[] objlist = (Object[]) aRepository.getMap().get(queryId);
                if (objlist == null) {
                    return null;
                }
                // Rows longer than 13 entries carry a second piece of SQL at index 13, which is
                // appended to index 4. Example: "SELECT a " plus "FROM t" gives "SELECT a FROM t".
                if (objlist.length > 13) {
                    // When the JDBC service named at index 5 is monitored, the full SQL text is
                    // registered with JDBCStatus against the resolved id before the same text is
                    // returned.
                    if (JDBCService.getInstance().isMonitor(objlist[5].toString())) {
                        JDBCStatus.getInstance().setQueryId(new StringBuilder(objlist[4].toString()).append(objlist[13].toString()).toString(), queryId);
                    }
                    return new StringBuilder(objlist[4].toString()).append(objlist[13].toString()).toString();
                } else {
                    if (JDBCService.getInstance().isMonitor(objlist[5].toString())) {
                        JDBCStatus.getInstance().setQueryId(objlist[4].toString(), queryId);
                    }
                    return objlist[4].toString();
                }
            } else {
                // A FILE store reads the SQL text from repKey + ".file.content"; an unknown id
                // gives whatever that repository's get returns for an absent key.
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".file.content").toString());
                if (aRepository == null) {
                    throw new UndeployedQueryServiceException(quaraNoMessageCode.getString("QUARANO.QUERY.getSQL.002"));
                }
                return (String) aRepository.get(queryId);
            }
        }
    }

    /** Called by Web console to get array of the value of query binding parameters.
     * @param stmtKey query key
     */
    public Object[] getSQLParam(String stmtKey) {
        return getSQLParam(stmtKey, getRepKey(stmtKey));
    }

    /** Get binding value list according to the repository type.
     * @param stmtKey Query key
     * @param repKey Repository key
     * @return Query binding value list
     */
    protected Object[] getSQLParam(String stmtKey, String repKey) {
        BaseRepository aRepository;
        // A DB store returns the list that getSubList gives for the id in repKey + ".param". A
        // FILE store splits the comma-separated line in repKey + ".file.param" and keeps only the
        // fields after the first five.
        String repositoryType = getRepositoryType();
        Object[] objlist = null;
        try {

            // The prefix resolution again uses getRepKey, not the repKey argument.
            stmtKey = getSQLKey(stmtKey);
            if (repositoryType.equals("DB")) {
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".param").toString());
                LinkedList temp = (LinkedList) aRepository.getSubList(stmtKey);
                // An empty parameter list is reported as null, not as an empty array.
                if (temp != null && temp.size() > 0) {
                    objlist = temp.toArray();
                }
            } else {
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".file.param").toString());
                String queryParam = (String) aRepository.get(stmtKey);
                Object[] temp = StringHelper.split(queryParam, ',');
                // Example: "a,b,c,d,e,x,y" has seven fields, so size is 2 and the result is {x,
                // y}; a line with five or fewer fields leaves objlist null.
                if (temp != null && temp.length > 5) {
                    int size = temp.length - 5;
                    objlist = new Object[size];
                    for (int i = 0; i < size; i++) {
                        objlist[i] = temp[5 + i];
                    }
                    return objlist;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null repository from getBaseRepository or an undeployed
            // one, is logged and turns into a null result rather than an exception.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        return objlist;
    }
    /** Called by Web console to get list of the query binding parameter.
     * @param queryId query key
     */
    public LinkedList getSQLParamList(String queryId){
        return getSQLParamList(queryId, getRepKey(queryId));
    }

    /** Get the query binding parameter list according to the repository type.
     * @param queryId Request id
     * @param repKey Repository key
     * @return Query binding parameter list
     */
    protected LinkedList getSQLParamList(String queryId, String repKey) {
        BaseRepository aRepository;
        // Same sources as getSQLParam, but the FILE branch always builds a list, so a line with
        // five or fewer fields, or no line at all, yields an empty list. The DB branch returns
        // getSubList's value as it is.
        LinkedList result = null;
        String queryParam;
        try {

            queryId = getSQLKey(queryId);
            if (m_repositoryType.equals("DB")) {
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".param").toString());
                result = (LinkedList) aRepository.getSubList(queryId);
            } else {
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".file.param").toString());
                queryParam = (String) aRepository.get(queryId);
                Object[] objlist = StringHelper.split(queryParam, ',');
                result = new LinkedList();
                if (objlist != null && objlist.length > 0) {
                    // Example: "a,b,c" gives size -2, so the loop does not run and the list stays
                    // empty; "a,b,c,d,e,x" gives [x].
                    int size = objlist.length - 5;
                    for (int i = 0; i < size; i++) {
                        result.add(objlist[5 + i]);
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; the caller gets the result as far as it was built,
            // which is null on the DB path.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        return result;
    }

    /** Get JDBC Service name according to the FILE or DB on the runtime environment.
     * @param queryId request id
     * @return JDBC Service name
     */
    public String getJDBCServiceName(String queryId) {
        // The JDBC service name is the sixth field (index 5) of the query's DB row or FILE meta
        // line; it is null when the query is unknown.
        return getJDBCServiceName(queryId, getRepKey(queryId));
    }
    protected String getJDBCServiceName(String queryId, String repKey) {
        BaseRepository aRepository;
        String jdbcServiceName = null;
        Object[] objlist = null;
        try {
            // Unlike getSQL and getSQLParam, the prefix here is resolved against the repKey
            // argument.
            queryId = getSQLKey(queryId, repKey);
            if (m_repositoryType.equals("DB")) {
                aRepository = getBaseRepository(repKey);
                objlist = (Object[]) aRepository.getMap().get(queryId);
            } else {
                // FILE meta lines live in repKey + ".file.meta". Example: "a,b,c,d,e,JDBC1" yields
                // "JDBC1".
                aRepository = getBaseRepository(new StringBuilder(repKey).append(".file.meta").toString());
                String queryMeta = (String) aRepository.get(queryId);
                objlist = StringHelper.split(queryMeta, ',');
            }
            if (objlist != null) {
                jdbcServiceName = objlist[5].toString();
            }
        } catch (UndeployedQueryServiceException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        } catch (QueryServiceException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        return jdbcServiceName;
    }

    /** Retrun Base Repository.
     * Returns null if there is no configuration for it.
     * @param queryName Query Name
     * @return aRepository BaseRepository object
     * @throws UndeployedQueryServiceException if the configuration is not deployed
     */
    public BaseRepository getBaseRepository(String queryName) throws
            UndeployedQueryServiceException {
        // Three outcomes: null when there is no configuration, UndeployedQueryServiceException
        // when it is configured but not deployed, and otherwise the loaded repository, which can
        // still be null if nothing was loaded under the name.
        if (!hasServiceConfig(queryName)) {
            return null;
        }
        if (!isDeployed(queryName)) {
            throw new UndeployedQueryServiceException(queryName +
                  " repository configuration is not deployed");
        }
        return getLoadedRepository(queryName);
    }

    /** Return Base Repository.
     * @return BaseRepository object
     * @throws UndeployedQueryServiceException
     * @see UndeployedQueryServiceException
     * @see BaseRepository
     */
    public BaseRepository getBaseRepository() throws UndeployedQueryServiceException{
        // Resolves through getDefaultElement, so with no default set it looks up "default.query".
        return getBaseRepository(getDefaultElement());
    }

    /** Returns the default key lists for QueryListener (search list).
     * @param QueryName QueryName
     * @return String array containing key lists
     * @throws UndeployedQueryServiceException
     * @see BaseDBRepository
     * @see UndeployedQueryServiceException
     */
    public String[] getColumnNames(String QueryName) throws
            UndeployedQueryServiceException {
        // The name must hold a loaded BaseDBRepository. This reads through getLoadedRepository,
        // which skips the deployment check that getBaseRepository performs.
        BaseDBRepository aRepository =
                (BaseDBRepository) getLoadedRepository(QueryName);
        return aRepository.getColumnNames();
    }

    /** Returns Default Element.
     * @return default element
     */
    public String getDefaultElement() {
        return (m_strDefaultServiceElement == null) ?
                "default.query" : m_strDefaultServiceElement;
    }

    public RepositoryListener getRepositoryListener(String repositoryName) {
        // Null when no listener is registered under the name.
        return (RepositoryListener) m_htRepositoryListener.get(repositoryName);
    }

    /** Get configuration data using synchronize message target .
     * @param target sync message target
     * @return Hashtable configuration data
     */
    @Override
    public Hashtable getContextConfig(String target) {
        // Builds the snapshot that sync sends for the "context" type: verbose flag, default
        // element, repository type, and then the configurations, repositories and listeners whose
        // own target matches the requested one.
        LogHelper.printlnDefaultOut("Query Service Config gathering target :" + target);
        Hashtable syncData = new Hashtable();
         syncData.put("verbose",new Boolean(getVerbose()).toString());
         syncData.put("defaultElement",getDefaultElement());
         // The repository type is taken from the startup setting "quarano.repository.type", not
         // from m_repositoryType.
         syncData.put("repositoryType", SyncMgr.getInstance().getStartCFG("quarano.repository.type"));
         LinkedList configList = new LinkedList();
         Hashtable repositoryList = new Hashtable();
         Hashtable repositoryListenerList = new Hashtable();
         String configName = null;
         // Targets have the form "domain.tier", split at the first dot. Example: "d1.web" gives
         // domain "d1" and tier "web". A target without a dot makes substring throw, and the same
         // holds for each configuration's target below.
         String targetDomain = target.substring(0, target.indexOf("."));
         String targetTier = target.substring(target.indexOf(".") + 1, target.length());
         String configTarget = null;
         QueryServiceConfig config = null;
         BaseRepository repository = null;
         RepositoryListener repositoryListener = null;
         for (java.util.Enumeration serviceElementNames = serviceElementNames(); serviceElementNames.hasMoreElements(); ) {
             configName = (String)serviceElementNames.nextElement();
             config = getQueryServiceConfig(configName);
             LogHelper.printlnDefaultOut("target : " + target + " || configTarget=" + config.getTarget());
             configTarget = config.getTarget();
             // SyncMgr.isTarget decides whether a configuration's domain and tier match the
             // requested ones; only matching configurations are gathered.
             if (SyncMgr.isTarget(targetDomain, targetTier, configTarget.substring(0,
                     configTarget.indexOf(".")),
                     configTarget.substring(configTarget.indexOf(".") + 1,
                     configTarget.length()))) {
                 configList.add(config);
                 repository = getLoadedRepository(configName);
                 // Hashtable rejects null values, so a missing repository or listener is logged
                 // and left out of the snapshot instead of being stored.
                 if (repository != null){
                     repositoryList.put(configName, repository);
                 } else {
                     LogHelper.printlnDefaultOut(configName + " Query is null !!");
                 }
                 repositoryListener = getRepositoryListener(configName);
                 if (repositoryListener != null){
                     repositoryListenerList.put(configName, repositoryListener);
                 } else {
                     LogHelper.printlnDefaultOut(configName + " Query Listener is null !!");
                 }
                 LogHelper.printlnDefaultOut("Query Service Config gathering :" + configName);
             }
         }
         syncData.put("repository-service-config", configList);
         syncData.put("repository", repositoryList);
         syncData.put("repositoryListener", repositoryListenerList);
         return syncData;

    }
    public Hashtable syncContext(String sessionId) {
        // These wrappers fix the type, pass "all.all" as the target and send no command or names,
        // so the sync key ends in empty segments.
        return sync(sessionId,"all.all","context",null,null,null);
    }
    public Hashtable syncVerbose(String sessionId) {
        return sync(sessionId,"all.all","verbose",null,null,null);
    }
    public Hashtable syncDefaultElement(String sessionId) {
        return sync(sessionId,"all.all","defaultElement",null,null,null);
    }
    public Hashtable syncQueryServiceConfig(String sessionId,String target,String cmd,String serviceElementName) {
        // Only the configuration of serviceElementName is sent, under the given command; for
        // "delete" the name alone is sent.
        return sync(sessionId,target,"query-service-config",cmd,serviceElementName,null);
    }
    public Hashtable syncQuery(String sessionId,String target,String cmd,String serviceElementName,String queryName) {
        // The command picks the payload in sync's "query" branch: "delete", "set", "setParam", or
        // anything else for the whole repository.
        return sync(sessionId,target,"query",cmd,serviceElementName,queryName);
    }

    protected Hashtable sync(String sessionId,String target,String type,String cmd,String serviceElementName,String queryName){
        // The repository key comes from getRepKey(queryName), so overriding it changes which
        // suffixed repositories the "query" branch reads.
        return sync(sessionId, target, type, cmd, serviceElementName, queryName, getRepKey(queryName));
    }
    /** Send synchronize message to target.
     * Send configuration to target.
     * @param target sync message target
     * @return Hashtable
     */
    protected Hashtable sync(String sessionId,String target,String type,String cmd,String serviceElementName,String queryName, String repKey) {
        // The sync key joins target, type, service name, command, element and query name with
        // dots, with null parts left empty. Example: syncVerbose for service QS gives
        // "all.all.verbose.QS...". The key goes into both the result and the message, and result
        // "return" starts as "ok".
        Hashtable result = new Hashtable();
        result.put("return","ok");
         Hashtable syncList = new Hashtable();
         StringBuffer keyList = new StringBuffer();
         BaseRepository repository;
         keyList.append(target).append(".").append(type).append(".").append(super.getServiceName());
         keyList.append(".").append(StringHelper.nvl(cmd,"")).append(".").append(StringHelper.nvl(serviceElementName,""));
         keyList.append(".").append(StringHelper.nvl(queryName,""));
         result.put("syncKey",keyList.toString());

         // A missing session id fails before any state is read or sent.
         if (sessionId == null) {
             result.put("return","fail");
             result.put("msg","session id is null");

             return result;
         }
         // A sync still marked as running under the same key makes this call fail, and msg reports
         // that sync's start time.
         if (SyncStatus.getInstance().isSyncOn(keyList.toString())) {
             result.put("return","fail");
             result.put("msg","current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
             return result;
         }

         try {
             syncList.put("sessionId", sessionId);
             syncList.put("syncKey",keyList.toString());
             syncList.put("serviceClass", super.getServiceDefinition().getServiceClass());
       syncList.put("serviceName",super.getServiceName());
       // The payload depends on type; an unknown type sends only the header fields set above.
       if (type.equals("context")) {
                 syncList.put(type,getContextConfig(target));
             } else if (type.equals("verbose")) {
                 syncList.put(type,new Boolean(getVerbose()).toString());
             } else if (type.equals("defaultElement")) {
                 syncList.put(type,getDefaultElement());
             } else if (type.equals("query-service-config")) {
                 Hashtable configList = new Hashtable();
                 // For this type cmd must not be null, since equals is called on it.
                 if (cmd.equals("delete")) {
                     configList.put(cmd,serviceElementName);
                 } else {
                     // Hashtable rejects nulls, so only the parts present are packed. The
                     // receiving syncConfig acts only on "set" and "delete", so other commands are
                     // sent but not applied there.
                     Hashtable rTemp = new Hashtable();
                     if (getQueryServiceConfig(serviceElementName) != null) {
                         rTemp.put("config", getQueryServiceConfig(serviceElementName));
                     }
                     if (getLoadedRepository(serviceElementName) != null) {
                         rTemp.put("repository", getLoadedRepository(serviceElementName));
                     }
                     if (getRepositoryListener(serviceElementName) != null) {
                         rTemp.put("listener", getRepositoryListener(serviceElementName));
                     }
                     configList.put(cmd,rTemp);
                 }
                 syncList.put(type,configList);
             } else if (type.equals("query")) {
                 // The element's repository is read once and reused by every command below, and
                 // its name travels along so the receiver can find its own copy.
                 repository = getLoadedRepository(serviceElementName);
                syncList.put("serviceElementName",serviceElementName);
                Hashtable repositoryList = new Hashtable();
                LogHelper.printlnDefaultOut("serviceElementName=" + serviceElementName);
                if (cmd.equals("delete")) {
                    repositoryList.put(cmd,queryName);
                } else if (cmd.equals("set")) {
                    Hashtable temp = new Hashtable();
                    // A FILE query sends two values: the meta line from the element's repository
                    // and the SQL text from repKey + ".file.content". A DB query sends its single
                    // row.
                    if (m_repositoryType.equals("FILE")) {
                        BaseRepository repositoryQueryContent = getLoadedRepository(new StringBuilder(repKey).append(".file.content").toString());
                        temp.put("queryName", queryName);
                        temp.put("queryMetaValue", repository.get(queryName));
                        temp.put("queryContentValue", repositoryQueryContent.get(queryName));
                    } else {
                        temp.put("queryName", queryName);
                        temp.put("queryValue", repository.getMap().get(queryName));
                    }
                    repositoryList.put(cmd, temp);
                } else if (cmd.equals("setParam")){
                    Hashtable temp = new Hashtable();
                    LogHelper.printlnDefaultOut("queryName=" + queryName);
                    Hashtable paramList = new Hashtable();
                    // Collects every key whose part before the last dot equals queryName. Example:
                    // for "Q1" the keys "Q1.1" and "Q1.2" are sent, but "Q10.1" is not. Every key
                    // must contain a dot, or substring throws.
                    if (m_repositoryType.equals("DB")) {
                        Object[] arr = repository.keySet().toArray();
                        for (int i = 0 ; i < arr.length ; i ++) {
                            String keyName = arr[i].toString();
                            if (queryName.equals(keyName.substring(0, keyName.lastIndexOf(".")))){
                                paramList.put(keyName, repository.getMap().get(keyName));
                            }
                        }
                    } else {
                        // For FILE, the element name is rewritten to the ".file.param" repository
                        // so the receiver applies the parameters there. Example: line
                        // "a,b,c,d,e,x,y" for Q1 gives Q1.1=x and Q1.2=y.
                        syncList.put("serviceElementName",new StringBuilder(repKey).append(".file.param").toString());
                        String queryParam = (String) repository.get(queryName);
                        Object[] objlist = StringHelper.split(queryParam, ',');
                        if (objlist != null && objlist.length > 0) {
                            objlist[4].toString();
                            int size = objlist.length - 5;
                            for (int i = 0; i < size; i++) {
                                paramList.put(new StringBuilder(queryName).append(".").append(i + 1).toString(), objlist[5 + i].toString());
                            }
                        }
                    }

                    temp.put("list",paramList);
                    // The sub-list is sent so the receiver can rebuild the query's key map with
                    // setKeyMap.
                    temp.put("subList", repository.getSubList(queryName));
                    temp.put("queryName",queryName);

                    repositoryList.put(cmd, temp);
                } else {
                    // Any other command ships the whole repository; the receiver stores it only
                    // when the command is "setAll".
                    Hashtable temp = new Hashtable();
                    temp.put("repositoryName", serviceElementName);
                    temp.put("repository", repository);
                    repositoryList.put(cmd,temp);
                }
                syncList.put(type,repositoryList);
            }
            // The message goes to the address DomainService resolves for the target. Any exception
            // while building or sending yields "fail", with the exception's message, or its
            // toString when the message is null.
            SyncMgr.getInstance().
                    syncService(DomainService.getInstance().
                                getTargetInstanceAddr(target),
                                syncList);
        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            result.put("return", "fail");
            result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));

            return result;
        }

        return result;
    }

     /** Sync Service Config.
     * @param syncList configuration list
     * @return Hashtable
     */
    public Hashtable syncConfig(Hashtable syncList) {
        // Uses the literal key "quarano.query" rather than getRepKey.
        return syncConfig(syncList, "quarano.query");
    }

    /**
     * Applies a table produced by sync on another instance, section by section: verbose, default
     * element, service configuration, then query. msg stays "ok" unless an exception occurs, and
     * sections applied before the failure remain applied.
     */
    public Hashtable syncConfig(Hashtable syncList, String repKey) {
        BaseRepository repository;
        QueryServiceConfig aConfig;
        Hashtable result = new Hashtable();
        result.put("msg","ok");
        try {
            if (syncList == null) {
                result.put("msg","syncList is null"); return result;
            }
            if (syncList.containsKey("verbose")) {
                     // StringHelper.parseBoolean is given false as the default for the received
                     // verbose text.
                     setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"),false));
                     LogHelper.printlnDefaultOut("[Quarano Query Service] verbose : " + (String)syncList.get("verbose") + " memory updated...");
            }
             if (syncList.containsKey("defaultElement")) {
                     setDefaultElement((String)syncList.get("defaultElement"));
                     LogHelper.printlnDefaultOut("[Quarano Query Service] defaultElement : " + (String)syncList.get("defaultElement") + " memory updated...");
            }
             if (syncList.containsKey("query-service-config")) {
                     Hashtable configList = (Hashtable)syncList.get("query-service-config");
                 // If both are present, "set" wins over "delete". The configuration is registered,
                 // marked deployed only when its flag says so, and its repository and listener
                 // replace local ones when they were sent; nothing is loaded from the database or
                 // file here.
                 if (configList.containsKey("set")) {
                     Hashtable rTemp = (Hashtable) configList.get("set");
                     aConfig = (QueryServiceConfig) rTemp.get("config");
                     super.setServiceConfig(aConfig);
                     if (aConfig.isDeploy()){
                         m_lstDeployed.add(aConfig.getServiceElementName());
                     }
                     if (rTemp.containsKey("repository")) {
                         m_htRepository.put(aConfig.getServiceElementName(), (Repository) rTemp.get("repository"));
                     }
                     if (rTemp.containsKey("listener")) {
                         m_htRepositoryListener.put(aConfig.getServiceElementName(), (RepositoryListener) rTemp.get("listener"));
                     }
                     LogHelper.printlnDefaultOut(
                             "[Quarano query Service] service config : " +
                             aConfig.getServiceElementName() + " memory updated...");
                 } else if (configList.containsKey("delete")) {
                     // Delete removes the configuration and its deployed mark; repository and
                     // listener entries stay in their maps.
                     removeServiceElement((String) configList.get("delete"));
                     undeployServiceElement((String) configList.get("delete"));
                     LogHelper.printlnDefaultOut(
                             "[Quarano query Service] "+
                             "service config : " +
                             ((String)configList.get("delete")) + " deleted...");
                 }
            }

            if (syncList.containsKey("query")) {
                // The element name sent by sync; for a FILE "setParam" it already names the
                // ".file.param" repository.
                String serviceElementName = (String)syncList.get("serviceElementName");

                repository = getLoadedRepository(serviceElementName);
                Hashtable configList = (Hashtable)syncList.get("query");
                if (configList.containsKey("delete")) {
                    // Deleting from the main repository under repKey removes the query itself and
                    // then its "<query>.<n>" parameter entries from repKey + ".param". In any
                    // other repository only the parameter entries and key map are removed.
                    if (serviceElementName.equals(repKey)) {
                        repository.remove((String) configList.get("delete"));
                        LogHelper.printlnDefaultOut("quarano query : " + ((String)configList.get("delete")) + " memory deleted..");
                        // remove the parameters kept in the "<repKey>.param" repository
                        BaseRepository aRepository = getLoadedRepository(new StringBuilder(repKey).append(".param").toString());
                        deleteQueryParam(aRepository, (String) configList.get("delete"));
                    } else {
                        String queryName = (String) configList.get("delete");
                        deleteQueryParam(repository, queryName);
                    }
                 } else if (configList.containsKey("set")) {
                    Hashtable setData = (Hashtable)configList.get("set");
                    // FILE updates need two writes: the meta value into the named repository and
                    // the SQL text into repKey + ".file.content"; DB needs only the row value.
                    if (m_repositoryType.equals("FILE")){
                        repository.set((String)setData.get("queryName"), setData.get("queryMetaValue"));
                        BaseRepository repositoryQueryContent = getLoadedRepository(new StringBuilder(repKey).append(".file.content").toString());
                        repositoryQueryContent.set((String)setData.get("queryName"), setData.get("queryContentValue"));
                    } else {
                        repository.set((String)setData.get("queryName"), setData.get("queryValue"));
                    }
                    LogHelper.printlnDefaultOut("quarano query : " + ((String)setData.get("queryName")) + " memory updated..");
                } else if (configList.containsKey("setParam")) {
                    Hashtable setData = (Hashtable)configList.get("setParam");
                    String queryName = (String)setData.get("queryName");
                    // Old parameters are cleared first so that parameters dropped on the sender do
                    // not survive here; then the key map and each "<query>.<n>" entry are written
                    // again.
                    this.deleteQueryParam(repository,queryName);

                    repository.setKeyMap(queryName,setData.get("subList"));
                    Hashtable paramList = (Hashtable)setData.get("list");
                    Object[] arr = paramList.keySet().toArray();
                    for (int i = 0 ; i < arr.length ; i ++){
                        String keyName = arr[i].toString();
                        LogHelper.printlnDefaultOut("quarano query : " + keyName + " memory inserted..");
                        repository.set(keyName,paramList.get(keyName));
                    }
                } else if (configList.containsKey("setAll")) {
                    Hashtable rstData = (Hashtable)configList.get("setAll");
                    // Replaces the whole repository through storeRepository, leaving configuration
                    // and deployment unchanged.
                    storeRepository((String)rstData.get("repositoryName"),(Repository)rstData.get("repository"));
                    LogHelper.printlnDefaultOut("quarano query repository : " + ((String)rstData.get("repositoryName")) + " memory Updated..");
                }
            }
        }catch (QueryServiceException e) {
           // Every exception ends here as a msg value rather than being thrown, so callers must
           // check msg to see whether the update applied.
           result.put("msg",e.getMessage());
        } catch (quarano.base.internal.ServiceException e) {
           result.put("msg",e.getMessage());
        } catch (Exception e) {
           result.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
        }
        return result;
    }

    private void deleteQueryParam(
            BaseRepository repository, String queryName) {
        // Keys are copied to an array first, so removing entries during the loop does not disturb
        // the iteration. A key is removed when its part before the last dot equals queryName: for
        // "Q1", "Q1.1" goes, but "Q1", "Q10.1" and "Q1.x.1" stay. Every key must contain a dot, or
        // substring throws.
        Object[] arr = repository.keySet().toArray();
        for (int i = 0; i < arr.length; i++) {
            String keyName = arr[i].toString();
            if (queryName.equals(keyName.substring(0, keyName.lastIndexOf(".")))) {
                // A DB store removes straight from the backing map, while a FILE store goes
                // through the repository's own remove.
                if (m_repositoryType.equals("DB")) {
                    repository.getMap().remove(keyName);
                } else {
                    repository.remove(keyName);
                }
            }
        }
        // The key map entry for the query is removed even when no parameter keys matched.
        repository.getKeyMap().remove(queryName);
    }
}
