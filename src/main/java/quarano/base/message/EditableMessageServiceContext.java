/*
 * Writable side of the message service context, driven by MessageService. The XML init sets the
 * repository type and registers each config, then deploys it or loads its repository, and finally
 * records environment params. The sync-table init instead marks configs deployed and hands over
 * repository and listener data as whole tables. The sync methods return Hashtables of context
 * state, and syncConfig answers MessageService.sync.
 */
package quarano.base.message;

import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;
import quarano.base.repository.RepositoryServiceException;

public interface EditableMessageServiceContext extends MessageServiceContext, EditableServiceContext
{


	public void loadRepository(MessageServiceConfig aMessageServiceConfig)
		throws MessageServiceException;


	public void setEnvParam(String strParamName, String strParamValue);
	/**
	 * Returns the table filled through setEnvParam, keyed by param name.
	 */
	public Hashtable getEnvParam();


	public MessageServiceConfig storeRepository(String strMessageName) throws MessageServiceException;

	public MessageServiceConfig storeRepository(String serviceElementName, String cmd, LinkedList valueList, Hashtable CLOBData) throws MessageServiceException, RepositoryServiceException;

	// ----------------------------------------
	// Synch
	// ----------------------------------------
													    
	public Hashtable syncMessage(String sessionId,
						String target ,
						String cmd,
						String serviceElementName,
						String messageName);

	// ----------------------------------------
	// Functions
	// ----------------------------------------


	public String[] getColumnNames(String strMessageName) throws UndeployedMessageServiceException;

	public ServiceConfig setDefaultElement(String strMessageServiceElementName);

	public String getDefaultElement();

	/**
	 * Used by the sync-table init in place of deploying the element.
	 */
	public void setDeployed(String strMessageServiceElementName);

	public void setRepositoryData(Hashtable data);
	public void setRepositoryListenerData(Hashtable data);

	public Hashtable syncConfig(Hashtable syncList);
	public Hashtable syncContext(String sessionId);
	public Hashtable syncVerbose(String sessionId);

	public Hashtable syncDefaultElement(String sessionId);
	public Hashtable syncMessageServiceConfig(String sessionId , String target , String cmd, String serviceElementName);

	public boolean isDefaultElement(String strMessageName);

	public BaseRepository getLoadedRepository(String strMessageName);
	/**
	 * MessageServiceHandler compares this with "FILE" to choose between the file and non-file
	 * template repositories.
	 */
	public String getRepositoryType();

}
