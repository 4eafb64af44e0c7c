package com.ellato.campuspass.activity.service;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.jk.ui.widget.wheel.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** What a user does with the service screens' popups, and what they read off a list. */
public final class Screens {

	private Screens() {
	}

	/** The popup opened last (a top menu or the date picker). */
	public static View popup() {
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.isShowing() ? p.getContentView() : null;
	}

	/** Turns the open date picker's wheels to the day and presses 确定. */
	public static void pickDate(LocalDate day) {
		View picker = popup();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(day.getYear() - 1990);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(day.getMonthValue() - 1);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day.getDayOfMonth() - 1);
		picker.findViewById(R.id.btnSubmit).performClick();
	}

	/** Taps the row of the open top menu that reads the text. */
	public static void chooseMenu(String text) {
		AdapterView<?> menu = (AdapterView<?>) popup().findViewById(R.id.listview);
		for (int i = 0; i < menu.getCount(); i++) {
			if (text.equals(String.valueOf(menu.getItemAtPosition(i)))) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The texts of each row of a list as its adapter draws them, nested lists and grids included. */
	public static List<List<String>> rows(AdapterView<?> list) {
		List<List<String>> rows = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<>();
			collect(adapter.getView(i, null, list), texts);
			rows.add(texts);
		}
		return rows;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof AdapterView) {
			for (List<String> row : rows((AdapterView<?>) v)) {
				texts.addAll(row);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
