/*
 * Draws an ImageView clipped to a rounded rectangle or an oval, with an optional stroke border.
 * The constructor reads the corner radii, shape, border and background flag once from XML
 * attributes. The clip path is rebuilt from the current view size on every pass. onDraw clips the
 * image content and then draws the border unclipped on top. draw clips the whole view, background
 * included, only when mutateBackground is set.
 */
package com.jk.ui.widget.shape.rounded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellato.campuspass.R;

/**
 * 圆角/圆形图片：按 riv_corner_radius（可分四角）或 riv_oval 裁剪任何图片（包括之后 setImage* 设进来的），
 * 可加 riv_border_width/riv_border_color 描边；riv_mutate_background 时背景一起裁剪
 */
public class RoundedImageView extends ImageView {

	/**
	 * Holds eight values, an x and y radius for each corner, in the order top-left, top-right,
	 * bottom-right, bottom-left, which is the order Path.addRoundRect(RectF, float[], Direction)
	 * expects.
	 */
	private float[] radii = new float[8];
	private boolean oval = false;
	private float borderWidth = 0;
	private int borderColor = 0xFF000000;
	private boolean mutateBackground = false;

	private Path clipPath = new Path();
	private RectF rect = new RectF();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		float radius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		// Each corner falls back to riv_corner_radius, so one value rounds all four corners and a
		// per-corner attribute overrides just that corner.
		float topLeft = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_left, radius);
		float topRight = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_right, radius);
		float bottomRight = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, radius);
		float bottomLeft = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, radius);
		radii = new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, borderColor);
		mutateBackground = a.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	private void updatePath() {
		// Rebuilding from getWidth/getHeight on each draw means a size change needs no separate
		// hook.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (oval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, radii, Path.Direction.CW);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Without the flag, only the content drawn in onDraw is clipped, and the background stays
		// rectangular.
		if (!mutateBackground) {
			super.draw(canvas);
			return;
		}
		updatePath();
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updatePath();
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		// The border is drawn after restore, so the clip does not cut it. The rect is inset by
		// half the stroke so the centered stroke stays inside the view: a width of 6 gives an
		// inset of 3.
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			float half = borderWidth / 2;
			rect.set(half, half, getWidth() - half, getHeight() - half);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				Path border = new Path();
				border.addRoundRect(rect, radii, Path.Direction.CW);
				canvas.drawPath(border, borderPaint);
			}
		}
	}
}
