/*
 * Checks the two attendance screens against the test server's card records for the logged-in class
 * teacher. The first test reads today's rows, then uses the right button's 筛选 entry and the date
 * picker to load yesterday and an empty day. The second test checks the teacher list's morning and
 * afternoon counters. There, the right button opens the date picker directly. Each change waits on
 * server.settle() before the list is read.
 */
package com.ellato.campuspass.activity.service.attendance;

import static com.ellato.campuspass.activity.service.Screens.chooseMenu;
import static com.ellato.campuspass.activity.service.Screens.pickDate;
import static com.ellato.campuspass.activity.service.Screens.rows;
import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

/** Services → 考勤 (item 106) as a class teacher: today's card records of the class, then 筛选 → a day → that day's. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void teacherPicksADayAndSeesTheClassRecords() {
		server.logIn("13800000003");

		// ServiceNumberFragment starts it with a plain intent; the class is the teacher's identity's
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceDetailActivity.class);
		AttendanceDetailActivity screen = Robolectric.buildActivity(AttendanceDetailActivity.class, intent).setup().get();
		server.settle();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The rows are expected to be dated today, whatever day the test runs.
		String today = LocalDate.now().toString();
		assertEquals(Arrays.asList(
				Arrays.asList("李小明", today, "07:45:10"),
				Arrays.asList("赵小红", today, "07:52:40"),
				Arrays.asList("李小明", today, "16:30:05")), rows(list));

		screen.findViewById(R.id.btn_right_text).performClick();
		// The 筛选 entry of the top menu opens the date picker that pickDate turns.
		chooseMenu("筛选");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		pickDate(yesterday);
		server.settle();

		assertEquals(Arrays.asList(
				Arrays.asList("李小明", yesterday.toString(), "07:50:31"),
				Arrays.asList("李小明", yesterday.toString(), "16:28:47")), rows(list));

		// a day without card records empties the list
		screen.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("筛选");
		pickDate(LocalDate.now().minusDays(2));
		server.settle();
		// Two days back has no records, so the list is empty.
		assertEquals(0, list.getCount());
	}

	/** Services → 教师考勤 (item 107): the day's swipes of the class counted before and from noon, then other days. */
	@Test
	public void teacherListCountsTheDaysSwipes() {
		server.logIn("13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherAttendanceListActivity.class);
		TeacherAttendanceListActivity screen = Robolectric.buildActivity(TeacherAttendanceListActivity.class, intent).setup().get();
		server.settle();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		View page = screen.getWindow().getDecorView();
		assertEquals(3, list.getCount());
		// Swipes are split at noon: 07:45:10 and 07:52:40 make two in the morning, and 16:30:05
		// makes one in the afternoon.
		assertEquals("上午刷卡 2人", text(page, R.id.text_1));
		assertEquals("下午刷卡 1人", text(page, R.id.text_2));

		screen.findViewById(R.id.btn_right_text).performClick();
		pickDate(LocalDate.now().minusDays(1));
		server.settle();
		// This list leaves the date column empty, so each row reads name, blank, time.
		assertEquals(Arrays.asList(Arrays.asList("李小明", "", "07:50:31"), Arrays.asList("李小明", "", "16:28:47")), rows(list));
		// Yesterday has 07:50:31 before noon, so the morning count is 1.
		assertEquals("上午刷卡 1人", text(page, R.id.text_1));

		// Here the right button opens the date picker itself, with no menu in between.
		screen.findViewById(R.id.btn_right_text).performClick();
		pickDate(LocalDate.now().minusDays(2));
		server.settle();
		assertEquals(0, list.getCount());
		assertEquals("下午刷卡 0人", text(page, R.id.text_2));
	}
}
