/*
 * Holds the context, the group list, an inflater taken from that context and the item layout
 * resource for expandable list adapters; the list is stored by reference, so later changes to it
 * are seen by subclasses.
 */
package com.jk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

public abstract class JBaseExpandableListAdapter<T> extends BaseExpandableListAdapter {
	
	protected Context context;
	protected List<T> groupData;
	protected LayoutInflater layoutInflater;
	protected int itemViewResource;

	public JBaseExpandableListAdapter(Context context, List<T> listData, int itemLayoutResource) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		itemViewResource = itemLayoutResource;
		groupData = listData;
	}
}
