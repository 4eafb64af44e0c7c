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

	public static void saveLoginConfig(Context cont, JSONObject jobjres,
									   String _username, String _userpwd, boolean isAuto) {
		SPUtils su = SPUtils.getInstance();
		su.put("login_uid", JsonUtils.getStringValue("uid", jobjres));
		su.put("login_password", _userpwd);
		su.put("login_auto", isAuto);
		//昵称
		su.put("login_name", JsonUtils.getStringValue("name", jobjres));
		if(StringUtils.notEmpty(JsonUtils.getStringValue("nickName", jobjres)))
		 su.put("login_nickname", JsonUtils.getStringValue("nickName", jobjres));
		su.put("login_key", JsonUtils.getStringValue("loginkey", jobjres));
		//手机号
		if(StringUtils.notEmpty(JsonUtils.getStringValue("phone", jobjres)))
		 su.put("login_mobile", JsonUtils.getStringValue("phone", jobjres));
		//头像
		if(StringUtils.notEmpty(JsonUtils.getStringValue("icon", jobjres)))
		 su.put("login_icon", JsonUtils.getStringValue("icon", jobjres));
		//背景
		if(StringUtils.notEmpty(JsonUtils.getStringValue("theme", jobjres)))
		 su.put("login_theme", JsonUtils.getStringValue("theme", jobjres));
		//头像更新时间
		if(StringUtils.notEmpty(JsonUtils.getStringValue("iconTime", jobjres)))
		 su.put("login_icon_time", JsonUtils.getStringValue("iconTime", jobjres));
		//背景更新时间
		if(StringUtils.notEmpty(JsonUtils.getStringValue("themeTime", jobjres)))
		 su.put("login_theme_time", JsonUtils.getStringValue("themeTime", jobjres));
		//初始化头像背景
		setUserAndBackground(JsonUtils.getStringValue("icon", jobjres),JsonUtils.getStringValue("theme", jobjres));
		if(StringUtils.notEmpty(JsonUtils.getStringValue("usertype", jobjres)))
		su.put("logi_user_type",
				StringUtils.getNotNullString(JsonUtils
						.getStringValue("usertype", jobjres)));
		JSONArray ary = JsonUtils.getListValue("identity", jobjres);
		FileUtils.deleteIndentityFile(JsonUtils.getStringValue("uid", jobjres), "file_login_identity");
		if(ary!=null&&ary.size()>0){
			List<IdentityItem> list = new ArrayList<IdentityItem>();
			for(int i=0; i<ary.size(); i++){
                JSONObject ob = ary.getJSONObject(i);
                if(ob!=null){
                    String id = JsonUtils.getStringValue("id", ob);
                    if(StringUtils.isEmpty(id)){
                        continue;
                    }
                    String orgFk = JsonUtils.getStringValue("org_fk", ob);
                    String orgName = JsonUtils.getStringValue("orgName", ob);
                    String clazzFk = JsonUtils.getStringValue("clazz_fk", ob);
                    String clazzName = JsonUtils.getStringValue("clazzName", ob);
                    String isMaster = JsonUtils.getStringValue("isMaster", ob);
                    String domain = JsonUtils.getStringValue("domain", ob);
                    String studentFk = JsonUtils.getStringValue("student_fk", ob);
                    String studentName = JsonUtils.getStringValue("studentName", ob);
                    String indexUrl = JsonUtils.getStringValue("indexurl", ob);
                    String desc = JsonUtils.getStringValue("desc", ob);
                    String itype = JsonUtils.getStringValue("itype", ob);
                    String name = JsonUtils.getStringValue("name", ob);

                    IdentityItem identityItem = new IdentityItem(id, orgFk, orgName, clazzFk, clazzName, isMaster, domain, studentFk, studentName, indexUrl, desc, itype, name);
                    list.add(identityItem);
                    //身份记录如果保存过就不重复保存了
                    if(StringUtils.notEmpty(id) && StringUtils.isEmpty(SPUtils.getInstance().getString("login_identity_key"))){
                        ApiClient.setLoginIdentity(identityItem);
                        // 当前选择身份
                        identityItem.setIsSelected(true);
                    }
                }
            }
			if(list!=null&&list.size()>0)
			FileUtils.saveFileList(list, JsonUtils.getStringValue("uid", jobjres), "file_login_identity");
		}else{
			su.put("login_orgfk", "");
			su.put("login_orgName", "");
			su.put("login_identity_key", "");
			su.put("login_type", "");
			su.put("login_identity_type", "");
			su.put("indexUrl", "");
			su.put("login_identity_desc", "");
		}
	}

	/**
	 * Clear the saved identity configuration.
	 */
	public static void clearLoginIdentity() {
		SPUtils su = SPUtils.getInstance();
		su.clearAll();
	}
	/**
	 * 清除首页红点提醒
	 */
	public static void clearRedHot() {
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
	 * @param ii	身份信息
	 */
	public static void setLoginIdentity(IdentityItem ii){
		SPUtils su = SPUtils.getInstance();
		su.put("login_orgfk", ii.getOrgFk());
		su.put("login_orgName", ii.getOrgName());
		su.put("login_identity_key", ii.getId());
		su.put("login_type", ii.getDomain());
		su.put("login_identity_type", ii.getItype());
		su.put("indexUrl", ii.getIndexUrl());
		if(StringUtils.isEmpty(ii.getDesc())){
			su.put("login_identity_desc", "");
		}else{
			su.put("login_identity_desc", ii.getDesc());
		}
		if(StringUtils.isEmpty(ii.getName())){
			su.put("login_identity_name", "");
		}else{
			su.put("login_identity_name", ii.getName());
		}
	}
	
	public static void setLoginIdentity(String identityName){
		List<IdentityItem> list = FileUtils.redIdentity();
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
	
	public static void setLoginIdentityByID(String ItemID,String type){
		List<IdentityItem> list = FileUtils.redIdentity();
		if(!StringUtils.isEmpty(ItemID)){
			if(list!=null&&list.size()>0){
				for(int i=0; i<list.size(); i++){
					if(ItemID.equals(list.get(i).getId()) && type.equals(list.get(i).getItype())){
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
		SPUtils.getInstance(context).put(key,value);
	}
	/**
	 * 下载并缓存用户头像和背景图片
	 * @param iconpath
	 * @param themepath
	 */
	public static void setUserAndBackground(String iconpath, String themepath){
		try {
			if(StringUtils.notEmpty(iconpath))
			{
				String ndate=SPUtils.getInstance().getString("login_icon_time");
				String odate=SPUtils.getInstance().getString("login_icon_date");
				if(StringUtils.isEmpty(odate)||((StringUtils.notEmpty(ndate))&&(DateUtils.CompareDate(ndate,odate)>0))){
					String url=SPUtils.getInstance().getString("login_icon");
					SPUtils.getInstance().put("login_icon_date",ndate);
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
			if(StringUtils.notEmpty(themepath))
			{
				String ndate=SPUtils.getInstance().getString("login_theme_time");
				String odate=SPUtils.getInstance().getString("login_theme_date");
				if(StringUtils.isEmpty(odate)||((StringUtils.notEmpty(ndate))&&(DateUtils.CompareDate(ndate,odate)>0))){
					String url=SPUtils.getInstance().getString("login_theme");
					SPUtils.getInstance().put("login_theme_date",ndate);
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
	 * @param ImageW
	 *            原始图片宽度
	 * @param ImageH
	 *            原始图片高度
	 * @param ShowImgWH
	 *            显示图片大小
	 * @return
	 */
	public static int getImageZoom(int ImageW, int ImageH, int ShowImgWH) {
		int ZoomX = ImageW / ShowImgWH;
		int ZoomY = ImageH / ShowImgWH;
		if (ZoomX <= ZoomY)
			ZoomX = ZoomY;
		return ZoomX;
	}

	/**
	 * 判断应用程序是否处于后台
	 */
	public static boolean isBackground(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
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
		TelephonyManager tm = (TelephonyManager) UIApplication.applicationContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mDevIDOne=tm.getDeviceId();
		String mDevIDShort = "35" + Build.BOARD.length()%10 + Build.BRAND.length()%10 +
		Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 +
		Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
		Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + Build.TAGS.length()%10 +
		Build.TYPE.length()%10 + Build.USER.length()%10 ;
		String mAndroidID=Settings.Secure.getString(UIApplication.applicationContext.getContentResolver(),Settings.Secure.ANDROID_ID);
		String mWMAdress="";
		WifiManager wm = (WifiManager)UIApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
		mWMAdress=wm.getConnectionInfo().getMacAddress();
		String mLongID=mDevIDOne+mDevIDShort+mAndroidID+mWMAdress;
		mLongID=MD5Utils.getMD5String(mLongID);
		return mLongID;
	}
	/**
	 * 
	 * @param InputData 输入要处理的字符串
	 * @param Length 输出字符串的长度（不大于零时返回null）
	 * @param AddData 当字符串长度不足时补充的字符
	 * @return
	 */
	public static String comL2S(String InputData,int Length,String AddData){
		String OpiStr=null;//操作字符串
		String OutputStr=null;
		if(Length>0&&InputData.length()<=Length){
			int size=InputData.length();//字符串长度
			int chazhi=Length-size;//差值
			OpiStr=InputData;
			for (int i=0;i<chazhi;i++){
				OpiStr=AddData+OpiStr;
			}
			OutputStr=OpiStr;
		}
		return OutputStr;
	}
}
