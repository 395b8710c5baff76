package quarano.base.http;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.util.StringHelper;

/**
 * 요청 URI에 대해서 <a href="http://java.sun.com/products/servlet/2.2/javadoc/javax/servlet/RequestDispatcher.html">RequestDispatcher</a>를 사용하여 자원을 위임하는 <a href="http://java.sun.com/products/servlet/2.2/javadoc/javax/servlet/http/HttpServlet.html">HttpServlet</a>.</br>
 * URI에 대해서 원형 그대로 위임하는 방식</br>
 * 예) 요청 : <i>http://server/ctx/sample/test.jsp</i> => 위임 : <i>http://server/ctx/sample/test.jsp</i></br>
 * 예) 요청 : <i>http://server/ctx/sample/test.page</i> => 위임 : <i>http://server/ctx/sample/test</i></br>
 * 
 */
public class BaseGatewayServlet extends HttpServlet {

	/**
	 * 확장명을 대신하여 사용할 URI 뒤의 부가적인 명칭
	 */
	private final String PAGE_EXTENSION = "page";

    /**
     * Called by the servlet container to indicate to a servlet that the servlet is being placed into service.
     * @param config servlet config of web.xml
     * @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * <a href="http://java.sun.com/products/servlet/2.2/javadoc/javax/servlet/http/HttpServlet.html">HttpServlet</a>의 service method를 그대로 사용한다.
     * @param req servlet request object
     * @param res servlet response object
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        service((HttpServletRequest) req, (HttpServletResponse) res);
    }

    /**
     * <a href="http://java.sun.com/products/servlet/2.2/javadoc/javax/servlet/RequestDispatcher.html">RequestDispatcher</a>를 사용하여 서비스한다.
     * @param req http servlet request object
     * @param res http servlet response object
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    	String strContextPath = StringHelper.evl(req.getContextPath(), null);
    	String strTargetURI = req.getRequestURI();
    	if(strContextPath != null) strTargetURI = strTargetURI.substring(strContextPath.length()); // 요청 URI에서 context path를 제거한다.

    	if(strTargetURI.endsWith("." + PAGE_EXTENSION)) // 요청 URI의 .page 확장명을 제거한다.
    		strTargetURI = strTargetURI.substring(0, strTargetURI.length() - PAGE_EXTENSION.length() - 1);

    	String strMappedPath = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
    	if(isProtectedPath(strTargetURI) || isProtectedPath(strMappedPath)) { // 보호된 폴더로는 위임하지 않는다.
    		res.sendError(HttpServletResponse.SC_NOT_FOUND);
    		return;
    	}

        RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(strTargetURI);
    	dispatcher.forward(req, res);
    }

    private static boolean isProtectedPath(String path) {
        String p = path.toUpperCase(Locale.ENGLISH);
        return p.equals("/WEB-INF") || p.startsWith("/WEB-INF/") || p.equals("/META-INF") || p.startsWith("/META-INF/");
    }
    
    /**
     * Called by the servlet container to indicate to a servlet that the servlet is being taken out of service.
     * @see javax.servlet.Servlet#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
    }
}
