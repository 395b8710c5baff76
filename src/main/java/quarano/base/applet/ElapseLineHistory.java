/*
 * Draws a scrolling line chart of per-call JSP, EJB and JDBC values, one point per stored block,
 * and repeats each block's values in a three-row table under the plot. update paints into the
 * offscreen graphImage. When the gatherer has fresh data, update first calls setData, which
 * rebuilds vtStorage from the selected instances and raises m_max_count. The set methods then lay
 * out the frame, axis and legend, and drawGraph plots from scrollIndex onward. setData sets
 * storageClearFlag when it replaces vtStorage, and the next setRange uses it to reset the scroll
 * position to 1 and clears it.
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

public class ElapseLineHistory extends Chart  implements Runnable {
	/**
	 * Top of the value scale. It starts at 5, setData only raises it to the largest per-call value
	 * seen, and setRange rounds it up to a multiple of 5, so nothing in this class lowers it.
	 */
	double m_max_count;
	double m_min_count ;
	int m_axis_interval;
	/**
	 * Per-call values of the newest stored block, computed at the end of setData and printed by
	 * setTotal.
	 */
	double c_jsp_count ;
	double c_ejb_count ;
	double c_jdbc_count ;
	double c_login_count ;
	/**
	 * First chart column passed to scrollPanel. setRange moves it forward as blocks arrive and
	 * resets it to 1 after storage is replaced.
	 */
	int chartIndex;
	int graphBottom;
	long startTime;
	int instanceCount = 0;
	int lastStorageIndex ;
	int displayDataSize ;

	/**
	 * Block list plotted by drawGraph. Each element is a Hashtable with Double jsp, ejb, jdbc and
	 * cps values and an Integer min. After a replacement it is the same Vector object as that
	 * instance's MonData.
	 */
	Vector vtStorage;
	DecimalFormat dFormat = null ;

	String dStartTime ;
	String hmStartTime ;
	SimpleDateFormat DateHformatter = new SimpleDateFormat("HH");
	SimpleDateFormat DateMinformatter = new SimpleDateFormat("HH:mm");
	SimpleDateFormat DateSecformatter = new SimpleDateFormat("HH:mm:ss");
	long t_check_time;

	int display_interval_count;

	/**
	 * True between a setData call that replaced vtStorage and the following setRange call. While
	 * it is true, further instances in the same setData pass are summed into vtStorage instead of
	 * replacing it.
	 */
	boolean storageClearFlag = false;
	boolean timeChange = false;

	String currentHour ;

	/**
	 * Sets display_interval to 1000 and starts the scale at 5, so the axis has labels before any
	 * data arrives.
	 */
	public ElapseLineHistory() {
		monitorType = "ElapseLine" ;
		display_interval = 1000;
		vtStorage = new Vector();
		m_max_count = 5;
	}

	/**
	 * Walks totMonitor by domain and instance, keeping only entries that match targetDomain and
	 * targetInstance (null or "all" match every key) and skipping the "domainName" entry. When
	 * storageClearFlag is false, the first instance with blocks replaces vtStorage with its
	 * MonData. Later instances add their jsp, ejb, jdbc and cps to the stored block at the same
	 * position, or append blocks when storage is shorter. Every block can raise m_max_count, and
	 * blcokNumData gets a min value per instance.
	 */
	public void setData() {

		// The lower label is set to 0 here and nowhere else, so only the maximum moves.
		m_min_count = 0 ;
		Hashtable data = gatherer.getData();

		int count = 0 ;
		Hashtable totMonitor = (Hashtable) data.get("totMonitor");

		// With no totMonitor entry, the stored blocks and the scale stay as they were.
		if (totMonitor == null )
			return ;

		Vector MonData;

		instanceCount = 0;

		String domainID = "";
		boolean starFlag = false;

		for (Enumeration domainEnum = totMonitor.keys();
				 domainEnum.hasMoreElements(); ) {

			domainID = (String) domainEnum.nextElement();
			if (targetDomain != null && !targetDomain.equals("all")
					&& !targetDomain.equals(domainID)) {
				continue;
			}

			Hashtable domainMonitor = (Hashtable) totMonitor.get(domainID);

			for (Enumeration subEnum = domainMonitor.keys();
					 subEnum.hasMoreElements(); ) {
				String instanceId = (String) subEnum.nextElement();

				if (instanceId.equals("domainName")) {
					continue;
				}

				if (targetInstance != null && !targetInstance.equals("all")
						&& !targetInstance.equals(instanceId)) {
					continue;
				}

				Hashtable instanceData = (Hashtable) domainMonitor.get(instanceId);
				MonData = (Vector) instanceData.get("MonData");

				// The domain of each matching instance is recorded even when that instance has no
				// blocks.
				domainInfo.put(instanceId, domainID);

				if ( MonData == null || MonData.size() <= 0 ) {
					continue;
				}
				double t_jsp;
				double t_ejb;
				double t_jdbc;
				double cps;

				// Summing branch: storage already holds the blocks of an instance taken earlier in
				// this pass.
				if (storageClearFlag ) {

					for ( int i=0;i<MonData.size(); i++ ) {
						Hashtable blockData = (Hashtable) MonData.elementAt(i);
						if (i < vtStorage.size() ) {
							Hashtable lastData = (Hashtable) vtStorage.elementAt(i);
							if ( lastData != null ) {
								// Block i of this instance is added to block i of storage, so
								// blocks are matched by position, not by their min value. Example:
								// stored jsp 3000 with cps 2, plus incoming jsp 1500 with cps 1,
								// gives jsp 4500 and cps 3, a per-call value of 4500/(1000*3) =
								// 1.5.
								t_jsp = ((Double)lastData.get("jsp")).doubleValue() + ((Double) blockData.get("jsp")).doubleValue() ;
								t_ejb = ((Double)lastData.get("ejb")).doubleValue() + ((Double) blockData.get("ejb")).doubleValue() ;
								t_jdbc = ((Double)lastData.get("jdbc")).doubleValue() + ((Double) blockData.get("jdbc")).doubleValue() ;
								cps  = ((Double) lastData.get("cps")).doubleValue() + ((Double) blockData.get("cps")).doubleValue() ;

								// The sums are written back into the stored Hashtable, which
								// belongs to the Vector first taken from MonData.
								lastData.put("cps", new Double(cps));
								lastData.put("jsp", new Double(t_jsp));
								lastData.put("ejb", new Double(t_ejb));
								lastData.put("jdbc", new Double(t_jdbc));

								if (cps > 0 ) {
									if (t_jsp/(1000*cps) > m_max_count)
										m_max_count = t_jsp / (1000 * cps);
									if (t_ejb/(1000*cps) > m_max_count)
										m_max_count = t_ejb / (1000 * cps);
									if (t_jdbc/(1000*cps) > m_max_count)
										m_max_count = t_jdbc / (1000 * cps);
								}

							}
							else {
								// A null slot falls back to the incoming block alone. That block
								// is then appended at the end rather than placed in slot i.
								t_jsp = ((Double) blockData.get("jsp")).doubleValue()/(1000) ;
								t_ejb = ((Double) blockData.get("ejb")).doubleValue()/(1000) ;
								t_jdbc = ((Double) blockData.get("jdbc")).doubleValue()/(1000) ;
								cps  = ((Double) blockData.get("cps")).doubleValue() ;

								if (cps > 0 ) {
									if (t_jsp/cps > m_max_count)
										m_max_count = t_jsp / (cps);
									if (t_ejb/cps > m_max_count)
										m_max_count = t_ejb / (cps);
									if (t_jdbc/cps > m_max_count)
										m_max_count = t_jdbc / (cps);
								}

							  vtStorage.addElement(blockData);
							}
						}
						else {
							// Storage is shorter than this instance's list, so the extra block is
							// appended unchanged.
							t_jsp = ((Double) blockData.get("jsp")).doubleValue()/(1000) ;
							t_ejb = ((Double) blockData.get("ejb")).doubleValue()/(1000) ;
							t_jdbc = ((Double) blockData.get("jdbc")).doubleValue()/(1000) ;
							cps  = ((Double) blockData.get("cps")).doubleValue() ;

							if (cps > 0 ) {
								if (t_jsp/cps > m_max_count)
									m_max_count = t_jsp / (cps);
								if (t_ejb/cps > m_max_count)
									m_max_count = t_ejb / (cps);
								if (t_jdbc/cps > m_max_count)
									m_max_count = t_jdbc / (cps);
							}

							vtStorage.addElement(blockData);
						}
					}
					// The block number is read from the end of storage, not from this instance's
					// own list.
					Hashtable blockData = (Hashtable) vtStorage.lastElement();
					blcokNumData.put(instanceId, (Integer)blockData.get("min"));

				}
				else {
				// Replacement branch: setting the flag makes later instances in this pass sum into
				// this list.
				storageClearFlag = true;

				// blcokNumData is emptied here, so it holds only instances seen since the last
				// replacement.
				vtStorage.clear();
				blcokNumData.clear();
				vtStorage = MonData;
				if (vtStorage.size() > 0) {
					// Only the scale is raised here; the blocks themselves are kept as delivered.
					for (int i=0; i<vtStorage.size(); i++ ) {
						Hashtable blockData = (Hashtable) vtStorage.elementAt(i);

						t_jsp = ((Double) blockData.get("jsp")).doubleValue()/(1000) ;
						t_ejb = ((Double) blockData.get("ejb")).doubleValue()/(1000) ;
						t_jdbc = ((Double) blockData.get("jdbc")).doubleValue()/(1000) ;
						cps  = ((Double) blockData.get("cps")).doubleValue() ;

						if (cps > 0 ) {
							if (t_jsp/cps > m_max_count)
								m_max_count = t_jsp / (cps);
							if (t_ejb/cps > m_max_count)
								m_max_count = t_ejb / (cps);
							if (t_jdbc/cps > m_max_count)
								m_max_count = t_jdbc / (cps);
						}
					}

					Hashtable blockData = (Hashtable) MonData.lastElement();
					String hmtime = (String) blockData.get("hmtime");
					// currentHour is the part of hmtime before the first colon, e.g. "14:05" gives
					// "14".
					currentHour = hmtime.substring(0,hmtime.indexOf(":"));
					blcokNumData.put(instanceId, (Integer)blockData.get("min"));

				}
				}

				// Example: jsp 4500 with cps 3 gives c_jsp_count 1.5. A cps of 0 is taken as 1, so
				// an idle block shows its raw total divided by 1000.
				if ( vtStorage.size() > 0 ) {
					Hashtable lastBlockData = (Hashtable) vtStorage.lastElement();

					cps =  ((Double) lastBlockData.get("cps")).doubleValue();
					if ( cps == 0 ) cps = 1;
					c_jsp_count = ((Double) lastBlockData.get("jsp")).doubleValue()/(1000 * cps);
					c_ejb_count = ((Double) lastBlockData.get("ejb")).doubleValue()/(1000 * cps);
					c_jdbc_count = ((Double) lastBlockData.get("jdbc")).doubleValue() / (1000 * cps);
				}
			}
		}
		System.gc();

	}

	/**
	 * Repaints the whole component through graphImage and copies it to the screen in one drawImage
	 * call. eventData is replaced on every repaint, so only regions added by setTop and drawGraph
	 * in this pass exist afterwards.
	 */
	public void update(Graphics g) {
		eventData = new Hashtable();
		Graphics G = graphImage.getGraphics();
		G.clearRect(0, 0, getSize().width, getSize().height);

	  // setData runs only when the gatherer reports fresh data; otherwise the previous vtStorage
	  // is redrawn.
	  if ( gatherer.setDataFlag() ) {
			alertPPC();
	  	setData();
	  }

		setRange(G);
		setTop(G);
		setGrid(G);
		setOutLine(G);
		setBottomBox(G);
		setAxis(G);
		setOrigin(G);
		// An empty block list, or an admin that is not alive, shows drawMessage and drops the
		// stored blocks and block numbers.
		if ((vtStorage.size() > 0) && gatherer.isAdminAlive()) {
			drawGraph(G);
		}else {
			drawMessage(G);
			vtStorage.clear();
			blcokNumData.clear();
		}
		g.drawImage(graphImage, 0, 0, this);
		G.dispose();
		return ;
	}

	/**
	 * Fixes the layout sizes that the other draw methods share, then adjusts the scroll position
	 * and the scale. With columnSize 40 and ascent 2, chartWidth is (36/4) - 2 = 7.
	 */
	public void setRange(Graphics G) {

		displayCount = 4;
		topHeight = 30;
		leftWidth = 60;
		columnSize = 40;
		bottomHeight = 90;
		graphWidth = getSize().width - 3;

		ascent = 2;
		chartWidth = ((columnSize - (ascent * 2)) / 4) - 2;
		graphHeight = getSize().height - (bottomHeight + topHeight);
		graphBottom = getSize().height - bottomHeight;

		// Right after setData replaced storage, the scroll position goes back to the first column.
		if (storageClearFlag ) {
			chartIndex = 1;

			scrollPanel.setChartCount(chartIndex);
			scrollPanel.setValue(chartIndex);
			storageClearFlag = false;
		}
		else {

			// First column index that keeps the newest block visible. Example: a 403-pixel-wide
			// component gives graphWidth 400 and (400-60-6)/40 = 8 visible columns; with 20 blocks
			// the index is 20-8+1 = 13. The index only moves forward here.
			int currentChartIndex = vtStorage.size() - ((graphWidth - leftWidth - 6)/ columnSize) + 1;

			if (chartIndex < currentChartIndex) {
				scrollPanel.setChartCount(currentChartIndex);
				System.out.println( chartIndex + "@@" + currentChartIndex + "@@" + scrollIndex);
				scrollPanel.setValue( currentChartIndex);
				chartIndex = currentChartIndex;
			}
		}

		/* Display 되는 Max Count를 구한다. */
		boolean flag = true;
		int start = 0;
		int increment = 5;

		// Rounds m_max_count up to the next multiple of 5: 7.3 becomes 10, 10 stays 10, and 0
		// becomes 5.
		while (flag) {
			start = start + increment;
			if (m_max_count <= start) {
				m_max_count = start;
				flag = false;
			}
		}

		return ;
	}

	/**
	 * Labels the gridlines from setGrid. The line at 1/7 of graphHeight carries m_max_count and
	 * each lower line one sixth less, down to m_min_count at the bottom, so the top seventh is
	 * headroom. Example with m_max_count 10: 10.0, 8.3, 6.7, 5.0, 3.3, 1.7, 0.0.
	 */
	public void setAxis(Graphics G) {
		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.setColor((Color) colorData.get("axisLine"));
		G.drawString("\ufffd\ufffd", leftWidth - fm.stringWidth("\ufffd\ufffd") / 2, topHeight);
		G.drawLine(leftWidth, topHeight, leftWidth, topHeight + graphHeight);

		G.setColor((Color) colorData.get("graphLine"));

		// The right edge line reaches down through the bottom table.
		G.drawLine(graphWidth-3, topHeight, graphWidth-3, topHeight + graphHeight + bottomHeight);
		G.drawLine(leftWidth,
							 topHeight + graphHeight,
							 leftWidth,
							 topHeight + graphHeight + bottomHeight);

		dFormat = new DecimalFormat("##0.0");

		G.setColor((Color) colorData.get("number"));

		G.drawString(m_max_count + " ", leftWidth - fm.stringWidth(m_max_count + " "),
								 graphHeight / 7 + topHeight);

		G.drawString(dFormat.format((m_max_count + m_min_count) * 5 / 6) + " ",
								 leftWidth - fm.stringWidth(dFormat.format(
										 (m_max_count + m_min_count) * 5 / 6) +
										 " "),
								 graphHeight * 2 / 7 + topHeight);

		G.drawString(dFormat.format((m_max_count + m_min_count) * 4 / 6) + " ",
								 leftWidth - fm.stringWidth(dFormat.format(
										 (m_max_count + m_min_count) * 4 / 6) +
										 " "),
								 graphHeight * 3 / 7 + topHeight);

		G.drawString(dFormat.format((m_max_count + m_min_count) * 3 / 6) + " ",
								 leftWidth - fm.stringWidth(dFormat.format(
										 (m_max_count + m_min_count) * 3 / 6) +
										 " "),
								 graphHeight * 4 / 7 + topHeight);

		G.drawString(dFormat.format((m_max_count + m_min_count) * 2 / 6) + " ",
								 leftWidth - fm.stringWidth(dFormat.format(
										 (m_max_count + m_min_count) * 2 / 6) +
										 " "),
								 graphHeight * 5 / 7 + topHeight);

		G.drawString(dFormat.format(
				(m_max_count + m_min_count) / 6) + " ",
								 leftWidth - fm.stringWidth(dFormat.format(
										 (m_max_count + m_min_count) / 6) +
										 " "),
								 graphHeight * 6 / 7 + topHeight);

		G.drawString(m_min_count + " ",
								 leftWidth - fm.stringWidth(m_min_count + " "),
								 graphHeight + topHeight);

		m_axis_interval = graphHeight / 35;
		G.setColor((Color) colorData.get("black"));

		G.drawString("Elapse", 5, topHeight + 10);

		return;
	}

	/**
	 * Draws three display toggles spaced 80 pixels apart from the right edge: JDBC rightmost, then
	 * EJB, then JSP. Each toggle has a check box, a coloured swatch and a name. Each box's area
	 * goes into eventData under an "x1,y1,x2,y2" key with the series name as value, and a "V"
	 * marks every series whose displayYN entry is "true".
	 */
	public void setTop(Graphics G) {
		int interval = 80;
		int startIndex = getSize().width - interval;
		int eventIndex = startIndex;
		int startHeight = topHeight - 20;

		FontMetrics fm = G.getFontMetrics(G.getFont());

		G.drawString("Display Option : ",
								 startIndex -
								 ( (interval * 2) + fm.stringWidth("Display Option : ")),
								 startHeight + 10);

		for (int i = 0; i < 3; i++) {
			G.setColor(Color.lightGray);
			G.drawRect(startIndex - (i * interval), startHeight, 10, 10);
		}

		eventData.put( (startIndex) + "," + (startHeight-5) +
									 "," + (startIndex + 15) + "," + (startHeight + 25), "JDBC");

		eventData.put( (startIndex - (interval * 1)) + "," + (startHeight-5) +
									 "," + ( startIndex - ( interval * 1) + 15) + "," + (startHeight + 25), "EJB");

		eventData.put( (startIndex - (interval * 2)) + "," + (startHeight-5) +
									 "," + (startIndex - (interval * 2) + 15) + "," + (startHeight + 25), "JSP");

		G.setColor((Color) colorData.get("black"));

		if ("true".equals((String) displayYN.get("JDBC")))
			G.drawString("V", startIndex + 2, startHeight + 10);
		if ("true".equals((String) displayYN.get("EJB")))
			G.drawString("V", startIndex - (interval * 1) + 2, startHeight + 10);
		if ("true".equals((String) displayYN.get("JSP")))
			G.drawString("V", startIndex - (interval * 2) + 2, startHeight + 10);

		for (int i = 0; i < 3; i++) {
			G.setColor(Color.black);
			G.draw3DRect(startIndex - (i * interval) + 14, startHeight, 10, 10, true);
		}
		G.setColor( (Color) colorData.get("jdbc"));
		G.fill3DRect(startIndex - (0 * interval) + 14, startHeight, 10, 10, true);
		G.setColor( (Color) colorData.get("black"));
		G.drawString("JDBC ", startIndex - (0 * interval) + 28, startHeight + 10);

		G.setColor( (Color) colorData.get("ejb"));
		G.fill3DRect(startIndex - (1 * interval) + 14, startHeight, 10, 10, true);
		G.setColor( (Color) colorData.get("black"));
		G.drawString("EJB ", startIndex - (1 * interval) + 28, startHeight + 10);

		G.setColor( (Color) colorData.get("jsp"));
		G.fill3DRect(startIndex - (2 * interval) + 14, startHeight, 10, 10, true);
		G.setColor( (Color) colorData.get("black"));
		G.drawString("JSP ", startIndex - (2 * interval) + 28, startHeight + 10);

		return;
	}

	/**
	 * Lays out the newest per-call values from right to left, starting at graphWidth - 10. For
	 * each entry the text width is subtracted first, the swatch is drawn 10 pixels left of the
	 * text, and a 20-pixel gap is left before the next entry. The "CURRENT" label comes last,
	 * furthest left.
	 */
	public void setTotal(Graphics G) {
		dFormat = new DecimalFormat("##0.00");
		FontMetrics fm = G.getFontMetrics(G.getFont());
		int interval = graphWidth - 10;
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
		G.setColor((Color) colorData.get("number"));;
		G.drawString(" :" + dFormat.format(c_ejb_count), interval, startHeight + 10);
		G.setColor(Color.black);
		G.draw3DRect(interval - 10, startHeight, 10, 10, true);
		G.setColor((Color) colorData.get("ejb"));
		G.fill3DRect(interval - 10, startHeight, 10, 10, true);

		interval = interval - 20;
		interval = interval - fm.stringWidth(" :" + dFormat.format(c_jsp_count) +
																				 " ");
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

		return;
	}

	/**
	 * Draws the three-row table under the plot, with rows stacked upward from boxHeight = height -
	 * 30. The JDBC, EJB and JSP names sit on the baselines boxHeight + boxSize, boxHeight and
	 * boxHeight - boxSize, and drawGraph prints each column's numbers on the same baselines.
	 */
	public void setBottomBox(Graphics G) {

		boxHeight = getSize().height - 30;

		for (int i = 0; i < 3; i++) {
			G.setColor( (Color) colorData.get("subjectBody"));
			G.fillRect(6, boxHeight - (boxSize * i), 54, boxSize);
			G.setColor( (Color) colorData.get("bottomBoxLine"));
			G.drawLine(6, boxHeight - (boxSize * i), graphWidth-3, boxHeight - (boxSize * i));
			G.drawRect(6, boxHeight - (boxSize * i), 54, boxSize);
		}

		G.drawLine(6, boxHeight + boxSize, graphWidth-3, boxHeight + boxSize);
		G.drawLine(graphWidth-3, boxHeight - (boxSize * 3), graphWidth-3, boxHeight + boxSize);

		G.setColor(Color.black);
		G.drawString("JDBC", 10, boxHeight + boxSize);
		G.drawString("EJB", 10, boxHeight);
		G.drawString("JSP", 10, boxHeight - (boxSize * 1));

	}
	public void setOrigin(Graphics G) {
	}

	public void setOutLine(Graphics G)
	{
		G.setColor((Color) colorData.get("graphLine"));
		G.drawRect(1,1,getSize().width - 2,getSize().height - 2);
	}
	/**
	 * Draws seven horizontal lines at i/7 of graphHeight for i = 0 to 6, then the bottom axis in
	 * the axis colour.
	 */
	public void setGrid(Graphics G)
	{
		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.setColor((Color) colorData.get("graphLine"));

		for (int i = 0; i < 7; i++) {
			G.drawLine(leftWidth, topHeight + (graphHeight * i) / 7,
								 graphWidth-3, topHeight + (graphHeight * i) / 7);
		}
		G.setColor((Color) colorData.get("axisLine"));
		G.drawLine(leftWidth, topHeight + graphHeight, graphWidth-3, topHeight + graphHeight);
		return;
	}

	/**
	 * Maps a per-call value to a y coordinate on the setAxis scale. It finds the first sixth i
	 * with value <= m_max_count*i/6, then places the point by how far the value lies below that
	 * band's top. Example with m_max_count 10, graphHeight 350, topHeight 30 and value 4: i = 3,
	 * ratio = (5-4)/(10/6) = 0.6, y = 0.6*50 + 200 + 30 = 260. A value of 0 lands on the bottom
	 * line; a value above m_max_count matches no band and returns 0.
	 */
	public int getTopYPoint(float index) {
		int TopYPoint = 0 ;

		if ( index == 0 ) {
			TopYPoint = graphHeight + topHeight;
		}
		float ratio = 0;
		float findex = index;

		for (int i = 1; i < 7; i++) {
			if (findex <= (m_max_count * i / 6)) {
				ratio = ((float) (m_max_count * i / 6) - findex) /
						((float) m_max_count / (float) 6);

				TopYPoint = Math.round((ratio * graphHeight / 7 +
						(graphHeight * (7 - i) / 7) + topHeight));
				break;
			}
		}

		return TopYPoint ;
	}

	/**
	 * Plots vtStorage from scrollIndex onward, one 40-pixel column per block. Points and joining
	 * lines are drawn only for series whose displayYN entry is "true". A column is drawn only
	 * while (i+1)*40 + leftWidth stays within graphWidth - 6; with graphWidth 400 that allows i =
	 * 0 to 7, the same eight columns setRange counts. Blocks past that point are still iterated
	 * but not drawn.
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

		FontMetrics fm = G.getFontMetrics(G.getFont());

		int index=0;
		int i=0;
		float cps;
		for ( int idIndex = scrollIndex ; idIndex <vtStorage.size() ; idIndex ++ ) {

			Hashtable data = (Hashtable) vtStorage.elementAt(idIndex);

			cps = ((Double) data.get("cps")).floatValue();

			// A cps of 0 is treated as 1, so an idle block plots its total divided by 1000 instead
			// of dividing by zero.
			if ( cps == 0 ) cps = 1;

			// Each point sits 18 pixels into its column.
			nDisplayX = i * 40 + 18 + leftWidth;

			if ("true".equals((String) displayYN.get("JSP"))) {
				nJSPY = getTopYPoint(((Double)data.get("jsp")).floatValue()/(1000 * cps) );
			}

			if ("true".equals((String) displayYN.get("EJB"))) {
				nEJBY = getTopYPoint(((Double)data.get("ejb")).floatValue()/(1000 * cps) );
			}

			if ("true".equals((String) displayYN.get("JDBC"))) {
				nJDBCY = getTopYPoint(((Double)data.get("jdbc")).floatValue()/(1000 * cps) );
			}

			if ( ((i+1) * 40) + leftWidth <= graphWidth -6 ) {

				if ("true".equals((String) displayYN.get("JSP"))) {
					G.setColor( (Color) colorData.get("jsp"));
					G.fillRect( nDisplayX , nJSPY -1 , 3 , 3 );
				}

				if ("true".equals((String) displayYN.get("EJB"))) {
					G.setColor( (Color) colorData.get("ejb"));
					G.fillRect( nDisplayX , nEJBY -1 , 3 , 3 );
				}

				if ("true".equals((String) displayYN.get("JDBC"))) {
					G.setColor( (Color) colorData.get("jdbc"));
					G.fillRect( nDisplayX , nJDBCY -1 , 3 , 3 );
				}

				// index counts drawn points, so the first visible block gets no joining line.
				if (index > 0 ) {

					if ("true".equals((String) displayYN.get("JSP"))) {
						G.setColor( (Color) colorData.get("jsp"));
						G.drawLine( nPreDisplayX, nPreJSPY, nDisplayX , nJSPY );
					}

					if ("true".equals((String) displayYN.get("EJB"))) {
						G.setColor( (Color) colorData.get("ejb"));
						G.drawLine( nPreDisplayX, nPreEJBY, nDisplayX , nEJBY );
					}

					if ("true".equals((String) displayYN.get("JDBC"))) {
						G.setColor( (Color) colorData.get("jdbc"));
						G.drawLine( nPreDisplayX, nPreJDBCY, nDisplayX , nJDBCY );
					}
				}


				index++;

				// The sums are reset after printing, so each table cell shows only the per-call
				// value of its own block.
				minSumJSP += ((Double) data.get("jsp")).doubleValue()/(1000 * cps) ;
				minSumEJB += ((Double) data.get("ejb")).doubleValue()/(1000 * cps) ;
				minSumJDBC += ((Double) data.get("jdbc")).doubleValue()/(1000 * cps);

				dFormat = new DecimalFormat("##0.00");

				int idHeight = graphHeight + 20 + topHeight ;
				String idStr ;

				// The block's min value labels the column, and the column's area is stored in
				// eventData with that label as its value.
				idStr = ((Integer)data.get("min")).intValue() + "";
		  int idascent = 2;

				G.setColor(Color.black);
				G.drawString( idStr
									 , i * columnSize + idascent + leftWidth, idHeight);

				eventData.put((i * columnSize + leftWidth) + "," + (idHeight- 20) +
											"," + ( (i+1) * columnSize + leftWidth) + "," + (idHeight + 5)
											, idStr );

				G.setColor( (Color) colorData.get("number"));
				// Numbers are right-aligned to the column's right edge minus ascent, on the table
				// baselines set in setBottomBox.
				G.drawString(dFormat.format(minSumJDBC) ,
										 (i + 1) * columnSize - ascent + leftWidth -
												fm.stringWidth(dFormat.format(minSumJDBC)),
										 boxHeight + boxSize);
				G.drawString(dFormat.format(minSumEJB) ,
										 (i + 1) * columnSize - ascent + leftWidth -
										 fm.stringWidth(
												 dFormat.format(minSumEJB)), boxHeight);

				G.drawString(dFormat.format(minSumJSP) ,
										 (i + 1) * columnSize - ascent + leftWidth -
										 fm.stringWidth(
												 dFormat.format(minSumJSP)),
										 boxHeight - boxSize);

				minSumJSP = 0;
				minSumEJB = 0;
				minSumJDBC = 0;

				G.setColor(Color.lightGray);

					// A separator is drawn after a column only when the next column also fits.
					if (  ((i+2) * 40) + leftWidth <= graphWidth -6 )
						G.drawLine( (i+1) * columnSize + leftWidth , topHeight + graphHeight/7, (i+1)* columnSize + leftWidth  , boxHeight + boxSize);

				// The previous y values carry over from the last drawn column; for a hidden series
				// they are never used for drawing.
				nPreJSPY = nJSPY;
				nPreEJBY = nEJBY;
				nPreJDBCY = nJDBCY;

				nPreDisplayX = nDisplayX;
			}

			i++;

			}
	}
}
