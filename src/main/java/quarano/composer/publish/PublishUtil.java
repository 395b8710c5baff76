/*
 * Builds the publishable source of one page component from its template files, its include files
 * and, for menu components, the menu rows in the database. getComponentEtcData, or the setters,
 * fill the three shared fields templateType, componentId and componentType from a component file
 * name. The header and body builders then read those fields, so they must run afterwards. The
 * header builder fills placeholders in a per-type .pub include template. The JSP body builder
 * expands [[$itemId$]] markers with include files. The HTML body builder uses the plain .htm file,
 * or for types 17 and 20 builds a menu tree or a path of links from numbered design fragments and
 * menu queries.
 */
package quarano.composer.publish;

import java.io.File;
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
 * PublishUtil
 */
public class PublishUtil extends ComposerUtil{
	
	private JDBCServiceContext jdbcCtx = null;
	
	/**
	 * constructor
	 */
	public PublishUtil()
	{
		// The context is taken from the JDBCService singleton once per instance; the menu builders
		// below open their own QueryHelper for each query.
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}
	
	/**
	 * These defaults stay in effect until getComponentEtcData parses a file name or a setter
	 * replaces them; every builder below branches on componentType.
	 */
	private String templateType = "0";
	private String componentId = "1";
	private String componentType = "19";
	
	/**
	 * method - getComponentId
	 * @return componentId
	 */
	public String getComponentId()
	{
		return componentId;		
	}
	
	/**
	 * method - getComponentType
	 * @return componentType
	 */
	public String getComponentType()
	{
		return componentType;		
	}
	
	/**
	 * method - getTemplateType
	 * @return templateType
	 */
	public String getTemplateType()
	{
		return templateType;		
	}
	
	/**
	 * method - setComponentId
	 * @param id
	 * @return void
	 */
	public void setComponentId(String id)
	{
		componentId = id;
	}
	
	/**
	 * method - setComponentType
	 * @param type
	 * @return void
	 */
	public void setComponentType(String type)
	{
		componentType = type;
	}
	
	/**
	 * method - setTemplateType
	 * @param type
	 * @return void
	 */
	public void setTemplateType(String type)
	{
		templateType = type;
	}
	
	/**
	 * method - getComponentEtcData
	 * @param componentFileName
	 * @return boolean
	 */
	public boolean getComponentEtcData(String componentFileName)
	{
		// Splits the name on underscores into templateType, componentId and componentType. For
		// example, "3_105_17_main" has underscores at 1, 5 and 8, so it gives "3", "105" and "17".
		// At least three underscores are needed, and anything after the third one is ignored.
		try
		{
			int startIndex = 0;
			int endIndex = 0;
			
			endIndex = componentFileName.indexOf("_");
			// Each early return keeps any field already assigned by an earlier step. "3_105" sets
			// templateType to "3" and then returns false at the second search, so componentId and
			// componentType are left unchanged.
			if(endIndex < 0) return false;
			templateType = componentFileName.substring(startIndex, endIndex);
			
			startIndex = endIndex + 1;
			endIndex = componentFileName.indexOf("_", endIndex + 1);
			if(endIndex < 0) return false;

			componentId = componentFileName.substring(startIndex, endIndex);
			startIndex = endIndex + 1;
			endIndex = componentFileName.indexOf("_", endIndex + 1);
			if(endIndex < 0) return false;

			componentType = componentFileName.substring(startIndex, endIndex);			
			
			return true;			
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			return false;
		}
	}
	
	/**
	 * method - getComponentHeaderSource
	 * @param cmsHome
	 * @param componentFile
	 * @return String
	 */
	public String getComponentHeaderSource(
		String cmsHome,
		String componentFile)
	{
		try
		{
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			String componentTypeJsp = "";
			
			// Only types 17 and 20 read a header template; for any other type the substitutions
			// below run on the empty string set above.
			if(componentType.equals("17") || componentType.equals("20"))
			{
				// componentFile is the component's metadata file. Its first attribute value is the
				// menu id written into [$menuId$]. If the load fails or the template file is
				// missing, the method returns null.
				if(!metaDataManager.loadMetaData(componentFile, "attribute", "")) 
				{
					return null;
				}
				Vector vecAttribute = metaDataManager.getMetaData("attribute");				
				
				if((componentTypeJsp = readComponentTypeJsp(cmsHome)) == null)
				{
					return null;
				}
				
				// The cast assumes the attribute vector has at least one entry; an empty vector
				// throws, and the catch returns null.
				componentTypeJsp = replaceAll(componentTypeJsp, "[$menuId$]", (String)vecAttribute.get(0));				
			}
		
			//replace			
			componentTypeJsp = replaceAll(componentTypeJsp, "[$componentId$]", componentId);
			// Placeholders are filled from the parsed fields, so getComponentEtcData must have run
			// on the matching file name first.
			componentTypeJsp = replaceAll(componentTypeJsp, "[$componentType$]", componentType);
			componentTypeJsp = replaceAll(componentTypeJsp, "[$templateType$]", templateType);
	
			return componentTypeJsp;
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			return null;
		}
	}
	
	/**
	 * method - readComponentTypeJsp
	 * @param cmsHome
	 * @return String
	 */
	private String readComponentTypeJsp(
		String cmsHome)
	{
		try
		{
			// cmsHome must end with a separator: with "/cms/" and type "17" the path is
			// "/cms/publish/includefile/17.pub". Whatever readFile returns is passed through, with
			// null meaning no template.
			String componentTypeJsp = null;			
	
			//read file
			if((componentTypeJsp = readFile(cmsHome + "publish/includefile/" + componentType + ".pub")) != null)
			{
				return componentTypeJsp;
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			return null;
		}
	}
	
	/**
	 * method - getComponentBodyJspSource
	 * @param cmsHome
	 * @param templateHome
	 * @param componentFileName
	 * @param siteId
	 * @param menuId
	 * @return String
	 */
	public String getComponentBodyJspSource(
			String cmsHome,
			String templateHome,
			String componentFileName,
			String siteId,
			String menuId)
	{	
		try
		{
			StringBuffer componentBody = new StringBuffer();
			String htmlSource = null;					
			String itemId = null;
			File tempFile = null;
			String tempHtmlSource = null;
			
			// Type 36 skips marker parsing and returns the component's _udc.jsp file followed by a
			// newline.
			if(componentType.equals("36"))
			{
				//add jsp for UDC
				tempHtmlSource = readFile(templateHome + componentFileName + "_udc.jsp");				
				componentBody.append(tempHtmlSource + "\n");
				return componentBody.toString();
			}
			
			//read htm
			if((htmlSource = readFile(templateHome + componentFileName + ".htm")) == null)
			{
				return null;
			}

			//parsing: replace each [[$itemId$]] with the matching include file
			int startIndex = 0;
			int endIndex = 0;
			String startKeyword = "[[$";
			int startKeywordSize = startKeyword.length();
			String endKeyword = "$]]";
			int endKeywordSize = endKeyword.length();
			String temp = "";
			// Each pass finds a "[[$" marker, replaces it, and resumes the search after the
			// inserted text.
			startIndex = htmlSource.indexOf(startKeyword);
			while(startIndex > -1)
			{
				// The closing "$]]" is searched for only after the opening keyword, so "[[$$]]"
				// yields an empty itemId rather than overlapping the two keywords.
				endIndex = htmlSource.indexOf(endKeyword, startIndex + startKeywordSize);
				if(endIndex < 0)
				{
					// An unclosed marker is left in the output as it is, and the search moves past
					// its opening keyword.
					startIndex = htmlSource.indexOf(startKeyword, startIndex + startKeywordSize);		
				}
				else
				{
					itemId = htmlSource.substring(startIndex + startKeywordSize,endIndex);
					// A leading "=" is dropped, so "[[$=title$]]" and "[[$title$]]" both look up
					// title.pub.
					if(itemId.startsWith("=")) itemId = itemId.substring(1);
										
					// Include files live in a folder named after componentType. For example,
					// "<p>[[$=title$]]</p>" with type 19 finds the marker at 3, the closing
					// keyword at 12, and the file ".../includefile/19/title.pub".
					tempFile = new File(cmsHome + "publish/includefile/" + componentType + "/" + itemId + ".pub");
					//file check
					if(tempFile.exists())
					{
						tempHtmlSource = readFile(cmsHome + "publish/includefile/" + componentType + "/" + itemId + ".pub");											
						temp = tempHtmlSource + "\n";
					}
					else
					{
						temp = "";
					}

					// The whole marker, including both keywords, is replaced by the file content
					// plus a newline, or removed when no such file exists.
					htmlSource = htmlSource.substring(0, startIndex) + temp + 
								 htmlSource.substring(endIndex + endKeywordSize);
					// Searching on from startIndex + temp.length() keeps markers inside inserted
					// content from being expanded. When the file is missing, temp is empty and the
					// search resumes where the removed marker was.
					startIndex = htmlSource.indexOf(startKeyword, startIndex + temp.length()); 
				}				
			}

			componentBody.append(htmlSource + "\n");	

			return componentBody.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			return null;
		}	
	}
	
	/**
	 * method - getComponentBodyHtmlSource
	 * @param cmsHome
	 * @param templateHome
	 * @param componentFileName
	 * @param siteId
	 * @param menuId
	 * @return String
	 */
	public String getComponentBodyHtmlSource(
			String cmsHome,
			String templateHome,
			String componentFileName,
			String siteId,
			String menuId)
	{	
		try
		{
			StringBuffer componentBody = new StringBuffer();
			String htmlSource = null;					
			String tempHtmlSource = null;
			int i = 0;
			ArrayList designCodeList = new ArrayList();
			
			// This matches the JSP body builder's type 36 case, but here the content is wrapped in
			// a leading and a trailing newline.
			if(componentType.equals("36"))
			{
				//add jsp for UDC
				tempHtmlSource = readFile(templateHome + componentFileName + "_udc.jsp");
				componentBody.append("\n" + tempHtmlSource + "\n");
				return componentBody.toString();
			}		
			
			int size = 0;
			if(componentType.equals("17") || componentType.equals("20"))
			{
				if(componentType.equals("17"))
				{
					//set htm count			
					size = 7;					
					// Fragment i is read from componentFileName_i.htm. The menu tree uses indices
					// 0 to 6; the type 20 path uses 0 to 5.
					for(i=0;i<size;i++)
					{
						designCodeList.add(readFile(templateHome + componentFileName + "_" + String.valueOf(i) + ".htm"));
					}
					htmlSource = getMenuHtmlSource(siteId, menuId, designCodeList, templateHome, componentFileName);
					if(htmlSource == null)
					{
						return null;
					}
				}
				else
				{
					//set htm count
					size = 6;
					for(i=0;i<size;i++)
					{
						designCodeList.add(readFile(templateHome + componentFileName + "_" + String.valueOf(i) + ".htm"));
					}				
					htmlSource = getPositionHtmlSource(siteId, menuId, designCodeList, templateHome, componentFileName);
					if(htmlSource == null)
					{
						return null;
					}
				}			
			}
			else
			{
				//read htm
				if((htmlSource = readFile(templateHome + componentFileName + ".htm")) == null)
				{
					return null;
				}
			}
			
			componentBody.append("\n" + htmlSource + "\n");	
			
			return componentBody.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			return null;
		}
	}	
	
	/** 
	 * method - getMenuHtmlSource
	 */
	private String getMenuHtmlSource(
		String siteId,
		String menuId, 
		ArrayList designCodeList,
		String templateHome,
		String componentFileName)
	{
		ResultSet rset = null;
		QueryHelper qHelper = null;
		try
		{
			qHelper = new QueryHelper();
			
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			StringBuffer buffer = new StringBuffer();
			String sql = null;			
			String startMenuId = null;
			String tempMenuId = null;
			String tempVisibility = null;
			String tempMenuName = null;
			String tempMenuOption = null;
			String tempMenuOptionValue = null;
			String tempMenuPath = null;
			String tempMenuFile = null;
			
			// The component's XML metadata supplies, as its first attribute, the menu whose
			// children form the top level of the tree.
			metaDataManager.loadMetaData(templateHome + componentFileName + ".xml", "attribute", "");
			Vector vec = metaDataManager.getMetaData("attribute");

			startMenuId = (String) vec.get(0);
			
			//parentId is startMenuId
			sql = getSqlValue("quarano.composer.Menu.retrieve.childall");
			// The ids are converted with new Integer, so a non-numeric id throws
			// NumberFormatException and the method returns null through the catch.
			rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(startMenuId)});

			//table head set
			buffer.append((String) designCodeList.get(1));
			
			//set table
			while(rset.next())
			{
				//get
				tempMenuId = rset.getString("menu_id");
				tempVisibility = rset.getString("visibility");
				tempMenuName = rset.getString("menu_name");
				tempMenuOption = trimString(rset.getString("menu_option"));
				tempMenuOptionValue = trimString(rset.getString("menu_option_value"));
				tempMenuPath = trimString(rset.getString("menu_path"));
				tempMenuFile = trimString(rset.getString("menu_file"));
				
				// Only rows whose visibility is exactly "Y" are rendered. This value is not passed
				// through trimString, unlike in the path builder.
				if(tempVisibility.equals("Y"))
				{
					//td head set
					buffer.append((String) designCodeList.get(2));
					
					// tree view line tail set
					if(tempMenuOption.equals("N"))
					{
						buffer.append("<a href=\"" + tempMenuPath + tempMenuFile + "\">" + tempMenuName + "</a>");
					}					
					else if(tempMenuOption.equals("R"))
					{
						//linking
						ModifyMenuBean modifyMenuBean = new ModifyMenuBean();
						// The option value is the id of the menu to link to, loaded as a second
						// lookup.
						MenuVO menuVO = modifyMenuBean.loadMenuInfo(siteId, tempMenuOptionValue);							
						buffer.append("<a href=\"" + menuVO.getMenuPath() + menuVO.getMenuFile() + "\">" + tempMenuName + "</a>");
					}
					else if(tempMenuOption.equals("W"))
					{
						// With no option value the link opens in a window named "new". Otherwise
						// openWinQuarano receives the URL and the option value.
						if(tempMenuOptionValue.length() == 0)
						{
							//new window name : new
							buffer.append("<a href=\"" + tempMenuPath + tempMenuFile + "\" target=\"new\">" + tempMenuName + "</a>");	
						}
						else
						{
							buffer.append("<a href=\"javascript:openWinQuarano('" + tempMenuPath + tempMenuFile + "','" + tempMenuOptionValue + "')\">" + tempMenuName + "</a>");
						}
					}

					//tr tail set
					buffer.append((String) designCodeList.get(3));
					
					//callMethod : getChildMenuHtmlSource		
					String childMenuHtmlSource = getChildMenuHtmlSource(siteId, menuId, designCodeList, templateHome, componentFileName, tempMenuId);
					if(childMenuHtmlSource == null)
					{
						// A failure in any child query discards the whole tree.
						return null;
					}
					buffer.append(childMenuHtmlSource);
					
					//table tail set
					buffer.append((String) designCodeList.get(6));
				}				
			}
			// Each visible top-level item produces fragment 2, its link, 3, the child rows, then
			// 6. The whole list is wrapped in fragment 1 before it and fragment 0 after it.
			rset.close();
			
			//table tail set
			buffer.append((String) designCodeList.get(0));

			return buffer.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{
				if(!qHelper.isClosed()) qHelper.close();
			}catch(Exception e){}	
		}
		return null;
	}
	
	/**
	 * method - getChildMenuHtmlSource
	 */
	private String getChildMenuHtmlSource(
		String siteId,
		String menuId, 
		ArrayList designCodeList,
		String templateHome,
		String componentFileName,
		String parentMenuId)
	{
		ResultSet rset = null;
		QueryHelper qHelper = null;
		try
		{
			qHelper = new QueryHelper();
			StringBuffer buffer = new StringBuffer();
			String sql = null;						
			String tempVisibility = null;
			String tempMenuName = null;
			String tempMenuOption = null;
			String tempMenuOptionValue = null;
			String tempMenuFile = null;
			String tempMenuPath = null;
			String tempIsHtml = null;
			
			// The same child query is run with parentMenuId. Each visible child is wrapped in
			// fragments 4 and 5 with the same link rules as the top level. No visible children
			// gives an empty string.
			sql = getSqlValue("quarano.composer.Menu.retrieve.childall");
			rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(parentMenuId)});
			while(rset.next())
			{
				//get
				tempVisibility = rset.getString("visibility");
				tempMenuName = rset.getString("menu_name");
				tempMenuOption = trimString(rset.getString("menu_option"));
				tempMenuOptionValue = trimString(rset.getString("menu_option_value"));
				tempMenuPath = trimString(rset.getString("menu_path"));
				tempMenuFile = trimString(rset.getString("menu_file"));
				tempIsHtml = trimString(rset.getString("is_html"));
				
				if(tempVisibility.equals("Y"))
				{
					//tr head set						
					buffer.append((String) designCodeList.get(4));
					
					// tree view line tail set
					if(tempMenuOption.equals("N"))
					{
						buffer.append("<a href=\"" + tempMenuPath + tempMenuFile + "\">" + tempMenuName + "</a>");
					}
					else if(tempMenuOption.equals("R"))
					{
						ModifyMenuBean modifyMenuBean = new ModifyMenuBean();
						MenuVO menuVO = modifyMenuBean.loadMenuInfo(siteId, tempMenuOptionValue);							
						buffer.append("<a href=\"" + menuVO.getMenuPath() + menuVO.getMenuFile() + "\">" + tempMenuName + "</a>");
					}
					else if(tempMenuOption.equals("W"))
					{
						if(tempMenuOptionValue.length() == 0)
						{
							//new window name : new
							buffer.append("<a href=\"" + tempMenuPath + tempMenuFile + "\" target=\"new\">" + tempMenuName + "</a>");	
						}
						else
						{
							buffer.append("<a href=\"javascript:openWinQuarano('" + tempMenuPath + tempMenuFile + "','" + tempMenuOptionValue + "')\">" + tempMenuName + "</a>");
						}
					}

					//tr tail set
					buffer.append((String) designCodeList.get(5));
				}				
			}
			rset.close();
			
			return buffer.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{
				// The helper is closed whether the method returns normally or through the catch.
				if(!qHelper.isClosed()) qHelper.close();
			}catch(Exception e){}	
		}
		
		return null;		
	}

	/** 
	 * method - getPositionHtmlSource
	 */
	private String getPositionHtmlSource(
		String siteId, 
		String menuId, 
		ArrayList designCodeList,
		String templateHome,
		String componentFileName)
	{
		ResultSet rset = null;
		QueryHelper qHelper =null;
		
		try
		{
			qHelper = new QueryHelper();
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			StringBuffer buffer = new StringBuffer();
			String sql = null;
			String parentMenuId = null;
			String startMenuId = null;
			String topMenuName = null;
			String tempMenuName = null;
			String tempMenuOption = null;
			String tempMenuOptionValue = null;
			String tempMenuFile = null;
			String tempMenuPath = null;
			String tempVisibility = "";
			String tempIsHtml = "";
			ArrayList alTemp = new ArrayList();	

			metaDataManager.loadMetaData(templateHome + componentFileName + ".xml", "attribute", "");			
			Vector vec = metaDataManager.getMetaData("attribute");
			
			// The first metadata attribute marks where the upward walk stops. The second gives the
			// label used for the root menu.
			startMenuId = (String) vec.get(0);
			topMenuName = (String) vec.get(1);

			sql = getSqlValue("quarano.composer.Menu.retrieve.menuValue");

			// walk up from the current menu towards the start menu
			while(!menuId.equals("-1"))
			{
				// One row is read per step from menuId toward the root. For example, with menu 42
				// whose parent is 7, start menu 7, and both visible, the walk adds 42's link,
				// moves to 7, adds 7's link and stops.
				rset = qHelper.executeQuery(sql, new Object[] {siteId, new Integer(menuId)});
				
				if(rset.next())
				{
					parentMenuId = rset.getString("parent_menu_id");
					tempVisibility = trimString(rset.getString("visibility"));
					
					if(tempVisibility.equals("Y"))
					{
						//get
						tempMenuName = rset.getString("menu_name");
						tempMenuOption = trimString(rset.getString("menu_option"));
						tempMenuOptionValue = trimString(rset.getString("menu_option_value"));
						tempMenuFile = trimString(rset.getString("menu_file"));
						tempMenuPath = trimString(rset.getString("menu_path"));											
						
						//is top name
						if(parentMenuId.equals("-1"))
						{	
							// A menu whose parent is -1 is the root, and it is labelled with the
							// metadata name instead of its own.
							tempMenuName = topMenuName;
						}
																	
						if(tempMenuOption.equals("N"))
						{
							alTemp.add("<a href=\"" + tempMenuPath + tempMenuFile + "\">" + tempMenuName + "</a>");
						}
						else if(tempMenuOption.equals("R"))
						{
							ModifyMenuBean modifyMenuBean = new ModifyMenuBean();
							MenuVO menuVO = modifyMenuBean.loadMenuInfo(siteId, tempMenuOptionValue);							
							alTemp.add("<a href=\"" + menuVO.getMenuPath() + menuVO.getMenuFile() + "\">" + tempMenuName + "</a>");
						}
						else if(tempMenuOption.equals("W"))
						{
							if(tempMenuOptionValue.length() == 0)
							{
								//new window name : new
								alTemp.add("<a href=\"" + tempMenuPath + tempMenuFile + "\" target=\"new\">" + tempMenuName + "</a>");	
							}
							else
							{
								alTemp.add("<a href=\"javascript:openWinQuarano('" + tempMenuPath + tempMenuFile + "','" + tempMenuOptionValue + "')\">" + tempMenuName + "</a>");
							}
						}					
					}

					// The start menu's own link is collected before the walk stops. Invisible
					// menus add no link, but the walk still passes through them to their parent.
					if(startMenuId.equals(menuId))			
					{
						break;
					}
					menuId = parentMenuId;
				}
				else
				{
					// A missing row ends the walk. So does reaching a parent of -1; a menuId of
					// "-1" on entry gives an empty path.
					menuId = "-1";
				}
				//close
				rset.close();
			}
			
			//order change
			int i = alTemp.size() - 1;

			//table head set
			buffer.append((String) designCodeList.get(1));

			//set table
			//desc order
			for(; i >= 0; i--)
			{
				//td head set
				buffer.append((String) designCodeList.get(2));
				
				// line set
				buffer.append((String) alTemp.get(i));
				
				//td tail set
				buffer.append((String) designCodeList.get(3));
				
				//tr tail set
				buffer.append((String) designCodeList.get(4));
				
				//td head set
				buffer.append((String) designCodeList.get(5));			
			}

			//table tail set
			buffer.append((String) designCodeList.get(0));

			// alTemp holds the links from leaf to root, and the countdown loop emits them root
			// first. Each link is wrapped as fragment 2, link, 3, 4, 5, and the whole path sits
			// inside fragments 1 and 0.
			return buffer.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{
				// Closing the helper here also covers the early break, which leaves the last
				// result set open.
				if(!qHelper.isClosed()) qHelper.close();
			}catch(Exception e){}	
		}
		return null;
	}	
}
