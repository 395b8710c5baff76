/*
 * Writes an HTML textarea whose attributes, including rows, cols and wrap set through the setters,
 * come from the inherited attribute HTML. Any body content present when doStartTag runs is passed
 * through HttpHelper.convertTextArea and written between the tags.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import quarano.base.http.HttpHelper;

public class TextAreaTag extends HtmlTag {

	public void release() {
		super.release();
	}

	public int doStartTag() throws JspTagException {
		try {
			JspWriter out = pageContext.getOut();
			out.print("<textarea");
			out.println(this.getAttributeHTML());
			out.print(">");
			if (bodyContent != null) {
				out.print(HttpHelper.convertTextArea(bodyContent.getString()));
			}//if end
			out.print("</textArea>");
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.getMessage());
		}//try end
	}//function end

	public void setRows(int r) {
		super.addAttribute("rows", r);
	}

	public void setCols(int c) {
		super.addAttribute("cols", c);
	}

	public void setWrap(String w) {
		super.addAttribute("wrap", w);
	}

}
