/*
 * Lists, creates and deletes editor templates, each kept both as a database row and as a folder
 * under the composer home. loadTemplateList fills parallel Vectors that callers read through the
 * getters by a shared index, so element i of each filled Vector comes from the same row.
 * insertNewTemplate checks the name against both table and disk, inserts the row in a transaction
 * and seeds the working folder and its _BAK twin from a mold directory. templateDelete removes the
 * row, then the working folder, then the published copy under systemcontainer.
 */
package quarano.composer.templateeditor;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class SystemTemplateBean extends ComposerUtil {

	private JDBCServiceContext jdbcCtx = null;
	public SystemTemplateBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	} 

	/**
	 * Rows are appended and never cleared, so calling loadTemplateList twice on one bean leaves
	 * both result sets in these lists.
	 */
	private Vector vecTemplateId = new Vector();
	private Vector vecTemplateName = new Vector();
	private Vector vecTemplateDesc = new Vector();
	private Vector vecTemplateType = new Vector();
	private Vector vecIsDefault = new Vector();
	private Vector vecIsAllSite = new Vector();
	private Vector vecStatus = new Vector();
	private Vector vecTemplateSiteId = new Vector();

	public Vector getVecTemplateId() {
		return vecTemplateId;
	}

	public Vector getVecTemplateName() {
		return vecTemplateName;
	}

	public Vector getVecTemplateDesc() {
		return vecTemplateDesc;
	}

	public Vector getVecTemplateType() {
		return vecTemplateType;
	}

	public Vector getVecIsDefault() {
		return vecIsDefault;
	}

	public Vector getVecIsAllSite() {
		return vecIsAllSite;
	}

	public Vector getVecStatus() {
		return vecStatus;
	}

	public Vector getVecTemplateSiteId() {
		return vecTemplateSiteId;
	}

	/**
	 * only asc or desc may be appended to the order by clause
	 */
	private static String checkSortOrder(String sortOrder) {
		// The value is spliced into the SQL text rather than bound, so anything but asc or desc
		// (trimmed, any case) becomes an empty string and the database default order applies; "
		// DESC " returns "DESC", null returns "".
		if (sortOrder != null && (sortOrder.trim().equalsIgnoreCase("asc")
				|| sortOrder.trim().equalsIgnoreCase("desc"))) {
			return sortOrder.trim();
		}
		return "";
	}


	/**
	 * 
	 * @param String, siteId
	 * @param String, templateType
	 * @param String, sortType
	 * @param String, sortOrder
	 * @return boolean
	 * @throws quarano.base.jdbc.JDBCServiceException
	 */
	public boolean loadTemplateList(String siteId,String templateType,String sortType,String sortOrder)
		throws JDBCServiceException {

		ResultSet rs = null;
		QueryHelper qHelper = null;
		String sql = "";
		try{
			qHelper = new QueryHelper();
			StringBuffer tempBuffer = new StringBuffer();
			// siteId must not be null; the literal "Shared" picks the query bound with the
			// template type only, any other value the query bound with site id then type.
			if(siteId.equals("Shared")){
				sql = getSqlValue(
				"quarano.composer.template.Template.retrieve.common");
				
				tempBuffer.append(sql);
				// sortType "N" sorts by name and "S" by status, any other value adds no order by
				// clause; for example "N" with "desc" appends " order by template_name desc".
				if(sortType.equals("N")){
					tempBuffer.append(" order by template_name " + checkSortOrder(sortOrder));
				}
				if(sortType.equals("S")){
					tempBuffer.append(" order by status " + checkSortOrder(sortOrder));
				}
				rs = qHelper.executeQuery(tempBuffer.toString(), new Object[]{templateType});
			}
			else{
				sql = getSqlValue(
				"quarano.composer.template.Template.retrieve.all");
				tempBuffer.append(sql);
				if(sortType.equals("N")){
					tempBuffer.append(" order by template_name " + checkSortOrder(sortOrder));
				}
				if(sortType.equals("S")){
					tempBuffer.append(" order by status " + checkSortOrder(sortOrder));
				}
				
				rs = qHelper.executeQuery(tempBuffer.toString(), new Object[]{siteId,templateType});
			}

			// Each row adds one element to six of the lists, keeping their indexes aligned.
			while(rs.next()){
				vecTemplateId.addElement(rs.getString("template_id"));
				vecTemplateName.addElement(rs.getString("template_name"));
				vecTemplateDesc.addElement(rs.getString("template_desc"));
				vecIsDefault.addElement(rs.getString("is_default"));
				vecStatus.addElement(rs.getString("status"));
				vecTemplateSiteId.addElement(rs.getString("site_id"));
			}
			rs.close();
			return true;
		}catch(SQLException e) {
			e.printStackTrace();
			// SQL failures are printed and rethrown wrapped, while the finally block still closes
			// the helper and ignores errors from closing.
			throw new JDBCServiceException(e);
		} finally{
			try{
				if(qHelper != null && !qHelper.isClosed()){
					qHelper.close();
					qHelper = null;
				}
			}catch(Exception e){}
		}
	}
	/**
	 * 
	 * @param String, templateName
	 * @param String, templateDesc
	 * @param String, templateType
	 * @param String, currentSiteId
	 * @return int, 0 if the name is taken, 1 on success, 2 on failure
	 */
	public int insertNewTemplate(String templateName,String templateDesc,
								String templateType,String currentSiteId){
	ResultSet rs = null;
	QueryHelper qHelper = null;
	String sql = "";
	// Stays 1 when the max query returns no row; a SQL NULL maximum reads as 0 through getInt and
	// also becomes 1.
	int templateId = 1;
	String isDefault = "N";
	String isAllSite = "N";
	String status = "C";
	boolean nameChecked = false;

	String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
		try{
			qHelper = new QueryHelper();
			File tempFile = new File(cmsHome + "templateeditorcontainer/" + templateName);
			// Opens the transaction that the commit at the end or the rollback in the catch block
			// finishes.
			qHelper.begin();

			//########## check duplicated name ############
			sql = getSqlValue(
				"quarano.composer.template.Template.namecount");
			rs = qHelper.executeQuery(sql, new Object[]{templateName});
			int temlateCount = 0;
			if(rs.next()){
				temlateCount = rs.getInt(1);
			}

			// The name is rejected with 0 if a folder of that name already exists in the working
			// container or the table already counts it, so both disk and database must be free.
			if(tempFile.exists()){
				return 0;
			}
			if(temlateCount > 0){
				return 0;
			}
			// Set only after both checks pass; from here the folder belongs to this call and the
			// failure path may delete it, whereas before this point it could belong to another
			// template.
			nameChecked = true;

			sql = getSqlValue(
					"quarano.composer.template.Templat.maxid");
			rs = qHelper.executeQuery(sql);
			// The new id is one above the current maximum, e.g. a maximum of 41 gives 42.
			if(rs.next()){
				templateId = rs.getInt(1);
				templateId ++;
			}
			
			if (currentSiteId.equals("Shared")) {
				isAllSite = "Y"; 
			}

			sql = getSqlValue(
					"quarano.composer.template.Template.create");
			// Order must match the create statement: id, name, description, type, default flag,
			// all-site flag, status, site id; new rows start as "N" and "C".
			qHelper.executeUpdate(sql,new Object[]{new Integer(templateId),templateName,
					      templateDesc,templateType,
						  isDefault,isAllSite,status,currentSiteId});

			// Type "0" copies the external mold and any other type the internal mold, each into
			// the working folder and into a _BAK copy later used as the backup; a failed copy
			// removes the working folder and returns 2.
			if (templateType.equals("0")) {
			  if (!copyFiles(cmsHome + "metadata/template/mold/external/",
			             cmsHome + "templateeditorcontainer/" + templateName + "/")){
				errorHandler(cmsHome, templateName);
				return 2;
			  }
			  if (!copyFiles(cmsHome + "metadata/template/mold/external/",
			             cmsHome + "templateeditorcontainer/" + templateName + "_BAK/")){
				errorHandler(cmsHome, templateName);
				return 2;
			  }
			}
			else {
			  if (!copyFiles(cmsHome + "metadata/template/mold/internal/",
			             cmsHome + "templateeditorcontainer/" + templateName + "/")){
				errorHandler(cmsHome, templateName);
				return 2;
			  }
			  if (!copyFiles(cmsHome + "metadata/template/mold/internal/",
			             cmsHome + "templateeditorcontainer/" + templateName + "_BAK/")){
				errorHandler(cmsHome, templateName);
				return 2;
			  }
			}
			qHelper.commit();
		}
		catch(Exception e){
			try {
				if(qHelper != null){ qHelper.rollback();}
			}catch(SQLException e1) {
			}
			e.printStackTrace();
			if(nameChecked){
				errorHandler(cmsHome, templateName);
			}
			return 2;
		}finally{
				try{
					if(qHelper != null && !qHelper.isClosed()){
						qHelper.close();
						qHelper=null;
					}
				}catch(Exception e){}
			}
		return 1;
	}

	/**
	  *  delete template container
	  *  @param cmsHome   , container path
	  *  @param templateName, template name
	  */
	protected void errorHandler(String cmsHome, String templateName) {
		// Removes the working folder and a sibling file named after the template with a .jsp
		// suffix; errors are printed and not rethrown, so callers go on to return their own
		// failure code.
		try {
		  	File tempFile = new File(cmsHome + "templateeditorcontainer/" +
							   templateName);
  		  	if (tempFile.exists()) {
			  deleteFolder(tempFile);
			}
		  	// delete template jsp file
			tempFile = new File(cmsHome + "templateeditorcontainer/" +
							   templateName + ".jsp");
			if (tempFile.exists()) {
			  tempFile.delete();
			}
		}
		catch (Exception e) {
		  	e.printStackTrace();
		}
	}


	/**
	 * Template Delete
	 * @param int , templateId
	 * @param String, templateName
	 *
	 */
	public boolean templateDelete(int templateId, String templateName) {
		QueryHelper qHelper = null;
		String sql = "";
		try{
			qHelper = new QueryHelper();
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			File workTemplate = new File(cmsHome + "templateeditorcontainer/" +
							   			 templateName);
			File systemTemplate = new File(cmsHome + "systemcontainer/" +
                                           templateName);

			//delete database record
			sql = getSqlValue(
					"quarano.composer.template.Template.remove");
			// The row goes first, then the working folder, then the systemcontainer folder; true
			// comes back only when both folder deletions report success.
			qHelper.executeUpdate(sql, new Object[]{new Integer(templateId)});

			// delete folder
			if(!deleteFolder(workTemplate)){
				return false;
			}
			//	delete System Template Directory
            if (deleteFolder(systemTemplate)) {
				return true;
			}
		}
		catch(Exception e){
				e.printStackTrace();
				return false;
		}finally{
			try{
				if(qHelper != null && !qHelper.isClosed()){
					qHelper.close();
					qHelper = null;
				}
			}catch(Exception e){}
		}
		return false;
	}
}
