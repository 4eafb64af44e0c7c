/*
 * Shows a focusable popup with take-photo, choose-photo and cancel entries, all handled by onClick
 * here. Take-photo starts the camera with request code 1 and an output file in external storage.
 * Choose-photo starts PhotoChooseListActivity with request code 2. Both are launched through the
 * given Activity, so their results return to that Activity's onActivityResult. Only cancel
 * dismisses the popup; the show and dismiss methods forward to the wrapped PopupWindow.
 */
package com.jk.ui.widget.popupwindow.simple;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.widget.popupwindow.Popup;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseListActivity;

import java.io.File;

/**
 * 图片选择Popup
 */
public class PopupPhotoSelect<T> implements Popup<T>, OnClickListener {
	
	private TextView takePhoto, selectPhoto, cancelBtn;
	private PopupWindow mPopupWindow;
	private Context mContext;

	private JBaseAdapter<T> adapter;

	/**
	 * Takes the camera's output file name on each take-photo tap and stays empty until then.
	 */
	private String tempFilename = "";
	private String currPhotopath = "";//当前选择器选择的图片
	private Activity mActivity;
	
	public PopupPhotoSelect(Activity activity,JBaseAdapter adapter) {
		this.mActivity = activity;
		mContext = activity.getBaseContext();
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_photo, null);
			//添加动画
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

		takePhoto = (TextView)view.findViewById(R.id.take_photo);
		selectPhoto = (TextView)view.findViewById(R.id.select_photo);
		cancelBtn = (TextView)view.findViewById(R.id.btn_cancel);
		
		takePhoto.setOnClickListener(this);
		selectPhoto.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	
		this.adapter = adapter;
		// The final true makes the window focusable, so it receives key input such as back while
		// shown.
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,true);
		// On older platform versions a PopupWindow closes on outside touches only when it has a
		// background, so a fully transparent one is set.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.take_photo:
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The name comes from the current milliseconds, so a tap at 1234 ms gives
				// "1234.jpg" in the root of external storage.
				tempFilename = String.valueOf(System
						.currentTimeMillis())
						+ ".jpg";
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(),
						tempFilename));
				// With EXTRA_OUTPUT the camera writes the full image to this file instead of
				// returning only a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						imageUri);
				mActivity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.select_photo:
			try{
				Intent intent = new Intent();
				intent.setClass(mActivity,
						PhotoChooseListActivity.class);
				mActivity.startActivityForResult(intent,
						2);
			}catch(ActivityNotFoundException e){
				// no activity to pick a photo; ignore
			}
			break;
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
