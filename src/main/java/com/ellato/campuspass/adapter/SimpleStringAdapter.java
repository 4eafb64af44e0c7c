/*
 * Binds a list of names, coloring read items with the description color and unread ones black.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.StringItem;

import java.util.List;

/**
 * 只显示名称的列表，已读的行字变灰
 */
public class SimpleStringAdapter extends JBaseAdapter<StringItem> {

	public SimpleStringAdapter(Context context, List<StringItem> listData) {
		super(context, listData, R.layout.adapter_simple_string);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		StringItem item = listData.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(item.getName());
		// The color is set for both states on every bind, so a recycled row never keeps the gray
		// of a previously read item.
		name.setTextColor(context.getResources().getColor(item.isRead() ? R.color.text_description : R.color.black));
		return convertView;
	}
}
