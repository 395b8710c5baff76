/*
 * Loads the templates of one type, either for one site or from the shared set, into three parallel
 * vectors. Only rows whose template file exists under the composer home's systemcontainer
 * directory are kept. The boolean result reports whether the load finished without an exception.
 */
package quarano.composer.menumanagement;

import java.io.File;
import java.sql.ResultSet;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class TemplatePreview extends ComposerUtil{
	private JDBCServiceContext jdbcCtx = null;
    
    public TemplatePreview() {
        jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }

	/**
	 * Parallel vectors: index i in each one describes the same template. loadTemplate appends and
	 * never clears them, so a second call adds after the first call's entries.
	 */
	private Vector vecTemplateId = new Vector();
	private Vector vecTemplateName = new Vector();
	private Vector vecTemplateDesc = new Vector();


	public Vector getVecTemplateId() {
		return vecTemplateId;
	}

	public Vector getVecTemplateName() {
		return vecTemplateName;
	}

	public Vector getVecTemplateDesc() {
		return vecTemplateDesc;
	}


	
	/**
	 * Load Template list 
	 *
	 * @param  String siteId,templateType,isAllSite
	 * @return boolean
	 */
	
	public boolean loadTemplate(String siteId, String templateType, String isAllSite){
		
		ResultSet rset = null;
		QueryHelper qHelper = null;

		try {
			
			// The directory is read from the start configuration, and template names are appended
			// to it directly to build file paths.
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/systemcontainer/";
			
			File templateFile = null;
			
			String temp = null;
			
			String sql = null;
			
			qHelper = new QueryHelper();
			
			// Any value other than "Y" selects the per-site query. "Y" selects the shared query,
			// which receives isAllSite itself in place of the site id. A null isAllSite throws
			// here, and the method returns false.
			if (!isAllSite.equals("Y")) {
				sql = getSqlValue("quarano.composer.Menu.retrieve.templatelistforsiteid");
				rset = qHelper.executeQuery(sql, new Object[] {siteId, templateType });
			} else {
				sql = getSqlValue("quarano.composer.Menu.retrieve.templatelistforshare");
				rset = qHelper.executeQuery(sql, new Object[] {isAllSite, templateType });
			}
			
			// keep only templates whose file exists
			while (rset.next()) {
				temp = trimString(rset.getString("template_name"));
				
				templateFile = new File(cmsHome + temp);
				// Rows whose file is missing are skipped, so the vectors can hold fewer entries
				// than the query returned.
				if (templateFile.exists()) {
					vecTemplateId.addElement(rset.getString("template_id"));
					vecTemplateName.addElement(temp);
					vecTemplateDesc.addElement(trimString(rset.getString("template_desc")));
				}
			}
			rset.close();
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			// Entries added before the failure stay in the vectors.
			return false;
		} finally {
			try { if ( qHelper != null && !qHelper.isClosed() ) qHelper.close(); } catch ( Exception ee ) { }
		}
	}
}
