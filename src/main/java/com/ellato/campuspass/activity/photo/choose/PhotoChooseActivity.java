/*
 * Shows one album's images in a grid, lets the user mark them through PhotoChooseAdapter, and
 * returns the marked entries to PhotoChooseListActivity. onCreate reads the image list, prior
 * count and single flag from the intent, then builds the adapter with mHandler for limit warnings
 * and a callback that updates the complete button. send gathers every entry whose isSelected is
 * set and finishes with Constants.RS_Select_Photo. The complete button, the right button and the
 * Back key all go through send, while the left buttons finish without a result. When single is
 * "1", any change of selection sends at once.
 */
package com.ellato.campuspass.activity.photo.choose;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.common.PhotoHelper;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_image_grid)
public class PhotoChooseActivity extends BaseActivity {

	/**
	 * 显示手机里的所有图片的列表控件
	 */
	@ViewInject(R.id.gridview)
	private GridView gridview;

	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_complete)
	private Button completeBtn;

	/**
	 * 当前选中的图片个数
	 */
	private int currentCount = 1;

	/**
	 * gridview的adapter
	 */
	PhotoChooseAdapter adapter;
	/**
	 * 照片管理帮助类
	 */
	PhotoHelper helper;
	List<PhotoChooseEntry> dataList;

	/**
	 * "1" turns on single-pick mode; the intent may leave it null, which the notEmpty checks
	 * guard.
	 */
	private String single="0";
	/**
	 * Message 0 comes from the adapter when the limit refuses a pick and shows a long toast about
	 * the nine-image maximum.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					ToastUtils.showLong(PhotoChooseActivity.this, "最多选择9张图片");
					break;
				default:
					break;
			}


		}
	};

	@OnClick({R.id.btn_left, R.id.btn_left_ly, R.id.btn_right, R.id.btn_complete, R.id.btn_right_ly})
	public void goBack(View v){
		switch (v.getId()){
			case R.id.btn_complete:
			case R.id.btn_right:
				send();
				break;
			case R.id.btn_left_ly:
			case R.id.btn_left:
				// Finishing without setResult gives the parent RESULT_CANCELED, which its result
				// switch ignores, so the album list stays open.
				finish();
				break;
		}




	}

	public void send(){
		List<PhotoChooseEntry> filelist = getCheckList();
		Intent intent = new Intent();
		intent.putExtra("rs_select_photo", (Serializable) filelist);
		setResult(Constants.RS_Select_Photo, intent);
		finish();
	}
	/**
	 * 获取当前选中的图片
     */
	private List<PhotoChooseEntry> getCheckList(){
		// Scans every adapter item, so the result follows grid order, not tap order: marking the
		// 5th and then the 2nd image returns [2nd, 5th].
		List<PhotoChooseEntry> selectedList = new ArrayList<PhotoChooseEntry>();
		for (int i=0;i<adapter.getCount();i++){
			PhotoChooseEntry entry = adapter.getItem(i);
			if(entry.isSelected){
				selectedList.add(adapter.getItem(i));
			}
		}

		return selectedList;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back returns the current picks instead of cancelling, then the default handling
			// runs.
			send();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化相册管理类
        helper = PhotoHelper.getInstance();
		currentCount = getIntent().getIntExtra("currentCount", 1);
		single = getIntent().getStringExtra("single");
		// The album's entries as sent by PhotoChooseListActivity; the adapter toggles isSelected
		// on these objects and getCheckList reads it back.
		dataList = (List<PhotoChooseEntry>)getIntent().getSerializableExtra("imagelist");
		// Hides the grid's press highlight; selection is shown by the adapter's own overlay
		// instead.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new PhotoChooseAdapter(PhotoChooseActivity.this,dataList,mHandler,currentCount);

		adapter.setTextCallback(new PhotoChooseAdapter.TextCallback() {
			public void onListen(int count) {
				// In single mode the first toggle returns at once; otherwise the label shows the
				// running count, e.g. "完成(3)" after three picks.
				if(StringUtils.notEmpty(single) && single.equals("1")){
					send();
				}else{
					completeBtn.setText("完成(" + count + ")");
				}
			}
		});

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In single mode an item click returns the current selection; otherwise the grid
				// is redrawn so each overlay matches isSelected.
				if(StringUtils.notEmpty(single) && single.equals("1")){
					send();
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		});


	}

}
