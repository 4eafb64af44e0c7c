/*
 * Callback with no arguments, invoked when a confirm action happens.
 */
package com.jk.ui.widget.wheel.listener;

public interface OnConfirmListener {
	public void onConfirm();
}
