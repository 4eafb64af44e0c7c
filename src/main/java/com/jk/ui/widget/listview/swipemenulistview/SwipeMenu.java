/*
 * Menu for one list row: the creator callback adds items, and the list reads them back in
 * insertion order to build the buttons and sum the menu width.
 */
package com.jk.ui.widget.listview.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行侧滑出来的菜单，由 SwipeMenuCreator 填充菜单项
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// Returns the live list, so a caller's changes affect this menu.
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside the items added.
		return mItems.get(index);
	}
}
