/*
 * Builds a two-level menu listing for one component. The start menu id is the first attribute in
 * the component's XML metadata file. loadComponentData queries the visible children of that menu
 * and builds one ContentVO for each. For each child it calls loadChildMenuInformation, which runs
 * the same query one level lower and attaches the grandchildren as ContentImageVOs. Each link is
 * either an editor display.jsp URL or, when callByPublish is "Y", the menu's stored path plus its
 * file name.
 */
package quarano.composer.process;

import java.sql.ResultSet;
import java.util.Vector;

import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.menumanagement.MenuVO;
import quarano.composer.menumanagement.ModifyMenuBean;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

/**
 * ComponentReader17
 * Reads the visible child menus of a start menu, each with its own visible child menus.
 */
public class ComponentReader17 extends ComposerUtil implements Component{
	private JDBCServiceContext jdbcCtx = null;

    public ComponentReader17 () {
    	this.jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }

	/**
	 * These are set by ComponentFactory right after construction. loadComponentData reads
	 * callByPublish, componentXmlPath and the two template names, so they must be set before it
	 * runs.
	 */
	protected String isPublish = null;
	protected String callByPublish = null;
	protected String externalTemplateName = null;
	protected String internalTemplateName = null;
	protected String componentXmlPath = null;
	protected String currentMenuFileRelativePath  = null;

	/**
	 * Each implement component's own loadData function
	 * @param parameterBean
	 * @return componentVO
	 */
	public ComponentVO loadComponentData(ParameterBean parameterBean){

		ResultSet rset = null;
        QueryHelper qHelper = null;
		
		try{
			String siteId = parameterBean.getSiteId();
			
			String templateType = parameterBean.getTemplateType();
			String startMenuId = null;
			String tempVisibility = "";
			String tempMenuId = null;
			String tempMenuOption = null;
			String tempMenuOptionValue = null;
			String tempMenuFileName = null;
			String tempMenuFilePath = null;
			String respectiveTempateType = null;
			
			ComponentVO componentVO = new ComponentVO();
			
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			String filePath = this.componentXmlPath;
			// Template type "0" uses the external template folder, and any other value uses the
			// internal one.
			if (templateType.equals("0")) { //External
				filePath += externalTemplateName;
			} else {
				filePath += internalTemplateName; 
			}
			
			// For example, template type 0, component id 5 and component type 17 give
			// componentXmlPath + externalTemplateName + "/0_5_17.xml".
			filePath += "/" + parameterBean.getTemplateType() + "_" + parameterBean.getComponentId() + "_" + parameterBean.getComponentType() + ".xml";

			// If the metadata file cannot be loaded, an empty ComponentVO is returned rather than
			// null.
			if(!metaDataManager.loadMetaData(filePath,"attribute","")) return new ComponentVO();

			Vector vecAttribute = null;
			vecAttribute = metaDataManager.getMetaData("attribute");
			// The first attribute is the start menu id. It is passed through new Integer, so a
			// non-numeric value throws and the method returns null.
			startMenuId = (String) vecAttribute.get(0);

            qHelper = new QueryHelper();
            
			// The same SQL is passed on to loadChildMenuInformation to fetch the next level.
			String sql = getSqlValue("quarano.composer.Menu.retrieve.childall");
			rset = qHelper.executeQuery(sql, new Object[] { siteId,
			            new Integer(startMenuId) });


            while(rset.next()){
                ContentVO contentVO = new ContentVO();
				tempMenuId = trimString(rset.getString("menu_id"));
				tempVisibility = trimString(rset.getString("visibility"));

				// A menu whose visibility is not "Y" is skipped, and so are its children, because
				// the child query runs only for visible rows.
				if(tempVisibility.equals("Y")){
					contentVO.htContent.put("menu_id",tempMenuId);
					contentVO.htContent.put("menu_name",rset.getString("menu_name"));
					tempMenuOption = trimString(rset.getString("menu_option"));
					tempMenuOptionValue = trimString(rset.getString("menu_option_value"));
					contentVO.htContent.put("menu_option",tempMenuOption);
					contentVO.htContent.put("menu_option_value",tempMenuOptionValue);
					
					tempMenuFilePath = trimString(rset.getString("menu_path"));
					tempMenuFileName = trimString(rset.getString("menu_file"));
					respectiveTempateType = rset.getString("inner_template_type");
					// An empty menu_file is replaced by the menu id and the inner template type.
					// Menu 12 with type 3 gives 12_3.jsp.
					if (tempMenuFileName.length() == 0 )
						tempMenuFileName = tempMenuId + "_" + respectiveTempateType + ".jsp";
						
					// Any value other than "Y" counts as editor mode. Option "R" links to the menu
					// id held in menu_option_value instead of the row's own id.
					if(!callByPublish.equals("Y")){
						if(tempMenuOption.equals("R")){
							contentVO.setContentViewLink( "/quarano/composer/sitemanager/display.jsp?siteId=" + siteId + "&menuId="+tempMenuOptionValue);
						}else{
							contentVO.setContentViewLink( "/quarano/composer/sitemanager/display.jsp?siteId=" + siteId + "&menuId="+tempMenuId);
						}
					}else{
						// In publish mode, option "R" takes its path and file from the menu named
						// by the option value. The row's own path and file are used otherwise.
						if(tempMenuOption.equals("R")){
							ModifyMenuBean modifyMenuBean = new ModifyMenuBean();
							MenuVO menuVO = modifyMenuBean.loadMenuInfo(siteId,tempMenuOptionValue);
							tempMenuFilePath = menuVO.getMenuPath();
							tempMenuFileName = menuVO.getMenuFile();
						}
						
						contentVO.setContentViewLink(tempMenuFilePath + tempMenuFileName);
					}						


					// Child menus are read while this result set is still open. If that read
					// fails, contentVO is added with the children read so far.
					contentVO = loadChildMenuInformation(parameterBean,contentVO,sql,tempMenuId);
					componentVO.addContent(contentVO);
			    }
			} 
			rset.close();
			return componentVO;
		} catch(Exception e){
			e.printStackTrace();
			// Any failure, including one in the metadata or the query, discards the partial result
			// and returns null.
			return null;
        } finally {
            // Closing the helper here releases the query resources on success and on failure.
            // Errors raised while closing are swallowed.
            try {
                if ((qHelper != null) && !qHelper.isClosed())
                    qHelper.close();
            } catch (Exception e) {
            }
        }
	}
	
	/**
	 * Adds the visible child menus of parentMenuId to contentVO as ContentImageVOs.
	 * @param parameterBean
	 * @return contentVO
	 */
	private ContentVO loadChildMenuInformation(ParameterBean parameterBean,ContentVO contentVO,String sql,String parentMenuId){
		ResultSet rset = null;
        QueryHelper qHelper = null;

		try{
            // A separate QueryHelper is created because the caller's result set is still being
            // iterated.
            qHelper = new QueryHelper();
        
			String siteId = parameterBean.getSiteId();
			
			String tempMenuId = null;
			String tempVisibility = "";
			String tempMenuOption = null;
			String tempMenuOptionValue = null;
			String tempMenuFileName = null;
			String tempMenuFilePath = null;
			String respectiveTempateType = null;
			
			rset = qHelper.executeQuery(sql, new Object[] { siteId,
			            new Integer(parentMenuId) });
           

            while(rset.next()){
                ContentImageVO contentImageVO
                    = new ContentImageVO();
				tempMenuId = trimString(rset.getString("menu_id"));
				tempVisibility = trimString(rset.getString("visibility"));

				if(tempVisibility.equals("Y")){
					contentImageVO.htContentImage.put("menu_id",tempMenuId);
					// The child name is trimmed and stored under sub_menu_name, while the top
					// level stores menu_name untrimmed. Templates must use the sub_ keys for these
					// entries, though menu_id keeps the same key.
					contentImageVO.htContentImage.put("sub_menu_name",trimString(rset.getString("menu_name")));
					tempMenuOption = trimString(rset.getString("menu_option"));
					tempMenuOptionValue = trimString(rset.getString("menu_option_value"));
					contentImageVO.htContentImage.put("sub_menu_option",tempMenuOption);
					contentImageVO.htContentImage.put("sub_menu_option_value",tempMenuOptionValue);
					
					tempMenuFilePath = trimString(rset.getString("menu_path"));
					tempMenuFileName = trimString(rset.getString("menu_file"));
					respectiveTempateType = rset.getString("inner_template_type");
					if (tempMenuFileName.length() == 0 )
						tempMenuFileName = tempMenuId + "_" + respectiveTempateType + ".jsp";
						 
					if(!callByPublish.equals("Y")){
						if(tempMenuOption.equals("R")){
							// Editor links here start with /quarano/composer/sitemanager/display.jsp,
							// like the top-level entries.
							contentImageVO.setLinkPage( "/quarano/composer/sitemanager/display.jsp?siteId=" + siteId + "&menuId="+tempMenuOptionValue);
						}else{
							contentImageVO.setLinkPage( "/quarano/composer/sitemanager/display.jsp?siteId=" + siteId + "&menuId="+tempMenuId);
						}
					}else{
						if(tempMenuOption.equals("R")){
							ModifyMenuBean modifyMenuBean = new ModifyMenuBean();
							MenuVO menuVO = modifyMenuBean.loadMenuInfo(siteId,tempMenuOptionValue);
							tempMenuFilePath = menuVO.getMenuPath();
							tempMenuFileName = menuVO.getMenuFile();
						}
						
						contentImageVO.setLinkPage(tempMenuFilePath + tempMenuFileName);
					}						

					contentVO.addContentImage(contentImageVO);
			    }
			}
			rset.close();
            
			return contentVO;
		} catch(Exception e){
			e.printStackTrace();
			// On any failure the partly filled contentVO is returned.
			return contentVO;
        } finally {
            try {
                if ((qHelper != null) && !qHelper.isClosed())
                    qHelper.close();
            } catch (Exception e) {
            }
        }
	}
	
	public void setIsPublish(String isPublish) {
		this.isPublish = isPublish;
	}

	public void setCallByPublish(String callByPublish) {
		this.callByPublish = callByPublish;
	}

	public void setExternalTemplateName(String externalTemplateName) {
		this.externalTemplateName = externalTemplateName;
	}

	public void setInternalTemplateName(String internalTemplateName) {
		this.internalTemplateName = internalTemplateName;
	}
	public void setComponentXmlPath(String componentXmlPath) {
		this.componentXmlPath = componentXmlPath;
	}

	public void setCurrentMenuFileRelativePath(String currentMenuFileRelativePath) {
		this.currentMenuFileRelativePath = currentMenuFileRelativePath;
	}

}
