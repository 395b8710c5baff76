package quarano.base.internal;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One user's session as SessionStorage keeps it and the session replication sends it between
 * instances. User attributes are kept per location (the session attribute name a session
 * service element uses); system info holds values such as "channelDomain" and "lastURL".
 * A session is logged in once a user id is set.
 */
public class QuaranoSessionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_sessionId = null;
	private long m_createTime = 0;
	private String m_userId = null;
	private String m_userIp = null;
	/** location=Hashtable(name=value) */
	private Hashtable m_userInfo = null;
	private Hashtable m_systemInfo = null;

	public QuaranoSessionData(String sessionId) {
		m_sessionId = sessionId;
		m_createTime = System.currentTimeMillis();
		m_userInfo = new Hashtable();
		m_systemInfo = new Hashtable();
	}

	public long getCreateTime() {
		return m_createTime;
	}

	public boolean isLogin() {
		return m_userId != null;
	}

	public String getUserId() {
		return m_userId;
	}

	public void setUserId(String userId) {
		m_userId = userId;
	}

	public String getUserIp() {
		return m_userIp;
	}

	public void setUserIp(String userIp) {
		m_userIp = userIp;
	}

	/**
	 * Records the instance ("domain.instanceId") that served the session last.
	 */
	public void setCurrentInstanceKey(String domain, String instanceId) {
		setSystemInfo("instanceKey", domain + "." + instanceId);
	}

	public Object getSystemInfo(String name) {
		return m_systemInfo.get(name);
	}

	/**
	 * A null value removes the entry.
	 */
	public void setSystemInfo(String name, Object value) {
		if (value == null) {
			m_systemInfo.remove(name);
		} else {
			m_systemInfo.put(name, value);
		}
	}

	/**
	 * The live table of locations; each value is the Hashtable of that location's attributes.
	 */
	public Hashtable getUserInfo() {
		return m_userInfo;
	}

	/**
	 * Replaces all attributes of one location.
	 */
	public void put(String location, Hashtable data) {
		m_userInfo.put(location, data);
	}

	/**
	 * Sets one attribute; a null value removes it.
	 */
	public void put(String location, String name, Object value) {
		Hashtable data = (Hashtable) m_userInfo.get(location);
		if (data == null) {
			data = new Hashtable();
			m_userInfo.put(location, data);
		}
		if (value == null) {
			data.remove(name);
		} else {
			data.put(name, value);
		}
	}

	public void remove(String location, String name) {
		Hashtable data = (Hashtable) m_userInfo.get(location);
		if (data != null) {
			data.remove(name);
		}
	}

	public String toString() {
		return new StringBuffer("QuaranoSessionData[id=").append(m_sessionId).append(", userId=")
			.append(m_userId).append(", userIp=").append(m_userIp).append(", systemInfo=")
			.append(m_systemInfo).append(", userInfo=").append(m_userInfo).append("]").toString();
	}
}
