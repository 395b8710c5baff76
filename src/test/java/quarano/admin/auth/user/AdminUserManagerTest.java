package quarano.admin.auth.user;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminManagerTest;
import quarano.admin.AdminRepository;
import quarano.admin.auth.user.dao.AdminUserDao;
import quarano.admin.auth.user.dao.AdminUserDaoPK;
import quarano.admin.auth.user.dao.AdminUserModel;
import quarano.admin.auth.user.dao.AdminUserProfile;
import quarano.admin.auth.user.dao.BaseAdminUserAbstractDao;
import quarano.base.util.Cipher;

/**
 * Users in both repository kinds, through the DAO each kind's AdminUserManager uses.
 */
public class AdminUserManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		AdminManagerTest.start();
	}

	/** A user with password "pw" and one role in one group. */
	public static AdminUserModel user(String id, String name, String group, String role, String active) {
		AdminUserModel model = new AdminUserModel(id, name, "127.0.0.1", Cipher.parseCipher("pw"), "", "", "", "", "", "", "",
				"", "", null, "tester", null, "tester", null, group, active, "");
		HashMap groupRole = new HashMap();
		groupRole.put(group, new ArrayList(Arrays.asList(new String[] { role })));
		model.setGroupRole(groupRole);
		return model;
	}

	@Test
	public void crudAndPagesInBothKinds() throws Exception {
		crudAndPages(new AdminUserProfile("jf_user"));
		crudAndPages(new AdminUserDao(AdminManagerTest.JDBC));
	}

	private static void crudAndPages(BaseAdminUserAbstractDao dao) throws Exception {
		for (int i = 3; i >= 1; i--) {
			dao.insert(user("tadm_u" + i, "tadm user " + i, "TADM_G", "TADM_R", "Y"));
		}
		AdminUserModel model = (AdminUserModel) dao.findByPrimaryKey(new AdminUserDaoPK("tadm_u2"));
		assertEquals("tadm user 2", model.getName());
		assertEquals(Arrays.asList(new String[] { "TADM_R" }), model.getUserRoleIds("TADM_G"));

		model.setName("tadm user 2b");
		model.setOldPasswd(model.getPwd());
		model.getUserRoleIds("TADM_G").add("TADM_R2");
		dao.update(model);
		model = (AdminUserModel) dao.findByPrimaryKey(new AdminUserDaoPK("tadm_u2"));
		assertEquals("tadm user 2b", model.getName());
		assertEquals(Arrays.asList(new String[] { "TADM_R", "TADM_R2" }), model.getUserRoleIds("TADM_G"));

		// one row a page, by name: rownum/1 gives the same pages on H2 as on Oracle
		AdminUserModel[] page = (AdminUserModel[]) dao.findByCondition("TADM_G", "NAME", "tadm user", 2, 1, 0);
		assertEquals(1, page.length);
		assertEquals("tadm_u2", page[0].getId());
		assertEquals(3, page[0].getTotalRows());
		Object[] byRole = dao.findByRoleId("TADM_R2");
		assertEquals(1, byRole.length);
		assertEquals("tadm_u2", ((AdminUserModel) byRole[0]).getId());

		for (int i = 1; i <= 3; i++) {
			dao.delete(user("tadm_u" + i, "", "TADM_G", "TADM_R", "Y"));
			assertFalse(dao.hasUserId("tadm_u" + i));
		}
	}

	/** What a login writes: a wrong password adds to the lock count, a good one clears it. */
	@Test
	public void lockCountInBothKinds() throws Exception {
		lockCount(new AdminUserProfile("jf_user"));
		lockCount(new AdminUserDao(AdminManagerTest.JDBC));
	}

	private static void lockCount(BaseAdminUserAbstractDao dao) throws Exception {
		dao.insert(user("tadm_cnt", "tadm cnt", "TADM_G", "TADM_R", "N"));
		dao.updatePasswdLockCnt("tadm_cnt");
		dao.updatePasswdLockCnt("tadm_cnt");
		AdminUserModel model = (AdminUserModel) dao.findByPrimaryKey(new AdminUserDaoPK("tadm_cnt"));
		assertEquals(2, model.getPasswdLockCnt());
		assertEquals("N", model.getIsActive());
		dao.updateLastLogin("tadm_cnt", "127.0.1.7");
		model = (AdminUserModel) dao.findByPrimaryKey(new AdminUserDaoPK("tadm_cnt"));
		assertEquals(0, model.getPasswdLockCnt());
		assertEquals("127.0.1.7", model.getLastUseIp());
		dao.delete(model);
	}

	/** A group's list without a search field holds that group's users only. */
	@Test
	public void listWithoutFieldKeepsToTheGroup() throws Exception {
		AdminUserProfile dao = new AdminUserProfile("jf_user");
		dao.insert(user("tadm_grp", "tadm grp", "TADM_L", "TADM_R", "Y"));
		AdminUserModel[] page = (AdminUserModel[]) dao.findByCondition("TADM_L", "", "", 1, 10, 0);
		dao.delete(user("tadm_grp", "", "TADM_L", "TADM_R", "Y"));
		assertEquals(1, page.length);
		assertEquals("tadm_grp", page[0].getId());
	}

	/** The FILE kind stores the lock count, so a reload of the user table keeps it. */
	@Test
	public void lockCountIsStored() throws Exception {
		AdminUserProfile dao = new AdminUserProfile("jf_user");
		dao.insert(user("tadm_cnt2", "tadm cnt2", "TADM_G", "TADM_R", "Y"));
		dao.updatePasswdLockCnt("tadm_cnt2");
		AdminRepository.getInstance().load("jf_user", ",", "euc-kr");
		AdminUserModel model = (AdminUserModel) dao.findByPrimaryKey(new AdminUserDaoPK("tadm_cnt2"));
		dao.delete(model);
		assertEquals(1, model.getPasswdLockCnt());
	}

	/** A search by e-mail passes over the shipped admin, who has none. */
	@Test
	public void searchPassesOverUserWithoutTheField() throws Exception {
		assertEquals(0, new AdminUserProfile("jf_user").findByCondition("", "EMAIL", "tadm", 1, 10, 0).length);
	}
}
