/*
 * Has no layout of its own. On a fresh start it creates the temp folder and launches the Crop
 * screen on the image at the "filepath" extra, writing to a new JPEG named by the current time.
 * onActivityResult then returns that output path, or closes with no data if the crop did not
 * succeed.
 */
package com.ellato.campuspass.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.jk.ui.activity.BaseActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * 头像圆形裁剪：把 "filepath" 的图片交给裁剪界面（与 CircleCropActivity 同一个 Crop 步骤），
 * 裁好后以 "filepath" 返回裁剪结果的路径；取消时不带数据返回
 */
public class RoundedCutActivity extends BaseActivity {

	/**
	 * Folder on external storage that receives every cropped file.
	 */
	private String tempPath = Environment.getExternalStorageDirectory() + "/campuspass/temp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped after recreation so the crop screen is not launched a second time.
		if (savedInstanceState == null) {
			new File(tempPath).mkdirs();
			Uri source = Uri.fromFile(new File(getIntent().getStringExtra("filepath")));
			Uri output = Uri.fromFile(new File(tempPath, System.currentTimeMillis() + ".jpg"));
			new Crop(source).output(output).setCropType(true).start(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
			Intent data = new Intent();
			data.putExtra("filepath", Crop.getOutput(result).getPath());
			setResult(RESULT_OK, data);
		}
		// Finishes for every result; when the crop is cancelled, setResult is never called and the
		// caller gets the default cancelled result.
		finish();
	}
}
