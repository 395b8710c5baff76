/*
 * Background thread that sends one notification Hashtable to other server instances as a
 * Java-serialized HTTP request. run waits for the notification flag in the shared ServerStatus to
 * be free, polling every 30 seconds. It then calls notification, which posts to each selected
 * instance's /SyncHome and records each instance's alive status from the reply or the failure. The
 * class-level lock makes checking and setting the flag a single step among Notify threads.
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
import java.util.Hashtable;

import quarano.base.internal.mon.ServerStatus;
import quarano.base.util.LogHelper;

public class Notify extends Thread
{

	/**
	 * All three fields are set once in the constructor and only read afterwards.
	 */
	private Hashtable m_notification = null;
	private String m_cmd = null;
	private String m_non_notify_instance = null;

	public Notify(String cmd, Hashtable notification, String non_notify_instance) {
		this.m_cmd = cmd;
		this.m_notification = notification;
		this.m_non_notify_instance = non_notify_instance;
	}

	@Override
	public void run() {
		ServerStatus serverStatus = ServerStatus.getInstance();
		int sleepCount = 0;
		boolean jobStart = true;

		try {
			for(;;) {
				boolean idle;
				// Locking on Notify.class keeps two Notify threads from both seeing idle and both
				// starting.
				synchronized(Notify.class) {
					idle = serverStatus.isNotify_ing() == false;
					if(idle && jobStart == true) {
						serverStatus.startNotification();
					}
				}
				if(idle) {
					if(jobStart == true) {
						this.notification();
					}
					break;
				} else {
					this.sleep(30000);
				}
				// Only busy polls reach this count, because the idle branch breaks first. Ten
				// 30000 ms sleeps put the cutoff at about 300 seconds.
				sleepCount = sleepCount + 1;
				// after 10 waits, end the running notification and skip this job
				if(sleepCount == 10) {
					serverStatus.endNotification();
					// After this the loop still waits until the flag reads idle, then leaves
					// without sending. The count passes 10, so the cutoff acts only once.
					jobStart = false;
				}
			}
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	/**
	 * Sets the flag itself and clears it after the last instance, so it also works when called
	 * directly.
	 */
	public void notification() {
		ServerStatus serverStatus = ServerStatus.getInstance();
		serverStatus.startNotification();
		URL strUrl                = null;
		URLConnection urlconn     = null;
		ObjectOutputStream objout = null;
		ObjectInputStream  objin  = null;
		String instanceKey        = null;
		Hashtable targetInstance  = null;
		String rst = null;

		if(this.m_cmd.equals("all")) {
			targetInstance = serverStatus.getServerIpList();
		} else if(this.m_cmd.equals("alive")) {
			targetInstance = serverStatus.getAliveServerIpList();
		}
		
		Enumeration keys = targetInstance.keys();
		while(keys.hasMoreElements()) {
			instanceKey = (String)keys.nextElement();
			// A null exclusion key means every listed instance is notified.
			if(this.m_non_notify_instance == null || instanceKey.equals(this.m_non_notify_instance) == false) {
				try {
					strUrl   = new URL(new URL("http://"+(String)targetInstance.get(instanceKey)+"/SyncHome"), "");
					urlconn  = strUrl.openConnection();
					// Waits at most 10 seconds to connect and 30 seconds for the reply.
					urlconn.setConnectTimeout(10000);
					urlconn.setReadTimeout(30000);
					urlconn.setDoOutput(true);
					urlconn.setRequestProperty("Content-type","application/x-java-serialized-object");
					objout = new ObjectOutputStream(urlconn.getOutputStream());
					// SyncHome reads a notification as the request's "notification" under cmd "notification".
					Hashtable request = new Hashtable();
					request.put("cmd", "notification");
					request.put("notification", this.m_notification);
					objout.writeObject(request);
					objout.flush();
					objout.close();
					// Rejects every class descriptor, so only a reply that needs no class
					// resolution, such as a String or null, can be read.
					objin = new ObjectInputStream(urlconn.getInputStream()) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							throw new InvalidClassException(desc.getName(), "unexpected class in response");
						}
					};
					rst = (String)objin.readObject();
					objin.close();
					// Only an "ok" reply sets status 0; any other reply leaves the status
					// unchanged. A malformed URL gives 1, and connection or other failures give
					// -1.
					if(rst != null && rst.equals("ok")) {
						serverStatus.setAliveStatus(instanceKey, 0);
					}
				} catch(MalformedURLException ma) {
					serverStatus.setAliveStatus(instanceKey, 1);
					LogHelper.printlnDefaultOut(ma.getMessage(), ma);
				} catch(ConnectException ce) {
					serverStatus.setAliveStatus(instanceKey, -1);
					LogHelper.printlnDefaultOut(ce.getMessage(), ce);
				} catch(Exception e) {
					serverStatus.setAliveStatus(instanceKey, -1);
					LogHelper.printlnDefaultOut(e.getMessage(), e);
				} finally {
					// The streams are reset to null so the next instance's finally does not close
					// them again.
					try {
						if(objin != null) {
							objin.close();
							objin = null;
						}
						if(objout != null) {
							objout.flush();
							objout.close();
							objout = null;
						}
					} catch(Exception e1) {
						objin = null;
						objout = null;
						LogHelper.printlnDefaultOut(e1.getMessage(), e1);
					}
				}
			}
		}
		serverStatus.endNotification();
	}
}
