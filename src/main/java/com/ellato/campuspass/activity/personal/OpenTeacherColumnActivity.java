/*
 * Lets a logged-in user request teacher status from a server and shows whether it is already
 * granted. onCreate reads the stored user type and marks the open button as opened when it equals
 * "UT_TCHR". Pressing the button calls openService, which posts the stored "login_uid". When the
 * JSON reply carries a true success flag, it marks the button and writes "UT_TCHR" back to the
 * same preference key, so later visits start in the opened state. The connectionBusy field is
 * shared by the click path and both async callbacks so that only one request runs at a time.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

/**
 * 开通老师栏目
 *
 */
@ContentView(R.layout.activity_open_teacher_column)
public class OpenTeacherColumnActivity extends BaseActivity {
	/**
	 * 标题
	 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/**
	 * 功能按钮
	 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	/**
	 * 开通按钮
	 */
	@ViewInject(R.id.btn_open)
	private Button openBtn;

	/**
	 * 用户类型
	 */
	private String userType = "";

	/**
	 * 网络是否处于忙的状态
	 */
	private Boolean connectionBusy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_teacher_column_open);
		rightBtn.setVisibility(View.GONE);

		// The key "logi_user_type" must match the key written in onSuccess, or the opened state is
		// not restored on the next visit.
		userType = SPUtils.getInstance().getString("logi_user_type");
		// The constant goes first so that a missing stored type (null) just fails the check
		// instead of throwing.
		if ("UT_TCHR".equals(userType)) {
			openBtn.setText("已开通");
			openBtn.setBackgroundResource(R.drawable.d_bg_corner_red);
		}
	}

	/**
	 * 控件点击事件
	 *
	 * @param view
	 */
	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_open })
	private void onClick(View view) {
		// Both the back layout and the back icon close the screen; only the open button starts a
		// request.
		switch (view.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_open:
			openService();
			break;
		default:
			break;
		}
	}

	/**
	 * 开通服务
	 */
	private void openService() {
		// While a request is pending, another press only shows a toast; the flag is cleared again
		// in both callbacks.
		if (!connectionBusy) {
			connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", SPUtils.getInstance().getString(
					"login_uid"));
			http.sendpost("/user/request/teacher", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Cleared before the reply is parsed, so every outcome of the reply
							// lets the button send again.
							connectionBusy = false;
							// A result rejected by checkHttpReuslt shows the generic failure
							// toast; a reply that parses to null shows nothing at all.
							if (StringUtils
									.checkHttpReuslt(responseInfo.result)) {
								JSONObject ob = JsonUtils
										.parseToJSONObejct(responseInfo.result);
								if (ob != null) {
									String success = JsonUtils.getStringValue(
											"success", ob);
									String msg = JsonUtils.getStringValue("msg",
											ob);
									// On success the stored type is updated as well, so reopening
									// the screen shows the opened state without asking the server.
									if (StringUtils.checkTrueOrFalse(success)) {
										openBtn.setText("已开通");
										openBtn.setBackgroundResource(R.drawable.d_bg_corner_red);
										SPUtils.getInstance()
												.put("logi_user_type",
														"UT_TCHR");
									} else {
										// msg + "" turns a null message into the text "null"
										// rather than passing null to the toast.
										ToastUtils.showLong(
												OpenTeacherColumnActivity.this.context,
												msg + "");
									}
								}
							} else {
								ToastUtils
										.showLong(
												OpenTeacherColumnActivity.this.context,
												"开通失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure tells the user and resets the flag so the button can be
							// pressed again.
							connectionBusy = false;
							ToastUtils.showLong(OpenTeacherColumnActivity.this.context, "开通失败");
						}
					});
		} else {
			ToastUtils.showLong(context, "正在开通。。。");
		}
	}
}
