/*
 * Message service configuration that can also have its config alias set.
 */
package quarano.base.message;

import quarano.base.internal.EditableServiceConfig;

public interface EditableMessageServiceConfig extends MessageServiceConfig, EditableServiceConfig
{

	public void setConfigAlias(String strConfigAlias);
}
