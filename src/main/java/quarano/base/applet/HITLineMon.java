/*
 * Turns per-block hit counters from the gatherer into a scrolling line chart with five series:
 * jsp, session, login, ejb and jdbc. setData builds vtStorage, a list of per-block tables indexed
 * by blockNum. It sums the blocks that several instances report at the same index and raises
 * m_max_count as it goes. update repaints on each call. It calls setData only when the gatherer
 * reports new data, then draws the layout, legend, grid, totals and axis, and finally drawGraph
 * plots from the scroll position. setRange must run first because it fixes the geometry and rounds
 * m_max_count that the other drawing steps read.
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

public class HITLineMon extends Chart  implements Runnable {
	 /**
	  * Top of the y scale. It only grows while data arrives, except when the hour rolls over and
	  * it is reset to 0; setRange then rounds it up to a multiple of 5.
	  */
	 double m_max_count;				// 최대 count
	 /**
	  * Reset to 0 on every setData call; setAxis uses it as the bottom label and adds it into
	  * every intermediate label.
	  */
	 double m_min_count;				// 최소 count
	 int m_axis_interval;
	 
	 /**
	  * Counters of the last block in vtStorage, refreshed after each instance in setData and shown
	  * in the CURRENT row by setTotal.
	  */
	 double c_jsp_count;
	 double c_ejb_count;
	 double c_jdbc_count;
	 double c_login_count;
	 double c_session_count;
	 
	 /**
	  * Highest scroll position pushed to scrollPanel. setRange sets it back to 1 after storage is
	  * rebuilt and otherwise only raises it as storage grows.
	  */
	 int chartIndex;
	 
	 int graphBottom;
	 long startTime;
	 int lastStorageIndex;
	 int displayDataSize;
	 String dStartTime;
	 String hmStartTime;
	 
	 SimpleDateFormat DateHformatter;  //시간 HH
	 SimpleDateFormat DateMinformatter;  //시간 HH:mm
	 SimpleDateFormat DateSecformatter;  //시간 HH:mm:ss
	 
	 long t_check_time;		
	 int display_interval_count;		

	 /**
	  * One Hashtable per block, with Double values under jsp, ejb, jdbc, session and login, a
	  * String hmtime and an Integer blockNum. After the init path assigns the gatherer's vector
	  * here, later puts and adds change that same vector and its tables.
	  */
	 Vector vtStorage;
	 /**
	  * Recreated as "##0.0" (one decimal) by setTotal and setAxis; drawGraph relies on one of them
	  * having run earlier in the same update.
	  */
	 DecimalFormat dFormat = null;
	 
	 /**
	  * In the init path, false means replace storage with the incoming vector and true means merge
	  * into it. setRange sets it back to false, so during one setData pass the first init instance
	  * replaces the storage and every later one is summed into it.
	  */
	 boolean storageClearFlag = false;
	 /**
	  * Set when a block's hour differs from currentHour; the next non-init block then discards all
	  * storage and starts again from that block.
	  */
	 boolean timeChange = false;
	 
	 /**
	  * Hour text before the first colon of the latest block's hmtime, e.g. "14" from "14:35".
	  */
	 String currentHour;
	public HITLineMon() {
		this.monitorType = "HITLine";
		this.display_interval = 1*1000;	 
		DateHformatter = new SimpleDateFormat("HH") ;
		DateMinformatter = new SimpleDateFormat("HH:mm") ;
		DateSecformatter = new SimpleDateFormat("HH:mm:ss") ;
		vtStorage = new Vector();
		// Gives the y scale a starting height of 10 before any data arrives.
		m_max_count = 10;				// 최대 count
		
	}
	 
	//차트를 그리는데 필요한 데이타를 설정한다.
	public void setData() {	
		// The bottom of the scale is always 0 in this chart.
		m_min_count = 0;
		// Expected shape: totMonitor maps domainID to a domain table, which maps instanceId to an
		// instance table holding MonData.
		Hashtable data = gatherer.getData();
		Hashtable totMonitor  = (Hashtable)data.get("totMonitor");
		int count = 0;
		// Without totMonitor nothing changes, so storage and the current counters keep their
		// previous values.
		if (totMonitor == null)
			return;
		
		boolean starFlag = false;
		Enumeration totEnum = totMonitor.keys();
		while(totEnum.hasMoreElements()){
			String domainID = (String)totEnum.nextElement();
			// A null or "all" target accepts every domain; otherwise only the matching domainID
			// passes.
			if (targetDomain != null && !targetDomain.equals("all") && !targetDomain.equals( domainID) )
				continue;
		
			Hashtable domainMonitor  = (Hashtable)totMonitor.get(domainID);
	
			Enumeration domainEnum = domainMonitor.keys();
			while(domainEnum.hasMoreElements()){
				String instanceId = (String)domainEnum.nextElement();
				
				// The domain table also holds a "domainName" entry, which is not an instance and
				// is skipped.
				if(instanceId.equals("domainName"))
					continue;
				
				if (targetInstance != null && !targetInstance.equals("all") && !targetInstance.equals( instanceId)) 
					continue;
				
				Hashtable instanceData  = (Hashtable)domainMonitor.get(instanceId);
				Hashtable MonData 	= (Hashtable)instanceData.get("MonData");
				// The instance-to-domain mapping is recorded even when the instance has no MonData
				// yet.
				domainInfo.put( instanceId,domainID );
				
				if(MonData == null || MonData.size() <= 0)
					continue;
				
				// Status "init" carries the whole history as a Vector under "data"; any other
				// status carries a single block Hashtable.
				String status = (String) MonData.get("status");
				
				if(status.equals("init")){
					Vector HITLineData = (Vector) MonData.get("data");
					// Merging by position: incoming block i is added into storage slot i if that
					// slot exists, otherwise it is appended. Example: storage holds 3 blocks and
					// the instance sends 5, so blocks 0–2 are summed and blocks 3–4 are appended
					// by reference.
					if(storageClearFlag){
						for(int i=0;i<HITLineData.size();i++){
							Hashtable blockData = (Hashtable)HITLineData.elementAt(i);
							
							if(i < vtStorage.size()){
								Hashtable lastData = (Hashtable)vtStorage.elementAt(i);
								// A null slot is not filled in place; the block is appended at the
								// end instead.
								if(lastData != null){
									double t_jsp = ((Double) lastData.get("jsp")).doubleValue() + ((Double) blockData.get("jsp")).doubleValue();
									double t_ejb = ((Double) lastData.get("ejb")).doubleValue() + ((Double) blockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double) lastData.get("jdbc")).doubleValue() + ((Double) blockData.get("jdbc")).doubleValue();
									double t_session = ((Double) lastData.get("session")).doubleValue() + ((Double) blockData.get("session")).doubleValue();
									double t_login = ((Double) lastData.get("login")).doubleValue() + ((Double) blockData.get("login")).doubleValue();
									
									lastData.put("jsp",new Double(t_jsp));
									lastData.put("ejb",new Double(t_ejb));
									lastData.put("jdbc",new Double(t_jdbc));
									lastData.put("session",new Double(t_session));
									lastData.put("login",new Double(t_login));
									
									if (t_jsp > m_max_count) m_max_count = t_jsp;
									if (t_ejb > m_max_count) m_max_count = t_ejb;
									if (t_jdbc > m_max_count) m_max_count = t_jdbc;
									if (t_session > m_max_count) m_max_count = t_session;
									if (t_login > m_max_count) m_max_count = t_login;
									
								}else{
									double t_jsp = ((Double) blockData.get("jsp")).doubleValue();
									double t_ejb = ((Double) blockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double) blockData.get("jdbc")).doubleValue();
									double t_session = ((Double) blockData.get("session")).doubleValue();
									double t_login = ((Double) blockData.get("login")).doubleValue();
									
									if (t_jsp > m_max_count) m_max_count = t_jsp;
									if (t_ejb > m_max_count) m_max_count = t_ejb;
									if (t_jdbc > m_max_count) m_max_count = t_jdbc;
									if (t_session > m_max_count) m_max_count = t_session;
									if (t_login > m_max_count) m_max_count = t_login;
									vtStorage.addElement(blockData);
								}
							}else{
								double t_jsp = ((Double) blockData.get("jsp")).doubleValue();
								double t_ejb = ((Double) blockData.get("ejb")).doubleValue();
								double t_jdbc = ((Double) blockData.get("jdbc")).doubleValue();
								double t_session = ((Double) blockData.get("session")).doubleValue();
								double t_login = ((Double) blockData.get("login")).doubleValue();
								
								if (t_jsp > m_max_count) m_max_count = t_jsp;
								if (t_ejb > m_max_count) m_max_count = t_ejb;
								if (t_jdbc > m_max_count) m_max_count = t_jdbc;
								if (t_session > m_max_count) m_max_count = t_session;
								if (t_login > m_max_count) m_max_count = t_login;
								vtStorage.addElement(blockData);
							}
						}
					
						// In the merge path the recorded blockNum is the one of this instance's
						// last block.
						if(HITLineData.size() > 0){
							Hashtable blockData = (Hashtable)HITLineData.lastElement();
							// blcokNumData keeps the last blockNum seen per instance, so the
							// incremental path can skip a block it has already added.
							blcokNumData.put(instanceId,(Integer)blockData.get("blockNum"));
						}
					}
					else {
						// First init of the cycle: the old vector is emptied and the incoming
						// vector itself becomes the storage.
						storageClearFlag = true;
						vtStorage.clear();
						blcokNumData.clear();
						
						vtStorage = HITLineData;
						
						if(vtStorage.size() > 0){
							for(int i=0;i<vtStorage.size();i++){
								Hashtable blockData = (Hashtable)vtStorage.elementAt(i);
								double t_jsp = ((Double) blockData.get("jsp")).doubleValue();
								double t_ejb = ((Double) blockData.get("ejb")).doubleValue();
								double t_jdbc = ((Double) blockData.get("jdbc")).doubleValue();
								double t_session = ((Double) blockData.get("session")).doubleValue();
								double t_login = ((Double) blockData.get("login")).doubleValue();
								
								if (t_jsp > m_max_count) m_max_count = t_jsp;
								if (t_ejb > m_max_count) m_max_count = t_ejb;
								if (t_jdbc > m_max_count) m_max_count = t_jdbc;
								if (t_session > m_max_count) m_max_count = t_session;
								if (t_login > m_max_count) m_max_count = t_login;
				
							}
							// The newest block sets currentHour, which later incremental blocks
							// are compared against to detect an hour change.
							Hashtable blockData = (Hashtable)vtStorage.lastElement();//Domain별 Tot Data
							
							String hmtime = (String) blockData.get("hmtime");
							// hmtime must contain a colon, or substring(0, -1) throws
							// StringIndexOutOfBoundsException.
							this.currentHour = hmtime.substring(0,hmtime.indexOf(":"));
							
							blcokNumData.put(instanceId,(Integer)blockData.get("blockNum"));
							
						}
					}
				}
				else {
					// Previous pass saw a new hour: storage, block numbers and the maximum are all
					// discarded, and the chart restarts from this single block.
					if(timeChange){
						timeChange = false;
						storageClearFlag = true;
						vtStorage.clear();
						blcokNumData.clear();
						// Starting from 0 lets the scale shrink; setRange then rounds it up to at
						// least 5.
						m_max_count = 0;
						
						Hashtable HITBlockData = (Hashtable)MonData.get("data");
						System.out.println(HITBlockData);
						if(HITBlockData != null && HITBlockData.size() > 0){
							double t_jsp = ((Double) HITBlockData.get("jsp")).doubleValue();
							double t_ejb = ((Double) HITBlockData.get("ejb")).doubleValue();
							double t_jdbc = ((Double) HITBlockData.get("jdbc")).doubleValue();
							double t_session = ((Double) HITBlockData.get("session")).doubleValue();
							double t_login = ((Double) HITBlockData.get("login")).doubleValue();
							
							
							if (t_jsp > m_max_count) m_max_count = t_jsp;
							if (t_ejb > m_max_count) m_max_count = t_ejb;
							if (t_jdbc > m_max_count) m_max_count = t_jdbc;
							if (t_session > m_max_count) m_max_count = t_session;
							if (t_login > m_max_count) m_max_count = t_login;
							
							vtStorage.addElement(HITBlockData);
							
							String hmtime = (String) HITBlockData.get("hmtime");
							this.currentHour = hmtime.substring(0,hmtime.indexOf(":"));
							
							blcokNumData.put(instanceId,(Integer)HITBlockData.get("blockNum"));
						}
					}
					else {
						Hashtable HITBlockData = (Hashtable)MonData.get("data");
						if(HITBlockData != null && HITBlockData.size() > 0){
	
							// blockNum doubles as the storage index for summing.
							int blockNum = ((Integer)HITBlockData.get("blockNum")).intValue();
						
							// A block whose number equals the last one recorded for this instance
							// was already added on an earlier poll, so it is skipped to avoid
							// counting it twice.
							if( !blcokNumData.containsKey(instanceId) || blockNum != ((Integer)blcokNumData.get(instanceId)).intValue()){
								
								// An existing slot is summed in place. Otherwise the block is
								// appended at the end whatever its blockNum, e.g. with 10 stored
								// blocks both blockNum 10 and blockNum 12 land at index 10.
								if(blockNum < vtStorage.size()){
									Hashtable lastData = (Hashtable)vtStorage.elementAt(blockNum);
									double t_jsp = ((Double) lastData.get("jsp")).doubleValue() + ((Double) HITBlockData.get("jsp")).doubleValue();
									double t_ejb = ((Double) lastData.get("ejb")).doubleValue() + ((Double) HITBlockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double) lastData.get("jdbc")).doubleValue() + ((Double) HITBlockData.get("jdbc")).doubleValue();
									double t_session = ((Double) lastData.get("session")).doubleValue() + ((Double) HITBlockData.get("session")).doubleValue();
									double t_login = ((Double) lastData.get("login")).doubleValue() + ((Double) HITBlockData.get("login")).doubleValue();
								
									lastData.put("jsp",new Double(t_jsp));
									lastData.put("ejb",new Double(t_ejb));
									lastData.put("jdbc",new Double(t_jdbc));
									lastData.put("session",new Double(t_session));
									lastData.put("login",new Double(t_login));
									
									if (t_jsp > m_max_count) m_max_count = t_jsp;
									if (t_ejb > m_max_count) m_max_count = t_ejb;
									if (t_jdbc > m_max_count) m_max_count = t_jdbc;
									if (t_session > m_max_count) m_max_count = t_session;
									if (t_login > m_max_count) m_max_count = t_login;
								}
								else{ 
									double t_jsp = ((Double) HITBlockData.get("jsp")).doubleValue() ;
									double t_ejb = ((Double) HITBlockData.get("ejb")).doubleValue() ;
									double t_jdbc = ((Double) HITBlockData.get("jdbc")).doubleValue() ;
									double t_session = ((Double) HITBlockData.get("session")).doubleValue() ;
									double t_login = ((Double) HITBlockData.get("login")).doubleValue() ;
									
									if (t_jsp > m_max_count) m_max_count = t_jsp;
									if (t_ejb > m_max_count) m_max_count = t_ejb;
									if (t_jdbc > m_max_count) m_max_count = t_jdbc;
									if (t_session > m_max_count) m_max_count = t_session;
									if (t_login > m_max_count) m_max_count = t_login;
									
									vtStorage.addElement(HITBlockData);
								}
								
								
								String hmtime = (String) HITBlockData.get("hmtime");
								// A new hour leaves blockNum unrecorded and raises timeChange, so
								// the next non-init block clears everything; the current block has
								// already been stored.
								if(!hmtime.substring(0,hmtime.indexOf(":")).equals(this.currentHour)){
									this.timeChange = true;
								}
									
								else {
									blcokNumData.put(instanceId,(Integer)HITBlockData.get("blockNum"));
								}
								
							}
						}					
					}
				}
				
				// Runs after each instance, so once the loops finish the counters reflect the last
				// block in storage.
				if(vtStorage.size() > 0) {
					Hashtable lastBlockData = (Hashtable)vtStorage.lastElement();
					c_jsp_count = ((Double) lastBlockData.get("jsp")).doubleValue();
					c_ejb_count = ((Double) lastBlockData.get("ejb")).doubleValue();
					c_jdbc_count = ((Double) lastBlockData.get("jdbc")).doubleValue();
					c_session_count = ((Double) lastBlockData.get("session")).doubleValue();
					c_login_count = ((Double) lastBlockData.get("login")).doubleValue();
				}
			}
		}
		
		System.gc();
	}
	
	//화면에 보여주는 부분
	public void update(Graphics g) {
		
		// Rebuilt on every paint. setTop and drawGraph add keys of the form "x1,y1,x2,y2" mapped
		// to a label, describing clickable rectangles in the current layout.
		eventData = new Hashtable();
		// Drawing goes to the offscreen graphImage and is copied to the screen in one drawImage
		// call at the end.
		Graphics G = graphImage.getGraphics();
		
		G.clearRect(0,0,getSize().width,getSize().height);
	
		// data를 setting한다.
		if(gatherer.setDataFlag()){
			alertPPC();		
			setData();
		}

		// Order matters: setRange sets the geometry and rounds m_max_count, setTotal creates
		// dFormat, and setBottomBox sets boxHeight; drawGraph reads all of these.
		setRange(G);
		setTop(G);
		setGrid( G);
		setOutLine(G);	
		setTotal(G);
		setBottomBox(G);
		setAxis(G);						// y축 label을 표시하고 line을 그려준다.
		setOrigin( G);		
		
		// With no blocks, or when isAdminAlive is false, a message is drawn and storage is
		// emptied, so the next data starts a fresh chart.
		if(vtStorage.size() > 0 && gatherer.isAdminAlive()) 
			drawGraph(G);
		else  { 
			drawMessage(G);
			vtStorage.clear();
			blcokNumData.clear();
		}
		g.drawImage(graphImage, 0, 0, this );
		G.dispose();
		
	}
	
	//차트 그래프의 전체적인 범위를 설정한다.
	public void setRange (Graphics G) {
		displayCount = 4;						//DISPLAY CHART Count
		topHeight = 30;							// graph 위쪽 여백 height
		leftWidth = 60;							// graph 좌측 여백 width		
		columnSize = 60;						// bar간의 간격	
		bottomHeight = 120; 						// bottom Height
		graphWidth = getSize().width - 3;				// graph width
		
		ascent = 8;
		// With columnSize 60 and ascent 8: (44 / 5) - 2 = 8 - 2 = 6 in integer arithmetic.
		chartWidth = ((columnSize-(ascent*2)) / 5) - 2;
		
		// Example: a height of 400 gives graphHeight 400 - 150 = 250 and graphBottom 280.
		graphHeight = getSize().height  - (bottomHeight + topHeight);	// graph height
		
		graphBottom = getSize().height  - bottomHeight;
		
		
		if(storageClearFlag) {
			chartIndex = 1;
			scrollPanel.setChartCount(chartIndex);
			scrollPanel.setValue( chartIndex );
			storageClearFlag = false;
		}
		else {
			// Each 60-pixel column holds 6 blocks at 10 pixels apart. Example: graphWidth 600 fits
			// (600 - 66) / 60 = 8 columns; with 60 blocks the index is 10 - 8 + 1 = 3. The scroll
			// only moves forward, to keep the newest data in view.
			int currentChartIndex = ( (vtStorage.size() / 6)-( (graphWidth-leftWidth-6) / columnSize ) ) + 1;
			if(chartIndex < currentChartIndex ) {
				scrollPanel.setChartCount(currentChartIndex);
				System.out.println(chartIndex+"@@"+currentChartIndex+"@@"+scrollIndex);
				scrollPanel.setValue(currentChartIndex );
				chartIndex = currentChartIndex;			
			}
		}
		
		boolean flag = true;
		// Rounds the maximum up to the nearest multiple of 5, with 5 as the minimum: 23 becomes
		// 25, 25 stays 25, and 0 becomes 5. The loop ends for any finite maximum.
		int start = 0;							//최대값 이상인 5의 배수를 구한다.
		while(flag) {
			start += 5;
			if(m_max_count <= start) {		//최대값이 시작값보다 작거나 같을때
				m_max_count = start;
				flag = false;
			}
		}
	}
	
	//차트 그래프의 축을 그려준다.
	public void setAxis(Graphics G) {
		FontMetrics fm = G.getFontMetrics(G.getFont());
		
		// y축 상단 label
		G.setColor((Color) this.colorData.get("axisLine"));
		G.drawString("\ufffd\ufffd", leftWidth-fm.stringWidth("\ufffd\ufffd")/2, topHeight);
		
		
		G.drawLine(leftWidth,topHeight,leftWidth, topHeight + graphHeight);
		
		// Right y축라인
		G.setColor( (Color) this.colorData.get("graphLine"));
		G.drawLine(graphWidth-3, topHeight,graphWidth-3, topHeight + graphHeight + bottomHeight);
		
		// bottom line
		G.drawLine(leftWidth, topHeight + graphHeight ,leftWidth, topHeight + graphHeight + bottomHeight);

		// y축 값
		dFormat = new DecimalFormat("##0.0");
		G.setColor( (Color) this.colorData.get("number"));
			
			// The seven labels sit on the seven grid lines from setGrid. The line at graphHeight/7
			// shows the maximum, each lower line shows max*k/6, and the x axis shows the minimum.
			// With a maximum of 30 they read 30.0, 25.0, 20.0, 15.0, 10.0, 5.0 and 0.0.
			G.drawString(m_max_count + " ", leftWidth - fm.stringWidth(m_max_count + " "), graphHeight / 7 + topHeight);
			G.drawString(dFormat.format(((m_max_count+m_min_count)*5.0/6.0) )+ " ", leftWidth - fm.stringWidth(dFormat.format(((m_max_count+m_min_count)*5.0/6.0))+ " "), graphHeight*2/7 + topHeight);
			G.drawString(dFormat.format(((m_max_count+m_min_count)*4.0/6.0) )+ " ", leftWidth - fm.stringWidth(dFormat.format(((m_max_count+m_min_count)*4.0/6.0))+ " "), graphHeight*3/7 + topHeight);
			G.drawString(dFormat.format(((m_max_count+m_min_count)*3.0/6.0) )+ " ", leftWidth - fm.stringWidth(dFormat.format(((m_max_count+m_min_count)*3.0/6.0))+ " "), graphHeight*4/7 + topHeight);
			G.drawString(dFormat.format(((m_max_count+m_min_count)*2.0/6.0) )+ " ", leftWidth - fm.stringWidth(dFormat.format(((m_max_count+m_min_count)*2.0/6.0))+ " "), graphHeight*5/7 + topHeight);
			G.drawString(dFormat.format(((m_max_count+m_min_count)/6.0) ) + " ", leftWidth - fm.stringWidth(dFormat.format(((m_max_count+m_min_count)/6.0)) + " "), graphHeight*6/7 + topHeight);
			G.drawString(m_min_count + " ", leftWidth - fm.stringWidth(m_min_count + " "), graphHeight + topHeight);
			
		m_axis_interval = graphHeight / 35;
		
		
		G.setColor((Color) this.colorData.get("black"));
		G.drawString( "HIT", 5, topHeight+10);
		
	}

	public void setTop(Graphics G) {
		// Five checkbox slots spaced 80 pixels apart, placed right to left from 65 pixels short of
		// the right edge: JDBC, EJB, LOGIN, SESSION, JSP.
		int interval = 80;

		int startIndex = getSize().width - 65;
		int eventIndex = startIndex;
		
		int startHeight = topHeight-20;
		
		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.drawString("Display Option : ", startIndex-(interval*4+fm.stringWidth("Display Option : ")), startHeight+10);
		
//		Eventable에 새롭게 추가한다.
		for (int i = 0; i < 5; i++) {
			G.setColor(Color.lightGray);
			G.drawRect(startIndex- (interval *  i), startHeight, 10, 10); 
		}
		// Each clickable area runs from 5 above the checkbox down 30 pixels and spans 15 pixels
		// from its left edge, keyed to the series name that displayYN uses.
		eventData.put(""+startIndex+","+(startHeight-5)+","+(startIndex+15)+","+(startHeight+25),"JDBC");
		eventData.put( ""+ (startIndex-(interval * 1))+ "," + (startHeight-5) +","+ (startIndex-(interval * 1) + 15) +","+(startHeight+25),"EJB");
		eventData.put( ""+ (startIndex-(interval * 2) )+ "," + (startHeight-5) +","+ (startIndex-(interval * 2) + 15) +","+(startHeight+25),"LOGIN");
		eventData.put( ""+ (startIndex-(interval * 3) )+ "," + (startHeight-5)+","+ (startIndex-(interval * 3) + 15) +","+(startHeight+25),"SESSION");
		eventData.put( ""+ (startIndex-(interval * 4) )+ "," + (startHeight-5)+","+ (startIndex-(interval * 4) + 15) +","+(startHeight+25),"JSP");
		
		G.setColor((Color) this.colorData.get("black"));
		
		// A "V" marks a series whose displayYN entry is the string "true"; any other value,
		// including a missing entry, leaves it unchecked.
		if ("true".equals( (String)displayYN.get("JDBC") ) ) 	G.drawString("V", startIndex+2, startHeight+10);
		if ("true".equals( (String)displayYN.get("EJB") ) ) 	G.drawString("V", startIndex-(interval * 1)+2, startHeight+10);
		if ("true".equals( (String)displayYN.get("LOGIN") ) ) 	G.drawString("V", startIndex-(interval * 2)+2, startHeight+10);
		if ("true".equals( (String)displayYN.get("SESSION") ) ) G.drawString("V", startIndex-(interval * 3)+2, startHeight+10);
		if ("true".equals( (String)displayYN.get("JSP") ) ) 	G.drawString("V", startIndex-(interval * 4)+2, startHeight+10);
		
		
		for (int i = 0; i < 5; i++) {
			G.setColor(Color.black);
			// The color swatch sits 14 pixels right of its checkbox and the label 28 pixels right.
			G.draw3DRect(startIndex - (interval *  i) + 14, startHeight, 10, 10, true); 
		}
		
		
		
		G.setColor((Color) this.colorData.get("jdbc"));
		G.fill3DRect(startIndex - (interval *  0) + 14, startHeight, 10, 10, true);
		G.setColor((Color) this.colorData.get("black"));
		G.drawString("JDBC ", startIndex - (interval *  0) + 28, startHeight+10);
		
		G.setColor((Color) this.colorData.get("ejb"));
		G.fill3DRect( startIndex-(interval*1) + 14, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("black"));
		G.drawString("EJB ",  startIndex-(interval*1)+ 28, startHeight+10);

		G.setColor((Color) this.colorData.get("login"));
		G.fill3DRect( startIndex-(interval*2) + 14, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("black"));
		G.drawString("Login ",  startIndex-(interval*2)+ 28, startHeight+10);
		
		G.setColor((Color) this.colorData.get("session"));
		G.fill3DRect( startIndex-(interval*3) + 14, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("black"));
		G.drawString("Session ",  startIndex-(interval*3)+ 28, startHeight+10);
		
		G.setColor((Color) this.colorData.get("jsp"));
		G.fill3DRect( startIndex-(interval*4) + 14, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("black"));
		G.drawString("JSP ",  startIndex-(interval*4)+ 28, startHeight+10);
		
	}
	
	public void setTotal(Graphics G) {
		dFormat = new DecimalFormat("##0.0");
		FontMetrics fm = G.getFontMetrics(G.getFont());
		// Laid out right to left. Each value's text width is subtracted from the running x, its
		// swatch is drawn 10 pixels to the left of the text, and then a 20-pixel gap follows. The
		// order is JDBC, EJB, Login, Session, JSP, then the "CURRENT" caption.
		int interval = graphWidth - 10;
		
		int startHeight = topHeight + 10;
		interval = interval - fm.stringWidth( " :" + dFormat.format(c_jdbc_count) +" ");
		
		G.setColor((Color) this.colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_jdbc_count), interval, startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("jdbc"));
		G.fill3DRect(interval-10, startHeight,10, 10, true);
		
		interval = interval - 20;
		interval = interval - fm.stringWidth( " :" + dFormat.format(c_ejb_count) +" ");
		
		G.setColor((Color) this.colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_ejb_count), interval, startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("ejb"));
		G.fill3DRect(interval-10, startHeight,10, 10, true);
		
		interval = interval - 20;
		interval = interval - fm.stringWidth( " :" + dFormat.format(c_login_count) +" ");
		
		G.setColor((Color) this.colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_login_count), interval, startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("login"));
		G.fill3DRect(interval-10, startHeight,10, 10, true);
		
		interval = interval - 20;
		interval = interval - fm.stringWidth( " :" + dFormat.format(c_session_count) +" ");
		
		G.setColor((Color) this.colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_session_count), interval, startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("session"));
		G.fill3DRect(interval-10, startHeight,10, 10, true);
		
		interval = interval - 20;
		interval = interval - fm.stringWidth( " :" + dFormat.format(c_jsp_count) +" ");
		
		G.setColor((Color) this.colorData.get("number"));
		G.drawString(" :" + dFormat.format(c_jsp_count), interval, startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10, startHeight,10, 10, true);
		G.setColor((Color) this.colorData.get("jsp"));
		G.fill3DRect(interval-10, startHeight,10, 10, true);
		
		interval = interval - 20;
		interval = interval - fm.stringWidth( "CURRENT " );
		
		
		
		G.setColor((Color) this.colorData.get("black"));
		G.drawString("CURRENT ", interval, startHeight+10);
	}
	public void setBottomBox(Graphics G) {
		// Five rows of boxSize height end at boxHeight. Their label baselines run from boxHeight +
		// boxSize for JDBC up to boxHeight - 3*boxSize for JSP, and drawGraph writes its column
		// averages on the same baselines.
		boxHeight = getSize().height-30;
		
		for ( int i = 0; i < 5; i++) {
			G.setColor((Color) this.colorData.get("subjectBody"));
			G.fillRect(6,  boxHeight - (boxSize *i), 54, boxSize);

			G.setColor((Color) this.colorData.get("bottomBoxLine"));
			G.drawLine(6, boxHeight -(boxSize *i), graphWidth-3,  boxHeight -(boxSize *i));
			
			G.drawRect(6, boxHeight - (boxSize *i), 54, boxSize);
		}
		G.drawLine(6, boxHeight +(boxSize ), graphWidth-3,  boxHeight +(boxSize ));
		G.drawLine(graphWidth-3, boxHeight -(boxSize*6), graphWidth-3,  boxHeight + (boxSize ));
		G.setColor(Color.black);
		G.drawString("JDBC", 10, boxHeight + boxSize );
		G.drawString("EJB", 10, boxHeight  );
		G.drawString("Login", 10, boxHeight - boxSize * 1);
		G.drawString("Session", 10, boxHeight -boxSize *2);
		G.drawString("JSP", 10, boxHeight - boxSize * 3);
		
	}
	
	public void setOrigin(Graphics G) {
	}
	public void setOutLine(Graphics G) {
		G.setColor((Color) this.colorData.get("graphLine"));
		G.drawRect(1,1,getSize().width-2,getSize().height-2);
	}
	public void setGrid(Graphics G) {
		FontMetrics fm = G.getFontMetrics(G.getFont());
		G.setColor((Color) this.colorData.get("graphLine"));
		// Lines at 0/7 through 6/7 of the graph height; the x axis below closes the seventh band.
		// The band between topHeight and the first label line stays above the maximum.
		for (int i =0 ; i< 7 ; i++) {
			G.drawLine(leftWidth, topHeight + graphHeight*i / 7,graphWidth-3, topHeight + graphHeight*i / 7);
		
		}
		
		// x축라인
		G.setColor( (Color) this.colorData.get("axisLine"));
		
		G.drawLine(leftWidth, topHeight + graphHeight ,graphWidth-3, topHeight + graphHeight);

		
		
	}
	/**
	 * Maps a value to a y pixel. It finds the first band i (1–6) where value <= max*i/6 and
	 * interpolates inside that band, which is graphHeight/7 tall. Example: max 30, graphHeight
	 * 280, topHeight 30 and value 12 give i = 3 and ratio (15 - 12) / 5 = 0.6, so y = 24 + 160 +
	 * 30 = 214. A value above the maximum matches no band and returns 0.
	 */
	public int getTopYPoint(float index) {
		
		int TopYPoint = 0;
		if (  index == 0 )			//제일아래 위치
			TopYPoint =	graphHeight + topHeight ;
		
		float ratio = 0;
		float findex = index;
	
		for(int i = 1 ; i < 7; i ++){
			if( findex  <=  m_max_count*i/6.0 ){ 
				
				ratio =  ( (float) (m_max_count*i/6.0) - findex)/( (float) m_max_count / 6.0F ) ;
				
				TopYPoint = Math.round( graphHeight*ratio / 7 + graphHeight*(7 - i)/7 + topHeight );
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
		
		int ndrawheight = graphHeight/2;
		int ndrawgap =  graphHeight/7;
		FontMetrics fm = G.getFontMetrics(G.getFont());
		int index = 0;
		
		int i = 0;
		// Each scroll step is one column of 6 blocks, so drawing starts at block scrollIndex*6. i
		// counts blocks from there, and block i sits at x = leftWidth + 10*i.
		int idIndex = scrollIndex*6;
		for(; idIndex <vtStorage.size(); idIndex++) {
			Hashtable data = (Hashtable)vtStorage.elementAt(idIndex);
			
			nDisplayX = ((i) * 10) + leftWidth ; 
			
			// y is computed only for displayed series; hidden series keep their previous value and
			// are not drawn.
			if ("true".equals( (String)displayYN.get("JSP") ) )
				nJSPY = getTopYPoint(((Double)data.get("jsp")).floatValue()); 
			if ("true".equals( (String)displayYN.get("SESSION") ) ) 
				nSessionY = getTopYPoint(((Double)data.get("session")).floatValue());
			if ("true".equals( (String)displayYN.get("LOGIN") ) ) 
				nLoginY = getTopYPoint(((Double)data.get("login")).floatValue());
			if ("true".equals( (String)displayYN.get("EJB") ) ) 
				nEJBY = getTopYPoint(((Double)data.get("ejb")).floatValue());
			if ("true".equals( (String)displayYN.get("JDBC") ) ) 
				nJDBCY = getTopYPoint(((Double)data.get("jdbc")).floatValue());

			// Once x passes the right edge nothing more is drawn or summed for the rest of the
			// loop, though i keeps counting.
			if (((i * 10) + 1 + leftWidth) <= (graphWidth-6)) {	// 그래프의 width 안에 있을 때만 그린다.
			
			if ("true".equals( (String)displayYN.get("JSP") ) ) {
				G.setColor((Color) this.colorData.get("jsp"));
				G.fillRect(nDisplayX, nJSPY-1, 3, 3);
			} if ("true".equals( (String)displayYN.get("LOGIN") ) ) {
				G.setColor((Color) this.colorData.get("login"));
				G.fillRect(nDisplayX, nLoginY-1, 3, 3);
			} if ("true".equals( (String)displayYN.get("SESSION") ) ) {
				G.setColor((Color) this.colorData.get("session"));
				G.fillRect(nDisplayX, nSessionY-1, 3, 3);
			} if ("true".equals( (String)displayYN.get("EJB") ) ) {
				G.setColor((Color) this.colorData.get("ejb"));
				G.fillRect(nDisplayX, nEJBY-1, 3, 3);
			} if ("true".equals( (String)displayYN.get("JDBC") ) ) {
				G.setColor((Color) this.colorData.get("jdbc"));
				G.fillRect(nDisplayX, nJDBCY-1, 3, 3);
			}
			// index counts points actually drawn, so the first point has no previous point to join
			// with a line.
			if (index > 0) {	// 처음 쓸때는 이전 좌표가 없어서..
				if ("true".equals( (String)displayYN.get("JSP") ) ) {
					G.setColor((Color) this.colorData.get("jsp"));
					G.drawLine(nPreDisplayX, nPreJSPY , nDisplayX, nJSPY );
				}
				if ("true".equals( (String)displayYN.get("SESSION") ) ) {
					G.setColor((Color) this.colorData.get("session"));
					G.drawLine(nPreDisplayX, nPreSessionY , nDisplayX, nSessionY);
				} 
				if ("true".equals( (String)displayYN.get("LOGIN") ) ) {
					G.setColor((Color) this.colorData.get("login"));
					G.drawLine(nPreDisplayX, nPreLoginY , nDisplayX, nLoginY);
				}
				if ("true".equals( (String)displayYN.get("EJB") ) ) {
					G.setColor((Color) this.colorData.get("ejb"));
					G.drawLine(nPreDisplayX, nPreEJBY , nDisplayX, nEJBY );
				}
				if ("true".equals( (String)displayYN.get("JDBC") ) ) {
					G.setColor((Color) this.colorData.get("jdbc"));
					G.drawLine(nPreDisplayX, nPreJDBCY , nDisplayX, nJDBCY);
				}
			}
			index++;
			// Sums are added before the boundary check, so each total covers the six blocks ending
			// at the boundary block.
			minSumJSP += ((Double)data.get("jsp")).doubleValue();
			minSumSession += ((Double)data.get("session")).doubleValue();
			minSumLogin += ((Double)data.get("login")).doubleValue();
			minSumEJB += ((Double)data.get("ejb")).doubleValue();
			minSumJDBC += ((Double)data.get("jdbc")).doubleValue();
			// 10*i is a multiple of 60 exactly when i is a multiple of 6, i.e., at each column
			// boundary. Trace: at i = 0 the sums are only reset. At i = 6 they hold blocks 1–6,
			// and their averages are printed right-aligned just left of that boundary, in the
			// column they describe.
			if (( (nDisplayX - leftWidth)%60) == 0) {
				int idHeight =  graphHeight  + 20 + topHeight;
				String idStr = (String)data.get("hmtime");
				int idascent = 2;
				
				G.setColor(Color.black);
				G.drawString(idStr, ((i/6)*columnSize) + idascent + leftWidth , idHeight);
				
				// The clickable area spans the column that starts at this boundary and maps to the
				// minutes after the colon, e.g. "14:35" gives "35".
				eventData.put(""+(((i/6)*columnSize) + leftWidth) + "," + (idHeight-20) + "," + (((i/6 +1)*columnSize) + leftWidth)  +","+(idHeight+5), idStr.substring(idStr.indexOf(":") + 1) );
				
				if(i != 0) {
						G.setColor((Color) this.colorData.get("number"));
						
						G.drawString( dFormat.format((minSumJDBC/6.0)), ((i/6)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumJDBC/6.0))),boxHeight + boxSize);  
						G.drawString( dFormat.format((minSumEJB/6.0)), ((i/6)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumEJB/6.0))),boxHeight );  
						G.drawString( dFormat.format((minSumLogin/6.0)), ((i/6)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumLogin/6.0))),boxHeight - boxSize*1 );  
						G.drawString( dFormat.format((minSumSession/6.0)), ((i/6)*columnSize) - ascent + leftWidth - fm.stringWidth(dFormat.format((minSumSession/6.0))),boxHeight -boxSize * 2);
						G.drawString( dFormat.format((minSumJSP/6.0)), ((i/6)*columnSize) - ascent + leftWidth - fm.stringWidth( dFormat.format((minSumJSP/6.0))),boxHeight - boxSize* 3);
				}
				
				minSumJSP = 0;
				minSumSession = 0;
				minSumLogin = 0;
				minSumEJB = 0;
				minSumJDBC = 0;
				
			}
			
			G.setColor(Color.lightGray);
			
			if(i != 0 && (( (nDisplayX - leftWidth)%60) == 0) ) {
				// Separator from the first grid line down through the bottom box; it is skipped at
				// the left axis (i = 0), which is already drawn.
				G.drawLine( ((i/6)*columnSize)+leftWidth ,topHeight + graphHeight / 7  ,((i/6)*columnSize)+leftWidth , boxHeight+boxSize);
			}
			
			// Saved for the connecting lines of the next point. Hidden series save unchanged
			// values, so they have no effect.
			nPreJSPY = nJSPY;
			nPreLoginY = nLoginY;
			nPreSessionY = nSessionY;
			nPreEJBY = nEJBY;
			nPreJDBCY = nJDBCY;
			nPreDisplayX = nDisplayX ;
			}
			
			i++;
		}	
	} 
	
}
