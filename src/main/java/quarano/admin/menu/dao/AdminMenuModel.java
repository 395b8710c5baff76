/*
 * Holds one admin menu row in public fields and exposes it through getters that pass each text
 * field to StringHelper.nvl with a fallback value. Plain text falls back to "". Flags fall back to
 * fixed codes: "N" for delete, popup and tree menu, "Y" for display and sitemap, and "1" for menu
 * type. The boolean methods compare those defaulted codes with "Y" or "1". Constructors cover a
 * full create, a full modify, a short create and a three-argument form with number, parent and
 * modifying user. A separate total-row count travels alongside the row.
 */
package quarano.admin.menu.dao;

import java.text.ParseException;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;

public class AdminMenuModel extends BaseModel
{
	// fields
	public int menuNo;
	public String menuTitle;
	public String menuTitleEn;
	public int menuOrder;
	public String pageName ;
	public String area ;
	public int depth ;
	public String isDelete ;
	public String menuType ;
	public String onImage ;
	public String offImage ;
	public String menuDesc ;
	public String createUser ;
	public String createDate ;
	public String modifyUser ;
	public String modifyDate ;
	public int parentMenuNo;
	public String isDisplay ;
    public String isSitemap;
    public String isPopup;
    public String isTreemenu;

    /**
     * No constructor fills this, so it stays 0 until setTotalRows writes it.
     */
    int m_totalRows;
	

	public AdminMenuModel() {}

	/**
	 * Creation form: modifyUser and both dates stay null, and isDelete is always set to "N"
	 * because no delete flag is taken as input.
	 */
	public AdminMenuModel(int menuNo, String menuTitle, String menuTitleEn, int menuOrder, String pageName, String area,
						  int depth, String menuType, String onImage, String offImage, String menuDesc,
						  String createUser, int parentMenuNo, String isDisplay, String isSitemap, String isPopup, String isTreemenu) {
		this();
		this.menuNo = menuNo;
		this.menuTitle = menuTitle;
		this.menuTitleEn = menuTitleEn;
		this.menuOrder = menuOrder;
		this.pageName = pageName;
		this.area = area;
		this.depth = depth;
		this.isDelete = "N";
		this.menuType = menuType;
		this.onImage = onImage;
		this.offImage = offImage;
		this.menuDesc = menuDesc;
		this.createUser = createUser;
		this.parentMenuNo = parentMenuNo;
		this.isDisplay = isDisplay;
        this.isSitemap = isSitemap;
        this.isPopup = isPopup;
        this.isTreemenu = isTreemenu;
	}

	/**
	 * Same as the creation form plus modifyUser; both dates are still left unset and isDelete is
	 * again forced to "N".
	 */
	public AdminMenuModel(int menuNo, String menuTitle, String menuTitleEn, int menuOrder, String pageName, String area,
						  int depth, String menuType, String onImage, String offImage, String menuDesc, String createUser,
						  String modifyUser, int parentMenuNo, String isDisplay, String isSitemap, String isPopup, String isTreemenu) {
		this();		
		this.menuNo = menuNo;
		this.menuTitle = menuTitle;
		this.menuTitleEn = menuTitleEn;
		this.menuOrder = menuOrder;
		this.pageName = pageName;
		this.area = area;
		this.depth = depth;
		this.isDelete = "N";
		this.menuType = menuType;
		this.onImage = onImage;
		this.offImage = offImage;
		this.menuDesc = menuDesc;
		this.createUser = createUser;
		this.modifyUser = modifyUser;
		this.parentMenuNo = parentMenuNo;
		this.isDisplay = isDisplay;
        this.isSitemap = isSitemap;
        this.isPopup = isPopup;
        this.isTreemenu = isTreemenu;
		
	}

	/**
	 * Short form that leaves menuOrder and depth at 0 and isDelete null, so getIsDelete reports
	 * its fallback "N".
	 */
	public AdminMenuModel(int menuNo, int parentMenuNo, String menuTitle, String menuType, String area,
						  String createUser, String pageName) {

		this();
		this.menuNo = menuNo;
		this.parentMenuNo = parentMenuNo;
		this.menuTitle = menuTitle;
		this.menuType = menuType;
		this.area = area;
		this.createUser = createUser;
		this.pageName = pageName;
	}

	/**
	 * Carries only the two menu numbers and the modifying user; every other text field stays null
	 * and every other number 0.
	 */
	public AdminMenuModel(int menuNo, int parentMenuNo, String modifyUser) {
		this();
		this.menuNo = menuNo;
		this.parentMenuNo = parentMenuNo;
		this.modifyUser = modifyUser;
	}

	public int getMenuNo() {
		return this.menuNo;
	}

	public String getMenuTitle() {
	return StringHelper.nvl(this.menuTitle,"");
	}

	public String getMenuTitleEn() {
		return StringHelper.nvl(this.menuTitleEn,"");
	}

	public int getMenuOrder() {
		return this.menuOrder;
	}

	public String getPageName() {
		return StringHelper.nvl(this.pageName,"");
	}

	public String getArea() {
		return StringHelper.nvl(this.area,"");
	}

	public int getDepth() {
		return this.depth;
	}

	/**
	 * Fallback "N" means a row with no stored delete flag counts as not deleted in isDelete.
	 */
	public String getIsDelete() {
		return StringHelper.nvl(this.isDelete,"N");
	}

	public String getMenuType() {
		// Menu type falls back to "1", which getIsGroup and isGroup treat as a group, so a row
		// without a type reads as a group.
		return StringHelper.nvl(this.menuType,"1");
	}

	/**
	 * Same test as isGroup; changing the group code means changing both.
	 */
	public boolean getIsGroup() {
		if(this.getMenuType().equals("1")) return true;
		else return false;
	}

	public String getOnImage() {
	return StringHelper.nvl(this.onImage,"");
	}

	public String getOffImage() {
	return StringHelper.nvl(this.offImage,"");
	}

	public String getMenuDesc() {
	return StringHelper.nvl(this.menuDesc,"");
	}

	public String getCreateUser() {
	return StringHelper.nvl(this.createUser,"");
	}

	/**
	 * Expects the 14-character pattern yyyyMMddHHmmss and rewrites it as yyyy.MM.dd HH:mm:ss. A
	 * ParseException gives null, not the "" the text getters return.
	 */
	public String getCreateDate() {
		try {
			return DateHelper.format(this.createDate,"yyyyMMddHHmmss","yyyy.MM.dd HH:mm:ss");
		} catch(ParseException e) {
			return null;
		}
	}

	public String getModifyUser() {
		return StringHelper.nvl(this.modifyUser,"");
	}

	/**
	 * Converts modifyDate the same way getCreateDate converts createDate, and likewise returns
	 * null on a ParseException.
	 */
	public String getModifyDate() {
		try {
			return DateHelper.format(this.modifyDate,"yyyyMMddHHmmss","yyyy.MM.dd HH:mm:ss");
		} catch(ParseException e) {
			return null;
		}
	}

	public int getParentMenuNo() {
		return this.parentMenuNo;
	}

	/**
	 * Display and sitemap fall back to "Y" so unset rows count as shown, while popup and tree menu
	 * fall back to "N".
	 */
	public String getIsDisplay() {
		return StringHelper.nvl(this.isDisplay,"Y");
	}

	public String getIsSitemap() {
		return StringHelper.nvl(this.isSitemap,"Y");
	}

	public String getIsPopup()  {
        return StringHelper.nvl(this.isPopup,"N");
    }

    public String getIsTreemenu() {
	  return StringHelper.nvl(this.isTreemenu, "N");
    }

    public int getTotalRows() {
        return m_totalRows;
    }


    public void setTotalRows(int totalRows)
    {
        m_totalRows=totalRows;
    }

	/**
	 * Only an exact, case-sensitive "Y" counts as true here and in the other flag checks; "y" or
	 * "YES" read as false.
	 */
	public boolean isDelete() {
		if(this.getIsDelete().equals("Y")) return true;
		else return false;
	}

	public boolean isGroup() {
		if(this.getMenuType().equals("1")) return true;
		else return false;
	}

	public boolean isDisplay() {
		if(this.getIsDisplay().equals("Y")) return true;
		else return false;
	}

	public boolean isSitemap() {
		if(this.getIsSitemap().equals("Y")) return true;
		else return false;
	}

	public boolean isPopup() {
		if(this.getIsPopup().equals("Y")) return true;
		else return false;

	}

	public boolean isTreemenu()  {
		if(this.getIsTreemenu().equals("Y")) return true;
		else return false;
	}

	public void setMenuNo(int menuNo) {
		this.menuNo = menuNo;
	}

	public void setParentMenuNo(int parentMenuNo) {
		this.parentMenuNo = parentMenuNo;
	}
        
	public void setMenuOrder(int order)	{
		this.menuOrder = order;
	}

	/**
	 * Stored as given with no check; any value other than "Y" makes isDelete false.
	 */
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setDepth(int depth)	{
		this.depth = depth;
	}

	/**
	 * Any value other than "1" makes isGroup and getIsGroup return false.
	 */
	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}
}
