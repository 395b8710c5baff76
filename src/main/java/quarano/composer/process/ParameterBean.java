/*
 * Holds a table of per-site settings as parallel lists, one row per addSiteId call, all addressed
 * through the shared cursor index. To fill it, call addSiteId to open a row with defaults, then
 * call the add setters, which overwrite entries in that row. To read it, reset index to -1 and
 * call hasMoreElement before each pass through the getters. Setters and getters report failure
 * instead of throwing: setters return false and getters return null after printing the stack
 * trace, which is what happens when index is outside the rows.
 */
package quarano.composer.process;

import java.util.ArrayList;

public class ParameterBean{
	/**
	 * Cursor shared by every setter and getter; -1 means no row yet, and addSiteId leaves it on
	 * the row it just added. Because it is public, a caller rewinds for reading by setting it to
	 * -1 and letting hasMoreElement step it to 0.
	 */
	public int index = -1;
	
	/**
	 * Public columns kept in step with the private ones below: element i of every list belongs to
	 * the same site entry.
	 */
	public ArrayList arySelectData = new ArrayList();
	public ArrayList aryIsSelectImage = new ArrayList();
	public ArrayList aryContentColLoopCount = new ArrayList();
	public ArrayList aryIndexCount = new ArrayList();
	public String isPublish = null;

	/**
	 * Sets the row count, since hasMoreElement compares index with this list's size only.
	 */
	private ArrayList arySiteId = new ArrayList();
	private ArrayList arySelfMenuId = new ArrayList();
	private ArrayList aryMenuId = new ArrayList();
	private ArrayList aryCategoryId = new ArrayList();
	private ArrayList aryContentId = new ArrayList();
	private ArrayList aryComponentId = new ArrayList();
	private ArrayList aryComponentType = new ArrayList();
	private ArrayList aryTemplateType = new ArrayList();
	private ArrayList aryAttribute1 = new ArrayList();
	private ArrayList aryAttribute2 = new ArrayList();
	private ArrayList aryAttribute3 = new ArrayList();
	private ArrayList aryAttribute4 = new ArrayList();
	private ArrayList aryAttribute5 = new ArrayList();
	private ArrayList aryAttribute6 = new ArrayList();
	private ArrayList aryAttribute7 = new ArrayList();
	private ArrayList aryAttribute8 = new ArrayList();
	private ArrayList aryAttribute9 = new ArrayList();
	private ArrayList aryAttribute10 = new ArrayList();

	public ParameterBean(){
	}

	/**
	 * Appends one entry to all twenty-two lists, so they stay the same length, and moves index
	 * onto the new row. Example: on a new bean index goes from -1 to 0, and the row holds siteId,
	 * select data "", image flag "N", column loop count "1", index count "10" and "" in every
	 * other column.
	 */
	public boolean addSiteId(String siteId){
		try{
			// Incremented first so that index equals the position the adds below fill.
			index++;		
			arySiteId.add(siteId);
			arySelectData.add("");
			aryIsSelectImage.add("N");
			aryContentColLoopCount.add("1");
			aryIndexCount.add("10");

			arySelfMenuId.add("");
			aryMenuId.add("");
			aryCategoryId.add("");
			aryContentId.add("");
			aryComponentId.add("");
			aryComponentType.add("");
			aryTemplateType.add("");
			aryAttribute1.add("");
			aryAttribute2.add("");
			aryAttribute3.add("");
			aryAttribute4.add("");
			aryAttribute5.add("");
			aryAttribute6.add("");
			aryAttribute7.add("");
			aryAttribute8.add("");
			aryAttribute9.add("");
			aryAttribute10.add("");

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Overwrites rather than appends: set replaces the entry at index. Before any addSiteId, index
	 * is -1, set throws IndexOutOfBoundsException, and false comes back with nothing stored.
	 */
	public boolean addSelectData(String selectData){
		try{
			arySelectData.set(index,selectData);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the "N" default from addSiteId; the value is stored as given, with no check that
	 * limits it to a flag.
	 */
	public boolean addIsSelectImage(String isSelectImage){
		try{
			aryIsSelectImage.set(index,isSelectImage);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the "1" default; the count stays a String, so any parsing is left to the reader.
	 */
	public boolean addContentColLoopCount(String contentColLoopCount){
		try{
			aryContentColLoopCount.set(index,contentColLoopCount);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addIndexCount(String indexCount){
		try{
			aryIndexCount.set(index,indexCount);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Like every add setter below, this writes only to the row index points at, so after a reading
	 * pass it changes whichever row the cursor was left on.
	 */
	public boolean addSelfMenuId(String selfMenuId){
		try{
			arySelfMenuId.set(index,selfMenuId);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	
	public boolean addMenuId(String menuId){
		try{
			aryMenuId.set(index,menuId);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addCategoryId(String categoryId){
		try{
			aryCategoryId.set(index,categoryId);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addContentId(String contentId){
		try{
			aryContentId.set(index,contentId);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addComponentId(String componentId){
		try{
			aryComponentId.set(index,componentId);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addComponentType(String componentType){
		try{
			aryComponentType.set(index,componentType);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addTemplateType(String templateType){
		try{
			aryTemplateType.set(index,templateType);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The ten attribute setters share one pattern: each fills its own column at index and leaves
	 * the other nine untouched.
	 */
	public boolean addAttribute1(String attribute1){
		try{
			aryAttribute1.set(index,attribute1);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute2(String attribute2){
		try{
			aryAttribute2.set(index,attribute2);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	

	public boolean addAttribute3(String attribute3){
		try{
			aryAttribute3.set(index,attribute3);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute4(String attribute4){
		try{
			aryAttribute4.set(index,attribute4);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute5(String attribute5){
		try{
			aryAttribute5.set(index,attribute5);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute6(String attribute6){
		try{
			aryAttribute6.set(index,attribute6);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute7(String attribute7){
		try{
			aryAttribute7.set(index,attribute7);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute8(String attribute8){
		try{
			aryAttribute8.set(index,attribute8);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute9(String attribute9){
		try{
			aryAttribute9.set(index,attribute9);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean addAttribute10(String attribute10){
		try{
			aryAttribute10.set(index,attribute10);

			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	// Advances the cursor and reports whether it still points at an entry
	public boolean hasMoreElement(){
		try{
			// Only arySiteId is measured; the other lists match it because addSiteId grows them
			// together.
			int size = arySiteId.size();
			// index advances even when the answer is false, so after the last row it points one
			// past the end and the getters return null; walking again needs index set back to -1.
			// Example: with three rows and index -1, calls return true at 0, 1 and 2, and false at
			// 3.
			index++;
			if(size > index){
				return true;
			}else{
				return false;
			}

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the current row without moving index; before hasMoreElement or addSiteId sets it,
	 * get(-1) throws and null is returned.
	 */
	public String getSiteId(){
		try{
			return (String)arySiteId.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This list is public, so its entry may also have been changed directly; a non-String entry
	 * fails the cast and gives null.
	 */
	public String getSelectData(){
		try{
			return (String)arySelectData.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getIsSelectImage(){
		try{
			return (String)aryIsSelectImage.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the stored text, which is "1" unless addContentColLoopCount changed it.
	 */
	public String getContentColLoopCount(){
		try{
			return (String)aryContentColLoopCount.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getIndexCount(){
		try{
			return (String)aryIndexCount.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}


	public String getSelfMenuId(){
		try{
			return (String)arySelfMenuId.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getMenuId(){
		try{
			return (String)aryMenuId.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getCategoryId(){
		try{
			return (String)aryCategoryId.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getContentId(){
		try{
			return (String)aryContentId.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getComponentId(){
		try{
			return (String)aryComponentId.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * An empty string means the row never got a component type; null means index is out of range.
	 */
	public String getComponentType(){
		try{
			return (String)aryComponentType.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getTemplateType(){
		try{
			return (String)aryTemplateType.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute1(){
		try{
			return (String)aryAttribute1.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute2(){
		try{
			return (String)aryAttribute2.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute3(){
		try{
			return (String)aryAttribute3.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute4(){
		try{
			return (String)aryAttribute4.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute5(){
		try{
			return (String)aryAttribute5.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute6(){
		try{
			return (String)aryAttribute6.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute7(){
		try{
			return (String)aryAttribute7.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute8(){
		try{
			return (String)aryAttribute8.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getAttribute9(){
		try{
			return (String)aryAttribute9.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Getters read at index without moving it, so any number of them can be called for one row
	 * between hasMoreElement calls.
	 */
	public String getAttribute10(){
		try{
			return (String)aryAttribute10.get(index);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
