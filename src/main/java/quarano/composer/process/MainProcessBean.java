package quarano.composer.process;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** MainProcessBean class
 *  MainProcessBean information area that is necessary for preview execution 
 */
public class MainProcessBean extends ComposerUtil{

	private JDBCServiceContext jdbcCtx = null;
	
	/** Constructor */
	public MainProcessBean(){
		this.jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}
	
	private String tempContainerType = null;			// temporary space to store value of template type
	private String tempComponentId = null;				// temporary space to store value of component's id
	private String tempComponentType = null;			// temporary space to store value of component's type
	
	private String externalTemplate = null;				// external template
	private String internalTemplate = null;				// internal template
	private String siteId = null;						// id of site
	private String menuId = null;						// id of menu
	/**
	 * The default "/" means the menu sits directly under the site folder.
	 */
	private String menuFilePath = "/";					// path of menu file
	private String menuName = null;						// name of menu
	private String isPublish = null;					// this stores value whether page to be created is published page or not
	/**
	 * The default "N" is passed on to every component the factory creates.
	 */
	private String callByPublish = "N";					// this stores value whether to create page to be published or not
	private String isEdit = null;						// this stores value whether to satisfy condition to edit
	
	private String templateType = null;					// type of saved template(real site, edit site)
	private String encode = null;						// encode information
	private String templatePath = null;					// template path
	
	/**
	 * Keys have the form "<templateType>_<componentId>". Entries are never removed, so a later
	 * load replaces entries with the same key and keeps the others.
	 */
	private Hashtable htComponentData = new Hashtable();			// ComponentVO data that have to be displayed on compoents are stored
	
	private String cmsHome = null;						// composer.home value  
	
	private ArrayList alComponentXml = null;			// ArrayList data of component.xml values managed by template
	private String header0 = null;						// header text of template
	private String body0 = null;						// body text of template
	private String footer0 = null;						// footer text of template
		
	/**
	 * This must be set before any load method runs. If it is null, those methods throw internally
	 * and return false.
	 */
	public ParameterBean parameterBean = null;			// ParameterBean that transfer parameter information
	public ComponentXml currentComponentXml = null;		// to store ComponentXml information of component currently displayed

	/** Sets external template page. */
	public void setExternalTemplate(String externalTemplate){
		this.externalTemplate = externalTemplate;
	}
	
	/** Gets external template page. */
	public String getExternalTemplate(){
		return this.externalTemplate;
	}
	
	/** Sets internal template page. */
	public void setInternalTemplate(String internalTemplate){
		this.internalTemplate = internalTemplate;
	}
	
	/** Gets internal template page. */
	public String getInternalTemplate(){
		return this.internalTemplate;
	}
	
	/** Sets id for the site. */
	public void setSiteId(String siteId){
		this.siteId = siteId;
	}
	
	/** Gets id value for the site. */
	public String getSiteId(){
		return this.siteId;
	}
	
	/** Sets id for the menu. */
	public void setMenuId(String menuId){
		this.menuId = menuId;
	}
	
	/** Gets id value for the menu. */
	public String getMenuId(){
		return this.menuId;
	}
	
	/** Sets the path of menu file of page currently to be opened. */
	public void setMenuFilePath(String menuFilePath){
		this.menuFilePath = menuFilePath;
	}
	
	/** Gets the path of menu file of page currently opened. */
	public String getMenuFilePath(){
		return this.menuFilePath;
	}
	
	/** Sets name of menu. */
	public void setMenuName(String menuName){
		this.menuName = menuName;
	}
	
	/** Gets name of menu. */
	public String getMenuName(){
		return this.menuName;
	}
	
	/** Sets value whether page to be created pages whether published page or not  */
	public void setIsPublish(String isPublish){
		this.isPublish = isPublish;
	}
	
	/** Gets value whether page to be created pages whether published page or not  */
	public String getIsPublish(){
		return this.isPublish;
	}
	
	/** Sets value whether to create page to be published or not. */
	public void setCallByPublish(String callByPublish){
		this.callByPublish = callByPublish;
	}
	
	/** Gets value whether to create page to be published or not. */
	public String getCallByPublish(){
		return this.callByPublish;
	}
	
	/** Sets value whether to satisfy condition to edit */
	public void setIsEdit(String isEdit){
		this.isEdit = isEdit;
	}

	/** Gets value whether to satisfy condition to edit */
	public String getIsEdit(){
		return this.isEdit;
	}
	
	/** Sets type of saved template(real site, edit site). */
	public void setTemplateType(String templateType){
		this.templateType = templateType;
	}
	
	/** Gets type of saved template(real site, edit site). */
	public String getTemplateType(){
		return this.templateType;
	}
	
	/** Sets encode information. */
	public void setEncode(String encode){
		this.encode = encode;
	}
	
	/** Gets encode information. */
	public String getEncode(){
		return this.encode;
	}
	
	/** Sets template path. */
	public void setTemplatePath(String templatePath){
		this.templatePath = templatePath;
	}
	
	/** Gets template path. */
	public String getTemplatePath(){
		return this.templatePath;
	}
	
	/** Gets ArrayList data of component.xml values managed by template. */
	public ArrayList getAlComponentXml(){
		return alComponentXml;
	}
	
	/** Gets header text of template. */
	public String getHeader0(){
		return this.header0;
	}

	/** Gets body text of template. */
	public String getBody0(){
		return this.body0;
	}

	/** Gets footer text of template. */
	public String getFooter0(){
		return this.footer0;
	}
	
	/** Gets <code>composer.home</code> value. */
	public String getComposerHome(){
		return this.cmsHome;
	}

	/** Gets a <code>ComponentVO</code>. */
	public ComponentVO getComponentData(String id){
		// A null id makes Hashtable.get throw, and that case returns null as well.
		try{
			return (ComponentVO)htComponentData.get(id);
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/** Loads component's metadata. */
	public boolean loadData(){
		try{
			// 1. 각 컴포넌트별로 컨텐츠 정보를 구성하기 위한 환경설정 파일
			this.cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home")+"/";
			String componentType = null;			// component type
			ComponentVO componentVO = null;			// temporary space to store ComponentVO of component
	
			// 2. 사용자가 요청한 컨텐츠에 대한 데이터를 구성하기 위한 정보인 component.xml 의 경로
			String componentXmlPath = this.cmsHome+"userspreview/"+this.siteId+this.menuFilePath+this.menuId+"/";
			// Two checks are needed. The first keeps siteId from leaving the userspreview folder.
			// The second keeps menuFilePath and menuId from leaving that site's folder. If either
			// fails, nothing is loaded.
			if(!isInside(this.cmsHome+"userspreview/", this.cmsHome+"userspreview/"+this.siteId)
				|| !isInside(this.cmsHome+"userspreview/"+this.siteId, componentXmlPath)) return false;
			
			// 3. menuFilePath의 '/' 개수에 따라 인클루드하는 파일이 상위로 가야 함.
			int countSlash = countMatches(this.menuFilePath,"/");
			String menuFileRelativePath = "../";
			for(int i=0; i<countSlash; i++) {
				menuFileRelativePath = menuFileRelativePath+"../";
			}
			
			// 4. 사용자가 요청한 템플릿에 대해 배치된 컴포넌트의 컨텐츠 설정 수행한다.
			parameterBean.index = -1;
			while(parameterBean.hasMoreElement()){
				componentType = parameterBean.getComponentType();
				ComponentFactory factory = ComponentFactory.getInstance();
				Component cmp = factory.createComponent(componentType, isPublish, callByPublish, externalTemplate, internalTemplate, componentXmlPath, menuFileRelativePath);
				// 컴포넌트 데이터 생성
				componentVO = cmp.loadComponentData(parameterBean);
				// The key is "<templateType>_<componentId>", the same form loadComponentData uses
				// and the one getComponentData expects. A null result is not stored, so a lookup
				// for that component returns null.
				if(componentVO != null) htComponentData.put(parameterBean.getTemplateType()+"_"+parameterBean.getComponentId(), componentVO);
			}
	
			return true;
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/** To edit template, loads component's metadata. */
	public boolean loadDataForTemplateEditor(){
		try{
			// cmsHome is set only by loadData and loadComponentXml, so one of them must run before
			// this method. A null template name throws here and the method returns false. An empty
			// name skips that template.
			if(!externalTemplate.equals("")){
				// loading external template data
				if(!isInside(this.cmsHome+"templateeditorcontainer/", this.cmsHome+"templateeditorcontainer/"+externalTemplate)) return false;
				if(!this.loadComponentData(this.cmsHome+"templateeditorcontainer/"+externalTemplate, this.cmsHome)) return false;
			}

			if(!internalTemplate.equals("")){
				// loading internal template data
				if(!isInside(this.cmsHome+"templateeditorcontainer/", this.cmsHome+"templateeditorcontainer/"+internalTemplate)) return false;
				if(!this.loadComponentData(this.cmsHome+"templateeditorcontainer/"+internalTemplate, this.cmsHome)) return false;
			}

			return true;			
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/** Loads component's metadata. */
	private boolean loadComponentData(String templateDirPath, String cmsHome){
		try{
			// =====================================================================
			// to be used for loading meta data  
			// =====================================================================
			IMetaDataManager metaDataManager = new MetaDataDomManager();

			Vector vecContentColLoopCount = null;
			
			// =====================================================================
			// to be used temporarily for displaying data (component content)
			// =====================================================================
			String contentColLoopCount = "1";
			ComponentVO componentBean = null;
			ContentVO contentVO = null;
			ContentImageVO contentImageBean = null;
			
			// =====================================================================
			// to be used for loading component's content metadata 
			// =====================================================================
			NodeList contentList = null;
			NodeList itemList = null;
			NodeList contentImageList = null;
			Element contentElement = null;
			Element contentImageElement = null;
			Element itemElement = null;
			Element tempElement = null;
			
			Node tempNode = null;
			
			File tempFile = null;
			
			// =====================================================================
			String name = null;
			String value = null;
			String type = null;
			String temp = null;
			
			int i = 0;
			int j = 0;
			int k = 0;
			int contentListSize = 0;
			int itemListSize = 0;
			int contentImageListSize = 0;
			// =====================================================================

			parameterBean.index = -1;
			while(parameterBean.hasMoreElement()){
				tempComponentType = parameterBean.getComponentType();				// temporary space to store value of component's type
				tempContainerType = parameterBean.getTemplateType();					// temporary space to store value of template type
				tempComponentId = parameterBean.getComponentId();					// temporary space to store value of component's id
				
				// 컨텐츠가 가질수 있는 값 중 컴포넌트별로 가변적인 값에 대한 환경설정을 알아낸다.
				if(!metaDataManager.loadMetaData(templateDirPath+"/"+tempContainerType+"_"+tempComponentId+"_"+tempComponentType+".xml", "contentColLoopCount", "")) return false;
				vecContentColLoopCount = metaDataManager.getMetaData("contentColLoopCount");
				contentColLoopCount = "1";
				if(vecContentColLoopCount.size() != 0) contentColLoopCount = (String)vecContentColLoopCount.get(0);				

				// set user info into component JavaBean.
				componentBean = new ComponentVO();
				componentBean.setComponentId(tempComponentId);
				componentBean.setComponentType(tempComponentType);
				componentBean.setContentColLoopCount(contentColLoopCount);				// 컨텐츠별 가로의 col 개수
				componentBean.setContentCurrentPage(1);									// 컨텐츠 현재 페이지
				componentBean.setContentTotalPage(1);									// 컨텐츠 총 페이지
				componentBean.setAttribute1(parameterBean.getAttribute1());
				componentBean.setAttribute2(parameterBean.getAttribute2());
				componentBean.setAttribute3(parameterBean.getAttribute3());
				componentBean.setAttribute4(parameterBean.getAttribute4());
				componentBean.setAttribute5(parameterBean.getAttribute5());
				componentBean.setAttribute6(parameterBean.getAttribute6());
				componentBean.setAttribute7(parameterBean.getAttribute7());
				componentBean.setAttribute8(parameterBean.getAttribute8());
				componentBean.setAttribute9(parameterBean.getAttribute9());
				componentBean.setAttribute10(parameterBean.getAttribute10());
				
				// 해당 컨테이너에 배치된 컴포넌트의 컨텐츠 설정을 알아낸다.
				temp = cmsHome+"metadata/template/defaultdata/"+tempComponentType+".xml";
				tempFile = new File(temp);
				// With no default data file, the component is still registered, with no contents.
				// This lets it be placed and rendered empty.
				if(!tempFile.exists()){		// 해당 컴포넌트에 대한 기본 컨텐츠 파일이 없으면.
					htComponentData.put(tempContainerType+"_"+tempComponentId, componentBean);
					continue;					
				}
				
				// 특정 컴포넌트 종류에 대해 컨텐츠 구성하기 위한 템플릿에 정의된 값들을 읽어들인다.
				contentList = metaDataManager.loadMetaData(temp, "content");	
				if(contentList == null) return false;				

				contentListSize = contentList.getLength();							// 컨텐츠 개수
				for(i=0; i<contentListSize; i++){
					contentElement = (Element) contentList.item(i);
					if(contentElement != null){
						itemList = contentElement.getElementsByTagName("item");
						
						contentVO = new ContentVO();
					
						itemListSize = itemList.getLength();
						for(j=0; j<itemListSize; j++){
							// 특정 아이템에 대한 값 알아낸다.
							itemElement = (Element) itemList.item(j);
							tempElement = (Element) itemElement.getElementsByTagName("name").item(0);
				            tempNode = tempElement.getFirstChild();
				            if(tempNode instanceof Text ||
								tempNode instanceof CDATASection)
				            	name = tempNode.getNodeValue();
				            
				            tempElement = (Element) itemElement.getElementsByTagName("type").item(0);
				            tempNode = tempElement.getFirstChild();
				            if(tempNode instanceof Text ||
								tempNode instanceof CDATASection)
				            	type = tempNode.getNodeValue();

				            tempElement = (Element) itemElement.getElementsByTagName("value").item(0);
				            tempNode = tempElement.getFirstChild();
				            value = "";
				            if(tempNode instanceof Text ||
								tempNode instanceof CDATASection){
				            	value = tempNode.getNodeValue();
				            	// Only items whose type is "date" are converted. Other values are
				            	// stored exactly as read.
				            	if(type.equals("date")) value = this.transferDateTime(value);
				            }

				            contentVO.htContent.put(name, value);
						}
	
						// 특정 컨텐츠의 이미지에 대한 값을 알아낸다.
						tempElement = (Element) contentElement.getElementsByTagName("imagelist").item(0);
						contentImageList = tempElement.getElementsByTagName("image");
						contentImageListSize = contentImageList.getLength();
						for(j=0; j<contentImageListSize; j++){
							contentImageBean = new ContentImageVO(); 
							
							// imagelist로 부터 특정 image에 대한 아이템 정보를 얻어낸다.
							contentImageElement = (Element) contentImageList.item(j);
							itemList = contentImageElement.getElementsByTagName("item");

							itemListSize = itemList.getLength();
							for(k=0; k<itemListSize; k++){
								// 특정 아이템에 대한 값 알아낸다.
								itemElement = (Element) itemList.item(k);
								tempElement = (Element) itemElement.getElementsByTagName("name").item(0);
					            tempNode = tempElement.getFirstChild();
					            if(tempNode instanceof Text ||
									tempNode instanceof CDATASection)
					            	name = tempNode.getNodeValue();
					            
					            tempElement = (Element) itemElement.getElementsByTagName("type").item(0);
					            tempNode = tempElement.getFirstChild();
					            if(tempNode instanceof Text ||
									tempNode instanceof CDATASection)
					            	type = tempNode.getNodeValue();

					            tempElement = (Element) itemElement.getElementsByTagName("value").item(0);
					            tempNode = tempElement.getFirstChild();
					            value = "";
					            if(tempNode instanceof Text ||
									tempNode instanceof CDATASection){
					            	value = tempNode.getNodeValue();
					            	if(type.equals("date")) value = this.transferDateTime(value);
					            }
					            
							    // put item info into image bean
					            contentImageBean.htContentImage.put(name, value);
							}
							
							// put image bean into ContentVO.
							contentVO.addContentImage(contentImageBean);
							// This is called once per image, so the last image of the list is the
							// one passed last. With no images it is never called.
							contentVO.setRepresentativeImage(contentImageBean);
						}
						
						// The count is the number of image elements, zero when imagelist holds
						// none.
						contentVO.setContentImageCount(contentImageListSize);			// 각 컨텐츠별 이미지의 개수
						contentVO.setContentViewLink("#");
						contentVO.setContentModifyLink("#");
						
						// put ContentVO into ComponentVO.
						componentBean.addContent(contentVO);
					}
				}
				
				// Contents are shown on one page only, matching current and total page 1 above. So
				// the shown count and the total are both the number of content elements.
				componentBean.setContentCount(contentListSize);									// 화면에 표시할 컨텐츠 개수
				componentBean.setTotalContentCount(contentListSize);							// 총 컨텐츠 개수

				// put ComponentVO into htComponentData
				htComponentData.put(tempContainerType+"_"+tempComponentId, componentBean);
			}
			
			return true;			
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/** Loads menu file name. */
	public String loadMenuFileName(String siteId, String menuId){
		ResultSet rset = null;
		QueryHelper qHelper = null;
			
		try{
			String menuFileName = "";
			
			// 1. 해당 메뉴의 menu_name, menu_file 정보를 알아낸다.
			qHelper = new QueryHelper();
			String sql = getSqlValue("quarano.composer.Menu.find.menuOptionValue");
			rset = qHelper.executeQuery(sql, new Object[]{siteId, new Integer(menuId)});
			// menuName is updated only when a row is found. With no row the method returns "". Any
			// failure, including a non-numeric menuId, returns null.
			if(rset.next()){
				this.menuName = this.trimString(rset.getString("menu_name"));
				menuFileName = this.trimString(rset.getString("menu_file"));
			}
			
			rset.close();
			
			return menuFileName;
		} catch(Exception e){
			e.printStackTrace();
			return null;
		} finally{
			// The helper is closed in every case, including when the query or rset.next() throws.
			try{
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch(Exception ex){}
		}
	}

	/** Loads menu page's title. */
	public String loadMenuTitle(String titlePath){
		try{
			String titleFilePath = this.cmsHome+"userspreview/"+this.siteId+"/"+titlePath;
			if(!isInside(this.cmsHome+"userspreview/", this.cmsHome+"userspreview/"+this.siteId)
				|| !isInside(this.cmsHome+"userspreview/"+this.siteId, titleFilePath)) return "";
			File tempFile = new File(titleFilePath);
			String menuTitle = null;
			int start = 0;
			int end = 0;
			if(!tempFile.exists()) return "";
			
			menuTitle = this.readFile(tempFile);
			if(menuTitle == null){
				System.out.println(titleFilePath+" reading fail!");
				return "";
			}

			// The title is the text between the first two double quotes of the file. For example,
			// a file holding title="Home" gives Home. A missing file, a path outside the site
			// folder, or fewer than two quotes gives "".
			start = menuTitle.indexOf("\"");
			if(start < 0) return "";
			
			end = menuTitle.indexOf("\"", start+1);
			if(end < 0) return "";
			
			menuTitle = menuTitle.substring(start+1, end);
			
			return menuTitle;
		} catch(Exception e){
			e.printStackTrace();
			return "";
		}	
	}
	
	/** Loads component data. */
	public boolean loadComponentXml(){
		try{
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			
			ArrayList alInternalComponent = new ArrayList();
			ComponentXml componentXml = null;
			
			NodeList componentList = null;
			
			int i = 0;
			
			this.cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home")+"/";
			// templatePath is joined to the template names without a separator, so it has to end
			// with '/'. Both template folders are checked to lie under it before anything is read.
			String templateRoot = cmsHome+this.templatePath;
			if(!isInside(cmsHome, templateRoot)) return false;
			if(internalTemplate.length() > 0 && !isInside(templateRoot, templateRoot+internalTemplate)) return false;
			if(externalTemplate.length() > 0 && !isInside(templateRoot, templateRoot+externalTemplate)) return false;
			
			// The list is rebuilt on every call, so earlier results never carry over.
			alComponentXml = new ArrayList();
			
			if(internalTemplate.length() > 0){
				componentList = metaDataManager.loadMetaData(templateRoot+internalTemplate+"/component.xml", "COMPONENT");
				if(componentList == null) return false;
				
				int size = componentList.getLength();
				for(i=0; i<size; i++){
					componentXml = getComponentXml((Element)componentList.item(i), templateRoot+internalTemplate+"/", templateType, internalTemplate);
					alInternalComponent.add(componentXml);
				}
				
				// Without an internal template, the body falls back to the default mold. Header
				// and footer do the same below when there is no external template.
				body0 = readFile(templateRoot+internalTemplate+"/body0.htm");
				if(body0 == null) return false;
			} else{
				body0 = readFile(cmsHome+"metadata/template/mold/defaultMold/body0.htm");
				if(body0 == null) return false;
			}
			
			if(externalTemplate.length() > 0){
				componentList = metaDataManager.loadMetaData(templateRoot+externalTemplate+"/component.xml", "COMPONENT");
				if(componentList == null) return false;
				
				for(i=0; i<componentList.getLength(); i++){
					// External components are always tagged with template type "0", while internal
					// ones carry templateType. This is why both kinds can share the "<type>_<id>"
					// keys without clashing.
					componentXml = getComponentXml((Element)componentList.item(i), templateRoot+externalTemplate+"/", "0", externalTemplate);
					if(componentXml == null) continue;
					
					// An external component with id "-1" marks where the internal template goes.
					// The marker is kept, then all internal components follow in their file order,
					// then a closing "-2" marker is added. Consumers of alComponentXml rely on
					// this bracket, so keep the order.
					if(componentXml.id.equals("-1")){
						alComponentXml.add(componentXml);
						
						for(int j=0; j<alInternalComponent.size(); j++){
							alComponentXml.add(alInternalComponent.get(j));
						}
						
						componentXml = new ComponentXml();
						componentXml.id = "-2";
						alComponentXml.add(componentXml);
					} else alComponentXml.add(componentXml);
				}
				
				header0 = readFile(templateRoot+externalTemplate+"/header0.htm");
				if(header0 == null) return false;
				
				footer0 = readFile(templateRoot+externalTemplate+"/footer0.htm");
				if(footer0 == null) return false;
				
				return true;
			} else{
				// With no external template, a bare "-1"/"-2" pair still surrounds the internal
				// components, so the list always has the same shape.
				componentXml = new ComponentXml();
				componentXml.id = "-1";
				alComponentXml.add(componentXml);
				
				for(int j=0; j<alInternalComponent.size(); j++){
					alComponentXml.add(alInternalComponent.get(j));
				}
				
				componentXml = new ComponentXml();
				componentXml.id = "-2";
				alComponentXml.add(componentXml);
				
				header0 = readFile(cmsHome+"metadata/template/mold/defaultMold/header0.htm");
				if(header0 == null) return false;
				
				footer0 = readFile(cmsHome+"metadata/template/mold/defaultMold/footer0.htm");
				if(footer0 == null) return false;
				
				return true;
			}
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/** Checks whether the given path lies within the given base folder. */
	private boolean isInside(String basePath, String path) throws IOException{
		// Canonical paths resolve "..", "." and symbolic links before comparing, so a name like
		// "../x" cannot climb out of basePath. The separator is appended before startsWith so that
		// a base of "/a/b" does not accept "/a/bc". A path equal to the base itself counts as
		// inside.
		String base = new File(basePath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base+File.separator);
	}
	
	/** Gets component XML value of component. */
	private ComponentXml getComponentXml(Element componentElement, String path, String templateType, String templateName){
		try{
			ComponentXml componentXml = new ComponentXml();
			
			String previousHtmlId = null, itemPreviousHtmlId = null;
			
			Element tempElement = null;
			NodeList itemNodeList = null;
			Element itemElement = null;
			
			Node tempNode = null;
			
			String temp = null;
			File tempFile = null;
			
			int size = 0, j = 0;
				
			componentXml.id = componentElement.getAttribute("id");
			tempElement = (Element)componentElement.getElementsByTagName("TYPE").item(0);
			componentXml.type = getNodeValue(tempElement.getFirstChild());
			tempElement = (Element)componentElement.getElementsByTagName("NAME").item(0);
			componentXml.name = getNodeValue(tempElement.getFirstChild());
			tempElement = (Element)componentElement.getElementsByTagName("PREVIOUS_HTML").item(0);
			previousHtmlId = getNodeValue(tempElement.getFirstChild());

			// "-1" means the component has no preceding HTML. Otherwise "<previousHtmlId>.htm" is
			// read from the template folder.
			if(!previousHtmlId.equals("-1"))
				componentXml.previousHtml = readFile(path+previousHtmlId+".htm");
			
			tempElement = (Element)componentElement.getElementsByTagName("PROPERTY_USE").item(0);
			componentXml.propertyUse = getNodeValue(tempElement.getFirstChild());
			tempElement = (Element)componentElement.getElementsByTagName("INPUTDATA_USE").item(0);
			componentXml.inputDataUse = getNodeValue(tempElement.getFirstChild());
			
			componentXml.templateType = templateType;
			componentXml.templateName = templateName;
			
			tempElement = (Element)componentElement.getElementsByTagName("ITEM_LIST").item(0);
			itemNodeList = tempElement.getElementsByTagName("ITEM");
			size = itemNodeList.getLength();
			for(j=0; j<size; j++){
				itemElement = (Element)itemNodeList.item(j);
				
				tempElement = (Element)itemElement.getElementsByTagName("ITEM_NAME").item(0);
				componentXml.alItem.add(getNodeValue(tempElement.getFirstChild()));
				
				tempElement = (Element)itemElement.getElementsByTagName("ITEM_PREVIOUS_HTML").item(0);
				itemPreviousHtmlId = getNodeValue(tempElement.getFirstChild());
				
				// Item fragments are named "<templateType>_<id>_<type>_<itemPreviousHtmlId>.htm".
				// An unreadable one becomes "" rather than being skipped, so alItemPreviousHtml
				// stays index-aligned with alItem.
				temp = readFile(
					path+templateType+"_"+componentXml.id+"_"+
					componentXml.type+"_"+itemPreviousHtmlId+".htm"
				);if(temp == null){
					System.out.println(path+templateType+"_"+componentXml.id+"_"+componentXml.type+"_"+itemPreviousHtmlId+".htm reading is failed!");
					temp = "";
				}
	
				componentXml.alItemPreviousHtml.add(temp);
			}
			
			// The final HTML is taken from "<templateType>_<id>_<type>_0.htm" if that file exists.
			// Otherwise it comes from "<templateType>_<id>_<type>.htm". If neither exists, it is
			// "".
			tempFile = new File(path+templateType+"_"+componentXml.id+"_"+componentXml.type+"_"+"0.htm");
			temp = "";
			if(tempFile.exists()){
				temp = readFile(tempFile);if(temp == null){
					System.out.println(path+templateType+"_"+componentXml.id+"_"+componentXml.type+"_"+"0.htm reading is failed!");
					temp = "";
				}
			} else{
				tempFile = new File(path+templateType+"_"+componentXml.id+"_"+componentXml.type+".htm");
				if(tempFile.exists()){
					temp = readFile(tempFile);if(temp == null){
						System.out.println(path+templateType+"_"+componentXml.id+"_"+componentXml.type+".htm reading is failed!");
						temp = "";
					}
				}			
			}
			
			componentXml.finalHtml = temp;
			
			return componentXml;
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}	
	}
}
