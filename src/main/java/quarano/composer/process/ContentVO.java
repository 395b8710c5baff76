package quarano.composer.process;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The value object for one content entry of a ComponentVO, with its images or sub-menus.
 * @see quarano.composer.process.ComponentVO
 * @see quarano.composer.process.ContentImageVO
 */
public class ContentVO{
	private String contentViewLink = null;
	private String contentModifyLink = null;
	private int contentImageCount = 0;
	private ContentImageVO representativeImage = null;
	private ArrayList alContentImage = new ArrayList();
	/**
	 * Item values of the content by item name. Hashtable takes no null key or value.
	 */
	public Hashtable htContent = new Hashtable();

	public void setContentViewLink(String contentViewLink) { this.contentViewLink = contentViewLink; }

	public void setContentModifyLink(String contentModifyLink) { this.contentModifyLink = contentModifyLink; }

	public void setContentImageCount(int contentImageCount) { this.contentImageCount = contentImageCount; }

	public void setRepresentativeImage(ContentImageVO representativeImage) { this.representativeImage = representativeImage; }

	/** Appends an image or sub-menu entry, keeping the order of the calls. */
	public void addContentImage(ContentImageVO contentImageVO) { alContentImage.add(contentImageVO); }

}
