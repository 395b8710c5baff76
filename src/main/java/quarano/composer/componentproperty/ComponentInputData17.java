/*
 * Loads and saves the first attribute of a component's XML file inside a menu's preview folder.
 * The path is built from the composer home, userspreview, siteId, menuFilePath, menuId,
 * templateName and a file name of the form templateType_componentId_componentType.xml.
 * isUnderFolder must accept the path before the file is read. Saving writes attribute1 into every
 * menu that shares the template when isAllApply is set, or into the given menu alone.
 */
package quarano.composer.componentproperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import quarano.base.internal.SyncMgr;

public class ComponentInputData17 extends ComponentInputData{

	/**
	 * Example: templateType "0", componentId "3" and componentType "17" give the file name
	 * 0_3_17.xml. A rejected path, a failed read or any exception, including an empty
	 * vecAttribute, returns false.
	 */
	public boolean loadComponentInputData(String siteId, String menuId, String templateType, String templateName, String componentId, String componentType, String menuFilePath){
		try{
			String componentXmlPath = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/userspreview/" +siteId +menuFilePath +menuId+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".xml";

			if(!isUnderFolder(SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/userspreview", componentXmlPath)) return false;
			if(!readComponentXml(componentXmlPath)) return false;
			attribute1 = (String)vecAttribute.get(0);

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;

	}

	public boolean saveComponentInputData(String siteId, String menuId, String templateType, String templateName, String componentId, String componentType, String xmlEncode, String menuFilePath){

		try{

			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + '/';
			String xmlFileName = templateType+"_"+componentId+"_"+componentType+".xml";

			String tempMenuId = null;
			String tempMenuFilePath = null;

			if(isAllApply){   // All component apply case
				if(!loadSameTemplateMenu(siteId, templateName)){
					System.out.println("An error occurred while loading same template menu!");
					return false;
				}
			}else{	// Selected component apply case
				alDmMenuId = new ArrayList();
				alDmMenuFilePath = new ArrayList();

				alDmMenuId.add(menuId);
				alDmMenuFilePath.add(menuFilePath);
			}

			// alDmMenuId and alDmMenuFilePath are read in step, so entry i of both must describe
			// the same menu. A read or write failure for one menu is added to alError and the loop
			// moves on, so the method can return true with errors listed. Only a
			// setComponentAttribute failure or an exception returns false.
			for(int i = 0; i < alDmMenuId.size(); i++){

				tempMenuId = (String)alDmMenuId.get(i);
				tempMenuFilePath = (String)alDmMenuFilePath.get(i);

				if(!isUnderFolder(cmsHome+"userspreview", cmsHome+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName)
						|| !readComponentXml(cmsHome+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName)){
					alError.add("Menu ID("+tempMenuId+") : "+"userspreview/"+siteId+tempMenuFilePath+tempMenuId+"/"+templateName+"/"+xmlFileName+" reading fail!");
					continue;
				}

				if(!setComponentAttribute(0, attribute1)) return false;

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
	 * The target must resolve to a path strictly below the base folder; the base folder itself
	 * does not count.
	 */
	private boolean isUnderFolder(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
}
