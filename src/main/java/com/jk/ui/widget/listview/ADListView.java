/*
 * A ListView with its fading edges turned off that sets up a gesture detector whose scroll
 * callback decides whether a drag is mostly vertical. On each scroll the detector's listener logs
 * the two distances and answers true when the vertical distance is at least the horizontal one.
 */
package com.jk.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.util.LogUtils;

public class ADListView extends ListView {
	final static private int SCROLL_MODE_IDLE = 0;
	final static private int SCROLL_MODE_HORIZONTAL = 1;
	final static private int SCROLL_MODE_VERTICAL = 2;

	private boolean isFullScroll = false;
	private int scrollMode;
	private float downEventX, downEventY;
	private View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector;

	public ADListView(Context context) {
		super(context);
		init();
	}

	public ADListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ADListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mGestureDetector = new GestureDetector(new YScrollDetector());
		// A length of zero removes the top and bottom fade entirely.
		setFadingEdgeLength(0);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,

		float distanceY) {

			LogUtils.e("adlistview onScroll Math.abs(distanceY):" + Math.abs(distanceY) + ",Math.abs(distanceX):" + Math.abs(distanceX));

			// Ties count as vertical: distanceY 4 with distanceX 4 returns true, while 3 with 4
			// returns false.
			return Math.abs(distanceY) >= Math.abs(distanceX);

		}
	}

}
