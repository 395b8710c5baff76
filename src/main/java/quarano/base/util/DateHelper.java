package quarano.base.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static date helpers over java.util.Calendar and SimpleDateFormat. A new Calendar or formatter is
 * made on every call, using the default time zone and locale, so no state is shared between calls
 * or threads.
 */
public class DateHelper {
	public static final String RCS_ID = "$Id: DateHelper.java,v 1.2 2017/08/10 07:23:01 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";

	private static final int GREGORIAN_CUT_YEAR = 1582;
	/**
	 * Days per month, indexed by month minus one. February holds 28 here, and lastDay swaps in 29
	 * for leap years.
	 */
	private static final int[] SOLAR_LAST_DAY = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * 현재 시간을 formatter 에 맞게 formatting 하여 문자열로 return 한다.
	 * <P>
	 *
	 * @param formatter
	 *            (Date format)
	 * @return 현재 시간 date format
	 */
	public static String currentTime(String formatter) {
		// A null or blank formatter gives "" rather than the current time in some default pattern.
		if (formatter == null || formatter.trim().length() == 0) {
			return "";
		}
		return format(new Date(), formatter);
	}

	/**
	 * 윤년을 판단한다.
	 * <P>
	 *
	 * @param year
	 *            년도
	 * @return 윤년 보유 여부
	 */
	public static boolean isLeapYear(int year) {
		/*
		 * 1582 년 이후는 그레고리력 윤년 규칙을 따른다. 4 의 배수이면서 100 의 배수가 아닌 해가 윤년이고,
		 * 400 의 배수는 무조건 윤년이 된다. 그 이전은 4 의 배수만 윤년으로 처리한다.
		 */

		if (year >= DateHelper.GREGORIAN_CUT_YEAR) { // 그레고리 달력을 사용하는 해..
			// Worked values: 1900 is not a leap year and 2000 is, while 1500 counts as a leap year
			// because it falls before the cut year.
			return (year % 4 == 0) // 4의 배수는 윤년이다.
					&& (year % 100 != 0 || year % 400 == 0); // 100의 배수이면서
																// 400 의 배수이면
																// 윤년이다.
		} else {
			return (year % 4 == 0); // 4의 배수(그레고리 달력이전임)는 윤년이다.
		}
	}

	/**
	 * 몇일 까지 있는지를 return 한다.
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @return 해당 월의 말일
	 */
	public static int lastDay(int year, int month) {
		// Month must be 1..12, or the array lookup throws ArrayIndexOutOfBoundsException. For
		// example, (2024, 2) gives 29 and (2023, 2) gives 28.
		return (month == 2 && isLeapYear(year)) ? 29 : SOLAR_LAST_DAY[month - 1];
	}

	/**
	 * 년도 list 를 delimeter 를 기준으로 출력한다.
	 * <P>
	 *
	 * @param fromYear
	 *            From Y
	 * @param toYear
	 *            to Y
	 * @param delim
	 *            Delimeter
	 * @return 년도 list
	 */
	public static String getYearList(int fromYear, int toYear, String delim) {
		// If fromYear is greater than toYear the loop never runs and "" is returned. The delimiter
		// goes only between items: (2020, 2022, ",") gives "2020,2021,2022".
		StringBuffer sb = new StringBuffer();

		for (int i = fromYear; i <= toYear; i++) {
			sb.append(i);

			if (i != toYear) {
				sb.append(delim);
			}
		}
		return sb.toString();
	}

	/**
	 * 월 list 를 delimeter 를 기준으로 출력한다.
	 * <P>
	 *
	 * @param delim
	 *            Delimeter
	 * @return 월 list
	 */
	public static String getMonthList(String delim) {
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i <= 12; i++) {
			sb.append(i);
			if (i != 12) {
				sb.append(delim);
			}
		}
		return sb.toString();
	}

	/**
	 * 일 list 를 delimeter 를 기준으로 출력한다.
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param delim
	 *            Delimeter
	 * @return 일 list
	 */
	public static String getDayList(int year, int month, String delim) {
		StringBuffer sb = new StringBuffer();
		// The upper bound follows lastDay, so (2024, 2, "-") gives "1-2-...-29". The month must be
		// 1..12 here as well.
		for (int i = 1; i <= lastDay(year, month); i++) {
			sb.append(i);
			if (i != lastDay(year, month)) {
				sb.append(delim);
			}
		}
		return sb.toString();
	}

	// Date 형으로 하는 method reference
	/**
	 * 해당 java.util.Date 의 말일이 몇일 까지 있는지를 return 한다.
	 * <P>
	 *
	 * @param ut
	 *            java.util.Date
	 * @return 해당 월의 말일
	 */
	public static int lastDay(Date ut) {
		// The default time zone decides which month dt falls in, so an instant near a month
		// boundary can give a different answer on hosts set to other zones.
		Calendar cal = Calendar.getInstance();
		cal.setTime(ut);
		return lastDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
	}

	/**
	 * 해당 java.sql.Date 의 말일이 몇일 까지 있는지를 return 한다.
	 * <P>
	 *
	 * @param st
	 *            java.sql.Date
	 * @return 해당 월의 말일
	 */
	public static int lastDay(java.sql.Date st) {
		// The cast selects the java.util.Date overload. Without it, the call resolves to this same
		// method and recurses until the stack overflows.
		return lastDay((Date) st);
	}

	/**
	 * 해당 java.sql.Time 객체의 말일이 몇일 까지 있는지를 return 한다.
	 * <P>
	 *
	 * @param tt
	 *            java.sql.Time
	 * @return 해당 월의 말일
	 */
	public static int lastDay(Time tt) {
		// The cast avoids self-recursion, as in the java.sql.Date overload.
		return lastDay((Date) tt);
	}

	/**
	 * 해당 java.sql.Timestamp 객체의 말일이 몇일 까지 있는지를 return 한다.
	 * <P>
	 *
	 * @param ts
	 *            java.sql.Timestamp
	 * @return 해당 월의 말일
	 */
	public static int lastDay(Timestamp ts) {
		// The cast avoids self-recursion, as in the java.sql.Date overload.
		return lastDay((Date) ts);
	}

	/**
	 * 해당 일자를 format 으로 parsing 하여 말일을 return 하고, 형식이 맞지 않으면 ParseException 을
	 * 발생시킨다.
	 * <P>
	 *
	 * @param dt
	 *            해당 일자
	 * @param fmt
	 *            format
	 * @return 해당 월의 말일
	 * @throws ParseException
	 *             parse 중 오류 발생
	 */
	public static int lastDay(String dt, String fmt) throws ParseException {
		if (dt == null || dt.trim().length() == 0) {
			// Blank input returns 0, which is never a real last day, so callers can test for it.
			return 0;
		} else {
			// A ParseException from toUtilDate passes straight to the caller.
			return lastDay(toUtilDate(dt, fmt));
		}
	}

	/**
	 * 해당 날자의 마지막 날로 return 한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return last day 날짜
	 */
	public static Date getLastDay(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Only the day of month changes, and the time of day and milliseconds are kept. For
		// example, 2024-02-10 13:05 becomes 2024-02-29 13:05.
		cal.set(Calendar.DAY_OF_MONTH, lastDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1));
		return cal.getTime();
	}

	/**
	 * 해당 java.sql.Date 의 마지막 날로 return 한다.
	 * <P>
	 *
	 * @param dt
	 *            java.sql.Date
	 * @return last day 날짜
	 */
	public static java.sql.Date getLastDay(java.sql.Date dt) {
		// The result is rewrapped so it has the same type as the argument. The cast avoids calling
		// this overload again.
		return new java.sql.Date(getLastDay((Date) dt).getTime());
	}

	/**
	 * 해당 java.sql.Time 의 마지막 날로 return 한다.
	 * <P>
	 *
	 * @param dt
	 *            java.sql.Time
	 * @return last day 날짜
	 */
	public static Time getLastDay(Time dt) {
		return new Time(getLastDay((Date) dt).getTime());
	}

	/**
	 * 해당 java.sql.Timestamp 의 마지막 날로 return 한다.
	 * <P>
	 *
	 * @param dt
	 *            java.sql.Timestamp
	 * @return last day 날짜
	 */
	public static Timestamp getLastDay(Timestamp dt) {
		return new Timestamp(getLastDay((Date) dt).getTime());
	}

	/**
	 * 년을 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            add year
	 * @return 년이 add 된 날
	 */
	public static Date addYear(Date dt, int n) {
		// Calendar.add clamps the day of month, so Feb 29 2024 plus one year gives Feb 28 2025.
		return add(dt, Calendar.YEAR, n);
	}

	/**
	 * 월을 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            add month
	 * @return 월이 add 된 날
	 */
	public static Date addMonth(Date dt, int n) {
		// The day is clamped to the length of the target month: Jan 31 plus one month gives Feb
		// 28, or Feb 29 in a leap year. A negative n subtracts.
		return add(dt, Calendar.MONTH, n);
	}

	/**
	 * 주를 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            add week
	 * @return 주가 add 된 날
	 */
	public static Date addWeek(Date dt, int n) {
		return add(dt, Calendar.DATE, n * 7);
	}

	/**
	 * 일을 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            add day
	 * @return 일이 add 된 날
	 */
	public static Date addDate(Date dt, int n) {
		return add(dt, Calendar.DATE, n);
	}

	/**
	 * 하루의 1/2(12시간) 을 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            half
	 * @return half 가 더해진 날
	 */
	public static Date addHalfDate(Date dt, int n) {
		// Each unit is 12 hours, so n = 3 moves the time 36 hours, and an odd n flips AM and PM.
		return add(dt, Calendar.AM_PM, n);
	}

	/**
	 * 시간을 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            hour
	 * @return 시간이 더해진 날
	 */
	public static Date addHour(Date dt, int n) {
		return add(dt, Calendar.HOUR, n);
	}

	/**
	 * 분을 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            minute
	 * @return minute 이 더해진 날
	 */
	public static Date addMinute(Date dt, int n) {
		return add(dt, Calendar.MINUTE, n);
	}

	/**
	 * 초를 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            second
	 * @return 초가 더해진 날
	 */
	public static Date addSecond(Date dt, int n) {
		return add(dt, Calendar.SECOND, n);
	}

	/**
	 * 밀리세컨드를 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param n
	 *            milli-second
	 * @return milli second 가 더해진 날
	 */
	public static Date addMilliSecond(Date dt, int n) {
		return add(dt, Calendar.MILLISECOND, n);
	}

	/**
	 * 해당 field 에 n value 만큼의 수를 더한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param field
	 *            년, 월, 일, 분, 초, 시간, 밀리세컨드
	 * @param n
	 *            add 값
	 * @return add 가 더해진 날
	 */
	public static Date add(Date dt, int field, int n) {
		// Larger fields carry over as needed: adding 90 minutes to 23:00 gives 00:30 on the next
		// day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		cal.add(field, n);
		return cal.getTime();
	}

	/**
	 * 년도를 return 한다. <b> 예)
	 * new Date("20050124") 의 결과 --------->
	 * 2005</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 년수 int
	 */
	public static int getYear(Date dt) {
		return get(dt, Calendar.YEAR);
	}

	/**
	 * 달을 return 한다. <b> 예) new Date('20050124') 의 결과 ----->
	 * 01</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 달 int
	 */
	public static int getMonth(Date dt) {
		// This returns 1..12, not Calendar's 0-based month, because get shifts MONTH.
		return get(dt, Calendar.MONTH);
	}

	/**
	 * 날을 return 한다. <b> 예) new Date('20050124') 의 결과 ----->
	 * 24</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 일 int
	 */
	public static int getDate(Date dt) {
		return get(dt, Calendar.DATE);
	}

	/**
	 * 시간을 return 한다. ( 12 시간제 ) <b> 예) new Date('20050124153240') 의 결과 ------> 3</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 시간 int
	 */
	public static int getHour(Date dt) {
		// This uses the 12-hour field, range 0..11: 15:32 gives 3, and noon gives 0.
		return get(dt, Calendar.HOUR);
	}

	/**
	 * 시간을 return 한다. ( Hour of day ) <b> 예) new Date('20050124153240') 의 결과
	 * ------> 15</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 시간 int
	 */
	public static int getHourOfDay(Date dt) {
		return get(dt, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 분을 return 한다. <b> 예) new Date('20050124153240') 의 결과 ------> 32</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 분 int
	 */
	public static int getMinute(Date dt) {
		return get(dt, Calendar.MINUTE);
	}

	/**
	 * 초를 return 한다. <b> 예) new Date('20050124153240') 의 결과 ------> 40</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 초 int
	 */
	public static int getSecond(Date dt) {
		return get(dt, Calendar.SECOND);
	}

	/**
	 * 밀리세컨드를 return 한다. ( milli-second ) <b> 예) new
	 * Date('20050124153240951') 의 결과 ------> 951</b>
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return dt Date 의 밀리세컨드 int
	 */
	public static int getMilliSecond(Date dt) {
		return get(dt, Calendar.MILLISECOND);
	}

	/**
	 * 한 주에(week 구간) 해당 날짜가 위치한 위치(position) 를 return 한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @return 요일 위치 int
	 */
	public static int getDayOfWeek(Date dt) {
		// The values run from Calendar.SUNDAY = 1 to Calendar.SATURDAY = 7.
		return get(dt, Calendar.DAY_OF_WEEK);
	}

	/**
	 * year, month, day, hour, minute, second 값을 구한다. month 는 1 부터 시작한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param field
	 *            year, month, day, hour, minute, second
	 * @return dt Date 의 구하고자 하는 값 int
	 */
	public static int get(Date dt, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Only MONTH is shifted to be 1-based. Every other field is returned exactly as Calendar
		// reports it.
		return (field == Calendar.MONTH) ? (cal.get(field) + 1) : cal.get(field);
	}

	/**
	 * 두 날자 between 일 값을 구한다.
	 * <P>
	 *
	 * @param from
	 *            from date
	 * @param to
	 *            to date
	 * @return 두 날자 between 일 값
	 */
	public static double betweenDate(Date from, Date to) {
		// The divisor 86,400,000 ms is a fixed day length, so a day that spans a daylight-saving
		// change still counts as 24 hours.
		return (double) betweenMilliSecond(from, to) / (1000 * 60 * 60 * 24);
	}

	/**
	 * 두 날자 between 시간 값을 구한다.
	 * <P>
	 *
	 * @param from
	 *            from date
	 * @param to
	 *            to date
	 * @return 두 날자 between 시간 값
	 */
	public static double betweenHour(Date from, Date to) {
		return (double) betweenMilliSecond(from, to) / (1000 * 60 * 60);
	}

	/**
	 * 두 날자 between 분 값을 구한다.
	 * <P>
	 *
	 * @param from
	 *            from date
	 * @param to
	 *            to date
	 * @return 두 날자 between 분 값
	 */
	public static double betweenMinute(Date from, Date to) {
		return (double) betweenMilliSecond(from, to) / (1000 * 60);
	}

	/**
	 * 두 날자 between 초 값을 구한다.
	 * <P>
	 *
	 * @param from
	 *            from date
	 * @param to
	 *            to date
	 * @return 두 날자 between 초 값
	 */
	public static double betweenSecond(Date from, Date to) {
		return (double) betweenMilliSecond(from, to) / (1000);
	}

	/**
	 * 두 날자 between milli second 값을 구한다.
	 * <P>
	 *
	 * @param from
	 *            from date
	 * @param to
	 *            to date
	 * @return 두 날자 between milli 초 값
	 */
	public static long betweenMilliSecond(Date from, Date to) {
		// The result is negative when to is earlier than from. A null argument throws
		// NullPointerException.
		return to.getTime() - from.getTime();
	}

	/**
	 * 해당 날짜를 formatter 에 맞게 return 한다.
	 * <P>
	 *
	 * @param dt
	 *            java.util.Date
	 * @param formatter
	 *            의 format
	 * @return formatter 형태의 문자열
	 */
	public static String format(Date dt, String formatter) {
		try {
			// Any exception from a bad pattern or a null dt is caught and turned into "". So ""
			// means either a blank pattern or a failure.
			if (formatter == null || formatter.trim().length() == 0) {
				return "";
			}
			// A fresh formatter is built per call because SimpleDateFormat instances are not
			// thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat(formatter);

			return sdf.format(dt);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 해당 날짜를 formatter 에 맞게 출력한다.
	 * <P>
	 *
	 * @param dt
	 *            Time
	 * @param formatter
	 *            의 format
	 * @return formatter 형태의 문자열
	 */
	public static String format(Time dt, String formatter) {
		if (formatter == null || formatter.trim().length() == 0) {
			return "";
		}
		// The cast selects the java.util.Date overload. Without it, this method would call itself
		// forever.
		return format((Date) dt, formatter);
	}

	/**
	 * 해당 날짜를 formatter 에 맞게 출력한다.
	 * <P>
	 *
	 * @param dt
	 *            Timestamp
	 * @param formatter
	 *            의 format
	 * @return formatter 형태의 문자열
	 */
	public static String format(Timestamp dt, String formatter) {
		if (formatter == null || formatter.trim().length() == 0) {
			return "";
		}
		// The cast selects the java.util.Date overload. Without it, this method would call itself
		// forever.
		return format((Date) dt, formatter);
	}

	/**
	 * 입력된 시간형식에 맞게 output 의 format 을 변경한다.
	 * <P>
	 *
	 * @param dateStr
	 *            입력날짜
	 * @param pattern
	 *            입력의 pattern
	 * @param formatter
	 *            출력할 format
	 * @return formatter 형식 문자열
	 */
	public static String format(String dateStr, String pattern, String formatter) throws ParseException {
		// Blank arguments return "". A dateStr that does not match the pattern throws
		// ParseException, unlike the Date overloads, which swallow errors.
		if (dateStr == null || dateStr.trim().length() == 0) {
			return "";
		}

		if (pattern == null || pattern.trim().length() == 0) {
			return "";
		}

		if (formatter == null || formatter.trim().length() == 0) {
			return "";
		}

		return format(toUtilDate(dateStr, pattern), formatter);
	}

	/**
	 * 입력된 시간형식을 util 의 date 형으로 return 한다. <b>'20050919' 로 from date 가 들어올경우
	 * "yyyyMMdd" 의 패턴을 넣으면 결과는 2005-09-19 </b>
	 * <P>
	 *
	 * @param dateStr
	 *            입력날짜
	 * @param pattern
	 *            입력받은 날짜의 pattern
	 * @return java.util.Date 형의 날짜
	 */
	public static Date toUtilDate(String dateStr, String pattern) throws ParseException {
		if (dateStr == null || dateStr.trim().length() == 0 || pattern == null || pattern.trim().length() == 0) {
			// Blank input returns the epoch instant rather than null, and callers cannot tell this
			// apart from a real epoch date.
			return new Date(0);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// SimpleDateFormat is lenient by default and ignores trailing text. With "yyyyMMdd",
		// "20050919xyz" parses as 2005-09-19, and "20051340" rolls over to 2006-02-09.
		return sdf.parse(dateStr);
	}

	/**
	 * 입력된 시간형식을 util 의 date 형으로 return 한다. <b>2005-12-23 12:12:12 로 from date
	 * 가 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:12 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @param second
	 *            초
	 * @return java.util.Date 형의 날짜
	 */
	public static Date toUtilDate(int year, int month, int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the millisecond field. Otherwise the current millisecond from getInstance
		// would stay in the result, and equal inputs would give unequal Dates.
		cal.clear();
		// The month is converted from 1-based to Calendar's 0-based. Calendar is lenient, so
		// (2005, 2, 30) becomes 2005-03-02.
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTime();
	}

	/**
	 * 입력된 시간형식을 util 의 date 형으로 return 한다. <b>2005-12-23 12:12 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @return java.util.Date 형의 날짜
	 */
	public static Date toUtilDate(int year, int month, int day, int hour, int minute) {
		return toUtilDate(year, month, day, hour, minute, 0);
	}

	/**
	 * 입력된 시간형식을 util 의 date 형으로 return 한다. <b>2005-12-23 12 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @return java.util.Date 형의 날짜
	 */
	public static Date toUtilDate(int year, int month, int day, int hour) {
		return toUtilDate(year, month, day, hour, 0, 0);
	}

	/**
	 * 입력된 시간형식을 util 의 date 형으로 return 한다. <b>2005-12-23 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 00:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @return java.util.Date 형의 날짜
	 */
	public static Date toUtilDate(int year, int month, int day) {
		return toUtilDate(year, month, day, 0, 0, 0);
	}

	/**
	 * 입력된 시간형식을 sql 의 date 형으로 return 한다. <b>'20050919' 로 from date 가 들어올경우
	 * "yyyyMMdd" 의 패턴을 넣으면 결과는 2005-09-19 </b>
	 * <P>
	 *
	 * @param dateStr
	 *            입력날짜
	 * @param pattern
	 *            입력받은 날짜의 pattern
	 * @return java.sql.Date 형의 날짜
	 */
	public static java.sql.Date toSQLDate(String dateStr, String pattern) throws ParseException {
		if (dateStr == null || dateStr.trim().length() == 0 || pattern == null || pattern.trim().length() == 0) {
			// Blank input gives the epoch, matching toUtilDate.
			return new java.sql.Date(0);
		}
		// The millisecond value is passed unchanged, so the time of day stays inside the
		// java.sql.Date.
		return new java.sql.Date(toUtilDate(dateStr, pattern).getTime());
	}

	/**
	 * 입력된 시간형식을 SQL 의 date 형으로 return 한다. <b>2005-12-23 12:12:12 로 from
	 * date 가 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:12 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @param second
	 *            초
	 * @return java.sql.Date 형의 날짜
	 */
	public static java.sql.Date toSQLDate(int year, int month, int day, int hour, int minute, int second) {
		return new java.sql.Date(toUtilDate(year, month, day, hour, minute, second).getTime());
	}

	/**
	 * 입력된 시간형식을 SQL 의 date 형으로 return 한다. <b>2005-12-23 12:12 로 from date
	 * 가 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @return java.sql.Date 형의 날짜
	 */
	public static java.sql.Date toSQLDate(int year, int month, int day, int hour, int minute) {
		return new java.sql.Date(toUtilDate(year, month, day, hour, minute, 0).getTime());
	}

	/**
	 * 입력된 시간형식을 SQL 의 date 형으로 return 한다. <b>2005-12-23 12 로 from date 가 들어올경우
	 * 이 method 를 사용하면 결과는 2005-12-23 12:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @return java.sql.Date 형의 날짜
	 */
	public static java.sql.Date toSQLDate(int year, int month, int day, int hour) {
		return new java.sql.Date(toUtilDate(year, month, day, hour, 0, 0).getTime());
	}

	/**
	 * 입력된 시간형식을 SQL 의 date 형으로 return 한다. <b>2005-12-23 로 from date 가 들어올경우
	 * 이 method 를 사용하면 결과는 2005-12-23 00:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @return java.sql.Date 형의 날짜
	 */
	public static java.sql.Date toSQLDate(int year, int month, int day) {
		return new java.sql.Date(toUtilDate(year, month, day, 0, 0, 0).getTime());
	}

	// Time 형으로 하는 method reference
	/**
	 * 입력된 시간형식을 sql 의 Time 형으로 return 한다. <b>'20050919' 로 from date 가 들어올경우
	 * "yyyyMMdd" 의 패턴을 넣으면 결과는 2005-09-19 </b>
	 * <P>
	 *
	 * @param dateStr
	 *            입력날짜
	 * @param pattern
	 *            입력받은 날짜의 pattern
	 * @return java.sql.Time 형의 날짜
	 */
	public static Time toTime(String dateStr, String pattern) throws ParseException {
		if (dateStr == null || dateStr.trim().length() == 0 || pattern == null || pattern.trim().length() == 0) {
			return new Time(0);
		}
		// Time is built from the full millisecond value, so the date part stays inside it too.
		return new Time(toUtilDate(dateStr, pattern).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 Time 형으로 return 한다. <b>2005-12-23 12:12:12 로 from date
	 * 가 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:12 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @param second
	 *            초
	 * @return java.sql.Time 형의 날짜
	 */
	public static Time toTime(int year, int month, int day, int hour, int minute, int second) {
		return new Time(toUtilDate(year, month, day, hour, minute, second).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 Time 형으로 return 한다. <b>2005-12-23 12:12 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @return java.sql.Time 형의 날짜
	 */
	public static Time toTime(int year, int month, int day, int hour, int minute) {
		return new Time(toUtilDate(year, month, day, hour, minute, 0).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 Time 형으로 return 한다. <b>2005-12-23 12 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @return java.sql.Time 형의 날짜
	 */
	public static Time toTime(int year, int month, int day, int hour) {
		return new Time(toUtilDate(year, month, day, hour, 0, 0).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 Time 형으로 return 한다. <b>2005-12-23 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 00:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @return java.sql.Time 형의 날짜
	 */
	public static Time toTime(int year, int month, int day) {
		return new Time(toUtilDate(year, month, day, 0, 0, 0).getTime());
	}

	// Time Stamp 형으로 하는 method reference
	/**
	 * 입력된 시간형식을 sql 의 time stamp 형으로 return 한다. <b>'20050919' 로 from date 가
	 * 들어올경우 "yyyyMMdd" 의 패턴을 넣으면 결과는 2005-09-19 </b>
	 * <P>
	 *
	 * @param dateStr
	 *            입력날짜
	 * @param pattern
	 *            입력받은 날짜의 pattern
	 * @return java.sql.Timestamp 형의 날짜
	 */
	public static Timestamp toTimestamp(String dateStr, String pattern) throws ParseException {
		if (dateStr == null || dateStr.trim().length() == 0 || pattern == null || pattern.trim().length() == 0) {
			return new Timestamp(0);
		}
		// The Timestamp is built from milliseconds, so its nanos hold only the millisecond
		// fraction.
		return new Timestamp(toUtilDate(dateStr, pattern).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 time stamp 형으로 return 한다. <b>2005-12-23 12:12:12 로 from date
	 * 가 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:12 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @param second
	 *            초
	 * @return java.sql.Timestamp 형의 날짜
	 */
	public static Timestamp toTimestamp(int year, int month, int day, int hour, int minute, int second) {
		return new Timestamp(toUtilDate(year, month, day, hour, minute, second).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 time stamp 형으로 return 한다. <b>2005-12-23 12:12 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:12:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @param minute
	 *            분
	 * @return java.sql.Timestamp 형의 날짜
	 */
	public static Timestamp toTimestamp(int year, int month, int day, int hour, int minute) {
		return new Timestamp(toUtilDate(year, month, day, hour, minute, 0).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 time stamp 형으로 return 한다. <b>2005-12-23 12 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 12:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param hour
	 *            시간
	 * @return java.sql.Timestamp 형의 날짜
	 */
	public static Timestamp toTimestamp(int year, int month, int day, int hour) {
		return new Timestamp(toUtilDate(year, month, day, hour, 0, 0).getTime());
	}

	/**
	 * 입력된 시간형식을 sql 의 time stamp 형으로 return 한다. <b>2005-12-23 로 from date 가
	 * 들어올경우 이 method 를 사용하면 결과는 2005-12-23 00:00:00 </b>
	 * <P>
	 *
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @return java.sql.Timestamp 형의 날짜
	 */
	public static Timestamp toTimestamp(int year, int month, int day) {
		return new Timestamp(toUtilDate(year, month, day, 0, 0, 0).getTime());
	}

	// test
	public static void main(String[] args) {
		try {
			// This prints "2011-03-04 10:18:33".
			LogHelper.printlnDefaultOut(DateHelper.format("20110304101833", "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}
}
