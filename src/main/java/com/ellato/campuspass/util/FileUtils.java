/*
 * Keeps per-user lists as serialized objects under the app's private files folder, in a subfolder
 * named by the uid, and saves bitmaps as JPEG files in two fixed external cache folders.
 * saveFileList writes a list as one object; readFileList and readIdentity read it back from the
 * same uid/name path, and deleteIndentityFile removes it. Both readers copy the items into a new
 * ArrayList and return an empty list when the file is missing or cannot be read. The rest loads
 * local bitmaps, checks paths and joins URL parts.
 */
package com.ellato.campuspass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ellato.campuspass.UIApplication;
import com.lidroid.xutils.util.IOUtils;
import com.ellato.campuspass.model.IdentityItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	// 本地缓存位置
	public static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory() + "/campuspass/cache/uil-images/";
	public static final String FIlE_PATH = Environment
			.getExternalStorageDirectory() + "/campuspass/cache/file/";

	public static void saveFileList(List<?> list, String uid, String fileName) {
		ObjectOutputStream out = null;
		FileOutputStream fileOut = null;
		try {
			// The path is filesDir/uid/fileName, the same layout the readers and
			// deleteIndentityFile build, so a list is read back with the same uid and name.
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + fileName);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fileOut = new FileOutputStream(file.toString());
			out = new ObjectOutputStream(fileOut);
			// The whole list is written as one object, which replaces what the file held; readers
			// cast it back to ArrayList.
			out.writeObject(list);
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(fileOut);
		}

	}

	public static List<IdentityItem> readIdentity() {
		// The uid comes from the SPUtils value stored under "login_uid", so this reads the
		// identity file of the user saved there.
		String uid = SPUtils.getInstance().getString("login_uid");
		List<IdentityItem> storedList = new ArrayList<IdentityItem>();
		List<IdentityItem> list = new ArrayList<IdentityItem>();
		FileInputStream fileIn = null;
		ObjectInputStream input = null;
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + "file_login_identity");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// A missing file is not an error here; the method returns the empty list.
			if (file.exists()) {
				fileIn = new FileInputStream(file.toString());
				input = new ObjectInputStream(fileIn);
				// Items are copied one by one, so if reading or the cast fails, the returned list
				// stays empty rather than partly filled.
				storedList = (ArrayList<IdentityItem>) input.readObject();
				for (int i = 0; i < storedList.size(); i++) {
					list.add(storedList.get(i));
				}
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(fileIn);
		}
		return list;
	}

	public static List<String> readFileList(String uid, String fileName) {
		List<String> list = new ArrayList<String>();
		FileInputStream fileIn = null;
		ObjectInputStream input = null;
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + fileName);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				fileIn = new FileInputStream(file.toString());
				input = new ObjectInputStream(fileIn);
				List<String> storedList = (ArrayList<String>) input.readObject();
				for (int i = 0; i < storedList.size(); i++) {
					list.add(storedList.get(i));
				}
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly (fileIn);
		}
		return list;
	}

	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(FIlE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File imageFile = new File(FIlE_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(imageFile));
		// Quality 80 of 100; any file with the same name is overwritten.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	public static void saveImageFile(Bitmap bm, String fileName)
			throws IOException {
		File dirFile = new File(IMAGE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File imageFile = new File(IMAGE_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(imageFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel, not the 4 of ARGB_8888, and has no alpha; the
			// result is null if the file is missing or cannot be decoded.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(fis, null, opt);
			IOUtils.closeQuietly(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static boolean fileIsExists(String filename) {
		if (filename == null) {
			return false;
		}
		File file = new File(filename);
		return file.exists();
	}

	public static String getFileName(String path) {
		// Example: "a/b/c.jpg" gives "c.jpg"; a path with no "/" is returned whole.
		int start = path.lastIndexOf("/");
		if (start != -1) {
			return path.substring(start + 1);
		} else {
			return path;
		}
	}

	public static String getForamtLogourl(String url) {
		if (!url.isEmpty()) {
			// A non-empty url is joined to a fixed base through getconcaturl; an empty url is
			// returned unchanged.
			return getconcaturl("http://203.0.113.10:88/70", url);
		} else {
			return url;
		}
	}

	public static String getconcaturl(String headurl, String url) {

		// When either part is empty, the two are just joined, so "" plus "x" gives "x".
		if (url.isEmpty() || headurl.isEmpty()) {
			url = headurl + url;
		} else {
			// A url that contains "http" anywhere is returned as it is.
			if (url.indexOf("http") == -1) {
				int headlen = headurl.length();
				char lastHeadChar = headurl.charAt(headlen - 1);
				char firstUrlChar = url.charAt(0);
				// If exactly one side has the slash, the parts are joined directly: "h/" and
				// "a.png" give "h/a.png". With no slash on either side one is added: "h" and
				// "a.png" give "h/a.png". With both, the head loses its last char: "h/" and
				// "/a.png" give "h/a.png".
				if ((lastHeadChar == '/' && firstUrlChar != '/')
						|| (lastHeadChar != '/' && firstUrlChar == '/')) {
					url = headurl + url;
				} else {
					if (lastHeadChar != '/' && firstUrlChar != '/') {
						url = headurl + "/" + url;
					} else {
						url = headurl.substring(0, headlen - 1) + url;
					}
				}
			}
		}
		return url;
	}

	public static void deleteFile(String fileName) {
		try {
			File file = new File(fileName);
			// Only regular files are deleted; folders and missing paths are left alone.
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
	public static void deleteIndentityFile(String uid, String fileName) {
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + fileName);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
}
