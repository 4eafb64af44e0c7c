/*
 * Reads every image in the external media store, newest modification first, and groups the images
 * into albums by folder name. The LinkedHashMap keeps albums in the order their first image
 * appears, so the album holding the most recent image comes first. The helper is created lazily as
 * a singleton on first getInstance.
 */
package com.ellato.campuspass.common;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ellato.campuspass.UIApplication;
import com.ellato.campuspass.activity.photo.choose.AlbumEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类：从媒体库读出手机里的图片，按所在文件夹分组
 */
public class PhotoHelper {

	private static PhotoHelper instance;

	private PhotoHelper() {
	}

	public static PhotoHelper getInstance() {
		if (instance == null) {
			instance = new PhotoHelper();
		}
		return instance;
	}

	/**
	 * 文件夹列表，新图片在前；每次都重新查询媒体库，refresh 为 false 也一样
	 */
	public List<AlbumEntry> getImagesBucketList(boolean refresh) {
		Map<String, AlbumEntry> buckets = new LinkedHashMap<String, AlbumEntry>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// The column indexes read below follow this projection's order: 0 id, 1 path, 2 display
		// name, 3 bucket name.
		Cursor cursor = UIApplication.applicationContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// query may return null; an empty list is returned then.
		if (cursor == null) {
			return new ArrayList<AlbumEntry>();
		}
		while (cursor.moveToNext()) {
			PhotoChooseEntry entry = new PhotoChooseEntry();
			entry.imageId = cursor.getString(0);
			entry.imagePath = cursor.getString(1);
			entry.name = cursor.getString(2);
			String bucketName = cursor.getString(3);
			// Images are grouped by bucket display name alone; the first image of a new name
			// creates its album.
			AlbumEntry album = buckets.get(bucketName);
			if (album == null) {
				album = new AlbumEntry();
				album.name = bucketName;
				album.imageList = new ArrayList<PhotoChooseEntry>();
				buckets.put(bucketName, album);
			}
			album.imageList.add(entry);
			// count rises by one with each image added to the list.
			album.count++;
		}
		// The cursor is closed once all rows are read, before the album list is returned.
		cursor.close();
		return new ArrayList<AlbumEntry>(buckets.values());
	}
}
