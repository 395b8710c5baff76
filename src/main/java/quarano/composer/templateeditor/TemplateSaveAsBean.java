/*
 * Copies an existing editor template under a new name. saveAsTemplate checks that the new name is
 * free in the table and in the working container, inserts a row taking the default and all-site
 * flags of the source row, then copies the source working folder; errorMessage is set only when
 * that copy fails.
 */
package quarano.composer.templateeditor;

import java.io.File;
import java.sql.ResultSet;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class TemplateSaveAsBean extends ComposerUtil {
	private JDBCServiceContext jdbcCtx = null;
		private String errorMessage = null;
		/**
		 * @param errorMessage The errorMessage to set.
		 */
		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
		/**
		 * @return Returns the errorMessage.
		 */
		public String getErrorMessage() {
			return errorMessage;
		}

		public TemplateSaveAsBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

		/**
		 * delete working container function
		 * @param String, cmsHome
		 * @param String, templateName
		 *
		 */
		private boolean errorHandler(String cmsHome, String templateName){
			// Deletes the working folder of the given name and reports whether deleteFolder
			// succeeded; exceptions are printed and give false.
			try {
				File tempFile = new File(cmsHome + "templateeditorcontainer/" +
							   templateName);
				if (deleteFolder(tempFile)) {
					return true;
				}
			}
			catch (Exception e) {
		  		e.printStackTrace();
                return false;
		  	  	}
                return false;
        }

	/**
	 * Template SaveAs
	 * @param int ,resTemplateId
	 * @param String, resTemplateName
	 * @param String, desTemplateName
	 * @param String, desTemplateDesc
	 * @param String, templateType
	 * @return boolean
	 */
	public boolean saveAsTemplate(int resTemplateId, String resTemplateName,
						String desTemplateName,String desTemplateDesc,
						String templateType, String currentSiteId){

		ResultSet rs = null;
		QueryHelper qHelper = null;
		String sql = "";
		String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
		int templateId = 1;
		boolean folderChecked = false;
		try{
			qHelper = new QueryHelper();
			File tempFile = null;
			//	Check DB Storage
			sql = getSqlValue(
					"quarano.composer.template.Template.namecount");
			rs = qHelper.executeQuery(sql, new Object[]{desTemplateName});

			int temlateCount = 0;
			if(rs.next()){
				temlateCount = rs.getInt(1);
			}
			if(temlateCount > 0){
				return false;
			}
			// Check working container
			tempFile = new File(cmsHome + "templateeditorcontainer/" +
							    desTemplateName);
			if(tempFile.exists()){
				return false;
			}
			// Set after both checks, so cleanup on failure never deletes a folder that existed
			// before this call.
			folderChecked = true;

			sql = getSqlValue(
					"quarano.composer.template.Templat.maxid");
			rs = qHelper.executeQuery(sql);
			// The new id is the current maximum plus one, e.g. 7 becomes 8, or stays 1 if no row
			// comes back.
			if(rs.next()){
				templateId = rs.getInt(1);
				templateId ++;
			}

			sql = getSqlValue(
					"quarano.composer.template.Template.retrieve.Id");

			rs = qHelper.executeQuery(sql, new Object[]{new Integer(resTemplateId)});
			String tmpIsDefault = "";
			String tmpIsAllSite = "";
			String tmpStatus = "";

			// The source row must exist for resTemplateId; the copy always starts with status "C"
			// whatever the source status.
			if(rs.next()){
				tmpIsDefault = rs.getString("is_default");
				tmpIsAllSite = rs.getString("is_all_site");
				tmpStatus = "C" ;
			}else{
				return false;
			}
			sql = getSqlValue(
					"quarano.composer.template.Template.create");

			// Bound in the same order as in insertNewTemplate: id, name, description, type,
			// default, all-site, status, site id.
			qHelper.executeUpdate(sql,new Object[]{new Integer(templateId),desTemplateName,
							     desTemplateDesc,templateType,tmpIsDefault,
							     tmpIsAllSite,tmpStatus,currentSiteId});

		   	// Only a successful folder copy returns true; otherwise the new folder is removed and
		   	// the message set before falling through to false.
		   	if (copyFiles(cmsHome + "templateeditorcontainer/" + resTemplateName,
			              cmsHome + "templateeditorcontainer/" + desTemplateName)){
			  return true;
			}
			errorHandler(cmsHome, desTemplateName);
			errorMessage = "Template images copy is fail";
		}
		catch(Exception e){
			if (folderChecked) errorHandler(cmsHome, desTemplateName);
			e.printStackTrace();
			return false;
		}finally{
			try{
				if(qHelper != null && !qHelper.isClosed()){
					qHelper.close();
					qHelper=null;
				}
			}catch(Exception e){}
		}
		return false;
	}
}
