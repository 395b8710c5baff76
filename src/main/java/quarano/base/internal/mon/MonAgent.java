/*
 * Collects monitoring data for the running instance and returns it in Hashtables under fixed keys,
 * either as ready-made HTML table fragments or as raw values for a caller to render. Callers
 * obtain one shared instance through getInstance. The methods below read no fields of this class;
 * they query the framework services on each call. Log requests enter through instanceLogView,
 * which dispatches on viewCmd to the list, directory or chunked file reader, and the directory and
 * file readers first pass their path through isInLogDirectory. getManagedServerData sends a
 * request Hashtable to another server's SyncHome endpoint as a serialized object and wraps the
 * reply with a status.
 */
package quarano.base.internal.mon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import quarano.base.domain.DomainService;
import quarano.base.domain.EditableDomainServiceContext;
import quarano.base.internal.BaseMonRepository;
import quarano.base.internal.ServiceFacade;
import quarano.base.internal.SyncHome;
import quarano.base.log.EditableLogServiceContext;
import quarano.base.log.LogService;
import quarano.base.log.Logger;
import quarano.base.util.DateHelper;
import quarano.base.util.FileManager;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class MonAgent{

	//Singleton instance
	private static volatile MonAgent m_singleton = null;

	/**
	 * config home 위치를 나타낸다.
	 */
	private String m_configHome = ServiceFacade.getInstance().getArgument("quarano.config.home");
	private long m_serverStartTime = System.currentTimeMillis();
	private static int count = 0;

	public MonAgent() throws Exception {
	}

	/**
	 * Singleton instance를 반환한다.
	 * @return MonAgent - Singleton
	 */
	public static MonAgent getInstance() throws Exception {
		// The first check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each building an instance.
		if (m_singleton == null) {
			synchronized (MonAgent.class) {
				if (m_singleton == null) {
					m_singleton = new MonAgent();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * 커맨드를 특정하여 JFramework 모니터링 데이터를 취득한다.
	 */
	public Hashtable getData(String cmd) {
		// Only "ConfigCheck" is recognized; any other command yields null, and a null cmd throws
		// NullPointerException.
		if(cmd.equals("ConfigCheck"))
			return configCheck();

		return null;
	}
	/**
	 * 이 인스턴스의 설정 상태를 체크한다.
	 * 체크 결과를 반환한다.
	 *
	 */
	public Hashtable configCheck() {
		Hashtable data = new Hashtable();
		// The value is a single HTML table cell. It starts as the red not-initialized cell and is
		// replaced by the blue Normal cell only when ServiceFacade reports initialization.
		String result = "<td align=center><font color=red>Quarano Not Initialized</font></td>";
		if(ServiceFacade.getInstance().isInitialized())
		    result = "<td align=center><font color=blue>Normal</font></td>";
		data.put("result", result);

		return data;
	 }

	/**
	 * 현재 인스턴스의 JSP별 실행시간 현황을 가져온다.
	 * key : result, value : html 문서
	 * @param request 넘어온 요청정보
	 * @return JSP별 실행 시간 현황(html table)
	 */
	public Hashtable instancePageAccess(HttpServletRequest request)
	{
	    // On any exception below, the error is logged and this table is returned without a
	    // "result" key, so callers must allow for the key being absent.
	    Hashtable result = new Hashtable();

	    try {
	        int	intItemCount	= 0;
	        StringBuffer htmlBuffer = new StringBuffer();

	        htmlBuffer.append("<table width=99% border=0 cellspacing=1 cellpadding=0 bgcolor=#B0CEE1>");
	        htmlBuffer.append("<tr height=23 bgcolor=#FFFFFF>");
            // Header row: the domain name resolved from the request's channel domain, then
            // instance id and bind address, with the current time as HH:mm:ss.
            htmlBuffer.append("<td class=text_left height=23><b><font color=red>").append(DomainService.getInstance().getDomainName(DomainService.getInstance().getChannelDomain(request)));
            htmlBuffer.append("->").append(DomainService.getInstance().getCurrentInstanceId()).append("[").append(DomainService.getInstance().getCurrentBindAddress()).append("]</font></b></td>");
            htmlBuffer.append("<td align=left height=23><b>Current Time : <font color=red>").append(DateHelper.format(new Date(System.currentTimeMillis()), "HH:mm:ss")).append("</font></b></td>");
      	  	htmlBuffer.append("<td align=right height=23><b><a href=javascript:changeControlFrameAll()><img src=/quarano/images/btnL_list.gif width=60 height=20 border=0 hspace=1></a></b></td>");
	        htmlBuffer.append("</tr>");
	        htmlBuffer.append("      <tr bgcolor=#FFFFFF>");
	        htmlBuffer.append("\t            <td colspan=3 height=20><img src=/quarano/images/bullet_03.gif width=6 height=6 hspace=5 align=absmiddle>");
	        htmlBuffer.append("\t            <b>Current Request Monitoring</b></td>");
	        htmlBuffer.append("\t          </tr>");
			htmlBuffer.append("\t          <tr height=22 bgcolor=#FFFFFF>");
			htmlBuffer.append("\t              <td class=text_title height=23>JSPName</td>");
			htmlBuffer.append("\t              <td class=text_title height=23>Current Count</td>");
			htmlBuffer.append("\t              <td class=text_title height=23>Last Elapse Time</td>");
			htmlBuffer.append("        </tr>");

			intItemCount = 0;
			// First section lists in-flight requests per page. The aggregate "total" entry is
			// skipped, and pages not registered in the page-access repository are left out. Rows
			// follow Hashtable enumeration order, which is unsorted.
			Hashtable currentConnectInfo = PageAccessStatus.getInstance().getCurrentConnectCountInfo();
			Enumeration currentConnectKey = currentConnectInfo.keys();

			while(currentConnectKey.hasMoreElements()){
				String JSPName = (String)currentConnectKey.nextElement();
                if (JSPName.equals("total")) continue;
				if(BaseMonRepository.getInstance().hasKey(PageAccessProfile.getRepositoryName(),JSPName)){
                  	htmlBuffer.append("    \t\t<tr height=22 class=text_left bgcolor=#FFFFFF>");
                  	htmlBuffer.append("          \t<td>").append(JSPName).append("</td>");
                  	htmlBuffer.append("          \t<td>").append(PageAccessStatus.getInstance().getCurrentConnectCount(JSPName) ).append("</td>");
                  	htmlBuffer.append("          \t<td>").append(PageAccessStatus.getInstance().getLastElapseTime(JSPName) ).append("</td>");
                    htmlBuffer.append("        \t</tr>");
					intItemCount++;
				}
			}

	    	htmlBuffer.append("          <tr bgcolor=#FFFFFF> ");
            htmlBuffer.append("             <td colspan=3  height=20><img src=/quarano/images/bullet_03.gif width=6 height=6 hspace=5 align=absmiddle>");
            htmlBuffer.append("             <b>Over time JSP[1000ms]</b></td>");
            htmlBuffer.append("            </tr>");
			htmlBuffer.append("          <tr height=22 bgcolor=#FFFFFF>");
			htmlBuffer.append("            <td class=text_title>JSPName</td>");
			htmlBuffer.append("             <td class=text_title width=130>Check Time</td>");
			htmlBuffer.append("            <td class=text_title width=130>Elapse Time</td>");
			htmlBuffer.append("          </tr>");

			intItemCount = 0;
			// Second section lists recorded over-time entries per registered page. The 1000ms in
			// the heading is only label text; this method checks no threshold.
			Hashtable limitJSP = JSPStatus.getInstance().getJSPTimeInfo();
			Enumeration limitJSPKey = limitJSP.keys();

			while(limitJSPKey.hasMoreElements()){
				String limitJSPId = (String)limitJSPKey.nextElement();
				if(BaseMonRepository.getInstance().hasKey(PageAccessProfile.getRepositoryName(), limitJSPId)){
				    Vector data = JSPStatus.getInstance().getJSPTimeList(limitJSPId);
				    Object[] obj = null;
				    String dateString = null;
				    for (int i = 0; i < data.size(); i++) {
				        // Each element is an Object[] whose index 0 is a Long holding epoch
				        // milliseconds and whose index 1 is the elapsed time printed as is.
				        obj = (Object[])data.elementAt(i);
                        htmlBuffer.append("\t\t\t <tr height=22 class=text_left  bgcolor=#FFFFFF>");
                        htmlBuffer.append("              <td>").append(limitJSPId).append("</td>");
                        // The 14-character yyyyMMddHHmmss string is cut into yy/MM/dd HH:mm:ss.
                        // substring(2,4) drops the century digits, so the year shows as two
                        // digits.
                        dateString = DateHelper.format(new Date(((Long)obj[0]).longValue()), "yyyyMMddHHmmss");
                        StringBuffer	pTemp	= new StringBuffer();
                        pTemp.append(dateString.substring(2,4)).append("/").append(dateString.substring(4,6)).append("/");
                        pTemp.append(dateString.substring(6,8)).append(" ").append(dateString.substring(8,10)).append(":");
                        pTemp.append(dateString.substring(10,12)).append(":").append(dateString.substring(12,14));
                        htmlBuffer.append("              <td>").append(pTemp.toString()).append("</td>");
                        htmlBuffer.append("               <td>").append(obj[1]).append("</td>");
                        htmlBuffer.append("            </tr>");
                        intItemCount++;
                    }
				}
		    }

			htmlBuffer.append("            <tr  bgcolor=#FFFFFF>");
			htmlBuffer.append("               <td colspan=3 height=20><img src=/quarano/images/bullet_03.gif width=6 height=6 hspace=5 align=absmiddle>");
			htmlBuffer.append("              <b>Total JSP access count</b></td>");
			htmlBuffer.append("            </tr>");
			htmlBuffer.append("            <tr height=22  bgcolor=#FFFFFF>");
			htmlBuffer.append("              <td class=text_title>JSP Name</td>");
	        htmlBuffer.append("\t                  <td class=text_title width=130>Access Count</td>");
	        htmlBuffer.append("\t                  <td class=text_title width=130>Max Elapse Time</td>");
	        htmlBuffer.append("            </tr>");

	    	 intItemCount = 0;
			// Third section: cumulative access count and maximum elapse time per page, filtered
			// against the repository in the same way as the sections above.
			Hashtable jspCountInfo = PageAccessStatus.getInstance().getJSPCountInfo();
			Enumeration jspCountInfoKey = jspCountInfo.keys();

			while(jspCountInfoKey.hasMoreElements()){
				String JSPID = (String)jspCountInfoKey.nextElement();
		        if(BaseMonRepository.getInstance().hasKey(PageAccessProfile.getRepositoryName(), JSPID)){
		        	htmlBuffer.append("\t<tr height=22 class=text_left  bgcolor=#FFFFFF>");
		        	htmlBuffer.append("  <td>").append(JSPID).append("</td>");
		        	htmlBuffer.append(" <td>").append(PageAccessStatus.getInstance().getJSPCount(JSPID)).append("</td>");
		        	htmlBuffer.append("  <td>").append(PageAccessStatus.getInstance().getMaxElapseTime(JSPID)).append("</td>");
			        htmlBuffer.append(" </tr>");
			        intItemCount++;
					}
				}
	    	 htmlBuffer.append("</table>");

		     result.put("result", htmlBuffer.toString());

		} catch(Exception e){
			LogHelper.printlnDefaultOut( e.getMessage(), e );
		}
		return result;
	 }

	/**
	 * 인스턴스의 로깅관련 모니터링을 한다<br>
	 *
	 * viewCmd= <br>
	 * logList : 등록된 로깅서비스 목록을 가져온다.<br>
	 * logDirectory : 현재원하는 디렉토리의 파일 목록을 가져온다.<br>
	 * logDownLoad : 현재원하는 디렉토리에 있는 파일컨텐츠를 가져온다.<br>
	 *
	 * <br>
	 * viewCmd가 logDirectory 일경우에는 다음 파라미터가 붙는다<br>
	 * nowDir : 현재 검색하고자 하는 디렉토리명을 전달한다.<br>
	 * 					ex.c:/quarano/log <br>
	 * query_id : 검색어 (없으면 디렉토리 목록을 가져온다)<br>
	 * viewCmd가 logDownLoad 일경우에는 다음 파라미터가 붙는다<br>
	 * filePath : 내용을 가져올 파일 경로<br>
	 * returnLength : 한번에 취득할 데이터의 양(문자수) <br>
	 * 					ex.1024<br>
	 * index : returnLength 단위로 나눈 구간 중 몇번째 구간인지 전달한다.<br>
	 * 					ex. 0<br>
	 *
	 * @param request 넘어온 요청정보
	 * @return 인스턴스 로깅관련 모니터링 데이터
	 */
    public Hashtable instanceLogView(Hashtable request){
    	   // The request must carry a non-null "viewCmd"; "param" is only read by the directory
    	   // and download commands. An unrecognized command returns an empty Hashtable.
    	   String viewCmd = (String)request.get("viewCmd");
           Hashtable param = (Hashtable)request.get("param");
           if(viewCmd.equals("logList")) return instanceLogList();
           else if(viewCmd.equals("logDirectory")) return instanceLogDirectory(param);
           else if(viewCmd.equals("logDownLoad")) return instanceLogDownLoad(param);

           return new Hashtable();
	}
   /**
    * 로그 서비스의 정보목록을 리턴한다.<br>
    * Key = logServiceName ( Value : 로그명)<br>
    * Value = Hashtable.<br>
    * 		Key = logServiceName, value = 로그명<br>
    * 		Key = location, value = 로그위치<br>
    * 		Key = level, value = 로깅 레벨<br>
    * 		Key = directory, value = 해당 디렉토리명<br>
    * 		Key = files.length, value = 해당 디렉토리명에 들어있는 파일의개수<br>
    * 		Key = domain, value = 대상 도메인<br>
    *
    * @return 로그서비스에 관한 모든 정보 리스트
    */
   public Hashtable instanceLogList(){
   	       // Builds one entry per configured log service, keyed by service name, with the fields
   	       // listed above.
   	       Hashtable monitoringData = new Hashtable();
   	       EditableLogServiceContext logCtx = (EditableLogServiceContext)LogService.getInstance().getLogServiceContext();
   		   EditableDomainServiceContext domainCtx = (EditableDomainServiceContext) DomainService.getInstance().getServiceContext();

   	 	   for(Enumeration serviceElementNames = logCtx.serviceElementNames(); serviceElementNames.hasMoreElements(); ){
    		  String logServiceName = (String)serviceElementNames.nextElement();
    		  Hashtable logData = new Hashtable();
    		  logData.put("logServiceName", logServiceName);
    		  String sTargetDomain = logCtx.getLogServiceConfig(logServiceName).getTarget();
    		  // Keeps only the text before the first dot of the target, so a target "biz.all"
    		  // yields "biz". A target without a dot makes indexOf return -1, and substring then
    		  // throws StringIndexOutOfBoundsException, which is not caught here.
    		  sTargetDomain = sTargetDomain.substring(0, sTargetDomain.indexOf("."));
    		  logCtx.getLogger(logServiceName);
    		  String location =  Logger.parseLocation(logCtx.getLogServiceConfig(logServiceName).getLocation());
    		  String level =   Logger.levelNumToString(logCtx.getLogServiceConfig(logServiceName).getLevel());
    		  
    		  logData.put("location", location);
    		  logData.put("level", level);
    		  String directory = StringHelper.evl(logCtx.getLogServiceConfig(logServiceName).getDirectory(), "");
    		  logData.put("directory", directory);
    		  // Defaults to 0 and stays 0 when no directory is configured or listFiles returns
    		  // null (path missing, not a directory, or unreadable). The count includes
    		  // subdirectories as well as files.
    		  logData.put("files.length", new Integer(0));
    		  if(!directory.equals("")){
    			  File fileMangerFolder = new File(directory);
    			  File[] files = fileMangerFolder.listFiles();
    			  if(files != null){
    				  logData.put("files.length", new Integer(files.length));
    			  }
    		  }
    		  logData.put("domain", sTargetDomain);
    		  monitoringData.put(logServiceName, logData);
    	 }
   	 	 return monitoringData;
   	 }
   	
   
   /**
    * * param값은  key = nowDir  value = String  <br>
    * 		       key = query_id  value = String  <br>
    * 로그 디렉토리에 대한 파일을 가져온다.
    *
    * @param param 넘어온 요청정보
    * @return 로그 디렉토리에 대한 파일정보
    */
   public Hashtable instanceLogDirectory(Hashtable param){
   	    // Expects "nowDir" and an optional "query_id" in param. The result holds the FileManager's
   	    // name, type, size and last-modified vectors plus the number of names.
   	    Hashtable monitoringData = new Hashtable();
   	    String nowDir = (String)param.get("nowDir");
   	    String query_id = (String)param.get("query_id");
   	    int intFileCount=0;
   	    FileManager FM = new FileManager();
   	    Vector vecFileName = null;
   	    Vector vecFileType = null;
   	    try {
			// The directory must lie inside a registered log directory. If it does not, or loading
			// fails, the error is logged and the vectors come from a FileManager that loaded
			// nothing.
			if(!isInLogDirectory(new File(nowDir))){
				throw new IOException("Directory is not in a log directory : " + nowDir);
			}
			// An empty or missing query lists the directory; otherwise FileManager searches it for
			// query_id.
			if (query_id == null || query_id.equals("")) {
			    FM.loadListFile(nowDir); // directory criteria
			}else{
			    FM.logSearch(nowDir, query_id);
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut( e.getMessage(), e );
		}
   	    vecFileName =	FM.getVecFileName();
   	    vecFileType =	FM.getVecFileType();
   	    Vector vecFileSize = FM.getVecFileLength();
   	    Vector vecLastModified =FM.getVecLastModified();
   	    intFileCount = FM.getVecFileName().size();
   	    monitoringData.put("vecFileName", vecFileName);
   	    monitoringData.put("vecFileType", vecFileType);
   	    monitoringData.put("vecFileSize", vecFileSize);
   	    monitoringData.put("vecLastModified", vecLastModified);
   	    monitoringData.put("intFileCount", new Integer(intFileCount));
   	    return monitoringData;
   }
   
   /**
    * param값은  key = filePath  value = String  <br>
    * 		     key = returnLength  value = Integer  <br>
    * 		     key = index  value = Integer  <br>
    * 로그 파일의 내용 중 index번째 구간을 가져온다.
    *
    * @param param 넘어온 요청정보
    * @return key = filePath, value = 파일 내용
    */
   public Hashtable instanceLogDownLoad(Hashtable param){
   	     Hashtable monitoringData = new Hashtable();
   	     String filePath = (String)param.get("filePath");
   	     // These casts run outside the try, so a missing or non-Integer returnLength or index
   	     // throws to the caller instead of being logged.
   	     int returnLength = ((Integer)param.get("returnLength")).intValue();
   	     int index = ((Integer)param.get("index")).intValue();
		 File downFile = null;
		 FileInputStream in = null;  
		 BufferedReader reader = null ;
		 StringBuffer strBuffer = null;
		 try{
		 	downFile = new File(filePath);
		 	// The path must resolve inside a registered log directory before the file is opened.
		 	if(!isInLogDirectory(downFile)){
		 		throw new IOException("File is not in a log directory : " + filePath);
		 	}
			in = new FileInputStream(downFile);
			reader = new BufferedReader(new InputStreamReader(in));
	
			String inputLine = null;
			strBuffer = new StringBuffer();
			int fileLeng = 0;
			// fileLeng is a running character count that adds one per line for the terminator. A
			// line is kept when its running end offset falls in (returnLength*index,
			// returnLength*(index+1)]. For example, with returnLength 1024 and index 1, lines
			// ending at offsets 1025..2048 are returned. A line crossing a boundary belongs to the
			// chunk where it ends. Counts are decoded characters in the default charset, not
			// bytes.
			while ((inputLine = reader.readLine()) != null) {
				fileLeng+=inputLine.length() + 1;
				if(fileLeng > returnLength * index && fileLeng <= returnLength * (index + 1)){
					strBuffer.append(inputLine).append("\n");	
				}
			}
		 	// The chunk is stored under the file path itself. On any failure the key is absent.
		 	monitoringData.put(filePath, strBuffer.toString());
	
		}catch(Exception e) {
			LogHelper.printlnDefaultOut( e.getMessage(), e );
		}finally{
			try{
		 	   // Closing the BufferedReader also closes the wrapped InputStreamReader and
		 	   // FileInputStream.
		 	   if(reader != null){
				   reader.close();
			   }
			}catch(IOException e1){ }
		}	
   	   return monitoringData;
   }

   /**
    * 파일이 등록된 로그 서비스의 디렉토리 안에 있는지 확인한다.
    */
   public static boolean isInLogDirectory(File file) throws IOException {
	   EditableLogServiceContext logCtx = (EditableLogServiceContext)LogService.getInstance().getLogServiceContext();
	   // Canonical paths resolve ".." segments and symbolic links, so a path is judged by where it
	   // actually lands and not by how it is spelled.
	   String path = file.getCanonicalPath();
	   for(Enumeration names = logCtx.serviceElementNames(); names.hasMoreElements(); ){
		   String directory = StringHelper.evl(logCtx.getLogServiceConfig((String)names.nextElement()).getDirectory(), "");
		   if(directory.equals("")) continue;
		   String base = new File(directory).getCanonicalPath();
		   // The trailing separator stops a sibling such as a directory named "logs2" from
		   // matching a base of "logs" by plain prefix.
		   if(!base.endsWith(File.separator)) base = base + File.separator;
		   // Appending a separator to the candidate lets the base directory match itself. For base
		   // "/a/logs/", the path "/a/logs" becomes "/a/logs/" and matches, while "/a/logs2/x/"
		   // does not.
		   if((path + File.separator).startsWith(base)) return true;
	   }
	   return false;
   }
	
	/**
	 * 지정한 서버에서 명령을 위임하고 그 서버의 결과를 반환한다.
	 * @param serverAddress 서버의 주소
	 * @param request 명령어 해쉬테이블
	 * @return 명령을 위임해서 받은 결과 테이블 (key = status, data)
	 */
	public Hashtable getManagedServerData(String serverAddress, Hashtable request) {
		Hashtable result = new Hashtable();
		URL strUrl = null;
		URLConnection urlconn = null;
		ObjectOutputStream objout = null;
		ObjectInputStream objin = null;

		try {
			// serverAddress supplies host and optional port. The request always goes over plain
			// HTTP to the SyncHome path.
			strUrl = new URL( new URL("http://" + serverAddress + "/SyncHome"), "" ); 
			urlconn = strUrl.openConnection();
			// Allows 10 seconds to connect and up to 30 minutes (1,800,000 ms) waiting for the
			// reply.
			urlconn.setConnectTimeout(10000);
			urlconn.setReadTimeout(1800000);
			urlconn.setDoOutput(true);
			urlconn.setRequestProperty("Content-type","application/x-java-serialized-object");
			// The serialized request is written and the output stream closed before getInputStream
			// is called, because the body has to be complete before the response can be read.
			objout = new ObjectOutputStream(urlconn.getOutputStream());
			objout.writeObject(request);
			objout.flush();
			objout.close();
			
			objin = SyncHome.createRequestInputStream(urlconn.getInputStream());
			Hashtable rst = (Hashtable) objin.readObject();
			objin.close();

			// A null or empty reply is reported only as a status text with no "data" key. A
			// non-empty reply gives status "ok" plus the reply under "data".
			if(rst == null || rst.size() == 0) {
				result.put("status","result is null..");
			} else {
				result.put("status", "ok");
				result.put("data", rst);
			}
						
		}catch(MalformedURLException ma){
			result.put("status", ma.getMessage());
			LogHelper.printlnDefaultOut( ma.getMessage(), ma );
		}catch(ConnectException ce){
			LogHelper.printlnDefaultOut( ce.getMessage(), ce );
			result.put("status", ce.getMessage());
		}catch(Exception e){
			LogHelper.printlnDefaultOut( e.getMessage(), e );
			result.put("status", e.getMessage());
		}finally{
			// Streams already closed in the try are closed again here. An exception during this
			// cleanup overwrites any earlier status with its own message.
			try{
				if(objin != null) {
		            objin.close();
		            objin = null;
		        }
		        if(objout != null) {
		            objout.close();
		            objout = null;
		        }
		    }catch(Exception e){
				objin = null;
				objout = null;
				result.put("status", e.getMessage());
				LogHelper.printlnDefaultOut( e.getMessage(), e );
	        }
		}
		return result;
	}
}
