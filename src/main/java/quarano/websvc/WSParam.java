/*
 * Wraps the parameters and attributes of one web service call in a map-backed object, whether the
 * call starts from a servlet request or from an action. The servlet constructor wraps the request,
 * using a multipart reader when the content type asks for it. It stores a copy of the request
 * parameters as a request attribute, so later instances built on the same request share that map.
 * The map constructors take a ready map and, with an action, wrap the action's request or the
 * current Axis call's request. Without any request, attributes fall back to a nested map inside
 * the parameters. The getters coerce the stored value types into strings, arrays or objects.
 */
package quarano.websvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.base.http.HttpRequestWrapper;
import quarano.base.http.MultipartRequest;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.LogHelper;

import kr.co.itplus.jwizard.dataformat.DataSet;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

public class WSParam{
	/**
	 * Parameter values by name; an entry may be a String, a String[], an ArrayList whose first
	 * element is itself a list, a DataSet or any other object, and the getters below branch on
	 * these types.
	 */
	HashMap params;
	HttpServletRequest orgRequest;
	HttpRequestWrapper request=null;
	HttpSession        session;
	HttpServletResponse response=null;
	final String paramKey="quarano.websvc.WSParam.param";
	String forwardPage;
	/**
	 * Set only by the map constructors; when true, forward() records the page but does not
	 * dispatch.
	 */
	boolean isCalledFromAction=false;

	HashMap		outputHash;
	HashMap codeMap;
	Action action=null;

	public WSParam(HttpServletRequest req, HttpServletResponse response){
		orgRequest = req;
		
		//For supporting file upload
		if(req.getContentType()!=null && req.getContentType().startsWith("multipart/form-data")){
			// If the multipart parse throws, the plain wrapper is used and the error is logged, so
			// construction still succeeds.
			try{
				request = new MultipartRequest(req);
			}catch(Exception e){
				request = new HttpRequestWrapper(req);
				LogHelper.printlnDefaultOut(e.getMessage(),e);
			}
		}else{
			request= new HttpRequestWrapper(req);
		}

		//WSParam의 존재여부에따라 파라미터를 한번만 읽도록 처리.
		params = (HashMap) req.getAttribute(paramKey);
		// A second WSParam built on the same request finds the stored map and shares it, so a
		// setParameter made through one instance is seen by the other.
		if(params==null){
			params= new HashMap();
			params.putAll(request.getParameterMap());
			req.setAttribute(paramKey,params);
		}

		session = req.getSession();
		this.response = response;
	}

	public void addOutputHash(String key,CacheResultSet rs){
		if(outputHash==null){
			outputHash = new HashMap();
		}
		outputHash.put(key,rs);
		// The result set is also stored as an attribute under the same key, on the request when
		// there is one or else in the nested attribute map.
		setAttribute(key,rs);
	}

	public HashMap getOutputHash(){
		return outputHash;
	}

	public void forward(String page)throws Exception{

		// In the map constructors the response stays null, which is why only the servlet path
		// dispatches here.
		if(!isCalledFromAction){
			orgRequest.getRequestDispatcher(page).forward(orgRequest,getResponse());
		}

		this.forwardPage = page;
	}

	public String getForwardPage()throws Exception{
		return forwardPage;
	}

	public WSParam(HashMap param){
		this(param,null);
	}

	public WSParam(HashMap param,Action action){
		isCalledFromAction = true;
		this.params = param;
		
		if(action!=null){
			if(action.getRequest()==null){
				MessageContext msgContext = MessageContext.getCurrentContext();
				// The action carries no request, so the servlet request is taken from the Axis
				// MessageContext of the call in progress.
				request = new HttpRequestWrapper((HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST));
				session = request.getSession();	
			}else{
				request = new HttpRequestWrapper(action.getRequest());
				session = action.getSession();	
			}
			
			this.action = action;
		}
	}

	public Action getAction(){
		return action;
	}

	public void setAttribute(String key,Object val){
		if(request!=null){
			request.setAttribute(key,val);
		}else{ 
			// With no request, attributes live inside params under this reserved key;
			// toOneParameterMap skips every key starting with "WSParam.", so they do not leak out
			// as parameters.
			Map attributes = (Map)params.get("WSParam.attribues");
			if(attributes==null){
				attributes = new HashMap();
				params.put("WSParam.attribues",attributes);
			}

			attributes.put(key,val);
		}
	}
	
	public Object getAttribute(String key){
		if(request!=null){
			return request.getAttribute(key);
		}else{
			Map attributes = (Map)params.get("WSParam.attribues");
			if(attributes!=null){
				return attributes.get(key);
			}
		}
		return null;
	}

	public String getHeader(String header){
		if(request!=null){
			return request.getHeader(header);
		}
		return null;
	}

	public void setParameter(String key, Object obj){
		params.put(key, obj);
	}

	public HashMap toOneParameterMap(){
		Iterator it = getParameterNames();
		HashMap result = new HashMap();
		while(it.hasNext()){
			String key = (String)it.next();
			if(key.startsWith("WSParam.")) continue;
			
			result.put(key, getParameterObj(key));
		}
		return result;
	}

	/**
	 * A String[] gives only its first element, for example {"a","b"} gives "a"; any other non-null
	 * value gives its toString().
	 */
	public String getParameter(String key){
		Object temp = params.get(key);
		if(temp instanceof String [])
			return ((String []) temp)[0];
		else if(temp instanceof String)
			return (String)params.get(key);
		else if(temp!=null)
			return params.get(key).toString();
		else
			return null;
	}

	public Object getParameterObj(String key){
		Object temp = params.get(key);
		if(temp instanceof String [])
			return ((String []) temp)[0];
		else
			return params.get(key);
	}

	public int getParameterCount(){
		return params.size();
	}

	public ArrayList getParameterArrayList(String key){
		Object temp = params.get(key);
		if(temp instanceof ArrayList){
			return (ArrayList)temp;
		}
		return null;
	}

	public DataSet getParameterDataSet(String key){
		Object temp = params.get(key);
		if(temp instanceof DataSet){
			return (DataSet)temp;
		}
		return null;
	}

	public String[] getParameterValues(String key){
		Object temp = params.get(key);

		if(temp instanceof String){
			return new String[]{(String)temp};
		}else if(temp instanceof ArrayList){
			// Only the first element of the list is read and it must itself be a list; for example
			// [[x,y],[z]] gives {"x","y"}, and an empty outer list throws
			// IndexOutOfBoundsException.
			ArrayList temp1 = (ArrayList)((ArrayList)temp).get(0);
			String[] result = new String[temp1.size()];
			
			temp1.toArray(result);
			return result;			
		}else if(temp instanceof String[]){
			return (String[]) temp;	
		}else if(temp==null){
			LogService.getInstance().getLogger().println(LogLevel.DEBUG,"[getParameterValues ERR] = "+key + " 's value is null");
			return null;
		}else{
			// Any other type, such as a DataSet, becomes a one-element array holding its
			// toString().
			return new String[]{temp.toString()};
		}
	}

	public Object[] getParameterObjValues(String key){
		Object temp = params.get(key);

		if(temp instanceof String){
			return new String[]{(String)temp};
		}else if(temp instanceof ArrayList){
			ArrayList temp1 = (ArrayList)((ArrayList)temp).get(0);
			return temp1.toArray();			
		}else if(temp instanceof String[]){
			return (String[]) temp;	
		}else if(temp==null){
			LogService.getInstance().getLogger().println(LogLevel.DEBUG,"[getParameterValues ERR] = "+key + " 's value is null");
			return null;
		}else{
			return new Object[]{temp};
		}
	}
	
	
	public Iterator getParameterNames(){
		return params.keySet().iterator();
	}

	/**
	 * Returns the live map, so changes made by the caller act on this instance and on any instance
	 * sharing the map.
	 */
	public HashMap getHashMap(){
		return params;
	}
	public HttpSession getSession(){
		return session;
	}

	public void setSession(HttpSession session){
		this.session = session;
	}

	public HttpServletRequest getRequest(){
		return request;
	}

	public HttpServletResponse getResponse(){
		return response;
	}

	public HashMap getCodeMap(){
		return codeMap;
	}

	public void setCodeMap(HashMap codeMap){
		this.codeMap = codeMap;
	}
	
}
