package com.jk.ui.widget.popupwindow.pickwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.leave.LeaveActivity;
import com.ellato.campuspass.activity.service.score.ScoreQueryClassActivity;
import com.jk.ui.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The pickers as a user turns their wheels: the leave form's dates, the score screen's class filter. */
@RunWith(RobolectricTestRunner.class)
public class PickerWindowsTest {

	@Test
	public void leaveDatesPickedByTurningTheWheels() {
		// 请假 → 申请 opens the form with a plain intent
		LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LeaveActivity.class)).setup().get();
		TextView begin = (TextView) leave.findViewById(R.id.time_begin);
		begin.performClick();
		View picker = popup();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		WheelView month = (WheelView) picker.findViewById(R.id.month);
		WheelView day = (WheelView) picker.findViewById(R.id.day);
		LocalDate today = LocalDate.now();
		assertEquals(String.format("%04d-%02d-%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth()),
				year.getCurrentText() + "-" + month.getCurrentText() + "-" + day.getCurrentText());

		turn(year, 2024 - today.getYear());
		turn(month, 2 - today.getMonthValue());
		turn(day, 29 - Integer.parseInt(day.getCurrentText())); // a leap year's February has the 29th
		picker.findViewById(R.id.btnSubmit).performClick();
		assertEquals("2024-02-29", begin.getText().toString());

		// a year on, February is a day shorter: the 29th becomes the 28th
		begin.performClick();
		turn(year, 1);
		picker.findViewById(R.id.btnSubmit).performClick();
		assertEquals("2025-02-28", begin.getText().toString());
	}

	@Test
	public void scoreFilterSecondWheelFollowsTheFirst() {
		// an exam's row opens the class's scores with the exam id
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreQueryClassActivity.class).putExtra("id", "4");
		ScoreQueryClassActivity scores = Robolectric.buildActivity(ScoreQueryClassActivity.class, intent).setup().get();
		scores.findViewById(R.id.btn_right_text).performClick(); // 筛选
		View picker = popup();
		WheelView grade = (WheelView) picker.findViewById(R.id.options1);
		WheelView clazz = (WheelView) picker.findViewById(R.id.options2);
		assertEquals("全部", grade.getCurrentText());
		assertEquals("全部", clazz.getCurrentText());

		turn(grade, 1);
		assertEquals("初一班", grade.getCurrentText());
		assertEquals("初一(2)班", clazz.getCurrentText());
		turn(clazz, 2);
		picker.findViewById(R.id.btnSubmit).performClick();
		assertEquals("初一班初一(7)班", ShadowToast.getTextOfLatestToast());
	}

	/** The popup shown last, laid out. */
	private static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags the wheel a row at a time: up to later rows (items > 0), down to earlier ones. */
	private static void turn(WheelView wheel, int items) {
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		float row = wheel.getHeight() / 5f; // five rows show
		for (int i = 0; i < Math.abs(items); i++) {
			float to = y - Math.signum(items) * row;
			long t = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (y + to) / 2, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
		}
	}
}
