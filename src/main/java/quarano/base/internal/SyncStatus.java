package quarano.base.internal;

import java.util.Date;
import java.util.Hashtable;

import quarano.base.util.DateHelper;

/**
 * 설정 동기화 수행에 따른 상태 및 정보를 관리
 */
public class SyncStatus
{
	private static volatile SyncStatus m_singletone = null;
	private Hashtable m_serviceSyncStatus = null;
	private Hashtable m_serviceSyncUserHistory = null;
	private Hashtable m_serviceSyncTargetHistory = null;
	private Hashtable m_serviceSyncStartInfo = null;

	private SyncStatus()
	{
		m_serviceSyncStatus = new Hashtable();
		m_serviceSyncUserHistory = new Hashtable();
		m_serviceSyncTargetHistory = new Hashtable();
		m_serviceSyncStartInfo = new Hashtable();
	}

	/**
	 * instance를 리턴
	 * 
	 * @return SyncStatus
	 */
	public static SyncStatus getInstance()
	{
		if (null == m_singletone)
		{
			synchronized (SyncStatus.class)
			{
				if (null == m_singletone)
					m_singletone = new SyncStatus();
			}
		}
		return m_singletone;
	}

	/**
	 * 동기화 수행을 시작
	 * 
	 * @param syncKey
	 *            동기화 키값
	 * @param instanceList
	 *            동기화를 수행하는 인스턴스 정보셋
	 */
	public void setSyncStart(String syncKey, Hashtable instanceList)
	{
		m_serviceSyncStatus.put(syncKey, instanceList);
		m_serviceSyncStartInfo.put(syncKey, DateHelper.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd ' ' HH:mm:ss"));
	}

	/**
	 * 동기화 수행을 종료
	 * 
	 * @param syncKey
	 *            동기화 키값
	 */
	public void setSyncEnd(String syncKey)
	{
		m_serviceSyncStatus.remove(syncKey);
		m_serviceSyncStartInfo.remove(syncKey);
	}

	/**
	 * 동기화 시작 시간 리턴
	 * 
	 * @param syncKey
	 *            동기화 키값
	 * @return 시작 시간
	 */
	public String getSyncStartTime(String syncKey)
	{
		return (String) m_serviceSyncStartInfo.get(syncKey);
	}

	/**
	 * 동기화 수행 여부
	 * 
	 * @param syncKey
	 *            동기화 키값
	 * @return 동기화 수행 여부
	 */
	public boolean isSyncOn(String syncKey)
	{
		if (m_serviceSyncStatus.containsKey(syncKey))
			return true;
		return false;
	}

	/**
	 * 동기화 대상이 되는 설정 정보를 저장
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 * @param syncList
	 *            동기화 대상 정보셋
	 */
	public void setSyncUserHistory(String sessionName, String syncKey, Hashtable syncList)
	{
		if (!m_serviceSyncUserHistory.containsKey(sessionName))
			m_serviceSyncUserHistory.put(sessionName, new Hashtable());
		((Hashtable) m_serviceSyncUserHistory.get(sessionName)).put(syncKey, syncList);
	}

	/**
	 * 동기화 대상이 되는 설정 정보를 저장
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 * @param instanceKey
	 *            동기화 대상 인스턴스 ID
	 * @param syncResult
	 *            동기화 수행 결과
	 */
	public void setSyncUserHistory(String sessionName, String syncKey, String instanceKey, Hashtable syncResult)
	{
		if (!m_serviceSyncUserHistory.containsKey(sessionName))
			m_serviceSyncUserHistory.put(sessionName, new Hashtable());
		Hashtable sList = (Hashtable) m_serviceSyncUserHistory.get(sessionName);

		if (!sList.containsKey(syncKey))
			sList.put(syncKey, new Hashtable());
		((Hashtable) sList.get(syncKey)).put(instanceKey, syncResult);
	}

	/**
	 * 설정 정보를 리턴
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 * @return 설정 정보셋
	 */
	public Hashtable getSyncUserHistory(String sessionName, String syncKey)
	{
		if (!m_serviceSyncUserHistory.containsKey(sessionName))
			return null;

		Hashtable temp = (Hashtable) m_serviceSyncUserHistory.get(sessionName);

		if (temp.containsKey(syncKey))
			return (Hashtable) temp.get(syncKey);
		return null;
	}

	/**
	 * 사용자 세션의 설정 정보셋을 리턴
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @return 설정 정보셋
	 */
	public Hashtable getServiceUserHistory(String sessionName)
	{
		if (m_serviceSyncUserHistory.containsKey(sessionName))
			return (Hashtable) m_serviceSyncUserHistory.get(sessionName);
		return null;
	}

	/**
	 * 설정 정보를 삭제
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 */
	public void removeServiceUserHistory(String sessionName, String syncKey)
	{
		if (m_serviceSyncUserHistory.containsKey(sessionName))
			((Hashtable) m_serviceSyncUserHistory.get(sessionName)).remove(syncKey);
	}

	/**
	 * 설정 정보를 삭제
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 */
	public void removeServiceUserHistory(String sessionName)
	{
		removeServiceTargetHistory(sessionName);
		m_serviceSyncUserHistory.remove(sessionName);
	}

	/**
	 * 동기화 대상 목록을 저장
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 * @param targetList
	 *            동기화 대상 목록
	 */
	public void setSyncTargetHistory(String sessionName, String syncKey, Hashtable targetList)
	{
		if (!m_serviceSyncTargetHistory.containsKey(sessionName))
			m_serviceSyncTargetHistory.put(sessionName, new Hashtable());
		((Hashtable) m_serviceSyncTargetHistory.get(sessionName)).put(syncKey, targetList);
	}

	/**
	 * 동기화 대상 목록을 리턴
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 * @return 동기화 대상 목록
	 */
	public Hashtable getSyncTargetHistory(String sessionName, String syncKey)
	{
		if (!m_serviceSyncTargetHistory.containsKey(sessionName))
			return null;

		Hashtable temp = (Hashtable) m_serviceSyncTargetHistory.get(sessionName);

		if (temp.containsKey(syncKey))
			return (Hashtable) temp.get(syncKey);
		return null;
	}

	/**
	 * 대상 정보셋을 리턴
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @return 대상 정보셋
	 */
	public Hashtable getServiceTargetHistory(String sessionName)
	{
		if (m_serviceSyncTargetHistory.containsKey(sessionName))
			return (Hashtable) m_serviceSyncTargetHistory.get(sessionName);
		return null;
	}

	/**
	 * 대상 정보셋 중 특정 대상의 정보를 삭제
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 * @param syncKey
	 *            동기화 키값
	 */
	public void removeServiceTargetHistory(String sessionName, String syncKey)
	{
		if (m_serviceSyncTargetHistory.containsKey(sessionName))
			((Hashtable) m_serviceSyncTargetHistory.get(sessionName)).remove(syncKey);
	}

	/**
	 * 대상 정보셋를 삭제
	 * 
	 * @param sessionName
	 *            사용자 세션 정보
	 */
	public void removeServiceTargetHistory(String sessionName)
	{
		m_serviceSyncTargetHistory.remove(sessionName);
	}
}
