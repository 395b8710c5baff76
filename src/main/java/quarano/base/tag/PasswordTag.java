/*
 * Password input tag built on InputTag, which gets the "password" type from the constructor and
 * again after each release.
 */
package quarano.base.tag;

import javax.servlet.jsp.JspTagException;

/**
 *  password tag
 *  
 */

public class PasswordTag extends InputTag {

	public PasswordTag() {
		super("password");
	}

	/**
	 *  @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		super.addAttribute("type", "password");
	}

	/**
	 *	doStartTag
	 *
	 *	@return int
	 */
	public int doStartTag() throws JspTagException {
		return super.doStartTag();
	}

}
