/*
 * Singleton that runs the message service. Construction finds this class's definition in
 * ServiceEnvironment and creates the context class it names. One of two init methods then fills
 * that context, either from an XML root element or from a sync table. getMessage, repository
 * lookups and store all work through that shared context. A non-null service name marks the
 * service as initialized. destroy clears the context and drops the singleton, so the next
 * getInstance builds a new instance with a new context.
 */
package quarano.base.message;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.BaseRepository;
import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageService implements Service

{
	public static final String RCS_ID  = "$Id: MessageService.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";

	/**
	 * volatile makes the double-checked locking in getInstance work: without it, another thread
	 * could see the reference before the constructor's writes to m_ctx.
	 */
	private static volatile MessageService m_singleton = null;

	private EditableMessageServiceContext m_ctx = null;
	/**
	 * Set by either init, cleared by destroy and by a failed XML init; isInitialized tests only
	 * this field.
	 */
	private String m_strServiceName = null;

	/**
	 * The definition is looked up by this class's fully qualified name, and the cast below
	 * requires the named context class to implement EditableMessageServiceContext.
	 */
	private MessageService()
	{
		MessageServiceDefinition aDef = (MessageServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());
		m_ctx = (EditableMessageServiceContext)ServiceFactory.createServiceContext(aDef.getServiceContextClass());
		m_ctx.setServiceName(aDef.getServiceName());
		m_ctx.setServiceDefinition(aDef);
	}

	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from creating two instances.
	 */
	public static MessageService getInstance()
	{
		if (m_singleton == null)
		{
			synchronized(MessageService.class)
			{
				if (m_singleton == null)
				{
					m_singleton = new MessageService();
				}
			}
		}

		return m_singleton;
	}

	public boolean getVerbose()
	{
		return m_ctx.getVerbose();
	}

	public boolean isInitialized()
	{
		if (m_strServiceName != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Rejects a second call while initialized. With a null root element the name is still set, so
	 * the service counts as initialized with an empty context.
	 */
	public void init(String strServiceName,
						  Element  anIntialDocRootElement)
		throws MessageServiceException
	{
		if (isInitialized() == true)
		{
			throw new MessageServiceException(strServiceName + " is already initialized.");
		}

		try
		{
			m_strServiceName = StringHelper.evl(strServiceName, "Message service");

			if (anIntialDocRootElement == null)
			{
				return;
			}

			// Verbose mode
			m_ctx.setVerbose(StringHelper.parseBoolean(anIntialDocRootElement.getAttribute("verbose"),
															  false));

      		// hasAttribute is checked because getAttribute would return an empty string for a
      		// missing attribute and set that as the default element.
      		if (anIntialDocRootElement.hasAttribute("defaultElement"))
      		{
      			m_ctx.setDefaultElement(anIntialDocRootElement.getAttribute("defaultElement"));
      		}

			// getElementsByTagName matches descendants at any depth, in document order, not only
			// direct children.
			NodeList ndlMessageCode = anIntialDocRootElement.getElementsByTagName("message-service-config");
			int intLen = ndlMessageCode.getLength();

			LinkedList lst = new LinkedList();
			MessageServiceDefinition aDef = (MessageServiceDefinition)m_ctx.getServiceDefinition();
			SyncMgr mgr = SyncMgr.getInstance();

			for (int i = 0; i < intLen; i++)
			{
				EditableMessageServiceConfig aConfig = (EditableMessageServiceConfig)ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());
				aConfig.load((Element)ndlMessageCode.item(i));

				// An admin instance keeps every config; otherwise only configs whose target
				// SyncMgr accepts are kept.
				if (mgr.isQuaranoAdmin() == true)
				{
					lst.add(aConfig);
				}
				else
				{
					if (mgr.isTarget(aConfig.getTarget()) == true)
					{
						lst.add(aConfig);
					} 
				}
			}

			Collections.sort(lst, new ServiceConfigComparator());

				// The repository type defaults to FILE unless the startup setting
				// quarano.repository.type is present.
				String repositoryType = "FILE";				

				if(SyncMgr.getInstance().getStartCFG("quarano.repository.type") != null)
				{
					repositoryType = SyncMgr.getInstance().getStartCFG("quarano.repository.type");
				}

				m_ctx.setRepositoryType(repositoryType);

			// Every kept config is registered, but only one whose repository-type parameter equals
			// the active type is deployed or loaded. For example, with type FILE, a config whose
			// repository-type is DB, or that has no such parameter, is registered but neither
			// deployed nor loaded.
			for (int i = 0; i < lst.size(); i++)
			{
			    MessageServiceConfig aConfig = (MessageServiceConfig)lst.get(i);

				m_ctx.setServiceConfig(aConfig);
				if(aConfig.getParameter("repository-type") != null
					&& repositoryType.equals(aConfig.getParameter("repository-type"))
					)
				{
					// Deploy takes precedence; a config that is neither deployed nor pre-load has
					// no repository loaded here.
					if (aConfig.isDeploy() == true)
					{
						m_ctx.deployServiceElement(aConfig.getServiceElementName());
					}
					else
					{
						// 미리 로드(pre-load)로 설정된 경우에만 로드한다.
						if(aConfig.isPreLoad())
							m_ctx.loadRepository(aConfig);
					}
				}

			}

			// Environment params are read only after all configs are in place; a failure in
			// addEnvParam still runs the cleanup below.
			ndlMessageCode = anIntialDocRootElement.getElementsByTagName("available-environment-param");
			intLen = ndlMessageCode.getLength();
			for (int i = 0; i < intLen; i++)
			{
				addEnvParam((Element)ndlMessageCode.item(i));
			}
			if (getVerbose() == true)
			{
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> initialized...");
			}
		}
		catch (MessageServiceException e)
		{
			// Clearing the elements and the name returns the service to the uninitialized state,
			// so init can be called again.
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw e;
		}
		catch (ServiceException e)
		{
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			// Any other ServiceException is rethrown as a MessageServiceException carrying the
			// same message and root cause.
			throw new MessageServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/**
	 * Scans direct children for param-name and param-value; if either repeats, the last one wins.
	 * An empty name throws, and a value whose text is null is stored as an empty string.
	 */
	private void addEnvParam(Element e)
		throws MessageServiceException
	{
		NodeList aChildNodeList = e.getChildNodes();
		int intLen       = aChildNodeList.getLength();

		String strParamName = null;
		String strParamValue = null;

		for (int i = 0; i < intLen; i++)
		{
			if (aChildNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
					Element aElement      = (Element)aChildNodeList.item(i);
					String strElementName = aElement.getNodeName();

					if (strElementName.equals("param-name"))
					{
						strParamName = XMLHelper.getChildText(aElement);

						if (StringHelper.evl(strParamName, null) == null)
						{
							throw new MessageServiceException("param-name is empty.");
						}

						continue;
					}
					else if (strElementName.equals("param-value"))
					{
						strParamValue = StringHelper.nvl(XMLHelper.getChildText(aElement), "");

						continue;
					}
			}
		}
			m_ctx.setEnvParam(strParamName, strParamValue);

	}

	/**
	 * Unlike the XML init, this one does not test isInitialized. It reads the configs as a
	 * LinkedList under repository-service-config and the repository type under repositoryType,
	 * with FILE as the fallback.
	 */
	public void init(String strServiceName,
						  Hashtable syncList)
		throws MessageServiceException
	{
		try
		{
			m_strServiceName = StringHelper.evl(strServiceName, "Message service");

			if (syncList == null)
			{
				return;
			}

			// Verbose mode
			m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"),false));

      		if (syncList.get("defaultElement")!=null)
      		{
      			m_ctx.setDefaultElement((String)syncList.get("defaultElement"));
      		}

			LinkedList lst = (LinkedList)syncList.get("repository-service-config");
			Collections.sort(lst, new ServiceConfigComparator());

				String repositoryType = "FILE";				

				if(syncList.get("repositoryType") != null)
				{
					repositoryType = (String)syncList.get("repositoryType");
				}

				m_ctx.setRepositoryType(repositoryType);

			for(int i=0;i<lst.size();i++)
			{
				MessageServiceConfig aConfig = (MessageServiceConfig)lst.get(i);

				// A config is registered and marked deployed only when its repository-type matches
				// and SyncMgr accepts its target. Others are not registered at all, unlike in the
				// XML init.
				if(aConfig.getParameter("repository-type") != null
					&& repositoryType.equals(aConfig.getParameter("repository-type"))
					&& SyncMgr.getInstance().isTarget(aConfig.getTarget())
					)
				{
					m_ctx.setServiceConfig(aConfig);
					m_ctx.setDeployed(aConfig.getServiceElementName());
				}

			}

			m_ctx.setRepositoryData((Hashtable)syncList.get("repository"));
			m_ctx.setRepositoryListenerData((Hashtable)syncList.get("repositoryListener"));

		}
		catch (MessageServiceException e)
		{
			throw e;
		}
		catch (ServiceException e)
		{
			throw new MessageServiceException(e.getMessage(), e.getRootCause());
		}
	}

  	public Hashtable sync(Hashtable param) throws MessageServiceException{
		return m_ctx.syncConfig(param);
	}

	/**
	 * Throws when uninitialized. With no service elements, it writes an empty message-service
	 * element with no attributes.
	 */
	public void store(OutputStream out)
		throws MessageServiceException
	{
		try
		{
			if (isInitialized() == false)
			{
				throw new NotInitializedServiceException("Message service is not initialized.");
			}

			if (m_ctx.getServiceElementCount() == 0)
			{
				// A stream that is already a PrintStream is reused; any other stream is wrapped
				// with autoflush on.
				PrintStream ps = (out instanceof PrintStream) ? ((PrintStream)out) : new PrintStream(out, true);
				ps.println();
				ps.print("\t");
				ps.print("<message-service>");
				ps.println();
				ps.print("\t");
				ps.println("</message-service>");

				return;
			}

			if (getVerbose() == true)
			{
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
			}

			LinkedList lst = new LinkedList();
			Enumeration e = m_ctx.serviceElementNames();

			while (e.hasMoreElements())
			{
				lst.add((MessageServiceConfig)m_ctx.getServiceConfig((String)e.nextElement()));
			}

			// Configs are written in ServiceConfigComparator order, the same ordering the init
			// methods use.
			Collections.sort(lst, new ServiceConfigComparator());

			PrintStream ps = (out instanceof PrintStream) ? ((PrintStream)out) : new PrintStream(out, true);
			ps.println();
			ps.print("\t");
			ps.print("<message-service");

			if (getVerbose() == true)
			{
				ps.print(" verbose=\"true\"");
			}

			ps.print(" defaultElement=\"");
			// Always written; PrintStream prints a null default element as the text null.
			ps.print(m_ctx.getDefaultElement());
			ps.print("\"");

			ps.println(">");
			ps.println();

			for (int i = 0; i < lst.size(); i++)
			{
				EditableMessageServiceConfig aConfig = (EditableMessageServiceConfig)lst.get(i);
				// Each config writes itself to the raw stream, and two blank lines follow it
				// through ps.
				aConfig.store(out);
				ps.println();		
				ps.println();
			}

			ps.print("\t");
			ps.println("</message-service>");

			if (getVerbose() == true)
			{
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");
			}
		}
		catch (MessageServiceException e)
		{
			throw e;
		}
		catch (ServiceException e)
		{
			throw new MessageServiceException(e.getMessage(), e.getRootCause());
		}

	}

	/**
	 * Throws when uninitialized. The name is cleared only after the last log line, which still
	 * prints it.
	 */
	public void destroy()
		throws MessageServiceException
	{
		if (isInitialized() == false)
		{
			throw new NotInitializedServiceException("Message service is not initialized.");
		}

		if (getVerbose() == true)
		{
			LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");
		}

		m_ctx.clearServiceElement();
		// Dropping the singleton makes the next getInstance build a new instance and context.
		m_singleton = null;

		LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");
		m_strServiceName = null;

	}

	/**
	 * getMessageServiceContext and both getBaseRepository methods go through this check.
	 * getDefaultElement, isDefaultElement and getMessage use the context directly, without it.
	 */
	public ServiceContext getServiceContext()
	{
		if (isInitialized() == false)
		{
			throw new NotInitializedServiceException("Message service is not initialized.");
		}

		return m_ctx;
	}

	public MessageServiceContext getMessageServiceContext()
	{
		return (MessageServiceContext)getServiceContext();
	}

	public String getDefaultElement(){

		return m_ctx.getDefaultElement();
	}

	public boolean isDefaultElement(String strServiceElementName){

		return m_ctx.isDefaultElement(strServiceElementName);
	}

	public BaseRepository getBaseRepository(String strServiceElementName)
		throws UndeployedMessageServiceException
	{
		return ((MessageServiceContext)getServiceContext()).getBaseRepository(strServiceElementName);
	}

	public BaseRepository getBaseRepository()
		throws UndeployedMessageServiceException
	{
		return ((MessageServiceContext)getServiceContext()).getBaseRepository();
	}


	public HashMap getMessage(String messageCode)
		throws MessageServiceException
	{
		return m_ctx.getMessage(messageCode);
	}

	/**
	 * Loads the class and creates an instance through its no-argument constructor, only to test
	 * its type; the instance is then discarded. Errors in loading or creating the class propagate
	 * to the caller.
	 */
	public static boolean isBaseRepositoryClass(String serviceElementRepositoryClassName)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		Object obj = Class.forName(serviceElementRepositoryClassName).newInstance();

		if(obj instanceof BaseRepository)
			return true;

		return false;
	}
}
