/*
 * Shows a bottom popup of year, month, day, hour and minute wheels and reports the chosen values
 * when submit is pressed. The constructor builds it in this order: set up the window and buttons,
 * give each wheel its range and text size, link the year and month wheels to the day wheel, hide
 * wheels by Type, then turn the wheels to the current time. The day wheel's length always follows
 * the selected year and month through updateDays. onClick handles both buttons. Any click
 * dismisses the window, but only submit builds the String[] and passes it to the listener.
 */
package com.jk.ui.widget.popupwindow.pickwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jk.ui.widget.wheel.NumericWheelAdapter;
import com.jk.ui.widget.wheel.ScreenInfo;
import com.jk.ui.widget.wheel.Type;
import com.jk.ui.widget.wheel.WheelView;
import com.jk.ui.widget.wheel.listener.OnTimeComfirmListener;
import com.jk.ui.widget.wheel.listener.OnWheelChangedListener;
import com.ellato.campuspass.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择弹窗：年、月、日、时、分滚轮（按 Type 显示其中几个），确定后回调 onTimeConfirm(String[])。
 * YEAR_MONTH_DAY 回调 {yyyy, MM, dd}，其余类型回调 {yyyy, MM, dd, HH, mm}
 */
public class PopupDateTimeWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Year wheel index i stands for year START_YEAR + i, and updateDays and setTime both rely on
	 * that mapping; for example, 2024 is index 34.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/**
	 * setUp sets these tags on the buttons, and onClick compares the clicked view's tag with
	 * TAG_SUBMIT, so a cancel click only dismisses.
	 */
	final static String TAG_SUBMIT = "submit";
	final static String TAG_CANCEL = "cancel";

	private Type type;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private OnTimeComfirmListener timeComfirmListener;

	public PopupDateTimeWindow(Activity context, Type type) {
		super(context);
		this.type = type;
		View rootView = setUp(this, context, R.layout.popup_time);

		View timePicker = rootView.findViewById(R.id.timepicker);
		wv_year = (WheelView) timePicker.findViewById(R.id.year);
		wv_month = (WheelView) timePicker.findViewById(R.id.month);
		wv_day = (WheelView) timePicker.findViewById(R.id.day);
		wv_hours = (WheelView) timePicker.findViewById(R.id.hour);
		wv_mins = (WheelView) timePicker.findViewById(R.id.min);

		// Text size is screen height divided by 36. A 1920 px screen gives 53 px text, and
		// WheelView rows are twice the text size, so each row is 106 px.
		int textSize = new ScreenInfo(context).getHeight() / 36;
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%04d"));
		wv_year.setLabel(context.getString(R.string.date_pick_year));
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setLabel(context.getString(R.string.date_pick_month));
		wv_month.setCyclic(true);
		// The day wheel gets no adapter here; it first gets one in updateDays when setTime runs
		// below.
		wv_day.setLabel(context.getString(R.string.date_pick_day));
		wv_day.setCyclic(true);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day, wv_hours, wv_mins }) {
			wheel.setTextSize(textSize);
		}
		// 年、月变了，日的天数跟着变
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Year and month changes both rebuild the day list, but WheelView fires these listeners
		// only when setCurrentItem actually moves to a different index.
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);

		switch (type) {
		case YEAR_MONTH_DAY:
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			wv_year.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Hidden wheels also turn to now, and their texts still go into the five-field onClick
		// result, e.g. the date parts for HOURS_MINS.
		setTime(new Date());
		setContentView(rootView);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() plus day 1 makes getActualMaximum read only the chosen month's length. The month
		// wheel index 0..11 matches Calendar.MONTH directly, so February 2024 gives 29 day items.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// Replacing the adapter clamps the selected day without firing day listeners: the 31st
		// (index 30) moved into February 2023 becomes index 27, the 28th.
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	/** 滚轮定到这个时间 */
	private void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day list must match the new month before the day is set. Otherwise setCurrentItem
		// would find no items and return, or clamp to the old month's length. The year and month
		// listeners do not run when those indices stay the same, which is why updateDays is called
		// here.
		updateDays();
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE));
	}

	/**
	 * 先把滚轮定到 date 再显示
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		// A null date leaves the wheels where they are.
		if (date != null) {
			setTime(date);
		}
		showAtLocation(parent, gravity, x, y);
	}

	public void setOnTimeComfirmListener(OnTimeComfirmListener timeComfirmListener) {
		this.timeComfirmListener = timeComfirmListener;
	}

	@Override
	public void onClick(View v) {
		// The listener receives the wheels' formatted texts, e.g. {"2024","03","09","07","05"}.
		// YEAR_MONTH_DAY gets only the first three.
		if (TAG_SUBMIT.equals(v.getTag()) && timeComfirmListener != null) {
			String[] time;
			if (type == Type.YEAR_MONTH_DAY) {
				time = new String[] { wv_year.getCurrentText(), wv_month.getCurrentText(), wv_day.getCurrentText() };
			} else {
				time = new String[] { wv_year.getCurrentText(), wv_month.getCurrentText(), wv_day.getCurrentText(),
						wv_hours.getCurrentText(), wv_mins.getCurrentText() };
			}
			timeComfirmListener.onTimeConfirm(time);
		}
		dismiss();
	}

	/**
	 * The pickers' bottom window (this one and OptionsPopupWindow): full width, dismissed by an
	 * outside touch, sliding in; inflates the layout and hands its submit and cancel buttons to the window.
	 */
	static <W extends PopupWindow & View.OnClickListener> View setUp(W window, Activity context, int layout) {
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.timepopwindow_anim_style);

		View rootView = LayoutInflater.from(context).inflate(layout, null);
		View btnSubmit = rootView.findViewById(R.id.btnSubmit);
		// The window itself is the click listener, which is why the generic bound requires W to be
		// both a PopupWindow and a View.OnClickListener.
		btnSubmit.setTag(TAG_SUBMIT);
		btnSubmit.setOnClickListener(window);
		View btnCancel = rootView.findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnCancel.setOnClickListener(window);
		return rootView;
	}
}
