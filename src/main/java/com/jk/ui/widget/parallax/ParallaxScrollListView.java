/*
 * List whose header image grows when the user over-pulls at the top and shrinks back when the user
 * pushes up or lets go. setParallaxImageView supplies the image. After layout, setViewBounds
 * records the image's rest height and the stretch cap. Until both steps are done, the list behaves
 * normally.
 */
package com.jk.ui.widget.parallax;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部图片可拉伸的列表：在顶部继续下拉时头图变高（最多到 setViewBounds 给的倍数），松手恢复
 */
public class ParallaxScrollListView extends ListView {

	private ImageView mImageView;
	/**
	 * Rest height; −1 until setViewBounds succeeds.
	 */
	private int mImageViewHeight = -1;
	/**
	 * Cap on the stretched height.
	 */
	private int mDrawableMaxHeight = -1;

	public ParallaxScrollListView(Context context) {
		super(context);
	}

	public ParallaxScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 头图布局好后调用，zoomRatio 为最大可拉伸到的倍数（按图片比例计算的高度乘它）
	 */
	public void setViewBounds(double zoomRatio) {
		// Takes effect only once, and only after layout has given the image a height; earlier
		// calls do nothing, so they can be repeated.
		if (mImageView == null || mImageViewHeight != -1 || mImageView.getHeight() <= 0) {
			return;
		}
		mImageViewHeight = mImageView.getHeight();
		Drawable drawable = mImageView.getDrawable();
		int maxHeight = mImageViewHeight;
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && mImageView.getWidth() > 0) {
			// Height the drawable would have at the view's width with its aspect ratio kept: a
			// 1000×800 image in a 500 px view gives 400.
			double ratio = (double) drawable.getIntrinsicWidth() / mImageView.getWidth();
			maxHeight = (int) (drawable.getIntrinsicHeight() / ratio);
		}
		// The cap is the larger of that height and the rest height, times zoomRatio, which is
		// raised to at least 1: 400 with a rest height of 300 and a ratio of 2 gives 800.
		mDrawableMaxHeight = (int) (Math.max(maxHeight, mImageViewHeight) * Math.max(zoomRatio, 1));
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only overscroll from a touch drag resizes the image, not overscroll from a fling.
		if (mImageView != null && mImageViewHeight > 0 && isTouchEvent) {
			int height = mImageView.getHeight();
			if (deltaY < 0 && height < mDrawableMaxHeight) {
				// 顶部下拉：头图变高
				setImageHeight(Math.min(mDrawableMaxHeight, height - deltaY / 2));
				return true;
			} else if (deltaY > 0 && height > mImageViewHeight) {
				// Pushing up first shrinks a stretched image at full speed down to the rest
				// height, and only then does the list scroll.
				setImageHeight(Math.max(mImageViewHeight, height - deltaY));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mImageView != null
				&& mImageViewHeight > 0 && mImageView.getHeight() > mImageViewHeight) {
			// On release the image returns to its rest height at once, without animation.
			setImageHeight(mImageViewHeight);
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		// Changes the layout params in place, so requestLayout is needed for the new height to
		// take effect.
		mImageView.getLayoutParams().height = height;
		mImageView.requestLayout();
	}
}
