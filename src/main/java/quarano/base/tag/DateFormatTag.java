/*
 * JSP tag that formats a value attribute with DateHelper and writes it to the page. The value's
 * runtime type picks the DateHelper overload; a String is first parsed with the pattern attribute.
 * If parsing fails the raw value is printed instead, and the body is never evaluated.
 */
package quarano.base.tag;

import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.DateHelper;

/**
 * 입력받은 날짜 정보를 format에 맞게 변환하여 출력하는 tag<br>
 * 
 *
 *
 */
public class DateFormatTag extends BodyTagSupport {
    private Object m_objValue = null;
    private String m_strFormat = null;
    private String m_strPattern = null;

    /**
     ******************** overriden method ********************
     */
    public void release() {
        // Clears all three attributes so a reused handler starts empty.
        super.release();
        m_objValue = null;
        m_strFormat = null;
        m_strPattern = null;
    }

    public void setValue(Object value) {
        m_objValue = value;
    }

    public void setFormatter(String formatter) {
        m_strFormat = formatter;
    }

    public void setPattern(String pattern) {
        m_strPattern = pattern;
    }

    public int doStartTag() throws JspTagException {
        JspWriter out = null;

        try {
            out = this.pageContext.getOut();

            // A null value prints nothing.
            if (m_objValue == null) {
                return SKIP_BODY;
            } else if (m_objValue instanceof Date) {
                out.print(DateHelper.format((Date) m_objValue, m_strFormat));
            } else if (m_objValue instanceof Time) {
                out.print(DateHelper.format((Time) m_objValue, m_strFormat));
            } else if (m_objValue instanceof Timestamp) {
                out.print(DateHelper.format((Timestamp) m_objValue, m_strFormat));
            } else if (m_objValue instanceof java.sql.Date) {
                out.print(DateHelper.format((java.sql.Date) m_objValue, m_strFormat));
            } else if (m_objValue instanceof String) {
                // A String value needs pattern, the layout it is parsed from, and is then rendered
                // again with formatter.
                if (m_strPattern == null)
                    throw new IllegalArgumentException("String date source pattern is not set.");
                out.print(DateHelper.format((String) m_objValue, m_strPattern, m_strFormat));
            } else {
                // Any other type throws IllegalArgumentException out of the tag, since only
                // ParseException and IOException are caught below.
                throw new IllegalArgumentException("unsupported date type : " + m_objValue.getClass().getName());
            }

            return SKIP_BODY;
        } catch (ParseException e) {
            // A parse failure is not fatal: the value is printed unformatted, using its string
            // form.
            try {
                out.print(m_objValue);
                return SKIP_BODY;
            } catch (Exception e2) {
                throw new JspTagException(e2.getMessage());
            }
        } catch (IOException e) {
            throw new JspTagException(e.getMessage());
        }
    }
}
