/*
 * Query service configuration that can also be edited and given a configuration alias.
 */
package quarano.base.query;

import quarano.base.internal.EditableServiceConfig;

public interface EditableQueryServiceConfig extends QueryServiceConfig, EditableServiceConfig 
{	
	public void setConfigAlias(String aliasName);
}
