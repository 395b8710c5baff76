/*
 * Keeps one shared instance that counts EJB calls and groups their timings into fixed-length
 * blocks within each clock hour. A call's start goes through addCurrentConnectProgram, which
 * counts a hit and an in-flight call. Its end goes through removeCurrentConnectProgram, then
 * setEJBTime, then setStatisticsData, which folds the interval into the open block's
 * min/total/max/count tree. setBlockData must be called periodically: once the clock has passed
 * the open block, it stores the hit rate, TPS and mean elapse under an "hour:block" key and opens
 * the next block. getMonData hands out the live tables, and reset or resetMonData empty them.
 */
package quarano.base.internal.mon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Collects EJB call counts and timings per time block.
 */
public class EJBStatus {

    public final static String RCS_ID = "$Id: $"; //$NON-NLS-1$

    public final static String RCS_REV = "$Revision: $"; //$NON-NLS-1$

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile EJBStatus m_singletone = null;

    private long m_monitoringStartTime = 0;

    private long m_monitoringLimit = 60000;

	private long m_transferTime = 0;

	private long m_limitTime = 600;

    private int m_limitRow = 100;

    private int	m_ejbTotalCount = 0;

    private boolean	m_verbose = false;

	private java.util.Hashtable m_EJBTimeInfo = null;

	private java.util.Hashtable m_ElapseTimeLineInfo = null;

	private java.util.Hashtable m_TPSLineInfo = null;

	private java.util.Hashtable m_HITLineInfo = null;

	private java.util.Hashtable m_blockStatistics = null;
	private java.util.Hashtable m_tempStatistics = null;

	/**
	 * Hits counted since the last block rollover; these three running counters are zeroed only
	 * inside setBlockData.
	 */
	private double blockHIT = 0;

	/**
	 * Completed calls since the last rollover, used as the divisor for the mean elapse time.
	 */
	private double blockTPS = 0;

	private double blockElapseTime = 0;

    /**
     * Block length in seconds, read once from ServerMon when the instance is built; every block
     * number and per-second rate divides by it.
     */
    private double SecIntBlock = 0;

    SimpleDateFormat DateMformatter;
    SimpleDateFormat DateSformatter;
    SimpleDateFormat DateHformatter;

    String 	m_currentHour;

    /**
     * Index within the hour of the block in which counting was anchored; m_currentBlock is the
     * block still open.
     */
    int m_StartTTime = 0;
    int m_currentBlock = 0;

    private EJBStatus()
    {
        SecIntBlock = ServerMon.m_secIntBlock;
        DateHformatter	= new SimpleDateFormat("HH");
        DateMformatter	= new SimpleDateFormat("mm");
        DateSformatter	= new SimpleDateFormat("ss");
		m_monitoringStartTime = System.currentTimeMillis();
        m_currentHour = DateHformatter.format(new Date(m_monitoringStartTime));
        long startMin = Long.parseLong(DateMformatter.format(new Date(m_monitoringStartTime)));
        long startSec = Long.parseLong(DateSformatter.format(new Date(m_monitoringStartTime)));
        // The long seconds-into-hour value divided by the double block length truncates to a block
        // index, e.g. minute 12, second 30 with 60-second blocks gives 750/60 = 12.5, so block 12.
        m_StartTTime = new Double((startMin*60+startSec)/SecIntBlock).intValue();
        m_currentBlock = m_StartTTime;
        m_transferTime = m_monitoringStartTime;
		m_ElapseTimeLineInfo = new java.util.Hashtable();
		m_TPSLineInfo = new java.util.Hashtable();
		m_HITLineInfo = new java.util.Hashtable();
		m_blockStatistics = new java.util.Hashtable();
		m_tempStatistics = new java.util.Hashtable();
		m_EJBTimeInfo = new java.util.Hashtable(2000);
    }

    public static EJBStatus getInstance()
    {
    	// The first check skips locking once the instance exists, and the second, inside the lock,
    	// stops two racing threads from each building one.
    	if( m_singletone == null )
    	{
            synchronized(EJBStatus.class)
            {
		    	if( m_singletone == null )
		    	{
		    		m_singletone = new EJBStatus();
		    	}
            }
    	}
    	return m_singletone;
    }
    
    /**
     * Unlike resetMonData, this also re-anchors block numbering and clears the pending block
     * statistics. The running hit, TPS and elapse counters and the in-flight count are kept and
     * carry into the next stored block.
     */
    public void reset()
    {
		m_transferTime = System.currentTimeMillis();
		m_currentHour = DateHformatter.format(new Date(m_transferTime));
		int startMin = Integer.parseInt(DateMformatter.format(new Date(m_transferTime)));
        int startSec = Integer.parseInt(DateSformatter.format(new Date(m_transferTime)));
        m_StartTTime = new Double((startMin*60+startSec)/SecIntBlock).intValue();
        m_currentBlock = m_StartTTime;
    	m_EJBTimeInfo.clear();
		m_ElapseTimeLineInfo.clear();
		m_TPSLineInfo.clear();
		m_HITLineInfo.clear();
		m_blockStatistics.clear();
		m_tempStatistics.clear();
    }

    /**
     * The returned map holds the live tables, not copies, so later block writes and clears show
     * through to whoever holds it.
     */
    public java.util.Hashtable getMonData()
    {
		java.util.Hashtable data = new java.util.Hashtable();
		data.put("m_EJBTimeInfo", m_EJBTimeInfo);
		data.put("m_EJBElapseInfo", m_ElapseTimeLineInfo);
		data.put("m_EJBTPSInfo", m_TPSLineInfo);
		data.put("m_EJBHITInfo", m_HITLineInfo);
		data.put("m_blockStatistics", m_blockStatistics);
        return data;
    }

    /**
     * Leaves the block anchor and the pending m_tempStatistics untouched, so the open block still
     * gets stored on the next rollover.
     */
    public void resetMonData()
    {
		m_ElapseTimeLineInfo.clear();
		m_TPSLineInfo.clear();
		m_HITLineInfo.clear();
		m_blockStatistics.clear();
		m_EJBTimeInfo.clear();
    }
    
    public long getGatherringStartTime()
    {
        return m_transferTime;
    }
    
    public long getMonitoringStartTime()
    {
        return m_monitoringStartTime;
    }
    
    public long getMonitoringLimit()
    {
    	return m_monitoringLimit;
    }
    
    public void setMonitoringLimit(long limit)
    {
    	m_monitoringLimit = limit;
    }
    
    public long getLimtTime()
    {
        return m_limitTime;
    }
    
    public int getLimitRow()
    {
        return m_limitRow;
    }
    
    public int getCurrentCount()
    {
        return	m_ejbTotalCount;
    }
    
    /**
     * Only counters change; the identifying arguments are not recorded here.
     */
    public synchronized void addCurrentConnectProgram(String EJBServiceName,String EJBName,String methodName,String caller)
    {
		m_ejbTotalCount++;
		blockHIT ++;
    }
    
    /**
     * Lowers the in-flight count and records the finished call's interval in the open block.
     */
    public synchronized void removeCurrentConnectProgram(String EJBServiceName,String EJBName,String methodName,String caller,
                                            long createTime,long interval,String taskCode)
    {
		m_ejbTotalCount--;
		setEJBTime(EJBServiceName,EJBName,methodName,caller,createTime,interval);
    }
    
    public void setHIT(String blockNum,double hit)
    {
        // A second write for the same "hour:block" key replaces the earlier value.
        m_HITLineInfo.put(blockNum,new Double(hit));
    }
    
	public void setTPS(String blockNum,double tps)
	{
		m_TPSLineInfo.put(blockNum,new Double(tps));
	}
	
	public void setElapse(String blockNum,double elapse)
	{
		m_ElapseTimeLineInfo.put(blockNum,new Double(elapse));
	}
	
	public java.util.Hashtable getHIT()
	{
		return m_HITLineInfo;
	}
	
	public java.util.Hashtable getTPS()
	{
		return m_TPSLineInfo;
	}
	
	public java.util.Hashtable getElapse()
	{
		return m_ElapseTimeLineInfo;
	}
	
	/**
	 * Stores the values of the current block, keyed "hour:block", and starts a new block.
	 */
	public synchronized void setBlockData()
	{
		long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds since the anchor, divided by the block length in milliseconds, plus
        // the anchor block, e.g. anchor block 12, 60-second blocks, 150000 ms later gives 2.5 +
        // 12, so block 14.
        int blockNum = new Double((currentTime-m_transferTime)/(SecIntBlock*1000)+m_StartTTime).intValue();
        // The current block is written once the computed block is past it; a call within it
        // leaves it open.
        if(blockNum > m_currentBlock){
			// In the example above, block 12 is stored with everything counted since it opened,
			// and the skipped block 13 gets no entry; 120 hits over 60 seconds store 2.0.
			setHIT(m_currentHour+":"+m_currentBlock,blockHIT/SecIntBlock);
			setTPS(m_currentHour+":"+m_currentBlock,blockTPS/SecIntBlock);
			// A block with no completed calls stores 0 instead of dividing by zero.
			if(blockTPS>0){
				setElapse(m_currentHour+":"+m_currentBlock,blockElapseTime/blockTPS);
			}else{
                setElapse(m_currentHour+":"+m_currentBlock,0);
            }
            // Hashtable.clone is shallow, but the temp table is cleared right after, so the nested
            // tables and arrays are then referenced only by the stored copy.
            m_blockStatistics.put(m_currentHour+":"+m_currentBlock,m_tempStatistics.clone());
            m_tempStatistics.clear();
			blockHIT = 0;
			blockTPS = 0;
			blockElapseTime = 0;
            // When the hour changes, numbering restarts at block 0, anchored at this moment rather
            // than at the top of the hour.
            if(!m_currentHour.equals(DateHformatter.format(new Date(currentTime)))){
                m_currentHour = DateHformatter.format(new Date(currentTime));
                m_currentBlock = 0;
                m_StartTTime = 0;
                m_transferTime = currentTime;
            }else{
                m_currentBlock = blockNum;
            }
		}
	}	
	
    /**
     * Accumulates the interval for the overall total and per service, EJB and "method:caller".
     * Each entry is a long[] of {min, total, max, count}.
     * 
     * @param EJBServiceName
     * @param EJBName
     * @param methodName
     * @param caller
     * @param interval
     */
	public synchronized void setStatisticsData(String EJBServiceName,String EJBName,String methodName,String caller,long interval)
	{
		// The "total" entry covers every call in the block whatever its service. Each entry is
		// updated in place, e.g. intervals 30 then 10 give {10, 40, 30, 2}.
		if(m_tempStatistics.containsKey("total")){
			long[] StatisticsData = (long[]) m_tempStatistics.get("total");
			if(StatisticsData[0]>interval){
				StatisticsData[0]=interval;
			}
			StatisticsData[1]+=interval;
			if(StatisticsData[2]<interval){
				StatisticsData[2]=interval;
			}
			StatisticsData[3]+=1;
		}else{
			long[] StatisticsData = new long[4];
			StatisticsData[0]=interval;
			StatisticsData[1]=interval;
			StatisticsData[2]=interval;
			StatisticsData[3]=1;
			m_tempStatistics.put("total",StatisticsData);
		}
		// Each missing level of the service, EJB and "method:caller" tree is created on first use,
		// with the interval as min, total and max and a count of 1.
		if(m_tempStatistics.containsKey(EJBServiceName)){
			java.util.Hashtable serviceData = (java.util.Hashtable)m_tempStatistics.get(EJBServiceName);
			if(serviceData.containsKey(EJBName)){
				java.util.Hashtable ejbdata = (java.util.Hashtable)serviceData.get(EJBName);
				if(ejbdata.containsKey(methodName+":"+caller)){
					long[] StatisticsData = (long[])ejbdata.get(methodName+":"+caller);
					if(StatisticsData[0]>interval){
						StatisticsData[0]=interval;
					}
					StatisticsData[1]+=interval;
					if(StatisticsData[2]<interval){
						StatisticsData[2]=interval;
					}
					StatisticsData[3]+=1;
				}else{
					long[] StatisticsData = new long[4];
					StatisticsData[0]=interval;
					StatisticsData[1]=interval;
					StatisticsData[2]=interval;
					StatisticsData[3]=1;
					ejbdata.put(methodName+":"+caller,StatisticsData);
				}
			}else{
				java.util.Hashtable ejbdata = new java.util.Hashtable();
				long[] StatisticsData = new long[4];
				StatisticsData[0]=interval;
				StatisticsData[1]=interval;
				StatisticsData[2]=interval;
				StatisticsData[3]=1;
				ejbdata.put( methodName+":"+caller,StatisticsData);
				serviceData.put(EJBName,ejbdata);
			}
		}else{
			java.util.Hashtable serviceData = new java.util.Hashtable();
			java.util.Hashtable ejbdata = new java.util.Hashtable();
			long[] StatisticsData = new long[4];
			StatisticsData[0]=interval;
			StatisticsData[1]=interval;
			StatisticsData[2]=interval;
			StatisticsData[3]=1;
			ejbdata.put( methodName+":"+caller,StatisticsData);
			serviceData.put(EJBName,ejbdata);
			m_tempStatistics.put(EJBServiceName,serviceData);
		}
	}

	public java.util.Hashtable getStatisticsData()
	{
		return m_blockStatistics;
	}

	public synchronized void setEJBTime(String EJBServiceName,String EJBName,String methodName,String caller,long createTime,long interval)
	{
		Object[] limitData = new Object[3];
		limitData[0] = new Long(createTime);
		limitData[1] = new Long(interval);
		limitData[2] = caller;

		// Feeds the per-call breakdown and the block's TPS and elapse totals from the same
		// interval, so the mean elapse and the "total" entry agree.
		setStatisticsData(EJBServiceName,EJBName,methodName,caller,interval);
		blockTPS++;
		blockElapseTime = blockElapseTime+interval;

	}

	public java.util.Hashtable getEJBTimeList(String EJBServiceName)
	{
		if(m_EJBTimeInfo.containsKey(EJBServiceName))
            return (java.util.Hashtable)m_EJBTimeInfo.get(EJBServiceName);
		// Returns null when the service has no entry, so callers must check before using the
		// result.
		return null;
	}

	public java.util.Hashtable getEJBTimeInfo()
	{
		return m_EJBTimeInfo;
	}

}
