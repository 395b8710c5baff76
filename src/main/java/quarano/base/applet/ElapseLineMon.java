/*
 * Draws a live line chart of elapsed times for three series (JSP, EJB, JDBC) on an off-screen
 * image, fed from the Hashtable tree that gatherer.getData() returns. update drives each repaint:
 * when the gatherer flags new data it calls setData, which folds the blocks of every matching
 * domain and instance into vtStorage, raises m_max_count and tracks the hour and last block number
 * per instance. Then setRange, the header, grid, axis and bottom-box painters and drawGraph run in
 * that order before the image is copied to the screen. Each stored block keeps summed jsp, ejb and
 * jdbc values plus a cps count of merged samples, and every shown value is sum / (1000 * cps).
 * setRange must run before the other painters because it sets the layout fields and rounds the
 * scale they read, and it clears storageClearFlag, which setData uses to tell a fresh load from a
 * merge.
 */
package quarano.base.applet;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fields such as gatherer, colorData, displayYN, eventData, scrollPanel, scrollIndex,
 * blcokNumData, boxSize and the layout sizes are not declared here, so they come from Chart or its
 * supertypes; this class fills and reads them for the elapse-time chart.
 */
public class ElapseLineMon extends Chart implements Runnable {
    /**
     * Top of the y scale in display units (raw value / 1000 per sample). setData only raises it,
     * except that an hour change resets it to 0, and setRange rounds it up to a multiple of 5 on
     * every repaint.
     */
    double m_max_count;
    /**
     * Bottom of the scale; setData sets it to 0 on every call and setAxis adds it into each tick
     * label.
     */
    double m_min_count;
    int m_axis_interval;
    /**
     * Latest per-sample values of the newest stored slot (sum / (1000 * cps)), refreshed in
     * setData and printed by setTotal.
     */
    double c_jsp_count ;
    double c_ejb_count ;
    double c_jdbc_count ;
    double c_login_count ;

    /**
     * Last chart page pushed to scrollPanel; setRange only moves it forward, or back to 1 after a
     * fresh load.
     */
    int chartIndex;
    int graphBottom;
    long startTime;
    int lastStorageIndex;
    int displayDataSize;
    String dStartTime;
    String hmStartTime;
    SimpleDateFormat DateHformatter;
    SimpleDateFormat DateMinformatter;
    SimpleDateFormat DateSecformatter;

    long t_check_time;

    int display_interval_count;
    int instanceCount = 0;

    /**
     * One Hashtable per time slot with jsp, ejb, jdbc, cps, hmtime and blockNum entries; the
     * position is the slot, so data from further instances is merged into the same slot by index.
     * After an init load this field refers to the very Vector taken from the gatherer's data.
     */
    Vector vtStorage ;

    DecimalFormat dFormat = null ;

    /**
     * True from a fresh load (init or hour change) until the next setRange; while true, further
     * init data in the same setData pass is merged into vtStorage instead of replacing it.
     */
    boolean storageClearFlag = false ;
    /**
     * Set when an incoming block's hour differs from currentHour; the next non-init block then
     * wipes storage and starts over.
     */
    boolean timeChange = false ;
    /**
     * Hour text cut from an hmtime value, the part before the first colon, e.g. "13" from "13:25".
     */
    String currentHour ;

    public ElapseLineMon() {
        monitorType = "ElapseLine";
        display_interval = 1000;
        DateHformatter	 =  new SimpleDateFormat ("HH");
        DateMinformatter =  new SimpleDateFormat ("HH:mm");
        DateSecformatter =  new SimpleDateFormat ("HH:mm:ss");
        vtStorage = new Vector();

        // Starting the scale at 5 gives an empty chart the lowest range setRange can produce
        // anyway.
        m_max_count = 5;
    }

    /**
     * Walks totMonitor as domain, then instance, then MonData, and folds each kept instance's data
     * into vtStorage. A MonData whose status is "init" carries a Vector of blocks with the whole
     * history; any other status carries one block Hashtable. Casts expect Double for jsp, ejb,
     * jdbc and cps and Integer for blockNum.
     */
    public void setData() {
        m_min_count = 0;
        Hashtable data = gatherer.getData();

        Hashtable totMonitor = (Hashtable) data.get("totMonitor");
        int count = 0;
        // Without a totMonitor entry nothing changes, not even the current values shown by
        // setTotal.
        if (totMonitor != null) {
            instanceCount = 0;
            boolean starFlag = false;
            //monitor per domain
            for (Enumeration enum1 = totMonitor.keys();
                    enum1.hasMoreElements(); ) {
                String domainID = ((String) enum1.nextElement());
                // A null or "all" target keeps every domain; any other value keeps only the domain
                // with that key.
                if (targetDomain != null &&
                        !targetDomain.equals("all")) {
                    if (!targetDomain.equals(domainID)) {
                        continue;
                    }
                }
                Hashtable domainMonitor = (Hashtable) totMonitor.get(domainID);
                //monitor per instance
                for (Enumeration domainEnum = domainMonitor.keys(); domainEnum.hasMoreElements(); ) {
                    String instanceId = ((String) domainEnum.nextElement());
                    // domainName is a plain entry in the domain table, not an instance, so it is
                    // skipped.
                    if (instanceId.equals("domainName")) {
                        continue;
                    }

                    if (targetInstance != null &&
                            !targetInstance.equals("all")) {
                        if (!targetInstance.equals(instanceId)) {
                            continue;
                        }
                    }

                    Hashtable instanceData = (Hashtable) domainMonitor.get(instanceId);
                    Hashtable MonData = (Hashtable) instanceData.get("MonData");
                    // Records which domain each kept instance belongs to, even when it has no
                    // MonData.
                    domainInfo.put(instanceId, domainID);
                    //monitor per each value
                    if (MonData != null && MonData.size() > 0) {

                        String status = (String) MonData.get("status");
                        if (status.equals(
                                "init")) {
                            timeChange = false ;
                            Vector ElapseLineData = (Vector) MonData.get("data");

                            // Merge path: an earlier init in this same pass already loaded
                            // vtStorage, so this instance's block i is added onto slot i.
                            if (storageClearFlag) {
                                for ( int i = 0 ; i < ElapseLineData.size() ; i++) {
                                    Hashtable blockData = (Hashtable) ElapseLineData.elementAt(i);

                                    if ( i < vtStorage.size() ) {
                                        Hashtable lastData = (Hashtable) vtStorage.elementAt(i);

                                        if ( lastData != null) {
                                            // Raw values are summed; cps counts how many instances
                                            // reported jsp in this slot and grows by 1 only when
                                            // both the stored and the new jsp are above 0.
                                            // Example: stored jsp 4000 with cps 1 plus new jsp
                                            // 2000 gives jsp 6000, cps 2, shown as 6000 / (1000 *
                                            // 2) = 3.0.
                                            double t_jsp = ((Double) lastData.get("jsp")).doubleValue() + ((Double) blockData.get("jsp")).doubleValue();
                                            double t_ejb = ((Double) lastData.get("ejb")).doubleValue() + ((Double) blockData.get("ejb")).doubleValue();
                                            double t_jdbc = ((Double) lastData.get("jdbc")).doubleValue() + ((Double) blockData.get("jdbc")).doubleValue();
                                            double cps = ((Double) lastData.get("cps")).doubleValue() ;
                                            if ( (((Double) lastData.get("jsp")).doubleValue() > 0 ) &&  (((Double) blockData.get("jsp")).doubleValue() > 0 ))
                                                cps += 1.0 ;
                                            lastData.put("cps", new Double(cps));
                                            lastData.put("jsp", new Double(t_jsp));
                                            lastData.put("ejb", new Double(t_ejb));
                                            lastData.put("jdbc", new Double(t_jdbc));

                                            // The scale is checked against the averaged value, the
                                            // same figure drawGraph plots.
                                            if ( t_jsp / (1000.0 * cps) > m_max_count)
                                                m_max_count = t_jsp / (1000.0 * cps)  ;
                                            if ( t_ejb / (1000.0 * cps) > m_max_count)
                                                m_max_count = t_ejb / (1000.0 * cps)  ;
                                            if ( t_jdbc / (1000.0 * cps) > m_max_count)
                                                m_max_count = t_jdbc / (1000.0 * cps)  ;
                                        } else {
                                            // A null slot gets the new block appended with cps 1;
                                            // the division by 1000 here only feeds the scale
                                            // check, the block keeps its raw values.
                                            double t_jsp = ((Double) blockData.get("jsp")).doubleValue() / (1000.0 );
                                            double t_ejb = ((Double) blockData.get("ejb")).doubleValue() / (1000.0 );
                                            double t_jdbc = ((Double) blockData.get("jdbc")).doubleValue() / (1000.0 );
                                            blockData.put("cps", new Double(1.0));
                                            if ( t_jsp > m_max_count)
                                                m_max_count = t_jsp ;
                                            if ( t_ejb > m_max_count)
                                                m_max_count = t_ejb ;
                                            if ( t_jdbc > m_max_count)
                                                m_max_count = t_jdbc ;

                                            vtStorage.addElement(blockData);
                                        }
                                    } else {
                                        // This instance has more history than storage holds, so
                                        // its extra blocks become new slots with cps 1.
                                        double t_jsp = ((Double) blockData.get("jsp")).doubleValue() / (1000.0  );
                                        double t_ejb = ((Double) blockData.get("ejb")).doubleValue() / (1000.0 );
                                        double t_jdbc = ((Double) blockData.get("jdbc")).doubleValue() / (1000.0 );
                                        blockData.put("cps", new Double(1.0));
                                        if ( t_jsp > m_max_count)
                                            m_max_count = t_jsp ;
                                        if ( t_ejb > m_max_count)
                                            m_max_count = t_ejb ;
                                        if ( t_jdbc > m_max_count)
                                            m_max_count = t_jdbc ;

                                        vtStorage.addElement(blockData);
                                    }
                                }

                                // Keeps the newest block number for this instance so later
                                // single-block updates can skip a block already counted.
                                if ( ElapseLineData.size() > 0 ) {
                                    Hashtable blockData = (Hashtable) ElapseLineData.lastElement();
                                    blcokNumData.put(instanceId , (Integer)blockData.get("blockNum")) ;
                                }
                            } else {
                                // First init in this pass: flag the load so setRange jumps back to
                                // page 1 and later instances merge, then drop the old slots and
                                // per-instance block numbers.
                                storageClearFlag = true ;
                                vtStorage .clear() ;
                                blcokNumData.clear() ;

                                // Storage now shares the received Vector, so cps is written
                                // straight into its blocks.
                                vtStorage = ElapseLineData ;

                                if ( vtStorage.size() > 0 ) {
                                    for ( int i = 0 ; i < vtStorage.size() ; i++) {
                                        // Every block of the fresh load starts as one sample and
                                        // is checked against the scale.
                                        Hashtable blockData = (Hashtable) vtStorage.elementAt(i);
                                        double t_jsp = ((Double) blockData.get("jsp")).doubleValue() / (1000.0 );
                                        double t_ejb = ((Double) blockData.get("ejb")).doubleValue() / (1000.0 );
                                        double t_jdbc = ((Double) blockData.get("jdbc")).doubleValue() / (1000.0 );

                                        blockData.put("cps", new Double(1.0));
                                        if ( t_jsp > m_max_count)
                                            m_max_count = t_jsp ;
                                        if ( t_ejb > m_max_count)
                                            m_max_count = t_ejb ;
                                        if ( t_jdbc > m_max_count)
                                            m_max_count = t_jdbc ;
                                    }

                                    // currentHour and the block number come from the newest block;
                                    // an empty Vector leaves both as they were.
                                    Hashtable blockData = (Hashtable) ElapseLineData.lastElement();
                                    String hmtime = (String) blockData.get("hmtime") ;
                                    currentHour = hmtime .substring(0 , hmtime.indexOf(":")) ;
                                    blcokNumData.put(instanceId , (Integer)blockData.get("blockNum")) ;
                                }
                            }
                        } else {
                            // The previous block crossed into a new hour: start a fresh chart with
                            // the scale at 0 and this block as its only slot; setRange later
                            // rounds the scale up to at least 5.
                            if ( timeChange ){
                                timeChange = false ;
                                storageClearFlag = true ;
                                vtStorage .clear() ;
                                blcokNumData.clear() ;
                                m_max_count = 0.0 ;

                                Hashtable ElapseBlockData = (Hashtable) MonData.get("data");
                                System.out.println( ElapseBlockData);
                                if (ElapseBlockData != null && ElapseBlockData.size() > 0) {
                                    double t_jsp =  ((Double) ElapseBlockData.get("jsp")).doubleValue() / 1000.0 ;
                                    double t_ejb =  ((Double) ElapseBlockData.get("ejb")).doubleValue() / 1000.0 ;
                                    double t_jdbc = ((Double) ElapseBlockData.get("jdbc")).doubleValue() / 1000.0 ;

                                    ElapseBlockData.put("cps", new Double(1.0));
                                    if ( t_jsp > m_max_count)
                                        m_max_count = t_jsp ;
                                    if ( t_ejb > m_max_count)
                                        m_max_count = t_ejb ;
                                    if ( t_jdbc > m_max_count)
                                        m_max_count = t_jdbc ;

                                    vtStorage.addElement(ElapseBlockData);
                                    String hmtime = (String) ElapseBlockData.get("hmtime") ;
                                    currentHour = hmtime .substring(0 , hmtime.indexOf(":")) ;
                                    blcokNumData.put(instanceId , (Integer)ElapseBlockData.get("blockNum")) ;
                                }

                            } else {
                                // Incremental path: one new block for this instance.
                                Hashtable ElapseBlockData = (Hashtable) MonData.get("data");
                                if (ElapseBlockData != null && ElapseBlockData.size() > 0) {
                                    int blockNum = ((Integer) ElapseBlockData.get("blockNum")) .intValue() ;

                                    // The same blockNum as last recorded for this instance means
                                    // the block was already counted, so nothing is done.
                                    if ( blcokNumData.containsKey(instanceId) && blockNum == ((Integer)blcokNumData.get(instanceId)).intValue() ) {
                                    } else {
                                        // blockNum is used as the slot index: an existing slot is
                                        // merged into as in the init merge, otherwise the block is
                                        // appended. Example: with 10 slots, blockNum 4 adds into
                                        // slot 4, while blockNum 12 is appended and lands in slot
                                        // 10.
                                        if ( blockNum < vtStorage.size() ) {
                                            Hashtable lastData = (Hashtable) vtStorage.elementAt( blockNum );
                                            double t_jsp =  ((Double) lastData.get("jsp")).doubleValue() + ((Double) ElapseBlockData.get("jsp")).doubleValue() ;
                                            double t_ejb =  ((Double) lastData.get("ejb")).doubleValue() + ((Double) ElapseBlockData.get("ejb")).doubleValue() ;
                                            double t_jdbc = ((Double) lastData.get("jdbc")).doubleValue() + ((Double) ElapseBlockData.get("jdbc")).doubleValue() ;
                                            double cps = ((Double) lastData.get("cps")).doubleValue() ;

                                            if ( (((Double) lastData.get("jsp")).doubleValue() > 0 ) &&  (((Double) ElapseBlockData.get("jsp")).doubleValue() > 0 ))
                                                cps += 1.0 ;
                                            lastData.put("cps", new Double(cps));
                                            lastData.put("jsp", new Double(t_jsp));
                                            lastData.put("ejb", new Double(t_ejb));
                                            lastData.put("jdbc", new Double(t_jdbc));

                                            if ( t_jsp / (1000.0 * cps) > m_max_count)
                                                m_max_count = t_jsp / (1000.0 * cps)  ;
                                            if ( t_ejb / (1000.0 * cps) > m_max_count)
                                                m_max_count = t_ejb / (1000.0 * cps)  ;
                                            if ( t_jdbc / (1000.0 * cps) > m_max_count)
                                                m_max_count = t_jdbc / (1000.0 * cps)  ;

                                        } else {
                                            double t_jsp =  ((Double) ElapseBlockData.get("jsp")).doubleValue() / 1000.0 ;
                                            double t_ejb =  ((Double) ElapseBlockData.get("ejb")).doubleValue() / 1000.0 ;
                                            double t_jdbc = ((Double) ElapseBlockData.get("jdbc")).doubleValue() / 1000.0 ;

                                            ElapseBlockData.put("cps", new Double(1.0));
                                            if ( t_jsp > m_max_count)
                                                m_max_count = t_jsp ;
                                            if ( t_ejb > m_max_count)
                                                m_max_count = t_ejb ;
                                            if ( t_jdbc > m_max_count)
                                                m_max_count = t_jdbc ;

                                            vtStorage.addElement(ElapseBlockData);
                                        }

                                        // currentHour is seeded from the block when still null. If
                                        // the block's hour differs, timeChange is set and the
                                        // block number is not recorded, so the next update resets
                                        // storage; e.g. currentHour "13" with hmtime "14:00".
                                        String hmtime = (String) ElapseBlockData.get("hmtime") ;
                                        if ( currentHour == null )
                                            currentHour = hmtime .substring(0 , hmtime.indexOf(":")) ;
                                        if ( !currentHour.equals( hmtime .substring(0 , hmtime.indexOf(":"))) )
                                            timeChange = true ;
                                        else
                                            blcokNumData.put(instanceId , (Integer)ElapseBlockData.get("blockNum")) ;
                                    }
                                }
                            }

                        }

                        // Refreshes the CURRENT values from the newest slot after each kept
                        // instance, so the last instance processed decides what setTotal shows.
                        if ( vtStorage.size() > 0) {
                            Hashtable lastBlockData = (Hashtable)vtStorage.lastElement() ;
                            double cps = ((Double) lastBlockData.get("cps")).doubleValue() ;
                            c_jsp_count = ((Double)lastBlockData.get("jsp")).doubleValue() / ( 1000.0 * cps) ;
                            c_ejb_count = ((Double)lastBlockData.get("ejb")).doubleValue() / ( 1000.0 * cps) ;
                            c_jdbc_count = ((Double)lastBlockData.get("jdbc")).doubleValue() / ( 1000.0 * cps) ;
                        }

                    }
                }

            }
            System.out.println(currentHour) ;
            System.gc() ;
        }
    }


    /**
     * Paints everything into graphImage, then copies it to g in one drawImage call. eventData is
     * rebuilt on every repaint so its coordinate-keyed entries match this frame's layout.
     */
    public void update(Graphics g) {
        eventData = new Hashtable();

        Graphics G = graphImage.getGraphics();
        G.clearRect(0, 0, getSize().width, getSize().height);

        // setData runs only when the gatherer reports new data; otherwise the stored slots are
        // redrawn as they are.
        if (gatherer.setDataFlag()) {
            alertPPC();
            setData();
        }

        // setRange must come first: it sets the sizes and rounds m_max_count that the later
        // painters read, and setBottomBox must precede drawGraph because it sets boxHeight.
        setRange(G);
        setTop(G);
        setGrid(G);
        setOutLine(G);
        setTotal(G);
        setBottomBox(G);
        setAxis(G);
        setOrigin(G);

        // With no stored slots or no live admin a message is drawn instead and the stored history
        // and block numbers are dropped, so the chart restarts from the next data.
        if ( (vtStorage.size() > 0) && (gatherer.isAdminAlive()) ) {
            drawGraph(G);
        } else {
            drawMessage(G);
            vtStorage.clear() ;
            blcokNumData.clear() ;
        }

        g.drawImage(graphImage, 0, 0, this);
        // Only the image's Graphics is disposed here; g is the one AWT passed in.
        G.dispose();

    }

    /**
     * Fixed layout: 60-px columns holding six 10-px slots, a 30-px header and a 90-px bottom
     * strip. chartWidth works out to (60 - 2 * 8) / 4 - 2 = 9.
     */
    public void setRange(Graphics G) {

        displayCount = 4;

        topHeight = 30;
        leftWidth = 60;
        columnSize = 60;

        bottomHeight = 90;
        graphWidth = getSize().width - 3;
        ascent = 8;
        chartWidth = (columnSize - ascent * 2) / 4 - 2;

        graphHeight = getSize().height - (bottomHeight + topHeight);
        graphBottom = getSize().height - bottomHeight;


        // After a fresh load the scroll bar goes back to page 1 and the flag is cleared, which
        // also closes the merge window in setData.
        if(storageClearFlag ) {
            chartIndex = 1 ;
            scrollPanel.setChartCount( chartIndex );
            scrollPanel.setValue( chartIndex);
            storageClearFlag = false;
        } else {
            // Pages needed so the newest slot is visible: slots / 6 minus the whole columns that
            // fit, plus 1. Example: width 603 gives graphWidth 600 and (600 - 60 - 6) / 60 = 8
            // columns; 60 slots give 60 / 6 - 8 + 1 = 3. Only an increase is applied.
            int currentChartIndex = ((vtStorage.size() ) / 6 - ( (graphWidth - leftWidth - 6 ) / columnSize ) + 1);
            if ( chartIndex < currentChartIndex ) {
                scrollPanel.setChartCount( currentChartIndex );

                System.out.println( chartIndex +"@@" + currentChartIndex + "@@" + scrollIndex);

                scrollPanel.setValue( currentChartIndex );
                chartIndex = currentChartIndex;
            }
        }

        // Rounds m_max_count up to the next multiple of 5, never below 5: 12.3 becomes 15, 15
        // stays 15, 0 becomes 5.
        boolean flag = true;
        int start = 0;
        int increment = 5;
        while (flag) {
            start += increment;
            if (m_max_count <= start) {
                m_max_count = start;
                flag = false;
            }
        }

    }

    /**
     * Draws the y axis, the border lines beside the bottom strip and the scale labels, reading
     * topHeight, graphHeight and m_max_count as left by setRange.
     */
    public void setAxis(Graphics G) {

        FontMetrics fm = G.getFontMetrics(G.getFont());
        G.setColor((Color) colorData.get("axisLine"));
        // The label is centred on the axis by subtracting half its width.
        G.drawString("\ufffd\ufffd" ,
                leftWidth - fm.stringWidth("\ufffd\ufffd") / 2,
                topHeight);

        G.drawLine(leftWidth , topHeight, leftWidth, topHeight + graphHeight);

        G.setColor((Color) colorData.get("graphLine"));
        // The right border runs down through the bottom strip, as does the next line below the y
        // axis.
        G.drawLine(graphWidth - 3, topHeight, graphWidth - 3,
                topHeight + graphHeight+bottomHeight);

        G.drawLine(leftWidth, topHeight + graphHeight, leftWidth,
                topHeight + graphHeight + bottomHeight);

        // Tick labels sit right-aligned against the axis on the grid rows at 1/7 to 7/7 of
        // graphHeight: m_max_count on top, then 5/6 down to 1/6 of (max + min), then m_min_count
        // on the baseline. Example: max 15, min 0 gives 15.0, 12.5, 10.0, 7.5, 5.0, 2.5, 0.0.
        dFormat = new DecimalFormat("##0.0") ;
        G.setColor((Color) colorData.get("number"));
        G.drawString(m_max_count +" ", leftWidth - fm.stringWidth(m_max_count +" "),
                     graphHeight / 7 + topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*5.0/6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count+m_min_count)*5.0/6.0)+" "),
                     graphHeight * 2/7 + topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*4.0/6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count+m_min_count)*4.0/6.0)+" "),
                     graphHeight * 3/7 + topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*3.0/6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count+m_min_count)*3.0/6.0)+" "),
                     graphHeight * 4/7 + topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*2.0/6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count+m_min_count)*2.0/6.0)+" "),
                     graphHeight * 5/7 + topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)/6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count+m_min_count)/6.0)+" "),
                     graphHeight * 6/7 + topHeight);

        G.drawString( m_min_count + " ", leftWidth - fm.stringWidth(m_min_count + " "),
                     graphHeight + topHeight);

        // One fifth of a grid row, since rows are graphHeight / 7.
        m_axis_interval = graphHeight / 35;

        G.setColor((Color) colorData.get("black"));
        G.drawString("Elapse", 5,topHeight + 10);
    }

    /**
     * Header legend of three toggles laid out right to left, 80 px apart: JDBC at width - 80, EJB
     * at width - 160, JSP at width - 240. Each gets an outline box, marked with V when displayYN
     * holds "true" for it, and a filled colour swatch 14 px to its right.
     */
    public void setTop(Graphics G) {
        int interval = 80 ;
        int startIndex = getSize().width - interval;
        int eventIndex = startIndex;
        int startHeight = topHeight - 20;
        FontMetrics fm = G.getFontMetrics(G.getFont());
        G.drawString("Display Option : ", startIndex -
                          ((interval * 2) + fm.stringWidth("Display Option : ")),
                          startHeight + 10);

        for (int i = 0; i < 3; i++) {
            G.setColor(Color.lightGray);
            G.drawRect(startIndex - interval * i,
                       startHeight,
                       10, 10);
        }

        // eventData keys are "x1,y1,x2,y2" rectangles around each toggle box, valued with the
        // series name that displayYN is keyed by. Example: width 800 and topHeight 30 give
        // "720,5,735,35" for JDBC.
        eventData.put(startIndex + "," + (startHeight - 5) + "," +
                (startIndex + 15) + "," + (startHeight + 25),
                "JDBC");
        eventData.put( (startIndex - interval * 1) + "," + (startHeight - 5) +
                "," + (startIndex - interval * 1 + 15) + "," +
                (startHeight + 25),
                "EJB");
        eventData.put( (startIndex - interval * 2) + "," + (startHeight - 5) +
                "," + (startIndex - interval * 2 + 15) + "," +
                (startHeight + 25),
                "JSP");
        G.setColor((Color) colorData.get("black"));
        if ("true".equals( (String) displayYN.get("JDBC")))
            G.drawString("V", startIndex + 2, startHeight + 10);
        if ("true".equals( (String) displayYN.get("EJB")))
            G.drawString("V", startIndex - interval * 1 + 2,
                         startHeight + 10);
        if ("true".equals( (String) displayYN.get("JSP")))
            G.drawString("V", startIndex - interval * 2 + 2,
                         startHeight + 10);
        for (int i = 0; i < 3; i++) {
            G.setColor(Color.black);
            G.draw3DRect(startIndex - interval * i +
                         14,
                         startHeight, 10, 10, true);
        }

        G.setColor((Color) colorData.get("jdbc"));
        G.fill3DRect(startIndex - interval * 0 + 14,
                     startHeight,
                     10, 10, true);
        G.setColor((Color) colorData.get("black"));
        G.drawString("JDBC ", startIndex - interval * 0 + 28,
                     startHeight + 10);

        G.setColor((Color) colorData.get("ejb"));
        G.fill3DRect(startIndex - interval * 1 + 14,
                     startHeight,
                     10, 10, true);
        G.setColor((Color) colorData.get("black"));
        G.drawString("EJB ", startIndex - interval * 1 + 28,
                     startHeight + 10);
        G.setColor((Color) colorData.get("jsp"));
        G.fill3DRect(startIndex - interval * 2 + 14,
                     startHeight,
                     10, 10, true);
        G.setColor((Color) colorData.get("black"));
        G.drawString("JSP ", startIndex - interval * 2 + 28,
                     startHeight + 10);

    }

    /**
     * CURRENT values are placed right to left from graphWidth - 10: each text is measured first,
     * its swatch drawn 10 px to its left, and groups are 20 px apart, so longer numbers push the
     * rest leftward. Two decimals are shown, e.g. 3 prints as " :3.00".
     */
    public void setTotal(Graphics G) {
        dFormat = new DecimalFormat("##0.00");
        FontMetrics fm = G.getFontMetrics(G.getFont());
        int interval = graphWidth - 10  ;
        int startHeight = topHeight + 10 ;

        interval = interval - fm.stringWidth(" :" + dFormat.format(c_jdbc_count) + " ");
        G.setColor((Color) colorData.get("number"));
        G.drawString(" :" + dFormat.format(c_jdbc_count), interval , startHeight + 10);
        G.setColor( Color.black );
        G.draw3DRect(interval - 10 , startHeight, 10, 10, true);
        G.setColor((Color) colorData.get("jdbc"));
        G.fill3DRect(interval - 10 , startHeight , 10, 10, true);

        interval = interval - 20 ;
        interval = interval - fm.stringWidth(" :" + dFormat.format(c_ejb_count) + " ");
        G.setColor((Color) colorData.get("number"));
        G.drawString(" :" + dFormat.format(c_ejb_count), interval , startHeight + 10);
        G.setColor( Color.black );
        G.draw3DRect(interval - 10 , startHeight, 10, 10, true);
        G.setColor((Color) colorData.get("ejb"));
        G.fill3DRect(interval - 10 , startHeight , 10, 10, true);

        interval = interval - 20 ;
        interval = interval - fm.stringWidth(" :" + dFormat.format(c_jsp_count) + " ");
        G.setColor((Color) colorData.get("number"));
        G.drawString(" :" + dFormat.format(c_jsp_count), interval , startHeight + 10);
        G.setColor( Color.black );
        G.draw3DRect(interval - 10 , startHeight, 10, 10, true);
        G.setColor((Color) colorData.get("jsp"));
        G.fill3DRect(interval - 10 , startHeight , 10, 10, true);

        interval = interval - 20 ;
        interval = interval - fm.stringWidth("CURRENT ");
        G.setColor((Color) colorData.get("black"));
        G.drawString("CURRENT " , interval ,  startHeight + 10);

    }

    /**
     * Three rows of height boxSize stack upward from boxHeight = height - 30, each with a 54-px
     * label cell and a line across the chart. Labels sit on row baselines: JDBC at boxHeight +
     * boxSize, EJB at boxHeight, JSP at boxHeight - boxSize, the same y values drawGraph uses for
     * the averages.
     */
    public void setBottomBox(Graphics G) {
        boxHeight = getSize().height - 30;
        for (int i = 0; i < 3; i++) {
            G.setColor((Color) colorData.get("subjectBody"));
            G.fillRect(6, boxHeight - (boxSize * i),
                       54, boxSize);
            G.setColor((Color) colorData.get(
                    "bottomBoxLine"));
            G.drawLine(6,
                       boxHeight - (boxSize * i),
                       graphWidth - 3,
                       boxHeight - (boxSize * i));
            G.drawRect(6, boxHeight - (boxSize * i),
                       54, boxSize);
        }

        G.drawLine(6, (boxHeight + boxSize),
                   graphWidth - 3,
                   (boxHeight + boxSize));
        G.drawLine(graphWidth - 3,
                   (boxHeight - (boxSize * 3)),
                   graphWidth - 3,
                   (boxHeight + boxSize));

        G.setColor(Color.black);
        G.drawString("JDBC", 10, (boxHeight + boxSize));
        G.drawString("EJB", 10, boxHeight);
        G.drawString("JSP", 10, (boxHeight - boxSize * 1));
    }

    public void setOrigin(Graphics G) {

    }

    public void setOutLine(Graphics G) {
        G.setColor((Color) colorData.get("graphLine"));
        G.drawRect(1, 1, getSize().width - 2, getSize().height - 2);
    }

    /**
     * Seven horizontal lines at 0/7 to 6/7 of graphHeight below topHeight, then the baseline in
     * the axis colour; setAxis and getTopYPoint use the same sevenths.
     */
    public void setGrid(Graphics G) {
        G.getFontMetrics(G.getFont());

        G.setColor((Color) colorData.get("graphLine"));
        for (int i = 0; i < 7; i++) {
            G.drawLine(leftWidth, topHeight + (graphHeight * i / 7),
                       graphWidth - 3, topHeight + (graphHeight * i / 7));
        }

        G.setColor((Color) colorData.get("axisLine"));

        G.drawLine(leftWidth, topHeight + graphHeight,
                   graphWidth - 3,
                   topHeight + graphHeight);

    }

    /**
     * Maps a display value to a y pixel. The scale 0..m_max_count is cut into six equal bands
     * placed on grid rows 2/7..7/7, leaving the top row empty; the first band i whose upper bound
     * max * i / 6 reaches the value picks the row, and ratio places it inside. Example: max 15,
     * graphHeight 280, topHeight 30, value 4: i = 2, ratio = (5 - 4) / 2.5 = 0.4, y = 16 + 200 +
     * 30 = 246.
     */
    public int getTopYPoint(float index) {
        int TopYPoint = 0;

        // Value 0 lands on the baseline; the first band of the loop gives that same y up to
        // rounding.
        if (index == 0) {
            TopYPoint = graphHeight + topHeight;
        }

        float ratio = 0;
        float findex = index;
        for (int i = 1; i < 7; i++) {
            if (findex <= (m_max_count * i) / 6.0) {
                ratio = ((float) ((m_max_count * i) / 6.0) - findex) /
                        ((float) m_max_count / 6.0F);
                TopYPoint = Math.round(
                        ratio * graphHeight / 7.0F +
                        graphHeight * (7 - i) / 7 + topHeight);
                break;
            }
        }

        return TopYPoint;
    }

    /**
     * Plots stored slots from page scrollIndex onward, each 10 px right of the last starting at
     * leftWidth, so one 60-px column holds six slots. Values are sum / (1000 * cps) per series,
     * and only series whose displayYN entry is "true" are drawn. Slots whose x would pass
     * graphWidth - 6 are not drawn, though i keeps counting.
     */
    public void drawGraph(Graphics G) {

        int nJSPY = 0;
        int nSessionY = 0;
        int nEJBY = 0;
        int nJDBCY = 0;
        int nPreJSPY = 0;
        int nPreSessionY = 0;
        int nPreEJBY = 0;
        int nPreJDBCY = 0;
        double minSumJSP = 0;
        double minSumSession = 0;
        double minSumEJB = 0;
        double minSumJDBC = 0;
        int nDisplayX = 0;
        int nPreDisplayX = 0;

        float nJSPRatio = 0;
        float nSessionRatio = 0;
        float nEJBRatio = 0;
        float nJDBCRatio = 0;

        int ndrawheight = graphHeight / 2;
        int ndrawgap = graphHeight / 7;
        FontMetrics fm = G.getFontMetrics( G.getFont() ) ;

        int index = 0 ;
        int i = 0 ;

        // scrollIndex * 6 turns the page number into the first slot index; e.g. page 2 starts at
        // slot 12.
        for (int idIndex = scrollIndex * 6 ; idIndex < vtStorage.size(); idIndex ++) {
            Hashtable data = (Hashtable) vtStorage.elementAt(idIndex);

            float cps = ((Double)data.get("cps")).floatValue();
            nDisplayX = i * 10 + leftWidth;

            if ("true".equals( (String) displayYN.get("JSP"))) {
                nJSPY = getTopYPoint(((Double)data.get("jsp")).floatValue() / (1000.0F * cps) );
            }
            if ("true".equals( (String) displayYN.get("EJB"))) {
                nEJBY = getTopYPoint(((Double)data.get("ejb")).floatValue() / (1000.0F * cps) );
            }
            if ("true".equals( (String) displayYN.get("JDBC"))) {
                nJDBCY = getTopYPoint(((Double)data.get("jdbc")).floatValue() / (1000.0F * cps) );
            }

            if (nDisplayX + 1 <= graphWidth - 6) {
                if ("true".equals( (String) displayYN.get("JSP"))) {
                    G.setColor( (Color) colorData.get("jsp"));
                    G.fillRect(nDisplayX,
                                nJSPY - 1,
                                3, 3);
                }
                if ("true".equals( (String) displayYN.get("EJB"))) {
                    G.setColor( (Color) colorData.get("ejb"));
                    G.fillRect(nDisplayX,
                                nEJBY - 1,
                                3, 3);
                }
                if ("true".equals( (String) displayYN.get("JDBC"))) {
                    G.setColor( (Color) colorData.get("jdbc"));
                    G.fillRect(nDisplayX,
                                nJDBCY - 1,
                                3, 3);
                }

                // index counts drawn points, so the first drawn point gets no connecting line.
                if (index > 0) {
                    if ("true".equals( (String) displayYN.get("JSP"))) {
                        G.setColor( (Color) colorData.get("jsp"));
                        G.drawLine(nPreDisplayX, nPreJSPY, nDisplayX, nJSPY);
                    }
                    if ("true".equals( (String) displayYN.get("EJB"))) {
                        G.setColor( (Color) colorData.get("ejb"));
                        G.drawLine(nPreDisplayX, nPreEJBY, nDisplayX, nEJBY);
                    }
                    if ("true".equals( (String) displayYN.get("JDBC"))) {
                        G.setColor( (Color) colorData.get("jdbc"));
                        G.drawLine(nPreDisplayX, nPreJDBCY, nDisplayX, nJDBCY);
                    }
                }

                index ++ ;
                // Running sums for the bottom-strip averages; the current slot is added before the
                // column check below.
                minSumJSP += ((Double)data.get("jsp")).doubleValue() / (1000.0F * cps) ;
                minSumEJB += ((Double)data.get("ejb")).doubleValue() / (1000.0F * cps) ;
                minSumJDBC += ((Double)data.get("jdbc")).doubleValue() / (1000.0F * cps) ;

                dFormat = new DecimalFormat("##0.00") ;
                // A column boundary falls on every sixth slot (i = 0, 6, 12, ...), since x -
                // leftWidth = 10 * i.
                if (( nDisplayX - leftWidth) % 60 == 0) {

                    int idHeight = graphHeight + 20 + topHeight ;
                    String idStr = ((String)data.get("hmtime")) ;

                    int idascent = 2 ;

                    G.setColor(Color.black);
                    G.drawString( idStr ,  (i / 6) * columnSize + idascent + leftWidth , idHeight );
                    // The hit area spans the column from this boundary to the next and is valued
                    // with the hmtime text after its first colon, e.g. "25" from "13:25".
                    eventData.put( String.valueOf((i / 6) *columnSize + leftWidth) + "," +
                                   (idHeight - 20) + "," +
                                   (((i / 6) + 1) * columnSize + leftWidth) +
                                   "," +
                                   (idHeight + 5) ,
                                  idStr .substring(idStr.indexOf(":" ) + 1 ));
                    
                    // Averages print right-aligned just left of the boundary in the JDBC, EJB and
                    // JSP rows. At i = 0 the sums are only reset, so the first slot counts in no
                    // average; at i = 6 the average covers slots 1 to 6, and then each next six
                    // ending on a boundary. Example: JSP values 1 to 6 print 3.50.
                    if(i != 0 ){
                        G.setColor( (Color) colorData.get("number"));
                        G.drawString( dFormat.format(minSumJDBC / 6.0) , (i / 6 ) * columnSize  - ascent + leftWidth  -
     					                                        fm.stringWidth(dFormat.format(minSumJDBC / 6.0)) , boxHeight + boxSize );
                        G.drawString( dFormat.format(minSumEJB / 6.0) , (i / 6 ) * columnSize  - ascent + leftWidth  -
     					                                        fm.stringWidth(dFormat.format(minSumEJB / 6.0)) , boxHeight  );
                        G.drawString( dFormat.format(minSumJSP / 6.0) , (i / 6 ) * columnSize    - ascent + leftWidth -
     					                                        fm.stringWidth(dFormat.format(minSumJSP / 6.0))  , boxHeight - boxSize );
                    }

                    minSumJSP = 0;
                    minSumEJB = 0;
                    minSumJDBC = 0;

                }

                G.setColor(Color.lightGray);
                // Gray separator at each boundary after the first, from the second grid row down
                // to the lower edge of the bottom strip.
                if (i != 0 && (nDisplayX - leftWidth) % 60 == 0) {
                    G.drawLine((i / 6) * columnSize  + leftWidth,
                               topHeight + graphHeight/7,
                               (i / 6) * columnSize  + leftWidth,
                               boxHeight + boxSize);
                }

                // Previous points change only for drawn slots, so each line joins two visible
                // points.
                nPreJSPY = nJSPY;
                nPreEJBY = nEJBY;
                nPreJDBCY = nJDBCY;
                nPreDisplayX = nDisplayX;
            }
            i ++ ;
        }
    }

}
