/*
 * Shows the same three-choice menu as SelectPicPopupWindow, but replies with PhotoChooseEntry
 * lists under "rs_select_photo" instead of path strings, and passes the single flag to the
 * gallery. Request 1 wraps the captured photo's file in one entry. Request 2 relays the list from
 * PhotoChooseListActivity unchanged. Both set Constants.RS_Select_Photo, and every reply finishes
 * the menu.
 */
package com.ellato.campuspass.activity.photo.choose;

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
import com.ellato.campuspass.common.PhotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.view_select_photo)
public class PhotoChooseMenu extends BaseActivity {
	@ViewInject(R.id.take_photo)
	private TextView takePhoto;
	@ViewInject(R.id.select_photo)
	private TextView selectPhoto;
	@ViewInject(R.id.btn_cancel)
	private TextView cancelBtn;
	private String currPhotopath = "";
	private String tempFilename = "";
	private int currentCount;
	/**
	 * Replaced in onCreate; a missing extra yields null, not the catch branch's "0".
	 */
	private String single = "0";
	private PhotoHelper photoHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 here, and this value is always passed on to the album list.
		currentCount = getIntent().getIntExtra("currentCount", 0);
		try{
			single= getIntent().getStringExtra("single");
		}catch(Exception e){
			e.printStackTrace();
			single = "0";
		}
		photoHelper = PhotoHelper.getInstance();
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
			// A millisecond timestamp names each shot; onActivityResult rebuilds the same path
			// from it.
			tempFilename = String.valueOf(System.currentTimeMillis())+".jpg";
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempFilename));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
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
			intent.setClass(PhotoChooseMenu.this, PhotoChooseListActivity.class);
			intent.putExtra("currentCount", currentCount);
			// Passed on so single-pick mode reaches the album screen.
			intent.putExtra("single",single);
			startActivityForResult(intent, 2);
			}
			catch (ActivityNotFoundException e) {
				
			}
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		switch(requestCode) {
		   case 1:
			   {
				   // A cancelled capture sets no result; the finish below still runs.
				   if (resultCode != RESULT_OK) break; // 取消拍照：没有图片
				   //摄像返回的数据，直接返回
			    currPhotopath = Environment.getExternalStorageDirectory()+"/"+tempFilename;
			 	List<PhotoChooseEntry> resultList = new ArrayList<PhotoChooseEntry>();
				   PhotoChooseEntry item = new PhotoChooseEntry();
				   item.imagePath = currPhotopath;
				   // A captured photo has only a full-size path; thumbnailPath is empty and
				   // isSelected stays false.
				   item.thumbnailPath = "";
			 	resultList.add(item);
			 	intent.putExtra("rs_select_photo",(Serializable)resultList);
			 	setResult(Constants.RS_Select_Photo, intent);
				break;
			   }
		   case 2:
			   if(data != null) {
				 // Relayed as received, including the empty list the list screen returns on Back.
				 List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>)data.getSerializableExtra("rs_select_photo");
				   intent.putExtra("rs_select_photo",(Serializable)filelist);
				 setResult(Constants.RS_Select_Photo, intent);
			   }
			   break;
		}
		// Runs for every reply, whatever the request or result code.
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the menu with no result set.
		finish();
		return true;
	}
}
