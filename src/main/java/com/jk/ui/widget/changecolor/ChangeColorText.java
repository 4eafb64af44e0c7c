/*
 * Tab label with an underline. setIconAlpha fades the text from grey toward the styled color and
 * fades the bottom bar in with it. The measured size comes from the text width and font height
 * plus room for the bar, and setMText triggers a new measure for new text.
 */
package com.jk.ui.widget.changecolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ellato.campuspass.R;

/**
 * 页签文字加下划线：setIconAlpha(0..1) 在普通色和选中色之间渐变，1 时下划线完全显示
 */
public class ChangeColorText extends View {

	private static final int NORMAL_COLOR = 0xFF666666;

	/**
	 * Selected color, replaced by the color attribute when it is set.
	 */
	private int mColor = 0xFF1E88E5;
	private String mText = "";
	private float mAlpha = 0f;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();
	private int mLineHeight;

	public ChangeColorText(Context context) {
		this(context, null);
	}

	public ChangeColorText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeColorText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Default label size of 15sp.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextWithLine);
		mColor = a.getColor(R.styleable.TextWithLine_color, mColor);
		String text = a.getString(R.styleable.TextWithLine_text);
		if (text != null) {
			mText = text;
		}
		textSize = a.getDimension(R.styleable.TextWithLine_text_size, textSize);
		a.recycle();
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Underline thickness of 2dp; onMeasure reserves three times this value.
		mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
	}

	public void setIconAlpha(float alpha) {
		mAlpha = Math.max(0f, Math.min(1f, alpha));
		invalidate();
	}

	public float getIconAlpha() {
		return mAlpha;
	}

	public void setMText(String text) {
		// Null becomes empty, so measureText and drawText never receive null.
		mText = text == null ? "" : text;
		// The text width sets the measured width, so layout has to run again and a redraw alone is
		// not enough.
		requestLayout();
		invalidate();
	}

	public String getMText() {
		return mText;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		int w = (int) mTextPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
		// Height is the font height plus three line thicknesses plus padding; for example, a 20 px
		// font with a 4 px line gives 32 px before padding.
		int h = (int) (fm.descent - fm.ascent) + mLineHeight * 3 + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size under AT_MOST up to the limit and takes the spec size
		// under EXACTLY.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int a = (int) (255 * mAlpha);
		// 普通色与选中色按 alpha 混合
		int r = (Color.red(NORMAL_COLOR) * (255 - a) + Color.red(mColor) * a) / 255;
		int g = (Color.green(NORMAL_COLOR) * (255 - a) + Color.green(mColor) * a) / 255;
		int b = (Color.blue(NORMAL_COLOR) * (255 - a) + Color.blue(mColor) * a) / 255;
		mTextPaint.setColor(Color.rgb(r, g, b));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Centers the glyph box in the space above the underline. Ascent is negative, so (space −
		// ascent − descent)/2 places the middle of the text at the middle of that space.
		float baseline = (getHeight() - mLineHeight - fm.ascent - fm.descent) / 2;
		canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
		mLinePaint.setColor(mColor);
		// Alpha is set after setColor because setColor replaces the alpha; the bar is invisible at
		// 0 and solid at 1.
		mLinePaint.setAlpha(a);
		canvas.drawRect(0, getHeight() - mLineHeight, getWidth(), getHeight(), mLinePaint);
	}
}
