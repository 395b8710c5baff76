/*
 * Renders a per-instance hit chart into an offscreen image and copies it to the screen. On every
 * tenth repaint, paint reloads five series (JSP, session, login, EJB, JDBC) from the gatherer
 * through setData, then runs the layout and drawing steps in a fixed order. setData fills vtId and
 * the five value vectors together, so index k of each vector belongs to the same instance.
 * setRange must run first in each paint, because it sets the scale maximum, the totals and the
 * layout sizes that the later steps read. The drawing steps record clickable rectangles in
 * eventData as "x1,y1,x2,y2" keys mapped to a series or instance name, and they show or hide each
 * series by its "true" flag in displayYN.
 */
package quarano.base.applet;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Shows each bar as a stack of 4-pixel blocks, one column per instance starting at scrollIndex,
 * with a table of the exact values underneath.
 */
public class HITMon extends Chart implements Runnable
{
	/**
	 * Top of the vertical scale; setRange rounds it up to a multiple of 5 that covers every
	 * current value, and it never falls below 10.
	 */
	double 	m_max_count;
	/**
	 * Bottom of the scale; setRange resets it to 0, and the axis labels add it into their
	 * fractions.
	 */
	double 	m_min_count;
	int		m_axis_interval;
	
	/**
	 * Sums of each series over every loaded instance, not just the visible columns; setRange
	 * rebuilds them and setTotal prints them.
	 */
	double  t_jsp_count;
	double  t_ejb_count;
	double  t_jdbc_count;
	double  t_session_count;
	double  t_login_count;

	/**
	 * Largest first-visible index seen so far. It only grows, so the scroll panel is widened as
	 * instances are added but never narrowed.
	 */
	int chartIndex;

	/**
	 * Pixel y of the graph baseline, equal to topHeight + graphHeight; the bar blocks grow upward
	 * from it.
	 */
	int graphBottom;

	/**
	 * Repaint counter that drives both the reload cadence in paint and the block animation in
	 * displayEverage; paint keeps it in 0..9 between calls.
	 */
	int display_interval_count = 0;
	/**
	 * Formatter shared by the drawing steps. drawGraph uses it without creating it, so setAxis or
	 * setTotal must have run earlier in the same paint.
	 */
	DecimalFormat dFormat = null;

	public HITMon()
	{
		this.monitorType = "HIT";
	}

	/**
	 * Rebuilds the id list and the five value vectors from the gatherer's snapshot. A null
	 * totMonitor leaves them empty, which makes paint show drawMessage instead of a chart.
	 * Hashtable enumeration order is unspecified, so column order follows it rather than any sort.
	 */
	public void setData()
	{
		vtId.clear();
		vtJSP.clear();
		vtEJB.clear();
		vtJDBC.clear();
		vtSession.clear();
		vtLogin.clear();

		String domainID;

		Hashtable data, totMonitor, domainMonitor, instanceData;
		Hashtable HitData;

		data = gatherer.getData();
		totMonitor = (Hashtable)data.get("totMonitor");

		if ( totMonitor != null ) {
			String instanceId;
			for ( Enumeration enum1 = totMonitor.keys(); enum1.hasMoreElements(); ) {
				domainID = (String)enum1.nextElement();
				// A null targetDomain or "all" keeps every domain; any other value keeps only the
				// matching domain ID.
				if ( targetDomain != null && !targetDomain.equals("all") &&
					!targetDomain.equals(domainID) )
					continue;

				domainMonitor = (Hashtable)totMonitor.get(domainID);
				for ( Enumeration domainEnum = domainMonitor.keys(); domainEnum.hasMoreElements(); ) {
					instanceId = (String)domainEnum.nextElement();
 					// The domainName entry sits beside the instances in the same table but is not
 					// an instance, so it is skipped.
 					if ( instanceId.equals("domainName") ) continue;
					instanceData = (Hashtable)domainMonitor.get(instanceId);
					// Records each instance's domain, keyed by instance id.
					domainInfo.put(instanceId, domainID);
					HitData = (Hashtable)instanceData.get("MonData");

					vtId.addElement(instanceId);
					// An instance with an empty MonData table still gets a column showing zeros,
					// which keeps the vectors aligned with vtId.
					if ( HitData.size() == 0 ) {
						vtJSP.addElement(new Double(0.0));
						vtEJB.addElement(new Double(0.0));
						vtJDBC.addElement(new Double(0.0));
						vtSession.addElement(new Double(0.0));
						vtLogin.addElement(new Double(0.0));
					} else { 
						// Only instances that have data get a blcokNumData entry.
						blcokNumData.put(instanceId, (Integer)HitData.get("blockNum"));
						vtJSP.addElement((Double)HitData.get("jsp"));
						vtEJB.addElement((Double)HitData.get("ejb"));
						vtJDBC.addElement((Double)HitData.get("jdbc"));
						vtSession.addElement((Double)HitData.get("session"));
						vtLogin.addElement((Double)HitData.get("login"));
					}
				} 
			} 
			System.gc();
		}
	} // end setData()

	public void paint(Graphics g)
	{

		// A fresh map on each paint, so hit areas from columns that scrolled away or were
		// relabelled do not linger.
		eventData = new Hashtable();
		Graphics G =  graphImage.getGraphics();
			
		G.clearRect(0,0,getSize().width,getSize().height);

		/* reload the data on every 10th repaint */
		if (display_interval_count++ % 10 == 0) {
			// The test used the value before the increment, so the very first paint (count 0)
			// loads data before anything is drawn, and every tenth paint after that does too.
			alertPPC();
			setData();
		}
		
		// Order matters here: setRange sets the scale, totals and sizes that the later steps use,
		// and setAxis or setTotal create dFormat before drawGraph reads it.
		if ( vtId.size() > 0 && vtJSP.size() > 0 ) {

			setRange(G);
			setTop(G);
			setGrid(G);
			setOutLine(G);
			setTotal(G);		
			setBottomBox(G);
			setAxis(G);
			setOrigin(G);
			drawGraph(G);

			g.drawImage(graphImage, 0, 0, this);

		} else { // if(vtId.size() > 0 && vtJSP.size() > 0)
			// With no instances loaded, a message replaces the chart.
			drawMessage(G);
			g.drawImage(graphImage, 0, 0, this);
		}

		// Trace: a reload paint moves the counter from 0 to 1, the tenth paint lifts it to 10 and
		// it is reset here, so the next paint reloads again. While drawing, displayEverage
		// therefore sees values from 1 to 10.
		if ( display_interval_count >= 10 ) 
			display_interval_count = 0;
		G.dispose();
	} // end paint(Graphics g)


    /**
     * Computes the scale, the series totals and the layout sizes for this paint, and widens the
     * scroll panel when more instances arrive than fit on screen.
     */
    public void setRange(Graphics G)
    {

		// setting max & min
		m_max_count 	= 10;
		m_min_count		= 0;

        double avg;

		t_jsp_count = 0;
		t_session_count = 0;
		t_login_count = 0;
		t_ejb_count = 0;
		t_jdbc_count = 0;

		// setData fills the five vectors together, so after it this count is either 0 or 5.
		displayCount = 0;
		if ( vtJSP.size() != 0 ) displayCount++;
		if ( vtSession.size() != 0 ) displayCount++;
		if ( vtLogin.size() != 0 ) displayCount++;
		if ( vtEJB.size() != 0 ) displayCount++;
		if ( vtJDBC.size() != 0 ) displayCount++;

		FontMetrics fm = G.getFontMetrics();

        // Each value both adds to its series total and may raise the scale maximum. The maximum
        // starts at 10 so that small values still get a usable axis.
        for ( int i = 0; i < vtId.size(); i++ ) {

            avg = ( (Double) vtJSP.elementAt(i)).doubleValue();
			t_jsp_count+= avg;
            if ( avg > m_max_count )
                m_max_count = avg;

            avg = ( (Double) vtSession.elementAt(i)).doubleValue();
			t_session_count+= avg;
            if ( avg > m_max_count )
                m_max_count = avg;

            avg = ( (Double) vtLogin.elementAt(i)).doubleValue();
			t_login_count+= avg;
            if ( avg > m_max_count )
                m_max_count = avg;

            avg = ( (Double) vtEJB.elementAt(i)).doubleValue();
			t_ejb_count+= avg;
            if ( avg > m_max_count )
                m_max_count = avg;

            avg = ( (Double) vtJDBC.elementAt(i)).doubleValue();
			t_jdbc_count+= avg;
            if ( avg > m_max_count )
                m_max_count = avg;
        }

		topHeight 		= 30;
		leftWidth 		= 60;
		columnSize 		= 80;
		bottomHeight 	= 120;
		graphWidth 		= this.getSize().width - 3;
		ascent 			= 8;
		
		// With columnSize 80 and ascent 8 this is (80 - 16) / 5 - 2 = 10 pixels, so five bars
		// spaced chartWidth + 2 apart fill 60 of the 64 pixels inside the column margins.
		chartWidth = (columnSize - ascent*2)/5-2;
		
		// The plot area is the window height minus 150, so graphBottom equals topHeight +
		// graphHeight.
		graphHeight 	= this.getSize().height  - (bottomHeight + topHeight);
		graphBottom = this.getSize().height  - bottomHeight;

		int currentChartIndex;
	    // First index that puts the last instance in the rightmost full column. Example: a width
	    // of 500 gives graphWidth 497 and (497 - 60 - 6) / 80 = 5 columns, so 12 instances give 12
	    // - 5 + 1 = 8.
	    currentChartIndex = vtId.size() - (graphWidth - leftWidth - 6)/columnSize + 1;
		if ( chartIndex < currentChartIndex ) {
			scrollPanel.setChartCount(currentChartIndex);
			// If scrollIndex was at the previous end, the view follows to the new end; otherwise
			// scrollIndex is left as it is.
			if ( scrollIndex == chartIndex )
				scrollPanel.setValue(currentChartIndex);
			chartIndex = currentChartIndex;
		}
        
        // round the maximum up to the next multiple of 5
        boolean flag = true;
        int start= 0;
        int increment = 5;
        // Example: a maximum of 23 steps through 5, 10, 15, 20 and 25 and becomes 25; an exact 20
        // stays 20.
        while ( flag ) {
            start += increment;
            if ( m_max_count <= start ) {
                m_max_count = start;
                flag = false;
            } 
        } 

    } // end setRange(Graphics G)

    /**
     * Draws the value axis and labels it at seven heights: the maximum at graphHeight/7 below the
     * top, then 5/6, 4/6 and so on down to 1/6 of it, and the minimum on the baseline. This
     * matches the scale getTopYPoint uses.
     */
    public void setAxis(Graphics G)
    {
		FontMetrics fm = G.getFontMetrics(G.getFont());
        G.setColor((Color)colorData.get("axisLine"));

		G.drawString("\ufffd\ufffd", leftWidth - fm.stringWidth("\ufffd\ufffd")/2, topHeight);
        G.drawLine(leftWidth, topHeight, leftWidth, topHeight + graphHeight);

        // 테두리 세팅.
        G.setColor((Color)colorData.get("graphLine"));
        G.drawLine( graphWidth - 3, topHeight, graphWidth - 3 , topHeight + graphHeight + bottomHeight);
        G.drawLine( leftWidth , topHeight + graphHeight, leftWidth , topHeight + graphHeight + bottomHeight);

		dFormat = new DecimalFormat("##0.0");
        G.setColor((Color)colorData.get("number"));
		G.drawString(m_max_count + " ", leftWidth - fm.stringWidth(m_max_count + " "), graphHeight / 7 + topHeight);  
		// Example with m_max_count 25: from top to bottom the labels read 25.0, 20.8, 16.7, 12.5,
		// 8.3, 4.2 and 0.0.
		G.drawString(dFormat.format((m_max_count + m_min_count)* 5 / 6) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count)* 5 / 6) + " "), graphHeight * 2 / 7 + topHeight);  
		G.drawString(dFormat.format((m_max_count + m_min_count)* 4 / 6) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count)* 4 / 6) + " "), graphHeight * 3 / 7 + topHeight);  
		G.drawString(dFormat.format((m_max_count + m_min_count)* 3 / 6) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count)* 3 / 6) + " "), graphHeight * 4 / 7 + topHeight);  
		G.drawString(dFormat.format((m_max_count + m_min_count)* 2 / 6) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count)* 2 / 6) + " "), graphHeight * 5 / 7 + topHeight);  
		G.drawString(dFormat.format((m_max_count + m_min_count)/6) + " ", leftWidth - fm.stringWidth(dFormat.format((m_max_count + m_min_count)/6) + " "), graphHeight * 6 / 7 + topHeight);
		G.drawString(m_min_count + " ", leftWidth - fm.stringWidth(m_min_count + " "), graphHeight  + topHeight);

        m_axis_interval = graphHeight / 35;
        G.setColor((Color)colorData.get("black"));
        G.drawString("HIT", 5, topHeight + 10);
    } // end setAxis(Graphics G)

    /**
     * Draws the legend row of five checkboxes from right to left: JDBC sits at width - 65 and each
     * next series 80 pixels further left. Each checkbox is registered as a hit area. A series
     * shows a V mark only when its displayYN value is the string "true"; a missing entry counts as
     * off.
     */
    public void setTop(Graphics G) { 
        int interval = 80;
		int startIndex = this.getSize().width - 65;
		int eventIndex = startIndex;
		int startHeight = topHeight - 20;

		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.drawString("Display Option : ", startIndex - (interval*4 + fm.stringWidth("Display Option : ")), startHeight+10);

		// 체크박스 형성.
		for (int i=0; i<5; i++)	{
			G.setColor(Color.lightGray);
			G.drawRect(startIndex - interval * i, startHeight, 10, 10);
		}

 		// Each hit area is 15 pixels wide starting at its checkbox and spans from 5 pixels above
 		// to 25 below startHeight, a taller band than the 10-pixel box.
 		eventData.put(			
			startIndex + "," + (startHeight-5) + "," + (startIndex + 15) + "," + (startHeight+25)
			, "JDBC");
		eventData.put(
			(startIndex - interval*1) + "," + (startHeight-5) + "," + ((startIndex - interval*1) + 15) + "," + (startHeight+25)
			, "EJB");
		eventData.put(
			(startIndex - interval*2) + "," + (startHeight-5) + "," + ((startIndex - interval*2) + 15) + "," + (startHeight+25)
			, "LOGIN");
		eventData.put(
			(startIndex - interval*3) + "," + (startHeight-5) + "," + ((startIndex - interval*3) + 15) + "," + (startHeight+25)
			, "SESSION");
		eventData.put(
			(startIndex - interval*4) + "," + (startHeight-5) + "," + ((startIndex - interval*4) + 15) + "," + (startHeight+25)
			, "JSP");

		G.setColor((Color)colorData.get("black"));
		if ("true".equals((String)displayYN.get("JDBC")))
			G.drawString("V", startIndex + 2, startHeight + 10);
		if ("true".equals((String)displayYN.get("EJB")))
			G.drawString("V", (startIndex - interval*1) + 2, startHeight + 10);
		if ("true".equals((String)displayYN.get("LOGIN")))
			G.drawString("V", (startIndex - interval*2) + 2, startHeight + 10); 
		if ("true".equals((String)displayYN.get("SESSION")))
			G.drawString("V", (startIndex - interval*3) + 2, startHeight + 10);
		if ("true".equals((String)displayYN.get("JSP")))
			G.drawString("V", (startIndex - interval*4) + 2, startHeight + 10);
		// 체크박스 라인형성
		for (int i=0; i<5; i++)	{
			// Each series' color swatch sits 14 pixels right of its checkbox, outlined here and
			// filled below, with its label 14 pixels further right.
			G.setColor(Color.black);
			G.draw3DRect((startIndex - interval * i) + 14, startHeight, 10, 10, true);
		}

		// jdbc
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect((startIndex - interval * 0) + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JDBC ", ((startIndex - interval * 0)+14) + 14, startHeight+10);
		// ejb
		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect((startIndex - interval * 1) + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("EJB ", ((startIndex - interval * 1)+14) + 14, startHeight+10);
		// login
		G.setColor((Color)colorData.get("login"));
		G.fill3DRect((startIndex - interval * 2) + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("Login ", ((startIndex - interval * 2)+14) + 14, startHeight+10);
		// session
		G.setColor((Color)colorData.get("session"));
		G.fill3DRect((startIndex - interval * 3) + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("Session ", ((startIndex - interval * 3)+14) + 14, startHeight+10);
		// jsp
		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect((startIndex - interval * 4) + 14, startHeight, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JSP ", ((startIndex - interval * 4)+14) + 14, startHeight+10);
	} // End setTop(Graphics)

    /**
     * Lays out the series totals from right to left, starting at graphWidth - 10. Each entry first
     * moves left by its text width, draws the text, places a 10-pixel swatch just left of it, then
     * leaves a 20-pixel gap. From right to left the order is JDBC, EJB, login, session, JSP, and
     * then the TOTAL caption.
     */
    public void setTotal(Graphics G)
	{
        int interval = 10;
        int startIndex = graphWidth - interval;
        int startHeight = topHeight + interval;

		FontMetrics fm = G.getFontMetrics(G.getFont());
		dFormat = new DecimalFormat("##0.0");
		startIndex -= fm.stringWidth(" :" + dFormat.format(t_jdbc_count) + " ");
		G.setColor((Color)colorData.get("number"));
        G.drawString(" :" + dFormat.format(t_jdbc_count), startIndex, startHeight + interval);
		G.setColor(Color.black);
		G.draw3DRect(startIndex - interval, startHeight, interval, interval, true);
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(startIndex - interval, startHeight, interval, interval, true);

		startIndex -= interval*2;
		startIndex -= fm.stringWidth(" :" + dFormat.format(t_ejb_count) + " ");
		G.setColor((Color)colorData.get("number"));
        G.drawString(" :" + dFormat.format(t_ejb_count), startIndex, startHeight + interval);
		G.setColor(Color.black);
		G.draw3DRect(startIndex - interval, startHeight, interval, interval, true);
		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(startIndex - interval, startHeight, interval, interval, true);

		startIndex -= interval*2;
		startIndex -= fm.stringWidth(" :" + dFormat.format(t_login_count) + " ");
		G.setColor((Color)colorData.get("number"));
        G.drawString(" :" + dFormat.format(t_login_count), startIndex, startHeight + interval);
		G.setColor(Color.black);
		G.draw3DRect(startIndex - interval, startHeight, interval, interval, true);
		G.setColor((Color)colorData.get("login"));
		G.fill3DRect(startIndex - interval, startHeight, interval, interval, true);

		startIndex -= interval*2;
		startIndex -= fm.stringWidth(" :" + dFormat.format(t_session_count) + " ");
		G.setColor((Color)colorData.get("number"));
        G.drawString(" :" + dFormat.format(t_session_count), startIndex, startHeight + interval);
		G.setColor(Color.black);
		G.draw3DRect(startIndex - interval, startHeight, interval, interval, true);
		G.setColor((Color)colorData.get("session"));
		G.fill3DRect(startIndex - interval, startHeight, interval, interval, true);

		startIndex -= interval*2;
		startIndex -= fm.stringWidth(" :" + dFormat.format(t_jsp_count) + " ");
		G.setColor((Color)colorData.get("number"));
        G.drawString(" :" + dFormat.format(t_jsp_count), startIndex, startHeight + interval);
		G.setColor(Color.black);
		G.draw3DRect(startIndex - interval, startHeight, interval, interval, true);
		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(startIndex - interval, startHeight, interval, interval, true);

		startIndex -= interval*2;
		startIndex -= fm.stringWidth("TOTAL ");
		G.setColor((Color)colorData.get("black"));
        G.drawString("TOTAL ", startIndex, startHeight + interval);
	}

    /**
     * Draws the five-row value table at the bottom of the window. Rows of boxSize pixels stack
     * upward from boxHeight = height - 30, each with a shaded label cell from x 6 to 60 and a rule
     * across the graph width. The row labels use the same baselines that drawGraph uses for the
     * numbers, with JDBC lowest and JSP highest.
     */
    public void setBottomBox(Graphics G)
    {
        boxHeight =  this.getSize().height - 30;
		for(int i=0; i<5; i++) {
	        G.setColor((Color)colorData.get("subjectBody"));
			G.fillRect(6, boxHeight - boxSize*i, 54, boxSize);

	        G.setColor((Color)colorData.get("bottomBoxLine"));
	        G.drawLine(6, boxHeight - boxSize*i, graphWidth - 3, boxHeight - boxSize*i);
			G.drawRect(6, boxHeight - boxSize*i, 54, boxSize);
		}
		// 밑줄
        G.drawLine(6, boxHeight + boxSize, graphWidth - 3, boxHeight + boxSize);
        
		// 오른쪽 세로줄
        G.drawLine(graphWidth - 3, boxHeight - boxSize*6, graphWidth - 3, boxHeight + boxSize);
		G.setColor(Color.black);
		G.drawString("JDBC", 10, boxHeight+boxSize);
		G.drawString("EJB", 10, boxHeight);
		G.drawString("Login", 10, boxHeight-boxSize*1);
		G.drawString("Session", 10, boxHeight-boxSize*2);
		G.drawString("JSP", 10, boxHeight-boxSize*3);
    } // end setBottomBox(G)

    public void setOrigin(Graphics G)
	{
	} // end setOrigin(G)

    public void setOutLine(Graphics G)
    {
        // 테두리 세팅.
        G.setColor((Color)colorData.get("graphLine"));
		G.drawRect(1, 1, this.getSize().width - 2, this.getSize().height - 2);
    } // end setOutLine(Graphics G)

    /**
     * Draws seven horizontal lines at i/7 of the plot height for i = 0..6. The top line sits at
     * topHeight and the next at graphHeight/7, where the scale maximum is placed. The baseline at
     * full height is drawn over in the axis color.
     */
    public void setGrid(Graphics G)
    {
		FontMetrics fm = G.getFontMetrics(G.getFont());
        G.setColor((Color)colorData.get("graphLine"));

        for (int i = 0; i < 7; i++) 
			G.drawLine(leftWidth, topHeight + graphHeight * i / 7, graphWidth - 3, topHeight + graphHeight * i / 7);
        
		G.setColor((Color)colorData.get("axisLine"));
		G.drawLine(leftWidth, topHeight + graphHeight, graphWidth - 3, topHeight + graphHeight);
    } // end setGrid(G);

	/**
	 * Maps a value to a pixel y by finding which sixth of m_max_count it falls in and
	 * interpolating within that band of graphHeight/7 pixels; 0 lands on the baseline. Example
	 * with max 30, graphHeight 350 and topHeight 30: the value 12 falls in band i = 3 (up to 15),
	 * so ratio = (15 - 12) / 5 = 0.6 and y = 0.6*50 + 200 + 30 = 260. A value above m_max_count
	 * matches no band and yields 0, but setRange's rounding keeps current values within the
	 * maximum.
	 */
	public int getTopYPoint(float index) {
		int TopYPoint = 0;

		// zero sits on the bottom line of the graph
		if ( index == 0 )
			TopYPoint = graphHeight + topHeight;

		float ratio = 0;
		float findex = index;
		int i;
		for (i=1; i<7; i++) {
			if( findex <= (m_max_count * i / 6) ) {
				ratio = ((float)(m_max_count * i / 6) - findex) / ((float)m_max_count / 6);
				TopYPoint = Math.round((ratio * graphHeight / 7) + (graphHeight * (7 - i ) / 7 ) + topHeight); 
				break;
			}
		}

		return TopYPoint;
	}
			
    /**
     * Draws one column per instance from scrollIndex onward: bars for the shown series, the
     * instance id with its hit area, the five values in the table, and a separator. Bars are drawn
     * only while the column fits inside graphWidth - 6, but the id, values and separator are drawn
     * for every remaining instance.
     */
    public void drawGraph(Graphics G) 
	{ 
        int nJSP         = 0;
        int nSession     = 0;
        int nLogin       = 0;
        int nEJB         = 0;
        int nJDBC        = 0;

        int nPreJSP      = 0;
        int nPreSession  = 0;
        int nPreLogin    = 0;
        int nPreEJB      = 0;
        int nPreJDBC     = 0;
		
        float nJSPRatio 	= 0;
        float nSessionRatio 	= 0;
        float nLoginRatio 	= 0;
        float nEJBRatio 	= 0;
        float nJDBCRatio	= 0;
		

		int ndrawheight		= graphHeight/2;
		int ndrawgap 		= graphHeight/7;

		FontMetrics fm = G.getFontMetrics(G.getFont());
		int index = 0;
		int i = 0;
		for ( int idIndex = scrollIndex; idIndex < vtId.size(); idIndex++ ) {

			// A hidden series keeps its y from the previous column, but it is not drawn, because
			// the same flag also gates its bar below.
			if ("true".equals((String)displayYN.get("JSP")))
				nJSP	= getTopYPoint(((Double) vtJSP.elementAt(idIndex)).floatValue());

			if ("true".equals((String)displayYN.get("SESSION")))
				nSession	= getTopYPoint(((Double) vtSession.elementAt(idIndex)).floatValue());

			if ("true".equals((String)displayYN.get("LOGIN")))
				nLogin	= getTopYPoint(((Double) vtLogin.elementAt(idIndex)).floatValue());

			if ("true".equals((String)displayYN.get("EJB")))
				nEJB	= getTopYPoint(((Double) vtEJB.elementAt(idIndex)).floatValue());

			if ("true".equals((String)displayYN.get("JDBC")))
				nJDBC	= getTopYPoint(((Double) vtJDBC.elementAt(idIndex)).floatValue());

			// 기본 좌표 변수
            int avgJSPMaxPoint = graphHeight - nJSP  + topHeight; 
            // getTopYPoint returns a screen y, so each of these lines uses graphHeight - y +
            // topHeight to turn it into a bar height in pixels above the baseline. Continuing that
            // example, y 260 becomes 350 - 260 + 30 = 120.
            int avgSessionMaxPoint = graphHeight - nSession + topHeight; 
            int avgLoginMaxPoint = graphHeight - nLogin + topHeight; 
            int avgEJBMaxPoint = graphHeight - nEJB + topHeight; 
            int avgJDBCMaxPoint = graphHeight - nJDBC + topHeight; 

			// Data를 그린다. 
			if ((i + 1) * columnSize + leftWidth <= graphWidth - 6) {										 
			
				// 데이터 그래프 MAX 나타냄. 
				int chartInter = 0;

				// chartInter advances by chartWidth + 2 only after a shown series, so hidden
				// series leave no gap and the visible bars pack toward the left of the column.
				if ("true".equals((String)displayYN.get("JSP"))) {
					displayEverage(G, i, columnSize, ascent, chartInter, avgJSPMaxPoint, "jsp" );
					chartInter+=chartWidth+2;
				}

				if ("true".equals((String)displayYN.get("SESSION"))) {
					displayEverage(G, i, columnSize, ascent, chartInter, avgSessionMaxPoint, "session" );
					chartInter+=chartWidth+2;
				}

	            if ("true".equals((String)displayYN.get("LOGIN"))) {
					displayEverage(G, i, columnSize, ascent, chartInter, avgLoginMaxPoint, "login" );
					chartInter+=chartWidth+2;
				}

	            if ("true".equals((String)displayYN.get("EJB"))) {
					displayEverage(G, i, columnSize, ascent, chartInter, avgEJBMaxPoint, "ejb" );
					chartInter+=chartWidth+2;
				}

			    if ("true".equals((String)displayYN.get("JDBC"))) {
					displayEverage(G, i, columnSize, ascent, chartInter, avgJDBCMaxPoint, "jdbc" );
				}
			}

			int idHeight = 0;
			// 하단 아이디
			String idStr = (String)vtId.elementAt(idIndex);
			int idStrLength = fm.stringWidth(idStr);
			int idascent	= (columnSize - idStrLength) / 2;

			// An id wider than columnSize - 4 is split at half its character count into two
			// centered lines at idHeight and idHeight + 10; for example, a ten-character id
			// becomes two five-character lines.
			if ( idStrLength > columnSize - 4) {
				// 아이디 길이가 길면 반으로 짤라서 두줄씩 출력한다.
			    // 이벤트 날리기
				idHeight = graphHeight + 15 + topHeight;

				// The hit area spans the full column width and covers the label rows below the
				// baseline.
				eventData.put(
					(i * columnSize + leftWidth) + "," + (idHeight-15) + "," + ((i + 1) * columnSize + leftWidth )+
					"," + (idHeight+15)
					, idStr);

				G.setColor(Color.black);
				String aId = idStr.substring(0, idStr.length() / 2);
				String bId = idStr.substring(idStr.length() / 2, idStr.length());
				idascent = (columnSize - fm.stringWidth(aId)) / 2;
				G.drawString(aId, i * columnSize + idascent + leftWidth, idHeight);
				idascent = (columnSize - fm.stringWidth(bId)) / 2;
				G.drawString(bId, i * columnSize + idascent + leftWidth, idHeight+10);
			} else {
				idHeight = graphHeight + 20 + topHeight;
				eventData.put(
					(i * columnSize + leftWidth) + "," + (idHeight-20) + "," + ((i + 1) * columnSize + leftWidth )+
					"," + (idHeight + 5)
					, idStr);
				G.setColor(Color.black);
		        G.drawString(idStr, i * columnSize + idascent + leftWidth, idHeight);
			}
			
			// 소표 숫자.
    	    G.setColor((Color)colorData.get("number"));
	        // Each value is right-aligned to end ascent pixels short of the column's right edge,
	        // on the same baselines setBottomBox uses for the row labels.
	        G.drawString(dFormat.format(((Double) vtJDBC.elementAt(idIndex)).doubleValue()), (i + 1) * columnSize - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double) vtJDBC.elementAt(idIndex)).doubleValue())), boxHeight + boxSize);
	        G.drawString(dFormat.format(((Double) vtEJB.elementAt(idIndex)).doubleValue()), (i + 1) * columnSize - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double) vtEJB.elementAt(idIndex)).doubleValue())), boxHeight);
	        G.drawString(dFormat.format(((Double) vtLogin.elementAt(idIndex)).doubleValue()), (i + 1) * columnSize - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double) vtLogin.elementAt(idIndex)).doubleValue())), boxHeight - boxSize * 1);
	        G.drawString(dFormat.format(((Double) vtSession.elementAt(idIndex)).doubleValue()), (i + 1) * columnSize - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double) vtSession.elementAt(idIndex)).doubleValue())), boxHeight - boxSize * 2);
	        G.drawString(dFormat.format(((Double) vtJSP.elementAt(idIndex)).doubleValue()), (i + 1) * columnSize - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double) vtJSP.elementAt(idIndex)).doubleValue())), boxHeight - boxSize * 3);

	        // vertical line
    	    G.setColor(Color.lightGray);
	        // The separator runs from the scale-maximum line at graphHeight/7 down to the bottom
	        // of the value table. The first column skips it because the axis already borders it.
	        if (i != 0) G.drawLine((i) * columnSize + leftWidth, topHeight + graphHeight / 7, i * columnSize + leftWidth, boxHeight + boxSize);

			nPreJSP         = nJSP;
            nPreSession     = nSession;
            nPreLogin       = nLogin;
            nPreEJB         = nEJB;
            nPreJDBC        = nJDBC;

			i++;
        }
    } // end drawGraph(Graphics g)

	/**
	 * Draws one bar as 4-pixel blocks every 5 pixels up from graphBottom, at j = 5, 10, ... up to
	 * avgPoint. A bar of height 23 gets four blocks, and one under 5 gets none. The horizontal
	 * slot is column i's left edge plus ascent plus chartInter.
	 */
	public void displayEverage(Graphics G, int i, int columnSize, int ascent, int chartInter, int avgPoint, String colorName) {

		Color displayColor = (Color)colorData.get(colorName);
		
		// counts 0-4 draw every block in full;
		// counts 5-10 draw the topmost blocks shorter as the count grows.
		if ( display_interval_count >= 0 && display_interval_count < 5 ) {
			// paint increments the counter before drawing, so this branch sees counts 1 to 4.
			for ( int j = 5 ; j <= avgPoint; j+=5 ) {

				G.setColor(Color.black);
				G.draw3DRect(i * columnSize + ascent + leftWidth + chartInter, graphBottom - j
					, chartWidth, 4, true);

				G.setColor(displayColor);
				G.fill3DRect(i * columnSize + ascent + leftWidth + chartInter, graphBottom - j
					, chartWidth, 4, true);
			}

		// Data를 그려본다.
		} else if ( display_interval_count >= 5 && display_interval_count <= 10 ) {
			// During counts 5 to 10, blocks with j at or above avgPoint - 5 shrink to a height of
			// 4 - (count - 5) pixels: 4 at count 5, 1 at count 8 and 0 at count 9. That is the top
			// block alone (j = 20 when avgPoint is 23), or the top two when avgPoint is a multiple
			// of 5 (15 and 20 for 20).
			for ( int j = 5 ; j <= avgPoint ; j+=5 ) {
				if ( j >= avgPoint - 5 ) {
					G.setColor(displayColor);
					G.fillRect(i * columnSize + ascent + leftWidth + chartInter, graphBottom - j
						, chartWidth, 4-(display_interval_count -5) );

				} else {
					G.setColor(Color.black);
					G.draw3DRect(i * columnSize + ascent + leftWidth + chartInter, graphBottom - j
						, chartWidth, 4, true);

					G.setColor(displayColor);
					G.fill3DRect(i * columnSize + ascent + leftWidth + chartInter, graphBottom - j
						, chartWidth, 4, true);
				}
			}
		}
	}

} // end class HITMon
