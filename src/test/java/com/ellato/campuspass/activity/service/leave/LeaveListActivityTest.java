/*
 * Runs one leave request through both sides. The parent's list and apply screen come first, then
 * the class teacher's list with its date filter and read marking, then the parent's list again.
 * The apply screen is built from the intent the list started for a result, and its result is fed
 * back with receiveResult. Logging in again swaps the account on the same rule. The identity key
 * and type saved in SPUtils decide which role the list is shown for.
 */
package com.ellato.campuspass.activity.service.leave;

import static com.ellato.campuspass.activity.service.Screens.pickDate;
import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/**
 * Services → 请假 (item 137): a parent applies (a missing date is refused), the class teacher filters
 * that day and marks it read, and the parent sees it read.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * The leave covers these two days. The teacher's filter tries a day before BEGIN and then END.
	 */
	private static final LocalDate BEGIN = LocalDate.of(2025, 3, 18);
	private static final LocalDate END = LocalDate.of(2025, 3, 19);

	@Test
	public void parentAppliesTeacherApprovesParentSeesIt() {
		server.logIn("13800000001");
		LeaveListActivity mine = open();
		assertEquals("请假", ((TextView) mine.findViewById(R.id.head_title)).getText().toString());
		assertEquals(0, rows(list(mine)).size());

		mine.findViewById(R.id.btn_right_text).performClick();
		ShadowActivity.IntentForResult toApply = shadowOf(mine).getNextStartedActivityForResult();
		LeaveActivity apply = Robolectric.buildActivity(LeaveActivity.class, toApply.intent).setup().get();
		// The first type button, stored as LT_SICK and listed as 病假.
		apply.findViewById(R.id.leave_type_1).performClick();
		apply.findViewById(R.id.time_begin).performClick();
		pickDate(BEGIN);
		((EditText) apply.findViewById(R.id.content)).setText("发烧，去医院");
		// Without an end date, the apply screen toasts, stays open and sends nothing, so the
		// leaves table stays empty.
		apply.findViewById(R.id.btn_right_text).performClick();
		assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		assertEquals(0, server.table("leaves").size());

		apply.findViewById(R.id.time_end).performClick();
		pickDate(END);
		apply.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		assertTrue(apply.isFinishing());
		JSONObject saved = server.find("leaves", "memo", "发烧，去医院");
		assertEquals("LT_SICK", saved.getString("typeFK"));
		// The begin date is stored at 07:00 and the end date at 17:00 of its day.
		assertEquals("2025-03-18 07:00:00", saved.getString("beginTime"));
		assertEquals("2025-03-19 17:00:00", saved.getString("endTime"));

		// The apply screen's result code and intent go back to the parent's list, which then
		// reloads.
		shadowOf(mine).receiveResult(toApply.intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
		server.settle();
		// Each row gives the applicant, the type, the date range with dots and a contact action,
		// which reads 联系老师 for the parent.
		assertEquals(Arrays.asList(Arrays.asList("李小明", "病假", "2025.03.18 - 2025.03.19", "联系老师")), rows(list(mine)));
		assertEquals(R.drawable.ic_btn_unread, readMark(mine));

		server.logIn("13800000003");
		// a second log-in keeps the saved identity (the app logs out between): name this one
		SPUtils.getInstance().put("login_identity_key", "i3");
		SPUtils.getInstance().put("login_identity_type", "IT_TEA");
		LeaveListActivity teacher = open();
		assertEquals("请假管理", ((TextView) teacher.findViewById(R.id.head_title)).getText().toString());
		teacher.findViewById(R.id.btn_right_text).performClick();
		// 17 March lies before the leave, so no rows are listed. 19 March lies inside it, so the
		// leave is listed.
		pickDate(LocalDate.of(2025, 3, 17));
		server.settle();
		assertEquals(0, rows(list(teacher)).size());
		teacher.findViewById(R.id.btn_right_text).performClick();
		pickDate(END);
		server.settle();
		assertEquals(Arrays.asList(Arrays.asList("李小明", "病假", "2025.03.18 - 2025.03.19", "联系家长")), rows(list(teacher)));

		// 联系家长 opens the person screen with the applicant's number
		list(teacher).getAdapter().getView(0, null, list(teacher)).findViewById(R.id.call).performClick();
		assertEquals("13800000001", shadowOf(teacher).getNextStartedActivity().getStringExtra("mobile"));

		// Tapping the row, with no view passed, sets the leave to RS_READ on the server and
		// switches the mark to read.
		list(teacher).performItemClick(null, 0, 0);
		server.settle();
		assertEquals("RS_READ", server.find("leaves", "memo", "发烧，去医院").getString("statusFK"));
		assertEquals(R.drawable.ic_btn_read, readMark(teacher));

		server.logIn("13800000001");
		SPUtils.getInstance().put("login_identity_key", "i1");
		SPUtils.getInstance().put("login_identity_type", "IT_PAR");
		// A freshly opened list for the parent shows the mark the teacher set.
		assertEquals(R.drawable.ic_btn_read, readMark(open()));
	}

	/** As ServiceNumberFragment starts it: a plain intent. */
	private LeaveListActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveListActivity.class);
		LeaveListActivity screen = Robolectric.buildActivity(LeaveListActivity.class, intent).setup().get();
		server.settle();
		return screen;
	}

	private static ListView list(LeaveListActivity screen) {
		return (ListView) screen.findViewById(R.id.swipe_list);
	}

	/** The read mark the first row shows. */
	private static int readMark(LeaveListActivity screen) {
		ListView list = list(screen);
		// Compares the resource id the drawable was created from, through Robolectric's shadow,
		// rather than the image itself.
		ImageView mark = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.is_read);
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}
}
