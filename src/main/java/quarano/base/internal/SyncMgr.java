/*
 * Singleton that holds one server instance's startup settings and exchanges Java-serialized
 * Hashtables with an admin server and peer instances over HTTP. init must run first, because most
 * methods read the fields and the start table it fills. A non-admin instance posts "start" and
 * "stop" commands, with its start table, to the admin's SyncHome path. The admin side registers
 * per-domain instance configs, gathers base monitor and context data for a domain.tier target, and
 * runs Sync threads whose outcome is read back from the shared SyncStatus singleton. isTarget
 * decides whether a "domain.tier" target string applies to this instance.
 */
package quarano.base.internal;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import quarano.base.domain.DomainService;
import quarano.base.domain.DomainServiceDefinition;
import quarano.base.domain.EditableDomainServiceConfig;
import quarano.base.domain.EditableDomainServiceContext;
import quarano.base.domain.InstanceConfig;
import quarano.base.internal.mon.ServerMon;
import quarano.base.internal.mon.ServerStatus;
import quarano.base.util.LogHelper;

public class SyncMgr {
	public final static String RCS_ID = "$Id: SyncMgr.java,v 1.3 2017/08/10 07:23:00 builder Exp $";
    public final static String RCS_REV = "$Revision: 1.3 $";
	/**
	 * Volatile so that, under the double-checked locking in getInstance, other threads never see a
	 * reference to a partly built object.
	 */
	private static volatile SyncMgr m_singletone = null;
	
	private boolean m_admin = false;
	/**
	 * Only confirmStartUp sets this, and nothing shown resets it.
	 */
	private boolean m_startNotify = false;
	private long m_startTime = 0;
	
	private String m_adminAddress = null;
	private String m_domain = null;
	private String m_instance = null;
	private String m_bindAddress = null;
	private String m_instanceType = null;
	private String m_instanceTier = null;
	private String m_instanceNode = null;

    private String m_instanceChannel = null;
    private String m_channelKey = null;

	private String m_serverType = null;
	
	private Hashtable m_startSyncInfo = new Hashtable();
	private Hashtable m_syncLog = new Hashtable();
	
	/**
	 * Raw startup table passed to init; it stays null until init runs and is sent whole in the
	 * start and stop requests.
	 */
	private Hashtable m_startInfo = null;
	
	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private SyncMgr(){};
	
	public static SyncMgr getInstance(){
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock stops two racing threads from each creating one.
		if(m_singletone == null){
			synchronized(SyncMgr.class){
				if(m_singletone == null){
					m_singletone = new SyncMgr();
				}
			}
		}
		
		return m_singletone;
	}
	
	/**
	 * Copies fixed keys of the start table into fields; missing keys leave the field null.
	 * "quarano.servertype" must be present, because its equals call throws NullPointerException on
	 * null.
	 */
	public void init(Hashtable startInfo){
		m_startInfo = startInfo;
		m_domain = (String)m_startInfo.get("quarano.domain");
		m_instance = (String)m_startInfo.get("quarano.instance");
		m_bindAddress = (String)m_startInfo.get("quarano.bindaddress");
		m_instanceType = (String)m_startInfo.get("quarano.type");
		m_instanceTier = (String)m_startInfo.get("quarano.tier");
		m_instanceNode = (String)m_startInfo.get("quarano.machine");
		m_adminAddress = (String)m_startInfo.get("quarano.adminaddr");

        m_instanceChannel = (String)m_startInfo.get("channelId");
		m_serverType = (String)m_startInfo.get("quarano.servertype");
		// Admin mode needs the exact, case-sensitive value "Admin"; any other server type leaves
		// m_admin false.
		if(m_serverType.equals("Admin")){
			m_admin = true;
		}
	}
	
	public boolean isQuaranoAdmin(){
		return m_admin;
	}
	
	/**
	 * Returns null and logs a line both before init (or on an empty table) and when the key is
	 * absent, so callers cannot tell these cases apart by the result.
	 */
	public String getStartCFG(String name){
		if(m_startInfo == null || m_startInfo.size() < 1){
			LogHelper.printlnDefaultOut("[SyncMgr] getStartCFG() :::: m_startInfo is null!!");
			return null;
		}
		if(m_startInfo.get(name) == null){
			LogHelper.printlnDefaultOut("[SyncMgr] getStartCFG() :::: the value is null!! [" + name + "]");
			return null;
		}
		
		return (String)m_startInfo.get(name);
	}

	public Hashtable getStartChannel(){
		// No null check on m_startInfo, so calling this before init throws NullPointerException;
		// the result is null when the start table has no channel entry.
		return (Hashtable)m_startInfo.get("quarano.channel");
	}
		
	public boolean isStartupNotify(){
		return m_startNotify;
	}
	
	
	
	public void confirmStartUp(){
		m_startNotify = true;
	}
	
	public void serverStop(){
		URL strUrl = null;
		URLConnection urlconn =  null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin= null;
		try{
			// Only a non-admin instance that knows an admin address sends a stop notice; otherwise
			// the method does nothing.
			if(m_adminAddress != null && !m_admin){
				strUrl = new URL(new URL("http://" + m_adminAddress + "/SyncHome"),"");
				urlconn = strUrl.openConnection();
				// Allows 10 s to connect and 30 s to read the admin's reply.
				urlconn.setConnectTimeout(10000);
				urlconn.setReadTimeout(30000);
				urlconn.setRequestProperty("Content-type","application/x-java-serialized-object");
				urlconn.setDoOutput(true);
				objout = new ObjectOutputStream(urlconn.getOutputStream());
				Hashtable request = new Hashtable();
				request.put("cmd","stop");
				request.put("startInfo",m_startInfo);
				objout.writeObject(request);
				objout.flush();
				// The request body is complete once the output stream is closed; the reply is read
				// only after that.
				objout.close();
				// Rejecting every class descriptor means only a String (or null) reply can be
				// read, since strings are deserialized without resolveClass; any other object
				// raises InvalidClassException, which the catch below logs.
				objin= new ObjectInputStream(urlconn.getInputStream()) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						throw new InvalidClassException(desc.getName(), "unexpected class in response");
					}
				};
				String rst = (String)objin.readObject();
				objin.close();
				LogHelper.printlnDefaultOut("System stop information notify quarano admin server..");
			}
		} catch(MalformedURLException ma){
			LogHelper.printlnDefaultOut(ma.getMessage(),ma);
		} catch(ConnectException ce){
			LogHelper.printlnDefaultOut(ce.getMessage(), ce);
		} catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} finally{
			// Closing again in finally covers an early exception that left a stream open; errors
			// raised here are logged as well.
			try{
				if(objin != null){
					objin.close(); objin = null;
				}
				if(objout != null){
					objout.flush(); objout.close(); objout =null;
				}
			}catch(Exception e){
				objin = null; objout =null;
				LogHelper.printlnDefaultOut(e.getMessage(),e);
			}
		}
	}
	
	public Hashtable systemStartNotify(){
		URL strUrl = null;
		URLConnection urlconn = null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin= null;
		Hashtable rst = new Hashtable();
		try{
			LogHelper.printlnDefaultOut("System start info transfer admin server");
			strUrl = new URL(new URL("http://" + m_adminAddress + "/SyncHome"),"");
			urlconn = strUrl.openConnection();
			urlconn.setConnectTimeout(10000);
			// The read timeout is 300 s, ten times the stop call's, because the admin answers only
			// after it has processed the start request.
			urlconn.setReadTimeout(300000);
			urlconn.setDoOutput(true);
			urlconn.setRequestProperty("Content-type","application/x-java-serialized-object");
			LogHelper.printlnDefaultOut(strUrl.toString() + " connecting..");
			objout = new ObjectOutputStream(urlconn.getOutputStream());
			Hashtable request = new Hashtable();
			request.put("cmd","start");
			request.put("startInfo",m_startInfo);
			objout.writeObject(request);
			objout.flush();
			objout.close();
			objin = SyncHome.createRequestInputStream(urlconn.getInputStream());
			rst = (Hashtable)objin.readObject();
			objin.close();
			// An optional "serverStatus" sub-table marks the admin as up in ServerStatus; its
			// alive list and IP list are copied only when their keys are present.
			if(rst.containsKey("serverStatus")){
				Hashtable status = (Hashtable)rst.get("serverStatus");
				ServerStatus st = ServerStatus.getInstance();
				st.setAdminStatus(true);
				if(status.containsKey("aliveStatus"))
				    st.setAliveStatusList((Hashtable)status.get("aliveStatus"));
				if(status.containsKey("serverIpInfo"))
					st.setServerIpList((Hashtable)status.get("serverIpInfo"));
			}
			// A reply without "msg" makes equals throw; the catch then writes "fail" into that
			// same reply table.
			String msg = (String)rst.get("msg");
			// The monitor thread starts only when the admin answers "ok", and it uses the
			// instance, admin address and bind address from the start table.
			if(msg.equals("ok")){
				String instanceKey = (String)m_startInfo.get("quarano.instance");
				String adminAddress = (String)m_startInfo.get("quarano.adminaddr");
				String bindAddress = (String)m_startInfo.get("quarano.bindaddress");
				new ServerMon(instanceKey, adminAddress, bindAddress).start();
		        LogHelper.printlnDefaultOut("ServerMon Started..");
			}
		} catch(MalformedURLException ma){
			// If the failure comes after the reply was read, rst is the admin's table and its
			// "msg" is overwritten with "fail".
			rst.put("msg","fail");
			LogHelper.printlnDefaultOut(ma.getMessage(),ma);
		} catch(ConnectException ce){
			rst.put("msg","fail");
			LogHelper.printlnDefaultOut(ce.getMessage(), ce);
		} catch(Exception e){
			rst.put("msg","fail");
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} finally{
			try{
				if(objin != null){
					objin.close(); objin = null;
				}
				if(objout != null){
					objout.flush(); objout.close(); objout =null;
				}
				
			}catch(Exception e){
				objin = null; objout =null;
				rst.put("msg","fail");
				LogHelper.printlnDefaultOut(e.getMessage(),e);
			}
		}
		return rst;
	}
	
	/**
	 * Posts the caller's request unchanged to targetAddress/MemoryBulkLoad and returns the peer's
	 * table. Unlike the two admin calls, it sets no connect or read timeout, so the connection's
	 * defaults apply.
	 */
	public Hashtable memoryBulkLoad(String targetAddress,Hashtable request){
		URL strUrl = null;
		URLConnection urlconn = null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin= null;
		Hashtable rst = new Hashtable();
		try{
			LogHelper.printlnDefaultOut("System start info transfer admin server");
			strUrl = new URL(new URL("http://" + targetAddress + "/MemoryBulkLoad"),"");
			urlconn = strUrl.openConnection();
			urlconn.setDoOutput(true);
			urlconn.setRequestProperty("Content-type","application/x-java-serialized-object");
			objout = new ObjectOutputStream(urlconn.getOutputStream());
			objout.writeObject(request);
			objout.flush();
			objout.close();
			objin = SyncHome.createRequestInputStream(urlconn.getInputStream());
			rst = (Hashtable)objin.readObject();
			objin.close();
		} catch(MalformedURLException ma){
			// Each failure sets "result" to "fail" and names the exception kind in "msg", so
			// callers can tell a bad address from a refused connection.
			rst.put("result", "fail");
			rst.put("msg", "MalformedURLException");
			LogHelper.printlnDefaultOut(ma.getMessage(),ma);
		} catch(ConnectException ce){
			rst.put("result", "fail");
			rst.put("msg", "ConnectException");
			LogHelper.printlnDefaultOut(ce.getMessage(), ce);
		} catch(Exception e){
			rst.put("result", "fail");
			rst.put("msg", "Exception");
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} finally{
			try{
				if(objin != null){
					objin.close(); objin = null;
				}
				if(objout != null){
					objout.flush(); objout.close(); objout =null;
				}
				
			}catch(Exception e){
				objin = null; objout =null;
				rst.put("result", "fail");
				rst.put("msg", "finally not execute");
				LogHelper.printlnDefaultOut(e.getMessage(),e);
			}
		}
		return rst;
	}
	
	/**
	 * Registers this start table as an instance of every domain listed in its channel table, and
	 * returns "ok" or a readable error text instead of throwing. The type check and the domain
	 * checks run before any config is changed.
	 */
	public String setInstanceConfig(Hashtable startInfo) throws ServiceException{
		String rst = "ok";
		
		// A start table whose "quarano.type" is missing or different is rejected; the text names
		// the type this instance expects.
		if(!m_instanceType.equals((String)startInfo.get("quarano.type"))){
			return "Please quarano.type must be " + m_instanceType;
		}
		ServiceFacade aServiceFacade = ServiceFacade.getInstance();
		DomainServiceDefinition aDef	= (DomainServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(DomainService.class.getName());
		EditableDomainServiceContext domainCtx 	= (EditableDomainServiceContext)(DomainService.getInstance().getServiceContext());	
		
		Vector domainList = new Vector();
        Hashtable channelData = (Hashtable)startInfo.get("quarano.channel");
        LogHelper.printlnDefaultOut("domain channelData=" + channelData);
        // Channel keys are domain ids; the first one not registered in DomainService ends the call
        // with an error before any config is touched.
        if(channelData != null && channelData.size()>0){
            Enumeration domainEnum = channelData.keys();
            while(domainEnum.hasMoreElements()){
                String domainKey = (String)domainEnum.nextElement();
                if(!domainCtx.hasServiceConfig(domainKey)){
                    return "Please quarano.channel=" + domainKey + " channel must be registered Domain ID at Quarano Admin";
                }
                domainList.addElement(domainKey);
            }
        }

        LogHelper.printlnDefaultOut("domain domainList=" + domainList);
		boolean instanceConfigSyncYN = false;
		
        for(int i=0;i<domainList.size();i++){
    		EditableDomainServiceConfig currentConfig = null;
            String serviceElementName = (String)domainList.get(i);
            String instanceElementName = (String)startInfo.get("quarano.instance");
    	    currentConfig = (EditableDomainServiceConfig)domainCtx.getDomainServiceConfig(serviceElementName);
            // Returning here leaves configs already replaced for earlier domains in the list, but
            // skips the store call at the end.
            if(currentConfig == null){
                return (String)domainList.get(i) + " Domain not defined!! Please regist Quarano Domain Service in Quarano Admin";
            }

    		// Whether this instance is new to the domain decides both where its limits come from
    		// and whether a sync is sent.
    		if(currentConfig.getInstanceConfig(instanceElementName) == null){
    			instanceConfigSyncYN = true;
    		} else {
    			instanceConfigSyncYN = false;
    		}
    		InstanceConfig instanceConfig = new InstanceConfig();
    		instanceConfig.setInstanceId((String)startInfo.get("quarano.instance"));
    		instanceConfig.setInstanceType((String)startInfo.get("quarano.type"));
    		instanceConfig.setInstanceTier((String)startInfo.get("quarano.tier"));
    		instanceConfig.setInstanceDomain((String)startInfo.get("quarano.domain"));
    		instanceConfig.setInstanceMachine((String)startInfo.get("quarano.machine"));
    		String addr = (String)startInfo.get("quarano.bindaddress");
    		// Splits the bind address at the first colon, so host:7001 gives IP "host" and port
    		// "7001". An address without a colon makes indexOf return -1, and substring(0,-1)
    		// throws StringIndexOutOfBoundsException.
    		instanceConfig.setInstanceIp(addr.substring(0,addr.indexOf(":")));
    		instanceConfig.setInstancePort(addr.substring(addr.indexOf(":")+1,addr.length()));
    		instanceConfig.setInstanceSystemId("");
    		instanceConfig.setInstanceSystemPassword("");
    		// A new instance takes the domain's default user and EJB limits; an existing one keeps
    		// the limits it already had.
    		if(instanceConfigSyncYN){
    			instanceConfig.setInstanceMaxUser(currentConfig.getDefaultMaxUser());
    			instanceConfig.setInstanceMaxEJB(currentConfig.getDefaultMaxEJB());
    		} else {
    			InstanceConfig cIConfig = currentConfig.getInstanceConfig(instanceElementName);
    			instanceConfig.setInstanceMaxUser(cIConfig.getInstanceMaxUser());
    			instanceConfig.setInstanceMaxEJB(cIConfig.getInstanceMaxEJB());
    		}
    		instanceConfig.setInstanceChannel((String)startInfo.get("channelId"));
    		instanceConfig.setInstanceStatus(true);
    		instanceConfig.setDescription("online update");
    		
    		// The t3 and http address entries are both built from the same getInstanceAddress
    		// value, with a scheme prefix added.
    		instanceConfig.put("instance-t3-address"  		    , "t3://"+instanceConfig.getInstanceAddress());
    		instanceConfig.put("instance-http-address"          , "http://"+instanceConfig.getInstanceAddress());
    		instanceConfig.put("instance-address"  		        , instanceConfig.getInstanceAddress());
    		instanceConfig.put("instance-system-id"         , instanceConfig.getInstanceSystemId());
    		instanceConfig.put("instance-system-password"   , instanceConfig.getInstanceSystemPassword());

    		currentConfig.setInstanceConfig((String)startInfo.get("quarano.instance"),instanceConfig);
    		currentConfig.setLastModified();
    		// Only a newly added instance triggers a config sync, sent to the "all.all" target
    		// under a key prefixed with "system_notify_".
    		if(instanceConfigSyncYN)								domainCtx.syncInstanceConfig("system_notify_"+instanceElementName,"all.all","modify",serviceElementName,instanceElementName);
        }

		// Persists the domain service group once, after the loop; this also runs when the channel
		// table was empty and nothing changed.
		aServiceFacade.store(aDef.getServiceGroupName(),aDef.getServiceName());
		return rst;
	}
	
	/**
	 * Registers a single target, keyed by ip_port, under the request's syncKey and sessionId, runs
	 * a Sync thread and blocks in join until it ends. It then returns that target's entry from the
	 * session history, so the call takes as long as the remote sync.
	 */
	public Hashtable getRemoteInfo(String ip_port, Hashtable syncList) throws Exception{
		SyncStatus status = SyncStatus.getInstance();
		Hashtable targetInstance = new Hashtable();
		targetInstance.put(ip_port, ip_port);
		status.setSyncStart((String)syncList.get("syncKey"), targetInstance);
		status.setSyncTargetHistory(
				(String)syncList.get("sessionId"), 
				(String)syncList.get("syncKey"), targetInstance);
		Sync sync = new Sync(targetInstance,syncList);
		sync.start();
		sync.join();
		return (Hashtable)status.getSyncUserHistory(
				(String)syncList.get("sessionId"), 
				(String)syncList.get("syncKey"))
				.get(ip_port);
	}
	
	/**
	 * Same blocking flow as getRemoteInfo for many targets, returning the whole history for the
	 * session and key; a null or empty target table returns null without starting a thread.
	 */
	public Hashtable syncService_result(Hashtable targetInstance, Hashtable syncList, HashMap crMap) throws Exception{
		if(targetInstance == null 
				|| targetInstance.size() == 0) return null; 
		SyncStatus status = SyncStatus.getInstance();
		status.setSyncStart((String)syncList.get("syncKey"), targetInstance);
		status.setSyncTargetHistory(
				(String)syncList.get("sessionId"), 
				(String)syncList.get("syncKey"), targetInstance);
		Sync sync = new Sync(targetInstance,syncList);
		sync.start();
		sync.join();
		return status.getSyncUserHistory(
				(String)syncList.get("sessionId"), 
				(String)syncList.get("syncKey"));
	}
	
	//Base Mon Repository Include..
	public Hashtable getBaseMonRepositoryTarget(Hashtable startInfo){ 
		Hashtable syncList = new Hashtable();
		try{
			ServiceEnvironment.getInstance();
			LogHelper.printlnDefaultOut("####Gathering Base Repository start....###");
			String targetDomain = (String)startInfo.get("quarano.domain");
			String targetTier = (String)startInfo.get("quarano.tier");

			Hashtable channelData = (Hashtable)startInfo.get("quarano.channel");
            // A tier with a colon is built only when there are two or more channels. Tier "web"
            // with key "d2" becomes "web:d2.web", and with several keys the value left after the
            // loop comes from the last key enumerated.
            if(channelData != null && channelData.size()>1){
                Enumeration channelKey = channelData.keys();
                while(channelKey.hasMoreElements()){
	                String keyString = (String)channelKey.nextElement();
	                targetTier = ((String)startInfo.get("quarano.tier"))+":"+keyString+"."+((String)startInfo.get("quarano.tier"));	            
                }
                LogHelper.printlnDefaultOut("####Multi Domain = "+targetDomain+"."+targetTier +" ###");
            }
			
			// The lookup key is domain and tier joined by a dot, for example "d1.web" or, with
			// several channels, "d1.web:d2.web".
			Hashtable baseRepository = BaseMonRepository.getInstance().getRepositoryForTarget(targetDomain+"."+targetTier);
			if(baseRepository != null){
				syncList.put("status" , "ok");
				syncList.put("data" , baseRepository);
			} else {
				syncList.put("status" , "baseRepository is null");
			}
		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(),e);
			syncList.put("status" , e.getMessage());
		}
		return syncList;
	}
	
	//Context Config Include..
	public Hashtable getContextConfig(Hashtable startInfo){
		Hashtable syncList = new Hashtable();
		try{
			ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
			LogHelper.printlnDefaultOut("####Gathering Context Config start....###");
			String targetDomain = (String)startInfo.get("quarano.domain");
			String targetTier = (String)startInfo.get("quarano.tier");

			Hashtable channelData = (Hashtable)startInfo.get("quarano.channel");
            if(channelData != null && channelData.size()>1){
                Enumeration channelKey = channelData.keys();
                while(channelKey.hasMoreElements()){
	                String keyString = (String)channelKey.nextElement();
	                targetTier = ((String)startInfo.get("quarano.tier"))+":"+keyString+"."+((String)startInfo.get("quarano.tier"));	            
                }
                LogHelper.printlnDefaultOut("####Multi Domain = "+targetDomain+"."+targetTier +" ###");
            }

			String serviceGroup = null;
			for(Enumeration en = aServiceEnvironment.serviceGroupNames();
						en.hasMoreElements(); ){
				serviceGroup = (String)en.nextElement();
				ServiceGroup aServiceGroup = 
					aServiceEnvironment.getServiceGroupByServiceGroupName(serviceGroup);
				// Undeployed groups and undeployed service definitions are skipped, so their
				// services are never looked up.
				if(!aServiceGroup.isDeploy()) continue;
				String serviceClassName = null;
				for(Enumeration classNames = aServiceGroup.serviceClassNames();
							     classNames.hasMoreElements();){
					serviceClassName = (String)classNames.nextElement();
					ServiceDefinition aServiceDefinition = 
						aServiceGroup.getServiceDefinitionByServiceClassName(serviceClassName);
					LogHelper.printlnDefaultOut("getContextConfig : "+aServiceDefinition.getServiceClass()+" started");
					if(!aServiceDefinition.isDeploy()) continue;
					Service aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());
					ServiceContext sContext = aService.getServiceContext();
					syncList.put(
							aServiceDefinition.getServiceClass(), 
							sContext.getContextConfig(
									targetDomain+"."+targetTier));
					LogHelper.printlnDefaultOut("getContextConfig : "+aServiceDefinition.getServiceClass()+" ended");
				}
			}
			syncList.put("status" , "ok");
			LogHelper.printlnDefaultOut("####Gathering Context Config end....###");
			
		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(),e);
			syncList.put("status" , e.getMessage());
		}
		return syncList;
	}	
	
	/**
	 * Registers the targets in SyncStatus like getRemoteInfo but does not join, so it returns
	 * while the Sync thread still runs; progress is visible only through SyncStatus.
	 */
	public void syncService(Hashtable targetInstance, Hashtable syncList){
		SyncStatus status = SyncStatus.getInstance();
		
		status.setSyncStart((String)syncList.get("syncKey"), targetInstance);
		status.setSyncTargetHistory(
				(String)syncList.get("sessionId"), 
				(String)syncList.get("syncKey"), targetInstance);
		Sync sync = new Sync(targetInstance,syncList);
		sync.start();
		
		
		return;
	}
	
	/**
	 * Applies one incoming sync request locally. "BaseMonRepository" goes to that repository's
	 * syncData, a request with a "context" entry re-initializes the named service, and any other
	 * request is passed to the service's own sync.
	 */
	public Hashtable sync(Hashtable syncList){
		String serviceClass = (String)syncList.get("serviceClass");
		Hashtable result = new Hashtable();
		try{
			if(serviceClass.equals("BaseMonRepository")){
				result = BaseMonRepository.getInstance().syncData((Hashtable)syncList.get("BaseMonRepository"));
			} else {
				Service aService = ServiceFactory.getService(serviceClass);
				if(syncList.containsKey("context")){
					aService.init((String)syncList.get("serviceName"),(Hashtable)syncList.get("context"));
					result.put("msg", "ok");
				} else {
					result =  aService.sync(syncList);
				}
			}
		} catch(Exception e){
			LogHelper.printlnDefaultOut("Memory Sync Error");
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			result.put("msg", "Memory Sync Error");
		}
		return result;
	}

	/**
	 * Decides whether a config scoped to configDomain.configTier applies to a target domain and
	 * tier, where "all" is a wildcard. For example, config all.web matches target d1.web, and
	 * config d2.all does not match target d1.web because the domains differ.
	 */
	public static boolean isTarget(
			String targetDomain, String targetTier, 
			String configDomain, String configTier){
		boolean result = false;
		
		String multiTarget = "";
		
		// Any target tier containing a colon, the multi-channel form built in getContextConfig,
		// matches every config.
		if(targetTier.indexOf(":") != -1){
			System.out.print(" [TARGET] : multi channel all.all");
			result = true;
		} else {
			if(targetDomain.equals("all")
					&&	targetTier.equals("all")){
				result = true;
			}
			else if(configDomain.equals("all")){
				if(configTier.equals("all")){
					result = true;
				}
				else if(configTier.equals(targetTier)){
					result = true;
				}
			} else {
				if(configDomain.equals(targetDomain)){
					if(configTier.equals("all")){
						result = true;
					}
					else if(configTier.equals(targetTier)){
						result = true;
					}
				}
			}
			// Output goes to System.out without a newline, so this text and the result logged
			// below can end up on one line.
			System.out.print("[TARGET] : "+targetDomain+"."+targetTier);
		}
		
		LogHelper.printlnDefaultOut(" [RESULT] : "+result);
		return result;
	}
	
	/**
	 * Tests a "domain.tier" target string against this instance's domain and tier. An instance
	 * whose channel id lists several channels with commas matches every target. m_instanceChannel
	 * must already be set by init.
	 */
	public boolean isTarget(String target){
	    if(!m_instanceChannel.equals("") && m_instanceChannel.indexOf(",") != -1){
	        System.out.print(" [TARGET] : multi channel all.all [RESULT] : true");
	        return true;
	    }
		// With no dot, the whole string serves as both domain and tier, because indexOf gives -1
		// and substring(0) is the full text; "all" is read as all.all, and "d1.web" splits into
		// "d1" and "web".
		return isTarget(
				m_domain,m_instanceTier,
				target.indexOf(".") < 0 ? target : target.substring(0,target.indexOf(".")),
				target.substring(target.indexOf(".")+1,target.length())
			);
	}
	
}
