package quarano.base.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import quarano.base.util.LogHelper;

/**
 * HTTP를 프로그래밍하는데 필요한 기능을 제공한다.
 * 
 */
public class HttpHelper {

    /**
     * 기본 생성자
     */
    private HttpHelper() {
        super();
    } //HttpHelper

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현하도록 writer에 출력한다.</br>
     * HTML의 input tag에서의 value attribute를 표현하기위한 method이다.</br>
     * <,>,&,",\n만 처리한다.
     * @param out 출력용 writer
     * @param value 출력값
     */
    public static void writeInputText(Writer out, String value) throws IOException {
    	if(value == null) return;

        PrintWriter aWriter = (out instanceof PrintWriter) ? (PrintWriter) out : new PrintWriter(out, true);

        char aChar;
        int intLen = value.length();

        for (int i = 0; i < intLen; i++) {

            aChar = value.charAt(i);
            switch (aChar) {

            case '<' :
                aWriter.print("&lt;");
                break;

            case '>' :
                aWriter.print("&gt;");
                break;

            case '&' :
                aWriter.print("&amp;");
                break;

            case '\"' :
                aWriter.print("&quot;");
                break;

            case '\n' :
                aWriter.print("\\n");
                break;

            case '\r' : //허용하지 않는다.
                break;

            default :
                aWriter.print(aChar);
            } //switch
        } //for
    } //writeInputText

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현하도록 writer에 출력한다.</br>
     * HTML의 input tag에서의 value attribute를 표현하기위한 method이다.</br>
     * <,>,&,",\n만 처리한다.
     * @param res 출력용 servlet response
     * @param value 변환할 값
     */
    public static void writeInputText(ServletResponse res, String value) throws IOException {
        writeInputText(res.getWriter(), value);
    } //writeInputText

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현할 수 있도록 변환한다.</br>
     * HTML의 input tag에서의 value attribute를 표현하기위한 method이다.</br>
     * <,>,&,",\n만 처리한다.
     * @param value 변환할 값
     * @return 변환된 값
     */
    public static String convertInputText(String value) {
    	StringWriter sw = null;

        try {
        	sw = new StringWriter();
            writeInputText(sw, value);

            return sw.getBuffer().toString();
        } catch (IOException e) {
            return "";
        } finally {
        	try { if(sw != null) sw.close(); } catch(Exception e) {}
        }
    } //convertInputText

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현하도록 writer에 출력한다.</br>
     * HTML의 textarea tag에서의 사용을 위한 method이다.</br>
     * <,>,&,"만 처리한다.
     * @param out 출력용 writer
     * @param value 출력값
     */
    public static void writeTextArea(Writer out, String value) throws IOException {
    	if(value == null) return;

        PrintWriter aWriter = (out instanceof PrintWriter) ? (PrintWriter) out : new PrintWriter(out, true);
        char aChar;
        int intLen = value.length();

        for (int i = 0; i < intLen; i++) {

            aChar = value.charAt(i);
            switch (aChar) {

            case '<' :
                aWriter.print("&lt;");
                break;

            case '>' :
                aWriter.print("&gt;");
                break;

            case '&' :
                aWriter.print("&amp;");
                break;

            case '\"' :
                aWriter.print("&quot;");
                break;

            default :
                aWriter.print(aChar);
            } //switch
        } //for
    } //writeTextArea

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현하도록 writer에 출력한다.</br>
     * HTML의 textarea tag에서의 사용을 위한 method이다.</br>
     * <,>,&,"만 처리한다.
     * @param res 출력용 servlet response
     * @param value 출력값
     */
    public static void writeTextArea(ServletResponse res, String value) throws IOException {
    	writeTextArea(res.getWriter(), value);
    } //writeTextArea

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현할 수 있도록 변환한다.</br>
     * HTML의 textarea tag에서의 사용을 위한 method이다.</br>
     * <,>,&,"만 처리한다.
     * @param value 변환할 값
     * @return 변환된 값
     */
    public static String convertTextArea(String value) {
    	StringWriter sw = null;
        try {
        	sw = new StringWriter();
            writeTextArea(sw, value);

            return sw.getBuffer().toString();
        } catch (IOException e) {
            return "";
        } finally {
        	try { if(sw != null) sw.close(); } catch(Exception e) {}
        }
    } //convertTextArea

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현되도록 writer에 출력한다.
     * <,>,&,",\n,\t,space를 처리한다.
     * @param out 출력용 writer
     * @param value 출력값
     */
    public static void writeHtml(Writer out, String value) throws IOException {
    	if(value == null) return;

        PrintWriter aWriter = (out instanceof PrintWriter) ? (PrintWriter) out : new PrintWriter(out, true);
        char aChar;
        int intLen = value.length();

        for (int i = 0; i < intLen; i++) {
            aChar = value.charAt(i);
            switch (aChar) {

            case '<' :
                aWriter.print("&lt;");
                break;

            case '>' :
                aWriter.print("&gt;");
                break;

            case '&' :
                aWriter.print("&amp;");
                break;

            case '\"' :
                aWriter.print("&quot;");
                break;

            case '\n' :
                aWriter.println("<br>");
                break;

            case ' ' :
                aWriter.print("&nbsp;");
                break;

            case '\t' :
                aWriter.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                break;

            default :
                aWriter.print(aChar);
            } //switch
        } //for
    } //writeHtml

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현되도록 writer에 출력한다.
     * <,>,&,",\n,\t,space를 처리한다.
     * @param res 출력용 servlet response
     * @param value 출력값
     */
    public static void writeHtml(ServletResponse res, String value) throws IOException {
    	writeHtml(res.getWriter(), value);
    } //writeHtml

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현되도록 변환한다.
     * <,>,&,",\n,\t,space를 처리한다.
     * @param value 변환할 값
     * @return 변환된 값
     */
    public static String convertHtml(String value) {
        if (value == null) return "";
        StringWriter sw = null;
        
        try {
            sw = new StringWriter();
            writeHtml(sw, value);
            return sw.getBuffer().toString();
        } catch (IOException e) {
            return "";
        } finally {
        	try { if(sw != null) sw.close(); } catch(Exception e) {}
        }
    } //convertHtml

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현되도록 writer에 출력한다.
     * &,",\n,\t,space를 처리한다.
     * @param out 출력용 writer
     * @param value 출력값
     */
    public static void writePre(Writer out, String value) throws java.io.IOException {
    	if(value == null) return;

        PrintWriter aWriter = (out instanceof PrintWriter) ? (PrintWriter) out : new PrintWriter(out, true);
        char aChar;
        int intLen = value.length();

        for (int i = 0; i < intLen; i++) {
            aChar = value.charAt(i);
            switch (aChar) {

            case '&' :
                aWriter.print("&amp;");
                break;

            case '\"' :
                aWriter.print("&quot;");
                break;

            case '\n' :
                aWriter.println("<br>");
                break;

            case ' ' :
                aWriter.print("&nbsp;");
                break;

            case '\t' :
                aWriter.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                break;

            default :
                aWriter.print(aChar);
            } //switch
        } //for
    } //writePre

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현되도록 writer에 출력한다.
     * &,",\n,\t,space를 처리한다.
     * @param res 출력용 servlet response
     * @param value 출력값
     */
    public static void writePre(ServletResponse res, String value) throws IOException {
    	writePre(res.getWriter(), value);
    } //writePre

    /**
     * HTML과 JavaScript를 포함한 성분을 문자 그대로 표현되도록 변환한다.
     * &,",\n,\t,space를 처리한다.
     * @param value 변환할 값
     * @return 변환된 값
     */
    public static String convertPre(String value) {
        if (value == null) return "";
        StringWriter sw = null;
        
        try {
        	sw = new StringWriter();
            writePre(sw, value);
            return sw.getBuffer().toString();
        } catch (IOException e) {
            return "";
        } finally {
        	try { if(sw != null) sw.close(); } catch(Exception e) {}
        }
    } //convertPre

    /**
     * HTTP GET의 Query String을 반환한다.</br>
     * isEncoding이 true이면 값을 구성하는 문자열이 URL Encoding된다.
     * @param req request
     * @param isEncoding URL Encoding 여부
     * @return Query String(없을 경우 null 반환)
     */
    public static String getQueryString(HttpServletRequest req, boolean isEncoding) {
        StringBuffer sb = new StringBuffer();
        
        try {
            for(Enumeration en = req.getParameterNames(); en.hasMoreElements();) {
                String name = (String) en.nextElement();
                String[] arr = req.getParameterValues(name);
                for(int i = 0; i < arr.length; i++) {
                    sb.append(name + "=" + ((isEncoding) ? URLEncoder.encode(arr[i], CHAR_ENC) : arr[i]));
                    sb.append("&");
                }
            }
        } catch(UnsupportedEncodingException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }
        int intLen = sb.length();
        return (intLen == 0) ? null : sb.substring(0, intLen - 1);
    } //getQueryString
    
    /**
     * HTTP GET의 Query String(URL Encoding)을 반환한다.
     * getQueryString(request, true)와 동일하다.
     * @param req request
     * @return Query String(없을 경우 null 반환)
     */
    public static String getQueryString(HttpServletRequest req) {
    	return getQueryString(req, true);
    } //getQueryString

    /**
     * HTTP GET의 Query String을 Hashtable로 변환한다.</br>
     * Query String의 각 값은 URL Decoding된다.
     * @param queryString query String
     * @return HTTP GET의 URL Query String이 URL Decoding된 값의 Hashtable
     */
    public static Hashtable parseQueryString(String queryString) {
        if(queryString == null) throw new IllegalArgumentException("query string must be not null");
        Hashtable htParam = new Hashtable();
        
        for(StringTokenizer st = new StringTokenizer(queryString, "&"); st.hasMoreTokens();) {
            String strPair = st.nextToken();
            int intIndex = strPair.indexOf("=");
            if(intIndex == -1) throw new IllegalArgumentException("incorrect query string.");
            String strName, strValue;
            strName = strPair.substring(0, intIndex);
            strValue = null;
            
            try {
                strValue = URLDecoder.decode(strPair.substring(intIndex + 1), CHAR_ENC);
            } catch(UnsupportedEncodingException e) { //지원되지않는 char encoding이면 값은 null로 남는다.
                LogHelper.printlnDefaultOut(e.getMessage(), e);
            } //try

            if(htParam.containsKey(strName)) {
                String[] arrOld = (String[]) htParam.get(strName);
                String[] arrNew = new String[arrOld.length + 1];
                System.arraycopy(arrOld, 0, arrNew, 0, arrOld.length);
                arrNew[arrOld.length] = strValue;
                htParam.put(strName, arrNew);
            } else {
                htParam.put(strName, new String[] { strValue });
            } //if
        } //for

        return htParam;
    } //parseQueryString

    /**
     * 프로토콜, 서버 주소, 포트, 리소스 주소를 하나로 연결하여 URL을 만들어낸다. 
     * @param strProtocol 프로토콜
     * @param strServer 서버 주소
     * @param intPort 포트 번호, 0이하에 대해서 포트번호를 사용하지않는다.
     * @param strResource 자원의 절대 경로, null 허용
     * @return 생성된 URL, 예) http://web:80/resource/index.html
     */
    public static String makeURL(String strProtocol, String strServer, int intPort, String strResource) {
        StringBuffer sb = new StringBuffer();
        sb.append(strProtocol);
        sb.append("://");
        sb.append(strServer);
        if(intPort > 0) {
            sb.append(":");
            sb.append(intPort);
        }
        if(strResource != null) sb.append(strResource);

        return sb.toString();
    } //makeURL

    /**
     * HTTP프로토콜, 서버 주소, 포트, 리소스 주소를 하나로 연결하여 URL을 만들어낸다. 
     * @param strServer 서버 주소
     * @param intPort 포트 번호, 0이하에 대해서 포트번호를 사용하지않는다.
     * @param strResource 자원의 절대 경로, null 허용
     * @return 생성된 URL, 예) http://web:80/resource/index.html
     */
    public static String makeURL(String strServer, int intPort, String strResource) {
        return makeURL("http", strServer, intPort, strResource);
    } //makeURL

    /**
     * 포트 번호가 필요없는 프로토콜, 서버 주소, 리소스 주소를 하나로 연결하여 URL을 만들어낸다.
     * 자원의 위치가 http프로토콜의 기본 포트번호 80과 같이 고정된 경우 사용한다.
     * @param strProtocol 프로토콜
     * @param strServer 서버 주소
     * @param strResource 자원의 절대 경로, null 허용
     * @return 생성된 URL, 예) http://web/resource/index.html
     */
    public static String makeURL(String strProtocol, String strServer, String strResource) {
        return makeURL(strProtocol, strServer, 0, strResource);
    } //makeURL

    /**
     * HTTP프로토콜, 서버 주소, 리소스 주소를 하나로 연결하여 URL을 만들어낸다.
     * 자원의 위치가 http프로토콜의 기본 포트번호 80과 같이 고정된 경우 사용한다.
     * @param strServer 서버 주소
     * @param strResource 자원의 절대 경로
     * @return 생성된 URL, 예) http://web/resource/index.html
     */
    public static String makeURL(String strServer, String strResource) {
        return makeURL("http", strServer, 0, strResource);
    } //makeURL

    /**
     * 클라이언트 호스트의 IP를 반환한다.
     * @param request httpservletrequest
     * @return 클라이언트의 ip주소
     */
    public static String getClientIP(HttpServletRequest request) {
    	String ip = request.getHeader("X-Forwarded-For");
        if(ip == null) ip = request.getHeader("Proxy-Client-IP");
        if(ip == null) ip = request.getHeader("WL-Proxy-Client-IP");
        if(ip == null) ip = request.getHeader("HTTP_CLIENT_IP");
        if(ip == null) ip = request.getHeader("HTTP_X_FORWARDED_FOR");
        if(ip == null) ip = request.getRemoteAddr();
        return ip;
    }
    
    /** HTTP GET Query String의 Character Encoding */
    public static final String CHAR_ENC = "UTF-8";    
} //HttpHelper
