/*
 * InputTag for a hidden field, created with "hidden" as its input type.
 */
package quarano.base.tag;

import javax.servlet.jsp.JspTagException;

/**
 * Hidden 화면 
 * 
 */
public class HiddenTag extends InputTag
{
    public HiddenTag() {
        super("hidden");
    }
 
    public void release()
    {
        super.release();
        // Puts type=hidden back after the parent's release.
        super.addAttribute("type", "hidden");
    }

    public int doStartTag() throws JspTagException
    {
        return super.doStartTag();
    }
}
