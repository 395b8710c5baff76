package quarano.composer.componentproperty;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;
import quarano.composer.util.Parameter;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Loads a component's template source and metadata XML, and saves edited copies for every menu
 * that uses the same template. Per-menu results are collected in alSuccessComponent and
 * alErrorComponent.
 */
public class ComponentProperty extends ComponentInputData {
	/**
	 * Jdbc Service Context.
	 */
	private JDBCServiceContext jdbcCtx = null;

	public ComponentProperty() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}
		
	/**
	 * 해당 컴포넌트의 HTML Body
	 */
	private String componentSource = null;
	
	/**
	 * 해당 컴포넌트의 Detail설정여부 - 데이터이동파일에서 사용
	 */
	private boolean isComponentUse = true;
	
	/**
	 * 해당 컴포넌트에 대해 선택된 데이터들의 Label(text)값 리스트(데이터 이동시) - 모델명,기능명 등..
	 */
	private ArrayList alContents = new ArrayList();
	
	/**
	 * 해당 컴포넌트의 ItemField의 Name들의 리스트(리스트가 여러개가 아님)
	 */
	private String itemFieldNameList = null;
	
	/**
	 * 해당컴포넌트에서 한번에 보여줄 Lable(ul,table,.....)의 개수
	 */
	private String contentColLoopCount = null;
	
	/**
	 * parameter class
	 */
	private Parameter parameter = null;
	
	/**
	 * Component 변환 관련 에러 메시지
	 */
	public String errorMessage = null;

	/**
	 * 페이지에 존재하는 모든 컴포넌트의 ComponentType 리스트
	 */
	private ArrayList alComponentType = null;
	
	/**
	 * 페이지에 존재하는 모든 컴포넌트의 ComponentTemplateType 리스트
	 */
	private ArrayList alComponentTemplateType = null;
	
	/**
	 * 페이지에 존재하는 모든 컴포넌트의 ComponentName 리스트
	 */
	private ArrayList alComponentTemplateName = null;
	
	/**
	 * 페이지에 존재하는 모든 컴포넌트의 ComponentId 리스트(Editor)
	 */
	private ArrayList alComponentId = null;	
	
	/**
	 * 메뉴 돌면서 변환에 실패한 컴포넌트명 리스트
	 */
	public ArrayList alErrorComponent = new ArrayList();
	
	/**
	 * 메뉴 돌면서 변환에 성공한 컴포넌트명 리스트
	 */
	public ArrayList alSuccessComponent = new ArrayList();

	/**
	 * 해당 컴포넌트의 HTML Body 설정
	 * @param componentSource template source
	 */
	public void setComponentSource(String componentSource) {
		this.componentSource = componentSource;
	}

	/**
	 * @return 해당 컴포넌트의 HTML Body
	 */
	public String getComponentSource() {
		return this.componentSource;
	}

	/**
	 * @param isComponentUse
	 */
	public void setIsComponentUse(boolean isComponentUse) {
		this.isComponentUse = isComponentUse;
	}

	/**
	 * @return boolean
	 */
	public boolean getIsComponentUse() {
		return this.isComponentUse;
	}
	
	/**
	 * @param itemFieldNameList
	 */
	public void setItemFieldNameList(String itemFieldNameList) {
		this.itemFieldNameList = itemFieldNameList;
	}

	/**
	 * @return String
	 */
	public String getItemFieldNameList() {
		return this.itemFieldNameList ;
	}
	
	/**
	 * @param contentColLoopCount
	 */
	public void setContentColLoopCount(String contentColLoopCount) {
		this.contentColLoopCount = contentColLoopCount;
	}

	/**
	 * @return String
	 */
	public String getContentColLoopCount() {
		return this.contentColLoopCount;
	}

	/**
	 * @return Parameter
	 */
	public Parameter getParameter() {
		return this.parameter;
	}
		
	/**
	 * @return alComponentType ComponentType 리스트
	 */
	public ArrayList getAlComponentType() {
		return this.alComponentType;
	}
	
	/**
	 * @return alComponentTemplateType ComponentTemplateType 리스트
	 */
	public ArrayList getAlComponentTemplateType() {
		return this.alComponentTemplateType;
	}
	
	/**
	 * @return alComponentTemplateName ComponentTemplateName 리스트
	 */
	public ArrayList getAlComponentTemplateName() {
		return this.alComponentTemplateName;
	}
	
	/**
	 * @return alComponentId ComponentId 리스트
	 */
	public ArrayList getAlComponentId() {
		return this.alComponentId;
	}
	
	/**
	 * @param content component editor의 경우 해당 컴포넌트에서 선택된 컨덴츠의 Label(text)값
	 */
	public void addContents(String content) {
		alContents.add(content);
	}
	
	/**
	 * loading component data for changing
	 * @param siteId
	 * @param menuId system's default menu(=available site menu) id
	 * @param templateType component's type in related template
	 * @param templateName template name
	 * @param componentId component id in related template
	 * @param componentType component type which is saved in db
	 * @param templateDir template 디렉토리
	 * @return boolean
	 */
	public boolean loadComponentProperty(String siteId, String menuId, String templateType, 
	String templateName, String componentId, String componentType, String templateDir) {
		QueryHelper qHelper = null;
		ResultSet rset = null;
		try{			
			qHelper = new QueryHelper();
			
			//현재 이 component이 존재하는 menu의 menu dir
			templateDir = "";
			if(!menuId.equals("")) {
				String sql = getSqlValue("quarano.composer.Menu.retrieve.menuall");
	            rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(menuId)} );
	            String temp = "";
	            // With no matching row, temp stays empty and the path is just
	            // "userspreview/"+siteId. If menu_path gives "/m/" and menuId is "7", the result
	            // is "userspreview/s1/m/7" for site "s1".
	            if(rset.next()) 
	            	temp = trimString(rset.getString("menu_path"))+menuId;
	            templateDir = "userspreview/"+siteId+temp;				
			}
			else {
				templateDir = "templateeditorcontainer";
			}
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			
			File tempFile = null;
			
			//컴포넌트 바디를 문자열로 일어온다.
			String componentPath = null;
			// Type "36" is stored as a JSP with the "_udc.jsp" suffix, while every other type uses
			// ".htm". For example, "T", "3" and "21" give "T_3_21.htm".
			if(componentType.equals("36")) {  // 공통컴포넌트-USERDEFINE-CUSTOMER The extension of file name is ".jsp".
				componentPath = cmsHome + templateDir+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType+"_udc.jsp";
			} else {
				componentPath = cmsHome + templateDir+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".htm";
			}
			String templateFolder = cmsHome + templateDir+"/"+templateName;
			// Both checks are required: the template folder must stay under cmsHome, and the
			// component file must stay under that folder. Names with ".." segments could otherwise
			// point outside either one.
			if(!isInsideFolder(cmsHome, templateFolder) || !isInsideFolder(templateFolder, componentPath)) {
				errorMessage = "An error occurred while reading " + componentPath;
				return false;
			}
			componentSource = readFile(componentPath);
			if(componentSource == null) { 
				errorMessage = "An error occurred while reading " + componentPath;
				return false;
			}
			componentSource = componentSource.trim();
			//XML설정을 위해 더블쿼트 아닌 특수문자용으로 바꾼다.
			componentSource = replaceAll(componentSource,"\"", "&quot;");
			
			//프로퍼티를 설정할 수 있는 컴포넌트들이다. 목록에 없는 컴포넌트는 여기서 끝낸다.
			String isExistComponentProperty = ",21,23,25,29,32,37,";
			// The type is wrapped in commas so "2" cannot match inside "21". Types not listed stop
			// after loading the source, and contentColLoopCount is left untouched.
			if(isExistComponentProperty.indexOf("," + componentType + ",") <= -1) {
				return true;
			}
			
			//메타데이터로 접근하기 위한 클래스
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			
			//xml에서 해당하는 contentColLoopCount을 가져온다.
			if(!metaDataManager.loadMetaData(cmsHome+templateDir+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".xml", "contentColLoopCount","")) {
				errorMessage = "An error occurred while reading " + cmsHome+templateDir+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".xml";
				return false;
			}
			Vector vecContentColLoopCount = metaDataManager.getMetaData("contentColLoopCount");
			//contentColLoopCount가 없는 경우 XML에 셋팅한다.
			if(vecContentColLoopCount.size() == 0) {
				// When the element is missing, the default "1" is written into the XML as EUC-KR
				// and the method returns at once.
				contentColLoopCount = "1";
				Document doc = metaDataManager.getDoc();
				Element contentColLoopCountElement = doc.createElement("contentColLoopCount");
				CDATASection valueCdata = doc.createCDATASection("1");
				contentColLoopCountElement.appendChild(valueCdata);
				if(metaDataManager.createMetaData(contentColLoopCountElement, "EUC-KR")) {
					return true;
				} else {
					errorMessage = "An error occurred while creating contentColLoopCountElement!";
					return false;
				}
			}
	
			// Only the first contentColLoopCount value is used.
			contentColLoopCount = (String)vecContentColLoopCount.get(0);
			
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close errors are swallowed, including the null helper left when QueryHelper
			// construction failed, so the return value set above stands.
			try {
				if(!qHelper.isClosed())
					qHelper.close();
			} catch(Exception e) {
			}
		}		
	}
	
	/**
	 * path가 base 폴더 안에 있는지 확인한다.
	 * @param base base folder
	 * @param path checked path
	 * @return boolean
	 */
	private boolean isInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		// A trailing separator is added so "/a/b" does not count as containing "/a/bc". Because of
		// this, a path equal to the base returns false. Canonical paths resolve ".." and links
		// before comparing. IOException propagates, and callers turn it into false.
		if(!basePath.endsWith(File.separator)) basePath += File.separator;
		return targetPath.startsWith(basePath);
	}

	/**
	 * ComponentItem parameter 초기화
	 * @return boolean
	 */
	public boolean loadComponentItemData(String xmlPath) {
		// xmlPath is relative to cmsHome, and parameter is replaced on every call. alParameter1, 6
		// and 7 always get one entry per ITEM. The other lists skip an item whose element has no
		// text or CDATA child, so their indices can fall out of step. A missing NAME, ISUSE or
		// similar element throws, and the method returns false.
		try{
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			//메타데이터로 접근하기 위한 클래스
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			parameter = new Parameter();
			NodeList itemList = null, valueList = null;
			//xml에서 해당하는 item값을 가져온다.
			if((itemList = metaDataManager.loadMetaData(cmsHome+xmlPath, "ITEM")) == null) {
				return false;
			}
			
			Element itemElement = null, tempElement = null, labelElement = null, labelValueElement = null;
			Node tempNode = null;
			ArrayList alLabel = null, alLabelValue = null;
			
			for(int i=0; i<itemList.getLength(); i++) {
				alLabel = new ArrayList();
				alLabelValue = new ArrayList();
				
				itemElement = (Element)itemList.item(i);

				//parameter1
				if(parameter.alParameter1 == null) parameter.alParameter1 = new ArrayList();
				parameter.alParameter1.add(itemElement.getAttribute("id"));
				
				//parameter2
				tempElement = (Element)(itemElement.getElementsByTagName("NAME").item(0));
				if(parameter.alParameter2 == null) parameter.alParameter2 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter2.add(tempNode.getNodeValue());
				}
					
				//parameter3
				tempElement = (Element)(itemElement.getElementsByTagName("ISUSE").item(0));
				if(parameter.alParameter3 == null) parameter.alParameter3 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter3.add(tempNode.getNodeValue());
				}
					
				//parameter4
				tempElement = (Element)(itemElement.getElementsByTagName("TYPE").item(0));
				if(parameter.alParameter4 == null) parameter.alParameter4 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter4.add(tempNode.getNodeValue());
				}
					
				//parameter5
				tempElement = (Element)(itemElement.getElementsByTagName("LENGTH").item(0));
				if(parameter.alParameter5 == null) parameter.alParameter5 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter5.add(tempNode.getNodeValue());
				}

				//parameter6, parameter7				
				tempElement = (Element)(itemElement.getElementsByTagName("VALUELIST").item(0));
				valueList = tempElement.getElementsByTagName("VALUE");
				// LABEL and LABELVALUE are added separately, so one empty value leaves the two
				// lists with different lengths.
				for(int j=0; j<valueList.getLength(); j++) {
					tempElement = (Element)(valueList.item(j));
					labelElement = (Element)(tempElement.getElementsByTagName("LABEL").item(0));
					tempNode = labelElement.getFirstChild();
					if(tempNode instanceof Text || tempNode instanceof CDATASection) {
						alLabel.add(tempNode.getNodeValue());
					}
					labelValueElement = (Element)(tempElement.getElementsByTagName("LABELVALUE").item(0));
					tempNode = labelValueElement.getFirstChild();
					if(tempNode instanceof Text || tempNode instanceof CDATASection) {
						alLabelValue.add(tempNode.getNodeValue());
					}
				}				
				if(parameter.alParameter6 == null) parameter.alParameter6 = new ArrayList();
				parameter.alParameter6.add(alLabel);

				if(parameter.alParameter7 == null) parameter.alParameter7 = new ArrayList();
				parameter.alParameter7.add(alLabelValue);
				
				//parameter8
				tempElement = (Element)(itemElement.getElementsByTagName("FIELDNAME").item(0));
				if(parameter.alParameter8 == null) parameter.alParameter8 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter8.add(tempNode.getNodeValue());
				}
					
				//parameter9
				tempElement = (Element)(itemElement.getElementsByTagName("FIELDTYPE").item(0));
				if(parameter.alParameter9 == null) parameter.alParameter9 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter9.add(tempNode.getNodeValue());
				}
					
				//parameter10
				tempElement = (Element)(itemElement.getElementsByTagName("DBFIELD").item(0));
				if(parameter.alParameter10 == null) parameter.alParameter10 = new ArrayList();
				tempNode = tempElement.getFirstChild();
				if(tempNode instanceof Text || tempNode instanceof CDATASection) {
					parameter.alParameter10.add(tempNode.getNodeValue());
				}
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * change site alias step 1
	 * delete component html
	 * @param path html이 있는 템플릿의 폴더
	 * @param templateType component's type in related template
	 * @param componentId component id in related template
	 * @param componentType component's type which is save for in db
	 */
	private boolean deleteComponentHtml(String path, String templateType, String componentId, String componentType) {
		try {		
			File tempDir = new File(path);
			File[] tempFiles = tempDir.listFiles();
			String fileName = null;
			// The match uses indexOf, not startsWith, so any name containing "type_id_ctype_" is
			// removed, including "_0.htm". Only "_0.jsp" is kept. Failed deletions are ignored and
			// the method still returns true. A path that is not a directory makes listFiles return
			// null, the loop throws, and the method returns false.
			for(int i=0; i<tempFiles.length; i++) {
				fileName = tempFiles[i].getName();
				if( fileName.indexOf(templateType+"_"+componentId+"_"+componentType+"_") > -1) {
					//..._0.jsp 파일은 삭제하지 않는다.
					if(!fileName.equals(templateType+"_"+componentId+"_"+componentType+"_0"+".jsp"))
						tempFiles[i].delete();						
				}
			}
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * modify component property(modify select and isSelectImage)
	 * @param path xml이 있는 에디터정보 템플릿의 폴더
	 * @param selectData modified select string
	 * @param isSelectImage modified isSelectImage string(yes,no)
	 * @return boolean
	 */
	private boolean modifyComponentPropertyXml(String path, String selectData, String isSelectImage, String xmlEncode) {
		try {			
			//메타데이터로 접근하기 위한 클래스
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			//메타데이터, xml에서 elements들을 가져오기 위한 클래스
			Document doc = null;
			NodeList elements = null;
			Element root = null, element = null; 
			Text valueCdata = null;
			//xml에서 해당하는 select, isSelectImage, contentColLoopCount값을 가져온다.
			if(!metaDataManager.loadMetaData(path, "select,isSelectImage,contentColLoopCount", "")) {				
				return false;
			}

			doc = metaDataManager.getDoc();
			root = doc.getDocumentElement();
			
			//select 셋팅
			elements = root.getElementsByTagName("select");
			element = (Element)elements.item(0);
			valueCdata = (Text)element.getFirstChild();
			if(valueCdata == null) {
				valueCdata = doc.createCDATASection(selectData);
				element.appendChild(valueCdata);				
			}
			else 
				valueCdata.setData(selectData);
			
			//isSelectImage 셋팅
			elements = root.getElementsByTagName("isSelectImage");
			element = (Element)elements.item(0);
			if(element != null) {
				valueCdata = (Text)element.getFirstChild();
				if(valueCdata == null) {
					valueCdata = doc.createCDATASection(isSelectImage);
					element.appendChild(valueCdata);				
				}
				else 
					valueCdata.setData(isSelectImage);
			}
			
			//contentColLoopCount 셋팅
			if(contentColLoopCount != null) {
				elements = root.getElementsByTagName("contentColLoopCount");
				element = (Element)elements.item(0);
				if(element != null) {
					valueCdata = (Text)element.getFirstChild();
					if(valueCdata == null) {
						valueCdata = doc.createCDATASection(contentColLoopCount);
						element.appendChild(valueCdata);				
					}
					else 
						valueCdata.setData(contentColLoopCount);
				}
			}
			//XML파일의 최종 업데이트
			if(metaDataManager.modifyMetaData(xmlEncode)) {
				return true;
			}

			return false;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * change site alias step 1
	 * modified component.xml's item name, item previous html
	 * @param xmlPath modified xml's name
	 * @param componentId modified component's id
	 * @return boolean
	 */
	private boolean modifyItemList(String xmlPath, String componentId, String xmlEncode) {
		try {	
			// A null itemFieldNameList throws, and the method returns false. StringTokenizer skips
			// empty tokens, so "a,,b" yields two items.
			StringTokenizer stItemFieldNameList = new StringTokenizer(itemFieldNameList, ",");
			//메타데이터로 접근하기 위한 클래스
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			String itemFieldName = null;
			Vector vecResult = null;
			Element componentElement = null, itemListElement = null, itemElement = null, 
			itemNameElement = null, itemPreviousHtmlElement = null;
			Text textCdata = null;
			int seq = 1;
			//변경된 component.xml에서 해당 componentId의 COMPONENT 요소를 찾는다.
			if((vecResult = metaDataManager.searchMetaData(xmlPath, "COMPONENT?id="+componentId)) == null) {
				return false;
			}
			Document doc = metaDataManager.getDoc();
			componentElement = (Element)vecResult.get(0);
			// Only the first matching COMPONENT is used. Its ITEM_LIST is rebuilt from scratch,
			// with ITEM_PREVIOUS_HTML numbered from 1. For example, "a,b" gives (a,1) and (b,2).
			componentElement.removeChild(componentElement.getElementsByTagName("ITEM_LIST").item(0));
			//ITEM_LIST
			itemListElement = doc.createElement("ITEM_LIST");				
			while(stItemFieldNameList.hasMoreElements()) {
				itemFieldName = (String)stItemFieldNameList.nextElement();
				//ITEM
				itemElement = doc.createElement("ITEM");
				//ITEM_NAME
				itemNameElement = doc.createElement("ITEM_NAME");
				textCdata = doc.createCDATASection(itemFieldName);
				itemNameElement.appendChild(textCdata);
				itemElement.appendChild(itemNameElement);
				//ITEM_PREVIOUS_HTML
				itemPreviousHtmlElement = doc.createElement("ITEM_PREVIOUS_HTML");
				textCdata = doc.createCDATASection(String.valueOf(seq));
				itemPreviousHtmlElement.appendChild(textCdata);
				itemElement.appendChild(itemPreviousHtmlElement);				
				itemListElement.appendChild(itemElement);
				seq++;					
			}
			componentElement.appendChild(itemListElement);
			//component.xml파일의 최종 업데이트
			if(!metaDataManager.modifyMetaData(xmlEncode)) {
				return false;
			}
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * save all component data(change site alias)
	 * @param siteId site id
	 * @param templateType component's type in related template
	 * @param templateName template name
	 * @param componentId component id in related template
	 * @param componentType component's type which is save for in db
	 * @param componentBody field component's html contents
	 * @param startMenuId start menu id(parsing된 menu이면 parsingMenuId)
	 * @param menuFilePath menu's file path
	 * @param selectData modified select string
	 * @param isSelectImage modified isSelectImage string(yes,no)
	 * @return boolean
	 */
	public boolean saveAllComponentProperty(String siteId, String templateType, String templateName, String componentId, 
	String componentType, String componentBody, String startMenuId, String menuFilePath, String selectData, 
	String isSelectImage, String xmlEncode) {
		try {	
			String tempMenuId = null, tempMenuFilePath = null, tempImagePath = null, tempLinkPath = null, temp = null, temp2 = null;
			String startMenuFilePath = menuFilePath, startImagePath = null, startLinkPath = null;
			
			// alTempContents keeps the caller's original contents. alContents is replaced for
			// every menu so each save writes that menu's rewritten copy, and after the loop it
			// holds the copy for the last menu.
			ArrayList alTempContents = alContents;
			int menuSlashCount = 0, i=0, j=0;
			
			//현재 에디터로 설정한 컨텐츠가 존재하는 DB's menu's table에 있는 menuId, menuFilePath, menuName 리스트 - 아래 dm_menu_id, dm_menu_file_path, dm_menu_name 
			if(!loadSameTemplateMenu(siteId, templateName)) {
				alErrorComponent.add("An error occurred whlie loading same template menu information!");
				return false;
			}
			
			// Relative prefixes come from the slash count of the menu file path. The image prefix
			// is count+1 times "../", and the link prefix is count-1 times "../" (empty when count
			// is 1 or less). For example, "/a/b/" has 3 slashes, giving "../../../../" and
			// "../../".
			menuSlashCount = countMatches(startMenuFilePath,"/");
			startImagePath = "../";
			for(i=0; i<menuSlashCount;i++) {
				startImagePath += "../";
			}
			
			startLinkPath = "";
			for(i=1; i<menuSlashCount;i++) {  
				startLinkPath += "../";
			}
			
			// alDmMenuId, alDmMenuFilePath and alDmMenuName are read in step by the same index
			// after loadSameTemplateMenu fills them.
			int size = alDmMenuId.size();		
			for(i=0; i<size; i++) {
				tempMenuId = (String)alDmMenuId.get(i);
				tempMenuFilePath = (String)alDmMenuFilePath.get(i);

				menuSlashCount = countMatches(tempMenuFilePath,"/");
				tempImagePath = "../";
				for(j=0; j<menuSlashCount;j++) {
					tempImagePath += "../";
				}
				
				tempLinkPath = "";
				for(j=1; j<menuSlashCount;j++) {  
					tempLinkPath += "../";
				}

				//현재 에디터로 남길 컨텐츠의 메뉴id가 아닌 나머지 컨텐츠를 제거하고 보여야할 컨텐츠의 경로가 포함된 IMG와 A요소에서 참조하는 경로를 바꾼다.(패스를 index의 menuId에 맞게)
				temp = componentBody;
				temp = replaceAll(temp, startMenuId+"/"+templateName, tempMenuId+"/"+templateName);
				if(!startImagePath.equals(tempImagePath)) {
					// The image prefix is parked under the "[$=imagePath%]" placeholder before
					// links are rewritten, because the image prefix is itself a run of "../" that
					// the link replacement would otherwise alter. It is restored with the target
					// depth only after links are done, so these three steps must stay in this
					// order.
					temp = replaceAll(temp, startImagePath+"users","[$=imagePath%]");
					// With no start link prefix, links are expected to begin with "../siteId/",
					// and that text is what gets replaced.
					if(startLinkPath.equals("")) {
						temp = replaceAll(temp, "../"+siteId+"/",tempLinkPath);	
					}
					else {
						temp = replaceAll(temp, startLinkPath,tempLinkPath);
					}
					temp = replaceAll(temp, "[$=imagePath%]",tempImagePath+"users");
				}
				//컨텐츠 리스트를 다시 셋팅한다.(패스를 index의 menuId에 맞게)
				alContents = new ArrayList();
				for(j=0; j<alTempContents.size(); j++) {
					temp2 = (String)alTempContents.get(j);
					temp2 = replaceAll(temp2, startMenuId+"/"+templateName, tempMenuId+"/"+templateName);
					if(!startImagePath.equals(tempImagePath)) {
						temp2 = replaceAll(temp2, startImagePath+"users","[$=imagePath%]");
						if(startLinkPath.equals("")) {
							temp2 = replaceAll(temp2, "../"+siteId+"/",tempLinkPath);	
						}
						else {
							temp2 = replaceAll(temp2, startLinkPath,tempLinkPath);
						}
						temp2 = replaceAll(temp2, "[$=imagePath%]",tempImagePath+"users");
					}					
					alContents.add(temp2);					
				}
				// A failed save for one menu does not stop the loop and does not change the
				// result. saveComponentProperty records the failure in alErrorComponent, and
				// successes are recorded as "name[id]". The method returns true even if every menu
				// failed.
				if(saveComponentProperty(templateType, templateName, componentId, componentType,
				"userspreview/"+siteId+tempMenuFilePath+tempMenuId, temp, tempMenuId, 
				selectData, isSelectImage, xmlEncode))
					alSuccessComponent.add((String)alDmMenuName.get(i)+"["+tempMenuId+"]");				
			}
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * component editor's status would be m from e ==> af, dr, m값을 base 컨포넌트의 F상태를 M으로 바꾼다.
	 * @param templateName changed template name
	 * @return boolean
	 */
	public boolean changeTemplateStatus(String templateName) {
		QueryHelper qHelper = null;
		try{ 
			String sql = null;
			qHelper = new QueryHelper();		
			// The statement takes the template name as its only parameter.
			sql = getSqlValue("quarano.composer.template.Template.modifyStatusMfromeditor");
			qHelper.executeUpdate(sql, new Object[] {templateName} );
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if(!qHelper.isClosed())
					qHelper.close();
			} catch(Exception e) {
			}
		}
		return true;	
	}
	
	
	/**
	 * change site alias step 2 saving component(same template)
	 * @param templateType component's type in related template
	 * @param templateName template name
	 * @param componentId component's id in related template
	 * @param componentType component's type which is save for in db
	 * @param templateDir template directory where html exist
	 * @param componentBody body contents of component's html
	 * @param menuId system's default menu(=available site menu) id
	 * @param selectData modified select string
	 * @param isSelectImage modified isSelectImage string(yes,no)
	 * @return boolean
	 */
	public boolean saveComponentProperty(String templateType, String templateName, String componentId, String componentType, 
	String templateDir, String componentBody, String menuId, String selectData, String isSelectImage, String xmlEncode) {
		try {	
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
			String componentPrefix = cmsHome+templateDir+"/"+templateName+"/"+templateType+"_"+componentId+"_"+componentType;
			String temp = templateDir;
			File tempFile = null;
			
			String templateFolder = cmsHome+templateDir+"/"+templateName;
			if(!isInsideFolder(cmsHome, templateFolder) || !isInsideFolder(templateFolder, componentPrefix)) {
				alErrorComponent.add(menuId+" : "+templateName+"/"+templateType+"_"+componentId+"_"+componentType+" file path is not valid!");
				return false;
			}
			
			// An empty selectData skips the XML edit, while null throws and returns false.
			if(!selectData.equals("")) {
				//해당하는 컴포넌트의 XML의 Select값을 현재 에디터에서 보여질 컨텐츠로 설정(해당 컴포넌트의 파라미터를 설정하지 않았을 경우 "" 로 넘어옴)
				if(!modifyComponentPropertyXml(componentPrefix+".xml", selectData, isSelectImage, xmlEncode)) {
					alErrorComponent.add(menuId+" : "+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".xml file writing fail!");					
					return false;
				}
			}
			
			//변경된 컴포넌트를 저장한다.
			// if. 공통컴포넌트-USERDEFINE-CUSTOMER The extension of file name is ".jsp".
			if(componentType.equals("36")) {
				temp = componentPrefix+"_udc.jsp";
				tempFile = new File(temp);
				if(!writeFile(temp, componentBody)) {
					alErrorComponent.add(menuId+" : "+temp+" file writing fail!");	
					return false;
				}
				return true;
			}
			
			if(!writeFile(componentPrefix+".htm", componentBody)) {
				alErrorComponent.add(menuId+" : "+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".htm file writing fail!");	
				return false;
			}		
			// An existing "_0.htm" marks a component with several content files. The suffixed
			// files are deleted before "_0" to "_n-1" are rewritten from alContents, so the new
			// files survive. The main ".htm" just written has no "_" after the type, so it is not
			// deleted.
			tempFile = new File(componentPrefix+"_0.htm");
			
			// if. 다량등록컴포넌트(자동, 달력, 우편참조)의 경우 그에 해당하는 데이터를 삭제
			if(tempFile.exists()) {
				
				//해당하는 html(ex,evt,req etc...)들을 삭제한다.
				if(!deleteComponentHtml(cmsHome+templateDir+"/"+templateName, templateType, componentId, componentType)) {
					alErrorComponent.add(menuId+" : "+templateName+"/"+templateType+"_"+componentId+"_"+componentType+".htm file deleting fail!");	
					return false;
				}				
				for(int i=0; i<alContents.size(); i++) {
					if(!writeFile(componentPrefix+"_"+i+".htm", (String)alContents.get(i))) {
						alErrorComponent.add(menuId+" : "+templateName+"/"+templateType+"_"+componentId+"_"+componentType+"_"+i+".htm file writing fail!");	
						return false;
					}
				}				
			}
			// component.xml is updated last, so an earlier failure leaves the ".htm" files already
			// written.
			if(modifyItemList(cmsHome+templateDir+"/"+templateName+"/component.xml", componentId, xmlEncode))
				return true;
			else {
				alErrorComponent.add(menuId+" : "+templateName+"/component.xml file writing fail!");
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
