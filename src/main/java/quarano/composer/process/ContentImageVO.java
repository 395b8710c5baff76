/*
 * Mutable value object for one image or sub-menu entry. It has getter and setter pairs plus a
 * public Hashtable for free-form keys. ComponentReader17 fills only htContentImage and the link
 * page for each visible grandchild menu.
 */
package quarano.composer.process;

import java.util.Hashtable;

/**
 * The value object for an image or sub-menu entry of a ContentVO.
 * @see quarano.composer.process.ContentVO
 */
public class ContentImageVO{
	private String imageId = null;
	private String imagePath = null;
	private String imageTitle = null;
	private String linkPage = null;
	private String imageType = null;
	private String imageText = null;
	private String isLocalImage = null;
	/**
	 * This starts as "N" while every other field starts as null, so getIsRepresentation returns
	 * "N" until it is set.
	 */
	private String isRepresentation = "N";
	private String isPopup = null;
	private String isInternal = null;
	private String attribute1 = null;
	/**
	 * This map is public and filled directly by readers. ComponentReader17 uses the keys menu_id,
	 * sub_menu_name, sub_menu_option and sub_menu_option_value. Hashtable rejects null keys and
	 * values.
	 */
	public Hashtable htContentImage = new Hashtable();

	public String getImageId() { return imageId; }

	public void setImageId(String imageId) { this.imageId = imageId; }
		
	public String getImagePath() { return imagePath; }

	public void setImagePath(String imagePath) { this.imagePath = imagePath; }

	public String getImageTitle() { return imageTitle; }

	public void setImageTitle(String imageTitle) { this.imageTitle = imageTitle; }

	public String getLinkPage() { return linkPage; }

	/**
	 * ComponentReader17 stores either an editor display.jsp URL or a published path plus file name
	 * here.
	 */
	public void setLinkPage(String linkPage) { this.linkPage = linkPage; }

	public String getImageType() { return imageType; }

	public void setImageType(String imageType) { this.imageType = imageType; }

	public String getImageText() { return imageText; }

	public void setImageText(String imageText) { this.imageText = imageText; }

	public String getIsLocalImage() { return isLocalImage; }

	public void setIsLocalImage(String isLocalImage) { this.isLocalImage = isLocalImage; }

	public String getIsRepresentation() { return isRepresentation; }

	public void setIsRepresentation(String isRepresentation) { this.isRepresentation = isRepresentation; }

	public String getIsPopup() { return isPopup; }

	public void setIsPopup(String isPopup) { this.isPopup = isPopup; }

	public String getIsInternal() { return isInternal; }

	public void setIsInternal(String isInternal) { this.isInternal = isInternal; }
	
	public String getAttribute1() { return attribute1; }

	public void setAttribute1(String attribute1) { this.attribute1 = attribute1; }

}
