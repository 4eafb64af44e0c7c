/*
 * ViewPager with a lock flag: while locked it neither intercepts nor handles touches, so paging
 * stops and child views get every gesture.
 */
package com.ellato.campuspass.activity.photo.show;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图用的 ViewPager：锁定时不翻页；PhotoView 缩放时多指触摸会让 ViewPager 抛出
 * IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		// An IllegalArgumentException from the superclass is treated as no interception instead of
		// crashing.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuits so a locked pager never passes the event on to ViewPager.
		return !isLocked && super.onTouchEvent(event);
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}
}
