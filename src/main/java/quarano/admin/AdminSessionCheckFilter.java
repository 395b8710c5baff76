/*
 * Filters admin requests by session. Requests pass straight through for a monitor path with a
 * valid admin session, for included requests and for pages directly under /quarano/common, and
 * these last two also get the aclEnabled attribute. Any other request needs
 * AdminManager.checkSession to pass. When a user is in the session, that user's session registered
 * in SessionManager must also still be live, with a recorded remote address that matches the
 * caller. Failures redirect to the login page or the error page.
 */
package quarano.admin;

import java.io.IOException;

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
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

public class AdminSessionCheckFilter implements Filter {
    private FilterConfig filterConfig;
    private String m_strErrorPage = "/quarano/error.jsp";
    private String m_aclUnCheckList = "/quarano/common"; // 무조건 인증하지 않고 진행하는 경로
    private static int requestNum = 0;

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    public void destroy() {
        this.filterConfig = null;
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest hreq = (HttpServletRequest) req;
        HttpServletResponse hres = (HttpServletResponse) res;
        try {
            String requestURI = hreq.getRequestURI();
            // Cuts the URI at its last slash: "/quarano/common/login.jsp" gives "/quarano/common"
            // and is exempt, but "/quarano/common/sub/x.jsp" gives "/quarano/common/sub" and is
            // checked.
            String checkURI = requestURI.substring(0, requestURI.lastIndexOf("/"));

            // This attribute is set only on included requests, so included fragments skip the
            // checks and take the last branch.
            String uri = (String) req.getAttribute("javax.servlet.include.request_uri");
            // Reinterprets the query string's 8859_1 bytes as KSC5601; the result is used only in
            // the log text below.
            String queryString = new String(StringHelper.nvl(hreq.getQueryString(), "").getBytes("8859_1"), "KSC5601");
            String servletPath = hreq.getServletPath();
            String pathInfo = hreq.getPathInfo();
            String resourcePath = (servletPath != null ? servletPath : "") + (pathInfo != null ? pathInfo : "");
            // A monitor page skips the checks below only for a logged-in admin; without a login it takes them too.
            if(resourcePath.indexOf("monitor") != -1 && AdminManager.getInstance().checkSession(hreq, hres)) {
            	chain.doFilter(req, res);
            }
            else if (uri == null && !m_aclUnCheckList.equals(checkURI)) {
                // Common 디렉토리 경로가 아닌 경우
                HttpSession session = hreq.getSession(true);
                Object tempObj = session.getAttribute("admin.user");
                AdminUserInfo userInfo = null;
                // With no user in the session, userInfo stays null, the SessionManager checks are
                // skipped and checkSession alone decides.
                if (tempObj != null) {
                    userInfo = (AdminUserInfo) tempObj;
                }
                if (userInfo != null) {
                    // A user id with no registered session, or one that has been invalidated,
                    // raises the gateway error, and the catch below sends the user to login with
                    // the expiry message.
                    HttpSession check_session = SessionManager.getSession(userInfo.getUserId());
                    if (check_session == null) {
                        String errorMsg = quaraNoMessageCode.getString("QUARANO.ADMIN.SESSION.CHECK.FILTER.001");
                        throw new AdminGatewayException(errorMsg);
                    }
                    String remote_addr = StringHelper
                            .evl((String) check_session.getAttribute("remote_addr"), "");
                    // A request from an address other than the one recorded in the registered
                    // session logs the user out, ignoring logout errors, and then redirects.
                    // Because the redirect commits the response, the catch does not redirect a
                    // second time.
                    if (!hreq.getRemoteAddr().equals(remote_addr)) {
                        try {
                            AdminManager.getInstance().logout(hreq, hres);
                        } catch (AdminUserException e) {}
                        String errorMsg = userInfo.getUserId() + " "
                                + quaraNoMessageCode.getString("QUARANO.ADMIN.SESSION.CHECK.FILTER.002") + " "
                                + remote_addr;
                        hres.sendRedirect("/quarano/common/login.jsp?displaySessionExpireMessage=true");
                        throw new AdminGatewayException(errorMsg);
                    }
                }
                // The redirect comes before the throw, so the catch finds the response committed
                // and keeps this plain login URL.
                if (!AdminManager.getInstance().checkSession(hreq, hres)) {
                    hres.sendRedirect("/quarano/common/login.jsp");
                    throw new AdminGatewayException("Expired session !!!");
                }

                StringBuffer loggingStr = new StringBuffer();
                loggingStr.append(userInfo.getUserId()).append(" | ")
                   .append(DateHelper.currentTime("yyyyMMddHHmmss"))
                   .append(" | ")
                   .append(hreq.getRemoteAddr())
                   .append(" | ")
                   .append(requestURI)
                   .append(" | ")
                   .append(queryString);
                chain.doFilter(req, res);
            } else {
                hreq.setAttribute("aclEnabled", "true");
                chain.doFilter(req, res);
            }
        } catch (AdminGatewayException e) {
            e.printStackTrace();
            if (!hres.isCommitted()) hres.sendRedirect("/quarano/common/login.jsp?displaySessionExpireMessage=true");
        } catch (Exception e) {
        	e.printStackTrace();
            if (!hres.isCommitted()) hres.sendRedirect(m_strErrorPage);
        }
    }

    public FilterConfig getFilterConfig() {
        return this.filterConfig;
    }

    public void setFilterConfig(FilterConfig cfg) {
        this.filterConfig = cfg;
    }
}
