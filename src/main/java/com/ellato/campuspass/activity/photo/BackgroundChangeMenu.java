/*
 * Shows a photo-source menu that takes a camera shot into a timestamped file in the external temp
 * folder or picks an image from the gallery. Either way, the image goes to the system crop
 * activity, and the menu replies with the saved crop's path. onClick starts request 1 (camera) or
 * 2 (gallery), and onActivityResult turns both into crop request 3 through startImageAction. Case
 * 3 then saves the returned bitmap through FileUtils and replies with a one-item PhotoChooseEntry
 * list under "rs_select_photo". tempFilename is shared across these callbacks: it is set before
 * the camera or the crop starts and is read when the crop returns.
 */
package com.ellato.campuspass.activity.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.jk.util.ScreenUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.common.PhotoHelper;
import com.ellato.campuspass.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.view_select_photo)
public class BackgroundChangeMenu extends BaseActivity {

	/**
	 * Full path of the last camera shot, rebuilt from tempPath and tempFilename when request 1
	 * returns.
	 */
	private String currPhotopath = "";
	private String tempFilename = "";
	private PhotoHelper photoHelper;
	private int currentCount;
	private int width = 0;
	private int height = 0;

	/**
	 * Aspect ratio sent to the crop activity as aspectX and aspectY; filled from the launching
	 * intent in onCreate.
	 */
	private int scX = 0;
	private int scY = 0;

	private String titlestr = "更换头像";

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.btn_cancel)
	private TextView cancelBtn;

	@ViewInject(R.id.select_photo)
	private TextView selectPhoto;

	@ViewInject(R.id.take_photo) 
	private TextView takePhoto;
	
	/**
	 * Folder under external storage that receives both the camera output and the crop's
	 * EXTRA_OUTPUT file.
	 */
	private String tempPath = Environment.getExternalStorageDirectory()+"/campuspass/temp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentCount = getIntent().getIntExtra("currentCount", 0);
		scX = getIntent().getIntExtra("width", 0); // 宽度
		scY = getIntent().getIntExtra("height", 0); // 高度

		height = ScreenUtils.getScreenHeight(this);
		// A missing or non-positive extra falls back to the screen size. For example, with no
		// "height" extra, getIntExtra gives 0, so scY becomes the screen height.
		if (scY <= 0) {
			scY = ScreenUtils.getScreenHeight(this);
		}
		width = ScreenUtils.getScreenWidth(this);
		if (scX <= 0) {
			scX = ScreenUtils.getScreenWidth(this);
		}

		titlestr = getIntent().getStringExtra("title");
		title.setText(titlestr);
		title.setVisibility(View.VISIBLE);
		// 相机写入 tempPath，先建好
		new File(tempPath).mkdirs();

	}

	@OnClick({R.id.take_photo,R.id.select_photo,R.id.btn_cancel})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.take_photo:
			try {
				// 拍照
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is the current millisecond count plus ".jpg". It must be stored in
				// the field because the camera result is matched back to this same file in case 1.
				tempFilename = (String.valueOf(System.currentTimeMillis())) + ".jpg";
				Uri imageUri = Uri.fromFile(new File(tempPath, tempFilename));
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(captureIntent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.select_photo:
			try {
				Intent intent = new Intent();
				intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException anfe) {
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		final Intent resultData = new Intent();
		switch (requestCode) {
		case 1:
			// The crop is started on the path that was handed to the camera; a cancelled shot
			// closes the menu.
			if (resultCode != RESULT_OK) { finish(); break; }
			currPhotopath = tempPath + "/" + tempFilename;
			startImageAction(
					Uri.fromFile(new File(currPhotopath)), 200, 200, 3, true);
			break;
		case 2:
			if (data != null) {
				// A gallery pick gets a fresh name, so the crop output and the later saved file do
				// not reuse an earlier camera name.
				tempFilename = (String.valueOf(System.currentTimeMillis())) + ".jpg";
				startImageAction(data.getData(), 200, 200, 3, true);
			}
			break;
		case 3: // 剪切图片返回
			// A crop that returns no intent closes the menu without calling setResult, so the
			// caller receives the default result.
			if (data == null) {
				finish();
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");
				Log.i("life", "avatar - bitmap = " + bitmap);
				if (bitmap != null) {
					try {
						// A failed save is only printed; the path below is still reported to the
						// caller.
						FileUtils.saveImageFile(bitmap, tempFilename);
					} catch (IOException e) {
						e.printStackTrace();
					}
					List<PhotoChooseEntry> resultList = new ArrayList<>();
					PhotoChooseEntry item=new PhotoChooseEntry();
					// The reported path joins FileUtils.IMAGE_PATH with the same tempFilename that
					// was passed to saveImageFile.
					item.imagePath=FileUtils.IMAGE_PATH +tempFilename ;
					resultList.add(item);
					resultData.putExtra("rs_select_photo", (Serializable)resultList);
					setResult(Constants.RS_Select_Photo, resultData);
					if (bitmap != null && !bitmap.isRecycled()) {
						// 回收
						bitmap.recycle();
					}
				}
				// This runs whenever extras exist, even when no bitmap came back; in that case no
				// result is set.
				finish();
			}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, rather than one of the buttons, closes the
		// menu.
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * 调用系统的裁剪功能
	 */
	public void startImageAction(Uri path, int outputX, int outputY,
			int requestCode, boolean isCrop) {
		Intent intent = null;
		// isCrop chooses between the system CROP action and ACTION_GET_CONTENT. Both receive the
		// same crop extras below.
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setDataAndType(path, "image/*");
		intent.putExtra("crop", "true");
		// The crop frame follows scX:scY, for example 1080:1920 on a 1080x1920 screen, while the
		// output extras below are fixed at 200 by 200.
		intent.putExtra("aspectX", scX);
		intent.putExtra("aspectY", scY);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath, tempFilename)));
		// "return-data" asks for the cropped bitmap in the result extras under "data", which is
		// what case 3 reads.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face
													// detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the menu, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
