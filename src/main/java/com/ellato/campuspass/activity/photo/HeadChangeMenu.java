/*
 * Lets the user take a camera photo or choose one from the app's own photo list. The photo then
 * goes to RoundedCutActivity, and the menu returns the cut image's path. Request 1 is the camera
 * shot saved as tempPath/tempFilename, and request 2 is a single pick from
 * PhotoChooseListActivity; both feed startImageCut. Request 4 carries the cut's "filepath" back as
 * a one-item PhotoChooseEntry list under "rs_select_photo". tempFilename is the state that links
 * the camera launch to its result, and unknown request codes close the menu.
 */
package com.ellato.campuspass.activity.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.base.RoundedCutActivity;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseListActivity;
import com.ellato.campuspass.common.PhotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.view_select_photo)
public class HeadChangeMenu extends BaseActivity {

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
	
	private String tempPath = Environment.getExternalStorageDirectory()+"/campuspass/temp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentCount = getIntent().getIntExtra("currentCount", 0);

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
				// Stored in the field so that case 1 can rebuild the exact file the camera was
				// told to write.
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
				intent.setClass(this, PhotoChooseListActivity.class);
				// The chooser receives the count already held and "single" set to "1", and it
				// replies under "rs_select_photo".
				intent.putExtra("currentCount", currentCount);
				intent.putExtra("single", "1");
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
			// Rebuilds the path given to the camera from tempFilename; a cancelled shot closes the menu.
			if (resultCode != RESULT_OK) { finish(); break; }
			currPhotopath = tempPath + "/" + tempFilename;
			startImageCut(currPhotopath);
			break;
		case 2:
			if (data != null) {
				// The chooser returns a serialized list of PhotoChooseEntry. Only the first entry
				// is cut; a null or empty list leaves the menu open.
				List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) data
						.getSerializableExtra("rs_select_photo");
				if (filelist != null && filelist.size() > 0) {
					// 执行裁剪
					startImageCut(filelist.get(0).imagePath);
				}
			}
			break;
		// Request 3 is never started in this class; the case does nothing and keeps the menu open.
		case 3: // 剪切图片返回
			break;
		case 4:
			if (data != null) {
				// The path is read from the cut activity's "filepath" extra. If the extra is
				// absent, the path is null, and that null is still returned as the entry's path.
				String path = data.getStringExtra("filepath");
				List<PhotoChooseEntry> resultList = new ArrayList<PhotoChooseEntry>();
				PhotoChooseEntry item=new PhotoChooseEntry();
				item.imagePath=path;
				resultList.add(item);
				resultData.putExtra("rs_select_photo", (Serializable)resultList);
				setResult(Constants.RS_Select_Photo, resultData);
				finish();
			}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Any touch that reaches the activity outside the buttons closes the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void startImageAction(Uri path, int outputX, int outputY,
			int requestCode, boolean isCrop) {

	}

	/**
	 * 调用裁剪功能
	 * 
	 * @param photoPath
	 */
	public void startImageCut(String photoPath) {
		// Request code 4 routes the cut result to the case in onActivityResult that builds the
		// reply.
		Intent cutIntent = new Intent(this, RoundedCutActivity.class);
		cutIntent.putExtra("filepath", photoPath);
		startActivityForResult(cutIntent, 4);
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
