package quarano.base.internal;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import quarano.base.util.DateHelper;

/**
 * Singleton table of per-instance state, keyed by instance name: alive status, start and check
 * times, address, and session, login, channel, EJB and JDBC counts.
 */
public class ServerStatus {
	//Singletone
	private static volatile ServerStatus m_singletone=null;
	
	private boolean notice_ing=false;
	private boolean m_adminAlive=true;
	
	/**
	 * 서버의  Alive status 저장.
	 * 형식 : {(instanceKey=alive status),...}
	 */
	private Hashtable m_aliveStatus=null;
	/**
	 * 서버 시작시간.
	 * 형식 : {(instanceKey=서버시작시간),...}
	 */
	private Hashtable m_startTimeInfo=null;
	/**
	 * 서버별 Session Count 저장.
	 * 형식 : {(instanceKey=session count),...}
	 */
	private Hashtable m_sessionCountInfo=null;
	/**
	 * 서버별 상태 확인 시간 저장.
	 * 형식 : {(instanceKey=확인 시간),...}
	 */
	private Hashtable m_serverCheckTime=null;
	/**
	 * 서버별 URL 저장.
	 * 형식 : {(instanceKey=server IP address),...}
	 */
	private Hashtable m_serverIpInfo=null;	
	/**
	 * 서버별 Login Count 저장.
	 * 형식 : {[instanceKey=login count}....
	 */
	private Hashtable m_loginCountInfo=null;	
	
	private Hashtable m_channelLoginCountInfo=null;	


	private Hashtable m_EJBCountInfo = null;
	private Hashtable m_JDBCCountInfo = null;

	private ServerStatus() {
		super();
		m_aliveStatus=new Hashtable();
		m_startTimeInfo=new Hashtable();
		m_sessionCountInfo=new Hashtable();
		m_serverCheckTime=new Hashtable();
		m_serverIpInfo = new Hashtable();
		m_loginCountInfo = new Hashtable();	
		m_channelLoginCountInfo = new Hashtable();	
		m_EJBCountInfo = new Hashtable();
		m_JDBCCountInfo = new Hashtable(); 
	}
	
	public static ServerStatus getInstance() {
		if (m_singletone==null) {
			synchronized (ServerStatus.class) {
				if (m_singletone==null) {
					m_singletone = new ServerStatus();
				}
			}
		}
		return m_singletone;
	}
	
	public boolean isNotify_ing() { return notice_ing; }
	public void startNotification(){ notice_ing = true; }
	public void endNotification(){ notice_ing = false ;	}
		
	public void setAdminStatus(boolean status) { m_adminAlive = status;	}	
	public boolean isAdminAlive() {	return m_adminAlive; }
	
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 서버 start 정보 저장.
	 * 
	 * @param instanceKey Instance Name
	 * @param bindAddr URL
	 */
	public void setStart(String instanceKey, String bindAddr) {
		// Calling this again for the same key overwrites the start time and resets the status to
		// alive.
		m_startTimeInfo.put(instanceKey, new Long(System.currentTimeMillis()));
		/* 최초 시작시 Alive-Status를 Alive(0) 설정함. */
		m_aliveStatus.put(instanceKey, new Integer(0));
		m_serverIpInfo.put(instanceKey, bindAddr);
	}
	
	/**
	 * 서버 start 시간을 return.
	 * 
	 * @param instanceKey Instance Name
	 * @return long startTime
	 */
	public long getStartTime(String instanceKey) {
		if (m_startTimeInfo.containsKey(instanceKey)) {
			return ((Long)m_startTimeInfo.get(instanceKey)).longValue();
		}
		return 0L;
	}
	
	/**
	 * 서버 start 시간을 return.
	 * 
	 * @param instanceKey Instance Name
	 * @param DateFormatString 날짜 포멧
	 * @return String startTime
	 */ 
	public String getStartTime(String instanceKey, String DateFormatString) {
		
		if(m_startTimeInfo.containsKey(instanceKey))
		{				
			long startTime = (Long)m_startTimeInfo.get(instanceKey);
			return DateHelper.format(new Date(startTime), DateFormatString);
		}
		return null;
	 }
	
	/**
	 * 서버 renewal 여부 확인.
	 * 
	 * @param instanceKey Instance Name
	 * @param status Alive status
	 * @param bindAddress URL Address
	 * @return boolean
	 */
	public boolean isRenewal(
					String instanceKey, 
					int status, 
					String bindAddress) 
	{
		// The check time is updated on every call, even when the result is false.
		this.setCheckTime(instanceKey);
		boolean result = true;
		// An unknown instance always counts as renewed. For a known one, the result stays true
		// only when both status and address differ. If status 0 is stored at address A, then
		// status 1 at A gives false, and status 1 at B gives true.
		if (m_aliveStatus.containsKey(instanceKey)) 
		{
			if (status == this.getAliveStatus(instanceKey)) 
				result = false;
			
			// bindAddress must not be null here.
			if (bindAddress.equals(this.getServerIp(instanceKey)))
				result = false;
		}
		return result;
	}
	/**
	 * 서버 Alive 상태 저장.
	 * 서버 상태 값이 1일 경우 session count를 0으로 초기화한다.
	 * 
	 * @param instanceKey Instance Name
	 * @param status Alive status
	 */
	public void setAliveStatus(String instanceKey, int status) {
		// The session count is zeroed only if one was already stored. The check time is updated
		// after the status.
		if (status==1) {
			this.refreshSessionCount(instanceKey);
		}
		m_aliveStatus.put(instanceKey, new Integer(status));
		this.setCheckTime(instanceKey);		
	}
	
	/**
	* 서버 Alive 상태 return.
	* 
	* @param instanceKey Instance Name
	* @return int alive status
	*/	
	public int getAliveStatus(String instanceKey) {
		if (m_aliveStatus.containsKey(instanceKey)) {
			return ((Integer)m_aliveStatus.get(instanceKey)).intValue();
		}
		// -1 marks an instance with no stored status.
		return -1;
	}
	
	/**
	 * 서버 상태 Alive(0)인지 체크한다.
	 * 
	 * @param instanceKey Instance Name
	 * @return boolean
	 */
	public boolean isAlive(String instanceKey) {
		boolean alive = false;
		// Only status 0 counts as alive.
		if (m_aliveStatus.containsKey(instanceKey)) {
			if (((Integer)m_aliveStatus.get(instanceKey)).intValue()==0) 
				alive=true;
		} else {
			alive=true;	//상태 정보가 없으면 Alive로 간주.
		}
		return alive;
	}
	
	/**
	 * 서버 Alive 상태 리스트 저장.
	 * 
	 * @param aliveStatus 서버 Alive 상태 리스트
	 */ 
	public void setAliveStatusList(Hashtable aliveStatus) {
		 // Replaces the table reference itself, so later puts go into the caller's table.
		 m_aliveStatus = aliveStatus;
	}
	
	/**
	 * 서버 Alive 상태 리스트 return.
	 * 
	 * @return Hashtable alive server key {(instanceKey=alive), ...}
	 */
	public Hashtable getAliveStatusList() {
		 return m_aliveStatus;
	}
	
	/**
	 * 서버 Alive 상태 리스트 중 Alive(0) 서버만 return.
	 * 
	 * @return Hashtable server ip 
	 */
	public Hashtable getAliveServerIpList() {
		// Only instances with a stored address are listed. Those with no status count as alive and
		// are included.
		Hashtable aliveList = new Hashtable();
		String instanceKey = null;
		for (Enumeration en = m_serverIpInfo.keys(); en.hasMoreElements(); ) 
		{
			instanceKey = (String)en.nextElement();
			if (this.isAlive(instanceKey)) 
				aliveList.put(instanceKey, m_serverIpInfo.get(instanceKey));
		}
		return aliveList;
	}
	
	/**
	 * 서버  Server URL 정보 저장.
	 * 
	 * @param instanceKey Instance Name
	 * @param bindAddr Server URL
	 */ 
	public void setServerIp(String instanceKey, String bindAddr) {
		m_serverIpInfo.put(instanceKey, bindAddr);
	}
	
	/**
	 * 서버별 URL return.
	 * 
	 * @param instanceKey Instance Name
	 * @return String Server URL
	 */
	public String getServerIp(String instanceKey) {
		if (m_serverIpInfo.containsKey(instanceKey)) {
			return (String)m_serverIpInfo.get(instanceKey);
		}	
		return null;
	}
	
	/**
	 * Replaces the reference, as setAliveStatusList does.
	 */
	public void setServerIpList(Hashtable serverIpInfo) {
		m_serverIpInfo = serverIpInfo;
	}
	
	public Hashtable getServerIpList() {
		return m_serverIpInfo;
	}

	public void setCheckTime(String instanceKey) {
		m_serverCheckTime.put(instanceKey, new Long(System.currentTimeMillis()));
	}

	public long getCheckTime(String instanceKey) {
		if (m_serverCheckTime.containsKey(instanceKey)) {
			return ((Long)m_serverCheckTime.get(instanceKey)).longValue();
		}
		return 0L;
	}

	public String getCheckTime(String instanceKey, String DateFormatString) {
		if (m_serverCheckTime.containsKey(instanceKey)) {
			long startTime = (Long)m_serverCheckTime.get(instanceKey);
			return DateHelper.format(new Date(startTime), DateFormatString);
		}
		return null;
	}
	
	/**
	 * 서버별 Session count 저장
	 * 
	 * @param instanceKey Instance Name
	 * @param count Session Count
	 */
	public void setSessionCount(String instanceKey, Integer count) {
		m_sessionCountInfo.put(instanceKey, count);
	}
		
	/**
	 * 서버별 Session count return
	 * 
	 * @param instanceKey Instance Name
	 * @return int Session Count
	 */
	public int getSessionCount(String instanceKey) {
		if (m_sessionCountInfo.containsKey(instanceKey)) 
		{
			return ((Integer)m_sessionCountInfo.get(instanceKey)).intValue();
		}
		return 0;
	}
	
	/**
	 * 서버별 Session count 0으로 초기화
	 *  
	 * @param instanceKey Instance Name
	 */		
	public void refreshSessionCount(String instanceKey) {
		// Resets only an entry that exists. An unknown instance stays absent, and getSessionCount
		// returns 0 for it anyway.
		if (m_sessionCountInfo.containsKey(instanceKey)) {
			m_sessionCountInfo.put(instanceKey, new Integer(0));
		}
	}
	
	public void setLoginCount(String instanceKey, Integer count) {
		m_loginCountInfo.put(instanceKey, count);
	}
	
	public int getLoginCount(String instanceKey) {
		if (m_loginCountInfo.containsKey(instanceKey)) 
		{
			return ((Integer)m_loginCountInfo.get(instanceKey)).intValue();
		}
		return 0;
	}
	
	public void refreshLoginCount(String instanceKey) {
		if (m_loginCountInfo.containsKey(instanceKey)) 
		{
			m_loginCountInfo.put(instanceKey, new Integer(0));
		}
	}

	public void setChannelLoginCount(String instanceKey, Hashtable data) {
		// Null data is ignored, and any earlier entry stays in place.
		if(data!=null)
			m_channelLoginCountInfo.put(instanceKey, data);
	}
	
	
	/**
	 * Returns the stored table itself, or null when there is none.
	 */
	public Hashtable getChannelLoginCount(String instanceKey) {

		if (m_channelLoginCountInfo.containsKey(instanceKey))  {
			return ((Hashtable)m_channelLoginCountInfo.get(instanceKey));
		}
		return null;
	}
	
	public int getChannelLoginCount(String instanceKey, String channelDomain) {
		int returnCount = 0;
		if (m_channelLoginCountInfo.containsKey(instanceKey))  {
			Hashtable temp = (Hashtable)m_channelLoginCountInfo.get(instanceKey);
			// A missing instance or channel gives 0.
			if(temp.containsKey(channelDomain)){
				returnCount = ((Integer)temp.get(channelDomain)).intValue();
			} 
		}
		return returnCount;
	}
	
	/**
	 * Removes the entry rather than zeroing it, unlike the session and login refresh methods.
	 */
	public void refreshChannelLoginCount(String instanceKey) {
		if (m_channelLoginCountInfo.containsKey(instanceKey)) {
			m_channelLoginCountInfo.remove(instanceKey);
		}
	}
	public void setEJBCount(String instanceKey , Hashtable countInfo) {
		m_EJBCountInfo.put(instanceKey , countInfo);
	}
	
	public Hashtable getEJBCount(String instanceKey) {
		if(m_EJBCountInfo.containsKey(instanceKey)) {
			return (Hashtable)m_EJBCountInfo.get(instanceKey);
		}
		// Returns a new empty table when absent; entries put into it are not stored here.
		return new Hashtable();
	}
	
	public void refreshEJBCount(String instanceKey) {
		if (m_EJBCountInfo.containsKey(instanceKey)) {
			m_EJBCountInfo.remove(instanceKey);
		}
	}
	
	public void setJDBCCount(String instanceKey , Hashtable countInfo) {
		m_JDBCCountInfo.put(instanceKey , countInfo);
	}
	
	public Hashtable getJDBCCount(String instanceKey) {
		if(m_JDBCCountInfo.containsKey(instanceKey)) {
			return (Hashtable)m_JDBCCountInfo.get(instanceKey);
		}
		// Returns a new empty table when absent; entries put into it are not stored here.
		return new Hashtable();
	}
	
	public void refreshJDBCCount(String instanceKey) {
		if (m_JDBCCountInfo.containsKey(instanceKey)) {
			m_JDBCCountInfo.remove(instanceKey);
		}
	}

}
