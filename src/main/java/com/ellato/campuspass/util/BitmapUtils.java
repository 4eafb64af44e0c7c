/*
 * Static image helpers: scale a bitmap, Base64-encode an image file for upload, wrap a bitmap as a
 * drawable, and look up a drawable id by name.
 */
package com.ellato.campuspass.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.ellato.campuspass.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 图片工具
 */
public class BitmapUtils {

	/** 缩放到给定宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Filtering smooths the result; the aspect ratio is not kept if width and height don't
		// match it.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 图片文件内容的 Base64（上传用）；读不到时为 "" */
	public static String bitmapToString(String path) {
		try {
			// NO_WRAP puts the whole encoding on one line with no line breaks.
			return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 按名称取 drawable 的资源 id，没有时为 bg_default_image */
	public static int getResourceByReflect(String imageName) {
		try {
			// Reads the static int field of that name on R.drawable; any failure, such as an
			// unknown name, falls back to the default image.
			return R.drawable.class.getField(imageName).getInt(null);
		} catch (Exception e) {
			return R.drawable.bg_default_image;
		}
	}
}
