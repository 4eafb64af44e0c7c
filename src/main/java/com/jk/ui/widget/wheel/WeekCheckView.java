/*
 * Draws a row of seven day cells from WEEKS in equal columns, with a filled circle behind each
 * checked day. Each tap toggles the day under the finger, redraws, and passes the listener a fresh
 * map of every checked index to its label.
 */
package com.jk.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 一排七个星期格子（周日在前），点一下选中/取消，回调选中的 序号→名称
 */
public class WeekCheckView extends View {

	public static String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	private static final int CHECKED_COLOR = 0xFF1E88E5;
	private static final int NORMAL_COLOR = 0xFF666666;

	public interface OnWeekCheckListener {
		void onWeekCheckListener(Map<Integer, String> map);
	}

	/**
	 * One flag per WEEKS index, where index 0 is the first label.
	 */
	private boolean[] checked = new boolean[WEEKS.length];
	private OnWeekCheckListener listener;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WeekCheckView(Context context) {
		this(context, null);
	}

	public WeekCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(CHECKED_COLOR);
	}

	public void setOnWeekCheckListener(OnWeekCheckListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is 2.5 times the text size plus padding, and resolveSize keeps it within the
		// parent's limit.
		int h = (int) (textPaint.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (float) WEEKS.length;
		float cy = getHeight() / 2f;
		// The radius is 80% of half the smaller of the cell width and the view height: a 100 px
		// cell in a 90 px view gives 36.
		float radius = Math.min(cell, getHeight()) / 2f * 0.8f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = 0; i < WEEKS.length; i++) {
			float cx = cell * i + cell / 2;
			if (checked[i]) {
				canvas.drawCircle(cx, cy, radius, circlePaint);
			}
			textPaint.setColor(checked[i] ? 0xFFFFFFFF : NORMAL_COLOR);
			canvas.drawText(WEEKS[i], cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggling happens only on UP. Returning true for DOWN is what keeps the UP event coming
		// to this view.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
			// With a width of 700, each cell is 100 px, so x = 250 gives index 2.
			int index = (int) (event.getX() / (getWidth() / (float) WEEKS.length));
			if (index >= 0 && index < WEEKS.length) {
				checked[index] = !checked[index];
				invalidate();
				if (listener != null) {
					// A new map is built on every toggle, e.g. {1, 3} when two days are checked.
					// HashMap iteration order is unspecified.
					Map<Integer, String> map = new HashMap<Integer, String>();
					for (int i = 0; i < WEEKS.length; i++) {
						if (checked[i]) {
							map.put(i, WEEKS[i]);
						}
					}
					listener.onWeekCheckListener(map);
				}
			}
		}
		return true;
	}
}
