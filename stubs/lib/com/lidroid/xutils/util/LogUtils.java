// Stand-in for xUtils 2's LogUtils (com.lidroid.xutils is not served): what the app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static void e(String content) {
		Log.e(TAG, content);
	}
}
