/*
 * Sets up the app process once at start. It stores itself in static fields for global access and
 * starts the JMessage client. It also builds the shared ImageLoader configuration, with a disk
 * cache under FileUtils.IMAGE_PATH.
 */
package com.ellato.campuspass;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.ellato.campuspass.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.jchat.android.receiver.NotificationClickEventReceiver;

import java.io.File;

public class UIApplication extends Application {
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	/**
	 * Both fields are set in onCreate, so they stay null until the application object has been
	 * created.
	 */
	public static UIApplication appContext;
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		appContext = this;
		JPushInterface.setDebugMode(false); 	//关闭日志
		JMessageClient.init(this);
		JMessageClient.setNotificationMode(1);
		//注册通知点击事件
		NotificationClickEventReceiver receiver = new NotificationClickEventReceiver(getApplicationContext());
		//初始化 ImageLoader
		initImageLoader(getApplicationContext());
	}

	public static UIApplication getInstance() {
		return appContext;
	}

	//初始化ImageLoader
	public void initImageLoader(Context context) {
		// These are the default display options: images decode as RGB_565 (two bytes per pixel
		// instead of four), are cached on disk, and show a gray placeholder while loading.
		DisplayImageOptions options =
		new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.gray)
		.showImageOnFail(R.drawable.bg_default_image)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		ImageLoaderConfiguration.Builder config =
		new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		// Keeps only one decoded size of each image URI in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO starts the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.diskCache(new UnlimitedDiskCache(new File(FileUtils.IMAGE_PATH)));
		config.defaultDisplayImageOptions(options);
		// This configuration must be initialized once, before any ImageLoader call elsewhere in
		// the app.
		ImageLoader.getInstance().init(config.build());
	}

}
