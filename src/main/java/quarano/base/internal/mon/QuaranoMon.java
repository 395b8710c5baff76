/*
 * Handles monitoring requests: it reads one serialized Hashtable from the request body, takes its
 * COMMAND entry and dispatches to getData for live per-instance data or to getHistoryData for
 * stored per-minute series, then writes the resulting Hashtable back as a serialized object.
 * Request deserialization only accepts the class names in REQUEST_CLASSES. Both builders walk the
 * domains and instance names from DomainService and filter them by TARGETDOMAIN and
 * TARGETINSTANCE, where "all" matches everything. Results are nested as totMonitor, then domain
 * name, then instance id, then an instance table. Live data combines ServerStatus times with
 * DataStorage block data, and history data comes from DataStorage.load for one day and hour.
 */
package quarano.base.internal.mon;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.domain.DomainService;
import quarano.base.domain.InstanceConfig;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;

/**
 * quarano Monitoring Servlet
 */
public class QuaranoMon extends HttpServlet {

    public static final String RCS_ID = "$Id: QuaranoMon.java,v 1.2 2017/08/10 07:23:01 devuser Exp $";
    public static final String RCS_REV = "$Revision: 1.2 $";

    static int count
            =
            10;

    private static double testCount = 10.0;

    private int m_sleepTime = 1000;
    private long m_serverStartTime;

    private static Random random = null;

    private static Hashtable m_ALLJSPCountInfo = new Hashtable(1000);
    private static Hashtable m_ALLMaxElapseTimeInfo = new Hashtable(1000);

    private static Hashtable m_ALLQueryCountInfo = new Hashtable(2000);
    private static Hashtable m_ALLEJBCountInfo = new Hashtable(2000);

    /**
     * Class names the request stream may resolve; any other class anywhere in the stream,
     * including values nested inside the table, makes readObject fail. Number must be listed
     * beside Integer because a class descriptor is resolved for each serializable class in the
     * hierarchy, so an Integer value resolves both names.
     */
    private static final String[] REQUEST_CLASSES = {
            "java.util.Hashtable",
            "java.lang.String",
            "java.lang.Integer",
            "java.lang.Number"
    };

    public QuaranoMon() {
    }

    /**
     * The returned stream overrides class resolution, so only allow-listed names are loaded and
     * proxy descriptors are refused.
     */
    private static ObjectInputStream createRequestInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Matching is by exact name, so array types such as String[] are rejected too.
                for (int i = 0; i < REQUEST_CLASSES.length; i++) {
                    if (REQUEST_CLASSES[i].equals(name)) {
                        return super.resolveClass(desc);
                    }
                }
                throw new InvalidClassException(name, "Unsupported class in request");
            }

            // Dynamic proxy descriptors are refused whatever interfaces they list.
            protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unsupported proxy class in request");
            }
        };
    }

    /**
     * Initialize this Servlet.
     * 
     * @exception	ServletException
     */
    public void init(ServletConfig config)
            throws
            ServletException {
        // Calling the superclass init stores the config so that getServletConfig works afterwards.
        super.init(config);

        // The generator is static, so each init call replaces the one shared by all instances of
        // this class.
        random = new Random();

        m_serverStartTime
                =
                System.currentTimeMillis();
    }

    /**
     * Destroy this servlet.
     */
    public void destroy() {
    }

    /**
     * The service method.
     * Reads a serialized request table and writes back the monitoring data.
     * 
     * @param	req
     * @param	res
     * @exception	ServletException, IOException
     */
    public void
    service(
            HttpServletRequest req,
            HttpServletResponse res)
            throws
            ServletException,
            IOException {
        // The streams are declared outside the try so that the finally block can close whichever
        // of them was opened.
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;

        try {
            // read request object
            ois =
                    createRequestInputStream(
                            req.getInputStream());

            Hashtable request
                    =
                    (Hashtable) ois.readObject();
            // Input is closed as soon as the table is read, before the response stream is opened.
            ois.close();

            // process request
            String cmd =
                    (String) request.get(
                            "COMMAND");
            // The output stream is opened before the command is checked, and its constructor
            // already writes the stream header. With a null command the client receives only that
            // header. With an unknown command monData stays null and a serialized null is written.
            oos =
                    new ObjectOutputStream(
                            res.getOutputStream());
            Hashtable monData = null;

            if (cmd == null) {
                throw new Exception(
                        "COMMAND is null!!");
            }
            if (cmd.equals(
                    "getData")) {
                monData =
                        getData(request);
            } else if (cmd.equals(
                    "getHistoryData")) {
                monData =
                        getHistoryData(request);
            }

            // send response
            oos.writeObject(monData);
        } catch (Exception e) {
            // Failures are logged and not reported to the client. The finally block still flushes
            // and closes whatever was opened.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }

                if (oos != null) {
                    // Flushing first pushes any buffered serialized bytes to the response before
                    // the stream is closed.
                    oos.flush();
                    oos.close();
                }
            } catch (Exception e) {
                LogHelper.printlnDefaultOut(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds the live view. It keeps only instances whose stored block data is recent, marks each
     * as NORMAL or ABNORMAL from its last status check, and attaches the block data that
     * DataStorage returns for the requested view and block number.
     */
    public Hashtable getData(Hashtable request) {
        String command, viewStatus, targetDomain, targetInstance;
        Hashtable blockNumData;

        command = (String) request.get("COMMAND");
        viewStatus = (String) request.get("VIEWSTATUS");
        targetDomain = (String) request.get("TARGETDOMAIN");
        targetInstance = (String) request.get("TARGETINSTANCE");
        // Maps instance ids to Integer block numbers sent by the client, which are passed on to
        // DataStorage for each instance.
        blockNumData = (Hashtable) request.get("BLOCKNUMDATA");

        Hashtable monitoringData = new Hashtable();

        try {
            ServerStatus status = ServerStatus.getInstance();
            status.getAliveStatusList();
            status.getServerIpList();
            Hashtable totMonitor = new Hashtable();

            String aStatus = null;
            long checkTime, currentTime;
            currentTime = System.currentTimeMillis();

            // When TARGETDOMAIN is not "all", only the domain with exactly that name is included.
            for (Enumeration domains = DomainService.getInstance().getDomains(); domains.hasMoreElements(); ) {
                String domainName = (String) domains.nextElement();
                if (!targetDomain.equals("all") && !domainName.equals(targetDomain)) continue;

                Hashtable domainMonitor = new Hashtable();
                int intItemCount = 0;
                String instanceId;

                for (Enumeration instanceList = DomainService.getInstance().getInstanceConfigNames(domainName); instanceList.hasMoreElements(); ) {
                    instanceId = (String) instanceList.nextElement();
                    InstanceConfig iconfig = DomainService.getInstance().getInstanceConfig(domainName, instanceId);

                    // an instance is alive if its block data was updated within two monitoring intervals
                    boolean instanceAlive = false;
                    // Element 3 of the block data holds the last update time, in milliseconds, as
                    // a string.
                    String[] instanceBData = DataStorage.getInstance().getInstanceBlockNumData(instanceId);
                    if (instanceBData != null) {
                        checkTime = Long.parseLong(instanceBData[3]);
                        // For example, an interval of 10 gives a window of 20000 ms, so block data
                        // updated 25 seconds ago leaves the instance counted as not alive.
                        if ((currentTime - checkTime) < (DomainService.getInstance().getMonitoringInterval(domainName) * 2000)) instanceAlive = true;
                    }

                    // Instances that are not alive are left out entirely rather than listed with a
                    // status.
                    if (!instanceAlive || (!targetInstance.equals("all") && !targetInstance.equals(instanceId))) continue;

                    // The domain name entry is written only when at least one instance qualifies.
                    // A domain with none still appears in totMonitor as an empty table.
                    domainMonitor.put("domainName", DomainService.getInstance().getDomainName(domainName));

                    Hashtable instanceMonitor = new Hashtable();
                    instanceMonitor.put("address", iconfig.getInstanceAddress());
                    instanceMonitor.put("machine", iconfig.getInstanceMachine());
                    checkTime = status.getCheckTime(instanceId);
                    instanceMonitor.put("checkTime", new Long(checkTime));

                    // The threshold is never below 30 seconds. An interval of 10 gives 20000, so
                    // 30000 is kept, while an interval of 20 gives 40000.
                    long limitInterval = 30000;

                    if (DomainService.getInstance().getMonitoringInterval(domainName) * 2000 > limitInterval) {
                        limitInterval = DomainService.getInstance().getMonitoringInterval(domainName) * 2000;
                    }

                    aStatus = "NORMAL";
                    if ((currentTime - checkTime) > limitInterval) {
                        aStatus = "ABNORMAL";
                    }
                    instanceMonitor.put("serverStatus", aStatus);

                    if (status.getPPCData(instanceId) != null) {
                        instanceMonitor.put("PPCData", status.getPPCData(instanceId));
                    }
                    // The formatted string is only tested for null, and the stored value is the
                    // start time reformatted as HH:mm:ss.
                    String startTime = status.getStartTime(instanceId, "yyyy-MM-dd ' ' HH:mm:ss");
                    if (startTime == null) {
                        instanceMonitor.put("startTime", "Unknown");
                    } else {
                        instanceMonitor.put("startTime", DateHelper.format(new Date(status.getStartTime(instanceId)), "HH:mm:ss"));
                    }

                    // The block number stays -1 when the client sent none for this instance.
                    // startAllFlag is set when the client sent no block table at all, or an empty
                    // one.
                    int blockNum = -1;
                    boolean startAllFlag = false;

                    if ((blockNumData != null) && blockNumData.containsKey(instanceId)) {
                        blockNum = ((Integer) blockNumData.get(instanceId)).intValue();
                    }
                    if ((blockNumData == null) || blockNumData.size() == 0) {
                        startAllFlag = true;
                    }
                    Hashtable data = DataStorage.getInstance().getInstanceData(instanceId, viewStatus, blockNum, startAllFlag);
                    // An empty table is stored instead of null, so every listed instance carries a
                    // MonData entry.
                    if (data == null) {
                        instanceMonitor.put("MonData", new Hashtable());
                    } else {
                        instanceMonitor.put("MonData", data);
                    }

                    domainMonitor.put(instanceId, instanceMonitor);
                }
                totMonitor.put(domainName, domainMonitor);
            }
            monitoringData.put("totMonitor", totMonitor);
        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        // If an exception occurs, the returned table has no totMonitor entry.
        return monitoringData;
    }

    /**
     * Builds the history view from the data stored for TARGETDAY and TARGETHOUR. VIEWSTATUS
     * selects which per-minute series to read, and the same domain and instance filters as the
     * live view are applied.
     */
    public Hashtable getHistoryData(Hashtable request) {
        String command, viewStatus, targetDomain, targetInstance, targetDay, targetHour;

        command = (String) request.get("COMMAND");
        viewStatus = (String) request.get("VIEWSTATUS");
        targetDomain = (String) request.get("TARGETDOMAIN");
        targetInstance = (String) request.get("TARGETINSTANCE");
        targetDay = (String) request.get("TARGETDAY");
        targetHour = (String) request.get("TARGETHOUR");

        Hashtable monitoringData = new Hashtable();

        try {
            ServerStatus.getInstance();

            Hashtable totMonitor = new Hashtable();

            Hashtable historyData = DataStorage.getInstance().load(targetDay, targetHour);
            if ((historyData != null) && (historyData.size() > 0)) {
                Hashtable monData = null;

                // Each view name selects one stored table keyed by instance id: HITLine gives
                // hits, TPSLine gives TPS and ElapseLine gives elapse time.
                if (viewStatus.equals("HITLine")) monData = (Hashtable) historyData.get("m_minHitInfo");
                if (viewStatus.equals("TPSLine")) monData = (Hashtable) historyData.get("m_minTpsInfo");
                if (viewStatus.equals("ElapseLine")) monData = (Hashtable) historyData.get("m_minElapseInfo");

                for (Enumeration domains = DomainService.getInstance().getDomains(); domains.hasMoreElements(); ) {
                    String domainName = (String) domains.nextElement();
                    if (!targetDomain.equals("all") && !domainName.equals(targetDomain)) continue;

                    Hashtable domainMonitor = new Hashtable();
                    int intItemCount = 0;
                    String instanceId;
                    Enumeration instanceList = DomainService.getInstance().getInstanceConfigNames(domainName);
                    long currentTime = System.currentTimeMillis();
                    while (instanceList.hasMoreElements()) {
                        instanceId = (String) instanceList.nextElement();
                        // The instance filter is applied before the config lookup, so skipped
                        // instances cost no further lookups.
                        if (!targetInstance.equals("all") && !targetInstance.equals(instanceId)) continue;

                        InstanceConfig iconfig = DomainService.getInstance().getInstanceConfig(domainName, instanceId);
                        // Instances with no entry in the selected series are left out of the
                        // result.
                        if (!monData.containsKey(instanceId)) continue;

                        domainMonitor.put("domainName", DomainService.getInstance().getDomainName(domainName));
                        Hashtable instanceMonitor = new Hashtable();
                        instanceMonitor.put("address", iconfig.getInstanceAddress());
                        instanceMonitor.put("machine", iconfig.getInstanceMachine());
                        // Here MonData is the per-instance Vector from the stored series, not a
                        // Hashtable as in the live view.
                        instanceMonitor.put("MonData", (Vector) monData.get(instanceId));
                        domainMonitor.put(instanceId, instanceMonitor);
                    }
                    totMonitor.put(domainName, domainMonitor);

                }
            }
            // totMonitor is an empty table when no history was loaded for that day and hour.
            monitoringData.put("totMonitor", totMonitor);
        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        // If an exception occurs, the returned table has no totMonitor entry.
        return monitoringData;
    }

}
