/*
 * Bottom tab that draws an icon above a label. setIconAlpha fades both from grey toward the styled
 * color and triggers a redraw. The attributes are read once in the constructor, and onDraw then
 * depends only on the stored alpha.
 */
package com.jk.ui.widget.changecolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ellato.campuspass.R;

/**
 * 底部页签：图标在上、文字在下。setIconAlpha(0..1) 把图标和文字从原色渐变为选中色
 */
public class ChangeColorIconWithText extends View {

	/**
	 * Grey the label shows at alpha 0.
	 */
	private static final int NORMAL_COLOR = 0xFF666666;

	private Drawable mIcon;
	private boolean mHasIcon = true;
	/**
	 * Selected color, replaced by the color attribute when it is set.
	 */
	private int mColor = 0xFF1E88E5;
	private String mText = "";
	private float mAlpha = 0f;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChangeColorIconWithText(Context context) {
		this(context, null);
	}

	public ChangeColorIconWithText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeColorIconWithText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Default label size of 12sp, used when text_size is not set.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconWithText);
		mIcon = a.getDrawable(R.styleable.ChangeColorIconWithText_icon);
		if (mIcon != null) {
			// mutate gives this view its own drawable state, so the filter and alpha set in onDraw
			// do not change other users of the same resource.
			mIcon = mIcon.mutate();
		}
		mColor = a.getColor(R.styleable.ChangeColorIconWithText_color, mColor);
		String text = a.getString(R.styleable.ChangeColorIconWithText_text);
		if (text != null) {
			mText = text;
		}
		textSize = a.getDimension(R.styleable.ChangeColorIconWithText_text_size, textSize);
		// With hasicon set to false, only the label is drawn.
		mHasIcon = a.getBoolean(R.styleable.ChangeColorIconWithText_hasicon, true);
		a.recycle();
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setIconAlpha(float alpha) {
		// Clamped, so 1.4 becomes 1 and -0.2 becomes 0.
		mAlpha = Math.max(0f, Math.min(1f, alpha));
		invalidate();
	}

	public float getIconAlpha() {
		return mAlpha;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Maps the range 0..1 to 0..255; for example, 0.5 gives 127.
		int a = (int) (255 * mAlpha);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		int contentTop = getPaddingTop();
		int contentBottom = getHeight() - getPaddingBottom();
		if (mHasIcon && mIcon != null) {
			// The icon side is the smaller of the padded width and the height left after the text
			// line, so the icon stays square and does not overlap the label.
			int size = (int) Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), contentBottom - contentTop - textHeight);
			if (size > 0) {
				// Centered on the full width, not on the padded area.
				int left = (getWidth() - size) / 2;
				mIcon.setBounds(left, contentTop, left + size, contentTop + size);
				// The plain icon is drawn with the remaining opacity, then the tinted copy is
				// drawn over it with alpha a, so the two cross-fade.
				mIcon.setColorFilter(null);
				mIcon.setAlpha(255 - a);
				mIcon.draw(canvas);
				// 选中色的图标叠在上面
				mIcon.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
				mIcon.setAlpha(a);
				mIcon.draw(canvas);
				// Filter and alpha go back to untinted and opaque after drawing.
				mIcon.setColorFilter(null);
				mIcon.setAlpha(255);
			}
		}
		// Linear blend for each channel. With the default colors at a = 127, red is (102·128 +
		// 30·127)/255 = 66.
		int r = (Color.red(NORMAL_COLOR) * (255 - a) + Color.red(mColor) * a) / 255;
		int g = (Color.green(NORMAL_COLOR) * (255 - a) + Color.green(mColor) * a) / 255;
		int b = (Color.blue(NORMAL_COLOR) * (255 - a) + Color.blue(mColor) * a) / 255;
		mTextPaint.setColor(Color.rgb(r, g, b));
		// The baseline sits one descent above the bottom padding, so the descenders rest on the
		// content edge.
		canvas.drawText(mText, getWidth() / 2f, contentBottom - fm.descent, mTextPaint);
	}
}
