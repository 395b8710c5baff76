/*
 * Declares for the JSP translator the scripting variable a tag introduces: named by its id, typed
 * by className, visible after the end tag.
 */
package quarano.base.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import quarano.base.util.StringHelper;

public class CallEJBMethodTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {

        String varName = data.getId();
        // Without an id no variable is declared.
        if (varName == null) {
            return null;
        }

        String klass = data.getAttributeString("className");
        klass = (klass == null) ? "java.lang.Object" : klass;

        // The declare attribute falls back to true.
        boolean isDeclare = StringHelper.parseBoolean(data
            .getAttributeString("declare"), true);

        VariableInfo[] result = {new VariableInfo(varName, klass, isDeclare,
                    VariableInfo.AT_END)
        };

        return result;
    }

    public boolean isValid(TagData data) {
        return true;
    }
}
