/*
 * Popup with two option wheels. setPicker takes the first-level list and, for each first option,
 * its second-level list; linkage ties the second wheel to the first. A click on a view tagged as
 * submit reports the current indices to the listener, and every click received here dismisses the
 * window.
 */
package com.jk.ui.widget.popupwindow.pickwindow;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.jk.ui.widget.wheel.ScreenInfo;
import com.jk.ui.widget.wheel.WheelOptions;
import com.jk.ui.widget.wheel.listener.OnOptionsSelectListener;
import com.ellato.campuspass.R;

import java.util.List;

/**
 * 条件选择弹窗：两级（可联动）选项滚轮，确定后回调 onOptionsSelect
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {


	private WheelOptions wheelOptions;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Activity context) {
		super(context);
		// PopupDateTimeWindow.setUp receives this window and the layout and returns the root that
		// holds the picker.
		View rootView = PopupDateTimeWindow.setUp(this, context, R.layout.popup_options);

		wheelOptions = new WheelOptions(rootView.findViewById(R.id.optionspicker));
		// The wheels are given the screen height.
		wheelOptions.screenheight = new ScreenInfo(context).getHeight();
		setContentView(rootView);
	}

	public void setPicker(List<String> options1Items, List<List<String>> options2Items, boolean linkage) {
		// The third level is null, so only two levels are set.
		wheelOptions.setPicker(options1Items, options2Items, null, linkage);
	}

	public void setSelectOptions(int option1, int option2) {
		// The third index is fixed at 0.
		wheelOptions.setCurrentItems(option1, option2, 0);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Calling equals on the constant means an untagged view, whose tag is null, only dismisses
		// the window.
		if (PopupDateTimeWindow.TAG_SUBMIT.equals(v.getTag()) && optionsSelectListener != null) {
			int[] items = wheelOptions.getCurrentItems();
			// The third index is passed on exactly as the wheels return it.
			optionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
		}
		dismiss();
	}
}
