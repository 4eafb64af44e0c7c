package com.jk.ui.widget.listview.swipemenulistview;

/**
 * Create menu for each swipe item.
 */
public interface SwipeMenuCreator {

	/**
	 * Implementations fill the menu that is passed in; nothing is returned.
	 */
	void create(SwipeMenu menu);
}
