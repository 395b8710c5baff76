/*
 * Renders a named HTML select listing domains from DomainService, with domain codes as option
 * values and domain names as option text. doStartTag writes the opening tag with the name and
 * inherited attributes, then an optional head option, then the domain options in sorted code
 * order, and closes the tag. The setters fill the fields before doStartTag runs, and release
 * clears them for reuse.
 */
package quarano.base.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import quarano.base.domain.DomainService;

public class SelectDomainTag extends HtmlTag {

	private String m_strHeadValue = null;

	private String m_strHeadText = null;

	private String m_strGroupCode = null;

	private String m_strSelectedValue = null;

	private String m_name = null;

	public SelectDomainTag() {
		this(false);
	}

	protected SelectDomainTag(boolean isMultiple) {
		if (isMultiple) {
			super.addAttribute("multiple", true);
		}
	}

	public int doStartTag() throws JspTagException {
		try {
			JspWriter out = super.pageContext.getOut();

			out.print("<select name=\"" + escapeAttribute(m_name) + "\"");
			out.print(super.getAttributeHTML() + ">");

			if (m_strHeadValue != null && m_strHeadText != null) {
				out.print("<option value=\"");
				out.print(escapeAttribute(m_strHeadValue));
				out.print("\"");

				// The head option appears only when both its value and text are non-null, and it
				// is selected only when no selected value was set.
				out.print(m_strSelectedValue != null ? ">" : " selected>");
				out.print(m_strHeadText);
				out.println("</option>");
			}
			boolean isSelected = false;
			// collect the domain codes and sort them
			ArrayList domainList = new ArrayList();
			Enumeration domains = DomainService.getInstance().getDomains();

			while (domains.hasMoreElements()) {
				domainList.add((String) domains.nextElement());
			}
			Collections.sort(domainList);

			for (int i = 0; i < domainList.size(); i++) {
				String domainCode = (String) domainList.get(i);
				String domainName = DomainService.getInstance().getDomainName(
						domainCode);
				// A code whose name is null or empty is left out of the list entirely.
				if (domainName == null || domainName.equals(""))
					continue;
				out.print("<option value=\"");
				out.print(escapeAttribute(domainCode));
				out.print("\"");
				// Only the first code equal to the selected value is marked selected.
				if (isSelected == false && m_strSelectedValue != null
						&& m_strSelectedValue.equals(domainCode)) {
					isSelected = true;
					out.print(" selected>");
				} else {
					out.print(">");
				}
				out.print(domainName);
				out.println("</option>");

			}
			out.print("</select>");
			return SKIP_BODY;

		} catch (IOException ex) {
			throw new JspTagException(ex.getMessage());
		} catch (Exception e) {
			throw new JspTagException(e.getMessage());
		}//try end
	}

	public void release() {
		release(false);
	}

	/**
	 * Re-adds the multiple attribute after super.release(), so a multi-select subclass keeps it
	 * when the instance is reused.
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

		m_name = null;
	}

	public void setHeadText(String headText) {
		m_strHeadText = headText;
	}

	public void setHeadValue(String headValue) {
		m_strHeadValue = headValue;
	}

	public void setSelectedValue(String selectedValue) {
		m_strSelectedValue = selectedValue;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	/**
	 * Replaces &, ", ', < and > with entities; a null value is returned as null.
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
