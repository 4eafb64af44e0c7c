/*
 * Drives up to three option wheels from nested lists: options2Items.get(i) belongs to first-level
 * item i, and options3Items.get(i).get(j) to the pair (i, j). With linkage, changing wheel 1
 * reloads wheel 2 and, in turn, wheel 3, and changing wheel 2 reloads wheel 3. Without it, the
 * three wheels move independently. Indices go in and out through setCurrentItems and
 * getCurrentItems.
 */
package com.jk.ui.widget.wheel;

import android.view.View;

import com.ellato.campuspass.R;
import com.jk.ui.widget.wheel.listener.OnWheelChangedListener;

import java.util.List;

/**
 * 最多三级的选项滚轮（options1..3）。联动时第二级随第一级换列表，第三级随前两级换列表
 */
public class WheelOptions {

	private WheelView wv_option1;
	private WheelView wv_option2;
	private WheelView wv_option3;

	private List<String> mOptions1Items;
	private List<List<String>> mOptions2Items;
	private List<List<List<String>>> mOptions3Items;
	private boolean linkage;

	/** 屏幕高度（px），决定文字大小 */
	public int screenheight;

	public WheelOptions(View view) {
		wv_option1 = (WheelView) view.findViewById(R.id.options1);
		wv_option2 = (WheelView) view.findViewById(R.id.options2);
		wv_option3 = (WheelView) view.findViewById(R.id.options3);
	}

	public void setPicker(List<String> options1Items, List<List<String>> options2Items,
			List<List<List<String>>> options3Items, boolean linkage) {
		this.linkage = linkage;
		this.mOptions1Items = options1Items;
		this.mOptions2Items = options2Items;
		this.mOptions3Items = options3Items;
		if (screenheight > 0) {
			int textSize = screenheight / 36;
			wv_option1.setTextSize(textSize);
			wv_option2.setTextSize(textSize);
			wv_option3.setTextSize(textSize);
		}
		wv_option1.setAdapter(new ArrayWheelAdapter<String>(options1Items));
		wv_option1.setCurrentItem(0);
		// Wheel 2 is hidden when there is no second-level data. Wheel 3 is hidden unless the first
		// group holds at least one list.
		if (options2Items != null && !options2Items.isEmpty()) {
			wv_option2.setAdapter(new ArrayWheelAdapter<String>(options2Items.get(0)));
			wv_option2.setCurrentItem(0);
		} else {
			wv_option2.setVisibility(View.GONE);
		}
		if (options3Items != null && !options3Items.isEmpty() && !options3Items.get(0).isEmpty()) {
			wv_option3.setAdapter(new ArrayWheelAdapter<String>(options3Items.get(0).get(0)));
			wv_option3.setCurrentItem(0);
		} else {
			wv_option3.setVisibility(View.GONE);
		}
		// Example: options1 [A, B] and options2 [[a1, a2], [b1]]. Moving wheel 1 to B loads [b1]
		// into wheel 2 at index 0 and then reloads wheel 3 for (B, b1).
		if (linkage) {
			wv_option1.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateOption2(newValue, 0);
				}
			});
			wv_option2.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateOption3(wv_option1.getCurrentItem(), newValue, 0);
				}
			});
		}
	}

	private void updateOption2(int option1, int option2) {
		// Only the upper bound is checked, which is enough for indices coming from a wheel, since
		// those are never negative.
		if (mOptions2Items != null && option1 < mOptions2Items.size()) {
			wv_option2.setAdapter(new ArrayWheelAdapter<String>(mOptions2Items.get(option1)));
			wv_option2.setCurrentItem(option2);
			// The explicit call is needed because wheel 2's listener fires only when its index
			// changes, and a new list with the same index 0 would otherwise leave wheel 3 stale.
			updateOption3(option1, wv_option2.getCurrentItem(), 0);
		}
	}

	private void updateOption3(int option1, int option2, int option3) {
		// Wheel 3 is left unchanged when the pair has no third-level list.
		if (mOptions3Items != null && option1 < mOptions3Items.size() && option2 < mOptions3Items.get(option1).size()) {
			wv_option3.setAdapter(new ArrayWheelAdapter<String>(mOptions3Items.get(option1).get(option2)));
			wv_option3.setCurrentItem(option3);
		}
	}

	public void setLabels(String label1, String label2, String label3) {
		if (label1 != null) {
			wv_option1.setLabel(label1);
		}
		if (label2 != null) {
			wv_option2.setLabel(label2);
		}
		if (label3 != null) {
			wv_option3.setLabel(label3);
		}
	}

	public void setCyclic(boolean cyclic) {
		wv_option1.setCyclic(cyclic);
		wv_option2.setCyclic(cyclic);
		wv_option3.setCyclic(cyclic);
	}

	public void setVisibleItems(int count) {
		wv_option1.setVisibleItems(count);
		wv_option2.setVisibleItems(count);
		wv_option3.setVisibleItems(count);
	}

	public int[] getCurrentItems() {
		// Indices only; a wheel that is hidden or has no adapter keeps index 0.
		return new int[] { wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem() };
	}

	public void setCurrentItems(int option1, int option2, int option3) {
		wv_option1.setCurrentItem(option1);
		// Setting wheel 1 may already reset wheel 2 to 0 through its listener. The following calls
		// then apply the requested option2 and option3 against the lists for the final wheel 1
		// index.
		if (linkage) {
			updateOption2(wv_option1.getCurrentItem(), option2);
			updateOption3(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), option3);
		} else {
			wv_option2.setCurrentItem(option2);
			wv_option3.setCurrentItem(option3);
		}
	}
}
