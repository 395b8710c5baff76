package quarano.base.applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * 그래프 그려주는 Applet
 * 
 */
@SuppressWarnings("serial")
public class Chart extends Applet implements Runnable {
	// 더블 버퍼링 사용을 위한 Image
	Image graphImage = null;

	// 보여지는 그래프의 타입
	// Bar, Pie Line
	String monitorType = null;

	// Servlet으로 넘어가기 위한 key값 변수
	String HTTP_SESSION_KEY = null;

	// Servlet으로 넘어가기 위한 session id 변수
	String HTTP_SESSION_ID = null;

	// X축 원점
	// pie 그래프에서 pie 의 중심
	int nOriginX;

	// 각 인스턴스끼리 구분하기 위한 key(=ID)
	Vector vtId;

	// JSP DB 정보 저장하는 변수
	// 한 블럭(인터벌 텀)동안의 정보
	Vector vtJSP;

	// EJB DB 정보 저장하는 변수
	// 한 블럭(인터벌 텀)동안의 정보
	Vector vtEJB;

	// JDBC DB 정보 저장하는 변수
	// 한 블럭(인터벌 텀)동안의 정보
	Vector vtJDBC;

	// HttpSession DB 정보 저장하는 변수
	// 한 블럭(인터벌 텀)동안의 정보
	Vector vtSession;

	// Active User DB 정보 저장하는 변수
	// 한 블럭(인터벌 텀)동안의 정보
	Vector vtLogin;

	// 현재 날짜 & 시간 정보를 저장하는 변수
	// 한 블럭(인터벌 텀)동안의 정보
	Vector vtTime;

	// 서블릿에서 데이터를 가져오는 쓰레드
	DataGatherer gatherer = null;

	// 모니터링하는 라인에서 한 화면에서 보여지는 항목 수 - max 값
	int m_maxCount;

	// 모니터링하는 라인에서 한 화면에서 보여지는 항목 수 - min 값
	int m_minCount;

	// Thread sleep time
	// 그래프를 다시 그리는 주기
	int display_interval = 100; // milli seconds

	// 관리서버의 IP 주소
	String adminAddress = null;

	// 각 게이지바 선택 시 보여 줄 페이지
	String instanceViewURL = null;

	// alert가 있을 경우 보여줄 페이지
	String alertViewURL = null;

	// 경고페이지로 가기위해 실행되는 페이지
	String viewControlURL = null;

	// 컨트롤 페이지 실행 시 생성되는 페이지
	String controlFrame = null;

	// 데이터를 가져오는 servlet name(파라미터가 없을 경우 QuaranoMon)
	String servletName = "QuaranoMon";

	// 서블릿 정보 가져올 주기
	int access_interval = 5000; // milli seconds

	// 마지막으로 경고 페이지를 실행한 시간
	long alert_display_time = 0;

	// 상태창을 컨트롤 하기 위한 변수
	String command;

	// 상태창 확장유/무
	// AddPPCView, MonInstance(JSP,SESSION), MonTime(EJB,JDBC),
	String viewStatus;

	// 선택된 그룹명
	// 'ALL', GroupName
	String targetDomain;

	// 선택된 agent명
	// 'ALL', AgentName
	String targetInstance;

	String targetDay;
	String targetHour;

	// 보여지는 그래프 타입(bar, pie)
	String graphType = "bar";

	// 데이터 가져오기 성공, 실패 시 넘버
	boolean AdminAlive = false;

	// 같은 그룹이 있는지?
	int t_jsp_count;
	// 같은 그룹이 있는지?
	int t_session_count;
	// 같은 그룹이 있는지?
	int t_ejb_count;
	// 같은 그룹이 있는지?
	int t_jdbc_count;

	boolean jsp_display;
	boolean login_display;
	boolean ejb_display;
	boolean jdbc_display;

	// 한통계자료에서 세개의 도메인자료를 표시
	int columnSize;

	// 영어 한글자의 폰트의 길이를 알려줌 13
	int ascent;

	// 그래프 각 부분을 이벤트할 때 유용하게 쓰일 데이터들
	Hashtable eventData = new Hashtable();

	// 도메인이름으로 그룹명 참조하기 위한 데이터들
	Hashtable domainInfo = null;

	// PPC정보를 담기 위한 변수 Hashtable에 도메인별로 dbms별로 가지고 있음.
	Hashtable ppcInfo = null;

	// 다른 눈금처리를 위한 구현
	Hashtable displayYN = null;

	// JSP,SESSION 같은 통계자료를 보여줄 때 같이 보여줄 개수
	// 이 애플릿에서 display 할 항목 개수 (jsp,session,login,ejb,jdbc)
	int displayCount;

	// 각 부분의 사이즈
	// 그래프 위쪽 크기
	int topHeight;
	// 그래프 중간부분 높이
	int graphHeight;
	// 그래프 폭
	int graphWidth;
	// 그래프 왼쪽 빈공간 크기
	int leftWidth;
	// 화면에 보여지는 부분의 화면의 크기
	int chartWidth;
	// 그래프 아래쪽 부분 높이
	int bottomHeight;
	// 보여지는 박스의 높이
	int boxHeight;

	int boxSize = 15;

	// scrollPanel에서 스크롤 되는 위치값 파싱
	int scrollIndex;

	// vtJSP의 데이터 을 세개의 도메인자료를 기준으로 데이터 사이즈 맞춰주기 위해서 만들어진 변수
	int max_id_size; // vtJSP,vtSession의 사이즈를 결정

	// 그래프를 그리기 위한 스크롤을 언제만들 것인가
	// 호출하는 함수에서 콜하기 위한 사이즈 만들기 위해서
	// true 스크롤 만감 false 안만감
	boolean max_id_status;
	
	// 스크롤 패널
	ScrollPanel scrollPanel = null;

	// 기본색 넣어 주는 해쉬맵
	Hashtable colorData = null;
	
	// 블럭 넘버 별 집계 존재 여부 저장
	Hashtable blcokNumData = null;

	public void init() {
		graphImage = createImage(getSize().width, getSize().height);

		// 다른 눈금처리를 위한 구현
		displayYN = new Hashtable();
		displayYN.put("JSP", "true");
		displayYN.put("SESSION", "true");
		displayYN.put("LOGIN", "true");
		displayYN.put("EJB", "true");
		displayYN.put("JDBC", "true");
		
		// 배경색 넣어 주기
		colorData = new Hashtable();
		colorData.put("white", Color.white);
		colorData.put("black", Color.black);
		colorData.put("graphLine", new Color(221,221,221));
		colorData.put("axisLine", new Color(102,102,102));
		colorData.put("jsp", new Color(0,198,255));
		colorData.put("login", new Color(50,239,70));
		colorData.put("session", Color.red);
		colorData.put("ejb", new Color(239,202,0));
		colorData.put("jdbc", new Color(255,147,165));
		colorData.put("number", new Color(184,1,1));
		colorData.put("bottomBoxLine", new Color(176,206,225));
		colorData.put("oddBody", new Color(247,247,247));
		colorData.put("subject", new Color(0,15,104));
		colorData.put("subjectBody", new Color(200,237,245));

		domainInfo = new Hashtable();
		ppcInfo = new Hashtable();

		vtId = new Vector();
		vtJSP = new Vector();
		vtEJB = new Vector();
		vtJDBC = new Vector();
		vtSession = new Vector();
		vtLogin = new Vector();
		vtTime = new Vector();
		
		// 블럭 넘버 별 집계 존재 여부를 서블릿과 주고받기 위한 변수
		blcokNumData = new Hashtable();

		// background 색 정하기
		setBackground((Color)colorData.get("white"));

		// Parameter 정보 저장
		adminAddress = getParameter("ADMIN_ADDRESS");
		instanceViewURL = getParameter("INSTANCE_VIEW");
		alertViewURL = getParameter("ALERT");
		viewControlURL = getParameter("VIEW_CONTROL");
		controlFrame = getParameter("CONTROL_FRAME");
		HTTP_SESSION_KEY = getParameter("HTTP_SESSION_KEY");
		HTTP_SESSION_ID = getParameter("HTTP_SESSION_ID");

		// 서블릿 이름 넣어주기
		String temp_servletName = getParameter("SERVLET_NAME");
		if (temp_servletName != null && !temp_servletName.equals("")) {
			servletName = temp_servletName;
		}

		// 그래프 타입 넣어주기
		String temp_graphType = getParameter("GRAPH_TYPE");
		if (temp_graphType != null && !temp_graphType.equals("")) {
			graphType = temp_graphType;
		}
		
		// 서블릿 정보를 가져 오는 주기
		String temp_interval = getParameter("INTERVAL");
		if (temp_interval != null && !temp_interval.equals("")) {
			try {
				int t_interval = Integer.parseInt(temp_interval);
				if (t_interval > 5000) { // 5초보다 아래일수는 없음
					access_interval = t_interval;
				}
			} catch (NumberFormatException e) {
				// 숫자가 아닌 것이 인터벌 시간으로 들어 왔을 경우 기본값으로 유지
			}
		}

		// 상태창을 컨트롤 하기 위한 변수 set
		command = getParameter("COMMAND");

		// (new, prev, mon, detail..) 현재의 상태를 표시하는 변수
		viewStatus = getParameter("VIEWSTATUS");

		// 도메인 정보를 set
		// (ALL 또는 groupname)
		targetDomain = getParameter("TARGETDOMAIN");
		targetInstance = getParameter("TARGETINSTANCE");

		// 선택된 시간 대
		targetDay = getParameter("TARGETDay");
		if (targetDay == null) {
			targetDay = "";
		}

		// 시간 선택
		targetHour = getParameter("TARGETHour");
		if (targetHour == null) {
			targetHour = "";
		}
		// 일정시간동안 대상이 되는 데이터를 서블릿으로 가져오는 클래스를 생성
		System.out.println("init1");
		gatherer = new DataGatherer(adminAddress, servletName, access_interval,
				command, viewStatus, targetDomain, targetInstance, targetDay,
				targetHour, blcokNumData);
		
		// 데이터를 가져오는 쓰레드를 시작
		if (!command.equals("getHistoryData")) { // 현재 상태 그래프
			gatherer.start();
		} else { // 집계그래프
			gatherer.gatheringData();
		}
		
		// scroll panel set ( bottom에 위치)
		System.out.println("init2");
		scrollPanel = new ScrollPanel(this);
		scrollPanel.setBackground((Color)colorData.get("white"));
		setLayout(new BorderLayout());
		add(scrollPanel, "South");

		// main에서 mouse event를 받아 들이기 위한..
		addMouseListener(new MouseHandler(this));
		
		System.out.println("init3");
	}

	public void stop() {
	}

	public void destroy() {
		
		System.gc();
	}

	public void start() {
		// 그래프를 그리는 쓰레드 시작
		synchronized (this) {
			Thread displayThread = new Thread(this);
			displayThread.start();
		}
	}

	// 쓰레드가 동작중일 때 수행하는 메소드
	public void run() {
		while (true) {
			// 그래프를 그리는 작업 수행
			repaint();

			try {
				if (!command.equals("getHistoryData")) {
					// 지정된 시간동안 그림 그리는 작업 Sleep
					Thread.sleep(display_interval);
				} else {
					// 데이터 정보를 가져왔을 경우 set 되었을 경우
					if (gatherer.setDataFlag()) {
						// 그래프를 그리는 작업 수행
						Thread.sleep(200);
						
					} else {
						Thread.sleep(1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 더블 버퍼링을 위해 update메소드를 재정의한다.
	// 겹치지 않게 하기 위해 화면을 새로 그린다.
	public void update(Graphics g) {
		paint(g);
	}

	public void drawMessage(Graphics G) {
		G.getFontMetrics(G.getFont());
		int interval = leftWidth+10;
		int startHeight = topHeight+50;
		
		G.setColor(Color.red);
		G.drawString("Monitoring Data is not Existed.!!", interval, startHeight+10);
		G.drawString("Please check Quarano Admin & Manager Server!!", interval, startHeight+40);

	}
	
	public void setData() {
	}

	// ScrollPanel의 scrollbar이 이벤트가 발생여부를 판단하는 부분
	public void sbChanged(Scrollbar scrollbar) {
		// 현재의 스크롤 위치 파싱
		scrollIndex = scrollbar.getValue();

		// 비어있다면 좌표가 달라지도록 하기 위해서 만든다.
		eventData = new Hashtable();

		// 그래프 다시 그려주기 호출
		repaint();
	}

	// 마우스 이벤트 발생시 이벤트 처리
	public void mouseClickProcess(int x, int y) {
		System.out.println(x + "," + y);
		StringTokenizer st = null;
		int cor[] = new int[4];
		boolean repaintFlag = false;

		System.out.println(eventData);

		Enumeration keyEnum = eventData.keys();
		while (keyEnum.hasMoreElements()) {
			String keyData = (String) keyEnum.nextElement();

			st = new StringTokenizer(keyData, ",", true);
			int index = 0;
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				if (!s.equals(",")) {
					cor[index] = Integer.parseInt(s);
					index++;
				}
			}

			if (x >= cor[0] && x <= cor[2] && y >= cor[1] && y <= cor[3]) {
				String clickKey = (String) eventData.get(keyData);
				// 같은 키값으로 존재 할 경우
				if (displayYN.containsKey(clickKey)) {
					String ynStr = (String) displayYN.get(clickKey);

					if (ynStr.equals("true") && displayCount > 1) {
						displayYN.put(clickKey, "false");
					} else {
						displayYN.put(clickKey, "true");
					}
					repaintFlag = true;
					break;
				} else {
					// 도메인에 대한 정보를 가지고 있을 경우 해당 도메인의 현재 상태창 보기
					if (domainInfo.containsKey(clickKey)) {
						String domainId = (String) domainInfo.get(clickKey);
						StringBuffer strBuffer = new StringBuffer();
						strBuffer.append("http://" + adminAddress + viewControlURL);

						strBuffer.append("?" + HTTP_SESSION_KEY + "="
								+ HTTP_SESSION_ID);
						strBuffer.append("&COMMAND=" + command + "&domain="
								+ domainId + "&instance=" + clickKey);
						strBuffer.append("&VIEWTYPE=" + monitorType);
						strBuffer.append("&GRAPH_TYPE=" + graphType);
						strBuffer.append("&SERVLET_NAME=" + servletName);
						strBuffer.append("&INTERVAL=" + access_interval);
						strBuffer.append("&VIEWSTATUS=" + viewStatus);
						strBuffer.append("&TARGETDOMAIN=" + targetDomain);
						strBuffer.append("&TARGETINSTANCE=" + targetInstance);
						strBuffer.append("&TARGETURL=" + instanceViewURL);

						try {
							URL targetUrl = new URL(strBuffer.toString());

							getAppletContext().showDocument(targetUrl,
									controlFrame);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						// 집계그래프 인 경우에만 다시 생성 시켜주는 부분
						if (monitorType.indexOf("Line") != -1) {
							StringBuffer strBuffer = new StringBuffer();
							strBuffer.append("http://" + adminAddress
									+ viewControlURL);
							strBuffer.append("?" + HTTP_SESSION_KEY + "="
									+ HTTP_SESSION_ID);
							strBuffer.append("&COMMAND=" + command);
							Enumeration instanceList = domainInfo.keys();
							while (instanceList.hasMoreElements()) {
								String instanceId = (String) instanceList
										.nextElement();
								strBuffer.append("&domain="
										+ (String) domainInfo.get(instanceId)
										+ "&instance=" + instanceId);
							}

							strBuffer.append("&VIEWTYPE=" + monitorType);
							strBuffer.append("&GRAPH_TYPE=" + graphType);
							strBuffer.append("&SERVLET_NAME=" + servletName);
							strBuffer.append("&INTERVAL=" + access_interval);
							strBuffer.append("&VIEWSTATUS=" + viewStatus);
							strBuffer.append("&TARGETDOMAIN=" + targetDomain);
							strBuffer.append("&TARGETINSTANCE="
									+ targetInstance);
							strBuffer.append("&BLOCKNUM=" + clickKey);
							strBuffer.append("&TARGETDAY=" + targetDay);
							strBuffer.append("&TARGETHOUR=" + targetHour);
							strBuffer.append("&TARGETURL=" + instanceViewURL);

							try {
								URL targetUrl = new URL(strBuffer.toString());
								System.out.println(monitorType + ","
										+ strBuffer.toString());
								getAppletContext().showDocument(targetUrl,
										controlFrame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		if (repaintFlag)
			repaint();
	}

	// 현재 PPC Error가 발생 집계 한 후 alert를 위한 code를 수행시켜주는 부분
	public void alertPPC() {
		// PPC가 발생했는지 체크할 변수
		boolean isPPC = false;
		// quarano alert를 발생할 효과를 값을 넣어 주기 위한 변수
		boolean isAbnormal = false;

		Hashtable data = gatherer.getData();

		Hashtable totMonitor = (Hashtable) data.get("totMonitor");
		if (totMonitor != null) {
			// 도메인 Id 단위 아래 처리 작업 수행
			Enumeration domainIdEnum = totMonitor.keys();
			while (domainIdEnum.hasMoreElements()) {
				String domainID = (String) domainIdEnum.nextElement();

				if (targetDomain != null && !targetDomain.equals("ALL"))
					if (!targetDomain.equals(domainID))
						continue;

				Hashtable domainMonitor = (Hashtable) totMonitor.get(domainID);
				Enumeration domainEnum = domainMonitor.keys();

				// 인스턴스 별 정보 놓는 부분
				while (domainEnum.hasMoreElements()) {
					String instanceId = (String) domainEnum
							.nextElement();

					if (instanceId.equals("domainName"))
						continue;

					Hashtable instanceData = (Hashtable) domainMonitor
							.get(instanceId);
					Hashtable PPCData = (Hashtable) instanceData
							.get("PPCData");

					if (PPCData != null && PPCData.size() > 0) {
						// 기존에 없었다면 하나 추가된 것으로 인식
						if (!ppcInfo.containsKey(instanceId)) {
							isPPC = true;
						} else {
							Hashtable priPPCData = (Hashtable) ppcInfo
									.get(instanceId);
							Hashtable LoginData = (Hashtable) PPCData
									.get("LOGIN");
							Hashtable EJBData = (Hashtable) PPCData
									.get("EJB");

							if (LoginData != null && LoginData.size() > 0) {
								Hashtable priLoginData = (Hashtable) priPPCData
										.get("LOGIN");
								if (priLoginData != null
										&& priLoginData.size() > 0) {
									long startTime = ((Long) priLoginData
											.get("startTime")).longValue();
									if (startTime != ((Long) LoginData
											.get("startTime")).longValue()) {
										isPPC = true;
									}
								} else {
									isPPC = true;
								}
							}
							if (EJBData != null && EJBData.size() > 0) {
								Hashtable priEJBData = (Hashtable) priPPCData
										.get("EJB");
								if (priEJBData != null && priEJBData.size() > 0) {
									long startTime = ((Long) priEJBData
											.get("startTime")).longValue();
									if (startTime != ((Long) EJBData
											.get("startTime")).longValue()) {
										isPPC = true;
									}
								} else {
									isPPC = true;
								}
							}
						}
						// PPC 정보를 ppcInfo에 set
						ppcInfo.put(instanceId, PPCData);
					}
				}
			}
		}

		long currentTime = System.currentTimeMillis();
		if (currentTime - alert_display_time > access_interval
				&& (isPPC || isAbnormal)) {
			alert_display_time = System.currentTimeMillis();

			// Ppc가 발생했을 때 알림창
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("http://" + adminAddress + viewControlURL + "?"
					+ HTTP_SESSION_KEY + "=" + HTTP_SESSION_ID);
			strBuffer.append("&TARGETURL=" + alertViewURL);
			strBuffer.append("&ALERT=true");

			try {
				URL targetUrl = new URL(strBuffer.toString());
				getAppletContext().showDocument(targetUrl, controlFrame);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
