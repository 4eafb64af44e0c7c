package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ellato.campuspass.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The phone's side in the photo tests: picture files on its storage, their MediaStore rows (a
 * provider for authority "media"), and the system handing intents and results between screens.
 */
public final class Phone {

	/** MediaStore's image rows (_id, _data, _display_name, bucket_display_name), and what the app inserted. */
	static final List<Object[]> rows = new ArrayList<Object[]>();
	public static final List<ContentValues> inserted = new ArrayList<ContentValues>();

	private Phone() {
	}

	/** Starts the phone's media store (empty). */
	public static void mediaStore() {
		rows.clear();
		inserted.clear();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** A JPEG of one colour written at path (as a camera or a crop would), with its folders. */
	public static File jpeg(File file, int rgb, int w, int h) throws IOException {
		file.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(img, "jpg", file);
		return file;
	}

	/** The camera's shot: a JPEG written where the Uri it was handed (EXTRA_OUTPUT) points. */
	public static File shoot(Uri output, int rgb) throws IOException {
		boolean row = "content".equals(output.getScheme());
		String path = row ? (String) rows.get((int) ContentUris.parseId(output) - 1)[1] : output.getPath();
		return jpeg(new File(path), rgb, 640, 480);
	}

	/** 拍照 tapped on a photo menu, and the camera left without a shot. */
	public static void cancelShot(Activity menu) {
		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
	}

	/** A picture in a gallery folder of the storage, registered in the media store. */
	public static File picture(String folder, String name, int rgb) throws IOException {
		File f = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name), rgb, 64, 48);
		rows.add(new Object[] {rows.size() + 1, f.getAbsolutePath(), name, folder});
		return f;
	}




	/**
	 * MediaStore's copy of a saved picture into the gallery (insertImage): its row in the store.
	 * The framework's own decodes the file with ImageDecoder, which Robolectric's legacy graphics lack.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class GalleryCopy {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
				throws FileNotFoundException {
			if (!new File(imagePath).isFile()) {
				throw new FileNotFoundException(imagePath);
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, name);
			values.put(MediaStore.Images.Media.DESCRIPTION, description);
			return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
		}
	}

	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] row : rows) {
				MatrixCursor.RowBuilder b = c.newRow();
				for (String col : projection) {
					b.add(row[Arrays.asList(all).indexOf(col)]);
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			return ContentUris.withAppendedId(uri, 100 + inserted.size());
		}

		/** The system's scan of a file:// Uri handed to the camera: the file becomes a row, the camera gets its content Uri. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if (MediaStore.SCAN_FILE_CALL.equals(method)) {
				File f = new File(arg);
				rows.add(new Object[] {rows.size() + 1, arg, f.getName(), f.getParentFile().getName()});
				out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size()));
			}
			return out;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
