/*
 * Wraps its first child, normally a list, and turns vertical drags past the list's ends into
 * pulls. A downward drag at the top triggers onRefresh, and an upward drag at the bottom triggers
 * onLoadMore, as Mode allows. onInterceptTouchEvent watches for a pull to start and then takes the
 * rest of the gesture. onTouchEvent moves the child by half the pull distance and, on release past
 * the trigger distance, calls startRefresh. While mRefreshing is set, all pulling is ignored, and
 * dispatchDraw paints a color-cycling bar at the top or bottom until setRefreshing(false).
 */
package com.jk.ui.widget.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载更多的容器，唯一的子视图是列表。
 * 列表在顶部时下拉触发 onRefresh，在底部时上拉触发 onLoadMore；刷新中不再响应拉动，直到 setRefreshing(false)。
 */
public class JSwipeRefreshLayout extends ViewGroup {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Values in dp, converted once in the constructor: at density 3 the trigger is 192 px and the
	 * bar is 12 px.
	 */
	private static final int TRIGGER_DP = 64;
	private static final int BAR_DP = 4;
	private static final long COLOR_STEP_MS = 250;

	private OnRefreshListener mListener;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	/** 指示条画在底部（加载更多）还是顶部 */
	private boolean mFromEnd = false;

	private int mTouchSlop;
	private int mTrigger;
	private int mBarHeight;
	private float mDownX, mDownY;
	/** 1 下拉，-1 上拉，0 未拉动 */
	private int mPullDir = 0;
	/**
	 * Signed distance in px from the down point, kept at zero or the sign of mPullDir.
	 */
	private float mPull = 0;

	private int[] mColors = { 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFFE53935 };
	private Paint mPaint = new Paint();

	public JSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public JSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		mTrigger = (int) (TRIGGER_DP * density);
		// The bar is at least 1 px even on very low densities.
		mBarHeight = Math.max(1, (int) (BAR_DP * density));
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * @param colorResIds 颜色资源 id
	 */
	public void setColorScheme(int... colorResIds) {
		int[] colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
		// An empty argument list keeps the old colors, so mColors is never empty and the modulo in
		// dispatchDraw never divides by zero.
		if (colors.length > 0) {
			mColors = colors;
		}
	}

	public void setRefreshing(boolean refreshing) {
		// A refresh started by the caller draws its bar at the top. A refresh already running
		// keeps its current side.
		if (refreshing && !mRefreshing) {
			mFromEnd = false;
		}
		mRefreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			// A list counts as scrolled if its first visible position is past 0 or its first child
			// sits above the top padding. An empty list returns false, so a downward pull is
			// allowed.
			return list.getChildCount() > 0
					&& (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return target != null && target.canScrollVertically(-1);
	}

	private boolean canChildScrollDown() {
		View target = getTarget();
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			int count = list.getChildCount();
			if (count == 0) {
				return false;
			}
			// An empty list returns false here too, so an upward load-more pull is also allowed on
			// it.
			return list.getLastVisiblePosition() < list.getCount() - 1
					|| list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return target != null && target.canScrollVertically(1);
	}

	private boolean canPull() {
		// Pulling is blocked while disabled, while refreshing, without a listener, or without a
		// child.
		return isEnabled() && !mRefreshing && mListener != null && getTarget() != null;
	}

	/** 判断本次拖动是否开始下拉/上拉 */
	private void checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		// A pull starts only when vertical movement exceeds the touch slop and also exceeds
		// horizontal movement: with a slop of 24, dy 30 and dx 10 starts a pull, while dy 30 and
		// dx 40 does not.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode != Mode.PULL_FROM_END && !canChildScrollUp()) {
			mPullDir = 1;
		} else if (dy < 0 && mMode != Mode.PULL_FROM_START && !canChildScrollDown()) {
			mPullDir = -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		// DOWN is never intercepted, so the child still gets taps and normal scrolls. Once
		// mPullDir is set, MOVE returns true and the rest of the gesture comes to onTouchEvent.
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullDir = 0;
			mPull = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPullDir == 0) {
				checkPullStart(ev);
			}
			return mPullDir != 0;
		default:
			return mPullDir != 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			// This also clears any leftover translation when refreshing begins or the listener
			// goes away mid-gesture.
			resetPull();
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullDir = 0;
			mPull = 0;
			// This path runs when the child did not consume DOWN, e.g. on an empty area. Returning
			// true keeps the following moves coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullDir == 0) {
				checkPullStart(ev);
			}
			if (mPullDir != 0) {
				float dy = ev.getY() - mDownY;
				// Distance is measured from the down point, slop included. Dragging down 200 px
				// and then back above the start gives 0, not a negative value. The child moves by
				// half the pull, so 200 px of pull moves it 100 px.
				mPull = mPullDir > 0 ? Math.max(0, dy) : Math.min(0, dy);
				getTarget().setTranslationY(mPull / 2);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The direction is copied first because resetPull clears mPullDir.
			int dir = mPullDir;
			boolean trigger = dir != 0 && Math.abs(mPull) >= mTrigger;
			resetPull();
			if (trigger) {
				startRefresh(dir);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			resetPull();
			return true;
		default:
			return true;
		}
	}

	private void resetPull() {
		mPullDir = 0;
		mPull = 0;
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(0);
		}
		invalidate();
	}

	private void startRefresh(int dir) {
		mRefreshing = true;
		mFromEnd = dir < 0;
		invalidate();
		if (dir > 0) {
			mListener.onRefresh();
		} else {
			mListener.onLoadMore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View target = getTarget();
		if (target != null) {
			int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			// The child is measured to exactly the padded area.
			target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		if (mRefreshing) {
			// The color changes every COLOR_STEP_MS of drawing time: with four colors and 600 ms,
			// index (600 / 250) % 4 = 2. postInvalidateDelayed keeps redrawing as long as
			// mRefreshing stays true.
			int index = (int) ((getDrawingTime() / COLOR_STEP_MS) % mColors.length);
			mPaint.setColor(mColors[index]);
			int top = mFromEnd ? getHeight() - mBarHeight : 0;
			canvas.drawRect(0, top, width, top + mBarHeight, mPaint);
			postInvalidateDelayed(COLOR_STEP_MS);
		} else if (mPullDir != 0) {
			// 拉动过程中指示条随距离变长
			float part = Math.min(1f, Math.abs(mPull) / mTrigger);
			mPaint.setColor(mColors[0]);
			int top = mPullDir < 0 ? getHeight() - mBarHeight : 0;
			float half = width * part / 2;
			canvas.drawRect(width / 2f - half, top, width / 2f + half, top + mBarHeight, mPaint);
		}
	}
}
