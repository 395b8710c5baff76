/*
 * PropertyValTag whose display name is the CodeService name looked up by group id and value.
 */
package quarano.base.tag;

import quarano.admin.code.CodeService;

public class CodeValTag extends PropertyValTag {

    protected String getDisplayName() {
        return CodeService.getInstance().getCodeName(getGrpId(), getValue());
    }
}
