/*
 * Counts JSP requests and gathers their durations into fixed-length time blocks within each hour,
 * through one process-wide instance that is created on first use. plusHITCount registers a
 * request's start and setJSPTime its end with the measured interval, which feeds the open block's
 * counters and setStatisticsData. Once the open block's time has passed, setBlockData stores
 * rates, a mean elapse time and a statistics snapshot under an "hour:block" key and records that
 * key as m_endBlockNum. getMonData exports these tables with the start and end block keys that
 * bound them, and resetMonData clears them and moves the start key to the open block.
 */
package quarano.base.internal.mon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JSPStatus {

    /**
     * Created by the first getInstance call; volatile for the double-checked locking there.
     */
    private static volatile JSPStatus m_singletone = null;
    private long m_monitoringStartTime = 0L;
    /**
     * Default of 3,600,000 ms, one hour.
     */
    private long m_monitoringLimit = 3600000L;
    private long m_transferTime = 0L;
    /**
     * Starts at 0; setLimitTime only accepts values above 3000.
     */
    private long m_limitTime = 0L;
    /**
     * Requests started by plusHITCount minus those finished by setJSPTime.
     */
    private int m_jspTotalCount = 0;
    private boolean m_verbose = false;
    private Hashtable m_JSPTimeInfo = null;
    private Hashtable m_ElapseTimeLineInfo = null;
    private Hashtable m_TPSLineInfo = null;
    private Hashtable m_HITLineInfo = null;
    private Hashtable m_blockStatistics = null;
    private Hashtable m_tempStatistics = null;
    private double blockHIT = 0.0D;
    private double blockTPS = 0.0D;
    private double blockElapseTime = 0.0D;
    private double SecIntBlock = 0.0D;
    SimpleDateFormat DateMformatter;
    SimpleDateFormat DateSformatter;
    SimpleDateFormat DateHformatter;
    String m_currentHour;
    int m_StartTTime;
    int m_currentBlock;
    /**
     * Keys of the first block in the exported range and of the last closed block; the end key
     * stays null until a block closes.
     */
    String m_startBlockNum;
    String m_endBlockNum;

    private JSPStatus() {
        this.m_StartTTime = 0;
        this.m_currentBlock = 0;
        this.m_startBlockNum = null;
        this.m_endBlockNum = null;
        this.SecIntBlock = ServerMon.m_secIntBlock;
        this.DateHformatter = new SimpleDateFormat("HH");
        this.DateMformatter = new SimpleDateFormat("mm");
        this.DateSformatter = new SimpleDateFormat("ss");
        this.m_monitoringStartTime = System.currentTimeMillis();
        this.m_currentHour = this.DateHformatter.format(new Date(this.m_monitoringStartTime));
        long startMin = Long.parseLong(this.DateMformatter.format(new Date(this.m_monitoringStartTime)));
        long startSec = Long.parseLong(this.DateSformatter.format(new Date(this.m_monitoringStartTime)));
        // index of the time block within the current hour
        this.m_StartTTime = (new Double((startMin * 60L + startSec) / this.SecIntBlock)).intValue();
        this.m_currentBlock = this.m_StartTTime;
        this.m_transferTime = this.m_monitoringStartTime;
        // The start key names the block that is open at construction, "10:25" in the 10:25:30
        // case.
        this.m_startBlockNum = (new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString();
        this.m_JSPTimeInfo = new Hashtable(2000);
        this.m_ElapseTimeLineInfo = new Hashtable();
        this.m_TPSLineInfo = new Hashtable();
        this.m_HITLineInfo = new Hashtable();
        this.m_blockStatistics = new Hashtable();
        this.m_tempStatistics = new Hashtable();
    }

    public static JSPStatus getInstance() {
        if (m_singletone == null) {
            synchronized (JSPStatus.class) {
                if (m_singletone == null) {
                    m_singletone = new JSPStatus();
                }
            }
        }

        return m_singletone;
    }

    /**
     * Restarts gathering at the current time, derives hour and block as the constructor does,
     * zeroes the open block's counters and clears every table; m_endBlockNum keeps its value until
     * the next block closes.
     */
    public void reset() {
        this.m_transferTime = System.currentTimeMillis();
        this.m_currentHour = this.DateHformatter.format(new Date(this.m_transferTime));
        int startMin = Integer.parseInt(this.DateMformatter.format(new Date(this.m_transferTime)));
        int startSec = Integer.parseInt(this.DateSformatter.format(new Date(this.m_transferTime)));
        this.m_StartTTime = (new Double((startMin * 60 + startSec) / this.SecIntBlock)).intValue();
        this.m_currentBlock = this.m_StartTTime;
        this.m_startBlockNum = (new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString();
        this.m_JSPTimeInfo.clear();
        this.blockHIT = 0.0D;
        this.blockTPS = 0.0D;
        this.blockElapseTime = 0.0D;
        this.m_ElapseTimeLineInfo.clear();
        this.m_TPSLineInfo.clear();
        this.m_HITLineInfo.clear();
        this.m_blockStatistics.clear();
        this.m_tempStatistics.clear();
    }

    /**
     * Exports the live tables, not copies, together with the current hour and the keys of the
     * range's first and last blocks.
     */
    public Hashtable getMonData() {
        Hashtable data = new Hashtable();
        data.put("m_currentHour", this.m_currentHour);
        data.put("m_startBlockNum", this.m_startBlockNum);
        data.put("m_endBlockNum", this.m_endBlockNum);
        data.put("m_JSPTimeInfo", this.m_JSPTimeInfo);
        data.put("m_JSPElapseInfo", this.m_ElapseTimeLineInfo);
        data.put("m_JSPTPSInfo", this.m_TPSLineInfo);
        data.put("m_JSPHITInfo", this.m_HITLineInfo);
        data.put("m_blockStatistics", this.m_blockStatistics);
        return data;
    }

    /**
     * Leaves the open block's counters and m_tempStatistics alone, so the open block goes on;
     * moving the start key there makes the next export begin at that block.
     */
    public void resetMonData() {
        this.m_JSPTimeInfo.clear();
        this.m_ElapseTimeLineInfo.clear();
        this.m_TPSLineInfo.clear();
        this.m_HITLineInfo.clear();
        this.m_blockStatistics.clear();
        this.m_startBlockNum = (new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString();
    }

    public long getGatherringStartTime() {
        return this.m_transferTime;
    }

    public long getMonitoringStartTime() {
        return this.m_monitoringStartTime;
    }

    public long getMonitoringLimit() {
        return this.m_monitoringLimit;
    }

    public void setMonitoringLimit(long limit) {
        this.m_monitoringLimit = limit;
    }

    public long getLimtTime() {
        return this.m_limitTime;
    }

    /**
     * Values of 3000 or less are ignored. A new limit drops each entry of m_JSPTimeInfo whose
     * second element, a Long, is below it.
     */
    public void setLimitTime(long limitTime) {
        if (limitTime > 3000L) {
            this.m_limitTime = limitTime;
            Enumeration keys = this.m_JSPTimeInfo.keys();

            while (keys.hasMoreElements()) {
                String JSPName = (String) keys.nextElement();
                Object[] data = (Object[]) this.m_JSPTimeInfo.get(JSPName);
                if (this.m_limitTime > ((Long) data[1]).longValue()) {
                    this.m_JSPTimeInfo.remove(JSPName);
                }
            }
        }

    }

    /**
     * Requests started but not yet finished.
     */
    public int getCurrentCount() {
        return this.m_jspTotalCount;
    }

    public void setHIT(String blockNum, double hit) {
        this.m_HITLineInfo.put(blockNum, new Double(hit));
    }

    public void setTPS(String blockNum, double tps) {
        this.m_TPSLineInfo.put(blockNum, new Double(tps));
    }

    public void setElapse(String blockNum, double elapse) {
        this.m_ElapseTimeLineInfo.put(blockNum, new Double(elapse));
    }

    public Hashtable getHIT() {
        return this.m_HITLineInfo;
    }

    public Hashtable getTPS() {
        return this.m_TPSLineInfo;
    }

    public Hashtable getElapse() {
        return this.m_ElapseTimeLineInfo;
    }

    /**
     * Same block logic as JDBCStatus.setBlockData: per-second HIT and TPS, mean elapse time or 0,
     * and one statistics snapshot per closed block. A call within the open block leaves it open.
     */
    public synchronized void setBlockData() {
        long currentTime = System.currentTimeMillis();
        int blockNum = (new Double(
                (currentTime - this.m_transferTime) / (this.SecIntBlock * 1000.0D) + this.m_StartTTime)).intValue();
        if (blockNum > this.m_currentBlock) {
            this.setHIT((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                    this.blockHIT / this.SecIntBlock);
            this.setTPS((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                    this.blockTPS / this.SecIntBlock);
            if (this.blockTPS > 0.0D) {
                this.setElapse((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                        this.blockElapseTime / this.blockTPS);
            } else {
                this.setElapse((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(), 0.0D);
            }

            this.m_blockStatistics.put((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                    this.m_tempStatistics.clone());
            this.m_tempStatistics.clear();
            this.blockHIT = 0.0D;
            this.blockTPS = 0.0D;
            this.blockElapseTime = 0.0D;
            // Records the key of the block just closed, before the block number moves on.
            this.m_endBlockNum = (new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString();
            // a new hour restarts block numbering from zero
            if (!this.m_currentHour.equals(this.DateHformatter.format(new Date(currentTime)))) {
                this.m_currentHour = this.DateHformatter.format(new Date(currentTime));
                this.m_currentBlock = 0;
                this.m_StartTTime = 0;
                // After a rollover, blocks of the new hour are counted from this call's time.
                this.m_transferTime = currentTime;
            } else {
                this.m_currentBlock = blockNum;
            }
        }

    }

    // each entry holds {min, sum, max, count} of intervals
    public synchronized void setStatisticsData(String JSPName, long interval) {
        long[] StatisticsData;
        if (this.m_tempStatistics.containsKey("total")) {
            StatisticsData = (long[]) this.m_tempStatistics.get("total");
            if (StatisticsData[0] > interval) {
                StatisticsData[0] = interval;
            }

            StatisticsData[1] += interval;
            if (StatisticsData[2] < interval) {
                StatisticsData[2] = interval;
            }

            ++StatisticsData[3];
        } else {
            StatisticsData = new long[4];
            StatisticsData[0] = interval;
            StatisticsData[1] = interval;
            StatisticsData[2] = interval;
            StatisticsData[3] = 1L;
            this.m_tempStatistics.put("total", StatisticsData);
        }

        // Each JSP name keeps the same four slots as "total": intervals of 200 ms and then 50 ms
        // give {50, 250, 200, 2}.
        if (this.m_tempStatistics.containsKey(JSPName)) {
            StatisticsData = (long[]) this.m_tempStatistics.get(JSPName);
            if (StatisticsData[0] > interval) {
                StatisticsData[0] = interval;
            }

            StatisticsData[1] += interval;
            if (StatisticsData[2] < interval) {
                StatisticsData[2] = interval;
            }

            ++StatisticsData[3];
        } else {
            StatisticsData = new long[4];
            StatisticsData[0] = interval;
            StatisticsData[1] = interval;
            StatisticsData[2] = interval;
            StatisticsData[3] = 1L;
            this.m_tempStatistics.put(JSPName, StatisticsData);
        }

    }

    public Hashtable getStatisticsData() {
        return this.m_blockStatistics;
    }

    /**
     * The in-progress count rises here and falls in setJSPTime, so each request needs one call to
     * each.
     */
    public synchronized void plusHITCount(String JSPName) {
        ++this.m_jspTotalCount;
        ++this.blockHIT;
    }

    /**
     * Records the interval in the open block's statistics and counts the request as finished,
     * adding its time towards the block's mean elapse.
     */
    public synchronized void setJSPTime(String JSPName, long createTime, long interval) {
        --this.m_jspTotalCount;
        this.setStatisticsData(JSPName, interval);
        ++this.blockTPS;
        this.blockElapseTime += interval;
    }

    /**
     * Returns the stored value cast to Vector, or null when the name has no entry.
     */
    public Vector getJSPTimeList(String JSPName) {
        return this.m_JSPTimeInfo.containsKey(JSPName) ? (Vector) this.m_JSPTimeInfo.get(JSPName) : null;
    }

    public Hashtable getJSPTimeInfo() {
        return this.m_JSPTimeInfo;
    }
}
