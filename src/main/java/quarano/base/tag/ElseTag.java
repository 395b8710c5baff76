/*
 * JSP tag that shows its body only when its condition attribute is false. The condition can be set
 * as boolean, as Boolean where null counts as false, or as a String parsed by StringHelper.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.StringHelper;

public class ElseTag extends BodyTagSupport {
    private boolean m_bCondition = false;

    /**
     ******************** overriden method ********************
     */
    public void release() {
        super.release();
        // Reset to false, so a reused handler shows its body unless a condition is set again.
        m_bCondition = false;
    }

    public void setCondition(boolean condition) {
        m_bCondition = condition;
    }

    public void setCondition(Boolean condition) {
        m_bCondition = Boolean.TRUE.equals(condition);
    }

    public void setCondition(String condition) {
        m_bCondition = StringHelper.parseBoolean(condition);
    }

    public int doStartTag() {
        // if matched an element, skip the body of current tag.
        return (m_bCondition) ? SKIP_BODY : EVAL_BODY_TAG;
    }

    /**
     * The body is buffered, then copied to the enclosing writer once; returning SKIP_BODY stops
     * further evaluation.
     */
    public int doAfterBody() throws JspTagException {
        try {
            bodyContent.writeOut(bodyContent.getEnclosingWriter());
            return SKIP_BODY;
        } catch (IOException e) {
            throw new JspTagException(e.getMessage());
        }
    }
}
