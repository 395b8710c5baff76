/*
 * Tells the JSP translator which scripting variable the tag defines, from its id, className, scope
 * and declare attributes, defaulting the type to javax.ejb.EJBObject.
 */
package quarano.base.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import quarano.base.util.StringHelper;

public class CallEJBObjectTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {

        String varName = data.getId();
        if (varName == null) {
            return null;
        }

        String klass = data.getAttributeString("className");
        klass = (klass == null) ? "javax.ejb.EJBObject" : klass;

        int intScope = StringHelper.parseInt(data.getAttributeString("scope"),
                0);
        // Maps scope onto visibility: negative gives AT_BEGIN, 0 NESTED, positive AT_END; so
        // scope="-1" makes the variable usable from the start tag on, and 0 is also the fallback
        // passed to parseInt.
        intScope = (intScope < 0) ? VariableInfo.AT_BEGIN
                                  : ((intScope == 0)
                ? VariableInfo.NESTED
                : VariableInfo.AT_END);

        boolean isDeclare = StringHelper.parseBoolean(data
            .getAttributeString("declare"), true);

        VariableInfo[] result = {new VariableInfo(varName, klass, isDeclare,
                    intScope)
        };

        return result;
    }

    public boolean isValid(TagData data) {
        return true;
    }
}
