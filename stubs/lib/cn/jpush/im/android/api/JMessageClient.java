// Stand-in for the JMessage SDK's JMessageClient (the messaging service can't be had here):
// only the members the app calls. Nothing is sent anywhere; an avatar update is answered at once
// on the caller's thread: success when the file is there.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.api.BasicCallback;

import java.io.File;

public class JMessageClient {
	private static Context appContext;
	private static int notificationMode;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setNotificationMode(int mode) {
		notificationMode = mode;
	}

	public static void logout() {
	}

	public static void updateUserAvatar(File avatar, BasicCallback callback) {
		if (avatar != null && avatar.isFile()) {
			callback.gotResult(0, "Success");
		} else {
			callback.gotResult(1, "头像文件不存在");
		}
	}
}
