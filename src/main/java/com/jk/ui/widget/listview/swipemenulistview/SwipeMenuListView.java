/*
 * List whose rows can be dragged left to show a menu of buttons. setAdapter wraps the adapter so
 * that each row becomes a MenuLayout, which holds the content and a menu from the
 * SwipeMenuCreator. Touch handling sorts each gesture into a vertical scroll, a horizontal swipe
 * that moves the touched row, or a touch that only closes the open row. On release, a row dragged
 * past half its menu width snaps open; otherwise it snaps closed. mOpenView remembers the row left
 * open and is cleared when that row closes or is recycled.
 */
package com.jk.ui.widget.listview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可左滑出菜单的列表：每行包上一层，内容左移后露出 SwipeMenuCreator 创建的菜单，点菜单项回调 onMenuItemClick。
 * 同一时间只有一行打开，触到别处时先收起它。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * Gesture state: reset to TOUCH_NONE on each down and when a gesture ends.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;
	/** 这次触摸只用来收起已打开的行 */
	private static final int TOUCH_SWALLOW = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	private int mTouchSlop;
	private float mDownX, mDownY;
	private int mTouchState = TOUCH_NONE;
	/**
	 * Adapter position under the down point, passed to OnSwipeListener.
	 */
	private int mTouchPosition = INVALID_POSITION;
	/**
	 * Row under the down point; null when the touch misses every row or lands on a view that is
	 * not wrapped, such as a header.
	 */
	private MenuLayout mTouchView;
	/**
	 * Row left open by the last swipe.
	 */
	private MenuLayout mOpenView;
	/**
	 * Row offset when the swipe starts, so a drag continues from a row that is already partly
	 * open.
	 */
	private int mStartOffset;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Callers pass their own adapter and the list adds the menu layer; null clears the
		// adapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private boolean onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = TOUCH_NONE;
		mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
		// getChildAt takes an index among the visible children, so the first visible position is
		// subtracted.
		View child = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
		mTouchView = child instanceof MenuLayout ? (MenuLayout) child : null;
		if (mOpenView != null && mOpenView.isOpen()) {
			// 触在打开行的菜单上就交给菜单，否则这次触摸只收起它
			if (mTouchView == mOpenView && mDownX >= mOpenView.getWidth() - mOpenView.getOffset()) {
				return false;
			}
			// Any other touch closes the open row and swallows the whole gesture, so it cannot
			// also tap or scroll.
			mOpenView.close();
			mOpenView = null;
			mTouchState = TOUCH_SWALLOW;
			// Intercepting the down sends it and the rest of the gesture to onTouchEvent, which
			// ignores them while swallowing.
			return true;
		}
		return false;
	}

	private boolean checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Mostly vertical movement past the slop makes this a list scroll. It stays one until the
		// next down, because checkSwipe runs only in TOUCH_NONE.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
			mTouchState = TOUCH_SCROLL;
			return false;
		}
		// Rows with a zero-width menu and views that are not wrapped never start a swipe.
		if (mTouchView == null || !mTouchView.hasMenu()) {
			return false;
		}
		// With a slop of 8: dx −30 and dy 5 start a swipe, while dx −6 waits for more movement.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mTouchState = TOUCH_SWIPE;
			mStartOffset = mTouchView.getOffset();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchPosition);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (onDown(ev)) {
				return true;
			}
		} else if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A swallowed gesture is consumed without reaching ListView.
			if (mTouchState == TOUCH_SWALLOW) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_SWALLOW) {
				return true;
			}
			// When the swipe is first detected here instead of in onInterceptTouchEvent, ListView
			// has already started handling the touch.
			if (mTouchState == TOUCH_NONE && checkSwipe(ev)) {
				// 列表本身不再处理这次触摸（取消按下状态和点击）
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				// obtain returned a pooled copy, so it goes back to the pool after use.
				cancel.recycle();
			}
			if (mTouchState == TOUCH_SWIPE) {
				// Dragging left raises the offset: a down at 500 and a move to 380 from a start
				// offset of 0 give 120, which setOffset clamps to the menu width.
				mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The state is read and then reset, so the next gesture starts from TOUCH_NONE.
			int state = mTouchState;
			mTouchState = TOUCH_NONE;
			if (state == TOUCH_SWALLOW) {
				return true;
			}
			if (state == TOUCH_SWIPE) {
				// With a 200 px menu, an offset of 101 opens the row and 100 closes it.
				if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
					mTouchView.open();
					mOpenView = mTouchView;
				} else {
					mTouchView.close();
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				// Consumed so that ListView does not treat the release as a row click.
				return true;
			}
			break;
		}
		// All other gestures get normal ListView handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 一行：内容视图加右侧菜单，offset 为内容左移的距离
	 */
	private class MenuLayout extends ViewGroup {
		private View mContent;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		/**
		 * Distance the content is shifted left, from 0 when closed to the menu width when open.
		 */
		private int mOffset = 0;

		MenuLayout(Context context, View content, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			// One ImageView for each item, placed left to right in item order.
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				ImageView itemView = new ImageView(context);
				itemView.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					itemView.setImageResource(item.getIcon());
				}
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A button tap closes the row before it is reported, and clears mOpenView
						// if mOpenView points to this row.
						close();
						if (mOpenView == MenuLayout.this) {
							mOpenView = null;
						}
						if (mOnMenuItemClickListener != null) {
							// mPosition comes from the last getView, so it follows the view
							// through recycling.
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
					}
				});
				mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView);
			setContentView(content);
		}

		View getContentView() {
			return mContent;
		}

		void setContentView(View content) {
			// If the adapter returns the same view, there is nothing to swap.
			if (mContent == content) {
				return;
			}
			if (mContent != null) {
				removeView(mContent);
			}
			ViewGroup.LayoutParams old = content.getLayoutParams();
			// A fixed or special content height is kept; the width always becomes match_parent.
			int height = old != null ? old.height : LayoutParams.WRAP_CONTENT;
			mContent = content;
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}

		void setPosition(int position) {
			mPosition = position;
		}

		boolean hasMenu() {
			return getMenuWidth() > 0;
		}

		/**
		 * Recomputed from the item widths on each call.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		int getOffset() {
			return mOffset;
		}

		boolean isOpen() {
			return mOffset > 0;
		}

		void open() {
			setOffset(getMenuWidth());
		}

		void close() {
			setOffset(0);
		}

		void setOffset(int offset) {
			// Clamped to 0..menu width. The children are moved directly, without waiting for a
			// layout pass, so the row follows the finger on each move.
			mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
			layoutChildren(getWidth(), getHeight());
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// A fixed content height is measured exactly. match_parent and wrap_content are
			// negative values, so they measure unbounded and let the content choose its own
			// height.
			int lpHeight = mContent.getLayoutParams().height;
			int heightSpec = lpHeight >= 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = mContent.getMeasuredHeight();
			// The menu takes its total width and the content's height, so the buttons fill the row
			// height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			layoutChildren(r - l, b - t);
		}

		private void layoutChildren(int width, int height) {
			// The content slides left by the offset and the menu follows from the right edge; with
			// a width of 720 and an offset of 200, the content spans −200..520 and the menu
			// 520..720.
			mContent.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
		}
	}

	/**
	 * 把原适配器的每行包进 MenuLayout，其余都转给原适配器
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			// A recycled row is closed and released from mOpenView so it does not show another
			// row's open menu; the wrapped adapter gets the old content as its convertView.
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				layout.close();
				if (mOpenView == layout) {
					mOpenView = null;
				}
				layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
			} else {
				// Menus are built for each new row view, not for each position, so a recycled row
				// keeps its menu; with no creator the menu is empty and the row cannot swipe.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new MenuLayout(getContext(), mAdapter.getView(position, null, parent), menu);
			}
			layout.setPosition(position);
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// This and the remaining methods forward unchanged, so view types, ids and data
			// observers match the wrapped adapter.
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
