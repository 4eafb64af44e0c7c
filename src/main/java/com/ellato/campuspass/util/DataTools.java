/*
 * Converts between dp and pixels using the screen density, rounding to the nearest whole number.
 */
package com.ellato.campuspass.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DataTools {

	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 10 dp at density 1.5 gives 15.0 + 0.5, which casts to
		// 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
