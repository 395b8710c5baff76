/*
 * Writable side of the code-service context used during setup and sync.
 */
package quarano.base.code;

import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.repository.EditableRepositoryServiceContext;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;

public interface EditableCodeServiceContext extends CodeServiceContext, EditableRepositoryServiceContext
{
    /**
     * CodeService.init calls this for each kept config marked preload but not deploy.
     */
    public void loadRepository(CodeServiceConfig aConfig)  throws RepositoryServiceException;
    /**
     * Called once for each available-environment-param element, after all configs are registered.
     */
    public void setEnvParam(String paramName, String paramValue);
    public Hashtable getEnvParam();
    public RepositoryServiceConfig storeRepository(String target, String repositoryName, LinkedList repositoryLst, Hashtable totalRepositoryLst) throws RepositoryServiceException;
    public Hashtable syncCode(String registId, String registDate, String registTime, String target, String query);
}
