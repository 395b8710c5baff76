/*
 * Reads HTTP request parameters into a map and writes a result map back as JSON, or as a
 * JSONP-style call when a callbackFun parameter is present. getInputParam picks the reader by
 * content type: JSON requests go to getInputParam1, which merges query or form parameters with
 * either a map already stored under the jsonParamKey request attribute or the parsed request body.
 * Other requests go to getInputParam2, which folds bracketed form names into lists and GRID_DATA
 * row maps. writeOutput renders each output value through getJsonObj, and writeError writes a
 * fixed error object.
 */
package quarano.websvc;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.log.LogLevel;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.websvc.util.JsonHelper;

import kr.co.itplus.jwizard.dataformat.DataRow;
import kr.co.itplus.jwizard.dataformat.DataSet;
import kr.co.itplus.jwizard.properties.ContextProperties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JSONServlet extends JActionServlet{

	public final static String RCS_ID = "$Id: $";
	  
	public final static String jsonParamKey = "quarano.websvc.JSON.param";
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Assigned after super.init, so this is the value in place once init returns.
		this.helperClassName = JsonHelper.class.getName();
	}



	/**
	 * Line breaks are dropped while joining, so a body "a\nb" comes back as "ab". On a read
	 * failure the error is logged and whatever was read so far is returned, possibly an empty
	 * string.
	 */
	private String readJSONStringFromRequestBody(HttpServletRequest request) {

		StringBuffer json = new StringBuffer();
		String line = null;

		try {
			BufferedReader reader = request.getReader();
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(
					"Error reading JSON string: " + e.toString(), e);
		}
		return json.toString();
	}
	

    protected Map getInputParam(HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
    	String contentType = request.getHeader("content-type");
    	// The match is a case-insensitive substring test, so "Application/JSON; charset=UTF-8"
    	// also goes to getInputParam1.
    	if(contentType != null && contentType.toLowerCase().indexOf("application/json") > -1) {
    		return getInputParam1(request, response);
    	} else {
    		return getInputParam2(request, response);
    	}
    }	
	
	protected Map getInputParam2(HttpServletRequest request, HttpServletResponse response) 
	  throws Exception
	{
	    Enumeration e = request.getParameterNames();
		HashMap result = new HashMap();
		
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			
			// "ids[]" with values a and b gives "ids" mapped to [[a,b]]. For "rows[0][]" the name
			// is cut to "rows" by getName and the existing list is reused, so each indexed key
			// appends one inner list in parameter enumeration order rather than index order.
			if(key.endsWith("[]")) {
				String[] arr = request.getParameterValues(key);
				String name = key.substring(0, key.length() -2 );
				ArrayList list = null;

				if(name.endsWith("]")) {
					name = getName(name);
					list = (ArrayList)result.get(name);
				}
				if(list == null) {
					list = new ArrayList();
				}	
				
				ArrayList list1 = new ArrayList();
				for(int i = 0; i < arr.length; i++) {
					list1.add(arr[i]);
				}	
				
				list.add(list1);
				result.put(name, list);
				
			} else if(key.startsWith("GRID_DATA[") && key.endsWith("]")) {
				String paramName = key.substring(0, key.indexOf("["));
				String indexStr  = key.substring(key.indexOf("[")+1, key.indexOf("]"));
				int index = Integer.parseInt(indexStr);
				String objName   = key.substring(key.indexOf("]") +2 ,key.lastIndexOf("]"));
	
				ArrayList list = (ArrayList)result.get(paramName);
				
				if(list == null) {
					list = new ArrayList();
					result.put(paramName, list);
				}

				HashMap childMap = null;
				
				// list.get throws when the row does not exist yet, and the catch pads the list
				// with empty maps up to the index. For index 2 on an empty list, three maps are
				// added and the third one is used.
				try{
				  childMap = (HashMap)list.get(index);
				}catch(IndexOutOfBoundsException ie){
					if(list.size() < index+1){
						for(int i=list.size(); i<=index; i++){
						  list.add(new HashMap());
						}
					}			   
					childMap = (HashMap)list.get(index);
				}				
				
				childMap.put(objName, request.getParameter(key));

			} else {			
				result.put(key, request.getParameter(key));
			}	
		}
	
	    return result;
	}
	
	/**
	 * Strips trailing numeric bracket groups one at a time by recursion, so "a[1][2]" becomes "a"
	 * while "a[x]" is returned unchanged. The pos > 0 test leaves a name that starts with "[" as
	 * it is.
	 */
	protected String getName(String name) {
		if(name.endsWith("]")) { 
			int pos = name.lastIndexOf("[");
			if(pos > 0) {
				String temp = name.substring(pos +1, name.length()-1);
				try {
					Integer.parseInt(temp);
					return getName(name.substring(0, pos));
				} catch(Exception e) {
					return name;
				}
			}
		}
		return name;
	}
	
	protected Map getInputParam1(HttpServletRequest request, HttpServletResponse response) 
	  throws Exception
	{
		HashMap result = new HashMap();
		Enumeration e = request.getParameterNames();
	    while(e.hasMoreElements()){
	    	String key = (String)e.nextElement();
	    	result.put(key, request.getParameter(key));
	    }		
		
		// The attribute is removed after use, so a later call on the same request parses the body
		// instead. Because putAll runs after the parameters are copied, body or attribute values
		// replace same-named parameters.
		if(request.getAttribute(jsonParamKey) != null) {
			result.putAll((Map)request.getAttribute(jsonParamKey));
			request.removeAttribute(jsonParamKey);
		} else {	
			String json = readJSONStringFromRequestBody(request);
			
			// An empty body returns only the request parameters and skips the debug log.
			if(json == null || json.trim().equals("")) {
				return result;
			}
			
			// Jackson must find a JSON object at the top level. An array or invalid JSON makes
			// readValue throw, and the exception propagates to the caller.
			result.putAll(new ObjectMapper().readValue(json, Map.class)); 	
		}
	    
	    WebServiceConfig.getLogger().println(LogLevel.DEBUG, " Parameter==>" + result);
		
		return result;		
	}
	

	protected void writeOutput(HttpServletRequest request, HttpServletResponse response, 
						 		Map input, HashMap outputHash) 
	 throws Exception
	{
		Iterator it = outputHash.keySet().iterator();
		
	    // The content type depends on whether callbackFun is present, and the charset comes from
	    // the charset-name context property.
	    if(StringHelper.isNull(request.getParameter("callbackFun"))){
	    	 response.setContentType("application/json;charset="+ContextProperties.get("//charset-params/charset-name"));
		}else{
	    	response.setContentType("text/javascript;charset="+ContextProperties.get("//charset-params/charset-name"));
		}
		
		Writer out = response.getWriter();  					
		if(!StringHelper.isNull(request.getParameter("callbackFun"))){ 
			out.write(request.getParameter("callbackFun")+"(");				 
		}
		out.write("{\n");
		
		StringBuffer sb = new StringBuffer();
		int i =0;
		while (it.hasNext()) {
			String key = (String)it.next();
			sb.setLength(0);
			
			// The counter puts a comma before every entry except the first. A map holding "a" to
			// "x" and "n" to 5 writes {\n"a":"x","n":5}\n, with the entry order set by the
			// HashMap.
			if(i>0){ 
				out.write(",");
			}
			i++;
			
			sb.append("\"").append(key).append("\":");
			sb.append(getJsonObj(outputHash.get(key)));
			out.write(sb.toString());
		}
		out.write("}\n");
		
		if(!StringHelper.isNull(request.getParameter("callbackFun"))){
			out.write(");\n");
		}
		out.flush();
	}	

	
	/**
	 * A DataSet becomes an array with one object per row, keyed by column name. Every cell is
	 * taken through getString, so all cell values come out as strings. A String is wrapped in
	 * quotes as it stands. Any other value is returned unchanged, and writeOutput appends it
	 * through its toString.
	 */
	protected Object getJsonObj(Object obj) {
		
		if(obj instanceof DataSet) {
			JSONArray arr = new JSONArray();
			DataSet ds = (DataSet)obj;


			for (int i = 0; i < ds.getRowCount(); i++) {
				DataRow row = ds.getRow(i);
				JSONObject obj1 = new JSONObject();
				for (int k = 0; k < ds.getColumnCount(); k++) {
					obj1.element(ds.getColumn(k).getName(), row.getString(k));
				}
				arr.add(obj1);

			}
			return arr;
		} else if(obj instanceof String) {
			return "\"" + obj + "\"";
		}
		return obj;
	}
	
	
    protected void writeError(
      HttpServletRequest  request,
      HttpServletResponse response, 
      Exception           e)
    throws Exception
    {
        String errorCode = null;
        String errorMessage = e.getMessage();
        
        // Only the INVALID_USER and INVALID_SAME_USER messages pass through as the code; every
        // other exception, including one with a null message, gets "010". A null message is
        // written as the text null inside the msg field.
        if(errorMessage != null && (errorMessage.equals("INVALID_USER") || errorMessage.equals("INVALID_SAME_USER"))) {
            errorCode = errorMessage ;
        } else {
            errorCode = "010";
        }
        LogHelper.printlnDefaultOut(e.getMessage(), e); 
        response.setContentType("application/json;charset="+ContextProperties.get("//charset-params/charset-name"));
        response.getWriter().write("{\"error\":{\"code\":\"" + errorCode + "\",\"msg\":\"" + errorMessage+  "\"}}");
        response.getWriter().flush(); 
    }
	
}
