/*
 * Loads and saves two attributes of a component's XML file inside a menu's preview folder, and
 * looks up a menu name for display. Loading reads attribute1 and attribute3 from the file. Unless
 * attribute1 is "-1", it also fetches the name of the menu given by siteId and menuId into
 * attribute2. Saving writes attribute1 and attribute3 into the component file of one menu, of
 * every menu with the same template, or of sub-menus, as chosen by applyType.
 */
package quarano.composer.componentproperty;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;

public class ComponentInputData20 extends ComponentInputData{

	private JDBCServiceContext jdbcCtx = null;

	public ComponentInputData20(){
		super();
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	public boolean loadComponentInputData(String siteId, String menuId, String templateType, String templateName, String componentId, String componentType, String menuFilePath){

		ResultSet rset = null;
		QueryHelper qHelper = null;

		try{
			String componentXmlPath = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/userspreview/" +siteId +menuFilePath +menuId+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".xml";
			String sql = null;

			if(!isUnderFolder(SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/userspreview", componentXmlPath)) return false;
			if(!readComponentXml(componentXmlPath)) return false;
			attribute1 = (String)vecAttribute.get(0);

			// When the file holds only one value, get(1) throws and attribute3 falls back to
			// "Top".
			try{attribute3 = (String)vecAttribute.get(1);}catch(Exception e){attribute3 = "Top";}

			// When attribute1 is "-1", no query runs and attribute2 is emptied. Otherwise menuId
			// must parse as an integer, or the NumberFormatException makes the method return
			// false. If no row matches, attribute2 keeps its earlier value.
			if(attribute1.equals("-1")){
				attribute2 = "";
			}else {

				qHelper = new QueryHelper();
				sql = "quarano.composer.Menu.retrieve.menuall";
				sql = getSqlValue(sql);

				rset = qHelper.executeQuery(sql, new Object[]{siteId, new Integer(menuId)});

				if(rset.next()){
					attribute2 = trimString(rset.getString("menu_name"));
				}

				rset.close();
			}

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			try{
				if(qHelper.isClosed() == false){
					qHelper.close();
				}
			}catch(Exception sqle){}
		}
		return true;

	}

	public boolean saveComponentInputData(String siteId, String menuId, String templateType, String templateName, String componentId, String componentType, String xmlEncode, String menuFilePath){

		try{

			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + '/';
			String xmlFileName = templateType+"_"+componentId+"_"+componentType+".xml";

			String tempMenuId = null;
			String tempMenuFilePath = null;

			// "S" loads every menu using the same template, "A" loads the sub-menus of menuId, and
			// any other value uses only the given menu. A null applyType throws here and the
			// method returns false.
			if(applyType.equals("S")){ // 동일 template 적용 선택 시
				if(!loadSameTemplateMenu(siteId, templateName)){
					System.out.println("An error occurred while loading same template menu!");
					return false;
				}
			}else if(applyType.equals("A")){ // 하위 메뉴 적용 선택 시
				if(!loadSubTemplateMenu(siteId, menuId, templateName)){
					System.out.println("An error occurred while loading sub template menu!");
					return false;
				}
			}else{ // Selected component apply case
				alDmMenuId = new ArrayList();
				alDmMenuFilePath = new ArrayList();

				alDmMenuId.add(menuId);
				alDmMenuFilePath.add(menuFilePath);
			}

			// Per-menu read and write failures go to alError and the loop continues, so true can
			// be returned with errors listed. A failed setComponentAttribute for index 0 or 1
			// aborts with false.
			for(int i = 0; i < alDmMenuId.size(); i++){

				tempMenuId = (String)alDmMenuId.get(i);
				tempMenuFilePath = (String)alDmMenuFilePath.get(i);

				if(!isUnderFolder(cmsHome+"userspreview", cmsHome+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName)
						|| !readComponentXml(cmsHome+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName)){
					alError.add("Menu ID("+tempMenuId+") : "+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName+" reading fail!");
					continue;
				}

				if(!setComponentAttribute(0, attribute1)) return false;
				if(!setComponentAttribute(1, attribute3)) return false;

				if(!metaDataManager.modifyMetaData(xmlEncode)) {
					alError.add("Menu ID("+tempMenuId+") : "+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName+" writing fail!");
					continue;
				}

			}



		}catch(Exception e){

			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Both paths are resolved canonically, and the target must lie strictly below the base.
	 */
	private boolean isUnderFolder(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
}
