/*
 * Keeps per-page request statistics in one shared instance: open requests per page and per domain,
 * cumulative hits, and elapsed times. addCurrentConnectProgram raises the open and hit counts.
 * removeCurrentConnectProgram lowers the open counts and records the duration through setJSPTime
 * and setLastElapseTime. Those keep an aggregate max/total/count, a list of requests slower than
 * the limit time, and the last, minimum and maximum duration per page. getMonData hands the tables
 * out for reporting; resetMonData then clears the slow-request list and the aggregate and restarts
 * the gathering window, while counts and per-page last/min/max remain until reset().
 */
package quarano.base.internal.mon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PageAccessStatus {
	/**
	 * Published through volatile so that getInstance's unlocked first check sees a fully built
	 * instance.
	 */
	private static volatile PageAccessStatus m_singletone = null; 
	/**
	 * Stays 0 until reset() is called, since only reset() sets it.
	 */
	private long m_monitoringStartTime = 0l;
	/**
	 * Milliseconds, one hour by default; setJSPTime accepts completions up to twice this after the
	 * gathering start.
	 */
	private long m_monitoringLimit = 60*60*1000;
	/**
	 * Start of the current gathering window; reset() and resetMonData() move it to the current
	 * time, and getGatherringStartTime returns it.
	 */
	private long m_transferTime = 0l;
	/**
	 * Threshold in milliseconds above which a request's createTime and interval pair is kept in
	 * m_JSPTimeInfo.
	 */
	private long m_limitTime = 3000;
	/**
	 * Open requests: raised by addCurrentConnectProgram, lowered by removeCurrentConnectProgram
	 * but never below zero.
	 */
	private int m_jspTotalCount = 0;
	/**
	 * Cumulative hits; only reset() brings it back to zero.
	 */
	private int m_jspTotalHITCount = 0;
	private boolean m_verbose=false;

	/**
	 * Page name to open-request count; the "total" key is seeded with 0 here and after reset(),
	 * because getCurrentTotalConnectCount unboxes it without a null check.
	 */
	private Hashtable m_CurrentConnectCountInfo = null;
	/**
	 * Domain to a nested Hashtable of page name to open-request count within that domain.
	 */
	private Hashtable m_CurrentConnectProgramInfo = null;
	/**
	 * Page name to a Vector of Object[2] holding Long createTime and Long interval, for requests
	 * slower than m_limitTime.
	 */
	private Hashtable m_JSPTimeInfo = null;
	/**
	 * Fixed keys "max" (Long), "total" (Long) and "count" (Integer) over all pages; total divided
	 * by count gives the mean duration.
	 */
	private Hashtable m_JSPAVGTimeInfo = null;
	/**
	 * Page name to cumulative hit count.
	 */
	private Hashtable m_JSPCountInfo = null;
	private Hashtable m_LastElapseTimeInfo = null;
	private Hashtable m_MinElapseTimeInfo = null;
	private Hashtable m_MaxElapseTimeInfo = null;

	private PageAccessStatus(){
			m_transferTime = System.currentTimeMillis();
			m_CurrentConnectCountInfo = new Hashtable(1000);
			m_CurrentConnectCountInfo.put("total",new Integer(0));
			m_CurrentConnectProgramInfo = new Hashtable(1000);
			m_JSPTimeInfo = new Hashtable(20000);
			m_JSPAVGTimeInfo = new Hashtable();
			m_JSPAVGTimeInfo.put("max",new Long(0l));
			m_JSPAVGTimeInfo.put("total",new Long(0l));
			m_JSPAVGTimeInfo.put("count",new Integer(0));
			m_JSPCountInfo = new Hashtable(1000);
			m_LastElapseTimeInfo = new Hashtable(1000);
			m_MinElapseTimeInfo = new Hashtable(1000);
			m_MaxElapseTimeInfo = new Hashtable(1000);

			m_transferTime = System.currentTimeMillis();
	}
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check keeps two threads that both saw null from building two instances.
	 */
	public static  PageAccessStatus getInstance(){
		if (m_singletone == null) {
			synchronized (PageAccessStatus.class) {
				if (m_singletone == null) {
					m_singletone = new PageAccessStatus();
				}
			}
		}
		return m_singletone;
	}

	/**
	 * Full reset: empties every table, reseeds the fixed keys, zeroes both totals and restarts the
	 * monitoring and gathering clocks.
	 */
	public void reset(){
		m_monitoringStartTime = System.currentTimeMillis();
		m_transferTime = System.currentTimeMillis();
		m_CurrentConnectCountInfo.clear();
		m_CurrentConnectCountInfo.put("total",new Integer(0));
		m_CurrentConnectProgramInfo.clear();
		m_JSPTimeInfo.clear();

		m_JSPAVGTimeInfo.clear();
		m_JSPAVGTimeInfo.put("max",new Long(0l));
		m_JSPAVGTimeInfo.put("total",new Long(0l));
		m_JSPAVGTimeInfo.put("count",new Integer(0));

		m_JSPCountInfo.clear();
		m_LastElapseTimeInfo.clear();
		m_MinElapseTimeInfo.clear();
		m_MaxElapseTimeInfo.clear();

		m_jspTotalCount = 0;
		m_jspTotalHITCount = 0;

		m_transferTime = System.currentTimeMillis();
	}

	/**
	 * The returned table holds the live tables rather than copies, so its contents follow later
	 * updates and resets; keys are the field names.
	 */
	public Hashtable getMonData(){
		Hashtable data = new Hashtable();
		data.put("m_CurrentConnectCountInfo",m_CurrentConnectCountInfo);
		data.put("m_CurrentConnectProgramInfo",m_CurrentConnectProgramInfo);
		data.put("m_JSPAVGTimeInfo",m_JSPAVGTimeInfo);
		data.put("m_JSPTimeInfo",m_JSPTimeInfo);
		data.put("m_JSPCountInfo",m_JSPCountInfo);
		data.put("m_LastElapseTimeInfo",m_LastElapseTimeInfo);
		data.put("m_MinElapseTimeInfo",m_MinElapseTimeInfo);
		data.put("m_MaxElapseTimeInfo",m_MaxElapseTimeInfo);
		return data;
	}
	/**
	 * Clears only the slow-request lists and the aggregate, keeping open counts, hit counts and
	 * per-page last/min/max times.
	 */
	public void resetMonData(){
		m_JSPTimeInfo.clear();

		m_JSPAVGTimeInfo.clear();
		m_JSPAVGTimeInfo.put("max",new Long(0l));
		m_JSPAVGTimeInfo.put("total",new Long(0l));
		m_JSPAVGTimeInfo.put("count",new Integer(0));

		m_transferTime = System.currentTimeMillis();
	}


	public long getGatherringStartTime(){
		return m_transferTime;
	}

	public long getMonitoringStartTime(){
		return this.m_monitoringStartTime;
	}
	public long getMonitoringLimit(){
		return this.m_monitoringLimit;
	}

	public void setMonitoringLimit(long limit){
		this.m_monitoringLimit = limit;
	}

	public long getLimtTime(){
		return this.m_limitTime;
	}

	public void setLimitTime(long limitTime){
	// Values of 3000 or less are ignored, so the threshold never drops below its default.
	if (limitTime > 3000) {
		m_limitTime = limitTime;

		// Stored entries at or above the new limit stay, shorter ones are pruned, and a page whose
		// list empties is removed.
		Enumeration enum1 = m_JSPTimeInfo.keys();
		while(enum1.hasMoreElements()){
			String JSPName = (String)enum1.nextElement();

			Vector data = (Vector)m_JSPTimeInfo.get(JSPName);
			// Walks backwards so that removeElementAt does not shift entries not yet visited.
			for (int i = data.size() - 1; i >= 0; i--) {
				Object limitData[] = (Object[])data.elementAt(i);
				if(m_limitTime > ((Long)limitData[1]).longValue()){
					data.removeElementAt(i);
				}
			}
			if (data.isEmpty()) {
				m_JSPTimeInfo.remove(JSPName);
			}
		}
	}
	}

	/**
	 * Returns a fresh table in which "total" is the current open-request count and "HIT" the
	 * cumulative hit count.
	 */
	public Hashtable getTotalJSPCount(){
		Hashtable jspCountData = new Hashtable();
		jspCountData.put("total",new Integer(m_jspTotalCount));
		jspCountData.put("HIT",new Integer(m_jspTotalHITCount));
		return jspCountData;
	}

	public synchronized void plusCurrentConnectCount(String JSPName){
		if (m_CurrentConnectCountInfo.containsKey(JSPName)) {
			int count = ((Integer)m_CurrentConnectCountInfo.get(JSPName)).intValue();
			m_CurrentConnectCountInfo.put(JSPName,new Integer(count + 1));
		}else{
			m_CurrentConnectCountInfo.put(JSPName,new Integer(1));
		}
	}
	/**
	 * Unknown pages are ignored and a count already at zero stays there, so a stray end call
	 * cannot push it negative.
	 */
	public synchronized void minusCurrentConnectCount(String JSPName){
		if (m_CurrentConnectCountInfo.containsKey(JSPName)) {
		int count = ((Integer)m_CurrentConnectCountInfo.get(JSPName)).intValue();
		if (count > 0) {
			m_CurrentConnectCountInfo.put(JSPName,new Integer(count - 1));
		}
		}
	}
	public int getCurrentConnectCount(String JSPName){
		if (m_CurrentConnectCountInfo.containsKey(JSPName)) {
			return ((Integer)m_CurrentConnectCountInfo.get(JSPName)).intValue();
		}else{
			return 0;
		}
	}
	public int getCurrentTotalConnectCount(){
		return ((Integer)m_CurrentConnectCountInfo.get("total")).intValue();
	}
	public Hashtable getCurrentConnectCountInfo(){
		return m_CurrentConnectCountInfo;
	}
	/**
	 * Counts open requests per page within each domain, then bumps the page's open count and its
	 * cumulative hit count, and the totals of open requests and hits.
	 */
	public synchronized void addCurrentConnectProgram(String domain,String JSPName){
		Hashtable data;
		if (m_CurrentConnectProgramInfo.containsKey(domain)) {
			data = (Hashtable)m_CurrentConnectProgramInfo.get(domain);
			if (data.containsKey(JSPName)) {
				int count = ((Integer)data.get(JSPName)).intValue();
				data.put(JSPName,new Integer(count + 1));
			}else{
				data.put(JSPName,new Integer(1));
			}
		}else{
			data = new Hashtable();
			data.put(JSPName,new Integer(1));
			m_CurrentConnectProgramInfo.put(domain,data);
		}
		plusCurrentConnectCount(JSPName);
		plusJSPCount(JSPName);
		m_jspTotalCount++;
		m_jspTotalHITCount++;
	}
	/**
	 * A per-domain count of 1 removes the page key, while the domain table itself stays even when
	 * empty; hit counts are not lowered here.
	 */
	public synchronized void removeCurrentConnectProgram(String domain,String JSPName,long createTime, long interval){
		Hashtable data;
		if (m_CurrentConnectProgramInfo.containsKey(domain)) {
			data = (Hashtable)m_CurrentConnectProgramInfo.get(domain);
			if (data.containsKey(JSPName)) {
				int count = ((Integer)data.get(JSPName)).intValue();
				if (count == 1) {
					data.remove(JSPName);
				}else{
					data.put(JSPName,new Integer(count - 1));
				}
			}
		}
		minusCurrentConnectCount(JSPName);
		if (m_jspTotalCount > 0) {
			m_jspTotalCount--;
		}
		setJSPTime(JSPName,createTime,interval);
		setLastElapseTime(JSPName,interval);
	}
	/**
	 * Returns null for an unknown domain; otherwise the live nested table.
	 */
	public Hashtable getCurrentConnectProgram(String domain){
		if (m_CurrentConnectProgramInfo.containsKey(domain)) {
			return (Hashtable)m_CurrentConnectProgramInfo.get(domain);
		}else{
			return null;
		}
	}
	public Hashtable getCurrentConnectProgramInfo(){
		return m_CurrentConnectProgramInfo;
	}
	/**
	 * Read-modify-write with no lock of its own; addCurrentConnectProgram calls it while holding
	 * the instance lock.
	 */
	public void plusJSPCount(String JSPName){
		if (m_JSPCountInfo.containsKey(JSPName)) {
			int count = ((Integer)m_JSPCountInfo.get(JSPName)).intValue();
			m_JSPCountInfo.put(JSPName,new Integer(count + 1));
		}else{
			m_JSPCountInfo.put(JSPName,new Integer(1));
		}
	}
	public void minusJSPCount(String JSPName){
		if (m_JSPCountInfo.containsKey(JSPName)) {
			int count = ((Integer)m_JSPCountInfo.get(JSPName)).intValue();
			if (count > 0) {
				m_JSPCountInfo.put(JSPName,new Integer(count - 1));
			}
		}
	}
	public int getJSPCount(String JSPName){
		if (m_JSPCountInfo.containsKey(JSPName)) {
			return ((Integer)m_JSPCountInfo.get(JSPName)).intValue();
		}else{
			return 0;
		}
	}
	public Hashtable getJSPCountInfo(){
		return m_JSPCountInfo;
	}

	public synchronized void setJSPTime(String JSPName, long createTime, long interval){
		// Accepts a completion only while createTime + interval lies less than 2 ×
		// m_monitoringLimit after m_transferTime: with the one-hour default, a request ending
		// 7,300,000 ms after the window start is skipped, as 7,200,000 is not greater.
		if ((m_monitoringLimit*2) > (createTime + interval - m_transferTime)) {
		long maxTime = ((Long)m_JSPAVGTimeInfo.get("max")).longValue();
		if (interval > maxTime) {
			m_JSPAVGTimeInfo.put("max",new Long(interval));
		}
		long sumElapse = ((Long)m_JSPAVGTimeInfo.get("total")).longValue();
		m_JSPAVGTimeInfo.put("total",new Long(sumElapse + interval));
		int totalCount = ((Integer)m_JSPAVGTimeInfo.get("count")).intValue();
		m_JSPAVGTimeInfo.put("count",new Integer(totalCount + 1));


		// Strictly greater: with the default 3000, a 3000 ms request counts in the aggregate but
		// is not listed.
		if (interval > m_limitTime) {
			if (m_JSPTimeInfo.containsKey(JSPName)) {
				Vector data = (Vector)m_JSPTimeInfo.get(JSPName);
				Object limitData[] = new Object[2];//limitData=[createTime, interval]
				limitData[0] = new Long(createTime);
				limitData[1] = new Long(interval);
				data.addElement(limitData);
			}else{
				Object limitData[] = new Object[2];//limitData=[createTime, interval]
				limitData[0] = new Long(createTime);
				limitData[1] = new Long(interval);
				Vector data = new Vector();
				data.addElement(limitData);
				//jspTimeList = Vector(Object[2]=[createTime, interval])

				m_JSPTimeInfo.put(JSPName,data);
				//m_JSPTimeInfo=Hashtable(key=JSPName, value= jspTimeList)
			}
		}
		}
	}

	public Vector getJSPTimeList(String JSPName){
		if (m_JSPTimeInfo.containsKey(JSPName)) {
			return (Vector)m_JSPTimeInfo.get(JSPName);
		}else{
			return null;
		}
	}
	public Hashtable getJSPTimeInfo(){
		return m_JSPTimeInfo;
	}

	/**
	 * Also feeds the per-page max and min, so these three tables gain a page key together.
	 */
	public void setLastElapseTime(String JSPName, long interval){
		m_LastElapseTimeInfo.put(JSPName,new Long(interval));
		setMaxElapseTime(JSPName,interval);
		setMinElapseTime(JSPName,interval);
	}
	public long getLastElapseTime(String JSPName){
		if (m_LastElapseTimeInfo.containsKey(JSPName)) {
			return ((Long)m_LastElapseTimeInfo.get(JSPName)).longValue();
		}else{
			return 0l;
		}
	}
	public Hashtable getLastElapseTimeInfo(){
		return m_LastElapseTimeInfo;
	}
	/**
	 * A page's first duration becomes its max; later ones replace it only when larger, and
	 * setMinElapseTime mirrors this for smaller values.
	 */
	public void setMaxElapseTime(String JSPName, long interval){
		if (m_MaxElapseTimeInfo.containsKey(JSPName)) {
			if (((Long)m_MaxElapseTimeInfo.get(JSPName)).longValue() < interval) {
				m_MaxElapseTimeInfo.put(JSPName,new Long(interval));
			}
		}else{
			m_MaxElapseTimeInfo.put(JSPName,new Long(interval));
		}
	}
	/**
	 * Returns 0 for a page never timed, which reads the same as a recorded 0 ms.
	 */
	public long getMaxElapseTime(String JSPName){
		if (m_MaxElapseTimeInfo.containsKey(JSPName)) {
			return ((Long)m_MaxElapseTimeInfo.get(JSPName)).longValue();
		}else{
			return 0l;
		}
	}
	public Hashtable getMaxElapseTimeInfo(){
		return m_MaxElapseTimeInfo;
	}
	public void setMinElapseTime(String JSPName, long interval){
		if (m_MinElapseTimeInfo.containsKey(JSPName)) {
			if (((Long)m_MinElapseTimeInfo.get(JSPName)).longValue() > interval) {
				m_MinElapseTimeInfo.put(JSPName,new Long(interval));
			}
		}else{
			m_MinElapseTimeInfo.put(JSPName,new Long(interval));
		}
	}
	public long getMinElapseTime(String JSPName){
		if (m_MinElapseTimeInfo.containsKey(JSPName)) {
			return ((Long)m_MinElapseTimeInfo.get(JSPName)).longValue();
		}else{
			return 0l;
		}
	}
	public Hashtable getMinElapseTimeInfo(){
		return m_MinElapseTimeInfo;
	}
}
