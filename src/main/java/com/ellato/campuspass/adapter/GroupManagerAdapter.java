/*
 * Lists contact groups with name and member count and highlights one selected row.
 * selectItemChangeBackground records the row and redraws through the parent's notify. The
 * overridden notifyDataSetChanged clears the selection first, so any caller that refreshes the
 * data loses the highlight.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.contacts.ContactsGroupItem;

import java.util.List;

/**
 * 群组管理列表：组名与人数，选中的一行换背景
 */
public class GroupManagerAdapter extends JBaseAdapter<ContactsGroupItem> {

	/**
	 * -1 matches no position, so no row is highlighted.
	 */
	private int selected = -1;

	public GroupManagerAdapter(Context context, List<ContactsGroupItem> list) {
		super(context, list, R.layout.adapter_group_manager);
	}

	public void selectItemChangeBackground(int position) {
		selected = position;
		// Calls super directly, because this class's own notifyDataSetChanged would reset selected
		// back to -1.
		super.notifyDataSetChanged();
	}

	/** 列表重新加载后没有选中的组 */
	@Override
	public void notifyDataSetChanged() {
		selected = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		ContactsGroupItem item = listData.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.cnt)).setText(String.valueOf(item.getCnt()));
		// The background is set on every bind, so a recycled row that was highlighted goes back to
		// white.
		convertView.setBackgroundResource(position == selected ? R.color.group_selected : R.color.white);
		return convertView;
	}
}
