/*
 * Pager meant to sit inside a scrolling parent such as a list row. On touch down it stops the
 * parent from intercepting. A move that passes the touch slop and is mostly vertical hands the
 * gesture back to the parent so it can scroll. A release within the slop of the down point counts
 * as a tap and calls the listener. Every event is still passed on to ViewPager.
 */
package com.jk.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 放在列表行里的 ViewPager：横向拖动归自己（不让父视图拦截），竖向拖动还给列表，轻点回调 onSingleTouch
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		public void onSingleTouch(View v);
	}

	private OnSingleTouchListener onSingleTouchListener;
	/**
	 * Down point of the current gesture, compared on move and on up.
	 */
	private float downX, downY;
	private int touchSlop;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			disallowParent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// With a slop of 8: dx 3 and dy 12 release the parent; dx 20 and dy 12 keep it blocked
			// so the pager can turn pages.
			if (dy > touchSlop && dy > dx) {
				disallowParent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Both axes must stay within the slop; drift past it on either axis is not a tap.
			if (Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch(this);
			}
			break;
		default:
			break;
		}
		// The tap callback does not consume the event, so paging still runs after it.
		return super.dispatchTouchEvent(ev);
	}

	private void disallowParent(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
