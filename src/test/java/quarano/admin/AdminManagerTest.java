/*
 * Checks the admin start, the shipped seed data, login and logout, the password lock counter and
 * rule-based page access through the AdminManager singletons. The managers start once for the
 * whole class, so every test shares their state. Each test therefore inserts its own users under
 * distinct tadm_ ids. Requests and sessions are dynamic proxies that keep session attributes in a
 * map, so a login and the calls that follow it see the same session while they use one request
 * object.
 */
package quarano.admin;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.auth.group.dao.AdminGroupDao;
import quarano.admin.auth.group.dao.AdminGroupDaoPK;
import quarano.admin.auth.group.dao.AdminGroupModel;
import quarano.admin.auth.group.dao.AdminGroupProfile;
import quarano.admin.auth.group.dao.BaseAdminGroupAbstractDao;
import quarano.admin.auth.role.AdminRoleManager;
import quarano.admin.auth.role.dao.AdminRoleModel;
import quarano.admin.auth.rule.AdminRuleManager;
import quarano.admin.auth.rule.AdminRuleManagerTest;
import quarano.admin.auth.rule.dao.AdminRuleModel;
import quarano.admin.auth.user.AdminUserInfo;
import quarano.admin.auth.user.AdminUserManager;
import quarano.admin.auth.user.AdminUserManagerTest;
import quarano.admin.auth.user.dao.AdminUserDao;
import quarano.admin.auth.user.dao.AdminUserDaoPK;
import quarano.admin.auth.user.dao.AdminUserException;
import quarano.admin.auth.user.dao.AdminUserModel;
import quarano.admin.auth.user.dao.AdminUserProfile;
import quarano.admin.auth.user.dao.BaseAdminUserAbstractDao;
import quarano.admin.menu.AdminMenuManager;
import quarano.admin.menu.dao.AdminMenuDao;
import quarano.admin.menu.dao.AdminMenuDaoPK;
import quarano.admin.menu.dao.AdminMenuModel;
import quarano.base.internal.TestServices;
import quarano.base.util.Cipher;

/**
 * The admin start on the admin path and the log in and out of the console. The managers take the
 * repository kind of the start configuration when first built: FILE here, as in the shipped web.xml.
 */
public class AdminManagerTest {

	/** The connection the DB kind uses (web.xml quarano.jdbc). */
	public static final String JDBC = "quaraNoDataSource";

	/** Loads the services behind the licence check, then starts the admin as ServiceFacade.init does. */
	@BeforeClass
	public static void start() throws Exception {
		// The services are loaded before init because init is the start step that runs against
		// them.
		TestServices.load(new String[] { "Domain", "Log", "Property", "JDBC" });
		AdminManager.getInstance().init();
	}

	@Test
	public void shippedSeedOfBothKinds() throws Exception {
		// The same seed is expected from both repository kinds, the FILE profiles and the DB DAOs
		// on the JDBC connection.
		checkSeed(new AdminUserProfile("jf_user"), new AdminGroupProfile("jf_group"));
		checkSeed(new AdminUserDao(JDBC), new AdminGroupDao(JDBC));
		// Menu 1 is the root of the seeded menu tree, marked by a parent menu number of 0.
		AdminMenuModel root = (AdminMenuModel) new AdminMenuDao(JDBC).findByPrimaryKey(new AdminMenuDaoPK(1));
		assertEquals(0, root.getParentMenuNo());
		// the FILE kind is the one started: its menu root and rule 1 are loaded
		assertEquals(1, ((AdminMenuModel) AdminMenuManager.getInstance().getRootNode().getValue()).getMenuNo());
		// The page and the address are arbitrary, so rule 1 must grant any page to an address such
		// as 127.1.2.3.
		assertTrue(AdminRuleManager.getInstance().isAuthorized("1", "/any/page.jsp", "127.1.2.3"));
	}

	private static void checkSeed(BaseAdminUserAbstractDao users, BaseAdminGroupAbstractDao groups) throws Exception {
		// Stored passwords are hashed, so the comparison is against Cipher.parseCipher("admin")
		// and not the plain text.
		AdminUserModel admin = (AdminUserModel) users.findByPrimaryKey(new AdminUserDaoPK("admin"));
		assertEquals(Cipher.parseCipher("admin"), admin.getPwd());
		// In group ADMIN the seeded admin has the SUP role only, and rule 1 is its only rule.
		assertEquals(Arrays.asList(new String[] { "SUP" }), admin.getUserRoleIds("ADMIN"));
		assertEquals(Arrays.asList(new String[] { "1" }), admin.getUserRuleList());
		AdminGroupModel group = (AdminGroupModel) groups.findByPrimaryKey(new AdminGroupDaoPK("ADMIN"));
		assertEquals(Arrays.asList(new String[] { "SUP" }), group.getAdminRoleIdList());
	}

	@Test
	public void loginAndLogout() throws Exception {
		AdminManager admin = AdminManager.getInstance();
		// The last argument "Y" makes the user active; refusedLogins uses "N" for an inactive one.
		AdminUserManager.getInstance().insertModel(AdminUserManagerTest.user("tadm_in", "tadm in", "ADMIN", "SUP", "Y"));
		HttpServletRequest req = request();
		AdminUserInfo info = info("tadm_in", "pw", "127.0.0.1");
		// The login stores the user's info in the request's session, and getAdminUserId reads it
		// back from the same request.
		admin.login(req, null, info);
		assertEquals("tadm_in", admin.getAdminUserId(req));
		assertTrue(info.hasSuperUserRole());
		assertTrue(admin.isAuthorized(info, "/any/page.jsp"));
		// A successful login records the caller's IP on the stored user.
		assertEquals("127.0.0.1", AdminUserManager.getInstance().getUserModel("tadm_in").getLastUseIp());

		admin.logout(req, null);
		// After logout the session no longer yields the info, so a second logout without a login
		// has to throw AdminUserException.
		assertNull(admin.getAdminUserInfo(req));
		try {
			admin.logout(req, null);
			fail("logout without a login");
		} catch (AdminUserException e) {
		}
	}

	/** A wrong password counts in PASSWD_LOCK; more than 10 locks the user; an inactive user is refused. */
	@Test
	public void refusedLogins() throws Exception {
		AdminUserManager users = AdminUserManager.getInstance();
		users.insertModel(AdminUserManagerTest.user("tadm_lock", "tadm lock", "ADMIN", "SUP", "Y"));
		users.insertModel(AdminUserManagerTest.user("tadm_off", "tadm off", "ADMIN", "SUP", "N"));
		// Each wrong password adds one to the lock counter: two failures give 2.
		assertRefused(info("tadm_lock", "bad", "127.0.0.1"));
		assertRefused(info("tadm_lock", "bad", "127.0.0.1"));
		assertEquals(2, users.getUserModel("tadm_lock").getPasswdLockCnt());
		// With the right password but a group the user doesn't belong to, the login is refused and
		// the counter stays at 2.
		AdminUserInfo otherGroup = info("tadm_lock", "pw", "127.0.0.1");
		otherGroup.setGroupId("TADM_NONE");
		assertRefused(otherGroup);
		assertEquals(2, users.getUserModel("tadm_lock").getPasswdLockCnt());
		// tadm_off was inserted with "N", so even its right password is refused.
		assertRefused(info("tadm_off", "pw", "127.0.0.1"));

		// At 11, above the limit of 10, the right password is refused. At exactly 10 it is
		// accepted, and the success resets the counter to 0.
		setLock(users, "tadm_lock", 11);
		assertRefused(info("tadm_lock", "pw", "127.0.0.1"));
		setLock(users, "tadm_lock", 10);
		AdminManager.getInstance().login(request(), null, info("tadm_lock", "pw", "127.0.0.1"));
		assertEquals(0, users.getUserModel("tadm_lock").getPasswdLockCnt());
	}

	/** A user without SUP gets the pages of its role's rules, from the allowed IP range only. */
	@Test
	public void authorizedByRuleOfRole() throws Exception {
		AdminRuleManager rules = AdminRuleManager.getInstance();
		AdminRuleModel rule = AdminRuleManagerTest.rule("tadm login rule", "127.0.1.1", "127.0.1.9", "Y", -1, 1, "N");
		rules.insertModel(rule);
		// The rule number is read only after insertModel, and the resource list is saved through a
		// separate updateModel.
		rule.setAdminResList(new ArrayList(Arrays.asList(new String[] { "/tadm/*", "/tadm2/page.jsp" })));
		rules.updateModel(rule);
		AdminRoleModel role = new AdminRoleModel("TADM_LOGIN", "tadm login role", "1", "", "tester", null, null, null);
		// The role refers to the rule through a map of RULE_NO and RULE_NAME, with the number as a
		// string.
		HashMap ruleMap = new HashMap();
		ruleMap.put("RULE_NO", String.valueOf(rule.getRuleNo()));
		ruleMap.put("RULE_NAME", rule.getRuleName());
		role.setAdminRuleList(new ArrayList(Arrays.asList(new Object[] { ruleMap })));
		AdminRoleManager.getInstance().insertModel(role);
		AdminUserManager.getInstance().insertModel(AdminUserManagerTest.user("tadm_rule", "tadm rule", "ADMIN", "TADM_LOGIN", "Y"));

		AdminUserInfo inside = info("tadm_rule", "pw", "127.0.1.5");
		AdminManager.getInstance().login(request(), null, inside);
		assertFalse(inside.hasSuperUserRole());
		assertTrue(inside.isAuthorized("/tadm/sub/list.jsp"));
		assertTrue(inside.isAuthorized("/tadm2/page.jsp"));
		assertFalse(inside.isAuthorized("/tadm2/other.jsp"));
		AdminUserInfo outside = info("tadm_rule", "pw", "127.0.1.10");
		AdminManager.getInstance().login(request(), null, outside);
		assertFalse(outside.isAuthorized("/tadm/sub/list.jsp"));
	}

	/**
	 * Writes the counter straight through the manager, to set up the lock cases without ten failed
	 * logins.
	 */
	private static void setLock(AdminUserManager users, String id, int count) throws Exception {
		AdminUserModel model = users.getUserModel(id);
		model.setPasswdLockCnt(count);
		users.updateModel(model);
	}

	private static void assertRefused(AdminUserInfo info) throws Exception {
		// A fresh request per attempt means any info found in the session could only have come
		// from this login.
		HttpServletRequest req = request();
		try {
			AdminManager.getInstance().login(req, null, info);
			fail("login of " + info.getUserId());
		} catch (AdminUserException e) {
		}
		assertNull(AdminManager.getInstance().getAdminUserInfo(req));
	}

	/** The login form's values: the password goes in hashed, as the stored one. */
	private static AdminUserInfo info(String id, String password, String ip) {
		// Every login here is for group ADMIN; refusedLogins changes the group afterwards to test
		// a wrong one.
		AdminUserInfo info = new AdminUserInfo(id, Cipher.parseCipher(password), "ADMIN");
		info.setUserIp(ip);
		return info;
	}

	/** A request whose session keeps attributes until invalidate(); getSession then opens a new one. */
	private static HttpServletRequest request() {
		// The one-element array lets the session proxy clear the request's session on invalidate.
		// Any method called on this request returns the current session, building a new one when
		// none is held.
		final HttpSession[] session = new HttpSession[1];
		return (HttpServletRequest) Proxy.newProxyInstance(AdminManagerTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (session[0] == null) {
							session[0] = session(session);
						}
						return session[0];
					}
				});
	}

	private static HttpSession session(final HttpSession[] holder) {
		// Each session gets its own map, so a new session after invalidate starts empty.
		final Map attributes = new HashMap();
		return (HttpSession) Proxy.newProxyInstance(AdminManagerTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					// Only setAttribute, getAttribute and invalidate have an effect. Every other
					// method returns null, and for a method with a primitive return type that null
					// makes the proxy call throw.
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("setAttribute")) {
							attributes.put(args[0], args[1]);
						} else if (method.getName().equals("getAttribute")) {
							return attributes.get(args[0]);
						} else if (method.getName().equals("invalidate")) {
							// Clearing the holder makes the next call on the request build a new
							// session.
							holder[0] = null;
						}
						return null;
					}
				});
	}
}
