/*
 * Body tag that replaces the first "!!NAME" marker in its evaluated body with the name attribute
 * and writes the result to the enclosing writer. The name is wrapped in B tags when boldiflate is
 * "T", in either case.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.LogHelper;

public class getName extends BodyTagSupport {

	private String name;

	private String boldiflate = "F";

	public getName() {

	}

	public void setName(String value) {
		name = value;

	}

	public void setBoldiflate(String value) {
		boldiflate = value;

	}

	public int doAfterBody() {

		BodyContent body = getBodyContent();

		String bodystr = body.getString();

		String modname;

		modname = name;

		// "T" makes the name bold
		if (boldiflate.equalsIgnoreCase("T")) {

			modname = "<B>" + modname + "</B>";
		}
		// The added 6 skips the marker's length. When the marker is absent, indexOf gives -1,
		// substring throws, and the whole body is replaced by an error text.
		int offset = bodystr.indexOf("!!NAME");
		try { // replace the !!NAME marker with the name
			bodystr = bodystr.substring(0, offset) + modname
					+ bodystr.substring(offset + 6);
		} catch (Exception e) {
			bodystr = "**Error in body syntax**";
		}
		try {

			JspWriter out = body.getEnclosingWriter();

			out.print(bodystr);
		} catch (IOException e) {
			// Write failures are logged rather than rethrown, and the tag still returns SKIP_BODY.
			LogHelper.printlnDefaultOut(e.getMessage(),e);
		}
		return SKIP_BODY;
	}
}
