/*
 * Checks DateHelper's parsing, formatting and calendar helpers against fixed dates, as well as the
 * text its main method prints.
 */
package quarano.base.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class DateHelperTest {
	@Test
	public void mainPrintsReformattedDate() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output goes to a buffer while main runs; the finally block restores System.out even if
		// main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			DateHelper.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("2011-03-04 10:18:33", buf.toString().trim());
	}

	@Test
	public void formatAndParse() throws Exception {
		Date d = DateHelper.toUtilDate("20050919153240", "yyyyMMddHHmmss");
		assertEquals(DateHelper.toUtilDate(2005, 9, 19, 15, 32, 40), d);
		assertEquals("2005.09.19 15:32:40", DateHelper.format(d, "yyyy.MM.dd HH:mm:ss"));
		assertEquals(9, DateHelper.getMonth(d));
		// getHour gives the 12-hour value, so 15:32 yields 3.
		assertEquals(3, DateHelper.getHour(d));
		// Out-of-range fields roll over: month 13 of 2005 becomes January 2006, and day 40 of
		// January becomes February 9.
		assertEquals("2006-02-09", DateHelper.format("20051340", "yyyyMMdd", "yyyy-MM-dd"));
		// A blank pattern formats to an empty string, and a blank date string parses to the epoch,
		// new Date(0).
		assertEquals("", DateHelper.format(d, " "));
		assertEquals(new Date(0), DateHelper.toUtilDate(" ", "yyyyMMdd"));
		try {
			DateHelper.format("Sept.", "yyyyMMdd", "yyyy");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void leapYearsAndLastDay() throws Exception {
		assertTrue(DateHelper.isLeapYear(2000));
		assertFalse(DateHelper.isLeapYear(1900));
		// 1500 counts as a leap year though 1900 does not.
		assertTrue(DateHelper.isLeapYear(1500));
		assertEquals(29, DateHelper.lastDay(2024, 2));
		assertEquals(28, DateHelper.lastDay(2023, 2));
		// An empty date string gives 0 instead of throwing.
		assertEquals(0, DateHelper.lastDay("", "yyyyMMdd"));
		assertEquals(29, DateHelper.lastDay("20240210", "yyyyMMdd"));
		assertEquals(31, DateHelper.lastDay(DateHelper.toTimestamp(2024, 12, 5)));
		// getLastDay moves to the month's last day and keeps the time of day, 13:05.
		assertEquals(DateHelper.toTimestamp(2024, 2, 29, 13, 5),
				DateHelper.getLastDay(new Timestamp(DateHelper.toUtilDate(2024, 2, 10, 13, 5).getTime())));
		assertTrue(DateHelper.getDayList(2024, 2, "-").endsWith("-28-29"));
		// Adding one month to January 31 lands on the month's last day, February 29 in 2024.
		assertEquals(DateHelper.toUtilDate(2024, 2, 29), DateHelper.addMonth(DateHelper.toUtilDate(2024, 1, 31), 1));
	}
}
