/*
 * Shows short or long toasts and simple alert dialogs that have a single confirm button.
 */
package com.ellato.campuspass.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示工具：Toast 与只有“确定”的对话框
 */
public class ToastUtils {

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		// Looks up the string resource through the given context before showing it.
		show(context, context.getText(resId), Toast.LENGTH_LONG);
	}

	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void ShowDialog(Context context, String title, String message) {
		// Same as showDialog with no listener, so the confirm button only closes the dialog.
		showDialog(context, title, message, null);
	}

	/** 点“确定”时调用 listener（可为 null） */
	public static void showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		// The dialog is shown at once, so the context must be one that can host a dialog, such as
		// an Activity.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).show();
	}
}
