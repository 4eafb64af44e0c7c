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

	public static void saveFileList(List<?> list, String uid, String file_name) {
		ObjectOutputStream out = null;
		FileOutputStream outs = null;
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + file_name);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			outs = new FileOutputStream(file.toString());
			out = new ObjectOutputStream(outs);
			out.writeObject(list);
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(outs);
		}

	}

	public static List<IdentityItem> redIdentity() {
		String uid = SPUtils.getInstance().getString("login_uid");
		List<IdentityItem> aList = new ArrayList<IdentityItem>();
		List<IdentityItem> list = new ArrayList<IdentityItem>();
		FileInputStream fs = null;
		ObjectInputStream input = null;
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + "file_login_identity");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				fs = new FileInputStream(file.toString());
				input = new ObjectInputStream(fs);
				aList = (ArrayList<IdentityItem>) input.readObject();
				for (int i = 0; i < aList.size(); i++) {
					list.add(aList.get(i));
				}
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(fs);
		}
		return list;
	}

	public static List<String> readFileList(String uid, String file_name) {
		List<String> aList = new ArrayList<String>();
		FileInputStream fs = null;
		ObjectInputStream input = null;
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + file_name);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				fs = new FileInputStream(file.toString());
				input = new ObjectInputStream(fs);
				List<String> tempList = (ArrayList<String>) input.readObject();
				for (int i = 0; i < tempList.size(); i++) {
					aList.add(tempList.get(i));
				}
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly (fs);
		}
		return aList;
	}

	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(FIlE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(FIlE_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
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
		File myCaptureFile = new File(IMAGE_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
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

	public static String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
			return pathandname.substring(start + 1);
		} else {
			return pathandname;
		}
	}

	public static String getForamtLogourl(String url) {
		if (!url.isEmpty()) {
			return getconcaturl("http://203.0.113.10:88/70", url);
		} else {
			return url;
		}
	}

	public static String getconcaturl(String headurl, String url) {

		if (url.isEmpty() || headurl.isEmpty()) {
			url = headurl + url;
		} else {
			if (url.indexOf("http") == -1) {
				int headlen = headurl.length();
				char lastHeadChar = headurl.charAt(headlen - 1);
				char firstUrlChar = url.charAt(0);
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

	public static void deleteFile(String strFileName) {
		try {
			File file = new File(strFileName);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
	public static void deleteIndentityFile(String uid, String file_name) {
		try {
			File file = new File(UIApplication.applicationContext.getFilesDir() + File.separator + uid
					+ File.separator + file_name);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
}
