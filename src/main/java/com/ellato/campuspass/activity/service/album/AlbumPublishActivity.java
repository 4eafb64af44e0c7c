/*
 * Lets the user write an album post, put photos in a grid of up to nine cells and pick target
 * classes, then submits the post to the server. Photo picking and class picking both run through
 * startActivityForResult. onActivityResult routes each returned intent by its result code to
 * getPhoto or getSelectClassList, which update the grid adapter and the obIDs/obNames strings.
 * publishAlbum reads those strings, the text field and the adapter's image ids, and posts them one
 * request at a time, guarded by connectionBusy.
 */
package com.ellato.campuspass.activity.service.album;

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

@ContentView(R.layout.activity_publish_album)
public class AlbumPublishActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	@ViewInject(R.id.object)
	private TextView object;

	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	@ViewInject(R.id.content)
	private EditText content;

	@ViewInject(R.id.gridview)
	private GridView gridview;

	/**
	 * Photo entries for the grid; this same list object is passed to Image9Adapter in onCreate.
	 */
	private List<ImageEntry> list = new ArrayList<ImageEntry>();
	private Image9Adapter adapter;

	/**
	 * Comma-joined ids and names of the selected classes; clearSelectedList sets both to empty,
	 * and publishAlbum refuses to send while obIDs is empty.
	 */
	private String obIDs;
	private String obNames;
	private String showServiceType;
	private String guid;

	/**
	 * Set true just before a request is sent and back to false in both callbacks, so a second
	 * submit tap while a request is in flight only shows a toast.
	 */
	private boolean connectionBusy;
	private ProgressDialog dlg;
	private ImageUploadManager imageUploadManager;
	private String publishType;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Swaps the header's icon button for a text submit button.
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setVisibility(View.VISIBLE);
		rightBtnText.setText(R.string.action_submit);
		dlg = new ProgressDialog(this);
		uid = SPUtils.getInstance().getString("login_uid");
		imageUploadManager = new ImageUploadManager();
		connectionBusy = false;
		// Resets the selection so the target label shows the need_object hint before any class is
		// chosen.
		clearSelectedList();
		adapter = new Image9Adapter(context, list);
		gridview.setAdapter(adapter);
	}

	private void clearSelectedList() {
		obNames = "";
		obIDs = "";
		setSelectContactsStatus("");
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.object,
			R.id.btn_right_ly, R.id.btn_right_text })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			// Both left-side views leave with result code 0.
			setResult(0);
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			publishAlbum();
			break;
		case R.id.object:
			Intent intent = new Intent();
			intent.setClass(this, SelectClassActivity.class);
			// Request code 0; onActivityResult matches the reply by result code, and RS_Class
			// leads to getSelectClassList.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// count is the index of the last grid cell; with getCount() 4, only position 3 opens the
		// photo menu, which receives currentCount 3.
		int count = adapter.getCount() - 1;
		// A grid of more than nine cells accepts no taps, so the menu opens only while getCount()
		// is between 1 and 9.
		if (adapter.getCount() > 9)
			return;
		if (position >= 0 && count >= 0 && position == count && count < 9) {
			Intent intent = new Intent(getBaseContext(), PhotoChooseMenu.class);
			intent.putExtra("currentCount", count);
			startActivityForResult(intent, 10);
		}
	}

	/**
	 * Takes the chosen photo list from the rs_select_photo extra, passes it to
	 * ImageUploadManager.uploadWith and adds the returned entries to the grid; any exception,
	 * including one from a null data intent, is caught and ignored.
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

	/**
	 * Lays the grid out as a single row: the total width is 80 dp per photo and each column is 70
	 * dp, so 3 photos at density 2.0 give a 480 px wide grid with 140 px columns.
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
		gridview.setLayoutParams(params);
		gridview.setColumnWidth(itemWidth);
		gridview.setHorizontalSpacing(1);
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(len);
	}

	/**
	 * Shows str in the target label, or the need_object hint when str is empty; str must not be
	 * null.
	 */
	private void setSelectContactsStatus(String str) {
		if (str.isEmpty())
			object.setText(R.string.need_object);
		else
			object.setText(str);
	}

	private void getSelectClassList(Intent data) {
		// The previous selection is cleared first, so each return from the class picker replaces
		// the targets instead of adding to them.
		clearSelectedList();
		@SuppressWarnings("unchecked")
		List<ClassItem> classList = (ArrayList<ClassItem>) data
				.getSerializableExtra("rs_classlist");
		// Builds comma-joined strings and skips empty names or ids without leaving a stray comma;
		// classes ("A", 3) and ("", 7) give obNames "A" and obIDs "3,7".
		int len = classList.size();
		for (int i = 0; i < len; i++) {
			ClassItem classItem = classList.get(i);
			String selectName = classItem.getName();
			String selectID = classItem.getId() + "";
			if (!selectName.isEmpty()) {
				if (!obNames.isEmpty()) {
					obNames += ",";
				}
				obNames += selectName;
			}
			if (!selectID.isEmpty()) {
				if (!obIDs.isEmpty()) {
					obIDs += ",";
				}
				obIDs += selectID;
			}
		}
		setSelectContactsStatus(obNames);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns result code 0 and finishes, and the event is still passed on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by result code, not request code, so the code the returning screen sets
		// decides which handler runs; any other code is ignored.
		switch (resultCode) {
		case Constants.RS_Select_Photo:
			getPhoto(data);
			break;
		case Constants.RS_Class:
			getSelectClassList(data);
			break;
		default:
			break;
		}

	}

	private void publishAlbum() {
		// Checks run in this order: a request already in flight, empty text, then no selected
		// class; the first one that fails shows a toast and stops.
		if (connectionBusy) {
			ToastUtils.showShort(context, "正在发布公告中...");
			return;
		}
		String contentStr = content.getText().toString();
		if (StringUtils.isEmpty(contentStr)) {
			ToastUtils.showLong(context, R.string.need_title);
			return;
		}
		if (StringUtils.isEmpty(obIDs)) {
			ToastUtils.showLong(context, R.string.need_object);
			return;
		}
		// Marked busy before the request is built, so repeated taps are rejected until a callback
		// runs.
		connectionBusy = true;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The text is sent as both title and content, the user id as both userId and userFK, and
		// the class ids as both objectIds and notifyIds; excerpt carries the adapter's image ids.
		params.addBodyParameter("userId", uid);
		params.addBodyParameter("objectIds", obIDs);
		params.addBodyParameter("title", contentStr);
		params.addBodyParameter("userFK", uid);
		params.addBodyParameter("excerpt", adapter.getImageIds());
		params.addBodyParameter("notifyIds", obIDs);
		params.addBodyParameter("content", contentStr);
		params.addBodyParameter("type", "POST_ALB");
		dlg.show();
		http.sendpost("/post/save", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The busy flag and the dialog are reset before the body is checked, so a
						// later submit is possible whatever the reply holds.
						connectionBusy = false;
						dlg.dismiss();
						// Only a reply that passes checkHttpReuslt and parses to a JSON object is
						// acted on: a true success value leads to returnAndRefresh, otherwise the
						// server's msg is shown, and any other reply shows nothing.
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
						// A network failure only resets the busy flag and the dialog; no message
						// is shown.
						connectionBusy = false;
						dlg.dismiss();
					}
				});
	}
}
