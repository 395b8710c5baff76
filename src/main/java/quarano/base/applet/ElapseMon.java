/*
 * Reads per-instance JSP, EJB and JDBC values from the gatherer's nested hashtables and keeps them
 * in parallel vectors. It draws them as a bar chart with a seven-band grid, a legend with
 * checkboxes, a row of values per series and the overall averages. paint drives the work: every
 * tenth call it raises alerts and reloads data through setData, then setRange lays out the
 * coordinates that the other set* methods and drawGraph use to draw into an offscreen image. The
 * display_interval_count counter is shared by paint and displayEverage, which uses it to shrink
 * the top block of each bar between reloads. Raw values are divided by 1000 before scaling and
 * display.
 */
package quarano.base.applet;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 ElapseMon Class
 평균처리시간(JSP, EJB, JDBC) 통계치를 보여주기 위해 작성
*/

public class ElapseMon extends Chart implements Runnable {
	/**
	 * Top of the y scale: setData starts it at 10 and raises it to the largest value/1000, and
	 * setRange then rounds it up to a multiple of 5.
	 */
	double m_max_count;
	double m_min_count;

	int m_axis_interval;
	/**
	 * Averages of value/1000 over the instances that have data, shown by setTotal.
	 */
	double t_jsp_count;
	double t_ejb_count;
	double t_jdbc_count;

	double t_sessionCount;
	/**
	 * First-visible column index last computed by setRange; it only grows, and a larger value
	 * means the scrollbar maximum must be raised.
	 */
	int chartIndex;
	/**
	 * Pixel y of the x-axis baseline, set in setRange; displayEverage stacks blocks upward from
	 * it.
	 */
	int graphBottom;
	/**
	 * Counts paint calls; paint reloads when it is a multiple of 10 and resets it at 10, so
	 * drawing sees values 1 to 10.
	 */
	int display_interval_count = 0;

	DecimalFormat dFormat = null;

	public ElapseMon()  {
		monitorType="Elapse";
	}

	//모니터링 데이터를 읽어 JSP, EJB, JDBC 처리시간의 평균을 구한다.
	public void setData() {
		// All four vectors are cleared together so that index k in each refers to the same
		// instance.
		vtId.clear();

		vtJSP.clear();
		vtEJB.clear();
		vtJDBC.clear();

		// Expected shape: "totMonitor" maps domain id to a table of instance id to instance table
		// holding "MonData"; without it the vectors stay empty and paint draws a message instead.
		Hashtable data=gatherer.getData();
		Hashtable totMonitorData=(Hashtable)data.get("totMonitor");
		if(totMonitorData!=null){
			// Counts only instances with non-empty MonData, so the averages ignore instances
			// without data.
			int t_i = 0;

			// The floor of 10 keeps the scale from collapsing on small values: a largest raw value
			// of 3200 gives 3.2, and the maximum stays 10.
			m_max_count = 10;
			m_min_count = 0;

			t_jsp_count = 0;
			t_session_count = 0;
			t_ejb_count = 0;
			t_jdbc_count = 0;

			Enumeration domainIDs=totMonitorData.keys();
			String domainID;
			while(domainIDs.hasMoreElements()){
				domainID = (String)domainIDs.nextElement();
				// A null targetDomain or "all" takes every domain; otherwise only the matching
				// domain is read.
				if(targetDomain!=null
				&& !(targetDomain.equals("all") || targetDomain.equals(domainID))) {
					continue;
				}
				
				Hashtable domainData=(Hashtable)totMonitorData.get(domainID);

				//node id가 아닌 값은 제외한다.
				Enumeration ids = domainData.keys();
				String id;
				while(ids.hasMoreElements()) {
					id=(String)ids.nextElement();
					if(id.equals("domainName")) continue;

					Hashtable instanceData=(Hashtable)domainData.get(id);

					//도메인 이름을 같이 저장한다.
					this.domainInfo.put(id, domainID);
					
					Hashtable monData=(Hashtable)instanceData.get("MonData");

					vtId.addElement(id);

					// Instances without data still get an id and three zeros so the columns stay
					// aligned, but they add nothing to the sums or the maximum.
					if(monData.size()==0) { //데이터가 없는 경우
						vtJSP.addElement(new Double(0));
						vtEJB.addElement(new Double(0));
						vtJDBC.addElement(new Double(0));
					}
					else {
						blcokNumData.put(id, (Integer)monData.get("blockNum"));
						vtJSP.addElement((Double)monData.get("jsp"));
						vtEJB.addElement((Double)monData.get("ejb"));
						vtJDBC.addElement((Double)monData.get("jdbc"));

						t_i++;

						// Example: jsp 4500 gives 4.5, which is added to the running sum and
						// compared with the current maximum.
						double t_jsp = (Double)monData.get("jsp")/1000;
						t_jsp_count+=t_jsp;
						if(t_jsp > m_max_count) m_max_count = t_jsp;

						double t_ejb = (Double)monData.get("ejb")/1000;
						t_ejb_count+=t_ejb;
						if(t_ejb > m_max_count) m_max_count = t_ejb;

						double t_jdbc = (Double)monData.get("jdbc")/1000;
						t_jdbc_count+=t_jdbc;
						if(t_jdbc > m_max_count) m_max_count = t_jdbc;
					}
				}
			}

			// Guards the division; if no instance has data the averages stay 0. Two instances with
			// 2.0 and 4.0 give 3.0.
			if(t_i > 0) {
				t_jsp_count = t_jsp_count/t_i;
				t_ejb_count = t_ejb_count/t_i;
				t_jdbc_count = t_jdbc_count/t_i;
			}

			System.gc();
		}
	}


	/**
	차트를 그린다.
	10회마다 한계치 알람 후 데이터를 갱신한다.
	*/
	public void paint(Graphics g) {

		// Rebuilt on every paint; setTop and drawGraph add "x1,y1,x2,y2" rectangle keys mapped to
		// a series name or instance id.
		this.eventData = new Hashtable();

		// Everything is drawn into graphImage and copied to g afterwards; G is disposed at the
		// end.
		Graphics G = graphImage.getGraphics();

		G.clearRect(0,0, getSize().width, getSize().height);		//기존 차트 클리어

		if(display_interval_count++%10==0) {
			alertPPC();
			setData();
		}
		

		// setRange must run first, because it sets the sizes and the rounded maximum that every
		// later step reads; setBottomBox sets boxHeight before drawGraph uses it.
		if( vtId.size() > 0 && vtJSP.size() > 0){
			//Draw Layout
			this.setRange(G);
			this.setTop(G);
			this.setGrid(G);
			this.setOutLine(G);
			this.setTotal(G);
			this.setBottomBox(G);
			this.setAxis(G);
			this.setOrigin(G);
			//DrawData
			this.drawGraph(G);

			g.drawImage(graphImage,0,0, this);
		} else {
			drawMessage(G);
			g.drawImage(graphImage,0,0, this);
		}
		if(display_interval_count>=10){
			display_interval_count=0;
		}
		G.dispose();
	}

	/**
	세로축 범위 값 설정
	*/
	public void setRange(Graphics G){

		// setData fills all three vectors whenever it adds an id, so this ends as either 0 or 3.
		displayCount=0;
		if(vtJSP.size() != 0 ) displayCount = displayCount + 1;
		if(vtEJB.size() != 0 ) displayCount = displayCount + 1;
		if(vtJDBC.size() != 0 ) displayCount = displayCount + 1;

		G.getFontMetrics();
		//차트좌표값 설정

		topHeight = 30;
		leftWidth = 60;														//좌측여백값(숫자크기에 따라 조정)
		columnSize = 80;													//바차트크기
		bottomHeight = 90;

		graphWidth = this.getSize().width-3;
		ascent = 8;
		// (80 - 16) / 4 - 2 = 14 px per bar, leaving room for three bars and their gaps in one
		// column.
		chartWidth = (columnSize - (ascent * 2)) / 4	- 2;					//바차트 폭 

		// Example: a height of 400 gives graphHeight 280 and graphBottom 310.
		graphHeight = this.getSize().height - (bottomHeight+topHeight);					//Height = AppletSize - (bottomHeight + topHeight)  
		graphBottom = this.getSize().height - bottomHeight;		

		//화면에 다 표시되지 않는 경우 최근 데이터가 display되게 한다.
		int currentChartIndex = vtId.size() - (graphWidth - leftWidth - 6) / columnSize + 1;

		// When more ids arrive, the scrollbar maximum is raised; if the thumb sat at the old end,
		// it moves to the new end so the newest columns stay visible.
		if(this.chartIndex < currentChartIndex) {
			scrollPanel.setChartCount(currentChartIndex);
			
			//스크롤바의 위치가 제일 우측에 위치해 있던 경우(최근 데이터를 모니터링 중인경우)
			if(scrollIndex == this.chartIndex) {
				scrollPanel.setValue(currentChartIndex);
			}

			this.chartIndex = currentChartIndex;
		}

		//최대값을 5의 배수로 올림
		boolean nBool = true;
		int uintMax = 0;
		int five = 5;
		// Steps by 5 until the maximum is reached: 12.3 checks 5, 10 and 15 and stops at 15, while
		// 10 stops at 10.
		while(nBool) {
			uintMax += five;
			if(this.m_max_count <= uintMax ) {
				this.m_max_count = uintMax;
				nBool = false;
			}
		}

	}

	/**
	좌표축 diplay
	*/
	public void setAxis(Graphics G){

		FontMetrics fm = G.getFontMetrics(G.getFont());

		G.setColor((Color)colorData.get("axisLine"));
		G.drawString("\ufffd\ufffd",leftWidth-((fm.stringWidth("\ufffd\ufffd")/2)),topHeight);		//축타이틀 이름
		G.drawLine(leftWidth,topHeight,leftWidth,(topHeight + graphHeight));	//차트 좌측 좌표축

		G.setColor((Color)colorData.get("graphLine"));	//차트 우측 좌표축
		// This border runs from the top through the bottom value rows.
		G.drawLine(graphWidth-3, topHeight, graphWidth-3, topHeight + graphHeight + bottomHeight);																	//차트 우측 좌표축

		G.drawLine(leftWidth,(topHeight + graphHeight),leftWidth,(topHeight + graphHeight + bottomHeight));
		dFormat = new DecimalFormat("##0.0");

		//좌측 Y축 범위 값 diplay
		G.setColor((Color)colorData.get("number"));
		G.drawString(m_max_count + " ",leftWidth-fm.stringWidth(m_max_count + " "),((graphHeight/7) + topHeight));
		G.drawString(dFormat.format((m_max_count+m_min_count)*5/6) + " ",leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*5/6) + " "),(((graphHeight * 2)/7) + topHeight));
		G.drawString(dFormat.format((m_max_count+m_min_count)*4/6) + " ",leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*4/6)+ " "),(((graphHeight * 3)/7) + topHeight));
		G.drawString(dFormat.format((m_max_count+m_min_count)*3/6) + " ",leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*3/6) + " "),(((graphHeight * 4)/7) + topHeight));
		G.drawString(dFormat.format((m_max_count+m_min_count)*2/6) + " ",leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*2/6) + " "),(((graphHeight * 5)/7) + topHeight));
		G.drawString(dFormat.format((m_max_count+m_min_count)*1/6) + " ",leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*1/6) + " "),(((graphHeight * 6)/7) + topHeight));
		G.drawString(m_min_count + " ",leftWidth-fm.stringWidth(m_min_count + " "),(graphHeight + topHeight));

		m_axis_interval = graphHeight/35;
		
		G.setColor((Color)colorData.get("black"));
		G.drawString("Elapse", 5,
				topHeight+10);
	}

	/**
	 * Draws the legend at the top right: a checkbox and a colour swatch for each series, spaced 80
	 * px apart, with JDBC rightmost, then EJB and JSP.
	 */
	public void setTop(Graphics G){
		//Display Option
		int tWidth = 80;
		int tLeft = this.getSize().width-tWidth;
		int tRight = tLeft;
		int tTop = topHeight - 20;
		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.drawString("Display Option : ", (tLeft) - (tWidth*2) - fm.stringWidth("Display Option : "),tTop+10);

		for(int ti = 0;ti<3;ti++) {
			G.setColor(Color.lightGray);
			G.drawRect(tRight - (tWidth*ti),tTop, 10, 10);
		}
		
		// Registers a rectangle around each checkbox, keyed as "left,top,right,bottom" and mapped
		// to the series name.
		eventData.put((tRight- (tWidth*0))+","+(tTop - 5)+","+(tRight- (tWidth*0) + 15)+","+ (tTop + 25),"JDBC");
		eventData.put((tRight- (tWidth*1))+","+(tTop - 5)+","+(tRight- (tWidth*1) + 15)+","+ (tTop + 25),"EJB");
		eventData.put((tRight- (tWidth*2))+","+(tTop - 5)+","+(tRight- (tWidth*2) + 15)+","+ (tTop + 25),"JSP");
		
		G.setColor((Color)colorData.get("black"));
		//JDBC 선택 유무 
		if("true".equals((String)this.displayYN.get("JDBC"))){
			G.drawString("V",tRight+2,tTop+10);
		}
		
		//EJB 선택 유무 
		if("true".equals((String)this.displayYN.get("EJB"))){
			G.drawString("V",tRight- (tWidth*1)+2,tTop+10);
		}
		
		//JSP 선택 유무 
		if("true".equals((String)this.displayYN.get("JSP"))){
			G.drawString("V",tRight - (tWidth*2)+2,tTop+10);
		}
		
		for(int ti = 0;ti<3;ti++) {
			G.setColor(Color.black);
			G.draw3DRect(tRight - (tWidth*ti)+14,tTop, 10, 10, true);
		}
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(tRight - (tWidth*0)+14,tTop, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JDBC ",tRight - (tWidth*0) + 28,tTop+10);

		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(tRight - (tWidth*1)+14,tTop, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("EJB ",tRight - (tWidth*1)+28,tTop+10);

		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(tRight - (tWidth*2)+14,tTop, 10, 10, true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JSP ",tRight - (tWidth*2)+28,tTop+10);

	}

	/**
	평균값 diplay
	*/
	public void setTotal(Graphics G){
		// Built leftward from graphWidth-10: each label's width is subtracted before drawing, then
		// a 10 px swatch and a 20 px gap follow, giving from the right JDBC, EJB, JSP and "AVG".
		dFormat = new DecimalFormat("##0.000");
		FontMetrics fm = G.getFontMetrics(G.getFont());

		int rnLeft = graphWidth-10;
		int rnTop = topHeight + 10;

		G.setColor((Color)colorData.get("number"));
		rnLeft = rnLeft - fm.stringWidth(" :" + dFormat.format(t_jdbc_count) + " ");
		G.drawString(" :" + dFormat.format(t_jdbc_count),rnLeft,rnTop+10);
		G.setColor(Color.black);
		G.draw3DRect(rnLeft-10,rnTop, 10, 10, true);
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(rnLeft-10,rnTop, 10, 10, true);
		rnLeft=rnLeft-20;
		
		rnLeft = rnLeft - fm.stringWidth(" :" + dFormat.format(t_ejb_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(t_ejb_count),rnLeft,rnTop+10);
		G.setColor(Color.black);
		G.draw3DRect(rnLeft-10,rnTop, 10, 10, true);
		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(rnLeft-10,rnTop, 10, 10, true);
		rnLeft=rnLeft-20;

		rnLeft = rnLeft - fm.stringWidth(" :" + dFormat.format(t_jsp_count) + " ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :" + dFormat.format(t_jsp_count),rnLeft,rnTop+10);
		G.setColor(Color.black);
		G.draw3DRect(rnLeft-10,rnTop, 10, 10, true);
		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(rnLeft-10,rnTop, 10, 10, true);
		rnLeft=rnLeft-20;

		rnLeft = rnLeft - fm.stringWidth("AVG ");
		G.setColor((Color)colorData.get("black"));
		G.drawString("AVG ",rnLeft,rnTop+10);
		
	}

	/**
	하단  리스트 Box diplay
	*/
	public void setBottomBox(Graphics G){
		// boxHeight is the EJB row baseline: JDBC is one boxSize below it and JSP one boxSize
		// above, and drawGraph places the values at the same y.
		boxHeight = this.getSize().height - 30;

		for(int rni = 0;rni<3;rni++) {
			G.setColor((Color)colorData.get("subjectBody"));
			G.fillRect(6, boxHeight - (boxSize*rni), 54, boxSize);
			G.setColor((Color)colorData.get("bottomBoxLine"));
			G.drawLine(6, boxHeight - (boxSize*rni), graphWidth-3, boxHeight - (boxSize*rni));
			G.drawRect(6, boxHeight - (boxSize*rni), 54, boxSize);
		}

		G.drawLine(6, boxHeight + boxSize, graphWidth-3, boxHeight + boxSize);
		G.drawLine(graphWidth-3, boxHeight - (boxSize*3), graphWidth-3, boxHeight + boxSize);

		G.setColor(Color.black);
		G.drawString("JDBC",10, boxHeight + boxSize);
		G.drawString("EJB",10, boxHeight);
		G.drawString("JSP",10, boxHeight-(boxSize*1));
	}

	/**
	 * Left empty; paint still calls it in its layout sequence.
	 */
	public void setOrigin(Graphics G){  }

	/**
	차트 테두리 리스트 Diplay
	*/
	public void setOutLine(Graphics G){
		G.setColor((Color)colorData.get("graphLine"));
		G.drawRect(1,1,this.getSize().width-2,this.getSize().height-2);
	}

	/**
	그리드 diplay
	*/
	public void setGrid(Graphics G){
		G.getFontMetrics(G.getFont());
		//갯수 diviion 값 만큼 Grid 생생
		G.setColor((Color)colorData.get("graphLine"));

		// Draws lines at graphHeight*k/7 for k = 0..6; the baseline is drawn separately in the
		// axis colour.
		for(int grdi=0;grdi<7;grdi++) {								//나눈 값의 Grid 그림
			G.drawLine(leftWidth,topHeight + (
					(graphHeight * grdi)/7),graphWidth-3,topHeight + ((graphHeight * grdi)/7));	
		}

		G.setColor((Color)colorData.get("axisLine"));
		G.drawLine(leftWidth, (topHeight + graphHeight), graphWidth-3, (topHeight + graphHeight));								//하단 축선 그림
	}

	/**
	좌표축 Scale 위치 조절
	*/
	public int getTopYPoint(float index){

		// Maps a value (already divided by 1000) to pixel y: it finds the first sixth of the
		// maximum that is not below the value and interpolates inside that band of graphHeight/7.
		// With max 15, graphHeight 280, topHeight 30 and value 6: chki 3, checkH 0.6, 160 + 24 +
		// 30 = 214. Value 0 gives 310, the baseline; a value above the maximum matches no band and
		// returns 0.
		int TopYPoint=0;
		//최소값이 zero일 경우
		if(index == 0)
		{
			TopYPoint = graphHeight+topHeight;
		}
		float baseH=0,checkH=0;
		float tmpDouble = index;
		for(int chki=1;chki<7;chki++) {
			if(tmpDouble <= m_max_count*chki/6.0){
				baseH = (float)(m_max_count*chki/6.0) - tmpDouble;
				checkH = baseH/((float)m_max_count/(float)6.0 );
				TopYPoint = Math.round( (graphHeight*(7-chki))/7 + (checkH*graphHeight)/7 ) + topHeight;
				break;
			}
		}
		return TopYPoint;
	}

	/**
	실제차트 Graph diplay
	*/
	public void drawGraph(Graphics G){
		int nJSP=0, nSession=0, nEJB=0, nJDBC=0;
		int nPreJSP=0, nPreSession=0, nPreEJB=0, nPreJDBC=0;
		float nJSPRatio=0, nSessionRatio=0, nEJBRatio=0, nJDBCRatio=0;
		int avgJSPMaxPoint=0, avgEJBMaxPoint=0, avgJDBCMaxPoint=0;
		int ndrawheight=0, ndrawgap=0, chartInter;
		int idHeight=0, idascent =0, idStrLength=0;
		String aId,bId,idStr=null;
		ndrawheight = (graphHeight/2);
		ndrawgap = graphHeight/7;
		FontMetrics fm = G.getFontMetrics(G.getFont());
		int elements = 0;
		int i = 0;

		int idIndex=0;
		// Starts at scrollIndex, so scrolled-off ids are skipped, while i counts on-screen
		// columns; columns past the right edge are still looped over but not drawn.
		for(idIndex = this.scrollIndex ; idIndex < vtId.size(); idIndex++)  {
			if("true".equals((String)this.displayYN.get("JSP"))) {
				nJSP = getTopYPoint(((Double)vtJSP.elementAt(idIndex)).floatValue()/1000);
			}
			
			if("true".equals((String)this.displayYN.get("EJB"))) {
				nEJB = getTopYPoint(((Double)vtEJB.elementAt(idIndex)).floatValue()/1000);
			}
			if("true".equals((String)this.displayYN.get("JDBC"))) {
				nJDBC = getTopYPoint(((Double)vtJDBC.elementAt(idIndex)).floatValue()/1000);
			}
			
			// Converts y to bar height above the baseline: y 214 gives 280 - 214 + 30 = 96 px.
			avgJSPMaxPoint = this.graphHeight - nJSP + topHeight; 
			avgEJBMaxPoint = this.graphHeight - nEJB + topHeight ;
			avgJDBCMaxPoint = this.graphHeight - nJDBC + topHeight;

			// Column i spans leftWidth+i*80 to leftWidth+(i+1)*80 and is drawn only if its right
			// edge fits within graphWidth-6.
			if(((i + 1) * columnSize) + leftWidth <= graphWidth-6)
			{
				chartInter = 0;

				if(graphType.equals("bar"))	{
					//JSP 선택 유무 
					if("true".equals((String)this.displayYN.get("JSP"))) {
						displayEverage(G,i,columnSize,ascent,chartInter,avgJSPMaxPoint,((Double)this.vtJSP.elementAt(idIndex)).floatValue(),"jsp");
						// Each enabled bar moves the next one right by chartWidth+2, so hidden
						// series leave no gap.
						chartInter += (chartWidth+2);
					}
					//EJB 선택 유무 
					if("true".equals((String)this.displayYN.get("EJB"))) {
						displayEverage(G,i,columnSize,ascent,chartInter,avgEJBMaxPoint,((Double)this.vtEJB.elementAt(idIndex)).floatValue(),"ejb");
						chartInter += (chartWidth+2);
					}
					//JDBC 선택 유무 
					if("true".equals((String)this.displayYN.get("JDBC"))) {
						displayEverage(G,i,columnSize,ascent,chartInter,avgJDBCMaxPoint,((Double)this.vtJDBC.elementAt(idIndex)).floatValue(),"jdbc");
					}
				}

				idHeight = 0;
				idStr = (String)vtId.elementAt(idIndex);
				idStrLength = fm.stringWidth(idStr);
				idascent = (columnSize - idStrLength)/2; //column size 의 길이에 알맞게 하기 위하여 사용된 변수 
				
				//id가 길면 두 줄로 나누어 표시한다.
				if(idStrLength > (columnSize - 4)) {
					idHeight = graphHeight+15+topHeight;
					this.eventData.put((i*columnSize + leftWidth) +","+ (idHeight - 15)
					+","+ ((i+1)*columnSize + leftWidth) + ","+ (idHeight + 15), idStr);
					G.setColor(Color.black);
					aId = idStr.substring(0, idStr.length()/2);
					bId = idStr.substring(idStr.length()/2, idStr.length());
					idascent = (columnSize - fm.stringWidth(aId))/2; 

					G.drawString(aId,i*columnSize+idascent+leftWidth,idHeight); 
					
					idascent = (columnSize - fm.stringWidth(bId))/2; 
					G.drawString(bId,i*columnSize+idascent+leftWidth,idHeight+10); 
				}else {
					idHeight = graphHeight+20+topHeight;
					this.eventData.put((i*columnSize + leftWidth) +","+ (idHeight - 20)
					+","+ ((i+1)*columnSize + leftWidth) + ","+ (idHeight + 5), idStr);
					G.setColor(Color.black);
					G.drawString(idStr,i*columnSize+idascent+leftWidth,idHeight); 
				}

				dFormat = new DecimalFormat("##0.000");
				
				G.setColor((Color)colorData.get("number"));
				// Values are right-aligned at the column's right edge minus ascent in the bottom
				// rows, whatever the checkbox state.
				G.drawString(dFormat.format(((Double)this.vtJDBC.elementAt(idIndex)).doubleValue()/1000),((i+1)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double)this.vtJDBC.elementAt(idIndex)).doubleValue()/1000)),boxHeight + boxSize);
				G.drawString(dFormat.format(((Double)this.vtEJB.elementAt(idIndex)).doubleValue()/1000),((i+1)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double)this.vtEJB.elementAt(idIndex)).doubleValue()/1000)),boxHeight);
				G.drawString(dFormat.format(((Double)this.vtJSP.elementAt(idIndex)).doubleValue()/1000),((i+1)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format(((Double)this.vtJSP.elementAt(idIndex)).doubleValue()/1000)),boxHeight - (boxSize*1));

				//세로선 디스플레이
				G.setColor(Color.lightGray);
				// The first column gets no separator because the axis line is there.
				if(i!=0)
				G.drawLine((i*columnSize)+leftWidth,(topHeight + ((graphHeight * 1)/7)),(i*columnSize)+leftWidth,boxHeight + boxSize);

				nPreJSP = nJSP;nPreEJB = nEJB;nPreJDBC=nJDBC;
			} 

			i++;
		}
	}
	
	/**
	* 막대 그래프를 5픽셀 단위 블록으로 그린다.
	* display_interval_count가 5 이상이면 맨 위 블록을 줄여 그린다.
	*@param G Graphics
	*@param i 각 그래프별로 조회한 Vector순 Index
	*@param columnSize 그래프 사이의 폭 
	*@param ascent 그래프 좌측 여백
	*@param chartInter 그래프 그려지는 시작점 조정을 위한 변수  
	*@param topPoint 그래프의 값 (y축 기준) 
	*@param elapse 실제 밀리초 값 
	*@param colorName JSP EJB JDBC 
	*/
	public void displayEverage(Graphics G,int i,int columnSize,int ascent,int chartInter,int topPoint,float elapse,String colorName)
	{

		// Stacks 4 px blocks every 5 px from graphBottom up to topPoint: a topPoint of 96 gives
		// blocks at 5, 10, ... 95, so 19 blocks.
		Color colorRef = (Color)colorData.get(colorName);

		int base=graphBottom;
		
		if(display_interval_count>=0 && display_interval_count<5){
			for(int topi=5; topi<=topPoint; topi+=5 ) {
				G.setColor(Color.black);
				G.draw3DRect((i*columnSize) + ascent + leftWidth+chartInter, base-topi,chartWidth,4, true);
				G.setColor(colorRef);
				G.fill3DRect((i*columnSize) + ascent + leftWidth+chartInter, base-topi, chartWidth,4, true);
			}
		}else if(display_interval_count>=5 && display_interval_count<=10){
			for(int topi=5; topi<=topPoint; topi+=5 ) {
				if(topi >= (topPoint-5) ){
					G.setColor(colorRef);
					G.fillRect((i*columnSize) + ascent + leftWidth+chartInter, base-topi,chartWidth,4-(display_interval_count-5) );
					
				}else {
					G.setColor(Color.black);
					G.draw3DRect((i*columnSize) + ascent + leftWidth+chartInter, base-topi,chartWidth,4, true);
					G.setColor(colorRef);
					G.fill3DRect((i*columnSize) + ascent + leftWidth+chartInter, base-topi, chartWidth,4, true);
				}
			}
		}
	
	}

}
