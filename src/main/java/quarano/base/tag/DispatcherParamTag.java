/*
 * Child JSP tag that hands its name and value attributes, as one request parameter, to the
 * enclosing IncludeTag or ForwardTag through their addParam method. It must sit directly inside
 * one of those; any other parent, or none, gives a JspTagException.
 */
package quarano.base.tag;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * 다른 URL로 포워딩할 때, 넘겨질 인자를 처리하는 tag class<br>
 * 
 *
 *
 */
public class DispatcherParamTag extends BodyTagSupport {
    private String m_strName = null;
    private String m_strValue = null;

    /**
     ******************** overriden method ********************
     */
    public void release() {
        super.release();
        m_strName = null;
        m_strValue = null;
    }

    public void setName(String name) {
        m_strName = name;
    }

    public void setValue(String value) {
        m_strValue = value;
    }

    public int doStartTag() throws JspTagException {
        Tag aParentTag = getParent();

        // Runs during the parent's body, so with ForwardTag the parameter is in place before
        // doAfterBody builds the URI.
        if (aParentTag == null) {
            throw new JspTagException("parent tag is not exist.");
        } else if (aParentTag instanceof IncludeTag) {
            ((IncludeTag) aParentTag).addParam(m_strName, m_strValue);
        } else if (aParentTag instanceof ForwardTag) {
            ((ForwardTag) aParentTag).addParam(m_strName, m_strValue);
        } else {
            throw new JspTagException(
                new StringBuffer("incorrect parent tag. [").append(aParentTag.getClass().getName()).append("]")
                    .toString());
        }

        return SKIP_BODY;
    }
}
