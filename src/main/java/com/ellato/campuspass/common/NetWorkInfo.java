/*
 * Downloads an image over HTTP and decodes it into a Bitmap, with a 15 s connect timeout and a 30
 * s read timeout.
 */
package com.ellato.campuspass.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片
 */
public class NetWorkInfo {

	/** 下载并解码图片（阻塞，须在后台线程调用）；不是图片时返回 null */
	public static Bitmap downloadUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// A status of 300 or above becomes an IOException carrying the code and URL; a 404
			// becomes "404 " followed by the URL.
			if (conn.getResponseCode() >= 300) {
				throw new IOException(conn.getResponseCode() + " " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} finally {
			// The connection is released in finally, whether decoding succeeds or throws.
			conn.disconnect();
		}
	}
}
