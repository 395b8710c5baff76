/*
 * Code-service config type that can also be loaded and stored, as CodeService.init and store
 * require.
 */
package quarano.base.code;

import quarano.base.repository.EditableRepositoryServiceConfig;

public interface EditableCodeServiceConfig extends CodeServiceConfig, EditableRepositoryServiceConfig
{}
