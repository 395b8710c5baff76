package quarano.base.http;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.activation.DataSource;

/**
 * 첨부파일을 표현한다.
 */
public final class AttachFileDataSource implements DataSource, Serializable {

    /**
     * 첨부파일의 Binary 내용
     */
    private byte[] m_arrBt = null;

    /**
     * 첨부파일의 타입
     */
    private String m_strContentType = null;

    /**
     * 첨부파일의 이름
     */
    private String m_strFileName = null;

    /**
     * @param src 첨부파일의 Binary 내용
     * @param contentType content type
     * @param filename 원래 파일명
     */
    public AttachFileDataSource(byte[] src, String contentType, String filename) {
        m_arrBt = src;
        m_strContentType = (contentType == null) ? "application/octet-stream" : contentType;
        m_strFileName = filename;
    }

    /**
     * 첨부파일의 타입을 반환한다.
     * @return content type
     */
    public String getContentType() {
        return m_strContentType;
    }

    /**
     * 첨부파일의 Binary 내용을 반환한다.
     * @return 첨부파일의 내용
     */
    public byte[] getSource() {
        return m_arrBt;
    }

    /**
     * 첨부 파일의 이름을 반환한다.
     * @return 파일명
     */
    public String getName() {
        return m_strFileName;
    }

    /**
     * 첨부 파일의 크기를 반환한다.
     * @return 파일의 크기(byte)
     */
    public long getSize() {
        return m_arrBt.length - 2; // getInputStream()처럼 마지막 2byte(CRLF)는 제외한다
    }

    /**
     * 첨부파일의 내용을 읽을 수 있는 <i>InputStream</i>을 반환한다. 
     * @return input stream of the first part.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(m_arrBt, 0, m_arrBt.length - 2); // 마지막 2byte는 제외한다
    }

    /**
     * 첨부파일에 접근할 수 있는 <i>OutputStream</i>은 지원하지 않는다. 
     * @throws java.io.IOException 항상 FileNotFoundException을 던진다.
     * @return 반환하지 않는다.
     */
    public OutputStream getOutputStream() throws IOException {
    	throw new FileNotFoundException();
    }
}
