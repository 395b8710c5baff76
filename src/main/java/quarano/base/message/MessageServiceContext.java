/*
 * Read side of the message service context that callers reach through MessageService. It offers
 * per-element configs and repositories, the repository type setter, and getMessage.
 * MessageServiceHandler treats the map getMessage returns as string column names to string values.
 */
package quarano.base.message;

import java.util.HashMap;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.ServiceContext;

public interface MessageServiceContext extends ServiceContext
{

	public final String  DEFAULT_MESSAGE_NAME = "default.message";

	public MessageServiceConfig getMessageServiceConfig(String strServiceElementName);

	public BaseRepository getBaseRepository(String strServiceElementName)
		throws UndeployedMessageServiceException;

	public BaseRepository getBaseRepository()
		throws UndeployedMessageServiceException;

	public void setRepositoryType(String repositoryType);
	public HashMap getMessage(String messageCode) throws MessageServiceException;

}
