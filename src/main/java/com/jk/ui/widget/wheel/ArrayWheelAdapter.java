/*
 * Serves a List to a WheelView as item texts by calling toString on each element.
 */
package com.jk.ui.widget.wheel;

import java.util.List;

/**
 * 列表数据的滚轮适配器，显示每项的 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null list gives zero items.
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indices and null elements give null, and WheelView's onDraw skips null
		// texts.
		if (index >= 0 && index < getItemsCount()) {
			T item = items.get(index);
			return item == null ? null : item.toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = getItem(i);
			if (text != null) {
				max = Math.max(max, text.length());
			}
		}
		return max;
	}
}
