/*
 * Reads and edits the properties of one editor template. loadTemplateProperty fills the public
 * fields from the template's database row and from the IMAGE_PATH_DEFAULT and IMAGE_PATH elements
 * of its template.xml, creating that file from the external mold when missing.
 * saveTemplateProperty can mark a template as default and can swap its working folder with the
 * _BAK folder.
 */
package quarano.composer.templateeditor;

import java.io.File;
import java.sql.ResultSet;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TemplatePropertyBean extends ComposerUtil {
	private JDBCServiceContext jdbcCtx = null;
	public TemplatePropertyBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	/**
	 * Outputs of loadTemplateProperty; they stay null until a call finds the row or the XML
	 * elements.
	 */
	public String templateStatus = null;
	public String templateIsDefault = null;
	public String templateDefaultImagePath = null;
	public String templateImagePath = null;

	/**
	 * Template Id, Name
	 * @param int, templateId
	 * @param String, templateName
	 *
	 * @return boolean
	 */
	public boolean loadTemplateProperty(int templateId, String templateName ) {
		ResultSet        rs = null;
		QueryHelper      qHelper = null;
		String sql = "";
		try {
			qHelper = new QueryHelper();
			// cmsHome has no trailing slash here, so each path adds its own.
			String cmsHome=SyncMgr.getInstance().getStartCFG("quarano.composer.home");
			String templateXmlPath = cmsHome + "/templateeditorcontainer/"
					+ templateName + "/template.xml";
			File tempFile = new File(templateXmlPath);

			sql = getSqlValue(
					"quarano.composer.template.Template.retrieve.Id");
			rs = qHelper.executeQuery(sql, new Object[]{new Integer(templateId)});

			if(rs.next()){
				templateIsDefault = trimString(rs.getString("is_default"));
				templateStatus = trimString(rs.getString("status"));
			}
			// The helper is closed as soon as the row is read, before the file and XML work.
			qHelper.close();


			if(!tempFile.exists()){
				if (!copyFiles(cmsHome + "/metadata/template/mold/external/template.xml", templateXmlPath )) {
					return false;
				}
			}

			IMetaDataManager metaDataManager = new MetaDataDomManager();

			// ############# result view doc ##############
			if (metaDataManager.loadMetaData(templateXmlPath,"TEMPLATE") == null) {
				return false;
			}
			Document doc = metaDataManager.getDoc();
			Element root = doc.getDocumentElement();
			// If either element is missing, item(0) is null and getFirstChild throws; the catch
			// turns that into false, possibly with templateDefaultImagePath already set.
			templateDefaultImagePath = getNodeValue(root.getElementsByTagName(
				"IMAGE_PATH_DEFAULT").item(0).getFirstChild());

			templateImagePath = getNodeValue(root.getElementsByTagName(
					"IMAGE_PATH").item(0).getFirstChild());
				}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			finally{
				try{
					if(qHelper != null && !qHelper.isClosed()){
						qHelper.close();
						qHelper=null;
					}
				}catch(Exception e){}
			}
		return true;
	}


	/**
	 * update template property
	 * @param String, templateId
	 * @param String, templateType
	 * @param String, templateName
	 * @param String, templateIsDefault
	 * @param String, changeBackup
	 */
	public void saveTemplateProperty(String templateId,String templateType,
					    String templateName,String templateIsDefault,
					    String changeBackup){
		QueryHelper qHelper = null;
		String sql = "";
		try{
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home");

			String templatePath = cmsHome + "/templateeditorcontainer/" ;
			// Only "Y" changes defaults; templateId must parse as an integer, else the
			// NumberFormatException is printed and the method returns quietly. The second
			// statement gets an extra condition excluding this template and is bound with the type
			// and the id.
			if(templateIsDefault.equals("Y")){
				qHelper = new QueryHelper();
				sql = getSqlValue(
							"quarano.composer.template.Template.update.default1");
				qHelper.executeUpdate(sql, new Object[]{new Integer(templateId)});

				sql = getSqlValue(
							"quarano.composer.template.Template.update.default2");
				sql = sql + " and template_id<> ?";
				qHelper.executeUpdate(sql, new Object[]{templateType, new Integer(templateId)});
			}

			if(changeBackup.equals("Y")){
				// swap the template folder with its backup
				File templateDir = new File(templatePath + templateName);
				File backupDir = new File(templatePath + templateName + "_BAK");
				File swapDir = new File(templatePath + templateName + "$");
				// Three renames swap the folders through a temporary name ending in $: working to
				// name$, _BAK to name, name$ to _BAK; if the second rename fails, name$ is renamed
				// back to the working name.
				if(templateDir.renameTo(new File(templatePath + templateName + "$"))){
					if(backupDir.renameTo(new File(templatePath + templateName))){
						swapDir.renameTo(new File(templatePath + templateName + "_BAK"));
					}else{
						swapDir.renameTo(new File(templatePath + templateName));
					}
				}
	 		}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(qHelper != null && !qHelper.isClosed()){
					qHelper.close();
					qHelper=null;
				}
			}catch(Exception e){}
		}
	}
}
