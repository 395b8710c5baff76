/*
 * Runs the admin service as a lazily created singleton. Building it calls init, which reads
 * startup settings through SyncMgr and sets up the user, group, role, rule, menu, notice and code
 * managers with one JDBC element name; when the console is switched off, only the code service is
 * set up. At request time it keeps the logged-in AdminUserInfo under the session attribute
 * USERINFO_NAME. checkSession, getAdminUserInfo and getAdminUserId read that attribute, login
 * stores it in a fresh session, and logout invalidates the session. The gateway filters call
 * checkSession and read the same attribute.
 */
package quarano.admin;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.admin.auth.group.AdminGroupManager;
import quarano.admin.auth.role.AdminRoleManager;
import quarano.admin.auth.rule.AdminRuleManager;
import quarano.admin.auth.user.AdminUserInfo;
import quarano.admin.auth.user.AdminUserManager;
import quarano.admin.auth.user.dao.AdminUserException;
import quarano.admin.code.CodeService;
import quarano.admin.menu.AdminMenuManager;
import quarano.admin.notice.AdminNoticeManager;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.UserDefinedServiceException;
import quarano.base.internal.impl.AbstractUserDefinedService;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 *  AdminManager 클래스
 *  AdminManager 는 싱글톤 클래스로 운영되어 AdminService Library 안의 모든 정보를 취급하여 다루는
 * 역할을 수행한다. UserDefinedService를 상속 받아 각각의 Repository 와 접촉하여 정보를 읽거나
 * 반영하며, 최초 구동 시 명시된 Repository 로 부터 초기화 한다.
 * 각 서비스 클래스에서는 AdminManager 를 이용하여 각종 정보에 접근하거나 변경된 정보를
 * AdminManager 를 통해 저장할 수 있다.
 *
 *  @see quarano.admin.AdminRepository
 *  @see quarano.admin.AdminGatewayException
 */
public class AdminManager extends AbstractUserDefinedService {
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";

	public static final String PAGE_URL_MAPPING = ".admin";
	public static final String USERINFO_NAME = "admin.user";
	public static final String REDIRECT_PAGE = "redirect.admin";
	public static final String INDEX_PAGE = "/quarano/index.jsp";
	public static final String LOGIN_PAGE = "/quarano/common/login.jsp";	
	/**
	 * checkSession matches these as substrings anywhere in the request URI.
	 */
	public static final String[] UNCHECKED_PAGES = { "login.jsp", "logout.jsp" };
	/**
	 * volatile makes double-checked locking in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile AdminManager m_singleton = null;
	/**
	 * Once true, init returns at once. refresh clears it to force a full rerun.
	 */
	private boolean m_isInitialized = false;
	private String repositoryType = "FILE";

	
	/**
	 * The first caller builds the instance inside the lock, and that runs init. Later calls return
	 * the stored instance without locking.
	 */
	public static AdminManager getInstance() {
		if (m_singleton == null) {
			synchronized (AdminManager.class) {
				if (m_singleton == null) {
					m_singleton = new AdminManager();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * Init failures are printed and swallowed, so the instance is still stored. m_isInitialized
	 * then stays false, and a later init or refresh call starts over.
	 */
	private AdminManager() {
		try {
			if (!m_isInitialized) {
				init();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 *  function: AdminService 를 위한 초기화 작업
	 *
	 *
	 */
	public void init() throws UserDefinedServiceException {

		if (m_isInitialized) {
			return;
		}

		LogService.getInstance().getLogger().println(
			LogLevel.INFO,
			"[AdminManager] AdminService initialize started...");

		try {
			ServiceEnvironment aServiceEnvironment =
				ServiceEnvironment.getInstance();
			aServiceEnvironment.init();

			// The element name is read from "quarano.jdbc" and passed through StringHelper.evl
			// with "quaraNoDataSource" as the second argument. Every manager below is given this
			// same name.
			String jdbcServiceElementName = (StringHelper.evl(SyncMgr.getInstance().getStartCFG("quarano.jdbc"), "quaraNoDataSource"));
			
			String notUseConsole = SyncMgr.getInstance().getStartCFG("quarano.notuse.console");
			// When this is "yes", only CodeService is set up and the service counts as
			// initialized. The repository and other managers are skipped, and the closing success
			// log line is not written.
			if("yes".equals(notUseConsole)) {
				CodeService.getInstance().init(jdbcServiceElementName);
				m_isInitialized = true;
				return ;			
			}
			
			repositoryType = SyncMgr.getInstance().getStartCFG("quarano.repository.type");
			// A null, empty or "file" value (any case, trimmed) loads AdminRepository. Any other
			// value skips it, but the managers below are still set up.
			if(repositoryType ==null || repositoryType.equals("") || repositoryType.toUpperCase().trim().equals("FILE") ){				
				AdminRepository.getInstance().init();				
			}
			
			// Managers start in this order: user, group, role, rule, menu, notice, then code. The
			// first one that throws ends init.
			AdminUserManager.getInstance().init(jdbcServiceElementName);
			
			AdminGroupManager.getInstance().init(jdbcServiceElementName);
			AdminRoleManager.getInstance().init(jdbcServiceElementName);
			AdminRuleManager.getInstance().init(jdbcServiceElementName);

			AdminMenuManager.getInstance().init(jdbcServiceElementName);

			AdminNoticeManager.getInstance().init(jdbcServiceElementName);

			CodeService.getInstance().init(jdbcServiceElementName);

			// Set only after every manager has returned, so a failure leaves it false and the next
			// call starts again from the beginning.
			m_isInitialized = true;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and wrapped in a UserDefinedServiceException for the caller.
			throw new UserDefinedServiceException(e);
		}

		LogService.getInstance().getLogger().println(
			LogLevel.INFO,
			"[AdminManager] AdminService successfully initialized...");

	}

	/**
	 * Clears the flag so init runs its full setup again.
	 */
	public void refresh() throws UserDefinedServiceException {
		m_isInitialized = false;
		init();
	}

	/**
	 *  read/write 권한을 가졌는 지 검사
	 *
	 */
	public boolean isAuthorized(AdminUserInfo userInfo, String page)
		throws Exception {
		// Passes the page only, with no query string, to the user's own check.
		return userInfo.isAuthorized(page);
	}

	/**
	 *  login 한 사용자 id를 반환
	 */
	public String getAdminUserId(HttpServletRequest req)
		throws ServletException, IOException {
		// getSession(true) creates a session even for an anonymous request, so this returns null
		// rather than failing when no user is stored.
		HttpSession session = req.getSession(true);
		AdminUserInfo info = (AdminUserInfo) session.getAttribute(USERINFO_NAME);
		if (info == null)
			return null;
		else
			return info.getUserId();
	}

	/**
	 *  login 한 사용자 정보를 반환
	 */
	public AdminUserInfo getAdminUserInfo(HttpServletRequest req)
		throws ServletException, IOException {
		HttpSession session = req.getSession(true);
		Object userInfo = session.getAttribute(USERINFO_NAME);

		if (userInfo == null) {
			return null;
		} else
			return ((AdminUserInfo) userInfo);
	}

	/**
	 *  session이 무사한지 검사
	 */
	public boolean checkSession(
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {

		// For example "/quarano/common/login.jsp" contains "login.jsp", so it passes with no user
		// stored.
		String page = StringHelper.trim(req.getRequestURI());
		for (int i = 0; i < UNCHECKED_PAGES.length; i++) {
			if (page.indexOf(UNCHECKED_PAGES[i]) > -1) {
				return true;
			}
		}

		// Any other page passes only when a user is stored in the session.
		if (getAdminUserInfo(req) != null)
			return true;
		else
			return false;
	}

	/**
	 *  login() 메소드
	 *
	 *
	 *@param req
	 *@param res
	 *@param userInfo
	 *@exception ServletException
	 *@exception IOException
	 */
	public void login(
		HttpServletRequest req,
		HttpServletResponse res,
		AdminUserInfo userInfo)
		throws
			ServletException,
			IOException,
			AdminUserException,
			JDBCServiceException,
			Exception {

		if (userInfo == null) {
			throw new AdminUserException(quaraNoMessageCode.getString("QUARANO.ADMIN.manager.001"));
		}

		// When a user is already logged in, this only logs and returns. The existing session keeps
		// its user, and the passed userInfo is not stored.
		if (getAdminUserInfo(req) != null) {
			printLog(quaraNoMessageCode.getString("QUARANO.ADMIN.manager.002"));
			return;
		}

		// Called with userInfo before the session is touched. If it throws, login ends and the
		// session stays as it was.
		AdminUserManager.getInstance().getAdminUserInfo(userInfo);		
		// The old session is invalidated and a new one created, so the user info goes into a
		// session other than the one the request arrived with.
		HttpSession oldSession = req.getSession(false);
		if (oldSession != null) {
			oldSession.invalidate();
		}
		HttpSession session = req.getSession(true);
		session.setAttribute(USERINFO_NAME, userInfo);
		// Every login stores these same fixed siteId and sessionROLE values next to the user.
		session.setAttribute("siteId", "demo");
		session.setAttribute("sessionROLE", "S");
		
		printLog(quaraNoMessageCode.getString("QUARANO.ADMIN.manager.003"));
	}

	/**
	 *  Logout
	 *
	 *
	 *@param req
	 *@param res
	 *@exception ServletException
	 *@exception IOException
	 */
	public void logout(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, AdminUserException, IOException {

		// Logging out with no user stored fails. The lookup itself may create an empty session.
		if (getAdminUserInfo(req) == null) {
			throw new AdminUserException(quaraNoMessageCode.getString("QUARANO.ADMIN.logout.001"));
		}

		HttpSession session = req.getSession(true);

		try {
			// invalidate throws IllegalStateException on a session that is already invalid; that
			// is wrapped in a ServletException.
			session.invalidate();
		} catch (IllegalStateException e) {
			throw new ServletException(e);
		}

		LogService.getInstance().getLogger().println(LogLevel.INFO, 
			quaraNoMessageCode.getString("QUARANO.ADMIN.logout.002"));
	}

	/**
	 *  요청 URI에서 context path와 .admin 이후를 잘라낸 다음 페이지를 반환
	 *
	 *
	 *@param req
	 *@return
	 *@exception ServletException
	 *@exception IOException
	 */
	public String getNextPage(HttpServletRequest req)
		throws ServletException, IOException {
		
		// With context "/app", the URI "/app/quarano/list.jsp.admin" becomes
		// "/quarano/list.jsp.admin" here and "/quarano/list.jsp" after the cut below.
		String nextPage =
			req.getRequestURI().substring(req.getContextPath().length());

		// The check is > 0, so a path that lacks ".admin" or starts with it at index 0 throws
		// instead of returning.
		if (nextPage.indexOf(PAGE_URL_MAPPING) > 0) {
			nextPage =
				nextPage.substring(0, nextPage.indexOf(PAGE_URL_MAPPING));
		} else {
			throw new ServletException(
				new StringBuilder("This ").
					append(nextPage).
					append(" can not forward!").toString());
		}
		return nextPage;
	}
	
	/**
	 * Logs at INFO with a prefix holding the current time in the pattern "yyyy.MM.dd (E) HH:mm:ss
	 * S".
	 */
	private void printLog(String strLog)
	{
		LogService.getInstance().getLogger().println(
			LogLevel.INFO,
			new StringBuffer("<")
				.append(DateHelper.currentTime("yyyy.MM.dd (E) HH:mm:ss S"))
				.append("> <quaraNo Notice> : ")
				.append(strLog).toString());
	}
	
}
