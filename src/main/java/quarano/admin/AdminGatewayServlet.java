/*
 * Forwards each request to the resource its own URI names. The context path is cut off first, and
 * then a trailing "admin" extension with the character before it. The result is dispatched within
 * the same context, unless that path or the mapped servlet path points into WEB-INF or META-INF;
 * those requests get a 404 instead.
 */
package quarano.admin;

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

public class AdminGatewayServlet extends HttpServlet {

	private final String PAGE_EXTENSION = "admin";
	private final String m_strErrorPage = "/error.jsp";
	
	
	/**
	 * Servlet 초기화 
	 *
	 * @param config javax.servlet.ServletConfig
	 * @exception javax.servlet.ServletException
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	public void destroy() {
		super.destroy();
	}
	
	public void service(ServletRequest req, ServletResponse res)
		throws ServletException, IOException {
		// Casts to the HTTP types and hands over to the overload below.
		service((HttpServletRequest) req, (HttpServletResponse) res);
	}
	
	public void service(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException {
		
		String strContextPath = StringHelper.evl(req.getContextPath(), null);
		String strTargetURI = req.getRequestURI();
		// The context path is cut only when evl returns non-null. Otherwise the full request URI
		// is used as the target.
		if (strContextPath != null)
			strTargetURI = strTargetURI.substring(strContextPath.length());
		
		
		// For example "/quarano/list.jsp.admin" loses 5 characters for "admin" and 1 for the dot,
		// giving "/quarano/list.jsp".
		if (strTargetURI.endsWith(PAGE_EXTENSION))
			strTargetURI =
				strTargetURI.substring(
					0,
					strTargetURI.length() - PAGE_EXTENSION.length() - 1);
		
		boolean isMenu = false;

		if (strTargetURI.startsWith("/base")
			|| strTargetURI.startsWith("/fc")
			|| strTargetURI.startsWith("/auth")
			|| strTargetURI.startsWith("/component")
			|| strTargetURI.startsWith("/composer")
			|| strTargetURI.startsWith("system"))
			isMenu = true;
		
		// Servlet path plus path info, for example "/x" and "/WEB-INF/a.jsp" give
		// "/x/WEB-INF/a.jsp". This is tested alongside the target path.
		String strMappedPath = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		// Protected paths get 404 Not Found rather than a forward.
		if (isProtectedPath(strTargetURI) || isProtectedPath(strMappedPath)) { // 보호된 폴더로는 위임하지 않는다.
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		// Exceptions from getting the dispatcher or from the forward go straight back to the
		// caller.
		RequestDispatcher dispatcher =
			getServletContext().getRequestDispatcher(strTargetURI);
		
		// 예외는 호출한 쪽으로 넘김.
		dispatcher.forward(req, res);
	}
	
	private static boolean isProtectedPath(String path) {
		// Upper-cases with Locale.ENGLISH, so "/web-inf/x" matches regardless of the server
		// locale. "/WEB-INFO" does not match, because only the exact folder or the folder plus "/"
		// counts.
		String p = path.toUpperCase(Locale.ENGLISH);
		return p.equals("/WEB-INF") || p.startsWith("/WEB-INF/") || p.equals("/META-INF") || p.startsWith("/META-INF/");
	}
	
	/**
	 * Stores the root cause, or the exception itself, as the JSP exception attribute, then
	 * forwards to m_strErrorPage.
	 */
	private void processError(HttpServletRequest req, HttpServletResponse res, ServletException e)
		throws ServletException, IOException {

		if (m_strErrorPage == null)
			throw (e);

		req.setAttribute("javax.servlet.jsp.jspException",
			(e.getRootCause() == null) ? e : e.getRootCause());

		RequestDispatcher rd =
			getServletContext().getRequestDispatcher(m_strErrorPage);

		rd.forward(req, res);
	}
}
