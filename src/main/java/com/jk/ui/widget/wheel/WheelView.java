/*
 * A vertical text wheel that draws visibleItems rows centered on currentItem, with the center row
 * dark and followed by the optional label. A drag adds pixels to scrollingOffset. doScroll turns
 * each whole row height of offset into steps of currentItem and keeps the remainder for drawing.
 * On release, finishScrolling snaps to the nearer row. Changing listeners fire only from
 * setCurrentItem, and only when the index changes. Scrolling listeners fire once when a touch
 * starts and once when it ends. Cyclic mode wraps indices modulo the item count, while non-cyclic
 * mode clamps them to the ends.
 */
package com.jk.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jk.ui.widget.wheel.listener.OnWheelChangedListener;
import com.jk.ui.widget.wheel.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：上下拖动选择，松手停在最近的一项；中间一项为当前项，其后显示 label
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int VALUE_COLOR = 0xFF000000;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label;
	private int textSize;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	private float lastY;
	/** 拖动中未满一项的偏移，正数表示往后一项方向 */
	private int scrollingOffset = 0;
	/**
	 * Pairs each onScrollingStarted with exactly one onScrollingFinished.
	 */
	private boolean isScrollingPerformed;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default text is 18sp until setTextSize gives pixels.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// The index is clamped without notifying listeners: with 28 items, index 30 becomes 27,
		// and an empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @param size 文字大小，px
	 */
	public void setTextSize(int size) {
		if (size > 0) {
			textSize = size;
			requestLayout();
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Wrap: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners run before the redraw and may reload other wheels, as the date and option
		// pickers do.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	/** 当前项的文字 */
	public String getCurrentText() {
		return getItemText(currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// Rows past the ends give null in non-cyclic mode, so onDraw leaves them blank.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private int getItemHeight() {
		// Each row is twice the text size, e.g. 36 px for 18 px text.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(textSize);
		float maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				maxWidth = Math.max(maxWidth, textPaint.measureText(text));
			}
		}
		if (label != null) {
			// Label width is counted twice, so the centered value keeps room for the label on its
			// right.
			maxWidth += textPaint.measureText(label) * 2;
		}
		int width = (int) maxWidth + textSize + getPaddingLeft() + getPaddingRight();
		// Five rows of 106 px give 530 px of content height.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textPaint.setTextSize(textSize);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textOffset = -(fm.ascent + fm.descent) / 2;
		// With 5 visible rows, half is 3, so rows -3..3 are drawn, one extra on each side to fill
		// the gap during a partial scroll.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// A positive offset moves every row up toward the next item.
			float y = centerY + i * itemHeight - scrollingOffset;
			textPaint.setColor(i == 0 ? VALUE_COLOR : ITEM_COLOR);
			canvas.drawText(text, centerX, y + textOffset, textPaint);
			if (i == 0 && label != null) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				// The label starts a quarter of the text size past the right edge of the centered
				// value text.
				canvas.drawText(label, centerX + textPaint.measureText(text) / 2 + textSize / 4f, y + textOffset, textPaint);
				textPaint.setTextAlign(Paint.Align.CENTER);
			}
		}
		// Two 2 px lines frame the selected center row.
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f + 2, linePaint);
		canvas.drawRect(0, centerY + itemHeight / 2f - 2, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// This stops a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is positive when the finger moves up, which advances to later items.
			int delta = (int) (lastY - event.getY());
			lastY = event.getY();
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			break;
		}
		return true;
	}

	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// With a row height of 100, an offset of 30 plus a delta of 150 gives 180: one step
		// forward with 80 left. Integer division truncates toward zero, so -130 gives one step
		// back with -30 left.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem + steps;
		if (!isCyclic) {
			// At the last item, an offset of 180 clamps to 0 steps. The check below then zeroes
			// the leftover, so the wheel cannot be dragged past either end.
			pos = Math.max(0, Math.min(pos, count - 1));
			steps = pos - currentItem;
		}
		// The remainder is computed before setCurrentItem, because that call may wrap or clamp the
		// index and run listeners.
		int offset = scrollingOffset - steps * itemHeight;
		setCurrentItem(pos);
		scrollingOffset = offset;
		// 到头（尾）后不能再往外拉
		if (!isCyclic && ((currentItem == 0 && scrollingOffset < 0) || (currentItem == count - 1 && scrollingOffset > 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/** 松手：停到最近的一项 */
	private void finishScrolling() {
		int itemHeight = getItemHeight();
		// Past half a row, the rest of the row is scrolled: with a row of 100, an offset of 70
		// adds 30 and moves one item forward, and -70 adds -30 and moves one item back. Anything
		// less is dropped.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
