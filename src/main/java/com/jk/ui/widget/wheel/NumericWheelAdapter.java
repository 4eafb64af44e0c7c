/*
 * Serves every integer from minValue to maxValue inclusive as a wheel item, formatted by
 * String.format.
 */
package com.jk.ui.widget.wheel;

/**
 * 从 minValue 到 maxValue 的整数滚轮适配器，按 format（如 "%02d"）显示
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Counts both ends inclusively: 1990..2100 gives 111 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 5 with min 1990 and "%04d" gives "1995".
			return String.format(format, minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are measured: 0..59 with "%02d" gives 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
