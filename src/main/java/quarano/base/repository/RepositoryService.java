package quarano.base.repository;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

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

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Repository subsystem service. It allows access to 
 * the managed Repository objects via getRepository(String).
 * 
 * <P>RepositoryService is a singleton object which initializes and manages repositories through a
 * RepositoryServiceContext.</P>
 * 
 * See {@link RepositoryServiceConfig} for the configuration of single repositories.<br>
 * See {@link RepositoryServiceContext} for the service context.
 * 
 */
public class RepositoryService implements Service {

	public final static String RCS_ID  = "$Id: $";
	public final static String RCS_REV = "$Revision: $"; 

	/** 
	 * Singleton instance of the class.
	 */
	private static volatile RepositoryService m_singleton = null; 
	
	/** 
	 * The ServiceContext 
	 */
	private EditableRepositoryServiceContext m_ctx = null;
	
	/** 
	 * Character String to reflect the service name. Logging and error messages 
	 * will be printed with this name as prefix.
	 */	
	private String m_strServiceName = null;	
	
	/**
	 * Constructor is private to allow singleton creation.
	 */
	private RepositoryService() {		

		// The service definition must be registered under this class's name before the first
		// getInstance(), or aDef is null here.
		RepositoryServiceDefinition aDef = (RepositoryServiceDefinition) ServiceEnvironment.getInstance().getServiceDefinition(getClass().getName());

		m_ctx = (EditableRepositoryServiceContext) ServiceFactory.createServiceContext(aDef.getServiceContextClass());
		m_ctx.setServiceName(aDef.getServiceName());
		m_ctx.setServiceDefinition(aDef);
	}

	/**
	 * Access this singleton object, which will create a RepositoryService if it does not already
	 * exist.
	 * 
	 * @return RepositoryService default implementation of an repository service object
	 */
	public static RepositoryService getInstance(){
		// The outer check skips the lock once the instance exists. The inner check stops a second
		// thread that waited on the lock from building another instance.
		if(m_singleton == null){
			synchronized(RepositoryService.class){// double-check, no sync needed on every getInstance 
				if(m_singleton == null){
					m_singleton = new RepositoryService();		
				}
			}
		}
		return m_singleton;
	}	
	
	/** 
	 * @return the flag of verbose
	 */
	public boolean getVerbose(){
		return m_ctx.getVerbose();
	}
	
	/**
	 * Check, whether this service is initialized.
	 * 
	 * @return true if the service is initialized, otherwise false.
	 * @see quarano.base.internal.Service#isInitialized()
	 */
	public boolean isInitialized() {

		// A non-null name is the only initialization marker. Both init methods set it and
		// destroy() clears it.
		if (m_strServiceName != null) {
			return true;
		}else{		
			return false;
		}
	}

	
	
	/**
	 * Initialize this service.
	 * 
	 * @param serviceName - The name of the Service that must initialized. The name 
	 *        will be used when printing Log or Error messages.
	 * @param repositoryServiceElement - <CODE>Element</CODE> structure 
	 *        with config information for this service. If <CODE>null</CODE>, nothing is configured.   
	 * @see quarano.base.internal.Service#init(String,Element)
	 */
	public void init(String serviceName, Element repositoryServiceElement)
	throws RepositoryServiceException{

		// Only this init variant rejects a second call; init(String, Hashtable) does not
		// check.
		if (isInitialized()) {
			throw new RepositoryServiceException(serviceName + " is already initialized.");
		}

		try {

			m_strServiceName = StringHelper.evl(serviceName, "Repository service");
		
			//no configuration
			if(repositoryServiceElement == null){
				// The name is already set, so the service counts as initialized even with nothing
				// configured.
				return;
			} 

			// A missing or empty verbose attribute is passed to parseBoolean with false as the
			// fallback.
			m_ctx.setVerbose(StringHelper.parseBoolean(repositoryServiceElement.getAttribute("verbose"),false));

			if(repositoryServiceElement.hasAttribute("defaultElement")){
				m_ctx.setDefaultElement(repositoryServiceElement.getAttribute("defaultElement"));
			}


			NodeList aNodeList = repositoryServiceElement.getChildNodes();
			int intLen = aNodeList.getLength();
			LinkedList lst = new LinkedList();
			RepositoryServiceDefinition aDef = (RepositoryServiceDefinition)m_ctx.getServiceDefinition();
			SyncMgr mgr = SyncMgr.getInstance();
			for (int i = 0; i < intLen; i++) {
				// Only element children with one of these two names are read; text, comments and
				// other elements are ignored.
				if(aNodeList.item(i).getNodeType() == Node.ELEMENT_NODE && (aNodeList.item(i).getNodeName().equals("map-repository-service-config")||aNodeList.item(i).getNodeName().equals("document-repository-service-config"))){
					EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig)ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());					
					aConfig.load((Element)aNodeList.item(i));

					//the admin takes all configs, otherwise only the configs targeted at this process
					if(mgr.isQuaranoAdmin()){
						lst.add(aConfig);
					}else if(mgr.isTarget(aConfig.getTarget())){
						lst.add(aConfig);
					}

				}
			}
			// Configs are sorted so that deploy and preload follow ServiceConfigComparator order,
			// not document order.
			Collections.sort(lst, new ServiceConfigComparator());

			for(int i = 0;i < lst.size();i++){
				RepositoryServiceConfig aConfig = (RepositoryServiceConfig)lst.get(i);
	            // Each config is registered before its element is deployed or loaded, since those
	            // calls take only the element name.
	            m_ctx.setServiceConfig(aConfig);
	            //deploy if flagged, otherwise load right away if preload is set
				if(aConfig.isDeploy()){
					// Deploy wins, so a config flagged both deploy and preload goes through
					// deployment only. A config with neither flag is only registered.
					m_ctx.deployServiceElement(aConfig.getServiceElementName());
				}else if(aConfig.isPreLoad()){// preload now but not deploy
					m_ctx.loadRepository(aConfig.getServiceElementName());
				}
			}
			
			if(getVerbose()){
				LogHelper.printlnDefaultOut("<"+ m_strServiceName + "> initialized...");
			}

		} catch (RepositoryServiceException e) {
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			// Caught first so it passes through unchanged instead of being rewrapped by the
			// ServiceException handler.
			throw e;
		} catch (ServiceException e) {
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			throw new RepositoryServiceException(e.getMessage(),e.getRootCause());
		}
	}

	/**
	 * Initialize this service.
	 * 
	 * @param serviceName - The name of the Service that must initialized. The name 
	 *        will be used when printing Log or Error messages.
	 * @param syncList - Hashtable which includes service config elements and deployed service context data.   
	 * @see quarano.base.internal.Service#init(String,Hashtable)
	 */
	public void init(String serviceName, Hashtable syncList)
	throws RepositoryServiceException{

		try {

			// This variant does not check for an earlier initialization and overwrites the name.
			m_strServiceName = StringHelper.evl(serviceName, "Repository service");

			if(syncList == null){
				return;
			}

			m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"),false));
			if(syncList.get("defaultElement") != null){
				m_ctx.setDefaultElement((String)syncList.get("defaultElement"));
			}

			// When syncList is given, it must hold a LinkedList under this key or the sort fails.
			// The list is sorted in place.
			LinkedList lst = (LinkedList)syncList.get("repository-service-config");
			Collections.sort(lst, new ServiceConfigComparator());

			for(int i = 0;i < lst.size();i++){
				RepositoryServiceConfig aConfig = (RepositoryServiceConfig)lst.get(i);
				// Only targeted configs are kept, with no admin exception. They are marked
				// deployed, not deployed or loaded again, because their data comes from syncList.
				if(SyncMgr.getInstance().isTarget(aConfig.getTarget())){
					m_ctx.setServiceConfig(aConfig);	
					m_ctx.setDeployed(aConfig.getServiceElementName());
				}				
			}

			// Repository and listener data are taken over only after all configs are registered.
			m_ctx.setRepositoryData((Hashtable)syncList.get("repository"));
			m_ctx.setRepositoryListenerData((Hashtable)syncList.get("repositoryListener"));

		} catch (RepositoryServiceException e) {
			throw e;
		} catch (ServiceException e) {
			throw new RepositoryServiceException(e.getMessage(),e.getRootCause());
		}
	}
	
	/**
	 * @see quarano.base.internal.Service#sync(Hashtable) 
	 */
	public Hashtable sync(Hashtable syncList)
	throws RepositoryServiceException{
		return m_ctx.syncConfig(syncList);
	}

	/**
	 * Write the configuration of this service to a stream.
	 * @param out <CODE>OutputStream</CODE> The stream to write the configuration to.
	 * @see quarano.base.internal.Service#store(OutputStream)
	 */
	public void store(OutputStream out)
	throws RepositoryServiceException{
		try {

			if (!isInitialized()) {
				throw new NotInitializedServiceException("Repository service is not initialized.");
			}

			// With no service elements only an empty element pair is written.
			if (m_ctx.getServiceElementCount() == 0) {
				PrintStream ps = (out instanceof PrintStream ?
						(PrintStream)out
						: new PrintStream(out, true));
				ps.println();
				ps.print("\t");
				ps.print("<repository-service>");
				ps.println();
				ps.print("\t");
				ps.println("</repository-service>");
				return;
			}

			if(getVerbose()){
				LogHelper.printlnDefaultOut("<"+m_strServiceName + "> storing...");
			}

			LinkedList lst = new LinkedList();
			for(Enumeration en = m_ctx.serviceElementNames();en.hasMoreElements();){
				lst.add((RepositoryServiceConfig)m_ctx.getServiceConfig((String)en.nextElement()));
			}
			// Sorted so the written order matches the order used at init.
			Collections.sort(lst, new ServiceConfigComparator());

			PrintStream ps = (out instanceof PrintStream ?
					(PrintStream)out
					: new PrintStream(out, true));

			ps.println();
			ps.print("\t");
			ps.print("<repository-service");
			if(getVerbose()){
				ps.print(" verbose=\"true\"");
			}
			ps.print(" defaultElement=\"");
			ps.print(m_ctx.getDefaultElement());
			ps.print("\"");
			ps.println(">");
			ps.println();

			for(int i = 0;i < lst.size();i++){
				EditableRepositoryServiceConfig aConfig = (EditableRepositoryServiceConfig)lst.get(i);
				// The config writes to out directly. The preceding println calls flushed the
				// autoflush wrapper, so the header appears before the config.
				aConfig.store(out);
				ps.println();
				ps.println();
			}

			ps.print("\t");
			ps.println("</repository-service>");

			if(getVerbose()){
				LogHelper.printlnDefaultOut("<"+m_strServiceName + "> stored...");
			}


		} catch (RepositoryServiceException e) {
			throw e;
		} catch (ServiceException e) {
			throw new RepositoryServiceException(e.getMessage(),e.getRootCause());
		}

	}


	/**
	 * Destroy this service.
	 */
	public void destroy()
	throws RepositoryServiceException{
		if (!isInitialized()) {
			throw new NotInitializedServiceException("Repository service is not initialized.");
		}

		if(getVerbose()){
			LogHelper.printlnDefaultOut("<"+m_strServiceName + "> destroying...");
		}

		// Elements are cleared before the singleton is dropped, so the next getInstance() builds a
		// fresh service with a new context.
		m_ctx.clearServiceElement();

		m_singleton = null;

		// This message is printed whether or not verbose is set.
		LogHelper.printlnDefaultOut("<"+m_strServiceName + "> destroyed...");

		// Cleared last, so isInitialized() is false from here on.
		m_strServiceName = null;

	}

	/**
	 * @see quarano.base.internal.Service#getServiceContext()
	 */
	public ServiceContext getServiceContext() {
		// Guarded, unlike getVerbose and getDefaultElement, which read m_ctx directly and also
		// work before init.
		if (!isInitialized()) {
			throw new NotInitializedServiceException("Repository service is not initialized.");
		}
		return m_ctx;
 	}
	
	/**
	 * Returns the RepositoryServiceContext instance associated with this service.
	 * 
	 * @return RepositoryServiceContext instance of this service
	 */
	public RepositoryServiceContext getRepositoryServiceContext(){
		return (RepositoryServiceContext)getServiceContext();
	}

	/** 
	 * Get the name of the default deploy element .
	 * 
	 * @return the name of the default deploy element
	 */
	public String getDefaultElement(){
		return m_ctx.getDefaultElement();
	}
	
	/** 
	 * Check whether one deploy element is default deploy element .
	 * 
	 * @return true if the element name is default element,otherwise false
	 */
	public boolean isDefaultElement(String serviceElementName){
		return m_ctx.isDefaultElement(serviceElementName);
	}
	
	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return Repository the repository with the name passed as repositoryName
	 */
	public Repository getRepository(String repositoryName) throws RepositoryServiceException  {
		// The typed getters below cast the result; a repository of another type throws
		// ClassCastException.
		return getRepositoryServiceContext().getRepository(repositoryName);
	}

	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return Repository the repository with the name passed as repositoryName
	 */
	public MapRepository getMapRepository(String repositoryName) throws RepositoryServiceException {
		return (MapRepository)getRepository(repositoryName);
	}

	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return DocumentRepository the repository with the name passed as repositoryName
	 */
	public DocumentRepository getDocumentRepository(String repositoryName) throws RepositoryServiceException {
		return (DocumentRepository)getRepositoryServiceContext().getRepository(repositoryName);
	}

	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return ObjectArrayRepository the repository with the name passed as repositoryName
	 */
	public ObjectArrayRepository getObjectArrayRepository(String repositoryName) throws RepositoryServiceException {
		return (ObjectArrayRepository)getRepository(repositoryName);
	}

	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return StringArrayRepository the repository with the name passed as repositoryName
	 */
	public StringArrayRepository getStringArrayRepository(String repositoryName) throws RepositoryServiceException {
		return (StringArrayRepository)getRepository(repositoryName);
	}

	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return PropertiesRepository the repository with the name passed as repositoryName
	 */
	public PropertiesRepository getPropertiesRepository(String repositoryName) throws RepositoryServiceException {
		return (PropertiesRepository)getRepository(repositoryName);
	}
	
	/**
	 * Convenience method outsourcing access to the RepositoryServiceContext.
	 * 
	 * @param repositoryName Name of repository to be retrieved
	 * @return StringRepository the repository with the name passed as repositoryName
	 */
	public StringRepository getStringRepository(String repositoryName) throws RepositoryServiceException {
		return (StringRepository)getRepository(repositoryName);
	}

	/**
	 * Retrieves the default Repository instance of this service.	
	 * 
	 * @return Repository the default repository of this RepositoryService
	 */
	public Repository getRepository() throws UndeployedRepositoryServiceException{
		return getRepositoryServiceContext().getRepository();
	}
	
	/**
	 * Retrieves the default MapRepository instance of this service.
	 * 
	 * @return MapRepository the default MapRepository of this RepositoryService
	 */
	public MapRepository getMapRepository() throws UndeployedRepositoryServiceException{
		return (MapRepository)getRepository();
	}
	
	/**
	 * Retrieves the default DocumentRepository instance of this service.
	 * 
	 * @return DocumentRepository the default repository of this RepositoryService
	 */
	public DocumentRepository getDocumentRepository() 
	throws RepositoryServiceException{
		return (DocumentRepository)getRepositoryServiceContext().getRepository();
	}

	/**
	 * Retrieves the default ObjectArrayRepository instance of this service.
	 * 
	 * @return ObjectArrayRepository the default ObjectArrayRepository of this RepositoryService
	 */
	public ObjectArrayRepository getObjectArrayRepository() throws UndeployedRepositoryServiceException{
		return (ObjectArrayRepository)getRepository();
	}

	/**
	 * Retrieves the default StringArrayRepository instance of this service.
	 * 
	 * @return StringArrayRepository the default StringArrayRepository of this RepositoryService
	 */	
	public StringArrayRepository getStringArrayRepository() throws UndeployedRepositoryServiceException{
		return (StringArrayRepository)getRepository();
	}

	/**
	 * Retrieves the default PropertiesRepository instance of this service.
	 * 
	 * @return PropertiesRepository the default PropertiesRepository of this RepositoryService
	 */
	public PropertiesRepository getPropertiesRepository() throws UndeployedRepositoryServiceException{
		return (PropertiesRepository)getRepository();
	}

	/**
	 * Retrieves the default StringRepository instance of this service.
	 * 
	 * @return StringRepository the default StringRepository of this RepositoryService
	 */
	public StringRepository getStringRepository() throws UndeployedRepositoryServiceException{
		return (StringRepository)getRepository();
	}


	/**
	 * Check whether the class name supplied implements the Repository interface.
	 * 
	 * @param className String the full-qualified name of the class to be checked
	 * @return true if it does
	 */
	public static boolean isRepositoryClass(String className) 
	throws ClassNotFoundException , InstantiationException ,IllegalAccessException {
		// The check creates an instance, so the class is initialized and its no-arg constructor
		// runs. A class without an accessible no-arg constructor throws instead of returning
		// false.
		return (Class.forName(className).newInstance() instanceof Repository);
	}
	
	/**
	 * Check whether the class name supplied implements the MapRepository interface.
	 * 
	 * @param className String the full-qualified name of the class to be checked
	 * @return true if it does
	 */
	public static boolean isMapRepositoryClass(String className) 
	throws ClassNotFoundException , InstantiationException ,IllegalAccessException {
		return (Class.forName(className).newInstance() instanceof MapRepository);
	}


	/**
	 * Check whether the class name supplied implements the DocumentRepository interface.
	 * 
	 * @param className String the full-qualified name of the class to be checked
	 * @return true if it does
	 */
	public static boolean isDocumentRepositoryClass(String className) 
	throws ClassNotFoundException , InstantiationException ,IllegalAccessException {
		return (Class.forName(className).newInstance() instanceof DocumentRepository);
	}

	/**
	 * Check whether the class name supplied implements the StringRepository interface.
	 * 
	 * @param className String the full-qualified name of the class to be checked
	 * @return true if it does
	 */
	public static boolean isStringRepositoryClass(String className) 
	throws ClassNotFoundException , InstantiationException ,IllegalAccessException {
		return (Class.forName(className).newInstance() instanceof StringRepository);
	}

	/**
	 * Check whether the class name specified implements the RepositoryListener 
	 * interface.
	 * 
	 * @param className String the full-qualified name of the class to be checked
	 * @return true if it does
	 */
	public static boolean isListenerClass(String className) 
	throws ClassNotFoundException , InstantiationException ,IllegalAccessException {
		return (Class.forName(className).newInstance() instanceof RepositoryListener);
	}

}
