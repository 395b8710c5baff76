/*
 * Holds one menu's column values as Strings so the menu beans can pass a whole menu record between
 * loading, editing and updating. The fields map to the table columns named in each accessor's
 * comment. Some fields start with defaults and the rest start as null.
 */
package quarano.composer.menumanagement;

public class MenuVO{									//MenuInfo

	private String siteId;	
	/**
	 * Defaults to "1". ModifyMenuBean turns this into an Integer, so it must hold a decimal number
	 * or the update fails.
	 */
	private String menuId = "1";	
	private String menuName;	
	private String siteTitle;	
	private String menuDesc;	
	private String parentMenuId;	
	private String parentMenuName;	
	/**
	 * Order and level are kept as the Strings "0" by default, not as numbers.
	 */
	private String menuOrder = "0";	
	private String menuLevel = "0";	
	/**
	 * Defaults to "N", with an empty option value, so a fresh object describes a menu without an
	 * option.
	 */
	private String menuOption = "N";	
	private String menuOptionValue = "";	
	private String menuPath;	
	private String menuFile;
	private String visibility;
	private String externalTemplate;
	private String innerTemplate;
	/**
	 * Defaults to "N", so a new record counts as unpublished until it is set.
	 */
	private String isPublish = "N";
	/**
	 * Has no default and is not filled by ModifyMenuBean.loadMenuInfo, so it stays null unless a
	 * caller sets it.
	 */
	private String innerTemplateType;
	/**
	 * Unlike the other fields, this one has no matching column comment. loadMenuInfo fills it from
	 * is_html.
	 */
	private String isHtml = "N";					//input file이 html문서 형식이면 "Y" 아니면 "N"

	public String getExternalTemplate(){		//exp_template
		return externalTemplate;}

	public String getInnerTemplate(){		//inner_template
		return innerTemplate;}

	public String getInnerTemplateType(){	//inner_template_type
		return innerTemplateType;}

	public String getIsPublish(){			//is_publish
		return isPublish;}

	public String getMenuDesc(){			//menu_desc
		return menuDesc;}

	public String getMenuFile(){			//menu_file
		return menuFile;}

	public String getMenuId(){				//menu_id
		return menuId;}

	public String getMenuLevel(){			//menu_level
		return menuLevel;}

	public String getMenuName(){			//menu_name
		return menuName;}

	public String getMenuOption(){			//menu_option
		return menuOption;}

	public String getMenuOptionValue(){		//menu_option_value
		return menuOptionValue;}

	public String getMenuOrder(){			//menu_order
		return menuOrder;}

	public String getMenuPath(){			//menu_path
		return menuPath;}

	public String getParentMenuId(){		//parent_menu_id
		return parentMenuId;}

	public String getParentMenuName(){		//parent_menu_name
		return parentMenuName;}

	public String getSiteId(){				//site_id
		return siteId;}

	public String getSiteTitle(){			//site_title
		return siteTitle;}

	public String getVisibility(){			//visibility
		return visibility;}

	public void setExternalTemplate(String value){		//exp_template
		externalTemplate = value;}

	public void setInnerTemplate(String value){			//inner_template
		innerTemplate = value;}

	public void setInnerTemplateType(String value){		//inner_template_type
		innerTemplateType = value;}

	public void setIsPublish(String value){				//is_publish
		isPublish = value;}

	public void setMenuDesc(String value){				//menu_desc
		menuDesc = value;}

	public void setMenuFile(String value){				//menu_file
		menuFile = value;}

	public void setMenuId(String value){				//menu_id
		menuId = value;}

	public void setMenuLevel(String value){				//menu_level
		menuLevel = value;}

	public void setMenuName(String value){				//menu_name
		menuName = value;}

	public void setMenuOption(String value){			//menu_option
		menuOption = value;}

	public void setMenuOptionValue(String value){		//menu_option_value
		menuOptionValue = value;}

	public void setMenuOrder(String value){				//menu_order
		menuOrder = value;}

	public void setMenuPath(String value){				//menu_path
		menuPath = value;}

	public void setParentMenuId(String value){			//parent_menu_id
		parentMenuId = value;}

	public void setParentMenuName(String value){		//parent_menu_name
		parentMenuName = value;}

	public void setSiteId(String value){				//site_id
		siteId = value;}

	public void setSiteTitle(String value){				//site_title
		siteTitle = value;}

	public void setVisibility(String value){			//visibility
		visibility = value;}

	public String getIsHtml(){return isHtml;};

	public void setIsHtml(String value){isHtml = value;};

}
