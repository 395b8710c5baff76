/*
 * Sets up and lists composer sites. loadSiteList reads every site row into three parallel vectors
 * that the getters expose. create() first checks that the preview, tools and users folders for
 * siteId stay under the composer home. It then inserts the site's menu row, makes the folders,
 * copies the two editor info files and calls createUserTemplate, which copies each default
 * template into preview folder 0 and records the template names on the menu. siteId must be set,
 * through the constructor or setSiteId, before create runs, and errorMessage carries the reason
 * for template failures.
 */
package quarano.composer.admin;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class SiteManager extends ComposerUtil{

	public SiteManager(String siteId){
		this.siteId = siteId;
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	private JDBCServiceContext jdbcCtx = null;

	/* Get */
	private Vector vecSiteList = null;
	/**
	 * Filled by loadSiteList in step with vecSiteList, so index i in all three vectors belongs to
	 * the same result row.
	 */
	private Vector vecSitePublish = null;
	private Vector vecSiteStatus = null;

	/* Set */
	private String siteId = "";

	/* Etc */
	private String errorMessage = null;

	/* ViewList */
	public Vector getVecSiteList() { return vecSiteList; }
	public Vector getVecSitePublish() { return vecSitePublish; }
	public Vector getVecSiteStatus() { return vecSiteStatus; }

	/* Get */
	public String getSiteId(){ return siteId; }

	/* Set */
	public void setSiteId(String setSiteId){ siteId = setSiteId; }

	/* Etc */
	public String getErrorMessage(){ return errorMessage; }

	/**
	 * Replaces all three vectors on each call, so an empty result leaves three empty vectors
	 * rather than stale data. A SQLException is printed and rethrown wrapped in
	 * JDBCServiceException; a call that completes always returns true.
	 */
	public boolean loadSiteList() throws JDBCServiceException {

		ResultSet rset = null;
		QueryHelper qHelper = null;

		try {
			qHelper = new QueryHelper();
			String sql = getSqlValue("quarano.composer.Site.retrieve.all");

			vecSiteList = new Vector();
			vecSitePublish = new Vector();
			vecSiteStatus = new Vector();

			rset = qHelper.executeQuery(sql);

			while(rset.next()){
				vecSiteList.addElement(trimString(rset.getString("site_id")));
				vecSitePublish.addElement(trimString(rset.getString("site_publish")));
				vecSiteStatus.addElement(trimString(rset.getString("site_status")));
			}

			rset.close();

		} catch (SQLException e){
			e.printStackTrace();
			throw new JDBCServiceException(e);
		} finally {
			// The helper is closed whether or not the query failed, and errors from closing are
			// swallowed so they cannot replace the exception already being thrown.
			try{
				if( qHelper != null && qHelper.isClosed() == false ){
					qHelper.close();
				}
			}catch(Exception e){}
		}

		return true;

	}

	/**
	 * Deletes userspreview/siteId through deleteFolder. It returns true when the folder is gone or
	 * never existed, and false when the path leaves userspreview, deletion fails or any exception
	 * occurs.
	 */
	private boolean createErrorHandler(String cmsHome){

		File tempFile;

		try{

			tempFile = new File(cmsHome+"userspreview/"+siteId);

			if(!isUnderFolder(cmsHome+"userspreview", tempFile.getPath())) return false;

			if(!tempFile.exists()) return true;	// In case of not creating site
			else if(deleteFolder(tempFile)) return true;
			else return false;

		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns 1 on success, 2 when userspreview/siteId already exists, and 0 on any failure or
	 * exception.
	 */
	public int create() throws JDBCServiceException{

		ResultSet rs = null;
		QueryHelper qHelper = null;

		String sql = "";
		File tempFile;

		// cmsHome ends with '/', so folder names below are appended directly.
		String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + '/';

		try {

			qHelper = new QueryHelper();

			// Each target is checked after canonical resolution. A siteId such as "../x" resolves
			// to a sibling of the base folder and fails. An empty siteId resolves to the base
			// folder itself, which also fails.
			if(!isUnderFolder(cmsHome+"userspreview", cmsHome+"userspreview/"+siteId)
					|| !isUnderFolder(cmsHome+"tools", cmsHome+"tools/"+siteId)
					|| !isUnderFolder(cmsHome+"users", cmsHome+"users/"+siteId)) return 0; // fail

			tempFile = new File(cmsHome+"userspreview/"+siteId);

			// The existence of the preview folder is the duplicate test, and it runs before any
			// database write.
			if(tempFile.exists()) return 2; // already exist

			sql = getSqlValue("quarano.composer.Site.retrieve.id");

			sql = getSqlValue("quarano.composer.Menu.create");

			Object[]  oParam = {siteId,	new Integer(0), "Top", "Top", "Root", new Integer(-1), "", new Integer(1), new Integer(0), "N", "", "/", "0_1.jsp", "Y", "", "", "N", "1", "N"};
			qHelper.executeUpdate(sql, oParam);

			tempFile = new File(cmsHome+"tools/"+siteId);
			// mkdir creates only the last path element, so cmsHome/tools must already exist; a
			// false result ends creation with 0.
			if(!tempFile.mkdir()) return 0; // fail

			copyFiles(cmsHome+"tools/pageeditor.info", cmsHome+"tools/"+siteId+"/pageeditor.info");
			copyFiles(cmsHome+"tools/templateeditor.info", cmsHome+"tools/"+siteId+"/templateeditor.info");

			tempFile = new File(cmsHome+"userspreview/"+siteId);
			if(!tempFile.mkdir()) return 0; // fail

			// createUserTemplate writes the default templates into
			// userspreview/siteId/0/templateName, so this folder must exist before it runs.
			tempFile = new File(cmsHome+"userspreview/"+siteId+"/0");
			if(!tempFile.mkdir()) return 0; // fail

			tempFile = new File(cmsHome+"users/"+siteId);
			if(!tempFile.mkdir()) return 0; // fail

			if(!createUserTemplate(cmsHome)) return 0; // fail

		} catch(Exception e){
			e.printStackTrace();
			return 0; // fail
		}finally{
			try{
				if( qHelper != null && qHelper.isClosed() == false ){
					qHelper.close();
				}
			}catch(Exception e){}
		}

		return 1;
	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes "." and ".." segments, then
	 * requires the target to start with base plus the separator. For example, base /home/cms/users
	 * with path /home/cms/users/../tools/a gives /home/cms/tools/a and false, while
	 * /home/cms/users/s1 gives true.
	 */
	private boolean isUnderFolder(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * A template_type of "0" counts as external and any other value as internal, and each row's
	 * folder is copied as it is read. If several rows share a type, all of them are copied, but
	 * only the last name is recorded in the menu update.
	 */
	private boolean createUserTemplate(String cmsHome){
		ResultSet rs = null;
		QueryHelper qHelper = null;
		String sql = "";

		try{
			qHelper = new QueryHelper();

			boolean isExistDefaultExternalTemplate = false;
			boolean isExistDefaultInternalTemplate = false;

			String externalTemplateName = null;
			String internalTemplateName = null;
			String temp = null;

			sql = getSqlValue("quarano.composer.template.Template.retrieve.default");
			rs = qHelper.executeQuery(sql);

			while(rs.next()){
				temp = trimString(rs.getString("template_type"));

				if(temp.equals("0")){
					isExistDefaultExternalTemplate = true;
					externalTemplateName = trimString(rs.getString("template_name"));

					if(!copyTemplateSource(cmsHome, externalTemplateName, temp)) return false;
				}else{
					isExistDefaultInternalTemplate = true;
					internalTemplateName = trimString(rs.getString("template_name"));

					if(!copyTemplateSource(cmsHome, internalTemplateName, temp)) return false;
				}
			}
			rs.close();

			// Both kinds must appear. The menu update then stores the external and internal names
			// for siteId with "1" and 0; otherwise errorMessage is set and false is returned.
			if(isExistDefaultExternalTemplate && isExistDefaultInternalTemplate){
				sql = getSqlValue("quarano.composer.Menu.update.create.default");
				qHelper.executeUpdate(sql, new Object[]{externalTemplateName, internalTemplateName, "1", siteId, new Integer("0")});
			}else{
				errorMessage = "Default template does not exist!";
				return false;
			}

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			try{
				if( rs != null ) rs.close();
			}catch(Exception e){}
			try{
				if( qHelper != null && qHelper.isClosed() == false ){
					qHelper.close();
				}
			}catch(Exception e){}
		}
		return true;
	}

	/**
	 * Copies each plain file of systemcontainer/templateName except .gif files. If the source
	 * folder is missing, listFiles returns null, which ends in the catch with "Template copy is
	 * fail".
	 */
	private boolean copyTemplateSource(String cmsHome, String templateName, String templateType){
		try{
			/* systemcontainer file get */
			File systemTemplateFile = new File(cmsHome+"systemcontainer/"+templateName);
			File userpreviewTemplateFile = new File(cmsHome+"userspreview/"+siteId+"/0/"+templateName);

			File[] systemTemplateFiles = systemTemplateFile.listFiles();

			int fileCount = systemTemplateFiles.length;
			String fileName = null;
			String fileSource = null;

			if(!userpreviewTemplateFile.exists())
				userpreviewTemplateFile.mkdir(); // directory 가 없는 경우만 생성한다.

			for(int i = 0; i < fileCount; i++){

				if(systemTemplateFiles[i].isDirectory()) continue; // skip - directory

				fileName = systemTemplateFiles[i].getName();

				if(fileName.endsWith(".gif")) continue; // skip - images file

				fileSource = readFile(cmsHome+"systemcontainer/"+templateName+"/"+fileName);

				if(fileSource == null){
					errorMessage = fileName +" file reading is fail";
					return false;
				}

				// Every [$menuId$] placeholder becomes "0", the same folder name the copies are
				// written under.
				if(fileSource.indexOf("[$menuId$]") > -1 )
					fileSource = replaceAll(fileSource, "[$menuId$]", "0");

				if(!writeFile(cmsHome+"userspreview/"+siteId+"/0/"+templateName+"/"+fileName, fileSource)){
					errorMessage = fileName +" file copy is fail";
					return false;
				}
			}
		}catch(Exception e){
			errorMessage = "Template copy is fail";
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
