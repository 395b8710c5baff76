/*
 * Reads and writes the PROPERTY_USE and INPUTDATA_USE values of one component in a template's
 * component.xml, found under the composer home at templateDir/templateName. Loading copies the two
 * text values into the public fields propertyUse and inputDataUse. Saving writes those fields
 * back, so callers must set them first, and it also runs the template status update for
 * templateName. Both methods return false on a rejected path, a missing component or any
 * exception.
 */
package quarano.composer.componentproperty;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ComponentMetaProperty extends ComposerUtil{

	private JDBCServiceContext jdbcCtx = null;

	public ComponentMetaProperty(){
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	public String propertyUse = null;
	public String inputDataUse = null;

	public boolean loadComponentMetaProperty(String templateType, String templateName, String componentId, String componentType, String templateDir){
		try{

			IMetaDataManager metaDataManager = new MetaDataDomManager();

			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") +'/';
			String componentPath = cmsHome + templateDir+ "/" +templateName+"/component.xml";

			Vector vecResult = null;
			Element componentElement = null;

			Element propertyUseElement = null;
			Element inputDataUseElement = null;

			// The base is cmsHome itself, so templateDir may name any folder below home, but never
			// home itself or anything above it.
			if(!isUnderFolder(cmsHome, componentPath)) return false;

			// The query "COMPONENT?id=" plus componentId selects matching elements; only the first
			// is used, and a null result stops with false.
			if((vecResult = metaDataManager.searchMetaData(componentPath, "COMPONENT?id="+componentId)) == null) return false;

			componentElement = (Element)vecResult.get(0);

			// getElementsByTagName searches all descendants, so the first PROPERTY_USE anywhere
			// under the component is taken.
			propertyUseElement = (Element)componentElement.getElementsByTagName("PROPERTY_USE").item(0);
			inputDataUseElement = (Element)componentElement.getElementsByTagName("INPUTDATA_USE").item(0);

			propertyUse = getNodeValue(propertyUseElement.getFirstChild());
			inputDataUse = getNodeValue(inputDataUseElement.getFirstChild());

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean saveComponentProperty(String templateType, String templateName, String componentId, String componentType, String templateDir){

		QueryHelper qHelper = null;
		String sql = "";

		try{

			IMetaDataManager metaDataManager = new MetaDataDomManager();

			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") +'/';
			String componentPath = cmsHome + templateDir+ "/" +templateName+"/component.xml";

			Vector vecResult = null;
			Element componentElement = null;

			Element propertyUseElement = null;
			Element inputDataUseElement = null;

			Text textCdata = null;

			if(!isUnderFolder(cmsHome, componentPath)) return false;

			qHelper = new QueryHelper();
			// The status update runs before the component is located, so it is applied even when
			// the search below returns null.
			sql = getSqlValue("quarano.composer.template.Template.modifyStatusM");
			qHelper.executeUpdate(sql, new Object[]{templateName});

			if((vecResult = metaDataManager.searchMetaData(componentPath, "COMPONENT?id="+componentId)) == null) return false;

			Element componentNode = (Element)vecResult.get(0);
			Element propertyUseNode = (Element)componentNode.getElementsByTagName("PROPERTY_USE").item(0);
			// The first child is cast to Text, so the element must begin with a text or CDATA
			// node, since CDATASection extends Text. Any other first child throws
			// ClassCastException, which ends in the catch and returns false.
			Text textNode = (Text)propertyUseNode.getFirstChild();
			textNode.setData(propertyUse);

			Element inputDataUseNode = (Element)componentNode.getElementsByTagName("INPUTDATA_USE").item(0);
			textNode = (Text)inputDataUseNode.getFirstChild();
			textNode.setData(inputDataUse);

			// modifyMetaData is called on the same manager instance that ran the search, with
			// "EUC-KR" as the encoding. Only its success returns true; every other path falls
			// through to false.
			if(metaDataManager.modifyMetaData("EUC-KR")) return true;

		}catch(Exception e){
			e.printStackTrace();

		}finally{
			try{
				if( qHelper != null && qHelper.isClosed() == false ){
					qHelper.close();
				}
			}catch(Exception e){}
		}

		return false;
	}

	/**
	 * The target must resolve to a path strictly below the base folder after canonical resolution.
	 */
	private boolean isUnderFolder(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
}
