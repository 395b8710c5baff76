package quarano.admin.auth.role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import quarano.admin.auth.role.dao.AdminRoleDao;
import quarano.admin.auth.role.dao.AdminRoleDaoPK;
import quarano.admin.auth.role.dao.AdminRoleException;
import quarano.admin.auth.role.dao.AdminRoleModel;
import quarano.admin.auth.role.dao.AdminRoleProfile;
import quarano.admin.auth.role.dao.BaseAdminRoleAbstractDao;
import quarano.admin.auth.rule.AdminRuleManager;
import quarano.admin.auth.rule.dao.AdminRuleModel;
import quarano.admin.menu.AdminMenuManager;
import quarano.admin.menu.dao.AdminMenuModel;
import quarano.base.dao.BaseDaoException;
import quarano.base.internal.SyncMgr;
import quarano.base.util.tree.Node;
import quarano.base.util.tree.TreeNodeEnumeration;

/**
 * <p> The AdminRoleManager is singleton class. </p>
 */
public class AdminRoleManager {

    /**
     * this variable(<code>SUPER_ROLE_NAME</code>) is a admin role name for super user
     */
    public static final String SUPER_ROLE_NAME = "SUP";

    /**
     * this variable(<code>m_singleton</code>) is a AdminRoleManager instance.
     */
    private static volatile AdminRoleManager m_singleton = null;

    /**
     * this variable(<code>m_ruleManager</code>) is a AdminRuleManager instance.
     */
    private static AdminRuleManager m_ruleManager = null;

    /**
     * this variable's value is the name of the JDBC service element used by the DAO.
     */
    private String m_jdbcServiceElementName = null;

    /**
     * this variable(<code>m_isProfile</code>) is for detecting that the repository is
     * profile(<code>true</code>) or DBMS(<code>false</code>).
     */
    private boolean m_isProfile = false;

    /**
     * this variable(<code>m_roleIndex</code>) is for storing AdminRoleModel by its id.
     */
    private transient Hashtable m_roleIndex = new Hashtable();

    /**
     * <p>
     * get AdminRoleManager instance.
     * </p>
     * @exception AdminRoleException
     * @exception Exception
     */
    public static AdminRoleManager getInstance() throws AdminRoleException, Exception {
        // The instance is created lazily, once. The second check inside the lock stops two threads
        // that both saw null from each building an instance.
        if (m_singleton == null) {
            synchronized (AdminRoleManager.class) {
                if (m_singleton == null) {
                    m_singleton = new AdminRoleManager();
                }
            }
        }
        return m_singleton;
    }

    /**
     * <p>
     * Detects the repository type and fetches the AdminRuleManager instance.
     * </p>
     * @exception AdminRoleException
     * @exception Exception
     */
    private AdminRoleManager() throws AdminRoleException, Exception {
        // The file-based profile repository is used when "quarano.repository.type" is missing,
        // empty, or "FILE" (trimmed, any case). Every other value selects the DBMS DAO.
        if (SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null
                || SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("")
                || SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE")) {
            m_isProfile = true;
        }
        // Kept in a static field because isAuthorized consults it for every menu page while
        // building role menu maps.
        m_ruleManager = AdminRuleManager.getInstance();
    }

    /**
     * <p>
     * set the JDBC service element name and index all roles by id.
     * </p>
     * @param jdbcName
     * @exception AdminRoleException
     * @exception BaseDaoException
     */
    public void init(String jdbcName) throws AdminRoleException, BaseDaoException {
        // The name must be set before getRoleModels runs, because the DBMS DAO is built from it.
        // The index is only added to, never cleared. A repeated id keeps the model read last.
        m_jdbcServiceElementName = jdbcName;
        AdminRoleModel[] models = getRoleModels();
        if (models != null) {
            for (int i = 0; i < models.length; i++) {
                m_roleIndex.put(models[i].getId(), models[i]);
            }
        }
    }

    /**
     * <p>
     * fetch the AdminRoleModel by its id.
     * </p>
     * @param id
     * @exception AdminRoleException
     * @exception BaseDaoException
     */
    public AdminRoleModel getRoleModel(String id) throws AdminRoleException, BaseDaoException {
        // Each call builds a fresh DAO: the "jf_role" profile or an AdminRoleDao on the JDBC
        // service element given to init. The other methods follow the same pattern.
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return (AdminRoleModel) dao.findByPrimaryKey(new AdminRoleDaoPK(id));
    }

    /**
     * <p>
     * check whether the role id exists.
     * </p>
     * @param roleId
     * @exception AdminRoleException
     * @exception BaseDaoException
     */
    public String hasRoleId(String roleId) throws AdminRoleException, BaseDaoException {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return dao.hasRoleId(roleId);
    }

    /**
     * <p>
     * fetch the list of all AdminRoleModel.
     * </p>
     * @exception AdminRoleException
     * @exception BaseDaoException
     */
    public AdminRoleModel[] getRoleModels() throws AdminRoleException, BaseDaoException {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return (AdminRoleModel[]) dao.findAll();
    }

	/**
	 * <p>
	 * fetch the list of AdminRoleModel by condition and paging.
	 * </p>
	 * 
	 * @param condField
	 *            the condition field name
	 * @param condValue
	 *            the condition value
	 * @param startPage
	 *            the current page of list
	 * @param rowLength
	 *            the length of list for viewing;
	 * @param totalRows
	 *            the total count of AdminRoleModel
	 * @exception Exception
	 */
	public AdminRoleModel[] getRoleModels(String condField, String condValue, int startPage, int rowLength,
			int totalRows) throws Exception {
		BaseAdminRoleAbstractDao dao = null;
		if (m_isProfile) {
			dao = new AdminRoleProfile("jf_role");
		} else {
			dao = new AdminRoleDao(m_jdbcServiceElementName);
		}
		return (AdminRoleModel[]) dao.findByCondition(condField, condValue, startPage, rowLength, totalRows);
	}

    /**
     * <p>
     * insert the Role having ruleList.
     * </p>
     * @param model
     * @exception AdminRoleException
     * @exception Exception
     */
    public int insertModel(AdminRoleModel model) throws AdminRoleException, Exception {
        // The menu map is computed before the insert so the stored role already carries its cached
        // menus.
        setRoleMenuMap(model);

        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return dao.insert(model);
    }

    /**
     * <p>
     * update the Role having ruleList.
     * </p>
     * @param model
     * @exception AdminRoleException
     * @exception Exception
     */
    public int updateModel(AdminRoleModel model) throws AdminRoleException, Exception {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return dao.update(model);
    }

    /**
     * <p>
     * update the Roles having ruleModel.
     * </p>
     * @param ruleModel
     * @exception AdminRoleException
     * @exception Exception
     */
    public int updateModels(AdminRuleModel ruleModel) throws AdminRoleException, Exception {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        AdminRoleModel[] roleModels = (AdminRoleModel[]) dao.findByRuleId(String.valueOf(ruleModel.getRuleNo()));

        // Each role holding the rule gets the rule's dscUser and a recomputed menu map. The result
        // is the number of roles found, not a sum of update results.
        for (int i = 0; i < roleModels.length; i++) {
            roleModels[i].setDscUser(ruleModel.getDscUser());
            setRoleMenuMap(roleModels[i]);
            dao.update(roleModels[i]);
        }
        return roleModels.length;
    }

    /**
     * <p>
     * update the Roles in roleIdList with the given rule.
     * </p>
     * @param roleIdList
     * @param ruleNo
     * @param ruleName
     * @param dscUser
     * @exception AdminRoleException
     * @exception BaseDaoException
     * @exception Exception
     */
    public int updateModel(ArrayList roleIdList, String ruleNo, String ruleName, String dscUser)
            throws AdminRoleException, BaseDaoException, Exception {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        // Bulk update: every role id in the list is tied to the given rule number and name.
        return dao.update(roleIdList, ruleNo, ruleName, dscUser);
    }

    /**
     * <p>
     * delete the RoleModel.
     * </p>
     * @param model
     * @exception AdminRoleException
     * @exception BaseDaoException
     */
    public int deleteModel(AdminRoleModel model) throws AdminRoleException, BaseDaoException {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return dao.delete(model);
    }

    /**
     * <p>
     * set the filtered menu list into per Role for cache.
     * </p>
     * @param model
     * @exception Exception
     */
    private void setRoleMenuMap(AdminRoleModel model) throws Exception {
        HashMap roleMenuMap = new HashMap();
        AdminRuleManager.getInstance();
        model.getAdminRuleList();
        // The root menu is always in the map, whatever rules the role has. Keys are menu numbers
        // as strings.
        Node node = AdminMenuManager.getInstance().getRootNode();
        AdminMenuModel menuModel = (AdminMenuModel) node.getValue();
        roleMenuMap.put(String.valueOf(menuModel.getMenuNo()), menuModel);
        TreeNodeEnumeration childList = node.getChilds();
        Node child;
        while (childList.hasMoreElements()) {
            child = (Node) childList.nextElement();
            // Every subtree under the root is searched for menus the role may open.
            checkChildNode(roleMenuMap, model, child); // excursion for menu
        }
        model.setRoleMenuMap(roleMenuMap);
    }

    /**
     * <p>
     * excursion to find the assigned menu node and its parent nodes
     * </p>
     * @param roleMenuMap
     * @param roleModel
     * @param parent
     */
    private void checkChildNode(HashMap roleMenuMap, AdminRoleModel roleModel, Node parent) {
        AdminMenuModel model = (AdminMenuModel) parent.getValue();
        // A group node is never added for its own sake, but its children are still visited. A
        // group enters the map only as an ancestor of an authorized menu.
        if (model.isGroup()) { // except the admin menu group
        } else if (isAuthorized(roleModel, model.getPageName())) { // in the case of Rule Menu
            addRoleMenuMap(roleMenuMap, parent);
        }
        TreeNodeEnumeration childList = parent.getChilds();
        Node child;
        while (childList.hasMoreElements()) {
            child = (Node) childList.nextElement();
            checkChildNode(roleMenuMap, roleModel, child);
        }
    }

    /**
     * <p>
     * put the Menu and all its ancestor Menus into per the Role menu map for cache.
     * </p>
     * @param roleMenuMap
     * @param node
     */
    private void addRoleMenuMap(HashMap roleMenuMap, Node node) {
        // Walks from the authorized node up to the root so that every menu on the path is present
        // and the tree can be rendered down to that node.
        Node child = node;
        AdminMenuModel model;
        do {
            model = (AdminMenuModel) child.getValue();
            // The first model stored under a menu number is kept. Shared ancestors reached again
            // from other authorized menus are skipped.
            if (!roleMenuMap.containsKey(String.valueOf(model.getMenuNo()))) {
                roleMenuMap.put(String.valueOf(model.getMenuNo()), model);
            }
            child = child.getParent();
        } while (child != null);
    }

    /**
     * <p> get the AdminRoleModels having the RuleNo.</p>
     * 
     * @param ruleNo
     * @exception AdminRoleException
     * @exception BaseDaoException
     * @exception Exception
     */
    public AdminRoleModel[] getAuthorizedList(String ruleNo) throws AdminRoleException, BaseDaoException, Exception {
        BaseAdminRoleAbstractDao dao = null;
        if (m_isProfile) {
            dao = new AdminRoleProfile("jf_role");
        } else {
            dao = new AdminRoleDao(m_jdbcServiceElementName);
        }
        return (AdminRoleModel[]) dao.findByRuleId(ruleNo);
    }

    /**
     * <p> check the page's authority.</p>
     * 
     * @param roleModel
     * @param pageName
     */
    private boolean isAuthorized(AdminRoleModel roleModel, String pageName) {
        // A page is authorized when any one of the role's rules grants it. The search stops at the
        // first match, and an empty rule list gives false. Each list entry is a map whose
        // "RULE_NO" value is the rule number as a string.
        ArrayList ruleList = roleModel.getAdminRuleList();
        HashMap ruleMap;
        String ruleNo;
        boolean isAuthorized = false;
        for (int i = 0; i < ruleList.size(); i++) {
            ruleMap = (HashMap) ruleList.get(i);
            ruleNo = (String) ruleMap.get("RULE_NO");
            isAuthorized = m_ruleManager.isAuthorized(ruleNo, pageName);
            if (isAuthorized)
                break;
        }
        return isAuthorized;
    }

}
