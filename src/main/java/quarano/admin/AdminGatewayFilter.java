/*
 * Decides whether an admin page request may go on down the filter chain. Included requests, and
 * pages directly inside /quarano/common, pass unchecked. A request without a logged-in user is
 * redirected to the login page. A request not yet marked aclEnabled has its URI checked against
 * the session user's rights, and a denial writes a small page that goes back and shows an alert.
 * Passing requests are marked aclEnabled="true" and get a menuSeqNo attribute from
 * AdminMenuManager before the chain continues. The aclEnabled marker is the same attribute
 * AdminAccessControlFilter uses.
 */
package quarano.admin;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.admin.auth.user.AdminUserInfo;
import quarano.admin.menu.AdminMenuManager;

public class AdminGatewayFilter implements Filter {
	
	private FilterConfig filterConfig;
	private String m_strErrorPage = "/error.jsp";
	private String m_aclUnCheckList = "/quarano/common";

	public void init(FilterConfig fc) throws ServletException {
		filterConfig = fc;
	}

	public void destroy() {
		filterConfig = null;
	}
	/**
	 * 
	 * @param req javax.servlet.ServletRequest
	 * @param res javax.servlet.ServletResponse
	 * @param fc javax.servlet.FilterChain
	 * @throws java.io.IOException
	 * @throws javax.servlet.ServletException
	 * 로그인 하지 않고 접근하는 경우, /quarano/common/login.jsp 로 redirect.
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
		throws IOException, ServletException {
		
		HttpServletRequest hreq = (HttpServletRequest) req;
		HttpServletResponse hres = (HttpServletResponse) res;
		
		try {
			// forward 된 주소(/quarano/admin/adminUserListService.jsp?actionService=../../adminUserListService.jsp&actionServiceType=1) 
			// 와 최초 요청 된 주소(/quarano/admin/adminUserListService.jsp) 를 구분하기 위한 부분
			String requestURI = hreq.getRequestURI();
			// Keeps only the directory part, for example "/quarano/common/login.jsp" becomes
			// "/quarano/common". Because m_aclUnCheckList must match exactly,
			// "/quarano/common/sub/a.jsp" gives "/quarano/common/sub" and is still checked.
			String checkURI = requestURI.substring(0, requestURI.lastIndexOf("/"));
			// The container sets this attribute on included requests. A non-null value means this
			// is an include, and includes pass without any check.
			String uri = (String)req.getAttribute("javax.servlet.include.request_uri");
			if(uri != null || m_aclUnCheckList.equals(checkURI)){
				fc.doFilter(req, res);
				return;
			}
			
			String aclEnabled = (String) hreq.getAttribute("aclEnabled");
			
			// Defaults to "false", so only a request already marked "true" skips the rights check
			// below.
			if(aclEnabled == null) {
				aclEnabled = "false";
			}
			
			// checkSession also passes login.jsp and logout.jsp pages when no user is stored.
			if (!AdminManager.getInstance().checkSession(hreq, hres)) {
				// Sends the browser to the context path plus LOGIN_PAGE. For a context "/app" that
				// gives "/app/quarano/common/login.jsp".
				hres.sendRedirect(new StringBuilder(String.valueOf(hreq.getContextPath()))
								   .append(AdminManager.LOGIN_PAGE).toString());	
				return;
			}
			
			if (aclEnabled.equals("false")) {
				//forwarding 된 요청(aclEnabled=true)은 다시 체크하지 않음.
				//예 : /quarano/admin/adminUserListService.jsp?actionService=../../adminUserListService.jsp
				HttpSession hs = hreq.getSession(true);
				AdminUserInfo userInfo = (AdminUserInfo) hs.getAttribute(AdminManager.USERINFO_NAME);
				// Only the URI is checked here. The query string is not passed, unlike in
				// AdminAccessControlFilter.
				if(!userInfo.isAuthorized(requestURI)) {					
					// A denied request gets this script page and returns without calling the
					// chain.
					PrintWriter out = hres.getWriter();
					out.println("<html><head></head><body> ");
					out.println(" <script language=\"javascript\"> ");
					out.println("    history.back(-1); ");
					out.println("    alert(\"You can't access the service. Please request your administrator.\"); ");
					out.println(" </script> ");
					out.println(" </body></html> ");
					return;
				} 
			}
			
			// Marks the request so a later forward of it within this request is not checked again.
			hreq.setAttribute("aclEnabled", "true");
			String menuSeqNo = (String) hreq.getAttribute("menuSeqNo");
			
			// The menu number is computed once per request. A value set earlier, for example
			// before a forward, is kept as it is.
			if(menuSeqNo == null) {			
				String menuSeqNoStr = String.valueOf(AdminMenuManager.getInstance().getMenuSequenceNo(requestURI));
				hreq.setAttribute("menuSeqNo", menuSeqNoStr);			
			}
			

			fc.doFilter(req, res);
			
			
		} catch (AdminGatewayException e) {
			// An AdminGatewayException goes to processError. Any other exception is printed and
			// wrapped in a ServletException.
			processError(hreq, hres, e);
		} catch (Exception e) {
			e.printStackTrace(); 
			throw new ServletException(e);
		}
	}
	
	/**
	 * Rethrows when no error page is set. Otherwise it stores the root cause, or the exception
	 * itself when there is none, as the attribute javax.servlet.jsp.jspException.
	 */
	private void processError(HttpServletRequest req, HttpServletResponse res, ServletException e)
		throws ServletException, IOException {

		if (m_strErrorPage == null)
			throw (e);

		req.setAttribute("javax.servlet.jsp.jspException",
			(e.getRootCause() == null) ? e : e.getRootCause());

	}
	
	
	
	public FilterConfig getFilterConfig() {
		return (this.filterConfig);
	}

	public void setFilterConfig(FilterConfig cfg) {
		this.filterConfig = cfg;
	}
	
}
