/*
 * Tells the JSP container which scripting variables the repeat tag defines. One is named by the
 * tag id and typed by the className attribute, or Object if that is absent. An optional Integer
 * counter is named by the count attribute.
 */
package quarano.base.tag;

import java.util.Vector;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import quarano.base.util.StringHelper;

public class RepeatTEI extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
		String varName = data.getId();
		String klass = data.getAttributeString("className");
			if (klass == null) klass = "java.lang.Object";
		// Both variables are declared unless the declare attribute says otherwise, with true
		// passed to StringHelper.parseBoolean as the fallback.
		boolean isDeclare = StringHelper.parseBoolean(data.getAttributeString("declare"), true);

		Vector vt = new Vector();
		// NESTED scope makes the variable visible only inside the tag body.
		vt.addElement(new VariableInfo(varName, klass, isDeclare, VariableInfo.NESTED));

		String cnt = data.getAttributeString("count");
		if (cnt != null && cnt.length() > 0) {
			vt.addElement(new VariableInfo(cnt, "java.lang.Integer", isDeclare, VariableInfo.NESTED));
		}

		VariableInfo[] result = new VariableInfo[vt.size()];
		vt.copyInto(result);
		
		return result;
	}

	public boolean isValid(TagData data) {
		return true;
	}

}
