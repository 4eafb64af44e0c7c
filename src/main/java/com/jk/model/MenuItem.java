/*
 * Holds one popup menu entry; toString returns the text, so adapters that label rows through
 * toString show it.
 */
package com.jk.model;

/**
 * 弹出菜单的一项：显示的文字、编号和值
 */
public class MenuItem {
	public String text;
	public int id;
	public String value;

	public MenuItem(String text, int id, String value) {
		this.text = text;
		this.id = id;
		this.value = value;
	}

	@Override
	public String toString() {
		return text;
	}
}
