/*
 * Keeps one process-wide, in-memory record of monitored server instances, each named by an
 * instance key string. Every kind of data has its own Hashtable keyed by that instance key: start,
 * stop and check times, an alive status code where 0 is alive and 1 is stopped, bind addresses,
 * session and login counts, and per-instance tables of EJB, JDBC and JSP figures. Callers get the
 * shared object through getInstance and write per-key entries with the set methods. The getters
 * read entries back, falling back to 0, -1, null or a fresh empty table, and the refresh methods
 * clear them. setStart and setStop drive the status map, and a stop also zeroes the session count
 * and stamps the check time.
 */
package quarano.base.internal.mon;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import quarano.base.util.DateHelper;

public class ServerStatus {

	/**
	 * Written once under the class lock in getInstance; volatile, so a thread that sees it
	 * non-null on the unlocked first check also sees the fully built maps.
	 */
	private static volatile ServerStatus m_singletone = null;

	/**
	 * Toggled by startNotification and endNotification and read through isNotify_ing; no other
	 * method here reads or changes it.
	 */
	private boolean notice_ing = false;

	/**
	 * Starts true and changes only through setAdminStatus; it is independent of the per-instance
	 * status map.
	 */
	private boolean m_adminAlive = true;

	/**
	 * Instance key to Integer status code: 0 after setStart, 1 after setStop, or any code passed
	 * to setAliveStatus. A missing key reads as -1 from getAliveStatus but as alive from isAlive.
	 */
	private Hashtable m_aliveStatus = null;

	/**
	 * Instance key to Long epoch milliseconds of the last setStart, or the value given to
	 * setStartTime.
	 */
	private Hashtable m_startTimeInfo = null;

	/**
	 * Instance key to Long epoch milliseconds of the last setCheckTime, which isRenewal,
	 * setAliveStatus and therefore setStop all call.
	 */
	private Hashtable m_serverCheckTime = null;

	/**
	 * Instance key to bind address string; getAliveServerIpList walks this map, not the status
	 * map.
	 */
	private Hashtable m_serverIpInfo = null;

	/**
	 * Instance key to a caller-supplied Hashtable; refreshPPCData empties the entry but keeps the
	 * key.
	 */
	private Hashtable m_ppcData = null;

	/**
	 * Instance key to Integer total; refreshSessionCount, also run when status 1 is set, resets it
	 * to 0 but only for keys already present.
	 */
	private Hashtable m_sessionCountInfo = null;

	private Hashtable m_loginCountInfo = null;
	
	/**
	 * Instance key to a Hashtable from channel domain to Integer login count; refresh removes the
	 * whole entry.
	 */
	private Hashtable m_channelLoginCountInfo = null;

	/**
	 * Instance key to a Hashtable whose size, not any stored number, is the active count; the
	 * login map below works the same way.
	 */
	private Hashtable m_currentSessionCountInfo = null;

	private Hashtable m_currentLoginCountInfo = null;
	
	/**
	 * This map and the eight after it, through m_JSPMinElapseTimeInfo, hold one caller-supplied
	 * Hashtable per instance key; their getters return a fresh empty table for a missing key, and
	 * their refresh methods remove the key.
	 */
	private Hashtable m_EJBMonData = null;
	
	private Hashtable m_JDBCMonData = null;

	private Hashtable m_JSPMonData = null;
	
	/**
	 * The inner tables of this and the next two count maps may hold "total" and "HIT" Integer
	 * entries, which the matching getTotal methods read.
	 */
	private Hashtable m_EJBCountInfo = null;

	private Hashtable m_JDBCCountInfo = null;
	
	private Hashtable m_JSPCountInfo = null;
	
	private Hashtable m_JSPLastElapseTimeInfo = null;
	
	private Hashtable m_JSPMaxElapseTimeInfo = null;

	private Hashtable m_JSPMinElapseTimeInfo = null;
	
	/**
	 * Instance key to Long epoch milliseconds of the last setStop; a stop does not clear the start
	 * time, so both can be present at once.
	 */
	private Hashtable m_stopTimeInfo = null;
	
	/**
	 * Same per-key Hashtable pattern as the EJB, JDBC and JSP maps, written by setGatherringTime.
	 */
	private Hashtable m_GTimeInfo = null;
    
	
	/**
	 * Private, so instances come only from getInstance; every map starts empty, so each getter
	 * returns its fallback value until a setter runs.
	 */
	private ServerStatus() {
		m_aliveStatus = new Hashtable();

		m_startTimeInfo = new Hashtable();
        m_stopTimeInfo = new Hashtable();
		m_serverCheckTime = new Hashtable();
		m_serverIpInfo = new Hashtable();

		m_ppcData = new Hashtable();

		m_sessionCountInfo = new Hashtable();

		m_loginCountInfo = new Hashtable();
		m_channelLoginCountInfo = new Hashtable();

		m_currentSessionCountInfo = new Hashtable();

		m_currentLoginCountInfo = new Hashtable();
        
		m_EJBMonData = new Hashtable();

		m_JDBCMonData = new Hashtable();
		
		m_JSPMonData = new Hashtable();
		
		m_EJBCountInfo = new Hashtable();

		m_JDBCCountInfo = new Hashtable();
		
		m_JSPCountInfo = new Hashtable();
		
		m_JSPLastElapseTimeInfo = new Hashtable();
		
		m_JSPMaxElapseTimeInfo = new Hashtable();

		m_JSPMinElapseTimeInfo = new Hashtable();
        
		m_GTimeInfo = new Hashtable();
	}

	/**
	 * The unlocked test skips the lock once the instance exists, and the second test under the
	 * lock keeps two racing first callers from each building one.
	 */
	public static ServerStatus getInstance() {
		if (m_singletone == null) {
			synchronized (ServerStatus.class) {
				if (m_singletone == null) {
					m_singletone = new ServerStatus();
				}
			}
		}

		return m_singletone;
	}

	/**
	 * Builds a new outer table on each call, but its 21 values are the live maps themselves, so a
	 * caller that changes them changes this object's state, and later updates show through. A map
	 * swapped in later by setAliveStatusList or setServerIpList is not seen by an older result.
	 */
	public Hashtable getAllData() {
		Hashtable data = new Hashtable();

		data.put("aliveStatus", m_aliveStatus);
		data.put("startTimeInfo", m_startTimeInfo);
		data.put("stopTimeInfo", m_stopTimeInfo);
		data.put("GTimeInfo", m_GTimeInfo);
		data.put("serverCheckTime", m_serverCheckTime);
		data.put("serverIpInfo", m_serverIpInfo);
		data.put("PPCData", m_ppcData);
		data.put("sessionCountInfo", m_sessionCountInfo);
		data.put("loginCountInfo", m_loginCountInfo);
		data.put("channelLoginCountInfo", m_channelLoginCountInfo);
		
		data.put("currentSessionCountInfo", m_currentSessionCountInfo);
		data.put("currentLoginCountInfo", m_currentLoginCountInfo);
		
		data.put("EJBMonData", m_EJBMonData);
		data.put("JDBCMonData", m_JDBCMonData);
		data.put("JSPMonData", m_JSPMonData);
		
		data.put("EJBCountInfo", m_EJBCountInfo);
		data.put("JDBCCountInfo", m_JDBCCountInfo);
		data.put("JSPCountInfo", m_JSPCountInfo);
		
		data.put("JSPLastElapseTimeInfo", m_JSPLastElapseTimeInfo);
		data.put("JSPMaxElapseTimeInfo", m_JSPMaxElapseTimeInfo);
		data.put("JSPMinElapseTimeInfo", m_JSPMinElapseTimeInfo);

		return data;
	}

	public boolean isNotify_ing() {
		return notice_ing;
	}
	
	public void startNotification() {
		notice_ing = true;
	}
	
	public void endNotification() {
		notice_ing = false;
	}

	public void setAdminStatus(boolean status) {
		m_adminAlive = status;
	}

	public boolean isAdminAlive() {
		return m_adminAlive;
	}

	/**
	 * Marks the instance alive with status 0 and stamps its start time and address. It writes the
	 * status map directly, so unlike setAliveStatus it neither stamps the check time nor resets
	 * the session count.
	 */
	public void setStart(String instanceKey, String bindAddr) {
		m_startTimeInfo.put(instanceKey, new Long(System.currentTimeMillis()));
		m_aliveStatus.put(instanceKey, new Integer(0));
		m_serverIpInfo.put(instanceKey, bindAddr);
	}

	/**
	 * Returns 0L for a key that was never started or given a start time.
	 */
	public long getStartTime(String instanceKey) {
		if (m_startTimeInfo.containsKey(instanceKey)) {
			return ((Long) m_startTimeInfo.get(instanceKey)).longValue();
		} else {
			return 0L;
		}
	}

	/**
	 * Formats the stored start time with DateHelper using the given pattern; returns null, not a
	 * formatted zero time, for an unknown key.
	 */
	public String getStartTime(String instanceKey, String DateFormatString) {
		if (m_startTimeInfo.containsKey(instanceKey)) {
			long startTime = ((Long) m_startTimeInfo.get(instanceKey))
					.longValue();
			return DateHelper.format(new Date(startTime), DateFormatString);
		} else {
			return null;
		}
	}

	/**
	 * Overwrites the start time without touching status or address; Hashtable rejects a null
	 * startTime with NullPointerException.
	 */
	public void setStartTime(String instanceKey, Long startTime) {
		m_startTimeInfo.put(instanceKey, startTime);
	}
	
	/**
	 * Going through setAliveStatus with 1 means a stop also zeroes an existing session count and
	 * stamps the check time, while login counts and the active tables stay as they are.
	 */
	public void setStop(String instanceKey, String bindAddr) {
		m_stopTimeInfo.put(instanceKey, new Long(System.currentTimeMillis()));
		setAliveStatus(instanceKey,1);
		m_serverIpInfo.put(instanceKey, bindAddr);
	}

	public long getStopTime(String instanceKey) {
		if (m_stopTimeInfo.containsKey(instanceKey)) {
			return ((Long) m_stopTimeInfo.get(instanceKey)).longValue();
		} else {
			return 0L;
		}
	}

	/**
	 * Same fallback rules as the formatted start time, applied to the stop-time map.
	 */
	public String getStopTime(String instanceKey, String DateFormatString) {
		if (m_stopTimeInfo.containsKey(instanceKey)) {
			long startTime = ((Long) m_stopTimeInfo.get(instanceKey))
					.longValue();
			return DateHelper.format(new Date(startTime), DateFormatString);
		} else {
			return null;
		}
	}
	
	/**
	 * Records the check time first, even when the result is false. An unknown key always gives
	 * true. A known key gives true when the status or the bind address differs from the stored
	 * one, and false only when both match. bindAddress must be non-null once the key is known,
	 * since equals is called on it.
	 */
	public boolean isRenewal(String instanceKey, int status,
			String bindAddress) {
		setCheckTime(instanceKey);
		boolean result = true;

		if (m_aliveStatus.containsKey(instanceKey)) {
			if (status == getAliveStatus(instanceKey)
					&& bindAddress.equals(getServerIp(instanceKey))) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Resets the session count before writing the status, so a stopped instance reports 0
	 * sessions. For example, a stored count of 12 becomes 0 for status 1 but stays 12 for status 0
	 * or 2. The check time is stamped last.
	 */
	public void setAliveStatus(String instanceKey, int status) {
		// status 1 marks a stopped server
		if (status == 1) {
			refreshSessionCount(instanceKey);
		}
		m_aliveStatus.put(instanceKey, new Integer(status));
		setCheckTime(instanceKey);
	}

	/**
	 * -1 means no status was ever recorded for the key, which callers can tell apart from 0
	 * (alive) and 1 (stopped).
	 */
	public int getAliveStatus(String instanceKey) {
		if (m_aliveStatus.containsKey(instanceKey)) {
			return ((Integer) m_aliveStatus.get(instanceKey)).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * An instance with no recorded status counts as alive, and among recorded ones only 0 does. An
	 * unknown key gives true, status 0 gives true, and any other stored code, such as 1 or 2,
	 * gives false.
	 */
	public boolean isAlive(String instanceKey) {
		boolean alive = false;

		if (m_aliveStatus.containsKey(instanceKey)) {
			if (((Integer) m_aliveStatus.get(instanceKey)).intValue() == 0) {
				alive = true;
			}
		} else {
			alive = true;
		}

		return alive;
	}

	/**
	 * Replaces the whole status map with the given table itself, not a copy; its values must be
	 * Integer because the getters cast them.
	 */
	public void setAliveStatusList(Hashtable aliveStatus) {
		m_aliveStatus = aliveStatus;
	}

	public Hashtable getAliveStatusList() {
		return m_aliveStatus;
	}

	/**
	 * Only keys that have an address can appear. A key set by setServerIp with no status is
	 * listed, since isAlive treats it as alive, while a key with status 1 is left out.
	 */
	public Hashtable getAliveServerIpList() {
		Hashtable aliveList = new Hashtable();

		String instanceKey = null;
		Enumeration keyEnum = m_serverIpInfo.keys();
		while (keyEnum.hasMoreElements()) {
			instanceKey = (String) keyEnum.nextElement();
			if (isAlive(instanceKey)) {
				aliveList.put(instanceKey, m_serverIpInfo.get(instanceKey));
			}
		}

		return aliveList;
	}
	
	public void setServerIp(String instanceKey, String bindAddr) {
		m_serverIpInfo.put(instanceKey, bindAddr);
	}

	/**
	 * Returns null for an unknown key; isRenewal compares the incoming address against this value.
	 */
	public String getServerIp(String instanceKey) {
		if (m_serverIpInfo.containsKey(instanceKey)) {
			return (String) m_serverIpInfo.get(instanceKey);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the address map reference; its values must be String for the cast in getServerIp.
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

	/**
	 * Returns 0L for a key that was never checked.
	 */
	public long getCheckTime(String instanceKey) {
		if (m_serverCheckTime.containsKey(instanceKey)) {
			return ((Long) m_serverCheckTime.get(instanceKey)).longValue();
		} else {
			return 0L;
		}
	}

	/**
	 * Formatted like the start time; returns null when the key has never been checked.
	 */
	public String getCheckTime(String instanceKey, String DateFormatString) {
		if (m_serverCheckTime.containsKey(instanceKey)) {
			long startTime = ((Long) m_serverCheckTime.get(instanceKey))
					.longValue();
			return DateHelper.format(new Date(startTime), DateFormatString);
		} else {
			return null;
		}
	}

	/**
	 * Hashtable rejects a null Data value with NullPointerException, unlike setChannelLoginCount,
	 * which skips null.
	 */
	public void setPPCData(String instanceKey, Hashtable Data) {
		m_ppcData.put(instanceKey, Data);
	}

	/**
	 * Returns null for a key that was never set, but an empty table once refreshPPCData has run
	 * for it.
	 */
	public Hashtable getPPCData(String instanceKey) {
		if (m_ppcData.containsKey(instanceKey)) {
			return (Hashtable) m_ppcData.get(instanceKey);
		} else {
			return null;
		}

	}

	public Hashtable getAllPPCData() {
		return m_ppcData;
	}
	
	/**
	 * Touches only keys already present, so it never creates an entry for an unknown instance.
	 */
	public void refreshPPCData(String instanceKey) {
		if (m_ppcData.containsKey(instanceKey)) {
		    m_ppcData.put(instanceKey, new Hashtable());	
		}	
	}

	public void setActiveSession(String instanceKey, Hashtable data) {
		m_currentSessionCountInfo.put(instanceKey, data);
	}

	/**
	 * Counts the entries in the stored table: a table with three entries gives 3, and an unset key
	 * gives 0.
	 */
	public int getActiveSessionCount(String instanceKey) {
		if (m_currentSessionCountInfo.containsKey(instanceKey)) {
			return ((Hashtable) m_currentSessionCountInfo.get(instanceKey)).size();
		} else {
			return 0;
		}
	}
	
	/**
	 * The empty table returned for a missing key is not stored, so filling it changes nothing
	 * here; setActiveSession is needed to record data.
	 */
	public Hashtable getActiveSession(String instanceKey) {
		if (m_currentSessionCountInfo.containsKey(instanceKey)) {
			return (Hashtable) m_currentSessionCountInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	/**
	 * Keeps the key with an empty table, so the count drops to 0 and getActiveSession returns that
	 * stored table.
	 */
	public void refreshActiveSession(String instanceKey) {
		if (m_currentSessionCountInfo.containsKey(instanceKey)) {
			m_currentSessionCountInfo.put(instanceKey, new Hashtable());
		}
	}
	
	/**
	 * Same rules as the active session methods above, applied to the login map.
	 */
	public void setActiveLogin(String instanceKey, Hashtable data) {
		m_currentLoginCountInfo.put(instanceKey, data);
	}

	public int getActiveLoginCount(String instanceKey) {
		if (m_currentLoginCountInfo.containsKey(instanceKey)) {
			return ((Hashtable) m_currentLoginCountInfo.get(instanceKey)).size();
		} else {
			return 0;
		}
	}
	
	public Hashtable getActiveLogin(String instanceKey) {
		if (m_currentLoginCountInfo.containsKey(instanceKey)) {
			return (Hashtable)m_currentLoginCountInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshActiveLogin(String instanceKey) {
		if (m_currentLoginCountInfo.containsKey(instanceKey)) {
			m_currentLoginCountInfo.put(instanceKey, new Hashtable());
		}
	}

	public void setSessionCount(String instanceKey, Integer count) {
		m_sessionCountInfo.put(instanceKey, count);
	}

	public int getSessionCount(String instanceKey) {
		if (m_sessionCountInfo.containsKey(instanceKey)) {
			return ((Integer) m_sessionCountInfo.get(instanceKey)).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * Writes 0 only for a known key, so an unknown key stays absent; both cases read as 0 through
	 * getSessionCount.
	 */
	public void refreshSessionCount(String instanceKey) {
		if (m_sessionCountInfo.containsKey(instanceKey)) {
			m_sessionCountInfo.put(instanceKey, new Integer(0));
		}
	}

	public void setLoginCount(String instanceKey, Integer count) {
		m_loginCountInfo.put(instanceKey, count);
	}

	public int getLoginCount(String instanceKey) {
		if (m_loginCountInfo.containsKey(instanceKey)) {
			return ((Integer) m_loginCountInfo.get(instanceKey)).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * setAliveStatus does not call this, so stopping an instance keeps its login count.
	 */
	public void refreshLoginCount(String instanceKey) {
		if (m_loginCountInfo.containsKey(instanceKey)) {
			m_loginCountInfo.put(instanceKey, new Integer(0));
		}
	}
	
	/**
	 * Null data is ignored, leaving any earlier table in place.
	 */
	public void setChannelLoginCount(String instanceKey, Hashtable data) {
		if (data != null) {
		  m_channelLoginCountInfo.put(instanceKey, data);
		}
	}

	/**
	 * Unlike most table getters here, returns null rather than an empty table for a missing key,
	 * including after refreshChannelLoginCount.
	 */
	public Hashtable getChannelLoginCount(String instanceKey) {
		if (m_channelLoginCountInfo.containsKey(instanceKey)) {
			return (Hashtable)m_channelLoginCountInfo.get(instanceKey);
		} else {
			return null;
		}
	}
	
	/**
	 * Looks the domain up in the instance's table and unboxes it as Integer, giving 0 if either
	 * the key or the domain is missing. For a table holding "a"=5, domain "a" gives 5 and "b"
	 * gives 0.
	 */
	public int getChannelLoginCount(String instanceKey, String channelDomain) {
		if (m_channelLoginCountInfo.containsKey(instanceKey)) {
			Hashtable temp = (Hashtable)m_channelLoginCountInfo.get(instanceKey);
			if(temp.containsKey(channelDomain)) {
			  return ((Integer)temp.get(channelDomain)).intValue();
			}else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Removes the whole per-domain table rather than zeroing its counts.
	 */
	public void refreshChannelLoginCount(String instanceKey) {
		if (m_channelLoginCountInfo.containsKey(instanceKey)) {
			m_channelLoginCountInfo.remove(instanceKey);
		}
	}
	
	public void setEJBMonData(String instanceKey, Hashtable data) {
		m_EJBMonData.put(instanceKey, data);
	}

	public Hashtable getEJBMonData(String instanceKey) {
		if (m_EJBMonData.containsKey(instanceKey)) {
			return (Hashtable) m_EJBMonData.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	/**
	 * Removing the key is enough, since getEJBMonData then returns a fresh empty table.
	 */
	public void refreshEJBMonData(String instanceKey) {
		if (m_EJBMonData.containsKey(instanceKey)) {
			m_EJBMonData.remove(instanceKey);
		}
	}

	public void setJDBCMonData(String instanceKey, Hashtable data) {
		m_JDBCMonData.put(instanceKey, data);
	}

	public Hashtable getJDBCMonData(String instanceKey) {
		if (m_JDBCMonData.containsKey(instanceKey)) {
			return (Hashtable) m_JDBCMonData.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJDBCMonData(String instanceKey) {
		if (m_JDBCMonData.containsKey(instanceKey)) {
			m_JDBCMonData.remove(instanceKey);
		}
	}
	
	public void setJSPMonData(String instanceKey, Hashtable data) {
		m_JSPMonData.put(instanceKey, data);
	}

	public Hashtable getJSPMonData(String instanceKey) {
		if (m_JSPMonData.containsKey(instanceKey)) {
			return (Hashtable) m_JSPMonData.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJSPMonData(String instanceKey) {
		if (m_JSPMonData.containsKey(instanceKey)) {
			m_JSPMonData.remove(instanceKey);
		}
	}

	public void setEJBCount(String instanceKey, Hashtable countInfo) {
		m_EJBCountInfo.put(instanceKey, countInfo);
	}

	public Hashtable getEJBCount(String instanceKey) {
		if (m_EJBCountInfo.containsKey(instanceKey)) {
			return (Hashtable) m_EJBCountInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshEJBCount(String instanceKey) {
		if (m_EJBCountInfo.containsKey(instanceKey)) {
			m_EJBCountInfo.remove(instanceKey);
		}
	}

	/**
	 * Reads the "total" entry of the instance's EJB table as an Integer; 0 when the instance or
	 * the entry is missing. A table holding "total"=40 and "HIT"=25 gives 40 here and 25 from
	 * getTotalEJBHITCount.
	 */
	public int getTotalEJBCount(String instanceKey) {
		if (m_EJBCountInfo.containsKey(instanceKey)) {
			Hashtable EJBCount = (Hashtable) m_EJBCountInfo.get(instanceKey); 
			if (EJBCount.containsKey("total")) {
				return ((Integer) EJBCount.get("total")).intValue();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public int getTotalEJBHITCount(String instanceKey) {
		if (m_EJBCountInfo.containsKey(instanceKey)) {
			Hashtable EJBCount = (Hashtable) m_EJBCountInfo.get(instanceKey); 
			if (EJBCount.containsKey("HIT")) {
				return ((Integer) EJBCount.get("HIT")).intValue();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public void setJDBCCount(String instanceKey, Hashtable countInfo) {
		m_JDBCCountInfo.put(instanceKey, countInfo);
	}

	public Hashtable getJDBCCount(String instanceKey) {
		if (m_JDBCCountInfo.containsKey(instanceKey)) {
			return (Hashtable) m_JDBCCountInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJDBCCount(String instanceKey) {
		if (m_JDBCCountInfo.containsKey(instanceKey)) {
			m_JDBCCountInfo.remove(instanceKey);
		}
	}

	/**
	 * Same lookup as getTotalEJBCount, against the JDBC table.
	 */
	public int getTotalJDBCCount(String instanceKey) {
		if (m_JDBCCountInfo.containsKey(instanceKey)) {
			Hashtable JDBCCount = (Hashtable) m_JDBCCountInfo.get(instanceKey); 
			if (JDBCCount.containsKey("total")) {
				return ((Integer) JDBCCount.get("total")).intValue();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public int getTotalJDBCHITCount(String instanceKey) {
		if (m_JDBCCountInfo.containsKey(instanceKey)) {
			Hashtable JDBCCount = (Hashtable) m_JDBCCountInfo.get(instanceKey); 
			if (JDBCCount.containsKey("HIT")) {
				return ((Integer) JDBCCount.get("HIT")).intValue();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	public void setJSPCount(String instanceKey, Hashtable countInfo) {
		m_JSPCountInfo.put(instanceKey, countInfo);
	}

	public Hashtable getJSPCount(String instanceKey) {
		if (m_JSPCountInfo.containsKey(instanceKey)) {
			return (Hashtable) m_JSPCountInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJSPCount(String instanceKey) {
		if (m_JSPCountInfo.containsKey(instanceKey)) {
			m_JSPCountInfo.remove(instanceKey);
		}
	}

	/**
	 * Same lookup on the JSP table; a "total" value that is not an Integer would throw
	 * ClassCastException.
	 */
	public int getTotalJSPCount(String instanceKey) {
		if (m_JSPCountInfo.containsKey(instanceKey)) {
			Hashtable JSPCount = (Hashtable) m_JSPCountInfo.get(instanceKey); 
			if (JSPCount.containsKey("total")) {
				return ((Integer) JSPCount.get("total")).intValue();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public int getTotalJSPHITCount(String instanceKey) {
		if (m_JSPCountInfo.containsKey(instanceKey)) {
			Hashtable JSPCount = (Hashtable) m_JSPCountInfo.get(instanceKey); 
			if (JSPCount.containsKey("HIT")) {
				return ((Integer) JSPCount.get("HIT")).intValue();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	public void setJSPLastElapseTime(String instanceKey, Hashtable timeInfo) {
		m_JSPLastElapseTimeInfo.put(instanceKey, timeInfo);
	}

	public Hashtable getJSPLastElapseTime(String instanceKey) {
		if (m_JSPLastElapseTimeInfo.containsKey(instanceKey)) {
			return (Hashtable) m_JSPLastElapseTimeInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJSPLastElapseTime(String instanceKey) {
		if (m_JSPLastElapseTimeInfo.containsKey(instanceKey)) {
			m_JSPLastElapseTimeInfo.remove(instanceKey);
		}
	}
	
	/**
	 * Replaces the whole table on each call; nothing here compares it with the stored one, so the
	 * caller supplies the maximum itself.
	 */
	public void setJSPMaxElapseTime(String instanceKey, Hashtable timeInfo) {
		m_JSPMaxElapseTimeInfo.put(instanceKey, timeInfo);
	}

	public Hashtable getJSPMaxElapseTime(String instanceKey) {
		if (m_JSPMaxElapseTimeInfo.containsKey(instanceKey)) {
			return (Hashtable) m_JSPMaxElapseTimeInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJSPMaxElapseTime(String instanceKey) {
		if (m_JSPMaxElapseTimeInfo.containsKey(instanceKey)) {
			m_JSPMaxElapseTimeInfo.remove(instanceKey);
		}
	}

	/**
	 * Likewise the caller supplies the minimum, since the stored table is simply replaced.
	 */
	public void setJSPMinElapseTime(String instanceKey, Hashtable timeInfo) {
		m_JSPMinElapseTimeInfo.put(instanceKey, timeInfo);
	}

	public Hashtable getJSPMinElapseTime(String instanceKey) {
		if (m_JSPMinElapseTimeInfo.containsKey(instanceKey)) {
			return (Hashtable) m_JSPMinElapseTimeInfo.get(instanceKey);
		} else {
			return new Hashtable();
		}
	}

	public void refreshJSPMinElapseTime(String instanceKey) {
		if (m_JSPMinElapseTimeInfo.containsKey(instanceKey)) {
			m_JSPMinElapseTimeInfo.remove(instanceKey);
		}
	}
	
	/**
	 * Replaces the stored table for the key; getAllData exposes this map as "GTimeInfo".
	 */
	public void setGatherringTime(String instanceKey, Hashtable timeInfo){
		m_GTimeInfo.put(instanceKey, timeInfo);
	}
	
	public Hashtable getGatherringTime(String instanceKey){
		if(m_GTimeInfo.containsKey(instanceKey)){
			return (Hashtable) m_GTimeInfo.get(instanceKey);
		}else return new Hashtable();
	}
	
	/**
	 * Removes the key, after which getGatherringTime returns a fresh empty table.
	 */
	public void refreshGatherringTime(String instanceKey) {
		if (m_GTimeInfo.containsKey(instanceKey)) {
			m_GTimeInfo.remove(instanceKey);
		}
	}

}
