/*
 * Draws a line chart of JSP, EJB and JDBC values per data block, summing the blocks of every
 * matching domain instance into one series held in vtStorage. update() refreshes that series
 * through setData() only when the gatherer reports new data, then paints the layout pieces onto an
 * offscreen image and copies it to the screen in one call. setData(), setRange() and drawGraph()
 * share vtStorage, m_max_count and the flags storageClearFlag and timeChange. setRange() must run
 * before drawing, because it resets the scroll position after a rebuild and rounds m_max_count up
 * to a multiple of 5, which setAxis() and getTopYPoint() then use as the top of the scale. Blocks
 * are drawn 10 pixels apart, and each group of six gets a time label and average values.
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
 * This class is TPS graph.
 */
public class TPSLineMon extends Chart implements Runnable {

  /**
   * Top of the vertical scale: raised to the largest jsp, ejb or jdbc value seen as blocks are
   * stored, so stored values stay within range. It starts at 10 and is only lowered by the
   * hour-change reset.
   */
  double m_max_count;
  /**
   * Bottom of the scale; setData sets it to 0 on every call, so the axis labels are fractions of
   * m_max_count alone.
   */
  double m_min_count;
  int m_axis_interval;
  double c_jsp_count;
  /**
   * c_jsp_count, c_ejb_count and c_jdbc_count hold the values of the last stored block, shown by
   * setTotal after the CURRENT label.
   */
  double c_ejb_count;
  double c_jdbc_count;
  double c_login_count;

  /**
   * Scroll chart count last given to scrollPanel; it only grows, except for the reset to 1 after
   * storage is rebuilt.
   */
  int chartIndex;
  int graphBottom; //graph bottom line Y point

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

  /**
   * Series of block Hashtables with Double values under "jsp", "ejb" and "jdbc", plus "hmtime" and
   * "blockNum"; a block's position is used as its block number when later data is merged, and six
   * blocks make one column on screen.
   */
  Vector vtStorage;

  DecimalFormat dFormat = null;

  /**
   * Marks that storage was rebuilt during the current setData pass, so a later "init" from another
   * instance is summed into it rather than replacing it. setRange clears the flag on every
   * repaint, so the next pass starts with a replace again.
   */
  boolean storageClearFlag = false;

  /**
   * Set when an arriving block's hour differs from currentHour; the next non-init message then
   * empties storage and starts a new series.
   */
  boolean timeChange = false;
  /**
   * Hour text of the stored series: the part of "hmtime" before its first colon, so "14:35" gives
   * "14".
   */
  String currentHour;


  /**
   * Construct TPSLineMon component
   *
   */
  public TPSLineMon() {

    monitorType = "TPSLine";
    display_interval = 1000;
    DateHformatter = new SimpleDateFormat("HH");
    DateMinformatter = new SimpleDateFormat("HH:mm");
    DateSecformatter = new SimpleDateFormat("HH:mm:ss");
    vtStorage = new Vector();
    // Starting with a scale of 10 lets the axis draw sensible labels before any data arrives.
    m_max_count = 10;


  }

  /**
   * set graph data
   */
  public void setData() {

    // Reset on every call, so any minimum stays 0 no matter what data came in.
    m_min_count = 0;
    double t_jsp;
    double t_ejb;
    double t_jdbc;
    String status;

    // Expected shape: "totMonitor" maps domain ids to maps of instance ids, and each instance map
    // holds a "MonData" Hashtable.
    Hashtable data = gatherer.getData();

    Hashtable totMonitor = (Hashtable) data.get("totMonitor");
    Hashtable domainMonitor;
    Hashtable instanceData;
    Hashtable blockData;
    Hashtable lastData;
    Hashtable TPSBlockData;
    Hashtable MonData;
    Vector TPSLineData;
    String hmtime;
    int blockNum;
    String domainID;
    String instanceId;


    int count = 0;

    if (totMonitor != null) {
      boolean starFlag = false;

      Enumeration domainKeys = totMonitor.keys();
      while (domainKeys.hasMoreElements()) {
        domainID = (String) domainKeys.nextElement();
        // A null target or the value "all" accepts every domain; any other value accepts only the
        // domain with that id.
        if ((targetDomain != null) && (!targetDomain.equals("all")) && (!targetDomain.equals(domainID)))
          continue;
        domainMonitor = (Hashtable) totMonitor.get(domainID);
        Enumeration domainEnum = domainMonitor.keys();
        while (domainEnum.hasMoreElements()) {
          instanceId = (String) domainEnum.nextElement();
          // The "domainName" entry shares the map with the instances but is not one, so it is
          // skipped.
          if (instanceId.equals("domainName"))
            continue;
          //checking if selected instance
          if ((targetInstance != null) && (!targetInstance.equals("all")) && (!targetInstance.equals(instanceId)))
            continue;
          instanceData = (Hashtable) domainMonitor.get(instanceId);
          MonData = (Hashtable) instanceData.get("MonData");

          // Records which domain each visited instance belongs to, even when that instance has no
          // MonData.
          domainInfo.put(instanceId, domainID);

          if ((MonData != null) && (MonData.size() > 0)) {
            // A status of "init" carries a Vector of blocks under "data"; any other status carries
            // one block Hashtable there.
            status = (String) MonData.get("status");

            //------------------
            //initialize data
            //------------------
            if (status.equals("init")) {

              TPSLineData = (Vector) MonData.get("data");

              // Merge path: incoming block i is added onto stored block i, so several instances
              // sum per position; for example a stored jsp of 2.0 plus an incoming 3.0 becomes
              // 5.0. Incoming blocks beyond the stored size are appended.
              if (storageClearFlag) {
                for (int i = 0; i < TPSLineData.size(); i++) {
                  blockData = (Hashtable) TPSLineData.elementAt(i);
                  if (i < vtStorage.size()) {
                    lastData = (Hashtable) vtStorage.elementAt(i);
                    if (lastData != null) {
                      t_jsp = ((Double) lastData.get("jsp")).doubleValue() + ((Double) blockData.get("jsp")).doubleValue();
                      t_ejb = ((Double) lastData.get("ejb")).doubleValue() + ((Double) blockData.get("ejb")).doubleValue();
                      t_jdbc = ((Double) lastData.get("jdbc")).doubleValue() + ((Double) blockData.get("jdbc")).doubleValue();

                      lastData.put("jsp", new Double(t_jsp));
                      lastData.put("ejb", new Double(t_ejb));
                      lastData.put("jdbc", new Double(t_jdbc));

                      if (t_jsp > m_max_count)m_max_count = t_jsp;
                      if (t_ejb > m_max_count)m_max_count = t_ejb;
                      if (t_jdbc > m_max_count)m_max_count = t_jdbc;

                    } else {

                      t_jsp = ((Double) blockData.get("jsp")).doubleValue();
                      t_ejb = ((Double) blockData.get("ejb")).doubleValue();
                      t_jdbc = ((Double) blockData.get("jdbc")).doubleValue();

                      if (t_jsp > m_max_count)m_max_count = t_jsp;
                      if (t_ejb > m_max_count)m_max_count = t_ejb;
                      if (t_jdbc > m_max_count)m_max_count = t_jdbc;

                      vtStorage.addElement(blockData);

                    }


                  } else {

                    t_jsp = ((Double) blockData.get("jsp")).doubleValue();
                    t_ejb = ((Double) blockData.get("ejb")).doubleValue();
                    t_jdbc = ((Double) blockData.get("jdbc")).doubleValue();

                    if (t_jsp > m_max_count)m_max_count = t_jsp;
                    if (t_ejb > m_max_count)m_max_count = t_ejb;
                    if (t_jdbc > m_max_count)m_max_count = t_jdbc;

                    vtStorage.addElement(blockData);

                  }


                }
                // Remembers the last block number of this instance so that the same block, when
                // delivered again, is not added twice.
                if (TPSLineData.size() > 0) {
                  blockData = (Hashtable) TPSLineData.lastElement();
                  blcokNumData.put(instanceId, (Integer) blockData.get("blockNum"));
                }
              } else {
                // First init in a pass: storage becomes the received Vector itself, not a copy, so
                // later merges change the Hashtables inside that Vector.
                storageClearFlag = true;
                vtStorage.clear();
                vtStorage = TPSLineData;
                if (vtStorage.size() > 0) {
                  for (int i = 0; i < vtStorage.size(); i++) {
                    blockData = (Hashtable) vtStorage.elementAt(i);
                    t_jsp = ((Double) blockData.get("jsp")).doubleValue();
                    t_ejb = ((Double) blockData.get("ejb")).doubleValue();
                    t_jdbc = ((Double) blockData.get("jdbc")).doubleValue();
                    if (t_jsp > m_max_count)m_max_count = t_jsp;
                    if (t_ejb > m_max_count)m_max_count = t_ejb;
                    if (t_jdbc > m_max_count)m_max_count = t_jdbc;
                  }

                  // hmtime must contain a colon, because the hour is cut before it; with "09:10"
                  // currentHour becomes "09".
                  blockData = (Hashtable) TPSLineData.lastElement();
                  hmtime = (String) blockData.get("hmtime");
                  currentHour = hmtime.substring(0, hmtime.indexOf(":"));
                  blcokNumData.put(instanceId, (Integer) blockData.get("blockNum"));

                }
              }
            }
            else {
              //Time hour change
              if (timeChange) {
                // New hour: storage, block numbers and the scale are reset, and the arriving block
                // alone starts the series. setRange then rounds the scale up from the new values,
                // so a reset of 0 with a block of 0 becomes 5.
                timeChange = false;
                storageClearFlag = true;
                vtStorage.clear();
                blcokNumData.clear();
                m_max_count = 0;
                TPSBlockData = (Hashtable) MonData.get("data");
                System.out.println(TPSBlockData);
                if ((TPSBlockData != null) && (TPSBlockData.size() > 0)) {
                  t_jsp = ((Double) TPSBlockData.get("jsp")).doubleValue();
                  t_ejb = ((Double) TPSBlockData.get("ejb")).doubleValue();
                  t_jdbc = ((Double) TPSBlockData.get("jdbc")).doubleValue();

                  if (t_jsp > m_max_count)m_max_count = t_jsp;
                  if (t_ejb > m_max_count)m_max_count = t_ejb;
                  if (t_jdbc > m_max_count)m_max_count = t_jdbc;

                  vtStorage.addElement(TPSBlockData);

                  hmtime = (String) TPSBlockData.get("hmtime");
                  currentHour = hmtime.substring(0, hmtime.indexOf(":"));

                  blcokNumData.put(instanceId, (Integer) TPSBlockData.get("blockNum"));

                }

              }
              else {
                TPSBlockData = (Hashtable) MonData.get("data");
                if ((TPSBlockData != null) && (TPSBlockData.size() > 0)) {
                  // The block number is also used as the index into vtStorage when blocks are
                  // summed.
                  blockNum = ((Integer) TPSBlockData.get("blockNum")).intValue();
                  // Only a block number that differs from the last one recorded for this instance,
                  // or the first one seen, is processed, so repeated polls of one block do not
                  // inflate the sums.
                  if (!blcokNumData.containsKey(instanceId)
                      || blockNum != ((Integer) blcokNumData.get(instanceId)).intValue()) {
                    //------------------
                    //add data
                    //------------------


                    if (blockNum < vtStorage.size()) {

                      lastData = (Hashtable) vtStorage.elementAt(blockNum);

                      t_jsp = ((Double) lastData.get("jsp")).doubleValue() + ((Double) TPSBlockData.get("jsp")).doubleValue();
                      t_ejb = ((Double) lastData.get("ejb")).doubleValue() + ((Double) TPSBlockData.get("ejb")).doubleValue();
                      t_jdbc = ((Double) lastData.get("jdbc")).doubleValue() + ((Double) TPSBlockData.get("jdbc")).doubleValue();

                      lastData.put("jsp", new Double(t_jsp));
                      lastData.put("ejb", new Double(t_ejb));
                      lastData.put("jdbc", new Double(t_jdbc));

                      if (t_jsp > m_max_count)m_max_count = t_jsp;
                      if (t_ejb > m_max_count)m_max_count = t_ejb;
                      if (t_jdbc > m_max_count)m_max_count = t_jdbc;

                    }
                    else {

                      t_jsp = ((Double) TPSBlockData.get("jsp")).doubleValue();
                      t_ejb = ((Double) TPSBlockData.get("ejb")).doubleValue();
                      t_jdbc = ((Double) TPSBlockData.get("jdbc")).doubleValue();

                      if (t_jsp > m_max_count)m_max_count = t_jsp;
                      if (t_ejb > m_max_count)m_max_count = t_ejb;
                      if (t_jdbc > m_max_count)m_max_count = t_jdbc;

                      vtStorage.addElement(TPSBlockData);

                    }

                    hmtime = (String) TPSBlockData.get("hmtime");
                    // On an hour change, the block number is not recorded and timeChange is set,
                    // so the next message for this instance goes through the reset path with its
                    // new data.
                    if (!hmtime.substring(0, hmtime.indexOf(":")).equals(currentHour)) {
                      timeChange = true;
                    }
                    else {
                      blcokNumData.put(instanceId, (Integer) TPSBlockData.get("blockNum"));
                    }
                  }

                }

              }
            }
            // The CURRENT values follow the last stored block after each instance, so the final
            // instance processed leaves the totals.
            if (vtStorage.size() > 0) {
              Hashtable lastBlockData = (Hashtable) vtStorage.lastElement();
              c_jsp_count = ((Double) lastBlockData.get("jsp")).doubleValue();
              c_ejb_count = ((Double) lastBlockData.get("ejb")).doubleValue();
              c_jdbc_count = ((Double) lastBlockData.get("jdbc")).doubleValue();
            }
          }
        }
      }
      System.gc();
    }
  }

  /**
   * Update chart.
   *
   * @param g a graphic context
   */
  public void update(Graphics g) {
    // Hit areas are rebuilt on every paint; setTop and drawGraph add rectangles keyed as
    // "x1,y1,x2,y2".
    eventData = new Hashtable();
    // Everything is drawn into graphImage first and copied to the screen in one drawImage call at
    // the end.
    Graphics G = graphImage.getGraphics();

    G.clearRect(0, 0, getSize().width, getSize().height);

    // setData runs only when the gatherer reports new data; otherwise the stored series is redrawn
    // unchanged.
    if (gatherer.setDataFlag()) {
      alertPPC();
      setData();
    }

    // Must come first: it sets every layout size and rounds m_max_count, which all later steps
    // read. setTotal and setAxis also set dFormat, which drawGraph needs.
    setRange(G); //set layout sizes, scroll position and max value
    setTop(G); //set Top
    setGrid(G);
    setOutLine(G); //set OutLine

    setTotal(G);
    setBottomBox(G);

    setAxis(G); //set Axis
    setOrigin(G); //set Origin


    // If there is no data, or isAdminAlive() is false, a message is drawn, and storage and block
    // numbers are emptied, so the next init rebuilds from scratch.
    if ((vtStorage.size() > 0) && (gatherer.isAdminAlive())) {
      drawGraph(G);
    } else {
      drawMessage(G);
      vtStorage.clear();
      blcokNumData.clear();
    }



    g.drawImage(graphImage, 0, 0, this);
    G.dispose();

  }

  /**
   *  set layout sizes, scroll position and round the max value up to a multiple of 5
   *
   */
  public void setRange(Graphics G) {
    displayCount = 4;
    topHeight = 30;
    leftWidth = 60;
    columnSize = 60;
    bottomHeight = 90;
    graphWidth = getSize().width - 3;
    ascent = 8;
    // With columnSize 60 and ascent 8 this is (60 - 16) / 4 - 2 = 9.
    chartWidth = (columnSize - ascent * 2) / 4 - 2;
    graphHeight = getSize().height - (bottomHeight + topHeight);
    graphBottom = getSize().height - bottomHeight;


    // After storage is rebuilt, the scroll resets to the first chart, and the flag is cleared so
    // the next setData pass replaces storage on its first init.
    if (storageClearFlag) {
      chartIndex = 1;
      scrollPanel.setChartCount(chartIndex);
      scrollPanel.setValue(chartIndex);
      storageClearFlag = false;
    } else {
      // Columns of stored data (six blocks each) minus the columns that fit, plus one. For
      // example, a width of 663 gives graphWidth 660, (660 - 60 - 6) / 60 = 9 visible columns, and
      // 72 blocks give 12 - 9 + 1 = 4; the scroll only moves forward when the data outgrows the
      // view.
      int currentChartIndex = vtStorage.size() / 6 - ((graphWidth - leftWidth - 6) / columnSize) + 1;
      if (chartIndex < currentChartIndex) {
        scrollPanel.setChartCount(currentChartIndex);
        System.out.println(chartIndex + "@@" + currentChartIndex + "@@" + scrollIndex);
        scrollPanel.setValue(currentChartIndex);
        chartIndex = currentChartIndex;
      }
    }

    boolean flag = true;
    int start = 0;
    int increment = 5;

    // Rounds the scale up to the next multiple of 5: 23.4 becomes 25, 25 stays 25, and 0 becomes
    // 5. The loop always ends because start keeps growing.
    while (flag) {
      start = start + increment;
      if (m_max_count <= start) {
        m_max_count = start;
        flag = false;
      }
    }

  }

  /**
   * Draw Axis Text
   *
   * @param G a graphic context
   */
  public void setAxis(Graphics G) {

    // Labels sit on the grid lines at graphHeight * k / 7 and are right-aligned against leftWidth
    // by their string width.
    FontMetrics fm = G.getFontMetrics(G.getFont());
    G.setColor((Color) colorData.get("axisLine"));
    G.drawString("\ufffd\ufffd", leftWidth - fm.stringWidth("\ufffd\ufffd") / 2, topHeight);
    G.drawLine(leftWidth, topHeight, leftWidth, topHeight + graphHeight);
    G.setColor((Color) colorData.get("graphLine"));
    G.drawLine(graphWidth - 3, topHeight, graphWidth - 3, topHeight + graphHeight + bottomHeight);
    G.drawLine(leftWidth, topHeight + graphHeight, leftWidth, topHeight + graphHeight + bottomHeight);

    //Draw Axis Number
    dFormat = new DecimalFormat("##0.0");
    G.setColor((Color) colorData.get("number"));

    // The top label is at the first grid line below topHeight, and the lower lines step down by
    // sixths of the scale. With m_max_count 30 the labels are 30, 25.0, 20.0, 15.0, 10.0, 5.0 and
    // 0.0, leaving one band of headroom above the maximum.
    G.drawString(m_max_count + " ", leftWidth - fm.stringWidth(m_max_count + " "), graphHeight / 7 + topHeight);
    G.drawString(dFormat.format((m_max_count + m_min_count) * 5.0 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 5.0 / 6.0) + " "), graphHeight * 2 / 7 + topHeight);
    G.drawString(dFormat.format((m_max_count + m_min_count) * 4.0 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 4.0 / 6.0) + " "), graphHeight * 3 / 7 + topHeight);
    G.drawString(dFormat.format((m_max_count + m_min_count) * 3.0 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 3.0 / 6.0) + " "), graphHeight * 4 / 7 + topHeight);
    G.drawString(dFormat.format((m_max_count + m_min_count) * 2.0 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 2.0 / 6.0) + " "), graphHeight * 5 / 7 + topHeight);
    G.drawString(dFormat.format((m_max_count + m_min_count) / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) / 6.0) + " "), graphHeight * 6 / 7 + topHeight);
    G.drawString(m_min_count + " ", leftWidth - fm.stringWidth(m_min_count + " "), graphHeight + topHeight);

    //Draw Axis Interval
    m_axis_interval = graphHeight / 35;
    G.setColor((Color) colorData.get("black"));

    G.drawString("TPS", 5, topHeight + 10);

  }

  /**
   * Draw Top Label and Event Label
   *
   * @param G a graphic context
   */
  public void setTop(Graphics G) {
    // Three legend checkboxes, 80 pixels apart, placed from the right edge: JDBC at width - 80,
    // EJB at width - 160 and JSP at width - 240.
    int interval = 80;
    int startIndex = getSize().width - interval;
    int eventIndex = startIndex;
    int startHeight = topHeight - 20;
    FontMetrics fm = G.getFontMetrics(G.getFont());
    G.drawString("Display Option : ", startIndex - (interval * 2 + fm.stringWidth("Display Option : ")), startHeight + 10);
    for (int i = 0; i < 3; i++) {
      G.setColor(Color.lightGray);
      G.drawRect(startIndex - interval * i, startHeight, 10, 10);
    }
    // Each checkbox gets a hit area from its x to x + 15 and from 5 above to 25 below its top,
    // mapped to the series name.
    eventData.put("" + startIndex + "," + (startHeight - 5) + "," + (startIndex + 15) + "," + (startHeight + 25), "JDBC");
    eventData.put("" + (startIndex - interval * 1) + "," + (startHeight - 5) + "," + ((startIndex - interval * 1) + 15) + "," + (startHeight + 25), "EJB");
    eventData.put("" + (startIndex - interval * 2) + "," + (startHeight - 5) + "," + ((startIndex - interval * 2) + 15) + "," + (startHeight + 25), "JSP");

    G.setColor((Color) colorData.get("black"));
    // A "V" marks each series whose displayYN value is the string "true"; any other value or a
    // missing entry leaves the box empty.
    if ("true".equals((String) displayYN.get("JDBC")))
      G.drawString("V", startIndex + 2, startHeight + 10);
    if ("true".equals((String) displayYN.get("EJB")))
      G.drawString("V", (startIndex - interval * 1) + 2, startHeight + 10);
    if ("true".equals((String) displayYN.get("JSP")))
      G.drawString("V", (startIndex - interval * 2) + 2, startHeight + 10);

    for (int i = 0; i < 3; i++) {
      G.setColor(Color.black);
      G.draw3DRect((startIndex - interval * i) + 14, startHeight, 10, 10, true);
    }
    G.setColor((Color) colorData.get("jdbc"));
    G.fill3DRect((startIndex - interval * 0) + 14, startHeight, 10, 10, true);
    G.setColor((Color) colorData.get("black"));
    G.drawString("JDBC ", (startIndex - interval * 0) + 28, startHeight + 10);
    G.setColor((Color) colorData.get("ejb"));
    G.fill3DRect((startIndex - interval * 1) + 14, startHeight, 10, 10, true);
    G.setColor((Color) colorData.get("black"));
    G.drawString("EJB ", (startIndex - interval * 1) + 28, startHeight + 10);
    G.setColor((Color) colorData.get("jsp"));
    G.fill3DRect((startIndex - interval * 2) + 14, startHeight, 10, 10, true);
    G.setColor((Color) colorData.get("black"));
    G.drawString("JSP ", (startIndex - interval * 2) + 28, startHeight + 10);

  }

  /**
   * Draw the current JSP, EJB and JDBC values
   *
   * @param G a graphic context
   */
  public void setTotal(Graphics G) {

    dFormat = new DecimalFormat("##0.0");
    FontMetrics fm = G.getFontMetrics(G.getFont());

    // Laid out right to left: each value's text width is taken off the running x, its colour box
    // goes 10 pixels left of the text, and a 20-pixel gap follows. The order from the right is
    // JDBC, EJB, JSP, then CURRENT.
    int interval = (graphWidth - 10);
    int startHeight = topHeight + 10;


    interval = interval - fm.stringWidth(" :" + dFormat.format(c_jdbc_count) + " ");
    G.setColor((Color) colorData.get("number"));
    G.drawString(" :" + dFormat.format(c_jdbc_count), interval, startHeight + 10);
    G.setColor(Color.black);
    G.draw3DRect(interval - 10, startHeight, 10, 10, true);
    G.setColor((Color) colorData.get("jdbc"));
    G.fill3DRect(interval - 10, startHeight, 10, 10, true);
    interval = interval - 20;

    interval = interval - fm.stringWidth(" :" + dFormat.format(c_ejb_count) + " ");
    G.setColor((Color) colorData.get("number"));
    G.drawString(" :" + dFormat.format(c_ejb_count), interval, startHeight + 10);
    G.setColor(Color.black);
    G.draw3DRect(interval - 10, startHeight, 10, 10, true);
    G.setColor((Color) colorData.get("ejb"));
    G.fill3DRect(interval - 10, startHeight, 10, 10, true);
    interval = interval - 20;

    interval = interval - fm.stringWidth(" :" + dFormat.format(c_jsp_count) + " ");
    G.setColor((Color) colorData.get("number"));
    G.drawString(" :" + dFormat.format(c_jsp_count), interval, startHeight + 10);
    G.setColor(Color.black);
    G.draw3DRect(interval - 10, startHeight, 10, 10, true);
    G.setColor((Color) colorData.get("jsp"));
    G.fill3DRect(interval - 10, startHeight, 10, 10, true);
    interval = interval - 20;

    interval = interval - fm.stringWidth("CURRENT ");
    G.setColor((Color) colorData.get("black"));
    G.drawString("CURRENT ", interval, startHeight + 10);

  }

  /**
   * Draw Bottom Box
   *
   * @param G a graphic context
   */
  public void setBottomBox(Graphics G) {
    // Three rows of boxSize height, stacked upward from boxHeight; the extra lines close the
    // bottom row at boxHeight + boxSize.
    boxHeight = getSize().height - 30;
    for (int i = 0; i < 3; i++) {
      G.setColor((Color) colorData.get("subjectBody"));
      G.fillRect(6, boxHeight - boxSize * i, 54, boxSize);
      G.setColor((Color) colorData.get("bottomBoxLine"));
      G.drawLine(6, boxHeight - boxSize * i, graphWidth - 3, boxHeight - boxSize * i);
      G.drawRect(6, boxHeight - boxSize * i, 54, boxSize);
    }
    G.drawLine(6, boxHeight + boxSize, graphWidth - 3, boxHeight + boxSize);
    G.drawLine(graphWidth - 3, boxHeight - boxSize * 3, graphWidth - 3, boxHeight + boxSize);
    G.setColor(Color.black);
    // These label baselines, one row apart, are the same y values that drawGraph uses for its
    // average values.
    G.drawString("JDBC", 10, boxHeight + boxSize);
    G.drawString("EJB", 10, boxHeight);
    G.drawString("JSP", 10, boxHeight - boxSize * 1);
  }

  /**
   *  Origin lines; this chart draws none.
   *
   * @param G a graphic context
   */
  public void setOrigin(Graphics G) {}

  /**
   * Draw Outline of Screen
   *
   * @param G a graphic context
   */
  public void setOutLine(Graphics G) {
    G.setColor((Color) colorData.get("graphLine"));
    G.drawRect(1, 1, getSize().width - 2, getSize().height - 2);
  }

  /**
   * Draw Grid
   *
   * @param G a graphic context
   */
  public void setGrid(Graphics G) {

    // Seven lines at graphHeight * i / 7 for i from 0 to 6 match the axis label positions; the
    // axis-coloured line closes the bottom edge.
    FontMetrics fm = G.getFontMetrics(G.getFont());
    G.setColor((Color) colorData.get("graphLine"));
    for (int i = 0; i < 7; i++) {
      G.drawLine(leftWidth, topHeight + (graphHeight * i) / 7, graphWidth - 3, topHeight + (graphHeight * i) / 7);
    }
    G.setColor((Color) colorData.get("axisLine"));
    G.drawLine(leftWidth, topHeight + graphHeight, graphWidth - 3, topHeight + graphHeight);
  }

  /**
   * returns Y point
   *
   *@param index value for draw
   */
  public int getTopYPoint(float index) {
    // Maps a value to a y pixel. It finds the first band i from 1 to 6 whose upper bound
    // m_max_count * i / 6 is at least the value, then interpolates between that band's grid lines.
    int TopYPoint = 0;
    if (index == 0) TopYPoint = graphHeight + topHeight;
    float ratio = 0;
    float findex = index;

    // Example: m_max_count 30, graphHeight 350, topHeight 30 and value 12 give band 3 (bound 15),
    // ratio (15 - 12) / 5 = 0.6, and y = round(0.6 * 50 + 200 + 30) = 260, between 15 at y 230 and
    // 10 at y 280. A value above m_max_count matches no band and yields 0.
    for (int i = 1; i < 7; i++) {
      if (findex <= m_max_count * i / 6.0) {
        ratio = ((float) (m_max_count * i / 6.0) - findex) / ((float) m_max_count / 6.0f);
        TopYPoint = Math.round(ratio * graphHeight / 7.0f + (graphHeight * (7 - i)) / 7 + topHeight);
        break;
      }
    }
    return TopYPoint;
  }

  /**
   * draw TPSLine Graph
   *
   * @param G a graphic context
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

    float nJSPRatio = 0.0f;
    float nSessionRatio = 0.0f;
    float nEJBRatio = 0.0f;
    float nJDBCRatio = 0.0f;


    // ndrawheight and ndrawgap are derived from graphHeight here.
    int ndrawheight = graphHeight / 2;
    int ndrawgap = graphHeight / 7;


    Hashtable data;
    FontMetrics fm = G.getFontMetrics(G.getFont());
    String idStr;
    int idHeight;
    int idascent;


    int index = 0;

    // Drawing starts at block scrollIndex * 6, so one scroll step shifts the view by one six-block
    // column; i counts the drawn positions from the left edge.
    for (int i = 0, idIndex = scrollIndex * 6; idIndex < vtStorage.size(); i++, idIndex++) {
      data = (Hashtable) vtStorage.elementAt(idIndex);

      nDisplayX = (i * 10) + leftWidth;

      // y is updated only for enabled series; a disabled series keeps its old value but is never
      // drawn.
      if ("true".equals((String) displayYN.get("JSP")))
        nJSPY = getTopYPoint(((Double) data.get("jsp")).floatValue());
      if ("true".equals((String) displayYN.get("EJB")))
        nEJBY = getTopYPoint(((Double) data.get("ejb")).floatValue());
      if ("true".equals((String) displayYN.get("JDBC")))
        nJDBCY = getTopYPoint(((Double) data.get("jdbc")).floatValue());

      // Blocks whose x would pass graphWidth - 6 are skipped, so only what fits is drawn.
      if (nDisplayX + 1 <= graphWidth - 6) {

        //drawing rect JSPY Point
        if ("true".equals((String) displayYN.get("JSP"))) {
          G.setColor((Color) colorData.get("jsp"));
          G.fillRect(nDisplayX, nJSPY - 1, 3, 3);
        }

        //drawing rect EJBY Point
        if ("true".equals((String) displayYN.get("EJB"))) {
          G.setColor((Color) colorData.get("ejb"));
          G.fillRect(nDisplayX, nEJBY - 1, 3, 3);
        }

        if ("true".equals((String) displayYN.get("JDBC"))) {
          G.setColor((Color) colorData.get("jdbc"));
          G.fillRect(nDisplayX, nJDBCY - 1, 3, 3);
        }

        // index counts the drawn points, so the first point has no line back to a previous one.
        if (index > 0) {
          //connecting each point to the previous one
          if ("true".equals((String) displayYN.get("JSP"))) {
            G.setColor((Color) colorData.get("jsp"));
            G.drawLine(nPreDisplayX, nPreJSPY, nDisplayX, nJSPY);
          }


          if ("true".equals((String) displayYN.get("EJB"))) {
            G.setColor((Color) colorData.get("ejb"));
            G.drawLine(nPreDisplayX, nPreEJBY, nDisplayX, nEJBY);
          }

          if ("true".equals((String) displayYN.get("JDBC"))) {
            G.setColor((Color) colorData.get("jdbc"));
            G.drawLine(nPreDisplayX, nPreJDBCY, nDisplayX, nJDBCY);
          }

        }
        index++;

        // Sums are taken before the column check below. At i = 6 they hold points 1 to 6, so each
        // average covers the six points that end at the column boundary.
        minSumJSP = minSumJSP + ((Double) data.get("jsp")).doubleValue();
        minSumEJB = minSumEJB + ((Double) data.get("ejb")).doubleValue();
        minSumJDBC = minSumJDBC + ((Double) data.get("jdbc")).doubleValue();


        //every 6 points (10 pixels each): time label and averages
        if ((nDisplayX - leftWidth) % 60 == 0) {
          idHeight = graphHeight + 20 + topHeight;
          idStr = (String) data.get("hmtime");
          idascent = 2;

          G.setColor(Color.black);
          G.drawString(idStr, (i / 6 * columnSize) + idascent + leftWidth, idHeight);

          eventData.put("" + ((i / 6 * columnSize) + leftWidth) + "," + (idHeight - 20) + "," + (((i / 6) + 1) * columnSize + leftWidth) + "," + (idHeight + 5), idStr.substring(idStr.indexOf(":") + 1));
          // No average is drawn at the first boundary. Later averages are right-aligned just left
          // of the boundary, on the JDBC, EJB and JSP rows of the bottom box.
          if (i != 0) {

            G.setColor((Color) colorData.get("number"));
            G.drawString(dFormat.format((minSumJDBC / 6.0)), (i / 6 * columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumJDBC / 6.0))), boxHeight + boxSize);
            G.drawString(dFormat.format((minSumEJB / 6.0)), (i / 6 * columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumEJB / 6.0))), boxHeight);
            G.drawString(dFormat.format((minSumJSP / 6.0)), (i / 6 * columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumJSP / 6.0))), boxHeight - boxSize);

          }

          // Sums restart at each boundary so that the next average covers only its own six points.
          minSumJSP = 0;
          minSumEJB = 0;
          minSumJDBC = 0;

        }
        G.setColor(Color.lightGray);
        // A light vertical separator marks each column boundary after the first, from the first
        // grid line down to the bottom of the boxes.
        if (i != 0 && ((nDisplayX - leftWidth) % 60) == 0) G.drawLine((i / 6 * columnSize) + leftWidth, topHeight + graphHeight / 7, (i / 6 * columnSize) + leftWidth, boxHeight + boxSize);
        // Previous values are saved only for drawn points, so connecting lines never reach back to
        // a point that was skipped.
        nPreJSPY = nJSPY;
        nPreEJBY = nEJBY;
        nPreJDBCY = nJDBCY;
        nPreDisplayX = nDisplayX;
      }

    }

  }

}
