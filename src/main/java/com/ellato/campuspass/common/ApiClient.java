/*
 * Writes the login response and the chosen identity into SPUtils preferences, and adds small
 * helpers for image scaling, process state, a device key and left padding. saveLoginConfig is the
 * entry point after login: it stores the user fields, calls setUserAndBackground, rebuilds the
 * per-uid identity file and selects an identity through setLoginIdentity only while
 * login_identity_key is still empty. The setLoginIdentity overloads and setLoginIdentityByID all
 * write the same login_* keys, so the selected identity lives only in those preferences.
 * setUserAndBackground reads the icon, theme and time keys that saveLoginConfig has just written,
 * so it must run after those writes.
 */
package com.ellato.campuspass.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.UIApplication;
import com.ellato.campuspass.model.IdentityItem;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.MD5Utils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApiClient {
	public ApiClient() {
	}

	/**
	 * uid, password, auto flag, name and loginkey are written on every call. Nickname, phone,
	 * icon, theme, their update times and usertype are written only when non-empty, so a value
	 * stored earlier survives a response that leaves them out.
	 */
	public static void saveLoginConfig(Context context, JSONObject loginData,
									   String userName, String password, boolean isAuto) {
		SPUtils prefs = SPUtils.getInstance();
		prefs.put("login_uid", JsonUtils.getStringValue("uid", loginData));
		prefs.put("login_password", password);
		prefs.put("login_auto", isAuto);
		//昵称
		prefs.put("login_name", JsonUtils.getStringValue("name", loginData));
		if(StringUtils.notEmpty(JsonUtils.getStringValue("nickName", loginData)))
		 prefs.put("login_nickname", JsonUtils.getStringValue("nickName", loginData));
		prefs.put("login_key", JsonUtils.getStringValue("loginkey", loginData));
		//手机号
		if(StringUtils.notEmpty(JsonUtils.getStringValue("phone", loginData)))
		 prefs.put("login_mobile", JsonUtils.getStringValue("phone", loginData));
		//头像
		if(StringUtils.notEmpty(JsonUtils.getStringValue("icon", loginData)))
		 prefs.put("login_icon", JsonUtils.getStringValue("icon", loginData));
		//背景
		if(StringUtils.notEmpty(JsonUtils.getStringValue("theme", loginData)))
		 prefs.put("login_theme", JsonUtils.getStringValue("theme", loginData));
		//头像更新时间
		if(StringUtils.notEmpty(JsonUtils.getStringValue("iconTime", loginData)))
		 prefs.put("login_icon_time", JsonUtils.getStringValue("iconTime", loginData));
		//背景更新时间
		if(StringUtils.notEmpty(JsonUtils.getStringValue("themeTime", loginData)))
		 prefs.put("login_theme_time", JsonUtils.getStringValue("themeTime", loginData));
		//初始化头像背景
		setUserAndBackground(JsonUtils.getStringValue("icon", loginData),JsonUtils.getStringValue("theme", loginData));
		if(StringUtils.notEmpty(JsonUtils.getStringValue("usertype", loginData)))
		prefs.put("logi_user_type",
				StringUtils.getNotNullString(JsonUtils
						.getStringValue("usertype", loginData)));
		// A null or empty identity array takes the else branch below.
		JSONArray identities = JsonUtils.getListValue("identity", loginData);
		// The uid's identity file is deleted before any rebuild, so a response with no identities
		// leaves no list from an earlier login.
		FileUtils.deleteIndentityFile(JsonUtils.getStringValue("uid", loginData), "file_login_identity");
		if(identities!=null&&identities.size()>0){
			List<IdentityItem> list = new ArrayList<IdentityItem>();
			for(int i=0; i<identities.size(); i++){
                JSONObject identityJson = identities.getJSONObject(i);
                if(identityJson!=null){
                    String id = JsonUtils.getStringValue("id", identityJson);
                    // Entries without an id are skipped, so they are neither listed nor
                    // selectable.
                    if(StringUtils.isEmpty(id)){
                        continue;
                    }
                    String orgFk = JsonUtils.getStringValue("org_fk", identityJson);
                    String orgName = JsonUtils.getStringValue("orgName", identityJson);
                    String clazzFk = JsonUtils.getStringValue("clazz_fk", identityJson);
                    String clazzName = JsonUtils.getStringValue("clazzName", identityJson);
                    String isMaster = JsonUtils.getStringValue("isMaster", identityJson);
                    String domain = JsonUtils.getStringValue("domain", identityJson);
                    String studentFk = JsonUtils.getStringValue("student_fk", identityJson);
                    String studentName = JsonUtils.getStringValue("studentName", identityJson);
                    String indexUrl = JsonUtils.getStringValue("indexurl", identityJson);
                    String desc = JsonUtils.getStringValue("desc", identityJson);
                    String itype = JsonUtils.getStringValue("itype", identityJson);
                    String name = JsonUtils.getStringValue("name", identityJson);

                    IdentityItem identityItem = new IdentityItem(id, orgFk, orgName, clazzFk, clazzName, isMaster, domain, studentFk, studentName, indexUrl, desc, itype, name);
                    // Every entry with an id joins the list, whether or not it becomes the
                    // selected one.
                    list.add(identityItem);
                    //身份记录如果保存过就不重复保存了
                    if(StringUtils.notEmpty(id) && StringUtils.isEmpty(SPUtils.getInstance().getString("login_identity_key"))){
                        // setLoginIdentity writes this item's id into login_identity_key, which
                        // makes the check fail for later items, so at most one item per call is
                        // selected. A key that was already stored before the call means no item is
                        // marked selected.
                        ApiClient.setLoginIdentity(identityItem);
                        // 当前选择身份
                        identityItem.setIsSelected(true);
                    }
                }
            }
			if(list!=null&&list.size()>0)
			FileUtils.saveFileList(list, JsonUtils.getStringValue("uid", loginData), "file_login_identity");
		}else{
			// With no identities, the selected-identity keys are blanked so no identity from a
			// previous account stays active. login_identity_name is not among them.
			prefs.put("login_orgfk", "");
			prefs.put("login_orgName", "");
			prefs.put("login_identity_key", "");
			prefs.put("login_type", "");
			prefs.put("login_identity_type", "");
			prefs.put("indexUrl", "");
			prefs.put("login_identity_desc", "");
		}
	}

	/**
	 * Clear the saved identity configuration.
	 */
	public static void clearLoginIdentity() {
		SPUtils prefs = SPUtils.getInstance();
		// The reset is whatever SPUtils.clearAll removes, not only the keys that setLoginIdentity
		// wrote.
		prefs.clearAll();
	}
	/**
	 * 清除首页红点提醒
	 */
	public static void clearRedHot() {
		// Each badge key is cleared one by one, so a new badge type is only reset here once its
		// key is added to this list.
		SPUtils.getInstance().clearHot("ms_activity");
		SPUtils.getInstance().clearHot("ms_album");
		SPUtils.getInstance().clearHot("ms_article");
		SPUtils.getInstance().clearHot("ms_chat");
		SPUtils.getInstance().clearHot("ms_class_notice");
		SPUtils.getInstance().clearHot("ms_curriculum");
		SPUtils.getInstance().clearHot("ms_custom_service");
		SPUtils.getInstance().clearHot("ms_fimaly_hot");
		SPUtils.getInstance().clearHot("ms_homework");
		SPUtils.getInstance().clearHot("ms_leave");
		SPUtils.getInstance().clearHot("ms_qilin_notice");
		SPUtils.getInstance().clearHot("ms_recipes");
		SPUtils.getInstance().clearHot("ms_red_paper_luck");
		SPUtils.getInstance().clearHot("ms_red_paper_normal");
		SPUtils.getInstance().clearHot("ms_repair");
		SPUtils.getInstance().clearHot("ms_school_announcement");
		SPUtils.getInstance().clearHot("ms_school_hot");
		SPUtils.getInstance().clearHot("ms_teacher_column");
		SPUtils.getInstance().clearHot("ms_trans_pic");
		SPUtils.getInstance().clearHot("ms_vote");
	}
	/**
	 * 将登录身份信息保存到配置文件
	 * @param identity	身份信息
	 */
	public static void setLoginIdentity(IdentityItem identity){
		// Organisation, id, domain, type and index URL are stored as given. Desc and name are
		// replaced by an empty string when StringUtils.isEmpty reports them empty.
		SPUtils prefs = SPUtils.getInstance();
		prefs.put("login_orgfk", identity.getOrgFk());
		prefs.put("login_orgName", identity.getOrgName());
		prefs.put("login_identity_key", identity.getId());
		prefs.put("login_type", identity.getDomain());
		prefs.put("login_identity_type", identity.getItype());
		prefs.put("indexUrl", identity.getIndexUrl());
		if(StringUtils.isEmpty(identity.getDesc())){
			prefs.put("login_identity_desc", "");
		}else{
			prefs.put("login_identity_desc", identity.getDesc());
		}
		if(StringUtils.isEmpty(identity.getName())){
			prefs.put("login_identity_name", "");
		}else{
			prefs.put("login_identity_name", identity.getName());
		}
	}
	
	/**
	 * Matches identityName against each stored identity's desc, not its name. Every match is
	 * applied in turn, so with duplicates the last match is what stays stored. An empty name or no
	 * match leaves the current selection unchanged.
	 */
	public static void setLoginIdentity(String identityName){
		List<IdentityItem> list = FileUtils.readIdentity();
		if(!StringUtils.isEmpty(identityName)){
			if(list!=null&&list.size()>0){
				for(int i=0; i<list.size(); i++){
					if(identityName.equals(list.get(i).getDesc())){
						ApiClient.setLoginIdentity(list.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Both id and itype must match, and as with the name lookup the last match wins. type has
	 * equals called on it, so it must be non-null whenever the id is non-empty and the list has
	 * items.
	 */
	public static void setLoginIdentityByID(String identityId,String type){
		List<IdentityItem> list = FileUtils.readIdentity();
		if(!StringUtils.isEmpty(identityId)){
			if(list!=null&&list.size()>0){
				for(int i=0; i<list.size(); i++){
					if(identityId.equals(list.get(i).getId()) && type.equals(list.get(i).getItype())){
						ApiClient.setLoginIdentity(list.get(i));
					}
				}
			}
		}
	}
	/**
	 * 保存配置文件
	 * 
	 * @param context
	 */
	public static void saveConfig(Context context, String key,Object value) {
		// Unlike the other methods here, this one passes the context to SPUtils.getInstance.
		SPUtils.getInstance(context).put(key,value);
	}
	/**
	 * 下载并缓存用户头像和背景图片
	 * @param iconpath
	 * @param themepath
	 */
	public static void setUserAndBackground(String iconpath, String themepath){
		// The parameters only decide whether a branch runs; the URL itself is read from login_icon
		// or login_theme. A download starts when no download date is stored, or when a non-empty
		// update time compares later than that date (DateUtils.CompareDate above zero). Any
		// exception is swallowed by the outer catch.
		try {
			if(StringUtils.notEmpty(iconpath))
			{
				String updateTime=SPUtils.getInstance().getString("login_icon_time");
				String savedTime=SPUtils.getInstance().getString("login_icon_date");
				if(StringUtils.isEmpty(savedTime)||((StringUtils.notEmpty(updateTime))&&(DateUtils.CompareDate(updateTime,savedTime)>0))){
					String url=SPUtils.getInstance().getString("login_icon");
					// The update time is recorded as the download date before loading begins. A
					// failed or cancelled load is therefore not retried until the update time
					// moves later again.
					SPUtils.getInstance().put("login_icon_date",updateTime);
                    if(!url.startsWith("http://")){
					    url= "http://www.campus-server.example:88/zxt/"+url;
                    }
					// loadImage reports back through the listener, and only completion is handled.
					// A failure leaves login_userphoto unchanged.
					ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if(bitmap!=null){
								try {
									// The file name is derived from login_icon as stored when the
									// load finishes. login_userphoto then holds that saved file's
									// name.
									String filename=FileUtils.getFileName(SPUtils.getInstance().getString("login_icon"));
									FileUtils.saveImageFile(bitmap, filename);
									SPUtils.getInstance().put("login_userphoto",filename);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				}
			}
			// Follows the same scheme as the icon branch, using the theme keys and recording the
			// file name under login_usertheme.
			if(StringUtils.notEmpty(themepath))
			{
				String updateTime=SPUtils.getInstance().getString("login_theme_time");
				String savedTime=SPUtils.getInstance().getString("login_theme_date");
				if(StringUtils.isEmpty(savedTime)||((StringUtils.notEmpty(updateTime))&&(DateUtils.CompareDate(updateTime,savedTime)>0))){
					String url=SPUtils.getInstance().getString("login_theme");
					SPUtils.getInstance().put("login_theme_date",updateTime);
                    if(!url.startsWith("http://")){
					    url= "http://www.campus-server.example:88/zxt/"+url;
                    }
					ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if(bitmap!=null){
								try {
									String filename=FileUtils.getFileName(SPUtils.getInstance().getString("login_theme"));
									FileUtils.saveImageFile(bitmap, filename);
									SPUtils.getInstance().put("login_usertheme",filename);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 获得缩放比例
	 * 
	 * @param imageWidth
	 *            原始图片宽度
	 * @param imageHeight
	 *            原始图片高度
	 * @param showSize
	 *            显示图片大小
	 * @return
	 */
	public static int getImageZoom(int imageWidth, int imageHeight, int showSize) {
		// Uses integer division and returns the larger of the two ratios. For example, 1000×600
		// with showSize 300 gives 3 and 2, so the result is 3. A showSize of zero throws
		// ArithmeticException.
		int zoomX = imageWidth / showSize;
		int zoomY = imageHeight / showSize;
		if (zoomX <= zoomY)
			zoomX = zoomY;
		return zoomX;
	}

	/**
	 * 判断应用程序是否处于后台
	 */
	public static boolean isBackground(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched. The result is true only when that task belongs to another
		// package, and an empty list gives false.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (!tasksInfo.isEmpty()) {
			ComponentName topActivity = tasksInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 根据包名判断当前进程是否运行
	 */
	public static boolean isAppAlive(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager
				.getRunningAppProcesses();
		// Returns true when any running process name equals the package name exactly.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
			if (appProcess.processName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** 
	 * 获取设备唯一标示 
	 * @return 设备唯一标示
	 */
	public static String getDeviceKey() {
		TelephonyManager telephonyManager = (TelephonyManager) UIApplication.applicationContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId=telephonyManager.getDeviceId();
		// buildId is 35 followed by one digit per Build field, each digit being that field's
		// length mod 10. For example, a BOARD of length 12 contributes 2.
		String buildId = "35" + Build.BOARD.length()%10 + Build.BRAND.length()%10 +
		Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 +
		Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
		Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + Build.TAGS.length()%10 +
		Build.TYPE.length()%10 + Build.USER.length()%10 ;
		String androidId=Settings.Secure.getString(UIApplication.applicationContext.getContentResolver(),Settings.Secure.ANDROID_ID);
		String macAddress="";
		WifiManager wifiManager = (WifiManager)UIApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
		macAddress=wifiManager.getConnectionInfo().getMacAddress();
		// String concatenation turns a null part into the text null. The MD5 of the joined string
		// is what gets returned.
		String deviceKey=deviceId+buildId+androidId+macAddress;
		deviceKey=MD5Utils.getMD5String(deviceKey);
		return deviceKey;
	}
	/**
	 * 
	 * @param input 输入要处理的字符串
	 * @param length 输出字符串的长度（不大于零时返回null）
	 * @param padding 当字符串长度不足时补充的字符
	 * @return
	 */
	public static String padLeft(String input,int length,String padding){
		String padded=null;//操作字符串
		String output=null;
		// Returns null unless length is positive and the input is no longer than it. Input of
		// exactly that length comes back unchanged. Each pass prepends the whole padding string,
		// so padLeft("7",3,"0") gives "007" and padLeft("7",3,"ab") gives "abab7".
		if(length>0&&input.length()<=length){
			int size=input.length();//字符串长度
			int padCount=length-size;//差值
			padded=input;
			for (int i=0;i<padCount;i++){
				padded=padding+padded;
			}
			output=padded;
		}
		return output;
	}
}
