/*
 * Resets a forgotten password in two steps: requesting an SMS code for the typed phone number,
 * then submitting number and code. requestValidCode starts a 60-second MyCount countdown, sets
 * smsFlag and stores the code field of the reply in identityCode; modifyPassword posts to the
 * reset endpoint only while smsFlag is still true and the typed code matches identityCode.
 * connectionBusy is shared by both requests and cleared in each callback.
 */
package com.ellato.campuspass.activity.base;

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
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

/**
 * 忘记密码
 *
 */
@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText; // 暂时不用
	@ViewInject(R.id.phonenumber)
	private EditText phonenumber; // 手机号码
	@ViewInject(R.id.valid_code)
	private EditText validCode; // 验证码输入框
	@ViewInject(R.id.btn_valid_code)
	private Button validCodeBtn; // 获取验证码
	@ViewInject(R.id.btn_submit)
	private Button submitBtn; // 提交数据
	
	/**
	 * True from a code request until the countdown finishes; modifyPassword treats false as no
	 * valid code.
	 */
	private boolean smsFlag = false;
	private boolean connectionBusy = false; // 是否连接繁忙
	/**
	 * Stays empty until a reply sets it and is kept after the countdown, letting modifyPassword
	 * tell never requested apart from timed out.
	 */
	private String identityCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightBtn.setVisibility(View.GONE);
		headTitle.setText(R.string.title_forget_password); // 忘记密码
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_valid_code,
		R.id.btn_submit })
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_valid_code:
			requestValidCode();
			break;
		case R.id.btn_submit:
			modifyPassword();
			break;
		case R.id.btn_left:
		case R.id.btn_left_ly:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		// While busy, a submit tap does nothing and shows no message.
		if (!connectionBusy) {
			String phoneStr = phonenumber.getText().toString();
			String enteredCode = validCode.getText().toString();
			if (phoneStr.isEmpty()) {
				ToastUtils.showLong(this, "请输入手机号码");
				return;
			}
			// Keeps only the last PhoneNumberLen characters, e.g. with 11 as the toast asks,
			// "0012345678901" (13 characters) becomes "12345678901"; shorter input fails the next
			// check.
			if (!phoneStr.isEmpty() && phoneStr.length() > Constants.PhoneNumberLen) {
				phoneStr = phoneStr.substring(phoneStr.length() - Constants.PhoneNumberLen);
			}
			if (phoneStr.length() != Constants.PhoneNumberLen) {
				ToastUtils.showLong(this, "请输入11位手机号码");
				return;
			}

			if (enteredCode.isEmpty()) {
				ToastUtils.showLong(this, "请输入验证密码");
				return;
			}
			
			if (smsFlag) {
				if (!enteredCode.equals(identityCode)) {
					ToastUtils.showLong(this, "验证码错误");
					return;
				} else {
					connectionBusy = true;
					HttpUtils http = new HttpUtils();
					RequestParams params = new RequestParams();
					// The trimmed phone number is sent as userFK.
					params.addBodyParameter("userFK", phoneStr);
					params.addBodyParameter("code", enteredCode);
					http.sendpost("/password/forget", params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Cleared first so any reply allows another attempt.
							connectionBusy = false;
							if (StringUtils.checkHttpReuslt(responseInfo.result)) {
								String success = "";
								String msg = "";
								JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
								success = JsonUtils.getStringValue("success", ob);
								msg = JsonUtils.getStringValue("msg", ob);
								// On success the server's msg is shown and the page closes.
								if (StringUtils.checkTrueOrFalse(success)) {
									ToastUtils.showLong(context, ""+ msg);
									finish();
								} else {
									ToastUtils.showLong(context, "初始化密码失败：" + msg);
								}

							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							connectionBusy = false;
						}
					});
				}
			} else {
				// smsFlag is false here: an empty identityCode means no code was ever received,
				// otherwise the countdown has run out.
				if (identityCode.isEmpty()) {
					ToastUtils.showLong(this, "请获取验证码");
					return;
				} else {
					ToastUtils.showLong(this, "请重新获取验证码");
					return;
				}
			}
		} 
	}

	/**
	 * 验证码倒计时
	 */
	public class MyCount extends CountDownTimer {
		/**
		 * Disables the code button as soon as the timer is built, so it cannot be tapped again
		 * until onFinish.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			validCodeBtn.setClickable(false);
		}

		@Override
		public void onFinish() {
			validCodeBtn.setText("获取");
			validCodeBtn.setClickable(true);
			smsFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of the remaining time, e.g. 42500 ms shows "42秒".
			validCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void requestValidCode() {
		// Flag and countdown start before the busy check, so they run even when the request is
		// skipped.
		smsFlag = true;
		MyCount timer = new MyCount(60000, 1000);
		timer.start();
		// 连接服务器
		if (!connectionBusy) {
			// Sent as typed, without the trimming modifyPassword applies.
			String phoneStr = phonenumber.getText().toString();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			connectionBusy = true;
			params.addBodyParameter("mobile", phoneStr);
			params.addBodyParameter("type", "3");
			http.sendpost("/getIdentifyingCode", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					connectionBusy = false;
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						String success = "";
						String msg = "";
						JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
						// Read before the success check, so any code field in the reply is stored
						// even when success is false.
						identityCode = JsonUtils.getStringValue("code", oj);
						success = JsonUtils.getStringValue("success", oj);
						msg = JsonUtils.getStringValue("msg", oj);
						// Only a failed reply produces a toast; success is silent.
						if (!StringUtils.checkTrueOrFalse(success)) {
							ToastUtils.showLong(ForgetPasswordActivity.this, msg);
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// On network failure the countdown keeps running and smsFlag stays true.
					connectionBusy = false;
				}
			});
		} else {
			ToastUtils.showLong(this, "正在连接服务器处理中...");
		}
	}
}
