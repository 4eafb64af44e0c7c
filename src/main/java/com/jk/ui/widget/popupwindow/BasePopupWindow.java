/*
 * Popup base whose subclass builds the content in onCreateView, which the constructor calls. The
 * window wraps its content, takes focus and closes on an outside touch.
 */
package com.jk.ui.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类，内容视图由子类 onCreateView 创建
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected View rootview;

	public BasePopupWindow(Context context) {
		super(context);
		// This runs before the subclass constructor body, so onCreateView cannot rely on the
		// subclass's own fields.
		rootview = onCreateView(context);
		setContentView(rootview);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background to dismiss on an outside touch or the back key.
		setBackgroundDrawable(new BitmapDrawable());
	}

	protected abstract View onCreateView(Context context);
}
