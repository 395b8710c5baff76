/*
 * Decides whether a new login or EJB call must be refused because a configured peak limit is
 * reached, and records each refusal. One shared instance reads its domain, instance and admin
 * address from the SyncMgr start configuration once. After that, isLoginLimt and isEJBReject
 * compare live counts from SessionStorage and EJBStatus against limits from DomainService. Each
 * refusal goes through setPPCData into a per-type table that getPPCData exposes and resetPPCData
 * empties.
 */
package quarano.base.internal;

import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;

import quarano.base.domain.DomainService;
import quarano.base.internal.mon.EJBStatus;
import quarano.base.util.LogHelper;

public class PeakPointController {
	public static final String RCS_ID 			= "$Id: PeakPointController.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";
	public static final String RCS_REV 			= "$Revision: 1.2 $";

	/**
	 * Volatile so that threads reading it outside the lock in getInstance see a fully constructed
	 * instance.
	 */
	private static volatile PeakPointController m_singleton = null;

	private DomainService m_domainService = null;
	private String m_domain = null;		
	private String m_instance = null;	
	private String m_adminAddress = null;
	
	/**
	 * Keyed by check type, LOGIN or EJB; each value is a Hashtable holding PPCCount, limitType,
	 * startTime and limitCount, guarded in setPPCData by this table's own monitor.
	 */
	private Hashtable m_peakPointStatus = null;
	private EJBStatus m_ejbStatus = null;
	
	
	/**
	 * Private so that getInstance is the only way in; the configuration values are read once here
	 * and are not reloaded afterwards.
	 */
	private PeakPointController(){		
		
		m_domainService = DomainService.getInstance();
		
		m_domain = SyncMgr.getInstance().getStartCFG("quarano.domain");
		m_instance = SyncMgr.getInstance().getStartCFG("quarano.instance");
		m_adminAddress =  SyncMgr.getInstance().getStartCFG("quarano.adminaddr");
		
		m_ejbStatus = EJBStatus.getInstance();
		
		m_peakPointStatus = new Hashtable();
	}
	
	public static PeakPointController getInstance(){
		if (m_singleton == null ) {
			synchronized (PeakPointController.class) {
				if (m_singleton == null) {
					m_singleton = new PeakPointController();
				}
			}
		}
		return m_singleton;
	}
	
	/**
	 * The first refusal of a type creates its entry with PPCCount 0 and fixes limitType, startTime
	 * and limitCount. Later calls only add one to PPCCount and ignore the new limit arguments. So
	 * three LOGIN refusals give PPCCount 2, and a later DOMAIN refusal still shows INSTANCE until
	 * the table is reset.
	 */
	public void setPPCData(String PPCType, String limitType , int LimitCount){

		synchronized (m_peakPointStatus) {
		if (m_peakPointStatus.containsKey(PPCType) == false ) {
			Hashtable tempData = new Hashtable();
			tempData.put("PPCCount", new Integer(0));
			tempData.put("limitType", limitType);
			tempData.put("startTime", new Long(System.currentTimeMillis()));
			tempData.put("limitCount", new Integer(LimitCount));
			m_peakPointStatus.put(PPCType, tempData);
		} else {
			Hashtable tempData = (Hashtable)m_peakPointStatus.get(PPCType);
			int count =  (Integer)tempData.get("PPCCount");
			tempData.put("PPCCount", new Integer(count + 1));
		}
		}
		
	}
	
	public Hashtable getPPCData(){
		return m_peakPointStatus;
	}
	
	/**
	 * After clearing, the next refusal of each type starts a fresh entry with a new startTime and
	 * limits.
	 */
	public void resetPPCData(){
		if (m_peakPointStatus.size() > 0 ) {
			m_peakPointStatus.clear();
		}
	}
	
	
	public boolean isLoginLimt(){

		boolean result=false;

		HashMap countMap = new HashMap();
		try {

			// Login limits apply only to domains that DomainService marks through isPPC; for any
			// other domain the answer is false.
			if (!m_domainService.isPPC(m_domain)) return false;

			int domainLimitCount = m_domainService.getCurrentMaxUser();
			int instanceLimitCount = m_domainService.getInstanceMaxUser(m_domain, m_instance);					
			int currentLoginCount = SessionStorage.getUserCount();

			//To control by instance  limit user count
			if (instanceLimitCount >= domainLimitCount) {
				if (currentLoginCount >= instanceLimitCount) {
					result=true;
					setPPCData("LOGIN", "INSTANCE",  instanceLimitCount);
					LogHelper.printlnDefaultOut("PPCMon, login rejected.. "+ 
							"[current login user count="+ currentLoginCount +"] >= ["
								+m_instance+" limit count="+instanceLimitCount+"]");
				}
			} 
			//To control by domain limit user count
			else if (currentLoginCount >= domainLimitCount ) {
				result=true;
				setPPCData("LOGIN", "DOMAIN",  domainLimitCount);
				LogHelper.printlnDefaultOut("PPCMon, login rejected.. "+ 
						"[current login user count="+currentLoginCount +"] >= ["
								+m_domain+" limit count="+domainLimitCount+"]");
			}

		} catch (NullPointerException e) {
			// Errors are only logged. Because result is set only after the limits and counts are
			// read, a failure while reading them leaves the answer false.
			LogHelper.printlnDefaultOut("The Config data[Domain Service] of Peak Point Controller is not founded....", e);
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} catch (NumberFormatException ex) {
			LogHelper.printlnDefaultOut("The Config data[Domain Service of "+m_domain+" or "+m_instance+"]" 
					+ " of Peak Point Controller is not number formated....", ex);
			LogHelper.printlnDefaultOut(ex.getMessage(), ex);
		
		} catch (Exception ep) {
			LogHelper.printlnDefaultOut("The Peak Point Controller of Login is not implemented....", ep);
			LogHelper.printlnDefaultOut(ep.getMessage(), ep);
		}

		
		return result;

	}
	
	
	/**
	 * Same rule as isLoginLimt, applied to the EJBStatus count, but with no isPPC check on the
	 * domain.
	 */
	public boolean isEJBReject(){

		boolean result=false;
		
		HashMap countMap = new HashMap();
		try 
		{			

			int defaultLimitCount = m_domainService.getCurrentMaxEJB();
			int ejbLimitCount = m_domainService.getInstanceMaxEJB(m_domain, m_instance);					
			int currentEJBCount = m_ejbStatus.getCurrentCount();
			
			//To control by instance limit EJB count
			if (ejbLimitCount >= defaultLimitCount) {
				if (currentEJBCount >= ejbLimitCount) {
					result=true;
					setPPCData("EJB", "INSTANCE",  ejbLimitCount);
					LogHelper.printlnDefaultOut("PPCMon, EJB Service rejected.. "+ 
							"[current count="+ currentEJBCount +"] >= ["
								+"limit count="+ejbLimitCount+"]");
				}
			}

			//To control by domain limit EJB count
			else if (currentEJBCount >= defaultLimitCount ) {
				result=true;
				setPPCData("EJB", "DOMAIN",  defaultLimitCount);
				LogHelper.printlnDefaultOut("PPCMon, EJB Service rejected.. "+ 
						"[current count="+currentEJBCount +"] >= ["
								+"limit count="+defaultLimitCount+"]");
			}

		} catch (NullPointerException e) {
			LogHelper.printlnDefaultOut("The Config data[Domain Service] of Peak Point Controller is not founded....", e);
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} catch (NumberFormatException ex) {
			LogHelper.printlnDefaultOut("The Config data[Domain Service] of Peak Point Controller is not number formated....", ex);
			LogHelper.printlnDefaultOut(ex.getMessage(), ex);
		} catch (Exception ep) {
			LogHelper.printlnDefaultOut("The Peak Point Controller of EJBService is not implemented....", ep);
			LogHelper.printlnDefaultOut(ep.getMessage(), ep);
		}
		
		return result;
	}

	
	public String  getLoginLimtReturnPage(String domain){
		return m_domainService.getDomainMaxUserReturnPage(domain);
	}
	
	public String getEJBRejectReturnCode(String domain){
		return m_domainService.getDomainMaxEJBReturnCode(domain);
	}
	
	/**
	 * Serializes the map with Java object serialization and writes it to notifyMessage.jsp on the
	 * configured admin address. Failures are only logged and are not rethrown.
	 */
	private void sendMessage(HashMap sendMap){

		String host = "http://"+m_adminAddress ;
		LogHelper.printlnDefaultOut("PeakPointController :: sendMessage() Admin Info "+host);
		LogHelper.printlnDefaultOut("PeakPointController :: sendMessage() send Data Info "
				+sendMap);
		URL strUrl = null;
		URLConnection urlconn = null;
		ObjectOutputStream oos = null;
		try  {
			strUrl =  new URL(host+"/quarano/common/notifyMessage.jsp?from=PeakPointController"); 
			urlconn = strUrl.openConnection();
			urlconn.setDoOutput(true);
			urlconn.setRequestProperty("Content-type", "application/x-java-serialized-object");
			oos =  new ObjectOutputStream(urlconn.getOutputStream());
			oos.writeObject(sendMap);
			oos.flush();
			oos.close();

			LogHelper.printlnDefaultOut("PeakPointController :: sendMessage() send O.K!!");

		} catch (Exception se) {
			LogHelper.printlnDefaultOut(se.getMessage(), se);
        } finally {
            try {if (oos != null) oos.close();} catch (Exception e) {LogHelper.printlnDefaultOut(e.getMessage(), e); }
        }
	}
	
}
