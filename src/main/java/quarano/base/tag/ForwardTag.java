/*
 * JSP tag that forwards the request to another page, optionally in another servlet context, with a
 * query string gathered from the page attribute and from nested parameter tags. setPage keeps any
 * query part of the page, addParam appends name=value pairs joined by '&', and doAfterBody
 * assembles the URI and calls RequestDispatcher.forward once the body has run.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 다른 페이지로 이동할 경우에 쓰이는 JSP TAG<br>
 * 
 *
 *
 */
public class ForwardTag extends BodyTagSupport {
    private String m_strPage = null;
    private String m_strCtxPath = null;
    /**
     * Query string built up without the leading '?'; emptied on release and after each forward.
     */
    private StringBuffer m_sbParam = null;

    public ForwardTag() {
        m_strPage = null;
        m_strCtxPath = null;
        m_sbParam = new StringBuffer();
    }

    /**
     ******************** overriden method ********************
     */
    public void release() {
        super.release();
        m_strPage = null;
        m_strCtxPath = null;
        m_sbParam.setLength(0);
    }

    public void setPage(String page) {
        int intIndex = page.indexOf('?');

        if (intIndex == -1) {
            m_strPage = page;
        } else {
            m_strPage = page.substring(0, intIndex);
            // Only the part after '?' goes into the buffer. E.g. page "list.jsp?p=1" gives
            // m_strPage "list.jsp" and buffer "p=1"; a later addParam("q", "2") yields "p=1&q=2".
            m_sbParam.insert(0, page.substring(intIndex + 1));
        }
    }

    /**
     * 다른 servlet context로 포워딩할 때 그 context path를 지정한다.
     */
    public void setContext(String ctxPath) {
        m_strCtxPath = ctxPath;
    }

    protected void addParam(String name, String value) {
        // The '&' separator goes in only when the buffer already holds something.
        if (m_sbParam.length() != 0)
            m_sbParam.append('&');

        m_sbParam.append(name);
        m_sbParam.append('=');
        m_sbParam.append(value);
    }

    public int doStartTag() {
        // The body is evaluated so nested DispatcherParamTag children can add their parameters
        // before doAfterBody forwards.
        return EVAL_BODY_TAG;
    }

    public int doAfterBody() throws JspTagException {
        try {
            // Prefixes m_sbParam in place to build the full URI, then empties the buffer for the
            // next use of this handler. Returning SKIP_BODY keeps this from running twice.
            String strRelativeURI = (m_sbParam.length() == 0) ? m_strPage
                                                              : m_sbParam.insert(0, '?').insert(0, m_strPage)
                .toString();
            m_sbParam.setLength(0);
            
            RequestDispatcher dispatcher = null;
            if(m_strCtxPath == null) {
            	dispatcher = pageContext.getRequest().getRequestDispatcher(strRelativeURI);
            } else {
            	// With a context path the URI is resolved in that context; getContext returns null
            	// when the container cannot supply it, which is reported as a JspTagException.
            	ServletContext otherCtx = pageContext.getServletContext().getContext(m_strCtxPath);
            	
            	if(otherCtx == null) throw new JspTagException(
            			new StringBuffer("servlet context is not exist. [context path=").append(m_strCtxPath)
            				.append("]").toString());
            	
            	dispatcher = otherCtx.getRequestDispatcher(strRelativeURI);
            	
            }
            
            dispatcher.forward(pageContext.getRequest(), pageContext.getResponse());
            
            return SKIP_BODY;
        } catch (ServletException e) {
            throw new JspTagException(e.getMessage());
        } catch (IOException e) {
            throw new JspTagException(e.getMessage());
        }
    }
}
