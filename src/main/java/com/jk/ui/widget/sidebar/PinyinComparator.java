/*
 * Orders SortModel items by sort letter with "#" last, then by name within the same letter.
 */
package com.jk.ui.widget.sidebar;

import java.util.Comparator;

/**
 * 按首字母排序，# 排在最后；首字母相同按名字
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		// A null sort letter counts as "#".
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		boolean other1 = l1.equals("#");
		boolean other2 = l2.equals("#");
		// Only one side being "#" decides the order at once: "#" vs "B" gives 1, so "#" sorts
		// after "B".
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = l1.compareTo(l2);
		if (c != 0) {
			return c;
		}
		// Null names compare as empty strings, and ties use String.compareTo on UTF-16 code units.
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		return n1.compareTo(n2);
	}
}
