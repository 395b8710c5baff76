/*
 * Draws a bar chart of per-instance JSP, EJB and JDBC rates into an off-screen image, then copies
 * that image to the screen on each paint. paint refreshes the data and alerts only when its
 * repaint counter is at zero, which is once in every ten calls. The drawing steps then run in a
 * fixed order: setRange computes the scale and layout sizes, the frame, legend and totals are
 * drawn, and drawGraph draws one column per instance. setData fills parallel vectors that all
 * share one index per instance. While drawing, the code also records clickable rectangles in
 * eventData, mapping "x1,y1,x2,y2" strings to a series name or an instance id.
 */
package quarano.base.applet;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uses the inherited vectors, colour table, display switches and scroll state; the fields below
 * carry scale and layout values from setRange to the later drawing steps.
 */
public class TPSMon extends Chart implements Runnable{   
    //graph
    double m_max_count, m_min_count; //y축 max값, min값
    /**
     * Set to one fifth of a grid band, graphHeight/35, whenever setAxis runs.
     */
    int m_axis_interval;
    /**
     * Per-series sums over all instances, rebuilt by setRange and printed by setTotal.
     */
    double t_jsp_count, t_ejb_count, t_jdbc_count ; //합계 값 
    double t_sessionCount;
    /**
     * Largest scroll start seen so far; setRange only ever raises it, so the scroll range grows
     * with the instance count and never shrinks.
     */
    int chartIndex;
    
    /**
     * Pixel row of the zero line, equal to topHeight + graphHeight; displayEverage stacks blocks
     * upward from it.
     */
    int graphBottom;
    
    /**
     * Repaint counter. paint tests it before incrementing, so it is 1..10 while drawing and is
     * reset to 0 after the tenth call. displayEverage uses it to animate the top block.
     */
    int display_interval_count = 0;
    /**
     * Assigned by setTotal and setAxis, which both run before drawGraph, so drawGraph can reuse it
     * for the per-cell values.
     */
    DecimalFormat dFormat = null;
    
    public TPSMon(){
        this.monitorType = "TPS";
    }         
    
    /**
     * Flattens the nested tables (domain id, then instance id, then "MonData") into vtId plus
     * three value vectors, one entry per instance in the hash tables' enumeration order.
     */
    public void setData(){
        //상단부 리스트 그리기를 위한 데이터 구성 
        vtId.clear();
        vtJSP.clear();
        vtEJB.clear();
        vtJDBC.clear();
        Hashtable data = gatherer.getData(); 
        Hashtable totMonitor = (Hashtable)data.get("totMonitor");
        if(totMonitor != null){
            for(Enumeration totKeys = totMonitor.keys();totKeys.hasMoreElements();){
                String domainID = (String)totKeys.nextElement();  //DomainName을 구분하기위한 domain key   
                // A null or "all" target keeps every domain; any other value keeps only the domain
                // whose key matches it.
                if(targetDomain != null && !targetDomain.equals("all") && !targetDomain.equals(domainID)) continue;
                Hashtable domainMonitor = (Hashtable)totMonitor.get(domainID);  
                for(Enumeration domainKeys = domainMonitor.keys(); domainKeys.hasMoreElements();){
                String instanceId = (String)domainKeys.nextElement();
                // The "domainName" entry sits beside the instance tables and is not an instance,
                // so it is skipped.
                if(instanceId.equals("domainName"))
                    continue;
                Hashtable instanceData = (Hashtable)domainMonitor.get(instanceId);
                domainInfo.put(instanceId,domainID);
                Hashtable MonData = (Hashtable)instanceData.get("MonData");
                    vtId.addElement(instanceId);
                    // An instance with no samples still adds zeros to all three vectors, so index
                    // i means the same instance in every vector.
                    if (MonData.size() == 0) {
                        vtJSP.addElement(new Double(0));
                        vtEJB.addElement(new Double(0));
                        vtJDBC.addElement(new Double(0));
                    }else{
                        
                        // Only non-empty samples update the block number, so an instance that goes
                        // empty keeps the block number it had before.
                        blcokNumData.put(instanceId, (Integer)MonData.get("blockNum"));
                        vtJSP.addElement((Double)MonData.get("jsp"));
                        vtEJB.addElement((Double)MonData.get("ejb"));
                        vtJDBC.addElement((Double)MonData.get("jdbc"));                        
                    }
                }
            }
            System.gc();
        }
    }
    

    /**
     * Draws into graphImage first and then copies it to the screen in one call; eventData is
     * replaced on each paint so click areas always match the current layout.
     */
    public void paint(Graphics g)
    {
        eventData = new Hashtable();
        Graphics G = graphImage.getGraphics(); //버퍼이미지 출력 이미지 생성 , 실제화면 객체와 관련 없음
        G.clearRect(0,0,getSize().width,getSize().height); //기존그림 지우기
        
        //10회마다 alert 및 데이터 갱신
        if(display_interval_count ++ % 10 == 0){ 
            alertPPC(); 
            setData();
        }                
        
        // With no instances the scale and bar code would have nothing to index, so only a message
        // is drawn.
        if(vtId.size() > 0 && vtJSP.size() > 0) //데이터가 존재 할 때 
        {
            // Must run first, because it sets the totals, the maximum and every layout size that
            // the later steps read.
            setRange(G);   //범위
            setTop(G);
            setGrid(G);   //격자            
            setOutLine(G);        
            setTotal(G);
            setBottomBox(G);
            setAxis(G);   //축 그리기
            setOrigin(G);
            drawGraph(G);   //그래프 그리기            
            g.drawImage(graphImage, 0, 0, this);
        }
        else
        {
            drawMessage(G);
            g.drawImage(graphImage, 0, 0, this);
        }
    
        // Reset after drawing, so displayEverage sees 10 on the last call of each cycle.
        if(display_interval_count >= 10){
            display_interval_count = 0;
        }
        G.dispose();
    }
    
    /**
     * Sums each series and takes the largest single value across all three series, starting at 10,
     * so the axis never shows a maximum below 10.
     */
    public void setRange(Graphics G) //min,max범위 정하기
    {
        m_max_count = 10;
        m_min_count = 0;
        t_jsp_count = 0;
        t_session_count = 0;
        t_ejb_count = 0;
        t_jdbc_count = 0;
        // Counts how many series vectors are non-empty; setData fills all three together, so this
        // becomes 3 whenever there is data.
        displayCount = 0;
        
        if(vtJSP.size() != 0 ){
            displayCount++;
        }
        if(vtEJB.size() != 0 ){
            displayCount++;
        }
        if(vtJDBC.size() != 0 ){
            displayCount++;
        }

        G.getFontMetrics();
        double jspCount, ejbCount, jdbcCount;                
        for(int i = 0; i < vtId.size(); i++){
            //jsp
            jspCount = ((Double)vtJSP.elementAt(i)).doubleValue();//vtJSP의 i번째 값을 double로 변환
            t_jsp_count += jspCount;
            if (jspCount > m_max_count) m_max_count = jspCount;
            
            //ejb
            ejbCount = ((Double)vtEJB.elementAt(i)).doubleValue();//vtEJB의 i번째 값을 double로 변환
            t_ejb_count += ejbCount;
            if (ejbCount > m_max_count) m_max_count = ejbCount;
            
            //jdbc
            jdbcCount = ((Double)vtJDBC.elementAt(i)).doubleValue();//vtJDBC의 i번째 값을 double로 변환
            t_jdbc_count += jdbcCount;
            if (jdbcCount > m_max_count) m_max_count = jdbcCount;
        }

        topHeight = 30;
        leftWidth = 60;
        columnSize = 80;
        bottomHeight = 90;

        graphWidth = getSize().width  -3 ;        
        ascent=8;   //column
        // Width of one bar: (80 - 16) / 4 - 2 = 14 px, so three bars with 2 px gaps fit inside the
        // column's 64 px inner width.
        chartWidth = (columnSize-(ascent*2))/4 - 2;
        graphHeight = getSize().height - (bottomHeight + topHeight);
        graphBottom = getSize().height - bottomHeight;
        // Number of scroll positions. With width 500, graphWidth is 497 and (497 - 66) / 80 gives
        // 5 visible columns, so 12 instances give 12 - 5 + 1 = 8.
        int currentChartIndex = vtId.size() - ((graphWidth-leftWidth-6)/columnSize) + 1;
            
        if(chartIndex < currentChartIndex) {
            scrollPanel.setChartCount(currentChartIndex);
            // If the view was at the old end of the scroll range, it is moved to the new end so
            // that newly added instances come into view.
            if(scrollIndex == chartIndex) scrollPanel.setValue(currentChartIndex);
            chartIndex = currentChartIndex;
        }                
        
        //max값을 5단위로 올림
        boolean flag = true; 
        int count = 5;
        int i = 0;        
        while(flag)
        {
            i+=count;
            if(m_max_count <= i)
            {
                m_max_count =i;
                flag = false;
            }            
        }     
    }

    /**
     * Draws the y axis and seven labels, evenly spaced from the top grid line down to the
     * baseline. The labels show max, 5/6, 4/6 and so on of the maximum, down to the minimum, which
     * setRange always sets to 0.
     */
    public void setAxis(Graphics G)
    {
        FontMetrics fm = G.getFontMetrics(G.getFont());
        G.setColor((Color)colorData.get("axisLine"));                
        G.drawString("\ufffd\ufffd", leftWidth - (fm.stringWidth("\ufffd\ufffd")/2) , topHeight);
        G.drawLine(leftWidth,topHeight,leftWidth,topHeight+graphHeight);    //y축       
        G.setColor((Color)colorData.get("graphLine"));
        G.drawLine(graphWidth-3, topHeight, graphWidth-3,topHeight+graphHeight+bottomHeight);
        G.drawLine(leftWidth,topHeight+graphHeight,leftWidth,topHeight+graphHeight+bottomHeight);

        dFormat = new DecimalFormat("##0.0");   //소수점 한자리 까지만 표시
        G.setColor((Color)colorData.get("number"));
        // Each label is right-aligned so that it ends at the axis, by subtracting its own pixel
        // width from leftWidth.
        G.drawString(m_max_count +" " , leftWidth
                          -fm.stringWidth(m_max_count+" "),graphHeight/7+topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*5/6)+" " , leftWidth
                   -fm.stringWidth(dFormat.format((m_max_count+m_min_count)*5/6)+" "),graphHeight*2/7+topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*4/6)+" " , leftWidth
                   -fm.stringWidth(dFormat.format((m_max_count+m_min_count)*4/6)+" "),graphHeight*3/7+topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*3/6)+" " , leftWidth
                   -fm.stringWidth(dFormat.format((m_max_count+m_min_count)*3/6)+" "),graphHeight*4/7+topHeight);        
        G.drawString(dFormat.format((m_max_count+m_min_count)*2/6)+" " , leftWidth
                   -fm.stringWidth(dFormat.format((m_max_count+m_min_count)*2/6)+" "),graphHeight*5/7+topHeight);
        G.drawString(dFormat.format((m_max_count+m_min_count)*1/6)+" " , leftWidth
                   -fm.stringWidth(dFormat.format((m_max_count+m_min_count)/6)+" "),graphHeight*6/7+topHeight);                
        G.drawString(m_min_count+" " , leftWidth
                            -fm.stringWidth(m_min_count+" "),graphHeight+topHeight);
        m_axis_interval = graphHeight / 35;
        G.setColor((Color)colorData.get("black"));                
        G.drawString("TPS",5,topHeight+10);        
    }
    
    /**
     * Draws three checkboxes and legend swatches, 80 px apart from the right edge: JDBC is
     * rightmost, then EJB, then JSP. With width 600 they start at x = 520, 440 and 360.
     */
    public void setTop(Graphics G){
        int interval = 80;
        int startIndex = getSize().width - interval;
        int eventIndex = startIndex;
        int startHeight = topHeight-20;
        
        FontMetrics fm = G.getFontMetrics(G.getFont());
        G.drawString("Display Option : " ,startIndex - ((interval*2)+fm.stringWidth("Display Option : ")),startHeight+10);
       
        //이벤트 영역 
        for(int i=0;i<3;i++){
            G.setColor(Color.lightGray); //color
            G.drawRect(startIndex - (interval*i), startHeight, 10, 10); //draw
        }
        // Click areas are a little larger than the 10 px box (15 px wide, from 5 px above to 25 px
        // below its top), which makes them easier to hit; the key is "x1,y1,x2,y2" and the value
        // is the series name.
        eventData.put((startIndex)+","+(startHeight-5)+","+(startIndex+15)+","+(startHeight+25),"JDBC");
        eventData.put((startIndex - interval*1)+","+(startHeight-5)+","+(startIndex - interval*1+15)+","+(startHeight+25),"EJB");
        eventData.put((startIndex - interval*2)+","+(startHeight-5)+","+(startIndex - interval*2+15)+","+(startHeight+25),"JSP");
        
        //이벤트 표시 부분
        G.setColor((Color)colorData.get("black"));
        // A "V" marks each series whose display switch holds the string "true"; a missing or any
        // other value leaves the box empty.
        if("true".equals((String)displayYN.get("JDBC"))) G.drawString("V", startIndex+2, startHeight+10); //JDBC인 경우 
        if("true".equals((String)displayYN.get("EJB"))) G.drawString("V", startIndex - interval*1+2, startHeight+10);
        if("true".equals((String)displayYN.get("JSP"))) G.drawString("V", startIndex - interval*2+2, startHeight+10);
        
        //라벨 부분        
        for(int i=0;i<3;i++){
            G.setColor(Color.black);
            G.draw3DRect(startIndex - (interval*i)+14, startHeight, 10, 10, true);
        }
        G.setColor((Color)colorData.get("jdbc"));
        G.fill3DRect(startIndex - (interval*0)+14, startHeight, 10, 10, true);
        G.setColor((Color)colorData.get("black"));
        G.drawString("JDBC ", startIndex - (interval*0)+28, startHeight+10);
        
        G.setColor((Color)colorData.get("ejb"));
        G.fill3DRect(startIndex - (interval*1)+14, startHeight, 10, 10, true);
        G.setColor((Color)colorData.get("black"));
        G.drawString("EJB ", startIndex - (interval*1)+28, startHeight+10);
        
        G.setColor((Color)colorData.get("jsp"));
        G.fill3DRect(startIndex - (interval*2)+14, startHeight, 10, 10, true);
        G.setColor((Color)colorData.get("black"));
        G.drawString("JSP ", startIndex - (interval*2)+28, startHeight+10);        
    }    
    
    /**
     * Lays out the totals from right to left. Each entry moves the cursor left by its text width,
     * draws the text, puts a 10 px swatch just before it, then leaves a 20 px gap for the next
     * entry.
     */
    public void setTotal(Graphics G){
        FontMetrics fm = G.getFontMetrics(G.getFont());
        int interval = graphWidth-10;
        int startHeight = topHeight+10;
        
        //총 값 / 색상 정보
        dFormat = new DecimalFormat("##0.0");   //소수점 한자리 까지만 표시
        interval -= (fm.stringWidth(" :"+dFormat.format(t_jdbc_count)+" "));
        G.setColor((Color)colorData.get("number"));
        G.drawString(" :"+dFormat.format(t_jdbc_count), interval,startHeight+10);
        G.setColor(Color.black);
        G.draw3DRect(interval-10, startHeight,10,10, true);
        G.setColor((Color)colorData.get("jdbc"));
        G.fill3DRect(interval-10, startHeight, 10, 10, true);
        
        //EJB
        interval -= 20;
        interval -= (fm.stringWidth(" :"+dFormat.format(t_ejb_count)+" "));
        G.setColor((Color)colorData.get("number"));
        G.drawString(" :"+dFormat.format(t_ejb_count), interval,startHeight+10);
        G.setColor(Color.black);
        G.draw3DRect(interval-10, startHeight,10,10, true);
        G.setColor((Color)colorData.get("ejb"));
        G.fill3DRect(interval-10, startHeight, 10, 10, true);        
        
        //JSP
        interval -= 20;
        interval -= (fm.stringWidth(" :"+dFormat.format(t_jsp_count)+" "));
        G.setColor((Color)colorData.get("number"));
        G.drawString(" :"+dFormat.format(t_jsp_count), interval,startHeight+10);
        G.setColor(Color.black);
        G.draw3DRect(interval-10, startHeight,10,10, true);
        G.setColor((Color)colorData.get("jsp"));
        G.fill3DRect(interval-10, startHeight, 10, 10, true);
        
        //영문txt
        interval -= 20;
        interval -= fm.stringWidth("TOTAL ");
        G.setColor((Color)colorData.get("black"));
        G.drawString("TOTAL ", interval,startHeight+10);
    }    
    /**
     * Draws three label rows stacked upward from boxHeight. Row i starts at boxHeight - i*boxSize,
     * and each label is drawn on its row's bottom edge: JDBC at boxHeight + boxSize, EJB at
     * boxHeight, JSP at boxHeight - boxSize. drawGraph writes the per-instance values at the same
     * heights.
     */
    public void setBottomBox(Graphics G){        
        boxHeight = getSize().height - 30;  //하단 박스 기준 높이
        for(int i=0;i<3;i++){            
            G.setColor((Color)colorData.get("subjectBody"));
            G.fillRect(6, boxHeight - (boxSize*i), 54, boxSize); //라벨 + 값 배경 
            G.setColor((Color)colorData.get("bottomBoxLine"));
            G.drawLine(6,boxHeight - (boxSize*i) , graphWidth-3, boxHeight - (boxSize*i));  //라벨 상하좌우 라인 
            G.drawRect(6, boxHeight - (boxSize*i), 54, boxSize);
        }
        G.drawLine(6, boxHeight +boxSize , graphWidth-3, boxHeight+boxSize);  //하단 선
        G.drawLine(graphWidth-3, boxHeight-(boxSize*3) , graphWidth-3, boxHeight+boxSize); //끝쪽 선
        G.setColor(Color.black);
        G.drawString("JDBC", 10, boxHeight+boxSize);
        G.drawString("EJB", 10, boxHeight);
        G.drawString("JSP", 10, boxHeight-(boxSize*1));
    }
    public void setOrigin(Graphics G)
    {
    }
   
    public void setOutLine(Graphics G){
        G.setColor((Color)colorData.get("graphLine"));
        G.drawRect(1,1, getSize().width - 2, getSize().height -2);
    }    
    public void setGrid(Graphics G) //그래프 구간 그리기
    {
        FontMetrics fm = G.getFontMetrics(G.getFont());
        G.setColor((Color)colorData.get("graphLine"));
        for(int i = 0; i < 7 ; i++){
                G.drawLine(leftWidth,topHeight+((graphHeight*i)/7), 
                           graphWidth-3,topHeight+((graphHeight*i)/7));    //격자표시         
        }        
        G.setColor((Color)colorData.get("axisLine"));
        G.drawLine(leftWidth,topHeight+graphHeight, graphWidth-3,topHeight+graphHeight);        
    }    

    /**
     * Turns a value into a pixel row. It finds the first sixth-band of m_max_count that holds the
     * value, then interpolates inside that band, which is graphHeight/7 tall. Example: max 30,
     * graphHeight 350, topHeight 30, value 12 falls in band 3 (10 to 15), ratio = (15 - 12) / 5 =
     * 0.6, y = 30 + 200 + 30 = 260. It relies on setRange having made the maximum at least every
     * value.
     */
    public int getTopYPoint(float index)
    {
        int TopYPoint = 0;
        if(index == 0){
            TopYPoint = graphHeight + topHeight;
        }
        float ratio = 0;
        float findex = index;
        
        for(int i=1;i<7;i++)
        {
            // A value of 0 also matches band 1 with ratio 1, which gives the baseline row
            // topHeight + graphHeight, the same as the branch above.
            if(findex <= (m_max_count*i)/6)
            {
                ratio = ((float)((m_max_count*i)/6) - findex) / ((float)m_max_count/6);                
                TopYPoint = Math.round((ratio * graphHeight) / 7
                                           + (graphHeight * (7-i))/7 + topHeight);
                break;
            }
        }
        return TopYPoint;
    }    
    
    /**
     * Walks instances from scrollIndex onward. index counts screen columns, so instance
     * scrollIndex lands in column 0.
     */
    public void drawGraph(Graphics G) //그래프 그리기 
    {
        int nJSP = 0,nSession = 0,nEJB = 0,nJDBC = 0; 
        int nPreJSP = 0,nPreSession = 0,nPreEJB = 0,nPreJDBC = 0;
        float nJSPRatio = 0,nSessionRatio = 0,nEJBRatio = 0,nJDBCRatio = 0;
        int ndrawheight = graphHeight/2;
        int ndrawgap = graphHeight/7;
        FontMetrics fm = G.getFontMetrics(G.getFont());
        int avgJSPMaxPoint,avgEJBMaxPoint,avgJDBCMaxPoint; 
        int index =0;
        int interval = 0;
        for(int idIndex = scrollIndex; idIndex < vtId.size(); idIndex++){ //스크롤 위치부터 모든 인스턴스에 대하여 처리
            //첫화면 시작 ~ 차트최대지점(우측끝) 까지 처리
            if("true".equals((String)displayYN.get("JSP")))
                nJSP = getTopYPoint(((Double)vtJSP.elementAt(idIndex)).floatValue());
            if("true".equals((String)displayYN.get("EJB")))
                nEJB = getTopYPoint(((Double)vtEJB.elementAt(idIndex)).floatValue());
            if("true".equals((String)displayYN.get("JDBC")))
                nJDBC = getTopYPoint(((Double)vtJDBC.elementAt(idIndex)).floatValue());
            
            // Bar height in pixels: the distance from graphBottom up to the row returned by
            // getTopYPoint.
            avgJSPMaxPoint = graphHeight-nJSP + topHeight;
            avgEJBMaxPoint = graphHeight-nEJB + topHeight;
            avgJDBCMaxPoint = graphHeight-nJDBC + topHeight;
            // Draws only columns whose right edge fits. With graphWidth 497, columns 0 to 4 fit,
            // since 5*80 + 60 = 460 ≤ 491, while column 5 would reach 540. This matches the
            // visible count used in setRange.
            if(((index+1)*columnSize)+leftWidth <= graphWidth-6){
                
                if(graphType.equals("bar")){
                    int chartInter = 0;
                    // Only enabled series get a bar, and each one moves the next bar right by
                    // chartWidth + 2, so disabled series leave no gap.
                    if("true".equals((String)displayYN.get("JSP"))){
                        displayEverage(G, index, columnSize, ascent, chartInter, avgJSPMaxPoint, "jsp");
                        chartInter += chartWidth+2;                    
                    }
                    if("true".equals((String)displayYN.get("EJB"))){
                        displayEverage(G, index, columnSize, ascent, chartInter, avgEJBMaxPoint, "ejb");
                        chartInter += chartWidth+2;                    
                    }
                    if("true".equals((String)displayYN.get("JDBC")))
                        displayEverage(G, index, columnSize, ascent, chartInter, avgJDBCMaxPoint, "jdbc");                
                }
                    
                //서버id 그리기 
                int idHeight = 0;
                String idStr = (String)vtId.elementAt(idIndex);
                int idStrLength = fm.stringWidth(idStr);
                int idascent = (columnSize-idStrLength)/2;
                // An id wider than 76 px is split in half by character count and drawn on two
                // lines, each line centred on its own width; the click area is made taller to
                // cover both lines.
                if(idStrLength > columnSize-4) { //스트링이 너무 길 경우 2줄로 표시 
                    idHeight = graphHeight + 15+ topHeight;
                    eventData.put((index*columnSize+leftWidth)+","+(idHeight-15)+","+((index+1)*columnSize+leftWidth)+","+(idHeight+15), idStr); //이벤트 데이터 저장
                    
                    G.setColor(Color.black);            
            
                    String aId = idStr.substring(0,idStr.length()/2);
                    String bId = idStr.substring(idStr.length()/2,idStr.length());
                    idascent = (columnSize-fm.stringWidth(aId))/2;
                    G.drawString(aId, index*columnSize+idascent+leftWidth, idHeight); 
                    idascent = (columnSize-fm.stringWidth(bId))/2;
                    G.drawString(bId, index*columnSize+idascent+leftWidth, idHeight+10); 
                }else{
                    idHeight = graphHeight + 20 + topHeight;
                    eventData.put((index*columnSize+leftWidth)+","+(idHeight-20)+","+((index+1)*columnSize+leftWidth)+","+(idHeight+5), idStr);
                    
                    G.setColor(Color.black);        
                    G.drawString(idStr, index*columnSize + idascent + leftWidth, idHeight);                
                }        
                //값 표시                       
                G.setColor((Color)colorData.get("number"));
                // Values are right-aligned ascent px inside the column's right edge, on the same
                // rows as the labels drawn by setBottomBox.
                G.drawString(dFormat.format(((Double)vtJDBC.elementAt(idIndex)).doubleValue()),
                        ((index+1)*columnSize)-ascent+leftWidth-fm.stringWidth(dFormat.format(((Double)vtJDBC.elementAt(idIndex)).doubleValue())),   //jdbc
                        boxHeight+boxSize);
                G.drawString(dFormat.format(((Double)vtEJB.elementAt(idIndex)).doubleValue()),
                        ((index+1)*columnSize)-ascent+leftWidth-fm.stringWidth(dFormat.format(((Double)vtEJB.elementAt(idIndex)).doubleValue())),     //ejb
                        boxHeight);
                G.drawString(dFormat.format(((Double)vtJSP.elementAt(idIndex)).doubleValue()),
                        ((index+1)*columnSize)-ascent+leftWidth-fm.stringWidth(dFormat.format(((Double)vtJSP.elementAt(idIndex)).doubleValue())),     //jsp
                        boxHeight-(boxSize*1));                

                G.setColor(Color.lightGray); //빗금 그리기 color
                // The separator sits at each column's left edge. Column 0 is skipped because the
                // axis already lines that edge.
                if(index != 0) G.drawLine(index*columnSize+leftWidth,(topHeight+(graphHeight/7)) , index*columnSize+leftWidth, boxHeight+boxSize);
                
                nPreJSP = nJSP;
                nPreEJB = nEJB;
                nPreJDBC = nJDBC;
            }
            index++;
        }
    }        
    
    /**
     * Draws one bar as 4 px blocks placed every 5 px upward from graphBottom, while the offset
     * stays within avgPoint. For example, avgPoint 120 gives 24 blocks.
     */
    public void displayEverage(Graphics G, int i, int columnSize, int ascent, int chartInter, int avgPoint
            , String colorName){
        Color displayColor = (Color)colorData.get(colorName); //표시할 color
        // When the counter is 1 to 4, every block is drawn in full with a 3D outline.
        if(display_interval_count >= 0 && display_interval_count < 5){
            for(int j=5;j<=avgPoint;j+=5){
                G.setColor(Color.black);
                G.draw3DRect( i*columnSize + ascent+leftWidth + chartInter, graphBottom-j, chartWidth, 4, true);
                G.setColor(displayColor);
                G.fill3DRect( i*columnSize + ascent+leftWidth + chartInter, graphBottom-j, chartWidth, 4, true);
            }            
        }else if(display_interval_count >= 5 && display_interval_count <= 10){  
            for(int j=5;j<=avgPoint;j+=5){
                // When the counter is 5 to 10, blocks within 5 px of the bar top are drawn flat.
                // Their height is 4 - (count - 5), so it shrinks from 4 px at count 5 to 0 at
                // count 9.
                if(j>=avgPoint-5){ //마지막 블록은 높이를 줄여 표시
                    G.setColor(displayColor);
                    G.fillRect( i*columnSize + ascent+leftWidth + chartInter, graphBottom-j, chartWidth, 4-(display_interval_count-5));
                }else{
                    G.setColor(Color.black);
                    G.draw3DRect( i*columnSize + ascent+leftWidth + chartInter, graphBottom-j, chartWidth, 4, true);
                    G.setColor(displayColor);  
                    G.fill3DRect( i*columnSize + ascent+leftWidth + chartInter, graphBottom-j, chartWidth, 4, true);
                }
            }
        }
    }
}
