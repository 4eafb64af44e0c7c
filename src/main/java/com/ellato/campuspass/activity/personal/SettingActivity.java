/*
 * Builds a settings list from five fixed SettingItem entries and routes taps by title to a help
 * web page, the password screen, the about screen or a version check. The push entry's initial
 * state comes from the preference "JpushReceivercheck" + uid, which defaults to true.
 * SettingAdapter reports toggles through onJpushCheckListener, which saves the new value under
 * that same key and then resumes or stops JPush. checkVersion compares the server's verCode with
 * the installed one from UpdateManager and opens UpdateActivity only when the server's is higher.
 */
package com.ellato.campuspass.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.base.AboutActivity;
import com.ellato.campuspass.activity.base.ModifyPasswordActivity;
import com.ellato.campuspass.activity.base.UpdateActivity;
import com.ellato.campuspass.adapter.SettingAdapter;
import com.ellato.campuspass.common.ConstantURL;
import com.ellato.campuspass.manager.UpdateManager;
import com.ellato.campuspass.model.SettingItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 *
 */
@ContentView(R.layout.activity_listview)
public class SettingActivity extends BaseActivity implements
		SettingAdapter.SettingChangeListener {
	/**
	 * 标题
	 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	/**
	 * 返回
	 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/**
	 * 功能按钮
	 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	/**
	 * listview
	 */
	@ViewInject(R.id.listview)
	private ListView listview;

	private SettingAdapter adapter;
	/**
	 * 设置项
	 */
	private List<SettingItem> list;

	/**
	 * 用户id
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText("设置");
		rightBtn.setVisibility(View.GONE);
		// uid is part of the push preference key, so each logged-in user keeps a separate toggle;
		// it must be read before the list looks that key up.
		uid = SPUtils.getInstance().getString("login_uid");

		list = new ArrayList<SettingItem>();
		list.add(new SettingItem("功能介绍", false, false));
		// The default of true means a user who never toggled sees push as enabled; the cast
		// expects the stored value to be a Boolean.
		boolean pushEnabled = (Boolean) SPUtils.getInstance().get(
				"JpushReceivercheck" + uid, true);
		list.add(new SettingItem("推送通知", true, pushEnabled));
		list.add(new SettingItem("检查新版本", false, false));
		list.add(new SettingItem("修改密码", false, false));
		list.add(new SettingItem("关于我们", false, false));

		adapter = new SettingAdapter(getBaseContext(), list);
		listview.setAdapter(adapter);
		// Registers this activity so that toggles made in the list are saved and applied by
		// onJpushCheckListener.
		adapter.setSettingChangeListener(this);
	}

	/**
	 * 列表项点击事件
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.listview)
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item skips all handling.
		SettingItem item = adapter.getItem(position);
		if (item != null) {
			Intent intent = null;
			// Items are matched by title text, so these strings must stay identical to the titles
			// added in onCreate. "推送通知" opens no screen here.
			switch (item.getTitle()) {
			case "功能介绍":
				intent = new Intent(SettingActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://www.campus.example/help.htm");
				intent.putExtra("title", "掌校通");
				break;
			case "检查新版本":
				checkVersion();
				break;
			case "修改密码":
				intent = new Intent(SettingActivity.this,
						ModifyPasswordActivity.class);
				break;
			case "关于我们":
				intent = new Intent(SettingActivity.this, AboutActivity.class);
				break;
			default:
				break;
			}
			// The version check sends its own request and leaves intent null, so nothing is
			// started here for that item or for the push item.
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * 检查新版本：服务器上的版本号比本机新时打开版本更新界面
	 */
	private void checkVersion() {
		// Posts an empty parameter set to Headurl plus the version path; the reply is read for
		// verCode, verName and url.
		new HttpUtils().sendpost(ConstantURL.Headurl + ConstantURL.getAndroidAppVerurl, new RequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
						// The comparison is strictly greater-than: equal codes, for example server
						// 12 and installed 12, show the up-to-date toast rather than the update
						// screen.
						if (JsonUtils.getIntValue("verCode", ob) > UpdateManager.getVerCode(context)) {
							Intent intent = new Intent(SettingActivity.this, UpdateActivity.class);
							// The server's verName and url are handed on as the extras "lastVer"
							// and "url".
							intent.putExtra("lastVer", JsonUtils.getStringValue("verName", ob));
							intent.putExtra("url", JsonUtils.getStringValue("url", ob));
							startActivity(intent);
						} else {
							ToastUtils.showShort(context, "当前已是最新版本");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showShort(context, "检查新版本失败");
					}
				});
	}

	/**
	 * 控件点击事件
	 *
	 * @param view
	 */
	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onJpushCheckListener(Boolean status) {
		setJpushReceiverMsgStatus(status);
	}

	/**
	 * 设置接收极光推送消息的状态
	 *
	 * @param status
	 */
	private void setJpushReceiverMsgStatus(Boolean status) {
		// The choice is saved before JPush is changed, so the stored value follows the toggle even
		// if the JPush call then throws.
		SPUtils.getInstance().put("JpushReceivercheck" + uid, status);
		setJPushStatus(status);
	}

	/**
	 * 设置是否接收推送的状态
	 *
	 * @param status
	 */
	private void setJPushStatus(Boolean status) {
		// Any exception from JPush is swallowed, which leaves the preference saved but the push
		// state unchanged, with no message to the user.
		try {
			if (status) {
				// Each branch checks the current state first, so resume is called only when push
				// is stopped and stop only when it is running.
				if (JPushInterface.isPushStopped(getApplicationContext())) {
					JPushInterface.resumePush(getApplicationContext());
				}
			} else {
				if (!JPushInterface.isPushStopped(getApplicationContext())) {
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		} catch (Exception e) {
		}
	}
}
