/*
 * Deletes a menu and its subtree for a site, both as rows and as files under userspreview.
 * deleteMenu first calls loadChildMenu, which walks the tree recursively and appends one entry per
 * menu to five parallel lists, starting with the requested menu. Then, inside one transaction, it
 * deletes each listed row, removes each menu's preview directory and page files, resets menus
 * whose option value named the requested menu, and commits. The lists live on the instance and are
 * only ever appended to, so they hold the entries of every loadChildMenu call made on it.
 */
package quarano.composer.menumanagement;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class DeleteMenuBean extends ComposerUtil {

	private JDBCServiceContext jdbcCtx = null;

	public DeleteMenuBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}
	
	/**
	 * Parallel lists: the same index in all five describes one menu, and loadChildMenu always adds
	 * to all five together.
	 */
	protected ArrayList alDmMenuId = null;
	protected ArrayList alDmMenuName = null;
	protected ArrayList alDmMenuFilePath = null;
	protected ArrayList alDmMenuFileName = null;
	protected ArrayList alDmTemplateType = null;

	/**
	 * Canonical paths resolve ".." and links before the prefix test; the appended separator stops
	 * /h/up from matching /h/upx.
	 */
	private boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Returns true on commit or when menuId is "0", and false when loading, a path check or a
	 * folder deletion fails, or anything throws.
	 */
	public boolean deleteMenu(String siteId, String menuId, String templateType) {
		QueryHelper qHelper = null;
		ResultSet rset = null;

		try {
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			String sql = null;
			qHelper = new QueryHelper();

			int i = 0;
			
			// The id "0" returns true before any query or deletion.
			if (menuId.equals("0"))
				return true;

		//Menu tree loading
			
			if (!loadChildMenu(siteId, menuId)) {
				System.out.println("An error occurred while loading chile menu!");
				return false;
			}

		//Menu tree loading
			
			qHelper.begin();
			
			// delete the menu records
			String sql1 = getSqlValue("quarano.composer.Menu.menudelete");
			
			// Rows for every collected menu are deleted first, still uncommitted, before any file
			// is touched.
			if(alDmMenuId != null)
				for (int idx = 0; idx < alDmMenuId.size(); idx++) {
					qHelper.executeUpdate(sql1, new Object[] { siteId, new Integer((String)alDmMenuId.get(idx) )});
				}

			// file and directory delete
			File siteBaseDir = new File(cmsHome + "userspreview/" + siteId);
			if (!isWithin(new File(cmsHome + "userspreview/"), siteBaseDir)) {
				return false;
			}

			for (int idx = 0; idx < alDmMenuId.size(); idx++) {
				String tempMenuId = (String) alDmMenuId.get(idx);
				String tempMenuFilePath = (String) alDmMenuFilePath.get(idx);
				String tempContainerType = (String) alDmTemplateType.get(idx);
				String menuFileName = (String) alDmMenuFileName.get(idx);

				File menuDir1 = new File(cmsHome + "userspreview/" + siteId + tempMenuFilePath	+ tempMenuId);
				// All three candidate paths for this menu are checked before any of them is
				// deleted, so one bad path stops the loop.
				if (!isWithin(siteBaseDir, menuDir1)
						|| !isWithin(siteBaseDir, new File(cmsHome + "userspreview/" + siteId + tempMenuFilePath + menuFileName))
						|| !isWithin(siteBaseDir, new File(cmsHome + "userspreview/" + siteId + tempMenuFilePath + menuFileName + ".jsp"))) {
					return false;
				}
								
				if (!deleteFolder(menuDir1)) {
					return false;
				}

				File tempFile1;

				// A file name equal to the generated default is a single page: menu 7 with type
				// "B" deletes only 7_B.jsp. Any other name, such as "about", deletes "about" and
				// also "about.jsp" when the name lacks a .jsp ending.
				if (menuFileName.equals(tempMenuId + "_" + tempContainerType + ".jsp")) {
					tempFile1 = new File(cmsHome + "userspreview/" + siteId	+ tempMenuFilePath	+ menuFileName);

					if (tempFile1.exists()) {
						tempFile1.delete();
					}
				
				} else {

					tempFile1 = new File(cmsHome + "userspreview/" + siteId + tempMenuFilePath	+ menuFileName);

					if (tempFile1.exists()) {
						tempFile1.delete();
					}

					if (!menuFileName.toLowerCase().endsWith(".jsp")) {
						tempFile1 = new File(cmsHome + "userspreview/" + siteId	+ tempMenuFilePath	+ menuFileName	+ ".jsp");
					
						if (tempFile1.exists()) {
							tempFile1.delete();
						}

					}

				}

			}
			
			// reset menus whose option value pointed to the deleted menu
			String sql2 = "select menu_id from jf_cms_menu where site_id=? and menu_option_value=?";
			// Matches only menus whose menu_option_value equals the requested top menu id.
			rset = qHelper.executeQuery(sql2, new Object[] { siteId, menuId });
			
			ArrayList updateList = new ArrayList();
			
			while(rset.next()) {
				updateList.add(trimString(rset.getString("menu_id")));
			}
			
			rset.close();
			
			if(updateList.size() > 0) {

				// Each matching menu gets its option set to 'N' and its value emptied, one update
				// per id, inside the same transaction.
				sql2 = "update jf_cms_menu set menu_option='N', menu_option_value='' where site_id=? and menu_id=? ";

				for(int j = 0; j < updateList.size(); j++){
					qHelper.executeUpdate(sql2, new Object[] { siteId, updateList.get(j) });
				}
			}
			
			qHelper.commit();

			
		} catch (Exception e) {
			
			try {
				if (qHelper != null) {
					qHelper.rollback();
				}
			} catch (SQLException e2) {
			}
			
			e.printStackTrace();
			
			return false;
			
		} finally {		
			
			try {
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e) {
			}
		}
		
		return true;

	}	

	/**
	 * The first call, when alDmTemplateType is still null, also records the requested menu itself
	 * from the menuValue query. Every call then appends the rows returned by the childall query
	 * and recurses on each returned id, so a menu's children are appended before their own
	 * descendants. Returns false on any exception or on a failed recursive call.
	 */
	public boolean loadChildMenu(String siteId, String menuId) {
		ResultSet rset = null;
		QueryHelper qHelper = null;

		try {
			String sql = null;
			qHelper = new QueryHelper();
			
			ArrayList alTempMenuId = new ArrayList();
			
			String tempMenuId = null;
			String tempMenuName = null;
			String tempMenuFilePath = null;
			String tempMenuFileName = null;
			String tempTemplateType = null; 
			
			if (alDmMenuId == null)
				alDmMenuId = new ArrayList();
			
			if (alDmMenuName == null)
				alDmMenuName = new ArrayList();
	
			if (alDmMenuFilePath == null)
				alDmMenuFilePath = new ArrayList();
	
			if (alDmMenuFileName == null)
				alDmMenuFileName = new ArrayList();
	
			// A null alDmTemplateType marks the first call; if the menuValue query finds no row,
			// the requested menu is not added but its children still are.
			if (alDmTemplateType == null) {
				alDmTemplateType = new ArrayList();
				sql = getSqlValue("quarano.composer.Menu.retrieve.menuValue");
				rset = qHelper.executeQuery(sql, new Object[] { siteId, new Integer(menuId) });
				
				if (rset.next()) {
					tempMenuId = menuId;
					tempMenuName = trimString(rset.getString("menu_name"));
					tempMenuFileName = trimString(rset.getString("menu_file"));
					tempTemplateType = trimString(rset.getString("inner_template_type"));
					tempMenuFilePath = trimString(rset.getString("menu_path"));

					// An empty file name becomes id_type.jsp, e.g. id 7 with type "B" gives
					// 7_B.jsp, which is the name deleteMenu recognises as a default page.
					if(tempMenuFileName.equals(""))
						tempMenuFileName = tempMenuId + "_" + tempTemplateType + ".jsp";

					alDmMenuId.add(tempMenuId);
					alDmMenuName.add(tempMenuName);
					alDmMenuFilePath.add(tempMenuFilePath);
					alDmMenuFileName.add(tempMenuFileName);
					alDmTemplateType.add(tempTemplateType);

				}
				
				rset.close();

			}
			sql = getSqlValue("quarano.composer.Menu.retrieve.childall");
			rset = qHelper.executeQuery(sql, new Object[] { siteId, new Integer(menuId) });
		
			while (rset.next()) {	
				tempMenuId = trimString(rset.getString("menu_id"));
				tempMenuName = trimString(rset.getString("menu_name"));
				tempMenuFilePath = trimString(rset.getString("menu_path"));
				tempMenuFileName = trimString(rset.getString("menu_file"));
				tempTemplateType = trimString(rset.getString("inner_template_type"));

				if(tempMenuFileName.equals(""))
					tempMenuFileName = tempMenuId + "_" + tempTemplateType + ".jsp";
				
				alTempMenuId.add(tempMenuId);
				alDmMenuId.add(tempMenuId);
				alDmMenuName.add(tempMenuName);
				alDmMenuFilePath.add(tempMenuFilePath);
				alDmMenuFileName.add(tempMenuFileName);
				alDmTemplateType.add(tempTemplateType);

			}
			
			rset.close();

			// alTempMenuId holds only this call's rows, so each returned child is recursed into
			// once while the shared lists keep growing.
			int size = alTempMenuId.size();
			
			for (int i = 0; i < size; i++) {
				if (!this.loadChildMenu(siteId, (String) alTempMenuId.get(i)))
					return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each recursive call opens its own QueryHelper and closes it here.
			try {
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e) {
			}
		}
		
		return true;

	}

}
