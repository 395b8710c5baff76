/*
 * Fetches monitoring data for the chart applet from an admin servlet. Each gatheringData call
 * POSTs a serialized Hashtable of command and target fields, then reads back a serialized
 * Hashtable and swaps it in as the current data. Run repeats this at a fixed interval, and waits
 * ten times longer while the server is unreachable. getData hands out the latest table and clears
 * the "new data" flag that setDataFlag reports. The block-number table is shared with the caller:
 * it is sent with each request and cleared after a failed fetch.
 */
package quarano.base.applet;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class DataGatherer extends Thread {

	// 서블릿으로 부터 가져온 정보를 저장하는 해쉬맵
	private volatile Hashtable m_dataList = null;
	/**
	 * This holds the caller's own table, not a copy. When run() clears it, the caller sees the
	 * entries disappear.
	 */
	private Hashtable m_blockNumData = null;

	// 연결되는 관리서버 주소
	private String m_adminAddr = null;

	// 서블릿에서 정보를 가져오는 주기
	private int m_interval = 1000; // milli seconds

	// 서블릿이 실행되는 명
	private String m_servletName = null;

	// 관리서버가 살아 있는지
	private boolean m_adminServerAlive;
	// 수행된 명령
	private String m_cmd = null;

	private String m_viewStatus = null;

	private String m_targetDomain = null;
	private String m_targetInstance = null;
	private String m_targetDay = null;
	private String m_targetHour = null;

	/**
	 * This is set together with m_dataList under the lock after a successful fetch, and reset by
	 * getData. Callers can therefore tell whether data has arrived since their last read.
	 */
	private volatile boolean setDataFlag = false;

	public DataGatherer(String adminAddr, String servletName, int interval,
			String cmd, String viewStatus, String targetDomain,
			String targetInstance, String targetDay, String targetHour, Hashtable blockNumData) {
		m_dataList = new Hashtable();
		m_blockNumData = blockNumData;
		m_adminAddr = adminAddr;
		m_interval = interval;
		m_servletName = servletName;
		m_adminServerAlive = true;

		m_cmd = cmd;
		m_viewStatus = viewStatus;
		m_targetDomain = targetDomain;
		m_targetInstance = targetInstance;
		m_targetDay = targetDay;
		m_targetHour = targetHour;
	}

	/**
	 * These settings replace the stored ones only, and the current data is left as it is. They
	 * take effect on the next gatheringData call.
	 */
	public void setGathererInfo(String adminAddr, String servletName,
			int interval, String cmd, String viewStatus, String targetDomain,
			String targetInstance, String targetDay, String targetHour, Hashtable blockNumData) {

		m_adminAddr = adminAddr;
		m_interval = interval;
		m_servletName = servletName;
		m_adminServerAlive = true;

		m_cmd = cmd;
		m_viewStatus = viewStatus;
		m_targetDomain = targetDomain;
		m_targetInstance = targetInstance;
		m_targetDay = targetDay;
		m_targetHour = targetHour;
		m_blockNumData = blockNumData;
	}

	public void run() {
		while (true) {
			try {
				gatheringData();
				if (m_adminServerAlive) {
					sleep(m_interval);
				} else {
					m_blockNumData.clear();
					// For example, an interval of 5000 means retrying after 50000 ms. The block
					// numbers are cleared so that stale ones are not sent on the retry.
					sleep(m_interval * 10); // 주기의 10배 후에 관리서버가 올라 왔는지 재 확인
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reading clears the flag, so each stored response counts as new only once.
	 */
	public synchronized Hashtable getData() {
		setDataFlag = false;
		return m_dataList;
	}

	public boolean setDataFlag() {
		return setDataFlag;
	}

	public boolean isAdminAlive() {
		return m_adminServerAlive;
	}

	public void setBlcokNumData(Hashtable blockNumData){
		m_blockNumData = blockNumData;
	}
	
	public void gatheringData() {
		URL strUrl = null;
		URLConnection urlconn = null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin = null;

		try {
			// 명령과 정보를 가지고 서블릿을 접속하는 부분
			strUrl = new URL(new URL("http://" + m_adminAddr + "/"
					+ m_servletName), "");
			urlconn = strUrl.openConnection();
			// Enabling output makes the HTTP request a POST that carries the serialized request
			// table.
			urlconn.setDoOutput(true);
			urlconn.setRequestProperty("Content-type",
					"application/x-java-serialized-object");
			// 수행되는 Command내역를 서블릿 안으로 보낸다.
			objout = new ObjectOutputStream(urlconn.getOutputStream());

			Hashtable request =  new Hashtable();
			request.put("COMMAND", m_cmd);
			request.put("VIEWSTATUS", m_viewStatus);
			request.put("TARGETDOMAIN", m_targetDomain);
			request.put("TARGETINSTANCE", m_targetInstance);
			request.put("TARGETDAY", m_targetDay);
			request.put("TARGETHOUR", m_targetHour);
			request.put("BLOCKNUMDATA", m_blockNumData);
			
			objout.writeObject(request);
			objout.flush();
			// The request body must be complete and closed before the response stream is opened.
			objout.close();

			objin = new ObjectInputStream(urlconn.getInputStream()) {
				// The monitoring table holds tables, vectors, strings and numbers: only java. and quarano. classes (and their arrays) resolve.
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only primitive arrays such as "[I", and classes or arrays under java. or
					// quarano. such as "[Ljava.lang.String;", pass this check. Any other class
					// name aborts the read before that class is loaded.
					if (!desc.getName().matches("\\[+[ZBCSIJFD]|(\\[+L)?(java|quarano)\\..+")) {
						throw new InvalidClassException(desc.getName(), "unexpected class in response");
					}
					return super.resolveClass(desc);
				}
			};
			Hashtable data = (Hashtable) objin.readObject();
			objin.close();

			m_adminServerAlive = true;
			// Storing the table and raising the flag under the same lock as getData keeps a reader
			// from seeing the flag set with old data.
			synchronized (this) {
				m_dataList = data;
				setDataFlag = true;
			}
			System.out.println("gatherring...");
		} catch (MalformedURLException ma) {
			m_adminServerAlive = false;
			ma.printStackTrace();
		} catch (ConnectException ce) {
			ce.printStackTrace();
			m_adminServerAlive = false;
		} catch (java.lang.Exception e) {
			e.printStackTrace();
			m_adminServerAlive = false;
		} finally {
			try {
				if (objin != null) {
					objin.close();
					objin = null;
				}
				if (objout != null) {
					objout.flush();
					objout.close();
					objout = null;
				}
			} catch (Exception e) {
				objin = null;
				objout = null;
				System.out.println(" gatherring client  io is not closed !!");
				e.printStackTrace();
			}

		}
	}
}
