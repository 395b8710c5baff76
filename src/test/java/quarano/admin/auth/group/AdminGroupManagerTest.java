/*
 * Runs one create, read, update, page and delete sequence against AdminGroupProfile over the
 * jf_group file table and against AdminGroupDao on the test JDBC connection, through the base type
 * both share. Two more tests check that an id with surrounding spaces is stored trimmed: in the
 * file kind a second insert under the trimmed id is refused, and in both kinds the roles are found
 * under the trimmed id. Every test group comes from group with a single role id, and each test
 * deletes the groups it adds.
 */
package quarano.admin.auth.group;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminManagerTest;
import quarano.admin.auth.group.dao.AdminGroupDao;
import quarano.admin.auth.group.dao.AdminGroupDaoPK;
import quarano.admin.auth.group.dao.AdminGroupException;
import quarano.admin.auth.group.dao.AdminGroupModel;
import quarano.admin.auth.group.dao.AdminGroupProfile;
import quarano.admin.auth.group.dao.BaseAdminGroupAbstractDao;

/**
 * Groups in both repository kinds, through the DAO each kind's AdminGroupManager uses.
 */
public class AdminGroupManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		AdminManagerTest.start();
	}

	private static AdminGroupModel group(String id, String name, String role) {
		// Only id, name and the single role vary; the other constructor values are the same for
		// every test group.
		AdminGroupModel model = new AdminGroupModel(id, name, "", "tester", null, "tester", null, "default");
		// Arrays.asList is fixed-size; the copy gives a resizable list.
		model.setAdminRoleIdList(new ArrayList(Arrays.asList(new String[] { role })));
		return model;
	}

	@Test
	public void crudAndPagesInBothKinds() throws Exception {
		crudAndPages(new AdminGroupProfile("jf_group"));
		// The same ids are used again here, so the file pass must have deleted all of its groups
		// first.
		crudAndPages(new AdminGroupDao(AdminManagerTest.JDBC));
	}

	@Test
	public void idWithSpacesIsNotStoredTwice() throws Exception {
		AdminGroupProfile dao = new AdminGroupProfile("jf_group");
		dao.insert(group(" TADM_GS ", "tadm spaced", "TADM_R"));
		try {
			// The padded id was stored trimmed, so this insert collides and must throw
			// AdminGroupException.
			dao.insert(group("TADM_GS", "tadm spaced", "TADM_R"));
			fail("group TADM_GS stored twice");
		} catch (AdminGroupException e) {
		}
		dao.delete(new AdminGroupModel("TADM_GS"));
	}

	@Test
	public void idWithSpacesKeepsItsRolesInDb() throws Exception {
		AdminGroupDao dao = new AdminGroupDao(AdminManagerTest.JDBC);
		dao.insert(group(" TADM_GT ", "tadm spaced", "TADM_R"));
		try {
			assertEquals(Arrays.asList(new String[] { "TADM_R" }),
					((AdminGroupModel) dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_GT"))).getAdminRoleIdList());
		} finally {
			dao.delete(new AdminGroupModel("TADM_GT"));
		}
	}

	@Test
	public void idWithSpacesKeepsItsRoles() throws Exception {
		AdminGroupProfile dao = new AdminGroupProfile("jf_group");
		dao.insert(group(" TADM_GT ", "tadm spaced", "TADM_R"));
		AdminGroupModel model = (AdminGroupModel) dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_GT"));
		// Deleted before the assert, so a failing assertion leaves no group behind.
		dao.delete(new AdminGroupModel("TADM_GT"));
		assertEquals(Arrays.asList(new String[] { "TADM_R" }), model.getAdminRoleIdList());
	}

	private static void crudAndPages(BaseAdminGroupAbstractDao dao) throws Exception {
		for (int i = 1; i <= 3; i++) {
			// Makes TADM_G1 to TADM_G3, named "tadm group 1" to "tadm group 3", each holding role
			// TADM_R.
			dao.insert(group("TADM_G" + i, "tadm group " + i, "TADM_R"));
		}
		// hasGroupId gives a non-null result for a stored id.
		assertNotNull(dao.hasGroupId("TADM_G1"));
		AdminGroupModel model = (AdminGroupModel) dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_G2"));
		assertEquals("tadm group 2", model.getName());
		assertEquals(Arrays.asList(new String[] { "TADM_R" }), model.getAdminRoleIdList());

		// a group whose role id is TADM_G2 keeps it when group TADM_G2 is updated
		dao.insert(group("TADM_G4", "other group", "TADM_G2"));
		dao.update(group("TADM_G2", "tadm group 2b", "TADM_R2"));
		assertEquals(Arrays.asList(new String[] { "TADM_G2" }),
				((AdminGroupModel) dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_G4"))).getAdminRoleIdList());
		// TADM_G4 is removed here; its name "other group" would not match the search below anyway.
		dao.delete(new AdminGroupModel("TADM_G4"));
		model = (AdminGroupModel) dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_G2"));
		assertEquals("tadm group 2b", model.getName());
		assertEquals(Arrays.asList(new String[] { "TADM_R2" }), model.getAdminRoleIdList());
		assertEquals(Arrays.asList(new String[] { "TADM_R" }),
				((AdminGroupModel) dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_G3"))).getAdminRoleIdList());

		// one row a page, by name: rownum/1 gives the same pages on H2 as on Oracle
		AdminGroupModel[] page = (AdminGroupModel[]) dao.findByCondition("GROUP_NAME", "tadm group", 2, 1, 0);
		assertEquals(1, page.length);
		assertEquals("TADM_G2", page[0].getId());
		assertEquals(3, page[0].getTotalRows());

		for (int i = 1; i <= 3; i++) {
			dao.delete(new AdminGroupModel("TADM_G" + i));
			// findByPrimaryKey gives null once the group is gone.
			assertNull(dao.findByPrimaryKey(new AdminGroupDaoPK("TADM_G" + i)));
		}
	}
}
