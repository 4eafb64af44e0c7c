/*
 * Composes a school announcement or class notice with a title, a body, up to nine photos and
 * recipients chosen from the contacts book, then posts it to the server. The notice_type extra
 * read in onCreate decides the header text and the post type sent later. Picked photos and
 * contacts come back through onActivityResult, which routes them by result code to getPhoto or
 * getSelectedContactListInfo; these fill the grid adapter and the obIDs/obNames strings. add
 * validates the fields and sends one request at a time, guarded by connectionBusy.
 */
package com.ellato.campuspass.activity.service.announce;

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
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.adapter.Image9Adapter;
import com.ellato.campuspass.manager.ContactsManager;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_publish_notice)
public class PublishAnnounceActivity extends BaseActivity {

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

	/**
	 * Photo entries for the grid; this same list object is passed to Image9Adapter in initView.
	 */
	private List<ImageEntry> list = new ArrayList<ImageEntry>();
	private Image9Adapter adapter;
	/**
	 * Comma-separated recipient ids and names as returned by ContactsManager; clearSelectedList
	 * empties them, and add refuses to send while obIDs is empty.
	 */
	private String obIDs;
	private String obNames;
	protected String guid;

	private ProgressDialog dlg;

	private String uid;
	private String orgId;

	/**
	 * Post type sent with the request, set in initView: POST_SANN for school announcements and
	 * POST_CNOT otherwise.
	 */
	private String postType;

	private String noticeType = "";

	private ImageUploadManager imageUploadManager;

	/**
	 * True from just before a request is sent until either callback runs, which blocks duplicate
	 * submissions.
	 */
	private boolean connectionBusy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_submit);
		rightBtnText.setVisibility(View.VISIBLE);
		// orgId is sent as schoolFK when the post is published.
		orgId = SPUtils.getInstance().getString("login_orgfk");
		// The notice_type extra is required, because initView calls equals on it and a launch
		// without the extra fails there.
		noticeType = intent.getStringExtra("notice_type");
		SPUtils.getInstance(context).put("CheckFlag", "1");
		imageUploadManager = new ImageUploadManager();
		// initView must run after noticeType is read, since it chooses the header and postType
		// from that value.
		initView();
	}

	private void initView() {
		// Only notice_school gives the announcement header and POST_SANN; notice_class and any
		// other value fall back to the notice header and POST_CNOT.
		if (noticeType.equals("notice_school")) {
			headTitle.setText(R.string.title_announcement_publish);
			postType = "POST_SANN";
		} else if (noticeType.equals("notice_class")) {
			headTitle.setText(R.string.title_notice_publish);
			postType = "POST_CNOT";
		} else {
			headTitle.setText(R.string.title_notice_publish);
			postType = "POST_CNOT";
		}
		adapter = new Image9Adapter(context, list);
		photogridView.setAdapter(adapter);
		connectionBusy = false;
		dlg = new ProgressDialog(this);
		uid = SPUtils.getInstance(context).getString("login_uid");
		clearSelectedList();
	}

	/**
	 * Lays the grid out as a single row: the total width is 80 dp per photo and each column is 70
	 * dp, so 2 photos at density 1.5 give a 240 px wide grid with 105 px columns.
	 */
	@SuppressWarnings("deprecation")
	private void setGrideViewShowRect() {
		int len = list.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (80 * len * density);
		int itemWidth = (int) (70 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		photogridView.setLayoutParams(params);
		photogridView.setColumnWidth(itemWidth);
		photogridView.setHorizontalSpacing(1);
		photogridView.setStretchMode(GridView.NO_STRETCH);
		photogridView.setNumColumns(len);
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	private void goBack(View v) {
		setResult(0);
		finish();
	}

	/**
	 * 监听返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result code 0 and finishes, and the key event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.select_object)
	private void selectObject(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ContactsBookActivity.class);
		// Opens the contacts book in mode 3 with request code 1; onActivityResult handles the
		// selection when it comes back with result code RS_Contacts.
		intent.putExtra("contacts_mode", 3);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing is by result code; a null data intent is skipped for contacts, while getPhoto
		// relies on its own catch.
		switch (resultCode) {
		case Constants.RS_Select_Photo:
			getPhoto(data);
			break;
		case Constants.RS_Contacts:
			if (data != null) {
				getSelectedContactListInfo(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the rs_select_photo list, hands it to ImageUploadManager.uploadWith and adds the
	 * returned entries to the grid; any exception is caught and ignored.
	 */
	private void getPhoto(Intent data) {
		try {
			@SuppressWarnings("unchecked")
			List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) data
					.getSerializableExtra("rs_select_photo");
			List<ImageEntry> items = imageUploadManager.uploadWith(filelist);
			adapter.addImageToGridView(items);
		} catch (Exception e) {
		}
	}

	private void getSelectedContactListInfo(Intent i) {
		// The old selection is cleared first, so each return replaces the recipients; the label
		// then shows obNames as returned, without the hint fallback that clearSelectedList
		// applies.
		clearSelectedList();
		obIDs = ContactsManager.getInstance().getIDStr(i);
		obNames = ContactsManager.getInstance().getNameStr(i);
		noticeObject.setText(obNames);
	}

	private void clearSelectedList() {
		obNames = "";
		obIDs = "";
		// With nothing selected, the recipient label shows the need_object hint.
		noticeObject.setText(R.string.need_object);
	}

	@OnItemClick(R.id.notice_gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// count is the index of the last cell, and only a tap there opens PhotoChooseMenu; with
		// getCount() 5, position 4 opens it with currentCount 4, and a grid of more than nine
		// cells ignores taps.
		int count = adapter.getCount() - 1;
		if (adapter.getCount() > 9)
			return;
		if (position >= 0 && count >= 0 && position == count) {
			Intent intent = new Intent(getBaseContext(), PhotoChooseMenu.class);
			intent.putExtra("currentCount", count);
			startActivityForResult(intent, 10);
		}
	}

	@OnClick({ R.id.btn_right_ly, R.id.btn_right_text })
	private void add(View v) {
		// Checks run in this order: a request in flight, empty title, empty content, no
		// recipients; each failure shows a toast and stops.
		if (connectionBusy) {
			ToastUtils.showShort(context, "正在发布公告中...");
			return;
		}
		String title = noticeTitle.getText().toString();
		if (StringUtils.isEmpty(title)) {
			ToastUtils.showLong(context, R.string.need_title);
			return;
		}
		String content = noticeContent.getText().toString();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.showLong(context, R.string.need_content);
			return;
		}
		if (StringUtils.isEmpty(obIDs)) {
			ToastUtils.showLong(context, R.string.need_object);
			return;
		}
		// The request is marked busy and the dialog shown before sending, so further taps are
		// rejected.
		connectionBusy = true;
		dlg.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Recipient ids are sent as both obj and notifyIds, and excerpt carries the adapter's
		// image ids.
		params.addBodyParameter("obj", obIDs);
		params.addBodyParameter("objName", obNames);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("excerpt", adapter.getImageIds());
		params.addBodyParameter("notifyIds", obIDs);
		params.addBodyParameter("type", postType);
		params.addBodyParameter("userFK", uid);
		params.addBodyParameter("schoolFK", orgId);
		// Identity type and key are read from SPUtils at send time rather than stored in onCreate.
		params.addBodyParameter("identityType", SPUtils.getInstance()
				.getString("login_identity_type"));
		params.addBodyParameter("identity", SPUtils.getInstance()
				.getString("login_identity_key"));
		http.sendpost("/post/save", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The busy flag and the dialog are reset first, whatever the reply holds.
						connectionBusy = false;
						dlg.dismiss();
						// Acted on only when the reply passes checkHttpReuslt and parses to JSON:
						// a true success value calls returnAndRefresh, otherwise the server's msg
						// is shown, and any other reply shows nothing.
						if (StringUtils.checkHttpReuslt(responseInfo.result)) {
							JSONObject oj = JsonUtils
									.parseToJSONObejct(responseInfo.result);
							if (oj != null) {
								String success = JsonUtils.getStringValue(
										"success", oj);
								String msg = JsonUtils.getStringValue(
										"msg", oj);
								if (StringUtils.checkTrueOrFalse(success)) {
									returnAndRefresh();
								} else {
									ToastUtils.showLong(context, msg);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only clears the busy state; no message is shown.
						connectionBusy = false;
						dlg.dismiss();
					}
				});
	}

}
