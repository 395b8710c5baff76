/*
 * Base servlet that turns one HTTP request into one Action call. service asks the subclass for the
 * input map and checks login through the session's ILogin. It fills the log4j MDC, keeps a
 * JSESSIONID marker in the session and echoes it as a response header. It then builds the action
 * class name from the "Action@@@" parameter and the configured package, instantiates the class,
 * sets the request and helper, and runs preprocess, execute and postprocess in that order. A
 * ServletException is rethrown wrapped, and any other failure is handed to writeError.
 */
package quarano.websvc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.http.HttpHelper;
import quarano.base.log.LogLevel;
import quarano.base.util.LogHelper;

import org.apache.log4j.MDC;

public abstract class JActionServlet extends HttpServlet {
	String helperClassName;

	public String getHelperClassName() {
		return helperClassName;
	}

	protected abstract Map getInputParam(HttpServletRequest request, HttpServletResponse response) throws Exception;

	protected abstract void writeOutput(HttpServletRequest request, HttpServletResponse response, Map inputHash,
			HashMap outputHash) throws Exception;

	public void setHelperClassName(String helperClassName) {
		this.helperClassName = helperClassName;
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void destroy() {
	}

	/**
	 * The session attribute takes precedence. The JSESSIONID request parameter is used only when
	 * the attribute is absent.
	 */
	protected String getJsession(HttpServletRequest request) {
		String jsess = (String) request.getSession().getAttribute("JWizardServlet.JSESSIONID");
		if (jsess == null) {
			jsess = request.getParameter("JSESSIONID");
		}

		return jsess;
	}

	protected void putJsession(String url, HttpServletRequest request) {
		request.getSession().setAttribute("JWizardServlet.JSESSIONID", url + request.getSession().getId());
	}

	/**
	 * A null or empty name throws ServletException, which service rethrows instead of passing to
	 * writeError. With package a.b, MyAction becomes a.b.MyAction.
	 */
	protected String getClassName(String className) throws Exception {
		if (className == null || className.length() == 0) {
			throw new ServletException("Appropriate Action Class Name is not included in this input XML!!");
		}

		String actPackageName = WebServiceConfig.getInstance().getActionPackageName();

		String clsFullName;
		if (actPackageName == null || actPackageName.length() == 0) {
			clsFullName = className;
		} else {
			clsFullName = actPackageName + "." + className;
		}

		return clsFullName;
	}

	protected String getClassParamName() {
		return "Action@@@";
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HashMap outputHash = null;
			Map inputHash = getInputParam(request, response);

			String url = request.getRequestURL().toString();
			int pos = url.indexOf("/", 8);
			url = url.substring(0, pos + 1);

			try {
				ILogin auth = WebServiceConfig.getInstance().getLoginObj(request.getSession());

				boolean isAuthNeedPage = isAuthNeedPage(request);

				// Only when nobody is logged in and the page needs authentication does checkId try
				// to establish the login from the request. The marker is stored afterwards.
				if (auth.getLoginUserId() == null && isAuthNeedPage) {
					auth.checkId(url, request.getParameter("SESS_USER_ID"), getJsession(request));

					putJsession(url, request);
				}

				// Failures while filling the logging context are swallowed so they cannot stop the
				// request.
				try {
					MDC.put("SESS_USER_ID", auth.getLoginUserId());
					MDC.put("REQUEST_URL", request.getRequestURI() + "?" + request.getQueryString());
					MDC.put("CLIENT_IP", HttpHelper.getClientIP(request));
				} catch (Exception ex) {
				}

				if (getJsession(request) == null) {
					putJsession(url, request);
				}

				response.addHeader("JSESSIONID", getJsession(request));

				// If login is still missing after checkId, this fails with INVALID_USER. If a
				// CURR_USER_ID header names someone else, it fails with INVALID_SAME_USER. Both
				// reach writeError.
				if (isAuthNeedPage) {
					if (auth.getLoginUserId() == null) {
						throw new Exception("INVALID_USER");
					} else if (request.getHeader("CURR_USER_ID") != null
							&& !String.valueOf(auth.getLoginUserId()).equals(request.getHeader("CURR_USER_ID"))) {
						// 다른 사용자가 로그인 한경우.
						throw new Exception("INVALID_SAME_USER");
					}
				}
			} catch (Exception ignore) {
				throw ignore;
			}

			String className = request.getParameter(getClassParamName());
			String clsFullName = getClassName(className);
			WebServiceConfig.getLogger().println(LogLevel.DEBUG, " Class (" + clsFullName + ") instanciating..");

			// instanciate action class
			Action actionProc = (Action) Class.forName(clsFullName).newInstance();

			actionProc.setRequest(request);
			// helperClassName must be set beforehand, for example in a subclass init, because
			// setActionHelper loads it by name.
			actionProc.setActionHelper(helperClassName);

			preprocess(request, response, inputHash);

			outputHash = actionProc.execute((HashMap) inputHash);

			postprocess(request, response, inputHash, outputHash);

			// A null output map means nothing is written; the action may have written the response
			// itself.
			if (outputHash != null) {
				writeOutput(request, response, inputHash, outputHash);
			}
		} catch (ServletException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new ServletException(e);
		} catch (Exception e) {
			try {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
				writeError(request, response, e);
			} catch (Exception e1) {
				LogHelper.printlnDefaultOut(e1.getMessage(), e1);
				throw new ServletException(e1);
			}
		}
	}

	protected void preprocess(HttpServletRequest request, HttpServletResponse response, Map inputHash)
			throws Exception {
	}

	protected void postprocess(HttpServletRequest request, HttpServletResponse response, Map inputHash,
			HashMap output) throws Exception {
	}

	protected abstract void writeError(HttpServletRequest request, HttpServletResponse response, Exception e)
			throws Exception;

	/**
	 * Every page requires a login unless a subclass overrides this.
	 */
	protected boolean isAuthNeedPage(HttpServletRequest request) {
		return true;
	}
}
