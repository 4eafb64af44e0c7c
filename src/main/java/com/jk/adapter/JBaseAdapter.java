/*
 * Base list adapter that keeps the caller's list by reference and treats a null list as empty for
 * count and lookup. Subclasses write getView using the stored inflater and item layout id. The
 * list is not copied, so callers change it in place and then call notifyDataSetChanged.
 */
package com.jk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，listData 就是调用者传入的列表（不复制），调用者改动后 notifyDataSetChanged 即可
 */
public abstract class JBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> listData;
	protected LayoutInflater layoutInflater;
	protected int itemViewResource;

	public JBaseAdapter(Context context, List<T> listData, int itemLayoutResource) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		itemViewResource = itemLayoutResource;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so the list view shows nothing instead of throwing.
		return listData == null ? 0 : listData.size();
	}

	/**
	 * 越界时返回 null
	 */
	@Override
	public T getItem(int position) {
		// A null list or a position outside 0..size-1 gives null instead of an exception, so
		// callers must null-check the result.
		if (listData == null || position < 0 || position >= listData.size()) {
			return null;
		}
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are inserted or removed above it.
		return position;
	}
}
