/*
 * Runs AdminNoticeManager in each kind of AdminTestSupport.KINDS against notices dated relative to
 * today, so the windows move with the day the test runs. getNoticeModels with a field and a value
 * pages a search; called with one number, it gives the current notices, those whose window holds
 * today. Each test deletes the notices it inserted.
 */
package quarano.admin.notice;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.admin.AdminTestSupport;
import quarano.admin.notice.dao.AdminNoticeModel;
import quarano.base.util.DateHelper;

public class AdminNoticeManagerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		AdminTestSupport.start();
	}

	/**
	 * Returns today moved by offset days, formatted yyyyMMdd as the start and end dates take them;
	 * for example, -1 gives yesterday.
	 */
	static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return DateHelper.format(cal.getTime(), "yyyyMMdd");
	}

	/** Rows of a page; the DB kind gives null for an empty page. */
	static int rows(Object[] models) {
		return models == null ? 0 : models.length;
	}

	/**
	 * Tells whether any model has the sequence number; a null array has none.
	 */
	static boolean has(AdminNoticeModel[] models, int seq) {
		for (int i = 0; models != null && i < models.length; i++) {
			if (models[i].getSeq() == seq) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void crudDateWindowAndPagesInDbAndFile() throws Exception {
		for (int i = 0; i < AdminTestSupport.KINDS.length; i++) {
			String kind = AdminTestSupport.KINDS[i];
			AdminNoticeManager mgr = (AdminNoticeManager) AdminTestSupport.create(AdminNoticeManager.class, kind);
			mgr.init(AdminTestSupport.JDBC);
			String mark = "tnotice" + kind;

			// A runs from yesterday to tomorrow, B ended yesterday, and C starts tomorrow.
			mgr.insertModel(new AdminNoticeModel(mark + "A", "running", "", "tester", "N", day(-1), day(1)));
			mgr.insertModel(new AdminNoticeModel(mark + "B", "ended", "", "tester", "N", day(-3), day(-1)));
			mgr.insertModel(new AdminNoticeModel(mark + "C", "to come", "", "tester", "N", day(1), day(3)));

			// one row a page (rownum/1 gives the same pages on H2 as on Oracle); the pages hold the three
			AdminNoticeModel[] all = new AdminNoticeModel[3];
			for (int page = 1; page <= 3; page++) {
				AdminNoticeModel[] models = mgr.getNoticeModels("NOTICE_TITLE", mark, page, 1, 0);
				assertEquals(kind, 1, models.length);
				assertEquals(kind, 3, models[0].getTotalRows());
				// The letter after the mark picks the slot (A to 0, B to 1, C to 2), so all is
				// ordered whatever order the pages come in.
				all[models[0].getTitle().charAt(mark.length()) - 'A'] = models[0];
			}
			assertEquals(kind, 0, rows(mgr.getNoticeModels("NOTICE_TITLE", mark, 4, 1, 0)));
			int running = all[0].getSeq();

			// only the notice whose window holds today is current
			AdminNoticeModel[] current = mgr.getNoticeModels(1000);
			assertTrue(kind, has(current, running));
			assertFalse(kind, has(current, all[1].getSeq()));
			assertFalse(kind, has(current, all[2].getSeq()));

			AdminNoticeModel read = mgr.getNoticeModel(String.valueOf(running));
			assertEquals(kind, "running", read.getContents());
			read.setTitle(mark + "A2");
			read.setModifyUser("tester");
			// Ending the notice yesterday takes it out of the current list, and the update reports
			// one row.
			read.setEndDate(day(-1));
			assertEquals(kind, 1, mgr.updateModel(read));
			assertEquals(kind, mark + "A2", mgr.getNoticeModel(String.valueOf(running)).getTitle());
			assertFalse(kind, has(mgr.getNoticeModels(1000), running));

			for (int n = 0; n < all.length; n++) {
				// Each delete reports one row, and the notice then reads as null.
				assertEquals(kind, 1, mgr.deleteModel(String.valueOf(all[n].getSeq())));
				assertNull(kind, mgr.getNoticeModel(String.valueOf(all[n].getSeq())));
			}
		}
	}

	@Test
	public void dbPagesBeginWithTheNewestNotice() throws Exception {
		AdminNoticeManager mgr = (AdminNoticeManager) AdminTestSupport.create(AdminNoticeManager.class, "DB");
		mgr.init(AdminTestSupport.JDBC);
		mgr.insertModel(new AdminNoticeModel("tnewestA", "older", "", "tester", "N", day(0), day(0)));
		mgr.insertModel(new AdminNoticeModel("tnewestB", "newer", "", "tester", "N", day(0), day(0)));

		AdminNoticeModel[] first = mgr.getNoticeModels("NOTICE_TITLE", "tnewest", 1, 1, 0);
		AdminNoticeModel[] second = mgr.getNoticeModels("NOTICE_TITLE", "tnewest", 2, 1, 0);
		// With equal dates, the later insert, tnewestB, leads page 1.
		assertEquals("tnewestB", first[0].getTitle());
		assertEquals("tnewestA", second[0].getTitle());
		mgr.deleteModel(String.valueOf(first[0].getSeq()));
		mgr.deleteModel(String.valueOf(second[0].getSeq()));
	}
}
