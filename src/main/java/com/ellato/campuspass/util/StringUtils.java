/*
 * Null-or-empty checks, server success flags and tidying of server file paths.
 */
package com.ellato.campuspass.util;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	/** 服务器有返回内容 */
	public static boolean checkHttpReuslt(String result) {
		return notEmpty(result);
	}

	/** 服务器返回的 success 标志 */
	public static boolean checkTrueOrFalse(String str) {
		// Only "true" in any letter case or exactly "1" counts as true; null is false.
		return "true".equalsIgnoreCase(str) || "1".equals(str);
	}

	public static String getNotNullString(String str) {
		return str == null ? "" : str;
	}

	/** 服务器文件路径：反斜杠改为斜杠，去掉开头的斜杠 */
	public static String formaturlStr(String url) {
		String path = getNotNullString(url).replace('\\', '/');
		// Strips every leading slash after the backslashes are converted: \img\a.jpg becomes
		// img/a.jpg.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}
}
