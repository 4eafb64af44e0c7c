/*
 * Callback that receives three int option values when a selection is made.
 */
package com.jk.ui.widget.wheel.listener;

public interface OnOptionsSelectListener {
	public void onOptionsSelect(int options1, int options2, int options3);
}
