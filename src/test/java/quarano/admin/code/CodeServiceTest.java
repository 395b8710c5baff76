/*
 * Checks the admin CodeService in its DB and FILE kinds, each built by AdminTestSupport.create and
 * loaded by init against the shared test JDBC source. The DB tests write code groups through the
 * service and read them back by code, by code name and by page. The FILE test writes rows straight
 * into the AdminRepository tables that kind reads, then removes them in a finally block. Each test
 * uses its own group codes (TCD, TCF, TCT), so all tests can share one repository and one
 * database.
 */
package quarano.admin.code;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminRepository;
import quarano.admin.AdminTestSupport;

public class CodeServiceTest {

	/**
	 * Starts the shared test support once, before any test creates a service.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		AdminTestSupport.start();
	}

	/**
	 * Builds a group with the given code and name, described as a test group and made by "tester"
	 * with no dates; the removal calls pass a null name.
	 */
	static CommonCodeGroupModel group(String code, String name) {
		return new CommonCodeGroupModel(code, name, "test group", "tester", null, "tester", null);
	}

	/**
	 * Counts a null page as zero rows, so an empty page reads the same whether it comes back null
	 * or as an empty array.
	 */
	static int rows(Object[] models) {
		return models == null ? 0 : models.length;
	}

	@Test
	public void crudAndPagesInDb() throws Exception {
		CodeService svc = (CodeService) AdminTestSupport.create(CodeService.class, "DB");
		svc.init(AdminTestSupport.JDBC);

		CommonCodeGroupModel first = group("TCD1", "tcodeDB-A");
		assertEquals(1, svc.createCodeGroupModel(first));
		svc.createCodeGroupModel(group("TCD2", "tcodeDB-B"));
		assertEquals("tcodeDB-A", svc.getCodeGroupModel("TCD1").getGroupName());

		// the update writes the group and replaces its codes
		CommonCodeGroupModel changed = group("TCD1", "tcodeDB-A2");
		ArrayList codes = new ArrayList();
		codes.add(new CommonCodeModel("TCD1", "01", "one", "", "tester", null, "tester", null, "1"));
		codes.add(new CommonCodeModel("TCD1", "02", "two", "", "tester", null, "tester", null, "2"));
		changed.setCommonCodeList(codes);
		svc.updateCodeGroupModel(changed);
		CommonCodeGroupModel read = svc.getCodeGroupModel("TCD1");
		assertEquals("tcodeDB-A2", read.getGroupName());
		assertEquals(2, read.getCommonCodeList().size());
		// init runs again before the name lookups, so they see the codes the update replaced.
		svc.init(AdminTestSupport.JDBC);
		assertEquals("two", svc.getCodeName("TCD1", "02"));
		assertEquals(2, svc.getCodeList("TCD1").size());

		// one row a page, by name: rownum/1 gives the same pages on H2 as on Oracle
		CommonCodeGroupModel[] page1 = svc.getCodeGroupModels("GROUP_NAME", "tcodeDB-", 1, 1, 0);
		CommonCodeGroupModel[] page2 = svc.getCodeGroupModels("GROUP_NAME", "tcodeDB-", 2, 1, 0);
		assertEquals(1, rows(page1));
		assertEquals("TCD1", page1[0].getGroupCode());
		assertEquals(1, rows(page2));
		assertEquals("TCD2", page2[0].getGroupCode());
		// Two names match at one row a page: page 1 gives TCD1, page 2 gives TCD2 and page 3 gives
		// nothing.
		assertEquals(0, rows(svc.getCodeGroupModels("GROUP_NAME", "tcodeDB-", 3, 1, 0)));

		svc.removeCodeGroupModel(read);
		svc.removeCodeGroupModel(group("TCD2", null));
		assertEquals(0, rows(svc.getCodeGroupModels("GROUP_NAME", "tcodeDB-", 1, 1, 0)));
		// The removed group's codes are gone at once and stay gone after a fresh init, so removal
		// takes the stored codes as well.
		assertNull(svc.getCodeName("TCD1", "02"));
		svc.init(AdminTestSupport.JDBC);
		assertNull(svc.getCodeName("TCD1", "02"));
	}

	@Test
	public void fileKindLoadsAndListsLiveGroups() throws Exception {
		AdminRepository rep = AdminRepository.getInstance();
		String[][] groups = { { "TCF2", "tcodeFILE-B", "", "tester", "", "", "", "N" },
				{ "TCF1", "tcodeFILE-A", "", "tester", "", "", "", "N" },
				{ "TCF3", "tcodeFILE-C", "", "tester", "", "", "", "Y" } };
		for (int i = 0; i < groups.length; i++) {
			// Each row is appended at index size() under its group code; TCF2 goes in before TCF1
			// so the listing below must reorder them, and TCF3 differs from the others only in its
			// last field.
			rep.setStringArray("jf_common_code_group", rep.size("jf_common_code_group"), groups[i][0], groups[i]);
		}
		rep.setStringArray("jf_common_code", rep.size("jf_common_code"), "TCF1.01",
				new String[] { "TCF1", "01", "one", "", "tester", "", "", "", "N" });
		rep.setStringArray("jf_common_code", rep.size("jf_common_code"), "TCF3.01",
				new String[] { "TCF3", "01", "gone", "", "tester", "", "", "", "N" });
		try {
			CodeService svc = (CodeService) AdminTestSupport.create(CodeService.class, "FILE");
			svc.init(AdminTestSupport.JDBC);
			assertEquals("one", svc.getCodeName("TCF1", "01"));
			// a group marked deleted is left out, with its codes
			assertNull(svc.getCodeListByGroupCode("TCF3"));

			// the FILE kind lists every match, by name, whatever the page
			CommonCodeGroupModel[] models = svc.getCodeGroupModels("GROUP_CODE", "TCF1,TCF2,TCF3", 1, 1, 0);
			// Three codes are asked for at one row a page, yet the deleted TCF3 drops out and both
			// live groups come back, TCF1 first, with a total of 2.
			assertEquals(2, rows(models));
			assertEquals("TCF1", models[0].getGroupCode());
			assertEquals("TCF2", models[1].getGroupCode());
			assertEquals(2, models[0].getTotalRows());
		} finally {
			for (int i = 0; i < groups.length; i++) {
				rep.remove("jf_common_code_group", groups[i][0]);
			}
			// Removes every seeded row, so later tests see the repository as it was before.
			rep.remove("jf_common_code", "TCF1.01");
			rep.remove("jf_common_code", "TCF3.01");
		}
	}

	@Test
	public void missingGroupReadsAsNull() throws Exception {
		CodeService svc = (CodeService) AdminTestSupport.create(CodeService.class, "DB");
		svc.init(AdminTestSupport.JDBC);
		// An unknown group code reads as null rather than throwing.
		assertNull(svc.getCodeGroupModel("TCD9"));
	}

	/** The total of a search counts every group whose field holds the value, as the pages list them. */
	@Test
	public void totalCountsPartialMatches() throws Exception {
		CodeService svc = (CodeService) AdminTestSupport.create(CodeService.class, "DB");
		svc.init(AdminTestSupport.JDBC);
		svc.createCodeGroupModel(group("TCT1", "tcountDB-A"));
		svc.createCodeGroupModel(group("TCT2", "tcountDB-B"));
		try {
			// Page 1 holds one row, but the total still counts both groups whose names hold
			// tcountDB-.
			assertEquals(2, svc.getCodeGroupModels("GROUP_NAME", "tcountDB-", 1, 1, 0)[0].getTotalRows());
		} finally {
			svc.removeCodeGroupModel(group("TCT1", null));
			svc.removeCodeGroupModel(group("TCT2", null));
		}
	}
}
