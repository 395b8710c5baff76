/*
 * Plots, for each stored time block, the JSP, EJB and JDBC counts divided by that block's cps as
 * three line series, drawn into an off-screen image on each update. update calls setData when the
 * gatherer reports new data; setData walks totMonitor by domain, then instance, then MonData,
 * keeps the blocks in vtStorage and raises m_max_count to the largest ratio it sees. The drawing
 * methods run in a fixed order because later ones read fields set by earlier ones: setRange sizes
 * the plot and rounds the scale, setBottomBox sets boxHeight, setAxis creates dFormat, and
 * drawGraph uses all of them. storageClearFlag links setData and setRange: the first matching
 * instance in a pass replaces the storage and sets the flag, and setRange clears it after
 * resetting the scroll position.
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

public class TPSLineHistory extends Chart implements Runnable{

	/**
	 * Upper bound of the y scale. setData only ever raises it and setRange rounds it up to a
	 * multiple of 5; it starts at 10 from the constructor.
	 */
	double m_max_count;
	double m_min_count;
	int    m_axis_interval;
	DecimalFormat dFormat = null;

	/**
	 * Raw jsp, ejb and jdbc values of the last stored block, not divided by cps; setTotal prints
	 * them.
	 */
	double c_jsp_count;
	double c_ejb_count;
	double c_jdbc_count;

	double c_login_count;

	/**
	 * Scroll position last sent to scrollPanel. setRange only moves it forward, except right after
	 * setData has replaced the storage.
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
	int  display_interval_count;

	/**
	 * Blocks in time order, each a Hashtable with "jsp", "ejb", "jdbc" and "cps" as Double and
	 * "min" as Integer. After a replace, this is the same Vector object that the gatherer's data
	 * holds.
	 */
	Vector vtStorage;
	/**
	 * True from a storage replace in setData until the next setRange call.
	 */
	boolean storageClearFlag = false;
	boolean timeChange = false;
	String currentHour;

	public TPSLineHistory() {

		monitorType = "TPSLine";
		display_interval = 1000;
		DateHformatter   = new SimpleDateFormat ("HH");
		DateMinformatter = new SimpleDateFormat ("HH:mm");
		DateSecformatter = new SimpleDateFormat ("HH:mm:ss");

		//data를 저장할 공간 생성
		vtStorage = new Vector();

		//max값의 초기값을 설정한다.
		m_max_count = 10;
	}

	@Override
	public void setData() {
		//min값을 설정한다.(시스템 모니터는 0부터)
		m_min_count = 0;
		// The expected shape is totMonitor, mapping domain id to a table that maps instance id to
		// a table whose "MonData" entry is the Vector of blocks.
		Hashtable data = gatherer.getData();

		Hashtable totMonitor 		= (Hashtable) data.get("totMonitor");

		int count = 0;
		
		// If totMonitor is missing, nothing changes and the previous storage stays on screen.
		if ( totMonitor != null ){
			
			boolean starFlag = false;

			for( Enumeration domainKeys = totMonitor.keys(); domainKeys.hasMoreElements();){
				
				//도메인 훑어감
				String domainID  =(String) domainKeys.nextElement();
				
				// A null or "all" target accepts every domain. The instance filter below works the
				// same way.
				if( targetDomain != null && !targetDomain.equals("all") && !targetDomain.equals(domainID) ) {
					continue;
				}
				
				Hashtable domainMonitor =(Hashtable) totMonitor.get(domainID);

				for(Enumeration domainEnum = domainMonitor.keys(); domainEnum.hasMoreElements();) {
					String instanceId = (String)domainEnum.nextElement();
					
					// The "domainName" entry is not an instance table, so it is skipped.
					if ( instanceId.equals("domainName") ) continue;
					
					if ( targetInstance != null && !targetInstance.equals("all") && !targetInstance.equals(instanceId) ) continue;
					
					Hashtable instanceData = (Hashtable) domainMonitor.get(instanceId);
					Vector MonData = (Vector)instanceData.get("MonData");
					
					domainInfo.put(instanceId, domainID);

					if( MonData != null && MonData.size() > 0 ) {
						// Within one pass, the first instance that has data takes the else branch
						// below. Later instances reach this branch and are merged into the stored
						// blocks by position.
						if(storageClearFlag) {
							for(int i=0; i<MonData.size(); i++) {
								Hashtable blockData = (Hashtable)MonData.elementAt(i);
								if(i < vtStorage.size()) {
									Hashtable lastData = (Hashtable)vtStorage.elementAt(i);
									if(lastData != null) {
										//cps를 더한후 다시 cps로 나눠줌.
										double t_jsp  = ((Double)lastData.get("jsp")).doubleValue() + ((Double)blockData.get("jsp")).doubleValue();
										double t_ejb  = ((Double)lastData.get("ejb")).doubleValue() + ((Double)blockData.get("ejb")).doubleValue();
										double t_jdbc = ((Double)lastData.get("jdbc")).doubleValue() + ((Double)blockData.get("jdbc")).doubleValue();
										double cps = ((Double)lastData.get("cps")).doubleValue() + ((Double)blockData.get("cps")).doubleValue();

										lastData.put("cps", new Double(cps));
										lastData.put("jsp", new Double(t_jsp));
										lastData.put("ejb", new Double(t_ejb));
										lastData.put("jdbc", new Double(t_jdbc));

										// A block with cps 0 cannot raise the scale. drawGraph
										// later treats its cps as 1.
										if(cps > 0) {
											if((t_jsp/cps) > m_max_count) {
												m_max_count = t_jsp/cps;
											}
											if((t_ejb/cps) > m_max_count) {
												m_max_count = t_ejb/cps;
											}
											if((t_jdbc/cps) > m_max_count) {
												m_max_count = t_jdbc/cps;
											}
										}
									} else {
										double t_jsp  = ((Double)blockData.get("jsp")).doubleValue();
										double t_ejb  = ((Double)blockData.get("ejb")).doubleValue();
										double t_jdbc = ((Double)blockData.get("jdbc")).doubleValue();
										double cps = ((Double)blockData.get("cps")).doubleValue();

										if(cps > 0) {
											if((t_jsp/cps) > m_max_count) {
												m_max_count = t_jsp/cps;
											}
											if((t_ejb/cps) > m_max_count) {
												m_max_count = t_ejb/cps;
											}
											if((t_jdbc/cps) > m_max_count) {
												m_max_count = t_jdbc/cps;
											}
										}
										vtStorage.addElement(blockData);
									}
								} else {
									double t_jsp  = ((Double)blockData.get("jsp")).doubleValue();
									double t_ejb  = ((Double)blockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double)blockData.get("jdbc")).doubleValue();
									double cps = ((Double)blockData.get("cps")).doubleValue();

									if(cps > 0) {
										if((t_jsp/cps) > m_max_count) {
											m_max_count = t_jsp/cps;
										}
										if((t_ejb/cps) > m_max_count) {
											m_max_count = t_ejb/cps;
										}
										if((t_jdbc/cps) > m_max_count) {
											m_max_count = t_jdbc/cps;
										}
									}

									vtStorage.addElement(blockData);
								}
							}
							Hashtable blockData =(Hashtable)vtStorage.lastElement();
							blcokNumData.put( instanceId, (Integer)blockData.get("min"));
						} else {
							// The flag is set here, before the replace, so other instances in the
							// same pass merge instead of replacing again.
							storageClearFlag=true;
							vtStorage.clear();
							// From here on, merges write their sums into this instance's own block
							// tables, because vtStorage and MonData are the same Vector.
							vtStorage = MonData;

							if(vtStorage.size() > 0) {
								for(int i=0;i<vtStorage.size();i++) {
									Hashtable blockData = (Hashtable)vtStorage.elementAt(i);
									double t_jsp  = ((Double)blockData.get("jsp")).doubleValue();
									double t_ejb  = ((Double)blockData.get("ejb")).doubleValue();
									double t_jdbc = ((Double)blockData.get("jdbc")).doubleValue();
									double cps = ((Double)blockData.get("cps")).doubleValue();

									if(cps > 0) {
										if((t_jsp/cps) > m_max_count) {
											m_max_count = t_jsp/cps;
										}
										if((t_ejb/cps) > m_max_count) {
											m_max_count = t_ejb/cps;
										}
										if((t_jdbc/cps) > m_max_count) {
											m_max_count = t_jdbc/cps;
										}
									}
								}
								Hashtable blockData =(Hashtable)vtStorage.lastElement();
								String hmtime = (String)blockData.get("hmtime");
								// Takes the text before the first ':' of "hmtime", e.g. "14" from
								// "14:05". hmtime must contain ':', because indexOf returns -1
								// otherwise and substring throws.
								currentHour = hmtime.substring(0, hmtime.indexOf(":"));
								blcokNumData.put( instanceId, (Integer)blockData.get("min"));
							}
						}

						// Raw values of the newest block, shown as the current values.
						if(vtStorage.size() > 0) {
							Hashtable lastBlockData =(Hashtable) vtStorage.lastElement();
							c_jsp_count  = ((Double)lastBlockData.get("jsp")).doubleValue();
							c_ejb_count  = ((Double)lastBlockData.get("ejb")).doubleValue();
							c_jdbc_count = ((Double)lastBlockData.get("jdbc")).doubleValue();
						}
					}
				}
			}
			System.gc();
		}
	}
	
	@Override
	public void update(Graphics g) {
		// Rebuilt on every repaint, so it holds only the current hit regions: legend boxes from
		// setTop and column labels from drawGraph.
		eventData = new Hashtable();
		Graphics G = graphImage.getGraphics();
		G.clearRect(0,0,getSize().width,getSize().height);
		if (gatherer.setDataFlag() ){
			alertPPC() ;
			setData();
		}
		// Keep this order. The later calls read topHeight, graphHeight, boxHeight and dFormat,
		// which the earlier calls set.
		setRange(G);
		setTop(G);
		setGrid(G);
		setOutLine(G);
		setBottomBox(G);
		setAxis(G);
		setOrigin(G);

		// With no stored blocks, or when the gatherer reports the admin as not alive, a message is
		// drawn and the storage is dropped, so the next data starts fresh.
		if (vtStorage.size() > 0 && gatherer.isAdminAlive()) {
			drawGraph(G);
		} else {
			drawMessage(G);
			vtStorage.clear();
			blcokNumData.clear();
		}

		// Everything is drawn into graphImage first and copied to the screen in one call.
		g.drawImage(graphImage,0,0,this);
		G.dispose();
	}


	public void setRange(Graphics G){
		displayCount = 4;
		topHeight = 30;
		leftWidth = 60;
		// Each column is 40 px wide, and drawGraph steps by the same 40.
		columnSize = 10 * displayCount;
		bottomHeight=90;

		graphWidth = getSize().width-3;
		ascent = 2;
		// (40 - 4) / 4 - 2 = 7.
		chartWidth = (columnSize - (ascent * 2))/displayCount - 2;
		graphHeight = getSize().height - (bottomHeight + topHeight);
		graphBottom = getSize().height - bottomHeight;

		// Right after a replace, the view jumps back to the first chart position.
		if(storageClearFlag) {
			chartIndex = 1;
			scrollPanel.setChartCount(chartIndex);
			scrollPanel.setValue(chartIndex);
			storageClearFlag = false;
		} else {
			// Scrolls so the newest block stays visible. For example, with graphWidth 600 and
			// leftWidth 60, 534/40 gives 13 visible columns, so 20 blocks give 20 - 13 + 1 = 8.
			int currentChartIndex= vtStorage.size() - ((graphWidth-leftWidth-6)/columnSize) + 1;
			if(chartIndex < currentChartIndex) {
				scrollPanel.setChartCount(currentChartIndex);
				System.out.println(chartIndex + "@@"+ currentChartIndex + "@@" + scrollIndex);
				scrollPanel.setValue(currentChartIndex);
				chartIndex = currentChartIndex;
			}
		}

		// Rounds the scale up to the next multiple of 5: 12 becomes 15, 10 stays 10, and 0 becomes
		// 5.
		boolean flag = true;
		for(int start=0,increment=5;flag;) {
			start += increment;
			if(m_max_count <= start) {
				m_max_count = start;
				flag = false;
			}
		}
	}


	public void setAxis(Graphics G) {
		FontMetrics fm=G.getFontMetrics(G.getFont());

		/* Y축, Y축 살짝 안길게*/
		G.setColor((Color)colorData.get("axisLine"));
		G.drawString("\ufffd\ufffd",leftWidth-fm.stringWidth("\ufffd\ufffd")/2,topHeight);
		G.drawLine(leftWidth,  topHeight, leftWidth, topHeight+graphHeight);

		G.setColor((Color)colorData.get("graphLine"));
		G.drawLine(graphWidth-3,  topHeight, graphWidth-3, topHeight+graphHeight+bottomHeight);
		G.drawLine(leftWidth,  topHeight+graphHeight, leftWidth, topHeight+graphHeight+bottomHeight);

		// drawGraph also uses this formatter, so setAxis must run before it.
		dFormat=new DecimalFormat("##0.0");
		G.setColor((Color)colorData.get("number"));

		// The top grid row is headroom labeled with the maximum, and the six rows below it are
		// sixths of the range. m_min_count is 0, so with a maximum of 15 the labels read 15.0,
		// 12.5, 10.0, 7.5, 5.0, 2.5 and 0.0.
		G.drawString(m_max_count+" ", leftWidth-fm.stringWidth(m_max_count+" "),	graphHeight/7+topHeight);
		G.drawString(dFormat.format((m_max_count+m_min_count)*5.0/6.0)+" ", leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*5.0/6.0)+" "),	graphHeight*2/7+topHeight);
		G.drawString(dFormat.format((m_max_count+m_min_count)*4.0/6.0)+" ", leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*4.0/6.0)+" "),	graphHeight*3/7+topHeight);
		G.drawString(dFormat.format((m_max_count+m_min_count)*3.0/6.0)+" ", leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*3.0/6.0)+" "),	graphHeight*4/7+topHeight);
		G.drawString(dFormat.format((m_max_count+m_min_count)*2.0/6.0)+" ", leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*2.0/6.0)+" "),	graphHeight*5/7+topHeight);
		G.drawString(dFormat.format((m_max_count+m_min_count)*1.0/6.0)+" ", leftWidth-fm.stringWidth(dFormat.format((m_max_count+m_min_count)*1.0/6.0)+" "),	graphHeight*6/7+topHeight);

		G.drawString(m_min_count+" ", leftWidth-fm.stringWidth(m_min_count+" "),	graphHeight+topHeight);

		m_axis_interval=graphHeight/35;

		G.setColor((Color)colorData.get("black"));
		G.drawString("TPS",5,topHeight+10);
	}

	public void setTop(Graphics G){
		int interval=80;
		// Legend entries go right to left, 80 px apart: JDBC at startIndex, EJB 80 px left of it,
		// JSP 160 px left of it.
		int startIndex=getSize().width-interval;
		int eventIndex=startIndex;
		int startHeight = topHeight-20;
		FontMetrics fm=G.getFontMetrics(G.getFont());
		G.drawString("Display Option : ",	startIndex-(interval*2+fm.stringWidth("Display Option : ")),startHeight+10);

		/* event box */
		for(int i=0; i<3; i++){
			G.setColor(Color.lightGray);
			G.drawRect( startIndex-interval*i, startHeight, 10, 10); 		
		}
		/* event set */
		
		eventData.put(""+(startIndex)+","+(startHeight-5)+","+(startIndex+15)+","+(startHeight+25), 			 "JDBC");
		eventData.put(""+(startIndex-interval*1)+","+(startHeight-5)+","+(startIndex-interval*1+15)+","+(startHeight+25), 	 "EJB");
		eventData.put(""+(startIndex-interval*2)+","+(startHeight-5)+","+(startIndex-interval*2+15)+","+(startHeight+25), "JSP");
		
		/* 보여지는 영역 */
		
		G.setColor((Color)colorData.get("black"));
		// A "V" in the box marks a series whose displayYN entry is the string "true".
		if("true".equals((String)displayYN.get("JDBC")) ){
			G.drawString("V",startIndex+2,startHeight+10);
		}	
		if("true".equals((String)displayYN.get("EJB")) ){
			G.drawString("V",startIndex-interval*1+2,startHeight+10);
		}	
		if("true".equals((String)displayYN.get("JSP")) ){
			G.drawString("V",startIndex-interval*2+2,startHeight+10);
		}
		
		/* check box */
		for(int i=0; i<3; i++){				
			G.setColor(Color.black);
			G.draw3DRect( startIndex-interval*i+14, startHeight, 10, 10, true); 	
		}

		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(startIndex-interval*0+14,startHeight,10,10,true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JDBC ",startIndex-interval*0+28,startHeight+10);
		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(startIndex-interval*1+14,startHeight,10,10,true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("EJB ",startIndex-interval*1+28,startHeight+10);
		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(startIndex-interval*2+14,startHeight,10,10,true);
		G.setColor((Color)colorData.get("black"));
		G.drawString("JSP ",startIndex-interval*2+28,startHeight+10);
	}

	public void setTotal(Graphics G) {
		dFormat=new DecimalFormat("##0.0");
		FontMetrics fm=G.getFontMetrics(G.getFont());
		// Items are laid out from the right edge leftward. Each one moves interval left by its
		// text width, plus 20 px of gap before the next item.
		int interval = graphWidth-10;
		int startHeight = topHeight+10;

		interval -= fm.stringWidth(" :"+dFormat.format(c_jdbc_count)+" ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :"+dFormat.format(c_jdbc_count),interval,startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10,startHeight,10,10,true);
		G.setColor((Color)colorData.get("jdbc"));
		G.fill3DRect(interval-10,startHeight,10,10,true);

		interval -= 20;
		interval -= fm.stringWidth(" :"+dFormat.format(c_ejb_count)+" ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :"+dFormat.format(c_ejb_count),interval,startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10,startHeight,10,10,true);
		G.setColor((Color)colorData.get("ejb"));
		G.fill3DRect(interval-10,startHeight,10,10,true);

		interval -= 20;
		interval -= fm.stringWidth(" :"+dFormat.format(c_jsp_count)+" ");
		G.setColor((Color)colorData.get("number"));
		G.drawString(" :"+dFormat.format(c_jsp_count),interval,startHeight+10);
		G.setColor(Color.black);
		G.draw3DRect(interval-10,startHeight,10,10,true);
		G.setColor((Color)colorData.get("jsp"));
		G.fill3DRect(interval-10,startHeight,10,10,true);

		interval -=20;
		interval -= fm.stringWidth("CURRENT ");
		G.setColor((Color)colorData.get("black"));
		G.drawString("CURRENT ",interval,startHeight+10);

	}

	public void setBottomBox(Graphics G){

		// The bottom rows have their tops at boxHeight - 2*boxSize, boxHeight - boxSize and
		// boxHeight. Each label sits on its row's bottom edge: JSP on the top row, EJB in the
		// middle, JDBC at the bottom, matching the rows drawGraph writes into.
		boxHeight= getSize().height-30;
		for(int i=0; i<3; i++){
			G.setColor((Color)colorData.get("subjectBody"));
			G.fillRect(6,boxHeight - boxSize*i, 54, boxSize);
			G.setColor((Color)colorData.get("bottomBoxLine"));
			G.drawLine(6,boxHeight - boxSize*i, graphWidth-3, boxHeight - boxSize*i);
			G.drawRect(6,boxHeight - boxSize*i, 54, boxSize);
		}

		G.drawLine(6,boxHeight + (boxSize), graphWidth-3, boxHeight + (boxSize));
		G.drawLine(graphWidth-3, boxHeight - (boxSize*3), graphWidth-3,  boxHeight + (boxSize));

		G.setColor(Color.black);
		G.drawString("JDBC",10,boxHeight + (boxSize));
		G.drawString("EJB",10,boxHeight );
		G.drawString("JSP",10,boxHeight - (boxSize));
	}

	public void setOrigin(Graphics G) {
	}

	public void setOutLine(Graphics G){


		G.setColor((Color)colorData.get("graphLine"));
		G.drawRect(1,1,getSize().width-2,getSize().height-2);
	}

	public void setGrid(Graphics G){
		G.getFontMetrics(G.getFont());
		G.setColor((Color)colorData.get("graphLine"));
		// Draws seven lines at i/7 of graphHeight for i = 0..6. The bottom edge is drawn
		// separately in the axis color.
		for(int i=0;i<7;i++){
			G.drawLine(leftWidth,  topHeight+graphHeight*i/7, graphWidth-3,
			topHeight+graphHeight*i/7);
		}
		G.setColor((Color)colorData.get("axisLine"));
		G.drawLine(leftWidth,  topHeight+graphHeight, graphWidth-3,
		topHeight+graphHeight);

	}

	/**
	 * Maps a value to a y pixel. The six lower grid rows each cover m_max_count/6, and the value
	 * is interpolated inside its row. For example, with max 15, graphHeight 350 and topHeight 30,
	 * the value 6 falls in band 3 (up to 7.5), so ratio = 0.6 and y = 30 + 200 + 30 = 260.
	 */
	public int getTopYPoint(float index) {
		int TopYPoint = 0;
		// The loop below gives the same bottom y for 0, since ratio is 1 in the first band.
		if(index == 0) {
			TopYPoint = (graphHeight + topHeight);
		}

		float ratio = 0;
		float findex = index;
		// A value above m_max_count matches no band and returns 0, the top edge of the image.
		for(int i=1;i<7;i++) {
			if(findex <= (m_max_count*i/6.0)) {
				ratio=((float)(m_max_count*i/6.0) - findex)/((float)m_max_count/6);
				TopYPoint = (Math.round(ratio*graphHeight/7 + graphHeight*(7-i)/7 + topHeight));
				break;
			}
		}
		return TopYPoint;
	}

	public void drawGraph(Graphics G){

		//points to draw
		int nJSPY = 0;
		int nSessionY = 0;
		int nEJBY = 0;
		int nJDBCY = 0;

		//previce x,y point
		int nPreJSPY = 0;
		int nPreSessionY = 0;
		int nPreEJBY = 0;
		int nPreJDBCY = 0;

		//sum
		double minSumJSP = 0;
		double minSumSession = 0;
		double minSumEJB = 0;
		double minSumJDBC = 0;

		//Current X Axis Point
		int nDisplayX = 0;
		int nPreDisplayX = 0;

		float nJSPRatio = 0;
		float nSessionRatio = 0;
		float nEJBRatio = 0;
		float nJDBCRatio = 0;

		int ndrawheight=graphHeight/2;
		int ndrawgap = graphHeight/7;
		String idStr;
		
		int idHeight;
		int idascent;
		
		FontMetrics fm=G.getFontMetrics(G.getFont());

		int index=0;

		int i=0;
		// Drawing starts at scrollIndex, and i counts columns from 0 at the left.
		for(int idIndex=scrollIndex; idIndex < vtStorage.size(); idIndex++) {

			//x축 표시를 위한 index처리
			Hashtable data = (Hashtable)vtStorage.elementAt(idIndex);

			float cps = ((Double)data.get("cps")).floatValue();
			// With cps 0 treated as 1, the ratio equals the raw count.
			if(cps == 0) cps = 1;

			//현재 Display X Point를 지정
			nDisplayX = i*40+18+leftWidth;

			//Display 정책에 따라서 Display 체크
			if("true".equals((String)displayYN.get("JSP")) ) {
				float jspRatio = ((Double)data.get("jsp")).floatValue()/cps;
				nJSPY = getTopYPoint(jspRatio);
			}
			if("true".equals((String)displayYN.get("EJB")) ) {
				float ejbRatio = ((Double)data.get("ejb")).floatValue()/cps;
				nEJBY = getTopYPoint(ejbRatio);
			}
			if("true".equals((String)displayYN.get("JDBC")) ) {
				float jdbcRatio = ((Double)data.get("jdbc")).floatValue()/cps;
				nJDBCY = getTopYPoint(jdbcRatio);
			}

			// 그래프 영역 안에 들어오는 데이터만 그린다.
			if( (i+1)*40+leftWidth <= graphWidth-6 ) {
				if("true".equals((String)displayYN.get("JSP")) ) {
					G.setColor((Color)colorData.get("jsp"));
					G.fillRect(nDisplayX,nJSPY-1,3,3);
				}
				if("true".equals((String)displayYN.get("EJB")) ) {
					G.setColor((Color)colorData.get("ejb"));
					G.fillRect(nDisplayX,nEJBY-1,3,3);
				}
				if("true".equals((String)displayYN.get("JDBC")) ) {
					G.setColor((Color)colorData.get("jdbc"));
					G.fillRect(nDisplayX,nJDBCY-1,3,3);
				}

				// Connects each point to the previous column's point. The first drawn column has
				// no line.
				if( index > 0) {
					if("true".equals((String)displayYN.get("JSP")) ) {
						G.setColor((Color)colorData.get("jsp"));
						G.drawLine(nPreDisplayX,nPreJSPY,nDisplayX,nJSPY);
					}
					if("true".equals((String)displayYN.get("EJB")) ) {
						G.setColor((Color)colorData.get("ejb"));
						G.drawLine(nPreDisplayX,nPreEJBY,nDisplayX,nEJBY);
					}
					if("true".equals((String)displayYN.get("JDBC")) ) {
						G.setColor((Color)colorData.get("jdbc"));
						G.drawLine(nPreDisplayX,nPreJDBCY,nDisplayX,nJDBCY);
					}
				}
				index++;
				// Because of the reset at the bottom of this block, each sum holds only this
				// block's ratio. It is printed right-aligned in the matching bottom row.
				minSumJSP  += ((Double)data.get("jsp")).doubleValue() / cps;
				minSumEJB += ((Double)data.get("ejb")).doubleValue() / cps;
				minSumJDBC += ((Double)data.get("jdbc")).doubleValue() / cps;

				idHeight =graphHeight + 20 + topHeight;
				idStr = ((Integer)data.get("min")).intValue() + "";
				idascent = 2;
				G.setColor(Color.black);
				G.drawString(idStr,i*columnSize + idascent +leftWidth, idHeight);
				// Registers the column's "min" label as a hit region, in the same "x1,y1,x2,y2"
				// key format as setTop.
				eventData.put( (i*columnSize+leftWidth) + "," + (idHeight-20) + ","+ ((i+1)*columnSize+leftWidth)+","+(idHeight+5), idStr );
				G.setColor((Color)colorData.get("number"));
				G.drawString(dFormat.format(minSumJDBC),(i+1)*columnSize -ascent+leftWidth-fm.stringWidth(dFormat.format(minSumJDBC))
					,boxHeight + boxSize	);
				G.drawString(dFormat.format(minSumEJB),(i+1)*columnSize -ascent+leftWidth-fm.stringWidth(dFormat.format(minSumEJB))
					,boxHeight 	);
				G.drawString(dFormat.format(minSumJSP),(i+1)*columnSize -ascent+leftWidth-fm.stringWidth(dFormat.format(minSumJSP))
					,boxHeight - boxSize	);

				minSumJSP = minSumEJB = minSumJDBC = 0;

				G.setColor(Color.lightGray);
				// The separator is drawn only when the next column also fits.
				if((i+2)*40+leftWidth <= graphWidth-6){
					G.drawLine((i+1)*columnSize+leftWidth, topHeight+graphHeight/7, (i+1)*columnSize +leftWidth, boxHeight+boxSize);
				}

				//previous point setting
				nPreJSPY = nJSPY;
				nPreEJBY = nEJBY;
				nPreJDBCY = nJDBCY;
				nPreDisplayX = nDisplayX;
				
			}

			i++;
		}
	}
}
