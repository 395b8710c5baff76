/*
 * Holds one component's identity, paging counters, ten free attribute strings and an ordered list
 * of ContentVO entries. The class offers setters and addContent and does no checking or
 * conversion: every value is stored as given, including null.
 */
package quarano.composer.process;

import java.util.ArrayList;

/**
 * The value object holding a component's settings and its contents, as built by a Component.
 * @see quarano.composer.process.ContentVO
 */
public class ComponentVO{
	private String componentId = null;
	private String componentType = null;
	/**
	 * This loop count is stored as a String, unlike the int paging counters that follow.
	 */
	private String contentColLoopCount = null;
	/**
	 * The paging and count fields stay 0 until set. Nothing here ties contentCurrentPage to
	 * contentTotalPage, or contentCount to totalContentCount.
	 */
	private int contentCurrentPage = 0;
	private int contentTotalPage = 0;
	private int contentCount = 0;
	private int totalContentCount = 0;
	/**
	 * The ten attribute slots stay null until a setter fills them; the meaning of each slot
	 * depends on the component type.
	 */
	private String attribute1 = null;
	private String attribute2 = null;
	private String attribute3 = null;
	private String attribute4 = null;
	private String attribute5 = null;
	private String attribute6 = null;
	private String attribute7 = null;
	private String attribute8 = null;
	private String attribute9 = null;
	private String attribute10 = null;
	/**
	 * The list is created with the object, so addContent never meets a null list. It holds only
	 * what addContent receives.
	 */
	private ArrayList alContent = new ArrayList();

	/**
	 * Setters store their argument unchanged, with no trimming and no null check.
	 */
	public void setComponentId(String componentId) { this.componentId = componentId; }

	public void setComponentType(String componentType) { this.componentType = componentType; }

	public void setContentColLoopCount(String contentColLoopCount) { this.contentColLoopCount = contentColLoopCount; }

	public void setContentCurrentPage(int contentCurrentPage) { this.contentCurrentPage = contentCurrentPage; }

	public void setContentTotalPage(int contentTotalPage) { this.contentTotalPage = contentTotalPage; }

	public void setContentCount(int contentCount) { this.contentCount = contentCount; }

	public void setTotalContentCount(int totalContentCount) { this.totalContentCount = totalContentCount; }

	public void setAttribute1(String attribute1) { this.attribute1 = attribute1; }

	public void setAttribute2(String attribute2) { this.attribute2 = attribute2; }

	public void setAttribute3(String attribute3) { this.attribute3 = attribute3; }

	public void setAttribute4(String attribute4) { this.attribute4 = attribute4; }

	public void setAttribute5(String attribute5) { this.attribute5 = attribute5; }

	public void setAttribute6(String attribute6) { this.attribute6 = attribute6; }

	public void setAttribute7(String attribute7) { this.attribute7 = attribute7; }

	public void setAttribute8(String attribute8) { this.attribute8 = attribute8; }

	public void setAttribute9(String attribute9) { this.attribute9 = attribute9; }

	public void setAttribute10(String attribute10) { this.attribute10 = attribute10; }

	/** Appends a content entry, keeping the order of the calls. */
	public void addContent(ContentVO contentVO) { alContent.add(contentVO); }

}
