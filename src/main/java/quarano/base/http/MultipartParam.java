package quarano.base.http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import quarano.base.util.BaseEnumeration;

/**
 * <a href="http://www.ietf.org/rfc/rfc1867.txt">RFC1867</a>에 기반하여 <i>Multipart</i> Parameter를 관리한다.
 * <i>Multipart</i>/<i>form-data</i>의 내용을 저장하여야하는 이유는 다음과 같다.<br>
 * 자바서버에서 이를 처리하게 되는 경우, 그리고 첨부파일을 처리하는 경우에 다음의 과정을 포함하게 된다.
 * <p>
 * 1. Request byte stream 획득 -> byte array화<br>
 * 2. 요청 데이터를 파싱(내용에 대한 해석) : 적용된 Boundary를 기준으로<br>
 * 3. 요청 파라미터는 hashtable을 만들어서 관리<br>
 * 4. upload 처리의 경우 지정한 디렉토리에 내용(byte array)를 파일로 복사<br>
 * <p>
 * 그러나 상기의 과정을 통할 경우 1-2라인이 중복된다.(이미 해석의 과정이 필요.) request의 byte stream을 memory에 저장해서 파싱하면 4라인에서는 복잡하게 stream 처리가 필요없게되어, 2-4라인을 묶을 수 있다.
 * 상기의 과정에서 1-2라인은 세션과 리퀘스트별로 자동으로 내부에서 처리되지만, 3라인부터는 프로그래머가 임의로 form submit 혹은 요청데이터를 정의하기 때문에, 이 부분에서 보다 편리하게 request를 만들어야 할 필요성이 있다. 이러한 기능을 수행할 것이다.
 */
public final class MultipartParam implements Serializable {

    /** multipart/form-data에서 다른 일반 파라미터의 query string*/
    private String m_strQuery = null;

    /** Boundary, 예) ---------------------------7d46c5110548 */
    private String m_strBoundary = null;

    /** multipart/form-data에서 첨부 파일 이외의 페이지를 통하여 전송된 일반 값들([name, values[]])*/
	@SuppressWarnings("unchecked")
	private HashMap m_hmParam = null;

	/** multipart/form-data로 전송된 첨부 파일들([name, data[]])*/
	@SuppressWarnings("unchecked")
	private HashMap m_hmAttach = null;

    /**
     * 기본 생성자
     */
    @SuppressWarnings("unchecked")
	public MultipartParam() {
    	m_hmParam = new HashMap();
    	m_hmAttach = new HashMap();
    }
    
    /**
     * 파라미터 명칭에 대응하는 값을 반환한다.
     * @param name 파라미터 명칭
     * @return 파라미터 값, 파라미터 명칭이 존재하지 않을 경우 null을 반환
     */
    public String getParameter(String name) {
        return (m_hmParam.containsKey(name)) ? ((String[]) m_hmParam.get(name))[0] : null;
    }

    /**
     * 모든 파라미터 명칭을 반환한다.
     * Name은 자료형 <a href="http://java.sun.com/products/jdk/1.1/docs/api/java.util.Enumeration.html">
     * Enumeration</a>의 Object를 반환한다.
     * @return 저장된 파라미터 명칭리스트
     */
	@SuppressWarnings("unchecked")
	public Enumeration getParameterNames() {
        return new BaseEnumeration(m_hmParam.keySet().iterator());
    }

    /**
     * 파라미터 명칭에 대응하는 파라미터에 대해서 복수의 값을 반환한다.
     * @param name 파라미터 명칭
     * @return 파라미터값의 배열을 반환, 파라미터 명칭이 존재하지 않을 경우 null을 반환
     */
    public String[] getParameterValues(String name) {
        return (String[]) m_hmParam.get(name);
    }

    /**
     * 파라미터에 대한 전체 query string를 반환한다.
     * @return 파라미터에 대한 전체 query string
     */
    public String getQueryString() {
    	return m_strQuery;
    }

    /**
     * 파서에서 전용 메소드, 파싱하고자 하는 요청의 전체 query string를 저장한다.
     * @param query 요청의 전체 query string
     */
    protected void setQueryString(String query) {
    	m_strQuery = query;
    }

    /**
     * 파라미터 명칭과 값 배열의 Map을 반환한다.
     * @return 파라미터 Map
     */
    @SuppressWarnings("unchecked")
	public Map getParameterMap() {
    	return m_hmParam;
    }

    /**
     * 파라미터 명칭의 갯수를 반환한다.
     * @return 파라미터 명칭의 갯수
     */
    public int getParameterCount() {
    	return m_hmParam.size();
    }

    /**
     * 같은이름으로 표현된 파라미터의 갯수를 반환한다.
     * @param name 파라미터 명칭
     * @return 파라미터(name)의 복수 갯수
     */
    public int getParameterCount(String name) {
        return (m_hmParam.containsKey(name)) ? ((String[]) m_hmParam.get(name)).length : 0;
    }

    /**
     * 파라미터 명칭에 대응하는 첨부 파일 객체를 반환한다.
     * @param name 파라미터 명칭
     * @return 첨부 파일 객체, 파라미터 명칭이 존재하지 않을 경우 null을 반환
     */
    public AttachFileDataSource getAttach(String name) {
    	return m_hmAttach.containsKey(name) ? ((AttachFileDataSource[]) m_hmAttach.get(name))[0] : null;
    }

    /**
     * 모든 첨부 파일에 대한 이름을 반환한다.
     * @return 저장된 첨부 파일의 이름 리스트
     */
	@SuppressWarnings("unchecked")
	public Enumeration getAttachNames() {
        return new BaseEnumeration(m_hmAttach.keySet().iterator());
    }

    /**
     * 동일한 이름으로 표시된 첨부파일들을 반환한다.
     * @param name 파라미터 명칭
     * @return 첨부 파일 객체의 배열, 파라미터 명칭이 존재하지 않을 경우 null을 반환
     */
    public AttachFileDataSource[] getAttachFiles(String name) {
    	return (AttachFileDataSource[]) m_hmAttach.get(name);
    }

    /**
     * 첨부 파일(복수의동일한 이름으로 표시된 첨부 파일은 첫번재 값)의 이름을 가져온다.
     * @param name 첨부 파일명
     * @return 첨부 파일 이름, 첨부파일이 없거나 파라미터 명칭이 존재하지 않을 경우 null을 반환
     */
    public String getAttachFileName(String name) {
        return m_hmAttach.containsKey(name) ? ((AttachFileDataSource[]) m_hmAttach.get(name))[0].getName() : null;
    }

    /**
     * 첨부 파일의 크기를 반환한다.
     * @param name 첨부 파일명
     * @return 첨부 파일의 크기, 첨부 파일이 없거나 파라미터 명칭이 존재하지 않을 경우 -1를 반환
     */
    public long getAttachFileSize(String name) {
        return m_hmAttach.containsKey(name) ? ((AttachFileDataSource[]) m_hmAttach.get(name))[0].getSize() : -1;
    }

    /**
     * 첨부 파일의 타입을 반환한다.
     * @param name 첨부 파일명
     * @return 첨부 파일의 타입, 첨부 파일이 없거나 파라미터 명칭이 존재하지 않을 경우 null을 반환 
     */
    public String getAttachFileContentType(String name) {
        return m_hmAttach.containsKey(name) ? ((AttachFileDataSource[]) m_hmAttach.get(name))[0].getContentType() : null;
    }

    /**
     * 첨부 파일의 갯수를 반환한다.
     * @return 첨부 파일의 갯수, 첨부 파일은 이름으로 구분하며 동일한 이름이 중복사용되는 경우에는 이를 하나로 간주
     */
    public int getAttachCount() {
        return (m_hmAttach == null) ? 0 : m_hmAttach.size();
    }

    /**
     * 동일한 이름으로 표시된 첨부파일들의 갯수
     * @param name 파라미터 명칭
     * @return 파라미터(name)의 복수 갯수
     */
    public int getAttachCount(String name) {
        return m_hmAttach != null && m_hmAttach.containsKey(name) ? ((AttachFileDataSource[]) m_hmAttach.get(name)).length : 0;
    }

    /**
     * 저장된 파라미터들과 파일들을 제거한다.
     */
    protected void clear() {
    	m_strQuery = null;
    	m_strBoundary = null;
    	m_hmParam.clear();
    	m_hmAttach.clear();
    }
    
    /**
     * Multipart form의 구별자(Boundary)를 반환한다.
     * Boundary의 예) ---------------------------12c01136450d3e6 이나 첫라인은 <i>--</i> 시작한다.
     * @return boundary 구분자
     */
    public String getBoundary() {
    	return m_strBoundary;
    }

    /**
     * 파서에서 전용 메소드, <i>Multipart form의 구별자(Boundary)</i>를 설정한다.
     * @param boundary 첨부파일을 구분하기 위한 <i>Boundary</i>
     */
    protected void setBoundary(String boundary) {
    	m_strBoundary = boundary;
    }
    
    /**
     * 첨부 파일 객체의 내용을 지정한 디렉토리에 파일명으로 저장한다.
     * <a href="http://java.sun.com/products/jwsdp/1.2FCS/api/com/sun/xml/soap/Attachment.html">Attachment</a>기반의
     * 첨부 파일에서 사용할 수 있다.
     * 지정된 디렉토리 이름이 <i>\</i> 혹은 <i>/</i>로 종료하지 않았다면 시스템에서 제공되는 구분자가
     * 자동으로 추가된다.
     * 디렉토리가 존재하지 않을 경우 자동으로 생성된다.
     * <i>filename</i>을 <i>null</i>로 지정했을 경우, 첨부 파일의 이름으로 생성되며 이 때
     * 파일이 이미 존재하는 경우에 동일한 이름으로 업로드하는 경우 이전 파일을 보호하기 위해서
     * 파일명_번호1.확장자명, 파일명_번호2.확장자명과 같이 생성된다. 
     * @param attach 첨부 파일
     * @param filename 저장할 파일의 이름 
     * @param dir 저장될 디렉토리 경로
     * @return 저장된 파일의 이름, 첨부 파일이 null이면 null
     * @exception java.io.IOException IO error이 있는경우
     */
    public String upload(AttachFileDataSource attach, String dir, String filename)	throws IOException {

        if(attach == null) return null;
        BufferedOutputStream buf = null;
        try {
	        String strDir = dir.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	        if(!strDir.endsWith(File.separator)) strDir += File.separator;
	        File fFile = new File(strDir);
	        if(!fFile.exists()) fFile.mkdirs();
	        String strFile = (filename == null) ? getBaseName(attach.getName()) : filename;
	        if(filename == null) {
		        int intCnt = 0;
		        String strRFile = strFile;
		        while((new File(strDir + strRFile)).exists()) {
		        	StringBuffer sb = new StringBuffer();
		        	if(strFile.indexOf('.') == -1) {
		        		sb.append(strFile);
		        		sb.append("_");
		        		sb.append(intCnt);
		        	} else {
		        		sb.append(strFile.substring(0, strFile.lastIndexOf('.')));
		        		sb.append("_");
		        		sb.append(intCnt);
		        		sb.append(strFile.substring(strFile.lastIndexOf('.')));
		        	}
		        	strRFile = sb.toString();
		        	intCnt++;
		        }
		        strFile = strRFile;
	        }
	        fFile = new File(strDir + strFile);
	        
	        int intReadByte = 0;
	        byte[] b = new byte[512];
            InputStream in = attach.getInputStream();
            buf = new BufferedOutputStream(new FileOutputStream(fFile));
	        while((intReadByte = in.read(b, 0, 512)) != -1) {
	        	buf.write(b, 0, intReadByte);
	        }
	        buf.flush();
	        return strFile;
        } finally {
        	try { if(buf != null) buf.close(); } catch(IOException e) {}
        }
    }

    /**
     * 첨부 파일 객체의 내용을 지정한 디렉토리에 파일명으로 저장한다.
     * <a href="http://java.sun.com/products/jwsdp/1.2FCS/api/com/sun/xml/soap/Attachment.html">Attachment</a>기반의 첨부 파일에 사용할 수 있다.
     * 지정된 디렉토리 이름이 <i>\</i> 혹은 <i>/</i>로 종료하지 않았다면 시스템에서 제공되는 구분자가 자동으로 추가된다.
     * 디렉토리가 존재하지 않을 경우 자동으로 생성된다.
     * 저장될 파일의 이름은 첨부 파일의 이름으로 저장된다.
     * 이 때 파일이 이미 존재하는 경우에 동일한 이름으로 업로드하는 경우 이전 파일을 보호하기 위해서
     * 파일명_번호1.확장자명, 파일명_번호2.확장자명과 같이 생성된다. 
     * @param attach 첨부 파일
     * @param dir 저장될 디렉토리 경로
     * @return 저장된 파일의 이름, 첨부 파일이 null이면 null
     * @exception java.io.IOException IO error이 있는경우
     */
    public String upload(AttachFileDataSource attach, String dir) throws IOException {
    	return upload(attach, dir, null);
    }

    /**
     * 경로 구분자(<i>\</i>, <i>/</i>)를 포함한 파일명에서 마지막 파일명 부분만 반환한다.
     * @param name 파일명
     * @return 디렉토리 경로를 제외한 파일명
     */
    private static String getBaseName(String name) {
    	if(name == null) return null;
    	int intIndex = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    	return (intIndex == -1) ? name : name.substring(intIndex + 1);
    }

    /**
     * 지정한 같은이름으로 표시된 첨부 파일(복수의 동일한 이름으로 표시된 첨부 파일은 첫번재 값)의 내용을 지정한 디렉토리에 파일명으로 저장한다.
     * <a href="http://java.sun.com/products/jwsdp/1.2FCS/api/com/sun/xml/soap/Attachment.html">Attachment</a>기반의
     * 첨부 파일에서 사용할 수 있다.
     * 지정된 디렉토리 이름이 <i>\</i> 혹은 <i>/</i>로 종료하지 않았다면 시스템에서 제공되는 구분자가 자동으로 추가된다.
     * 디렉토리가 존재하지 않을 경우 자동으로 생성된다.
     * <i>filename</i>을 <i>null</i>로 지정했을 경우, 첨부 파일의 이름으로 생성되며 이 때
     * 파일이 이미 존재하는 경우에 동일한 이름으로 업로드하는 경우 이전 파일을 보호하기 위해서
     * 파일명_번호1.확장자명, 파일명_번호2.확장자명과 같이 생성된다. 
     * @param name 첨부 파일의 이름(복수의 동일한 이름으로 표시된 첨부 파일은 첫번재 값)
     * @param dir 저장될 디렉토리 경로
     * @param filename 저장할 파일의 이름 
     * @return 저장된 파일의 이름, 첨부 파일이 없으면 null
     * @exception java.io.IOException IO error이 있는경우
     */
    public String upload(String name, String dir, String filename) throws IOException {
    	return upload(getAttach(name), dir, filename);
    }

    /**
     * 지정한 같은이름으로 표시된 첨부 파일(복수의 동일한 이름으로 표시된 첨부 파일은 첫번재 값)의 내용을 지정한 디렉토리에 첨부 파일의 이름으로 저장한다.
     * <a href="http://java.sun.com/products/jwsdp/1.2FCS/api/com/sun/xml/soap/Attachment.html">Attachment</a>기반의 첨부 파일에서 사용할 수 있다.
     * 지정된 디렉토리 이름이 <i>\</i> 혹은 <i>/</i>로 종료하지 않았다면 시스템에서 제공되는 구분자가 자동으로 추가된다.
     * 디렉토리가 존재하지 않을 경우 자동으로 생성된다.
     * 이 때 파일이 이미 존재하는 경우에 동일한 이름으로 업로드하는 경우 이전 파일을 보호하기 위해서
     * 파일명_번호1.확장자명, 파일명_번호2.확장자명과 같이 생성된다. 
     * @param name 첨부 파일의 이름(복수의 동일한 이름으로 표시된 첨부 파일은 첫번재 값)
     * @param dir 저장될 디렉토리 경로
     * @return 저장된 파일의 이름, 첨부 파일이 없으면 null
     * @exception java.io.IOException IO error이 있는경우
     */
    public String upload(String name, String dir) throws IOException {
    	return upload(name, dir, null);
    }
    
    /**
     * 파서에서 전용 메소드, 주어진 파라미터 이름과 값을 추가한다.
     * 파라미터가 <b>복수</b>인 경우 isLast가 true이면 뒤에, false이면 앞에 추가된다.
     * 프로그래머가 호출하지 말것
     * @param name 파라미터 이름
     * @param value 파라미터 값
     * @param isLast 첨부시 마지막에 추가할 것인가를 결정하는 flag
     */
	@SuppressWarnings("unchecked")
	protected void addParameter(String name, String value, boolean isLast) {
        if(m_hmParam.containsKey(name)) {
            String[] arrOld = (String[]) m_hmParam.get(name);
            String[] arrNew = new String[arrOld.length + 1];
            if(isLast) {
            	System.arraycopy(arrOld, 0, arrNew, 0, arrOld.length);
                arrNew[arrOld.length] = value;
            } else {
            	System.arraycopy(arrOld, 0, arrNew, 1, arrOld.length);
                arrNew[0] = value;            	
            }
            m_hmParam.put(name, arrNew);
        } else {
        	m_hmParam.put(name, new String[] {value});
        }
	} //addParameter
    
    /**
     * 파서에서 전용 메소드, 주어진 첨부 파일 이름과 값을 추가한다.
     * 첨부 파일이 <b>복수</b>인 경우 isLast가 true이면 뒤에, false이면 앞에 추가된다.
     * 프로그래머가 호출하지 말것
     * @param name 첨부 파일 이름
     * @param afds 첨부 파일
     * @param isLast 첨부시 마지막에 추가할 것인가를 결정하는 flag
     */
	@SuppressWarnings("unchecked")
	protected void addAttachFile(String name, AttachFileDataSource afds, boolean isLast) {
        if(m_hmAttach.containsKey(name)) {
            AttachFileDataSource[] arrOld = (AttachFileDataSource[]) m_hmAttach.get(name);
            AttachFileDataSource[] arrNew = new AttachFileDataSource[arrOld.length + 1];
            System.arraycopy(arrOld, 0, arrNew, 0, arrOld.length);
            if(isLast) {
            	System.arraycopy(arrOld, 0, arrNew, 0, arrOld.length);
                arrNew[arrOld.length] = afds;            	
            } else {
            	System.arraycopy(arrOld, 0, arrNew, 1, arrOld.length);
                arrNew[0] = afds;            	
            }
            m_hmAttach.put(name, arrNew);
        } else {
        	m_hmAttach.put(name, new AttachFileDataSource[] {afds});
        }
	} //addAttachFile
} //MultipartParam
