/*
 * Runs rule create, update, paging and delete against AdminRuleProfile over jf_acl_rule and
 * AdminRuleDao on the test connection, then checks what a stored rule authorizes by client IP
 * range, time window and resource path. rule builds a model with rule number 0 and a time window
 * relative to the current clock. insert gives it the number that later lookups, updates and
 * deletes use. stored attaches two resources through update and reads the rule back, so checks run
 * on what was stored rather than on the model in hand.
 */
package quarano.admin.auth.rule;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminManagerTest;
import quarano.admin.auth.rule.dao.AdminRuleDao;
import quarano.admin.auth.rule.dao.AdminRuleDaoPK;
import quarano.admin.auth.rule.dao.AdminRuleModel;
import quarano.admin.auth.rule.dao.AdminRuleProfile;
import quarano.admin.auth.rule.dao.BaseAdminRuleAbstractDao;
import quarano.base.util.DateHelper;

/**
 * Rules in both repository kinds, through the DAO each kind's AdminRuleManager uses, and the
 * authorization the stored rule gives by IP range, time window and path.
 */
public class AdminRuleManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		AdminManagerTest.start();
	}

	/** A new rule; its time window runs from start to end hours from now. */
	public static AdminRuleModel rule(String name, String ipFrom, String ipTo, String ipCheck, int start, int end, String timeCheck) {
		// For example start -1 and end 1 give a two-hour window centred on now.
		return new AdminRuleModel(0, name, "1", ipFrom, ipTo, hoursFromNow(start), hoursFromNow(end), "", "tester", null,
				"tester", null, ipCheck, timeCheck);
	}

	private static String hoursFromNow(int hours) {
		// The long multiplier keeps the millisecond product from overflowing int; the result is a
		// 14-digit timestamp down to the second.
		return DateHelper.format(new Date(System.currentTimeMillis() + hours * 3600000L), "yyyyMMddHHmmss");
	}

	@Test
	public void crudAndPagesInBothKinds() throws Exception {
		crudAndPages(new AdminRuleProfile("jf_acl_rule"));
		crudAndPages(new AdminRuleDao(AdminManagerTest.JDBC));
	}

	private static void crudAndPages(BaseAdminRuleAbstractDao dao) throws Exception {
		AdminRuleModel[] rules = new AdminRuleModel[3];
		for (int i = 0; i < 3; i++) {
			// The full IPv4 range, with the IP and time checks both "N", so none of these rules
			// limits access.
			rules[i] = rule("tadm rule " + (i + 1), "0.0.0.0", "255.255.255.255", "N", -1, 1, "N");
			dao.insert(rules[i]);
		}
		// insert gives consecutive numbers, so the second rule gets the first rule's number plus
		// one.
		assertEquals(rules[0].getRuleNo() + 1, rules[1].getRuleNo());

		AdminRuleModel changed = rule("tadm rule 2b", "0.0.0.0", "255.255.255.255", "N", -1, 1, "N");
		// Taking the second rule's number makes this update replace that rule, now with one
		// resource.
		changed.setRuleNo(rules[1].getRuleNo());
		changed.setAdminResList(new ArrayList(Arrays.asList(new String[] { "/tadm/*" })));
		dao.update(changed);
		AdminRuleModel read = (AdminRuleModel) dao.findByPrimaryKey(new AdminRuleDaoPK(rules[1].getRuleNo()));
		assertEquals("tadm rule 2b", read.getRuleName());
		assertEquals(Arrays.asList(new String[] { "/tadm/*" }), read.getAdminResList());

		// one row a page, by name: rownum/1 gives the same pages on H2 as on Oracle
		Object[] page = dao.findByCondition("RULE_NAME", "tadm rule", 2, 1, 0);
		assertEquals(1, page.length);
		assertEquals(rules[1].getRuleNo(), ((AdminRuleModel) page[0]).getRuleNo());
		assertEquals(3, ((AdminRuleModel) page[0]).getTotalRows());

		for (int i = 0; i < 3; i++) {
			dao.delete(rules[i]);
		}
		// findAll may give null when no rules are left.
		Object[] all = dao.findAll();
		for (int i = 0; all != null && i < all.length; i++) {
			assertFalse(((AdminRuleModel) all[i]).getRuleName().startsWith("tadm rule"));
		}
	}

	@Test
	public void authorizedByIpTimeAndPathInBothKinds() throws Exception {
		authorized(new AdminRuleProfile("jf_acl_rule"));
		authorized(new AdminRuleDao(AdminManagerTest.JDBC));
	}

	private static void authorized(BaseAdminRuleAbstractDao dao) throws Exception {
		AdminRuleModel now = stored(dao, rule("tadm now", "127.0.1.1", "127.0.1.9", "Y", -1, 1, "Y"));
		assertTrue(now.isAuthorized("/tadm/sub/list.jsp", "127.0.1.1"));
		assertTrue(now.isAuthorized("/tadm2/page.jsp", "127.0.1.9"));
		assertFalse(now.isAuthorized("/tadm2/other.jsp", "127.0.1.5"));
		assertFalse(now.isAuthorized("/other/tadm/list.jsp", "127.0.1.5"));
		assertFalse(now.isAuthorized("/tadm/sub/list.jsp", "127.0.1.10"));
		assertFalse(now.isAuthorized("/tadm/sub/list.jsp", "127.0.0.255"));
		assertFalse(now.isAuthorized("/tadm2/page.jsp", "127.0.0.1", "a=1"));

		// The window ended two hours ago and the time check is on, so even an address inside the
		// range is refused.
		AdminRuleModel past = stored(dao, rule("tadm past", "127.0.1.1", "127.0.1.9", "N", -3, -2, "Y"));
		assertFalse(past.isAuthorized("/tadm/sub/list.jsp", "127.0.1.5"));
		AdminRuleModel anyTime = stored(dao, rule("tadm any time", "127.0.1.1", "127.0.1.9", "N", -3, -2, "N"));
		// With both checks off, an address outside the range and a past window are still accepted.
		assertTrue(anyTime.isAuthorized("/tadm/sub/list.jsp", "127.1.0.1"));
		// a rule stored without an upper IP bound is open upwards
		AdminRuleModel open = rule("tadm open", "127.0.1.1", null, "Y", -1, 1, "N");
		dao.insert(open);
		// Read back so the missing upper bound is as the store gives it; the resources are set
		// only on the copy in memory.
		AdminRuleModel openRead = (AdminRuleModel) dao.findByPrimaryKey(new AdminRuleDaoPK(open.getRuleNo()));
		openRead.setAdminResList(new ArrayList(Arrays.asList(new String[] { "/tadm/*" })));
		assertTrue(openRead.isAuthorized("/tadm/sub/list.jsp", "127.0.1.5"));
		dao.delete(open);
		dao.delete(now);
		dao.delete(past);
		dao.delete(anyTime);
	}

	/** Inserts the rule with two resources and reads it back from the store. */
	private static AdminRuleModel stored(BaseAdminRuleAbstractDao dao, AdminRuleModel rule) throws Exception {
		// The insert alone is not relied on for resources; they are added by the update that
		// follows.
		dao.insert(rule);
		rule.setAdminResList(new ArrayList(Arrays.asList(new String[] { "/tadm/*", "/tadm2/page.jsp" })));
		dao.update(rule);
		return (AdminRuleModel) dao.findByPrimaryKey(new AdminRuleDaoPK(rule.getRuleNo()));
	}

	/** A search by description passes over a stored rule that has none. */
	@Test
	public void searchPassesOverRuleWithoutTheField() throws Exception {
		AdminRuleProfile dao = new AdminRuleProfile("jf_acl_rule");
		// The description is null, so the search below meets a rule without that field.
		AdminRuleModel bare = new AdminRuleModel(0, "tadm bare", "1", "0.0.0.0", "255.255.255.255", hoursFromNow(-1), hoursFromNow(1), null,
				"tester", null, "tester", null, "N", "N");
		dao.insert(bare);
		try {
			// The rule without a description is passed over, so no row matches and the search does
			// not fail.
			assertEquals(0, dao.findByCondition("RULE_DSC", "tadm", 1, 10, 0).length);
		} finally {
			dao.delete(bare);
		}
	}

	/** A stale edit of a deleted rule gives no resource to the rule that takes its number next. */
	@Test
	public void updateOfDeletedRuleLeavesNoResource() throws Exception {
		AdminRuleDao dao = new AdminRuleDao(AdminManagerTest.JDBC);
		AdminRuleModel gone = rule("tadm gone", "0.0.0.0", "255.255.255.255", "N", -1, 1, "N");
		dao.insert(gone);
		dao.delete(gone);
		gone.setAdminResList(new ArrayList(Arrays.asList(new String[] { "/tadm/*" })));
		// Updating a rule that no longer exists changes 0 rows.
		assertEquals(0, dao.update(gone));
		AdminRuleModel next = rule("tadm next", "0.0.0.0", "255.255.255.255", "N", -1, 1, "N");
		dao.insert(next);
		try {
			// The next insert takes the deleted rule's number again.
			assertEquals(gone.getRuleNo(), next.getRuleNo());
			// Its resource list is empty, so the stale update stored no resource under that
			// number.
			assertTrue(((AdminRuleModel) dao.findByPrimaryKey(new AdminRuleDaoPK(next.getRuleNo()))).getAdminResList().isEmpty());
		} finally {
			dao.delete(next);
		}
	}
}
