/*
 * Thin wrappers over fastjson that turn parse and conversion failures into empty results, so
 * callers check for null or empty values instead of catching exceptions.
 */
package com.ellato.campuspass.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 工具（fastjson）。取值方法在对象为 null、没有该键或类型不符时返回空值（""、0、false、null）
 */
public class JsonUtils {

	/** 不是 JSON 对象时返回 null */
	public static JSONObject parseToJSONObejct(String text) {
		try {
			// fastjson reports bad input with runtime exceptions, which are caught here.
			return JSON.parseObject(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 不是 JSON 数组时返回 null */
	public static JSONArray parseToJSONArray(String text) {
		try {
			return JSON.parseArray(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 非字符串的值转为文本，例如 true 为 "true" */
	public static String getStringValue(String key, JSONObject object) {
		if (object == null || object.get(key) == null) {
			return "";
		}
		// Numbers and nested values come back as their toString text; for example, 3 becomes "3".
		return object.get(key).toString();
	}

	public static int getIntValue(String key, JSONObject object) {
		try {
			// A missing key gives 0 from fastjson; a value it cannot convert throws, and that
			// exception is caught here and also gives 0.
			return object == null ? 0 : object.getIntValue(key);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** true、"true"、1 为真 */
	public static boolean getBooleanValue(String key, JSONObject object) {
		try {
			return object != null && object.getBooleanValue(key);
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static JSONArray getListValue(String key, JSONObject object) {
		try {
			// A key holding something that is not an array makes fastjson throw, and that becomes
			// null here.
			return object == null ? null : object.getJSONArray(key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static JSONObject getObjectValue(String key, JSONObject object) {
		try {
			return object == null ? null : object.getJSONObject(key);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
