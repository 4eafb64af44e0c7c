/*
 * Supplies a wheel's items by index, their count and their maximum length.
 */
package com.jk.ui.widget.wheel;

public interface WheelAdapter {
	
	public int getItemsCount();
	
	public String getItem(int index);
	
	public int getMaximumLength();
}
