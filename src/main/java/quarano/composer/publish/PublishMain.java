package quarano.composer.publish;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.menumanagement.MenuTreeBean;
import quarano.composer.util.ComposerUtil;

/**
 * Publish main wrapper
 */
public class PublishMain extends ComposerUtil {
	/** JDBC context */
	private JDBCServiceContext jdbcCtx = null;
	
	/**
	 * Constructor
	 */
	public PublishMain() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	private ArrayList menuIdList = new ArrayList();			/* menu ID List */
	private ArrayList menuNameList = new ArrayList();		/* menu name List */
	private ArrayList menuFileList = new ArrayList();		/* menu file (JSP) List */
	private ArrayList menuPathList = new ArrayList();		/* menu Path List */
	private ArrayList isHtmlList = new ArrayList();			/* HTML List */
	private ArrayList internalTemplateList = new ArrayList(); /* internal template List */
	private ArrayList externalTemplateList = new ArrayList();	/* external template List */
	private ArrayList siteTitleList = new ArrayList();	    /* site title List */
	private String errorMessage = null;
	
	/**
	 * Returns the menu ID List
	 * @return menu ID List
	 */
	public ArrayList getMenuIdList() {
		return menuIdList;
	}
	/**
	 * Returns the menu name List
	 * @return menu name List
	 */
	public ArrayList getMenuNameList() {
		return menuNameList;
	}
	/**
	 * Returns the menu file (JSP) List
	 * @return menu file (JSP) List
	 */
	public ArrayList getMenuFileList() {
		return menuFileList;
	}
	/**
	 * Returns the menu Path List
	 * @return menu Path List
	 */
	public ArrayList getMenuPathList() {
		return menuPathList;
	}
	/**
	 * Returns the HTML List
	 * @return HTML List
	 */
	public ArrayList getIsHtmlList() {
		return isHtmlList;
	}
	/**
	 * Returns the internal template List
	 * @return internal template List
	 */
	public ArrayList getInternalTemplateList() {
		return internalTemplateList;
	}
	/**
	 * Returns the external template List
	 * @return external template List
	 */
	public ArrayList getExternalTemplateList() {
		return externalTemplateList;
	}
	/**
	 * Returns the site title List
	 * @return site title List
	 */
    public ArrayList getSiteTielList() {
        return siteTitleList;
    }
	/**
	 * Returns the error message
	 * @return error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Reads the selected menus of the site from the table.
	 * @param siteId site ID
	 * @param menuIdDesignTemp menu IDs
	 */
	public void getSelectedInfo(String siteId,String menuIdDesignTemp) {
		ResultSet rset = null;
		QueryHelper qHelper = null;
		try {
			String sql = null;
			qHelper = new QueryHelper();
			sql = getSqlValue("quarano.composer.Publish.retrieve.selectmenu");
			String[] menuIds = menuIdDesignTemp.split(",");
			Object[] params = new Object[menuIds.length + 1];
			params[0] = siteId;
			StringBuffer placeholders = new StringBuffer();
			for (int i = 0; i < menuIds.length; i++) {
				String menuId = menuIds[i].trim();
				if (menuId.length() >= 2 && menuId.startsWith("'") && menuId.endsWith("'"))
					menuId = menuId.substring(1, menuId.length() - 1).replaceAll("''", "'");
				params[i + 1] = menuId;
				if (i > 0)
					placeholders.append(",");
				placeholders.append("?");
			}
			sql += " AND menu_id in (" + placeholders.toString() + ")";
			rset = qHelper.executeQuery(sql, params);
			while (rset.next()) {				
				menuIdList.add(trimString(rset.getString("menu_id")));			/* menu ID List */
				menuNameList.add(trimString(rset.getString("menu_name")));		/* menu name List */
				menuFileList.add(trimString(rset.getString("menu_file")));		/* menu file (JSP) List */
				menuPathList.add(trimString(rset.getString("menu_path")));		/* menu Path List */
				isHtmlList.add(trimString(rset.getString("is_html")));			/* HTML List */
				internalTemplateList.add(trimString(rset.getString("inner_template"))); /* internal template List */
				externalTemplateList.add(trimString(rset.getString("exp_template")));	/* external template List */
				siteTitleList.add(trimString(rset.getString("site_title")));  /* site title List */
			}
			rset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (!qHelper.isClosed())
					qHelper.close();
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Publishes the menu as a Jsp or Html file.
	 * @param siteId site ID
	 * @param index list index
	 * @return whether it succeeded
	 */
	public boolean publishFile(String siteId,int index) {		
		try{
			String menuId = (String)menuIdList.get(index);
			String menuPath = (String)menuPathList.get(index);
			String menuFile = (String)menuFileList.get(index);
			String internalTemplateName = (String)internalTemplateList.get(index);
			String externalTemplateName = (String)externalTemplateList.get(index);
			String isHtml = (String)isHtmlList.get(index);
            String siteTitle = (String)siteTitleList.get(index);
			
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";			
			String menuPreviewHome = cmsHome + "userspreview/" + siteId + menuPath + menuId;		
			String appHome = cmsHome + "users/" + siteId;
			appHome += menuPath;

			getResourceValue("isZipCreate");

			StringBuffer source = new StringBuffer();
			File tempFile = null;
			String jspSrc = null;
			
			// assemble the HTML source from the template files
			source.append(readFile(menuPreviewHome + "/" + externalTemplateName + "/header.htm"));
			source.append(readFile(menuPreviewHome + "/" + internalTemplateName + "/body.htm"));
			source.append(readFile(menuPreviewHome + "/" + externalTemplateName + "/footer.htm"));
			String htmlSource = source.toString();

			/**
			 * When the HTML publish setting is N, a JSP publish is done;
			 * otherwise the page is published as static HTML.
			 */ 
			if (isHtml.equals("N")) {
				JspPublish jspPublish = new JspPublish();
				jspPublish.setSiteId(siteId);
				jspPublish.setMenuId(menuId);
				jspPublish.setExternalTemplateName(externalTemplateName);
				jspPublish.setInternalTemplateName(internalTemplateName);
				jspPublish.setMenuPath(menuPath);
				jspSrc = jspPublish.getJspSource(cmsHome,htmlSource);
			} else {
				HtmlPublish htmlPublish = new HtmlPublish();
				htmlPublish.setSiteId(siteId);
				htmlPublish.setMenuId(menuId);
				htmlPublish.setExternalTemplateName(externalTemplateName);
				htmlPublish.setInternalTemplateName(internalTemplateName);
				htmlPublish.setMenuPath(menuPath);
				jspSrc = htmlPublish.getHtmlSource(cmsHome, htmlSource);
			}

			if (jspSrc == null) {
				errorMessage = "Component source making is failed!";
				return false;
			}

			source.setLength(0);
			source.append("\n<script>\n\t");
			source.append("function openWinQuarano(url,option){\n\t\t");
			source.append("window.open(url,\"\",option);\n\t");
			source.append("}\n");
			// the title goes into a JS string: \ " and line breaks are escaped, and < is written \x3C so it can start no </script> or JSP <%
			siteTitle = replaceAll(replaceAll(replaceAll(replaceAll(replaceAll(siteTitle, "\\", "\\\\"), "\"", "\\\""), "\r", "\\r"), "\n", "\\n"), "<", "\\x3C");
			source.append("\tdocument.title = \"" + siteTitle + "\"\n"); //sets the page title to the site title
			source.append("</script>");
			
			jspSrc += source.toString();
			
			/* write the published file */			
			tempFile = new File(appHome);
			if (!tempFile.exists())
				tempFile.mkdirs();
			tempFile = new File(appHome + menuFile);
			if (tempFile.exists())
				tempFile.delete();			

			if (writeFile(tempFile,jspSrc)) {
				return true;
			} else {
				errorMessage = appHome + menuFile + " writing is failed!";
				return false;
			}
		} catch(Exception e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Archive
	 * @param siteId site ID
	 * @param fileName file name
	 * @param filePath file path
	 * @param version version
	 * @return whether it succeeded
	 */
	public boolean publishArchive(String siteId,String fileName,String filePath,String version) {
		MenuTreeBean bean = new MenuTreeBean();
		byte[] buf = new byte[1024];
		
		String menuId = bean.selectedMenuIdInfo(siteId,fileName,filePath);
		
		try {
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			File tempFile = new File(cmsHome + "zip/" + siteId + filePath);
			if (!tempFile.exists())
				tempFile.mkdir();
			String outFilename = cmsHome + "zip/" + siteId + filePath + fileName + "." + version + ".zip";
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename));
			File menuDir = new File(cmsHome + "userspreview/" + siteId + filePath + menuId);
			String[] menuChildren = menuDir.list();
			File[] menuFiles = menuDir.listFiles();
						
			// zip the entries of the menu directory one by one
			if (menuChildren != null){
				for(int i=0;i < menuChildren.length;i++) {
					String menuFileName = menuChildren[i];
					if (!menuFiles[i].isDirectory()) {
						FileInputStream menuin = new FileInputStream(cmsHome + "userspreview/" + siteId + filePath + menuId + "/" + menuFileName);
						out.putNextEntry(new ZipEntry(menuId + "/" + menuFileName));
						int len;
						while ((len=menuin.read(buf)) > 0) {
							out.write(buf,0,len);
						}
						out.closeEntry();
						menuin.close();
					} else {
						File tempDir = new File(cmsHome + "userspreview/" + siteId + filePath + menuId + "/" + menuFileName);
						String[] tempChildren = tempDir.list();
						tempDir.listFiles();
						// zip the files of the subdirectory one by one
						for(int j=0;j < tempChildren.length;j++){
							String tempFileName = tempChildren[j];
							FileInputStream tempin = new FileInputStream(cmsHome + "userspreview/" + siteId + filePath + menuId + "/" + menuFileName + "/" + tempFileName);
							out.putNextEntry(new ZipEntry(menuId + "/" + menuFileName + "/" + tempFileName));
							int len;
							while ((len=tempin.read(buf)) > 0) {
								out.write(buf,0,len);
							}
							out.closeEntry();
							tempin.close();
						}
					}
				}
			}
			out.close();
		} catch (Exception e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * UnArchive
	 * @param siteId site ID
	 * @param fileName file name
	 * @param filePath file path
	 * @param version version
	 * @return whether it succeeded
	 */
	public boolean publishUnArchive(String siteId,String fileName,String filePath,String version) {
		boolean debugOn = true;
		try {
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			String zipFileName = cmsHome + "zip/" + siteId + "/" + filePath + fileName + "." + version + ".zip";
			String inFilename = zipFileName;
			ZipInputStream in = new ZipInputStream(new FileInputStream(inFilename));
			ZipEntry entry = null;
			String baseDir = new File(cmsHome + "userspreview/" + siteId + filePath).getCanonicalPath();
 
			while ((entry = in.getNextEntry()) != null) {
				String outFilename = cmsHome + "userspreview/" + siteId + filePath + entry.getName();
				// skip entries that would be extracted outside the target directory
				if (!new File(outFilename).getCanonicalPath().startsWith(baseDir + File.separator))
					continue;
				OutputStream out = new FileOutputStream(outFilename);
				byte[] buf = new byte[1024];
				int len;
 
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}			
				out.close();
			}
			in.close();
		} catch(Exception e){
			errorMessage = e.getMessage();
			e.printStackTrace();
			return false;
		} 

		return true;
	}
}
