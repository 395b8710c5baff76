package quarano.base.internal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import quarano.base.internal.mon.ServerMon;

/**
 * 사용자 세션 정보를 관리합니다
 *
 */
public class SessionStorage {
	private static volatile SessionStorage m_singletone;
	private Hashtable m_session;// 세션정보 저장소
	private Hashtable m_user;// 로그인 사용자정보 저장소
	private Hashtable m_channelLoginData;
	private Hashtable m_channelSession;
	private Hashtable m_activeSession;// 접속자 세션 정보
	private Hashtable m_activeLogin;// 접속자 로그인 정보
	private Hashtable m_ActiveSessionLineInfo = null;
	private Hashtable m_ActiveLoginLineInfo = null;
	private Hashtable m_blockStatistics = null;
	private Hashtable m_tempStatistics = null;
	SimpleDateFormat DateMformatter;
	SimpleDateFormat DateSformatter;
	SimpleDateFormat DateHformatter;
	private long m_monitoringStartTime=0;
	private long m_transferTime=0;
	String m_currentHour;
	int m_StartTTime=0;
	int m_currentBlock =0;
	private double blockSession=0;
	private double blockLogin=0;
	private double SecIntBlock=0;

	/**
	 * SessionStorage의 생성자
	 */
	private SessionStorage() {
		SecIntBlock=ServerMon.m_secIntBlock;
		DateHformatter = new SimpleDateFormat("HH");
		DateMformatter = new SimpleDateFormat("mm");
		DateSformatter = new SimpleDateFormat("ss");
		m_monitoringStartTime = System.currentTimeMillis();
		m_currentHour = DateHformatter.format(new Date(m_monitoringStartTime));
		long startMin = Long.parseLong(DateMformatter.format(new Date(m_monitoringStartTime)));
		long startSec = Long.parseLong(DateSformatter.format(new Date(m_monitoringStartTime)));
		m_StartTTime = new Double(( (startMin*60) +  startSec)/SecIntBlock).intValue();
		m_currentBlock = m_StartTTime;
		m_transferTime = m_monitoringStartTime;

		m_ActiveSessionLineInfo = new Hashtable();
		m_ActiveLoginLineInfo = new Hashtable();
		m_blockStatistics = new Hashtable();
		m_tempStatistics = new Hashtable();
		
		m_session = new Hashtable(5000);
		m_user = new Hashtable(1000);
		m_channelLoginData = new Hashtable(30);
		m_channelSession = new Hashtable(300);
		m_activeSession = new Hashtable(1000);
		m_activeLogin = new Hashtable(500);
	}

	/**
	 * 유일한 객체 조회
	 */
	public static SessionStorage getInstance() {
		if (m_singletone == null) {
			synchronized (SessionStorage.class) {
				if (m_singletone == null) {
					m_singletone = new SessionStorage();
				}
			}
		}
		return m_singletone;
	}

	/**
	 * 사용자 세션 정보를 저장소하고, 채널에 로그인한 사용자정보 및 세션정보를 기록
	 * 
	 * @param id 사용자 세션 ID
	 * @param userData 사용자 세션 정보
	 */
	public static void storeSession(String id, QuaranoSessionData userData) {
		SessionStorage storage = SessionStorage.getInstance();
		storage.m_session.put(id, userData);

		String channelDomain = (String)userData.getSystemInfo("channelDomain");
		
		if(channelDomain != null) {
			plusChannelSession(channelDomain);
		}
		
		if (userData.isLogin()) { 		
			if(userData.getUserId() != null) { 
				storage.m_user.put(userData.getUserId(), id);	
	
				if(channelDomain != null) {
					plusChannelLogin(channelDomain);
				}
			}
		}
	}

	/**
	 * 사용자 세션 정보중 속성 값을 설정합니다. <br>
	 * 기존에 동일한 속성 값이 저장되어 있으면 덮어씁니다.<br>
	 * 
	 * @param id 사용자 세션 ID
	 * @param location 사용자 세션정보 속성 위치
	 * @param name 사용자 세션정보 속성 명
	 * @param value 사용자 세션정보 속성 값
	 */
	public static void storeSessionAttribute(String id, String location, String name, Object value) {
		SessionStorage storage = SessionStorage.getInstance();
		if (storage.m_session.containsKey(id)) {
			QuaranoSessionData userData = (QuaranoSessionData) storage.m_session.get(id);
			userData.put(location, name, value);
		}
	}

	/**
	 * 사용자 세션 ID로 사용자 세션 정보 존재 여부를 반환합니다.
	 * 
	 * @param id 사용자 세션 ID
	 * @return 해당 사용자 세션 정보 존재 여부
	 */
	public static boolean isSession(String id) {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_session.containsKey(id);
	}

	/**
	 * 사용자 ID로 해당 사용자의 세션 정보 존재 여부를 반환합니다.
	 * 
	 * @param userId 사용자 ID
	 * @return 해당 사용자의 세션 정보 존재 여부
	 */
	public static boolean isUser(String userId) {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_user.containsKey(userId);
	}

	/**
	 * 사용자 세션 정보에 로그인한 사용자 ID를 기록
	 * 
	 * @param ssesionId 사용자 세션 ID
	 * @param userId 사용자 ID
	 * @return 로그인 설정 성공 여부
	 */
	public static boolean setLogin(String ssesionId, String userId) {

		SessionStorage sessionstorage = SessionStorage.getInstance();
		QuaranoSessionData jspeedsessiondata = (QuaranoSessionData) sessionstorage.m_session.get(ssesionId);

		if (jspeedsessiondata != null) {
			jspeedsessiondata.setUserId(userId);
			sessionstorage.m_user.put(userId, ssesionId);
			return true;
		}

		return false;
	}

	/**
	 * 사용자 세션 ID로 사용자 세션 정보를 반환합니다.
	 * 
	 * @param id 사용자 세션 ID
	 * @return 해당 사용자 세션 ID의 세션 정보
	 */
	public static QuaranoSessionData getSession(String id) {
		SessionStorage storage = SessionStorage.getInstance();
		if (storage.m_session.containsKey(id)) {
			return (QuaranoSessionData) storage.m_session.get(id);
		}
		return null;
	}

	/**
	 * 사용자 ID로 사용자 세션 정보를 반환합니다.
	 * 
	 * @param userId 사용자 ID
	 * @return 해당 사용자 ID의 사용자 세션 정보
	 */
	public static QuaranoSessionData getUser(String userId) {
		SessionStorage storage = SessionStorage.getInstance();
		if (storage.m_user.containsKey(userId)) {
			return (QuaranoSessionData) storage.m_session.get((String)storage.m_user.get(userId));
		}
		return null;
	}

	/**
	 * 사용자 세션 ID의 사용자 세션 정보를 삭제합니다.
	 * 
	 * @param id 사용자 세션 ID
	 */
	public static void removeSession(String id) {
		SessionStorage storage = SessionStorage.getInstance();
		if (storage.m_session.containsKey(id)) {
			QuaranoSessionData data = (QuaranoSessionData) storage.m_session.get(id);

			String channelDomain = (String)data.getSystemInfo("channelDomain");

			if(channelDomain != null) {
				minusChannelSession(channelDomain);
			}
			
			if (data.isLogin()) { 
				if(data.getUserId() != null) {

					if(channelDomain != null) {
						minusChannelLogin(channelDomain);
					}

					storage.m_user.remove(data.getUserId());
				}

			}
			storage.m_session.remove(id);
		}
	}

	/**
	 * 사용자 세션 정보중 지정한 속성 값을 삭제합니다.
	 * 
	 * @param id 사용자 세션 ID
	 * @param location 사용자 세션 정보중 속성 위치
	 * @param name 위치 내의 속성 명
	 */
	public static void removeSessionAttribute(String id, String location, String name) {
		SessionStorage storage = SessionStorage.getInstance();
		if (storage.m_session.containsKey(id)) {
			QuaranoSessionData userData = (QuaranoSessionData) storage.m_session.get(id);
			userData.remove(location, name);
		}
	}

	/**
	 * 사용자 ID로 해당 사용자 세션 정보를 삭제합니다.
	 * 
	 * @param userId 사용자 ID
	 */
	public static void removeUser(String userId) {
		SessionStorage storage = SessionStorage.getInstance();
		if (storage.m_user.containsKey(userId)) {
			storage.m_session.remove((String)storage.m_user.get(userId));
			storage.m_user.remove(userId);
		}
	}

	/**
	 * 저장소에 저장된 총 사용자 세션정보 수를 반환합니다.
	 * 
	 * @return 총 사용자 세션정보 수
	 */
	public static int getSessionCount() {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_session.size();
	}

	/**
	 * 저장소에 저장된 총 로그인한 사용자 수를 반환합니다.
	 * 
	 * @return 총 로그인한 사용자 수
	 */
	public static int getUserCount() {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_user.size();
	}
	
	/**
	 * 현재 액티브한 사용자 세션의 리스트를 반환합니다.
	 * 
	 * @return 현재 액티브한 사용자 세션 리스트
	 */
	public static Hashtable getActiveSession() {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_activeSession;
	}
	
	/**
	 * 현재 액티브한 사용자 로그인 정보들의 리스트를 반환합니다.
	 * 
	 * @return 현재 액티브한 사용자 로그인 정보들 리스트
	 */
	public static Hashtable getActiveLogin() {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_activeLogin;
	}

	public void setActiveSession(String blockNum,double hit){
		m_ActiveSessionLineInfo.put(blockNum, new Double(hit));
	}

	public void setActiveLogin(String blockNum,double hit){
		m_ActiveLoginLineInfo.put(blockNum, new Double(hit));
	}
	public static Hashtable getActiveSessionLineInfo(){
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_ActiveSessionLineInfo;
	}
	public static Hashtable getActiveLoginLineInfo(){
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_ActiveLoginLineInfo;
	}
	public static Hashtable getMonData(){
		SessionStorage storage = SessionStorage.getInstance();
		Hashtable data = new Hashtable();
		data.put("m_ActiveSession", storage.m_activeSession);
		data.put("m_ActiveLogin", storage.m_activeLogin);
		data.put("m_ActiveSessionLineInfo", storage.m_ActiveSessionLineInfo);
		data.put("m_ActiveLoginLineInfo", storage.m_ActiveLoginLineInfo);
		data.put("m_blockStatistics", storage.m_blockStatistics);
		return data;
	}
	
	/**
	 * time block 별 세션과 로그인 정보를 Hashtable에 담는다.
	 */
	public static void setActiveBlockData(){
		SessionStorage storage = SessionStorage.getInstance();
		storage.setBlockData();
	}	
	
	public synchronized void setBlockData(){
		long currentTime = System.currentTimeMillis();
		int blockNum  = new Double(((currentTime-m_transferTime)/(SecIntBlock*1000))+m_StartTTime).intValue();
		if(blockNum>m_currentBlock){
			if(m_tempStatistics.containsKey("total")){
				long[] StatisticsData =(long[])m_tempStatistics.get("total");
				blockSession = StatisticsData[0]; // 세션 총합
				blockLogin = StatisticsData[1];//로그인 총합
			}
	
			setActiveSession(m_currentHour+":"+m_currentBlock, m_activeSession.size());
			setActiveLogin(m_currentHour+":"+m_currentBlock, m_activeLogin.size());
			m_blockStatistics.put(m_currentHour+":"+m_currentBlock,m_tempStatistics.clone());
			m_tempStatistics.clear();
			if(!m_currentHour.equals(DateHformatter.format(new Date(currentTime)))){
				m_currentHour  = DateHformatter.format(new Date(currentTime));
				m_currentBlock = 0;
				m_StartTTime=0;
				m_transferTime = currentTime;
			}else{
				m_currentBlock = blockNum;
			}
		}
	}	
	
	public synchronized void setStatisticsData(String sessionId,String remoteAddr,String lastURL,String userId){
		if(m_tempStatistics.containsKey("total")){
			long[] StatisticsData =(long[])m_tempStatistics.get("total");
			StatisticsData[0]=StatisticsData[0]+1;
			if(!userId.equals(""))
				StatisticsData[1]=StatisticsData[1]+1;
		}else{
			long[] StatisticsData = new long[2];
			StatisticsData[0]=1;
			if(!userId.equals(""))
				StatisticsData[1]=1;
			else
				StatisticsData[1]=0;
			m_tempStatistics.put("total", StatisticsData);
		}
		if(m_tempStatistics.containsKey(sessionId)){
			String[] StatisticsData =(String[])m_tempStatistics.get(sessionId);
			StatisticsData[0]=remoteAddr;
			StatisticsData[1]=lastURL;
			StatisticsData[2]=userId;
		}else{
			String[] StatisticsData = new String[3];
			StatisticsData[0]=remoteAddr;
			StatisticsData[1]=lastURL;
			StatisticsData[2]=userId;
			m_tempStatistics.put(sessionId, StatisticsData);
		}
	}
	
	/**(접속IP, 요청 URL, 사용자ID)
	 * 통계를 위한 데이터를 반환한다.
	 */
	public static Hashtable getStatisticsData(){
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_blockStatistics;
	}	
	
	
	/**
	 * 현재 액티브한 사용자 세션 등록 <br/>
	 * 
	 * @param sessionId 사용자 세션 ID
	 * @param requestURI 요청 URL
	 */
	public static void setActiveSession(String sessionId, String requestURI) {
		SessionStorage storage = SessionStorage.getInstance();
		QuaranoSessionData data = null;
		String userIP ="";
		String userID ="";
		if (storage.m_activeSession.containsKey(sessionId)) {
			data = (QuaranoSessionData) storage.m_activeSession.get(sessionId);
			data.setSystemInfo("lastURL", requestURI);
			userIP =data.getUserIp();
			if (data.isLogin()) { 
				if(data.getUserId() != null) {
					storage.m_activeLogin.put(data.getUserId(), sessionId);	
					userID = data.getUserId();
				}
			}
		}else{
			data = (QuaranoSessionData) storage.m_session.get(sessionId);
			if(data !=null){
				data.setSystemInfo("lastURL", requestURI);
				userIP =data.getUserIp();
				storage.m_activeSession.put(sessionId, data);
				if (data.isLogin()){ 
					if(data.getUserId() != null) {
						storage.m_activeLogin.put(data.getUserId(), sessionId);
						userID = data.getUserId();
					}
				}
			}
		}
		storage.setStatisticsData(sessionId,userIP,requestURI,userID);
	}

	/**
	 * 현재 액티브한 사용자 세션 전체 리셋 <br/>
	 */
	public static void resetActiveSession() {
		SessionStorage storage = SessionStorage.getInstance();
		storage.m_activeSession.clear();
		storage.m_activeLogin.clear();
		storage.m_ActiveSessionLineInfo.clear();
		storage.m_ActiveLoginLineInfo.clear();
		storage.m_blockStatistics.clear();
	}

	/**
	 * 채널별 사용자 세션정보를 추가
	 * 
	 * @param channelDomain 채널 도메인
	 */
	public static synchronized void plusChannelSession(String channelDomain) {
		SessionStorage storage = SessionStorage.getInstance();
		if(storage.m_channelSession.containsKey(channelDomain)) {
			int currentCount = ((Integer) storage.m_channelSession.get(channelDomain)).intValue();
			storage.m_channelSession.put(channelDomain, new Integer(currentCount+1));
		} else {
			storage.m_channelSession.put(channelDomain, new Integer(1));
		}
	
	}
	/**
	 * 채널별 사용자 세션 정보를 삭제
	 * 
	 * @param channelDomain
	 */
	public static synchronized void minusChannelSession(String channelDomain) {
		SessionStorage storage = SessionStorage.getInstance();
		if(storage.m_channelSession.containsKey(channelDomain)) {
			int currentCount = ((Integer) storage.m_channelSession.get(channelDomain)).intValue();
			if(currentCount >0)
				storage.m_channelSession.put(channelDomain, new Integer(currentCount-1));
		}	
	}

	/**
	 * 채널별 사용자 세션정보를 반환합니다.
	 * 
	 * @return 채널별 사용자 세션정보
	 */
	public static Hashtable getChannelSessionCount() {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_channelSession;
	}

	/**
	 * 지정 채널의 사용자 세션정보 수를 반환합니다.
	 * 
	 * @param channelDomain 채널 도메인
	 * @return 해당 채널의 사용자 세션정보 수
	 */
	public static int getChannelSessionCount(String channelDomain) {
		SessionStorage storage = SessionStorage.getInstance();
		if(storage.m_channelSession.containsKey(channelDomain)) {
			return ((Integer) storage.m_channelSession.get(channelDomain)).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * 채널별 로그인한 사용자 정보를 추가
	 * 
	 * @param channelDomain 채널 도메인
	 */
	public static synchronized void plusChannelLogin(String channelDomain) {
		SessionStorage storage = SessionStorage.getInstance();
		if(storage.m_channelLoginData.containsKey(channelDomain)) {
			int currentCount = ((Integer) storage.m_channelLoginData.get(channelDomain)).intValue();
			storage.m_channelLoginData.put(channelDomain, new Integer(currentCount+1));
		} else {
			storage.m_channelLoginData.put(channelDomain, new Integer(1));
		}				
	}

	/**
	 * 채널별 로그인한 사용자 정보를 삭제
	 * 
	 * @param channelDomain 채널 도메인
	 */
	public static synchronized void minusChannelLogin(String channelDomain) {
		SessionStorage storage = SessionStorage.getInstance();
		if(storage.m_channelLoginData.containsKey(channelDomain)) {
			int currentCount = ((Integer) storage.m_channelLoginData.get(channelDomain)).intValue();
			if(currentCount >0)
				storage.m_channelLoginData.put(channelDomain, new Integer(currentCount-1));
		}	
		
	}

	/**
	 * 채널별 로그인한 사용자 정보를 반환합니다.
	 * 
	 * @return 채널별 로그인한 사용자 정보
	 */
	public static Hashtable getChannelLoginCount() {
		SessionStorage storage = SessionStorage.getInstance();
		return storage.m_channelLoginData;
	}

	/**
	 * 지정 채널의 로그인 사용자 정보 수를 반환합니다.
	 * 
	 * @param channelDomain 채널 도메인
	 * @return 채널의 로그인 사용자 정보 수
	 */
	public static int getChannelLoginCount(String channelDomain) {
		SessionStorage storage = SessionStorage.getInstance();
		if(storage.m_channelLoginData.containsKey(channelDomain)) {
			return ((Integer) storage.m_channelLoginData.get(channelDomain)).intValue();
		} else {
			return 0;
		}	
	}

	/**
	 * 저장소에 저장된 총 사용자 세션정보 중 삭제 시간을 지난 데이터를 삭제 합니다.<br/>
	 * 
	 * @param deleteInterval 삭제 시간
	 * @return 삭제한 사용자 세션정보 수
	 */
	public static int sessionClear(long deleteInterval) {
		SessionStorage storage = SessionStorage.getInstance();
		long currentTime = System.currentTimeMillis();
		int deleteCount = 0;

		Enumeration enum1 = storage.m_session.keys();
		while(enum1.hasMoreElements()) {
			String sessionId = (String) enum1.nextElement();
		
			QuaranoSessionData data = (QuaranoSessionData) storage.m_session.get(sessionId);
			long createTime = data.getCreateTime();
			
			if(currentTime - createTime > deleteInterval) {
				// 로그인하지 않은 세션은 사용자 ID가 없음
				String channelDomain = (String)data.getSystemInfo("channelDomain");
				if(channelDomain != null) {
					minusChannelSession(channelDomain);
				}
				if(data.getUserId() != null) {
					storage.m_user.remove(data.getUserId());
					if(data.isLogin() && channelDomain != null) {
						minusChannelLogin(channelDomain);
					}
				}
				storage.m_session.remove(sessionId);
				deleteCount++;
			}
		}
		return deleteCount;
	}
}
