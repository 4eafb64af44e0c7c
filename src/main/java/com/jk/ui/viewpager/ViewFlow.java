/*
 * Pager that reports a page change to a listener and to an attached indicator once scrolling
 * stops. It also forwards every scroll offset change to the indicator so that the indicator can
 * follow the movement. setFlowIndicator links the two both ways: it stores the indicator and
 * passes this view to it.
 */
package com.jk.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向翻页视图，切页时通知 ViewSwitchListener 和挂上的 FlowIndicator
 */
public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// 停稳后通知，此时当前页的左边正好在滚动位置
				if (state == SCROLL_STATE_IDLE) {
					notifySwitched();
				}
			}
		});
	}

	private void notifySwitched() {
		View current = null;
		for (int i = 0; i < getChildCount(); i++) {
			// The page shown is the child whose left edge equals the scroll offset. If no child
			// matches, current stays null and the listeners get null together with the current
			// item index.
			if (getChildAt(i).getLeft() == getScrollX()) {
				current = getChildAt(i);
			}
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(current, getCurrentItem());
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(current, getCurrentItem());
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator must not be null, because it is called right away.
		mIndicator.setViewFlow(this);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
