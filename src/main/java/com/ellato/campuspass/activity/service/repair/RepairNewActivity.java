/*
 * Collects a report (location, name, description, attached photos and the recipients to notify)
 * and posts it to the server's /post/save endpoint. onCreate sets up the title bar and the image
 * grid. A tap on the grid's last cell opens the photo chooser, and the select_object row opens the
 * contacts book. Both results come back through onActivityResult, which hands photos to the upload
 * manager and the grid, and hands contacts to obIDs and obNames. The submit button checks the four
 * fields in order and sends one request at a time, guarded by connectionBusy.
 */
package com.ellato.campuspass.activity.service.repair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

import java.util.List;

/**
 * 报修投诉界面
 */
@ContentView(R.layout.activity_repair_new)
public class RepairNewActivity extends BaseActivity {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	@ViewInject(R.id.object)
	private TextView object;

	@ViewInject(R.id.position)
	private EditText position;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.content)
	private EditText content;
	@ViewInject(R.id.gridview)
	private GridView gridview;

	private Image9Adapter adapter;

	/**
	 * Set true just before the post is sent and cleared in both the success and failure callbacks.
	 * While it is true, publishReapir only shows a toast, so a second tap cannot send a second
	 * post.
	 */
	private boolean connectionBusy;

	private ImageUploadManager imageUploadManager;

	private String uid;

	private ProgressDialog dlg;

	private List<ImageEntry> list;

	/**
	 * Recipient names shown in the object view. They are paired with obIDs below, which is sent as
	 * notifyIds. clearSelectedList resets both together and the contacts result refills both
	 * together.
	 */
	private String obNames;
	private String obIDs;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		headTitle.setText(R.string.title_repair_new);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setVisibility(View.VISIBLE);
		rightBtnText.setText(R.string.action_submit);

		// The saved login uid is sent as userFK with every post.
		uid = SPUtils.getInstance().getString("login_uid");
		dlg = new ProgressDialog(this);

		imageUploadManager = new ImageUploadManager();
		connectionBusy = false;

		// Starts with no recipients, so the object view is empty and submit will demand a choice.
		clearSelectedList();

		adapter = new Image9Adapter(context, list);
		gridview.setAdapter(adapter);
	}

	private void clearSelectedList() {
		obNames = "";
		obIDs = "";
		object.setText(obNames);
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_text, R.id.btn_right_ly })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			publishReapir();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a tap on the last cell opens the chooser, and that cell's index is passed as
		// currentCount. With an adapter count of 5, lastIndex is 4, so only position 4 reacts and
		// sends 4.
		int lastIndex = adapter.getCount() - 1;

		// When the grid holds more than nine cells, every tap is ignored.
		if (adapter.getCount() <= 9) {
			if (position >= 0 && lastIndex >= 0) {
				if (position == lastIndex) {
					Intent intent = new Intent(getBaseContext(), PhotoChooseMenu.class);
					intent.putExtra("currentCount", lastIndex);
					startActivityForResult(intent, 10);
				}
			}
		}
	}

	/**
	 * Reads the selected photo list from the rs_select_photo extra and passes it to uploadWith.
	 * The returned entries are appended to the grid. Any exception is caught and the grid stays as
	 * it was; a null data intent throws on the first call and lands there too.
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
	
	private void getSelectContactsList(Intent data)
	{
		// IDs and names are read from the same result intent, so the notifyIds sent later match
		// the names shown.
		obIDs = ContactsManager.getInstance().getIDStr(data);
		obNames = ContactsManager.getInstance().getNameStr(data);
		
		object.setText(obNames);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode, not requestCode, so the photo chooser (request 10) and the
		// contacts book (request 0) are told apart by the code each one returns.
		switch (resultCode) {
		case Constants.RS_Select_Photo:
			getPhoto(data);
			break;
		case Constants.RS_Contacts:
			getSelectContactsList(data);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.select_object)
	private void selectObject(View v) {
		// Recipients are cleared before the picker opens. If the picker returns without a contacts
		// result, none stay chosen and submit is refused until a new choice is made.
		clearSelectedList();
		Intent intent = new Intent();
		intent.setClass(this, ContactsBookActivity.class);
		intent.putExtra("contacts_mode", 3);
		startActivityForResult(intent, 0);
	}

	/**
	 * Checks position, name, content and recipients in that order and stops at the first empty one
	 * with its toast. Only then does it mark the connection busy, show the dialog and post the
	 * form.
	 */
	private void publishReapir() {
		if (connectionBusy == false) {

			// 获取保修位置
			String _position = position.getText().toString();
			if (StringUtils.isEmpty(_position)) {
				ToastUtils.showLong(context, R.string.need_position);
				return; // 判断保修地点
			}

			String _name = name.getText().toString();
			if (StringUtils.isEmpty(_name)) {
				ToastUtils.showLong(context, R.string.need_name);
				return; // 判断保修名称
			}

			String _content = content.getText().toString();
			if (StringUtils.isEmpty(_content)) {
				ToastUtils.showLong(context, R.string.need_content);
				return; // 判断保修内容
			}

			// Recipients are checked through the text of the object view, which holds obNames,
			// rather than through obIDs.
			String _object = object.getText().toString();
			if (StringUtils.isEmpty(_object)) {
				ToastUtils.showLong(context, R.string.need_object);
				return; // 判断保修对象
			}

			// Set before the request starts, so a tap during the round trip falls into the else
			// branch.
			connectionBusy = true;
			// 加载对话框
			dlg.show();

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();

			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("notifyIds", obIDs); // 通知接收人
			// excerpt carries the attached image IDs as the grid adapter reports them.
			params.addBodyParameter("excerpt", adapter.getImageIds());
			params.addBodyParameter("textExt", _position);
			params.addBodyParameter("title", _name);
			params.addBodyParameter("content", _content);
			params.addBodyParameter("type", "POST_REP"); // 公告类型
			params.addBodyParameter("status", "RS_WFRL"); // 状态
			params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));
			params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));

			http.sendpost("/post/save", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dlg.dismiss();

					connectionBusy = false;

					// If the JSON success flag is true, the screen closes through
					// returnAndRefresh; if it is false, the server's msg is shown as a toast. A
					// result that fails checkHttpReuslt or does not parse changes nothing beyond
					// the dismissed dialog.
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
						if (oj != null) {
							String success = JsonUtils.getStringValue("success", oj);
							String msg = JsonUtils.getStringValue("msg", oj);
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
					dlg.dismiss();
					connectionBusy = false;
				}
			});

		} else {
			ToastUtils.showShort(context, "正在发布公告中...");
		}

	}

}
