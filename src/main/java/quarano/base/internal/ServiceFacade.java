/*
 * Checks the product license, then loads the configuration of every deployed service from one of
 * three sources: schema-validated XML files under the config home, hashtables pushed from an admin
 * node, or serialized backup files under the Object folder for this instance. The arguments given
 * to init are normalized into the shared table m_htArg, which the load, store and backup methods
 * then read. m_loadStatus records whether a load finished and gates store and destroy. destroy
 * tears down the services and empties m_htArg, so any code that destroys during initialization
 * must put the arguments back before it reads them again. The store methods write each service's
 * configuration back to its XML file, and backupConfigData serializes configuration fetched
 * through SyncMgr into the files that loadObj reads.
 */
package quarano.base.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import quarano.admin.AdminManager;
import quarano.base.internal.security.LicenseHelper;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**<br> quaraNo Config Initialize class]
 * quaraNo Configuration 대한 기본 get 메소드을 제공한다.
 * 각 서비스 그룹에 해당하는 Configuration 파일을 Service Tag로 다시 재정의한
 * element를 이용해서 각 서비스 초기화를 한다.
*/
public class ServiceFacade
{
	public static final String RCS_ID = "$Id: ServiceFacade.java,v 1.5 2017/08/10 07:22:59 devuser Exp $";
    public static final String RCS_REV = "$Revision: 1.5 $";
	
	/**
	 * 설정 파일 기본 플래그
	 */
	public final static String DEFAULT_FLAG = "quarano.config.default";

	/**
	 * 설정 파일이 위치한 폴더에 대한 플래그
	 */
	public final static String CONFIG_HOME = "quarano.config.home";

	/**
	 * 설정 파일 백업에 대한 플래그
	 */
	public final static String CONFIG_BACKUP = "quarano.config.backup";

	
	/**
	 * 설정 파일의 버젼에 대한 플래그
	 */
	public final static String CONFIG_VERSION = "quarano.config.version";

	/**
	 * 설정 파일의 인코딩 타입에 대한 플래그
	 */
	public final static String CONFIG_ENCODING = "quarano.config.encoding";
		
	/**
	 * 설정 파일의 변경 점검 주기...
	 */
	public final static String NOTIFY_TIME = "quarano.config.notifytime";
	
	
	/**
	 * quaraNo 설비 플래그 
	 */
	public final static String COMPOSER_HOME = "quarano.composer.home";
	
	/**
	 * quaraNo 설비 초기화에 대한 인스턴스 변수
	 */
	private static volatile ServiceFacade m_singleton = null;

	/**
	 * Normalized init arguments, keyed by the flag constants and "quarano.object.use". Only
	 * setConfigArgument and the clone restore in loadObj fill it, and destroy empties it.
	 */
	private Hashtable  m_htArg = null;
	/**
	 * Per-group verbose flags. setVerbose only replaces an entry that already exists and never
	 * adds one, so a group with no entry reads as false.
	 */
	private Hashtable  m_htVerbose  = null;
	/**
	 * Set to true when one of the load paths completes, returned by isInitialized, and reset by
	 * destroy. store and destroy throw while it is false.
	 */
	private boolean   m_loadStatus  = false;
	private LicenseHelper m_license = null;
	/**
	 * quaraNo 설비 초기화에 대한 기본 테이블 생성
	*/
	private ServiceFacade()
	{
		/* Initialize */
		m_htArg = new Hashtable();
		m_htVerbose = new Hashtable();
	}

	/**
	 * quaraNo 설비 초기화에 대한 인스턴스 반환<br>
	 * SignleInstance<br>
	 * @return class ServiceFacade
	 */	
	public static ServiceFacade getInstance()
	{
		/* Get Singleton Instance */
		if (m_singleton == null)
		{
			// Double-checked locking. The field is volatile, so a thread that sees it as non-null
			// also sees the fully constructed instance.
			synchronized (ServiceFacade.class)
			{
				if (m_singleton == null)
				{
					m_singleton = new ServiceFacade();
				}
			}
		}
		return m_singleton;
	}

	/**
	 *  [Config init 전 라이센스 정보를 검증한다.] <br>
	 *  1. License Key 검증 verifyKey()<br>
	 *  2. License Any/Never 검증 checkAnyNever()<br>
	 *  3. License IP 검증  checkIP()<br>
	 *  4. License Expire 검증  checkExpire()<br>
	 *  5. License MacAddress 검증 checkMacAddress() <br>
	 *  6. License HostName 검증 checkHostName() <br>
	 */	
	public void init( Hashtable args ) throws ServiceException
    , Exception
	{
		// All license failures are gathered into one message rather than stopping at the first
		// one. When verification ends false, init only prints that message and returns normally,
		// without loading anything or throwing, so callers must check isInitialized.
		StringBuffer verificationMessage = new StringBuffer();
		boolean verification = true;
		String IPAdress = null;
		String ExpireDate = null;
		
		// The Any/Never check runs only if the key verified, but the IP, expiry, MAC and host
		// checks run regardless of earlier results, so one message can list several failures. An
		// exception from any check is caught below, its message is appended, and verification is
		// treated as failed.
		try{
			
			/* License Key Verification Checking */
			if(!LicenseHelper.verifyKey(args)){
				verification = false;
				verificationMessage.append("Quarano License Key Verification Failed..");
			}
			
			/* License Any And Never Checking */
			if(verification
					&& !LicenseHelper.checkAnyNever()){
				verification = false;
				verificationMessage.append("Quarano License Verification Failed..[Invalid License=Because of any and never]\n");
			}
			
			/* License IP Checking */
			if(!LicenseHelper.checkIP()){
				verification = false;
				verificationMessage.append("Quarano License IP Verification Failed..[License IP=")
				.append(LicenseHelper.getIP())
				.append("]\n");
			}          
			
			/* License Expire Checking */
			if(!LicenseHelper.checkExpire()){
				verification = false;
				verificationMessage.append("Quarano License Expiration Verification Failed..[License Expire Date=")
				.append(LicenseHelper.getExpire())
				.append("]");
			}	
			
			/* License Mac Address Checking */
			if(!LicenseHelper.checkMacAddress()){
				verification = false;
				verificationMessage.append("Quarano License Mac Address Verification Failed..[License MAC Address=")
				.append(LicenseHelper.getMAC())
				.append("]\n");
			}   
			
			/* License Host Checking */
			if(!LicenseHelper.checkHostName()){
				verification = false;
				verificationMessage.append("Quarano License HostName Verification Failed..[License Host=")
				.append(LicenseHelper.getHOST())
				.append("]\n");
			} 	
			
			
			
		}catch(Exception e){
			verification = false;
			verificationMessage.append(e.getMessage());
		}
		/* License Verification Failed */
		if(!verification){
			// Failure path: nothing below runs, so m_loadStatus keeps its previous value, which is
			// false on a first call.
			LogHelper.printlnDefaultOut("#################################################");
			LogHelper.printlnDefaultOut("!! QUARANO LICENSE VERIFICATION ERROR..");
			LogHelper.printlnDefaultOut(" ");
			LogHelper.printlnDefaultOut(verificationMessage.toString());
			LogHelper.printlnDefaultOut(" ");
			LogHelper.printlnDefaultOut("!! WARNING QUARANO CONFIG INITIALIZATION FAILED..");
			LogHelper.printlnDefaultOut("#################################################");
		}else{
			/* License Verification Success */
			
			LogHelper.printlnDefaultOut("#################################################");
			LogHelper.printlnDefaultOut(" QUARANO LICENSE VERIFICATION ");
			LogHelper.printlnDefaultOut("------------------------------------------------");
			LogHelper.printlnDefaultOut( " Service verificated IP : "+LicenseHelper.getIP()); 
			LogHelper.printlnDefaultOut( " Service verificated Expiration : "+LicenseHelper.getExpire());
			LogHelper.printlnDefaultOut("#################################################");
			
			
			String objectUse = null;
			
			// Reached only after the license passed. A second init without destroy throws, and
			// m_htArg is not touched in that case.
			if (isInitialized())
			{
				throw new ServiceException("quaraNo is already initialized...");
			}
			// Arguments are copied before any load, since load() and loadObj() read CONFIG_HOME,
			// CONFIG_ENCODING and quarano.object.use from m_htArg. A missing CONFIG_HOME fails here
			// with a NullPointerException.
			setConfigArgument(args);
			

			// SyncMgr decides whether this node is the admin node and performs the start-up
			// exchange with the admin node on member nodes.
			SyncMgr mgr = SyncMgr.getInstance();

			
			//Quarano Express 환경체크.
			ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
			// The environment must be initialized before its base properties are read and before
			// the loaders enumerate service groups. Express mode is chosen only when a
			// "quarano.control" property group exists and its "quarano.admin.isUse" is false. If
			// the group is missing, the admin or member branch is taken instead.
			aServiceEnvironment.init();
			//기타환경 설정 체크 
			if (aServiceEnvironment.hasBaseProperties("quarano.control") 
					&& !aServiceEnvironment.getBaseProperties("quarano.control").getBoolean("quarano.admin.isUse"))
			{
				//quarano express 환경.

				LogHelper.printlnDefaultOut("------------------------------------------------");
				LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [QUARANO EXPRESS]");
				LogHelper.printlnDefaultOut("------------------------------------------------");

				// Express and admin nodes read only the local XML files. No sync with another node
				// takes place.
				this.load();
			}else{
				//Quarano Admin 환경체크.
				if (mgr.isQuaranoAdmin())
				{
					LogHelper.printlnDefaultOut("------------------------------------------------");
					LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [QUARANO ADMIN]");
					LogHelper.printlnDefaultOut("------------------------------------------------");

					// The admin node loads from its files first and then initializes AdminManager.
					// Any exception from AdminManager is swallowed, so init still reports success.
					this.load();

					//Quarano admin 관련 init
					try{
						AdminManager.getInstance().init();
					}catch(Exception ex){	}
				}
				else
				{
					// Member node: the reply's "msg" selects the path. With "ok", the reply also
					// carries "syncList", which has its own "status". With "fail", the admin node
					// is not alive. Any other text is only printed, and nothing is loaded.
					Hashtable syncInfo = mgr.systemStartNotify();
					String msg = (String)syncInfo.get("msg");

					if(msg.equals("ok")){
						Hashtable syncList = (Hashtable)syncInfo.get("syncList");
						String status = (String)syncList.get("status");
						if(status.equals("ok")){
						
							LogHelper.printlnDefaultOut("------------------------------------------------");
							LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [MEMORY SYNC]");
							LogHelper.printlnDefaultOut("------------------------------------------------");
							
							// Returns false when a service cannot take its copy from the admin
							// node. The services are then destroyed, and the backup files are
							// tried when quarano.object.use is ON.
							if(!this.load(syncList))
							{
								LogHelper.printlnDefaultOut("------------------------------------------------");
								LogHelper.printlnDefaultOut("  !! WARNING QUARANO ADMIN MEMORY COPY ERROR !! ");
								LogHelper.printlnDefaultOut("     QUARANO INITIAL CONFIG DESTORY");							
								LogHelper.printlnDefaultOut("------------------------------------------------");

								// destroy() empties m_htArg, so the arguments are put back before
								// quarano.object.use is read. Without this the lookup returns null
								// and the backup fallback never runs.
								if (this.isInitialized())
								{
									this.destroy();
								}

								setConfigArgument(args);
																
								objectUse = (String)m_htArg.get("quarano.object.use");
								
								//memory sync 실패 -> BackUp file Load
								if("ON".equals(objectUse))
								{
									if (!this.loadObj())
									{								
										LogHelper.printlnDefaultOut("#######################################################");
										LogHelper.printlnDefaultOut("### !! WARNING QUARANO CONFIG INITIALIZATION FAILED..###");
										LogHelper.printlnDefaultOut("#######################################################");
										
										throw new ServiceException("warning !! quarano not initialized");
									}
								}
							}
						}else{
							// The admin node answered but could not supply its data. The backup
							// files are tried only when quarano.object.use is exactly "ON".
							// Otherwise the node stays uninitialized, with no exception.
							LogHelper.printlnDefaultOut("------------------------------------------------");
							LogHelper.printlnDefaultOut("  !! WARNING QUARANO ADMIN MEMORY COPY ERROR !! ");
							LogHelper.printlnDefaultOut("  ["+status+"]");
							LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [DEFAULT] RETRY");
							LogHelper.printlnDefaultOut("------------------------------------------------");

							objectUse = (String)m_htArg.get("quarano.object.use");
							if("ON".equals(objectUse)){
								if ( ! this.loadObj() )
								{
									LogHelper.printlnDefaultOut("#######################################################");
									LogHelper.printlnDefaultOut("### !! WARNING QUARANO CONFIG INITIALIZATION FAILED..###");
									LogHelper.printlnDefaultOut("#######################################################");
									
									throw new ServiceException("warning !! quarano not initialized");
								}
							}
						}
					 }else if(msg.equals("fail")){
						// Same fallback as above, for an admin node that does not respond.
						LogHelper.printlnDefaultOut("------------------------------------------------");
						LogHelper.printlnDefaultOut( " QUARANO CONFIG INITIALIZATION [DEFAULT]");
						LogHelper.printlnDefaultOut("   !! WARNING QUARANO ADMIN NOT ALIVE !! ");						
						LogHelper.printlnDefaultOut("------------------------------------------------");

						objectUse = (String)m_htArg.get("quarano.object.use");
						if("ON".equals(objectUse)){
							if ( ! this.loadObj() )
							{
								LogHelper.printlnDefaultOut("#######################################################");
								LogHelper.printlnDefaultOut("### !! WARNING QUARANO CONFIG INITIALIZATION FAILED..###");
								LogHelper.printlnDefaultOut("#######################################################");
								
								throw new ServiceException("warning !! quarano not initialized");
							}
						}
					 }else{
						// No load happens on this path, so isInitialized stays false even though
						// the finished banner below is printed.
						LogHelper.printlnDefaultOut("------------------------------------------------");
						LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [DEFAULT]");
						LogHelper.printlnDefaultOut( msg);						
						LogHelper.printlnDefaultOut("------------------------------------------------");
					 }
				 }
			}


			

			// Printed on every path that does not throw, including those that loaded nothing. Only
			// isInitialized tells whether a load really took place.
			LogHelper.printlnDefaultOut("#################################################");
			LogHelper.printlnDefaultOut("##### QUARANO CONFIG INITIALIZATION FINISHED #####");
			LogHelper.printlnDefaultOut("#################################################");
		}
	}

	/**
	 * For each deployed definition in each deployed group, reads and validates the service's XML
	 * file, then passes the element named by its service tag to Service.init. The status is set
	 * only after every such init has returned.
	 */
	public void load() throws ServiceException
    , Exception
	{
		ServiceEnvironment aServiceEnvironment = null;
		
		
		try
		{
		
			// The monitoring repository is loaded before any service. An exception there also
			// reaches the catch below, before any service is initialized.
			aServiceEnvironment = ServiceEnvironment.getInstance();
	
			//모니터링관련 데이터 로딩.
			BaseMonRepository.getInstance().load("jf_page_access",",","euc-kr");
	
	
			String aServiceGroupName = null;
			ServiceGroup aServiceGroup = null;
			String aClassName = null;
			ServiceDefinition aServiceDefinition = null;
			Document aDoc = null;
			Service aService = null;
	
			for (Enumeration en = aServiceEnvironment.serviceGroupNames()
	        ; en.hasMoreElements()
			; )
			{
				aServiceGroupName = (String)en.nextElement();
				aServiceGroup = aServiceEnvironment
	            .getServiceGroupByServiceGroupName(aServiceGroupName);
				if (!aServiceGroup.isDeploy())
				{
					continue;
				}
				for (Enumeration enClass = aServiceGroup.serviceClassNames()
	            ; enClass.hasMoreElements()
				; )
				{
					aClassName = (String)enClass.nextElement();
					aServiceDefinition = aServiceGroup
	                .getServiceDefinitionByServiceClassName(aClassName);
					if (!aServiceDefinition.isDeploy())
					{
						continue;
					}
					// DEFAULT_FLAG is never copied in by setConfigArgument, so its value here is
					// null. A missing config file yields a new document whose root is the service
					// tag, so item(0) returns that empty root rather than null.
					aDoc = getDocument(getArgument(DEFAULT_FLAG)
	                , getArgument(CONFIG_HOME)
	                , aServiceDefinition.getConfigFileName()
	                , aServiceDefinition.getSchemaFileName()
	                , aServiceDefinition.getServiceTag()
	                , getArgument(CONFIG_ENCODING));
					LogHelper.printlnDefaultOut(" [ QUARANO "
	                +aServiceDefinition.getServiceName()
	                +" Service init ]");
					// Services are looked up by their configured class name. store uses the same
					// lookup to reach the service it writes out.
					aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());
					aService.init(aServiceDefinition.getServiceName()
	                , (Element)aDoc.getElementsByTagName(aServiceDefinition.getServiceTag()).item(0));
				}
				LogHelper.printlnDefaultOut(" ");
			}
			// Reached only when no service init threw.
			m_loadStatus = true;
		}
		catch(Exception e)
		{
			// On any failure the backup files are tried when quarano.object.use is ON. Otherwise
			// the failure ends in a ServiceException.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			// m_loadStatus is still false here, so loadObj does not call destroy. Services that
			// were initialized before the failure are simply initialized again from their backup
			// files.
			String objectUse = (String)m_htArg.get("quarano.object.use");
			if ("ON".equals(objectUse))
			{
				if ( ! this.loadObj() )
				{
					throw new ServiceException("warning !! quarano not initialized");
				}
			}
			else
			{
				throw new ServiceException("warning !! quarano not initialized");
			}
		}
	}

	/**
	 * Same traversal as load(), except each deployed service receives the hashtable stored in
	 * syncList under its service class name. Monitoring data is applied first, and only if its
	 * "baseMonRepository" entry exists with status "ok". Exceptions are logged, not thrown, and
	 * the return value then shows the field's earlier value, which is false during init.
	 */
	public boolean load(Hashtable syncList)
	{
    	try
    	{
    		//모니터링 세션 동기화...
    		Hashtable MonData = (Hashtable)syncList.get("baseMonRepository");
    		if( MonData !=null && "ok".equals((String)MonData.get("status")))
    		{
    			BaseMonRepository.getInstance().setRepositoryAll((Hashtable)MonData.get("data"));
    			LogHelper.printlnDefaultOut("BaseMonRepository Memory Sync Success");    			
    		}
    		    		
        	ServiceEnvironment aServiceEnvironment = null;
        	aServiceEnvironment = ServiceEnvironment.getInstance();
    		
    		String aServiceGroupName = null;
    		ServiceGroup aServiceGroup = null;
    		String aClassName = null;
    		ServiceDefinition aServiceDefinition = null;
    		Service aService = null;
    		for (Enumeration en = aServiceEnvironment.serviceGroupNames()
    		; en.hasMoreElements()
    		; )
    		{
    			aServiceGroupName = (String)en.nextElement();
    			aServiceGroup = aServiceEnvironment
    			.getServiceGroupByServiceGroupName(aServiceGroupName);
    			if (!aServiceGroup.isDeploy())
    			{
    				continue;
    			}

    			for (Enumeration enClass = aServiceGroup.serviceClassNames()
    			; enClass.hasMoreElements()
    			; )
    			{
    				aClassName = (String)enClass.nextElement();
    				aServiceDefinition = aServiceGroup
    				.getServiceDefinitionByServiceClassName(aClassName);
    				if (!aServiceDefinition.isDeploy())
    				{
    					continue;
    				}
    				
    				LogHelper.printlnDefaultOut(" [ QUARANO "
    						                +aServiceDefinition.getServiceName()
    						                +" Service Memory Sync ]");
   					
    				aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());

    				// Hashtable.get yields null for a class with no entry, and that null is passed
    				// straight to init.
    				aService.init(aServiceDefinition.getServiceName(), (Hashtable)syncList.get(aServiceDefinition.getServiceClass()));
    			}
    			
    			LogHelper.printlnDefaultOut(" ");
    			
    		}
    		m_loadStatus = true;
    	}
    	catch(Exception e)
    	{
    		LogHelper.printlnDefaultOut(e.getMessage(), e);
    	}
		// Returns the field rather than a local result. It is true only when the whole traversal
		// completed.
		return m_loadStatus;
	}

	/**
	 * Restores state from the serialized files under <config home>/Object/<instance>:
	 * BaseMonRepository.obj for monitoring data, and one <service class>.obj per deployed service.
	 * This is the same folder that backupConfigData writes to.
	 */
	public boolean loadObj()
	{
		try
		{
			if(this.isInitialized())
			{
				// destroy empties m_htArg, so the arguments are cloned first and copied back.
				// Without this, getArgument("quarano.config.home") below would return null.
				Hashtable htArg = (Hashtable)m_htArg.clone();
				this.destroy();
				m_htArg.putAll(htArg);

			}
			LogHelper.printlnDefaultOut("------------------------------------------------");
			LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [BACKUP FILE] RETRY");
			LogHelper.printlnDefaultOut("------------------------------------------------");
			// Starts at true, and any missing or unreadable service file sets it to false.
			// Example: in a group with services A, B and C, if A's file is absent the result
			// becomes false and B is still tried. If B then fails to read, C is skipped and
			// loading goes on with the next group.
			m_loadStatus = true;
			
			ServiceEnvironment aServiceEnvironment = null;
			FileInputStream fis = null;
			ObjectInputStream ois = null;
	    	
			// The instance folder name comes from the start configuration key "quarano.instance".
			SyncMgr mgr = SyncMgr.getInstance();
	    	//file path setting.
	    	String instanceObjPath = getArgument("quarano.config.home")+"/Object/"+mgr.getStartCFG("quarano.instance");
	    	
	    	try
	    	{
	    		File objFile =new File(new StringBuffer(instanceObjPath).append("/BaseMonRepository.obj").toString());
	    		
	    		// A missing monitoring file is skipped silently. A failed read is only logged and
	    		// does not change m_loadStatus.
	    		if(objFile.exists())
	    		{
					//BackUp File Object Load
					fis = new FileInputStream(objFile);		
					ois = new ObjectInputStream(fis);
					Hashtable syncList = (Hashtable) ois.readObject();
					
					//모니터링 세션 동기화...
					BaseMonRepository.getInstance().setRepositoryAll(syncList);
					LogHelper.printlnDefaultOut(" [ QUARANO "+"BaseMonRepository"+" Retry Success ]");
	    		}
	    		
    		}
    		catch(Exception e)
    		{
    			LogHelper.printlnDefaultOut("------------------------------------------------");
    			LogHelper.printlnDefaultOut(" BACKUP FILE["+instanceObjPath+".obj] RETRY Failed..");
    			LogHelper.printlnDefaultOut("------------------------------------------------");
    			LogHelper.printlnDefaultOut(e.getMessage(), e);
    		}
	    	finally 
	    	{
				// fis and ois are reused by the service loop below, so each finally block closes
				// whatever streams were opened last. Close errors are ignored.
				try
				{
					if(ois!=null)
						ois.close();
					
				}
				catch(Exception e)
				{
					
				}
				
				try
				{
					if(fis!=null)
						fis.close();
					
				}
				catch(Exception e)
				{
					
				}
			}
	    	
			
			aServiceEnvironment = ServiceEnvironment.getInstance();
			
			
			String aServiceGroupName = null;
			ServiceGroup aServiceGroup = null;
			String aClassName = null;
			ServiceDefinition aServiceDefinition = null;
			Service aService = null;
			
			for (Enumeration en = aServiceEnvironment.serviceGroupNames()
	        ; en.hasMoreElements()
			; )
			{
				aServiceGroupName = (String)en.nextElement();
				aServiceGroup = aServiceEnvironment
	            .getServiceGroupByServiceGroupName(aServiceGroupName);
				if (!aServiceGroup.isDeploy())
				{
					continue;
				}
				
				for (Enumeration enClass = aServiceGroup.serviceClassNames()
	            ; enClass.hasMoreElements()
				; )
				{
					aClassName = (String)enClass.nextElement();
					aServiceDefinition = aServiceGroup
	                .getServiceDefinitionByServiceClassName(aClassName);
					if (!aServiceDefinition.isDeploy())
					{
						continue;
					}
					
					try
		        	{
						// Backup files are named by service class, while the log lines below name
						// the service by its service name.
						File objFile =new File(new StringBuffer(instanceObjPath).append("/"+aServiceDefinition.getServiceClass()+".obj").toString());				
						
						// A missing file marks the load as failed, but the next service in the
						// group is still tried.
						if(!objFile.exists())
						{
							LogHelper.printlnDefaultOut("------------------------------------------------");
							LogHelper.printlnDefaultOut(" BACKUP FILE["+instanceObjPath+"/"+aServiceDefinition.getServiceName()+".obj] not existed..");
							LogHelper.printlnDefaultOut("------------------------------------------------");
							m_loadStatus = false;
							continue;
						}
						
						fis = new FileInputStream(objFile);		
						ois = new ObjectInputStream(fis);
						
						// The stored object must be a Hashtable. Any other type throws
						// ClassCastException and takes the error path below.
						Hashtable syncList = (Hashtable) ois.readObject();
						
						aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());
		    				
						aService.init(aServiceDefinition.getServiceName(), syncList);
						LogHelper.printlnDefaultOut(" [ QUARANO "+aServiceDefinition.getServiceName()+" Service Retry Success ]");
		        	}
		        	catch(Exception e)
		        	{
		        		m_loadStatus = false;
		        		LogHelper.printlnDefaultOut("------------------------------------------------");
		        		LogHelper.printlnDefaultOut(" BACKUP FILE["+instanceObjPath+"/"+aServiceDefinition.getServiceName()+".obj] RETRY Error..");
		        		LogHelper.printlnDefaultOut("------------------------------------------------");
		        		LogHelper.printlnDefaultOut(e.getMessage(), e);
		        		// the remaining services of this group are skipped
		        		break;
		    		}
		        	finally 
		        	{
						try
						{
							if(ois!=null)
								ois.close();
							
						}
						catch(Exception e)
						{
							
						}
						
						try
						{
							if(fis!=null)
								fis.close();
							
						}
						catch(Exception e)
						{
							
						}
					}
				}
				LogHelper.printlnDefaultOut(" ");
			}
		}
    	catch(Exception e)
    	{
    		// An error outside the per-file handling, for example from the environment, fails the
    		// whole restore.
    		m_loadStatus = false;
    		LogHelper.printlnDefaultOut("------------------------------------------------");
    		LogHelper.printlnDefaultOut(" QUARANO CONFIG INITIALIZATION [BACKUP FILE] RETRY ERROR !!");
    		LogHelper.printlnDefaultOut("------------------------------------------------");
    		LogHelper.printlnDefaultOut(e.getMessage(), e);
			
		}

		return m_loadStatus;
	}


	/**
	 * Writes an XML declaration, a DOCTYPE naming the service tag and schema file, and then
	 * whatever the service itself stores. Example: no CONFIG_VERSION and CONFIG_ENCODING "UTF-8"
	 * produce <?xml version="1.0" encoding="UTF-8"?>. Every exception, including the
	 * ServiceExceptions thrown inside the try, is rewrapped into a new ServiceException that keeps
	 * the message.
	 */
	public void store(String serviceGroupName
	, String serviceName
	, OutputStream out)
	throws ServiceException
	{
		try
		{
			if (!isInitialized())
			{
				throw new ServiceException(quaraNoMessageCode.getString("QUARANO.COMMON.store.001"));
			}
			ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
			if (!aServiceEnvironment.hasServiceGroup(serviceGroupName))
			{
				throw new ServiceException(new StringBuffer(serviceGroupName)
				.append(" service group is not found.").toString());
			}
			ServiceGroup aServiceGroup = aServiceEnvironment
			.getServiceGroupByServiceGroupName(serviceGroupName);
			// Looked up by service name here, whereas the loaders look definitions up by class
			// name.
			ServiceDefinition aServiceDefinition = aServiceGroup
			.getServiceDefinitionByServiceName(serviceName);
			PrintStream ps = null;
			// A PrintStream is used as given; any other stream is wrapped with autoflush. The
			// wrapper is not closed here, so the caller keeps ownership of out and must close it.
			if (out instanceof PrintStream)
			{
				ps = (PrintStream)out;
			}
			else
			{
				ps = new PrintStream(out, true);
			}
			if (hasArgument(CONFIG_VERSION))
			{
				ps.print("<?xml version=\"");
				ps.print(getArgument(CONFIG_VERSION));
				ps.print("\"");
			}
			else
			{
				ps.print("<?xml version=\"1.0\"");
			}
			if (hasArgument(CONFIG_ENCODING))
			{
				ps.print(" encoding=\"");
				ps.print(getArgument(CONFIG_ENCODING));
				ps.print("\"");
			}
			ps.println("?>");
			ps.println();
			ps.print("<!DOCTYPE ");
			ps.print(aServiceDefinition.getServiceTag());
			ps.print(" SYSTEM \"");
			// The DOCTYPE holds only the bare schema file name. getDocument sets the schema file's
			// own path as the system id when parsing, so this relative name resolves inside the
			// schema folder.
			ps.print(new StringBuffer(aServiceDefinition.getSchemaFileName()).toString());
			ps.println("\">");
			Service aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());
			aService.store(ps);
			ps.flush();
			LogHelper.printlnDefaultOut("QUARANO "+serviceName+" Service"+" configuration stored...");
		}
		catch(Exception e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Overwrites <config home>/<config file>. On the admin node, when CONFIG_BACKUP is set, the
	 * current file is first copied into a folder named after today's date.
	 */
	public void store(String serviceGroupName
	, String serviceName)
	throws ServiceException
	{
		if (!isInitialized())
		{
			throw new ServiceException(quaraNoMessageCode.getString("QUARANO.COMMON.store.001"));
		}
		ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
		if (!aServiceEnvironment.hasServiceGroup(serviceGroupName))
		{
			throw new ServiceException(new StringBuffer(serviceGroupName)
			.append(" service group is not found.").toString());
		}
		ServiceGroup aServiceGroup = aServiceEnvironment
		.getServiceGroupByServiceGroupName(serviceGroupName);
		ServiceDefinition aServiceDefinition = aServiceGroup
		.getServiceDefinitionByServiceName(serviceName);
		OutputStream out = null;
		try
		{
			LogHelper.printlnDefaultOut(" "+getArgument(CONFIG_HOME));
			LogHelper.printlnDefaultOut(" "+aServiceDefinition.getConfigFileName());
			File aConfigFile = new File(new StringBuffer(getArgument(CONFIG_HOME))
			.append("/")
			.append(aServiceDefinition.getConfigFileName())
			.toString());
			
			SyncMgr mgr = SyncMgr.getInstance();

			// All three conditions are required. Member nodes never make dated backup copies.
			if(mgr.isQuaranoAdmin() &&  aConfigFile.exists() && hasArgument(CONFIG_BACKUP))
			{
				StringBuffer sbBackupFileName = new StringBuffer(getArgument(CONFIG_BACKUP));
				sbBackupFileName.append("/").append(DateHelper.currentTime("yyyyMMdd"));
				File aBackupFile = new File(sbBackupFileName.toString());
				if (!aBackupFile.exists())
				{
					aBackupFile.mkdirs();
				}
				sbBackupFileName.append("/").append(aServiceDefinition.getConfigFileName());
				aBackupFile = new File(sbBackupFileName.toString());
				String[] arrFileName = null;
				// Finds the extension so that the copy number goes before it. Example: if
				// <backup>/<day>/svc.xml exists, svc[1].xml is tried, then svc[2].xml, until a
				// free name is found. A name without a dot gets the suffix at its end.
				int intDot = sbBackupFileName.toString().lastIndexOf('.');
				if (intDot != -1)
				{
					arrFileName = new String[2];
					arrFileName[0] = sbBackupFileName.substring(0, intDot);
					arrFileName[1] = sbBackupFileName.substring(intDot);
				}
				int i = 1;
				while (aBackupFile.exists())
				{
					if (arrFileName == null)
					{
						aBackupFile = new File(sbBackupFileName + "[" + i + "]");
					}
					else
					{
						aBackupFile = new File(arrFileName[0] + "[" + i + "]" + arrFileName[1]);
					}
					i++;
				}
				// backupConfig logs copy errors instead of throwing, so a failed backup does not
				// stop the overwrite below.
				backupConfig(serviceName, aConfigFile, aBackupFile);
			}
			// Opened only after the copy, because FileOutputStream truncates the existing file.
			out = new FileOutputStream(aConfigFile);
			store(serviceGroupName, serviceName, out);
			out.flush();
		}
		catch(IOException e)
		{
			// Only IOException is wrapped here. ServiceException from the nested store passes
			// through unchanged.
			throw new ServiceException(e);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Stores each deployed service of the group by its service name. The first exception stops the
	 * remaining services.
	 */
	public void store(String serviceGroupName)
	throws ServiceException
	{
		if (!isInitialized())
		{
			throw new ServiceException(quaraNoMessageCode.getString("QUARANO.COMMON.store.001"));
		}
		ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
		if (!aServiceEnvironment.hasServiceGroup(serviceGroupName))
		{
			throw new ServiceException(new StringBuffer(serviceGroupName)
			.append(" service group is not found.").toString());
		}
		ServiceGroup aServiceGroup = aServiceEnvironment
		.getServiceGroupByServiceGroupName(serviceGroupName);
		ServiceDefinition aServiceDefinition = null;
		for (Enumeration en = aServiceGroup.serviceClassNames()
		; en.hasMoreElements()
		; )
		{
			aServiceDefinition = aServiceGroup
			.getServiceDefinitionByServiceClassName((String)en.nextElement());
			if (!aServiceDefinition.isDeploy())
			{
				continue;
			}
			
			LogHelper.printlnDefaultOut(" "+ serviceGroupName +" "+aServiceDefinition.getServiceTag());
			
			store(serviceGroupName, aServiceDefinition.getServiceName());
		}
	}

	/**
	 * Writes every group, but only on member nodes. On the admin node the call does nothing, even
	 * when nothing is initialized.
	 */
	public void store()
	throws ServiceException
	{
		SyncMgr mgr = SyncMgr.getInstance();
		if (!mgr.isQuaranoAdmin())
		{
			if (!isInitialized())
			{
				throw new ServiceException(quaraNoMessageCode.getString("QUARANO.COMMON.store.001"));
			}
			ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
			for (Enumeration en = aServiceEnvironment.serviceGroupNames()
			; en.hasMoreElements()
			; )
			{
				store((String)en.nextElement());
			}
		}
	}

	 /**
	  * Destroys each service in every group, deployed or not, looking each one up by the names
	  * from serviceClassNames. A service's error is logged and the loop continues. Uses the same
	  * not-initialized message as store.
	  */
	 public void destroy()
	 throws ServiceException
	 {
	 	if (!isInitialized())
	 	{
	 		throw new ServiceException(quaraNoMessageCode.getString("QUARANO.COMMON.store.001"));
	 	}
	 	LogHelper.printlnDefaultOut(quaraNoMessageCode.getString("QUARANO.COMMON.destory.001"));
	 	ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
	 	ServiceGroup aServiceGroup = null;
	 	Service aService = null;
	 	for (Enumeration en = aServiceEnvironment.serviceGroupNames()
	 	; en.hasMoreElements()
	 	; )
	 	{
	 		aServiceGroup = aServiceEnvironment
	 		.getServiceGroupByServiceGroupName((String)en.nextElement());
	 		for (Enumeration enClass = aServiceGroup.serviceClassNames()
	 		; enClass.hasMoreElements()
	 		; )
	 		{
	 			aService = ServiceFactory.getService((String)enClass.nextElement());
	 			
	 			try
	 			{
	 				aService.destroy();
	 			}
	 			catch(Exception e)
	 			{
	 				LogHelper.printlnDefaultOut(e.getMessage());
	 			}
	 		}
	 	}
	 	// Because the arguments are cleared here, init and loadObj put them back after calling
	 	// destroy.
	 	m_htArg.clear();
	 	m_htVerbose.clear();
	 	m_loadStatus = false;

	 	LogHelper.printlnDefaultOut(quaraNoMessageCode.getString("QUARANO.COMMON.destory.002"));
	 }

	 /**
	  * Returns null for a missing key. Every stored value is a String.
	  */
	 public String getArgument(String name)
	 {
	 	return (String)m_htArg.get(name);
	 }

	 public boolean hasArgument(String name)
	 {
	 	return m_htArg.containsKey(name);
	 }

	 public Enumeration argumentNames()
	 {
	 	return m_htArg.keys();
	 }

	 public boolean isInitialized()
	 {
	 	return m_loadStatus;
	 }

	 /**
	  * Returns false for a group without an entry.
	  */
	 public boolean getVerbose(String serviceGroupName)
	 {
	 	return (m_htVerbose.containsKey(serviceGroupName))
	 	? ((Boolean)m_htVerbose.get(serviceGroupName)).booleanValue()
	 	: false;
	 }

	 /**
	  * Changes only an existing entry whose value differs. An unknown group is ignored.
	  */
	 public void setVerbose(String serviceGroupName, boolean verbose)
	 {
	 	if (m_htVerbose.containsKey(serviceGroupName))
	 	{
	 		if (((Boolean)m_htVerbose.get(serviceGroupName)).booleanValue() != verbose)
	 		{
	 			m_htVerbose.put(serviceGroupName, new Boolean(verbose));
	 		}
	 	}
	 }

	 /**
	  * Paths are normalized to '/' separators with one trailing '/' removed. Example: on Windows,
	  * "C:\cfg\" becomes "C:/cfg". The backup folder is created if it is missing. The other
	  * recognised keys are copied unchanged, and keys not named here are dropped.
	  */
	 private void setConfigArgument(Hashtable args)
	 throws ServiceException
	 {
	 	String strConfigHome = (String)args.get(CONFIG_HOME);
	 	strConfigHome = strConfigHome.replace(File.separatorChar, '/');
	 	if (strConfigHome.endsWith("/"))
	 	{
	 		strConfigHome = strConfigHome.substring(0, strConfigHome.length() - 1);
	 	}
	 	m_htArg.put(CONFIG_HOME, strConfigHome);
	 	if (args.containsKey(CONFIG_BACKUP))
	 	{
	 		String strConfigBackUp = (String)args.get(CONFIG_BACKUP);
	 		strConfigBackUp = strConfigBackUp.replace(File.separatorChar, '/');
	 		if (strConfigBackUp.endsWith("/"))
	 		{
	 			strConfigBackUp = strConfigBackUp.substring(0, strConfigBackUp.length() - 1);
	 		}
	 		File aBackupDir = new File(strConfigBackUp);
	 		if (!aBackupDir.exists())
	 		{
	 			aBackupDir.mkdirs();
	 		}
	 		m_htArg.put(CONFIG_BACKUP, strConfigBackUp);
	 	}
	 	if (args.containsKey(CONFIG_VERSION))
	 	{
	 		m_htArg.put(CONFIG_VERSION, args.get(CONFIG_VERSION));
	 	}
	 	if (args.containsKey(CONFIG_ENCODING))
	 	{
	 		m_htArg.put(CONFIG_ENCODING, args.get(CONFIG_ENCODING));
	 	}
	 	if (args.containsKey(NOTIFY_TIME))
	 	{
	 		m_htArg.put(NOTIFY_TIME, args.get(NOTIFY_TIME));
	 	}
	 	// Kept exactly as given. Every fallback compares it with "ON", case-sensitively.
	 	if (args.containsKey("quarano.object.use"))
	 	{
	 		m_htArg.put("quarano.object.use", args.get("quarano.object.use"));
	 	}
	 }
	
	 /**
	  * The schema file <home>/schema/<schema> must exist, while the config file may be missing.
	  * Parsing uses a validating builder that skips comments and ignorable whitespace, and reports
	  * problems through ConfigErrorHandler.
	  */
	 private Document getDocument(String defaultFlag, String configHome, String configFileName, String schemaFileName, String serviceTag, String encoding)
	 throws ServiceException
	 {
	 	FileInputStream in = null;
	 	try
	 	{
			File aSchemaFile = new File(new StringBuffer(configHome)
			                           .append("/schema/")
			                           .append(schemaFileName)
			                           .toString());
			
			File aConfigFile = new File(new StringBuffer(configHome)
			                           .append("/")
			                           .append(configFileName)
			                           .toString());
	 		if (!aSchemaFile.exists())
	 		{
	 			throw new ServiceException(new StringBuffer(aSchemaFile.toString())
	 				.append(" is not exist.").toString());
	 		}

			DocumentBuilderFactory aDocFactory = DocumentBuilderFactory.newInstance();
			aDocFactory.setValidating(true);
			aDocFactory.setIgnoringComments(true);
			aDocFactory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder aDocBuilder = aDocFactory.newDocumentBuilder();
			aDocBuilder.setErrorHandler(new ConfigErrorHandler());
			if (aConfigFile.exists())
			{
				in = new FileInputStream(aConfigFile);
				InputSource is = new InputSource(in);
				// The schema's canonical path, with '/' separators, becomes the base for resolving
				// the DOCTYPE's relative system identifier.
				is.setSystemId(aSchemaFile.getCanonicalPath().replace(File.separatorChar, '/'));
				// With no encoding argument, the parser relies on the document's own declaration.
				if (encoding != null)
				{
					is.setEncoding(encoding);
				}
				return aDocBuilder.parse(is);
			}
			else
			{
				// No config file yet: returns a document with an empty root element named by the
				// service tag and a DOCTYPE pointing at the schema, so the service starts from
				// empty configuration.
				DOMImplementation aDOMImpl = aDocBuilder.getDOMImplementation();
				DocumentType aDocType = aDOMImpl.createDocumentType(serviceTag
				, null
				, aSchemaFile.getCanonicalPath().replace(File.separatorChar, '/')
				);
				return aDOMImpl.createDocument(null, serviceTag, aDocType);
			}
		}
		catch(ParserConfigurationException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);;
			throw new ServiceException(e);
		}
		catch(SAXException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);;
			// Unwraps the exception embedded in a SAXException, such as one raised inside the
			// error handler, so that the original cause is reported.
			throw new ServiceException(e.getException() == null ? e : e.getException());
		}
		catch(IOException e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);;
			throw new ServiceException(e);
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch(Exception e)
			{
			}
		}
	}


	/**
	 * Fetches context configuration through SyncMgr, for all domains and tiers on the admin node
	 * or for this node's domain, tier and channel otherwise, and serializes each entry to
	 * <home>/Object/<instance>/<key>.obj. Monitoring data is added under "BaseMonRepository",
	 * producing the BaseMonRepository.obj that loadObj reads. Errors are logged and never thrown.
	 */
	public void backupConfigData()
	{
		SyncMgr mgr = null;
		
		try
		{
			LogHelper.printlnDefaultOut("quaraNo cofiguration data backup start..-> ");
			//해당 서비스 인스턴스 정보 초기화.
			mgr = SyncMgr.getInstance();
			Hashtable startInfo = new Hashtable();
			
			if(mgr.isQuaranoAdmin())
			{
				startInfo.put("quarano.domain","all");
				startInfo.put("quarano.tier","all");
			}
			else
			{
				startInfo.put("quarano.domain",mgr.getStartCFG("quarano.domain"));
				startInfo.put("quarano.tier",mgr.getStartCFG("quarano.tier"));
				startInfo.put("quarano.channel",mgr.getStartChannel());
			}
			
			File aConfigDir = new File(getArgument(CONFIG_HOME));
			
			if (!aConfigDir.exists())
			{
				aConfigDir.mkdirs();
			}
			File ObjectDir = new File(getArgument(CONFIG_HOME)+"/Object");
			if(!ObjectDir.exists())
			{
				ObjectDir.mkdirs();
			}
			
			String instanceObjPath = getArgument(CONFIG_HOME)+"/Object/"+mgr.getStartCFG("quarano.instance");
			
			File instanceDir = new File(instanceObjPath);
			if(!instanceDir.exists())
			{
				instanceDir.mkdirs();
			}
			
			// The returned table maps service class names to their configuration, plus a "status"
			// entry.
			Hashtable contextData = mgr.getContextConfig(startInfo);
    		
    		//모니터링 세션 동기화...
    		Hashtable MonData = mgr.getBaseMonRepositoryTarget(startInfo);
    		if( MonData !=null && "ok".equals((String)MonData.get("status")))
    		{
    			contextData.put("BaseMonRepository",(Hashtable)MonData.get("data"));
    		}
			
			String status = (String)contextData.get("status");
			
			// Files are written only on status "ok". The status entry is removed first so that it
			// is not written as a file of its own.
			if(status.equals("ok"))
			{
				contextData.remove("status");
				for (Enumeration en = contextData.keys(); en.hasMoreElements();)
				{
					String serviceClassName = (String)en.nextElement();
					
					
					FileOutputStream fos = null;
					ObjectOutputStream oos = null;
					
					try
					{
						// Each file is overwritten in place. A failure leaves earlier files
						// updated and later files from the previous backup.
						File objFile =new File(new StringBuffer(instanceObjPath).append("/"+serviceClassName+".obj").toString());				
						fos = new FileOutputStream(objFile);		
						oos = new ObjectOutputStream(fos);
						
						oos.writeObject(contextData.get(serviceClassName));
						oos.flush();
					}
					catch(Exception e)
					{
						LogHelper.printlnDefaultOut("quaraNo configuration Backup failed..");
						LogHelper.printlnDefaultOut(e.getMessage(), e);
						// the backup stops at the first failure
						return;
					}
					finally 
					{
						try
						{
							if(oos!=null)
								oos.close();
						}
						catch(Exception e)
						{
							
						}
						
						try
						{
							if(fos!=null)
								fos.close();
						}
						catch(Exception e)
						{
							
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			LogHelper.printlnDefaultOut("quaraNo configuration Backup failed..");
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	
	
	/**
	 * Copies src to tgt in 512-byte chunks. An IOException is logged, not thrown, and can leave a
	 * partial target. The log lines always say ".xml", whatever the file's real extension.
	 */
	private void backupConfig(String serviceName
							, File src
							, File tgt)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try
		{
			LogHelper.printlnDefaultOut(new StringBuilder("quaraNo configuratoin (")
				.append(serviceName).append(".xml) backup...").toString());
			LogHelper.printlnDefaultOut(new StringBuilder(src.toString()).append(" --> ")
				.append(tgt.toString()).toString());
			fis = new FileInputStream(src);
			fos = new FileOutputStream(tgt);
			int intRead = 0;
			byte[] arrRead = new byte[512];
			while ((intRead = fis.read(arrRead, 0, arrRead.length)) != -1)
			{
				fos.write(arrRead, 0, intRead);
				fos.flush();
			}
		}
		catch(IOException e)
		{
			LogHelper.printlnDefaultOut(new StringBuilder("quaraNo configuration (")
				.append(serviceName).append(".xml) backup failed...").toString(), e);
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch(Exception e)
			{}
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch(Exception e)
			{}
		}
	}
}
