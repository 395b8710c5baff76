/*
 * Tracks JDBC queries that are in progress and gathers their timings into fixed-length time blocks
 * within each hour, through one process-wide instance that is created on first use.
 * addCurrentConnectQuery records a start timestamp for each query text and caller, and
 * removeCurrentConnectQuery measures the elapsed time and sends it through setQueryTime into the
 * open block's counters and statistics. Once the open block's time has passed, setBlockData turns
 * those counters into per-second hit and completion rates, a mean elapse time and a statistics
 * snapshot, each stored under an "hour:block" key. getMonData hands the resulting tables out, and
 * resetMonData or reset clears them.
 */
package quarano.base.internal.mon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JDBCStatus {

    public static final String RCS_ID = "$Id: $";
    public static final String RCS_REV = "$Revision: $";
    /**
     * Created by the first getInstance call; volatile so that the double-checked locking there
     * never hands out a partly built object.
     */
    private static volatile JDBCStatus m_singletone = null;
    private long m_monitoringStartTime = 0L;
    private long m_monitoringLimit = 6000L;
    private long m_transferTime = 0L;
    /**
     * Default of 100 ms; setLimitTime only accepts larger values, so this limit never drops below
     * 100.
     */
    private long m_limitTime = 100L;
    /**
     * Default of 100; setLimitRow only accepts larger values.
     */
    private int m_limitRow = 100;
    private boolean m_verbose = false;
    private int m_jdbcTotalCount = 0;
    /**
     * Maps query text to a table from caller, or "caller.uuid", to the query's start time in
     * milliseconds as a Long.
     */
    private Hashtable m_CurrentQueryInfo = null;
    /**
     * Maps query text to the id registered by setQueryId; setQueryTime files statistics under that
     * id.
     */
    private Hashtable m_QueryIdInfo = null;
    private Hashtable m_QueryLimitTimeInfo = null;
    /**
     * Mean elapse time per closed block, keyed "hour:block", as are the TPS and HIT series below.
     */
    private Hashtable m_ElapseTimeLineInfo = null;
    private Hashtable m_TPSLineInfo = null;
    private Hashtable m_HITLineInfo = null;
    /**
     * Statistics snapshots of closed blocks; m_tempStatistics holds those of the open block.
     */
    private Hashtable m_blockStatistics = null;
    private Hashtable m_tempStatistics = null;
    /**
     * Counters for the open block: queries started, queries finished and summed elapse
     * milliseconds; setBlockData zeroes them when it closes the block.
     */
    private double blockHIT = 0.0D;
    private double blockTPS = 0.0D;
    private double blockElapseTime = 0.0D;
    /**
     * Block length in seconds, read from ServerMon once at construction.
     */
    private double SecIntBlock = 0.0D;
    SimpleDateFormat DateMformatter;
    SimpleDateFormat DateSformatter;
    SimpleDateFormat DateHformatter;
    String m_currentHour;
    int m_StartTTime;
    int m_currentBlock;

    private JDBCStatus() {
        this.m_StartTTime = 0;
        this.m_currentBlock = 0;
        this.SecIntBlock = ServerMon.m_secIntBlock;
        this.DateHformatter = new SimpleDateFormat("HH");
        this.DateMformatter = new SimpleDateFormat("mm");
        this.DateSformatter = new SimpleDateFormat("ss");
        // Fixed for the object's lifetime; m_transferTime starts here but moves on reset and at
        // each hour rollover.
        this.m_monitoringStartTime = System.currentTimeMillis();
        this.m_currentHour = this.DateHformatter.format(new Date(this.m_monitoringStartTime));
        long startMin = Long.parseLong(this.DateMformatter.format(new Date(this.m_monitoringStartTime)));
        long startSec = Long.parseLong(this.DateSformatter.format(new Date(this.m_monitoringStartTime)));
        // index of the time block within the current hour
        this.m_StartTTime = (new Double((startMin * 60L + startSec) / this.SecIntBlock)).intValue();
        // With 60-second blocks, a start at 10:25:30 gives (25*60+30)/60 = 25.5, truncated to
        // block 25, which becomes the open block.
        this.m_currentBlock = this.m_StartTTime;
        this.m_transferTime = this.m_monitoringStartTime;
        this.m_CurrentQueryInfo = new Hashtable();
        this.m_ElapseTimeLineInfo = new Hashtable();
        this.m_TPSLineInfo = new Hashtable();
        this.m_HITLineInfo = new Hashtable();
        this.m_blockStatistics = new Hashtable();
        this.m_tempStatistics = new Hashtable();
        this.m_QueryIdInfo = new Hashtable();
        this.m_QueryLimitTimeInfo = new Hashtable();
    }

    public static JDBCStatus getInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both saw null from each creating one.
        if (m_singletone == null) {
            synchronized (JDBCStatus.class) {
                if (m_singletone == null) {
                    m_singletone = new JDBCStatus();
                }
            }
        }

        return m_singletone;
    }

    /**
     * Restarts gathering at the current time and derives hour and block as the constructor does.
     * It also drops queries still in progress, so a later removeCurrentConnectQuery for one of
     * them finds no entry and records no time.
     */
    public void reset() {
        this.m_transferTime = System.currentTimeMillis();
        this.m_currentHour = this.DateHformatter.format(new Date(this.m_transferTime));
        int startMin = Integer.parseInt(this.DateMformatter.format(new Date(this.m_transferTime)));
        int startSec = Integer.parseInt(this.DateSformatter.format(new Date(this.m_transferTime)));
        this.m_StartTTime = (new Double((startMin * 60 + startSec) / this.SecIntBlock)).intValue();
        this.m_currentBlock = this.m_StartTTime;
        this.m_CurrentQueryInfo.clear();
        this.m_ElapseTimeLineInfo.clear();
        this.m_TPSLineInfo.clear();
        this.m_HITLineInfo.clear();
        this.m_blockStatistics.clear();
        this.m_tempStatistics.clear();
        this.m_QueryIdInfo.clear();
        this.m_QueryLimitTimeInfo.clear();
    }

    /**
     * Puts the live tables into the map, not copies, so a holder of the map sees later updates and
     * sees them emptied by resetMonData.
     */
    public Hashtable getMonData() {
        Hashtable data = new Hashtable();
        data.put("m_JDBCElapseInfo", this.m_ElapseTimeLineInfo);
        data.put("m_JDBCTPSInfo", this.m_TPSLineInfo);
        data.put("m_JDBCHITInfo", this.m_HITLineInfo);
        data.put("m_blockStatistics", this.m_blockStatistics);
        data.put("m_QueryLimitTimeInfo", this.m_QueryLimitTimeInfo);
        return data;
    }

    /**
     * Clears only the exported tables; queries in progress, query ids, the open block's counters
     * and m_tempStatistics stay, so the open block carries on.
     */
    public void resetMonData() {
        this.m_ElapseTimeLineInfo.clear();
        this.m_TPSLineInfo.clear();
        this.m_HITLineInfo.clear();
        this.m_blockStatistics.clear();
        this.m_QueryLimitTimeInfo.clear();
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

    public int getLimitRow() {
        return this.m_limitRow;
    }

    /**
     * Values of 100 or less are ignored. A new limit drops each entry of m_QueryLimitTimeInfo
     * whose second element, a Long, is below it.
     */
    public void setLimitTime(long limitTime) {
        if (limitTime > 100L) {
            this.m_limitTime = limitTime;
            Enumeration keys = this.m_QueryLimitTimeInfo.keys();

            while (keys.hasMoreElements()) {
                String sql = (String) keys.nextElement();
                Object[] data = (Object[]) this.m_QueryLimitTimeInfo.get(sql);
                if (this.m_limitTime > ((Long) data[1]).longValue()) {
                    this.m_QueryLimitTimeInfo.remove(sql);
                }
            }
        }

    }

    public void setLimitRow(int maxRow) {
        if (maxRow > 100) {
            this.m_limitRow = maxRow;
        }

    }

    public int getCurrentTotalConnectCount() {
        return this.m_jdbcTotalCount;
    }

    /**
     * Counts a hit for the open block and one more query in progress. A second start under the
     * same sql and key before its removal overwrites the earlier timestamp; caller "svc" with uuid
     * "7" is stored under "svc.7".
     */
    public synchronized void addCurrentConnectQuery(String sql, String caller, String uuid) {
        ++this.blockHIT;
        ++this.m_jdbcTotalCount;
        Hashtable data;
        if (uuid == null) {
            if (this.m_CurrentQueryInfo.containsKey(sql)) {
                data = (Hashtable) this.m_CurrentQueryInfo.get(sql);
                data.put(caller, new Long(System.currentTimeMillis()));
            } else {
                data = new Hashtable();
                data.put(caller, new Long(System.currentTimeMillis()));
                this.m_CurrentQueryInfo.put(sql, data);
            }
        } else if (this.m_CurrentQueryInfo.containsKey(sql)) {
            data = (Hashtable) this.m_CurrentQueryInfo.get(sql);
            data.put((new StringBuilder(String.valueOf(caller))).append(".").append(uuid).toString(), new Long(System.currentTimeMillis()));
        } else {
            data = new Hashtable();
            data.put((new StringBuilder(String.valueOf(caller))).append(".").append(uuid).toString(), new Long(System.currentTimeMillis()));
            this.m_CurrentQueryInfo.put(sql, data);
        }

    }

    /**
     * The in-progress count falls on every call. Elapse time is recorded and the entry removed
     * only when the same sql and key are found, and the per-query table stays in
     * m_CurrentQueryInfo even after its last entry is gone.
     */
    public synchronized void removeCurrentConnectQuery(String sql, String caller, int rowCount, String uuid) {
        --this.m_jdbcTotalCount;
        if (uuid == null) {
            if (this.m_CurrentQueryInfo.containsKey(sql)) {
                Hashtable data = (Hashtable) this.m_CurrentQueryInfo.get(sql);
                if (data.containsKey(caller)) {
                    long createTime = ((Long) data.get(caller)).longValue();
                    // A start at 1000 ms and now at 1250 ms give 250 ms.
                    long queryTime = System.currentTimeMillis() - createTime;
                    // The raw query text is passed on; setQueryTime swaps it for its registered
                    // id.
                    this.setQueryTime(sql, caller, createTime, queryTime, rowCount);
                    data.remove(caller);
                }
            }
        } else if (this.m_CurrentQueryInfo.containsKey(sql)) {
            Hashtable data = (Hashtable) this.m_CurrentQueryInfo.get(sql);
            if (data.containsKey((new StringBuilder(String.valueOf(caller))).append(".").append(uuid).toString())) {
                long createTime = ((Long) data.get((new StringBuilder(String.valueOf(caller))).append(".").append(uuid).toString())).longValue();
                long queryTime = System.currentTimeMillis() - createTime;
                this.setQueryTime(sql, caller, createTime, queryTime, rowCount);
                data.remove((new StringBuilder(String.valueOf(caller))).append(".").append(uuid).toString());
            }
        }

    }

    /**
     * Returns the live caller-to-start-time table, or null when the text has no entry.
     */
    public Hashtable getCurrentConnectQuery(String sql) {
        return this.m_CurrentQueryInfo.containsKey(sql) ? (Hashtable) this.m_CurrentQueryInfo.get(sql) : null;
    }

    public Hashtable getCurrentConnectQueryInfo() {
        return this.m_CurrentQueryInfo;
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
     * The block number counts whole block lengths since m_transferTime, starting from
     * m_StartTTime. With 60-second blocks, m_StartTTime 25 and a call 90 s later: 90/60 + 25 =
     * 26.5, so block 26, and block 25 gets closed.
     */
    public synchronized void setBlockData() {
        long currentTime = System.currentTimeMillis();
        int blockNum = (new Double(
                (currentTime - this.m_transferTime) / (this.SecIntBlock * 1000.0D) + this.m_StartTTime)).intValue();
        // A call within the open block leaves it open. Blocks passed over between calls get no
        // entry.
        if (blockNum > this.m_currentBlock) {
            // Hits over the block length give a per-second rate: 120 hits in a 60-second block
            // store 2.0.
            this.setHIT((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                    this.blockHIT / this.SecIntBlock);
            this.setTPS((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                    this.blockTPS / this.SecIntBlock);
            // Without a finished query the mean would be 0/0, which is NaN, so 0 is stored.
            if (this.blockTPS > 0.0D) {
                this.setElapse((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                        this.blockElapseTime / this.blockTPS);
            } else {
                this.setElapse((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(), 0.0D);
            }

            // Hashtable.clone is shallow, so clearing m_tempStatistics next leaves the snapshot
            // whole; its arrays stay with the snapshot, and the next block builds new ones.
            this.m_blockStatistics.put((new StringBuilder(String.valueOf(this.m_currentHour))).append(":").append(this.m_currentBlock).toString(),
                    this.m_tempStatistics.clone());
            this.m_tempStatistics.clear();
            this.blockHIT = 0.0D;
            this.blockTPS = 0.0D;
            this.blockElapseTime = 0.0D;
            // a new hour restarts block numbering from zero
            if (!this.m_currentHour.equals(this.DateHformatter.format(new Date(currentTime)))) {
                this.m_currentHour = this.DateHformatter.format(new Date(currentTime));
                this.m_currentBlock = 0;
                this.m_StartTTime = 0;
                // After a rollover, blocks of the new hour are counted from this call's time, so
                // block 0 starts here rather than at the top of the hour.
                this.m_transferTime = currentTime;
            } else {
                // Blocks skipped between calls are jumped over straight to the current number.
                this.m_currentBlock = blockNum;
            }
        }

    }

    // "total" holds {min, sum, max, count} of intervals; per-caller arrays add {min, sum, max} rows and count
    public void setStatisticsData(String sql, String caller, long interval, int rowCount) {
        // Also reached from removeCurrentConnectQuery while the instance lock is held. Intervals
        // of 30 ms and then 10 ms leave total at {10, 40, 30, 2}.
        Hashtable sqldata;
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

        // Each query's entry is a nested table from caller to a long[7]. Rows of 5 and then 2
        // leave slots 3 to 5 at {2, 7, 5} and slot 6 at 2.
        if (this.m_tempStatistics.containsKey(sql)) {
            sqldata = (Hashtable) this.m_tempStatistics.get(sql);
            if (sqldata.containsKey(caller)) {
                StatisticsData = (long[]) sqldata.get(caller);
                if (StatisticsData[0] > interval) {
                    StatisticsData[0] = interval;
                }

                StatisticsData[1] += interval;
                if (StatisticsData[2] < interval) {
                    StatisticsData[2] = interval;
                }

                if (StatisticsData[3] > rowCount) {
                    StatisticsData[3] = rowCount;
                }

                StatisticsData[4] += rowCount;
                if (StatisticsData[5] < rowCount) {
                    StatisticsData[5] = rowCount;
                }

                ++StatisticsData[6];
            } else {
                StatisticsData = new long[7];
                StatisticsData[0] = interval;
                StatisticsData[1] = interval;
                StatisticsData[2] = interval;
                StatisticsData[3] = rowCount;
                StatisticsData[4] = rowCount;
                StatisticsData[5] = rowCount;
                StatisticsData[6] = 1L;
                sqldata.put(caller, StatisticsData);
            }
        } else {
            sqldata = new Hashtable();
            StatisticsData = new long[7];
            StatisticsData[0] = interval;
            StatisticsData[1] = interval;
            StatisticsData[2] = interval;
            StatisticsData[3] = rowCount;
            StatisticsData[4] = rowCount;
            StatisticsData[5] = rowCount;
            StatisticsData[6] = 1L;
            sqldata.put(caller, StatisticsData);
            this.m_tempStatistics.put(sql, sqldata);
        }

    }

    public Hashtable getStatisticsData() {
        return this.m_blockStatistics;
    }

    /**
     * A registered id replaces the text, so each query's statistics gather under its id; the
     * finished query and its time then count towards the open block's TPS and mean elapse.
     */
    public void setQueryTime(String sql, String caller, long createTime, long queryTime, int rowCount) {
        if (this.isQueryId(sql)) {
            sql = this.getQueryId(sql);
        }

        this.setStatisticsData(sql, caller, queryTime, rowCount);
        ++this.blockTPS;
        this.blockElapseTime += queryTime;
    }

    /**
     * Returns the stored value cast to Vector, or null when the text has no entry.
     */
    public Vector getQueryTimeList(String sql) {
        return this.m_QueryLimitTimeInfo.containsKey(sql) ? (Vector) this.m_QueryLimitTimeInfo.get(sql) : null;
    }

    public Hashtable getQueryTimeInfo() {
        return this.m_QueryLimitTimeInfo;
    }

    /**
     * The first id given for a text stays; later calls for it and null texts change nothing.
     */
    public void setQueryId(String sql, String queryId) {
        if (sql != null && !this.m_QueryIdInfo.containsKey(sql)) {
            this.m_QueryIdInfo.put(sql, queryId);
        }

    }

    /**
     * Falls back to the query text itself when no id is registered.
     */
    public String getQueryId(String sql) {
        return this.m_QueryIdInfo.containsKey(sql) ? (String) this.m_QueryIdInfo.get(sql) : sql;
    }

    public boolean isQueryId(String sql) {
        return this.m_QueryIdInfo.containsKey(sql);
    }
}
