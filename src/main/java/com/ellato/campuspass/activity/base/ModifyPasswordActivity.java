/*
 * Lets a signed-in user change the password after confirming an SMS code. Tapping the code button
 * starts a 60-second countdown, sets smsFlag and posts the stored login mobile number to the
 * server. The server's reply holds the code, which is kept in identityCode. Submit checks the
 * typed code against identityCode, validates the three password fields and posts the change. Both
 * requests share connectionBusy, so only one runs at a time, and the end of the countdown clears
 * smsFlag, so a new code must be requested once it expires.
 */
package com.ellato.campuspass.activity.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 修改密码界面
 *
 */
@ContentView(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity{
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_submit)
	private Button submitBtn;
	@ViewInject(R.id.btn_valid_code)
	private Button validCodeBtn;
	@ViewInject(R.id.opwd)
	private EditText oldpwd;
	@ViewInject(R.id.npwd)
	private EditText newpwd;
	@ViewInject(R.id.npwd_confirm)
	private EditText newpwdconfirm;
	@ViewInject(R.id.valid_code)
	private EditText validCode;

	/**
	 * Holds the code from the last code reply. It stays empty until a reply arrives, and that
	 * decides which error submit shows.
	 */
	private String identityCode="";
	/**
	 * True from a code request until the countdown ends. Submit is refused while it is false.
	 */
	private boolean smsFlag=false;
	private String phoneNumber="";
	/**
	 * Shared guard for both network requests. It is set before a post and cleared in each
	 * callback, whether the request succeeds or fails.
	 */
	private Boolean connectionBusy=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightBtn.setVisibility(View.GONE);
		headTitle.setText("修改密码");
		phoneNumber = SPUtils.getInstance().getString("login_mobile");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_submit, R.id.btn_valid_code })
	protected void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left_ly:case R.id.btn_left:
				finish();
				break;
			case R.id.btn_submit:
				modifyPassword();
				break;
			case R.id.btn_valid_code:
				requestValidCode();
				break;
			default:
				break;
		}
	}

	private void modifyPassword() {
		// Checks run in a fixed order: the code, the old password, the new password, the
		// confirmation, then old against new. The first check that fails shows its message and
		// nothing is sent.
		if(!connectionBusy) {
			String opwdstr = oldpwd.getText().toString();
			String npwdstr = newpwd.getText().toString();
			String npwdconfirmstr = newpwdconfirm.getText().toString();
			String validcodestr = validCode.getText().toString();
			if (smsFlag) {
				if (!validcodestr.equals(identityCode)) {
					validCode.setError("验证码错误");
				} else {
					if (StringUtils.isEmpty(opwdstr)) {
						ToastUtils.showLong(this, "请输入旧密码");
					} else if (StringUtils.isEmpty(npwdstr)) {
						ToastUtils.showLong(this, "请输入新密码");
					} else if (StringUtils.isEmpty(npwdconfirmstr) || !npwdstr.equals(npwdconfirmstr)) {
						ToastUtils.showLong(this, "新密码与确认密码不相同,请重新输入");
					} else if (opwdstr.equals(npwdstr)) {
						ToastUtils.showLong(this, "旧密码和新密码相同,请重新输入");
					} else {
						connectionBusy = true;
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
						params.addBodyParameter("opwd", opwdstr);
						params.addBodyParameter("npwd", npwdstr);

						http.sendpost("/password/update", params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								connectionBusy = false;
								// If the reply fails checkHttpReuslt, nothing is shown to the
								// user. Otherwise the server's msg is shown in a dialog whether or
								// not the change succeeded.
								if (StringUtils.checkHttpReuslt(responseInfo.result)) {
									JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
									String success = JsonUtils.getStringValue("success", oj);
									String msg = JsonUtils.getStringValue("msg", oj);
									if (StringUtils.checkTrueOrFalse(success)) {
										//修改成功，更改SP中的密码
										SPUtils.getInstance().put("login_password", newpwd.getText().toString());
										// The screen stays open until the user taps the dialog
										// button, which then finishes the activity.
										ToastUtils.showDialog(ModifyPasswordActivity.this, "提示", msg, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												finish();
											}
										});
									} else {
										ToastUtils.ShowDialog(ModifyPasswordActivity.this, "提示", msg);
									}
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								connectionBusy = false;
								ToastUtils.ShowDialog(ModifyPasswordActivity.this, "提示", msg);
							}
						});
					}
				}
			}else{
				// An empty identityCode means no code has arrived yet. A non-empty one means the
				// 60-second window has passed.
				if(identityCode.isEmpty()){
					validCode.setError("请获取验证码");
				}else{
					validCode.setError("请重新获取验证码");
				}
			}
		}else{
			ToastUtils.showLong(this, "正在修改中...");
		}
	}

	private void requestValidCode() {
		// The flag and the countdown are set before the busy check, so they start even when the
		// request below is refused.
		smsFlag = true;
		String mobile = SPUtils.getInstance().getString("login_mobile");
		String url = "/getIdentifyingCode";
		//时间控件
		MyCount timer = new MyCount(60 * 1000, 1000);
		timer.start();
		if(!connectionBusy) {
			connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("type", "2");

			http.sendpost(url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					connectionBusy = false;
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
						// identityCode is read before success is checked, so it takes whatever the
						// reply holds, even when the request failed.
						identityCode = JsonUtils.getStringValue("code", oj);
						String success = JsonUtils.getStringValue("success", oj);
						String msg = JsonUtils.getStringValue("msg", oj);
						if (!StringUtils.checkTrueOrFalse(success)) {
							ToastUtils.showLong(ModifyPasswordActivity.this, msg);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Failure only releases the guard. No message is shown, and identityCode keeps
					// its previous value.
					connectionBusy = false;
				}
			});
		}else{
			ToastUtils.showLong(this, "正在连接服务器处理中...");
		}
	}

	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Disables the button as soon as the timer is built, so it cannot be tapped again
			// during the countdown.
			validCodeBtn.setClickable(false);
		}
		@Override
		public void onFinish() {
			validCodeBtn.setText("获取");
			validCodeBtn.setClickable(true);
			// Once the window closes, a code already received can no longer be used until a new
			// one is requested.
			smsFlag=false;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 59999 ms left gives 59999/1000 = 59, shown as "59秒".
			validCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
