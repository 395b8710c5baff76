/*
 * Declares a java.lang.Boolean scripting variable visible only inside the tag's body, named by the
 * id attribute.
 */
package quarano.base.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ConditionTEI extends TagExtraInfo {
    /**
     ******************** overriden method ********************
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        String id = data.getId();
        // Without an id the variable is called "condition".
        if (id == null)
            id = "condition";

        VariableInfo[] result = {new VariableInfo(id, "java.lang.Boolean", true, VariableInfo.NESTED)};

        return result;
    }

    public boolean isValid(TagData data) {
        return true;
    }
}
