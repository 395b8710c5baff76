package quarano.base.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import quarano.base.util.LogHelper;

public final class MultipartRequest extends HttpRequestWrapper {
    // parsed multipart parameters; null when the request is not multipart
    private MultipartParam m_param = null;

    // maximum number of body bytes to read, 0 for no limit
    private int m_maxPostSize = 0;
    
    /**
     * Parses the request body when its content type is <b>multipart/form-data</b>.
     *
     * @param req HttpServletRequest
     * @param maxPostSize maximum content length, 0 for no limit
     *
     * @exception IOException
     */
    public MultipartRequest(HttpServletRequest req, int maxPostSize) throws IOException {
        super(req);
        
        // reuse parameters already parsed for this request
        if (req.getAttribute(this.getClass().getName()) != null) {
            m_param = (MultipartParam) req.getAttribute(this.getClass().getName());
            
            return;
        }
        
        String strContentType = req.getContentType();
        
        if ((strContentType == null) || !strContentType.startsWith("multipart/form-data")) {
            return;
        }
        m_param = new MultipartParam();
        
        try {
            // reject bodies larger than the allowed post size
            if ((maxPostSize > 0) && (maxPostSize < req.getContentLength())) {
            	throw new IOException("Content Length  is over the maximum post size ("+maxPostSize+")");
            }
            
            // get boundary
            int intPosition = strContentType.indexOf("boundary=");
            
            if (intPosition == -1) {
            	throw new IOException("boundary is not exist");                
            }
            
            m_param.setBoundary(strContentType.substring(intPosition + 9));
            m_maxPostSize = maxPostSize;
            // read multipart param
            readMultipart(req.getInputStream(), "--"+m_param.getBoundary(), req.getQueryString());
        }catch(IOException e){
            LogHelper.printlnDefaultOut(e.getMessage(), e);            
            m_param.clear();
            throw e;
        }
        // keep the parsed parameters on the request for later wrappers
        req.setAttribute(this.getClass().getName(), m_param);
    }
    
    /**
     * Creates the request without a post size limit.
     *
     * @param req HttpServletRequest
     *
     * @exception IOException
     */
    public MultipartRequest(HttpServletRequest req) throws IOException {
        this(req, 0);
    }
    

    /**
     * Adds the name=value pairs of the query string as parameters.
     *
     * @param strQuery String
     * @param overwrite boolean
     */
    private void appendQueryString(String strQuery, boolean overwrite) {
        StringTokenizer st = new StringTokenizer(strQuery, "&");
        
        while (st.hasMoreTokens()) {
            String strPair = st.nextToken();
            int intIndex = strPair.indexOf("=");            
            if (intIndex == -1) {
                m_param.addParameter(strPair, "", overwrite);
                continue;
            }
            m_param.addParameter(strPair.substring(0, intIndex), strPair.substring(intIndex + 1), overwrite);
        }
    }

    
    /**
     * Reads the multipart body line by line into parameters and attached files.
     *
     * @param in ServletInputStream
     * @param boundary String
     * @param strQuery String
     * @throws IOException
     */    
    @SuppressWarnings("unchecked")
	private void readMultipart(ServletInputStream in, String boundary, String strQuery)
            throws IOException {
        // register the query string as parameters
        if (strQuery != null) {
            appendQueryString(strQuery, true);
        }
        // 0: boundary, 1: file header, 2: field header, 3: file data, 4: field value
        int intStatus = 0;
        int intReadByte = 0;
        long lngTotalRead = 0;
        byte bytes[] = new byte[1024];
        String strName = null;
        String strValue = null;
        String strFileName = null;
        String strFileContentType = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        
        while ((intReadByte = in.readLine(bytes, 0, 1024)) != -1) {
            lngTotalRead += intReadByte;
            if ((m_maxPostSize > 0) && (lngTotalRead > m_maxPostSize)) {
                throw new IOException("Content Length  is over the maximum post size ("+m_maxPostSize+")");
            }
            String strLine = new String(bytes, 0, intReadByte);            

            // Case1 : boundary reached, store the finished part
            if (strLine.startsWith(boundary)) {
                intStatus = 0;
                if (strName != null) {
                   // Case1.1 : plain form field
                   if (strValue != null) {
                       if (!strValue.trim().equals("")) {
                            // drop the trailing CRLF
                            strValue = strValue.substring(0, strValue.length() - 2);
                            m_param.addParameter(strName, strValue, true);
                        } else if (strValue.trim().equals("")) {
                            m_param.addParameter(strName, "", true);
                        }
                    // Case1.2 : file field
                    } else if (buffer.size() > 2) {
                        m_param.addAttachFile(
                            strName,
                            new AttachFileDataSource(
                                buffer.toByteArray(),
                                strFileContentType,
                                strFileName),
                                true);
                    }
                    strName = null;
                    strValue = null;
                    strFileName = null;
                    strFileContentType = null;
                    buffer.close();
                    buffer = new ByteArrayOutputStream();
                }
            } else if (strLine.startsWith("Content-Disposition: form-data") &&(intStatus == 0)) {
                // Case2 : read name / filename from the part header
                strLine = new String(bytes, 0, intReadByte, getCharacterEncoding());
                StringTokenizer st = new StringTokenizer(strLine, ";=\"");
                
                while (st.hasMoreTokens()) {
                    String str = st.nextToken();
                    if (str.startsWith(" name")) {
                        strName = st.nextToken();
                        intStatus = 2;
                    } else if (str.startsWith(" filename")) {
                        strFileName = st.nextToken().trim();
                        
                        if (!strFileName.equals("")) {
                            m_param.addParameter(strName, strFileName, true);
                            // keep only the last path segment (Windows or Unix client paths)
                            StringTokenizer st2 = new StringTokenizer(strFileName, "\\/:");
                           
                            while (st2.hasMoreTokens()) {
                                strFileName = st2.nextToken();
                            }
                        } else if (strFileName.equals("")) {
                            m_param.addParameter(strName, "", true);
                        }
                        intStatus = 1;
                        break;
                    }
                }

                // Case3 : content type of the uploaded file
            } else if (strLine.startsWith("Content-Type") && intStatus == 1) {
                int intIndex = strLine.indexOf(":");
                strFileContentType = strLine.substring(intIndex + 2, strLine.length() - 2);
                
                // Case4 : file data starts
            } else if (strLine.equals("\r\n") && intStatus == 1) {
                intStatus = 3;
                
                // Case5 : field value starts
            } else if (strLine.equals("\r\n") && intStatus == 2) {
                intStatus = 4;
                buffer.close();
                buffer = new ByteArrayOutputStream();
                
            } else if (intStatus == 4) {
            	// Case6 : collect the field value
            	for (int i = 0; i < intReadByte; i++) {
                    buffer.write(bytes[i]);
                }
                strValue = new String(buffer.toByteArray(), getCharacterEncoding());
            } else if (intStatus == 3) {
                buffer.write(bytes, 0, intReadByte);
            }
        }
    }

    /**
     * Returns the boundary of the request.
     *
     * @return String boundary
     */
    public String getBoundary() {
        return (isMultipart()) ? m_param.getBoundary() : null;
    }

    /**
     * Returns the names of the attached files.
     *
     * @return Enumeration
     */
    public Enumeration getAttachNames() {
        return (isMultipart()) ? m_param.getAttachNames() : new Hashtable<>().keys();
    }
    
    /**
     * Returns the attached file of the given name.
     *
     * @param strName field name
     *
     * @return AttachFileDataSource
     */
    public AttachFileDataSource getAttach(String strName) {
        return (isMultipart()) ? m_param.getAttach(strName) : null;
    }

    /**
     * Returns all attached files of the given name.
     *
     * @return AttachFileDataSource[]
     * 
     * @see #getAttach(String strName)
     */
    public AttachFileDataSource[] getAttachFiles(String strName) {
        return (isMultipart()) ? m_param.getAttachFiles(strName)  : null;
    }

    /**
     * Returns the size of the attached file of the given name.
     *
     * @return long
     */
    public long getAttachFileSize(String strName) {
        return (isMultipart()) ? m_param.getAttachFileSize(strName) : -1;
    }
    
    /**
     * Returns the file name of the attached file of the given name.
     *
     * @return String
     * 
     * @see #getAttach
     */
    public String getAttachFileName(String strName) {
        return (isMultipart()) ? m_param.getAttachFileName(strName) : null;
    }

    /**
     * Returns the content type of the attached file of the given name.
     *
     * @return String
     *
     * @see #getAttach
     */
    public String getAttachFileContentType(String strName) {
        return (isMultipart()) ? m_param.getAttachFileContentType(strName) : null;
    }

    /**
     * @return boolean
     */
    @Override
	public boolean isMultipart() {
        if (m_param != null)
            return true;
        else
            return false;
    }

    /**
     * Saves the attached file under the given name.
     * 
     * @return String saved file name
     */
    public String upload(AttachFileDataSource attachFileItem, String strPath, String strName) throws IOException {
        return (isMultipart()) ? m_param.upload(attachFileItem, strPath, strName) : null;
    }
    
    /**
     * Saves the attached file.
     * 
     * @param attachFileItem attached file
     * @param strPath target directory
     * @return String saved file name
     * @throws IOException IO
     * 
     * @see #upload(AttachFileDataSource attachFileItem, String strPath, String strNowName)
     */
    public String upload(AttachFileDataSource attachFileItem, String strPath)
            throws IOException {
        return (isMultipart()) ? m_param.upload(attachFileItem, strPath, null) : null;
    }

    /**
     * Saves the attached file of the given field name.
     * 
     * @param strName field name
     * @param strPath target directory
     * @return String saved file name
     * @throws IOException IO
     * 
     * @see #upload(AttachFileDataSource attachFileItem, String strPath)
     */
    public String upload(String strName, String strPath) throws IOException {
        return (isMultipart()) ? m_param.upload(strName, strPath, null) : null;
    }
        
    /**
     * Saves the attached file of the given field name under the given name.
     * 
     */
    public String upload(String strName, String strPath, String strNowName)
    throws IOException {
        return (isMultipart()) ? m_param.upload(strName, strPath, strNowName) : null;
    }

    /** 
     * Returns the parameter value.
     * 
     * @param name String parameter name
     * @return String parameter value
     */
    @Override
	public String getParameter(String name) {
        return (isMultipart()) ? m_param.getParameter(name) : super.getParameter(name);
    }

    /** 
     * Returns the parameter names.
     * 
     * @return Enumeration parameter names
     */
    @Override
	public Enumeration getParameterNames() {
        return (isMultipart()) ? m_param.getParameterNames() : super.getParameterNames();
    }

    /** 
     * Returns all values of the parameter.
     * @param name String parameter name
     * @return String[] parameter values
     */
    @Override
	public String[] getParameterValues(String name) {
        return (isMultipart()) ? m_param.getParameterValues(name) : super.getParameterValues(name);
    }

    /** 
     * Fails for multipart requests, whose body has already been read.
     * @throws IOException IOExcption
     * @return ServletInputStream input stream
     */
    @Override
	public ServletInputStream getInputStream() throws IOException {
        if (isMultipart()) {
            throw new IllegalStateException("getInputStream() or getReader() method has already been called for this request.");
        }
        return super.getInputStream();
    }

    /** 
     * Fails for multipart requests, whose body has already been read.
     * @throws IOException IOExcption
     * @return BufferedReader reader
     */
    @Override
	public BufferedReader getReader() throws IOException {
        if (isMultipart()) {
            throw new IllegalStateException("getInputStream() or getReader() method has already been called for this request.");
        }
        return super.getReader();
    }

    /** 
     * Sets the character encoding of the request.
     * 
     * @exception UnsupportedEncodingException
     * @param env encoding name ("UTF-8","KSC5601" ..)
     */    
    @Override
	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        super.setCharacterEncoding(env);
    }

    /**
     * Returns the parameter map (multipart or plain).
     * 
     *@return Map
     *@see    #getInputStream
     *@see    #getReader
     *@see    #setCharacterEncoding
     *
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map getParameterMap(){
        return (isMultipart()) ? m_param.getParameterMap() : super.getParameterMap();
    }
    
    /** 
     * Returns the query string.
     * @return String query string
     */
    @Override
	public String getQueryString() {
        return (isMultipart()) ? m_param.getQueryString() : super.getQueryString();
    }
}
