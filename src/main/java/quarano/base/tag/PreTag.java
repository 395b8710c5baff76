/*
 * Buffers its body and, once the body has been evaluated, hands the body text and the current
 * response to HttpHelper.writePre.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.http.HttpHelper;

/**
 *  PreTag.
 *  
 */
public class PreTag extends BodyTagSupport {

	/**
	 *  @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
	}

    public int doStartTag() {
        // Buffering is needed so that doAfterBody can read the whole body as one string.
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspTagException {
		try {
			HttpHelper.writePre(
				pageContext.getResponse(), 
				bodyContent.getString());
		} catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}

        // Returning SKIP_BODY means the body is evaluated only once.
        return SKIP_BODY;
    }

}
