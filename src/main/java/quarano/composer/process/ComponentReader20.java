/*
 * Builds a breadcrumb trail for the current menu, taken from the parameter bean's self menu id.
 * The metadata XML gives the start menu id and an optional label for the root. The loop looks up
 * one menu row per step and follows parent_menu_id upward. It stops after the start menu, at an id
 * of "-1", or when no row is found. Visible rows are collected and then added to the ComponentVO
 * in reverse, so the trail runs from the top down to the current menu.
 */
package quarano.composer.process;

import java.sql.ResultSet;
import java.util.ArrayList;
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
 * The ComponentReader20 - get data of  Breadcrumb
 */
public class ComponentReader20 extends ComposerUtil implements Component{
	private JDBCServiceContext jdbcCtx = null;

	public ComponentReader20 () {
        this.jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }

	/**
	 * These are set by ComponentFactory before loadComponentData is called. callByPublish,
	 * componentXmlPath and the template names are read there.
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
			ComponentVO componentVO = new ComponentVO();
			String siteId = parameterBean.getSiteId();
			
			String menuId = parameterBean.getSelfMenuId();
			String attribute1 = parameterBean.getAttribute1();
			
			String tempMenuOptionValue = null;
			String tempMenuOption = null;
			String parentMenuId = null;
			String templateType = parameterBean.getTemplateType();
			String respectiveTempateType = null;
			String visibility = null;
			String echoName  = null;
			String menuFileName = null;
			String tempMenuFilePath = null;
			String temp = null;
			ArrayList alTemp = new ArrayList();

            qHelper = new QueryHelper();
			String sql = getSqlValue("quarano.composer.Menu.retrieve.menuValue");

			IMetaDataManager metaDataManager = new MetaDataDomManager();
			String filePath = this.componentXmlPath;
			if (templateType.equals("0")) { //External
				filePath += externalTemplateName;
			} else {
				filePath += internalTemplateName; 
			}
			
			filePath += "/" + templateType + "_" + parameterBean.getComponentId() + "_" + parameterBean.getComponentType() + ".xml";

			// Unlike ComponentReader17, a missing metadata file yields null here instead of an
			// empty ComponentVO.
			if(!metaDataManager.loadMetaData(filePath,"attribute",""))  return null;
			
			String startMenuId = null;

			Vector vecAttribute = null;
			vecAttribute = metaDataManager.getMetaData("attribute");
			startMenuId = (String) vecAttribute.get(0);

			// A start id of "-1" in the XML means the start menu comes from the request's
			// attribute1.
			if(startMenuId.equals("-1")){
				startMenuId = attribute1;
			}

			String topMenuName = null;

			// The second attribute is optional. When it is absent, get(1) throws and the root
			// label falls back to "Top".
			try{
				topMenuName = (String) vecAttribute.get(1);
			} catch(Exception e){
				topMenuName = "Top";
			}

			// walks from the current menu up through its parents until the start menu or the top
			while(true){
				if(menuId.equals("-1")){
					break;
				}else{
					rset = qHelper.executeQuery(sql,new Object[]{
					         siteId, new Integer(menuId)
					});

                    
					// If no row is found, menuId becomes "-1" and the next pass ends the loop.
					if(rset.next()){
						parentMenuId = rset.getString("parent_menu_id");
						visibility = trimString(rset.getString("visibility"));
						// Hidden menus are left out of the trail, but the walk still continues
						// through their parent.
						if(visibility.equals("Y")){
							ContentVO contentVO = new ContentVO();
							echoName = trimString(rset.getString("menu_name"));

							// The root menu, whose parent is "-1", is shown under topMenuName
							// instead of its own name.
							if(parentMenuId.equals("-1")){
								contentVO.htContent.put("menu_name",topMenuName);
							}else{
								contentVO.htContent.put("menu_name",echoName);
							}

							tempMenuOption = trimString(rset.getString("menu_option"));
							contentVO.htContent.put("menu_option",tempMenuOption);
							tempMenuOptionValue = trimString(rset.getString("menu_option_value"));
							contentVO.htContent.put("menu_option_value",tempMenuOptionValue);
							menuFileName = trimString(rset.getString("menu_file"));
							respectiveTempateType = trimString(rset.getString("inner_template_type"));
							// The derived file name and the editor link use this row's menu id.
							// For example, menu 4 with template type 2 gives
							// 4_2.jsp.
							if (menuFileName.length() == 0 )
								menuFileName = menuId + "_" + respectiveTempateType + ".jsp";
							tempMenuFilePath = trimString(rset.getString("menu_path"));
							if(!callByPublish.equals("Y")){ //Editor
								if(tempMenuOption.equals("R")){
									contentVO.setContentViewLink("/quarano/composer/sitemanager/display.jsp?siteId="+siteId+"&menuId="+tempMenuOptionValue);
								}else{
									contentVO.setContentViewLink("/quarano/composer/sitemanager/display.jsp?siteId="+siteId+"&menuId="+menuId);
								}
							} else { //Publish
								if(tempMenuOption.equals("R")){
									ModifyMenuBean modifyMenuBean = new ModifyMenuBean();
									MenuVO menuVO = modifyMenuBean.loadMenuInfo(siteId,tempMenuOptionValue);
									tempMenuFilePath = menuVO.getMenuPath();
									menuFileName = menuVO.getMenuFile();
								}
								
								contentVO.setContentViewLink(tempMenuFilePath + menuFileName);
							}
							alTemp.add(contentVO);	
						}
						// The check comes after the row is added, so the start menu itself is part
						// of the trail.
						if(startMenuId.equals(menuId)){
							break;
						}
						menuId = parentMenuId;
					} else{
						menuId = "-1";
					}
					rset.close();
				}
			} //while
			
			// Rows were collected from the current menu upward. For current 9, parent 4 and start
			// 4, alTemp is [9, 4] and the loop adds 4, then 9.
			int i = alTemp.size() - 1;

			// This passes the index of the last entry, which is the size minus one: 1 for two
			// entries and -1 when the trail is empty.
			componentVO.setContentCount(i);
			
			for(;i>=0;i--){
				componentVO.addContent((ContentVO) alTemp.get(i));
			}

			return componentVO;
		} catch(Exception e){
			e.printStackTrace();
			return null;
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
