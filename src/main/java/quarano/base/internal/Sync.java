/*
 * Runs one sync job on its own thread. For each target instance, it sends the sync list as a
 * serialized Hashtable to that host's SyncHome address and reads back a Hashtable reply. It
 * records the reply or error message in SyncStatus per target and sets the target's alive status
 * in ServerStatus. Once every target has been tried, it marks the sync key as ended.
 */
package quarano.base.internal;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * 시스템 Sync 기능을 처리하는  Thread <br>
 * 
 */
public class Sync extends Thread {

	/** CVS ID */
	public static final String RCS_ID = "$Id: Sync.java,v 1.2 2017/08/10 07:23:00 devuser Exp $";

	/** CVS Revision */
	public static final String RCS_REV = "$Revision: 1.2 $";
	
	/** Sync 할 시스템 목록 <p>**/
	private Hashtable m_targetInstance = null;	
	/** 해당 Sync 작업의 내역 <p>**/
	private Hashtable m_syncList = null;

	/**
	 * Sync 생성자 <br>
	 * @param targetInstance Sync 할 시스템 목록을 지정한다.
	 * @param syncList 해당 Sync 작업의 내역을 지정한다.
	 */
	public Sync(Hashtable targetInstance,Hashtable syncList) {
		// Both tables are kept by reference; run reads the sessionId, syncKey and serviceName
		// entries of the sync list and sends the whole list to every target.
		m_targetInstance = targetInstance;
		m_syncList = syncList;
	}

	/**
	 * Override <br>
	 * Thread 시작 함수
	 */
	@Override
	public void run() {
		SyncStatus status = SyncStatus.getInstance();
		quarano.base.internal.mon.ServerStatus serverStatus = quarano.base.internal.mon.ServerStatus.getInstance();

		// With no targets, a single history entry under the target name "none" is written and the
		// sync is still ended, so callers waiting on the sync key are not left open.
		if(m_targetInstance.size() == 0) {
			Hashtable rst = new Hashtable();
			rst.put("msg", quaraNoMessageCode.getString("QUARANO.SYNC.run.001"));
			status.setSyncUserHistory((String)m_syncList.get("sessionId"),(String)m_syncList.get("syncKey"),"none",rst);
			status.setSyncEnd((String)m_syncList.get("syncKey"));
			LogHelper.printlnDefaultOut(quaraNoMessageCode.getString("QUARANO.SYNC.run.001"));
			return;
		}

		URL   strUrl        = null;
		URLConnection urlconn    = null;

		ObjectOutputStream  objout = null;
		ObjectInputStream   objin  = null;

		String targetName = null; 

		// Exceptions are caught inside each iteration, so one failing target does not stop the
		// rest, and every target gets a history entry.
		Enumeration enum1 = m_targetInstance.keys();
		while(enum1.hasMoreElements()) {
			targetName = (String) enum1.nextElement();
			
			Hashtable rst = new Hashtable();

			try {
		
				strUrl = new URL(new URL("http://"+(String) m_targetInstance.get(targetName)+"/SyncHome"),"");
		
				urlconn = strUrl.openConnection();
				// Connect timeout is 10 seconds and read timeout 5 minutes, so a slow target can
				// hold this thread for that long before the next one is tried.
				urlconn.setConnectTimeout(10000);
				urlconn.setReadTimeout(300000);
		
				urlconn.setDoOutput(true);
	
				urlconn.setRequestProperty("Content-type", "application/x-java-serialized-object");			
				objout  = new ObjectOutputStream(urlconn.getOutputStream());
		
				Hashtable request = new Hashtable();
				request.put("cmd", "sync");
				request.put("syncList", m_syncList);
				
				// The request must be fully written and its stream closed before getInputStream is
				// called to read the reply.
				objout.writeObject(request);
				objout.flush();
				objout.close();
		
				objin = SyncHome.createRequestInputStream(urlconn.getInputStream());
				
				// A reply that is not a Hashtable raises ClassCastException, which ends in the
				// generic catch and marks the target -1.
				rst = (Hashtable) objin.readObject();
			
				objin.close();
				// Alive status is 0 after a full exchange, 1 for a malformed address and -1 for
				// connection or any other failure.
				serverStatus.setAliveStatus(targetName,0);
				LogHelper.printlnDefaultOut((String)m_syncList.get("serviceName")+" "+quaraNoMessageCode.getString("QUARANO.SYNC.run.002")+" "+targetName);

			} catch (MalformedURLException ma) {
				
				LogHelper.printlnDefaultOut((String)m_syncList.get("serviceName") +" "+quaraNoMessageCode.getString("QUARANO.SYNC.run.003") + " "+targetName, ma);
				serverStatus.setAliveStatus(targetName,1);
				rst.put("msg",ma.getMessage());	

			} catch (ConnectException ce) {
				
				LogHelper.printlnDefaultOut((String)m_syncList.get("serviceName") +" "+quaraNoMessageCode.getString("QUARANO.SYNC.run.003") + " "+targetName, ce);
				serverStatus.setAliveStatus(targetName,-1);
				rst.put("msg",ce.getMessage());	
				
			} catch (Exception e) {
		
				LogHelper.printlnDefaultOut(e.getMessage(),e);			
				LogHelper.printlnDefaultOut((String)m_syncList.get("serviceName") +" "+quaraNoMessageCode.getString("QUARANO.SYNC.run.003") + " "+targetName, e);
				serverStatus.setAliveStatus(targetName,-1);
				rst.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));
				
			} finally {

				// Streams left open by a failure are closed and nulled so the next target starts
				// with fresh references; an error here replaces the message in the result.
				try	{

					if(objin !=null) {
						objin.close();
						objin	= null;
					}

					if(objout!=null){
						objout.flush();
						objout.close();
						objout	= null;
					}

				} catch(Exception e){

					objin		= null;
					objout	= null;
					LogHelper.printlnDefaultOut((String)m_syncList.get("serviceName") +" "+quaraNoMessageCode.getString("QUARANO.SYNC.run.003") + " "+targetName);
					rst.put("msg",StringHelper.nvl(e.getMessage(),e.toString()));	
				}
			}
				
			status.setSyncUserHistory((String)m_syncList.get("sessionId"),(String)m_syncList.get("syncKey"),targetName,rst);
		}
		// Ends the sync only after every target has been processed.
		status.setSyncEnd((String)m_syncList.get("syncKey"));
	}
	

	/**
	 * Sync 작업 내역의 키를 순회합니다.
	 */
	public void toStringSyncInfo(){

		Enumeration enum1 = m_syncList.keys();
		while(enum1.hasMoreElements()) {
				String s = (String) enum1.nextElement();
		}
		
	}

}
