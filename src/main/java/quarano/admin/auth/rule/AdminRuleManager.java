/*
 * Lazily created singleton that loads rule models into an in-memory index keyed by the string form
 * of each rule number, and answers authorization checks from that index. Each data operation
 * builds a fresh DAO. It uses AdminRuleProfile over "jf_acl_rule" when the repository type setting
 * is unset, empty or FILE, and otherwise AdminRuleDao using the JDBC name passed to init. init
 * must run before the lookups, because until then the index is empty and every isAuthorized call
 * returns false. updateModel and deleteModel keep the index in step with the store after a write
 * that does not throw.
 */
package quarano.admin.auth.rule;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import quarano.admin.auth.rule.dao.AdminRuleDao;
import quarano.admin.auth.rule.dao.AdminRuleDaoPK;
import quarano.admin.auth.rule.dao.AdminRuleException;
import quarano.admin.auth.rule.dao.AdminRuleModel;
import quarano.admin.auth.rule.dao.AdminRuleProfile;
import quarano.admin.auth.rule.dao.BaseAdminRuleAbstractDao;
import quarano.base.dao.BaseDaoException;
import quarano.base.internal.SyncMgr;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.quaraNoMessageCode;

public class AdminRuleManager
{
    public static final String RCS_ID = "$Id: $";
    public static final String RCS_REV = "$Revision: $";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AdminRuleManager m_singleton = null;
    private transient Hashtable m_ruleIndex;
    private String m_jdbcServiceElementName = null;

    /**
     * Chooses the backend for every DAO call; it is fixed once in the constructor.
     */
    private boolean m_isProfile = false;

    public static AdminRuleManager getInstance() throws AdminRuleException
    {
        if (m_singleton == null)
        {
            synchronized (AdminRuleManager.class)
            {
                if (m_singleton == null)
                {
                    m_singleton = new AdminRuleManager();
                }
            }
        }

        return m_singleton;
    }

    /**
     * The repository type "quarano.repository.type" selects the backend. A null or empty value, or
     * a value such as " file " that uppercases and trims to FILE, selects the profile store, and
     * any other value selects JDBC. A value of "  " is not caught by the empty check and becomes
     * an empty string after trim, not FILE, so it falls through to JDBC.
     */
    private AdminRuleManager() throws AdminRuleException
    {
        m_ruleIndex = new Hashtable();

        if (SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null
                || SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals(""))
            m_isProfile = true;
        else if (SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE"))
            m_isProfile = true;

    }

    /**
     * Stores the JDBC name before loading, because getRuleModels needs it when building the JDBC
     * DAO. Models are added without clearing the index, so a later model with a duplicate rule
     * number overwrites an earlier one. A null result still logs success.
     */
    public void init(String jdbcName)
        throws AdminRuleException, BaseDaoException
    {
        m_jdbcServiceElementName = jdbcName;

        AdminRuleModel[] models = getRuleModels();

        if (models != null)
        {
            for (int i = 0; i < models.length; i++)
            {
                m_ruleIndex.put(String.valueOf(models[i].getRuleNo()), models[i]);
            }
        }
        LogService.getInstance().getLogger().println(LogLevel.INFO,
                "[AdminRuleManager] Successfully initialized !!!");

    }

    /**
     * Reads every rule straight from the backend and bypasses the index. The cast needs the DAO to
     * return an actual AdminRuleModel[], or it fails with ClassCastException.
     */
    public AdminRuleModel[] getRuleModels()
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);

        return (AdminRuleModel[]) dao.findAll();
    }

    public AdminRuleModel[] getRuleModelsByRoleId(String roleId)
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);

        return (AdminRuleModel[]) dao.findByRoleId(roleId);
    }

    public AdminRuleModel[] getRuleModels(
        String condField,
        String condValue,
        int startPage,
        int rowLength,
        int totalRows)
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);

        return (AdminRuleModel[]) dao.findByCondition(
            condField,
            condValue,
            startPage,
            rowLength,
            totalRows);
    }

    

    /**
     * Wraps the number in AdminRuleDaoPK for the DAO lookup, which goes to the backend rather than
     * the index.
     */
    public AdminRuleModel getRuleModel(int ruleNo)
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);
        return (
            AdminRuleModel) dao.findByPrimaryKey(
                new AdminRuleDaoPK(ruleNo));
    }

    /**
     * Writes through the DAO only and leaves the index unchanged.
     */
    public int insertModel(AdminRuleModel model)
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);

        return dao.insert(model);
    }

    public int updateModel(AdminRuleModel model)
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);

        // If the DAO throws, the method exits here and the index keeps its old entry. Otherwise
        // the passed object replaces the cached one whatever count is returned.
        int ret = dao.update(model);

        m_ruleIndex.remove(String.valueOf(model.getRuleNo()));
        m_ruleIndex.put(String.valueOf(model.getRuleNo()), model);

        return ret;
    }

    public int deleteModel(AdminRuleModel model)
        throws AdminRuleException, BaseDaoException
    {
        BaseAdminRuleAbstractDao dao = null;

        if (m_isProfile)
            dao = new AdminRuleProfile("jf_acl_rule");
        else
            dao = new AdminRuleDao(m_jdbcServiceElementName);

        int ret = dao.delete(model);

        m_ruleIndex.remove(String.valueOf(model.getRuleNo()));

        return ret;
    }


    /**
     * Scans every cached model and returns a new list of those that authorize the page. The order
     * follows Hashtable enumeration and is not defined.
     */
    public ArrayList getAuthorizedList(String pageName)
    {
        ArrayList ruleModelList = new ArrayList();
        Enumeration e = m_ruleIndex.elements();
        while (e.hasMoreElements())
        {
            AdminRuleModel model = (AdminRuleModel) e.nextElement();
            if (model.isAuthorized(pageName))
                ruleModelList.add(model);
        }
        return ruleModelList;
    }

    /**
     * ruleNo must match the index key form, such as "3" for rule 3. An unknown rule logs an INFO
     * message and returns false.
     */
    public boolean isAuthorized(String ruleNo, String pageName)
    {
        AdminRuleModel model = (AdminRuleModel) m_ruleIndex.get(ruleNo);
        if (null == model)
            LogService.getInstance().getLogger().println(LogLevel.INFO, quaraNoMessageCode.getString("QUARANO.ADMIN.isAuthorized.001"));

        if (model != null)
            return model.isAuthorized(pageName);
        else
            return false;
    }
    
    /**
     * Same lookup as above, but an unknown rule returns false without logging.
     */
    public boolean isAuthorized(String ruleNo, String pageName, String ip)
    {
        AdminRuleModel model = (AdminRuleModel) m_ruleIndex.get(ruleNo);
        if (model != null)
            return model.isAuthorized(pageName, ip);
        else
            return false;
    }
    
    public boolean isAuthorized(String ruleNo, String pageName, String ip, String queryStr)
    {
        AdminRuleModel model = (AdminRuleModel) m_ruleIndex.get(ruleNo);
        if (model != null)
            return model.isAuthorized(pageName, ip, queryStr);
        else
            return false;
    }
    
}
