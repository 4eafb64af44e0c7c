/*
 * Reads the activity display's height in pixels once, at construction.
 */
package com.jk.ui.widget.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（px）
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stored once, so a later rotation does not update it.
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
