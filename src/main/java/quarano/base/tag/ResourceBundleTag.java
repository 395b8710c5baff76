/*
 * Prints a message at the end tag and ignores the tag body; the elementNum attribute is read and
 * passed to getResourceString.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>Prints a fixed placeholder message in place of a resource string.</p>
 * 
 */

public class ResourceBundleTag extends TagSupport {

    private String elementNum;

    public String getElementNum() {
        return elementNum;
    }

    public void setElementNum(String elementNum) {
        this.elementNum = elementNum;
    }

    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        String output = getResourceString(getElementNum());
        try {
            pageContext.getOut().println(output);
        } catch (IOException ioe) {
            throw new JspException(ioe);
        }
        // EVAL_PAGE lets the rest of the page continue after the message is written.
        return EVAL_PAGE;
    }

	/**
	 * Ignores elementNum and always returns the fixed message, since s is still null when it is
	 * checked.
	 */
	public String getResourceString(String elementNum) {
		String s = null;
		if (s == null) s = "Samples: JSP Tag Library Sample: Taglib Resource Bundle unable to locate resource string.";
		return s;
	}
}
