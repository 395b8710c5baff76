package quarano.base.http;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import quarano.base.util.StringHelper;

public class RequestHelper {
    private ServletRequest m_req = null;
    
    
    /**
     * Constructor
     * 
     * @param req request, wrapped when it is "multipart/form-data"
     */
    public RequestHelper(ServletRequest req, int maxPostSize) throws IOException {
        String strContentType = req.getContentType();
        
        if ((strContentType != null)
                && strContentType.startsWith("multipart/form-data")
                && !(req instanceof MultipartRequest)) {
            m_req = new MultipartRequest((HttpServletRequest) req, maxPostSize);
        } else {
            m_req = req;
        }
    }
    
    /**
     * Constructor
     * 
     * @param req request
     */
    public RequestHelper(ServletRequest req) throws IOException {
        this(req, 0);
    }
    
    /**
     * Returns the wrapped ServletRequest.
     * 
     * @return ServletRequest
     */
    public ServletRequest getRequest(){
    	return m_req;
    }

    /**
     * Whether the request is "multipart/form-data".
     * 
     * @return boolean
     */
    public boolean isMultipart() {
        if ((m_req instanceof MultipartRequest)
                && ((MultipartRequest) m_req).isMultipart()) {
            return true;
        }
        
        return false;
    }

   
    /**
     * Returns the parameter value, or the default when it is missing.
     * 
     * @param name String parameter name
     * @param defaultValue String default value
     * 
     * @return String
     */
    public String getString(String name, String defaultValue){
        return (m_req.getParameter(name) == null)
        ? defaultValue
        : m_req.getParameter(name);
    }

    /**
     * Returns the parameter value.
     * 
     * @param name String parameter name
     *
     * @return String, null when missing
     */
    public String getString(String name) {
    	return m_req.getParameter(name);
    }

    /**
     * Returns the trimmed parameter value.
     * 
     * @param name String parameter name
     * @return String
     */
    public String getTrimedString(String name) {
        return StringHelper.trim(m_req.getParameter(name));
    }

    /** 
     * Returns the trimmed parameter value, or the default value.
     * 
     * @param name String parameter name
     * @param defaultValue String default value
     * 
     * @return String
     */
	public String getTrimedString(String name, String defaultValue) {
		return StringHelper.evl(StringHelper.trim(m_req.getParameter(name)), defaultValue);
	}

	/** 
     * Returns the parameter as boolean.
     * 
     * @param name String parameter name
     * @param defaultValue boolean default value
     * 
     * @return boolean, defaultValue when it cannot be parsed
     */
    public boolean getBoolean(String name, boolean defaultValue) {
		return StringHelper.parseBoolean(StringHelper.trim(m_req.getParameter(name)), defaultValue);
	} 

	/**
     * Returns the parameter as boolean.
     * 
     * @param name String parameter name
     * 
     * @return boolean, false when it cannot be parsed
     */
    public boolean getBoolean(String name) {
		return StringHelper.parseBoolean(StringHelper.trim(m_req.getParameter(name)), false);
	} 
    
    /**
     * Returns the parameter as int.
     * 
     * @param name String parameter name
     * @param defaultValue int default value
     * 
     * @return int, defaultValue when it cannot be parsed
     */
    public int getInt(String name, int defaultValue) {
		return StringHelper.parseInt(StringHelper.trim(m_req.getParameter(name)), defaultValue);
	}

    /**
     * Returns the parameter as int.
     * 
     * @param name String parameter name
     * 
     * @return int, 0 when it cannot be parsed
     */
    public int getInt(String name) {
		return StringHelper.parseInt(StringHelper.trim(m_req.getParameter(name)), 0);
	}

    /**
     * Returns the parameter as long.
     * 
     * @param name String parameter name
     * @param defaultValue long default value
     * 
     * @return long, defaultValue when it cannot be parsed
     */
    public long getLong(String name, long defaultValue) {
		return StringHelper.parseLong(StringHelper.trim(m_req.getParameter(name)), defaultValue);
	}

    /**
     * Returns the parameter as long.
     * 
     * @param name String parameter name
     * 
     * @return long, 0 when it cannot be parsed
     */
    public long getLong(String name) {
		return StringHelper.parseLong(StringHelper.trim(m_req.getParameter(name)), 0L);
	}

    /**
     * Returns the parameter as float.
     * 
     * @param name String parameter name
     * @param defaultValue float default value
     * 
     * @return float, defaultValue when it cannot be parsed
     */
    public float getFloat(String name, float defaultValue) {
		return StringHelper.parseFloat(StringHelper.trim(m_req.getParameter(name)), defaultValue);
	}

    /**
     * Returns the parameter as float.
     * 
     * @param name String parameter name
     * 
     * @return float, 0 when it cannot be parsed
     */
    public float getFloat(String name) {
		return StringHelper.parseFloat(StringHelper.trim(m_req.getParameter(name)), 0F);
	}

    /**
     * Returns the parameter as double.
     * 
     * @param name String parameter name
     * @param defaultValue double default value
     * 
     * @return double, defaultValue when it cannot be parsed
     */
    public double getDouble(String name, double defaultValue) {
		return StringHelper.parseDouble(StringHelper.trim(m_req.getParameter(name)), defaultValue);
	}

    /**
     * Returns the parameter as double.
     * 
     * @param name String parameter name
     * 
     * @return double, 0.0 when it cannot be parsed
     */
    public double getDouble(String name) {
		return StringHelper.parseDouble(StringHelper.trim(m_req.getParameter(name)), 0D);
	}
    
    /**
     * Whether the parameter is present.
     * 
     * @param name String parameter name
     * 
     * @return <code>true</code> when the parameter is not null
     */
    public boolean hasParameter(String name){
        if(m_req.getParameter(name) != null){
            return true;
        }else{
        	return false;
        }
    }
    
    
	/**
	 * Returns all values of the parameter.
	 * 
	 * @param name String parameter name
	 * @return String[]
	 */
    public String[] getParameterValues(String name){
        return m_req.getParameterValues(name);
    }

    /**
     * Returns the parameter names.
     * 
     * @return Enumeration
     */
	public Enumeration getParameterNames() {		
        return m_req.getParameterNames();
	}
	
	/**
	 * Returns the parameter map.
	 * 
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public Map getParameterMap(){		
        return m_req.getParameterMap();
	}    
}
