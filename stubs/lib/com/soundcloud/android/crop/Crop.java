// Stand-in for the Crop builder of the app's modified copy of soundcloud android-crop (the served
// 0.9.10 release lacks setCropType), written from the app's calls. The crop itself is done by the
// served 0.9.10 CropImageActivity: source Uri as the intent data, extras "output" (the Uri to write),
// "aspect_x"/"aspect_y"; it answers RESULT_OK with the "output" Uri.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

	public static final int REQUEST_CROP = 6709;
	public static final int REQUEST_PICK = 9162;

	private final Intent cropIntent = new Intent();

	public Crop(Uri source) {
		cropIntent.setData(source);
	}

	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** true: the circle avatar cut, taken as a square (CropImageActivity cuts rectangles) */
	public Crop setCropType(boolean circle) {
		if (circle) {
			cropIntent.putExtra("aspect_x", 1);
			cropIntent.putExtra("aspect_y", 1);
		}
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/** the system's picker of one image (result: its Uri as the data) */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}
}
