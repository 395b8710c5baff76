/*
 * Keeps one process-wide Hashtable of login info keyed by session id, reached through the lazily
 * created getInstance singleton. Each lookup method cuts the id at its last '.' first, so "ab.c"
 * and "ab" reach the same entry. removeByUserId and getLoginInfo treat stored values as Object
 * arrays, and removeByUserId compares element 0 of each array with the given user id.
 */
package quarano.websvc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import quarano.base.util.LogHelper;

public class LoginTableHandler {
	
	public final static String RCS_ID = "$Id: LoginTableHandler.java,v 1.3 2017/10/25 07:12:31 devuser Exp $";

	private Hashtable loginTable = new Hashtable();
	static LoginTableHandler hndler=null;
	
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static LoginTableHandler getInstance(){
		if(hndler==null){
			hndler = new LoginTableHandler();
		}
		return hndler;
	}

	// Keys are stored without the part from the last '.' on.
	public void put(Object id, Object obj) {
		String key = id.toString();
		if(key.lastIndexOf(".")>-1){
			id = key.substring(0, key.lastIndexOf("."));
		}
		loginTable.put(id, obj);
	}	
	public Object remove(Object id) {
		String key = id.toString();
		if(key.lastIndexOf(".")>-1){
			id = key.substring(0, key.lastIndexOf("."));
		}
		return loginTable.remove(id);
	}
	public Object get(Object id){
		String key = id.toString();
		if(key.lastIndexOf(".")>-1){
			id = key.substring(0, key.lastIndexOf("."));
		}
		return loginTable.get(id);
	}
	// Removes every entry whose login info belongs to the given user and returns the removed keys.
	public ArrayList removeByUserId(Object userId) {
		ArrayList result = new ArrayList();
		// Matching keys are collected during iteration and removed only afterwards, so the key
		// iterator is not disturbed by removals. Holding the table's lock keeps other Hashtable
		// calls out for the whole pass.
		synchronized(this.loginTable) {
		Iterator it = this.loginTable.keySet().iterator();
		while(it.hasNext()) {
			// Every key is cast to String, so the table must hold only String keys for this loop
			// to run.
			String sId = (String)it.next();
			Object[] temp = (Object[])this.loginTable.get(sId);
			if(temp != null) {
				Object uId = temp[0];
				if(uId.equals(userId)) {
					result.add(sId);
				}
			}	
		}
		int size = result.size();
		for(int i = 0; i < size; i++) {
			String sId = (String)result.get(i);
			this.loginTable.remove(sId);
		}
		}
		return result;
	}
	public int size() {
		return loginTable.size();
	}
	/**
	 * Private, so instances come only from getInstance.
	 */
	private LoginTableHandler() {}
	
	public void removeLoginInfo(String sessionid){
		String key = sessionid.toString();
		if(key.lastIndexOf(".")>-1){
			sessionid = key.substring(0, key.lastIndexOf("."));
		}
		
		try {
			// An absent id is a silent no-op, and any exception raised here is swallowed.
			if(this.loginTable!=null && this.loginTable.get(sessionid)!=null) {
				this.loginTable.remove(sessionid);
				return;
			}
		} catch(Exception e) {}
	}
	
	public Object[] getLoginInfo(String sessionid){
		String key = sessionid.toString();
		if(key.lastIndexOf(".")>-1){
			sessionid = key.substring(0, key.lastIndexOf("."));
		}
		
		
		// A missing entry is only logged, and null is still returned to the caller.
		if(this.loginTable.get(sessionid)==null){
			LogHelper.printlnDefaultOut("QUARANO :: LoginTableHandler.getLoginInfo "+sessionid+" data not founded..");
		}
			
		return (Object[])this.loginTable.get(sessionid);
	}
}
