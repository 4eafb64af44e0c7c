/*
 * Sorts an Integer-keyed map ascending by key. sortMapByKey copies the entries into a TreeMap
 * using this comparator and returns null for null or empty input.
 */
package com.jk.ui.widget.wheel;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class MapKeyComparator implements Comparator<Integer> {
	private static final String TAG = "MapKeyComparator";

	@Override
	public int compare(Integer index1, Integer index2) {
		return index1.compareTo(index2);
	}

	//升序排序 
	public static Map<Integer, String> sortMapByKey(Map<Integer, String> map) {
		Map sortMap = null;
		if (map != null && !map.isEmpty()) {
			sortMap = new TreeMap<Integer, String>(new MapKeyComparator());
			sortMap.putAll(map);
		}
		return sortMap;
	}
}
