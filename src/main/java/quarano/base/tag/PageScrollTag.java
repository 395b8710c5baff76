/*
 * Writes the same navigation bar as PageListTag and reuses its resetAttribute and getters, but the
 * previous and next controls step one page from the view page instead of jumping a block. The
 * first, page-number and last controls are rendered as in PageListTag. The previous and next links
 * appear under the same conditions as there.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 *  PageScrollTag.
 */
public class PageScrollTag extends PageListTag {

	public void release() {
		super.release();
	}

    public int doStartTag() throws JspTagException {

		try {
			// resetAttribute must run first so the getters return clamped and derived values; with
			// no rows nothing is written.
			if (!resetAttribute()) return SKIP_BODY;
			
			JspWriter out = pageContext.getOut();
			
			if( getViewPage() > getListCount())	{
				out.print("<span title=\"First Page(#1)\">");
				out.print("<a href=\"javascript:");
				out.print(getMethod());
				out.print("(1);\" onMouseOver=\"window.status='[1]'; return true;\" ");
				out.print("onMouseOut=\"window.status=''; return true;\">");
				out.print(getFirst());
				out.print("</a>");
				out.println("</span>");
			} else {
				out.println(getFirst());
			}

			if( getViewPage() > getListCount())	{
				out.print("<span title=\"Previous Block(#" +
						  (getStartPage() > 1 ? getStartPage()-1 : 1) +
						  ")\">");
				out.print("<a href=\"javascript:");
				out.print(getMethod());
				out.print("(");
				// Previous steps back one page with 1 as the floor: at view page 13 the link calls
				// the method with 12, while the title still names the page before the block, 10
				// when the block starts at 11.
				out.print(getViewPage() > 1 ? getViewPage()-1 : 1);
				out.print(");\" onMouseOver=\"window.status='[" +
					(getViewPage() > 1 ? getViewPage()-1 : 1) +
					"]'; return true;\" ");
				out.print(" onMouseOut=\"window.status=''; return true;\">");
				out.print(getPrev());
				out.print("</a>");
				out.println("</span>");
				out.println("&nbsp;");
			} else {
				out.print(getPrev());
				out.print("&nbsp;");
			}

			// Unlike PageListTag, the page numbers are printed without line breaks between them.
			for (int i=getStartPage(); i<=getEndPage(); i++)	{
				if(getViewPage() == i) {
					out.print("<font size=\"2\" color=\"");
					out.print(getViewColor());
					out.print("\"><b>[");
					out.print(i);
					out.print("]</b></font>");
				} else {
				    out.print("<a href=\"javascript:");
				    out.print(getMethod());
				    out.print("(");
				    out.print(i);
				    out.print(");\" onMouseOver=\"window.status='[" + i +"]'; return true;\" ");
				    out.print(" onMouseOut=\"window.status=''; return true;\">[");
					out.print(i);
					out.print("]</a>");
				}
			}

			if( getTotalPage() > getEndPage()) {
				out.println("&nbsp;");
				out.print("<span title=\"Next Block(#");
				// Inside this branch the total page count exceeds the end page, so the title
				// always shows the first page of the next block.
				out.print((getTotalPage() > getEndPage() ? getStartPage()+ getListCount() : getEndPage()));
				out.print(")\">");
				out.print("<a href=\"javascript:");
				out.print(getMethod());
				out.print("(");
				// Here the view page lies within the block and the block ends before the last
				// page, so this always yields view page + 1, for example 14 at view page 13.
				out.print((getViewPage() < getTotalPage() ? getViewPage()+1 : getEndPage()));
				out.print(");\" onMouseOver=\"window.status='[");
				out.print((getViewPage() < getTotalPage() ? getViewPage()+1 : getEndPage()));
				out.print("]'; return true;\"  ");
				out.print("onMouseOut=\"window.status=''; return true;\">");
				out.print(getNext());
				out.print("</a>");
				out.println("</span>");
			} else {
				out.println("&nbsp;");
				out.println(getNext());
			}

			if( getTotalPage() > getEndPage())	{
				out.print("<span title=\"Last Page(#" +
					getTotalPage() +
					")\">");
				out.print("<a href=\"javascript:");
				out.print(getMethod());
				out.print("(");
				out.print(getTotalPage());
				out.print(");\" onMouseOver=\"window.status='[" +
					getTotalPage() +
					"]'; return true;\"  ");
				out.print("onMouseOut=\"window.status=''; return true;\">");
				out.print(getLast());
				out.print("</a>");
				out.print("</span>");
			} else {
				out.print(getLast());
			}
		} catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}

		return SKIP_BODY;
    }

}
