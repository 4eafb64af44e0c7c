/*
 * Activity base that stores itself as context and runs xUtils view injection in onCreate. It also
 * adds helpers to finish with result code 1 and to hide the soft keyboard. Subclasses must call
 * super.onCreate before they use injected fields.
 */
package com.jk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.ViewUtils;

/**
 * 界面基类：onCreate 中设置 context 并注入 @ContentView、@ViewInject 与事件方法
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
	}

	/** 返回并让上一界面刷新（结果码 1） */
	public void returnAndRefresh() {
		// The caller sees result code 1 in onActivityResult and can reload its data.
		setResult(1);
		finish();
	}

	/** 隐藏软键盘 */
	public void setkeyHide() {
		hideSoftKeyboard();
	}

	protected void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
