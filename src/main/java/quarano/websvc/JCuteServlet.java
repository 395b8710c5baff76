/*
 * Handles a web-service request in one pass. It authenticates through the configured auth handler,
 * then loads the Action class named by the "Action###" parameter. It runs that action on a
 * flattened copy of the request parameters and writes each returned data set to the response. The
 * CommonResponse is bound to the request and response before any action runs, and every data set
 * is flushed in turn. Any failure is printed to standard output and rethrown as a
 * ServletException.
 */
package quarano.websvc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.log.LogLevel;

import jcute.lib.CommonResponse;
import jcute.lib.JcuteDMSet;

/**
 * QUARANO WebService를 처리하기 위한 기본 Servlet 클래스
 */
public class JCuteServlet extends HttpServlet {

    /**
     * Initializes the servlet
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public void destroy() {
    }

    /**
     * Flattens the servlet parameter map: a single value becomes a plain String, and several
     * values become a list holding one inner list. For example, a=["x","y"] becomes a -> [[x, y]].
     * Keys with an empty array are dropped.
     */
    private Map convertMap( Map param ){
    	Map result = new HashMap();
    	Iterator it = param.keySet().iterator();
    	while( it.hasNext() ){
    		String key = (String)it.next();
    		String temp[] = ((String[])param.get(key));
    		if( temp.length == 0 ){

    		}else if( temp.length == 1 ){
    			result.put(key, temp[0]);
    		}else{
    			java.util.ArrayList list = new java.util.ArrayList() ;
    			ArrayList list1 = new ArrayList();
    			for( int i=0; i < temp.length; i++ ) list1.add(temp[i]);
    			list.add( list1 );
    			result.put(key, list);
    		}
    	}
    	return result;
    }


    /**
     * Main processing method for the servlet
     * @param request  the request object
     * @param response the response object
     * @exception javax.servlet.ServletException on a servlet error
     * @exception java.io.IOException on an IO error
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try{

            String url = request.getRequestURL().toString();
            int pos = url.indexOf("/",8);                      // 8번째 문자 이후 처음 나오는 "/"의 Position
            url = url.substring(0, pos+1);

            IWebSvcAuth auth = (WebServiceConfig.getInstance()).getAuthHandler();   // Authenticate User Object
            auth.setSession( request.getSession() );
            auth.checkId(url, request.getParameter("SESS_USER_ID"), request.getParameter("JSESSIONID"));

            System.out.println("LOGIN_ID="+auth.getLoginUserId());


            String className = request.getParameter("Action###");
            // A missing or empty action name aborts before any response is prepared.
            if( className ==null || className.length() == 0 ) {
                throw new ServletException("Appropriate Action Class Name is not included in this input XML!!");
            }

            CommonResponse  res = new CommonResponse();
            res.JcuteLoader(request, response);

            HashMap outputHash = null;

            String actPackageName = (WebServiceConfig.getInstance()).getActionPackageName();
            // The package prefix is added only when one is configured; for example, package "a.b"
            // and class "Foo" give "a.b.Foo".
            String clsFullName = actPackageName != null && actPackageName.length() > 0 ? actPackageName + "."  + className : className;
            // Loaded without initialization so the Action type check runs before any class code is
            // triggered by instantiation.
            Class actionClass = Class.forName(clsFullName, false, JCuteServlet.class.getClassLoader());
            if( !Action.class.isAssignableFrom(actionClass) ) {
                throw new ServletException("Class (" + clsFullName + ") is not an Action class!!");
            }
            // newInstance requires an accessible no-argument constructor.
            Action actionProc  = (Action)actionClass.newInstance();
            actionProc.setRequest(request);
            actionProc.setActionHelper("quarano.websvc.util.JCuteHelper");
            WebServiceConfig.getLogger().println(LogLevel.DEBUG, " Class (" + clsFullName + ") instanciated.");            

            // invoke Action
            Map inputHash = JCuteServlet.this.convertMap(request.getParameterMap());
            // The cast holds because convertMap always builds a HashMap.
            outputHash = actionProc.execute( (HashMap)inputHash);

            // write data
            Iterator   it = outputHash.values().iterator();
            while( it.hasNext() ) {
                // Every value the action returns must be a JcuteDMSet, or the cast fails and the
                // request ends in a ServletException.
                JcuteDMSet dataSet = (JcuteDMSet)it.next();
                res.readyFetch(dataSet);
                dataSet.flush();

                res.flush();

            }
        }catch (Exception e) {
            e.printStackTrace(System.out);            
            throw new ServletException(e);
        }

    }


}
