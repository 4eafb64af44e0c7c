/*
 * Offers the camera or the gallery as the photo source, runs the chosen image through the Crop
 * library with circle cropping, and replies with the cropped file's path. A camera shot goes to a
 * timestamped file whose path is kept in mCurrentPhotoPath, and a gallery pick returns under
 * Crop.REQUEST_PICK. Both reach beginCrop, which starts the crop with a fresh output file in the
 * temp folder. The crop result, Crop.REQUEST_CROP, lands in handleCrop, which replies with a
 * one-item PhotoChooseEntry list under "rs_select_photo". Results other than RESULT_OK are
 * dropped, and the menu stays open.
 */
package com.ellato.campuspass.activity.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.common.PhotoHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.view_select_photo)
public class CircleCropActivity extends BaseActivity {

	private String currPhotopath = "";
	private String tempFilename = "";
	private PhotoHelper photoHelper;
	private int currentCount;
	private String titlestr = "更换头像";

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.btn_cancel)
	private TextView cancelBtn;

	@ViewInject(R.id.select_photo)
	private TextView selectPhoto;

	@ViewInject(R.id.take_photo)
	private TextView takePhoto;

	private String tempPath = Environment.getExternalStorageDirectory()
			+ "/campuspass/temp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentCount = getIntent().getIntExtra("currentCount", 0);

		titlestr = getIntent().getStringExtra("title");
		title.setText(titlestr);
		title.setVisibility(View.VISIBLE);
		// The temp folder must exist before the camera or the crop writes its output file into it.
		File file = new File(tempPath);
		if (!file.exists()) {
			file.mkdirs();
		}

	}

	@OnClick({ R.id.take_photo, R.id.select_photo, R.id.btn_cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.take_photo:
			getImageFromCamera();
			break;
		case R.id.select_photo:
			Crop.pickImage(this);
			break;
		}
	}

	/**
	 * Request code for the camera capture, matched in onActivityResult alongside Crop.REQUEST_PICK
	 * and Crop.REQUEST_CROP.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
	private String mCurrentPhotoPath = "";

	protected void getImageFromCamera() {
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = (String.valueOf(System.currentTimeMillis())) + ".jpg";
		File cropFile = new File(tempPath, fileName);
		Uri fileUri = Uri.fromFile(cropFile);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// The result intent of the camera is not read; the captured file is found again later
		// through this saved path.
		mCurrentPhotoPath = fileUri.getPath();
		startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE_CAMEIA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		System.out.println(" onActivityResult result.getData() "
				+ (result == null ? "null" : result.getData()));
		// A cancelled pick, shot or crop lands here without a result and leaves the activity open.
		if (resultCode == RESULT_OK) {
			if (requestCode == Crop.REQUEST_PICK) {
				beginCrop(result.getData());
			} else if (requestCode == Crop.REQUEST_CROP) {
				handleCrop(resultCode, result);
			} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				System.out.println(" REQUEST_CODE_CAPTURE_CAMEIA "
						+ mCurrentPhotoPath);
				if (mCurrentPhotoPath != null) {
					beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)));
				}
			}
		}
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// The output Uri is the file Uri built in beginCrop, so getPath yields a plain file
			// path in the temp folder.
			Uri outputUri = Crop.getOutput(result);
			String path = outputUri.getPath();
			List<PhotoChooseEntry> resultList = new ArrayList<PhotoChooseEntry>();
			PhotoChooseEntry item = new PhotoChooseEntry();
			item.imagePath = path;
			resultList.add(item);
			Intent intent = new Intent();
			intent.putExtra("rs_select_photo", (Serializable) resultList);
			setResult(Constants.RS_Select_Photo, intent);
			finish();
		}
	}

	private void beginCrop(Uri source) {
		boolean circleCrop = true;
		// Each crop writes to a new millisecond-named file, so repeated crops do not overwrite
		// each other.
		String fileName = (String.valueOf(System.currentTimeMillis())) + ".jpg";
		File cropFile = new File(tempPath, fileName);
		Uri outputUri = Uri.fromFile(cropFile);
		new Crop(source).output(outputUri).setCropType(circleCrop).start(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
