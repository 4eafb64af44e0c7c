/*
 * A full-width picker popup with Submit and Cancel buttons whose layout depends on Type: TIME_TIME
 * shows weekday checks plus start and end hour/minute wheels, OPTIONS shows up to three option
 * wheels, and CUSTOM builds nothing here. Cancel only dismisses. Submit reads the wheels, checks
 * the range for TIME_TIME, and passes the result to the matching listener before dismissing. The
 * weekday check view rewrites week and weekIndex whenever the boxes change, and initTime reports
 * those strings.
 */
package com.jk.ui.widget.popupwindow.pickwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jk.ui.widget.wheel.MapKeyComparator;
import com.jk.ui.widget.wheel.ScreenInfo;
import com.jk.ui.widget.wheel.WeekCheckView;
import com.jk.ui.widget.wheel.WheelHourMin;
import com.jk.ui.widget.wheel.WheelOptions;
import com.jk.ui.widget.wheel.listener.OnOptionsSelectListener;
import com.jk.ui.widget.wheel.listener.OnTimeComfirmListener;
import com.ellato.campuspass.R;

import java.util.List;
import java.util.Map;

public class CommPickPopupWindow extends PopupWindow implements View.OnClickListener {
	public enum Type {
		TIME_TIME, OPTIONS, CUSTOM
	}

	private final static String TAG_SUBMIT = "submit";
	private final static String TAG_CANCEL = "cancel";

	private View btnSubmit, btnCancel;

	private OnTimeComfirmListener onComfirmListener;
	private OnOptionsSelectListener optionsSelectListener;

	/**
	 * Set only for TIME_TIME, so setRangeTime is usable only with that type.
	 */
	WheelHourMin wheelTime;
	/**
	 * Set only for OPTIONS; setPicker, setSelectOptions and setLabels dereference it, so they are
	 * usable only with that type.
	 */
	WheelOptions wheelOptions;

	private View rootView;
	private Context context;
	private Type type;
	
	
	
	//多选
	private String week = "";
	/**
	 * week and weekIndex hold the current weekday text and index string, while the Copy fields
	 * keep the all-days default that an empty selection falls back to.
	 */
	private String weekCopy = "";
	private StringBuilder weekBuilder = new StringBuilder();
	private String weekIndex = "";
	private String weekIndexCopy = "";
	private StringBuilder weekIndexBuilder = new StringBuilder();

	public CommPickPopupWindow(Context context, Type type) {
		super(context);
		this.context = context;
		this.type = type;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The cast requires an Activity context.
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);

		switch (type) {
		case TIME_TIME:
			rootView = layoutInflater.inflate(R.layout.dialog_time_time, null);
			WeekCheckView weekCheckView = (WeekCheckView) rootView.findViewById(R.id.week_view);
			// myWeekCheckLisnter is a field initializer, so it is already set here even though it
			// is declared below: instance initializers run before the constructor body.
			weekCheckView.setOnWeekCheckListener(myWeekCheckLisnter);
			View timeView = rootView.findViewById(R.id.include_time);
			wheelTime = new WheelHourMin(timeView);
			wheelTime.screenheight = screenInfo.getHeight();

			// Builds the all-days default: names joined by 、 after a 周 prefix, and an index list
			// where position 0 is written as WEEKS.length, so with 3 entries weekIndex ends up
			// 3|1|2.
			for (int i = 0; i < WeekCheckView.WEEKS.length; i++) {
				weekBuilder.append(WeekCheckView.WEEKS[i]).append("、");

				if ((i) == 0) {
					weekIndexBuilder.append(new StringBuilder(String.valueOf(WeekCheckView.WEEKS.length)).toString()).append("|");

				} else {
					weekIndexBuilder.append(i).append("|");

				}

			}
			// lastIndexOf drops the trailing separator; if WEEKS were empty it would return -1 and
			// substring would throw.
			week = "周" + weekBuilder.toString().substring(0, weekBuilder.toString().lastIndexOf("、"));
			weekCopy = week;
			weekIndex = weekIndexBuilder.toString().substring(0, weekIndexBuilder.toString().lastIndexOf("|"));
			weekIndexCopy = weekIndex;

			break;
		case OPTIONS:
			rootView = layoutInflater.inflate(R.layout.dialog_options_options, null);
			View optionspicker = rootView.findViewById(R.id.include_options);
			wheelOptions = new WheelOptions(optionspicker);
			wheelOptions.screenheight = screenInfo.getHeight();

			break;

		default:
			// Returning here skips the button lookup and setContentView, so the Cancel and Submit
			// handlers are never attached.
			return; // CUSTOM: no layout here, the caller sets its own content view
		}

		btnSubmit = rootView.findViewById(R.id.bt_sure);
		// The tags let onClick tell the two buttons apart.
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = rootView.findViewById(R.id.bt_cancle);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		setContentView(rootView);
	}

	/**
	 * 设置选项
	 * 
	 * @param optionsItems
	 */
	public void setPicker(List<String> optionsItems) {
		wheelOptions.setPicker(optionsItems, null, null, false);
	}

	/**
	 * 设置选项
	 * 
	 * @param options1Items
	 * @param options2Items
	 */
	public void setPicker(List<String> options1Items, List<List<String>> options2Items, boolean linkage) {
		wheelOptions.setPicker(options1Items, options2Items, null, linkage);
	}

	/**
	 * 设置选项
	 * 
	 * @param options1Items
	 * @param options2Items
	 * @param options3Items
	 */
	public void setPicker(List<String> options1Items, List<List<String>> options2Items, List<List<List<String>>> options3Items, boolean linkage) {
		wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
	}

	public void setSelectOptions(int option1) {
		// Unused levels are set to index 0.
		wheelOptions.setCurrentItems(option1, 0, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		wheelOptions.setCurrentItems(option1, option2, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		wheelOptions.setCurrentItems(option1, option2, option3);

	}

	public void setLabels(String label1) {
		wheelOptions.setLabels(label1, null, null);
	}

	public void setLabels(String label1, String label2) {
		wheelOptions.setLabels(label1, label2, null);
	}

	public void setLabels(String label1, String label2, String label3) {
		wheelOptions.setLabels(label1, label2, label3);

	}

	/**
	 * 设置时间范围
	 * 
	 * @param startHourLs
	 * @param startMinLs
	 * @param endHourLs
	 * @param endMinLs
	 */
	public void setRangeTime(List<String> startHourLs, List<String> startMinLs, List<String> endHourLs, List<String> endMinLs) {
		wheelTime.setTime2TimePicker(startHourLs, startMinLs, endHourLs, endMinLs);
	}

	/**
	 * 设置是否循环滚动
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		// CUSTOM has no wheel, so these setters do nothing for it.
		switch (type) {
		case TIME_TIME:
			wheelTime.setCyclic(cyclic);
			break;
		case OPTIONS:
			wheelOptions.setCyclic(cyclic);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置显示行数
	 * 
	 * @param count
	 */
	public void setVisibleItems(int count) {
		switch (type) {
		case TIME_TIME:
			wheelTime.setVisibleItems(count);
			break;
		case OPTIONS:
			wheelOptions.setVisibleItems(count);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The cast needs the clicked view to carry a String tag; both buttons get one in the
		// constructor.
		if (((String) v.getTag()).equals(TAG_CANCEL)) {
			dismiss();
			return;
		} else {
			switch (type) {
			case TIME_TIME:
				initTime();
				break;
			case OPTIONS:
				initOptions();
				break;

			default:
				break;
			}

		}

	}

	// 条件选择器
	private void initOptions() {
		if (optionsSelectListener != null) {
			int[] optionsCurrentItems = wheelOptions.getCurrentItems();
			// All three indexes are passed even when fewer wheels were configured.
			optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]);
		}
		// The window closes whether or not a listener is set.
		dismiss();
	}

	// 时间选择
	private void initTime() {
		// With no listener set, Submit does nothing and the window stays open.
		if (onComfirmListener != null) {
			// Each getTimeRange value must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			int startHour = Integer.valueOf(wheelTime.getTimeRange()[0]);
			int startMin = Integer.valueOf(wheelTime.getTimeRange()[1]);
			int endHour = Integer.valueOf(wheelTime.getTimeRange()[2]);
			int endMin = Integer.valueOf(wheelTime.getTimeRange()[3]);
			// Joins the raw strings as start-end, so 08, 30, 17, 00 gives 08:30-17:00, keeping
			// whatever padding getTimeRange returns.
			String time = new StringBuilder(String.valueOf(wheelTime.getTimeRange()[0])).append(":").append(wheelTime.getTimeRange()[1]).append("-").append(
					wheelTime.getTimeRange()[2]).append(":").append(wheelTime.getTimeRange()[3]).toString();

			// Only a start strictly before the end is accepted. 10:00-09:30 and 09:45-09:30 show
			// the order toast, 09:30-09:30 shows the same-time toast, and each of these leaves the
			// window open; 09:00-09:30 confirms and closes.
			if (startHour > endHour) {
				Toast.makeText(context, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			} else if (startHour == endHour) {

				if (startMin > endMin) {
					Toast.makeText(context, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
					return;
				} else if (startMin == endMin) {
					Toast.makeText(context, "开始时间和结束时间不能相同", Toast.LENGTH_SHORT).show();
					return;
				} else {
					onComfirmListener.onTimeConfirm(week, weekIndex.toString(), time);
					dismiss();
				}

			} else {
				onComfirmListener.onTimeConfirm(week, weekIndex.toString(), time);
				dismiss();
			}

		}

	}

	public void setOnTimeComfirmListener(OnTimeComfirmListener onComfirmListener) {
		this.onComfirmListener = onComfirmListener;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	/**
	 * Rebuilds week and weekIndex from the checked days each time the selection changes.
	 */
	private WeekCheckView.OnWeekCheckListener myWeekCheckLisnter = new WeekCheckView.OnWeekCheckListener() {

		@Override
		public void onWeekCheckListener(Map<Integer, String> map) {
			StringBuilder sbWeek = new StringBuilder();
			StringBuilder sbWeekIndex = new StringBuilder();
			if (!map.isEmpty()) {
				// Entries are walked in the order sortMapByKey returns, and key 0 is written as
				// WEEKS.length as in the constructor. If it yields keys 0 then 2 and WEEKS has 3
				// entries, weekIndex is 3|2.
				Map<Integer, String> resultMap = MapKeyComparator.sortMapByKey(map);
				for (Map.Entry<Integer, String> entry : resultMap.entrySet()) {
					sbWeek.append(entry.getValue()).append("、");
					if (entry.getKey() == 0) {
						sbWeekIndex.append(new StringBuilder(String.valueOf(WeekCheckView.WEEKS.length)).toString()).append("|");
					} else {
						sbWeekIndex.append("" + String.valueOf(entry.getKey())).append("|");
					}
				}
				week = "周" + sbWeek.toString().substring(0, sbWeek.toString().lastIndexOf("、"));
				weekIndex = sbWeekIndex.toString().substring(0, sbWeekIndex.toString().lastIndexOf("|"));
			} else {
				// Unchecking every day restores the all-days default rather than leaving empty
				// strings.
				week = weekCopy;
				weekIndex = weekIndexCopy;
			}

		}
	};
}
