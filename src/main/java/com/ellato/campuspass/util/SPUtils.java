/*
 * Wraps the app's single private preferences file under a fixed name. Each getInstance call builds
 * a new wrapper. Android hands back the same preferences object for the same name, so every
 * wrapper sees the others' writes.
 */
package com.ellato.campuspass.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellato.campuspass.UIApplication;

/**
 * 配置存储：应用唯一的 SharedPreferences（登录信息、设置、ms_* 未读计数）
 */
public class SPUtils {

	private static final String FILE_NAME = "campuspass";

	private final SharedPreferences sp;

	private SPUtils(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 当前应用的存储 */
	public static SPUtils getInstance() {
		// Uses the context held in UIApplication.applicationContext, which must already be set
		// when this is first called.
		return new SPUtils(UIApplication.applicationContext);
	}

	public static SPUtils getInstance(Context context) {
		return new SPUtils(context.getApplicationContext());
	}

	/** 没有时返回 "" */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** 没有时返回 0 */
	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	/** 按默认值的类型读取，没有时返回默认值 */
	public Object get(String key, Object defValue) {
		// Dispatches on the default's type, so get("n", 0) reads an int. A String or null default
		// reads a string. A key stored under another type makes SharedPreferences throw
		// ClassCastException.
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}

	/** 按值的类型保存：String、Boolean、Integer、Long、Float，其他存为字符串 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type, such as a Double, is stored as its toString text and must be read
			// back with getString.
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit writes the change before returning.
		editor.commit();
	}

	/** 未读计数清零 */
	public void clearHot(String key) {
		// Stores int 0, so read the counter back with getInt.
		put(key, 0);
	}

	/** 清空全部（退出登录） */
	public void clearAll() {
		// Removes every key, including login data and unread counts.
		sp.edit().clear().commit();
	}
}
