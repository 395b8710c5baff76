/*
 * Bodiless JSP tag that, at its end tag, prints getAuthorString's result and a line break to the
 * page output.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AuthorBundleTag extends TagSupport {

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

    /**
     * The elementNum attribute is passed to getAuthorString; a write failure becomes a
     * JspException, otherwise the rest of the page is evaluated.
     */
    public int doEndTag() throws JspException {

        String output = getAuthorString(getElementNum());
        try {
            pageContext.getOut().println(output);
        } catch (IOException ioex) {
            throw new JspException(ioex);
        }
        return EVAL_PAGE;
    }

    /**
     * Returns a fixed message whatever elementNum holds.
     */
    public String getAuthorString(String elementNum) {
        String s = null;
        if (s == null) {
            s = "Samples: JSP Tag Library Sample: Taglib Author Resource Bundle "
                + "unable to locate resource string.";
        }

        return s;
    }
}
