/*
 * Keeps per-instance monitoring tables in memory: one set for the hour being collected and one for
 * the following hour, each at ten-second-block and one-minute resolution. Reports enter through
 * setInstanceData, which records each instance's hour and block range. setData then hands the JSP,
 * session, EJB and JDBC sections to the statistics, hit, TPS and elapse writers, which overwrite
 * ten-second blocks and add the same values into per-minute totals. Blocks of a report that runs
 * past the hour go to the temp tables. Once every known instance has reported the hour held in
 * m_storageTime, the minute tables are written to a per-hour file, the tables are reset and the
 * temp tables are promoted; load reads such a file back.
 */
package quarano.base.internal.mon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import quarano.base.internal.ServiceFacade;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;

/**
 * quaraNo monitoring data storage.
 * <p>
 * Each hour is split into 360 blocks of ten seconds; six blocks make one minute.
 */
public class DataStorage {

	public final static String RCS_ID = "$Id: DataStorage.java,v 1.2 2017/08/10 07:23:01 devuser Exp $";
	public final static String RCS_REV = "$Revision: 1.2 $";

	/**
	 * Holds the shared instance. volatile makes the write in getInstance visible to threads that
	 * see a non-null value in the unlocked first check, so they never observe a partly constructed
	 * object.
	 */
	private static volatile DataStorage m_singletone = null;

	/**
	 * Instance key to the hour string taken from the start block of that instance's latest report.
	 * setInstanceData scans it to decide whether all instances have moved into the storage hour;
	 * reset does not clear it.
	 */
	private Hashtable m_instanceTimeInfo = null;
	/**
	 * Instance key to a String[4] of start block, end block, hour and the report's arrival time in
	 * milliseconds, all as strings. It is written by setInstanceData and read by the display
	 * getters to place the next block; reset does not clear it.
	 */
	private Hashtable m_instanceBlockNumInfo = null;

	/**
	 * Instance key to a Vector of per-minute maps for the hour being collected. The set methods
	 * pre-fill 60 entries indexed by minute, and the update methods add each ten-second value into
	 * the minute's entry.
	 */
	private Hashtable m_minHitInfo = null;
	private Hashtable m_minTpsInfo = null;
	private Hashtable m_minElapseInfo = null;
	private Hashtable m_minSessionInfo = null;
	private Hashtable m_minStatistics = null;
	/**
	 * Same layout as the minute tables above, but for the hour after the current one; filled only
	 * by reports whose block range crosses the hour. tempReset copies them over the main minute
	 * tables and empties them.
	 */
	private Hashtable m_minTempHitInfo = null;
	private Hashtable m_minTempTpsInfo = null;
	private Hashtable m_minTempElapseInfo = null;
	private Hashtable m_minTempSessionInfo = null;
	private Hashtable m_minTempStatistics = null;

	/**
	 * Instance key to a Vector of 360 block maps for the hour being collected, indexed by block
	 * number. Writers replace a whole block map each time that block is reported.
	 */
	private Hashtable m_currentHitInfo = null;
	private Hashtable m_currentTpsInfo = null;
	private Hashtable m_currentElapseInfo = null;
	private Hashtable m_currentSessionInfo = null;
	private Hashtable m_currentStatistics = null;
	/**
	 * Next-hour counterparts of the block tables, filled from the end-hour part of a report that
	 * spans two hours. Readers fall back to them for blocks 0 and 359, and tempReset promotes
	 * them.
	 */
	private Hashtable m_currentTempHitInfo = null;
	private Hashtable m_currentTempTpsInfo = null;
	private Hashtable m_currentTempElapseInfo = null;
	private Hashtable m_currentTempSessionInfo = null;
	private Hashtable m_currentTempStatistics = null;

	private Hashtable m_currentHitDisplayInfo = null;
	private Hashtable m_currentTpsDisplayInfo = null;
	private Hashtable m_currentElapseDisplayInfo = null;

	/**
	 * Largest single value seen by getHitBlockAll, getTpsBlockAll and getElapseBlockAll
	 * respectively, across all their series and instances. They only grow until reset sets them
	 * back to 0.
	 */
	private double m_max_hit_count = 0;
	private double m_max_tps_count = 0;
	private double m_max_elapse = 0;

	/**
	 * Wall-clock time in milliseconds of construction or the latest reset; m_StartTTime is derived
	 * from it.
	 */
	private long m_monitoringStartTime = 0;
	/**
	 * Block number within the hour at m_monitoringStartTime. For a start at 14:25:37 it is (25 *
	 * 60 + 37) / 10 = 1537 / 10 = 153, using integer division.
	 */
	private int m_StartTTime = 0;
	/**
	 * Seconds per block, used as the divisor when turning minutes and seconds into a block number;
	 * 3600 / 10 gives the 360 blocks per hour.
	 */
	private int m_intervalTime = 10;

	/**
	 * Hour number, 0 to 23, whose reports trigger storing the previous hour. It is set one hour
	 * ahead of the clock hour at construction and at each reset.
	 */
	private long m_storageTime = 0;
	/**
	 * Day as yyyyMMdd captured at construction or the latest reset; store uses it to pick the day
	 * directory of the file it writes.
	 */
	private String m_storageDay = null;
	/**
	 * Set by reset and cleared by setInstanceData when a report's hour differs from m_storageTime.
	 */
	private boolean resetFlag = false;

	/**
	 * These formatters use the default time zone; the hour ones feed m_storageTime, and the minute
	 * and second ones, created in the constructor, feed m_StartTTime.
	 */
	SimpleDateFormat DateHformatter = new SimpleDateFormat("HH");
	SimpleDateFormat DateMinformatter = new SimpleDateFormat("HH:mm");
	SimpleDateFormat DateMformatter;
	SimpleDateFormat DateSecformatter = new SimpleDateFormat("HH:mm:ss");
	SimpleDateFormat DateSformatter;

	/**
	 * Private so that getInstance is the only way to obtain an object. All tables start empty, and
	 * the storage hour and start block are taken from the clock.
	 */
	private DataStorage() {
		// Parses the two-digit clock hour, so 09 becomes 9. At hour 23 the next hour wraps to 0;
		// otherwise it is the clock hour plus one, e.g. 14 gives 15.
		long strTime = new Long(DateHformatter.format(new Date(System.currentTimeMillis()))).longValue();
		if (strTime == 23)
			m_storageTime = 0;
		else
			m_storageTime = strTime + 1;
		// Captured together with the storage hour, so a rollover at midnight files hour 23 under
		// the day on which that hour's collection began.
		m_storageDay = DateHelper.currentTime("yyyyMMdd");
		m_instanceTimeInfo = new Hashtable();
		m_instanceBlockNumInfo = new Hashtable();
		m_minHitInfo = new Hashtable();
		m_minTpsInfo = new Hashtable();
		m_minElapseInfo = new Hashtable();
		m_minSessionInfo = new Hashtable();
		m_minStatistics = new Hashtable();
		m_minTempHitInfo = new Hashtable();
		m_minTempTpsInfo = new Hashtable();
		m_minTempElapseInfo = new Hashtable();
		m_minTempSessionInfo = new Hashtable();
		m_minTempStatistics = new Hashtable();
		m_currentHitInfo = new Hashtable();
		m_currentTpsInfo = new Hashtable();
		m_currentElapseInfo = new Hashtable();
		m_currentSessionInfo = new Hashtable();
		m_currentStatistics = new Hashtable();
		m_currentTempHitInfo = new Hashtable();
		m_currentTempTpsInfo = new Hashtable();
		m_currentTempElapseInfo = new Hashtable();
		m_currentTempSessionInfo = new Hashtable();
		m_currentTempStatistics = new Hashtable();
		m_currentHitDisplayInfo = new Hashtable();
		m_currentTpsDisplayInfo = new Hashtable();
		m_currentElapseDisplayInfo = new Hashtable();
		DateMformatter = new SimpleDateFormat("mm");
		DateSformatter = new SimpleDateFormat("ss");
		// The same start time feeds both the minute and the second formatter, so the two fields of
		// the start block come from one instant.
		m_monitoringStartTime = System.currentTimeMillis();
		int startMin = Integer.parseInt(DateMformatter.format(new Date(m_monitoringStartTime)));
		int startSec = Integer.parseInt(DateSformatter.format(new Date(m_monitoringStartTime)));
		m_StartTTime = (startMin * 60 + startSec) / m_intervalTime;

	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return DataStorage
	 */
	public static DataStorage getInstance() {
		// The first check avoids taking the lock once the instance exists; the second, inside the
		// lock, stops two threads that both saw null from each creating an object.
		if (m_singletone == null) {
			synchronized (DataStorage.class) {
				if (m_singletone == null) {
					m_singletone = new DataStorage();
				}
			}
		}
		return m_singletone;
	}

	/**
	 * Starts a fresh hour: recomputes the storage hour and day and empties the main minute, block
	 * and display tables in place. It also zeroes the maxima and restarts the start time. The temp
	 * tables and the two per-instance info tables keep their contents, which is why
	 * setInstanceData can promote the temp tables right after calling this.
	 */
	public void reset() {
		resetFlag = true;
		// Same next-hour rule as the constructor: a reset during clock hour 15 sets the storage
		// hour to 16, and one during hour 23 sets it to 0.
		long strTime = new Long(DateHformatter.format(new Date(System.currentTimeMillis()))).longValue();
		if (strTime == 23)
			m_storageTime = 0L;
		else
			m_storageTime = strTime + 1;
		m_storageDay = DateHelper.currentTime("yyyyMMdd");
		// clear() empties the existing Hashtable objects, so any map returned earlier by
		// getDataAll or the statistics getters sees them empty too.
		m_minHitInfo.clear();
		m_minTpsInfo.clear();
		m_minElapseInfo.clear();
		m_minSessionInfo.clear();
		m_minStatistics.clear();
		m_currentHitInfo.clear();
		m_currentTpsInfo.clear();
		m_currentElapseInfo.clear();
		m_currentSessionInfo.clear();
		m_currentStatistics.clear();
		m_currentHitDisplayInfo.clear();
		m_currentTpsDisplayInfo.clear();
		m_currentElapseDisplayInfo.clear();
		m_max_hit_count = 0;
		m_max_tps_count = 0;
		m_max_elapse = 0;
		m_monitoringStartTime = System.currentTimeMillis();
		// Recomputes the start block with the formatters created in the constructor; 08:03:20
		// gives (3 * 60 + 20) / 10 = 20.
		int startMin = Integer.parseInt(DateMformatter.format(new Date(m_monitoringStartTime)));
		int startSec = Integer.parseInt(DateSformatter.format(new Date(m_monitoringStartTime)));
		m_StartTTime = (startMin * 60 + startSec) / m_intervalTime;

	}

	/**
	 * Promotes the next-hour tables: each main minute and block table is replaced by a copy of its
	 * temp table, and the temp tables are emptied. Called after reset during a rollover, so data
	 * collected ahead from spanning reports becomes the current hour's data.
	 */
	public void tempReset() {
		// Only the size of the minute hit temp table decides whether all ten tables are promoted;
		// if it is empty, nothing changes, and the other temp tables keep whatever they hold.
		if (m_minTempHitInfo.size() > 0) {
			// Hashtable.clone copies the table but not its values, so the new main table refers to
			// the same per-instance Vectors the temp table held. The field is reassigned, so maps
			// returned earlier still point to the old tables.
			m_minHitInfo = (Hashtable) m_minTempHitInfo.clone();
			m_minTpsInfo = (Hashtable) m_minTempTpsInfo.clone();
			m_minElapseInfo = (Hashtable) m_minTempElapseInfo.clone();
			m_minSessionInfo = (Hashtable) m_minTempSessionInfo.clone();
			m_minStatistics = (Hashtable) m_minTempStatistics.clone();
			m_currentHitInfo = (Hashtable) m_currentTempHitInfo.clone();
			m_currentTpsInfo = (Hashtable) m_currentTempTpsInfo.clone();
			m_currentElapseInfo = (Hashtable) m_currentTempElapseInfo.clone();
			m_currentSessionInfo = (Hashtable) m_currentTempSessionInfo.clone();
			m_currentStatistics = (Hashtable) m_currentTempStatistics.clone();
			// Clearing removes only the temp table's entries; the Vectors survive because the
			// freshly cloned main tables still reference them.
			m_minTempHitInfo.clear();
			m_minTempTpsInfo.clear();
			m_minTempElapseInfo.clear();
			m_minTempSessionInfo.clear();
			m_minTempStatistics.clear();
			m_currentTempHitInfo.clear();
			m_currentTempTpsInfo.clear();
			m_currentTempElapseInfo.clear();
			m_currentTempSessionInfo.clear();
			m_currentTempStatistics.clear();
		}
	}

	/**
	 * Returns a new map whose eight values are the live minute and block tables for hits, TPS,
	 * elapse and statistics. Changes made by later reports show through it until tempReset
	 * replaces the fields.
	 */
	public Hashtable getDataAll() {
		Hashtable data = new Hashtable();
		data.put("m_minHitInfo", m_minHitInfo);
		data.put("m_minTpsInfo", m_minTpsInfo);
		data.put("m_minElapseInfo", m_minElapseInfo);
		data.put("m_minStatistics", m_minStatistics);
		data.put("m_currentHitInfo", m_currentHitInfo);
		data.put("m_currentTpsInfo", m_currentTpsInfo);
		data.put("m_currentElapseInfo", m_currentElapseInfo);
		data.put("m_currentStatistics", m_currentStatistics);
		return data;
	}

	/**
	 * Returns a new map holding only the four minute tables; store serializes exactly this map, so
	 * load returns a map with these four keys.
	 */
	public Hashtable getStoreData() {
		Hashtable data = new Hashtable();
		data.put("m_minHitInfo", m_minHitInfo);
		data.put("m_minTpsInfo", m_minTpsInfo);
		data.put("m_minElapseInfo", m_minElapseInfo);
		data.put("m_minStatistics", m_minStatistics);
		return data;
	}

	/**
	 * Returns the stored String[4] itself, so changes to it alter the state kept for the instance;
	 * for an instance that has never reported it returns null.
	 */
	public String[] getInstanceBlockNumData(String instanceKey) {
		String[] data = null;
		if (m_instanceBlockNumInfo.containsKey(instanceKey)) {
			data = (String[]) m_instanceBlockNumInfo.get(instanceKey);
		}
		return data;
	}

	/**
	 * Returns one block map from the chosen bar type's block table. The caller's block number is
	 * first moved using the instance's stored range, and blocks at the edge of the hour may come
	 * from the next-hour table. An unrecognized bar type, or a table without the instance, gives
	 * an empty Hashtable.
	 */
	public Hashtable getInstanceBlockData(String instanceKey, String barType, int blockNum) {
		Hashtable result = new Hashtable();
		if (m_instanceBlockNumInfo.containsKey(instanceKey)) {
			String[] data = (String[]) m_instanceBlockNumInfo.get(instanceKey);
			// The stored strings come from the part after the colon in the report's block fields,
			// so they parse as plain integers.
			int startNum = Integer.parseInt(data[0]);
			int endNum = Integer.parseInt(data[1]);
			// Points the caller at the block after the one it already holds, bounded by the stored
			// range. With start 100 and end 105: 50 becomes 100, 102 becomes 103, 104 becomes 105,
			// and 105 or 200 become 105.
			if (blockNum < startNum)
				blockNum = startNum;
			else if (blockNum >= startNum && blockNum < endNum)
				blockNum = blockNum + 1;
			else
				blockNum = endNum;
			// Folds any result of 360 or more back to block 0. An instance without a stored range
			// skips this adjustment, so its block number must already lie within 0 to 359 or
			// elementAt throws.
			if (blockNum >= 360)
				blockNum = 0;
		}

		if (barType.equals("HIT")) {
			// Blocks 1 to 358 are read from the current hour's table only; the boundary blocks 0
			// and 359 take the else branch.
			if (blockNum > 0 && blockNum < 359) {
				if (m_currentHitInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentHitInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
			}
			else {
				// At a boundary block the next-hour table wins whenever it holds the instance, so
				// block 0 shows the new hour's data before tempReset promotes it. Otherwise the
				// current table is used.
				if (m_currentTempHitInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentTempHitInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
				else if (m_currentHitInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentHitInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
			}
		}
		else if (barType.equals("TPS")) {
			// The same selection as the HIT branch, reading the TPS block tables.
			if (blockNum > 0 && blockNum < 359) {
				if (m_currentTpsInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentTpsInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
			}
			else {
				if (m_currentTempTpsInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentTempTpsInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
				else if (m_currentTpsInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentTpsInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
			}
		}
		else if (barType.equals("Elapse")) {
			// The same selection again, reading the elapse block tables.
			if (blockNum > 0 && blockNum < 359) {
				if (m_currentElapseInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentElapseInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
			}
			else {
				if (m_currentTempElapseInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentTempElapseInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
				else if (m_currentElapseInfo.containsKey(instanceKey)) {
					Vector instanceInfo = (Vector) m_currentElapseInfo.get(instanceKey);
					result = (Hashtable) instanceInfo.elementAt(blockNum);
				}
			}
		}
		// The block map is returned as stored, not copied, so callers must not modify it.
		return result;
	}

	/**
	 * Serves one display request. Bar types delegate directly to getInstanceBlockData. Line types
	 * answer either with one block under status "block" or with every block from 0 to the stored
	 * end block under status "init". An unrecognized view type, or a line type for an instance
	 * without a stored range, returns an empty map.
	 */
	public Hashtable getInstanceData(String instanceKey, String viewType, int blockNum, boolean startAllFlag) {
		Hashtable MonData = new Hashtable();
		if (viewType.equals("HIT") || viewType.equals("TPS") || viewType.equals("Elapse")) {
			MonData = getInstanceBlockData(instanceKey, viewType, blockNum);
		}
		else {
			// endNum stays 0 only if the instance has no stored range, and in that case no line
			// branch runs.
			int endNum = 0;
			if (m_instanceBlockNumInfo.containsKey(instanceKey)) {
				String[] blockNumdata = (String[]) m_instanceBlockNumInfo.get(instanceKey);
				endNum = Integer.parseInt(blockNumdata[1]);
				if (viewType.equals("HITLine")) {
					// The range test uses the caller's block number before getInstanceBlockData
					// adjusts it, so 1 to 358 always yields a single block.
					if (blockNum > 0 && blockNum < 359) {
						MonData.put("status", "block");
						MonData.put("data", getInstanceBlockData(instanceKey, "HIT", blockNum));
					}
					else {
						// At block 0 or 359, or outside 0 to 359, startAllFlag asks for the whole
						// hour so far rather than one block; if neither table holds the instance,
						// the map is returned without status or data.
						if (startAllFlag) {
							if (m_currentTempHitInfo.containsKey(instanceKey)) {
								Vector instanceInfo = (Vector) m_currentTempHitInfo.get(instanceKey);
								MonData.put("status", "init");
								Vector temp = new Vector();
								// Copies references to blocks 0 through endNum inclusive into a
								// new Vector. With end block 42 the result has 43 entries, the
								// block maps themselves and not copies.
								for (int i = 0; i <= endNum; i++) {
									Hashtable data = (Hashtable) instanceInfo.elementAt(i);
									temp.addElement(data);
								}
								MonData.put("data", temp);
							}
							else if (m_currentHitInfo.containsKey(instanceKey)) {
								Vector instanceInfo = (Vector) m_currentHitInfo.get(instanceKey);
								MonData.put("status", "init");
								Vector temp = new Vector();
								for (int i = 0; i <= endNum; i++) {
									Hashtable data = (Hashtable) instanceInfo.elementAt(i);
									temp.addElement(data);
								}
								MonData.put("data", temp);
							}
						}
						else {
							// Without startAllFlag a boundary request still returns one block,
							// chosen by getInstanceBlockData's range adjustment.
							MonData.put("status", "block");
							MonData.put("data", getInstanceBlockData(instanceKey, "HIT", blockNum));
						}
					}
				}
				else if (viewType.equals("TPSLine")) {
					// The same choice between a single block and the whole hour, for the TPS line,
					// using the TPS block tables.
					if (blockNum > 0 && blockNum < 359) {
						MonData.put("status", "block");
						MonData.put("data", getInstanceBlockData(instanceKey, "TPS", blockNum));
					}
					else {
						if (startAllFlag) {
							if (m_currentTempTpsInfo.containsKey(instanceKey)) {
								MonData.put("status", "init");
								Vector instanceInfo = (Vector) m_currentTempTpsInfo.get(instanceKey);
								Vector temp = new Vector();
								for (int i = 0; i <= endNum; i++) {
									Hashtable data = (Hashtable) instanceInfo.elementAt(i);
									temp.addElement(data);
								}
								MonData.put("data", temp);
							}
							else if (m_currentTpsInfo.containsKey(instanceKey)) {
								MonData.put("status", "init");
								Vector instanceInfo = (Vector) m_currentTpsInfo.get(instanceKey);
								Vector temp = new Vector();
								for (int i = 0; i <= endNum; i++) {
									Hashtable data = (Hashtable) instanceInfo.elementAt(i);
									temp.addElement(data);
								}
								MonData.put("data", temp);
							}
						}
						else {
							MonData.put("status", "block");
							MonData.put("data", getInstanceBlockData(instanceKey, "TPS", blockNum));
						}
					}
				}
				else if (viewType.equals("ElapseLine")) {
					// The same choice for the elapse line, using the elapse block tables.
					if (blockNum > 0 && blockNum < 359) {
						MonData.put("status", "block");
						MonData.put("data", getInstanceBlockData(instanceKey, "Elapse", blockNum));
					}
					else {
						if (startAllFlag) {
							if (m_currentTempElapseInfo.containsKey(instanceKey)) {
								MonData.put("status", "init");
								Vector instanceInfo = (Vector) m_currentTempElapseInfo.get(instanceKey);
								Vector temp = new Vector();
								for (int i = 0; i <= endNum; i++) {
									Hashtable data = (Hashtable) instanceInfo.elementAt(i);
									temp.addElement(data);
								}
								MonData.put("data", temp);
							}
							else if (m_currentElapseInfo.containsKey(instanceKey)) {
								MonData.put("status", "init");
								Vector instanceInfo = (Vector) m_currentElapseInfo.get(instanceKey);
								Vector temp = new Vector();
								for (int i = 0; i <= endNum; i++) {
									Hashtable data = (Hashtable) instanceInfo.elementAt(i);
									temp.addElement(data);
								}
								MonData.put("data", temp);
							}
						}
						else {
							MonData.put("status", "block");
							MonData.put("data", getInstanceBlockData(instanceKey, "Elapse", blockNum));
						}
					}
				}
			}
		}

		// The status key is "block" or "init", and the data key holds a single block map or a
		// Vector of them respectively.
		return MonData;
	}

	/**
	 * Returns the live minute statistics table; later reports keep merging into it.
	 */
	public Hashtable getMINStatistics() {
		return m_minStatistics;
	}

	/**
	 * Returns the live block statistics table, keyed by instance, each value a Vector of 360 block
	 * maps.
	 */
	public Hashtable getCurrentStatistics() {
		return m_currentStatistics;
	}

	/**
	 * Returns one block statistics map for the instance, or an empty map if the instance has no
	 * statistics yet. Passing -1 selects the instance's latest end block instead of a given index.
	 */
	public Hashtable getInstanceStatisticsInfo(String instanceKey, int blockNum) {
		Hashtable result = new Hashtable();
		if (m_currentStatistics.containsKey(instanceKey)) {
			Vector instanceInfo = (Vector) m_currentStatistics.get(instanceKey);
			// Any value other than -1 is used as an index directly, so it must be within 0 to 359.
			if (blockNum != -1)
				result = (Hashtable) instanceInfo.elementAt(blockNum);
			else {
				// Falls back to block 0 when the instance has no stored range.
				int endNum = 0;
				if (m_instanceBlockNumInfo.containsKey(instanceKey)) {
					String[] blockNumdata = (String[]) m_instanceBlockNumInfo.get(instanceKey);
					endNum = Integer.parseInt(blockNumdata[1]);
				}
				result = (Hashtable) instanceInfo.elementAt(endNum);
			}
		}
		return result;
	}

	/**
	 * Returns one minute statistics map for the instance, or an empty map if it has none; -1
	 * returns the Vector's last element, and any other value must be a valid minute index.
	 */
	public Hashtable getInstanceMinStatisticsInfo(String instanceKey, int blockNum) {
		Hashtable result = new Hashtable();
		if (m_minStatistics.containsKey(instanceKey)) {
			Vector instanceInfo = (Vector) m_minStatistics.get(instanceKey);
			if (blockNum != -1)
				result = (Hashtable) instanceInfo.elementAt(blockNum);
			else
				result = (Hashtable) instanceInfo.lastElement();
		}
		return result;
	}

	/**
	 * Entry point for a report. It records the instance's hour and block range, then either rolls
	 * the whole storage over to a new hour or simply records the report. A report without a
	 * JSPMonData section is ignored entirely, including its block range.
	 */
	public void setInstanceData(String instancekey, Hashtable monitoringData) {
		if (monitoringData.containsKey("JSPMonData")) {
			Hashtable JSPMonData = (Hashtable) monitoringData.get("JSPMonData");
			// Both fields have the form hour:block, e.g. "14:355" for the 356th block of hour 14;
			// the hour part is the text before the first colon.
			String startBlockNum = (String) JSPMonData.get("m_startBlockNum");
			String endBlockNum = (String) JSPMonData.get("m_endBlockNum");

			// For a start block "14:355" this gives "14". It is stored before the scan below, so
			// the reporting instance always counts as having reached its own hour.
			String currentHour = startBlockNum.substring(0, startBlockNum.indexOf(":"));
			m_instanceTimeInfo.put(instancekey, currentHour);

			// Slots hold the start block, end block, hour and arrival time; getInstanceBlockData
			// and getInstanceData read slots 0 and 1.
			String[] blockNumData = new String[4];
			blockNumData[0] = startBlockNum.substring(startBlockNum.indexOf(":") + 1);
			blockNumData[1] = endBlockNum.substring(endBlockNum.indexOf(":") + 1);
			blockNumData[2] = currentHour;
			blockNumData[3] = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
			m_instanceBlockNumInfo.put(instancekey, blockNumData);

			long checkTime = Long.parseLong(currentHour);

			// An hour field of "24" is treated as hour 0, matching the storage hour that wraps to
			// 0 after 23.
			if (checkTime == 24)
				checkTime = 0;

			// Only a report whose start hour equals the storage hour can trigger a rollover;
			// reports from earlier hours skip to the plain write at the end.
			if (checkTime == m_storageTime) {
				Enumeration keys;
				boolean storeFlag = true;
				// Scans every instance that has ever reported. A single lagging instance still at
				// an older hour keeps storeFlag false, so with several instances the rollover
				// waits until the last one reports the new hour.
				for (keys = m_instanceTimeInfo.keys(); keys.hasMoreElements();) {
					String instanceId = (String) keys.nextElement();
					long cHour = Long.parseLong((String) m_instanceTimeInfo.get(instanceId));
					if (cHour != m_storageTime) {
						storeFlag = false;
					}
				}
				if (storeFlag) {
					// Files the finished hour: storage hour 15 stores "14", and storage hour 0
					// stores "23" under m_storageDay, which still names the day on which that
					// hour's collection began.
					if (checkTime == 0)
						store(m_storageDay, "23");
					else
						store(m_storageDay, new StringBuilder(String.valueOf(checkTime - 1)).toString());
					// Order matters: the minute tables are written before reset empties them;
					// reset clears the main tables before tempReset copies the next-hour data over
					// them; and the triggering report is recorded last.
					reset();
					tempReset();
					// The report that triggered the rollover is recorded in the new hour's tables.
					setData(instancekey, monitoringData);
					return;
				}
				// The storage hour is reached but some instance lags, so the report is recorded
				// without rolling over.
				setData(instancekey, monitoringData);
				return;
			}
			// A report outside the storage hour marks the state as no longer freshly reset before
			// it is recorded.
			resetFlag = false;
			setData(instancekey, monitoringData);
		}
	}

	/**
	 * Fans a report out to the four writers when its JSP section is present and non-empty. The
	 * session, EJB and JDBC sections must then exist too, since their inner tables are read
	 * without a null check. Statistics are written first, then hits, TPS and elapse.
	 */
	public void setData(String instancekey, Hashtable monitoringData) {
		Hashtable JSPMonData = (Hashtable) monitoringData.get("JSPMonData");
		Hashtable SessionMonData = (Hashtable) monitoringData.get("SessionMonData");
		Hashtable EJBMonData = (Hashtable) monitoringData.get("EJBMonData");
		Hashtable JDBCMonData = (Hashtable) monitoringData.get("JDBCMonData");

		if (JSPMonData != null && JSPMonData.size() > 0) {
			String currentHour = (String) JSPMonData.get("m_currentHour");
			String startBlockNum = (String) JSPMonData.get("m_startBlockNum");
			String endBlockNum = (String) JSPMonData.get("m_endBlockNum");
			// m_currentHour is passed along, but each writer replaces that argument with the hour
			// parsed from the start block.
			setStatistics(instancekey, currentHour, startBlockNum, endBlockNum, (Hashtable) JSPMonData.get("m_blockStatistics"),
					(Hashtable) SessionMonData.get("m_blockStatistics"), (Hashtable) EJBMonData.get("m_blockStatistics"), (Hashtable) JDBCMonData.get("m_blockStatistics"));
			setHitLine(instancekey, currentHour, startBlockNum, endBlockNum, (Hashtable) JSPMonData.get("m_JSPHITInfo"), (Hashtable) SessionMonData.get("m_ActiveSessionLineInfo"),
					(Hashtable) SessionMonData.get("m_ActiveLoginLineInfo"), (Hashtable) EJBMonData.get("m_EJBHITInfo"), (Hashtable) JDBCMonData.get("m_JDBCHITInfo"));
			setTpsLine(instancekey, currentHour, startBlockNum, endBlockNum, (Hashtable) JSPMonData.get("m_JSPTPSInfo"), (Hashtable) EJBMonData.get("m_EJBTPSInfo"),
					(Hashtable) JDBCMonData.get("m_JDBCTPSInfo"));
			setElapseLine(instancekey, currentHour, startBlockNum, endBlockNum, (Hashtable) JSPMonData.get("m_JSPElapseInfo"), (Hashtable) EJBMonData.get("m_EJBElapseInfo"),
					(Hashtable) JDBCMonData.get("m_JDBCElapseInfo"));
		}

	}

	/**
	 * Writes a report's per-block hit values into the instance's 360-block table and adds each one
	 * to the minute totals through setMinHitData. Values are looked up in the five source maps
	 * under "hour:block" keys, and a missing key counts as 0.0. A block reported again is replaced
	 * in the block table but added again in the minute table.
	 */
	public void setHitLine(String instancekey, String currentHour, String startBlock, String endBlock, Hashtable JSPHITInfo, Hashtable sessionInfo, Hashtable loginInfo, Hashtable EJBHITInfo, Hashtable JDBCHITInfo) {
		if (!m_currentHitInfo.containsKey(instancekey)) {
			m_currentHitInfo.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_currentHitInfo.get(instancekey);

		// Hours are compared as strings, so "14" and "15" differ and a range from "14:355" to
		// "15:2" takes the spanning branch.
		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startBlockNum = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1));
		int endBlockNum = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1));
		// A new instance gets all 360 blocks filled with zeros first, so setElementAt can address
		// any block number from 0 to 359.
		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 360; i++) {
				instanceInfo.addElement(getHitBlockAll(instancekey, currentHour, i, new Double(0.0D), new Double(0.0D), new Double(0.0D), new Double(0.0D), new Double(0.0D)));
			}

		}
		// A range like "14:355" to "15:2" writes blocks 355 to 359 of the current table from keys
		// "14:355" to "14:359". Blocks 0 to 2 of the next-hour table are then written from keys
		// "15:0" to "15:2". Blocks of the current table before the start block are left untouched.
		if (!currentHour.equals(eHour)) {
			for (int index = startBlockNum; index < 360; index++) {
				instanceInfo.setElementAt(
						getHitBlockAll(instancekey, currentHour, index,
								JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinHitData(instancekey, currentHour, startBlock, endBlock, index, JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null
						? new Double(0.0D) : (Double) JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()));

			}

			// The next-hour table is created and zero-filled on first use, mirroring the current
			// table.
			if (!m_currentTempHitInfo.containsKey(instancekey)) {
				m_currentTempHitInfo.put(instancekey, new Vector());
			}
			Vector instanceTempInfo = (Vector) m_currentTempHitInfo.get(instancekey);
			if (instanceTempInfo.size() == 0) {
				for (int i = 0; i < 360; i++) {
					instanceTempInfo.addElement(getHitBlockAll(instancekey, currentHour, i, new Double(0.0D), new Double(0.0D), new Double(0.0D), new Double(0.0D), new Double(0.0D)));
				}

			}
			// The end-hour part always starts at block 0, since a spanning report covers the hour
			// change.
			for (int index = 0; index <= endBlockNum; index++) {
				instanceTempInfo.setElementAt(
						getHitBlockAll(instancekey, eHour, index,
								JSPHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								sessionInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) sessionInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								loginInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) loginInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								EJBHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								JDBCHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString())), index);

				// eHour is passed, but setMinHitData parses the hours from startBlock and endBlock
				// itself, so its minute routing depends only on the block index.
				setMinHitData(instancekey, eHour, startBlock, endBlock, index, JSPHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null
						? new Double(0.0D) : (Double) JSPHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						sessionInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) sessionInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						loginInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) loginInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						EJBHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						JDBCHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCHITInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()));

			}

		}
		else {
			// Within one hour only the reported range is replaced; "14:100" to "14:105" rewrites
			// blocks 100 to 105 inclusive.
			for (int index = startBlockNum; index <= endBlockNum; index++) {
				instanceInfo.setElementAt(
						getHitBlockAll(instancekey, currentHour, index,
								JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinHitData(instancekey, currentHour, startBlock, endBlock, index, JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null
						? new Double(0.0D) : (Double) JSPHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) sessionInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) loginInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCHITInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()));

			}

		}
	}

	/**
	 * Builds one block map and raises m_max_hit_count to the largest of the five counts if needed.
	 * All five values must be non-null, since the comparisons unbox them; callers pass 0.0 for
	 * missing entries.
	 */
	public Hashtable getHitBlockAll(String instancekey, String currentHour, int index, Double jspCount, Double sessionCount, Double loginCount, Double ejbCount, Double jdbcCount) {
		if (jspCount > m_max_hit_count) {
			m_max_hit_count = jspCount;
		}
		if (ejbCount > m_max_hit_count) {
			m_max_hit_count = ejbCount;
		}
		if (jdbcCount > m_max_hit_count) {
			m_max_hit_count = jdbcCount;
		}
		if (loginCount > m_max_hit_count) {
			m_max_hit_count = loginCount;
		}
		if (sessionCount > m_max_hit_count) {
			m_max_hit_count = sessionCount;
		}

		Hashtable avgCountData = new Hashtable();
		// The minute is index / 6, padded to two digits: block 57 gives minute 9 and "14:09", and
		// block 125 gives minute 20 and "14:20". The hour is used exactly as received.
		if (index / 6 < 10)
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(index / 6).toString());
		else
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(index / 6).toString());
		avgCountData.put("blockNum", new Integer(index));
		avgCountData.put("jsp", jspCount);
		avgCountData.put("ejb", ejbCount);
		avgCountData.put("jdbc", jdbcCount);
		avgCountData.put("login", loginCount);
		avgCountData.put("session", sessionCount);
		return avgCountData;
	}

	/**
	 * Adds one block's five hit values into the per-minute table. When the report spans two hours,
	 * the value goes to the current or the next-hour table as routed below. Both tables are
	 * created with 60 zero entries on first use, so updateMinHitData can index any minute.
	 */
	public void setMinHitData(String instancekey, String currentHour, String startBlock, String endBlock, int blockNum, Double jspCount, Double sessionCount, Double loginCount, Double ejbCount,
			Double jdbcCount) {
		if (!m_minHitInfo.containsKey(instancekey)) {
			m_minHitInfo.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_minHitInfo.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		// Integer division turns block numbers into minutes: start block 355 gives minute 59, and
		// end block 2 gives minute 0.
		int startMin = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1)) / 6;
		int endMin = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1)) / 6;

		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 60; i++) {
				Hashtable avgCountData = new Hashtable();
				if (i < 10)
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
				else
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
				avgCountData.put("min", new Integer(i));
				avgCountData.put("jsp", new Double(0.0D));
				avgCountData.put("ejb", new Double(0.0D));
				avgCountData.put("jdbc", new Double(0.0D));
				avgCountData.put("login", new Double(0.0D));
				avgCountData.put("session", new Double(0.0D));
				avgCountData.put("cps", new Double(0.0D));
				instanceInfo.addElement(avgCountData);
			}

		}

		double a_jspCount = 0;
		double a_sessionCount = 0;
		double a_loginCount = 0;
		double a_ejbCount = 0;
		double a_jdbcCount = 0;
		// When the report spans two hours, a block goes to the current minute table only if its
		// minute lies at or after the start block's minute and below 60. Otherwise it goes to the
		// next-hour table, labelled with the end hour.
		if (!currentHour.equals(eHour)) {
			// For "14:355" to "15:2", startMin is 59: blocks 355 to 359 fall in minute 59 and stay
			// in the current table, while end-hour blocks 0 to 2 fall in minute 0, below 59, and
			// go to the next-hour table.
			if (startMin <= blockNum / 6 && blockNum / 6 < 60) {
				updateMinHitData(instanceInfo, currentHour, blockNum, jspCount, sessionCount, loginCount, ejbCount, jdbcCount);
			}
			else {
				if (!m_minTempHitInfo.containsKey(instancekey)) {
					m_minTempHitInfo.put(instancekey, new Vector());
				}
				Vector instanceTempInfo = (Vector) m_minTempHitInfo.get(instancekey);
				if (instanceTempInfo.size() == 0) {
					for (int i = 0; i < 60; i++) {
						Hashtable avgCountData = new Hashtable();
						if (i < 10)
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
						else
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
						avgCountData.put("min", new Integer(i));
						avgCountData.put("jsp", new Double(0.0D));
						avgCountData.put("ejb", new Double(0.0D));
						avgCountData.put("jdbc", new Double(0.0D));
						avgCountData.put("login", new Double(0.0D));
						avgCountData.put("session", new Double(0.0D));
						avgCountData.put("cps", new Double(0.0D));
						instanceTempInfo.addElement(avgCountData);
					}

				}
				// The end hour is passed so that an entry appended for a missing minute is
				// labelled with the hour it belongs to.
				updateMinHitData(instanceTempInfo, eHour, blockNum, jspCount, sessionCount, loginCount, ejbCount, jdbcCount);

			}

		}
		else {
			// Within one hour every block goes to the current minute table.
			updateMinHitData(instanceInfo, currentHour, blockNum, jspCount, sessionCount, loginCount, ejbCount, jdbcCount);

		}

	}

	/**
	 * Adds one block's values into the minute at blockNum / 6. The jsp, ejb, jdbc, login and
	 * session fields become running sums, and cps counts the blocks added. With jsp 12.0 and cps
	 * 2.0, adding 3.0 gives jsp 15.0 and cps 3.0, so the sum divided by cps gives 5.0 per added
	 * block.
	 */
	public void updateMinHitData(Vector instanceInfo, String currentHour, int blockNum, Double jspCount, Double sessionCount, Double loginCount, Double ejbCount, Double jdbcCount) {
		if (instanceInfo.size() > blockNum / 6) {
			Hashtable lastData = (Hashtable) instanceInfo.elementAt(blockNum / 6);
			// cps is stored as a Double and read back as an int before being incremented.
			int cps = ((Double) lastData.get("cps")).intValue();
			double a_jspCount = ((Double) lastData.get("jsp")).doubleValue();
			double a_ejbCount = ((Double) lastData.get("ejb")).doubleValue();
			double a_jdbcCount = ((Double) lastData.get("jdbc")).doubleValue();
			double a_loginCount = ((Double) lastData.get("login")).doubleValue();
			double a_sessionCount = ((Double) lastData.get("session")).doubleValue();
			lastData.put("jsp", new Double(a_jspCount + jspCount.doubleValue()));
			lastData.put("ejb", new Double(a_ejbCount + ejbCount.doubleValue()));
			lastData.put("jdbc", new Double(a_jdbcCount + jdbcCount.doubleValue()));
			lastData.put("login", new Double(a_loginCount + loginCount.doubleValue()));
			lastData.put("session", new Double(a_sessionCount + sessionCount.doubleValue()));
			lastData.put("cps", new Double(cps + 1));
		}
		else {
			// Appends at the end of the Vector, so the entry lands at index blockNum / 6 only if
			// the Vector holds exactly that many entries; it starts cps at 1 and stores the given
			// values directly.
			Hashtable avgCountData = new Hashtable();
			if (blockNum / 6 < 10)
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(blockNum / 6).toString());
			else
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(blockNum / 6).toString());
			avgCountData.put("min", new Integer(blockNum / 6));
			avgCountData.put("jsp", jspCount);
			avgCountData.put("ejb", ejbCount);
			avgCountData.put("jdbc", jdbcCount);
			avgCountData.put("login", loginCount);
			avgCountData.put("session", sessionCount);
			avgCountData.put("cps", new Double(1.0D));
			instanceInfo.addElement(avgCountData);
		}
	}

	/**
	 * Statistics counterpart of setHitLine: each block of the report gets a map holding the JSP,
	 * session, EJB and JDBC statistics maps found under the "hour:block" key, or empty maps where
	 * none exist. Each block is also merged into the minute statistics through
	 * setMinStatisticsData. The block maps reference the incoming statistics maps rather than
	 * copies of them.
	 */
	public void setStatistics(String instancekey, String currentHour, String startBlock, String endBlock, Hashtable JSPStatistics, Hashtable SessionStatistics, Hashtable EJBStatistics,
													Hashtable JDBCStatistics) {
		if (!m_currentStatistics.containsKey(instancekey)) {
			m_currentStatistics.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_currentStatistics.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startBlockNum = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1));
		int endBlockNum = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1));
		int dumyIndex = 0;
		boolean dumyFlag = false;
		// A new instance gets 360 blocks whose four statistics maps are empty.
		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 360; i++) {
				instanceInfo.addElement(getStatisticsBlockAll(currentHour, i, new Hashtable(), new Hashtable(), new Hashtable(), new Hashtable()));
			}

		}
		// The same split as setHitLine: from the start block to 359 in the current table and from
		// 0 to the end block in the next-hour table.
		if (!currentHour.equals(eHour)) {
			for (int index = startBlockNum; index < 360; index++) {
				instanceInfo.setElementAt(
						getStatisticsBlockAll(currentHour, index,
								JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinStatisticsData(instancekey, currentHour, startBlock, endBlock, index,
						JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()));

			}

			// The next-hour statistics table is created and filled with 360 empty blocks on first
			// use.
			if (!m_currentTempStatistics.containsKey(instancekey)) {
				m_currentTempStatistics.put(instancekey, new Vector());
			}
			Vector instanceTempInfo = (Vector) m_currentTempStatistics.get(instancekey);
			if (instanceTempInfo.size() == 0) {
				for (int i = 0; i < 360; i++) {
					instanceTempInfo.addElement(getStatisticsBlockAll(currentHour, i, new Hashtable(), new Hashtable(), new Hashtable(), new Hashtable()));
				}

			}
			for (int index = 0; index <= endBlockNum; index++) {
				instanceTempInfo.setElementAt(
						getStatisticsBlockAll(eHour, index,
								JSPStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JSPStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								SessionStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) SessionStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								EJBStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) EJBStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
								JDBCStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JDBCStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString())), index);

				setMinStatisticsData(instancekey, eHour, startBlock, endBlock, index,
						JSPStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JSPStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						SessionStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) SessionStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						EJBStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) EJBStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						JDBCStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JDBCStatistics.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()));

			}

		}
		else {
			// Within one hour the blocks from start to end inclusive are replaced.
			for (int index = startBlockNum; index <= endBlockNum; index++) {
				instanceInfo.setElementAt(
						getStatisticsBlockAll(currentHour, index,
								JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinStatisticsData(instancekey, currentHour, startBlock, endBlock, index,
						JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JSPStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) SessionStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) EJBStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Hashtable() : (Hashtable) JDBCStatistics.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()));

			}

		}
	}

	/**
	 * Builds a block map holding the four statistics maps by reference; unlike the other block
	 * builders it tracks no maximum.
	 */
	public Hashtable getStatisticsBlockAll(String currentHour, int index, Hashtable JSPStatistics, Hashtable SessionStatistics, Hashtable EJBStatistics, Hashtable JDBCStatistics) {
		Hashtable avgCountData = new Hashtable();
		if (index / 6 < 10)
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(index / 6).toString());
		else
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(index / 6).toString());
		avgCountData.put("blockNum", new Integer(index));
		avgCountData.put("jsp", JSPStatistics);
		avgCountData.put("ejb", EJBStatistics);
		avgCountData.put("jdbc", JDBCStatistics);
		avgCountData.put("session", SessionStatistics);
		return avgCountData;
	}

	/**
	 * Merges one block's statistics into the minute table, routing minutes exactly as
	 * setMinHitData does. Each minute entry starts with four empty maps, and the merge helpers
	 * fill them in place.
	 */
	public void setMinStatisticsData(String instancekey, String currentHour, String startBlock, String endBlock, int blockNum, Hashtable JSPStatistics, Hashtable SessionStatistics,
			Hashtable EJBStatistics, Hashtable JDBCStatistics) {
		if (!m_minStatistics.containsKey(instancekey)) {
			m_minStatistics.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_minStatistics.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startMin = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1)) / 6;
		int endMin = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1)) / 6;

		// Pre-fills minutes 0 to 59 for a new instance, labelled with the start block's hour.
		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 60; i++) {
				Hashtable avgCountData = new Hashtable();
				if (i < 10)
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
				else
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
				avgCountData.put("min", new Integer(i));
				avgCountData.put("jsp", new Hashtable());
				avgCountData.put("ejb", new Hashtable());
				avgCountData.put("jdbc", new Hashtable());
				avgCountData.put("session", new Hashtable());
				instanceInfo.addElement(avgCountData);
			}

		}

		double a_jspCount = 0;
		double a_sessionCount = 0;
		double a_loginCount = 0;
		double a_ejbCount = 0;
		double a_jdbcCount = 0;
		// Same minute routing as setMinHitData. Minutes from the start minute on in the start hour
		// stay current, and all others go to the next-hour table.
		if (!currentHour.equals(eHour)) {
			// For "14:355" to "15:2", blocks 355 to 359 merge into minute 59 of the current table,
			// and end-hour blocks 0 to 2 merge into minute 0 of the next-hour table.
			if (startMin <= blockNum / 6 && blockNum / 6 < 60) {
				updateMinStatisticsData(instanceInfo, currentHour, blockNum, JSPStatistics, SessionStatistics, EJBStatistics, JDBCStatistics);
			}
			else {
				if (!m_minTempStatistics.containsKey(instancekey)) {
					m_minTempStatistics.put(instancekey, new Vector());
				}
				Vector instanceTempInfo = (Vector) m_minTempStatistics.get(instancekey);
				if (instanceTempInfo.size() == 0) {
					for (int i = 0; i < 60; i++) {
						Hashtable avgCountData = new Hashtable();
						if (i < 10)
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
						else
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
						avgCountData.put("min", new Integer(i));
						avgCountData.put("jsp", new Hashtable());
						avgCountData.put("ejb", new Hashtable());
						avgCountData.put("jdbc", new Hashtable());
						avgCountData.put("session", new Hashtable());
						instanceTempInfo.addElement(avgCountData);
					}

				}
				// The entry labels use the end hour here for the same reason as in setMinHitData.
				updateMinStatisticsData(instanceTempInfo, eHour, blockNum, JSPStatistics, SessionStatistics, EJBStatistics, JDBCStatistics);

			}

		}
		else {
			updateMinStatisticsData(instanceInfo, currentHour, blockNum, JSPStatistics, SessionStatistics, EJBStatistics, JDBCStatistics);

		}

	}

	/**
	 * Merges four statistics maps into the minute at blockNum / 6, using the per-type helpers,
	 * which each follow their own nesting and merge rules.
	 */
	public void updateMinStatisticsData(Vector instanceInfo, String currentHour, int blockNum, Hashtable JSPStatistics, Hashtable SessionStatistics, Hashtable EJBStatistics, Hashtable JDBCStatistics) {
		// Once a table is pre-filled, every minute from 0 to 59 exists, so this merge branch is
		// the one that runs.
		if (instanceInfo.size() > blockNum / 6) {
			Hashtable lastData = (Hashtable) instanceInfo.elementAt(blockNum / 6);
			setJSPStatisticsData((Hashtable) lastData.get("jsp"), JSPStatistics);
			setEJBStatisticsData((Hashtable) lastData.get("ejb"), EJBStatistics);
			setJDBCStatisticsData((Hashtable) lastData.get("jdbc"), JDBCStatistics);
			setSessionStatisticsData((Hashtable) lastData.get("session"), SessionStatistics);
		}
		else {
			// The append branch stores the four incoming maps themselves, so later merges into
			// this minute modify those maps.
			Hashtable avgCountData = new Hashtable();
			if (blockNum / 6 < 10)
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(blockNum / 6).toString());
			else
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(blockNum / 6).toString());
			avgCountData.put("min", new Integer(blockNum / 6));
			avgCountData.put("jsp", JSPStatistics);
			avgCountData.put("ejb", EJBStatistics);
			avgCountData.put("jdbc", JDBCStatistics);
			avgCountData.put("session", SessionStatistics);
			instanceInfo.addElement(avgCountData);
		}
	}

	/**
	 * Merges one block's JSP statistics into a minute's JSP map; each key is a name or "total" and
	 * maps to a long[4]. Slot 0 keeps the smaller value, slot 2 the larger, and slots 1 and 3 are
	 * summed.
	 */
	public void setJSPStatisticsData(Hashtable jspStatisticsData, Hashtable tempStatisticsData) {
		if (tempStatisticsData.containsKey("total")) {
			long[] tStatisticsData = (long[]) tempStatisticsData.get("total");
			if (jspStatisticsData.containsKey("total")) {
				long[] StatisticsData = (long[]) jspStatisticsData.get("total");
				// Existing {5, 100, 40, 3} merged with incoming {2, 50, 60, 1} becomes {2, 150,
				// 60, 4}; the existing array is updated in place.
				if (StatisticsData[0] > tStatisticsData[0])
					StatisticsData[0] = tStatisticsData[0];
				StatisticsData[1] += tStatisticsData[1];
				if (StatisticsData[2] < tStatisticsData[2])
					StatisticsData[2] = tStatisticsData[2];
				StatisticsData[3] += tStatisticsData[3];
			}
			else {
				// The first total seen is stored as the incoming array itself, so later merges
				// change that array object wherever else it is referenced.
				jspStatisticsData.put("total", tStatisticsData);
			}
		}
		// "total" was handled above and is skipped here, so it is never merged twice.
		Enumeration keys = tempStatisticsData.keys();
		while (keys.hasMoreElements()) {
			String JSPName = (String) keys.nextElement();
			if (JSPName.equals("total"))
				continue;
			long[] tStatisticsData = (long[]) tempStatisticsData.get(JSPName);
			if (jspStatisticsData.containsKey(JSPName)) {
				long[] StatisticsData = (long[]) jspStatisticsData.get(JSPName);
				if (StatisticsData[0] > tStatisticsData[0])
					StatisticsData[0] = tStatisticsData[0];
				StatisticsData[1] += tStatisticsData[1];
				if (StatisticsData[2] < tStatisticsData[2])
					StatisticsData[2] = tStatisticsData[2];
				StatisticsData[3] += tStatisticsData[3];
				continue;
			}
			// A name new to this minute stores the incoming array itself, and later merges then
			// modify that same object.
			jspStatisticsData.put(JSPName, tStatisticsData);
		}
	}

	/**
	 * Merges EJB statistics nested three levels deep: service name, then bean name, then a method
	 * key, ending in a long[4]. The arrays merge with the same rule as the JSP ones. Any level
	 * missing from the minute's map is created and given the incoming array.
	 */
	public void setEJBStatisticsData(Hashtable ejbStatisticsData, Hashtable tempStatisticsData) {
		if (tempStatisticsData.containsKey("total")) {
			long[] tStatisticsData = (long[]) tempStatisticsData.get("total");
			if (ejbStatisticsData.containsKey("total")) {
				long[] StatisticsData = (long[]) ejbStatisticsData.get("total");
				if (StatisticsData[0] > tStatisticsData[0])
					StatisticsData[0] = tStatisticsData[0];
				StatisticsData[1] += tStatisticsData[1];
				if (StatisticsData[2] < tStatisticsData[2])
					StatisticsData[2] = tStatisticsData[2];
				StatisticsData[3] += tStatisticsData[3];
			}
			else {
				ejbStatisticsData.put("total", tStatisticsData);
			}
		}
		Enumeration keys = tempStatisticsData.keys();
		while (keys.hasMoreElements()) {
			String EJBServiceName = (String) keys.nextElement();
			if (EJBServiceName.equals("total"))
				continue;
			// Every non-total key at this level must map to a Hashtable of bean maps, or the cast
			// fails.
			Hashtable EJBServiceNameData = (Hashtable) tempStatisticsData.get(EJBServiceName);
			Enumeration ejbNameList = EJBServiceNameData.keys();
			while (ejbNameList.hasMoreElements()) {
				String EJBName = (String) ejbNameList.nextElement();
				Hashtable methodData = (Hashtable) EJBServiceNameData.get(EJBName);
				Enumeration methodList = methodData.keys();
				while (methodList.hasMoreElements()) {
					String methodName_caller = (String) methodList.nextElement();
					long[] tStatisticsData = (long[]) methodData.get(methodName_caller);
					// Walks down the existing levels; a service new to the minute gets a fresh
					// service map and bean map that receive the incoming method array as is.
					if (ejbStatisticsData.containsKey(EJBServiceName)) {
						Hashtable serviceData = (Hashtable) ejbStatisticsData.get(EJBServiceName);
						if (serviceData.containsKey(EJBName)) {
							Hashtable ejbdata = (Hashtable) serviceData.get(EJBName);
							if (ejbdata.containsKey(methodName_caller)) {
								long[] StatisticsData = (long[]) ejbdata.get(methodName_caller);
								// With existing {3, 30, 12, 2} and incoming {1, 10, 20, 1}, the
								// method array becomes {1, 40, 20, 3}.
								if (StatisticsData[0] > tStatisticsData[0])
									StatisticsData[0] = tStatisticsData[0];
								StatisticsData[1] += tStatisticsData[1];
								if (StatisticsData[2] < tStatisticsData[2])
									StatisticsData[2] = tStatisticsData[2];
								StatisticsData[3] += tStatisticsData[3];
							}
							else {
								ejbdata.put(methodName_caller, tStatisticsData);
							}
						}
						else {
							Hashtable ejbdata = new Hashtable();
							ejbdata.put(methodName_caller, tStatisticsData);
							serviceData.put(EJBName, ejbdata);
						}
					}
					else {
						Hashtable serviceData = new Hashtable();
						Hashtable ejbdata = new Hashtable();
						ejbdata.put(methodName_caller, tStatisticsData);
						serviceData.put(EJBName, ejbdata);
						ejbStatisticsData.put(EJBServiceName, serviceData);
					}
				}
			}
		}
	}

	/**
	 * Merges JDBC statistics keyed by SQL text, then caller, ending in a long[7]; "total" at the
	 * top uses the four-slot rule. In the seven-slot arrays, slots 0 and 3 keep the smaller value,
	 * slots 2 and 5 the larger, and slots 1, 4 and 6 are summed.
	 */
	public void setJDBCStatisticsData(Hashtable jdbcStatisticsData, Hashtable tempStatisticsData) {
		if (tempStatisticsData.containsKey("total")) {
			long[] tStatisticsData = (long[]) tempStatisticsData.get("total");
			if (jdbcStatisticsData.containsKey("total")) {
				long[] StatisticsData = (long[]) jdbcStatisticsData.get("total");
				if (StatisticsData[0] > tStatisticsData[0])
					StatisticsData[0] = tStatisticsData[0];
				StatisticsData[1] += tStatisticsData[1];
				if (StatisticsData[2] < tStatisticsData[2])
					StatisticsData[2] = tStatisticsData[2];
				StatisticsData[3] += tStatisticsData[3];
			}
			else {
				jdbcStatisticsData.put("total", tStatisticsData);
			}
		}
		Enumeration keys = tempStatisticsData.keys();
		while (keys.hasMoreElements()) {
			String sql = (String) keys.nextElement();
			if (sql.equals("total"))
				continue;
			// Each non-total key must map to a Hashtable of callers, each holding a long[] of at
			// least seven slots.
			Hashtable sqlDataList = (Hashtable) tempStatisticsData.get(sql);
			Enumeration callerList = sqlDataList.keys();
			while (callerList.hasMoreElements()) {
				String caller = (String) callerList.nextElement();
				long[] tStatisticsData = (long[]) sqlDataList.get(caller);
				if (jdbcStatisticsData.containsKey(sql)) {
					Hashtable sqldata = (Hashtable) jdbcStatisticsData.get(sql);
					if (sqldata.containsKey(caller)) {
						long[] StatisticsData = (long[]) sqldata.get(caller);
						// Existing {4, 40, 9, 1, 10, 3, 2} merged with {2, 20, 12, 3, 5, 1, 1}
						// becomes {2, 60, 12, 1, 15, 3, 3}.
						if (StatisticsData[0] > tStatisticsData[0])
							StatisticsData[0] = tStatisticsData[0];
						StatisticsData[1] += tStatisticsData[1];
						if (StatisticsData[2] < tStatisticsData[2])
							StatisticsData[2] = tStatisticsData[2];
						if (StatisticsData[3] > tStatisticsData[3])
							StatisticsData[3] = tStatisticsData[3];
						StatisticsData[4] += tStatisticsData[4];
						if (StatisticsData[5] < tStatisticsData[5])
							StatisticsData[5] = tStatisticsData[5];
						StatisticsData[6] += tStatisticsData[6];
					}
					else {
						sqldata.put(caller, tStatisticsData);
					}
				}
				else {
					// SQL text new to the minute gets a fresh caller map holding the incoming
					// array itself.
					Hashtable sqldata = new Hashtable();
					sqldata.put(caller, tStatisticsData);
					jdbcStatisticsData.put(sql, sqldata);
				}
			}
		}
	}

	/**
	 * Merges session statistics: "total" is a long[2] whose two slots are both summed, and every
	 * other key is a session id mapped to a String[3]. For a known session, the incoming strings
	 * replace the old ones inside the existing array.
	 */
	public void setSessionStatisticsData(Hashtable sessionStatisticsData, Hashtable tempStatisticsData) {
		if (tempStatisticsData.containsKey("total")) {
			long[] tStatisticsData = (long[]) tempStatisticsData.get("total");
			if (sessionStatisticsData.containsKey("total")) {
				long[] StatisticsData = (long[]) sessionStatisticsData.get("total");
				// Totals {10, 4} and {3, 1} merge to {13, 5}.
				StatisticsData[0] += tStatisticsData[0];
				StatisticsData[1] += tStatisticsData[1];
			}
			else {
				sessionStatisticsData.put("total", tStatisticsData);
			}
		}
		Enumeration keys = tempStatisticsData.keys();
		while (keys.hasMoreElements()) {
			String sessionId = (String) keys.nextElement();
			if (sessionId.equals("total"))
				continue;
			// Unlike the numeric merges, a later block's three strings overwrite the earlier ones,
			// so the minute keeps the last reported values per session.
			String[] tStatisticsData = (String[]) tempStatisticsData.get(sessionId);
			if (sessionStatisticsData.containsKey(sessionId)) {
				String[] StatisticsData = (String[]) sessionStatisticsData.get(sessionId);
				StatisticsData[0] = tStatisticsData[0];
				StatisticsData[1] = tStatisticsData[1];
				StatisticsData[2] = tStatisticsData[2];
				continue;
			}
			sessionStatisticsData.put(sessionId, tStatisticsData);
		}
	}

	/**
	 * TPS counterpart of setHitLine with three series: JSP, EJB and JDBC. Blocks go to the current
	 * or next-hour TPS table by the same start and end rules. Each value is also added into the
	 * minute TPS table through setMinTPSData, and a missing "hour:block" key counts as 0.0.
	 */
	public void setTpsLine(String instancekey, String currentHour, String startBlock, String endBlock, Hashtable JSPTPSInfo, Hashtable EJBTPSInfo, Hashtable JDBCTPSInfo) {
		if (!m_currentTpsInfo.containsKey(instancekey)) {
			m_currentTpsInfo.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_currentTpsInfo.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startBlockNum = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1));
		int endBlockNum = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1));
		int dumyIndex = 0;
		boolean dumyFlag = false;
		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 360; i++) {
				instanceInfo.addElement(getTpsBlockAll(currentHour, i, new Double(0.0D), new Double(0.0D), new Double(0.0D)));
			}

		}
		// A range like "14:355" to "15:2" writes blocks 355 to 359 of the current table and blocks
		// 0 to 2 of the next-hour table.
		if (!currentHour.equals(eHour)) {
			for (int index = startBlockNum; index < 360; index++) {
				instanceInfo.setElementAt(
						getTpsBlockAll(currentHour, index, JSPTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPTPSInfo
								.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBTPSInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCTPSInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinTPSData(instancekey, currentHour, startBlock, endBlock, index, JSPTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null
						? new Double(0.0D) : (Double) JSPTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBTPSInfo
								.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						JDBCTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCTPSInfo.get(new StringBuilder(String
								.valueOf(currentHour)).append(":").append(index).toString()));

			}

			// The next-hour TPS table is created and zero-filled on first use.
			if (!m_currentTempTpsInfo.containsKey(instancekey)) {
				m_currentTempTpsInfo.put(instancekey, new Vector());
			}
			Vector instanceTempInfo = (Vector) m_currentTempTpsInfo.get(instancekey);
			if (instanceTempInfo.size() == 0) {
				for (int i = 0; i < 360; i++) {
					instanceTempInfo.addElement(getTpsBlockAll(currentHour, i, new Double(0.0D), new Double(0.0D), new Double(0.0D)));
				}

			}
			// End-hour values are read under keys such as "15:0" to "15:2", built from the end
			// hour.
			for (int index = 0; index <= endBlockNum; index++) {
				instanceTempInfo.setElementAt(
						getTpsBlockAll(eHour, index, JSPTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPTPSInfo.get(new StringBuilder(String
								.valueOf(eHour)).append(":").append(index).toString()),
								EJBTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBTPSInfo.get(new StringBuilder(String.valueOf(eHour))
										.append(":").append(index).toString()),
								JDBCTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCTPSInfo.get(new StringBuilder(String.valueOf(eHour))
										.append(":").append(index).toString())), index);

				setMinTPSData(instancekey, eHour, startBlock, endBlock, index, JSPTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D)
						: (Double) JSPTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						EJBTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBTPSInfo.get(new StringBuilder(String.valueOf(eHour))
								.append(":").append(index).toString()),
						JDBCTPSInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCTPSInfo.get(new StringBuilder(String.valueOf(eHour))
								.append(":").append(index).toString()));

			}

		}
		else {
			// Within one hour, blocks from start to end inclusive are replaced.
			for (int index = startBlockNum; index <= endBlockNum; index++) {
				instanceInfo.setElementAt(
						getTpsBlockAll(currentHour, index, JSPTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPTPSInfo.get(new StringBuilder(
								String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBTPSInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCTPSInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinTPSData(instancekey, currentHour, startBlock, endBlock, index, JSPTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null
						? new Double(0.0D) : (Double) JSPTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBTPSInfo.get(new StringBuilder(String.valueOf(currentHour))
								.append(":").append(index).toString()),
						JDBCTPSInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCTPSInfo.get(new StringBuilder(String.valueOf(currentHour))
								.append(":").append(index).toString()));

			}

		}
	}

	/**
	 * Builds one TPS block map and raises m_max_tps_count to the largest of the three values if
	 * needed. Values must be non-null because the comparisons unbox them. The hmtime label uses
	 * the same minute rule as getHitBlockAll, so block 57 gives "14:09".
	 */
	public Hashtable getTpsBlockAll(String currentHour, int index, Double jspCount, Double ejbCount, Double jdbcCount) {
		if (jspCount > m_max_tps_count) {
			m_max_tps_count = jspCount;
		}
		if (ejbCount > m_max_tps_count) {
			m_max_tps_count = ejbCount;
		}
		if (jdbcCount > m_max_tps_count) {
			m_max_tps_count = jdbcCount;
		}
		Hashtable avgCountData = new Hashtable();
		if (index / 6 < 10)
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(index / 6).toString());
		else
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(index / 6).toString());
		avgCountData.put("blockNum", new Integer(index));
		avgCountData.put("jsp", jspCount);
		avgCountData.put("ejb", ejbCount);
		avgCountData.put("jdbc", jdbcCount);
		return avgCountData;
	}

	/**
	 * Adds one block's three TPS values into the minute TPS table. It creates and zero-fills the
	 * current and next-hour tables on first use, and routes minutes exactly as setMinHitData does.
	 */
	public void setMinTPSData(String instancekey, String currentHour, String startBlock, String endBlock, int blockNum, Double jspCount, Double ejbCount, Double jdbcCount) {
		if (!m_minTpsInfo.containsKey(instancekey)) {
			m_minTpsInfo.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_minTpsInfo.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startMin = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1)) / 6;
		int endMin = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1)) / 6;
		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 60; i++) {
				Hashtable avgCountData = new Hashtable();
				if (i < 10)
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
				else
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
				avgCountData.put("min", new Integer(i));
				avgCountData.put("jsp", new Double(0.0D));
				avgCountData.put("ejb", new Double(0.0D));
				avgCountData.put("jdbc", new Double(0.0D));
				avgCountData.put("cps", new Double(0.0D));
				instanceInfo.addElement(avgCountData);
			}

		}

		double a_jspCount = 0;
		double a_sessionCount = 0;
		double a_loginCount = 0;
		double a_ejbCount = 0;
		double a_jdbcCount = 0;
		// For "14:355" to "15:2", current-hour blocks fall in minute 59, at or after startMin, and
		// end-hour blocks 0 to 2 fall in minute 0 and go to the next-hour table.
		if (!currentHour.equals(eHour)) {
			if (startMin <= blockNum / 6 && blockNum / 6 < 60) {
				updateMinTPSData(instanceInfo, currentHour, blockNum, jspCount, ejbCount, jdbcCount);
			}
			else {
				if (!m_minTempTpsInfo.containsKey(instancekey)) {
					m_minTempTpsInfo.put(instancekey, new Vector());
				}
				Vector instanceTempInfo = (Vector) m_minTempTpsInfo.get(instancekey);
				if (instanceTempInfo.size() == 0) {
					for (int i = 0; i < 60; i++) {
						Hashtable avgCountData = new Hashtable();
						if (i < 10)
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
						else
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
						avgCountData.put("min", new Integer(i));
						avgCountData.put("jsp", new Double(0.0D));
						avgCountData.put("ejb", new Double(0.0D));
						avgCountData.put("jdbc", new Double(0.0D));
						avgCountData.put("cps", new Double(0.0D));
						instanceTempInfo.addElement(avgCountData);
					}

				}
				updateMinTPSData(instanceTempInfo, eHour, blockNum, jspCount, ejbCount, jdbcCount);

			}

		}
		else {
			updateMinTPSData(instanceInfo, currentHour, blockNum, jspCount, ejbCount, jdbcCount);

		}

	}

	/**
	 * Adds into the minute at blockNum / 6: jsp, ejb and jdbc become sums, and cps counts the
	 * blocks added, so jsp 8.0 with cps 4.0 means 2.0 per added block. A minute without an entry
	 * gets one appended at the end with cps 1.
	 */
	public void updateMinTPSData(Vector instanceInfo, String currentHour, int blockNum, Double jspCount, Double ejbCount, Double jdbcCount) {
		if (instanceInfo.size() > blockNum / 6) {
			Hashtable lastData = (Hashtable) instanceInfo.elementAt(blockNum / 6);
			int cps = ((Double) lastData.get("cps")).intValue();
			double a_jspCount = ((Double) lastData.get("jsp")).doubleValue();
			double a_ejbCount = ((Double) lastData.get("ejb")).doubleValue();
			double a_jdbcCount = ((Double) lastData.get("jdbc")).doubleValue();
			lastData.put("jsp", new Double(a_jspCount + jspCount.doubleValue()));
			lastData.put("ejb", new Double(a_ejbCount + ejbCount.doubleValue()));
			lastData.put("jdbc", new Double(a_jdbcCount + jdbcCount.doubleValue()));
			lastData.put("cps", new Double(cps + 1));
		}
		else {
			Hashtable avgCountData = new Hashtable();
			if (blockNum / 6 < 10)
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(blockNum / 6).toString());
			else
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(blockNum / 6).toString());
			avgCountData.put("min", new Integer(blockNum / 6));
			avgCountData.put("jsp", jspCount);
			avgCountData.put("ejb", ejbCount);
			avgCountData.put("jdbc", jdbcCount);
			avgCountData.put("cps", new Double(1.0D));
			instanceInfo.addElement(avgCountData);
		}
	}

	/**
	 * Elapse counterpart of setHitLine with JSP, EJB and JDBC series. It writes the current or
	 * next-hour elapse block table by the same spanning rules and adds each value into the minute
	 * elapse table through setMinElapseData. A missing "hour:block" key counts as 0.0.
	 */
	public void setElapseLine(String instancekey, String currentHour, String startBlock, String endBlock, Hashtable JSPElapseInfo, Hashtable EJBElapseInfo, Hashtable JDBCElapseInfo) {
		if (!m_currentElapseInfo.containsKey(instancekey)) {
			m_currentElapseInfo.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_currentElapseInfo.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startBlockNum = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1));
		int endBlockNum = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1));
		int dumyIndex = 0;
		boolean dumyFlag = false;

		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 360; i++) {
				instanceInfo.addElement(getElapseBlockAll(currentHour, i, new Double(0.0D), new Double(0.0D), new Double(0.0D)));
			}

		}
		// For "14:355" to "15:2", blocks 355 to 359 go to the current table and blocks 0 to 2 to
		// the next-hour table; otherwise only the reported range is replaced.
		if (!currentHour.equals(eHour)) {
			for (int index = startBlockNum; index < 360; index++) {
				instanceInfo.setElementAt(
						getElapseBlockAll(currentHour, index,
								JSPElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPElapseInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString()),
								EJBElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBElapseInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString()),
								JDBCElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCElapseInfo.get(new StringBuilder(
										String.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinElapseData(instancekey, currentHour, startBlock, endBlock, index,
						JSPElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPElapseInfo
								.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBElapseInfo.get(new StringBuilder(String
								.valueOf(currentHour)).append(":").append(index).toString()),
						JDBCElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCElapseInfo.get(new StringBuilder(String
								.valueOf(currentHour)).append(":").append(index).toString()));

			}

			// The next-hour elapse table is created and zero-filled on first use.
			if (!m_currentTempElapseInfo.containsKey(instancekey)) {
				m_currentTempElapseInfo.put(instancekey, new Vector());
			}
			Vector instanceTempInfo = (Vector) m_currentTempElapseInfo.get(instancekey);
			if (instanceTempInfo.size() == 0) {
				for (int i = 0; i < 360; i++) {
					instanceTempInfo.addElement(getElapseBlockAll(currentHour, i, new Double(0.0D), new Double(0.0D), new Double(0.0D)));
				}

			}
			for (int index = 0; index <= endBlockNum; index++) {
				instanceTempInfo.setElementAt(
						getElapseBlockAll(eHour, index, JSPElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPElapseInfo.get(new StringBuilder(
								String.valueOf(eHour)).append(":").append(index).toString()),
								EJBElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBElapseInfo.get(new StringBuilder(String.valueOf(eHour))
										.append(":").append(index).toString()),
								JDBCElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCElapseInfo.get(new StringBuilder(String
										.valueOf(eHour)).append(":").append(index).toString())), index);

				setMinElapseData(instancekey, eHour, startBlock, endBlock, index, JSPElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D)
						: (Double) JSPElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()),
						EJBElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBElapseInfo.get(new StringBuilder(String.valueOf(eHour))
								.append(":").append(index).toString()),
						JDBCElapseInfo.get(new StringBuilder(String.valueOf(eHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCElapseInfo.get(new StringBuilder(String
								.valueOf(eHour)).append(":").append(index).toString()));

			}

		}
		else {
			// Within one hour, blocks from start to end inclusive are replaced.
			for (int index = startBlockNum; index <= endBlockNum; index++) {
				instanceInfo.setElementAt(
						getElapseBlockAll(currentHour, index, JSPElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JSPElapseInfo.get(new StringBuilder(
								String.valueOf(currentHour)).append(":").append(index).toString()),
								EJBElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBElapseInfo.get(new StringBuilder(String.valueOf(currentHour))
										.append(":").append(index).toString()),
								JDBCElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCElapseInfo.get(new StringBuilder(String
										.valueOf(currentHour)).append(":").append(index).toString())), index);

				setMinElapseData(instancekey, currentHour, startBlock, endBlock, index, JSPElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D)
						: (Double) JSPElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()),
						EJBElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) EJBElapseInfo.get(new StringBuilder(String.valueOf(currentHour))
								.append(":").append(index).toString()),
						JDBCElapseInfo.get(new StringBuilder(String.valueOf(currentHour)).append(":").append(index).toString()) == null ? new Double(0.0D) : (Double) JDBCElapseInfo.get(new StringBuilder(String.valueOf(currentHour))
								.append(":").append(index).toString()));

			}

		}
	}

	/**
	 * Builds one elapse block map and raises m_max_elapse to the largest of the three values if
	 * needed. Values must be non-null, and the hmtime label follows the same minute rule as the
	 * other block builders.
	 */
	public Hashtable getElapseBlockAll(String currentHour, int index, Double jspCount, Double ejbCount, Double jdbcCount) {
		if (jspCount > m_max_elapse) {
			m_max_elapse = jspCount;
		}
		if (ejbCount > m_max_elapse) {
			m_max_elapse = ejbCount;
		}
		if (jdbcCount > m_max_elapse) {
			m_max_elapse = jdbcCount;
		}
		Hashtable avgCountData = new Hashtable();
		if (index / 6 < 10)
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(index / 6).toString());
		else
			avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(index / 6).toString());
		avgCountData.put("blockNum", new Integer(index));
		avgCountData.put("jsp", jspCount);
		avgCountData.put("ejb", ejbCount);
		avgCountData.put("jdbc", jdbcCount);
		return avgCountData;
	}

	/**
	 * Adds one block's elapse values into the minute elapse table. It creates both tables with 60
	 * zero entries on first use and sends minutes to the current or next-hour table as
	 * setMinHitData does.
	 */
	public void setMinElapseData(String instancekey, String currentHour, String startBlock, String endBlock, int blockNum, Double jspCount, Double ejbCount, Double jdbcCount) {
		if (!m_minElapseInfo.containsKey(instancekey)) {
			m_minElapseInfo.put(instancekey, new Vector());
		}

		Vector instanceInfo = (Vector) m_minElapseInfo.get(instancekey);

		currentHour = startBlock.substring(0, startBlock.indexOf(":"));
		String eHour = endBlock.substring(0, endBlock.indexOf(":"));
		int startMin = Integer.parseInt(startBlock.substring(startBlock.indexOf(":") + 1)) / 6;
		int endMin = Integer.parseInt(endBlock.substring(endBlock.indexOf(":") + 1)) / 6;
		int dumyIndex = 0;
		boolean dumyFlag = false;
		if (instanceInfo.size() == 0) {
			for (int i = 0; i < 60; i++) {
				Hashtable avgCountData = new Hashtable();
				if (i < 10)
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
				else
					avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
				avgCountData.put("min", new Integer(i));
				avgCountData.put("jsp", new Double(0.0D));
				avgCountData.put("ejb", new Double(0.0D));
				avgCountData.put("jdbc", new Double(0.0D));
				avgCountData.put("cps", new Double(0.0D));
				instanceInfo.addElement(avgCountData);
			}

		}

		double a_jspCount = 0;
		double a_ejbCount = 0;
		double a_jdbcCount = 0;
		// Minutes at or after the start block's minute, in a spanning report, stay current; lower
		// ones go to the next-hour table.
		if (!currentHour.equals(eHour)) {
			if (startMin <= blockNum / 6 && blockNum / 6 < 60) {
				updateMinElapseData(instanceInfo, currentHour, blockNum, jspCount, ejbCount, jdbcCount);
			}
			else {
				if (!m_minTempElapseInfo.containsKey(instancekey)) {
					m_minTempElapseInfo.put(instancekey, new Vector());
				}
				Vector instanceTempInfo = (Vector) m_minTempElapseInfo.get(instancekey);
				if (instanceTempInfo.size() == 0) {
					for (int i = 0; i < 60; i++) {
						Hashtable avgCountData = new Hashtable();
						if (i < 10)
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(i).toString());
						else
							avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(i).toString());
						avgCountData.put("min", new Integer(i));
						avgCountData.put("jsp", new Double(0.0D));
						avgCountData.put("ejb", new Double(0.0D));
						avgCountData.put("jdbc", new Double(0.0D));
						avgCountData.put("cps", new Double(0.0D));
						instanceTempInfo.addElement(avgCountData);
					}

				}
				updateMinElapseData(instanceTempInfo, eHour, blockNum, jspCount, ejbCount, jdbcCount);

			}

		}
		else {
			updateMinElapseData(instanceInfo, currentHour, blockNum, jspCount, ejbCount, jdbcCount);

		}

	}

	/**
	 * Sums jsp, ejb and jdbc into the minute at blockNum / 6 and increments cps. Adding 1.5 to jsp
	 * 4.5 with cps 3.0 gives jsp 6.0 and cps 4.0.
	 */
	public void updateMinElapseData(Vector instanceInfo, String currentHour, int blockNum, Double jspCount, Double ejbCount, Double jdbcCount) {
		if (instanceInfo.size() > blockNum / 6) {
			Hashtable lastData = (Hashtable) instanceInfo.elementAt(blockNum / 6);
			int cps = ((Double) lastData.get("cps")).intValue();
			double a_jspCount = ((Double) lastData.get("jsp")).doubleValue();
			double a_ejbCount = ((Double) lastData.get("ejb")).doubleValue();
			double a_jdbcCount = ((Double) lastData.get("jdbc")).doubleValue();
			lastData.put("jsp", new Double(a_jspCount + jspCount.doubleValue()));
			lastData.put("ejb", new Double(a_ejbCount + ejbCount.doubleValue()));
			lastData.put("jdbc", new Double(a_jdbcCount + jdbcCount.doubleValue()));
			lastData.put("cps", new Double(cps + 1));
		}
		else {
			Hashtable avgCountData = new Hashtable();
			if (blockNum / 6 < 10)
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":0").append(blockNum / 6).toString());
			else
				avgCountData.put("hmtime", new StringBuilder(String.valueOf(currentHour)).append(":").append(blockNum / 6).toString());
			avgCountData.put("min", new Integer(blockNum / 6));
			avgCountData.put("jsp", jspCount);
			avgCountData.put("ejb", ejbCount);
			avgCountData.put("jdbc", jdbcCount);
			avgCountData.put("cps", new Double(1.0D));
			instanceInfo.addElement(avgCountData);
		}
	}

	/**
	 * Reads one stored hour back as the map store wrote, holding the four minute tables. It
	 * returns null when the file is missing, resolves outside the monitoring directory, or cannot
	 * be read; read failures are logged.
	 */
	public Hashtable load(String sDay, String sHour) {
		// sDay must have at least eight characters in yyyyMMdd form; these substrings run before
		// the try block, so a shorter value throws out of the method.
		String year = sDay.substring(0, 4);
		String month = sDay.substring(4, 6);
		String day = sDay.substring(6, 8);

		Hashtable result = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		String dayDirStr = null;
		try {
			// The file read is <quarano.config.home>/monitoring/yyyy/MM/dd/<sHour>.dat, the same
			// layout store writes.
			File monitoringDir = new File(ServiceFacade.getInstance().getArgument("quarano.config.home") + "/" + "monitoring");
			// For day "20240105" and hour "14", the path ends in monitoring/2024/01/05/14.dat
			// under the config-home argument.
			dayDirStr = ServiceFacade.getInstance().getArgument("quarano.config.home") + "/" + "monitoring" + "/" + year + "/" + month + "/" + day;
			StringBuffer objFileName = new StringBuffer(dayDirStr).append(new StringBuilder("/").append(sHour).append(".dat").toString());
			File objFile = new File(objFileName.toString());
			// The containment test runs first, so an sHour whose path resolves outside the
			// monitoring directory is never opened, and the method returns null.
			if (isInsideDir(monitoringDir, objFile) && objFile.exists()) {
				fis = new FileInputStream(objFile);
				ois = new ObjectInputStream(fis);

				// The cast expects the Hashtable that store writes; any other object fails here
				// and is reported by the catch below.
				result = (Hashtable) ois.readObject();
			}
		}
		catch (Exception e) {
			// The same message is logged for every failure, including read and cast errors,
			// followed by the exception itself.
			LogHelper.printlnDefaultOut("------------------------------------------------");
			LogHelper.printlnDefaultOut(new StringBuilder(" Monitoring FILE[").append(dayDirStr).append("/").append(sHour).append(".dat] is not existed..").toString());
			LogHelper.printlnDefaultOut("------------------------------------------------");
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		finally {
			// Each stream is closed in its own try so that a failure closing one does not skip the
			// other; close errors are ignored.
			try {
				if (ois != null)
					ois.close();
			}
			catch (Exception e) {
			}
			try {
				if (fis != null)
					fis.close();
			}
			catch (Exception e) {
			}
		}

		// Null unless the file passed the checks and was read completely.
		return result;
	}

	/**
	 * Tells whether file lies inside baseDir once both paths are made canonical, which resolves
	 * "." and ".." segments. getCanonicalPath can throw IOException, which load's catch handles.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator prevents a false match on a sibling that shares the prefix: with
		// base /cfg/monitoring, /cfg/monitoringX/a.dat does not start with /cfg/monitoring/ and is
		// rejected.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Writes getStoreData, the per-minute tables only, to
	 * <quarano.config.home>/monitoring/yyyy/MM/dd/<sHour>.dat. Each missing directory level is
	 * created first. An existing file for that hour is overwritten. Failures are logged and not
	 * rethrown.
	 */
	public void store(String sDay, String sHour) {
		// Splits sDay into year, month and day for the directory path; a value shorter than eight
		// characters throws before the try block.
		String year = sDay.substring(0, 4);
		String month = sDay.substring(4, 6);
		String day = sDay.substring(6, 8);

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Logs the day and hour being written before any file work starts.
			LogHelper.printlnDefaultOut(new StringBuilder(String.valueOf(sDay)).append("/").append(sHour).append(".dat").toString());

			// Each directory level is checked and created in turn below; the config-home argument
			// is read again for every level.
			File aConfigDir = new File(ServiceFacade.getInstance().getArgument("quarano.config.home"));
			if (!aConfigDir.exists()) {
				aConfigDir.mkdirs();
			}
			File dataDir = new File(ServiceFacade.getInstance().getArgument("quarano.config.home") + "/monitoring");
			if (!dataDir.exists()) {
				dataDir.mkdirs();
			}
			File yearDir = new File(ServiceFacade.getInstance().getArgument("quarano.config.home") + "/monitoring/" + year);
			if (!yearDir.exists()) {
				yearDir.mkdirs();
			}
			File monDir = new File(ServiceFacade.getInstance().getArgument("quarano.config.home") + "/monitoring/" + year + "/" + month);
			if (!monDir.exists()) {
				monDir.mkdirs();
			}
			File dayDir = new File(ServiceFacade.getInstance().getArgument("quarano.config.home") + "/monitoring/" + year + "/" + month + "/" + day);
			if (!dayDir.exists()) {
				dayDir.mkdirs();
			}
			// The file name is built from the same argument and the hour, e.g.
			// .../monitoring/2024/01/05/14.dat; unlike load, no containment check is made here.
			StringBuffer objFileName = new StringBuffer(ServiceFacade.getInstance().getArgument("quarano.config.home") + "/monitoring/" + year + "/" + month + "/" + day);
			objFileName.append(new StringBuilder("/").append(sHour).append(".dat").toString());

			File objFile = new File(objFileName.toString());
			fos = new FileOutputStream(objFile);
			oos = new ObjectOutputStream(fos);

			// Writes the whole object graph of the four minute tables; each element type used in
			// them is serializable: Hashtable, Vector, Double, Integer, String, long[] and
			// String[].
			oos.writeObject(getStoreData());
			oos.flush();

			LogHelper.printlnDefaultOut(new StringBuilder("quaraNo monitoring data is stored..[").append(sHour).append("]").toString());
		}
		catch (Exception e) {
			// Failures are logged twice, first with the hour and then with the exception message.
			LogHelper.printlnDefaultOut(new StringBuilder("quaraNo monitoring data is not stored..[").append(sHour).append("]").toString(), e);
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		finally {
			// The object stream is closed before the file stream it wraps; errors while closing
			// are ignored.
			try {
				if (oos != null)
					oos.close();
			}
			catch (Exception e) {
			}
			try {
				if (fos != null)
					fos.close();
			}
			catch (Exception e) {
			}
		}
	}

}
