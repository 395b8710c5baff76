/*
 * Publishes editor templates by copying each working folder into systemcontainer and recording the
 * new status. Callers load the parallel vecTemplateId and vecTemplateName lists through the
 * setters, with ids held as numeric Strings, then call templatePublish, which walks them by index.
 */
package quarano.composer.templateeditor;

import java.io.File;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class TemplatePublishBean extends ComposerUtil {
	private JDBCServiceContext jdbcCtx = null;
	public TemplatePublishBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	private Vector vecTemplateId = new Vector();
	private Vector vecTemplateName = new Vector();
	private Vector vecTemplateType = new Vector();
	private Vector vecTemplateStatus = new Vector();

	/**
	 * @return Returns the vecTemplateId.
	 */
	public Vector getVecTemplateId() {
		return vecTemplateId;
	}
	/**
	 * @param vecTemplateId The vecTemplateId to set.
	 */
	public void setVecTemplateId(Vector vecTemplateId) {
		this.vecTemplateId = vecTemplateId;
	}
	/**
	 * @return Returns the vecTemplateName.
	 */
	public Vector getVecTemplateName() {
		return vecTemplateName;
	}
	/**
	 * @param vecTemplateName The vecTemplateName to set.
	 */
	public void setVecTemplateName(Vector vecTemplateName) {
		this.vecTemplateName = vecTemplateName;
	}
	/**
	 * @return Returns the vecTemplateType.
	 */
	public Vector getVecTemplateType() {
		return vecTemplateType;
	}
	/**
	 * @param vecTemplateType The vecTemplateType to set.
	 */
	public void setVecTemplateType(Vector vecTemplateType) {
		this.vecTemplateType = vecTemplateType;
	}
	/**
	 * @return Returns the vecTemplateStatus.
	 */
	public Vector getVecTemplateStatus() {
		return vecTemplateStatus;
	}
	/**
	 * @param vecTemplateStatus The vecTemplateStatus to set.
	 */
	public void setVecTemplateStatus(Vector vecTemplateStatus) {
		this.vecTemplateStatus = vecTemplateStatus;
	}

	/**
	 * template Publish
	 * @return boolean
	 */
	public boolean templatePublish(){
		QueryHelper qHelper = null;
		String sql = "";
		try{
			qHelper = new QueryHelper();
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			int templateId = 0;
			String templateName = null;
			File systemTemplate = null;
			sql = getSqlValue(
					"quarano.composer.template.Template.modifyStatusP");

			// Per template: clear a stale name$ folder, move the current published folder to
			// name$, copy the working folder in, update the row, drop name$, and refresh the _BAK
			// copy. An early false stops the loop, leaving earlier templates already published.
			for(int i=0;i<vecTemplateId.size();i++){
				templateId = Integer.parseInt((String)vecTemplateId.elementAt(i));
				templateName = (String)vecTemplateName.elementAt(i);
				//move the existing System Template Directory aside
                systemTemplate = new File(cmsHome + "systemcontainer/" + templateName);
                File previousTemplate = new File(cmsHome + "systemcontainer/" + templateName + "$");
                if (previousTemplate.exists()) {
                    deleteFolder(previousTemplate);
                }
                // A published folder that cannot be moved aside stops the run before anything is
                // overwritten.
                if (systemTemplate.exists() && !systemTemplate.renameTo(previousTemplate)) {
                    return false;
                }

                if (!copyFiles(cmsHome + "templateeditorcontainer/" + templateName,
				               cmsHome + "systemcontainer/" + templateName)) {
                    // On a failed copy the partial published folder is deleted and name$ is
                    // renamed back, restoring the previous published version.
                    if (systemTemplate.exists()) {
                        deleteFolder(systemTemplate);
                    }
                    if (previousTemplate.exists()) {
                        previousTemplate.renameTo(systemTemplate);
                    }
					return false;
				}
				// The status update runs only after the copy succeeded, reusing the statement
				// loaded once before the loop for every id.
				qHelper.executeUpdate(sql,new Object[]{new Integer(templateId)});
                if (previousTemplate.exists()) {
                    deleteFolder(previousTemplate);
                }
				// The freshly published working folder also becomes the new backup that
				// saveTemplateProperty can swap in.
				if (!copyFiles(cmsHome + "templateeditorcontainer/" + templateName,
				               cmsHome + "templateeditorcontainer/" + templateName + "_BAK")) {
					return false;
				}
			}
			// An empty id list returns true without touching anything; a name list shorter than
			// the id list throws inside the loop and yields false.
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		finally{
			try{
				if(qHelper != null && !qHelper.isClosed()){
					qHelper.close();	
					qHelper = null;
				}
			}catch(Exception e){}
		}
	}
}
