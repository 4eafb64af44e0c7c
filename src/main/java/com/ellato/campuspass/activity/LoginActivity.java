/*
 * Logs the user in with account and password and then opens MainActivity. goLogin checks both
 * fields, makes sure a device key is stored in SPUtils, and posts the credentials to the login URL
 * with app version, device model, OS release and device key in the query string. The async
 * callback clears the busy flag. If "success" is true it saves the account and the "data" object
 * and closes this screen; otherwise it shows the server's "msg" or a default error. The other two
 * buttons open password recovery and registration.
 */
package com.ellato.campuspass.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.base.ForgetPasswordActivity;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.manager.UpdateManager;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录：账号密码登录后进入主页，也可转到注册和忘记密码
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_user)
	private EditText loginUser;

	@ViewInject(R.id.login_password)
	private EditText loginPassword;

	/**
	 * Guards against double taps: it is set just before the request is sent and cleared in both
	 * callbacks, so a second tap while waiting only shows a toast.
	 */
	private boolean connectionBusy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefills the account stored under "Mobile" after the last successful login.
		loginUser.setText(SPUtils.getInstance().getString("Mobile"));
	}

	@OnClick(R.id.login_btn)
	public void goLogin(View v) {
		if (connectionBusy) {
			ToastUtils.showShort(this, "正在登录中...");
			return;
		}
		// The account is trimmed, but the password is sent exactly as typed.
		final String user = loginUser.getText().toString().trim();
		final String pwd = loginPassword.getText().toString();
		// An empty field gets an inline error and focus, and no request is made; the account is
		// checked before the password.
		if (user.isEmpty()) {
			loginUser.setError("请输入账号");
			loginUser.requestFocus();
			return;
		}
		if (pwd.isEmpty()) {
			loginPassword.setError("请输入密码");
			loginPassword.requestFocus();
			return;
		}
		// The device key is generated only once through ApiClient.getDeviceKey and stored, so
		// later logins reuse the same value.
		String deviceKey = SPUtils.getInstance().getString("device_key");
		if (StringUtils.isEmpty(deviceKey)) {
			deviceKey = ApiClient.getDeviceKey();
			SPUtils.getInstance().put("device_key", deviceKey);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginName", user);
		params.addBodyParameter("password", pwd);
		// Spaces in the model name are replaced with %20 here; the other query values are appended
		// as they are.
		String loginurl = "http://campuspass.example:88/srvzxt/login?versionCode=" + UpdateManager.getVerCode(this) + "&mobileModel="
				+ Build.MODEL.replaceAll(" ", "%20") + "&mobileRelease=" + Build.VERSION.RELEASE
				+ "&deviceKey=" + deviceKey;
		connectionBusy = true;
		new HttpUtils().send(HttpRequest.HttpMethod.POST, loginurl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				connectionBusy = false;
				JSONObject jsonObject = JsonUtils.parseToJSONObejct(responseInfo.result);
				// checkTrueOrFalse turns the "success" string into the branch condition.
				if (StringUtils.checkTrueOrFalse(JsonUtils.getStringValue("success", jsonObject))) {
					// Storing the account here is what lets onCreate prefill it on the next
					// launch.
					SPUtils.getInstance().put("Mobile", user);
					ApiClient.saveLoginConfig(LoginActivity.this, JsonUtils.getObjectValue("data", jsonObject), user, pwd, true);
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				} else {
					String msg = JsonUtils.getStringValue("msg", jsonObject);
					// An empty server message falls back to the wrong account or password text.
					ToastUtils.showShort(LoginActivity.this, StringUtils.isEmpty(msg) ? "账号或密码错误" : msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Clearing the flag on failure as well lets the user retry right away.
				connectionBusy = false;
				ToastUtils.showShort(LoginActivity.this, "获取数据失败!");
			}
		});
	}

	@OnClick(R.id.forget_btn)
	public void goForget(View v) {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}

	@OnClick(R.id.register_btn)
	public void goRegister(View v) {
		startActivity(new Intent(this, RegistrationActivity.class));
	}
}
