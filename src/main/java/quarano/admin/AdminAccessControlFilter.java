/*
 * Checks a logged-in admin's rights to the requested URI and query string before the request goes
 * on down the filter chain. Requests whose URI contains "monitor", or that already carry the
 * request attribute aclEnabled="true", pass straight through. Any other request needs an
 * AdminUserInfo in the session that accepts the URI and query. A denial or an AdminUserException
 * becomes an AdminGatewayException, and that leads to a redirect to authorityError.jsp.
 * AdminGatewayFilter shares the aclEnabled attribute name with this filter.
 */
package quarano.admin;

import java.io.IOException;
import java.net.URLEncoder;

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
import quarano.admin.auth.user.dao.AdminUserException;
import quarano.base.util.quaraNoMessageCode;

public class AdminAccessControlFilter implements Filter {
	
	private FilterConfig filterConfig;
	private String m_strErrorPage = "/quarano/error.jsp";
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
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
		throws IOException, ServletException {
		
		HttpServletRequest hreq = (HttpServletRequest) req;
		HttpServletResponse hres = (HttpServletResponse) res;
		
		HttpSession hs;
		AdminUserInfo userInfo;

		try {			

			String requestURI = hreq.getRequestURI();
			String queryString = hreq.getQueryString();
			if(queryString == null)
				queryString = "";
			
			// Takes the query string's bytes as ISO-8859-1 and decodes them as KSC5601, so
			// isAuthorized sees the query as Korean text. A missing query was already set to empty
			// just above, so this never gets null.
			String encQueryString = new String(queryString.getBytes("8859_1"), "KSC5601");
			// A request this filter or AdminGatewayFilter has already passed carries "true" here,
			// and it stays set across a forward of the same request.
			String aclEnabled = (String) hreq.getAttribute("aclEnabled");			
			//monitor 경로인 경우, 권한체크를 하지 않음

			if(requestURI.indexOf("monitor") != -1) {
				// Any URI containing "monitor" anywhere passes without a session or rule check,
				// for example "/quarano/sys/monitor.jsp".
				fc.doFilter(req, res);
			}  else if (aclEnabled != null && aclEnabled.equals("true")) {
				//로그인이후 서비스가 forwarding 될 경우, 다시 체크하지 않음.
				//예 : /quarano/admin_user/adminUserListService.jsp?actionService=../../adminUserListService.jsp
				fc.doFilter(req, res);				
			} else {
				// getSession(true) creates a session when there is none. A new session holds no
				// user info, so the check below rejects it.
				hs = hreq.getSession(true);
				userInfo = (AdminUserInfo) hs.getAttribute(AdminManager.USERINFO_NAME);
			
				try {
					// A missing user and a rejected URI/query both throw. The catch at the bottom
					// turns either one into a redirect, not an error status.
					if(userInfo == null || !userInfo.isAuthorized(requestURI, encQueryString))
						throw new AdminGatewayException(quaraNoMessageCode.getString("QUARANO.ADMIN.access.control.001"));
				} catch ( AdminUserException aue ) {
					throw new AdminGatewayException(aue.getMessage());
				}
				
				// Set before the chain continues, so a later forward within this request skips the
				// check.
				hreq.setAttribute("aclEnabled", "true");
				fc.doFilter(req, res);
			}
		} catch (AdminGatewayException e) {
			// The message is URL-encoded as UTF-8. A null message becomes the text "null" through
			// String.valueOf.
			hres.sendRedirect(new StringBuilder("/quarano/common/authorityError.jsp?message=")
												.append(URLEncoder.encode(String.valueOf(e.getMessage()), "UTF-8")).toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure is printed and rethrown wrapped in a ServletException.
			throw new ServletException(e);
		}
	}
	
	public FilterConfig getFilterConfig() {
		return (this.filterConfig);
	}

	public void setFilterConfig(FilterConfig cfg) {
		this.filterConfig = cfg;
	}
}
