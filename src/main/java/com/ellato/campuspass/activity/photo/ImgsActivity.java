/*
 * Shows one folder's images in a grid and lets the user check images up to a combined limit of
 * nine, then returns the checked file paths. The launching intent supplies a FileTraversal under
 * "data" and the number of images already held under "currentCount". Clicks forwarded by
 * ImgsAdapter toggle the checkboxes and keep selectCount and filelist in step. send() returns
 * filelist under "files" with Constants.RS_Select_Photo.
 */
package com.ellato.campuspass.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;

/**
 * 详细图片列表
 */
@ContentView(R.layout.activity_photo_select)
public class ImgsActivity extends BaseActivity {
	private FileTraversal fileTraversal;

	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.gridview)
	private GridView imgGridView;

	@ViewInject(R.id.bottom_bar_ly)
	private RelativeLayout bottomBar;

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	private ImgsAdapter imgsAdapter;
	private Button choise_button;
	private ArrayList<String> filelist;
	private Bundle bundle;
	/**
	 * Number of boxes checked on this screen; it always matches the number of paths in filelist.
	 */
	private int selectCount;
	private int currentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_select_image);
		bundle = getIntent().getExtras();
		fileTraversal = bundle.getParcelable("data");
		currentCount = bundle.getInt("currentCount", 0);
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent,
				onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		choise_button = (Button) findViewById(R.id.button3);
		filelist = new ArrayList<String>();

	}

	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int position, CheckBox checkBox) {
			// 已有个数加已选个数未满9张时，可以继续选择或取消
			if (currentCount + selectCount < 9) {
				String filePath = fileTraversal.filecontent.get(position);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					selectCount = selectCount - 1;
					// The entry is removed by path value rather than by position, because filelist
					// keeps paths in the order they were checked.
					filelist.remove(filePath);
					choise_button.setText("已选择(" + selectCount + ")张");
				} else {
					checkBox.setChecked(true);
					Log.i("img", "img choise position->"+position);
					selectCount = selectCount + 1;
					filelist.add(filePath);
					choise_button.setText("已选择(" + selectCount + ")张");
				}
			} else {//已经满9张
				// At the limit, unchecking is still allowed so the user can swap images.
				if (checkBox.isChecked()) {//取消点击
					String filePath = fileTraversal.filecontent.get(position);
					checkBox.setChecked(false);
					selectCount = selectCount - 1;
					filelist.remove(filePath);
					choise_button.setText("已选择(" + selectCount + ")张");
				} else {//不能选择了
					ToastUtils.show(getBaseContext(),"最多选择9张图片", 400);
				}
			}
		}
	};
	

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly,
			R.id.btn_right, R.id.button3 })
	public void goBack(View v) {
		// The cases fall through: both left ids end in finish(), and all three right-side ids end
		// in send().
		switch (v.getId()) {
		case R.id.btn_left_ly:
			// 返回
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
			// 完成
		case R.id.btn_right:
			// 完成
		case R.id.button3: // "完成"按钮
			send();

			break;

		}
	}

	public void send() {
		Intent intent = new Intent();
		// The list may be empty if nothing was checked; the caller still receives RS_Select_Photo.
		intent.putStringArrayListExtra("files", filelist);
		setResult(Constants.RS_Select_Photo, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class BottomImgIcon implements AdapterView.OnItemClickListener {
		int index;

		public BottomImgIcon(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

}
