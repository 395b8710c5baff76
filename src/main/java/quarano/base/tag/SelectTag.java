/*
 * Renders an HTML select from two parallel option sources, one for values and one for display
 * texts. Each source may be a delimited String, a Collection, an array, an Enumeration, a Map or
 * an Iterator, and getEnumeration turns it into an Enumeration. doStartTag walks both enumerations
 * in step, pairing the nth value with the nth text. The separator gives the delimiters for
 * splitting String sources: its first character for values and its second for texts. release
 * restores the default tab separator and an empty two-slot option array.
 */
package quarano.base.tag;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import quarano.base.util.ArrayEnumeration;
import quarano.base.util.BaseEnumeration;

public class SelectTag extends HtmlTag {

	/**
	 * Slot 0 holds the value source and slot 1 holds the text source.
	 */
	protected Object[] m_opt = null;

	private String m_strHeadValue = null;

	private String m_strHeadText = null;

	/**
	 * Always holds at least two characters, because doStartTag reads charAt(0) and charAt(1); the
	 * default is three tabs.
	 */
	protected String m_strSeparator = null;

	private String m_strSelectedValue = null;

	public SelectTag() {
		this(false);
	}

	protected SelectTag(boolean isMultiple) {
		if (isMultiple) {
			super.addAttribute("multiple", true);
		}
		m_strSeparator = "\t\t\t";
		m_opt = new Object[2];
	}

	protected void release(boolean isMultiple) {
		super.release();
		if (isMultiple) {
			super.addAttribute("multiple", true);
		}
		m_opt = null;
		m_opt = new Object[2];
		m_strSeparator = "\t\t\t";
		m_strSelectedValue = null;
		m_strHeadValue = null;
		m_strHeadText = null;
	}

	public void release() {
		this.release(false);
	}

	public void setOptionValue(Object arg) {
		m_opt[0] = arg;
	}

	public void setOptionText(Object arg) {
		m_opt[1] = arg;
	}

	public void setSeparator(String delim) {
		// Pads short delimiters with tabs so both characters exist. For example, "," becomes
		// ",\t\t", which splits values on commas and texts on tabs, while ",|" becomes ",|\t". A
		// null or empty argument keeps the current separator.
		switch (delim == null ? 0 : delim.length()) {
		case 0:
			break;
		case 1:
			m_strSeparator = delim + "\t\t";
			break;
		case 2:
			m_strSeparator = delim + "\t";
			break;
		default:
			m_strSeparator = delim;
			break;
		}
	}

	public void setSelectedValue(String arg) {
		this.m_strSelectedValue = arg;
	}

	public void setHeadValue(String arg) {
		this.m_strHeadValue = arg;
	}

	public void setHeadText(String arg) {
		this.m_strHeadText = arg;
	}

	public int doStartTag() throws JspTagException {

		try {
			JspWriter out = pageContext.getOut();

			out.print("<select");
			out.println(this.getAttributeHTML());
			out.println(">");
			if (m_strHeadValue != null && m_strHeadText != null) {
				out.print("<option value=\"");
				out.print(escapeAttribute(m_strHeadValue));
				out.print("\"");
				out.print(m_strSelectedValue == null ? " selected>" : ">");
				out.print(m_strHeadText);
				out.println("</option>");
			}
			boolean isSelected = false;
			// Both slots must be filled before this point, because getEnumeration calls getClass()
			// on any source that is not a String or a Collection.
			Enumeration enValue = this.getEnumeration(m_opt[0],
					m_strSeparator.charAt(0));
			Enumeration enText = this.getEnumeration(m_opt[1],
					m_strSeparator.charAt(1));
			String strValue;
			// Stops at the shorter source: values "a,b,c" with texts "A\tB" give two options, and
			// the leftover value c is dropped.
			while (enValue.hasMoreElements() && enText.hasMoreElements()) {
				strValue = enValue.nextElement().toString();
				out.print("<option value=\"");
				out.print(escapeAttribute(strValue));
				out.print("\"");

				if (isSelected == false && m_strSelectedValue != null
						&& m_strSelectedValue.equals(strValue)) {
					isSelected = true;
					out.print(" selected>");
				} else {
					out.print(">");
				}
				out.print(enText.nextElement().toString());
				out.println("</option>");
			}
			out.print("</select>");
			return SKIP_BODY;

		} catch (IOException ex) {
			throw new JspTagException(ex.getMessage());
		}//try end
	}

	/**
	 * A String is tested first, so it is split into tokens on the delimiter; an object of any
	 * unlisted type raises IllegalArgumentException.
	 */
	protected Enumeration getEnumeration(Object o, char delim) {

		if (o instanceof String) {
			return new java.util.StringTokenizer(o.toString(), String
					.valueOf(delim));
		} else if (o instanceof Collection) {
			return new BaseEnumeration((Collection) o);
		} else if (o.getClass().isArray()) {
			return new ArrayEnumeration(ArrayEnumeration.toObjectArray(o));
		} else if (o instanceof Enumeration) {
			return (Enumeration) o;
		} else if (o instanceof java.util.Map) {
			return new BaseEnumeration((java.util.Map) o);
		} else if (o instanceof java.util.Iterator) {
			return new BaseEnumeration((java.util.Iterator) o);
		} else {
			throw new IllegalArgumentException("Unsupported Enumeration");
		}//if end
	}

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
