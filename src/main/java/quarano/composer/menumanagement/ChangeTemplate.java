/*
 * Switches the template of one menu in the user preview area and gathers the data needed to choose
 * one. loadMenuInfo reads the menu's current template name from the database and collects its
 * component ids from that template's component.xml. loadTreeMenuInfo fills three parallel vectors
 * with menus, either those using a named template or the menu plus all its descendants.
 * changeTemplate renames the current template directory with a trailing "$" as a backup, then
 * copies the new template from the system container directory and carries old components across by
 * an id-mapping list. It then stores the new name in the database and deletes the backup, and a
 * failing step renames the backup back. Results, error text, failure flags, componentMappingType
 * and oldComponentList live in instance fields, so an instance keeps adding to them across calls.
 */
package quarano.composer.menumanagement;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ChangeTemplate extends ComposerUtil
{
	/**
	 * Taken from the JDBC service singleton when the object is built; the methods here each open
	 * their own QueryHelper for queries.
	 */
	private JDBCServiceContext jdbcCtx = null;

    public ChangeTemplate()
    {
		this.jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();    	
    }
    
	/**
	 * Filled from the menu's database row by loadMenuTemplate, then modifyOtherFiles overwrites
	 * the name of the template type being changed; writeExpName and writeInnerName are the pair
	 * modifyMenuTemplate stores.
	 */
	private String writeMenuName 			= "";
	private String writeInnerType 			= "";
	private String writeInnerName			= "";
	private String writeExpName				= "";

	/**
	 * Parsed lazily from the backup component.xml the first time a component is carried over in
	 * attribute-copy mode, then read by replaceComponentElement; it stays loaded for the rest of
	 * the instance's life.
	 */
	private NodeList oldComponentList 		= null;
	/**
	 * COMPONENT entries of the component.xml just copied into the new template directory.
	 */
	private NodeList newComponentList		= null;
	
	/**
	 * Written as a side effect of getOldComponentId and read right after it in copyTemplateSource,
	 * where "1" selects reuse mode and any other value selects attribute-copy mode.
	 */
	private String componentMappingType		= null;

	/**
	 * Set by changeTemplate from the inherited loadMenuRelativeFilePath with "../" as the step.
	 */
	private String menuRelativeFilePath = null;
	
	//검색된 메뉴아이디, 메뉴명, 메뉴경로를 저장
	private Vector vecMenuId	  			= new Vector();
	/**
	 * The three vectors grow together, one element each per menu, so the same index refers to the
	 * same menu in all of them.
	 */
	private Vector vecMenuName				= new Vector();
	private Vector vecMenuPath				= new Vector();
	//사용자의 파일경로상에 있는 component.xml파일에 설정된 컴포넌트 아이디
	public Vector vecCurrentTemplateComponentId = new Vector();
	//실제 메뉴에 설정된 템플릿명을 저장
	public String currentTemplateName		= null;
	
	/**
	 * Set only on some failure paths, so a false result may come with no message or with one left
	 * from an earlier call.
	 */
	private String errorMessage				= null;
	
	/**
	 * The two flags report failures from methods that return void; callers reset them before the
	 * call and check them after.
	 */
	private boolean subMenuLoadFailed		= false;
	private boolean menuTemplateLoadFailed	= false;
	
	/**
	 * Returns the vector the instance keeps appending to, so later load calls also change what a
	 * caller already holds.
	 */
	public Vector getMenuId()
	{
		return vecMenuId;
	}

	public Vector getMenuName()
	{
		return vecMenuName;
	}

	public Vector getMenuPath()
	{
		return vecMenuPath;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

    /**
     * 디비에 세팅된 템플릿명과 컴포넌트아이디를 구함
     *
     */
    public boolean loadMenuInfo(String siteId, int menuId, String templateType, String menuFilePath)
    {
		ResultSet rs                          	  = null;
		QueryHelper qHelper       				  = null;

		String sql								  = "";
		
    	try
    	{
    		qHelper = new QueryHelper();
        	// 현재 설정된 템플릿 경로 
        	String cmsHome                 			  			= SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
        	
        	// Parses component.xml and returns its COMPONENT elements, or null when reading fails.
        	IMetaDataManager metaDataManager			  = new MetaDataDomManager();
        	NodeList templateList						  = null;

			String temp                              		  = null;
			
			Element templateElement						  = null;
				
			sql =  getSqlValue("quarano.composer.Menu.retrieve.templateNameInfo");
			// Parameters are the site id and menu id; no row means the menu is unknown and the
			// method reports false.
			rs = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(menuId)});
			if(!rs.next())
			{
				return false;
			}
			
			String expTemplateName = rs.getString("exp_template");
			String innerTemplateName = rs.getString("inner_template");
			// "0" picks the external template column and any other type the inner one; e.g. type
			// "1" with row values exp "A" and inner "B" sets currentTemplateName to "B".
			if(templateType.equals("0"))
			{
				currentTemplateName = expTemplateName;
			}
			else
			{
				currentTemplateName = innerTemplateName;
			}
			
			// menuFilePath is concatenated directly, so it has to supply its own separators;
			// siteId "s1", menuFilePath "/m/", menuId 7 and template "T" give
			// home/userspreview/s1/m/7/T/component.xml.
			File tempFile = new File(cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + currentTemplateName + "/component.xml");
			// A template with no component.xml counts as success: currentTemplateName is set and
			// no component ids are added.
			if(!tempFile.exists())
			{
				return true;
			} 
			
			// component.xml을 이용하여 현재 설정된 템플릿의 컴포넌트 아이디 구함
        	if((templateList = metaDataManager.loadMetaData(cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + currentTemplateName + "/component.xml", "COMPONENT")) != null)
        	{
        		for(int i = 0; i < templateList.getLength(); i++)
             	{
            		Element componentElement = (Element)templateList.item(i);
            		
            		String componentId = componentElement.getAttribute("id");
            		
               		// Ids "-1" and "-2" are skipped here and in copyTemplateSource, so they never
               		// take part in component mapping.
               		if(!componentId.equals("-1") && !componentId.equals("-2"))
               		{
               			vecCurrentTemplateComponentId.add(componentId);
               		}
             	}
        	}
        	else
        	{
        		// Only a parse failure sets a message; a missing file was already treated as
        		// success above.
        		errorMessage = cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + currentTemplateName + "/component.xml file reading is failed!";
        		return false;
        	}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return false;
    	}
    	finally 
		{
			try 
			{
				// The finally block closes the helper on every path, including the early returns
				// inside the try.
				if(qHelper != null && !qHelper.isClosed())
				{
					qHelper.close();
				}		
			} 
			catch (Exception e2) 
			{}
		}
    	
    	return true;
    }
    
    /**
     * 디비에서 일치아는 템플릿명조회
     *
     */
    public boolean loadTreeMenuInfo(String siteId, int menuId, String templateType, String templateName, String findType)
    {
		ResultSet rset 			                    	  = null;
		QueryHelper qHelper       				  		  = null;		
		String sql										  = "";

		try
		{
			qHelper = new QueryHelper();
			
			// 상세검색인 경우
        	if(findType.equals("S"))
        	{            
        		// Type "0" searches the external template column and any other type the inner one;
        		// both queries take the site id and template name.
        		if(templateType.equals("0"))	// 일반게시판템플릿인 경우 
        		{
        			sql = getSqlValue("quarano.composer.Menu.retrieve.expSamletemplateAll");
        		}	
        		else							// 화면이동없는 템플릿인 경우 
        		{
        			sql = getSqlValue("quarano.composer.Menu.retrieve.innerSamletemplateAll");
        		}
        		
        		// Every matching row is appended, so repeated calls on one instance accumulate
        		// menus.
        		rset = qHelper.executeQuery(sql, new Object[] {siteId, templateName});
        		while ( rset.next() ) 
        		{
        			vecMenuId.addElement(rset.getString("menu_id"));
        			vecMenuName.addElement(rset.getString("menu_name"));
        			vecMenuPath.addElement(rset.getString("menu_path"));
        		}
        		rset.close();
        		// The return still runs the finally block, which closes the helper.
        		return true;
        	}
        	
			//변경할 메뉴 자신의 메뉴아이디, 메뉴명, 메뉴경로 조회
			sql = getSqlValue("quarano.composer.Menu.retrieve.selfSamletemplate");
			// The menu itself is added before its descendants, so when it exists it sits at the
			// front of the vectors.
			rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(menuId)});
			if ( rset.next() ) 
			{
				vecMenuId.addElement(rset.getString("menu_id"));
				vecMenuName.addElement(rset.getString("menu_name"));
				vecMenuPath.addElement(rset.getString("menu_path"));
			}
			rset.close();
			
			//변경할 메뉴의 서브메뉴아이디, 서브메뉴명, 서브메뉴경로 조회
			sql = getSqlValue("quarano.composer.Menu.retrieve.samletemplateSub");
			// Reset first because getSubMenuId returns nothing and signals failure only through
			// this flag.
			subMenuLoadFailed = false;
			getSubMenuId(siteId, sql, menuId);
			if(subMenuLoadFailed)
			{
				return false;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally 
		{
			try 
			{
				if(qHelper != null && !qHelper.isClosed())
				{
					qHelper.close();
				}
			} 
			catch (Exception e2) 
			{}
		}
		return true;
    }
    
    /**
     * 변경할 메뉴의 서브메뉴조회
     *
     */
    public void getSubMenuId(String siteId, String sql, int startMenuId)
    {
		ResultSet rset 			                      	= null;
		QueryHelper qHelper       				  		= null;
		
		try
		{
			// Each recursion level opens its own helper and keeps it open while its children are
			// walked, so a tree n levels deep holds n helpers at once.
			qHelper = new QueryHelper();
			int tmpMenuId = 0;
			rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(startMenuId)});
			
			// Depth-first preorder: each child is appended, then its whole subtree, before the
			// next sibling; e.g. children 2 and 3 of menu 1, with 4 under 2, are added as 2, 4, 3.
			while ( rset.next() ) 
			{
				tmpMenuId = rset.getInt("menu_id");
				vecMenuId.addElement(String.valueOf(tmpMenuId));
				vecMenuName.addElement(rset.getString("menu_name"));
				vecMenuPath.addElement(rset.getString("menu_path"));
				getSubMenuId(siteId, sql, tmpMenuId);
			}
			rset.close();
		}
		catch(Exception ex)
		{
			// The exception is caught at the level where it happened, so outer levels keep
			// iterating and only the flag reports the failure.
			subMenuLoadFailed = true;
			ex.printStackTrace();
		}
		finally 
		{
			try 
			{
				if(qHelper != null && !qHelper.isClosed())
				{
					qHelper.close();
				}
			} 
			catch (Exception e2) 
			{}
		}
    }

    /**
     * 메뉴 템플릿 변경 
     *
     */
    public boolean changeTemplate(String siteId, int menuId, String templateType, String currentExternalTemplateName,
    							  String destTemplateId, String destExternalTemplateName,
								  String oldTemplateComponentIdList, String newTemplateComponentIdList,
								  String componentMappingTypeList, String menuFilePath)
    {
   		try
		{
	    	String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
	    	
			// Directory of the template now in use; the backup created below is this path plus
			// "$", and restoreTemplateDir works from it.
			String templateHome      = cmsHome + "userspreview/"+ siteId + menuFilePath + menuId + "/" + currentExternalTemplateName;
			File tempFile			 = null;
			
			menuRelativeFilePath = loadMenuRelativeFilePath(menuFilePath, "../");
        	
			//이전 템플릿 디렉토리를 $가 붙은 디렉토리로 변경(이렇게 하는 이유는 이전과 신규템플릿명이 같은 경우가 존재하기 때문)
			tempFile = new File(templateHome);
        	// Renaming first lets a new template with the same name get a fresh directory, while
        	// the old files stay readable as previousTemplateDirPath in copyTemplateSource.
        	tempFile.renameTo(new File(templateHome + "$"));
			
			// 콤포넌트와 이미지들이 존재하는 깊은 복사 
			if(!copyTemplateSource(cmsHome, destExternalTemplateName, siteId, menuId, templateType, 
			                       currentExternalTemplateName, oldTemplateComponentIdList, newTemplateComponentIdList, componentMappingTypeList, menuFilePath))
			{
				// Each failure after the rename puts the backup back under the original name
				// before returning false.
				restoreTemplateDir(templateHome);
				return false;
			}
			
			// Must run before modifyMenuTemplate because it sets writeExpName and writeInnerName,
			// which that call stores.
			if(!modifyOtherFiles(cmsHome, siteId, menuId, templateType, currentExternalTemplateName, destExternalTemplateName, menuFilePath))
			{
				restoreTemplateDir(templateHome);
				return false;
			}
			
			//menu_tables에서 변경된 템플릿명을 갱신함
        	if(!modifyMenuTemplate(siteId, menuId, writeExpName, writeInnerName))
        	{
        		restoreTemplateDir(templateHome);
        		return false;
        	}
        	
        	//템플릿 변경전에 사용된 임시디렉토리 삭제
        	tempFile = new File(templateHome + "$");
        	// The backup is removed only after the database update has succeeded, so until then a
        	// restore is still possible.
        	if(tempFile.exists())
			{
				deleteFolder(tempFile);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
    }
    
    /**
     * 원본 소스를 컴포넌트와 이미지 파일들과 함께 다른 명칭 디렉토리에 복사 
     *
     */
    private boolean copyTemplateSource(String cmsHome, String templateName, String siteId, int menuId, 
                                       String templateType, String previousTemplateName, String oldTemplateComponentIdList, String newTemplateComponentIdList, 
                                       String componentMappingTypeList, String menuFilePath)
    {
    	try
    	{
			//복사의 원본인 시스템내의 컨테이너 디렉토리
			String systemTemplateDirPath 					  = cmsHome + "systemcontainer/" + templateName + "/";
			File systemTemplateDir                            = new File(systemTemplateDirPath);
			// Source files for the copy; the array length is reused for the first loop, and
			// fileCount is later reassigned to the component count.
			File[] systemTemplateFiles                        = systemTemplateDir.listFiles();
			
			//사용자 화면상의 템플릿 디렉토리
			String userpreviewTemplateDirPath 				  = cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + templateName + "/";
			File userpreviewTemplateDir					      = new File(userpreviewTemplateDirPath); 
			
			//이전 템플릿이 저장된 디렉토리
			String previousTemplateDirPath 					  = cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + previousTemplateName + "$/";
		
			String componentId 								  = null;
			String oldComponentId                             = null;
			String componentType                              = null;
			int fileCount									  = systemTemplateFiles.length;
			String fileName									  = null;
			String source									  = null;
			int i											  = 0;
			
			//사용자 화면상의 템플릿 디렉토리가 없을 경우 생성
			if(!userpreviewTemplateDir.exists())
		    {	    
		        // mkdir creates only the last path level, so the menu directory must already
		        // exist.
		        if(!userpreviewTemplateDir.mkdir())
		        {
		        	errorMessage = cmsHome + "userspreview/" + siteId + menuFilePath + menuId + "/" + templateName + " directory creation is failed!";
		            return false;
		        }
		    }
			
			// 원본 디렉토리의 파일을 복사하는 루프 
			for(i = 0; i < fileCount; i++)
			{
				fileName = systemTemplateFiles[i].getName();
				
				// 'Template.jsp'파일은 시스템템플릿 경로에 있는 것을 항상 복사함
				if(fileName.equals("Template.jsp"))
				{
					 // Template.jsp is copied from the system template whether or not
					 // isTemplateFile would accept it.
					 if(!copyFiles(systemTemplateDirPath + fileName, userpreviewTemplateDirPath + fileName))
	                 {
					     errorMessage = systemTemplateDirPath + fileName + " copy is fail";
	                     return false;
					 }
				}
				else if (isTemplateFile(fileName)) 	// 디렉토리, htm 패턴 파일들에 대해 작업
				{
					// isTemplateFile has passed, so this is the images directory, component.xml or
					// an .htm file without an underscore; directories go through copyFiles and
					// plain files are read and written as text.
					if(systemTemplateFiles[i].isDirectory())			// 디렉토리 복사 
					{
						if(!copyFiles(systemTemplateDirPath + fileName, userpreviewTemplateDirPath + fileName))
                		{
							errorMessage = systemTemplateDirPath + fileName + " copy is fail";
                    		return false;
						}
					}
					else												// 파일 복사 
					{
						if ((source = readFile(systemTemplateFiles[i])) == null)
                 		{
			                errorMessage = systemTemplateDirPath + fileName + " file reading is failed!";
                      		return false;
				        }
                  	            
                  		if(!writeFile(userpreviewTemplateDirPath + "/" +fileName, source))
						{
				        	errorMessage = userpreviewTemplateDirPath + "/" + fileName + " file writing is failed!";
							return false;
						}						
					}
				}
			}
			
			IMetaDataManager metaDataManager 			      = new MetaDataDomManager(); 
			IMetaDataManager componentMetaDataManager		  = new MetaDataDomManager();
		    Document componentDoc                             = null;
		    Element root                                      = null;
	    	// Parses the component.xml just copied; its document is edited in the loop below and
	    	// written back at the end.
	    	if((newComponentList = metaDataManager.loadMetaData(userpreviewTemplateDirPath + "/component.xml", "COMPONENT")) == null)
			{
			    return false;
			}			
			Document doc = metaDataManager.getDoc();
			
			// The three lists are matched by index; e.g. new "3,5", old "2,4", mapping "1,0" means
			// component 3 reuses old component 2 and component 5 takes its item data from old
			// component 4.
			String[] ayNewComponentIdList = split(newTemplateComponentIdList, ",");
			String[] ayOldComponentIdList = split(oldTemplateComponentIdList, ",");
			String[] ayComponentMappingTypeList = split(componentMappingTypeList, ",");
			
			String select                                     = null;
    	   	String isSelectImage                              = null;
       
    	   	fileCount										  = newComponentList.getLength();
    	   	Element componentElement						  = null;
    	   	Element tempElement								  = null;
    	   	Text textCdata									  = null;
			for(i = 0; i < fileCount; i++)
			{
				componentElement = (Element)newComponentList.item(i);
				componentId = componentElement.getAttribute("id");

				// The text of the first TYPE child gives the component type used in file names of
				// the form templateType_componentId_componentType.
				tempElement = (Element)componentElement.getElementsByTagName("TYPE").item(0);
				componentType = getNodeValue(tempElement.getFirstChild());
				
				if(componentId.equals("-2") ||
                   componentId.equals("-1"))
				{
					continue;
				}
				
				// Also sets componentMappingType to the mapping of the matched index, which the
				// next check relies on.
				oldComponentId = getOldComponentId(ayNewComponentIdList, ayOldComponentIdList, ayComponentMappingTypeList, componentId);
				
				// 설정된 이전 컴포넌트가 존재하는 경우
				if(oldComponentId != null)
				{
					// 재사용 모드인 경우 
					if(componentMappingType.equals("1"))
					{
						// 당사자 디렉토리(신/구 문서동일)의 파일 복사 시작
						if(!copyNonreservedComponent(systemTemplateDirPath, userpreviewTemplateDirPath, previousTemplateDirPath, 
						                             templateType, componentId, componentType, templateName, menuId))
						{
							// In reuse mode the component's files come from the system template
							// with the menu id filled in, and only its xml is then replaced by the
							// old one.
							return false;
						}
						
						// 다른 속성값(select 값과 isSelectImage값)을 복원
						if(!componentMetaDataManager.loadMetaData(systemTemplateDirPath + templateType + "_" + componentId + "_" + componentType + ".xml", 
						                                          "select,isSelectImage", ""))
						{
							// The system xml for the new component is read first so that its
							// select and isSelectImage values survive the copy below.
							return false;
						}
						
						// A missing select tag falls back to an empty value, and a missing
						// isSelectImage tag to "N".
						try
                		{
		                	select 				= (String)componentMetaDataManager.getMetaData("select").get(0);
                		}
                		catch(Exception ex)
                		{
                			select 				= "";
                		}
                		try
                		{
	                		isSelectImage 		= (String)componentMetaDataManager.getMetaData("isSelectImage").get(0);
                		}
                		catch(Exception ex)
                		{
	                		isSelectImage 		= "N";
                		}
		                	
						// The old component's xml is copied under the new component id, replacing
						// the one just written from the system template.
						if(!copyFiles(previousTemplateDirPath + templateType + "_" + oldComponentId + "_" + 
						              componentType + ".xml", userpreviewTemplateDirPath + "/" + templateType + 
						              "_" + componentId + "_" + componentType + ".xml"))
						{
							errorMessage = previousTemplateDirPath + templateType + "_" + oldComponentId + "_" + componentType + ".xml file copy is failed!";
							return false;
						}

						// copy된 xml 속성값(select 값과 isSelectImage값)을 새속성정보로 변경후 저장
			        	if(!componentMetaDataManager.loadMetaData(userpreviewTemplateDirPath + templateType + "_" + componentId + "_" + componentType + ".xml", 
			                                                      "select", ""))
						{
						    return false;
						}
			            
			            // The copied xml is edited in memory: the first select and isSelectImage
			            // elements get the values saved above, and their first child must be a
			            // text node.
			            componentDoc                  = componentMetaDataManager.getDoc();
				        root                          = componentDoc.getDocumentElement();
				 		tempElement = (Element)root.getElementsByTagName("select").item(0);
				 		if(tempElement != null)
				 		{
				 			textCdata = (Text)tempElement.getFirstChild();
							textCdata.setData(select);
				 		}
				 		tempElement = (Element)root.getElementsByTagName("isSelectImage").item(0);
				 		if(tempElement != null)
				 		{
				 			textCdata = (Text)tempElement.getFirstChild();
							textCdata.setData(isSelectImage);
				 		}
				 		
			            // Writes the edited xml back to the same file in EUC-KR.
			            if(!componentMetaDataManager.modifyMetaData("EUC-KR"))
			            {
			                errorMessage = userpreviewTemplateDirPath + templateType + "_" + componentId + "_" + componentType + ".xml file modification is failed!";
			                return false;
			            }
			        }
					//일반 속성 카피 모드인 경우 
					else
					{
						// 이전 컴포넌트가 존재하므로 그 파일들을 복사 
						if(!copyReservedComponent(previousTemplateDirPath, userpreviewTemplateDirPath, previousTemplateName, templateName,
						                          templateType, componentId, componentType, oldComponentId))
						{
							// Attribute-copy mode: the old component's files are copied from the
							// backup, renamed to the new id.
							return false;
						}
						
						// Loaded once per instance and reused by every later component in this
						// mode.
						if(oldComponentList == null)
						{
							if((oldComponentList = componentMetaDataManager.loadMetaData(previousTemplateDirPath + "component.xml", "COMPONENT")) == null)
							{
								return false;
							}
						}
			
						// 현재 컴포넌트의 메타 데이터 value를 이전의 value로 교체함 
						// component.xml 파일 수정 
						if((componentElement = replaceComponentElement(doc, componentElement, oldComponentId)) == null)
						{
							// The new component's ITEM_LIST in the in-memory component.xml is
							// replaced by a copy of the old one; no matching old id ends the copy
							// with false.
							return false;
						}
					}
				}
				else	
				{
					// 완전히 새로운 콤포넌트의 경우 
					if(!copyNonreservedComponent(systemTemplateDirPath, userpreviewTemplateDirPath, previousTemplateDirPath, 
					                             templateType, componentId, componentType, templateName, menuId))
					{
						// No mapping entry names this component, so its files come fresh from the
						// system template.
						return false;
					}
				}
			}
			
			// component.xml 파일 수정
			if(! metaDataManager.modifyMetaData("EUC_KR"))
			{
				// Saves every change made to the new component.xml document in the loop above.
				return false;
			}
		}
		catch(Exception ex)
		{
			// Any exception in the copy leaves its message in errorMessage for the caller.
			errorMessage = ex.getMessage();
			ex.printStackTrace();
			return false;
		}

    	return true;
    }
    
    /**
     * 기타 파일 변경
     *
     */
    private boolean modifyOtherFiles(String cmsHome, String siteId, int menuId, String templateType, 
                                     String previousTemplateName, String templateName, String menuFilePath)
    {
    	try
    	{
			String tempTemplateType      				      = null;
			ArrayList contentList1 = new ArrayList();
        	ArrayList contentList2 = new ArrayList();
			int i						    		          = 0;
			
			// WRITE Composer UTIL loading
			menuTemplateLoadFailed = false;
			// Loads the menu's current template names into the write fields so the template type
			// not being changed keeps its stored value.
			loadMenuTemplate(siteId, menuId, tempTemplateType);
			if(menuTemplateLoadFailed)
			{
				return false;
			}
		
			// E.g. type "0" with new name "B" and stored exp "A", inner "I" leads
			// modifyMenuTemplate to store exp "B", inner "I".
			if(templateType.equals("0"))
			{
				writeExpName = templateName;
			}
			else
			{
				writeInnerType = templateType;
				writeInnerName = templateName;
			}

			// 사용자 메뉴 디렉토리에서 이전 템플릿을 제외한 $가 붙은 디렉토리 삭제 
			File userMenuDir                                  		   = new File(cmsHome + "userspreview/" + siteId + menuFilePath + menuId);
    	   	// Lists the menu's directory, where each template has its own subdirectory.
    	   	File[] userMenuDirFiles                       			   = userMenuDir.listFiles();
    	   	String fileName									  		   = null;
    	   	for(i = 0; i < userMenuDirFiles.length; i++)
    	   	{
    	   		if(userMenuDirFiles[i].isDirectory())
    	   		{
    	   			fileName = userMenuDirFiles[i].getName();
    	   			// Every other directory ending in "$" is deleted; previousTemplateName$ is
    	   			// kept so changeTemplate can still restore it or delete it.
    	   			if(fileName.endsWith("$") &&
    	   			   !fileName.equals(previousTemplateName + "$"))
					{
    	   				deleteFolder(userMenuDirFiles[i]);
					}
    	   		}
    	   	}
    	   	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
    }
    
    /**
     * 해당 파일이 대상파일인지 여부를 판단
     *
     */
    private boolean isTemplateFile(String fileName)
    {
    	try
    	{
    		// E.g. "images", "component.xml" and "main.htm" pass, while "0_3_list.htm" fails for
    		// its underscore; component files are handled separately by component id.
    		if(fileName.equals("images") ||
    		   fileName.equals("component.xml"))
    		{
    			return true;
    		}
    		else if(fileName.endsWith(".htm") &&
                    fileName.indexOf("_") < 0)
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return false;
    	}
    }

    /**
     * 해당 소스를 구분자로 구분하여 배열 반환
     *
     */
    private String[] split(String src, String del)
    {
    	try
    	{
			// Each character of del is a delimiter and empty tokens are skipped, so "3,,5" yields
			// two elements and "" yields an empty array; a null source is caught and returns null.
			StringTokenizer t = new StringTokenizer(src, del);
			String[]      temp = new String[t.countTokens()];
			int           i = 0;
			while ( t.hasMoreTokens() ) 
			{
				temp[i] = t.nextToken();
				i++;
			}
			return temp;
    	}
    	catch(Exception ex)
    	{
    		errorMessage = ex.getMessage();
    		ex.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * 컴포넌트 아이디에 해당되는 이전 컴포넌트 아이디 반환
     *
     */
    private String getOldComponentId(String[] ayNewComponentIdList, String[] ayOldComponentIdList,
    					      		 String[] ayComponentMappingTypeList, String componentId)
    {
    	try
    	{
    		String newComponentId										= null;
			String oldComponentId										= null;
			
			// Linear search where the first matching new id wins; the old and mapping arrays are
			// read at the same index, and an index past their end is caught and treated as no
			// match.
			for(int x = 0; x < ayNewComponentIdList.length; x ++)
			{
	    	    newComponentId 		= ayNewComponentIdList[x];
	    	    oldComponentId 		= ayOldComponentIdList[x];
              	// Assigned before the comparison, so on a match the field holds that entry's
              	// mapping type.
              	componentMappingType      				= ayComponentMappingTypeList[x];
              	
              	if(newComponentId.equals(componentId))
              	{
              		return oldComponentId;
              	}
			}
			// With no match the field keeps the last entry's value, but callers only read it when
			// an old id was found.
			return null;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * 시스템 템플릿 디렉토리의 컴포넌트 파일들을 사용자 템플릿 디렉토리에 복사함
     *
     */
	private boolean copyNonreservedComponent(String systemTemplateDirPath, String userpreviewTemplateDirPath, String previousTemplateDirPath,
					 	 					 String templateType, String componentId, String componentType, String templateName, int menuId)    					 
    {
    	try
    	{
			File systemTemplateDir                    		  = new File(systemTemplateDirPath);
			File[] systemTemplateFiles                		  = systemTemplateDir.listFiles();
			String source									  = null;
			String fileName									  = null;
			int i						    		          = 0;
			
			// 원본 디렉토리에서 동일한 파일명을 찾아서 복사 
			for(i = 0; i < systemTemplateFiles.length; i ++)
			{
				fileName = systemTemplateFiles[i].getName();
				// Prefix match: type "0", id "3", type name "list" selects files such as
				// "0_3_list.htm" and "0_3_list.xml".
				if(isComponentFile(fileName, templateType, componentId, componentType))
				{
					if ((source = readFile(systemTemplateFiles[i])) == null)
					{
				        errorMessage = systemTemplateDirPath + fileName + " file reading is failed!";
					       return false;
				    }
					// Fills the menu id placeholder before writing the file to the user template
					// directory.
					source = replaceComponentSource(source, templateName, menuId);
					
				    // systemTemplateDirPath and userpreviewTemplateDirPath both end with "/", so
				    // file names are appended directly.
				    if(!writeFile(userpreviewTemplateDirPath + fileName, source))
				    {
				    	errorMessage = userpreviewTemplateDirPath + "/" + fileName + " file writing is failed!";
						return false;
				    }
				}
			}
			return true;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return false;
    	}
    }
    
	private boolean copyReservedComponent(String previousTemplateDirPath, String userpreviewTemplateDirPath, String previousTemplateName, String templateName,
					 	 				  String templateType, String componentId, String componentType, String oldComponentId)    					 
    {
    	try
    	{
			File previousTemplateDir                		  = new File(previousTemplateDirPath);
			File[] previousTemplateFiles              		  = previousTemplateDir.listFiles();
			String source									  = null;
			String fileName									  = null;			
			int i						    		          = 0;

			// 이전 디렉토리에서 동일한 파일명을 찾아서 복사  
			for(i = 0; i < previousTemplateFiles.length; i++)
			{			
				fileName = previousTemplateFiles[i].getName();
				// Picks the old component's files from the backup directory by their type, old id
				// and component type prefix.
				if(fileName.startsWith(templateType + "_" + oldComponentId + "_" + componentType))
				{
					if ((source = readFile(previousTemplateFiles[i])) == null)
					{
				        errorMessage = previousTemplateDirPath + fileName + " file reading is failed!";
					       return false;
				    }
					// Only non-xml files have their contents rewritten; e.g. previous "A", new
					// "B", old id 2, new id 5 turn "/A/" into "/B/" and "0_2_" into "0_5_".
					if(!fileName.endsWith(".xml"))						// html파일 처리 
					{
						source = replaceAll(source, "/" + previousTemplateName + "/", "/" + templateName + "/");
						source = replaceAll(source, templateType + "_" + oldComponentId + "_", templateType + "_" + componentId + "_");
					}
					// The file name is renamed the same way, so 0_2_list.htm is written as
					// 0_5_list.htm.
					fileName = replaceAll(fileName, "_" + oldComponentId + "_", "_" + componentId + "_");
					if (!writeFile(userpreviewTemplateDirPath + "/" + fileName, source))
					{
				        errorMessage = userpreviewTemplateDirPath + "/" + fileName + " file writing is failed!";
					       return false;
				    }
				}
			}
			return true;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * 원 문서의 element를 새문서에 그대로 적용
     *
     */
    private Element replaceComponentElement(Document doc, Element componentElement, String oldComponentId)
    {
    	try
    	{
    		int sizeItemNodeList;
    		// oldComponentList must already be loaded; copyTemplateSource does this just before
    		// calling.
    		int size = oldComponentList.getLength();
    		NodeList itemNodeList								= null;
    		
    		Element oldComponentElement							= null;
    		Element tempElement									= null;
    		Element itemElement									= null;
    		Element newItemListElement							= null;
    		Element newItemElement								= null;
    		Element newElement									= null;

			Text textCdata										= null;
    		
			for(int i = 0; i < size; i++)
	      	{
	      		oldComponentElement = (Element)oldComponentList.item(i);
	      		// Uses the first old COMPONENT whose id attribute equals the mapped old id.
	      		if(oldComponentElement.getAttribute("id").equals(oldComponentId))
	      		{
	      			// New elements are built with the target document, since DOM nodes created by
	      			// another document cannot be appended to this one directly.
	      			newItemListElement = doc.createElement("ITEM_LIST");
	      			tempElement = (Element)oldComponentElement.getElementsByTagName("ITEM_LIST").item(0);
	      			itemNodeList = tempElement.getElementsByTagName("ITEM");

	      			sizeItemNodeList = itemNodeList.getLength();
	      			for(int j = 0; j < sizeItemNodeList; j++)
	      			{
	      				itemElement = (Element)itemNodeList.item(j);
	      				newItemElement = doc.createElement("ITEM");
	      				newElement = doc.createElement("ITEM_NAME");
	      				tempElement = (Element)itemElement.getElementsByTagName("ITEM_NAME").item(0);
	      				// Only the ITEM_NAME and ITEM_PREVIOUS_HTML text of each old ITEM is
	      				// carried over, wrapped as CDATA.
	      				textCdata = doc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
	      				newElement.appendChild(textCdata);
	      				newItemElement.appendChild(newElement);
	      				
	      				newElement = doc.createElement("ITEM_PREVIOUS_HTML");
	      				tempElement = (Element)itemElement.getElementsByTagName("ITEM_PREVIOUS_HTML").item(0);
	      				textCdata = doc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
	      				newElement.appendChild(textCdata);
	      				newItemElement.appendChild(newElement);
	      				
	      				newItemListElement.appendChild(newItemElement);
	      			}
	      			// The current ITEM_LIST is removed and the rebuilt one appended, so it ends up
	      			// as the component's last child.
	      			tempElement = (Element)componentElement.getElementsByTagName("ITEM_LIST").item(0);
	      			componentElement.removeChild(tempElement);
	      			componentElement.appendChild(newItemListElement);
	      			return componentElement;
	      		}
	      	}
	      	// No old component with that id gives null, which the caller treats as failure.
	      	return null;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return null;
    	}
    }

	/**
     * WRITE Composer에서 필요한 데이터를 조회
     *
     */
    private void loadMenuTemplate(String siteId, int menuId, String templateType)
    {
		ResultSet rs 			                      	  = null;
		String sql								  		  = "";
		
		QueryHelper qHelper       				  		  = null;
		
		try 
		{	
			qHelper = new QueryHelper();
			// Same query as loadMenuInfo, but here it keeps the menu file and both template names
			// and types.
			sql = getSqlValue("quarano.composer.Menu.retrieve.templateNameInfo");
					
			rs = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(menuId)});
			// With no row the write fields keep their earlier values.
			if(rs.next())
			{
				writeMenuName = rs.getString("menu_file");
				writeInnerType = rs.getString("inner_template_type");
				writeInnerName = rs.getString("inner_template");
				writeExpName = rs.getString("exp_template");
			}
			rs.close();
		} 
		catch (Exception ex) 
		{
			// The flag is the only failure signal, since the method returns nothing.
			menuTemplateLoadFailed = true;
			ex.printStackTrace();
		}
		finally 
		{
			try 
			{
				if(qHelper != null && !qHelper.isClosed())
				{
					qHelper.close();
				}	
			} 
			catch (Exception e2) 
			{}
		}
    }
    
    /**
     * 해당 파일이 대상컴포넌트인지 여부를 판단
     *
     */
    private boolean isComponentFile(String fileName, String templateType, String componentId, String componentType)
    {
    	try
    	{
    	    // True when the name starts with templateType_componentId_componentType.
    	    if(fileName.startsWith(templateType + "_" + componentId + "_" + componentType))
			{
				return true;
			}
			else
			{
				return false;
			}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return false;
    	}
    }

    /**
     * 소스내의 변수를 정의
     *
     */
    private String replaceComponentSource(String source, String templateName, int menuId)
    {
    	try
    	{
    		// The "[$menuId$]" placeholder becomes the menu id, e.g. 7; on any exception the
    		// source is returned unchanged.
    		if(source.indexOf("[$menuId$]") > -1)
    		{
    			String tmpMenuId = String.valueOf(menuId);
    			source = replaceAll(source, "[$menuId$]", tmpMenuId);
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return source;
    }
    
    /**
     * 변경후 템플릿 정보를 menu_tables에 갱신함
     *
     */
    private boolean modifyMenuTemplate(String siteId, int menuId, String expTemplate, String innerTemplate)
    {
		QueryHelper qHelper 		= null;		
		String sql					= "";
		
		try
		{
			qHelper = new QueryHelper();			
			sql = getSqlValue("quarano.composer.Menu.modify.templateNameInfo");
			// Parameter order is exp template, inner template, site id, menu id; the number of
			// updated rows is not checked, so true only means no exception.
			qHelper.executeUpdate(sql, new Object[] {expTemplate, innerTemplate, siteId, new Integer(menuId)});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally 
		{
			try 
			{
				if(qHelper != null && !qHelper.isClosed())
				{
					qHelper.close();
				}	
			} 
			catch (Exception e2) 
			{}
		}
		return true;
    }
    
    /**
     * 이전 템플릿 디렉토리($가 붙은 디렉토리)를 원래 이름으로 되돌림
     *
     */
    private void restoreTemplateDir(String templateHome)
    {
    	File backupDir = new File(templateHome + "$");
    	File templateDir = new File(templateHome);
    	// Acts only when the backup exists: whatever now occupies the original name is deleted,
    	// then the backup is renamed back to it.
    	if(backupDir.exists())
    	{
    		if(templateDir.exists())
    		{
    			deleteFolder(templateDir);
    		}
    		backupDir.renameTo(templateDir);
    	}
    }
}
