/*
 * Writes a block-based page navigation bar for paged lists. doStartTag first calls resetAttribute,
 * which defaults and clamps the setter values and derives the total page count and the first and
 * last page of the block that holds the view page. The getters then read those fields while the
 * HTML is printed. Every link calls a JavaScript function, named by the method attribute, with a
 * page number. Subclasses reuse resetAttribute and the getters to render other link layouts.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.StringHelper;

/**
 *  PageListTag.
 */
public class PageListTag extends BodyTagSupport {

	public static final int DEFAULT_ROW_COUNT = 10;
	public static final int DEFAULT_LIST_COUNT = 10;
	public static final String DEFAULT_METHOD = "gotoPage";
	public static final String DEFAULT_VIEW_COLOR = "#FF6300";
	/**
	 * Default labels for the first, previous, next and last controls, used when the matching
	 * attribute yields no value.
	 */
	public static final String DEFAULT_FIRST = "|\ufffd\ufffd";
	public static final String DEFAULT_PREV = "\ufffd\ufffd";
	public static final String DEFAULT_NEXT = "\ufffd\ufffd";
	public static final String DEFAULT_LAST = "\ufffd\ufffd|";

	//Instance Variables
	private int m_intTotalRow = 0; 
	private int m_intViewPage = 0; 
	private int m_intRowCount = 0; 
	private int m_intListCount = 0; 
	private String m_strMethod = null; 
	private String m_strViewColor = null;
	private String m_strFirst = null;
	private String m_strPrev = null;
	private String m_strNext = null;
	private String m_strLast = null;
	/**
	 * Derived by resetAttribute on each render and left alone by release; they are read through
	 * getTotalPage, getStartPage and getEndPage.
	 */
	private int m_intTotPage = 0;
	private int m_intStartPage = 0;
	private int m_intEndPage = 0;

	public void release() {
		super.release();
		m_intTotalRow = 0; 
		m_intViewPage = 0; 
		m_intRowCount = 0; 
		m_intListCount = 0;
		m_strMethod = null;
		m_strViewColor = null;
		m_strFirst = null;
		m_strPrev = null;
		m_strNext = null;
		m_strLast = null;
	}

	/**
	 * Ceiling of totalRow / rowCount, built from integer division plus one for any remainder,
	 * since the division already truncates before Math.ceil sees it: 25 rows at 10 give 2 + 1 = 3
	 * pages, and 20 rows give 2 + 0 = 2. rowCount must be positive, because zero throws
	 * ArithmeticException.
	 */
	public static int getTotalPage(int totalRow, int rowCount) {
		return (int) Math.ceil(totalRow / rowCount) +
			(totalRow % rowCount > 0 ? 1 : 0);
	}

	public void setTotalRow(int totalRow) {
		m_intTotalRow = totalRow;
	}

	public int getTotalRow() {
		return m_intTotalRow;
	}

	public void setViewPage(int viewPage) {
		m_intViewPage = viewPage;
	}

	public int getViewPage() {
		// Reports page 1 for an unset or non-positive view page, even before resetAttribute clamps
		// it.
		return m_intViewPage <= 0 ? 1 : m_intViewPage;
	}

	public void setRowCount(int rowCount) {
		m_intRowCount = rowCount;
	}

	public int getRowCount() {
		return m_intRowCount <= 0 ? DEFAULT_ROW_COUNT : m_intRowCount;
	}

	public void setListCount(int listCount) {
		m_intListCount = listCount;
	}

	public int getListCount() {
		return m_intListCount <= 0 ? DEFAULT_LIST_COUNT : m_intListCount;
	}

	public void setMethod(String mtd) {
		m_strMethod = mtd;
	}

	public String getMethod() {
		// Falls back to DEFAULT_METHOD whenever StringHelper.evl maps the stored name to null; the
		// label and color getters below follow the same pattern.
		return StringHelper.evl(m_strMethod, null) == null ? DEFAULT_METHOD : m_strMethod;
	}

	public void setViewColor(String viewColor) {
		m_strViewColor = viewColor;
	}

	public String getViewColor() {
		return StringHelper.evl(m_strViewColor, null) == null ? DEFAULT_VIEW_COLOR : m_strViewColor;
	}

	public void setFirst(String first) {
		m_strFirst = first;
	}

	public String getFirst() {
		return StringHelper.evl(m_strFirst, null) == null ? DEFAULT_FIRST : m_strFirst;
	}

	public void setPrev(String prev) {
		m_strPrev = prev;
	}

	public String getPrev() {
		return StringHelper.evl(m_strPrev, null) == null ? DEFAULT_PREV : m_strPrev;
	}

	public void setNext(String next) {
		m_strNext = next;
	}

	public String getNext() {
		return StringHelper.evl(m_strNext, null) == null ? DEFAULT_NEXT : m_strNext;
	}

	public void setLast(String last) {
		m_strLast = last;
	}

	public String getLast() {
		return StringHelper.evl(m_strLast, null) == null ? DEFAULT_LAST : m_strLast;
	}

	public int getTotalPage() {
		return m_intTotPage;
	}

	public int getStartPage() {
		return m_intStartPage;
	}

	public int getEndPage() {
		return m_intEndPage;
	}

	/**
	 * Must run before the getters are used for rendering: it writes defaults and clamped values
	 * back into the fields and fills the derived page fields. Returns false when there are no
	 * rows, which tells the caller to render nothing.
	 */
	protected boolean resetAttribute() {

		if (m_intTotalRow <= 0) return false;

		if(m_intRowCount <= 0) {
			m_intRowCount = DEFAULT_ROW_COUNT;
		}

		m_intTotPage = getTotalPage(m_intTotalRow, m_intRowCount);	

		// The view page is clamped to the last page before the lower bound of 1 is applied.
		if(m_intViewPage > m_intTotPage) {
			m_intViewPage = m_intTotPage;
		}

		if(m_intViewPage <= 0) {
			m_intViewPage = 1;
		}

		if(m_intListCount <= 0) {
			m_intListCount = DEFAULT_LIST_COUNT;
		}

		// Integer division picks the block index, so Math.ceil has no effect. With 10 pages per
		// block, view page 13 gives 12 / 10 = 1 and a start page of 1 * 10 + 1 = 11.
		m_intStartPage = (int) Math.ceil( (m_intViewPage-1) / m_intListCount);
		m_intStartPage = m_intStartPage * m_intListCount + 1;
		if(m_intStartPage % m_intListCount == 0) {
			m_intStartPage = m_intStartPage - m_intListCount +1;
		}
		// The block ends listCount - 1 pages after its start, or at the last page if the block
		// would run past it: with start 11 and 25 pages the end is 20, and with 15 pages it is 15.
		m_intEndPage = (m_intTotPage >= (m_intListCount + m_intStartPage)) ? 
				(m_intStartPage + m_intListCount) - 1 : 
				m_intStartPage + (m_intTotPage - m_intStartPage);

		// Stores the defaulted method name, color and labels back into the fields.
		m_strMethod = StringHelper.evl(m_strMethod, DEFAULT_METHOD);
		m_strViewColor = StringHelper.evl(m_strViewColor, DEFAULT_VIEW_COLOR);
		m_strFirst = StringHelper.evl(m_strFirst, DEFAULT_FIRST);
		m_strPrev = StringHelper.evl(m_strPrev, DEFAULT_PREV);
		m_strNext = StringHelper.evl(m_strNext, DEFAULT_NEXT);
		m_strLast = StringHelper.evl(m_strLast, DEFAULT_LAST);

		return true;
	}

    public int doStartTag() throws JspTagException {

		try {
			// Nothing is written when there are no rows.
			if (!resetAttribute()) return SKIP_BODY;
			
			JspWriter out = pageContext.getOut();
			
			// A view page beyond listCount lies past the first block, so the first-page control
			// becomes a link to page 1; otherwise only the plain label is printed.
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
				// The previous-block link targets the page just before this block, for example
				// page 10 when the block starts at 11.
				out.print("<span title=\"Previous Block(#" +
						  (getStartPage()-1) +
						  ")\">");
				out.print("<a href=\"javascript:");
				out.print(getMethod());
				out.print("(");
				out.print((getStartPage()-1));
				out.print(");\" onMouseOver=\"window.status='[" +
					(getStartPage()-1) +
					"]'; return true;\" ");
				out.print(" onMouseOut=\"window.status=''; return true;\">");
				out.print(getPrev());
				out.print("</a>");
				out.println("</span>");
				out.println("&nbsp;");
			} else {
				out.println(getPrev());
				out.println("&nbsp;");
			}

			// The view page is shown highlighted in the view color without a link; every other
			// page in the block links to itself.
			for (int i=getStartPage(); i<=getEndPage(); i++)	{
				if(getViewPage() == i) {
					out.print("<font size=\"2\" color=\"");
					out.print(getViewColor());
					out.print("\"><b>[");
					out.print(i);
					out.println("]</b></font>");
				} else {
				    out.print("<a href=\"javascript:");
				    out.print(getMethod());
				    out.print("(");
				    out.print(i);
				    out.print(");\" onMouseOver=\"window.status='[" + i +"]'; return true;\" ");
				    out.print(" onMouseOut=\"window.status=''; return true;\">[");
					out.print(i);
					out.println("]</a>");
				}
			}

			// Pages exist past this block, so the next-block link targets the first page of the
			// following block, for example 21 when the block starts at 11.
			if( getTotalPage() > getEndPage()) {
				out.println("&nbsp;");
				out.print("<span title=\"Next Block(#" +
					(getStartPage()+ getListCount())  +
					")\">");
				out.print("<a href=\"javascript:");
				out.print(getMethod());
				out.print("(");
				out.print((getStartPage() + getListCount()));
				out.print(");\" onMouseOver=\"window.status='[" + (getStartPage()+ getListCount()) +"]'; return true;\"  ");
				out.print("onMouseOut=\"window.status=''; return true;\">");
				out.print(getNext());
				out.print("</a>");
				out.println("</span>");
			} else {
				out.println("&nbsp;");
				out.println(getNext());
			}

			// The link to the last page, numbered by the total page count, appears under the same
			// condition as the next-block link.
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
