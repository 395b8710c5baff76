/*
 * Renders an HTML select element whose options come from the common-code list for a group code,
 * fetched from CodeService when the tag starts. doStartTag writes the opening tag with the
 * inherited attribute HTML and an optional head option. It then hands the option list to
 * getOptions, which subclasses override to draw options from other sources while reusing the same
 * fields. The setters fill the fields before doStartTag runs, and release clears them.
 */
package quarano.base.tag;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import quarano.admin.code.CodeService;
import quarano.admin.code.CommonCodeModel;

public class SelectCodeTag extends HtmlTag {
	protected String m_strHeadValue = null;
	protected String m_strHeadText = null;
	protected String m_strGroupCode = null;
	protected String m_strSelectedValue = null;

	public SelectCodeTag() {
		this(false);
	}

	/**
	 * Subclasses pass true to get a multi-select; the public constructor always passes false.
	 */
	protected SelectCodeTag(boolean isMultiple) {
		if (isMultiple) {
			super.addAttribute("multiple", true);
		}
	}

	/**
	 * Calls super.release() first and then re-adds the multiple attribute, so a multi-select
	 * subclass still has it when the instance is reused.
	 */
	protected void release(boolean isMultiple) {
		super.release();
		if (isMultiple) {
			super.addAttribute("multiple", true);
		}
		m_strGroupCode = null;
		m_strSelectedValue = null;
		m_strHeadValue = null;
		m_strHeadText = null;
	}

	public void release() {
		release(false);
	}

	public void setGroupCode(String groupCode) {
		m_strGroupCode = groupCode;
	}

	public void setSelectedValue(String value) {
		m_strSelectedValue = value;
	}

	public void setHeadValue(String value) {
		m_strHeadValue = value;
	}

	public void setHeadText(String text) {
		m_strHeadText = text;
	}

	public int doStartTag() throws JspTagException {

		try {
			JspWriter out = pageContext.getOut();
			out.print("<select");
			out.print(this.getAttributeHTML());
			out.println(">");

			// The head option is written only when both its value and its text are set, and it is
			// pre-selected when no selected value was given.
			if (m_strHeadValue != null && m_strHeadText != null) {
				out.print("<option value=\"");
				out.print(escapeAttribute(m_strHeadValue));
				out.print("\"");
				out.print(m_strSelectedValue == null ? " selected>" : ">");
				out.print(m_strHeadText);
				out.println("</option>");
			}

			this.getOptions(out);

			out.print("</select>");
		} catch (IOException ex) {
			throw new JspTagException(ex.getMessage());
		}//try end

		return SKIP_BODY;
	}//doStartTag() end

	protected void getOptions(JspWriter out) throws IOException {
		ArrayList codeList = CodeService.getInstance().getCodeListByGroupCode(m_strGroupCode);

		if (codeList != null) {
			// Only the first option whose code equals the selected value gets the selected marker,
			// so later duplicates of that code are written unselected. A null list writes no
			// options at all.
			boolean isSelected = false;
			for (int i = 0; i < codeList.size(); i++) {
				CommonCodeModel model = (CommonCodeModel) codeList.get(i);
				String code = model.getCommonCode();
				out.print("<option value=\"");
				out.print(escapeAttribute(code));
				out.print("\"");
				if (isSelected == false && m_strSelectedValue != null
						&& m_strSelectedValue.equals(code)) {
					isSelected = true;
					out.print(" selected>");
				} else {
					out.print(">");
				}
				out.print(model.getCommonName());
				out.println("</option>");
			}
		}
	}

	/**
	 * Replaces &, ", ', < and > with entities, so a"b becomes a&quot;b; a null value is returned
	 * as null.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
