/*
 * Runs one role sequence against AdminRoleProfile over jf_role and AdminRoleDao on the test
 * connection. Roles carry their rules as maps holding RULE_NO and RULE_NAME. rules reads them back
 * as a sorted set of rule number strings, so the order in which a kind stores them does not
 * matter. A further test goes through AdminRoleManager to show that a changed rule reaches the
 * roles it is attached to. Each test deletes the roles it inserts.
 */
package quarano.admin.auth.role;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminManagerTest;
import quarano.admin.auth.role.dao.AdminRoleDao;
import quarano.admin.auth.role.dao.AdminRoleDaoPK;
import quarano.admin.auth.role.dao.AdminRoleModel;
import quarano.admin.auth.role.dao.AdminRoleProfile;
import quarano.admin.auth.role.dao.BaseAdminRoleAbstractDao;
import quarano.admin.auth.rule.dao.AdminRuleModel;

/**
 * Roles and their rules in both repository kinds, through the DAO each kind's AdminRoleManager
 * uses.
 */
public class AdminRoleManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		AdminManagerTest.start();
	}

	private static AdminRoleModel role(String id, String name, int[] ruleNos) {
		AdminRoleModel model = new AdminRoleModel(id, name, "1", "", "tester", null, "tester", null);
		for (int i = 0; i < ruleNos.length; i++) {
			// Each rule is a map, added to the list the model already holds.
			HashMap rule = new HashMap();
			// Rule numbers are kept as strings, so the expected sets hold values such as "11".
			rule.put("RULE_NO", String.valueOf(ruleNos[i]));
			rule.put("RULE_NAME", "r" + ruleNos[i]);
			model.getAdminRuleList().add(rule);
		}
		return model;
	}

	/** The rule numbers of the role as stored. */
	private static TreeSet rules(BaseAdminRoleAbstractDao dao, String id) throws Exception {
		ArrayList list = ((AdminRoleModel) dao.findByPrimaryKey(new AdminRoleDaoPK(id))).getAdminRuleList();
		TreeSet ruleNos = new TreeSet();
		// A role without a rule list gives an empty set.
		for (int i = 0; list != null && i < list.size(); i++) {
			ruleNos.add(((HashMap) list.get(i)).get("RULE_NO"));
		}
		return ruleNos;
	}

	private static TreeSet set(String[] values) {
		return new TreeSet(Arrays.asList(values));
	}

	@Test
	public void crudRulesAndPagesInBothKinds() throws Exception {
		crudRulesAndPages(new AdminRoleProfile("jf_role"));
		crudRulesAndPages(new AdminRoleDao(AdminManagerTest.JDBC));
	}

	/** The shipped kind is FILE: a changed rule reaches the roles stored there. */
	@Test
	public void changedRuleUpdatesItsRoles() throws Exception {
		AdminRoleManager roles = AdminRoleManager.getInstance();
		roles.insertModel(role("TADM_RU", "tadm rule role", new int[] { 21 }));
		// One role, TADM_RU, holds rule 21, so one is updated, and the user given in the rule then
		// shows as the role's dscUser.
		assertEquals(1, roles.updateModels(new AdminRuleModel(21, "r21", "N", "tadm changer", null)));
		assertEquals("tadm changer", roles.getRoleModel("TADM_RU").getDscUser());
		roles.deleteModel(new AdminRoleModel("TADM_RU"));
	}

	private static void crudRulesAndPages(BaseAdminRoleAbstractDao dao) throws Exception {
		dao.insert(role("TADM_R1", "tadm role 1", new int[] { 11, 12, 13, 14, 15 }));
		dao.insert(role("TADM_R2", "tadm role 2", new int[] { 17 }));
		dao.insert(role("TADM_R3", "tadm role 3", new int[0]));
		// TADM_R10 is named "other role" and is deleted before the paging, leaving only TADM_R2
		// and TADM_R3 in the store.
		dao.insert(role("TADM_R10", "other role", new int[] { 16 }));
		assertNotNull(dao.hasRoleId("TADM_R1"));
		assertEquals(set(new String[] { "11", "12", "13", "14", "15" }), rules(dao, "TADM_R1"));
		dao.delete(new AdminRoleModel("TADM_R10"));
		dao.delete(new AdminRoleModel("TADM_R1"));
		assertNull(dao.hasRoleId("TADM_R1"));

		// new rule rows of an updated role leave the rows of other roles alone
		dao.update(role("TADM_R3", "tadm role 3b", new int[] { 18 }));
		// TADM_R3 goes from no rules to {18} while TADM_R2 keeps {17}.
		assertEquals(set(new String[] { "18" }), rules(dao, "TADM_R3"));
		assertEquals(set(new String[] { "17" }), rules(dao, "TADM_R2"));
		assertEquals("tadm role 3b", ((AdminRoleModel) dao.findByPrimaryKey(new AdminRoleDaoPK("TADM_R3"))).getName());

		// a rule given to a list of roles, as the rule page does
		dao.update(new ArrayList(Arrays.asList(new String[] { "TADM_R2", "TADM_R3" })), "19", "r19", "tester");
		// The rule is added next to the ones a role already has: TADM_R2 goes from {17} to {17,
		// 19}, and both listed roles then hold rule 19.
		assertEquals(set(new String[] { "17", "19" }), rules(dao, "TADM_R2"));
		AdminRoleModel[] holders = (AdminRoleModel[]) dao.findByRuleId("19");
		assertEquals(2, holders.length);

		// one row a page, by name: rownum/1 gives the same pages on H2 as on Oracle
		AdminRoleModel[] page = (AdminRoleModel[]) dao.findByCondition("ROLE_NAME", "tadm role", 2, 1, 0);
		assertEquals(1, page.length);
		assertEquals("TADM_R3", page[0].getId());
		assertEquals(2, page[0].getTotalRows());

		dao.delete(new AdminRoleModel("TADM_R2"));
		dao.delete(new AdminRoleModel("TADM_R3"));
		assertNull(dao.hasRoleId("TADM_R3"));
		Object[] left = dao.findByRuleId("19");
		// Either null or an empty array counts as no holders.
		assertTrue(left == null || left.length == 0);
	}

	@Test
	public void unknownRoleIsNull() throws Exception {
		// An id with no stored role gives null rather than an exception.
		assertNull(new AdminRoleDao(AdminManagerTest.JDBC).findByPrimaryKey(new AdminRoleDaoPK("TADM_NONE")));
	}

	@Test
	public void unknownRoleIsNullInFile() throws Exception {
		assertNull(new AdminRoleProfile("jf_role").findByPrimaryKey(new AdminRoleDaoPK("TADM_NONE")));
	}
}
