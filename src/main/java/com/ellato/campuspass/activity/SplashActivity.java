/*
 * Splash screen that fades in the cached welcome image, checks the server for a newer one, and
 * then routes to the login or main screen. onCreate shows the locally saved image and calls
 * updateWelcomeImage; when the server reports a newer image, DownloadTask fetches and caches it
 * before navigation continues, otherwise StartNextActivty runs straight from the callback. Start
 * opens LoginActivity unless auto login is stored, in which case it waits two seconds and calls
 * nextMain. nextMain goes to MainActivity when a login_key is stored, or logs in again with the
 * saved name and password. downloadFileName and updateTimeStr are written by the network callback
 * and read later by DownloadTask.
 */
package com.ellato.campuspass.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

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
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.common.NetWorkInfo;
import com.ellato.campuspass.manager.UpdateManager;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.NetworkUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	@ViewInject(R.id.img)
	private ImageView imageWelcome;
	/**
	 * Both are reset at the start of every flash response and read again in
	 * DownloadTask.onPostExecute to name the cached file and record its update time.
	 */
	private String updateTimeStr = "";
	private String downloadFileName = "";
	private boolean isNew = false;
	/**
	 * Loaded in nextMain and reused inside the login callback when saving the login config.
	 */
	private String username = "";
	private String password = "";
	@ViewInject(R.id.splash_root)
	private LinearLayout rootLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        // The cached image is shown first, so something is on screen while the update check runs.
        readLocalImage();
        updateWelcomeImage();
        // Fades the whole layout from 30% to full opacity over 1500 ms.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);  
        animation.setDuration(1500);//设置动画持续时间  
        rootLayout.startAnimation(animation);
	}
	
	/**
	 * 屏蔽触屏事件*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void readLocalImage() {
		String imgPath = FileUtils.IMAGE_PATH	+ SPUtils.getInstance().getString("Welcomeimage");
		// The image is replaced only when the file exists and decodes to a bitmap; otherwise the
		// layout's default stays.
		if (FileUtils.fileIsExists(imgPath)) {
			Bitmap bitmap = FileUtils.getLoacalBitmap(imgPath);
			if (bitmap != null) {
				imageWelcome.setImageBitmap(bitmap);
			}
		}
	}
	@SuppressWarnings("static-access")
	private void nextMain() {
		// 从配置文件中获得账号密码然后直接判断是否登记过 如果有登记过直接进入主页 如果没有直接进入登记页面
		username = SPUtils.getInstance(this).getString("login_name");
		password = SPUtils.getInstance(this).getString("login_password");
		// Both the stored name and password must be non-empty; if either is empty the user goes to
		// the login screen.
		if (username.isEmpty() || password.isEmpty()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			String loginkey = SPUtils.getInstance().getString("login_key");
			// A stored login_key skips the network login entirely.
			if (StringUtils.notEmpty(loginkey)) {
				LoginSucc();
			} else {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("loginName", username);
				params.addBodyParameter("password", password);
				String deviceKey = SPUtils.getInstance().getString("device_key");
				if (StringUtils.isEmpty(deviceKey)) {
					// Falls back to ApiClient's device key when none is stored.
					deviceKey = ApiClient.getDeviceKey();
				}
				String loginurl = "http://campuspass.example:88/srvzxt/login";
				// The query string carries the version code, the device model with spaces encoded,
				// the OS release and the device key; a model "Pixel 7" is sent as "Pixel%207".
				loginurl = loginurl + "?versionCode="
						+ UpdateManager.getVerCode(this) + "&mobileModel="
						+ Build.MODEL.replaceAll(" ", "%20") + "&mobileRelease="
						+ android.os.Build.VERSION.RELEASE + "&deviceKey="
						+ deviceKey;
				http.send(HttpRequest.HttpMethod.POST, loginurl, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(final ResponseInfo<String> responseInfo) {
								if(StringUtils.checkHttpReuslt(responseInfo.result)){
									try {
										JSONObject jsonObject = JsonUtils.parseToJSONObejct(responseInfo.result);
										String successStr=JsonUtils.getStringValue("success",jsonObject);
										// On success the returned data is saved with flag true and
										// MainActivity opens. Otherwise the server's msg is shown,
										// the login screen opens, and the whole response is saved
										// with flag false. Both branches set login_first to false.
										if(StringUtils.checkTrueOrFalse(successStr)){
											JSONObject data=JsonUtils.getObjectValue("data", jsonObject);
											ApiClient.saveLoginConfig(SplashActivity.this,data,username, password,true);
											LoginSucc();
											ApiClient.saveConfig(SplashActivity.this,"login_first",false);
										} else {
											ToastUtils.showLong(SplashActivity.this,JsonUtils.getStringValue("msg",jsonObject));
											Intent loginIntent=new Intent (SplashActivity.this,LoginActivity.class);
											startActivity(loginIntent);
											finish();
											ApiClient.saveLoginConfig(SplashActivity.this,jsonObject, username,password,false);
											ApiClient.saveConfig(SplashActivity.this,"login_first",false);
										}
									} catch (Exception e) {
										ToastUtils.showShort(SplashActivity.this,"获取数据失败!");
										startActivity(new Intent(SplashActivity.this,LoginActivity.class));
										finish();
									}
								}else{
									ToastUtils.showShort(SplashActivity.this, "获取数据失败!");
									startActivity(new Intent(SplashActivity.this,LoginActivity.class));
									finish();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.showShort(SplashActivity.this, ""+msg);
								startActivity(new Intent(SplashActivity.this,LoginActivity.class));
								finish();
							}
						});
			}
		}
	}
	public void Start() {
		// Auto login is off unless login_auto has been stored as true.
		boolean autoLogin = (Boolean) SPUtils.getInstance().get("login_auto", false);
		if (autoLogin) {
			// The two-second wait runs on a new thread, and nextMain is then called from that same
			// thread.
			new Thread() {
				public void run() {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					nextMain();
				}
			}.start();
		} else {
			Intent loginIntent = new Intent(SplashActivity.this,LoginActivity.class);
			startActivity(loginIntent);
			finish();
		}
	}
	private void StartNextActivty() {
		Start();
	}
	/**
	 * 更新欢迎页面图片
	 */

	public void updateWelcomeImage() {
		if (NetworkUtils.isConnected(this)) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			http.sendpost("/code/get/flash", params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Tracks whether DownloadTask will carry navigation on; exactly one of this
					// callback or the task calls StartNextActivty.
					Boolean updatingImage=false;
					String result=responseInfo.result;
					downloadFileName="";
					updateTimeStr="";
					if(StringUtils.checkHttpReuslt(result)){
						try {
							JSONObject flashJson=JsonUtils.parseToJSONObejct(result);
							updateTimeStr=JsonUtils.getStringValue("val", flashJson);
							downloadFileName=JsonUtils.getStringValue("picUrl", flashJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A download starts only when both val and picUrl are non-empty and either
						// no update time is stored or CompareDate(new, saved) returns 1.
						if (!updateTimeStr.isEmpty()
								&& !downloadFileName.isEmpty()) {
							String savedUpdateTime = SPUtils.getInstance().getString("ImgUpdate");
							if (savedUpdateTime.isEmpty()
									|| (!savedUpdateTime.isEmpty() && DateUtils.CompareDate(
											updateTimeStr, savedUpdateTime) == 1)) {
								// 更新图片
								updatingImage=true;
								downloadFileName=StringUtils.formaturlStr(downloadFileName);
								DownloadTask downloadTask = new DownloadTask();
								downloadTask.execute("http://campuspass.example:88/zxt/"+downloadFileName);

							}
						}
					}
					if(!updatingImage){
						StartNextActivty();
					}
				}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed check still lets the app continue, just without a new image.
						ToastUtils.showLong(SplashActivity.this, "提示"+msg);
						StartNextActivty();
					}
				});
		} else {
			// With no network only a dialog is shown and no navigation follows, so the splash
			// screen stays open.
			ToastUtils.ShowDialog(this, "提示", "设备没有连接网络,请连接网络后再开启.");
		}
	}
	
	private void LoginSucc(){
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 获取远程欢迎页面图片*/
	private class DownloadTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Downloads on a background thread; any exception is logged and the task returns null.
		 */
		Bitmap bitmap = null;
		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				bitmap = NetWorkInfo.downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// The image is shown and cached only for a non-null bitmap. ImgUpdate and Welcomeimage
			// are written after saveImageFile, so if saving throws, the preferences keep their old
			// values and a later launch downloads again.
			if (result != null) {
				imageWelcome.setImageBitmap(result);
				try {
					String filenameStr = FileUtils.getFileName(downloadFileName);
					FileUtils.saveImageFile(result, filenameStr);
					SPUtils.getInstance(SplashActivity.this).put("ImgUpdate",updateTimeStr);
					SPUtils.getInstance(SplashActivity.this).put("Welcomeimage", filenameStr);
					} catch (Exception e) {
				}
			}
			// Navigation continues whether or not the download succeeded.
			StartNextActivty();
		}
	}
	@Override
	public void onResume() {
	        super.onResume();   
	        // Paired with the call in onPause, this reports each lifecycle change to the JPush
	        // SDK.
	        JPushInterface.onResume(this);
	}
	@Override
	public void onPause() {
	        super.onPause();
	        JPushInterface.onPause(this);
	}
}
