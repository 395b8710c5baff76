/*
 * Holds an admin user's session state and decides which admin pages and menus that user may reach.
 * setAdminUserModel is the entry point: it copies the user's group-to-role map into group and role
 * id lists, and sets the super-user flag when role "SUP" is present. It then walks the menu tree
 * from AdminMenuManager, checks each visible page against the user's rule ids through
 * AdminRuleManager, and stores the reachable menu numbers back on the model. The isAuthorized
 * methods answer later checks and let super users through at once. setMenuData(boolean,...)
 * renders an XML tree of the authorized menus and caches it per menu number in the same map that
 * holds the per-menu item lines.
 */
package quarano.admin.auth.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import quarano.admin.auth.rule.AdminRuleManager;
import quarano.admin.auth.user.dao.AdminUserException;
import quarano.admin.auth.user.dao.AdminUserModel;
import quarano.admin.menu.AdminMenuManager;
import quarano.admin.menu.dao.AdminMenuModel;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;
import quarano.base.util.tree.Node;
import quarano.base.util.tree.TreeNodeEnumeration;

public class AdminUserInfo implements Serializable{

    private final static long serialVersionUID = 1L;
    /**
     * Returned by getIndexPage when no index page has been set.
     */
    private final String DEFAULT_INDEX_PAGE = "/";

    
    
    private String m_userId;
    private String m_userPwd;
    private String m_userName;
 
    private String m_userIp;
    
    private String m_groupId;
    private String m_groupName;
    
    private String m_indexPage; // 로그인후 자동 이동될 페이지...
    
    
    private String m_last_use_ip;
    private String m_passwd_date;
    private String m_cre_date;
    private String m_cre_user;
    private String m_lastlogin;
    
    
    
    
    private boolean m_isSuperUser = false;
    
    
    /**
     * Maps a menu number, as a string, to generated menu text. setUserMenu fills it with
     * pipe-separated item lines and setMenuData(boolean,...) with XML; the latter never overwrites
     * an existing entry, so whichever is stored first is what getMenuData returns.
     */
    private HashMap m_menuData = new HashMap();
    
    
    
    
    private AdminUserModel m_adminUserModel;
    
    
    /**
     * Group ids are kept in the iteration order of the role map. Role ids are kept once each
     * across all groups.
     */
    private ArrayList m_userGroupIdList = new ArrayList();
    private ArrayList m_userRoleIdList = new ArrayList();
    
    /**
     * Used only by the private rule check isAuthorized(ArrayList,String,String). It stays null if
     * the lookup in the constructor throws, because that exception is only logged.
     */
    private AdminRuleManager m_ruleManager;
    
    public AdminUserInfo(){
        try{
            m_ruleManager = AdminRuleManager.getInstance();
        }catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
        }
    }
    
    
    /**
     * Runs the default constructor first so the rule manager is looked up as for any instance.
     */
    public AdminUserInfo(String userId,String userPwd,String groupId){
        this();
        m_userId = userId;
        m_userPwd = userPwd;
        m_groupId = groupId;

    }
    
    public String getUserId(){
        return m_userId;
    }
    
    public String getUserPwd(){
        return m_userPwd;
    }
    public String getUserName(){
        return m_userName;
    }
    
    public String getGroupId(){
        return m_groupId;
    }
    


  
    
    
    public String getUserIp(){
        return m_userIp;
    }
    
    public ArrayList getGroupIds(){
        return m_userGroupIdList;
    }
    
    public ArrayList getRoleIds(){
        return m_userRoleIdList;
    }
    
    public String getGroupName(){
        return m_groupName;
    }
    
    
    /**
     * A null page falls back to "/", while an empty string is returned as is.
     */
    public String getIndexPage(){
        return (m_indexPage == null)?DEFAULT_INDEX_PAGE:m_indexPage;
    }
    
    public String getMenuData(String menuNo){
        return (String)m_menuData.get(menuNo);
    }
    
    public AdminUserModel getAdminUserModel(){
        return m_adminUserModel;
    }
    
    
    public boolean hasSuperUserRole(){
        return m_isSuperUser;
    }
    
    public void setUserId(String userId){
        m_userId = userId;
    }
    
    public void setUserPwd(String userPwd){
        m_userPwd = userPwd;
    }
    
    public void setUserName(String userName){
        m_userName = userName;
    }
    

    
    public void setUserIp(String userIp){
        m_userIp = userIp;
    }

    
    
    
    

    public void setLastLogin(String lastlogin){
        m_lastlogin = lastlogin;
    }
    
    public String getLastLogin(){
        return m_lastlogin;
    }


    public void setLastUseIp(String last_use_ip){
        m_last_use_ip = last_use_ip;
    }
    
    public String getLastUseIp(){
        return m_last_use_ip;
    }
 
    public void setPasswdDate(String passwd_date){
        m_passwd_date = passwd_date;
    }
    
    public String getPasswdDate(){
        return m_passwd_date;
    }


    public void setCreDate(String cre_date){
        m_cre_date = cre_date;
    }
    
    public String getCreDate(){
        return m_cre_date;
    }

    public void setCreUser(String cre_user){
        m_cre_user = cre_user;
    }
    
    public String getCreUser(){
        return m_cre_user;
    }    
    

    
    public void setGroupId(String groupId){
        m_groupId = groupId;
    }
    
    public void setGroupName(String groupName){
        m_groupName = groupName;
    }
    
    public void setIndexPage(String indexPage){
        m_indexPage = indexPage;
        
    }
   
    
    /**
     * The order of steps matters. The model is stored first because setUserMenu writes the
     * computed menu map back into it. setUserACL runs before setUserMenu so that the super-user
     * flag it sets makes every visible page accessible during the menu walk. An exception from
     * either step propagates and leaves the later fields unset.
     */
    public void setAdminUserModel(AdminUserModel userModel) throws Exception{
        m_adminUserModel = userModel;
        
        this.setUserACL(userModel.getGroupRole());
        this.setUserMenu(userModel.getUserRuleList());
        this.setLastLogin(userModel.getLastLogin());
        this.setLastUseIp(userModel.getLastUseIp());
        this.setPasswdDate(userModel.getPasswdDate());
        this.setCreDate(userModel.getCreDate());
        this.setCreUser(userModel.getCreUser());
        
    }
    
    /**
     * Super users pass every check. For everyone else the stored model decides, so
     * setAdminUserModel must have run first; the uri is checked together with the client IP held
     * in m_userIp.
     */
    public boolean isAuthorized(String uri) throws AdminUserException, Exception{
        if(m_isSuperUser)
            return true;
        return m_adminUserModel.isAuthorized(uri,m_userIp);
    } 




    
    /**
     * Same rule as the uri-only check, with the query string also passed to the model.
     */
    public boolean isAuthorized(String uri, String queryStr) throws AdminUserException, Exception{
        if(m_isSuperUser)
            return true;
        return m_adminUserModel.isAuthorized(uri,m_userIp, queryStr);
    } 
        
    
    /**
     * Checks by menu number. writeChildTreeData uses it to filter which nodes appear in the XML
     * tree.
     */
    public boolean isAuthorized(int menuNo) throws AdminUserException, Exception{
        if(m_isSuperUser)
            return true;
        return m_adminUserModel.isAuthorized(menuNo);
    }
    
    
    
    /**
     * Example: {"G1":["A","SUP"], "G2":["A"]} adds G1 and G2 to the group list, adds A and SUP
     * once each to the role list, and sets m_isSuperUser. An empty map adds nothing and leaves the
     * flag unchanged. Any failure, such as a value that is not a list of strings, is logged and
     * rethrown.
     */
    private void setUserACL(HashMap userRoleMap) throws Exception{
        try{
            if(userRoleMap.size()>0){
                Iterator it = userRoleMap.keySet().iterator();
                while(it.hasNext()){
                    String groupId = (String)it.next();
                    m_userGroupIdList.add(groupId);
                    ArrayList roleIdList = (ArrayList)userRoleMap.get(groupId);
                    for(int i=0; i<roleIdList.size();i++){
                        String roleId = (String)roleIdList.get(i);
                        if(!m_userRoleIdList.contains(roleId)){
                            m_userRoleIdList.add(roleId);
                        }
                    }
                }
            }
            if(m_userRoleIdList.contains("SUP")){
                m_isSuperUser = true;
            }
        }catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            throw e;
        }
    }
    
    /**
     * Overwrites any value already stored under menuNo, unlike setMenuData(boolean,...), which
     * keeps the first entry.
     */
    public void setMenuData(String menuNo, String menuData){
        m_menuData.put(menuNo,menuData);
    }

    /**
     * For each top-level child of the menu root, concatenates the item lines of all accessible
     * pages beneath it and stores them in m_menuData under that child's number. A child with no
     * accessible page gets no entry. userMenuMap collects the numbers of the root and of every
     * accessible page; its values are only placeholders.
     */
    private void setUserMenu(ArrayList ruleIdList)throws Exception{
        HashMap userMenuMap = new HashMap();
        Node root = AdminMenuManager.getInstance().getRootNode();
        // Without a loaded menu tree no menu can be built, so setAdminUserModel fails with message
        // QUARANO.ADMIN.menu.001.
        if(root==null){
            throw new Exception(quaraNoMessageCode.getString("QUARANO.ADMIN.menu.001"));
        }
        
        AdminMenuModel rootModel = (AdminMenuModel)root.getValue();
        String menuNo = String.valueOf(rootModel.getMenuNo());
        // The root's own number is always marked reachable.
        userMenuMap.put(menuNo," ");
        
        
        TreeNodeEnumeration childList = root.getChilds();
        
        while(childList.hasMoreElements()){
            Vector menuItemList = new Vector();
            Node child = (Node)childList.nextElement();
            AdminMenuModel menuModel = (AdminMenuModel)child.getValue();


            // The same menuItemList is passed down the recursion, so every accessible page at any
            // depth under this child adds its line, in tree order.
            boolean isChildAccessable = checkChildNode(child, ruleIdList, menuItemList, userMenuMap);
      
      
            if(isChildAccessable){
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<menuItemList.size();i++){
                    sb.append((String)menuItemList.get(i));
                }
                setMenuData(String.valueOf(menuModel.getMenuNo()),sb.toString());
            }
            
        }
        
        // 접근 가능한 메뉴의 상위 메뉴들도 추가
        HashMap km = (HashMap)userMenuMap.clone();
        // Parents go into the copy km so that the map being iterated is not modified during
        // iteration, which would make its iterator throw ConcurrentModificationException. Every
        // menu number that searchParentNode returns for a reachable entry is added to km.
        Iterator iter = userMenuMap.keySet().iterator();
        while(iter.hasNext()){
            String iterMenuNo = (String)iter.next();
            if(iterMenuNo.equals("1"))continue;
            Node currentNode = AdminMenuManager.getInstance().getNode(iterMenuNo);
            AdminMenuModel currentMenuModel = (AdminMenuModel)currentNode.getValue();
            ArrayList models = new ArrayList();
            AdminMenuManager.getInstance().searchParentNode(currentNode, models);
            for(int i=0;i<models.size();i++){
                AdminMenuModel amm = (AdminMenuModel)models.get(i);
                String ammMenuNo = String.valueOf(amm.getMenuNo());
                km.put(ammMenuNo," ");
            }
        }
        // The model receives the reachable pages plus their parent menus, not the per-menu item
        // text.
        m_adminUserModel.setUserMenuMap(km);
    }
    
    
    
    /**
     * Returns whether any page in this subtree is accessible. A hidden node returns false without
     * visiting its children, so a hidden group hides its whole subtree. An accessible leaf records
     * its number and adds its item line. A group visits all of its children rather than stopping
     * at the first hit, so every accessible page gets recorded; the group itself adds no line and
     * no number here.
     */
    private boolean checkChildNode(Node parent,ArrayList ruleIdList, Vector menuItemList,HashMap userMenuMap){
        AdminMenuModel model = (AdminMenuModel)parent.getValue();
        String menuItemData = generateTreeItem(model);
        
        String menuNo = String.valueOf(model.getMenuNo());
        
        if(!model.isDisplay())return false;        
      
        if(!model.isGroup()){
            boolean isAccessable = isAuthorized(ruleIdList,model.getPageName(),m_userIp);
            if(isAccessable){
                userMenuMap.put(menuNo," ");
                menuItemList.add(menuItemData);
            }
            return isAccessable;
        }else{
            boolean isChildAccessable = false;
            TreeNodeEnumeration childList = parent.getChilds();
            while(childList.hasMoreElements()){
                Node child = (Node)childList.nextElement();
                boolean isAccessable = checkChildNode(child, ruleIdList, menuItemList, userMenuMap);
                if(isAccessable){
                    isChildAccessable = true;
                }
            }
            return isChildAccessable;
        }
    }
    
    /**
     * Tries each rule id in list order and stops at the first one that grants the page for this
     * IP. An empty list gives false unless the user is a super user.
     */
    private boolean isAuthorized(ArrayList ruleIdList,String pageName,String ip){
        if(m_isSuperUser)return true;
        boolean isAuthorized = false;
        for(int i=0;i<ruleIdList.size();i++){
            String ruleNo = (String)ruleIdList.get(i);
            isAuthorized = m_ruleManager.isAuthorized(ruleNo,pageName,ip);
            if(isAuthorized)break;
        }
        return isAuthorized;
    }
    
    
    
    
    /**
     * Builds one newline-terminated line of nine pipe-separated fields: parent number, menu
     * number, title, type, popup flag, tree-menu flag, the fixed target "menuBodyFrame", page
     * name, and a trailing "N". For example, page "/a.jsp" numbered 12 under menu 3 yields
     * "3|12|<title>|<type>|<popup>|<treemenu>|menuBodyFrame|/a.jsp|N".
     */
    private String generateTreeItem(AdminMenuModel model){
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf(model.getParentMenuNo()));
        buffer.append("|");
        buffer.append(String.valueOf(model.getMenuNo()));
        buffer.append("|");
        buffer.append(model.getMenuTitle());
        buffer.append("|");
        buffer.append(model.getMenuType());
        buffer.append("|");
        buffer.append(model.getIsPopup());
        buffer.append("|");
        buffer.append(model.getIsTreemenu());
        buffer.append("|");
        buffer.append("menuBodyFrame");
        buffer.append("|");

        // Groups and pages with an empty name get "N" in the page field. For a non-group node the
        // page name must not be null, since equals is called on it.
        if(model.isGroup()||(model.getPageName().equals(""))){
            buffer.append("N");
            buffer.append("|");
        }else{
            buffer.append(model.getPageName());
            buffer.append("|");
        }

        buffer.append("N");
        buffer.append("\n");
        return buffer.toString();
    }

    public void setMenuData(boolean global,String menuNo,String server,String port,String context){

        if(getMenuData(menuNo)!=null)return;
        
        StringBuffer xmlDataBuffer = new StringBuffer(2048);
        try{
            Node requestNode = null;
            if(global){
            	requestNode = AdminMenuManager.getInstance().getRootNode();
            }else {
            	requestNode = AdminMenuManager.getInstance().getNode(menuNo);
            }
            
            xmlDataBuffer.append("<?xml version=\"1.0\" encoding=\"EUC-KR\"?>");
            xmlDataBuffer.append("<!DOCTYPE tree-menu SYSTEM \"");
            xmlDataBuffer.append("http://").append(server).append(":").append(port).append(context).append("/activeX/tree/treeMenu.dtd");
            xmlDataBuffer.append("\">\n");

            // The requested node itself is written without an authorization check; only its
            // descendants are filtered.
            AdminMenuModel model = (AdminMenuModel)requestNode.getValue();
            xmlDataBuffer.append("<tree-menu").append(" SEQ=\"").append(String.valueOf(model.getMenuNo())).append("\" ");
            xmlDataBuffer.append(" Name=\"").append(model.getMenuTitle()).append("\" ").append(">\n");
        
            TreeNodeEnumeration childList = requestNode.getChilds();

            while(childList.hasMoreElements()){
                Node child = (Node)childList.nextElement();
                writeChildTreeData(xmlDataBuffer, global, child);
            }
            xmlDataBuffer.append("</tree-menu>");
        }catch(Exception e){
            // A failure is only logged. Nothing is cached under menuNo, so a later call builds
            // it again.
            LogHelper.printlnDefaultOut(e.getMessage(),e);
            return;
        }
        // The result is cached only after the whole document has been built.
        m_menuData.put(menuNo,xmlDataBuffer.toString());
    }   
  
    
    /**
     * Writes depth-first, and an unauthorized node is skipped together with its whole subtree. A
     * node with children opens a menu element, writes its children and closes it; a node without
     * children becomes a self-closing element. Folder comes from getIsGroup, so a group with no
     * children still gets Folder="true".
     */
    private void writeChildTreeData(StringBuffer xmlDataBuffer,boolean global,Node parent)throws AdminUserException, Exception{
                AdminMenuModel model = (AdminMenuModel)parent.getValue();
                
                if(!isAuthorized(model.getMenuNo()))return;
                
                
                xmlDataBuffer.append("<menu").append(" SEQ=\"").append(String.valueOf(model.getMenuNo())).append("\" ");
                xmlDataBuffer.append(" Name=\"").append(model.getMenuTitle()).append("\" ");
                if(model.getIsGroup()){
                    xmlDataBuffer.append(" Folder=\"true\"");
                }else{
                    xmlDataBuffer.append(" Folder=\"false\"");
                }
                
                if(parent.getChildCount()>=1){
                    xmlDataBuffer.append(">\n");
                    TreeNodeEnumeration childList = parent.getChilds();
                    while(childList.hasMoreElements()){
                        Node child = (Node)childList.nextElement();
                        writeChildTreeData(xmlDataBuffer, global, child);
                    }
                    xmlDataBuffer.append("</menu>\n");
                }else{
                    xmlDataBuffer.append("/>\n");
                }
    }






}
