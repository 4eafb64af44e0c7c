/*
 * Form for writing and posting a notice. The "notice_type" extra sets the page title and the post
 * type, and for class notices it also hides the title field and skips the title check. Target
 * classes come back from SelectClassActivity and are joined into comma-separated name and id
 * strings. Chosen photos are uploaded through ImageUploadManager and shown in the grid. Submitting
 * checks the title, the content and the targets, then posts everything with the grid's image ids
 * to "/post/save" while a progress dialog is shown.
 */
package com.ellato.campuspass.activity.service.notice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import com.ellato.campuspass.activity.service.SelectClassActivity;
import com.ellato.campuspass.adapter.Image9Adapter;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ClassItem;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告发布
 */
@ContentView(R.layout.activity_publish_notice)
public class PublishNoticeActivity extends BaseActivity {
	// ---------变量定义---------
	private boolean connectionBusy;
	/**
	 * The backing list of the Image9Adapter built in initView, so the adapter and the grid-sizing
	 * code read the same entries.
	 */
	private List<ImageEntry> list = new ArrayList<ImageEntry>();
	private ProgressDialog dlg;
	/**
	 * Comma-joined names of the chosen classes. The field is reset to empty by clearSelectedList
	 * and sent as "objName".
	 */
	private String obNames;
	/**
	 * Comma-joined ids of the chosen classes. An empty value blocks submission, and the value is
	 * sent as both "obj" and "notifyIds".
	 */
	private String obIDs;
	private String postType;
	/**
	 * Replaced in onCreate by the intent extra, and initView calls equals on it, so callers must
	 * pass "notice_type".
	 */
	private String noticeType = "";
	protected String guid;
	// ---------UI变量---------
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	@ViewInject(R.id.notice_title)
	private EditText noticeTitle;
	@ViewInject(R.id.notice_content)
	private EditText noticeContent;
	@ViewInject(R.id.notice_gridview)
	private GridView photogridView;
	@ViewInject(R.id.notice_object)
	private TextView noticeObject;

	// ---------对象定义---------
	private Image9Adapter adapter;
	private String uid;
	private ImageUploadManager imageUploadManager;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_submit);
		rightBtnText.setVisibility(View.VISIBLE);
		orgId = SPUtils.getInstance().getString("login_orgfk");
		noticeType = intent.getStringExtra("notice_type");
		SPUtils.getInstance(context).put("CheckFlag", "1");
		imageUploadManager = new ImageUploadManager();
		initView();
	}

	private void initView() {
		// Any value other than the two known types falls back to the class post type but keeps the
		// title field visible and required.
		if (noticeType.equals("notice_school")) {  // 判断 通知公告类型
			headTitle.setText(R.string.title_announcement_publish);
			postType = "POST_SANN";
		} else if (noticeType.equals("notice_class")) {  // 班级通知
			headTitle.setText(R.string.title_notice_publish);
			postType = "POST_CNOT";
			noticeTitle.setVisibility(View.GONE);
		} else {
			headTitle.setText(R.string.title_notice_publish);
			postType = "POST_CNOT";
		}
		adapter = new Image9Adapter(context, list);
		photogridView.setAdapter(adapter); //  绑定 GridView 
		connectionBusy = false;
		dlg = new ProgressDialog(this);
		uid = SPUtils.getInstance(context).getString("login_uid");

		// Starts with no targets, so the target label shows the need_object prompt.
		clearSelectedList();
	}

	/**
	 * 设置图片控件的宽度
	 */
	private void setGrideViewShowRect() {
		int size = list.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width grows with the number of images. For example, 3 images at density 2 give 3*80*2 =
		// 480 px, with 140 px columns and 3 columns set below.
		int gridviewWidth = (int) (size * (80) * density);

		int itemWidth = (int) (70 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		photogridView.setLayoutParams(params);
		photogridView.setColumnWidth(itemWidth);
		photogridView.setHorizontalSpacing(1);
		photogridView.setStretchMode(GridView.NO_STRETCH);
		photogridView.setNumColumns(size);
	}

	@OnClick(value = { R.id.btn_left_ly, R.id.btn_left })
	private void goBack(View v) {
		// Result code 0 does not match the list screen's reload code of 1, so leaving here causes
		// no reload.
		setResult(0);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里重写返回键
			setResult(0);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(value = R.id.select_object)
	private void selectObject(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SelectClassActivity.class);
		// Request code 1 is ignored; onActivityResult dispatches on the returned result code, and
		// Constants.RS_Class routes the chosen classes to getSelectClassList.
		startActivityForResult(intent, 1);
	}

	// Activity返回的数据源
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Constants.RS_Select_Photo:
			getPhoto(data);
			break;
		case Constants.RS_Class:
			if (data != null)
				getSelectClassList(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param data
	 */
	private void getPhoto(Intent data) {
		// The chosen files are uploaded first, and the returned ImageEntry items are then added to
		// the grid. Any exception is caught and discarded.
		try {
			List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) data
					.getSerializableExtra("rs_select_photo");

			List<ImageEntry> items = imageUploadManager.uploadWith(filelist);

			adapter.addImageToGridView(items);
		} catch (Exception ex) {
			
		}
	}

	
	/**
	 * 获取选择的班级组织列表
	 * 
	 * @param data
	 */
	private void getSelectClassList(Intent data) {
		// Clearing first makes each new selection replace the earlier one instead of adding to it.
		clearSelectedList();
		List<ClassItem> classList = (List<ClassItem>) data
				.getSerializableExtra("rs_classlist");
		for (int i = 0; i < classList.size(); i++) {
			ClassItem item = classList.get(i);
			String selectName = item.getName();
			String selectID = item.getId() + "";
			// The separator goes in only when the string is already non-empty, and empty names or
			// ids are skipped. Classes A (id 3) and B (id 7) give "A,B" and "3,7".
			if (!selectName.isEmpty()) {
				if (!obNames.isEmpty())
					obNames += ",";
				obNames += selectName;
			}
			if (!selectID.isEmpty()) {
				if (!obIDs.isEmpty())
					obIDs += ",";
				obIDs += selectID;
			}
		}

		if (obNames.isEmpty()) {
			noticeObject.setText(R.string.need_object);
		} else {
			noticeObject.setText(obNames);
		}
	}

	private void clearSelectedList() {
		obNames = "";
		obIDs = "";
		noticeObject.setText(R.string.need_object);
	}

	@OnItemClick(R.id.notice_gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last cell counts as the add-photo cell, so size is the number of photos already
		// shown. With 4 cells, tapping position 3 opens the picker with currentCount 3. Taps do
		// nothing once the grid holds more than 9 cells.
		int size = adapter.getCount() - 1;
		if ((adapter.getCount() <= 9) && (position >= 0 && size >= 0)) {
			if (position == size) {
				// 打开图片选择
				Intent intent = new Intent(getBaseContext(),
						PhotoChooseMenu.class);
				intent.putExtra("currentCount", size);
				startActivityForResult(intent, 10);
			}
		}
	}

	@OnClick(value = { R.id.btn_right_ly, R.id.btn_right_text })
	private void add(View v) {
		// The checks run in order (title, except for class notices, then content, then targets),
		// and the first one that fails shows its own toast.
		if (!connectionBusy) {
			String title = noticeTitle.getText().toString();
			if (noticeType.equals("notice_class")
					|| !StringUtils.isEmpty(title)) {
				String content = noticeContent.getText().toString();
				if (!StringUtils.isEmpty(content)) {
					if (!StringUtils.isEmpty(obIDs)) {
						connectionBusy = true;
						dlg.show();
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("obj", obIDs);
						params.addBodyParameter("objName", obNames);
						params.addBodyParameter("title",
								StringUtils.getNotNullString(title));
						params.addBodyParameter("content", content);
						// Sends the ids of the images the adapter holds, from the uploads added to
						// the grid.
						params.addBodyParameter("excerpt",
								adapter.getImageIds());
						params.addBodyParameter("notifyIds", obIDs);
						params.addBodyParameter("type", postType);
						params.addBodyParameter("userFK", uid);
						http.sendpost("/post/save", params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// The busy flag and progress dialog are cleared before the
										// reply is read, so the user can resubmit after any
										// answer. A reply that fails checkHttpReuslt, or JSON that
										// will not parse, shows no message.
										connectionBusy = false;
										dlg.dismiss();
										if (StringUtils
												.checkHttpReuslt(responseInfo.result)) {

											JSONObject oj = JsonUtils
													.parseToJSONObejct(responseInfo.result);
											if (oj != null) {
												String success = JsonUtils
														.getStringValue(
																"success", oj);
												String msg = JsonUtils
														.getStringValue("msg",
																oj);
												if (StringUtils
														.checkTrueOrFalse(success)) {
													
													returnAndRefresh();
												} else {
													ToastUtils
															.showLong(
																	context,
																	msg);
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// On a network failure the library's message is shown and
										// the form keeps its contents, ready to submit again.
										connectionBusy = false;
										dlg.dismiss();
										ToastUtils.showLong(context, msg);
									}
								});
					} else {
						ToastUtils.showLong(context, R.string.need_object);
					}
				} else {
					ToastUtils.showLong(context, R.string.need_content);
				}
			} else {
				ToastUtils.showLong(context, R.string.need_title);
			}
		} else {
			ToastUtils.showShort(context, "正在发布公告中...");
		}
	}

}
