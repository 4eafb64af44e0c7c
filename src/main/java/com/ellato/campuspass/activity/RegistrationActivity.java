/*
 * Registers a new account with a phone number, password and SMS code, then logs straight in with
 * the same credentials. getVerificationCode asks the server for a code, stores the code it returns
 * in identityCode and starts a 60-second MyCount countdown; smsFlag stays true only until that
 * countdown ends. goRegister checks the form against those two fields and posts to /register. On
 * success it posts a login, whose result is saved through ApiClient before MainActivity opens.
 * connectionBusy is shared by the code request and the register request, so neither can start
 * while the other is pending.
 */
package com.ellato.campuspass.activity;

import android.content.Intent;
import android.os.Build;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.manager.UpdateManager;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.net.URLEncoder;

@ContentView(R.layout.activity_register)
public class RegistrationActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	
	@ViewInject(R.id.register_user)
	private EditText registerUser;
	
	@ViewInject(R.id.register_password)
	private EditText registerPassword;
	
	@ViewInject(R.id.register_password_confirm)
	private EditText registerPasswordConfirm;
	
	@ViewInject(R.id.verification_code)
	private EditText verificationCode;
	
	@ViewInject(R.id.verification_code_btn)
	private Button verificationCodeBtn; 
	
	@ViewInject(R.id.register_btn)
	private Button registerBtn;
	
	
	/**
	 * Code returned by the server for the last code request; empty until a code response arrives.
	 */
	private String identityCode="";
	/**
	 * True from a code request until the countdown finishes; goRegister only accepts identityCode
	 * while it is true.
	 */
	private boolean smsFlag=false;
	
	private boolean connectionBusy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		headTitle.setText(R.string.title_registration);
		rightBtn.setVisibility(View.INVISIBLE);
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	public void goBack(View v) {
		finish();
	}
	
	@OnClick({R.id.register_btn })
	public void goRegister(View v){
		 // Every check below runs even after one fails, and each failure sets focusView, so the
		 // last failing check decides where focus goes.
		 boolean cancel = false;
		 View focusView = null;
		 if(!this.connectionBusy){
			 String phoneStr= registerUser.getText().toString();
			 String userpwdStr= registerPassword .getText().toString();
			 String pwdconfirm= registerPasswordConfirm.getText().toString();
			 String enteredCode=verificationCode.getText().toString();
			 if(phoneStr.isEmpty()){
				 registerUser.setError("请输入手机号码");
				 focusView = registerUser;
				 cancel = true;
			}
			// An empty password moves focus here but sets no error text.
			if(userpwdStr.isEmpty()){
				focusView = registerPassword;
				cancel = true;
			}
			// compareTo is non-zero whenever the strings differ, so this is an exact,
			// case-sensitive match.
			if(userpwdStr.compareTo(pwdconfirm)!=0){
				registerPasswordConfirm.setError("密码和确认密码不一致");
				focusView = registerPasswordConfirm;
				cancel = true;
			}
			if(enteredCode.isEmpty()){
				verificationCode.setError("请输入验证码");
				focusView = verificationCode;
				cancel = true;
			}
			
			// Example: once 60 seconds have passed since the code was sent, smsFlag is false and
			// identityCode is non-empty, so any entry, even the right code, gets the re-fetch
			// error.
			if(smsFlag){
				if(!enteredCode.equals(identityCode)){
					verificationCode.setError("验证码错误");
					focusView = verificationCode;
					cancel = true;
				}
			}else{
				if(identityCode.isEmpty()){
					verificationCode.setError("请获取验证码");
					focusView = verificationCode;
					cancel = true;
				}else{
					verificationCode.setError("请重新获取验证码");
					focusView = verificationCode;
					cancel = true;
				}
			}
			// This check runs last, so its message wins: an empty phone first gets the
			// enter-number error, which this check then replaces, since length 0 differs from
			// Constants.PhoneNumberLen.
			if(phoneStr.length() != Constants.PhoneNumberLen){
				registerUser.setError("请输入11位手机号码，进行注册");
				focusView = registerUser;
				cancel = true;
			}
			if (cancel) {
				focusView.requestFocus();
			}else{
				// Only set once validation passes; a rejected form leaves connectionBusy false.
				connectionBusy = true;
				HttpUtils http = new HttpUtils();			
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile",phoneStr);
				params.addBodyParameter("pwd",userpwdStr);
				params.addBodyParameter("code",enteredCode);
				http.sendpost("/register", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// The flag is cleared as soon as the register response arrives, before the
						// follow-up login is sent.
						connectionBusy = false;
						if(StringUtils.checkHttpReuslt(responseInfo.result)){
							try {
								JSONObject jsonObject = JsonUtils.parseToJSONObejct(responseInfo.result);
								String successStr = JsonUtils.getStringValue("success",jsonObject);
								if(StringUtils.checkTrueOrFalse(successStr)){
									ToastUtils.showShort(context, "注册成功");
									HttpUtils http = new HttpUtils();
									RequestParams params = new RequestParams();
									// A device key stored through SPUtils is used first;
									// ApiClient.getDeviceKey is called only when none is stored.
									String deviceKey = SPUtils.getInstance().getString("device_key");
									if(StringUtils.isEmpty(deviceKey)){
										deviceKey = ApiClient.getDeviceKey();
									}
									int versionCode = UpdateManager.getVerCode(RegistrationActivity.this);
									// name and password go in the POST body, not the URL
									params.addBodyParameter("loginName", phoneStr);
									params.addBodyParameter("password", userpwdStr);
									String loginurl = "http://www.campus.example:88/srvzxt/login";
									// Device details go in the query string; only spaces in
									// Build.MODEL are replaced, each becoming %20, and all other
									// values are appended as they are.
									loginurl=loginurl+"?versionCode="+versionCode+"&mobileModel="+Build.MODEL.replaceAll(" ", "%20")+"&mobileRelease="+Build.VERSION.RELEASE+"&deviceKey="+deviceKey;
									http.send(HttpRequest.HttpMethod.POST, loginurl, params, new RequestCallBack<String>() {
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											connectionBusy = false;
											if(StringUtils.checkHttpReuslt(responseInfo.result)){
												JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
												String success = JsonUtils.getStringValue("success", oj);
												if(StringUtils.checkTrueOrFalse(success)){
													JSONObject data =JsonUtils.getObjectValue("data", oj);
													// Saves the login data together with the entered
													// phone and password, then sets login_first before
													// opening MainActivity and closing this screen.
													ApiClient.saveLoginConfig(RegistrationActivity.this, data, phoneStr, userpwdStr, true);
													ApiClient.saveConfig(RegistrationActivity.this, "login_first", true);
													Intent intent = new Intent(RegistrationActivity.this,MainActivity.class);
													startActivity(intent);
													finish();
												}else{
													// Every failure branch below shows the same
													// wrong-account-or-password toast, whatever msg
													// holds.
													String msg = JsonUtils.getStringValue("msg", oj);
													if(StringUtils.isEmpty(msg)){
														ToastUtils.showShort(RegistrationActivity.this, "账号或密码错误");
													}else{
														if(msg.contains("org.apache.shiro.authc.IncorrectCredentials")){
															ToastUtils.showShort(RegistrationActivity.this, "账号或密码错误");
														}else{
															ToastUtils.showShort(RegistrationActivity.this, "账号或密码错误");
														}
													}
												}
											}else{
												ToastUtils.showShort(RegistrationActivity.this, "账号或密码错误");
											} 
										}										
										@Override
										public void onFailure(HttpException error,String msg) {
											connectionBusy = false;
										}
									});
								}else{
									connectionBusy = false;
									// When registration is refused, the server's msg value is
									// shown as it is.
									ToastUtils.showShort(RegistrationActivity.this,JsonUtils.getStringValue("msg", jsonObject));
								}
							} catch (Exception e) {
								connectionBusy = false;
								ToastUtils.showShort(RegistrationActivity.this,
										"获取数据失败!");
							}
						}else{
							connectionBusy = false;
							ToastUtils.showShort(RegistrationActivity.this,
									"获取数据失败!");
						}
					}					
					@Override
					public void onFailure(HttpException error,
							String msg) {
						connectionBusy = false;
					}
				});
			}			 
		}else{
			ToastUtils.showShort(this, "正在连接服务器注册处理中...");
		}
		
	}
	
    @OnClick({R.id.verification_code_btn })
    public void getVerificationCode(View v){
    	String phoneStr= registerUser.getText().toString();
    	if(phoneStr.isEmpty()){
    		ToastUtils.showShort(this, "请输入手机号码");
    	}else{
        	String url ="/getIdentifyingCode";
    	    if(!this.connectionBusy){ 			
    			// smsFlag and the countdown start before the request is sent, so they run even if
    			// the request later fails.
    			smsFlag=true;
    			// 60000 ms in total with 1000 ms ticks gives about 60 one-second updates of the
    			// button text.
    			MyCount timer= new MyCount(60000, 1000);
    			timer.start();
    			this.connectionBusy = true;	
    			HttpUtils http = new HttpUtils();			
    			RequestParams params = new RequestParams();
    			params.addBodyParameter("mobile",phoneStr);
    			params.addBodyParameter("type", "1");
    			http.send( HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() { 
    			@Override
    			public void onSuccess( ResponseInfo<String> responseInfo) { 
    				connectionBusy = false;
    				// No checkHttpReuslt here; the code field of the response is taken directly as
    				// identityCode.
    				JSONObject oj = JsonUtils.parseToJSONObejct( responseInfo.result); 
    				identityCode=JsonUtils.getStringValue("code", oj);
    			}
    			@Override
    			public void onFailure(HttpException error, String msg) { 
    				connectionBusy = false;
    			}
    			});
    		} else{
    			ToastUtils.showShort(this, "正在连接服务器处理中...");
    		}
    	}
    }
    
    
	/**
	 * Countdown that locks the code button from construction until onFinish, which also closes the
	 * window in which goRegister accepts the code.
	 */
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			verificationCodeBtn.setClickable(false);
		}
		@Override
		public void onFinish() {
			verificationCodeBtn.setText("获取");
			verificationCodeBtn.setClickable(true);
			smsFlag=false;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 45,300 ms left shows 45 seconds.
			verificationCodeBtn.setText(millisUntilFinished / 1000+"秒");
		}		
	}
}
