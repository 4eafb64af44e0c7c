/*
 * Collects a news notice (title, body, chosen website channels and photos) and posts it to the
 * server, then ends with a result that the channel picker reads. Channel ids and names arrive as
 * intent extras from the launching screen, and an RS_Channel result can replace them. Photos come
 * back from PhotoChooseMenu, pass through ImageUploadManager and are shown in the grid, whose
 * adapter later supplies the image ids for the post. Submission is gated by connectionBusy and
 * checkInputData, and both network callbacks reset the busy flag and the progress dialog.
 */
package com.ellato.campuspass.activity.service.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseMenu;
import com.ellato.campuspass.adapter.Image9Adapter;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

@ContentView(R.layout.activity_news_publish)
public class NewsPublishActivity extends BaseActivity {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	
	@ViewInject(R.id.news_title)
	private EditText newsTitle;
	
	@ViewInject(R.id.news_content)
	private EditText newsContent;

	@ViewInject(R.id.news_website)
	private TextView newsWebsite;
	
	@ViewInject(R.id.gridview)
	private GridView gridView;
	
	/**
	 * True while a publish request is in flight; onSubmit refuses a second tap until one of the
	 * callbacks clears it.
	 */
	private boolean connectionBusy;
	private String orgId;
	private String uid;
	/**
	 * onCreate replaces these defaults with the launching intent's extras.
	 */
	private String childIds = "";
	private String childNames = "";
	private Image9Adapter adapter;
	private ProgressDialog dlg;
	private List<ImageEntry> list;

	private ImageUploadManager imageUploadManager;

	private String imageIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		headTitle.setText(R.string.title_news_publish);
		connectionBusy = false;
		
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_submit);
		rightBtnText.setVisibility(View.VISIBLE); 

		imageUploadManager = new ImageUploadManager();
		
		dlg = new ProgressDialog(this);
		
		// Identity of the signed-in user and school, read from shared preferences and sent as
		// schoolFK and userId in the publish request.
		uid = SPUtils.getInstance(getBaseContext()).getString("login_uid");
		orgId = SPUtils.getInstance(getBaseContext()).getString("login_orgfk");

		adapter = new Image9Adapter(this, list);

		gridView.setAdapter(adapter);
		
		// Channels chosen on the previous screen are shown at once, so the user sees where the
		// notice will appear.
		childIds = getIntent().getStringExtra("childIds");
		childNames = getIntent().getStringExtra("childNames");
		newsWebsite.setText(childNames);
	}
	
	@OnClick({R.id.btn_left, R.id.head_title})
	public void goBack(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@OnClick(R.id.pass_type_title)
	public void getWebsite(View v) {
		getWebsite();
	}
	
	/**
	 * Finishing without setting a result returns RESULT_CANCELED, and WebsiteChannelActivity
	 * handles that by staying open so channels can be reselected.
	 */
	private void getWebsite() {
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Branches on resultCode rather than requestCode, so child screens say what kind of data
		// they return through the result code they set.
		switch (resultCode) {
		case Constants.RS_Select_Photo:
			getPhoto(intent);
			break;
			
		case Constants.RS_Channel:
			if (intent != null) {
				// A channel result replaces the current selection entirely and refreshes the
				// label.
				childIds = intent.getExtras().getString("childIds");
				childNames = intent.getExtras().getString("childNames");
				newsWebsite.setText(childNames);
			}
			break;
		default:
		}
	}

	private void getPhoto(Intent intent) {
		try {
			List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) intent
					.getSerializableExtra("rs_select_photo");
			// The chosen files are handed to the upload manager, and the image entries it returns
			// are appended to the grid.
			List<ImageEntry> items = imageUploadManager.uploadWith(filelist);
			adapter.addImageToGridView(items);
		} catch (Exception e) {

		}
	}
	
	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Index of the last grid cell. Only a tap on that cell, with at most 9 cells in the
		// adapter, opens the photo chooser. With 4 cells, count is 3: tapping position 3 starts
		// PhotoChooseMenu with currentCount 3, and positions 0 to 2 are ignored.
		int count = adapter.getCount() - 1;
		if (adapter.getCount() <= 9 && position >= 0 && count>=0) {
			if (position != count)
				return;
			else {
				Intent intent = new Intent(getBaseContext(), PhotoChooseMenu.class);
				intent.putExtra("currentCount", count);
				// Request code 10 is not inspected on return; onActivityResult reacts to
				// RS_Select_Photo as the result code.
				startActivityForResult(intent, 10);
			}
		}
	}

	@OnClick({R.id.btn_right, R.id.btn_right_text})
	public void onSubmit(View v) {
		// Further taps during an upload only show a toast; onSuccess or onFailure clears the flag.
		if (connectionBusy) {
			ToastUtils.showLong(getBaseContext(), "正在发布中...");
			return;
		}
		if (!checkInputData()) {
			connectionBusy = false;
			return;
		}
		
		connectionBusy = true;
		dlg.setMessage("正在发布中...");
		dlg.show();
		
		HttpUtils http = new HttpUtils();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolFK", orgId);
		params.addBodyParameter("userId", uid);
		params.addBodyParameter("title", newsTitle.getText().toString());
		params.addBodyParameter("content", newsContent.getText().toString());
		params.addBodyParameter("cid", childIds);
		// Image ids come from the grid adapter, so they reflect the photos added through getPhoto.
		params.addBodyParameter("pic", adapter.getImageIds());
		
		http.sendpost("/post/save/news1", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				connectionBusy = false;
				dlg.dismiss();
				// Only a passing HTTP result whose success flag is true ends the screen via
				// returnAndRefresh. A false flag shows the server's msg, while an unparsable body
				// or a network failure just closes the dialog with no message.
				if (StringUtils.checkHttpReuslt(responseInfo.result)) {
					JSONObject oj = JsonUtils.parseToJSONObejct(
							responseInfo.result);
					if (oj != null) {
						String msg = JsonUtils.getStringValue("msg", oj);
						String success = JsonUtils.getStringValue("success", oj);
						if (StringUtils.checkTrueOrFalse(success)) {
							returnAndRefresh();
						} else
							ToastUtils.showLong(getBaseContext(), msg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				connectionBusy = false;
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Validates in a fixed order (title, channel selection, content) and stops at the first gap
	 * with a toast, so the user sees one problem at a time.
	 */
	public boolean checkInputData() {
		String title = newsTitle.getText().toString();
		if (title.isEmpty()) {
			ToastUtils.showLong(getBaseContext(), "请输入公告标题");
			return false;
		}
		
		if (childIds.equals("")) {
			ToastUtils.showLong(getBaseContext(), "请选择网站栏目");
			return false;
		}
		
		String contentStr = newsContent.getText().toString();
		if (contentStr.isEmpty()) {
			ToastUtils.showLong(getBaseContext(), "请输入公告内容");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Result code 1 is what WebsiteChannelActivity reads as a successful publish, and it then
	 * triggers its own returnAndRefresh.
	 */
	private void close(boolean published) {
		if (published)
			setResult(1);
		else
			setResult(Activity.RESULT_CANCELED);
	
		finish();
	}
	
	@SuppressWarnings("deprecation")
	private void setGrideViewShowRect() {
  	// Sizes the grid as one horizontal row: 80 dp of total width per item and 70 dp columns,
  	// converted to pixels with the screen density. For 3 items at density 2.0, allWidth is 480 px,
  	// each column is 140 px and numColumns is 3.
  	int size = list.size();
  	
  	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
    float density = dm.density;

    int allWidth = (int) (80 * size * density);
    int itemWidth = (int) (70 * density);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,LinearLayout.LayoutParams.FILL_PARENT); 
    gridView.setLayoutParams(params);
    gridView.setColumnWidth(itemWidth);
    gridView.setHorizontalSpacing(1);
    gridView.setStretchMode(GridView.NO_STRETCH); 
    gridView.setNumColumns(size); 
  }
}
