/*
 * Wraps each request to check its session, enforce a login limit and record page timing. After the
 * session service checks the session, a visitor who is not logged in while the login limit is on
 * is redirected to the domain's sync home page and goes no further. Any other request is counted
 * and timed around the rest of the chain. When its URI is in the page-access monitoring
 * repository, it is also listed as in progress until it finishes. init must run before doFilter,
 * since it fetches the JSPStatus instance that every request updates.
 */
package quarano.fc.session;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.domain.DomainService;
import quarano.base.internal.BaseMonRepository;
import quarano.base.internal.PeakPointController;
import quarano.base.internal.mon.JSPStatus;
import quarano.base.internal.mon.PageAccessProfile;
import quarano.base.internal.mon.PageAccessStatus;
import quarano.base.util.LogHelper;

public class SessionFilter implements Filter {
    private FilterConfig filterConfig;

    private JSPStatus status = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        status = JSPStatus.getInstance();
    }

    public void destroy() {
        this.filterConfig = null;
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
                  throws IOException, ServletException {
        long startTime = 0;
        String domainName = null;
        String requestURI = null;

        try {
            HttpServletRequest hreq = (HttpServletRequest) req;
            HttpServletResponse hres = (HttpServletResponse) res;

            domainName = DomainService.getInstance().getChannelDomain(hreq);
            requestURI = hreq.getRequestURI();

            // Raises the unchecked NotInitializedServiceException when the session service has not
            // been initialized; the catch below passes it on unchanged.
            SessionService.getInstance().checkSession(hreq, hres);

            // Redirects only when the login limit is on, the visitor is not logged in and the URI
            // is not this channel domain's return page for the limit, so that page stays
            // reachable.
            if (PeakPointController.getInstance().isLoginLimt() && !SessionService.getInstance().isLogin(hreq) &&
                    !requestURI.equals(PeakPointController.getInstance()
                                                          .getLoginLimtReturnPage(DomainService.getInstance()
                                                                                               .getChannelDomain(hreq)))) {
                String contextType = DomainService.getInstance().getDomainServiceContext().getDomainServiceConfig(DomainService.getInstance()
                                                                                                                                                .getChannelDomain(hreq))
                                                  .getDomainURIPrefixType();

                if (contextType.equals("contextPath")) {
                    String urlPrefix = DomainService.getInstance().getDomainServiceContext().getDomainServiceConfig(DomainService.getInstance()
                                                                                                                                                            .getChannelDomain(hreq))
                                                    .getDomainURIPrefix();
                    hres.sendRedirect("http://" +
                        DomainService.getInstance().getCurrentBindAddress() + urlPrefix + "/SyncHome?PPCDomain=" +
                        DomainService.getInstance().getChannelDomain(hreq));

                    return;
                } else {
                    hres.sendRedirect("http://" +
                        DomainService.getInstance().getCurrentBindAddress() + "/SyncHome?PPCDomain=" +
                        DomainService.getInstance().getChannelDomain(hreq));

                    return;
                }
            }

            // Timing starts only after the redirect test, so redirected requests are neither
            // counted nor timed. The catch relies on startTime staying 0 until here.
            startTime = System.currentTimeMillis();
            status.plusHITCount(requestURI);

            if (this.isMonURL(requestURI)) {
                PageAccessStatus.getInstance().addCurrentConnectProgram(domainName, requestURI);
            }

            fc.doFilter(req, res);

            status.setJSPTime(requestURI, startTime, System.currentTimeMillis() - startTime);

            if (this.isMonURL(requestURI)) {
                PageAccessStatus.getInstance()
                                .removeCurrentConnectProgram(domainName, requestURI, startTime,
                    System.currentTimeMillis() - startTime);
            }
        } catch (Exception e) {
            // On failure the in-progress entry is still removed and the time recorded, once
            // timing has started.
            if (startTime != 0) {
                if (this.isMonURL(requestURI)) {
                    PageAccessStatus.getInstance()
                                    .removeCurrentConnectProgram(domainName, requestURI, startTime,
                        System.currentTimeMillis() - startTime);
                }

                status.setJSPTime(requestURI, startTime, System.currentTimeMillis() - startTime);
            }
            // Logged and rethrown.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            // IOException, ServletException and unchecked exceptions are rethrown unchanged; any
            // other checked exception is wrapped in ServletException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            if (e instanceof ServletException) {
                throw (ServletException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new ServletException(e);
        }
    }

    /**
     * True only when the page-access repository holds the URI as a key. Any failure in the lookup
     * is logged and counts as not monitored, so it does not stop the request.
     */
    private boolean isMonURL(String requestURI) {
        try {
            if (!BaseMonRepository.getInstance()
                                      .hasKey(PageAccessProfile.getRepositoryName(), requestURI)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);

            return false;
        }
    }
}
