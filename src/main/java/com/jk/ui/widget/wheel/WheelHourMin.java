/*
 * Wraps four WheelViews, looked up by id in a given view, for a start and end hour and minute.
 * Each is filled from its own string list, and their current texts are read back together.
 */
package com.jk.ui.widget.wheel;

import android.view.View;

import com.ellato.campuspass.R;

import java.util.List;

/**
 * 起止时间四个滚轮：开始时、开始分、结束时、结束分
 */
public class WheelHourMin {

	private WheelView wv_hour_start;
	private WheelView wv_min_start;
	private WheelView wv_hour_end;
	private WheelView wv_min_end;

	/** 屏幕高度（px），决定文字大小 */
	public int screenheight;

	public WheelHourMin(View view) {
		wv_hour_start = (WheelView) view.findViewById(R.id.hour_start);
		wv_min_start = (WheelView) view.findViewById(R.id.min_start);
		wv_hour_end = (WheelView) view.findViewById(R.id.hour_end);
		wv_min_end = (WheelView) view.findViewById(R.id.min_end);
	}

	public void setTime2TimePicker(List<String> startHourLs, List<String> startMinLs, List<String> endHourLs,
			List<String> endMinLs) {
		// screenheight must be set before this call to affect text size, and each wheel returns to
		// its first item.
		setWheel(wv_hour_start, startHourLs);
		setWheel(wv_min_start, startMinLs);
		setWheel(wv_hour_end, endHourLs);
		setWheel(wv_min_end, endMinLs);
	}

	private void setWheel(WheelView wheel, List<String> items) {
		// A screenheight of 0 keeps WheelView's default 18sp text.
		if (screenheight > 0) {
			wheel.setTextSize(screenheight / 36);
		}
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCurrentItem(0);
	}

	public void setCyclic(boolean cyclic) {
		wv_hour_start.setCyclic(cyclic);
		wv_min_start.setCyclic(cyclic);
		wv_hour_end.setCyclic(cyclic);
		wv_min_end.setCyclic(cyclic);
	}

	public void setVisibleItems(int count) {
		wv_hour_start.setVisibleItems(count);
		wv_min_start.setVisibleItems(count);
		wv_hour_end.setVisibleItems(count);
		wv_min_end.setVisibleItems(count);
	}

	/**
	 * @return 开始时、开始分、结束时、结束分的文字
	 */
	public String[] getTimeRange() {
		// A wheel filled from an empty list gives null in its slot.
		return new String[] { wv_hour_start.getCurrentText(), wv_min_start.getCurrentText(),
				wv_hour_end.getCurrentText(), wv_min_end.getCurrentText() };
	}
}
