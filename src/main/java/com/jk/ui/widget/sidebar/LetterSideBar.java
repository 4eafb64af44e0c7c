/*
 * Draws the letters A-Z and "#" in equal rows down the view and turns the touch position into a
 * row index. On press it tints the background. Whenever the finger enters a new row, it notifies
 * the listener and shows that letter in the optional overlay TextView. On release or cancel it
 * clears the highlight and hides the overlay.
 */
package com.jk.ui.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条 A-Z、#：手指按到哪个字母就回调哪个，并在 setTextView 给的浮层里显示，松手后浮层隐藏
 */
public class LetterSideBar extends View {

	/**
	 * This order sets both the drawn rows and the touch index. "#" matches the fallback of
	 * CharacterParser and PinyinComparator.
	 */
	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int CHOSEN_COLOR = 0xFF1E88E5;
	private static final int PRESSED_BACKGROUND = 0x33000000;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted row; -1 means none.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public LetterSideBar(Context context) {
		this(context, null);
	}

	public LetterSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LetterSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? CHOSEN_COLOR : TEXT_COLOR);
			paint.setFakeBoldText(i == choose);
			// Subtracting half of (ascent + descent) centers each glyph vertically in its row.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// For a height of 540, each of the 27 rows is 20 px, so y = 65 gives index 3, "D". The
		// cast truncates toward zero, so a point less than one row above the top gives 0, "A".
		// Points further above, or below the bottom, fall outside 0..26 and are ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(PRESSED_BACKGROUND);
		}
		// The listener fires only on entering a different row, so a drag within one letter
		// notifies once.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true for every event keeps the whole gesture in this view.
		return true;
	}
}
