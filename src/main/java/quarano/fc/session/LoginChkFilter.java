package quarano.fc.session;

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

import quarano.base.util.LogHelper;

public class LoginChkFilter implements Filter
{
	private FilterConfig filterConfig;

	public void init(FilterConfig filterConfig) throws ServletException
	{
		this.filterConfig = filterConfig;
	}

	public void destroy()
	{
		filterConfig = null;
	}

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain fc) throws IOException, ServletException
	{
		HttpServletRequest hreq = (HttpServletRequest) req;
		HttpServletResponse hres = (HttpServletResponse) res;

		try
		{
			// checkSession runs before the login test. A user who is not logged in is redirected
			// to the loginPage init parameter plus the URI, e.g. "/login.jsp?nextPage=/app/a.jsp".
			// A query string x=1 is appended URL-encoded with its "?", giving "...a.jsp%3Fx%3D1".
			SessionService.getInstance().checkSession(hreq, hres);

			//檢查是否登入成功
			if (SessionService.getInstance().isLogin(hreq) == false)
			{
				//登入失敗
				String loginPage = new StringBuilder(String
						.valueOf(filterConfig.getInitParameter("loginPage")))
						.append("?nextPage=").append(hreq.getRequestURI())
						.toString();

				if (hreq.getQueryString() != null)
				{
					loginPage = new StringBuilder(String.valueOf(loginPage))
							.append(URLEncoder.encode("?" + hreq.getQueryString(), "UTF-8"))
							.toString();
				}
				hres.sendRedirect(loginPage);
				return;
			}
			fc.doFilter(req, res);
		}
		catch (Exception e)
		{
			// Any exception, including ones from later filters or the target, is logged and
			// rethrown, so the container answers with its error page.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new ServletException(e);

		}

	}

}
