/*
 * Radio input tag built on InputTag, which gets the "radio" type from the constructor and again
 * after each release.
 */
package quarano.base.tag;

import javax.servlet.jsp.JspTagException;

/**
 *  radio tag
 *  
 */

public class RadioTag extends InputTag {

	public RadioTag() {
		super("radio");
	}

	public void release() {
		super.release();
		super.addAttribute("type", "radio");
	}

	public int doStartTag() throws JspTagException {
		return super.doStartTag();
	}

}
