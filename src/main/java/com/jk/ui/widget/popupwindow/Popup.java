/*
 * Contract for a popup that can be shown under an anchor view or at a position, and dismissed.
 */
package com.jk.ui.widget.popupwindow;

import android.view.View;

public interface Popup<T> {

	public void showAsDropDown(View v);

	public void showAtLocation(View parent, int gravity, int x, int y);

	/**
	 * 关闭弹出框
	 */
	public void dismiss();

}
