/*
 * Reads this app's version from the package manager and downloads and installs a new APK. Callers
 * set downloadurl and appName before showDownloadDialog, which builds the target path from appName
 * and starts the download. The callback closes the dialog and then opens the installer on success
 * or shows a toast on failure. The cancel button only sets a flag that both callbacks check.
 */
package com.ellato.campuspass.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.io.File;

/**
 * 版本信息与新版本下载安装
 */
public class UpdateManager {

	private Context context;
	private String downloadurl;
	private String appName;
	private AlertDialog downloadDialog;
	/**
	 * Set by the dialog's cancel button; the callbacks read it to skip the install or the failure
	 * toast.
	 */
	private boolean cancelled;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** 本应用的 versionCode，取不到时为 0 */
	public static int getVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Missing package info yields 0.
		return info == null ? 0 : info.versionCode;
	}

	/** 本应用的 versionName，取不到时为 "" */
	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Looks up this package with no extra flags; NameNotFoundException becomes null, which both
	 * getters turn into their defaults.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 下载对话框：下载 APK 到 FIlE_PATH/appName.apk，完成后打开安装；“取消”则不安装 */
	public void showDownloadDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		// setCancelable(false) blocks back and outside taps, so the dialog closes only through its
		// button or the download callbacks.
		downloadDialog = new AlertDialog.Builder(context).setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
					}
				}).setCancelable(false).show();
		// An appName of "campus" gives FIlE_PATH + "campus.apk".
		String target = FileUtils.FIlE_PATH + appName + ".apk";
		new HttpUtils().download(downloadurl, target, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				downloadDialog.dismiss();
				// The dialog is dismissed in both outcomes; after cancel, the file is not
				// installed and a failure is not reported.
				if (!cancelled) {
					installApk(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				downloadDialog.dismiss();
				if (!cancelled) {
					ToastUtils.showLong(context, "下载失败：" + msg);
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type sends the file to the system installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from any Context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
