/*
 * Reuses SelectCodeTag's select rendering but overrides getOptions to take the options from
 * PropertyService's property list for the group code instead of from common codes. Each row gives
 * the option value at index 0 and its display text at index 1.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import quarano.base.property.PropertyService;

public class SelectPropertyTag extends SelectCodeTag {
	protected void getOptions(JspWriter out) throws IOException {
		String[][] codeList = PropertyService.getInstance()
				.getPropertyList(m_strGroupCode);

		if (codeList != null) {
			boolean isSelected = false;
			for (int i = 0; i < codeList.length; i++) {
				String[] model = codeList[i];
				String code = model[0];
				out.print("<option value=\"");
				out.print(escapeAttribute(code));
				out.print("\"");
				// As in the parent, only the first row whose value equals the selected value is
				// marked selected.
				if (isSelected == false && m_strSelectedValue != null
						&& m_strSelectedValue.equals(code)) {
					isSelected = true;
					out.print(" selected>");
				} else {
					out.print(">");
				}
				out.print(model[1]);
				out.println("</option>");
			}
		}
	}

	/**
	 * This class has its own copy because the parent's escapeAttribute is private; it replaces the
	 * same five characters.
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
