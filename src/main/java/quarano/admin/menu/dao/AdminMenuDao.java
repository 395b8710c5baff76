/*
 * Reads and writes rows of JF_ADMIN_MENU, a menu tree in which each row points to its parent
 * through PARENT_MENU_NO and carries a DEPTH and a zero-based MENU_ORDER among its siblings. Each
 * public method opens its own QueryHelper from the JDBC name given to the constructor and closes
 * it in its finally block. The single-row update, the enumeration update, delete and move each run
 * their statements between begin() and commit(), with rollback on failure, and wrap the failure in
 * AdminMenuDaoException. The recursive helpers deleteSubtree and updateChildDepth take the
 * caller's QueryHelper, so their statements join the caller's transaction. Lookups and counts
 * treat a row as live when DELETE_YN is 'N' or NULL, findAll accepts anything but 'Y', and the
 * recursive child walks apply no DELETE_YN filter.
 */
package quarano.admin.menu.dao;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import quarano.base.dao.BaseAbstractDao;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.StringHelper;

public class AdminMenuDao extends BaseAbstractDao {

    /**
     * JDBC service name passed to every QueryHelper this DAO creates; it is set only by the
     * constructor.
     */
    String jdbcServiceElementName = null;

    public AdminMenuDao(String jdbcName) {
        jdbcServiceElementName = jdbcName;
    }

    /**
     * The numbers of the menus directly under menuNo, read in full before the caller recurses,
     * since the QueryHelper closes its previous statement on the next call.
     */
    private ArrayList childMenuNos(QueryHelper qHelper, int menuNo) throws Exception {
        // No DELETE_YN filter, so children flagged as deleted are listed too; a null ResultSet
        // yields an empty list, and MENU_NO is kept as a string that callers turn back into an int
        // with Integer.parseInt.
        ResultSet rs = qHelper.executeQuery("SELECT MENU_NO FROM JF_ADMIN_MENU WHERE PARENT_MENU_NO=?",
                                            new Object[]{new Integer(menuNo)});
        ArrayList list = new ArrayList();
        while (rs != null && rs.next()) {
            list.add(rs.getString(1));
        }
        return list;
    }

    /**
     * Removes menuNo and all rows beneath it in post-order: each child's subtree goes first and
     * the row itself last. Example: menu 5 with child 7 and grandchild 9 issues deletes for 9,
     * then 7, then 5. The row counts of these deletes are discarded.
     */
    private void deleteSubtree(QueryHelper qHelper, int menuNo) throws Exception {
        ArrayList list = childMenuNos(qHelper, menuNo);
        for (int i = 0; i < list.size(); i++) {
            deleteSubtree(qHelper, Integer.parseInt((String) list.get(i)));
        }
        qHelper.executeUpdate("DELETE JF_ADMIN_MENU WHERE MENU_NO = ?", new Object[]{new Integer(menuNo)});
    }

    /**
     * The subquery reads this menu's own DEPTH, so that value must already be final before the
     * children are set; recursion then carries the change downward. Example: if move leaves the
     * source at depth 3, its children become 4 and their children 5.
     */
    private void updateChildDepth(QueryHelper qHelper, int menuNo) throws Exception {
        // Both placeholders take menuNo: the first selects the parent's depth, the second picks
        // the rows whose parent it is.
        qHelper.executeUpdate("UPDATE JF_ADMIN_MENU SET DEPTH=(SELECT DEPTH+1 FROM JF_ADMIN_MENU WHERE MENU_NO=?) WHERE PARENT_MENU_NO=?",
                              new Object[]{new Integer(menuNo), new Integer(menuNo)});
        ArrayList list = childMenuNos(qHelper, menuNo);
        for (int i = 0; i < list.size(); i++) {
            updateChildDepth(qHelper, Integer.parseInt((String) list.get(i)));
        }
    }

    /**
     * Find record by primary key
     */
    @Override
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminMenuDaoException {
        ResultSet rs = null;
        QueryHelper qHelper = null;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);
            // The CASE expressions turn NULL image columns into empty strings and a NULL
            // PARENT_MENU_NO into 0, so a root row reads back with parent 0.
            String sql = "SELECT MENU_NO,"
                    + "\t\t MENU_TITLE,"
                    + "\t\t MENU_TITLE_EN,"
                    + "\t\t MENU_ORDER,"
                    + "\t\t PAGE_NAME,"
                    + "\t\t AREA,"
                    + "\t\t DEPTH,"
                    + "\t\t MENU_TYPE,"
                    + "\t\t CASE WHEN TITLE_IMG_ON IS NULL THEN '' ELSE TITLE_IMG_ON END TITLE_IMG_ON,"
                    + "\t\t CASE WHEN TITLE_IMG_OFF IS NULL THEN '' ELSE TITLE_IMG_OFF END TITLE_IMG_OFF,"
                    + "\t\t MENU_DSC,"
                    + "\t\t CRE_USER,"
                    + "\t\t DSC_USER,"
                    + "\t\t CASE WHEN PARENT_MENU_NO IS NULL THEN 0 ELSE PARENT_MENU_NO END PARENT_MENU_NO,"
                    + "\t\t DISPLAY_YN,"
                    + "\t\t SITEMAP_YN,"
                    + "\t\t POPUP_YN,"
                    + "\t\t TREEMENU_YN "
                    + "FROM  JF_ADMIN_MENU  WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) AND MENU_NO=?";

            // pk must be an AdminMenuDaoPK; any other type fails the cast inside the try and comes
            // out as AdminMenuDaoException.
            rs = qHelper.executeQuery(sql, new Object[]{new Integer(((AdminMenuDaoPK) pk).getMenuNo())});
            // A missing or deleted-flagged row gives null rather than an exception; only the first
            // matching row is used.
            if (rs == null || !rs.next()) {
                return null;
            }

            // AdminMenuModel instance 생성. 
            AdminMenuModel model = new AdminMenuModel( rs.getInt("MENU_NO"), 
                                                        rs.getString("MENU_TITLE"), 
	                                                    rs.getString("MENU_TITLE_EN"),
														rs.getInt("MENU_ORDER"),
														rs.getString("PAGE_NAME"),
														rs.getString("AREA"),
														rs.getInt("DEPTH"),
														rs.getString("MENU_TYPE"),
														rs.getString("TITLE_IMG_ON"),
														rs.getString("TITLE_IMG_OFF"),
														StringHelper.evl(rs.getString("MENU_DSC"), ""),
														rs.getString("CRE_USER"),
														rs.getString("DSC_USER"),
														rs.getInt("PARENT_MENU_NO"),
														rs.getString("DISPLAY_YN"),
														rs.getString("SITEMAP_YN"),
														rs.getString("POPUP_YN"),
														rs.getString("TREEMENU_YN")
											);

            return model;
        } catch (Exception e) {
            // Every failure in the try block is printed and rethrown wrapped in
            // AdminMenuDaoException; exceptions from close() in the finally block are swallowed.
            e.printStackTrace();
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Find all records
     */
    @Override
    public Object[] findAll() throws AdminMenuDaoException {
        ResultSet rs = null;
        QueryHelper qHelper = null;
        StringBuffer sb_sql = new StringBuffer();

        try {
        	// This filter is DELETE_YN != 'Y' OR NULL, which also admits values other than 'N'
        	// that the other lookups here exclude. The sort by DEPTH first puts every parent
        	// before its children, and within a depth the rows follow MENU_ORDER.
        	sb_sql
               .append("SELECT MENU_NO,MENU_TITLE,MENU_TITLE_EN,MENU_ORDER,PAGE_NAME,AREA,DEPTH,MENU_TYPE,")
               .append("       CASE WHEN TITLE_IMG_ON IS NULL THEN '' ELSE TITLE_IMG_ON END TITLE_IMG_ON,CASE WHEN TITLE_IMG_OFF IS NULL THEN '' ELSE TITLE_IMG_OFF END TITLE_IMG_OFF,MENU_DSC,")
               .append("       CRE_USER,DSC_USER,CASE WHEN PARENT_MENU_NO IS NULL THEN 0 ELSE PARENT_MENU_NO END PARENT_MENU_NO,DISPLAY_YN,SITEMAP_YN,POPUP_YN,TREEMENU_YN")
               .append("  FROM JF_ADMIN_MENU")
               .append(" WHERE (DELETE_YN !='Y' OR DELETE_YN IS NULL)")
               .append(" ORDER BY DEPTH, MENU_ORDER, PARENT_MENU_NO, MENU_NO");

            qHelper = new QueryHelper(jdbcServiceElementName);
            rs = qHelper.executeQuery(sb_sql.toString());

            // An empty table gives null rather than an empty array, so callers must check for
            // null.
            if (rs.next() == false) {
                return null;
            }

            Vector vt = new Vector();
            // A do-while is used because the next() call above has already moved onto the first
            // row.
            do {
                AdminMenuModel model = new AdminMenuModel(rs.getInt("MENU_NO"), 
                                                          rs.getString("MENU_TITLE"), 
                                                          rs.getString("MENU_TITLE_EN"),
                                                          rs.getInt("MENU_ORDER"),
                                                          rs.getString("PAGE_NAME"),
                                                          rs.getString("AREA"),
                                                          rs.getInt("DEPTH"),
                                                          rs.getString("MENU_TYPE"),
                                                          rs.getString("TITLE_IMG_ON"),
                                                          rs.getString("TITLE_IMG_OFF"),
                                                          StringHelper.evl(rs.getString("MENU_DSC"), ""),
                                                          rs.getString("CRE_USER"),
                                                          rs.getString("DSC_USER"),
                                                          rs.getInt("PARENT_MENU_NO"),
                                                          rs.getString("DISPLAY_YN"), 
                                                          rs.getString("SITEMAP_YN"),
                                                          rs.getString("POPUP_YN"),
                                                          rs.getString("TREEMENU_YN")
                                                         );
                vt.add(model);
            } while (rs.next());

            AdminMenuModel[] arr = new AdminMenuModel[vt.size()];
            // Passing a typed array makes toArray return an AdminMenuModel[], so the cast holds.
            return (AdminMenuModel[]) vt.toArray(arr);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Insert record
     */
    @Override
    public int insert(BaseModel m) throws AdminMenuDaoException {
        AdminMenuModel model = (AdminMenuModel) m;
        QueryHelper qHelper = null;
        ResultSet rs = null;
        int ret = 0;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);
            String sql = "INSERT INTO JF_ADMIN_MENU "
                    + "(MENU_NO,MENU_TITLE,MENU_TITLE_EN,MENU_ORDER,PAGE_NAME,AREA,DEPTH,MENU_TYPE,TITLE_IMG_ON,"
                    + "TITLE_IMG_OFF,MENU_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,PARENT_MENU_NO,"
                    + "DISPLAY_YN,SITEMAP_YN,POPUP_YN,TREEMENU_YN) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'),?,TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'),?,?,?,?,?)";

            String sql2 = "SELECT COUNT(*) FROM JF_ADMIN_MENU WHERE PARENT_MENU_NO=?"
                    + " AND (DELETE_YN='N' OR DELETE_YN IS NULL)";

            String maxCount = "SELECT MAX(MENU_NO) FROM JF_ADMIN_MENU ";

            // The new menu is placed after its live siblings: MENU_ORDER becomes their count.
            // Example: a parent whose live children hold orders 0, 1 and 2 gives the new menu
            // order 3.
            rs = qHelper.executeQuery(sql2, new Object[]{new Integer(model.getParentMenuNo())});
            if (rs.next()) {
                model.setMenuOrder(rs.getInt(1));
            } else {
                model.setMenuOrder(0);
            }

            // primary key를 구한다.
            int maxNo = 0;

            // The key is one above the current maximum MENU_NO over all rows, deleted-flagged ones
            // included. On an empty table MAX returns NULL, getInt reads it as 0, and the first
            // key is 1.
            rs = qHelper.executeQuery(maxCount);
            if (rs.next()) {
                maxNo = rs.getInt(1) + 1;
            } else {
                maxNo = 1;
            }
            // The model is changed in place, so after the call the caller's model carries the
            // assigned MENU_NO and MENU_ORDER.
            model.setMenuNo(maxNo);

            // The order must follow the placeholders in sql: the creating user fills both CRE_USER
            // and DSC_USER, and both dates come from GET_SYSDATE() in the SQL. TREEMENU_YN is
            // passed through StringHelper.evl with "N" as the fallback.
            Object[] objArray = {new Integer(model.getMenuNo()),
                    model.getMenuTitle(),
                    model.getMenuTitleEn(),
                    new Integer(model.getMenuOrder()),
                    model.getPageName(),
                    model.getArea(),
                    new Integer(model.getDepth()),
                    model.getMenuType(),
                    model.getOnImage(),
                    model.getOffImage(),
                    model.getMenuDesc(),
                    model.getCreateUser(),
                    model.getCreateUser(),
                    new Integer(model.getParentMenuNo()),
                    model.getIsDisplay(),
                    model.getIsSitemap(),
                    model.getIsPopup(),
                    StringHelper.evl(model.getIsTreemenu(), "N")
                };

            // These statements run without begin(), and the row count of the insert is the return
            // value.
            ret = qHelper.executeUpdate(sql, objArray);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }

        return ret;
    }

    /**
     * Insert record for root
     */
    public int insertRoot(BaseModel m) throws AdminMenuDaoException {
        AdminMenuModel model = (AdminMenuModel) m;
        QueryHelper qHelper = null;
        ResultSet rs = null;
        int ret = 0;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);
            // PARENT_MENU_NO and the DISPLAY, SITEMAP, POPUP and TREEMENU flags are not in the
            // column list, so they are not set by this insert; findByPrimaryKey and findAll read a
            // NULL parent back as 0.
            String sql = "INSERT INTO JF_ADMIN_MENU (MENU_NO,MENU_TITLE,MENU_TITLE_EN,MENU_ORDER,PAGE_NAME,AREA,DEPTH,MENU_TYPE,"
                    + "TITLE_IMG_ON,TITLE_IMG_OFF,MENU_DSC,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE) "
                    + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'),?,TO_CHAR(GET_SYSDATE(), 'YYYYMMDDHH24MISS'))";

            String maxCount = "SELECT MAX(MENU_NO) FROM  JF_ADMIN_MENU ";

            // primary key를 구한다. 
            int maxNo = 0;

            // Same key rule as insert: MAX(MENU_NO) + 1, or 1 when the table is empty. Unlike
            // insert, MENU_ORDER is not computed and is taken from the model as given.
            rs = qHelper.executeQuery(maxCount);
            if (rs.next()) {
                maxNo = rs.getInt(1) + 1;
            } else {
                maxNo = 1;
            }
            model.setMenuNo(maxNo);

            // The image names go through StringHelper.evl with "" as the fallback, and the
            // creating user fills both CRE_USER and DSC_USER.
            Object[] objArray = {new Integer(model.getMenuNo()),
                    model.getMenuTitle(),
                    model.getMenuTitleEn(),
                    new Integer(model.getMenuOrder()),
                    model.getPageName(),
                    model.getArea(),
                    new Integer(model.getDepth()),
                    model.getMenuType(),
                    StringHelper.evl(model.getOnImage(), ""),
                    StringHelper.evl(model.getOffImage(), ""),
                    model.getMenuDesc(),
                    model.getCreateUser(),
                    model.getCreateUser()
                };

            ret = qHelper.executeUpdate(sql, objArray);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }

        return ret;
    }

    /**
     * Update record
     */
    @Override
    public int update(BaseModel m) throws AdminMenuDaoException {
        AdminMenuModel model = (AdminMenuModel) m;
        QueryHelper qHelper = null;
        ResultSet rs = null;
        int ret = 0;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);
            // The live siblings under the model's parent in their current order; the index of a
            // menu in this list is taken as its old order.
            String sql = "SELECT MENU_NO FROM  JF_ADMIN_MENU  WHERE PARENT_MENU_NO=? AND (DELETE_YN='N' OR DELETE_YN IS NULL) ORDER BY MENU_ORDER";
            String sql2 = "UPDATE  JF_ADMIN_MENU  SET MENU_ORDER=? WHERE MENU_NO=?";
            String sql3 = "UPDATE  JF_ADMIN_MENU  "
                    + "SET MENU_TITLE=?,MENU_TITLE_EN=?,MENU_ORDER=?,PAGE_NAME=?,AREA=?,DEPTH=?,DELETE_YN=?,MENU_TYPE=?,TITLE_IMG_ON=?,"
                    + "TITLE_IMG_OFF=?,MENU_DSC=?,DSC_USER=?,DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),"
                    + "PARENT_MENU_NO=?,DISPLAY_YN=?,SITEMAP_YN=?,POPUP_YN=?,TREEMENU_YN=? "
                    + "WHERE MENU_NO = ?";

            // The sibling renumbering and the main update run between begin() and the commit at
            // the end of this try block.
            qHelper.begin();

            // The lookup uses the parent stored in the model, so if the model names a new parent,
            // the menu is usually not found among these siblings.
            rs = qHelper.executeQuery(sql, new Object[]{new Integer(model.getParentMenuNo())});

            // A null ResultSet aborts the update, which then rolls back. An empty list only means
            // oldMenuOrder is -1 below.
            if (rs == null) {
                throw new Exception("Has not childMenu about parentMenuNo " + model.getParentMenuNo());
            }

            ArrayList childMenuList = new ArrayList();
            while (rs.next()) {
                childMenuList.add(rs.getString(1));
            }

            // 형제 메뉴 항목중 선택한 메뉴항목이 존재하는 위치('0' 부터 시작)
            int oldMenuOrder = childMenuList.indexOf(String.valueOf(model.getMenuNo()));

            // Siblings are renumbered only when the menu is found among them and its order
            // changed. Example: siblings [10, 11, 12] with menu 12 asking for order 0:
            // oldMenuOrder is 2, removal leaves [10, 11], insertion gives [12, 10, 11], and orders
            // 0, 1 and 2 are written. An order beyond the list size makes add() throw, and the
            // transaction rolls back.
            if (model.getMenuOrder() != oldMenuOrder && oldMenuOrder != -1) {
                // 형제 메뉴리스트에서 선택한 메뉴항목 제거
                childMenuList.remove(oldMenuOrder);

                // 입력 메뉴 순서에 해당 메뉴항목 추가
                childMenuList.add(model.getMenuOrder(), String.valueOf(model.getMenuNo()));

                // Renumbering writes 0..n-1 in list order, so gaps or duplicates in the old
                // MENU_ORDER values are closed.
                for (int i = 0; i < childMenuList.size(); i++) {
                    qHelper.executeUpdate(sql2, new Object[]{new Integer(i),
                                                             new Integer((String) childMenuList.get(i))
                                                            });
                }
            }

            // The order must follow the placeholders in sql3. MENU_ORDER is written again from the
            // model, which matches the renumbered value when reordering ran; DELETE_YN is taken
            // from the model, so this update can also flag the row as deleted.
            Object[] objArray = {model.getMenuTitle(),
                                 model.getMenuTitleEn(),
                                 new Integer(model.getMenuOrder()),
                                 model.getPageName(),
                                 model.getArea(),
                                 new Integer(model.getDepth()),
                                 model.getIsDelete(),
                                 model.getMenuType(),
                                 model.getOnImage(),
                                 model.getOffImage(),
                                 model.getMenuDesc(),
                                 model.getModifyUser(),
                                 new Integer(model.getParentMenuNo()),
                                 model.getIsDisplay(),
                                 model.getIsSitemap(),
                                 model.getIsPopup(),
                                 model.getIsTreemenu(),
                                 new Integer(model.getMenuNo())
                                };

            ret = qHelper.executeUpdate(sql3, objArray);
            // The return value is the row count of the main update only, not of the sibling
            // renumbering.
            qHelper.commit();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If rollback itself throws, that exception is wrapped and thrown instead of the
                // original one.
                qHelper.rollback();
            } catch (Exception e2) {
                throw new AdminMenuDaoException(e2);
            }

            throw new AdminMenuDaoException(e);
        } finally {
            try {
                // On normal completion, the transaction begun above has been committed in the try
                // block; it is closed here.
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }

        return ret;
    }

    /**
     * Update by Enumeration
     */
    @Override
    public int update(Enumeration enumeration) throws AdminMenuDaoException {
        QueryHelper qHelper = null;
        int ret = 0;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

            String sql = "UPDATE JF_ADMIN_MENU SET MENU_TITLE=?,MENU_TITLE_EN=?,MENU_ORDER=?,PAGE_NAME=?,AREA=?,DEPTH=?,DELETE_YN=?,MENU_TYPE=?,TITLE_IMG_ON=?,"
                    + "TITLE_IMG_OFF=?,MENU_DSC=?,DSC_USER=?,DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),"
                    + "PARENT_MENU_NO=?,DISPLAY_YN=?,SITEMAP_YN=?,POPUP_YN=?,TREEMENU_YN=? WHERE MENU_NO = ?";

            // One array is refilled for each model and reused across executions; its 18 slots
            // match the 18 placeholders in sql.
            Object[] objArray = new Object[18];
            AdminMenuModel model = null;

            // 트랜잭션을 시작한다.
            qHelper.begin();

            // Each element must be an AdminMenuModel, otherwise the cast fails and the whole batch
            // rolls back. Unlike the single-model update, no sibling renumbering is done, so
            // MENU_ORDER is written exactly as each model holds it.
            while (enumeration.hasMoreElements()) {
                model = (AdminMenuModel)enumeration.nextElement();
                objArray[0]	 = model.getMenuTitle();
                objArray[1]	 = model.getMenuTitleEn();
                objArray[2]	 = new Integer(model.getMenuOrder());
                objArray[3]	 = model.getPageName();
                objArray[4]	 = model.getArea();
                objArray[5]  = new Integer(model.getDepth());
                objArray[6]  = model.getIsDelete();
                objArray[7]  = model.getMenuType();
                objArray[8]  = model.getOnImage();
                objArray[9]  = model.getOffImage();
                objArray[10] = model.getMenuDesc();
                objArray[11] = model.getModifyUser();
                objArray[12] = new Integer(model.getParentMenuNo());
                objArray[13] = model.getIsDisplay();
                objArray[14] = model.getIsSitemap();
                objArray[15] = model.getIsPopup();
                objArray[16] = model.getIsTreemenu();
                objArray[17] = new Integer(model.getMenuNo());

                // ret sums the rows changed over all models; an empty enumeration commits nothing
                // and returns 0.
                ret += qHelper.executeUpdate(sql, objArray);
            }
            qHelper.commit();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                qHelper.rollback();
            } catch (Exception e2) {
                throw new AdminMenuDaoException(e2);
            }
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }

        return ret;
    }

    /*
     * 같은 위계의 형제 메뉴항목에 순서를 다시 부여하고,
     * 자식 메뉴항목을 모두 삭제한 뒤 자신을 삭제한다.
     */
    @Override
    public int delete(BaseModel m) throws AdminMenuDaoException {
        AdminMenuModel model = (AdminMenuModel) m;
        QueryHelper qHelper = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        int ret = 0;

        try {
            // 트랜잭션을 시작한다. 
            qHelper = new QueryHelper(jdbcServiceElementName);
            qHelper.begin();

            String sql = "SELECT MENU_NO FROM JF_ADMIN_MENU WHERE PARENT_MENU_NO=?"
                    + " AND (DELETE_YN='N' OR DELETE_YN IS NULL) ORDER BY MENU_ORDER";
            String sql2 = "UPDATE  JF_ADMIN_MENU  SET MENU_ORDER=? WHERE MENU_NO=?";
            String sql3 = "SELECT MENU_NO FROM JF_ADMIN_MENU WHERE PARENT_MENU_NO=?";
            String sql4 = "SELECT MENU_NO,MENU_TITLE,MENU_TITLE_EN,MENU_ORDER,PAGE_NAME,AREA,DEPTH,MENU_TYPE,TITLE_IMG_ON,"
                    + "TITLE_IMG_OFF,MENU_DSC,CRE_USER,DSC_USER,PARENT_MENU_NO,"
                    + "DISPLAY_YN,SITEMAP_YN,POPUP_YN,TREEMENU_YN "
                    + "FROM JF_ADMIN_MENU WHERE MENU_NO=?";
            String sql5 = "DELETE JF_ADMIN_MENU WHERE MENU_NO = ?";

            // The live siblings of the menu being deleted, under the parent stored in the model,
            // ordered by MENU_ORDER.
            rs1 = qHelper.executeQuery(sql, new Object[]{new Integer(model.getParentMenuNo())});

            if (rs1 == null) {
                throw new Exception("Has not childMenu about parentMenuNo " + model.getParentMenuNo());
            }

            ArrayList siblingMenuList = new ArrayList();
            while (rs1.next()) {
                siblingMenuList.add(rs1.getString(1));
            }

            // With one entry or none, there is nothing to close up, so renumbering is skipped.
            if (siblingMenuList.size() > 1) {
                // A String argument selects remove(Object), so the entry equal to the menu's
                // number is removed rather than an index. If the menu is not in the list, nothing
                // is removed and all siblings are simply renumbered.
                siblingMenuList.remove(String.valueOf(model.getMenuNo()));

                // The remaining siblings get orders 0..n-1. Example: [4, 8, 6] with 8 deleted
                // gives 4 order 0 and 6 order 1.
                for (int i = 0; i < siblingMenuList.size(); i++) {
                    qHelper.executeUpdate(sql2, new Object[]{new Integer(i),
                                                             new Integer((String) siblingMenuList.get(i))
                                                            }
                    );
                }
            }

            ArrayList childrenMenuList = new ArrayList();
            // Direct children are read with no DELETE_YN filter and in full before the loop,
            // because the later queries on this QueryHelper replace this result.
            rs2 = qHelper.executeQuery(sql3, new Object[]{new Integer(model.getMenuNo())});

            while (rs2 != null && rs2.next()) {
                childrenMenuList.add(rs2.getString(1));
            }

            // Descendants are deleted depth-first before this menu's own row. They are deleted
            // through this QueryHelper within the same transaction, and their row count
            // is not added to ret.
            if (childrenMenuList.size() > 0) {
                for (int i = 0; i < childrenMenuList.size(); i++) {
                    // Each child row is read again by number; a child that no longer has a row is
                    // skipped.
                    rs3 = qHelper.executeQuery(sql4, new Object[]{new Integer((String) childrenMenuList.get(i))});

                    if (rs3.next()) {
                        AdminMenuModel childModel = 
                            new AdminMenuModel( rs3.getInt("MENU_NO"),
                                                rs3.getString("MENU_TITLE"),
                                                rs3.getString("MENU_TITLE_EN"),
                                                rs3.getInt("MENU_ORDER"),
                                                rs3.getString("PAGE_NAME"),
                                                rs3.getString("AREA"),
                                                rs3.getInt("DEPTH"),
                                                rs3.getString("MENU_TYPE"),
                                                rs3.getString("TITLE_IMG_ON"),
                                                rs3.getString("TITLE_IMG_OFF"),
                                                StringHelper.evl(rs3.getString("MENU_DSC"), ""),
                                                rs3.getString("CRE_USER"),
                                                rs3.getString("DSC_USER"),
                                                rs3.getInt("PARENT_MENU_NO"),
                                                rs3.getString("DISPLAY_YN"),
                                                rs3.getString("SITEMAP_YN"),
                                                rs3.getString("POPUP_YN"),
                                                rs3.getString("TREEMENU_YN")
                        );

                        // Only the MENU_NO of the built model is used, and deleteSubtree removes
                        // that child with everything beneath it.
                        deleteSubtree(qHelper, childModel.getMenuNo());
                    }
                }
            }

            // The menu's own row is deleted last, after its descendants, and the return value
            // counts only this delete.
            ret += qHelper.executeUpdate(sql5, new Object[]{new Integer(model.getMenuNo())});
            qHelper.commit();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                qHelper.rollback();
            } catch (Exception e2) {
                throw new AdminMenuDaoException(e2);
            }
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }

        return ret;
    }

    /**
     * Find one page of records, optionally filtered by condField2 LIKE condValue2.
     * The total row count is queried only when totalRows is 0.
     */
    public Object[] findByCondition(String condField, 
                                    String condValue,
                                    String condField2, 
                                    String condValue2, 
                                    int viewPage, 
                                    int rowCount,
                                    int totalRows) throws AdminMenuDaoException {
        ResultSet rs = null;
        QueryHelper qHelper = null;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

            // 검색 컬럼명은 식별자 문자만 허용하고, 검색어는 바인딩 변수로 전달한다.
            Object[] condParams = new Object[0];
            // The column name is placed directly into the SQL text, so it must consist of word
            // characters only; anything else is rejected before any query runs. condValue2 is
            // always bound as a parameter, and a null condValue2 becomes the text "null".
            if (condField2 != null && condField2.equals("") == false) {
                if (condField2.matches("\\w+") == false) {
                    throw new IllegalArgumentException("Invalid condition field: " + condField2);
                }
                condParams = new Object[]{String.valueOf(condValue2)};
            }

            StringBuffer sql = new StringBuffer();
            // Paging is done in SQL: the inner query sorts live rows by MENU_TITLE, the middle
            // query gives each row page CEIL(rownum / rowCount), and the outer query keeps page
            // viewPage. Example: with rowCount 10, rows 11 to 20 fall on page 2. A rowCount of 0
            // makes the division fail, and the query errors.
            sql.append("SELECT MENU_NO,PARENT_MENU_NO,MENU_TITLE,MENU_TYPE,AREA,CRE_USER,PAGE_NAME FROM (");
            sql.append("SELECT MENU_NO,PARENT_MENU_NO,MENU_TITLE,MENU_TYPE,AREA,CRE_USER,PAGE_NAME,CEIL(rownum/");
            sql.append(rowCount)
               .append(") page ")
               .append("FROM (SELECT MENU_NO,PARENT_MENU_NO,MENU_TITLE,MENU_TYPE,AREA,CRE_USER,PAGE_NAME ")
               .append("FROM  JF_ADMIN_MENU  WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ");

            if (condField2 != null && condField2.equals("") == false) {
                // Numeric key columns are compared with LIKE against the bound value with no
                // wildcards, so "12" matches only 12; other columns match the value anywhere in
                // the text.
                if (condField2.equals("MENU_NO") || condField2.equals("PARENT_MENU_NO")) {
                    sql.append(" AND ").append(condField2).append(" LIKE ?");
                } else {
                    sql.append(" AND ").append(condField2)
                       .append(" LIKE '%'||?||'%'");
                }
            }

            sql.append(" ORDER BY MENU_TITLE");
            sql.append(")) WHERE page=").append(viewPage);

            // A non-zero totalRows from the caller is reused as given, so the count query runs
            // only on the first page request, when the caller passes 0.
            if (totalRows == 0) {
                StringBuffer sql2 = new StringBuffer();

                sql2.append("SELECT COUNT(*) FROM  JF_ADMIN_MENU  WHERE (DELETE_YN='N' OR DELETE_YN IS NULL) ");

                if (condField2 != null && condField2.equals("") == false) {
                    if (condField2.equals("MENU_NO") || condField2.equals("PARENT_MENU_NO")) {
                        sql2.append(" AND ").append(condField2).append(" LIKE ?");
                    } else {
                        sql2.append(" AND ").append(condField2)
                            .append(" LIKE '%'||?||'%'");
                    }
                }

                // Both statements hold either one placeholder or none, matching condParams, which
                // has one entry exactly when a condition column is given.
                rs = qHelper.executeQuery(sql2.toString(), condParams);
                if (rs.next()) {
                    totalRows = rs.getInt(1);
                }
            }

            rs = qHelper.executeQuery(sql.toString(), condParams);

            // A page with no rows gives null, including when viewPage is past the last page.
            if (rs.next() == false) {
                return null;
            }

            Vector vt = new Vector();
            do {
                AdminMenuModel model = new AdminMenuModel(rs.getInt("MENU_NO"),
                        rs.getInt("PARENT_MENU_NO"),
                        rs.getString("MENU_TITLE"),
                        rs.getString("MENU_TYPE"),
                        rs.getString("AREA"),
                        rs.getString("CRE_USER"),
                        rs.getString("PAGE_NAME")
                );
                // Every model on the page carries the same total, so the caller can compute the
                // page count from any one of them.
                model.setTotalRows(totalRows);
                vt.add(model);
            } while (rs.next());

            AdminMenuModel[] arr = new AdminMenuModel[vt.size()];
            return (AdminMenuModel[]) vt.toArray(arr);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Move the source menu under the target menu and renumber the children of the target.
     */
    public int move(int source, int target) throws AdminMenuDaoException{
    	QueryHelper qHelper = null;
        ResultSet rs = null;
        int ret = 0;

        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

            // Moves source under target: the new DEPTH is target's depth plus one, and MENU_ORDER
            // is the count of target's live children, placing source after them. Example: target
            // at depth 2 with children at orders 0 to 2 gives source depth 3 and order 3.
            String sql = "UPDATE JF_ADMIN_MENU "
                       + "SET PARENT_MENU_NO=?,"
                       + "\t  DEPTH=(SELECT DEPTH+1 FROM JF_ADMIN_MENU WHERE MENU_NO=?),"
                       + "\t  MENU_ORDER=(SELECT COUNT(*) FROM JF_ADMIN_MENU WHERE PARENT_MENU_NO=? AND (DELETE_YN='N' OR DELETE_YN IS NULL)) "
                       + "WHERE MENU_NO=?";

            // After the move, the parent subquery resolves to target, so this lists target's live
            // children including source.
            String sql2 = "SELECT MENU_NO FROM JF_ADMIN_MENU WHERE PARENT_MENU_NO=(SELECT PARENT_MENU_NO FROM JF_ADMIN_MENU WHERE MENU_NO=?)"
                         +" AND (DELETE_YN='N' OR DELETE_YN IS NULL) ORDER BY MENU_ORDER";
            
            String sql3 = "UPDATE JF_ADMIN_MENU SET MENU_ORDER=? WHERE MENU_NO=?";
 
            // 트랜잭션을 시작한다.
            qHelper.begin();
            
            // The placeholders take target three times, for the parent, the depth lookup and the
            // sibling count, and source last, as the row to change.
            qHelper.executeUpdate(sql, new Object[]{new Integer(target),
                                                    new Integer(target),
                                                    new Integer(target),
                                                    new Integer(source)
            									   }
            );
            
            // This must follow the update above, because the children's depths are computed from
            // the depth just written to source.
            updateChildDepth(qHelper, source);

            rs = qHelper.executeQuery(sql2, new Object[]{new Integer(source)});
            
            // A null ResultSet aborts the move and rolls back the reparenting and depth changes.
            if (rs == null) {
                throw new Exception("Has not childMenu about parentMenuNo " + source);
            }

            ArrayList childMenuList = new ArrayList();
            while (rs.next()) {
                childMenuList.add(rs.getString(1));
            }
            
            
            // Target's children are renumbered 0..n-1 in their current MENU_ORDER, which closes
            // gaps and duplicates among them.
            for (int i = 0; i < childMenuList.size(); i++) {
                qHelper.executeUpdate(sql3, new Object[]{new Integer(i), new Integer((String) childMenuList.get(i))});
            }
            // The reparenting, the depth changes and the renumbering become visible together at
            // this commit, or are undone together by the rollback below.
            qHelper.commit();
            
        } catch (Exception e) {
            e.printStackTrace();
            try {
                qHelper.rollback();
            } catch (Exception e2) {
                throw new AdminMenuDaoException(e2);
            }

            throw new AdminMenuDaoException(e);
        } finally {
            try {
                if (qHelper != null && qHelper.isClosed() == false) {
                    qHelper.close();
                }
            } catch (Exception ignore) {
            }
        }

        return ret;
    }    
    
}
