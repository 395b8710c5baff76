package quarano.base.message;

import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;
import quarano.base.repository.RepositoryServiceException;

/**
 * Mutable side of the message service context, driven by MessageService while loading, syncing and
 * storing configuration.
 */
public interface EditableMessageServiceContext extends MessageServiceContext, EditableServiceContext
{


	/**
	 * MessageService calls this only for configs that are not deployed, are marked pre-load and
	 * match the active repository type.
	 */
	public void loadRepository(MessageServiceConfig aMessageServiceConfig)
		throws MessageServiceException;


	public void setEnvParam(String strParamName, String strParamValue);
	public Hashtable getEnvParam();


	public MessageServiceConfig storeRepository(String strMessageName) throws MessageServiceException;

	public MessageServiceConfig storeRepository(String strServiceName, String strGroupName, LinkedList vecAvailableEnvParam, Hashtable htblReposity) throws MessageServiceException, RepositoryServiceException;

	// ----------------------------------------
	// Synch
	// ----------------------------------------
													    
	public Hashtable syncMessage(String strMessageName,
						String strMessageAlias ,
						String strMessageCode,
						String strTemplate,
						String strRequest);

	// ----------------------------------------
	// Functions
	// ----------------------------------------


	public String[] getColumnNames(String strMessageName) throws UndeployedMessageServiceException;

	public ServiceConfig setDefaultElement(String strMessageServiceElementName);

	public String getDefaultElement();

	/**
	 * Used on the sync path in place of deployServiceElement.
	 */
	public void setDeployed(String strMessageServiceElementName);

	/**
	 * These two receive the "repository" and "repositoryListener" entries of a sync table.
	 */
	public void setRepositoryData(Hashtable htblVal);
	public void setRepositoryListenerData(Hashtable htblVal);

	/**
	 * MessageService.sync delegates here unchanged.
	 */
	public Hashtable syncConfig(Hashtable param);
	public Hashtable syncContext(String strMessageName);
	public Hashtable syncVerbose(String strMessageName);

	public Hashtable syncDefaultElement(String strMessageName);
	public Hashtable syncMessageServiceConfig(String strServiceName , String strGroupName , String strTarget, String strRepositoryType);

	public boolean isDefaultElement(String strMessageName);

	public BaseRepository getLoadedRepository(String strMessageName);
	public String getRepositoryType();

}
