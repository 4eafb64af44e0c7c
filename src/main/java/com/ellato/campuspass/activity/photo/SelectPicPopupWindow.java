/*
 * Offers three choices (cancel, take a photo with the camera app, or pick images through
 * PhotoChooseListActivity) and returns the chosen file paths to its caller. A click starts a
 * sub-activity with request code 1 for the camera or 2 for the gallery. onActivityResult turns
 * either reply into a "files" string list, sets Constants.RS_Select_Photo and finishes. The camera
 * branch depends on tempFilename, set at click time, to rebuild the path of the photo the camera
 * was told to write. Any touch that reaches the activity itself closes it.
 */
package com.ellato.campuspass.activity.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.view_select_photo)
public class SelectPicPopupWindow extends BaseActivity {
	@ViewInject(R.id.take_photo)
	private TextView takePhoto;
	@ViewInject(R.id.select_photo)
	private TextView selectPhoto;
	@ViewInject(R.id.btn_cancel)
	private TextView cancelBtn;
	/**
	 * Absolute path of the last captured photo, rebuilt in onActivityResult from tempFilename.
	 */
	private String currPhotopath = "";
	/**
	 * Holds the camera's output file name until its reply arrives, because the result path is
	 * rebuilt from it.
	 */
	private String tempFilename = "";
	/**
	 * Images the caller already holds, passed on so the gallery's nine-image limit counts them; 0
	 * when the extra is absent.
	 */
	private int currentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentCount = getIntent().getIntExtra("currentCount", 0);
	}

	@OnClick({R.id.btn_cancel, R.id.take_photo, R.id.select_photo })
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		//返回
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		   
		//拍照
		case R.id.take_photo:
			try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond timestamp names each shot, so photos taken in different milliseconds
			// never overwrite each other.
			tempFilename = String.valueOf(System.currentTimeMillis())+".jpg";
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempFilename));
			// With EXTRA_OUTPUT the camera writes the image to this file, which is why the result
			// branch ignores the returned intent data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The reply comes back with request code 1; any launch failure is only printed and the
			// window stays open.
			startActivityForResult(intent, 1);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			break;
			
		//选择图片
		case R.id.select_photo:
			try {
			Intent intent = new Intent();
			intent.setClass(SelectPicPopupWindow.this, PhotoChooseListActivity.class);
			intent.putExtra("currentCount", currentCount);
			// The reply comes back with request code 2.
			startActivityForResult(intent, 2);
			}
			catch (ActivityNotFoundException e) {
				
			}
			break;
			
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shared by both branches; when neither calls setResult, the caller sees the default
		// RESULT_CANCELED.
		Intent intent = new Intent();
		switch(requestCode) {
		   case 1:
			   {
			    if (resultCode != RESULT_OK) break; // 取消拍照：没有图片
			    currPhotopath = Environment.getExternalStorageDirectory()+"/"+tempFilename;
			 	ArrayList<String> resultList = new ArrayList<String>();
			 	resultList.add(currPhotopath);
			 	intent.putStringArrayListExtra("files", resultList);
			 	setResult(Constants.RS_Select_Photo, intent);
				break;
			   }
		   case 2:
			   if(data != null) {
				 ArrayList<String> filelist = new ArrayList<String>();
				 // The gallery replies with PhotoChooseEntry objects; only their imagePath values
				 // go back, in the order the gallery listed them.
				 for (PhotoChooseEntry item : (List<PhotoChooseEntry>) data.getSerializableExtra("rs_select_photo")) {
					 filelist.add(item.imagePath);
				 }
				 intent.putStringArrayListExtra("files", filelist);
				 setResult(Constants.RS_Select_Photo, intent);
			   }
			   break;
		}
		// Runs for every reply, including cancelled captures and unknown request codes.
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the window with no result, so the caller sees
		// a cancel.
		finish();
		return true;
	}
}
