/*
 * JSP tag that writes the current time, formatted by DateHelper.currentTime with the formatter
 * attribute, and skips any body.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.DateHelper;

/**
 * 현재 일자를 출력하는 JSP TAG<br>
 * 
 *
 *
 */
public class CurrentDateTag extends BodyTagSupport {
    private String m_strFormat = null;

    /**
     ******************** overriden method ********************
     */
    public void release() {
        super.release();
        // Clears the format so a reused handler does not keep the previous one.
        m_strFormat = null;
    }

    public void setFormatter(String formatter) {
        m_strFormat = formatter;
    }

    public int doStartTag() throws JspTagException {
        try {
            JspWriter out = this.pageContext.getOut();
            out.print(DateHelper.currentTime(m_strFormat));
            return SKIP_BODY;
        } catch (IOException e) {
            // Write failures surface as JspTagException carrying only the message.
            throw new JspTagException(e.getMessage());
        }
    }
}
