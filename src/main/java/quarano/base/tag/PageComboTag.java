/*
 * Renders a page-picker select element for a paged result. doStartTag clamps the requested page,
 * computes the page count with PageListTag.getTotalPage, copies the inherited pair attributes onto
 * the select tag and emits one option per page. The values come from the setters and are zeroed
 * again by release.
 */
package quarano.base.tag;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 *  PageComboTag.
 */
public class PageComboTag extends HtmlTag {

	//Instance Variables
	private int m_intTotalRow = 0; 
	private int m_intViewPage = 0; 
	private int m_intRowCount = 0; 
	private static final int DEFAULT_ROW_COUNT = 10;
	
	public void release() {
		super.release();
		m_intTotalRow = 0; 
		m_intViewPage = 0; 
		m_intRowCount = 0; 
	}

	public void setTotalRow(int totalRow) {
		m_intTotalRow = totalRow;
	}

	public void setViewPage(int viewPage) {
		m_intViewPage = viewPage;
	}

	public void setRowCount(int rowCount) {
		m_intRowCount = rowCount;
	}

    public int doStartTag() throws JspTagException {

		try {
			// With no rows there is nothing to pick, so nothing is written.
			if (m_intTotalRow <= 0) return SKIP_BODY;
	
			if(m_intRowCount <= 0) {
				m_intRowCount = DEFAULT_ROW_COUNT;
			}

			// Example: 35 rows at the default 10 per page give 4 pages; a view page of 9 is then
			// clamped to 4, and a view page of 0 or less becomes 1.
			int intTotPage = PageListTag.getTotalPage(m_intTotalRow, m_intRowCount);
			
			if(m_intViewPage > intTotPage) {
				m_intViewPage = intTotPage;
			}
	
			if(m_intViewPage <= 0) {
				m_intViewPage = 1;
			}
			
			JspWriter out = pageContext.getOut();
			out.print("<select");
			String str;
			Enumeration en = super.pairAttributeNames();
			while (en.hasMoreElements()) {
				str = (String) en.nextElement();
				out.print(" ");
				out.print(str);
				out.print("=\"");
				out.print(super.getPairAttribute(str));
				out.print("\"");
			}
			out.println(">");
		
			// Each option's value is the page number and its label reads like "3/4"; only the view
			// page is marked selected.
			for (int i=1; i<=intTotPage; i++) {
				out.print("<option value=\"");
				out.print(i);
				out.print(i == m_intViewPage ? "\" selected>" : "\">");
				out.print(i);
				out.print("/");
				out.print(intTotPage);
				out.println("</option>");
			}
			out.print("</select>");
		} catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}

		return SKIP_BODY;
    }

}
