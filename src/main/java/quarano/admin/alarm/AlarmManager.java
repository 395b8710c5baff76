package quarano.admin.alarm;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import quarano.admin.auth.user.AdminUserManager;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;

/**
 * Alarm Manager<br>
 *
 */
public class AlarmManager {
	public static final int T_NORMAL = 0;
	public static final int T_CONFIRM = 1;
	public static final int T_ERROR = 2;
	public static final int MESSENGER_PORT = 3500;

	private static volatile AlarmManager m_singleton = null;
	private Properties m_config = null;
	private int m_messengerPort = MESSENGER_PORT;
	private boolean m_isErrorSkip = true;
	private int m_errorSkipTime = 1000;

	public LinkedList m_messageQueue;
	public AlarmSendThread m_alarmSendThread;

	/**
	 * The first call builds the instance, and the constructor starts the sender thread.
	 */
	public static AlarmManager getInstance() throws AlarmException {
		if (m_singleton == null) {
			synchronized(AlarmManager.class) {
				if (m_singleton == null){
					m_singleton = new AlarmManager();
				}
			}
		}
		return m_singleton;
	}

	private AlarmManager() throws AlarmException {
		init();
	}

	/**
	 * Ends the sender thread at undeploy, dropping unsent messages; the next getInstance builds a
	 * new manager with a new thread.
	 */
	public static void destroy() {
		synchronized(AlarmManager.class) {
			if (m_singleton != null) {
				m_singleton.m_alarmSendThread.interrupt();
				m_singleton = null;
			}
		}
	}

	/**
	 * 초기화<br>
	 */
	public void init() {
		m_config = new Properties();
		try {
			InputStream in = this.getClass().getResourceAsStream("/META-INF/config/repository/admin_alarm.properties");
			m_config.load(in);
			in.close();
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		// If the properties file fails to load, the error is only logged and these defaults apply.
		// A non-numeric port or skip time throws NumberFormatException out of init.
		m_messengerPort = Integer.parseInt(m_config.getProperty("alarm.port", String.valueOf(MESSENGER_PORT)));
		m_isErrorSkip = Boolean.parseBoolean(m_config.getProperty("alarm.errorSkip", "true"));
		m_errorSkipTime = Integer.parseInt(m_config.getProperty("alarm.errorSkipTime", "1000"));

		// The queue must exist before the thread starts, because run() synchronizes on it.
		m_messageQueue = new LinkedList();
		m_alarmSendThread = new AlarmSendThread();
		m_alarmSendThread.setDaemon(true);
		m_alarmSendThread.start();
	}

	/**
	 * 특정 사용자에게 메시지 보내기<br>
	 *
	 * @param userId 사용자 아이디
	 * @param type 메시지 타입
	 * @param title 메시지 제목
	 * @param contents 메시지 내용
	 */
	public void sendMessage(String userId, int type, String title, String contents) {
		this.sendMessage(userId, type, title, contents, "N");
	}

	/**
	 * 특정 사용자에게 메시지 보내기<br>
	 *
	 * @param userId 사용자 아이디
	 * @param type 메시지 타입
	 * @param title 메시지 제목
	 * @param contents 메시지 내용
	 * @param parameter 특정한 액션 파라미터
	 */
	public void sendMessage(String userId, int type, String title, String contents, String parameter) {
		HashMap messageMap = new HashMap();
		messageMap.put("userId", userId);
		messageMap.put("type", String.valueOf(type));
		messageMap.put("title", title);
		messageMap.put("contents", contents);
		messageMap.put("parameter", parameter);

		// Wakes the single sender thread waiting in run(); callers never block on delivery.
		synchronized(m_messageQueue) {
			m_messageQueue.addLast(messageMap);
			m_messageQueue.notify();
		}
	}

	/**
	 * 전체 로그인된 사용자에게 메시지 보내기<br>
	 *
	 * @param title 메시지 제목
	 * @param contents 메시지 내용
	 */
	public void sendAllMessage(String title, String contents) {
		try {
			// Any exception ends the loop silently, but messages already queued are still sent.
			Iterator it = AdminUserManager.getInstance().getUserIpList();
			while (it.hasNext()) {
				String userId = (String)it.next();
				this.sendMessage(userId, T_NORMAL, title, contents);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * 메시지 보내기 실제처리하는 부분<br>
	 *
	 * @param message 메시지 정보
	 */
	private void sendMessage(HashMap message) {
		String userId = (String)message.get("userId");
		int type = Integer.parseInt((String)message.get("type"));
		String title = (String)message.get("title");
		String contents = (String)message.get("contents");
		String parameter = (String)message.get("parameter");

		// Index 0 is the host IP, 1 is the login flag "true"/"false", and 2 is the last error send
		// time in ms. All are Strings. A null entry means nothing is sent.
		Vector ipInfo = AdminUserManager.getInstance().getUserIpInfo(userId);
		
		StringBuffer logStr = new StringBuffer();
		logStr.append("UserID=" + userId);
		logStr.append(", UserIP_Info=" + ipInfo);
		logStr.append(", Message_Type=" + type);
		logStr.append(", Message_Title=" + title);
		logStr.append(", Message_Contents=" + contents);
		logStr.append(", Message_Parameter=" + parameter);
		
		try {
			if (ipInfo == null) return;
			String isLogin = (String)ipInfo.get(1);
			if (isLogin.equals("false")) return;
			long currentTime = System.currentTimeMillis();
			String hostIp = (String)ipInfo.get(0);
			// Drops T_ERROR messages that arrive within m_errorSkipTime of the last one. With the
			// last at 10000 ms and now 10600 ms, 600 < 1000 and the message is dropped. The time
			// is stored before sending, so a failed send still counts.
			if (m_isErrorSkip) {
				if (type == AlarmManager.T_ERROR) {
					long lastTime = Long.parseLong((String)ipInfo.get(2));
					if (currentTime - lastTime < m_errorSkipTime) return;
					ipInfo.set(2, String.valueOf(currentTime));
				}
			}
			// Line format: type|title|contents|time|parameter. The parameter is "N" from the
			// four-argument overload.
			String currentTimeStr = DateHelper.format(new Date(currentTime), "yyyy MM dd - HH mm ss");
			StringBuffer sb = new StringBuffer();
			sb.append(String.valueOf(type)).append("|");
			sb.append(title).append("|");
			sb.append(contents).append("|");
			sb.append(currentTimeStr).append("|");
			sb.append(parameter);
			
			send(hostIp, sb.toString(), logStr.toString());
		} catch (AlarmException ae) {
			// After a connection failure, later messages to this user return at the login check.
			ipInfo.set(1, "false");
		} catch (Exception e) { }
	}

	/**
	 * 보내기 실제처리하는 부분<br>
	 *
	 * @param host 대상 서버(사용자가 실행된 client ip)
	 * @param message 메시지 정보
	 * @param logStr 로그 문자열
	 */
	private void send(String host, String message, String logStr) throws AlarmException, Exception {
		Socket soc = null;
		PrintWriter pw = null;
		try {
			// Opens a new connection per message to alarm.port (default 3500) on the user's host,
			// writes one line and reads nothing.
			soc = new Socket(host, m_messengerPort);
			soc.setKeepAlive(true);
			soc.setSoTimeout(10000);
			pw = new PrintWriter(soc.getOutputStream());
			pw.println(message);
			pw.flush();
			
		} catch(IOException ie) {
			throw new AlarmException(ie);
		} catch(Exception e) {
			throw e;
		} finally {
			// Each close ignores its own error, so the socket is closed even if closing the writer
			// fails.
			if(pw != null){try{pw.close();}catch (Exception e){}; pw = null;}
			if(soc != null){try{soc.close();}catch (Exception e){}; soc = null;}
		}
	}

	/**
	 * 메시지 보내는 thread<br>
	 *
	 * <pre>
	 * 큐에 쌓인 메시지를 하나씩 보내며 메시지 사이에 시간 간격을 둠
	 * </pre>
	 */
	private class AlarmSendThread extends Thread {
		/**
		 * Takes one message under the lock and sends it outside the lock, so producers are not
		 * held up by network I/O. Waits 500 ms between messages. Exceptions are swallowed so the
		 * loop keeps running; an interrupt (destroy) ends it.
		 */
		public void run() {
			while(true) {
				HashMap messageMap = null;
				synchronized(m_messageQueue) {
					// Rechecks emptiness after every wake-up before removing.
					while (m_messageQueue.isEmpty()) {
						try {
							m_messageQueue.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					messageMap = (HashMap)m_messageQueue.removeFirst();
				}
				try {
					AlarmManager.this.sendMessage(messageMap);
					sleep(500);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) { }
			}
		}
	}
}
