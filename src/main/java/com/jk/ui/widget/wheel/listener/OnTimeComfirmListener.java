/*
 * Callback that receives a confirmed time as three strings or as an array.
 */
package com.jk.ui.widget.wheel.listener;

public interface OnTimeComfirmListener {
	public void onTimeConfirm(String first, String second, String third);

	public void onTimeConfirm(String result[]);
}
