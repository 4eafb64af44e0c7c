/*
 * Image view forced to be square: after the normal measure it sets the height equal to the
 * measured width, so the width rule decides both sides.
 */
package com.jk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片：高度等于宽度
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context) {
		super(context);
	}

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The height spec is ignored; for example, a view 300 px wide is 300 px tall even in a
		// parent 100 px high.
		setMeasuredDimension(width, width);
	}
}
