/*
 * Creates a new menu for a site, both as a database row and as directories and template files
 * under the configured composer home. createNewMenu runs the whole sequence: path checks, a
 * duplicate check, creating the menu path in both the userspreview and zip trees, reading id,
 * order and level, inserting the row inside a transaction, then making the menu's own preview
 * directory. It fills that directory from the parent menu's external template through
 * copyExternalTemplateSource and from a system container through copyInternalTemplateSource. A
 * failure after the transaction begins rolls back the insert and removes the new preview directory
 * through createErrorHandler.
 */
package quarano.composer.menumanagement;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class CreateNewMenuBean extends ComposerUtil{

	
	private JDBCServiceContext jdbcCtx = null;		
	
	public CreateNewMenuBean(){
		jdbcCtx    = JDBCService.getInstance().getJDBCServiceContext();
	}

	
	/**
	 * Set only on some failure paths and never reset by this class, so read it only after
	 * createNewMenu returns a failure code.
	 */
	private String errorMessage = null; 
	public String getErrorMessage(){
		return this.errorMessage;
	}

	/**
	 * Both paths are canonicalized first, so "..", "." and symbolic links are resolved before
	 * comparing; the separator suffix keeps base /h/up from accepting /h/upx, while
	 * /h/up/a/../../zip resolves to /h/zip and is rejected.
	 */
	private boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
		
	/**
	 * Deletes cmsHome/userspreview/siteId + menuFilePath + menuId when it exists; returns false if
	 * deleteFolder fails or anything throws, and the callers in this class do not look at the
	 * result.
	 */
	private boolean createErrorHandler(String siteId, String cmsHome, String menuId, String menuFilePath) {

		try {

			File tempFile = null;

		//for Delete userspreview Directory and File while unSuccessFul
			tempFile = new File(cmsHome + "userspreview/" + siteId + menuFilePath + menuId);
			if (tempFile.exists()) {
				if (!deleteFolder(tempFile))
					return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Returns 1 on commit, 2 when the duplicate check finds a match, 3 when the parent menu
	 * directory is missing, and 0 for a rejected path, a failed file step or any exception;
	 * menuId, menuOrder and menuLevel on menuVO are overwritten here.
	 */
	public int createNewMenu(MenuVO menuVO, String parentMenuFilePath, String parentTemplateName, String templateName, String templateId) {

		ResultSet rset = null;
		QueryHelper qHelper = null;
		
		
		try {
			
			qHelper = new QueryHelper();		
					
			// The trailing "/" lets later concatenations such as cmsHome + "userspreview/" form a
			// path.
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/"; 

			// No separators are inserted between siteId, the path and the id, so
			// parentMenuFilePath must supply them: site "a", path "/m/" and id "5" give
			// userspreview/a/m/5.
			String parentMenuDirPath = cmsHome + "userspreview/" + menuVO.getSiteId() + parentMenuFilePath + menuVO.getParentMenuId();

			File parentMenuDir = new File(parentMenuDirPath);

			File siteBaseDir = new File(cmsHome + "userspreview/" + menuVO.getSiteId());
			File archiveSiteDir = new File(cmsHome + "zip/" + menuVO.getSiteId());

			// All three checks run before any query or filesystem change, so a siteId or parent
			// path containing ".." is rejected with nothing written.
			if (!isWithin(new File(cmsHome + "userspreview/"), siteBaseDir)
					|| !isWithin(new File(cmsHome + "zip/"), archiveSiteDir)
					|| !isWithin(siteBaseDir, parentMenuDir)) {
				this.errorMessage = "Invalid menu path!";
				return 0;
			}

			File tempFile = null;
			
			StringBuffer prop = new StringBuffer();
			
			
			// The external template is copied from the parent menu's directory, so its id serves
			// as the template source id.
			String templateMenuId = menuVO.getParentMenuId();
			String sql = null;
			
		//for the duplicate menu check 
			
			sql = getSqlValue("quarano.composer.Menu.create.duplication.check");
									
			// The query is matched on site, menu path and menu file; a duplMenu count above zero
			// returns 2 before any directory or row is created.
			rset = qHelper.executeQuery(sql,new Object[]{menuVO.getSiteId(),menuVO.getMenuPath(),menuVO.getMenuFile()});
			
			if (rset.next()) {
				int duplMenu = rset.getInt("duplMenu");
				
				if(duplMenu > 0) {
					return 2;
				}
			}				
			
			
		//for the duplicate menu check

			
		//Create Parent Directory for menu

			if (!parentMenuDir.exists()) {
				this.errorMessage = "Parent menu does not exists!";
				return 3;
			}

			// Segments are appended one at a time because mkdir creates a single level, so each
			// parent exists before its child; "/a/b" splits into "", "a", "b", and the empty first
			// segment only adds a redundant "/".
			String[] arrDir = menuVO.getMenuPath().split("/");

			String composerDir = cmsHome + "userspreview/" + menuVO.getSiteId();
			String archiveDir = cmsHome + "zip/" + menuVO.getSiteId();

			for(int i = 0; i < arrDir.length; i++){

				composerDir = composerDir + "/" + arrDir[i];
				archiveDir = archiveDir + "/" + arrDir[i];

				File composerMenuDir = new File(composerDir);
				File archiveMenuDir = new File(archiveDir);

				// Checked per segment, since a segment such as ".." could otherwise climb out of
				// the site directory in either tree.
				if (!isWithin(siteBaseDir, composerMenuDir) || !isWithin(archiveSiteDir, archiveMenuDir)) {
					this.errorMessage = "Invalid menu path!";
					return 0;
				}

				if(!composerMenuDir.exists())
					composerMenuDir.mkdir();

				if(!archiveMenuDir.exists()){
					archiveMenuDir.mkdir();
				}

			}

		//Create Parent Directory for menu
		
		
		//for the Parent Menu
			
			
			
		//Menu Id, Order and Level setting for create menu.

			String sql1 = getSqlValue("quarano.composer.Menu.retrieve.maxid");
			
			// Each value is the query result plus one; if a query returns no row, the value
			// already on menuVO is kept. A non-numeric parent id makes new Integer throw, which
			// ends in the catch and returns 0.
			rset = qHelper.executeQuery(sql1,new Object[]{menuVO.getSiteId()});

			if (rset.next()) {
				menuVO.setMenuId(Integer.toString(rset.getInt(1) + 1));
			}
			rset.close();	

			sql1 = getSqlValue("quarano.composer.Menu.retrieve.maxorder");
			
			rset = qHelper.executeQuery(sql1, new Object[]{menuVO.getSiteId(), new Integer(menuVO.getParentMenuId())});
			
			if (rset.next()) {
				menuVO.setMenuOrder(Integer.toString(rset.getInt(1) + 1));
			}
			rset.close();	


			sql1 = getSqlValue("quarano.composer.Menu.retrieve.menulevel");
			
			rset = qHelper.executeQuery(sql1, new Object[]{menuVO.getSiteId(), new Integer(menuVO.getParentMenuId())});

			if (rset.next()) {
				menuVO.setMenuLevel(Integer.toString(rset.getInt(1) + 1));
			}
			rset.close();	

		//Menu Id, Order and Level setting for create menu.

			if (!isWithin(siteBaseDir, new File(cmsHome + "userspreview/" + menuVO.getSiteId() + menuVO.getMenuPath() + menuVO.getMenuId()))) {
				this.errorMessage = "Invalid menu path!";
				return 0;
			}
			
		//for create menu information

			qHelper.begin();
						
			sql1 = getSqlValue("quarano.composer.Menu.create");
			
			// Argument order must match the placeholders of the SQL under
			// "quarano.composer.Menu.create"; id, parent id, order and level are bound as Integer.
			qHelper.executeUpdate(sql1, new Object[]{
					menuVO.getSiteId(),new Integer(menuVO.getMenuId()),menuVO.getMenuName(),menuVO.getSiteTitle(),menuVO.getMenuDesc(),new Integer(menuVO.getParentMenuId()),
					menuVO.getParentMenuName(),new Integer(menuVO.getMenuOrder()),new Integer(menuVO.getMenuLevel()),menuVO.getMenuOption(),menuVO.getMenuOptionValue(),
					menuVO.getMenuPath(),menuVO.getMenuFile(),menuVO.getVisibility(),menuVO.getExternalTemplate(),menuVO.getInnerTemplate(),menuVO.getIsPublish(),
					menuVO.getInnerTemplateType(),menuVO.getIsHtml()});
	
		//for create menu information

			
		//for the menu file is creation
			//for External data make file.
				
				//Mkdir (cmsHome + "userspreview/" + siteId + menuFilePath + menuId)
				
			File tempFile1 = new File(cmsHome + "userspreview/" + menuVO.getSiteId() + menuVO.getMenuPath() + menuVO.getMenuId());
			// mkdir returns false when the directory cannot be made, for example when it already
			// exists; the handler then deletes whatever is at that path and the insert is rolled
			// back.
			if(!tempFile1.mkdir()){
				this.createErrorHandler(menuVO.getSiteId(), cmsHome, menuVO.getMenuId(), menuVO.getMenuPath());
				this.errorMessage = "userspreview/" + menuVO.getMenuId() + " derectory creation is fail";		
				qHelper.rollback();
				return 0;
			}

				//copy directory files (cmsHome + userspreview/ + siteId + menuFilePath + menuId/ + templateName)
				//from(cmsHome + userspreview/ + siteId + parentMenuFilePath + &templatemenuId&/ + templateName)
				if(!copyExternalTemplateSource(cmsHome, templateMenuId, parentMenuFilePath, menuVO.getExternalTemplate(), menuVO.getSiteId(), menuVO.getMenuId(), menuVO.getMenuPath())){
					this.createErrorHandler(menuVO.getSiteId(), cmsHome, menuVO.getMenuId(), menuVO.getMenuPath());
					qHelper.rollback();
					return 0;
				}
			//for External data make file.

			
			//for Internal data make file.
			
				// copy 'systemcontainer/' + (inner template name) + /*.* ==> (cmsHome + userspreview/ + siteId + menuFilePath + menuId/)
				if(!copyInternalTemplateSource(cmsHome, menuVO.getInnerTemplate(), menuVO.getSiteId(),menuVO.getMenuId(),menuVO.getMenuPath())){
					this.createErrorHandler(menuVO.getSiteId(), cmsHome, menuVO.getMenuId(), menuVO.getMenuPath());
					qHelper.rollback();
					return 0;
				}
				
			//for Internal data make file.

		//for the menu file is creation
			
			
			qHelper.commit();

		} catch (Exception e) {
			
			// Rollback errors are swallowed so the method still returns 0.
			try {
				if (qHelper != null) {
					qHelper.rollback();
				}
			} catch (SQLException e2) {
			}

			e.printStackTrace();
			
			return 0;

		} finally {		
			// Runs on every exit, including the early returns, so the helper is closed whether or
			// not commit was reached.
			try {
				if (!qHelper.isClosed())
					qHelper.close();
			} catch (Exception e) {
			}
		}

		return 1;
	}
	
	/**
	 * Copies only regular files from the parent menu's template directory into a directory of the
	 * same name under the new menu. Template.jsp goes through copyFiles, while every other file is
	 * read into a string and written back out. The first failure sets errorMessage and returns
	 * false, leaving files already copied in place.
	 */
	private boolean copyExternalTemplateSource(String cmsHome, String templateMenuId, String parentMenuFilePath, String templateName, String siteId, String menuId, String menuFilePath){
		
		try {
			String parentTemplateFilePath = cmsHome + "userspreview/" + siteId + parentMenuFilePath + templateMenuId + "/" + templateName;
			File parentTemplateFile = new File(parentTemplateFilePath);
			String userpreviewTemplateFilePath = cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + templateName;
			File userpreviewTemplateFile = new File(userpreviewTemplateFilePath); 

			if (!isWithin(new File(cmsHome + "userspreview/" + siteId + parentMenuFilePath + templateMenuId), parentTemplateFile)
					|| !isWithin(new File(cmsHome + "userspreview/" + siteId + menuFilePath + menuId), userpreviewTemplateFile)) {
				this.errorMessage = templateName + " template path is invalid";
				return false;
			}
			
			
			// If the source is not a directory, listFiles returns null and the length access
			// throws, which the catch turns into false with the exception message.
			File parentTemplateFiles[] = parentTemplateFile.listFiles();
			
			int fileCount = parentTemplateFiles.length;
			String fileName = null;
			String fileSource = null;
			
			if (!userpreviewTemplateFile.exists())
				userpreviewTemplateFile.mkdir();

			int countSlash = countMatches(menuFilePath, "/");
			String menuFileRelativePath = "../";
			
			for(int i = 0; i < countSlash; i++){
				menuFileRelativePath = menuFileRelativePath + "../";
				
			}
			
			countSlash = countMatches(parentMenuFilePath, "/");
			String parentMenuFileRelativePath = "../";
			
			for(int i = 0; i < countSlash; i++){
				parentMenuFileRelativePath = parentMenuFileRelativePath + "../";
				
			}

			for(int i = 0;i < fileCount; i++){
			
				if(!parentTemplateFiles[i].isDirectory()){
					fileName = parentTemplateFiles[i].getName();

					// Only the exact name "Template.jsp" takes the copyFiles branch; readFile
					// returning null is treated as a read failure.
					if(fileName.equals("Template.jsp")){
						
						if(!copyFiles(parentTemplateFilePath + "/" + fileName, userpreviewTemplateFilePath + "/" + fileName)) {
							this.errorMessage = parentTemplateFilePath + "/" + fileName + " copy is fail";
							return false;
						}
						
					}
					
					else {
						fileSource = readFile(parentTemplateFilePath + "/" + fileName);
						
						if(fileSource == null){
							this.errorMessage = fileName + " file reading is fail";
							return false;
						}
						
						if(!writeFile(userpreviewTemplateFilePath + "/" + fileName, fileSource)){
							this.errorMessage = fileName + " file copy is fail";
							return false;
						}

					}

				}
				
			}
		
		} catch (Exception e) {
			this.errorMessage = e.getMessage();
			e.printStackTrace();
			return false;
		
		}
		
		
		return true;
	
	}
	
	
	/**
	 * Fills the new menu from cmsHome/systemcontainer/templateName, skipping subdirectories and
	 * preview.gif. Template.jsp is copied through copyFiles; every other file is read as text, has
	 * the [$menuId$] placeholder handed to replaceAll with the new menu id, and is written out.
	 */
	private boolean copyInternalTemplateSource(String cmsHome, String templateName, String siteId, String menuId, String menuFilePath){
		
		try {
			String systemTemplateFilePath = cmsHome + "systemcontainer/" + templateName;
			File systemTemplateFile = new File(systemTemplateFilePath);
			String userpreviewTemplateFilePath = cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + templateName;
			File userpreviewTemplateFile = new File(userpreviewTemplateFilePath); 

			// A templateName such as "../x" resolves outside systemcontainer and is rejected
			// before anything is listed or created.
			if (!isWithin(new File(cmsHome + "systemcontainer/"), systemTemplateFile)
					|| !isWithin(new File(cmsHome + "userspreview/" + siteId + menuFilePath + menuId), userpreviewTemplateFile)) {
				this.errorMessage = templateName + " template path is invalid";
				return false;
			}
			
			
			File systemTemplateFiles[] = systemTemplateFile.listFiles();
			
			int fileCount = systemTemplateFiles.length;
			String fileName = null;
			String fileSource = null;
			
			if (!userpreviewTemplateFile.exists()) {
				userpreviewTemplateFile.mkdir();
			}

			for(int i = 0;i < fileCount; i++){
			
				if(!systemTemplateFiles[i].isDirectory()){
					fileName = systemTemplateFiles[i].getName();
					
					if(!fileName.equals("preview.gif")){

						if(fileName.equals("Template.jsp")){
							
							if(!copyFiles(systemTemplateFilePath + "/" + fileName, userpreviewTemplateFilePath + "/" + fileName)) {
								this.errorMessage = systemTemplateFilePath + "/" + fileName + " copy is fail";
								return false;
							}
							
						}

						else {

							fileSource = readFile(systemTemplateFilePath + "/" + fileName);
						
						
							if(fileSource == null){
								this.errorMessage = fileName + " file reading is fail";
								return false;
							}
							
							
							// The replacement runs only when the placeholder text occurs, so files
							// without it are written back exactly as read.
							if(fileSource.indexOf("[$menuId$]") > -1){
								fileSource = replaceAll(fileSource, "[$menuId$]", menuId);
							}

							if(!writeFile(userpreviewTemplateFilePath + "/" + fileName, fileSource)){
								this.errorMessage = userpreviewTemplateFilePath + "/" + fileName + " file writing is fail";
								return false;
							}

						}
						
					}

				}
				
			}
		
		} catch (Exception e) {
			this.errorMessage = e.getMessage();
			e.printStackTrace();
			return false;
		
		}
		
		return true;
	
	}
	
	
	


}
