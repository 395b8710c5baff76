/*
 * InputTag for checkbox input, passing "checkbox" to the parent constructor.
 */
package quarano.base.tag;

import javax.servlet.jsp.JspTagException;

/**
 * CheckBox 입력 tag
 * 
 *
 *
 */
public class CheckBoxTag extends InputTag
{
    public CheckBoxTag() {
        super("checkbox");
    }
 
    public void release()
    {
        super.release();
        // Re-adds type=checkbox after the parent's release so a reused handler still renders a
        // checkbox.
        super.addAttribute("type", "checkbox");
    }

    public int doStartTag() throws JspTagException
    {
        return super.doStartTag();
    }
}
