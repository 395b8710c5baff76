/*
 * Plots five per-block ratios on an offscreen image: the JSP, session, login, EJB and JDBC counts,
 * each divided by the block's cps value, with a row of per-column figures beneath the plot. On
 * each repaint, update refreshes vtStorage through setData only when the gatherer's setDataFlag
 * returns true. It then runs the layout methods in a fixed order: setRange fixes the dimensions
 * and the rounded axis maximum, the set* methods paint the frame, and drawGraph plots the blocks
 * from scrollIndex onward. vtStorage, m_max_count and storageClearFlag are shared between setData
 * and setRange. Every clickable rectangle is stored in eventData under an "x1,y1,x2,y2" key.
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

public class HITLineHistory extends Chart implements Runnable {

	/**
	 * m_max_count is the y-axis top. It starts at 10, only rises in setData when a ratio exceeds
	 * it, and setRange rounds it up to a multiple of 5. m_min_count is reset to 0 on every
	 * setData.
	 */
	double     m_max_count, m_min_count;
	int        m_axis_interval;
	/**
	 * These hold the raw counts of the last block in vtStorage, which setTotal prints as the
	 * current values.
	 */
	double     c_jsp_count, c_ejb_count, c_jdbc_count, c_login_count, c_session_count;

	/**
	 * setAxis recreates this formatter, and drawGraph uses it without creating one, so setAxis
	 * must run before drawGraph.
	 */
	DecimalFormat dFormat = null;

	/**
	 * The chart count last pushed to scrollPanel. setRange only moves it forward, except for the
	 * reset to 1 after a fresh load.
	 */
	int chartIndex;
	int graphBottom;
	long startTime;
	int lastStorageIndex;
	int displayDataSize;
	String dStartTime;
	String hmStartTime;
	SimpleDateFormat DateHformatter = new SimpleDateFormat ("HH");
	SimpleDateFormat DateMinformatter = new SimpleDateFormat ("HH:mm");
	SimpleDateFormat DateSecformatter = new SimpleDateFormat ("HH:mm:ss");
	/**
	 * When false, the next setData replaces vtStorage with the first instance's MonData and sets
	 * this true, so later instances in the same pass are summed into it. setRange resets it to
	 * false on every repaint, so each setData call starts from a fresh load.
	 */
	boolean storageClearFlag = false;
	boolean timeChange = false;
	long t_check_time;
	String currentHour;
	int display_interval_count;
	/**
	 * One Hashtable per block, with Double values under "jsp", "ejb", "jdbc", "session", "login"
	 * and "cps", an Integer "min" and a String "hmtime".
	 */
	Vector vtStorage = new Vector();

	public HITLineHistory() {

		super();
		monitorType = "HITLine";

		// display_interval is set to 1000 here; the Chart superclass is where it is used.
		display_interval = 1000;
		m_max_count = 10;
    }

	public void setData() {

		m_min_count = 0;

		// The expected layout is data -> "totMonitor" -> domain id -> instance id -> instance
		// table holding a "MonData" Vector of block tables.
		Hashtable data = gatherer.getData();                                                     // 전체 데이터
		Hashtable totMonitor = (Hashtable) data.get("totMonitor");                               // 도메인 테이블

		int    count = 0;


		if (totMonitor != null)	{

			System.out.println(totMonitor);
			boolean starFlag = false;
			String domainID = null;

			for (Enumeration enum1 = totMonitor.keys(); enum1.hasMoreElements();)	{

				domainID = (String)enum1.nextElement();

				// A targetDomain of null or "all" accepts every domain; any other value skips all
				// domains except the one whose id equals it.
				if (targetDomain != null && !targetDomain.equals("all"))	{
					if (targetDomain.equals(domainID))	{
						starFlag = false;
					} else {
						starFlag = true;
					}
				} else {
					starFlag = false;
				}

				if (starFlag)	{
					continue;
				}


				Hashtable domainMonitor = (Hashtable)totMonitor.get(domainID);

				for (Enumeration enum2 = domainMonitor.keys(); enum2.hasMoreElements();)	{

					String instanceId = (String)enum2.nextElement();

					// The "domainName" entry sits beside the instances in the domain table and is
					// not an instance, so it is skipped. Instances that do not match a specific
					// targetInstance are skipped too.
					if (instanceId.equals("domainName") ||
						(targetInstance != null && !targetInstance.equals("all")
												&& !targetInstance.equals(instanceId)) ) {
						continue;
					}

					Hashtable	instanceData  = (Hashtable)domainMonitor.get(instanceId);

					Vector MonData = (Vector)instanceData.get("MonData");

					// Records which domain each accepted instance belongs to, even when that
					// instance has no blocks.
					domainInfo.put(instanceId, domainID);

					if (MonData != null && MonData.size() > 0) {

						if(storageClearFlag)	{

							// Merging is by position: block i of this instance is added into
							// stored block i. For example, a stored jsp=30, cps=10 plus a new
							// jsp=20, cps=5 gives jsp=50, cps=15, a ratio of 3.33.
							for (int i = 0; i < MonData.size(); i++)  {

								Hashtable blockData = (Hashtable)MonData.elementAt(i);
								if (i < vtStorage.size())	{
									Hashtable lastData = (Hashtable)vtStorage.elementAt(i);
									if (lastData != null)	{

										// Each merged sum is written back into lastData. When
										// vtStorage aliases an earlier MonData vector, those
										// Hashtables are updated in place.
										double t_jsp = ((Double)lastData.get("jsp")).doubleValue() + ((Double)blockData.get("jsp")).doubleValue();
										double t_ejb = ((Double)lastData.get("ejb")).doubleValue() + ((Double)blockData.get("ejb")).doubleValue();
										double t_jdbc = ((Double)lastData.get("jdbc")).doubleValue() + ((Double)blockData.get("jdbc")).doubleValue();
										double t_session = ((Double)lastData.get("session")).doubleValue() + ((Double)blockData.get("session")).doubleValue();
										double t_login = ((Double)lastData.get("login")).doubleValue() + ((Double)blockData.get("login")).doubleValue();
										double cps = ((Double)lastData.get("cps")).doubleValue() + ((Double)blockData.get("cps")).doubleValue();

										lastData.put("cps", new Double(cps));
										lastData.put("jsp", new Double(t_jsp));
										lastData.put("ejb", new Double(t_ejb));
										lastData.put("jdbc", new Double(t_jdbc));
										lastData.put("session", new Double(t_session));
										lastData.put("login", new Double(t_login));

										// A ratio is only checked against the axis maximum when
										// cps is positive, which avoids dividing by zero. A block
										// with cps 0 never raises m_max_count.
										if (cps > 0) {
											if (t_jsp / cps > m_max_count) m_max_count = t_jsp / cps;
											if (t_ejb / cps > m_max_count)	m_max_count = t_ejb / cps;
											if (t_jdbc / cps > m_max_count)	m_max_count = t_jdbc / cps;
											if (t_session / cps > m_max_count)	m_max_count = t_session / cps;
											if (t_login / cps > m_max_count)	m_max_count = t_login / cps;
										}
									}else {
										double t_jsp = ((Double)blockData.get("jsp")).doubleValue();
										double t_ejb = ((Double)blockData.get("ejb")).doubleValue();
										double t_jdbc = ((Double)blockData.get("jdbc")).doubleValue();
										double t_session = ((Double)blockData.get("session")).doubleValue();
										double t_login = ((Double)blockData.get("login")).doubleValue();
										double cps = ((Double)blockData.get("cps")).doubleValue();

										if (cps > 0) {
											if (t_jsp / cps > m_max_count) m_max_count = t_jsp / cps;
											if (t_ejb / cps > m_max_count)	m_max_count = t_ejb / cps;
											if (t_jdbc / cps > m_max_count)	m_max_count = t_jdbc / cps;
											if (t_session / cps > m_max_count)	m_max_count = t_session / cps;
											if (t_login / cps > m_max_count)	m_max_count = t_login / cps;
										}

										// A null slot does not receive the new block; the new
										// block is appended at the end of vtStorage instead.
										vtStorage.addElement(blockData);

									}
								} else	{

									// This instance has more blocks than are stored, so the extra
									// blocks are appended unchanged after their ratios are checked
									// against the maximum.
									double t_jsp = ((Double)blockData.get("jsp")).doubleValue();
									double t_ejb = ((Double)blockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double)blockData.get("jdbc")).doubleValue();
									double t_session = ((Double)blockData.get("session")).doubleValue();
									double t_login = ((Double)blockData.get("login")).doubleValue();
									double cps = ((Double)blockData.get("cps")).doubleValue();

									if (cps > 0) {
										if (t_jsp / cps > m_max_count) m_max_count = t_jsp / cps;
										if (t_ejb / cps > m_max_count)	m_max_count = t_ejb / cps;
										if (t_jdbc / cps > m_max_count)	m_max_count = t_jdbc / cps;
										if (t_session / cps > m_max_count)	m_max_count = t_session / cps;
										if (t_login / cps > m_max_count)	m_max_count = t_login / cps;
									}

									vtStorage.addElement(blockData);
								}
							}

							// Stores the "min" of the current last stored block for this instance,
							// after the merge.
							Hashtable blockData = (Hashtable)vtStorage.lastElement();
							blcokNumData.put(instanceId, (Integer)blockData.get("min"));

						} else {

							storageClearFlag = true;
							// The old contents are emptied before vtStorage is pointed at MonData.
							// From then on vtStorage is the same Vector object as the gatherer's
							// MonData, not a copy.
							vtStorage.clear();
							blcokNumData.clear();
							vtStorage = MonData;
							if (vtStorage.size() > 0) {
								for (int i = 0; i < vtStorage.size(); i++)  {
									Hashtable blockData = (Hashtable)vtStorage.elementAt(i);
									double t_jsp = ((Double)blockData.get("jsp")).doubleValue();
									double t_ejb = ((Double)blockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double)blockData.get("jdbc")).doubleValue();
									double t_session = ((Double)blockData.get("session")).doubleValue();
									double t_login = ((Double)blockData.get("login")).doubleValue();
									double cps = ((Double)blockData.get("cps")).doubleValue();

									if (cps > 0) {
										if (t_jsp / cps > m_max_count) m_max_count = t_jsp / cps;
										if (t_ejb / cps > m_max_count)	m_max_count = t_ejb / cps;
										if (t_jdbc / cps > m_max_count)	m_max_count = t_jdbc / cps;
										if (t_session / cps > m_max_count)	m_max_count = t_session / cps;
										if (t_login / cps > m_max_count)	m_max_count = t_login / cps;
									}
								}

								Hashtable blockData = (Hashtable)vtStorage.lastElement();
								String hmtime = (String)blockData.get("hmtime");
								// Keeps the hour part of the last block's "hmtime", for example
								// "14" from "14:05". indexOf(":") must find a colon or substring
								// throws.
								currentHour = hmtime.substring(0, hmtime.indexOf(":"));

								blcokNumData.put(instanceId, (Integer)blockData.get("min"));

							}
						}

						// The "current" counts come from the last stored block and include any
						// merges made so far in this pass.
						if (vtStorage.size() > 0)	{
							Hashtable lastBlockData = (Hashtable)vtStorage.lastElement();
							c_jsp_count = ((Double)lastBlockData.get("jsp")).doubleValue();
							c_ejb_count = ((Double)lastBlockData.get("ejb")).doubleValue();
							c_jdbc_count = ((Double)lastBlockData.get("jdbc")).doubleValue();
							c_session_count = ((Double)lastBlockData.get("session")).doubleValue();
							c_login_count = ((Double)lastBlockData.get("login")).doubleValue();
						}
					}
				}
			}
			System.gc();
		}
	}

	public void update(Graphics g) {

		// A fresh table on each repaint means the hit rectangles always match the layout that is
		// drawn now.
		eventData = new Hashtable();

		// Everything is drawn onto graphImage first and copied to the screen in a single drawImage
		// at the end.
		Graphics G = graphImage.getGraphics();
		G.clearRect(0, 0, getSize().width, getSize().height);

		// New data is loaded only when the gatherer reports it. Otherwise the existing vtStorage
		// is redrawn as it is.
		if (gatherer.setDataFlag())	{
			alertPPC();
			setData();

		}

		// The order matters. setRange sets topHeight, graphHeight and graphWidth, which every
		// later step reads. setBottomBox sets boxHeight and setAxis sets dFormat, and drawGraph
		// reads both.
		setRange(G);
		setTop(G);
		setGrid(G);
		setOutLine(G);
		setBottomBox(G);
		setAxis(G);
		setOrigin(G);

		// Without stored blocks, or while the gatherer reports the admin as not alive, a message
		// is shown and the stored data is dropped. The next load then starts empty.
		if (vtStorage.size() > 0 && gatherer.isAdminAlive())	{

			drawGraph(G);
		} else {
			drawMessage(G);
			vtStorage.clear();
			blcokNumData.clear();
		}

		G.dispose();
		g.drawImage(graphImage, 0, 0, this);
	}

	public void setRange(Graphics G) {

		displayCount = 4;
		topHeight = 30;					// 그래프 상단 높이
		leftWidth = 60;					// 그래프 좌측 길이
		columnSize = 40;				// metrics 의 가로 길이
		bottomHeight = 120;

		graphWidth  = getSize().width - 3;
		ascent = 2;
		// For a 400px-high component this gives graphHeight = 400 - 150 = 250 and graphBottom =
		// 280.
		graphHeight = getSize().height - (bottomHeight + topHeight);		    // 그래프의 전체 높이
		graphBottom = getSize().height - (bottomHeight);

	if (storageClearFlag)	{
		chartIndex = 1;
		// After a fresh load, scrolling restarts at the first chart position.
		scrollPanel.setChartCount(chartIndex);
		scrollPanel.setValue(chartIndex);
		storageClearFlag = false;
	} else {
		// Stored blocks minus the columns that fit, plus 1. For a width of 500, graphWidth is 497,
		// (497-60-6)/40 = 10 columns, and 25 blocks give 16.
		int currentChartIndex = (vtStorage.size() - (graphWidth - leftWidth - 6)/columnSize) + 1;

		if (chartIndex < currentChartIndex)	{
			scrollPanel.setChartCount(currentChartIndex);
			System.out.println(String.valueOf(chartIndex) + "@@" + String.valueOf(currentChartIndex) + "@@" + String.valueOf(scrollIndex));
			scrollPanel.setValue(currentChartIndex);
			chartIndex = currentChartIndex;
		}
	}

		// round the axis maximum up to the next multiple of 5
		boolean flag = true;
	 	// A value already on a multiple stays as it is (10 stays 10). 12.3 becomes 15, and 0
	 	// becomes 5, because start is raised before the first comparison.
	 	int start = 0;
	 	int increment = 5;

			while (flag)	{
				start += increment;
				if (m_max_count <= start)	{
					m_max_count = start;
					flag = false;
				}
			}

	}

	public void setAxis(Graphics G) {

		FontMetrics fm = G.getFontMetrics(G.getFont());

		G.setColor((Color)colorData.get("axisLine"));
		// The value axis is drawn at x = leftWidth, running from topHeight down to the plot
		// bottom.
		G.drawString("\ufffd\ufffd", leftWidth-fm.stringWidth("\ufffd\ufffd")/2, topHeight);
		G.drawLine(leftWidth, topHeight, leftWidth, topHeight+graphHeight);          // 좌우 라인 표시
		G.setColor((Color)colorData.get("graphLine"));
		// The right border and the left edge of the bottom box extend through the bottomHeight
		// area, so they frame the figure rows too.
		G.drawLine(graphWidth-3, topHeight, graphWidth-3, topHeight + graphHeight + bottomHeight);
		G.drawLine(leftWidth, topHeight + graphHeight, leftWidth, topHeight + graphHeight + bottomHeight);
		dFormat = new DecimalFormat("##0.0");

		G.setColor((Color)colorData.get("number"));
		// The maximum sits one grid row below the top, and each lower grid line drops by a sixth.
		// For max 15 the labels read 15.0, 12.5, 10.0, 7.5, 5.0, 2.5, 0.0. Every label is
		// right-aligned against leftWidth.
		G.drawString(m_max_count + " ", leftWidth - fm.stringWidth(m_max_count + " "), (graphHeight / 7) + topHeight);
		G.drawString(dFormat.format((m_max_count + m_min_count) * 5 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 5 / 6.0) + " "), (graphHeight * 2 / 7) + topHeight);
		G.drawString(dFormat.format((m_max_count + m_min_count) * 4 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 4 / 6.0) + " "), (graphHeight * 3 / 7) + topHeight);
		G.drawString(dFormat.format((m_max_count + m_min_count) * 3 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 3 / 6.0) + " "), (graphHeight * 4 / 7) + topHeight);
		G.drawString(dFormat.format((m_max_count + m_min_count) * 2 / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) * 2 / 6.0) + " "), (graphHeight * 5 / 7) + topHeight);
		G.drawString(dFormat.format((m_max_count + m_min_count) / 6.0) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count) / 6.0) + " "), (graphHeight * 6 / 7) + topHeight);
		G.drawString(m_min_count + " ", leftWidth - fm.stringWidth(m_min_count + " "), graphHeight + topHeight);

		// One fifth of a grid row, since graphHeight/7/5 = graphHeight/35.
		m_axis_interval = graphHeight / 35;

		G.setColor((Color)colorData.get("black"));
		G.drawString("HIT", 5, topHeight + 10);
	}

	public void setTop(Graphics G) {
		int interval = 80;
		// The checkboxes are laid out leftward from 65px short of the right edge, 80px apart:
		// JDBC, EJB, LOGIN, SESSION, JSP. For a width of 500, JDBC is at x=435 and JSP at x=115.
		int startIndex = (getSize().width - 65);
		int eventIndex = startIndex;

		int startHeight = topHeight - 20;

		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.drawString("Display Option : ", startIndex - (interval * 4 + fm.stringWidth("Display Option : ")), startHeight + 10);
		for (int i =0; i < 5; i++)	{
			G.setColor(Color.lightGray);
			G.drawRect(startIndex - interval * i, startHeight, 10, 10);
		}

		// Each hit rectangle is 15px wide and spans from 5px above the checkbox to 25px below its
		// top. The value stored is the key used in displayYN.
		eventData.put((startIndex) + "," + (startHeight - 5) + "," + ((startIndex) + 15) + "," + (startHeight + 25), "JDBC");
		eventData.put((startIndex - interval*1) + "," + (startHeight - 5) + "," + ((startIndex - interval*1) + 15) + "," + (startHeight + 25), "EJB");
		eventData.put((startIndex - interval*2) + "," + (startHeight - 5) + "," + ((startIndex - interval*2) + 15) + "," + (startHeight + 25), "LOGIN");
		eventData.put((startIndex - interval*3) + "," + (startHeight - 5) + "," + ((startIndex - interval*3) + 15) + "," + (startHeight + 25), "SESSION");
		eventData.put((startIndex - interval*4) + "," + (startHeight - 5) + "," + ((startIndex - interval*4) + 15) + "," + (startHeight + 25), "JSP");

		G.setColor((Color)colorData.get("black"));
		// A tick is drawn only when the displayYN value is exactly the string "true"; a missing
		// entry counts as off.
		if ("true".equals((String)displayYN.get("JDBC")))	{
			G.drawString("V", (startIndex) + 2, startHeight + 10);
		}
		if ("true".equals((String)displayYN.get("EJB")))	{
			G.drawString("V", (startIndex - interval*1) + 2, startHeight + 10);
		}
		if ("true".equals((String)displayYN.get("LOGIN")))	{
			G.drawString("V", (startIndex - interval*2) + 2, startHeight + 10);
		}
		if ("true".equals((String)displayYN.get("SESSION")))	{
			G.drawString("V", (startIndex - interval*3) + 2, startHeight + 10);
		}
		if ("true".equals((String)displayYN.get("JSP")))	{
			G.drawString("V", (startIndex - interval*4) + 2, startHeight + 10);
		}

		// The colour swatch sits 14px right of its checkbox, and the label sits 28px right of it.
		for (int i =0; i < 5; i++)	{
			G.setColor(Color.black);
			G.draw3DRect(startIndex - interval * i + 14, startHeight, 10, 10, true);
		}
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(startIndex - interval * 0 + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JDBC ", startIndex - interval * 0 + 28, startHeight + 10);

		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(startIndex - interval * 1 + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("EJB ", startIndex - interval * 1 + 28, startHeight + 10);

		G.setColor((Color)colorData.get("login"));
		G.fill3DRect(startIndex - interval * 2 + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("Login ", startIndex - interval * 2 + 28, startHeight + 10);

		G.setColor((Color)colorData.get("session"));
		G.fill3DRect(startIndex - interval * 3 + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("Session ", startIndex - interval * 3 + 28, startHeight + 10);

		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(startIndex - interval * 4 + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JSP ", startIndex - interval * 4 + 28, startHeight + 10);
	}

	public void setTotal(Graphics G) {

		dFormat = new DecimalFormat("##0.0");

        FontMetrics fm = G.getFontMetrics(G.getFont());

		// The entries are laid out right to left from graphWidth - 10. Each step moves left by the
		// text width plus 20px, and the 10px swatch sits just left of its text.
		int interval = graphWidth - 10;
		int startHeight = topHeight + 10;

		// The width is measured with a trailing space but the text is drawn without it, which
		// leaves a small gap on the right.
		interval = interval - fm.stringWidth(" :" + dFormat.format(c_jdbc_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_jdbc_count), interval, startHeight + 10);
		G.setColor(Color.black);
		G.draw3DRect(interval - 10, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(interval - 10, startHeight, 10, 10, true);

		interval -= 20;
		interval = interval - fm.stringWidth(" :" + dFormat.format(c_ejb_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_ejb_count), interval, startHeight + 10);
		G.setColor(Color.black);
		G.draw3DRect(interval - 10, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(interval - 10, startHeight, 10, 10, true);

		interval -= 20;
		interval = interval - fm.stringWidth(" :" + dFormat.format(c_login_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_login_count), interval, startHeight + 10);
		G.setColor(Color.black);
		G.draw3DRect(interval - 10, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("login"));
		G.fill3DRect(interval - 10, startHeight, 10, 10, true);

		interval -= 20;
		interval = interval - fm.stringWidth(" :" + dFormat.format(c_session_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_session_count), interval, startHeight + 10);
		G.setColor(Color.black);
		G.draw3DRect(interval - 10, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("session"));
		G.fill3DRect(interval - 10, startHeight, 10, 10, true);

		interval -= 20;
		interval = interval - fm.stringWidth(" :" + dFormat.format(c_jsp_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_jsp_count), interval, startHeight + 10);
		G.setColor(Color.black);
		G.draw3DRect(interval - 10, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(interval - 10, startHeight, 10, 10, true);

		interval -= 20;
		interval = interval - fm.stringWidth("CURRENT ");
		G.setColor((Color)colorData.get("black"));
		G.drawString("CURRENT ", interval, startHeight + 10);
	}

	public void setBottomBox(Graphics G) {

		// Five rows are stacked upward from 30px above the bottom edge. The 54px label cell spans
		// x=6..60, ending at leftWidth.
		boxHeight = getSize().height - 30;

		for (int i=0; i<5; i++) {
			G.setColor((Color)colorData.get("subjectBody"));
			G.fillRect(6, boxHeight - (boxSize * i), 54, boxSize);
			G.setColor((Color)colorData.get("bottomBoxLine"));
			G.drawLine(6, boxHeight - (boxSize * i), graphWidth-3, boxHeight - (boxSize * i));
			G.drawRect(6, boxHeight - (boxSize * i), 54, boxSize);
		}

		G.drawLine(6, boxHeight + boxSize, graphWidth-3, boxHeight + boxSize);
		G.drawLine(graphWidth-3, boxHeight - (boxSize * 6), graphWidth-3, boxHeight + (boxSize * 1));

		G.setColor(Color.black);
		// Each label is drawn on a row boundary line, bottom to top: JDBC, EJB, Login, Session,
		// JSP. drawGraph writes each series' figures at the same y positions.
		G.drawString("JDBC", 10, boxHeight + boxSize);
		G.drawString("EJB", 10, boxHeight);
		G.drawString("Login", 10, boxHeight - (boxSize * 1));
		G.drawString("Session", 10, boxHeight - (boxSize * 2));
		G.drawString("JSP", 10, boxHeight - (boxSize * 3));
	}

	public void setOrigin(Graphics G) {
	}

	public void setOutLine(Graphics G) {

		G.setColor((Color)colorData.get("graphLine"));
		G.drawRect(1, 1, getSize().width-2, getSize().height-2);



	}

	public void setGrid(Graphics G) {

		FontMetrics fm = G.getFontMetrics(G.getFont());


		G.setColor((Color)colorData.get("graphLine"));

		for(int i=0; i<7; i++)		{                     // 그래프 높이

			// Seven horizontal lines divide the plot into sevenths, starting at the top. The
			// bottom line is drawn separately below in the axis colour.
			G.drawLine(leftWidth, topHeight+(graphHeight*i)/7, graphWidth - 3, topHeight+(graphHeight*i)/7);
		}
		G.setColor((Color)colorData.get("axisLine"));
		G.drawLine(leftWidth, topHeight + graphHeight, graphWidth - 3, topHeight + graphHeight);
	}

	/**
	 * Maps a value in 0..m_max_count to a y pixel. It finds the first sixth i with value <=
	 * max*i/6 and interpolates within grid row 7-i. For max 15, graphHeight 250 and topHeight 30,
	 * a value of 4 gives i=2, ratio (5-4)/2.5=0.4, and y = round(14.29 + 178 + 30) = 222.
	 */
	public int getTopYPoint(float index) {

		int TopYPoint = 0;

		// This assignment is overwritten by the loop, since 0 always matches at i=1. That gives
		// ratio 1 and y = graphHeight/7 + graphHeight*6/7 + topHeight, roughly the bottom line.
		if (index == 0)
			TopYPoint = graphHeight + topHeight;

		float ratio = 0;
		float findex = index;

		for (int i = 1; i < 7; i++) {
			// A value above m_max_count matches no row, and the method returns 0, the component's
			// top edge.
			if (findex <= (m_max_count * i / 6)) {
				ratio = ((float)(m_max_count * i / 6) - findex) / ((float)m_max_count / 6);
				// graphHeight * (7 - i) / 7 is evaluated in int arithmetic before it is added to
				// the float part.
				TopYPoint = Math.round(ratio * graphHeight / 7 + (graphHeight * (7 - i) / 7) + topHeight);
				break;
			}
		}

		return TopYPoint;
	}


	public void drawGraph(Graphics G) {

		int nJSPY = 0;
		int nSessionY = 0;
		int nLoginY = 0;
		int nEJBY = 0;
		int nJDBCY = 0;

		int nPreJSPY = 0;
		int nPreSessionY = 0;
		int nPreLoginY = 0;
		int nPreEJBY = 0;
		int nPreJDBCY = 0;

		double minSumJSP = 0;
		double minSumSession = 0;
		double minSumLogin = 0;
		double minSumEJB = 0;
		double minSumJDBC = 0;

		int nDisplayX = 0;
		int nPreDisplayX = 0;

		float nJSPRatio = 0;
		float nSessionRatio = 0;
		float nLoginRatio = 0;
		float nEJBRatio = 0;
		float nJDBCRatio = 0;


		int ndrawheight   = graphHeight / 2;
		int ndrawgap	  = graphHeight / 7;

		FontMetrics fm = G.getFontMetrics(G.getFont());

		int index = 0;
		int i = 0;

		// The loop walks every block from scrollIndex, but only the blocks whose column fits are
		// drawn. Later blocks just advance i.
		for (int idIndex = scrollIndex; idIndex < vtStorage.size(); idIndex++)	{

			Hashtable data = (Hashtable)vtStorage.elementAt(idIndex);

			float cps = ((Double)data.get("cps")).floatValue();
			// A cps of 0 is treated as 1, so such a block plots its raw counts instead of dividing
			// by zero.
			if (cps == 0) cps = 1;

			// Columns are 40px wide, matching columnSize, and each point sits 18px into its
			// column.
			nDisplayX = i * 40 + 18 + leftWidth;

// JSP
			if ("true".equals((String)displayYN.get("JSP")))
				nJSPY = getTopYPoint(((Double)data.get("jsp")).floatValue() / cps);

// Session
			if ("true".equals((String)displayYN.get("SESSION")))
				nSessionY = getTopYPoint(((Double)data.get("session")).floatValue() / cps);

// Login
			if ("true".equals((String)displayYN.get("LOGIN")))
				nLoginY = getTopYPoint(((Double)data.get("login")).floatValue() / cps);

// EJB
			if ("true".equals((String)displayYN.get("EJB")))
				nEJBY = getTopYPoint(((Double)data.get("ejb")).floatValue() / cps);

// JDBC
			if ("true".equals((String)displayYN.get("JDBC")))
				nJDBCY = getTopYPoint(((Double)data.get("jdbc")).floatValue() / cps);

			// 그래프 갯수가 맞지 않아 표시가 들어가는 경우 대비
			if ((i + 1) * 40 + leftWidth <= graphWidth - 6)	{

	// JSP
				if ("true".equals((String)displayYN.get("JSP")))	{
					// A hidden series is not recalculated, so its Y keeps its earlier value but is
					// never drawn.
					G.setColor((Color)colorData.get("jsp"));
					G.fillRect(nDisplayX, nJSPY - 1, 3, 3);
				}

	//Login
				if ("true".equals((String)displayYN.get("LOGIN")))	{
					G.setColor((Color)colorData.get("login"));
					G.fillRect(nDisplayX, nLoginY - 1, 3, 3);
				}

	// Session
				if ("true".equals((String)displayYN.get("SESSION")))	{
					G.setColor((Color)colorData.get("session"));
					G.fillRect(nDisplayX, nSessionY - 1, 3, 3);
				}

	// EJB
				if ("true".equals((String)displayYN.get("EJB")))	{
					G.setColor((Color)colorData.get("ejb"));
					G.fillRect(nDisplayX, nEJBY - 1, 3, 3);
				}

	// JDBC
				if ("true".equals((String)displayYN.get("JDBC")))	{
					G.setColor((Color)colorData.get("jdbc"));
					G.fillRect(nDisplayX, nJDBCY - 1, 3, 3);
				}

				// A connecting line is drawn only from the second drawn column onward, because the
				// first column has no previous point.
				if (index > 0)
				{
// JSP
					if ("true".equals((String)displayYN.get("JSP")))	{
						G.setColor((Color)colorData.get("jsp"));
						G.drawLine(nPreDisplayX, nPreJSPY, nDisplayX, nJSPY);
					}
// SESSION
					if ("true".equals((String)displayYN.get("SESSION")))	{
						G.setColor((Color)colorData.get("session"));
						G.drawLine(nPreDisplayX, nPreSessionY, nDisplayX, nSessionY);
					}
// Login
					if ("true".equals((String)displayYN.get("LOGIN")))	{
						G.setColor((Color)colorData.get("login"));
						G.drawLine(nPreDisplayX, nPreLoginY, nDisplayX, nLoginY);
					}
// EJB
					if ("true".equals((String)displayYN.get("EJB")))	{
						G.setColor((Color)colorData.get("ejb"));
						G.drawLine(nPreDisplayX, nPreEJBY, nDisplayX, nEJBY);
					}
// JDBC
					if ("true".equals((String)displayYN.get("JDBC")))	{
						G.setColor((Color)colorData.get("jdbc"));
						G.drawLine(nPreDisplayX, nPreJDBCY, nDisplayX, nJDBCY);
					}

				}
				index++;
				// These sums are cleared again right after they are printed, so each figure below
				// the plot is that single block's ratio.
				minSumJSP += ((Double)data.get("jsp")).doubleValue() / cps;
				minSumSession += ((Double)data.get("session")).doubleValue() / cps;
				minSumLogin += ((Double)data.get("login")).doubleValue() / cps;
				minSumEJB += ((Double)data.get("ejb")).doubleValue() / cps;
				minSumJDBC += ((Double)data.get("jdbc")).doubleValue() / cps;

				int idHeight = (graphHeight + 20) + topHeight;
				// The block's Integer "min" labels its column. The surrounding rectangle is stored
				// so the column can be looked up by position.
				String idStr = new StringBuilder().append( ((Integer)data.get("min")).intValue() ).toString();
				int idascent = 2;

				G.setColor(Color.black);
				G.drawString(idStr, i*columnSize + idascent + leftWidth , idHeight);
				eventData.put((i*columnSize + leftWidth ) + "," + (idHeight - 20) + "," + (((i+1)*columnSize) + leftWidth ) + "," + (idHeight + 5), idStr);

				G.setColor((Color)colorData.get("number"));
				// The figures are right-aligned to the column's right edge, minus ascent, on the
				// same row lines that setBottomBox labelled.
				G.drawString(dFormat.format(minSumJDBC), (i+1)*columnSize -ascent + leftWidth - fm.stringWidth(dFormat.format(minSumJDBC)) , boxHeight + boxSize);
				G.drawString(dFormat.format(minSumEJB), (i+1)*columnSize -ascent + leftWidth - fm.stringWidth(dFormat.format(minSumEJB)) , boxHeight);
				G.drawString(dFormat.format(minSumLogin), (i+1)*columnSize -ascent + leftWidth - fm.stringWidth(dFormat.format(minSumLogin)) , boxHeight - (boxSize * 1));
				G.drawString(dFormat.format(minSumSession), (i+1)*columnSize -ascent + leftWidth - fm.stringWidth(dFormat.format(minSumSession)) , boxHeight - (boxSize * 2));
				G.drawString(dFormat.format(minSumJSP), (i+1)*columnSize -ascent + leftWidth - fm.stringWidth(dFormat.format(minSumJSP)) , boxHeight - (boxSize * 3));

				minSumJSP = 0;
				minSumSession = 0;
				minSumLogin = 0;
				minSumEJB = 0;
				minSumJDBC = 0;

				G.setColor(Color.lightGray);
				// A separator line is drawn only when the next column also fits, so no line is
				// drawn at the right border.
				if ((i+2)*40 + leftWidth <= graphWidth - 6)	 {
					G.drawLine((i+1)*columnSize + leftWidth ,topHeight+(graphHeight) / 7, (i+1)*columnSize + leftWidth ,boxHeight + boxSize);
				}

				// The previous points are updated only for drawn columns, so lines always join
				// adjacent visible columns.
				nPreJSPY = nJSPY;
				nPreLoginY = nLoginY;
				nPreSessionY = nSessionY;
				nPreEJBY = nEJBY;
				nPreJDBCY = nJDBCY;
				nPreDisplayX = nDisplayX;
			i++;
			} else {
				i++;
			}
		}


	}

}
