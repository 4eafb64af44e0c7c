/*
 * Checks DateUtils parsing, comparison, formatting and day arithmetic on fixed dates. CompareDate
 * is expected to compare times on the 24-hour clock, and convert is expected to return null on
 * empty text.
 */
package com.ellato.campuspass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date rules that the splash's flash image, meals, leave and albums rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

	@Test
	public void compareDateOrdersAfternoonAfterMorning() {
		// the flash image's update time is compared with the saved one this way
		assertEquals(1, DateUtils.CompareDate("2026-03-01 12:30:00", "2026-03-01 09:00:00"));
		assertEquals(-1, DateUtils.CompareDate("2026-03-01 00:30:00", "2026-03-01 12:00:00"));
		assertEquals(0, DateUtils.CompareDate("2026-03-01 18:00:00", "2026-03-01 18:00:00"));
	}

	@Test
	public void convertAndPartsAsTheListsShowThem() {
		Date date = DateUtils.convert("2026-02-09");
		assertEquals("2026", DateUtils.getYear(date));
		assertEquals("02", DateUtils.getMonth(date));
		assertEquals("09", DateUtils.getDay(date));
		assertEquals("2026-02-09", DateUtils.reformat("yyyy-MM-dd", "2026-02-09 08:15:00"));
		// Empty text yields null rather than an exception.
		assertNull(DateUtils.convert(""));
	}

	@Test
	public void intervalDaysAndWeekday() {
		assertEquals(0, DateUtils.getIntervalDays(DateUtils.convert("yyyy-MM-dd", "2026-02-09"), DateUtils.convert("2026-02-09")));
		// From the 9th to the 12th is 3 days, counted from the date strings alone.
		assertEquals(3, DateUtils.getIntervalDays("2026-02-09", "2026-02-12"));
		// 2026-02-09 falls on a Monday.
		assertEquals("星期一", DateUtils.getDayOfWeek("2026-02-09"));
	}
}
